/*
 * Singleton holding a table of level ranges, each with a time in minutes, and turning a role level
 * into a delay in milliseconds. setJsonArray must supply the table before getDelayMillis is
 * called.
 */
package com.peltetra.msdk.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BanOffDetection {

    private static BanOffDetection instance = null;
    private JSONArray jsonArray;

    private BanOffDetection() {
    }


    /**
     * 获取 BanOffDetection 实例（线程安全）
     */
    public static synchronized BanOffDetection getInstance() {
        if (instance == null) {
            instance = new BanOffDetection();
        }
        return instance;
    }

    /**
     * 设置按等级区间划分的时间配置
     */
    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;

    }

    /**
     * 根据角色等级获取对应的延迟时间（毫秒），未匹配时默认 10 分钟
     *
     * @param gameLevel 游戏内角色等级
     */
    public long getDelayMillis(int gameLevel) {
        // The default of 10 minutes (600000 ms) is returned when no range matches or an entry is
        // not a JSON object.
        long delay = 10 * 60 * 1000;
        JSONObject jsonObject;

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                //最小等级
                int level_start = jsonObject.optInt("level_start");
                //最大等级
                int level_end = jsonObject.optInt("level_end");
                //根据游戏等级，获取对应的时间（分钟）
                if (gameLevel >= level_start && gameLevel < level_end) {
                    // Ranges include level_start and exclude level_end, and the first match wins.
                    // For example, {level_start 10, level_end 20, time 5} gives 300000 ms for
                    // levels 10 to 19. Missing fields read as 0.
                    int time = jsonObject.optInt("time");
                    delay = time * 60 * 1000;
                    return delay;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return delay;
    }
}
