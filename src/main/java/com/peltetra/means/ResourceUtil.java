/*
 * Each method passes the caller's resource name and one fixed resource type string to
 * OutilTool.getIdByName, with the context, so callers choose the type by method name instead of
 * typing the string.
 */
package com.peltetra.means;

import android.content.Context;

/**
 * 按名字在应用自身的包里查找资源 id，找不到时为 0
 */
public class ResourceUtil {

    /**
     * The delegate takes its arguments in a different order: name and type first, context last.
     */
    public static int getLayoutId(Context context, String name) {
        return OutilTool.getIdByName(name, "layout", context);
    }

    public static int getViewId(Context context, String name) {
        return OutilTool.getIdByName(name, "id", context);
    }

    public static int getDrawableId(Context context, String name) {
        return OutilTool.getIdByName(name, "drawable", context);
    }

    public static int getColorId(Context context, String name) {
        return OutilTool.getIdByName(name, "color", context);
    }

    public static int getStringId(Context context, String name) {
        return OutilTool.getIdByName(name, "string", context);
    }

    public static int getStyleId(Context context, String name) {
        return OutilTool.getIdByName(name, "style", context);
    }
}
