/*
 * Gson fills these classes from the reply JSON by matching each field name, so renaming a field
 * loses that value and leaves it at its default.
 */
package com.jallavio.shengqingmg.entity;

import java.util.List;

/**
 * A reply with one page of the order list; field names are the JSON names of the server's reply.
 */
public class OrderNewBean extends Bean {
    /**
     * Null when the reply has no data key.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int orderId;
        /**
         * The report screen moves an order to 4 when it is repaired and to -1 when it fails; the
         * list picks each card's layout from this value.
         */
        private int orderStatus;
        private String product_name;
        private String userName;
        private String userPhone;
        private String userAddress;
        private String lat;
        private String log;
        private String orderRemarks;
        /**
         * Kept as text and shown as sent, as are the coordinates, which also arrive as strings.
         */
        private String totalMoney;
        private String voucher_img;

        public int getOrderId() {
            return orderId;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public String getUserAddress() {
            return userAddress;
        }

        public String getLat() {
            return lat;
        }

        public String getLog() {
            return log;
        }

        public String getOrderRemarks() {
            return orderRemarks;
        }

        public String getTotalMoney() {
            return totalMoney;
        }

        public String getVoucher_img() {
            return voucher_img;
        }
    }
}
