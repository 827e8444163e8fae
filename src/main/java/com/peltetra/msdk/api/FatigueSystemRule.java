/*
 * Keeps the anti-addiction data for one uid in its own preferences file. Reads and writes are
 * split. Getters read the file directly, while setters and clearCache only queue changes on the
 * editor. A value that has been set is therefore not seen by any getter until apply() commits it.
 * Dates are yyyy-MM-dd strings compared by daysBetween, and the age type is stored as its enum
 * ordinal.
 */
package com.peltetra.msdk.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 防沉迷文件：每个用户一份 SharedPreferences（game_time_data_uid）。
 * edit() 打开编辑，setter 写入，apply() 提交；getter 读取文件中已提交的值。
 */
class FatigueSystemRule {

    /**
     * The string values are what is written to disk, not the constant names. Changing one of them
     * makes data already saved under the old key unreachable.
     */
    private static final String KEY_AGE_CERTIFICATION = "age_certification";
    private static final String KEY_PAY_BUT_NOT_CERTIFICATION = "pay_but_not_certification";
    private static final String KEY_TOURIST_TOAST_MESSAGE = "tourist_toast_message";
    private static final String KEY_MINOR_TODAY_GAME_LIMIT_TIME = "game_limit_time";
    private static final String KEY_GAME_REACH_LIMIT_TIME_MESSAGE = "game_time_limit_alert_message";
    private static final String KEY_TOURIST_UNAUTHORIZED_MESSAGE = "tourist_unauthorized_message";
    private static final String KEY_SYSTEM_ENABLED = "system_enabled";
    private static final String KEY_LAST_LOGIN_DATE = "last_login_date";
    private static final String KEY_USER_GAME_TIME = "user_game_time";
    private static final String KEY_TOURIST_GAME_LIMIT_TIME = "tourist_game_limit_time";
    private static final String KEY_TOURIST_GAME_LIMIT_DAY = "tourist_game_limit_day";
    private static final String KEY_TOURIST_FIRST_LOGIN_DATE = "tourist_first_login_date";
    private static final String KEY_TOURIST_GAME_TIME = "tourist_game_time";

    private final SharedPreferences sp;
    /**
     * Non-null only between edit() and apply(). Every setter and clearCache() dereferences it, so
     * calling them outside that window throws NullPointerException.
     */
    private SharedPreferences.Editor editor;

    FatigueSystemRule(Context context, String uid) {
        // The uid is appended to the file name, so each user gets a separate file and counters
        // never mix between users.
        sp = context.getSharedPreferences("game_time_data_" + uid, Context.MODE_PRIVATE);
    }

    /**
     * 读取防沉迷文件（getter 直接读文件，这里只确保文件已加载）
     */
    void load() {
        // The returned map is discarded; the call only makes the file's contents be read in.
        sp.getAll();
    }

    void edit() {
        editor = sp.edit();
    }

    void apply() {
        // Calling apply() without edit() does nothing. Clearing the field afterwards means the
        // next group of writes needs a fresh edit().
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }

    /**
     * 清除游戏时长数据（日期与累计时长）
     */
    void clearCache() {
        // Only queues removals of the two login dates and the two play-time counters. Limits,
        // messages, the enabled flag and the age type stay, and nothing changes on disk until
        // apply().
        editor.remove(KEY_LAST_LOGIN_DATE);
        editor.remove(KEY_USER_GAME_TIME);
        editor.remove(KEY_TOURIST_FIRST_LOGIN_DATE);
        editor.remove(KEY_TOURIST_GAME_TIME);
    }

    String getLastLoginDate() {
        return sp.getString(KEY_LAST_LOGIN_DATE, "");
    }

    int getUserGameTime() {
        return sp.getInt(KEY_USER_GAME_TIME, 0);
    }

    int getMinorTodayGameLimitTime() {
        return sp.getInt(KEY_MINOR_TODAY_GAME_LIMIT_TIME, 0);
    }

    FatigueAgeType getAgeCertification() {
        // Because the value is an ordinal, reordering FatigueAgeType changes what old data means.
        // A missing or out-of-range value such as -1 falls back to AGE_ADULT.
        int type = sp.getInt(KEY_AGE_CERTIFICATION, FatigueAgeType.AGE_ADULT.ordinal());
        FatigueAgeType[] types = FatigueAgeType.values();
        return type >= 0 && type < types.length ? types[type] : FatigueAgeType.AGE_ADULT;
    }

    boolean isSystemEnabled() {
        return sp.getBoolean(KEY_SYSTEM_ENABLED, false);
    }

    boolean isPayButNotCertification() {
        return sp.getBoolean(KEY_PAY_BUT_NOT_CERTIFICATION, false);
    }

    String getTouristFirstLoginDate() {
        return sp.getString(KEY_TOURIST_FIRST_LOGIN_DATE, "0000-00-00");
    }

    int getTouristGameTime() {
        return sp.getInt(KEY_TOURIST_GAME_TIME, 0);
    }

    int getTouristGameLimitTime() {
        return sp.getInt(KEY_TOURIST_GAME_LIMIT_TIME, 0);
    }

    int getTouristGameLimitDay() {
        return sp.getInt(KEY_TOURIST_GAME_LIMIT_DAY, 0);
    }

    void setGameReachLimitTimeMessage(String message) {
        editor.putString(KEY_GAME_REACH_LIMIT_TIME_MESSAGE, message);
    }

    void setTouristUnauthorizedMessage(String message) {
        editor.putString(KEY_TOURIST_UNAUTHORIZED_MESSAGE, message);
    }

    void setTouristToastMessage(String message) {
        editor.putString(KEY_TOURIST_TOAST_MESSAGE, message);
    }

    void setSystemEnabled(boolean enabled) {
        editor.putBoolean(KEY_SYSTEM_ENABLED, enabled);
    }

    void setAgeCertification(FatigueAgeType type) {
        editor.putInt(KEY_AGE_CERTIFICATION, type.ordinal());
    }

    void setLastLoginDate(String date) {
        editor.putString(KEY_LAST_LOGIN_DATE, date);
    }

    void setUserGameTime(int time) {
        editor.putInt(KEY_USER_GAME_TIME, time);
    }

    void setMinorTodayGameLimitTime(int time) {
        editor.putInt(KEY_MINOR_TODAY_GAME_LIMIT_TIME, time);
    }

    void setTouristGameLimitTime(int time) {
        editor.putInt(KEY_TOURIST_GAME_LIMIT_TIME, time);
    }

    void setTouristGameLimitDay(int day) {
        editor.putInt(KEY_TOURIST_GAME_LIMIT_DAY, day);
    }

    void setTouristFirstLoginDate(String date) {
        editor.putString(KEY_TOURIST_FIRST_LOGIN_DATE, date);
    }

    void setTouristGameTime(int time) {
        editor.putInt(KEY_TOURIST_GAME_TIME, time);
    }

    /**
     * 两个日期（yyyy-MM-dd）之间相差的天数
     */
    static int daysBetween(String start, String end) {
        // A new formatter per call means no SimpleDateFormat state is shared, since that class
        // does not guard itself between threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            // Both dates parse to midnight in the default time zone. If end is two days after
            // start, the difference is two days' worth of milliseconds and the result is 2. An end
            // before start gives a negative count, and a null argument is not caught.
            long diff = format.parse(end).getTime() - format.parse(start).getTime();
            return (int) TimeUnit.MILLISECONDS.toDays(diff);
        } catch (ParseException e) {
            // An unparseable date gives 0, the same result as two equal dates.
            return 0;
        }
    }
}
