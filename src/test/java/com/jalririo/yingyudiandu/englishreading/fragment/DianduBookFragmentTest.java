/*
 * Drives the book grid inside SelectBookActivity against a MockWebServer from TestServer, checking
 * requests, dialogs, toasts, started intents and values saved through SharepUtils. Each test
 * queues responses first, launches the screen with grade extras, and waits for the asynchronous
 * result before asserting. Responses must be queued in the same order the screen sends requests,
 * and request() consumes recorded requests in that order. Taps are spaced through a static
 * timestamp so the click-debounce check never drops one, even across tests.
 */
package com.jalririo.yingyudiandu.englishreading.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.TestServer;
import com.jalririo.yingyudiandu.englishreading.activity.ReadingSelectUnitActivity;
import com.jalririo.yingyudiandu.englishreading.activity.SelectBookActivity;
import com.jalririo.yingyudiandu.englishreadingaliyun.activity.ReadingALiYunContentActivity;
import com.jalririo.yingyudiandu.home.bean.HomeBaseBean;
import com.jalririo.yingyudiandu.login.LoginActivityNew;
import com.jalririo.yingyudiandu.module.x5webview.X5ALiActivity;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class DianduBookFragmentTest {
    // A free ALiYun book, a web book (owns_type 1) and a paid unit-select book; no covers.
    private static final String BOOKS = "{\"code\":2000,\"msg\":\"ok\",\"data\":["
            + "{\"id\":11,\"name\":\"Book A\",\"famous\":\"\",\"price\":\"0\",\"owns_type\":\"0\",\"fstatus\":\"1\"},"
            + "{\"id\":12,\"name\":\"Book B\",\"price\":\"5\",\"owns_type\":\"1\",\"owns_id\":\"7\","
            + "\"ali_book_url\":\"http://127.0.0.1/b12\",\"fstatus\":\"0\"},"
            + "{\"id\":13,\"name\":\"Book C\",\"price\":\"5\",\"owns_type\":\"0\",\"fstatus\":\"0\"}]}";

    /**
     * A fresh server is started in setUp and shut down in tearDown, so queued responses never
     * carry over between tests.
     */
    private MockWebServer server;
    private ActivityController<SelectBookActivity> controller;
    private SelectBookActivity activity;
    /**
     * Static, so the spacing between taps also holds across test instances.
     */
    private static long lastTap;
    /**
     * The home_book request captured by showBooks(), so that later request() calls read the
     * requests that follow it.
     */
    private RecordedRequest homeBook;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * The launcher screen with the grid of one grade, volume and subject.
     */
    private void host() {
        // The extras gid 3, cid 1 and subject 2 come back as the gid, ceci and subject query
        // values of home_book. Each call builds a new activity, which lets one test launch the
        // screen several times.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectBookActivity.class)
                .putExtra("grade", "三年级").putExtra("volume", "上册")
                .putExtra("gid", 3).putExtra("cid", 1).putExtra("subject", 2);
        controller = Robolectric.buildActivity(SelectBookActivity.class, intent).setup();
        activity = controller.get();
    }

    private RecyclerView showBooks() throws Exception {
        // The response must be queued before host(), because setup triggers the request.
        server.enqueue(TestServer.json(BOOKS));
        host();
        RecyclerView grid = activity.findViewById(R.id.lrv_ceci);
        // The load is asynchronous, so this blocks until all three books from BOOKS are shown.
        TestServer.waitFor(() -> grid.getChildCount() == 3);
        homeBook = server.takeRequest(5, TimeUnit.SECONDS);
        return grid;
    }

    private void tap(RecyclerView grid, int position) throws InterruptedException {
        // isFastClick reads the real clock here (advancing Robolectric's clock does not move it).
        Thread.sleep(Math.max(0, lastTap + 510 - System.currentTimeMillis()));
        lastTap = System.currentTimeMillis();
        grid.getChildAt(position).performClick();
        // Runs any work the click posted to the main looper, such as showing a dialog, before the
        // caller asserts.
        shadowOf(activity.getMainLooper()).idle();
    }

    /**
     * Always acts on the most recently shown dialog.
     */
    private static Dialog click(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        return dialog;
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure_aler_tv1))
                .getText().toString();
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so each intent is seen once, and
        // null means nothing new was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private static String request(MockWebServer server, String path, String name) throws Exception {
        // Returns null if no request arrives within 5 s, and the next line then throws. A wrong
        // path fails the assert before the parameter is read.
        RecordedRequest recorded = server.takeRequest(5, TimeUnit.SECONDS);
        HttpUrl url = recorded.getRequestUrl();
        assertEquals(path, url.encodedPath());
        return url.queryParameter(name);
    }

    @Test
    public void resumedFragmentRequestsTheGradesBooksAndShowsThem() throws Exception {
        // User id and key are saved before launch so they appear as the uid and key query values.
        SharepUtils.setString_info(RuntimeEnvironment.getApplication(), "u1", "USER_ID");
        SharepUtils.setString_info(RuntimeEnvironment.getApplication(), "k1", "USER_KEY");
        RecyclerView grid = showBooks();

        HttpUrl url = homeBook.getRequestUrl();
        assertEquals("/api/book/home_book", url.encodedPath());
        assertEquals("3", url.queryParameter("gid"));
        assertEquals("1", url.queryParameter("ceci"));
        assertEquals("2", url.queryParameter("subject"));
        assertEquals("u1", url.queryParameter("uid"));
        assertEquals("k1", url.queryParameter("key"));
        View free = grid.getChildAt(0);
        View paid = grid.getChildAt(1);
        // Book A has price "0" and shows the free tag. With no cover, the name block is shown and
        // the image is hidden.
        assertEquals(View.VISIBLE, free.findViewById(R.id.tv_free).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.tv_free).getVisibility());
        assertEquals(View.VISIBLE, free.findViewById(R.id.li_book_name).getVisibility());
        assertEquals(View.GONE, free.findViewById(R.id.iv_pic).getVisibility());
        assertEquals("Book A", text(free, R.id.tv_book_name));
        assertEquals("Book B", text(paid, R.id.ceci_name));
    }

    @Test
    public void emptyGradeOtherCodesAndNetworkErrors() throws Exception {
        // Code 2001 shows the empty view and no toast. That is why, after the 2005 toast, the 500
        // case is detected by the toast count reaching 2.
        server.enqueue(TestServer.json("{\"code\":2001,\"msg\":\"none\"}"));
        host();
        View empty = activity.findViewById(R.id.empty_content);
        TestServer.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("内容正在制作中~", text(empty, R.id.tv_empty_content));

        server.enqueue(TestServer.json("{\"code\":2005,\"msg\":\"grade closed\"}"));
        host();
        TestServer.waitFor(() -> "grade closed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("grade closed", ShadowToast.getTextOfLatestToast());

        server.enqueue(new MockResponse().setResponseCode(500));
        host();
        TestServer.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("网络连接失败，请稍后再试~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recreatedScreenShowsOneGridOfTheSameGrade() throws Exception {
        showBooks();
        server.enqueue(TestServer.json(BOOKS));
        // After recreation, the grid reloads the same grade with a single fragment, so a second
        // response must be queued first.
        activity = controller.recreate().get();
        RecyclerView grid = activity.findViewById(R.id.lrv_ceci);
        TestServer.waitFor(() -> grid.getChildCount() == 3);
        assertEquals(3, grid.getChildCount());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertEquals("3", request(server, "/api/book/home_book", "gid"));
    }

    @Test
    public void aFailureAfterTheUserLeftIsStillTold() throws Exception {
        // The 300 ms header delay makes the failure arrive after the activity is destroyed.
        server.enqueue(new MockResponse().setResponseCode(500).setHeadersDelay(300, TimeUnit.MILLISECONDS));
        host();
        controller.pause().stop().destroy();
        TestServer.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("网络连接失败，请稍后再试~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unlistedBookIsAddedToTheHomeListThenOpened() throws Exception {
        RecyclerView grid = showBooks();
        // Position 2 is Book C, which is not on the home list yet, so a prompt appears and nothing
        // starts until it is confirmed.
        tap(grid, 2);
        assertEquals("需要把这本书加到首页吗？", dialogText());
        assertNull(started());

        click(R.id.buyactivity_sure);
        List<HomeBaseBean.DataBean> home = SharepUtils.getHomeTypeList(activity);
        assertEquals(1, home.size());
        assertEquals("13", home.get(0).getId());
        assertEquals("课本已加到首页", ShadowToast.getTextOfLatestToast());
        Intent intent = started();
        assertEquals(ReadingSelectUnitActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("13", intent.getStringExtra("bid"));
        // grade_name joins the grade and volume extras, for example 三年级 + 上册.
        assertEquals("三年级上册", intent.getStringExtra("grade_name"));
        assertEquals("Book C", intent.getStringExtra("book_name"));
        assertEquals("13", activity.getSharedPreferences("english_dian", 0).getString("id_keben", ""));
    }

    @Test
    public void loggedOutBranches() throws Exception {
        RecyclerView grid = showBooks();
        // A web book needs login: the prompt opens login and sets the collect check.
        tap(grid, 1);
        assertEquals("请登录后使用", dialogText());
        click(R.id.buyactivity_sure);
        Intent login = started();
        assertEquals(LoginActivityNew.class.getName(), login.getComponent().getClassName());
        assertEquals("1", login.getStringExtra("isfinish"));
        assertEquals("1", SharepUtils.getString_info(activity, "book_hascollect"));

        // Binding wanted: a free book only gets the bind dialog.
        SharepUtils.setString_info(activity, "2", "dest_app_show");
        tap(grid, 0);
        assertEquals("请先绑定账号后再阅读课本", dialogText());
        assertNull(started());
        SharepUtils.setString_info(activity, "", "dest_app_show");

        // 20 books saved: confirming shows the limit dialog and adds nothing.
        List<HomeBaseBean.DataBean> full = new ArrayList<>();
        // Twenty entries with distinct ids 100 to 119 fill the home list to its limit, so
        // confirming Book C adds nothing.
        for (int i = 0; i < 20; i++) {
            HomeBaseBean.DataBean bean = new HomeBaseBean.DataBean();
            bean.setId("" + (100 + i));
            bean.setLasttime(i);
            full.add(bean);
        }
        SharepUtils.saveHomeTypeList(activity, full);
        tap(grid, 2);
        click(R.id.buyactivity_sure);
        assertEquals("课本数量已达上限\n可以去首页删除不需要的课本", dialogText());
        assertEquals(20, SharepUtils.getHomeTypeList(activity).size());
        // "去首页" closes the screens opened since, and the first one stays.
        ReadingSelectUnitActivity unit = Robolectric.buildActivity(ReadingSelectUnitActivity.class).setup().get();
        click(R.id.buyactivity_sure);
        assertTrue(unit.isFinishing());
        assertFalse(activity.isFinishing());
        assertNull(started());
    }

    @Test
    public void loggedInCollectCheckAndListedBooks() throws Exception {
        // A stored IS_LOGIN plus book_hascollect "1" makes taps ask has_collect before opening a
        // book.
        SharepUtils.setString_info(RuntimeEnvironment.getApplication(), "999", "IS_LOGIN");
        SharepUtils.setString_info(RuntimeEnvironment.getApplication(), "u1", "USER_ID");
        SharepUtils.setString_info(RuntimeEnvironment.getApplication(), "k1", "USER_KEY");
        SharepUtils.setString_info(RuntimeEnvironment.getApplication(), "1", "book_hascollect");
        RecyclerView grid = showBooks();

        // HAS_COLLECT decides: an error only toasts, data 1 opens the web book at once.
        server.enqueue(new MockResponse().setResponseCode(500));
        tap(grid, 1);
        assertEquals("12", request(server, "/api/book/has_collect", "bookid"));
        TestServer.waitFor(() -> "请稍后再试".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        server.enqueue(TestServer.json("{\"code\":2000,\"data\":1}"));
        tap(grid, 1);
        request(server, "/api/book/has_collect", "bookid");
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent web = started();
        assertEquals(X5ALiActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/b12", web.getStringExtra("URL"));
        assertEquals("7", web.getStringExtra("owns_id"));
        // Opening the web book saves nothing to the home list, which stays null.
        assertNull(SharepUtils.getHomeTypeList(activity));

        // Data 0: the add prompt; confirming also adds the book on the server.
        server.enqueue(TestServer.json("{\"code\":2000,\"data\":0}"));
        server.enqueue(TestServer.json("{\"code\":2000}"));
        tap(grid, 0);
        request(server, "/api/book/has_collect", "bookid");
        // The dialog appears only after the asynchronous has_collect reply.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        click(R.id.buyactivity_sure);
        assertEquals("11", request(server, "/api/book/add_book", "book_id"));
        assertEquals(ReadingALiYunContentActivity.class.getName(), started().getComponent().getClassName());

        // Now listed: it opens at once, with no prompt, and is sent to the server again.
        Dialog prompt = ShadowDialog.getLatestDialog();
        server.enqueue(TestServer.json("{\"code\":2000}"));
        tap(grid, 0);
        assertSame(prompt, ShadowDialog.getLatestDialog());
        assertEquals("11", started().getStringExtra("bid"));
        assertEquals("11", request(server, "/api/book/add_book", "book_id"));
    }
}
