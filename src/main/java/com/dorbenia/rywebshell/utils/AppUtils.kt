/*
 * Two small helpers: an installed-app check delegated to DeviceInfoUtils, and a JSON-to-map
 * conversion.
 */
package com.dorbenia.rywebshell.utils

import android.content.Context
import com.peltetra.utils.DeviceInfoUtils
import org.json.JSONObject
import java.util.HashMap

/**
 * 是否已安装指定包名的应用
 */
fun isAppInstalled(context: Context, packageName: String): Boolean {
    return DeviceInfoUtils.isAppInstalled(context, packageName)
}

/**
 * JSON 对象转为 HashMap，值一律转为字符串
 */
fun toMap(json: JSONObject): HashMap<String, String> {
    val map = HashMap<String, String>()
    val keys = json.keys()
    while (keys.hasNext()) {
        val key = keys.next()
        // Every value goes through toString: {"a":1,"b":true} gives "1" and "true", and nested
        // objects become JSON text.
        map[key] = json.get(key).toString()
    }
    return map
}
