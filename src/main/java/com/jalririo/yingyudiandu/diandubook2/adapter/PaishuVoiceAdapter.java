/*
 * Binds a list of voice options to pill-shaped text items and highlights the item whose id matches
 * voiceId. A tap on a different voice opens a confirm dialog saying the switch costs 1 point. On
 * confirm, the stored points are read through SharepUtils. Too few points open a dialog leading to
 * TaskActivity; otherwise the new id is stored with setVoiceId and reported through the
 * ChangeVoice callback. The host also calls setVoiceId to set the starting selection and mode, and
 * each call redraws the whole list.
 */
package com.jalririo.yingyudiandu.diandubook2.adapter;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.diandubook2.bean.PaishuVoideBean;
import com.jalririo.yingyudiandu.me.activity.TaskActivity;
import com.jalririo.yingyudiandu.utils.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

public class PaishuVoiceAdapter extends ListBaseAdapter<PaishuVoideBean.Data> {
    /**
     * Id of the highlighted voice; it stays 0 until setVoiceId is called, so before that no item
     * is highlighted unless a voice has id 0.
     */
    private int voiceId = 0;
    private String share_id = "";
    private String text = "";
    /**
     * With "1", items whose own status is "2" are greyed out and refuse selection; any other value
     * treats every item alike and only marks the selected one.
     */
    private String status = "1";

    public PaishuVoiceAdapter(Context context, ChangeVoice changeVoice) {
        super(context);
        this.changeVoice = changeVoice;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dianduvoice;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int i) {
        TextView itemTextview = holder.getView(R.id.item_textview);

        itemTextview.setText(mDataList.get(i).getVoice_name());
        // The greyed style for a locked item takes precedence over the selected style, so a locked
        // item is never shown as selected in this mode.
        if ("1".equals(status)) {
            if ("2".equals(mDataList.get(i).getStatus())) {
                itemTextview.setTextColor(ContextCompat.getColor(mContext, R.color.text_a8a8a8));
                itemTextview.setBackgroundResource(R.drawable.background_bg_banyuan_22dp_hui_f3f3f3);
            } else {
                if (voiceId == mDataList.get(i).getVoice_id()) {
                    itemTextview.setTextColor(ContextCompat.getColor(mContext, R.color.text_c1_282828));
                    itemTextview.setBackgroundResource(R.drawable.background_bg_banyuan_22dp_maincolor);
                } else {
                    itemTextview.setTextColor(ContextCompat.getColor(mContext, R.color.text_333333));
                    itemTextview.setBackgroundResource(R.drawable.background_bg_banyuan_22dp_hui_f3f3f3);
                }
            }
        } else {
            if (voiceId == mDataList.get(i).getVoice_id()) {
                itemTextview.setTextColor(ContextCompat.getColor(mContext, R.color.text_c1_282828));
                itemTextview.setBackgroundResource(R.drawable.background_bg_banyuan_22dp_maincolor);
            } else {
                itemTextview.setTextColor(ContextCompat.getColor(mContext, R.color.text_333333));
                itemTextview.setBackgroundResource(R.drawable.background_bg_banyuan_22dp_hui_f3f3f3);
            }
        }
        // The listener reads status and voiceId when the tap happens, not when the item was bound,
        // so a setVoiceId call in between changes the outcome.
        itemTextview.setOnClickListener(v -> {
            if ("1".equals(status)) {
                if ("2".equals(mDataList.get(i).getStatus())) {
                    AlertDialog dialog = new AlertDialog.Builder(mContext)
                            .setContentView(R.layout.dialog_ai_diandu_single)
                            .setText(R.id.buyactivity_sure, "知道了")
                            .setText(R.id.buyactivity_sure_aler_tv1, "暂不支持更换该发音人")
                            .show();
                    dialog.setOnClickListener(R.id.buyactivity_sure, v1 -> {
                        dialog.dismiss();
                    });
                    // Returning here skips the point-charging dialog entirely for locked items.
                    return;
                }
            }
            // Tapping the voice that is already selected does nothing, so no point is charged.
            if (voiceId != mDataList.get(i).getVoice_id()) {
                AlertDialog dialog = new AlertDialog.Builder(mContext)
                        .setContentView(R.layout.dialog_ai_diandu)
                        .setText(R.id.buyactivity_sure, "同意扣积分")
                        .setText(R.id.buyactivity_cancel, "取消")
                        .setText(R.id.buyactivity_sure_aler_tv1, "更换配音需要扣除1积分")
                        .show();
                dialog.setOnClickListener(R.id.buyactivity_sure, v1 -> {
                    // The stored points string must parse as an int: "0" opens the task dialog,
                    // while "1" or more goes on to the switch.
                    if (1 > Integer.parseInt(SharepUtils.getINTERGRAL(mContext))) {
                        dialog.dismiss();
                        AlertDialog dialog2 = new AlertDialog.Builder(mContext)
                                .setContentView(R.layout.common_task_alert)
                                .setText(R.id.buyactivity_sure, "做任务赚积分")
                                .setText(R.id.tv_ceping_prompt, "积分不足，请先充值或做任务\n赚积分")
                                .show();
                        dialog2.setCancelable(false);
                        dialog2.setOnClickListener(R.id.buyactivity_sure, v2 -> {
                            Intent intent = new Intent(mContext, TaskActivity.class);
                            mContext.startActivity(intent);
                            dialog2.dismiss();
                        });
                        dialog2.setOnClickListener(R.id.buyactivity_cancel, v3 -> {
                            dialog2.dismiss();

                        });
                    } else {
                        // Passes back the current share_id, text and status so only the voice
                        // changes, and redraws the list before the host is told of the new id.
                        setVoiceId(mDataList.get(i).getVoice_id(), share_id, text, status);
                        changeVoice.setVoice(mDataList.get(i).getVoice_id());
                        dialog.dismiss();
                    }
                });
                dialog.setOnClickListener(R.id.buyactivity_cancel, v5 -> {
                    dialog.dismiss();
                });
            }


        });
    }

    /**
     * Replaces all four values at once and redraws every item, so callers must pass the current
     * share_id, text and status to keep them.
     */
    public void setVoiceId(int id, String share_id, String text, String status) {
        voiceId = id;
        this.share_id = share_id;
        this.text = text;
        this.status = status;
        this.notifyDataSetChanged();
    }

    /**
     * Receives the new voice id only after the points check passes; it is never called for a
     * locked item or for the current voice.
     */
    private final ChangeVoice changeVoice;

    public interface ChangeVoice {
        void setVoice(int voice_id);
    }


}
