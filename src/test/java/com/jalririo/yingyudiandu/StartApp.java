package com.jalririo.yingyudiandu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalririo.yingyudiandu.englishreading.activity.SelectBookActivity;
import com.jalririo.yingyudiandu.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The start, not a test (`mvn -B test -Dtest=StartApp`): the stand-in server at the NetConfig
 * address, then the launcher screen as Android starts it, then what its book grid shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        MockWebServer server = TestServer.start();
        server.setDispatcher(new StandInServer());
        try {
            SelectBookActivity activity = Robolectric.buildActivity(SelectBookActivity.class).setup().get();
            ViewGroup grid = activity.findViewById(R.id.lrv_ceci);
            TestServer.waitFor(() -> grid.getChildCount() > 0);
            for (int i = 0; i < grid.getChildCount(); i++) {
                View book = grid.getChildAt(i);
                boolean free = book.findViewById(R.id.tv_free).getVisibility() == View.VISIBLE;
                System.out.println(((TextView) book.findViewById(R.id.ceci_name)).getText() + (free ? "  免费" : ""));
            }
        } finally {
            server.shutdown();
        }
    }
}
