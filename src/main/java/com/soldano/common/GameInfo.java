/*
 * Holds the SDK's process-wide state for one game: configuration ids and flags, server base URLs,
 * device identifiers, and the signed-in user's account and role fields. A single lazily created
 * instance is filled by initGameInfo from four sources in a fixed order: the InfoConfigHelper
 * bundle, the MultiConfigHelper properties, the WalleChannelReader channel map and two ids stored
 * through SPUtils. Other code reads the values through getters. getH5Url and getPdata combine them
 * into a login URL and a JSON device payload. clearRoleInfo resets the per-user fields and related
 * state held by other singletons.
 */
package com.soldano.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.soldano.cloud.CloudGameEvent;
import com.google.gson.Gson;
import com.peltetra.channel.WalleChannelReader;
import com.peltetra.core.RequestManager;
import com.peltetra.core.floatview.view.FloatMenuView;
import com.peltetra.means.OutilInfo;
import com.peltetra.means.OutilString;
import com.peltetra.means.OutilTool;
import com.peltetra.means.SPUtils;
import com.peltetra.msdk.api.RedPacketBenefitsData;
import com.peltetra.utils.LogUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

public class GameInfo {

    /**
     * Volatile so that the double-checked locking in getInstance gives other threads a fully
     * constructed object.
     */
    private static volatile GameInfo instance;

    private GameInfo() {
    }

    /**
     * Set by every initGameInfo call; when still null, getContext fills it from the top activity.
     */
    private Context mContext;

    /**
     * Returns the stored context, or asks OutilTool for the top activity and stores that. If the
     * lookup yields null, nothing is stored, so the next call looks it up again.
     */
    public Context getContext() {
        if (mContext != null) {
            return mContext;
        }
        mContext = OutilTool.getTopActivity(null);
        return mContext;
    }

    /**
     * Makes the loading in initGameInfo run once per process; later calls only replace the
     * context.
     */
    private boolean initOver = false;

    /**
     * The outer null check avoids taking the lock once the instance exists. The inner check stops
     * two threads that both saw null from creating two instances.
     */
    public static GameInfo getInstance() {
        if (instance == null) {
            synchronized (GameInfo.class) {
                if (instance == null) {
                    instance = new GameInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Later sources override earlier ones or the field initializers. Each bundle read passes the
     * current value as its default, so a missing key leaves the field unchanged.
     */
    public void initGameInfo(Context context) {
        // The context is replaced before the initOver check, so a repeat call still refreshes it
        // and then returns early.
        getInstance().mContext = context;

        if (getInstance().initOver) {
            LogUtil.d("GameInfo initOver - return");
            return;
        }
        // The flag is set before any parsing. If a parse below throws, later calls still return
        // early and the load is not retried.
        getInstance().initOver = true;
        LogUtil.d("GameInfo init");
        Bundle gameInfo = InfoConfigHelper.getGameInfo(context);
        if (gameInfo != null) {
            // Worked case: if the bundle lacks the game id key, gameId keeps "10000" and isInit
            // keeps returning false.
            getInstance().setVersion(gameInfo.getString(InfoConfigHelper.CONFIG_NODE_VERSION, getInstance().getVersion()));
            getInstance().setGameId(gameInfo.getString(InfoConfigHelper.CONFIG_NODE_GAMEID, getInstance().getGameId()));
            getInstance().setPlatform(gameInfo.getString(InfoConfigHelper.CONFIG_NODE_PLATFORM, getInstance().getPlatform()));
            getInstance().setArea(gameInfo.getString(InfoConfigHelper.CONFIG_NODE_AREA, getInstance().getArea()));
            getInstance().setAdType(gameInfo.getString(InfoConfigHelper.CONFIG_NODE_ADTYPE, getInstance().getAdType()));
            getInstance().setPkId(gameInfo.getString(InfoConfigHelper.CONFIG_NODE_PKID, getInstance().getPkId()));
            getInstance().setLid(gameInfo.getString(InfoConfigHelper.CONFIG_NODE_LID, getInstance().getLid()));
            getInstance().setCoSuffix(gameInfo.getString(InfoConfigHelper.CONFIG_NODE_CO_SUFFIX, getInstance().getCoSuffix()));
        }

        Properties multiFile = MultiConfigHelper.getMultiFile(context);
        // Missing keys default to "0". A non-numeric value makes Integer.parseInt throw
        // NumberFormatException. is_h5 counts as true only when it is exactly "1".
        getInstance().setDebug(Integer.parseInt(multiFile.getProperty("debug", "0")));
        getInstance().setServerDebug(Integer.parseInt(multiFile.getProperty("serverdebug", "0")));
        getInstance().setTest(Integer.parseInt(multiFile.getProperty("test", "0")));
        getInstance().setH5(multiFile.getProperty("is_h5", "0").equals("1"));

        // When the channel map exists, it supplies the five channel fields and the bundle's values
        // for them are ignored. The bundle is used for them only when the map is null.
        Map<String, String> ryChannelInfoMap = WalleChannelReader.getRyChannelInfoMap(context);
        if (ryChannelInfoMap != null) {
            // A key absent from the map sets the field to null, because Map.get returns null and
            // is stored as is.
            getInstance().setAppId(ryChannelInfoMap.get("appid"));
            getInstance().setPcId(ryChannelInfoMap.get("pcid"));
            getInstance().setChannel(ryChannelInfoMap.get("channelid"));
            getInstance().setAdId(ryChannelInfoMap.get("adid"));
            // If the map has no "packtype", requireNonNull throws NullPointerException. A
            // non-numeric value makes parseInt throw.
            getInstance().setPackType(Integer.parseInt(Objects.requireNonNull(ryChannelInfoMap.get("packtype"))));
        } else if (gameInfo != null) {
            getInstance().setAppId(gameInfo.getString(InfoConfigHelper.CONFIG_NODE_APPID, getInstance().getAppId()));
            getInstance().setPcId(gameInfo.getString(InfoConfigHelper.CONFIG_NODE_PCID, getInstance().getPcId()));
            getInstance().setChannel(gameInfo.getString(InfoConfigHelper.CONFIG_NODE_CHANNEL, getInstance().getChannel()));
            getInstance().setAdId(gameInfo.getString(InfoConfigHelper.CONFIG_NODE_ADID, getInstance().getAdId()));
            getInstance().setPackType(gameInfo.getInt(InfoConfigHelper.CONFIG_NODE_PACKTYPE, getInstance().getPackType()));
        }

        // "0x00" is the same value the fields start with and the one getIdfa tests. Each of the
        // two setters below posts its own update event.
        String imei = (String) SPUtils.get(context, "ry_imei", "0x00");
        String oaid = (String) SPUtils.get(context, "ry_oaid", "0x00");
        getInstance().setOaId(oaid);
        getInstance().setImei(imei);

        // The list is filled only when empty, so a list given earlier through setBaseUrlList is
        // kept.
        if (getInstance().baseUrlList.isEmpty()) {
            getInstance().baseUrlList.add("https://h5sdk.alpha.example");
            getInstance().baseUrlList.add("https://h5sdk.beta.example");
            getInstance().baseUrlList.add("https://h5sdk.gamma.example");
            getInstance().baseUrlList.add("http://203.0.113.10");
        }

        // The first list entry always becomes the active base URL, overwriting any value set
        // before init.
        getInstance().baseUrl = getInstance().baseUrlList.get(0);
    }


    /**
     * Writes empty or default values into the user fields. It then closes the red packet entrance,
     * hides the float icon, reports an offline status and clears the vip URL and last login day
     * held by GamePluginHelper. getContext may resolve the top activity here if init never
     * supplied a context.
     */
    public void clearRoleInfo() {
        setServer("");
        setServerName("");
        setRoleId("");
        setRoleName("");
        setRoleLevel("0");
        setAccount("");
        setPassword("");
        setUid("");
        setToken("");
        setPhone("");
        setAge(-1);
        RedPacketBenefitsData.getInstance().setIsEntranceOpen(false);
        RedPacketBenefitsData.getInstance().setHasBenefitTipsShown(false);
        FloatMenuView.setFloatIconView(getContext(), false);
        // The same false value goes to statisticsOnline and into userHideFloatView.
        Boolean online = false;
        RequestManager.getInstance().statisticsOnline(online, getContext());
        GamePluginHelper.getInstance().openVipUrl = false;
        GamePluginHelper.getInstance().vipUrl = null;
        GamePluginHelper.getInstance().userHideFloatView = online;
        GamePluginHelper.getInstance().lastLoginDay = "";
    }

    /**
     * INFO : PDATA OBJ
     */
    private String pdata = "";

    /**
     * Builds a map of network, SDK, device and OS fields and serializes it with Gson. Until wifiIp
     * is non-empty, every call rebuilds the JSON with an empty "ip". After the first call with a
     * known IP, the stored string is returned unchanged, so later changes to wifiIp, oaId or imei
     * do not appear in it.
     */
    public String getPdata() {
        if (pdata.isEmpty()) {
            Map<String, String> data = new HashMap<>();

            data.put("ip", wifiIp);
            data.put("sdkver", version);
            data.put("did", OutilInfo.getZsAndroidId());
            data.put("appver", appVersion);
            data.put("osid", getInstance().getOsid());
            data.put("os", OutilInfo.getZsSystemType());
            data.put("osver", OutilInfo.getZsSystemVersion());
            data.put("dev", OutilInfo.getZsDev());
            data.put("devtype", OutilInfo.getZsDevType());
            data.put("screen", OutilInfo.getZsScreen(getContext()));
            data.put("mno", OutilInfo.getZsMno(getContext()));
            data.put("nm", OutilInfo.getNm(getContext()));
            // Carries imei, or oaId while imei is still "0x00"; see getIdfa.
            data.put("idfa", getInstance().getIdfa());
            Gson gson = new Gson();
            String json = gson.toJson(data);// json字符串
            // 仅在已知 IP 时缓存
            if (!wifiIp.isEmpty()) {
                pdata = json;
            }
            return json;
        }
        return pdata;
    }

    /**
     * INFO : CHANNEL APK
     */
    public boolean isChannelApk() {
        // True only for the two adId values listed; any other value, including the default "0",
        // gives false.
        return getInstance().getAdId().equals("101")
                || getInstance().getAdId().equals("175531");
    }


    /**
     * INFO : QR CODE CHANGE ACCOUNT TOKEN
     */
    private String qrCodeChangeAccountToken = "";

    public String getQrCodeChangeAccountToken() {
        return qrCodeChangeAccountToken;
    }

    public void setQrCodeChangeAccountToken(String qrCodeChangeAccountToken) {
        this.qrCodeChangeAccountToken = qrCodeChangeAccountToken;
    }

    /**
     * INFO : USER ROLE
     */
    private String roleCreateTime = "";

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    private String roleUpdateTime = "";

    public String getRoleUpdateTime() {
        return roleUpdateTime;
    }

    public void setRoleUpdateTime(String roleUpdateTime) {
        this.roleUpdateTime = roleUpdateTime;
    }

    private String vip = "0";

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    private String account = "";

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * 服务器 UID
     **/
    private String uid = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    private String token = "";

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    private String phone = "";

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * -1 is both the initial value and the value clearRoleInfo restores.
     */
    private int age = -1;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }


    // 用户协议后缀
    private String coSuffix = OutilString.USER_AGREEMENT.substring(
            OutilString.USER_AGREEMENT.lastIndexOf('_') + 1,
            OutilString.USER_AGREEMENT.lastIndexOf('.'));

    /**
     * By default the suffix is the text of OutilString.USER_AGREEMENT between its last underscore
     * and its last dot. For example, "terms_v2.html" would give "v2". initGameInfo can replace it
     * from the bundle, and getH5Url sends it as agreement_type.
     */
    public String getCoSuffix() {
        return coSuffix;
    }

    public void setCoSuffix(String coSuffix) {
        this.coSuffix = coSuffix;
    }

    /**
     * INFO : game config
     */
    private int debug = 0;
    /**
     * Stored as read from the properties file; callers see it through getServerDebug, which may
     * mask it to 0.
     */
    private int serverDebug = 0;
    private int test = 0;
    /**
     * gameId "10000" and pkId "0" are the defaults that isInit treats as "not configured".
     */
    private String gameId = "10000";
    private String appId = "0";
    private String pcId = "1";
    private String pkId = "0";
    private String channel = "1";
    private String platform = "1";
    private String unionPlatform = "";
    // SDK版本
    private String version = "3.0.1.1";
    private String area = "1";
    private String adId = "0";
    // 用户状态
    private String status = "0";
    private long logintime1 = 0;
    private long logintime2 = 0;
    private int loginmemory1 = 0;
    private int loginmemory2 = 0;
    private String info = "";
    private String oufo = "";
    private String adType = "0";

    private String osid = "1";

    private String lid = "1";

    /**
     * Stays -1 unless the channel map or the bundle supplies a value during init.
     */
    private int packType = -1;

    public int getDebug() {
        return debug;
    }

    public void setDebug(int debug) {
        this.debug = debug;
    }

    /**
     * Returns 0 while cloud-game statistics are intercepted or H5 mode is on, whatever was stored.
     * For example, serverdebug=1 with is_h5=1 reads as 0, while toString still shows 1.
     */
    public int getServerDebug() {
        if (CloudGameEvent.getInstance().needInterceptAllStatistics() || getH5()) {
            return 0;
        }
        return serverDebug;
    }

    public void setServerDebug(int serverDebug) {
        this.serverDebug = serverDebug;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getTest() {
        return test;
    }

    public void setTest(int test) {
        this.test = test;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPcId() {
        return pcId;
    }

    public void setPcId(String pcId) {
        this.pcId = pcId;
    }

    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Prefers unionPlatform when it is non-empty. For example, platform "1" with unionPlatform ""
     * gives "1", and after setUnionPlatform("7") it gives "7".
     */
    public String getUnionPlatform() {
        String plat = getInstance().getPlatform();
        if (!unionPlatform.isEmpty()) {
            plat = unionPlatform;
        }
        return plat;
    }

    public void setUnionPlatform(String unionPlatform) {
        this.unionPlatform = unionPlatform;
    }

    /**
     * Tests only platform, so setUnionPlatform does not change the result.
     */
    public boolean isUnionPlatform() {
        return !platform.equals("1");
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getLogintime1() {
        return logintime1;
    }

    public void setLogintime1(long logintime1) {
        this.logintime1 = logintime1;
    }

    public long getLogintime2() {
        return logintime2;
    }

    public void setLogintime2(long logintime2) {
        this.logintime2 = logintime2;
    }

    public int getLoginmemory1() {
        return loginmemory1;
    }

    public void setLoginmemory1(int loginmemory1) {
        this.loginmemory1 = loginmemory1;
    }

    public int getLoginmemory2() {
        return loginmemory2;
    }

    public void setLoginmemory2(int loginmemory2) {
        this.loginmemory2 = loginmemory2;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getOufo() {
        return oufo;
    }

    public void setOufo(String oufo) {
        this.oufo = oufo;
    }

    private String password = "";

    private String roleLevel = "";

    private String server = "0";

    private String serverName = "";

    private String roleName = "";

    private String roleId = "0";

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        // Percent-escapes only '#', '?' and '&', so the name cannot split a URL query. For
        // example, "S1 & S2" becomes "S1 %26 S2". Other characters, such as spaces, are kept, and
        // the getter returns the escaped form.
        this.serverName = serverName.replace("#", "%23")
                .replace("?", "%3F").replace("&", "%26");
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * Applies the same three-character escaping as setServerName; a null name throws
     * NullPointerException on replace.
     */
    public void setRoleName(String roleName) {
        this.roleName = roleName.replace("#", "%23")
                .replace("?", "%3F").replace("&", "%26");
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public int getPackType() {
        return packType;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }

    private String mac = "";

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * INFO : DEVICE INFO
     */
    private String oaId = "0x00";
    private String imei = "0x00";
    private String appVersion = "1.0";
    private String wifiIp = "";
    private String wechatAppid = "";
    /**
     * Boxed Boolean, set from the is_h5 property; getServerDebug reads it through getH5.
     */
    private Boolean isH5 = false;

    private String baseUrl = "";
    /**
     * getBaseUrlList returns this same list object, so a caller who adds to it changes it for
     * every other reader.
     */
    private ArrayList<String> baseUrlList = new ArrayList<>();

    /**
     * Both ids must differ from their defaults. For example, a bundle that sets gameId but not
     * pkId still gives false.
     */
    public boolean isInit() {
        return !gameId.equals("10000") && !pkId.equals("0");
    }

    public Boolean getH5() {
        return isH5;
    }

    public void setH5(Boolean h5) {
        isH5 = h5;
    }

    public String getWifiIp() {
        return wifiIp;
    }

    public void setWifiIp(String wifiIp) {
        this.wifiIp = wifiIp;
    }

    public String getOsid() {
        return osid;
    }

    public void setOsid(String osid) {
        this.osid = osid;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public ArrayList<String> getBaseUrlList() {
        return baseUrlList;
    }

    public void setBaseUrlList(ArrayList<String> baseUrlList) {
        this.baseUrlList = baseUrlList;
    }

    /**
     * Appends the login path to baseUrl. Before init, baseUrl is "", so the result is the bare
     * path.
     */
    public String getGameUrl() {
        return getBaseUrl() + "/data/api/ApiH5Login.php";

    }

    /**
     * Uses imei unless it still holds the "0x00" value; in that case it returns oaId, which may
     * itself be "0x00".
     */
    public String getIdfa() {
        if ("0x00".equals(imei)) {
            return oaId;
        } else {
            return imei;
        }
    }

    public String getOaId() {
        return oaId;
    }

    public void setOaId(String oaId) {
        this.oaId = oaId;
        // Posts null on the "EVENT_IDFA_UPDATE" key after the field changes. The event carries no
        // value, so the new id is read through the getters.
        LiveEventBus.get().with("EVENT_IDFA_UPDATE").postValue(null);
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
        LiveEventBus.get().with("EVENT_IDFA_UPDATE").postValue(null);
    }

    /**
     * "1.0" is treated as "not loaded yet". An app whose versionName really is "1.0" repeats the
     * package lookup on every call. The failure text set below differs from "1.0", so a failed
     * lookup is not retried.
     */
    public String getAppVersion(Context context) {
        if (appVersion.equals("1.0")) {
            setAppVersion(context);
        }
        return appVersion;
    }

    /**
     * Reads versionName of the app's own package from PackageManager.
     */
    private void setAppVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info =
                    manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appVersion = "未检测到游戏版本";
        }
    }


    public String getWechatAppid() {
        return wechatAppid;
    }

    public void setWechatAppid(String wechatAppid) {
        this.wechatAppid = wechatAppid;
    }

    /**
     * When isInit is false, a stack trace is printed and the URL is still built from the default
     * values. Values are inserted as stored, except Build.MODEL, which is URL-encoded. The
     * privacy_mode property is read from the properties file on each call, with "0" when it is
     * missing.
     */
    public String getH5Url(Context context) {
        if (!this.isInit()) {
            try {
                throw new Exception("游戏参数未初始化");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (getGameUrl() + "?gid=" + gameId
                + "&pkid=" + pkId + "&pcid=" + pcId + "&cid="
                + channel + "&aid=" + adId + "&appid=" + appId
                + "&idfv=" + OutilInfo.getZsAndroidId()
                + "&pid=" + platform
                + "&idfa=" + getIdfa()
                + "&net_type=" + OutilInfo.getNm(context)
                + "&device_name=" + OutilInfo.getZsDev()
                + "&model=" + URLEncoder.encode(Build.MODEL)
                + "&os=" + "android"
                + "&osver=" + OutilInfo.getZsSystemVersion()
                + "&osid=" + GameInfo.getInstance().getOsid()
                + "&android_sdkver=" + version
                + "&agreement_type=" + getCoSuffix()
                + "&brand=" + "android"
                + "&uid=" + GameInfo.getInstance().getUid()
                + "&token=" + GameInfo.getInstance().getToken()
                + "&privacy_mode=" + MultiConfigHelper.getMultiFile(context).getProperty("privacy_mode", "0")
        );
    }

    /**
     * Includes every instance field, strings in single quotes. serverDebug appears as stored, not
     * as masked by getServerDebug.
     */
    @Override
    public String toString() {
        return "GameInfo{" +
                "mContext=" + mContext +
                ", initOver=" + initOver +
                ", account='" + account + '\'' +
                ", password='" + password + '\'' +
                ", uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                ", phone='" + phone + '\'' +
                ", age=" + age +
                ", qrCodeChangeAccountToken='" + qrCodeChangeAccountToken + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", server='" + server + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleCreateTime='" + roleCreateTime + '\'' +
                ", roleUpdateTime='" + roleUpdateTime + '\'' +
                ", vip='" + vip + '\'' +
                ", coSuffix='" + coSuffix + '\'' +
                ", debug=" + debug +
                ", serverDebug=" + serverDebug +
                ", test=" + test +
                ", gameId='" + gameId + '\'' +
                ", appId='" + appId + '\'' +
                ", pcId='" + pcId + '\'' +
                ", pkId='" + pkId + '\'' +
                ", channel='" + channel + '\'' +
                ", platform='" + platform + '\'' +
                ", unionPlatform='" + unionPlatform + '\'' +
                ", version='" + version + '\'' +
                ", area='" + area + '\'' +
                ", adId='" + adId + '\'' +
                ", status='" + status + '\'' +
                ", logintime1=" + logintime1 +
                ", logintime2=" + logintime2 +
                ", loginmemory1=" + loginmemory1 +
                ", loginmemory2=" + loginmemory2 +
                ", info='" + info + '\'' +
                ", oufo='" + oufo + '\'' +
                ", adType='" + adType + '\'' +
                ", osid='" + osid + '\'' +
                ", lid='" + lid + '\'' +
                ", packType=" + packType +
                ", mac='" + mac + '\'' +
                ", oaId='" + oaId + '\'' +
                ", imei='" + imei + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", wifiIp='" + wifiIp + '\'' +
                ", wechatAppid='" + wechatAppid + '\'' +
                ", isH5=" + isH5 +
                ", baseUrl='" + baseUrl + '\'' +
                ", baseUrlList=" + baseUrlList +
                ", pdata='" + pdata + '\'' +
                '}';
    }
}
