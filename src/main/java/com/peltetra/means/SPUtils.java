/*
 * Static helpers over SharedPreferences. General values, the last user, the account list and the
 * phone-binding check list go to "share_data", and the crash report fields go to "sdk_error".
 * Values that are not String, Integer, Boolean, Float or Long are stored as Gson JSON strings and
 * parsed back the same way. Each list is read whole, changed in memory and written back whole,
 * with no locking between callers. A binding-check entry reuses loginTime as the moment of its
 * last check, and isCheckBanding compares only its calendar day. saveSdkError fills the report,
 * getSdkError reads it and clearSdkError blanks it.
 */
package com.peltetra.means;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.soldano.common.GamePluginHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltetra.msdk.api.UserInfo;
import com.peltetra.msdk.api.UserInfoBean;
import com.peltetra.msdk.http.RequestParams;
import com.peltetra.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SPUtils {

    public static final String FILE_NAME = "share_data";

    /**
     * 存储
     */
    public static void put(Context context, String key, Object object) {

        // Other types, such as Double or a bean, take the Gson branch and are stored as a JSON
        // string; a null object is stored as the text "null".
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            Gson gson = new Gson();
            String value = gson.toJson(object);
            editor.putString(key, value);
        }
        // apply updates the in-memory map at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * 获取保存的数据
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        // The runtime type of the default picks the getter, so it must match the type used in put;
        // SharedPreferences throws ClassCastException when the stored type differs.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            // A missing key returns the default unchanged; otherwise the JSON is parsed into the
            // default's runtime class.
            String str = sp.getString(key, null);
            if (str == null) {
                return defaultObject;
            }
            Gson gson = new Gson();
            return gson.fromJson(str, defaultObject.getClass());
        }
    }

    /**
     * 获取保存的对象 支持默认值
     */
    public static <T> T get(Context context, String key, Class<T> classOfT, T defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        try {
            Gson gson = new Gson();
            // A missing key gives a null string, Gson returns null and the default is used; a
            // parse error also falls back to the default.
            T result = gson.fromJson(sp.getString(key, null), classOfT);
            if (result == null) return defaultObject;
            return result;
        } catch (Exception e) {
            LogUtil.e("SPUtil", "get defaultObject", e);
            return defaultObject;
        }
    }

    public static <T> T get(Context context, String key, Class<T> classOfT) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        try {
            Gson gson = new Gson();
            // A missing key reads as "", which Gson parses to null, so callers get null either
            // way.
            return gson.fromJson(sp.getString(key, ""), classOfT);
        } catch (Exception e) {
            LogUtil.e("SPUtil", "get", e);
            return null;
        }
    }


    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().remove(key).apply();
    }

    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().clear().apply();
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 保存上次登录的账号信息
     */
    public static void putLastUser(Context context, String account, String password, String phone, String token, String uid) {
        // While the last login was by QR code, the stored last user is left as it is.
        if (GamePluginHelper.getInstance().isLastLoginQRCodeLogin){
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        UserInfo userInfo = new UserInfo();
        userInfo.setUid(uid);
        userInfo.setToken(token);
        userInfo.setAccount(account);
        userInfo.setPassword(password);
        userInfo.setPhone(phone);
        userInfo.setLoginTime(System.currentTimeMillis());

        editor.putString("last_user", new Gson().toJson(userInfo));
        editor.apply();
    }

    /**
     * 获取上次登录的账号信息
     */
    public static UserInfo getLastUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String result = sp.getString("last_user", null);
        // A missing or empty record yields a fresh UserInfo with default fields instead of null.
        if (result == null || result.isEmpty())
            return new UserInfo();
        return new Gson().fromJson(result, UserInfo.class);
    }

    /**
     * 保存用户队列
     */
    public static void putUserToList(Context context, List<UserInfoBean> userList) {

        LogUtil.e("userList.toString()", getUserList(context).toString());
        // Every entry gets the same current time, and the given list replaces "user_list" whole
        // rather than being merged.
        for (UserInfoBean userInfoBean : userList) {
            userInfoBean.setLoginTime(System.currentTimeMillis());
        }
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("user_list", new Gson().toJson(userList));
        editor.apply();

    }

    /**
     * 保存新的账号到用户队列
     */
    public static void putUserToList(Context context, UserInfoBean newUser) {
        newUser.setLoginTime(System.currentTimeMillis());
        boolean isSameUser = false;
        List<UserInfoBean> userList = getUserList(context);
        // Every entry with the same account gets the new token, password and phone but keeps its
        // own loginTime; newUser's time is kept only when it is appended as a new account.
        for (UserInfoBean userInfo : userList) {
            if (userInfo.getAccount().equals(newUser.getAccount())) {
                LogUtil.d("同账号，替换token", newUser.toString());
                userInfo.setToken(newUser.getToken());
                userInfo.setUpwd(newUser.getUpwd());
                userInfo.setPhone(newUser.getPhone());
                isSameUser = true;
            }
        }

        if (!isSameUser) {
            LogUtil.d("设备未登录过该账号，存储账号信息", newUser.toString());
            userList.add(newUser);
        }

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("user_list", new Gson().toJson(userList));
        editor.apply();
    }

    /**
     * 清除指定错误账号信息
     */
    public static void removeUserFromList(Context context, UserInfoBean userInfo) {

        List<UserInfoBean> userList = getUserList(context);
        UserInfoBean removeUser = null;
        for (UserInfoBean user : userList) {
            // An entry matches on a non-empty account or a non-empty phone. Its password is
            // blanked, and if several entries match, only the last one found is removed.
            if ((userInfo.getAccount()!=null&&!userInfo.getAccount().isEmpty()&&user.getAccount().equals(userInfo.getAccount())) ||
                    (userInfo.getPhone()!=null&&!userInfo.getPhone().isEmpty()&&user.getPhone().equals(userInfo.getPhone()))) {
                user.setUpwd("");
                removeUser = user;
            }
        }
        if (removeUser != null) {
            LogUtil.d("存在需要移除的账号信息", removeUser.toString());
            userList.remove(removeUser);
        }
        // The list is written back even when nothing was removed.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("user_list", new Gson().toJson(userList));
        editor.apply();
    }

    /**
     * 刷新账号登录token信息
     */
    public static void putUserNewToken(Context context, UserInfoBean newUser) {

        List<UserInfoBean> userList = getUserList(context);
        for (UserInfoBean user : userList) {
            if (user.getAccount().equals(newUser.getAccount())) {
                user.setToken(newUser.getToken());
            }
        }
        // Saving through the list overload also resets every entry's loginTime to now.
        putUserToList(context, userList);
    }

    /**
     * 获取用户队列缓存
     */
    public static List<UserInfoBean> getUserList(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String userInfoString = sp.getString("user_list", null);
        List<UserInfoBean> userList;
        // A missing key yields an empty mutable list, so callers can add to it directly.
        if (userInfoString == null) {
            userList = new ArrayList<>();
        } else {
            // The TypeToken keeps the element type, so entries come back as UserInfoBean objects
            // rather than maps.
            userList = new Gson().fromJson(userInfoString, new TypeToken<List<UserInfoBean>>() {
            }.getType());
        }
        return userList;
    }

    /**
     * 获取账号是否校验绑定手机号记录
     */
    public static List<UserInfoBean> getCheckBandingAccountList(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String checkBandingAccountString = sp.getString("account_check_binding_phone", null);
        List<UserInfoBean> checkBandingAccountList;
        if (checkBandingAccountString == null) {
            checkBandingAccountList = new ArrayList<>();
        } else {
            checkBandingAccountList = new Gson().fromJson(checkBandingAccountString, new TypeToken<List<UserInfoBean>>() {
            }.getType());
        }
        return checkBandingAccountList;
    }

    /**
     * 保存账号是否校验绑定手机号记录
     */
    public static void putCheckBandingAccountList(Context context, List<UserInfoBean> checkBandingAccountList) {
        // Each account keeps the time of its own check; only an entry without one gets now.
        for (UserInfoBean userInfoBean : checkBandingAccountList) {
            if (userInfoBean.getLoginTime() == 0) {
                userInfoBean.setLoginTime(System.currentTimeMillis());
            }
        }
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("account_check_binding_phone", new Gson().toJson(checkBandingAccountList));
        editor.apply();
    }

    /**
     * 保存账号今日是否校验绑定手机号记录
     */
    public static void saveCheckBanding(Context context, String account) {
        // An account already listed gets its check time moved to now; an unknown account is
        // appended with the current time.
        List<UserInfoBean> checkBandingAccountList = getCheckBandingAccountList(context);
        boolean haveAccount = false;
        for (UserInfoBean user : checkBandingAccountList) {
            if (user.getAccount().equals(account)) {
                haveAccount = true;
                user.setLoginTime(System.currentTimeMillis());
            }
        }
        if (!haveAccount) {
            UserInfoBean checkBandingAccount = new UserInfoBean();
            checkBandingAccount.setAccount(account);
            checkBandingAccount.setLoginTime(System.currentTimeMillis());
            checkBandingAccountList.add(checkBandingAccount);
        }
        putCheckBandingAccountList(context, checkBandingAccountList);
    }

    /**
     * 获取账号今日是否校验过绑定记录
     */
    public static boolean isCheckBanding(Context context, String account) {
        List<UserInfoBean> checkBandingAccountList = getCheckBandingAccountList(context);
        if (!checkBandingAccountList.isEmpty()) {
            UserInfoBean userInfoBean = null;
            // If an account is listed more than once, the last entry found decides.
            for (UserInfoBean user : checkBandingAccountList) {
                if (user.getAccount().equals(account)) {
                    userInfoBean = user;
                }
            }
            if (userInfoBean != null) {
                // A check at 23:50 and a query at 00:10 the next day give different yyyyMMdd
                // strings, so the answer is false.
                return isOneDate(userInfoBean.getLoginTime(), System.currentTimeMillis());
            }
        }
        return false;
    }


    private static String stampToDate(long timestamp) {
        // Uses the device's default time zone, so the day boundary follows local time.
        return new SimpleDateFormat("yyyyMMdd").format(new Date(timestamp));
    }

    private static boolean isOneDate(long timestamp1, long timestamp2) {
        return stampToDate(timestamp1).equals(stampToDate(timestamp2));
    }

    public static void saveSdkError(Context context, Map<String, String> map) {
        SharedPreferences sp = context.getSharedPreferences("sdk_error", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Entries with an empty or null key are skipped.
            if (!TextUtils.isEmpty(entry.getKey())) {
                editor.putString(entry.getKey(), entry.getValue());
            }
        }
        // commit writes synchronously, so the report is on disk before the crash handler goes on
        // to end the process.
        editor.commit();
    }

    public static RequestParams getSdkError(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sdk_error", Context.MODE_PRIVATE);
        String pkid = sp.getString("pkid", "");
        String pdata = sp.getString("pdata", "");
        String rectime = sp.getString("rectime", "");
        String lid = sp.getString("lid", "");
        String appid = sp.getString("appid", "");
        String sign = sp.getString("sign", "");
        String pcid = sp.getString("pcid", "");
        String gdata = sp.getString("gdata", "");
        String mac = sp.getString("mac", "");
        // A report counts as absent only when pkid, pdata and rectime are all empty; the other
        // fields may be empty.
        if (TextUtils.isEmpty(pkid) && TextUtils.isEmpty(pdata) && TextUtils.isEmpty(rectime)) {
            return null;
        }
        RequestParams params = new RequestParams();
        params.put("pkid", pkid);
        params.put("pdata", pdata);
        params.put("rectime", rectime);
        params.put("lid", lid);
        params.put("appid", appid);
        params.put("sign", sign);
        params.put("pcid", pcid);
        params.put("gdata", gdata);
        // type is always "sdk_error" here, whatever is stored under that key.
        params.put("type", "sdk_error");
        params.put("mac", mac);
        return params;
    }

    public static void clearSdkError(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sdk_error", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Fields are blanked rather than removed, and getSdkError treats the blank values as no
        // pending report.
        editor.putString("pkid", "");
        editor.putString("pdata", "");
        editor.putString("rectime", "");
        editor.putString("lid", "");
        editor.putString("appid", "");
        editor.putString("sign", "");
        editor.putString("pcid", "");
        editor.putString("gdata", "");
        editor.putString("type", "");
        editor.putString("mac", "");
        editor.commit();
    }


}
