/*
 * Binds two list adapters into a real RecyclerView, forces a layout and reads the bound rows to
 * check label text, colours and tap behaviour. The page-list test fills the adapter from lenient
 * single-quoted JSON, marks one position as current, then taps two rows. A Handler on the main
 * looper collects every message those taps post, and the test reads the messages after the looper
 * is idled. The voice test changes the chosen id after the first layout and lays the list out
 * again before reading the rows.
 */
package com.jalririo.yingyudiandu.englishreading.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.englishreading.bean.NoImgAllPageDataBean;
import com.jalririo.yingyudiandu.englishreading.bean.VoiceListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageAndVoiceAdaptersTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets its own freshly
     * set-up activity.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * RecyclerView creates view holders only during layout, so the exact 1000x2000 measure and
     * layout here is what lets row() find a holder for each position.
     */
    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1000, 2000);
        return recyclerView;
    }

    private TextView row(RecyclerView recyclerView, int position, int id) {
        // Works only for positions already laid out; otherwise findViewHolderForAdapterPosition
        // returns null and this throws.
        return recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void tappingAPageSendsNineThenTwoWithThePageIdAndLoginFlag() {
        List<Message> messages = new ArrayList<>();
        // Each message is copied because the looper recycles the original after dispatch, which
        // would clear its what and arg fields before the asserts run.
        Handler handler = new Handler(Looper.getMainLooper(), message -> messages.add(Message.obtain(message)));
        NoImgDianduPageAdapter adapter = new NoImgDianduPageAdapter(activity, handler);
        // The first label is padded to check trimming, and the third page has no is_login so its
        // default can be observed.
        List<NoImgAllPageDataBean.DataBean> pages = new Gson().fromJson(
                "[{page:' 1 ',id:'11',is_login:'0'},{page:'2',id:'12',is_login:'1'},{page:'3',id:'13'}]",
                new TypeToken<List<NoImgAllPageDataBean.DataBean>>() {
                }.getType());
        adapter.setDataList(pages);
        adapter.setPos(1);
        RecyclerView recyclerView = show(adapter);

        assertEquals("1", row(recyclerView, 0, R.id.tv_mulu_adapter).getText().toString());
        int white = activity.getColor(R.color.maincolor_bg_white);
        int grey = activity.getColor(R.color.text_a8a8a8);
        assertEquals(grey, row(recyclerView, 0, R.id.tv_mulu_adapter).getCurrentTextColor());
        assertEquals(white, row(recyclerView, 1, R.id.tv_mulu_adapter).getCurrentTextColor());

        row(recyclerView, 0, R.id.tv_mulu_adapter).performClick();
        row(recyclerView, 2, R.id.tv_mulu_adapter).performClick();
        // The messages are only delivered once the paused main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // Two taps give four messages, a 9 followed by a 2 for each tap. The first tap's 2 carries
        // id 11 and arg2 0 from is_login '0'; the second carries id 13 and arg2 2 for the page
        // with no is_login.
        assertEquals(4, messages.size());
        assertEquals(9, messages.get(0).what);
        assertEquals(2, messages.get(1).what);
        assertEquals(11, messages.get(1).arg1);
        assertEquals(0, messages.get(1).arg2);
        assertEquals(13, messages.get(3).arg1);
        assertEquals(2, messages.get(3).arg2);
    }

    @Test
    public void onlyTheChosenVoiceIsHighlighted() {
        VoiceItemAdapter adapter = new VoiceItemAdapter(activity);
        List<VoiceListBean.Data> voices = new Gson().fromJson("[{name:' Amy ',id:'1'},{name:'Bob',id:'2'}]",
                new TypeToken<List<VoiceListBean.Data>>() {
                }.getType());
        adapter.setDataList(voices);
        RecyclerView recyclerView = show(adapter);
        adapter.setVoiceId("2");
        // The voice id is set after the first layout, so the list is measured and laid out again
        // before the rows are read with the new highlight.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1000, 2000);

        // The padded name ' Amy ' must come out trimmed.
        assertEquals("Amy", row(recyclerView, 0, R.id.text_voice).getText().toString());
        assertEquals(activity.getColor(R.color.text_333333), row(recyclerView, 0, R.id.text_voice).getCurrentTextColor());
        assertEquals(Color.WHITE, row(recyclerView, 1, R.id.text_voice).getCurrentTextColor());
    }
}
