/*
 * Lists the available voices as text chips. The chip whose id equals the selected voiceId is drawn
 * in the main color, and the others in grey.
 */
package com.jalririo.yingyudiandu.englishreading.adapter;

import android.content.Context;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.englishreading.bean.VoiceListBean;

/**
 * @obj: 配音adapter
 */
public class VoiceItemAdapter extends ListBaseAdapter<VoiceListBean.Data> {


    /**
     * Setting this through setVoiceId redraws the whole list with notifyDataSetChanged, so the
     * highlight moves at once.
     */
    private String voiceId = "";

    public VoiceItemAdapter(Context context) {
        super(context);
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.noimg_voice_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView textVoice = holder.getView(R.id.text_voice);
        // trim is called on the name directly, so a null name throws NullPointerException.
        textVoice.setText(mDataList.get(position).getName().trim());
        // equals is called on voiceId, so an item with a null id never matches and does not throw.
        if (voiceId.equals(mDataList.get(position).getId())) {
            textVoice.setBackgroundResource(R.drawable.background_bg_banyuan_22dp_maincolor);
            textVoice.setTextColor(mContext.getResources().getColor(R.color.maincolor_bg_white));
        } else {
            textVoice.setBackgroundResource(R.drawable.background_bg_banyuan_22dp_hui_f3f3f3);
            textVoice.setTextColor(mContext.getResources().getColor(R.color.text_333333));
        }
    }
}
