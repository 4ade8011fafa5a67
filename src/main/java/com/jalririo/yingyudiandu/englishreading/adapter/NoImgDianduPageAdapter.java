/*
 * Binds page-number buttons, highlights the item at the selected index, and turns taps into
 * messages for an activity Handler. A tap first sends empty message 9, then message 2 carrying the
 * page id in arg1 and either 0 or 2 in arg2, based on the item's login flag.
 */
package com.jalririo.yingyudiandu.englishreading.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.englishreading.bean.NoImgAllPageDataBean;

/**
 * @obj: 无配图点读——页码adapter
 */
public class NoImgDianduPageAdapter extends ListBaseAdapter<NoImgAllPageDataBean.DataBean> {


    /**
     * Index of the highlighted item. setPos does not redraw, so the caller must notify the adapter
     * after calling it.
     */
    private int pos = 0;

    public NoImgDianduPageAdapter(Context context, Handler activityHandler) {
        super(context);
        this.activityHandler = activityHandler;

    }

    private Handler activityHandler;


    @Override
    public int getLayoutId() {
        return R.layout.studytool_menu_adapter;
    }


    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView page = holder.getView(R.id.tv_mulu_adapter);
        // Concatenating with an empty string turns the value into text whatever type getPage
        // returns.
        page.setText((mDataList.get(position).getPage() + "").trim());
        if (position == pos) {
            page.setBackgroundResource(R.drawable.background_bg_yuan_maincolor);
            page.setTextColor(mContext.getResources().getColor(R.color.maincolor_bg_white));
        } else {
            page.setBackgroundResource(R.drawable.background_bg_yuan_hui_c6c6c6_1);
            page.setTextColor(mContext.getResources().getColor(R.color.text_a8a8a8));
        }

        page.setOnClickListener(v -> {
            activityHandler.sendEmptyMessage(9);
            Message message = new Message();
            message.what = 2;
            // parseInt throws NumberFormatException when the id is not integer text.
            message.arg1 = Integer.parseInt(mDataList.get(position).getId());
            // arg2 is 0 only when the flag equals "0"; any other value, including null, gives 2.
            if ("0".equals(mDataList.get(position).getIs_login())) {
                message.arg2 = 0;
            } else {
                message.arg2 = 2;
            }

            activityHandler.sendMessage(message);

        });

    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
