/*
 * Collects public string constants that name the keys of the payment parameters: goods name,
 * description, count and id, game order number, amount, role, server, user id and token, pay type,
 * VIP level, pay name and pext. Each constant holds only the key text; no values or behaviour live
 * here.
 */
package com.peltetra.msdk.api;

public class PayInfomayi {
    public static final String GOOD_NAME = "goodName";//商品名称

    public static final String GOOD_DEC = "gooddescribe";//商品描述

    public static final String ORDER_NO = "gameOrder";//游戏服务器的订单号

    public static final String MONEY = "money";//支付金额

    public static final String GOOD_NUM = "goodsNum";//购买商品数量

    public static final String ROLE_LEVEL = "roleLevel";//角色等级

    public static final String SERVER_NAME = "serverName";//服务器名称

    public static final String ROLO_NAME = "rolename";//角色名称

    public static final String USER_ID = "uid";//用户信息

    public static final String ROLO_ID = "roleid";//角色id

    public static final String SERVER_ID = "server";//区服信息

    public static final String USER_TOKEN = "token";

    public static final String BANK_CARD_TYPE = "payType";

    public static final String VIP = "vipLevel";
    public static final String GOOD_ID = "goodsId";
    public static final String PAY_NAME = "payName";
    public static final String PEXT = "pext";


}
