/*
 * A TextView whose text wraps to two or more lines shrinks its measured width to the widest
 * laid-out line instead of the full wrap width. It sums the heights of all lines for the measured
 * height. Text that fits on one line, or that has no layout yet, keeps the default measurement
 * from super.onMeasure.
 */
package com.jalririo.yingyudiandu.englishreading.utils;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

public class SimpleLayoutTextView extends androidx.appcompat.widget.AppCompatTextView {
    public SimpleLayoutTextView(Context context) {
        super(context);
    }

    public SimpleLayoutTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleLayoutTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final Layout layout = getLayout();
        // getLayout is only ready after super.onMeasure runs, which is why this check comes after
        // that call.
        if(layout == null || layout.getLineCount() < 2)
            return;

        int layoutWidth = 0;
        int layoutHeight = 0;
        // Each line's width is its paragraph-left offset plus its measured text. For example,
        // lines of 120 and 80 px with 10 px of padding on each side give 140, capped at the spec
        // size.
        for(int i = layout.getLineCount() - 1; i >= 0; --i) {
            final int start = layout.getLineStart(i);
            final int end = layout.getLineEnd(i);

            final int left = (int)getLayout().getParagraphLeft(i);
            layoutWidth = Math.max(layoutWidth, Math.round(left + layout.getPaint().measureText(getText(), start, end)));
            layoutHeight += layout.getLineBottom(i) - layout.getLineTop(i);
        }
        // Ensure the width of the multiple-line TextView fits the parent's width
        setMeasuredDimension(Math.min(layoutWidth + getPaddingLeft() + getPaddingRight(), MeasureSpec.getSize(widthMeasureSpec)),
                layoutHeight + getPaddingTop() + getPaddingBottom());
    }
}
