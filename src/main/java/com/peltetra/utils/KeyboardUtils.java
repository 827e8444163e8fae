/*
 * Keeps the keyboard from taking over the whole screen in its full-screen extract mode.
 */
package com.peltetra.utils;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public class KeyboardUtils {
    public static void setKeyboardOpen(EditText et) {
        int imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;// 禁止输入法界面全屏
        // Overwrites any IME options set earlier, the action included.
        et.setImeOptions(imeOptions);
    }
}
