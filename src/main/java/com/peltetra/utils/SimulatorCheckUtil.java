/*
 * Reads a fixed list of system properties, writes each key=value pair into one line, and counts
 * values that look like an emulator build. One match is enough for the emulator label, and the
 * finished text goes to the listener.
 */
package com.peltetra.utils;

import android.content.Context;

/**
 * 读取系统属性判断运行环境是否为模拟器，结果以文字交给回调（只作日志）
 */
public class SimulatorCheckUtil {

    private static final String[] PROPERTIES = {
            "ro.product.model", "ro.product.manufacturer", "ro.product.board", "ro.hardware",
            "ro.build.flavor", "ro.kernel.qemu", "ro.boot.qemu"
    };

    private static final SimulatorCheckUtil INSTANCE = new SimulatorCheckUtil();

    public static SimulatorCheckUtil getInstance() {
        return INSTANCE;
    }

    public void readSysProperty(Context context, OnSysPropertyListener listener) {
        StringBuilder sb = new StringBuilder("SysProperty:");
        int suspect = 0;
        for (String key : PROPERTIES) {
            String value = CommandUtil.getInstance().getProperty(key);
            sb.append(' ').append(key).append('=').append(value);
            // A null value becomes "" so the contains checks cannot throw, while the "1" test
            // compares the raw value. Example: ro.kernel.qemu=1 alone makes suspect 1, so the line
            // ends with the emulator label.
            String lower = value == null ? "" : value.toLowerCase();
            if ("1".equals(value) || lower.contains("goldfish") || lower.contains("ranchu")
                    || lower.contains("vbox") || lower.contains("emulator") || lower.contains("sdk_gphone")) {
                suspect++;
            }
        }
        sb.append(suspect > 0 ? " -> 疑似模拟器" : " -> 真机");
        // The listener is called on the caller's thread before this method returns.
        listener.onResult(sb.toString());
    }

    public interface OnSysPropertyListener {
        void onResult(String result);
    }
}
