package com.jallavio.shengqingmg.entity;

/**
 * Sign-in reply; with code 1 its data carries the technician's uid.
 */
public class LoginBean extends Bean {
    /**
     * This is null when the reply has no data; sign-in reads it only after code 1.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String uid;

        public String getUid() {
            return uid;
        }
    }
}
