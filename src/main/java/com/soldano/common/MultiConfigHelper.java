/*
 * Loads the asset RZSmultil as a Properties set once and caches it in a static field for later
 * calls.
 */
package com.soldano.common;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MultiConfigHelper {
    public static String MULTI_CONFIG_FILE = "RZSmultil";
    private static Properties multiFile;

    public static Properties getMultiFile(Context context) {
        if (null != multiFile) {
            return multiFile;
        }
        try (InputStream is = context.getResources().getAssets().open(MULTI_CONFIG_FILE)) {
            multiFile = new Properties();
            multiFile.load(is);
        } catch (IOException e) {
            // A failed read leaves the cache null, so the next call tries the asset again.
            multiFile = null;
        }
        return multiFile;
    }
}
