package com.jalririo.yingyudiandu.wordsystem.bean;

import java.util.List;

/**
 * Reply of the word search: code 2000 on success, data the words found.
 */
public class WordListBean {
    private int code;
    private List<Object> data;

    public int getCode() {
        return code;
    }

    public List<Object> getData() {
        return data;
    }
}
