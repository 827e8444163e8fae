/*
 * Describes one benefit task row: the benefit and item ids, the amount and detail text, a
 * completion status code and two activity flags.
 */
package com.peltetra.msdk.api;

// 红包福利页的福利任务条目
public class RedPacketItem {

    private int benefitId;
    private int itemId;
    /**
     * The amount is kept as text; nothing here parses or checks it.
     */
    private String benefitTaskMoney; // 福利金额
    private String benefitTaskDetail; // 福利详情
    private int itemStatus; // 完成状态
    private boolean isDuringBenefitActivity; // 是否处于福利的活动有效期
    private boolean isJoinBenefitActivity; // 是否已参加福利活动

    public RedPacketItem(int benefitId, int itemId, String benefitTaskMoney,
                         String benefitTaskDetail, int itemStatus,
                         boolean isDuringBenefitActivity, boolean isJoinBenefitActivity) {
        this.benefitId = benefitId;
        this.itemId = itemId;
        this.benefitTaskMoney = benefitTaskMoney;
        this.benefitTaskDetail = benefitTaskDetail;
        this.itemStatus = itemStatus;
        this.isDuringBenefitActivity = isDuringBenefitActivity;
        this.isJoinBenefitActivity = isJoinBenefitActivity;
    }

    public int getBenefitId() {
        return benefitId;
    }

    public int getItemId() {
        return itemId;
    }

    public String getBenefitTaskMoney() {
        return benefitTaskMoney;
    }

    public String getBenefitTaskDetail() {
        return benefitTaskDetail;
    }

    public int getItemStatus() {
        return itemStatus;
    }

    /**
     * itemStatus is the only field that can change after construction; the constructor fixes all
     * the others. This class lists no status values.
     */
    public void setItemStatus(int itemStatus) {
        this.itemStatus = itemStatus;
    }

    public boolean isDuringBenefitActivity() {
        return isDuringBenefitActivity;
    }

    public boolean isJoinBenefitActivity() {
        return isJoinBenefitActivity;
    }
}
