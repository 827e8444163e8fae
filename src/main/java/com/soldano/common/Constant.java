/*
 * Gathers constants shared across the SDK: request and permission codes, key strings for stored
 * values and config entries, event names, dialog priorities, and payment and statistics field
 * names. It also has four builders for web page URLs. Each builder first reports a numbered
 * statistics node through RequestManager. It then appends query parameters, read mostly from the
 * GameInfo singleton, to a base address held in OutilString, so GameInfo should hold current game
 * and user data before a call. Values are joined by plain string concatenation, so a null getter
 * result shows up as the text null.
 */
package com.soldano.common;

import com.peltetra.core.RequestManager;
import com.peltetra.means.OutilInfo;
import com.peltetra.means.OutilString;
import com.peltetra.msdk.api.GameTimeStatisticUtil;

import java.net.URLEncoder;

public class Constant {
    /**
     * Unlike every other field here, it is neither final nor a key. It starts as a message asking
     * the user to open the payment page and copy again, and that text is what readers get until
     * some code assigns a real address.
     */
    public static String payUrl = "请打开支付页面后重新复制";

    /**
     * 请求码
     */
    public static final int AR_REQUEST_SCREEN_SHOT = 667;
    /**
     * Codes handed to the same activity's result callbacks must differ from one another to be told
     * apart. The QR variants append a 1, so 1001 becomes 10011 and 1003 becomes 10031, and a new
     * code should avoid every value listed here.
     */
    public static final int AR_REQUEST_CHOOSE_PHOTO = 1001;
    public static final int AR_REQUEST_TAKE_PHOTO = 1002;
    public static final int PERMISSION_REQUEST_CAMERA = 1003;
    public static final int PERMISSION_REQUEST_READ_EXTERNAL_STORAGE = 1004;
    public static final int PERMISSION_REQUEST_READ_PHONE_STATE = 1025;
    public static final int AR_REQUEST_CHOOSE_PHOTO_QRCODE = 10011;
    public static final int PERMISSION_REQUEST_CAMERA_QRCODE = 10031;
    public static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 1027;
    public static final int AR_REQUEST_ONE_CLICK_LOGIN = 7076;
    public static final int AR_REQUEST_SHARE = 8988;        // 分享时带结果返回的特定requestCode

    /**
     * 登录type
     */
    public static final String SP_LOGIN_TYPE = "loginType";// 登录类型
    /**
     * These strings are the lookup keys themselves. Renaming a constant is harmless, but editing
     * its text, such as isFristRyUser, stops lookups from matching anything saved under the old
     * text.
     */
    public static final String SP_TOKEN = "token";
    public static final String SP_LAST_LOGIN_TYPE = "last_login_type";// 最后登录方式


    /**
     * 原账号是否绑定手机
     */
    public static final String SP_ACCOUNT_CHECK_BINDING_PHONE = "account_check_binding_phone";

    /**
     * 用户账号信息
     */
    public static final String SP_UID = "uid";
    public static final String SP_ACCOUNT = "account";
    public static final String SP_IS_FIRST_RY_USER = "isFristRyUser";// 账号第一次登录标识
    public static final String SP_AGREE_HINT_PERMISSION = "agree_hint_permission";
    public static final String SP_FIRST_OPEN = "first_open";// sdk第一次打开判断
    public static final String SP_IMEI = "ry_imei";
    public static final String SP_MAC_ADDRESS = "ry_mac_address";
    public static final String SP_ANDROID_ID = "ry_android_id";
    public static final String SP_OAID = "ry_oaid";
    public static final String SP_FIRST_OPEN_TIME = "first_open_time";
    public static final String SP_LAST_USER = "last_user";
    public static final String SP_USER_LIST = "user_list";
    public static final String SP_POPUP_FREQUENCY_TIME_TEMP = "popup_frequency_time_temp";
    public static final String SP_FLAVOR_DEBUG = "flavor_debug";

    public static final String SP_VIP_FLOAT_ENTITY = "vip_float_entity";
    public static final String SP_H5_POP_DIALOG_FIRST = "h5_pop_dialog_first"; // h5 悬浮窗是否第一次弹出

    /**
     * SDK 配置项
     */
    public static final String RM_PERMISSION = "permission";
    /**
     * Holds the same text, registerType, as REGISTER_TYPE below, so the two constants address one
     * and the same entry.
     */
    public static final String RM_REGISTER_TYPE = "registerType";
    public static final String RM_APP_INFO = "appinfo";
    public static final String RM_APP_ID = "appId";
    public static final String RM_QQ_APP_ID = "qq_app_id";
    public static final String RM_WX_APP_ID = "wx_app_id";
    public static final String RM_TT_APPID = "tt_appId";
    public static final String RM_TEST_MODE = "testMode";
    public static final String RM_APP_NAME = "appName";
    public static final String RM_IS_LAND_PRO = "islandpro";
    public static final String RM_IS_SPLASH = "issplash";
    public static final String RM_IS_FULLSCREEN = "isFullscreen";
    public static final String RM_IS_EXIT = "isexit";
    public static final String RM_CHANNEL = "channel";//渠道号
    public static final String RM_UNION_KEY = "unionkey";
    public static final String RM_URLP = "urlp"; // 支付测试链接
    public static final String RM_URLS = "urls"; // 正式支付链接
    public static final String RM_DEBUG = "debug";// 用于SDK调试
    public static final String RM_TEST = "test";
    public static final String RM_CONVERSION_TIME = "conversion_time";
    public static final String RM_IS_START_TT = "isStartTT";
    public static final String RM_IS_THIRD_LOGIN = "isThirdLogin";
    public static final String RM_AGE_TIPS = "age_tips";
    public static final String RM_AUDIT_MODE = "audit_mode";
    public static final String RM_PRIVACY_MODE = "privacy_mode";
    public static final String RM_FOCUS_SHOW_MESSAGE_CENTER = "focus_show_message_center";
    public static final String RM_REMOVE_PERMISSIONS = "remove_permissions";
    public static final String RM_INJECT_YUN_GAME = "inject_yun_game";
    public static final String RM_IS_H5 = "is_h5";
    public static final String RM_OPEN_DELAY = "open_delay";
    public static final String RM_SHOW_PERMISSION_GUIDELINE = "show_permission_guideline";
    public static final String RM_CHANNEL_TYPE = "channel_type";
    public static final String RM_SERVER_DEBUG = "serverdebug";
    public static final String RM_PHONE_AUTH_PACKAGE = "phone_auth_package";
    public static final String RM_LOAD_OAID_CERT = "load_oaid_cert";
    public static final String RM_SKIP_PHONE_PERMISSION = "skip_phone_permission";
    public static final String CP_GAME_ACTIVITY_META_KEY = "ry.game.activity";
    public static final String RM_IS_REPORT = "isReport";
    public static final String RM_CHANNEL_APPLICATION_IMPL = "channel_application_impl";
    public static final String RM_HOTFIX_VERSION = "hotfix_version";

    public static final String REGISTER_TYPE = "registerType";// 注册方式
    public static final String REGISTER_MOBILE = "mobile";// 手机注册
    public static final String REGISTER_WX = "weixin";//微信快捷
    public static final String REGISTER_QQ = "qq";//QQ快捷

    /**
     * Each event string equals its constant's name, so a name seen in a log or an event map leads
     * straight back to the constant.
     */
    public static final String EVENT_EXIT_CALLBACK = "EVENT_EXIT_CALLBACK";
    public static final String EVENT_INIT_CALLBACK = "EVENT_INIT_CALLBACK";
    public static final String EVENT_IDFA_UPDATE = "EVENT_IDFA_UPDATE";
    public static final String EVENT_BASE_INIT_OVER = "EVENT_BASE_INIT_OVER";
    public static final String EVENT_LOGIN_CALLBACK = "EVENT_LOGIN_CALLBACK";
    public static final String EVENT_LOGOUT_CALLBACK = "EVENT_LOGOUT_CALLBACK";
    public static final String EVENT_CHANGE_ACCOUNT_CALLBACK = "EVENT_CHANGE_ACCOUNT_CALLBACK";
    public static final String EVENT_PAY_CALLBACK = "EVENT_PAY_CALLBACK";
    public static final String EVENT_RY_LOGIN_CALLBACK = "EVENT_RY_LOGIN_CALLBACK";
    public static final String EVENT_WX_LOGIN_ON_RESP = "EVENT_WX_LOGIN_ON_RESP";
    public static final String EVENT_QRCODE_ON_READ = "EVENT_QRCODE_ON_READ";
    public static final String EVENT_QRCODE_LOGIN_SUCCESS = "EVENT_QRCODE_LOGIN_SUCCESS";

    /**
     * From high to low: NORMAL 100, POPUP 95, LOGIN 90, TEST 50. A new level meant to sit between
     * login and popup dialogs needs a value from 91 to 94 to keep the order the comments below
     * describe.
     */
    public static final int DIALOG_PRIORITY_NORMAL = 100;
    public static final int DIALOG_PRIORITY_POPUP = 95;// 弹窗优先级，小于 DIALOG_PRIORITY_NORMAL，大于 DIALOG_PRIORITY_LOGIN
    public static final int DIALOG_PRIORITY_LOGIN = 90;// 登录优先级，小于 DIALOG_PRIORITY_NORMAL
    public static final int DIALOG_PRIORITY_TEST = 50;// 测试优先级，小于 DIALOG_PRIORITY_LOGIN

    /**
     * 是否第一次登陆游戏
     */
    public static final String IS_REGISTER_SUCCESS = "isRegisterSuccess";


    /**
     * 游戏支付信息
     */
    public static final String GOOD_NAME = "goodName";//商品名称
    public static final String GOOD_PRICE = "goodPrice";//商品价格
    public static final String GOOD_NUM = "goodNum";// 商品数量
    public static final String GOOD_ID = "goodID";// 商品ID
    public static final String GOOD_DESC = "goodDesc";// 商品描述
    public static final String PAY_CURRENCY = "currency";// 货币类型
    /**
     * Key texts need not match constant names: ORDER_ID is gameOrder and PAY_TYPE is peyType.
     * Always refer to them through the constants rather than retyping the strings.
     */
    public static final String ORDER_ID = "gameOrder";// 订单ID
    public static final String PAY_TYPE = "peyType";// 支付方式

    /**
     * 统计节点
     */
    public static final String STATISTICS_OPEN = "open";
    public static final String STATISTICS_ROLE = "role";
    public static final String STATISTICS_ONLINE = "online";
    public static final String STATISTICS_LOGIN = "login";
    public static final String STATISTICS_LOGIN_MONITOR = "login_monitor";
    public static final String STATISTICS_PAY_FINISH = "payfinish";
    public static final String STATISTICS_ENTRY_BEFORE = "entry_before";
    public static final String STATISTICS_ENTRY = "entry";
    public static final String STATISTICS_LOGIN_VIEW = "login_view";
    public static final String STATISTICS_GAME_VIEW = "game_view";
    public static final String STATISTICS_SDK_ERROR = "sdk_error";

    /**
     * 游戏统计字段
     */
    public static final String STATISTICS_NODE = "node";
    public static final String STATISTICS_LEVEL = "level";

    /*******************************************  URL  ********************************************/

    /**
     * 用来生成Token参数
     */
    public static String getTokenDefPassword() {
        // The leading bracket makes the whole expression string concatenation, so the game id and
        // pkId are joined as text with no separator rather than added. Game id 12 and pkId 3 give
        // [123], the same result as game id 1 and pkId 23. The result changes whenever either id
        // in GameInfo changes.
        return "[" + GameInfo.getInstance().getGameId() + GameInfo.getInstance().getPkId() + "]";
    }


    public static String getUserCenterUrl() {
        // The statistics report fires on every call, before the URL is built and whether or not
        // the link is then opened. Node 15 is also what getMessageCenterUrl sends, so the two
        // pages share that number.
        RequestManager.getInstance().statisticsNode(15);
        // roleName is the only value passed through URLEncoder.encode, which turns spaces into +
        // and other reserved characters into %XX escapes. It must not be null, since encode throws
        // on null. Every other value, the token included, is appended as its plain string form.
        return OutilString.USER_CENTER_H5 + "?uid=" + GameInfo.getInstance().getUid()
                + "&token=" + GameInfo.getInstance().getToken()
                + "&server=" + GameInfo.getInstance().getServer()
                + "&pkid=" + GameInfo.getInstance().getPkId()
                + "&gid=" + GameInfo.getInstance().getGameId()
                + "&roleid=" + GameInfo.getInstance().getRoleId()
                + "&roleName=" + URLEncoder.encode(GameInfo.getInstance().getRoleName())
                + "&roleLevel=" + GameInfo.getInstance().getRoleLevel()
                + "&pid=" + GameInfo.getInstance().getPlatform()
                + "&appid=" + GameInfo.getInstance().getAppId()
                + "&cid=" + GameInfo.getInstance().getChannel()
                + "&pcid=" + GameInfo.getInstance().getPcId()
                + "&sdkver=" + GameInfo.getInstance().getVersion()
                + "&did=" + OutilInfo.getZsAndroidId()
                + "&messageApi=" + OutilString.MESSAGE_API
                + "&tourist_pay_type=" + GameTimeStatisticUtil.antiAddictionPayType
                + "&agreement_type=" + GameInfo.getInstance().getCoSuffix()
                + "&osid=" + GameInfo.getInstance().getOsid();
    }

    /**
     * 获取消息中心的跳转链接
     */
    public static String getMessageCenterUrl() {
        RequestManager.getInstance().statisticsNode(15);
        // Carries the same identity fields as getUserCenterUrl but leaves out roleName, roleLevel,
        // tourist_pay_type and agreement_type. It adds the fixed isFirstPage=1 and encodes no
        // value.
        return OutilString.MESSAGE_CENTER_H5 + "?uid=" + GameInfo.getInstance().getUid()
                + "&token=" + GameInfo.getInstance().getToken()
                + "&gid=" + GameInfo.getInstance().getGameId()
                + "&pkid=" + GameInfo.getInstance().getPkId()
                + "&pid=" + GameInfo.getInstance().getPlatform()
                + "&cid=" + GameInfo.getInstance().getChannel()
                + "&pcid=" + GameInfo.getInstance().getPcId()
                + "&appid=" + GameInfo.getInstance().getAppId()
                + "&sdkver=" + GameInfo.getInstance().getVersion()
                + "&server=" + GameInfo.getInstance().getServer()
                + "&roleid=" + GameInfo.getInstance().getRoleId()
                + "&did=" + OutilInfo.getZsAndroidId()
                + "&isFirstPage=1"
                + "&messageApi=" + OutilString.MESSAGE_API
                + "&osid=" + GameInfo.getInstance().getOsid();
    }

    /**
     * 获取隐私指引链接
     *
     * @return url
     */
    public static String getGuidelineUrl() {
        // Reads no uid, token or role data, only game, package, app and platform ids with
        // getCoSuffix as type. Its result therefore does not depend on a logged-in user.
        RequestManager.getInstance().statisticsNode(1);
        return OutilString.AGREEMENT_GUIDELINE
                + "?gid=" + GameInfo.getInstance().getGameId()
                + "&osid=" + GameInfo.getInstance().getOsid()
                + "&appid=" + GameInfo.getInstance().getAppId()
                + "&pkid=" + GameInfo.getInstance().getPkId()
                + "&pid=" + GameInfo.getInstance().getPlatform()
                + "&type=" + GameInfo.getInstance().getCoSuffix();//类型
    }

    /**
     * 用户协议URL
     *
     * @return String
     */
    public static String getUserAgreementUrl() {
        // Like the guideline link it carries no user data, but it adds pcid, cid and the ad id
        // from getAdId, and it reports node 6 instead of 1.
        RequestManager.getInstance().statisticsNode(6);
        return OutilString.USER_AGREEMENT_API
                + "?gid=" + GameInfo.getInstance().getGameId()
                + "&pkid=" + GameInfo.getInstance().getPkId()
                + "&pcid=" + GameInfo.getInstance().getPcId()
                + "&cid=" + GameInfo.getInstance().getChannel()
                + "&aid=" + GameInfo.getInstance().getAdId()
                + "&appid=" + GameInfo.getInstance().getAppId()
                + "&osid=" + GameInfo.getInstance().getOsid()
                + "&pid=" + GameInfo.getInstance().getPlatform()
                + "&type=" + GameInfo.getInstance().getCoSuffix();//类型
    }
}
