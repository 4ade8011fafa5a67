package com.jalririo.yingyudiandu.me.bean;

/**
 * The user's level reply: code 2000 carries the data, 2099 and 1001 ask for a login.
 */
public class MyLevel {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    /**
     * Level and discounts; the discounts ("0.85") and values ("120.5") arrive as strings.
     */
    public static class Data {
        private int level;
        private String discount;
        private String level_max_discount;
        private String cur_value;
        private String level_next_value;

        public int getLevel() {
            return level;
        }

        public String getDiscount() {
            return discount;
        }

        public String getLevel_max_discount() {
            return level_max_discount;
        }

        public String getCur_value() {
            return cur_value;
        }

        public String getLevel_next_value() {
            return level_next_value;
        }
    }
}
