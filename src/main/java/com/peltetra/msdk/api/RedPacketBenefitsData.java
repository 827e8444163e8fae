/*
 * Holds two process-wide flags for the benefits page: whether its entrance is open and whether its
 * tip has been shown.
 */
package com.peltetra.msdk.api;

// 福利页相关数据 - 单例模式
public class RedPacketBenefitsData {

    private static RedPacketBenefitsData instance;

    private boolean isEntranceOpen; // 是否开启福利入口
    private boolean hasBenefitTipsShown; // 福利提示是否已展示

    private RedPacketBenefitsData() {}

    /**
     * Created lazily on the first call and synchronized so that concurrent first calls build a
     * single instance. The flag getters and setters are not synchronized, and both flags start
     * false.
     */
    public static synchronized RedPacketBenefitsData getInstance() {
        if (instance == null) {
            instance = new RedPacketBenefitsData();
        }
        return instance;
    }

    public boolean isEntranceOpen() {
        return isEntranceOpen;
    }

    public void setIsEntranceOpen(boolean entranceOpen) {
        isEntranceOpen = entranceOpen;
    }

    public boolean hasBenefitTipsShown() {
        return hasBenefitTipsShown;
    }

    public void setHasBenefitTipsShown(boolean hasBenefitTipsShown) {
        this.hasBenefitTipsShown = hasBenefitTipsShown;
    }
}
