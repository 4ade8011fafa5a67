/*
 * Voice picker for one part. setVoiceId stores the part's index and voice fields, onViewCreated
 * builds a three-column PaishuVoiceAdapter, and loadVoices fetches the voice list from
 * NetConfig.PAISHU_VOICE_LIST with the stored user id and key. When the adapter reports a voice,
 * the fragment passes the stored index and that voice id to onFragment3Changed on the hosting
 * activity, which must implement OnFragmentVoiceChangeListener. Values set before the view exists
 * wait in fields and reach the adapter once it is built.
 */
package com.jalririo.yingyudiandu.diandubook2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.diandubook2.adapter.PaishuVoiceAdapter;
import com.jalririo.yingyudiandu.diandubook2.bean.PaishuVoideBean;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Panel tab "更换配音": the voices from the server, the selected part's voice highlighted. A
 * confirmed change goes to the hosting activity with the part's index.
 */
public class Menu3Fragment extends Fragment {
    private PaishuVoiceAdapter voiceAdapter;
    /**
     * -1 means no part chosen yet; onViewCreated forwards the voice fields only when index is 0 or
     * more.
     */
    private int index = -1;
    private int roleVoice;
    private String shareId;
    private String english;
    private String cnEnStatus;
    private OnFragmentVoiceChangeListener listener;

    public Menu3Fragment() {
        super(R.layout.fragment_menu3);
    }

    public static Menu3Fragment newInstance() {
        return new Menu3Fragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listener = (OnFragmentVoiceChangeListener) context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.rv_menu3_voices);
        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
        // The lambda reads index when the adapter calls it, so a later setVoiceId changes the part
        // a choice is reported for; index goes first and the voice id second, whatever the
        // interface's parameter names say.
        voiceAdapter = new PaishuVoiceAdapter(view.getContext(), voice_id -> listener.onFragment3Changed(index, voice_id));
        recyclerView.setAdapter(voiceAdapter);
        if (index >= 0) {
            voiceAdapter.setVoiceId(roleVoice, shareId, english, cnEnStatus);
        }
        // Runs on every view creation, so a rebuilt view fetches the list again.
        loadVoices(view.getContext().getApplicationContext());
    }

    private void loadVoices(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(context));
        params.put("key", SharepUtils.getUserUSER_KEY(context));
        // Captured in a local so the reply fills the adapter that existed when the request
        // started, even if the view is rebuilt and voiceAdapter replaced meanwhile.
        PaishuVoiceAdapter adapter = voiceAdapter;
        OkHttpUtils.get().url(NetConfig.PAISHU_VOICE_LIST).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(context, "网络连接失败，请稍后再试~");
            }

            @Override
            public void onResponse(String response, int id) {
                PaishuVoideBean voideBean = new Gson().fromJson(response, PaishuVoideBean.class);
                // Only code 2000 fills the list; any other code shows the server's msg as a toast
                // and leaves the adapter as it was.
                if (voideBean.getCode() == 2000) {
                    adapter.setDataList(voideBean.getData());
                } else {
                    ToastUtil.showShort(context, voideBean.getMsg());
                }
            }
        });
    }

    /**
     * index is the part's position in the page's parts; the other values are the part's own. May
     * come before the view exists.
     */
    public void setVoiceId(int index, int role_voice, String share_id, String english, String cn_en_status) {
        this.index = index;
        this.roleVoice = role_voice;
        this.shareId = share_id;
        this.english = english;
        this.cnEnStatus = cn_en_status;
        if (voiceAdapter != null) {
            voiceAdapter.setVoiceId(role_voice, share_id, english, cn_en_status);
        }
    }

    public interface OnFragmentVoiceChangeListener {
        void onFragment3Changed(int id, int selectIndex);
    }
}
