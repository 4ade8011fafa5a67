package com.jalririo.yingyudiandu.utils.okhttp.utils;

/**
 * The code and msg that every server reply carries.
 */
public class GsonResultok {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
