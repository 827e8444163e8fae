/*
 * Holds indicator settings in public fields with no behaviour; colors start at -2 and scaleFactor
 * at 1 until a caller assigns them.
 */
package com.calleVik.viewpagerlib.bean;

import com.calleVik.viewpagerlib.type.CircleIndicatorType;

public class CirBean {
    public int cirSize;
    public int horizonMargin;
    public int rectWidth;
    public int normalColor = -2;
    public int selectedColor = -2;
    public boolean isCanMove = true;
    public float scaleFactor = 1f;
    public CircleIndicatorType type;
}
