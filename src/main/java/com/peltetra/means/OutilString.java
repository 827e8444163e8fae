/*
 * Holds the SDK's shared constants: permission request codes, result codes, keys for result maps,
 * codes for third-party login types, and the HTTP addresses of the user, pay, message, manage, log
 * and H5 services, many of them in production and test pairs. Most addresses are public static
 * fields without final, so other code can reassign them and every later read sees the new value,
 * while the final ones are fixed once the class is initialized. Fields built from a HOST_* field
 * or from ZS_ApiSendMessage rely on static initializers running in textual order, so each source
 * must stay declared above the fields that use it. The few methods either test a string or build
 * an address at call time from GameInfo values.
 */
package com.peltetra.means;

import com.soldano.common.GameInfo;

/**
 * 常量类
 */
public class OutilString {

    public final static String TEST = "test11";

    /**
     * 权限请求返回结果用到的字段
     */
    public final static int REQUEST_READ_PHONE_STATE = 0x0401;
    /**
     * The three permission request codes are distinct values, so a permission result callback can
     * tell which request it answers by comparing its request code with these fields.
     */
    public final static int READ_EXTERNAL_STORAGE = 0x0402;
    public final static int WRITE_EXTERNAL_STORAGE = 0x0403;

    /**
     * 判断字段是否有值：非null、非空串且不为"null"时返回true
     *
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {
        // Returns true only when the value is usable, so callers proceed on true. Examples: null
        // gives false, "" gives false, the four-letter text "null" gives false, and " " (a single
        // space) gives true because nothing is trimmed. The comparisons are case-sensitive, so
        // "NULL" also gives true. The literal-first equals calls cannot throw, and the null check
        // comes first anyway.
        return str != null && !"".equals(str) && !"null".equals(str);
    }

    // 登录单次登录标识
    public final static int singleDenglu = 1;
    // 退出单次登录标识
    public final static int singleChange = 2;

    /**
     * Success and failure are told apart by comparing ints, 1 against 2. These hold the same
     * values as singleDenglu and singleChange, so a code read alone does not show which of the two
     * pairs it belongs to.
     */
    public final static int PLATFORM_SUCCESS = 1;
    public final static int PLATFORM_FAIL = 2;

    // 登录结果中用户的UID
    public static final String PLATFORM_USER_UID = "uid";
    // 登录结果中用户token
    public static final String PLATFORM_USER_TOKEN = "token";
    // 登录结果中用户是否实名制
    public static final String PLATFORM_USER_REALNAME = "realname";
    // 初始化结果中的退出标识
    public static final String PLATFORM_INIT_ISEXIT = "isexit";
    // 错误信息返回
    public static final String PLATFORM_ERROR_MESSAGE = "errorMessage";
    // 单次登录标识
    public final static int PLATFORM_signle_login = 1;
    // 单次退出标识
    public final static int PLATFORM_signle_chage = 2;

    // 游戏活动的meta-data键
    public static String CP_GAME_ACTIVITY_META_KEY = "ry.game.activity";

    /**
     * 用于获取h5小游戏【安卓】地址
     * 已废弃
     */
    @Deprecated
    public static String H5_MINI_GAME = "https://h5sdk.sdkhost.example/data/api/ApiGetAndroidH5Url.php";

    /**
     * 获取手游闪屏地址
     */
    public static String SPLASH_MINI_GAME = "https://h5sdk.sdkhost.example/data/api/ApiGetMarketUrl.php";

    /**
     * 支付方式切换
     */
    public static String PAY_TYPE_SWITCH = "https://pay.cn.sy.sdkhost.example/app/main/api/ApiMobilePGMind3.php";
    /**
     * Unlike most test fields in this class, this one keeps the production pay host and differs
     * from PAY_TYPE_SWITCH only in the script it calls.
     */
    public static String PAY_TYPE_SWITCH_TEST = "https://pay.cn.sy.sdkhost.example/app/main/api/ApiMobilePGMindtest.php";

    /**
     * 应用链接的pkid参数
     */
    public static String GetAppUrl = "?pkid=";

    /**
     * 配置文件名
     */
    public static String CONFIG_FILE = "RZSmultil";

    /**
     * 获取IP
     */
    public static String IP = "https://pay.cn.sy.sdkhost.example/app/main/api/ApiGetip.php";

    // 主域名
    public static String BASE_DOMAIN = "sdkhost.example";

    // 日志上报
    public static String TRACK_LOG_URL = "https://api.basedata.sy.sdkhost.example/androidLogInput.php";

    // 转化日志上报
    public static String ConversionTemp = "https://api.basedata.sy.sdkhost.example/androidTmpLog.php";

    /**
     * Like most addresses here, this field is not final, so it can be reassigned at run time, and
     * code that reads it afterwards gets the new value.
     */
    public static String SHOULD_PAY_REPORT = "https://pay.cn.sy.sdkhost.example/app/main/api/ApiGetOrderPostBack.php";

    //用户协议
    public static String USER_AGREEMENT_API = "https://user.cn.sy.sdkhost.example/app/main/api/ApiGetAgreement.php";
    /**
     * getUserAgreement reads this field on every call, so if it is reassigned, the next call
     * builds its result from the new value.
     */
    public static String USER_AGREEMENT = "https://user.cn.sy.sdkhost.example/app/main/api/user_agreement_corp.html";

    // 隐私协议
    public static String PRIVACY_POLICY_API = "https://user.cn.sy.sdkhost.example/app/main/api2/ApiGetReivarcyUrl.php";
    /**
     * getPrivacyPolicy reads this field on each call and applies the same substitution as
     * getUserAgreement.
     */
    public static String PRIVACY_POLICY = "https://user.cn.sy.sdkhost.example/app/main/api/reivacy_agreement_corp.html";

    // 协议数据接口
    public static String AGREEMENT_GUIDELINE = "https://user.cn.sy.sdkhost.example/app/main/api2/ApiGetReivarcyData.php";

    /**
     * API2请求主地址
     */
    public static final String API2_BASE_URL_TEST = "https://user.cn.sy.sdkhost.example/app/";

    /**
     * The test and production base addresses hold identical text, so switching between them does
     * not change the server that is called.
     */
    public static final String API2_BASE_URL = "https://user.cn.sy.sdkhost.example/app/";


        /**
         * This field is not final, so other code can point the page elsewhere by reassigning it.
         */
        public static String WebViewUrl="https://manage.cn.sy.sdkhost.example/app/static/html/swindown/index.html";

    //游戏消息
    public static String GetGameMessageNum = "https://manage.cn.sy.sdkhost.example/app/data/swindownapi/ApiGetGameMessageNum.php";
    public static String GET_MESSAGE_LIST = "https://manage.cn.sy.sdkhost.example/app/data/swindownapi/ApiGetGameMessageList.php";


    /**
     * 测试地址
     */
    public static String REGISTtest = "https://devuser.cn.sy.sdkhost.example/app/main/api/ApiRegister.php";
    /**
     * Each dev address in this group matches a production field further down (REGIST, LOGIN,
     * PAYURL, LOGOUT, LOGINAUTO, TONGJI). The only difference is the dev prefix on the host, so a
     * caller switches environments by choosing one field or the other.
     */
    public static String LOGINtest = "https://devuser.cn.sy.sdkhost.example/app/main/api/ApiLogin.php";
    public static String PAYURLtest = "https://devpay.cn.sy.sdkhost.example/app/main/api/ApiMobilePay.php";
    public static String LOGOUTtest = "https://devuser.cn.sy.sdkhost.example/app/main/api/ApiLoginOut.php";
    public static String LOGINAUTOtest = "https://devuser.cn.sy.sdkhost.example/app/main/api/ApiQuickRegister.php";
    /**
     * This holds only a scheme and host with no path, so callers must append the script path
     * themselves. The same holds for TONGJI.
     */
    public static String TONGJItest = "https://devapi.basedata.sy.sdkhost.example";
    /**
     * 正式地址
     */
    //日志
    public static String TONGJI = "https://api.basedata.sy.sdkhost.example";

    /**
     * MESSAGE_API slices this value during class initialization, so this field must stay declared
     * above it.
     */
    public static String ZS_ApiSendMessage = "https://message.cn.sy.sdkhost.example/app/message/corpapi/ApiSendMessage.php";

    /**
     * This is the dev-host counterpart of ZS_ApiSendMessage. MESSAGE_API is derived from the
     * production value only.
     */
    public static String ZS_ApiSendMessageTest = "https://devmessage.cn.sy.sdkhost.example/app/message/corpapi/ApiSendMessage.php";

    /**
     * The end index is the position of the last '/', so the slice stops just before the script
     * name. The start index is one past whatever OutilTool.lastIndexOf returns for a literal that
     * matches ZS_ApiSendMessage, and the two strings must stay identical for both indexes to point
     * into the same text. The slice is taken once, during class initialization, so reassigning
     * ZS_ApiSendMessage later leaves MESSAGE_API unchanged.
     */
    public static String MESSAGE_API = ZS_ApiSendMessage.substring(OutilTool.lastIndexOf("https://message.cn.sy.sdkhost.example/app/message/corpapi/ApiSendMessage.php", '/', 2) + 1,
            ZS_ApiSendMessage.lastIndexOf("/"));// 消息接口所在目录名

    /**
     * The phone and password addresses on the production message host each have a dev-host test
     * twin below them.
     */
    public static String ZS_ApiUpdatePhone = "https://message.cn.sy.sdkhost.example/app/message/api/ApiUpdatePhone.php";//绑定/更换手机号

    public static String ZS_ApiUpdatePwd = "https://message.cn.sy.sdkhost.example/app/message/api/ApiUpdatePwd.php";//修改密码

    public static String ZS_ApiUpdatePhoneTest = "https://devmessage.cn.sy.sdkhost.example/app/message/api/ApiUpdatePhone.php";//绑定/更换手机号【测试】

    public static String ZS_ApiUpdatePwdTest = "https://devmessage.cn.sy.sdkhost.example/app/message/api/ApiUpdatePwd.php";//修改密码【测试】

    public static String GETONEUSERINFOTEST = "https://devuser.cn.sy.sdkhost.example/app/main/api/ApiGetUserinfoSDK.php";//获取用户信息【测试】

    public static String GETONEUSERINFO = "https://user.cn.sy.sdkhost.example/app/main/api/ApiGetUserinfoSDK.php";//获取用户信息

    /**
     * These production user and pay addresses are the counterparts of the dev-host test fields
     * above. Because they are not final, the whole set can be redirected at run time.
     */
    public static String REGIST = "https://user.cn.sy.sdkhost.example/app/main/api/ApiRegister.php";

    public static String LOGIN = "https://user.cn.sy.sdkhost.example/app/main/api/ApiLogin.php";

    public static String PAYURL = "https://pay.cn.sy.sdkhost.example/app/main/api/ApiMobilePay.php";

    public static String LOGOUT = "https://user.cn.sy.sdkhost.example/app/main/api/ApiLoginOut.php";

    public static String LOGINAUTO = "https://user.cn.sy.sdkhost.example/app/main/api/ApiQuickRegister.php";

    /**
     * 生成临时账号
     */
    public static final String LoginTemp = "https://user.cn.sy.sdkhost.example/app/main/api/ApiRegisterTemp.php";
    //测试地址
    public static String LoginTempTest = "https://devuser.cn.sy.sdkhost.example/app/main/api/ApiRegisterTemp.php";

    //统一账号转自有账号
    public static String RegistTemp = "https://user.cn.sy.sdkhost.example/app/main/api/ApiUnionToSyAccount.php";

    /**
     * 查找临时账号
     */
    public static String FINDTEMPACCOUNT = "https://user.cn.sy.sdkhost.example/app/main/api/ApiLoginTemp.php";
    /**
     * FINDTEMPACCOUNT and this field differ only in the dev prefix on the host.
     */
    public static String FINDTEMPACCOUNTtest = "https://devuser.cn.sy.sdkhost.example/app/main/api/ApiLoginTemp.php";

    // 客服
    public static String FloatKefu = "https://user.cn.sy.sdkhost.example/app/main/api/ApiGetContact.php";
    /**
     * This is the dev-host twin of FloatKefu.
     */
    public static String FloatKefuTest = "https://devuser.cn.sy.sdkhost.example/app/main/api/ApiGetContact.php";

    //用户协议
    public static String ZS_XIEYI = "https://ww.static.cdn.sdkhost.example/user_agreement/index.html";

    //分享设置
    public static String ApiSetShare="https://manage.cn.sy.sdkhost.example/app/data/swindownapi/ApiSetShare.php";

    //获取页面
    public static String ApiGetPage="https://page.sdkhost.example/api/ApiGetPage.php";

    //收集信息
    public static String Collect = "https://api.basedata.sy.sdkhost.example/collect.php";

    /**
     * 实名制验证接口 弃用
     */
    @Deprecated
    public static String REAL_COMPLETE = "https://user.cn.sy.sdkhost.example/app/main/api/ApiCheckAdult.php";
    /**
     * This annotation applies only to REAL_ONLINE. The two test addresses below it carry no
     * deprecation, even though they call the same scripts on the dev host.
     */
    @Deprecated
    public static String REAL_ONLINE = "https://user.cn.sy.sdkhost.example/app/main/api/ApiPlaytimeLimit.php";
    public static String REAL_COMPLETE_TEST = "https://devuser.cn.sy.sdkhost.example/app/main/api/ApiCheckAdult.php";
    public static String REAL_ONLINE_TEST = "https://devuser.cn.sy.sdkhost.example/app/main/api/ApiPlaytimeLimit.php";

    /**
     * 检测用户登录手机号
     */
    public static String CheckUserLoginPhone = "https://user.cn.sy.sdkhost.example/app/main/api2/ApiCheckUserLoginPhone.php";

    /**
     * 忽略用户登录天数检测
     */
    public static String IgnoreUserLoginDays = "https://user.cn.sy.sdkhost.example/app/main/api2/ApiIgnoreUserLoginDays.php";
    /**
     * 检查token校验
     */
    public static String CheckToken = "https://user.cn.sy.sdkhost.example/app/main/api/ApiCheckToken.php";
    /**
     * 检查登录校验
     */
    public static String CheckLogin = "https://user.cn.sy.sdkhost.example/app/main/api/ApiCheckLogin.php";

    /**
     * 活动接口【测试】
     */
    public static String HOLI_DAY_TEST = "https://devuser.cn.sy.sdkhost.example/app/main/api/ApiGetActivity.php";

    // 支付方式控制
    public static String PAY_SINGLE_CHECK = "https://pay.cn.sy.sdkhost.example/app/main/api/ApiPayTypeControl.php";
    /**
     * This is the dev-host twin of PAY_SINGLE_CHECK. HOLI_DAY_TEST above has no production field
     * in this class.
     */
    public static String PAY_SINGLE_CHECK_TEST = "https://devpay.cn.sy.sdkhost.example/app/main/api/ApiPayTypeControl.php";

    /**
     * 礼包列表
     */
    public static String LIST_GIFT = "https://manage.cn.sy.sdkhost.example/app/data/api/ApiGetGiftsList.php";

    /**
     * 礼包码
     */
    public static String CODE_GIFT = "https://manage.cn.sy.sdkhost.example/app/data/api/ApiGetGiftsCode.php";
    /**
     * 浮窗控制
     */
    public static String FLOAT_WINDOW_Ctl = "https://user.cn.sy.sdkhost.example/app/main/api/ApiFloatWindowCtl.php";

    /**
     *
     * 统一SDK------------------------【统一SDK】-------------------------【以下为统一SDK接口】
     */
    // 统一SDK
    public static String LOGINUNION = "https://user.cn.union.sdkhost.example/app/main/api/ApiLoginUnion.php";
    public static String PAYURLUNION = "https://pay.cn.union.sdkhost.example/app/main/api/ApiMobilePayUnion.php";
    /**
     * This holds the same scheme and host as TONGJI and has no path, so union log calls go to the
     * same log server as the ordinary ones.
     */
    public static String TONGJIUNION = "https://api.basedata.sy.sdkhost.example";//日志
    /**
     * The production init address calls a different script from UNIONINITTEST, not just a
     * different host. Switching to test mode therefore also changes which script is called.
     */
    public static String UNIONINIT = "https://user.cn.union.sdkhost.example/app/main/api/ApiCheckInitialize2.php";// 初始化
    public static String SWITCHSDK ="https://user.cn.union.sdkhost.example/app/main/api/ApiSwitchSdk.php";

    // 统一SDK
    public static String LOGINUNIONtest = "https://devuser.cn.union.sdkhost.example/app/main/api/ApiLoginUnion.php";
    /**
     * The union test fields use dev hosts, except TONGJIUNIONTEST, which keeps the production log
     * host.
     */
    public static String PAYURLUNIONtest = "https://devpay.cn.union.sdkhost.example/app/main/api/ApiMobilePayUnion.php";
    public static String TONGJIUNIONTEST = "https://api.basedata.sy.sdkhost.example";//日志
    public static String UNIONINITTEST = "https://devuser.cn.union.sdkhost.example/app/main/api/ApiCheckInitialize.php";// 初始化


    /**
     * 第三方登录类型
     */

    public static final String THIRD_LOGIN_NONE = "0";//无第三方登录

    /**
     * Login type codes are strings, so they must be compared with equals rather than ==. The small
     * codes "1" to "3" stand for WeChat and QQ variants, and the four-digit codes stand for
     * platform logins.
     */
    public static final String THIRD_LOGIN_WX = "1";//微信登录

    public static final String THIRD_LOGIN_QQ = "2";//qq登录

    public static final String THIRD_LOGIN_QQ_WX = "3";//QQ/微信登录

    /**
     * "1001" and "1002" are kept well apart from the small third-party codes, so the two groups
     * cannot collide.
     */
    public static final String THIRD_LOGIN_RY = "1001";//平台账号登录

    public static final String THIRD_LOGIN_H5 = "1002";//平台H5登录

    /**
     * 获取游戏公告
     */
    public static String GET_MARQUEE_ANNOUNCEMENT = "https://manage.cn.sy.sdkhost.example/app/data/api/ApiGetGamesNoticeByGid.php";

    /**
     * 获取红包活动列表
     */
    public static String RED_PACKET_BENEFITS_LIST = "https://weixin.sdkhost.example/data/api/ApiGetActivity.php";

    /**
     * 参与活动
     */
    public static String JOIN_BENEFIT = "https://weixin.sdkhost.example/data/api/ApiJoinActivity.php";

    /**
     * 领取奖励
     */
    public static String GET_REWARD = "https://weixin.sdkhost.example/data/api/ApiGetReward.php";

    /**
     * 提现配置
     */
    public static String CASH_OUT_CONFIG = "https://weixin.sdkhost.example/data/api/ApiGetWithDrawalConfig.php";

    /**
     * 提现
     */
    public static String CASH_OUT = "https://weixin.sdkhost.example/data/api/ApiGetWithDrawal.php";

    /**
     * 获取绑定的支付宝账号
     */
    public static String GET_ALIPAY_ACCOUNT = "https://weixin.sdkhost.example/data/api/ApiGetAliUserDataByUid.php";

    /**
     * 绑定支付宝账号
     */
    public static String BIND_ALIPAY_ACCOUNT = "https://weixin.sdkhost.example/data/api/ApiSetAliUserData.php";

    /**
     * 红包福利H5游戏页面链接
     */
    public static String RED_PACKET_BENEFIT_WEB = "https://weixin.sdkhost.example/data/api/acitviy.php";

    /**
     * 根据token获取用户年龄
     */
    public static String GET_USER_AGE = "https://user.cn.sy.sdkhost.example/app/main/api2/ApiGetUserAge.php";


    //游客账号转正式账号【测试】
    public static String TempToFormalTest = "https://devuser.cn.sy.sdkhost.example/app/main/api/ApiTempToFormal.php";

    //游客账号转正式账号【正式】
    public static String TempToFormal = "https://user.cn.sy.sdkhost.example/app/main/api/ApiTempToFormal.php";

    /**
     * 解绑手机号码
     */
    public static String DeleteBandPhoneTest = "https://devmessage.cn.sy.sdkhost.example/app/message/api/ApiClearPhone.php";

    // 解绑手机号码【正式】
    public static String DeleteBandPhone = "https://message.cn.sy.sdkhost.example/app/message/api/ApiClearPhone.php";


//  更新用户信息

    public static String UpdatePWSTest = "https://devuser.cn.sy.sdkhost.example/app/main/api/ApiUpdateUserinfoSDK.php";

    /**
     * UpdatePWSTest and UpdatePWS differ only in the dev prefix on the host. Both sit on the user
     * service.
     */
    public static String UpdatePWS = "https://user.cn.sy.sdkhost.example/app/main/api/ApiUpdateUserinfoSDK.php";

    //自有QQ在线客服
    public static String ApiGetQQvipPagetest = "https://devpay.cn.union.sdkhost.example/app/main/api/ApiGetQQvipPage.php";
    /**
     * Unlike most services here, this one lives on the union pay host, so the sy hijack checks do
     * not cover it. CHECK_HOST_UNION_PAY_HIJACK does.
     */
    public static String ApiGetQQvipPage = "https://pay.cn.union.sdkhost.example/app/main/api/ApiGetQQvipPage.php";

    /**
     * This is a YSDK-specific pay address on the union pay host, with no test twin in this class.
     */
    public static String MobilePayUnionYSDK = "https://pay.cn.union.sdkhost.example/app/main/api/ApiMobilePayUnionYSDK.php"; // 统一SDK的YSDK支付

    //注册协议
    public static String ApiGetRegisterAgreementUrltest = "https://devuser.cn.sy.sdkhost.example/app/main/api/ApiRegisterUserAgreement.php";
    /**
     * This is the production twin of ApiGetRegisterAgreementUrltest.
     */
    public static String ApiGetRegisterAgreementUrl = "https://user.cn.sy.sdkhost.example/app/main/api/ApiRegisterUserAgreement.php";


    // 防沉迷全屏页面
    public static String REAL_NAME_CERTIFICATION_FULL_SCREEN_H5 = "https://manage.cn.sy.sdkhost.example/app/static/html/swindown/new_swindown/addictionPrevention/addictionPrevention.html";
    // 实名绑定页面
    public static String REAL_NAME_CERTIFICATION_H5 = "https://manage.cn.sy.sdkhost.example/app/static/html/swindown/new_swindown/realNameBind/realNameBind.html";

    // 投诉列表页面
    public static String COMPLAIN_WEB_VIEW_URL = "https://manage.cn.sy.sdkhost.example/app/static/html/swindown/complaints_list.html";

    //个人中心、消息中心
    public static String USER_CENTER_H5 = "https://manage.cn.sy.sdkhost.example/app/static/html/swindown/new_swindown/personalCenter/personalCenter.html";
    /**
     * The user center and message center pages share the manage host and the new_swindown path
     * with the real-name pages above.
     */
    public static String MESSAGE_CENTER_H5 = "https://manage.cn.sy.sdkhost.example/app/static/html/swindown/new_swindown/messageCenter/messageCenter.html";

    /**
     * 营销游戏地址
     */
    public static String MARKET_GAME_URL = "https://h5sdk.sdkhost.example/data/api/ApiGetMarketGameUrl.php";

    /**
     * The three operator agreement pages sit outside BASE_DOMAIN, so none of the HOST_* hijack
     * checks applies to them.
     */
    public static String PHONE_AUTH_DIANXIN_CONTRACT = "https://e.189.cn/sdk/agreement/content.do?type=main&appKey=&hidetop=true";// 天翼网关协议地址

    public static String PHONE_AUTH_LIANTONG_CONTRACT = "https://ms.zzx9.cn/html/oauth/protocol2.html";// 联通网关协议地址

    public static String PHONE_AUTH_YIDONG_CONTRACT = "https://wap.cmpassport.com/resources/html/contract.html"; // 移动网关协议地址

    /********************* 接口 start **********************/
    //检查VIP上传状态
    public static String CHECK_VIP_UPLOAD = "https://manage.cn.sy.sdkhost.example/app/data/api/ApiCheckJfVipUploadStatus.php";
    //人工客服页面
    public static String MANUAL_SERVICE_H5 = "https://manage.cn.sy.sdkhost.example/app/static/html/swindown/new_swindown/customerCenterAlone/customerCenterAlone.html";
    //人工客服VIP联系图片
    public static String GET_MANUAL_VIP = "https://manage.cn.sy.sdkhost.example/app/data/api/ApiGetManualVipContactImg.php";
    /********************* 接口 end ************************/


    /*************** 防劫持后接口地址定义 need started*****************/
    //manage服务器的劫持
    public static String HOST_MANAGE = "manage.cn.sy.sdkhost.example";
    /**
     * This concatenation is not a compile-time constant because HOST_MANAGE is not final. The
     * address is built once, when the class is initialized, so reassigning HOST_MANAGE later does
     * not change it.
     */
    public static String CHECK_HOST_MANAGE_HIJACK = "https://" + HOST_MANAGE + "/app/data/api/ApiCheckDomain.php";

    //user服务器的劫持
    public static String HOST_USER = "user.cn.sy.sdkhost.example";
    /**
     * Each HOST_* field is paired with the check address built from it. A check that needs the
     * host at its current value has to build the address again rather than use the field.
     */
    public static String CHECK_HOST_USER_HIJACK = "https://" + HOST_USER + "/app/main/api2/ApiCheckDomain.php";

    //api服务器的劫持
    public static String HOST_API = "api.basedata.sy.sdkhost.example";
    /**
     * The api host check script sits at the root of the host, with no app path.
     */
    public static String CHECK_HOST_API_HIJACK = "https://" + HOST_API + "/ApiCheckDomain.php";

    //消息服务器的劫持
    public static String HOST_MESSAGE = "message.cn.sy.sdkhost.example";
    public static String CHECK_HOST_MESSAGE_HIJACK = "https://" + HOST_MESSAGE + "/app/message/api/ApiCheckDomain.php";

    //支付服务器的劫持
    public static String HOST_PAY = "pay.cn.sy.sdkhost.example";
    public static String CHECK_HOST_PAY_HIJACK = "https://" + HOST_PAY + "/app/main/api/ApiCheckDomain.php";

    //微信服务器的劫持
    public static String HOST_WEIXIN = "weixin.sdkhost.example";
    public static String CHECK_HOST_WEIXIN_HIJACK = "https://" + HOST_WEIXIN + "/data/api/ApiCheckDomain.php";

    //统一渠道用户服务器的劫持
    public static String HOST_UNION_USER = "user.cn.union.sdkhost.example";
    /**
     * This is the only check address in the group that ends in .json instead of .php.
     */
    public static String CHECK_HOST_UNION_USER_HIJACK = "https://" + HOST_UNION_USER + "/app/main/api/ApiCheckDomain.json";

    //统一渠道支付服务器的劫持
    public static String HOST_UNION_PAY = "pay.cn.union.sdkhost.example";
    public static String CHECK_HOST_UNION_PAY_HIJACK = "https://" + HOST_UNION_PAY + "/app/main/api/ApiCheckDomain.php";
    /*************** 防劫持后接口地址定义 need ended *****************/

    /*************** 设备绑定账户管理 begin *****************/
    // 绑定用户账号和设备，这个会提交用户登录账户，设备ID
    public static String BIND_ACCOUNT_WITH_DEVICE = "https://user.cn.sy.sdkhost.example/app/main/api2/ApiSetDeviceUid.php";

    // 获取绑定设备的信息
    public static String GET_ACCOUNT_BY_DEVICE = "https://user.cn.sy.sdkhost.example/app/main/api2/ApiGetDeviceUid.php";
    /*************** 设备绑定账户管理 ended *****************/

    // 上传疑似模拟器的设备信息
    public static String UPLOAD_DEVICE_INFO = "https://user.cn.sy.sdkhost.example/app/main/api2/ApiSetSuspectedSimulator.php";

    // 获取一键登录授权key
    public static String GET_ALI_PHONE_LOGIN_AUTH_KEY = "https://user.cn.sy.sdkhost.example/app/main/api2/ApiGetAliOnceLoginToken.php";

    // 一键登录
    public static String PHONE_AUTH_LOGIN = "https://user.cn.sy.sdkhost.example/app/main/api2/ApiOnceLogin.php";

    // 游戏公众号页面
    public static String WEBVIEW_WECHAT_ACCOUNT_URL = "https://manage.cn.sy.sdkhost.example/app/static/html/swindown/games_wechat_number.html";

    // 游戏群页面
    public static String WEBVIEW_GAME_GROUP_URL = "https://manage.cn.sy.sdkhost.example/app/static/html/swindown/games_group.html";


    /**
     * These four test fields hold the same production user host as LOGIN_ACCOUNT,
     * SUPER_LOGIN_ACCOUNT, ACCOUNT_REGISTER_PHONE and ACCOUNT_REGISTER. Selecting them does not
     * switch to a dev server.
     */
    public static String LOGIN_ACCOUNT_TEST = "https://user.cn.sy.sdkhost.example/app/main/api2/ApiLogin.php";//账号登录
    public static String SUPER_LOGIN_ACCOUNT_TEST = "https://user.cn.sy.sdkhost.example/app/main/api2/ApiSuperLogin.php";//超级账号登录
    public static String ACCOUNT_REGISTER_PHONE_TEST = "https://user.cn.sy.sdkhost.example/app/main/api2/ApiPhoneRegister.php";//手机号注册
    public static String ACCOUNT_REGISTER_TEST = "https://user.cn.sy.sdkhost.example/app//main/api2/ApiAccountRegister.php";//账号注册


    //账号注册
    public static String ACCOUNT_REGISTER = "https://user.cn.sy.sdkhost.example/app/main/api2/ApiAccountRegister.php";
    //手机号注册
    public static String ACCOUNT_REGISTER_PHONE = "https://user.cn.sy.sdkhost.example/app/main/api2/ApiPhoneRegister.php";
    //账号找回
    public static String FIND_PWD = "https://user.cn.sy.sdkhost.example/app/main/api2/ApiFindPwd.php";
    //账号登录
    public static String LOGIN_ACCOUNT = "https://user.cn.sy.sdkhost.example/app/main/api2/ApiLogin.php";
    //超级账号登录
    public static String SUPER_LOGIN_ACCOUNT = "https://user.cn.sy.sdkhost.example/app/main/api2/ApiSuperLogin.php";

    /**
     * Third-party login uses the older api path rather than the api2 path used by the other login
     * fields nearby.
     */
    public static String LOGIN_THIRD_ACCOUNT = "https://user.cn.sy.sdkhost.example/app/main/api/ApiLoginThirdparty.php";  // 第三方登录

    // 查订单状态
     public static String CHECK_PAY_STATUES = "https://pay.cn.sy.sdkhost.example/app/main/api/ApiGetOrderStatus.php";

    /**
     * Complaint feedback counts come from the manage host, the same host that serves
     * COMPLAIN_WEB_VIEW_URL.
     */
    public static String CHECK_COMPLAIN_REPLY = "https://manage.cn.sy.sdkhost.example/app/data/api/ApiGetComPlainCount.php";// 获取投诉反馈

    //封禁账号
    public static String CHECK_BAN_OFF = "https://user.cn.sy.sdkhost.example/app/main/api2/ApiCheckUserLoginStatus.php";

    // Every address below that is built from a HOST_* field is fixed when this class is first
    // initialized. A host that is changed after that point is not picked up by these constants.
    /************************ 服务器接口 [START]**************************/
    /**
     * 下单失败回传
     */
    public static final String ORDER_FAIL_POST_BACK = "https://"+HOST_PAY+"/app/main/api/ApiGetOrderFailPostBack.php";

    /************************ 服务器接口 [END]**************************/

    //轮播图海报图链接
    public static final String GET_SDK_PICTURE_POSTER = "https://"+HOST_MANAGE+"/app/data/swindownapi/ApiGetSdkPictturePoster.php";

    //新版轮播图海报图链接
    public static final String GET_NEW_SDK_PICTURE_POSTER = "https://"+HOST_MANAGE+"/app/data/swindownapi/ApiNewGetSdkPictturePoster.php";
    //轮播图海报多图链接
    public static final String GET_NEW_SDK_PICTURE_MULTI_POSTER = "https://"+HOST_MANAGE+"/app/data/swindownapi/ApiNewGetSdkPictturePosterAll2.php";
    //上传论坛图片
    public static final String UPLOAD_FORUM_IMG = "https://"+HOST_MANAGE+"/app/data/swindownapi/ApiUploadForumImg.php";

    /**
     * These three are final and are built from HOST_UNION_USER, HOST_PAY and HOST_MESSAGE, so they
     * fix the values those hosts had when the class was initialized.
     */
    public final static String GET_OAID_CERT_BY_PACKAGE_NAME = "https://" + HOST_UNION_USER + "/app/main/api/ApiGetOaidDataByPackageName.php";// 根据package_name获取oaid和证书
    public final static String BANSHUFU_DATA = "https://" + HOST_PAY + "/app/main/api/ApiBanshufuData.php";// 获取版署服数据
    /**
     * This uses the api path on the message host, while ZS_ApiSendMessage uses the corpapi path,
     * so the two send-message addresses call different scripts.
     */
    public final static String SEND_MESSAGE = "https://"+HOST_MESSAGE+"/app/message/api/ApiSendMessage.php";

    public static String LOGIN_YUN_ACCOUNT = "https://user.cn.sy.sdkhost.example/app/main/api2/ApiLoginYun.php";//云游戏账号登录
    public static String MOBILE_CP_ORDER = "https://pay.cn.sy.sdkhost.example/app/main/api/ApiMobileCpOrder.php";// 提交订单
    /**
     * This log address is on a domain other than BASE_DOMAIN, so no hijack check field covers it.
     */
    public static String SEND_PLATFORM_LOG_URL = "https://api.basedata.sy.adplatform.example/androidAdopenplatformLogInput.php"; // 平台日志上报接口

    //用户协议地址
    public static String getUserAgreement() {
        // String.replace substitutes every occurrence of "agreement_cq". With a suffix of xx, for
        // example, ".../user_agreement_cq.html" becomes ".../user_agreement_xx.html". If the text
        // is not found, the address is returned unchanged, and a null suffix would be concatenated
        // as the text null.
        return USER_AGREEMENT.replace("agreement_cq","agreement_"+GameInfo.getInstance().getCoSuffix());
    }

    public static String getPrivacyPolicy() {
        // This reuses the substitution rule from getUserAgreement on PRIVACY_POLICY, reading both
        // the field and the suffix again on each call.
        return PRIVACY_POLICY.replace("agreement_cq","agreement_"+GameInfo.getInstance().getCoSuffix());
    }

    /**
     * Uses the new_swindown2 page, which differs from REAL_NAME_CERTIFICATION_H5 on
     * the new_swindown path.
     */
    public static final String REAL_NAME_CERTIFICATION_H5_SWINDOWN2="https://manage.cn.sy.sdkhost.example/app/static/html/swindown/new_swindown2/realNameBind/realNameBind.html";

    /**
     * 扫码登录地址
     */
    private static final String QRCODE_LOGIN = "/app/static/html/swindown/new_swindown2/qrcodeLogin/qrcodeLogin.html";
    /**
     * The path is kept private and without a host, so the host is added at call time.
     */
    public static String getQRCodeLoginAddress() {
        // HOST_MANAGE is read on every call, so unlike the address fields initialized above, this
        // one reflects a reassigned host. The query always carries gid, pkid and osid in that
        // order, taken from the current GameInfo instance.
        return "https://"+HOST_MANAGE+QRCODE_LOGIN+"?gid="+GameInfo.getInstance().getGameId()+"&pkid="+GameInfo.getInstance().getPkId()+"&osid="+GameInfo.getInstance().getOsid();
    }

    /**
     * VIP SDK配置查询
     */
    public static final String GET_VIP_SDK_INFO = "https://"+HOST_MANAGE +"/app/data/api/ApiGetVipSdkInfo.php";
}
