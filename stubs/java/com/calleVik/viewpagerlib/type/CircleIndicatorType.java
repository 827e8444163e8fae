package com.calleVik.viewpagerlib.type;

/**
 * Stand-in for the banner library's circle-indicator kinds (used only as a field type).
 */
public enum CircleIndicatorType {
    NORMAL, CIRTORECT, SCALE
}
