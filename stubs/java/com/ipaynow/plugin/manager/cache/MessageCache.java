package com.ipaynow.plugin.manager.cache;

/**
 * Stand-in for the payment SDK's settings cache: no theme of its own (0).
 */
public class MessageCache {

    private static final MessageCache INSTANCE = new MessageCache();

    public static MessageCache getInstance() {
        return INSTANCE;
    }

    public int getInnerActivityTheme() {
        return 0;
    }
}
