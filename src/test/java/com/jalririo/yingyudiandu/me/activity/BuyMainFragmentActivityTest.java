/*
 * Checks which tab BuyMainFragmentActivity shows from its launch extras: the integer "index" picks
 * the fragment placed in id_content, and the string "title" fills the title bar, with defaults
 * when both are missing. A recreate case checks that restoring the screen does not stack a second
 * fragment on the restored one. Fragments are read through the platform getFragmentManager, so
 * these checks cover that manager.
 */
package com.jalririo.yingyudiandu.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.me.fragment.CourseFragmengt;
import com.jalririo.yingyudiandu.me.fragment.DianduBookFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BuyMainFragmentActivityTest {

    /**
     * setup() runs create, start and resume; idling the main looper afterwards runs anything those
     * callbacks posted, so the assertions see the settled screen.
     */
    private static BuyMainFragmentActivity start(Intent intent) {
        BuyMainFragmentActivity activity = Robolectric.buildActivity(BuyMainFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String title(BuyMainFragmentActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_home_title)).getText().toString();
    }

    @Test
    public void indexExtraShowsItsTabWithItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyMainFragmentActivity.class)
                .putExtra("index", 2).putExtra("title", "视频课程");
        BuyMainFragmentActivity activity = start(intent);

        assertEquals("视频课程", title(activity));
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.id_content) instanceof CourseFragmengt);
        assertNotNull(activity.getSupportActionBar());
    }

    @Test
    public void aRecreatedScreenKeepsOneCopyOfItsTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyMainFragmentActivity.class)
                .putExtra("index", 2).putExtra("title", "视频课程");
        // recreate() tears the activity down with its saved state and builds a fresh instance; the
        // looper is idled by hand after it, because start() is not used here.
        ActivityController<BuyMainFragmentActivity> controller = Robolectric.buildActivity(BuyMainFragmentActivity.class, intent).setup();
        BuyMainFragmentActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("视频课程", title(activity));
        // Counting every fragment with the container's id catches duplicates: a fragment restored
        // from saved state plus a newly added one would give 2, while findFragmentById alone would
        // still pass.
        assertEquals(1, activity.getFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.id_content).count());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.id_content) instanceof CourseFragmengt);
    }

    @Test
    public void withoutExtrasShowsTheFirstTab() {
        // With neither extra the test expects the defaults: the title "我的已购" and the first tab,
        // DianduBookFragment.
        BuyMainFragmentActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), BuyMainFragmentActivity.class));

        assertEquals("我的已购", title(activity));
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.id_content) instanceof DianduBookFragment);
    }
}
