/*
 * Combines the VIP float response, read by Gson into info, with local state: the user id, a start
 * time and one click flag per icon. needShowAIcon and needShowBIcon decide visibility from both.
 * An icon shows only while its image URL is non-empty and its flag is false.
 */
package com.soldano.entity;

import android.text.TextUtils;

/**
 * VIP 悬浮图标：接口返回（Gson）加上本地状态（用户、开始时间、是否已点击）
 */
public class VipFloatEntity {
    /**
     * Null until filled from JSON; both need*Icon methods return false while it is null.
     */
    private InfoBean info;
    private String uid;
    private long startTime;
    private boolean floatAClickFlag;
    private boolean floatBClickFlag;

    public InfoBean getInfo() {
        return info;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setFloatAClickFlag(boolean floatAClickFlag) {
        this.floatAClickFlag = floatAClickFlag;
    }

    public void setFloatBClickFlag(boolean floatBClickFlag) {
        this.floatBClickFlag = floatBClickFlag;
    }

    /**
     * A 图有图片且还没被点过
     */
    public boolean needShowAIcon() {
        // Example: with aInfo.img_url set to "", this is false whatever the flag. With a URL and
        // the flag false it is true, and after setFloatAClickFlag(true) it is false.
        return info != null && hasImage(info.aInfo) && !floatAClickFlag;
    }

    public boolean needShowBIcon() {
        return info != null && hasImage(info.bInfo) && !floatBClickFlag;
    }

    private static boolean hasImage(IconBean icon) {
        // isEmpty treats null and "" alike.
        return icon != null && !TextUtils.isEmpty(icon.img_url);
    }

    public static class InfoBean {
        private String id;
        private IconBean aInfo;
        private IconBean bInfo;

        public String getId() {
            return id;
        }

        public IconBean getaInfo() {
            return aInfo;
        }

        public IconBean getbInfo() {
            return bInfo;
        }
    }

    public static class IconBean {
        private String img_url;
        private String jump_url;

        public String getImg_url() {
            return img_url;
        }

        public String getJump_url() {
            return jump_url;
        }
    }
}
