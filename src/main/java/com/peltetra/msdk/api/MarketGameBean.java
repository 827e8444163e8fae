/*
 * Immutable pair of an image URL and a jump URL, both fixed in the constructor.
 */
package com.peltetra.msdk.api;

/**
 * 推荐游戏：图片与跳转地址
 */
public class MarketGameBean {
    private final String imgUrl;
    private final String jumpUrl;

    public MarketGameBean(String imgUrl, String jumpUrl) {
        this.imgUrl = imgUrl;
        this.jumpUrl = jumpUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Returns jumpUrl; the getter is named for the game, while the field and toString say jump.
     */
    public String getGameUrl() {
        return jumpUrl;
    }

    @Override
    public String toString() {
        return "MarketGameBean{" +
                "imgUrl='" + imgUrl + '\'' +
                ", jumpUrl='" + jumpUrl + '\'' +
                '}';
    }
}
