package com.jalririo.yingyudiandu.bean;

/**
 * A server reply whose data is a single number (HAS_COLLECT: 1 when the book is already
 * collected).
 */
public class CommonintBean {
    private int code;
    private int data;

    public int getCode() {
        return code;
    }

    public int getData() {
        return data;
    }
}
