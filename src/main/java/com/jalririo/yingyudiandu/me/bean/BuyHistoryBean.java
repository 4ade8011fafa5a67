/*
 * Holds purchase records with only getters, so each value is whatever was written into the fields
 * from outside; the status and type codes are ints, while price and time stay text.
 */
package com.jalririo.yingyudiandu.me.bean;

/**
 * Purchase records.
 */
public class BuyHistoryBean {

    /**
     * One record. pay_type: 1 WeChat, 2 points, 3 parent, 4 computer; order_type: 1 payment,
     * 2 refund; status: 0 in use, 1 expired, other refunded.
     */
    public static class Data {
        /**
         * goods_name, price, title and create_time are kept exactly as given; a caller that needs
         * a number or a date parses price or create_time itself.
         */
        private String goods_name;
        private String price;
        private String title;
        private String create_time;
        private int pay_type;
        private int order_type;
        private int status;

        public String getGoods_name() {
            return goods_name;
        }

        public String getPrice() {
            return price;
        }

        public String getTitle() {
            return title;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getPay_type() {
            return pay_type;
        }

        public int getOrder_type() {
            return order_type;
        }

        public int getStatus() {
            return status;
        }
    }
}
