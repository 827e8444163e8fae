/*
 * Holds settings in public fields only; both colors start at -2 and isCanMove at true.
 */
package com.calleVik.viewpagerlib.bean;

public class RectBean {
    public int width;
    public int height;
    public int roundRadius;
    public int normalColor = -2;
    public int selectedColor = -2;
    public int horizonMargin;
    public boolean isCanMove = true;
}
