package com.calleVik.viewpagerlib.type;

/**
 * Stand-in for the banner library's page-transformer kinds (used only as a field type).
 */
public enum BannerTransType {
    UNKNOWN, DEPTH, CARD, MZ
}
