/*
 * Binds six purchase records through BuyHistoryAdapter in a RecyclerView and checks each row's
 * payment text, status text and title colour, plus the plain fields of the first row. The records
 * are parsed with Gson from a compact JSON string, the list is measured and laid out by hand, and
 * the rows are then read from their view holders.
 */
package com.jalririo.yingyudiandu.me.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.me.bean.BuyHistoryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BuyHistoryAdapterTest {
    /**
     * Gson's default lenient parsing accepts the single quotes and unquoted names. pay_type 1 and
     * 2 name a method, worded as a payment for order_type 1 and as a refund for order_type 2,
     * while pay_type 3 and 4 give fixed texts; status 0, 1 and 2 give "使用中", "已过期" and "已退款".
     */
    private static final String RECORDS = "["
            + "{goods_name:'点读书',price:'30',title:'三年级上册',create_time:'2024-01-02',pay_type:1,order_type:1,status:0},"
            + "{goods_name:'VIP会员',pay_type:1,order_type:2,status:2},"
            + "{goods_name:'评测包',pay_type:2,order_type:1,status:1},"
            + "{goods_name:'去广告',pay_type:2,order_type:2,status:0},"
            + "{goods_name:'听说机考',pay_type:3,order_type:2,status:0},"
            + "{goods_name:'视频课程',pay_type:4,order_type:1,status:1}]";

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTheirRecordPaymentAndStatus() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        BuyHistoryAdapter adapter = new BuyHistoryAdapter(activity);
        list.setAdapter(adapter);
        adapter.setDataList(Arrays.asList(new Gson().fromJson(RECORDS, BuyHistoryBean.Data[].class)));
        // An exact height of 20000 leaves room for all six rows, so each position has a bound view
        // holder and findViewHolderForAdapterPosition does not return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);

        String[][] expected = {
                {"支付方式：微信支付", "使用中"},
                {"退款方式：微信", "已退款"},
                {"支付方式：积分支付", "已过期"},
                {"退款方式：积分", "使用中"},
                {"家长支付", "使用中"},
                {"电脑端支付", "已过期"},
        };
        int grey = ContextCompat.getColor(activity, R.color.text_a8a8a8);
        int title = ContextCompat.getColor(activity, R.color.text_title);
        for (int i = 0; i < expected.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(expected[i][0], text(row, R.id.tv_approach));
            assertEquals(expected[i][1], text(row, R.id.tv_buy_status));
            int typeColor = ((TextView) row.findViewById(R.id.tv_type)).getCurrentTextColor();
            // Rows in use take the title colour and every other row here is grey.
            assertEquals(expected[i][1].equals("使用中") ? title : grey, typeColor);
        }
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("点读书", text(first, R.id.tv_type));
        // The price gets a ￥ prefix and the product and time get label prefixes, so the raw values
        // appear after them.
        assertEquals("￥30", text(first, R.id.tv_price));
        assertEquals("产品：三年级上册", text(first, R.id.tv_product));
        assertEquals("时间：2024-01-02", text(first, R.id.tv_time));
    }
}
