package com.peltetra.means;

import com.soldano.common.GameInfo;

/**
 * Every address built from OutilString.HOST_* is fixed when this class is first initialized. A
 * host that is changed in OutilString after that point is not picked up by these constants.
 */
public class OutilString2 {

    /************************ 服务器接口 [START]**************************/
    /**
     * 下单失败回传
     */
    public static final String ORDER_FAIL_POST_BACK = "https://"+OutilString.HOST_PAY+"/app/main/api/ApiGetOrderFailPostBack.php";

    /************************ 服务器接口 [END]**************************/

    //轮播图海报图链接
    public static final String GET_SDK_PICTURE_POSTER = "https://"+OutilString.HOST_MANAGE+"/app/data/swindownapi/ApiGetSdkPictturePoster.php";

    //新版轮播图海报图链接
    public static final String GET_NEW_SDK_PICTURE_POSTER = "https://"+OutilString.HOST_MANAGE+"/app/data/swindownapi/ApiNewGetSdkPictturePoster.php";
    //轮播图海报多图链接
    public static final String GET_NEW_SDK_PICTURE_MULTI_POSTER = "https://"+OutilString.HOST_MANAGE+"/app/data/swindownapi/ApiNewGetSdkPictturePosterAll2.php";
    //上传论坛图片
    public static final String UPLOAD_FORUM_IMG = "https://"+OutilString.HOST_MANAGE+"/app/data/swindownapi/ApiUploadForumImg.php";

    /**
     * The host comes from HOST_UNION_USER, so this address follows the union user server, not the
     * sy user server.
     */
    public final static String GET_OAID_CERT_BY_PACKAGE_NAME = "https://" + OutilString.HOST_UNION_USER + "/app/main/api/ApiGetOaidDataByPackageName.php";// 根据package_name获取oaid和证书
    public final static String BANSHUFU_DATA = "https://" + OutilString.HOST_PAY + "/app/main/api/ApiBanshufuData.php";// 获取版署服数据
    public final static String SEND_MESSAGE = "https://"+OutilString.HOST_MESSAGE+"/app/message/api/ApiSendMessage.php";

    /**
     * These addresses are literal strings, not built from the HOST_* fields, so changing a host
     * field leaves them unchanged.
     */
    public static String LOGIN_YUN_ACCOUNT = "https://user.cn.sy.sdkhost.example/app/main/api2/ApiLoginYun.php";//云游戏账号登录
    public static String MOBILE_CP_ORDER = "https://pay.cn.sy.sdkhost.example/app/main/api/ApiMobileCpOrder.php";// 提交订单
    public static String SEND_PLATFORM_LOG_URL = "https://api.basedata.sy.adplatform.example/androidAdopenplatformLogInput.php"; // 平台日志上报接口

    //用户协议地址
    public static String getUserAgreement() {
        // Swaps the marker "agreement_cq" for "agreement_" plus the company suffix. String.replace
        // returns the text unchanged when the marker is absent, and a null suffix is appended as
        // the text "null".
        return OutilString.USER_AGREEMENT.replace("agreement_cq","agreement_"+GameInfo.getInstance().getCoSuffix());
    }

    /**
     * Same substitution as getUserAgreement, applied to PRIVACY_POLICY.
     */
    public static String getPrivacyPolicy() {
        return OutilString.PRIVACY_POLICY.replace("agreement_cq","agreement_"+GameInfo.getInstance().getCoSuffix());
    }

    /**
     * Uses the new_swindown2 page, which differs from OutilString.REAL_NAME_CERTIFICATION_H5 on
     * the new_swindown path.
     */
    public static final String REAL_NAME_CERTIFICATION_H5="https://manage.cn.sy.sdkhost.example/app/static/html/swindown/new_swindown2/realNameBind/realNameBind.html";

    /**
     * 扫码登录地址
     */
    private static final String QRCODE_LOGIN = "/app/static/html/swindown/new_swindown2/qrcodeLogin/qrcodeLogin.html";
    public static String getQRCodeLoginAddress() {
        // Query values are appended without URL encoding, and the address is rebuilt on every call
        // so it always reflects the current GameInfo. For example, game id 12, pkid 3 and osid 1
        // give "?gid=12&pkid=3&osid=1".
        return "https://"+OutilString.HOST_MANAGE+QRCODE_LOGIN+"?gid="+GameInfo.getInstance().getGameId()+"&pkid="+GameInfo.getInstance().getPkId()+"&osid="+GameInfo.getInstance().getOsid();
    }

    /**
     * VIP SDK配置查询
     */
    public static final String GET_VIP_SDK_INFO = "https://"+OutilString.HOST_MANAGE +"/app/data/api/ApiGetVipSdkInfo.php";

}
