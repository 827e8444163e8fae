package com.peltetra.channel;

/**
 * Stand-in for the channel library's error: the file has no APK signing block.
 */
public class SignatureNotFoundException extends Exception {
    public SignatureNotFoundException(String message) {
        super(message);
    }
}
