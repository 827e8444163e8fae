package com.soldano.common.oaid.github.gzuliyujiang.oaid;

/**
 * Stand-in for the device-id library's callback.
 */
public interface IGetter {
    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception e);
}
