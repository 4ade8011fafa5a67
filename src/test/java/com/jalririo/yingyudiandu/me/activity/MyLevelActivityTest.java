/*
 * Drives MyLevelActivity against a local MockWebServer: each test queues a JSON reply, builds the
 * activity, whose setup sends the level request, and waits for the views to change. The user id,
 * key and login flag go into shared preferences first, and the request is checked to carry the id
 * and key as uid and key. The reply's code picks the path: 2000 fills the level, discount and
 * progress views, 1001 and 2099 raise the login dialog, and the result from the login screen
 * decides between a refetch and finishing.
 */
package com.jalririo.yingyudiandu.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.TestServer;
import com.jalririo.yingyudiandu.login.LoginActivityNew;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MyLevelActivityTest {
    /**
     * A new server for each test, shut down in tearDown so its queued replies do not reach the
     * next test.
     */
    private MockWebServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Written before any activity is built, so the request sent during setup already finds the
        // user id, key and login flag.
        SharepUtils.setString_info(context, "7", "USER_ID");
        SharepUtils.setString_info(context, "k7", "USER_KEY");
        SharepUtils.setString_info(context, "999", "IS_LOGIN");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds a success reply with the given level and discount. The other fields stay fixed:
     * current value 120.7 and next-level value 300 give the progress numbers checked below.
     */
    private static String level(int level, String discount) {
        return "{\"code\":2000,\"data\":{\"level\":" + level + ",\"discount\":\"" + discount
                + "\",\"level_max_discount\":\"0.7\",\"cur_value\":\"120.7\",\"level_next_value\":\"300\"}}";
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.buyactivity_sure_aler_tv1)).getText().toString();
    }

    /**
     * The reply is queued before the build because setup() sends the request; MockWebServer hands
     * out queued replies in order.
     */
    private MyLevelActivity start(String reply) {
        server.enqueue(TestServer.json(reply));
        return Robolectric.buildActivity(MyLevelActivity.class).setup().get();
    }

    @Test
    public void showsLevelDiscountProgressAndPointsStillNeeded() throws Exception {
        MyLevelActivity activity = start(level(3, "0.85"));
        // The reply is handled asynchronously, so the test polls until the level badge reads "L3"
        // before it checks the other views.
        TestServer.waitFor(() -> text(activity, R.id.tv_dengji_v).equals("L3"));

        RecordedRequest request = server.takeRequest();
        assertEquals("/api/user/my_level", request.getRequestUrl().encodedPath());
        assertEquals("7", request.getRequestUrl().queryParameter("uid"));
        assertEquals("k7", request.getRequestUrl().queryParameter("key"));
        assertEquals("您当前的等级：3级", text(activity, R.id.tv_dengji));
        assertEquals("享8.5折优惠", text(activity, R.id.tv_youhui));
        // Worked numbers: 120.7 shows as 120, 300 - 120 = 180 points remain, and 120 of 300 is 40
        // percent of the bar; the discount 0.85 reads as 8.5.
        assertEquals("120/300", text(activity, R.id.tv_dengji_2));
        assertEquals("距下一等级还需要180经验值", text(activity, R.id.tv_tishi_1));
        assertTrue(text(activity, R.id.tv_tishi_2).contains("10级将享受7折优惠"));
        assertEquals(40, ((ProgressBar) activity.findViewById(R.id.seekbar_jindu)).getProgress());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_tishi_3).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_tishi_3).getVisibility());
    }

    @Test
    public void levelOneHidesTheDiscountAndAboveNineShowsTheTopLevelHint() throws Exception {
        // Level 1 with a discount of "1" is the low case: the discount text is hidden, while the
        // next-level hint row stays shown.
        MyLevelActivity activity = start(level(1, "1"));
        TestServer.waitFor(() -> text(activity, R.id.tv_dengji_v).equals("L1"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_youhui).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_tishi_3).getVisibility());

        // The second reply is queued before getUserLevel runs, so the new request is answered with
        // it.
        server.enqueue(TestServer.json(level(10, "0.7")));
        activity.getUserLevel();
        TestServer.waitFor(() -> text(activity, R.id.tv_dengji_v).equals("L10"));
        // Level 10 is above 9, so the top-level hint takes the place of the next-level row.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_tishi_3).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_tishi_3).getVisibility());
        assertEquals("享7折优惠", text(activity, R.id.tv_youhui));
    }

    @Test
    public void loginProblemsShowOneLoginDialogWhoseCancelFinishes() throws Exception {
        // Code 1001 brings up the login prompt dialog.
        MyLevelActivity activity = start("{\"code\":1001}");
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请先登录", text(dialog));

        // 2099 forgets the login, but the open dialog stays the only one.
        server.enqueue(TestServer.json("{\"code\":2099}"));
        activity.getUserLevel();
        // Waits on the stored login flag, which a 2099 reply clears; the dialog count below then
        // shows that no second dialog was stacked on the open one.
        TestServer.waitFor(() -> SharepUtils.isLogin2(context).isEmpty());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Cancel on the login dialog both dismisses it and finishes the activity, as the two
        // checks confirm.
        dialog.findViewById(R.id.buyactivity_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginResultFinishesOnCancelAndRefetchesOtherwise() throws Exception {
        // Code 2099 with no dialog open yet raises the dialog with the other-device wording.
        MyLevelActivity activity = start("{\"code\":2099}");
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("检测到账号在其他设备登录，请重新登录", text(dialog));

        dialog.findViewById(R.id.buyactivity_sure).performClick();
        assertFalse(dialog.isShowing());
        // receiveResult looks the request code up from this intent, so the results delivered below
        // arrive under code 2.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivityNew.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(2, login.requestCode);
        assertEquals("1", login.intent.getStringExtra("isfinish"));
        assertEquals("1", login.intent.getStringExtra("is_need_resfresh"));

        // Queued before the result is delivered, because RESULT_OK makes the activity fetch the
        // level again; the count of 2 is the first fetch plus this one.
        server.enqueue(TestServer.json(level(3, "0.85")));
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        TestServer.waitFor(() -> text(activity, R.id.tv_dengji_v).equals("L3"));
        assertEquals(2, server.getRequestCount());
        assertFalse(activity.isFinishing());

        // A canceled login result finishes the screen, even after the successful refetch above.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
