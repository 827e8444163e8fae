package com.peltetra.channel;

/**
 * Stand-in for the channel library's pair of two values.
 */
final class Pair<A, B> {
    private final A first;
    private final B second;

    Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }
}
