/*
 * Drives SearchWordActivity's word search against a local MockWebServer. A search starts from the
 * keyboard's search action or the search button, and the reply decides between opening
 * WordContentActivity with the raw reply, a notice dialog for empty data, a not-found page, and an
 * error page with a retry. Each test starts its server itself, so one test can search before any
 * server exists. Clicks on the search button and the retry view are preceded by passClickGuard,
 * which waits out the fast-click guard.
 */
package com.jalririo.yingyudiandu.wordsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.TestServer;
import com.jalririo.yingyudiandu.utils.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SearchWordActivityTest {
    private SearchWordActivity activity;
    private MockWebServer server;

    @Before
    public void setUp() {
        // Built before the user id and key are stored; the tests rely on them being read when a
        // search runs rather than at setup.
        activity = Robolectric.buildActivity(SearchWordActivity.class).setup().get();
        SharepUtils.setString_info(activity, "7", "USER_ID");
        SharepUtils.setString_info(activity, "k7", "USER_KEY");
    }

    @After
    public void tearDown() throws Exception {
        // Guarded because a test may fail before it starts its server.
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void wordWithDataOpensWordPageWithTheRawReply() throws Exception {
        server = TestServer.start();
        String reply = "{\"code\":2000,\"data\":[{\"word\":\"apple\"}]}";
        // Queued first, so the search's request gets this reply.
        server.enqueue(TestServer.json(reply));

        searchByKey("apple");
        // Peeking leaves the intent in place for getNextStartedActivity below.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordContentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("0", intent.getStringExtra("from"));
        // The reply is handed over unparsed, exactly as the server sent it.
        assertEquals(reply, intent.getStringExtra("response"));
        // The timeout keeps a missing request from hanging the test.
        HttpUrl url = server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl();
        assertEquals("/api/word/search", url.encodedPath());
        assertEquals("7", url.queryParameter("uid"));
        assertEquals("k7", url.queryParameter("key"));
        assertEquals("apple", url.queryParameter("word"));
    }

    @Test
    public void emptyBoxAsksForTextAndEmptyDataShowsTheNotice() throws Exception {
        server = TestServer.start();
        passClickGuard();
        // An empty box gives a toast and sends nothing, as the zero request count shows.
        activity.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        server.enqueue(TestServer.json("{\"code\":2000,\"data\":[]}"));
        searchByKey("apple");
        // Matches the app's AlertDialog type, so a dialog of another class does not end the wait
        // early.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("内容正在制作中",
                ((TextView) notice.findViewById(R.id.buyactivity_sure_aler_tv1)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void otherCodeShowsNotFoundPageUntilTheBoxIsCleared() throws Exception {
        server = TestServer.start();
        // A code other than 2000, here 4004, leads to the not-found page instead of a dialog.
        server.enqueue(TestServer.json("{\"code\":4004,\"msg\":\"none\"}"));

        searchByKey("qwzx");
        // The empty-state view is added when the page appears, so the wait is on the view being
        // found at all.
        TestServer.waitFor(() -> activity.findViewById(R.id.tv_multi_state_empty) != null);

        TextView empty = activity.findViewById(R.id.tv_multi_state_empty);
        assertEquals("没有找到这个词", empty.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.iv_search_clear).performClick();
        // Clearing the box removes the not-found view and empties the text.
        assertNull(activity.findViewById(R.id.tv_multi_state_empty));
        assertEquals("", ((EditText) activity.findViewById(R.id.ed_seacheshengzi)).getText().toString());
    }

    @Test
    public void networkErrorShowsErrorPageWhoseRetrySearchesTheSameWordAgain() throws Exception {
        // No server yet: the connection is refused.
        searchByKey("apple");
        TestServer.waitFor(() -> activity.findViewById(R.id.tv_multi_state_retry) != null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        server = TestServer.start();
        server.enqueue(TestServer.json("{\"code\":2000,\"data\":[{\"word\":\"apple\"}]}"));
        ((EditText) activity.findViewById(R.id.ed_seacheshengzi)).setText("banana");
        passClickGuard();
        activity.findViewById(R.id.tv_multi_state_retry).performClick();
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals("apple", server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl().queryParameter("word"));
        // After a successful retry the error page's view is gone.
        assertNull(activity.findViewById(R.id.tv_multi_state_retry));
    }

    private void searchByKey(String word) {
        EditText editText = activity.findViewById(R.id.ed_seacheshengzi);
        editText.setText(word);
        // Simulates the keyboard's search key, the path that runs without tapping the search
        // button.
        editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * isFastClick reads the real clock (app classes are not instrumented) and keeps its last time
     * across tests: wait out its 500 ms gap.
     */
    private static void passClickGuard() throws InterruptedException {
        Thread.sleep(600);
    }
}
