/*
 * Gson-friendly holder for per-poster popup records keyed by poster id. The outer class only wraps
 * a HashMap. Each PopupFrequencyEntity fixes id, frequency and version at construction and lets
 * the last timestamp, cumulative time and popup count be updated.
 */
package com.soldano.entity;

import java.util.HashMap;

/**
 * 海报弹出频率记录（Gson 存为 popup_frequency_time_temp），按海报 id 保存
 */
public class PopupFrequencyMultiEntity {
    /**
     * Null after the no-arg constructor until a map is set. The getter returns this same map, so
     * callers change it in place.
     */
    private HashMap<String, PopupFrequencyEntity> detailEntityMap;

    public PopupFrequencyMultiEntity() {
    }

    /**
     * Stores the given map itself, not a copy.
     */
    public PopupFrequencyMultiEntity(HashMap<String, PopupFrequencyEntity> detailEntityMap) {
        this.detailEntityMap = detailEntityMap;
    }

    public HashMap<String, PopupFrequencyEntity> getDetailEntityMap() {
        return detailEntityMap;
    }

    public void setDetailEntityMap(HashMap<String, PopupFrequencyEntity> detailEntityMap) {
        this.detailEntityMap = detailEntityMap;
    }

    @Override
    public String toString() {
        return "PopupFrequencyMultiEntity{" + "detailEntityMap=" + detailEntityMap + '}';
    }

    public static class PopupFrequencyEntity {
        private String id;
        private long lastTimeStamp;
        /**
         * Not set by the constructor, so it starts at 0 and changes only through
         * setCumulativeTime.
         */
        private long cumulativeTime;
        private int popupTimes;
        private String popupFrequency;
        private String version;

        /**
         * There is no no-arg constructor; cumulative time is not a parameter.
         */
        public PopupFrequencyEntity(String id, long lastTimeStamp, int popupTimes, String popupFrequency, String version) {
            this.id = id;
            this.lastTimeStamp = lastTimeStamp;
            this.popupTimes = popupTimes;
            this.popupFrequency = popupFrequency;
            this.version = version;
        }

        public String getId() {
            return id;
        }

        public String getVersion() {
            return version;
        }

        public long getLastTimeStamp() {
            return lastTimeStamp;
        }

        public void setLastTimeStamp(long lastTimeStamp) {
            this.lastTimeStamp = lastTimeStamp;
        }

        public long getCumulativeTime() {
            return cumulativeTime;
        }

        public void setCumulativeTime(long cumulativeTime) {
            this.cumulativeTime = cumulativeTime;
        }

        public int getPopupTimes() {
            return popupTimes;
        }

        public void setPopupTimes(int popupTimes) {
            this.popupTimes = popupTimes;
        }

        @Override
        public String toString() {
            return "PopupFrequencyEntity{" +
                    "id='" + id + '\'' +
                    ", lastTimeStamp=" + lastTimeStamp +
                    ", cumulativeTime=" + cumulativeTime +
                    ", popupTimes=" + popupTimes +
                    ", popupFrequency='" + popupFrequency + '\'' +
                    ", version='" + version + '\'' +
                    '}';
        }
    }
}
