package com.peltetra.msdk.http;

/**
 * Utilities
 */
class Utils {

    /**
     * Utility class, should not be instantiated
     */
    private Utils() {
    }

    /**
     * Throws AssertionError if boolean condition does not equal true
     * @param condition boolean result of evaluating condition
     * @param message message attached to assertion error
     */
    public static void asserts(boolean condition, String message) {
        // Throws AssertionError whether or not JVM assertions are enabled, and as an Error it
        // passes through catch (Exception) blocks.
        if (!condition)
            throw new AssertionError(message);
    }

    /**
     * Throws IllegalArgumentException if object is null
     * @param object object
     * @param name name of object
     * @param <T> type of object
     * @return original provided object
     */
    public static <T> T notNull(T object, String name) {
        // Returns the argument so the check can be written inline in an assignment.
        if (object == null)
            throw new IllegalArgumentException(name + " should not be null!");
        return object;
    }

}
