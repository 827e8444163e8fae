/*
 * Holds page settings in public fields with no behaviour; loopMaxCount starts at -1 and the rest
 * at zero, false or null.
 */
package com.calleVik.viewpagerlib.bean;

import com.calleVik.viewpagerlib.type.BannerTransType;

public class PageBean {
    public BannerTransType transFormer;
    public boolean isAutoCycle;
    public int smoothScrollTime;
    public boolean isAutoLoop;
    public int loopTime;
    public int loopMaxCount = -1;
    public int cardHeight;
}
