package com.jallavio.shengqingmg.entity;

/**
 * Plain server reply: a code (1 is success) and a message to show.
 */
public class Bean {
    /**
     * This is 0 when the reply has no code, and screens treat that as failure.
     */
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
