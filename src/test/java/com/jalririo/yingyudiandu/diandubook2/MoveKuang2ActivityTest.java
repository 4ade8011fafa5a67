/*
 * Drives MoveKuang2Activity under Robolectric against a MockWebServer that serves a generated PNG
 * for the page and the VOICES reply for every other path. Each test starts from the editor that
 * @Before opens, acts through dispatched touch events, clicks and dialog buttons, and checks the
 * outcome through save(), which presses save and reads the finishing result: code 1 with the
 * edited parts, code 2 without them. Expected pixels come from the decoded bitmap's size and the
 * xhdpi density.
 */
package com.jalririo.yingyudiandu.diandubook2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.TestServer;
import com.jalririo.yingyudiandu.englishreading.bean.NotePicContentBean;
import com.jalririo.yingyudiandu.me.activity.TaskActivity;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The box editor as a user meets it: a page image from the server, boxes over it, the panel's tabs.
 * At xhdpi 8dp is 16px.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class MoveKuang2ActivityTest {
    // Parts 11 and 13 get boxes; 12 (spoken_type 4) does not. Part 11 has no text and locks its voice.
    private static final String DATA = "{'pic_part':["
            + "{'id':11,'sort':1,'spoken_type':1,'left':0.1,'top':0.1,'width':0.3,'height':0.1,'role_voice':1,'share_id':'s1','cn_en_status':'1'},"
            + "{'id':12,'sort':2,'spoken_type':4,'left':0,'top':0,'width':1,'height':1,'english':'Page','role_voice':1,'share_id':'s2','cn_en_status':'0'},"
            + "{'id':13,'sort':3,'spoken_type':1,'left':0.5,'top':0.5,'width':0.25,'height':0.1,'english':'Bye','role_voice':1,'share_id':'s3','cn_en_status':'0'}]}";
    /**
     * Part 11's role_voice 1 is Amy; Tom's voice_id 2 is what a confirmed change saves, and Lily's
     * status "2" is the voice the last test expects to be refused.
     */
    private static final String VOICES = "{\"code\":2000,\"msg\":\"ok\",\"data\":["
            + "{\"voice_name\":\"Amy\",\"voice_id\":1,\"status\":\"1\"},"
            + "{\"voice_name\":\"Tom\",\"voice_id\":2,\"status\":\"1\"},"
            + "{\"voice_name\":\"Lily\",\"voice_id\":3,\"status\":\"2\"}]}";

    private MockWebServer server;
    private MoveKuang2Activity activity;
    private ViewGroup boxes;
    /**
     * Size of the bitmap as decoded into the ImageView; every expected pixel below is derived from
     * these rather than from the PNG's 300x400.
     */
    private int imageWidth;
    private int imageHeight;

    @Before
    public void startEditor() throws Exception {
        // A black 300x400 PNG made in memory gives the page real image bytes without any file.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "png", png);
        server = TestServer.start();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // startsWith also matches the image path with a query string appended.
                if (request.getPath().startsWith("/page.png")) {
                    return new MockResponse().setBody(new Buffer().write(png.toByteArray())).setHeader("Content-Type", "image/png");
                }
                // Any other request, whatever its path, gets the voice list.
                return TestServer.json(VOICES);
            }
        });
        // Gson reads DATA's single-quoted JSON because fromJson parses leniently.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoveKuang2Activity.class)
                .putExtra("ossurl", server.url("/page.png").toString())
                .putExtra("diandudata", new Gson().fromJson(DATA, NotePicContentBean.Data.class));
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the lookups below.
        activity = Robolectric.buildActivity(MoveKuang2Activity.class, intent).setup().get();
        boxes = activity.findViewById(R.id.rl_util_move);
        // Two children means both boxed parts are placed. waitFor gives up after about 4 seconds
        // (200 rounds of 20 ms) without failing, so a later assertion reports the problem.
        TestServer.waitFor(() -> boxes.getChildCount() == 2);
        BitmapDrawable page = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_zhaopian)).getDrawable();
        imageWidth = page.getBitmap().getWidth();
        imageHeight = page.getBitmap().getHeight();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
        Glide.tearDown();
    }

    @Test
    public void boxesSitAtTheirFractionsAndDragAndResizeAreSavedAsFractions() {
        assertEquals(2, boxes.getChildCount());
        ViewGroup.MarginLayoutParams first = (ViewGroup.MarginLayoutParams) boxes.getChildAt(0).getLayoutParams();
        // Each box extends 16px (8dp) beyond its part on every side: left = fraction × width − 16,
        // size = fraction × width + 32. At a width of 300, 0.1 gives left 14 and 0.3 gives width
        // 122.
        assertEquals((int) (0.1 * imageWidth) - 16, first.leftMargin);
        assertEquals((int) (0.1 * imageHeight) - 16, first.topMargin);
        assertEquals((int) (0.3 * imageWidth) + 32, first.width);
        assertEquals((int) (0.1 * imageHeight) + 32, first.height);
        assertEquals((int) (0.5 * imageWidth) - 16, ((ViewGroup.MarginLayoutParams) boxes.getChildAt(1).getLayoutParams()).leftMargin);

        // The second box is dragged 60, 40 by its centre. The first box is then tapped to open the
        // panel and resized by dragging a point 4px in from its lower-right corner.
        drag(boxes.getChildAt(1).findViewById(R.id.viewbg), 60, 40);
        View box = boxes.getChildAt(0);
        tap(box.findViewById(R.id.viewbg));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.popup_layout).getVisibility());
        drag(box, box.getWidth() - 4, box.getHeight() - 4, 40, 20);

        List<NotePicContentBean.Data.Pic_part> parts = save(1);
        // Parts are saved as the new pixel place over the image size: at a width of 300, (150 +
        // 60) / 300 = 0.7. Index 2 is part 13 and index 0 is part 11.
        assertEquals(((int) (0.5 * imageWidth) + 60) / (float) imageWidth, parts.get(2).getLeft(), 0.0001);
        assertEquals(((int) (0.5 * imageHeight) + 40) / (float) imageHeight, parts.get(2).getTop(), 0.0001);
        // The resize adds the drag distance to the part's size: at a width of 300, (90 + 40) / 300
        // ≈ 0.4333.
        assertEquals(((int) (0.3 * imageWidth) + 40) / (float) imageWidth, parts.get(0).getWidth(), 0.0001);
        assertEquals(((int) (0.1 * imageHeight) + 20) / (float) imageHeight, parts.get(0).getHeight(), 0.0001);
    }

    @Test
    public void deleteAsksThenRemovesThePartAndRenumbersSort() {
        View box = boxes.getChildAt(0);
        tap(box.findViewById(R.id.viewbg));
        // A tap 4px in from the selected box's top-right corner asks whether to delete it.
        tap(box, box.getWidth() - 4, 4);
        TextView question = ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure_aler_tv1);
        assertEquals("确定删除这个点读框吗？", question.getText().toString());
        // Cancel comes first, and the box count stays 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_cancel).performClick();
        assertEquals(2, boxes.getChildCount());

        tap(box, box.getWidth() - 4, 4);
        // The same box is tapped again; this time confirming removes it and hides the panel.
        ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure).performClick();
        assertEquals(1, boxes.getChildCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.popup_layout).getVisibility());

        List<NotePicContentBean.Data.Pic_part> parts = save(1);
        assertEquals(2, parts.size());
        // With part 11 gone, part 12 moves to index 0 with sort 1 and part 13 gets sort 2, while
        // its show_sort 3 equals its sort before the delete.
        assertEquals(12, parts.get(0).getId());
        assertEquals(1, parts.get(0).getSort());
        assertEquals(2, parts.get(1).getSort());
        assertEquals(3, parts.get(1).getShow_sort());
    }

    @Test
    public void zoomBarRunsFromOneToTwoTimesAndADragUnderZoomMovesByFingerOverScale() {
        SeekBar seekBar = activity.findViewById(R.id.seekbar_yusu);
        TextView label = activity.findViewById(R.id.beisu);
        assertEquals("1.0X", label.getText().toString());
        View zoom = activity.findViewById(R.id.zoomRelativeLayout);
        // Label 1.0X goes with progress 0, and minus does not go below it.
        activity.findViewById(R.id.jian).performClick();
        assertEquals(0, seekBar.getProgress());
        // Scale is 1 + progress / 100: progress 50 gives 1.5.
        seekBar.setProgress(50);
        assertEquals("1.5X", label.getText().toString());
        assertEquals(1.5f, zoom.getScaleX(), 0.0001);
        seekBar.setProgress(99);
        // From 99, two plus clicks stop at 100, giving 2.0.
        activity.findViewById(R.id.jia).performClick();
        activity.findViewById(R.id.jia).performClick();
        assertEquals(100, seekBar.getProgress());
        assertEquals("2.0X", label.getText().toString());
        assertEquals(2f, zoom.getScaleY(), 0.0001);

        View box = boxes.getChildAt(1);
        int left = ((ViewGroup.MarginLayoutParams) box.getLayoutParams()).leftMargin;
        // At 2x zoom a 100px finger move shifts the box's margin by 100 / 2 = 50.
        drag(box.findViewById(R.id.viewbg), 100, 0);
        assertEquals(left + 50, ((ViewGroup.MarginLayoutParams) box.getLayoutParams()).leftMargin);
    }

    @Test
    public void saveNeedsNetworkAndWithoutChangesSaveAndBackReturnTwo() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, save shows a toast and the activity stays open.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals("保存失败，请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Tapping both boxes without editing counts as no change: result 2 and the toast.
        tapBothBoxes();
        save(2);
        assertEquals("你没有修改点读内容", ShadowToast.getTextOfLatestToast());

        // A second editor built from the same intent shows that back, with nothing touched, also
        // finishes with code 2.
        MoveKuang2Activity again = Robolectric.buildActivity(MoveKuang2Activity.class, activity.getIntent()).setup().get();
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
        assertEquals(2, shadowOf(again).getResultCode());
    }

    @Test
    public void editingTheTextInTheFirstTabIsSavedToThatPartOnly() {
        tapBothBoxes();
        EditText editText = activity.findViewById(R.id.et_menu1_content);
        assertEquals("Bye", editText.getText().toString());
        // The edit reaches only part 13, the box tapped last; part 11 had no english and still has
        // none.
        editText.setText("Goodbye");

        List<NotePicContentBean.Data.Pic_part> parts = save(1);
        assertEquals("Goodbye", parts.get(2).getEnglish());
        assertNull(parts.get(0).getEnglish());
    }

    /**
     * The panel keeps its one pager from box to box, and when the keyboard has pushed the panel up
     * and goes again, the page goes back to the place of the box tapped last.
     */
    @Test
    public void afterTappingTwoBoxesTheClosingKeyboardReturnsToTheLastOne() {
        View second = boxes.getChildAt(1);
        tap(boxes.getChildAt(0).findViewById(R.id.viewbg));
        ViewPager2 pager = activity.findViewById(R.id.viewPager2);
        RecyclerView.Adapter<?> pages = pager.getAdapter();
        tap(second.findViewById(R.id.viewbg));
        // assertSame shows that tapping the second box reuses the pager's adapter instead of
        // replacing it.
        assertSame(pages, pager.getAdapter());

        NestedScrollView scroll = activity.findViewById(R.id.scrollview);
        // Scroll position after the second tap; the check at the end expects to come back to it.
        int place = scroll.getScrollY();
        View panel = activity.findViewById(R.id.popup_layout);
        // Raising the panel's bottom by 100 and firing a global layout stands for the keyboard
        // pushing it up.
        panel.setBottom(panel.getBottom() - 100);
        panel.getViewTreeObserver().dispatchOnGlobalLayout();
        // The next layout pass puts the panel back: the keyboard has gone.
        idle();
        assertEquals(place, scroll.getScrollY());
    }

    @Test
    public void draggingARowInTheSecondTabReordersAndRenumbersTheParts() {
        tap(boxes.getChildAt(0).findViewById(R.id.viewbg));
        selectTab(1);
        RecyclerView list = activity.findViewById(R.id.rv_menu2_parts);
        // The second tab lists all three parts, including part 12, which has no box.
        assertEquals(3, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        float x = row.itemView.getWidth() / 2f;
        float y = row.itemView.getHeight() / 2f;
        // The DOWN gives the helper a pointer to track before startDrag picks up the row at
        // position 0.
        list.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        ((ItemTouchHelper) list.getItemDecorationAt(0)).startDrag(row);
        // The first move makes the helper take the gesture; the second one moves the row.
        list.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x, y + row.itemView.getHeight()));
        // Going down 1.5 rows passes the middle of the next row, so parts 11 and 12 swap places.
        list.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x, y + row.itemView.getHeight() * 1.5f));
        list.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y + row.itemView.getHeight() * 1.5f));
        idle();

        List<NotePicContentBean.Data.Pic_part> parts = save(1);
        // After the swap, sort follows the new order 1, 2, 3.
        assertEquals(12, parts.get(0).getId());
        assertEquals(11, parts.get(1).getId());
        assertEquals(1, parts.get(0).getSort());
        assertEquals(2, parts.get(1).getSort());
        assertEquals(3, parts.get(2).getSort());
    }

    @Test
    public void confirmingAVoiceInTheThirdTabIsSaved() throws Exception {
        // Five points are enough to pay; the next test leaves the stored points at their default
        // "0".
        SharepUtils.setString_info(activity, "5", "INTERGRAL");
        tap(boxes.getChildAt(0).findViewById(R.id.viewbg));
        selectTab(2);
        // Tapping Tom opens a confirmation dialog; its sure button applies the change.
        voice("Tom").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure).performClick();

        // Part 11's role_voice becomes Tom's voice_id 2.
        assertEquals(2, save(1).get(0).getRole_voice());
    }

    @Test
    public void tooFewPointsOffersTasksAndALockedVoiceOnlyTellsSoAndNothingChanges() throws Exception {
        tap(boxes.getChildAt(0).findViewById(R.id.viewbg));
        selectTab(2);
        // With no points, confirming brings up the low-points prompt, whose sure button starts
        // TaskActivity.
        voice("Tom").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure).performClick();
        TextView prompt = ShadowDialog.getLatestDialog().findViewById(R.id.tv_ceping_prompt);
        assertEquals("积分不足，请先充值或做任务\n赚积分", prompt.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure).performClick();
        assertEquals(TaskActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Lily, with status "2", only gets a notice.
        voice("Lily").performClick();
        TextView notice = ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure_aler_tv1);
        assertEquals("暂不支持更换该发音人", notice.getText().toString());

        // Result 2 shows that neither attempt changed any part.
        save(2);
    }

    /**
     * A tapped box is raised to the front, so both are taken before the first tap.
     */
    private void tapBothBoxes() {
        View second = boxes.getChildAt(1);
        tap(boxes.getChildAt(0).findViewById(R.id.viewbg));
        tap(second.findViewById(R.id.viewbg));
    }

    /**
     * Waits until the voice list shows all three rows, then finds a row by its text; contentEquals
     * compares the String with the CharSequence from getText, and a missing name fails with that
     * name.
     */
    private TextView voice(String name) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.rv_menu3_voices);
        TestServer.waitFor(() -> list.getChildCount() == 3);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView item = list.getChildAt(i).findViewById(R.id.item_textview);
            if (name.contentEquals(item.getText())) {
                return item;
            }
        }
        throw new AssertionError(name);
    }

    private void selectTab(int position) {
        ((TabLayout) activity.findViewById(R.id.tabLayoutBook)).getTabAt(position).select();
        // Idling lets the pager switch to the tab's page before its views are looked up.
        idle();
    }

    /**
     * Presses save, requires the activity to finish with the given code and returns the parts sent
     * back; only code 1 carries them, so code 2 returns null.
     */
    private List<NotePicContentBean.Data.Pic_part> save(int resultCode) {
        activity.findViewById(R.id.tv_save).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(resultCode, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        return resultCode == 1 ? ((NotePicContentBean.Data) result.getSerializableExtra("diandudata")).getPic_part() : null;
    }

    private void tap(View view) {
        // Taps at the view's centre.
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /**
     * DOWN and UP at the same point with no move between them make a tap; idling then runs
     * whatever the tap posted.
     */
    private void tap(View view, float x, float y) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
        idle();
    }

    private void drag(View view, float dx, float dy) {
        drag(view, view.getWidth() / 2f, view.getHeight() / 2f, dx, dy);
    }

    /**
     * The layout pass between the move and the release lets the box take its new place first.
     */
    private void drag(View view, float x, float y, float dx, float dy) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        // A single MOVE covers the whole distance at once.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x + dx, y + dy));
        idle();
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x + dx, y + dy));
        idle();
    }

    /**
     * Down time and event time are equal and meta state is 0; each call obtains a new event.
     */
    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, such as posted clicks and layout
        // passes.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
