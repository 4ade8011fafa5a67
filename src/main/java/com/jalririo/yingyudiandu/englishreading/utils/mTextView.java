package com.jalririo.yingyudiandu.englishreading.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A box drawn over a page: its type (10 video, 12 material, ...), its left position and width in
 * pixels, and the address of its material.
 */
public class mTextView extends AppCompatTextView {
    private int type;
    private int l;
    private int w;
    private String ziliao_url;

    public mTextView(Context context) {
        super(context);
    }

    public mTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getL() {
        return l;
    }

    public void setL(int l) {
        this.l = l;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public String getZiliao_url() {
        return ziliao_url;
    }

    public void setZiliao_url(String ziliao_url) {
        this.ziliao_url = ziliao_url;
    }
}
