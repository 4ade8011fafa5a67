/*
 * Checks GuideHelper's tests for video, read-along and material boxes on the current page of a
 * RecyclerView, plus its decision whether to show a guide mask. page() builds a one-item list
 * whose item optionally holds an rl_util container with an mTextView box and a GifImageView, sized
 * from an int array and laid out at 1000x1000. The mask test passes five flags and a counting
 * callback, then marks the guide as read in NewbieGuide preferences.
 */
package com.jalririo.yingyudiandu.englishreading.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Density is 1 here, so the thresholds are 186, 240 and 188 px.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideHelperTest {
    /**
     * JUnit creates a new instance per test, so each test gets a new activity and fresh
     * preferences.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /** One page with one box: {type, l, w, owidth}, material url; a page without rl_util when box is null. */
    private RecyclerView page(int[] box, String ziliaoUrl) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new RecyclerView.Adapter<SuperViewHolder>() {
            @Override
            public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                Context context = parent.getContext();
                FrameLayout item = new FrameLayout(context);
                // With a null box, the item has no rl_util, which covers the missing-container
                // case.
                if (box != null) {
                    RelativeLayout rlUtil = new RelativeLayout(context);
                    rlUtil.setId(R.id.rl_util);
                    RelativeLayout boxView = new RelativeLayout(context);
                    mTextView text = new mTextView(context);
                    text.setId(R.id.mtv_kuang);
                    text.setType(box[0]);
                    text.setL(box[1]);
                    text.setW(box[2]);
                    text.setZiliao_url(ziliaoUrl);
                    GifImageView gif = new GifImageView(context);
                    gif.setId(R.id.jiangjie_img);
                    gif.setOwidth(box[3]);
                    boxView.addView(text);
                    boxView.addView(gif);
                    rlUtil.addView(boxView);
                    item.addView(rlUtil);
                }
                // A fixed 100x100 size lets the single item be laid out, so position 0 has a view
                // holder.
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new SuperViewHolder(item);
            }

            @Override
            public void onBindViewHolder(SuperViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // There is only one item, so any position other than 0 has no holder.
                return 1;
            }
        });
        activity.setContentView(recyclerView);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1000, 1000);
        return recyclerView;
    }

    @Test
    public void videoBoxCountsOnlyPastItsThresholdWithAKnownWidth() {
        // With l 100, an owidth of 87 counts and 86 does not. owidth 0 fails even at l 500, and
        // type 12 fails whatever its size.
        assertTrue(GuideHelper.hasVideoBoxOnCurrentPage(page(new int[]{10, 100, 0, 87}, null), 0));
        assertFalse(GuideHelper.hasVideoBoxOnCurrentPage(page(new int[]{10, 100, 0, 86}, null), 0));
        assertFalse(GuideHelper.hasVideoBoxOnCurrentPage(page(new int[]{10, 500, 0, 0}, null), 0));
        assertFalse(GuideHelper.hasVideoBoxOnCurrentPage(page(new int[]{12, 500, 0, 50}, null), 0));
    }

    @Test
    public void readAlongBoxCountsPastItsRightEdgeThresholdExceptSpecialTypes() {
        // 200 + 41 = 241 passes the 240 right-edge threshold, but 200 + 40 = 240 does not. Types
        // 4, 10, 11 and 12 never count, even at 500 and 500.
        assertTrue(GuideHelper.hasDianduBoxOnCurrentPage(page(new int[]{1, 200, 41, 0}, null), 0));
        assertFalse(GuideHelper.hasDianduBoxOnCurrentPage(page(new int[]{1, 200, 40, 0}, null), 0));
        for (int type : new int[]{4, 10, 11, 12}) {
            assertFalse(GuideHelper.hasDianduBoxOnCurrentPage(page(new int[]{type, 500, 500, 0}, null), 0));
        }
    }

    @Test
    public void materialBoxNeedsItsUrlAndThreshold() {
        // l 189 passes and 188 does not, matching the 188 threshold. An empty material URL fails
        // even at l 500.
        assertTrue(GuideHelper.hasZiliaoBoxOnCurrentPage(page(new int[]{12, 189, 0, 0}, "a.pdf"), 0));
        assertFalse(GuideHelper.hasZiliaoBoxOnCurrentPage(page(new int[]{12, 188, 0, 0}, "a.pdf"), 0));
        assertFalse(GuideHelper.hasZiliaoBoxOnCurrentPage(page(new int[]{12, 500, 0, 0}, ""), 0));
    }

    @Test
    public void missingListHolderOrBoxContainerFindsNothing() {
        // A null list, a position with no holder (5 in a one-item list) and a page without rl_util
        // all give false instead of throwing.
        assertFalse(GuideHelper.hasVideoBoxOnCurrentPage(null, 0));
        assertFalse(GuideHelper.hasDianduBoxOnCurrentPage(page(new int[]{1, 500, 500, 0}, null), 5));
        assertFalse(GuideHelper.hasZiliaoBoxOnCurrentPage(page(null, null), 0));
    }

    @Test
    public void maskIsShownOnlyForAnUnreadGuideAndOnlyWhenNothingElseShows() {
        AtomicInteger shown = new AtomicInteger();
        // All five flags false with the guide unread shows the mask and runs the callback once.
        // With the fourth flag true, the call still returns true but the count stays at 1. The
        // first or second flag true returns false.
        assertTrue(GuideHelper.ensureMaskBeforeShow(activity, "g", false, false, false, false, false, shown::incrementAndGet));
        assertEquals(1, shown.get());
        assertTrue(GuideHelper.ensureMaskBeforeShow(activity, "g", false, false, false, true, false, shown::incrementAndGet));
        assertFalse(GuideHelper.ensureMaskBeforeShow(activity, "g", true, false, false, false, false, shown::incrementAndGet));
        assertFalse(GuideHelper.ensureMaskBeforeShow(activity, "g", false, true, false, false, false, shown::incrementAndGet));
        // Storing 1 under the guide key marks it as read, after which the mask is refused and the
        // callback still ran only once.
        activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE).edit().putInt("g", 1).commit();
        assertFalse(GuideHelper.ensureMaskBeforeShow(activity, "g", false, false, false, false, false, shown::incrementAndGet));
        assertEquals(1, shown.get());
    }
}
