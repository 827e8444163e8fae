/*
 * Lazily created singleton subclass of RyReport that ReportHelper forwards to; it adds no
 * behaviour, so every call logs exactly as RyReport does.
 */
package com.soldano.report;

public class ZsReport extends RyReport {
    /**
     * volatile lets the double-checked locking in getInstance publish the instance safely across
     * threads.
     */
    private volatile static ZsReport instance;

    private ZsReport() {
    }

    public static ZsReport getInstance() {
        if (instance == null) {
            //类级的内部锁
            synchronized (ZsReport.class) {
                if (instance == null) {
                    //初始化
                    instance = new ZsReport();
                }
            }
        }
        return instance;
    }


}
