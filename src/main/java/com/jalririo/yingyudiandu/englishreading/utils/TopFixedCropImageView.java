/*
 * An image view that scales its drawable to the full content width while keeping its aspect ratio.
 * It re-applies that matrix each time its frame is set or it is laid out. An image shorter than
 * the view is centered vertically. A taller image stays anchored at the top, and its bottom is cut
 * off by the view bounds.
 */
package com.jalririo.yingyudiandu.englishreading.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TopFixedCropImageView extends AppCompatImageView {

    public TopFixedCropImageView(Context context) {
        super(context);
        init();
    }

    public TopFixedCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopFixedCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // MATRIX scale type is required; otherwise ImageView ignores the matrix set in
        // applyMatrix.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // setFrame runs when the size changes, before onLayout, so applying the matrix in both
        // places keeps it in step with the new bounds.
        applyMatrix();
        return changed;
    }

    private void applyMatrix() {
        // Without a drawable there are no intrinsic sizes to scale, so nothing is done.
        if (getDrawable() == null) return;

        Matrix matrix = getImageMatrix();

        float viewWidth  = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        float drawableWidth  = getDrawable().getIntrinsicWidth();
        float drawableHeight = getDrawable().getIntrinsicHeight();

        // 按宽度铺满
        float scale = viewWidth / drawableWidth;
        matrix.setScale(scale, scale);

        float dy = 0f;
        // For example, a 1000x800 content area with a 500x300 drawable gives scale 2, a displayed
        // height of 600, and dy of 100. A 500x500 drawable gives a height of 1000, dy of 0, and
        // 200 px cut off at the bottom.
        float displayedHeight = drawableHeight * scale;

        // 竖直方向居中
        if (displayedHeight < viewHeight) {
            dy = (viewHeight - displayedHeight) / 2f;
        }

        matrix.postTranslate(0f, dy);
        setImageMatrix(matrix);
    }
}
