/*
 * An image view that holds extra per-item data: two strings, an index, and a stored width and
 * height, each with a plain getter and setter. It adds no drawing behavior of its own. GuideHelper
 * reads the stored width when it checks where boxes sit on a page.
 */
package com.jalririo.yingyudiandu.englishreading.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class GifImageView extends AppCompatImageView {

    private String image;
    private String image_gif;

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Defaults to 0 until setIndex is called.
     */
    private int index;

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context) {
        super(context);
    }

    public String getImage() {
        return image;
    }

    public String getImage_gif() {
        return image_gif;
    }

    public int getIndex() {
        return index;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImage_gif(String image_gif) {
        this.image_gif = image_gif;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getOheight() {
        return oheight;
    }

    public int getOwidth() {
        return owidth;
    }

    /**
     * Defaults to 0. GuideHelper's video check skips any view whose stored width is still 0.
     */
    private int owidth;

    public void setOheight(int oheight) {
        this.oheight = oheight;
    }

    public void setOwidth(int owidth) {
        this.owidth = owidth;
    }

    /**
     * Defaults to 0 until setOheight is called.
     */
    private int oheight;
}
