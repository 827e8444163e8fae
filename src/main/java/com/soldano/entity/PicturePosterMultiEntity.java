/*
 * Gson target for the multi-poster response. No field is assigned in code; all come from JSON keys
 * with the same names. The nesting is info items, each with frequency rules and posters, and each
 * poster with its items. Absent keys leave strings and lists null and numbers at 0 or false, so
 * callers must check before use.
 */
package com.soldano.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图海报接口返回（Gson，字段名即 JSON 键）
 */
public class PicturePosterMultiEntity {
    private boolean status;
    /**
     * Null when the response has no info key, not an empty list.
     */
    private ArrayList<InfoDTO> info;

    public boolean getStatus() {
        return status;
    }

    public ArrayList<InfoDTO> getInfo() {
        return info;
    }

    /**
     * One popup configuration. Its id, popup_frequency and version are Strings of the same type as
     * the id, popupFrequency and version kept per id in PopupFrequencyMultiEntity.
     */
    public static class InfoDTO {
        private String id;
        private String popup_type;
        private String popup_frequency;
        private String version;
        private String poster_type;
        private String close_type;
        private String poster_background;
        /**
         * Both closeyes values are longs; their unit is not stated here.
         */
        private long closeyes_start_time;
        private long closeyes_end_time;
        private List<FrequencyDataDTO> frequency_data;
        private List<PosterDTO> poster;

        public String getId() {
            return id;
        }

        public String getPopup_type() {
            return popup_type;
        }

        public String getPopup_frequency() {
            return popup_frequency;
        }

        public String getVersion() {
            return version;
        }

        public String getPoster_type() {
            return poster_type;
        }

        public String getClose_type() {
            return close_type;
        }

        public String getPoster_background() {
            return poster_background;
        }

        public long getCloseyes_start_time() {
            return closeyes_start_time;
        }

        public long getCloseyes_end_time() {
            return closeyes_end_time;
        }

        public List<FrequencyDataDTO> getFrequency_data() {
            return frequency_data;
        }

        public List<PosterDTO> getPoster() {
            return poster;
        }

        /**
         * One entry of frequency_data: a popup way string and a minute count, which is 0 when
         * missing.
         */
        public static class FrequencyDataDTO {
            private String popup_way;
            private int minute;

            public String getPopup_way() {
                return popup_way;
            }

            public int getMinute() {
                return minute;
            }
        }

        /**
         * A poster with a button image and its list of items.
         */
        public static class PosterDTO {
            private String btn_img;
            private ArrayList<ItemDTO> item;

            public String getBtn_img() {
                return btn_img;
            }

            public ArrayList<ItemDTO> getItem() {
                return item;
            }

            public static class ItemDTO {
                private String poster_img;
                private String title;
                private String jump_type;
                private String jump_url;
                /**
                 * show_end_time keeps the JSON string, while end_time is a separate long. Neither
                 * is converted from the other here.
                 */
                private String show_end_time;
                private long end_time;

                public String getPoster_img() {
                    return poster_img;
                }

                public String getTitle() {
                    return title;
                }

                public String getJump_type() {
                    return jump_type;
                }

                public String getJump_url() {
                    return jump_url;
                }

                public String getShow_end_time() {
                    return show_end_time;
                }

                public long getEnd_time() {
                    return end_time;
                }
            }
        }
    }
}
