/*
 * Checks two custom views built on a Robolectric activity: the size SimpleLayoutTextView measures
 * for multi-line text, and the image matrix TopFixedCropImageView sets when it is laid out. Each
 * test calls measure or layout on a view that is never added to a window, then reads the result
 * straight from the view.
 */
package com.jalririo.yingyudiandu.englishreading.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity; it
     * serves only as the views' context.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void multiLineTextTakesItsWidestLineNotTheWholeWidth() {
        SimpleLayoutTextView view = new SimpleLayoutTextView(activity);
        view.setText("short\na much longer line\nmid");
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(3, view.getLayout().getLineCount());
        // Robolectric measures one pixel a character: the widest line with its line break is 19, not the 300 offered.
        assertEquals(19, view.getMeasuredWidth());
        // The height equals the layout's height, so no padding is added around the text.
        assertEquals(view.getLayout().getHeight(), view.getMeasuredHeight());
    }

    @Test
    public void imageFillsTheWidthAndIsCentredWhenShorterOrTopAlignedWhenTaller() {
        TopFixedCropImageView view = new TopFixedCropImageView(activity);
        // Worked case: 540x400 in a 1080x1000 view scales by 1080/540 = 2 to 1080x800, which
        // leaves 200 pixels spare, so the image moves down by half of that, 100.
        view.setImageDrawable(new SizedDrawable(540, 400));
        view.layout(0, 0, 1080, 1000);
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], 0.001f);
        assertEquals(100f, values[Matrix.MTRANS_Y], 0.001f);

        // At 600 tall the scaled height of 800 overflows, so the top is pinned and the bottom
        // cropped, which gives a translation of 0.
        view.layout(0, 0, 1080, 600);
        view.getImageMatrix().getValues(values);
        assertEquals(0f, values[Matrix.MTRANS_Y], 0.001f);
    }

    /**
     * A plain ColorDrawable reports -1 as its intrinsic size, which leaves the view nothing to
     * scale by; this subclass fixes the size for the matrix arithmetic.
     */
    private static class SizedDrawable extends ColorDrawable {
        private final int width;
        private final int height;

        SizedDrawable(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }
    }
}
