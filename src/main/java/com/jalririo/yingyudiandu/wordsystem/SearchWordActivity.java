/*
 * Lets the user type a word, looks it up with a GET request that carries the stored user id and
 * key, and routes the JSON reply. A search can start from the keyboard's search action or from the
 * search button. Both paths reject empty input, hide the keyboard and call getSearchWord. A reply
 * with code 2000 and at least one entry opens WordContentActivity with the raw response, code 2000
 * with no entries shows a notice dialog, and any other code shows a not-found message. A network
 * failure switches the page to an error state with retry and finish handlers.
 */
package com.jalririo.yingyudiandu.wordsystem;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.base.multistate.MultiStatePageManager;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.SystemUtil;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.cuntomview.DialogWhiteUtils;
import com.jalririo.yingyudiandu.utils.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;
import com.jalririo.yingyudiandu.wordsystem.bean.WordListBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 搜索单词
 */
public class SearchWordActivity extends BaseActivity implements View.OnClickListener {

    private EditText editText;
    /**
     * Parsed form of the latest reply, replaced on every successful response.
     */
    private WordListBean searchWordListBean;
    /**
     * Wait dialog of the most recent request. The callbacks close whichever dialog this field
     * points to when they run.
     */
    private Dialog dialog;
    /**
     * Covers the whole activity content and switches it between success and error layouts.
     */
    private MultiStatePageManager multiStatePageManager;
    /**
     * Covers only the ll_empty area, so the not-found message can appear without hiding the search
     * bar.
     */
    private MultiStatePageManager multiStatePageManagerEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_word);
        // Registers this screen in the application's word-system activity list.
        MyApplication.getInstance().addActivity_englishword(SearchWordActivity.this);
        initView();
    }
    private void initView() {
        multiStatePageManager = MultiStatePageManager.inject(mContext);
        multiStatePageManagerEmpty = MultiStatePageManager.inject(findViewById(R.id.ll_empty));
        ImageView iv_search_exit = findViewById(R.id.iv_search_exit);
        LinearLayout ll_iv_search_exit = findViewById(R.id.ll_iv_search_exit);
        iv_search_exit.setOnClickListener(this);
        ll_iv_search_exit.setOnClickListener(this);
        TextView tv_search = findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        ImageView iv_search_clear = findViewById(R.id.iv_search_clear);
        iv_search_clear.setOnClickListener(this);
        editText = findViewById(R.id.ed_seacheshengzi);
        //editText文字更改监听事件
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Shows the clear icon only while the field holds text. INVISIBLE keeps its layout
            // space, so the bar does not shift.
            @Override
            public void afterTextChanged(Editable editable) {
                if (StringUtils.isNotEmpty(editable.toString())) {
                    iv_search_clear.setVisibility(View.VISIBLE);

                } else {
                    iv_search_clear.setVisibility(View.INVISIBLE);
                }
            }
        });
        //搜索按钮监听事件
        editText.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String spWord = editText.getText().toString();
                if (StringUtils.isNotEmpty(spWord)) {
                    //收起键盘
                    hideKeyboard(editText);
                    getSearchWord(spWord);
                    return true;
                } else {
                    ToastUtil.showShort(getApplicationContext(), "请输入搜索内容");
                }
            }
            return false;
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        setStatusBar();
        // Runs on every resume, so the field takes focus again when the user comes back from
        // WordContentActivity.
        editText.setFocusable(true);                   //设置输入框可聚集
        editText.setFocusableInTouchMode(true);       //设置触摸聚焦
        editText.requestFocus();                      //请求焦点
    }
    private void getSearchWord(final String spWord) {
        //第一步，开启等待框
        dialog = DialogWhiteUtils.showWaitDialog(mContext, true, true);
        //第二步，准备请求参数
        Map<String, String> params = new HashMap<>();
        // Identifies the user to the server with the id and key saved in shared preferences.
        params.put("uid", SharepUtils.getUserUSER_ID(mContext));
        params.put("key", SharepUtils.getUserUSER_KEY(mContext));
        params.put("word", spWord);
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = NetConfig.WORD_SEARCH;
        //第三步，开始请求
        OkHttpUtils.get()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .connTimeOut(8000)
                .readTimeOut(8000)
                .execute(new StringCallback() {
                    //第四步，请求失败的回调
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //关闭dialog
                        DialogWhiteUtils.closeDialog(dialog);
                        //多状态布局
                        multiStatePageManager.error();
                        // Hides the keyboard through the content root, because the error layout
                        // replaces the screen and the focused view may be anywhere.
                        ViewGroup root = findViewById(android.R.id.content);
                        hideKeyboard(root);
                        setStatusBar();
                        // Retry searches again for the word captured when this request started,
                        // not the field's current text.
                        multiStatePageManager.setListener(new MultiStatePageManager.OnRetryEventListener() {
                            @Override
                            public void onRetryEvent() {
                                // Goes on only when SystemUtil.isFastClick() returns true, the
                                // same gate the search button uses.
                                if (!SystemUtil.isFastClick()) {
                                    return;
                                }
                                getSearchWord(spWord);
                            }
                        });
                        //多状态布局
                        multiStatePageManager.setListener(new MultiStatePageManager.OnFinishEventListener() {
                            @Override
                            public void onFinishEvent() {
                                finish();
                            }
                        });
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        //关闭dialog
                        DialogWhiteUtils.closeDialog(dialog);
                        //多状态布局
                        multiStatePageManager.success();
                        // The page is set back to success before parsing, so an error layout left
                        // by an earlier failed request is cleared.
                        setStatusBar_mainColor();
                        setStatusBar();
                        Gson gson = new Gson();
                        //向WordListBean填充数据
                        searchWordListBean = gson.fromJson(response, WordListBean.class);
                        //单词搜索成功
                        if (searchWordListBean.getCode() == 2000) {
                            // Clears a not-found message left by an earlier search.
                            multiStatePageManagerEmpty.success();
                            if (searchWordListBean.getData().size()>0){
                                Intent intent = new Intent(SearchWordActivity.this, WordContentActivity.class);
                                Bundle bundle = new Bundle();
                                // Passes the unparsed JSON string along with a "from" value of
                                // "0", so the next screen rebuilds the word list from the same
                                // reply.
                                bundle.putString("from", "0");
                                bundle.putString("response", response);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            else {
                                showDialog();
                            }
                        }else {
                            //没有搜索到单词
                            showNotFound();
                        }
                    }
                });
    }

    /**
     * 搜索失败时显示空页面提示
     */
    private void showNotFound() {
        // Shows the message only in the ll_empty region; tapping the clear icon or a later
        // code-2000 reply sets it back to success.
        multiStatePageManagerEmpty.empty("没有找到这个词");
    }

    /**
     * One-button notice used when the search succeeds but returns no entries; the button only
     * dismisses it.
     */
    private void showDialog() {
        final AlertDialog buyActivityDialog = new AlertDialog.Builder(mContext).setContentView(R.layout.dialog_ai_diandu_single)
                .setText(R.id.buyactivity_sure, "知道了")
                .setText(R.id.buyactivity_sure_aler_tv1, "内容正在制作中")
                .show();
        buyActivityDialog.setOnClickListener(R.id.buyactivity_sure, new AlertDialog.OnAlertButtonClickListener() {
            @Override
            public void onAlertButtonClick(View v) {
                buyActivityDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search_clear:
                // Clearing the text also hides the clear icon through the text watcher, and
                // resetting the empty-state manager removes any not-found message.
                editText.setText("");
                multiStatePageManagerEmpty.success();
                break;
            case R.id.iv_search_exit:
            case R.id.ll_iv_search_exit:
                finish();
                break;
            case R.id.tv_search:
                // Rate-limits the search button through SystemUtil.isFastClick(); the keyboard
                // search action has no such check.
                if (!SystemUtil.isFastClick()) {
                    return;
                }
                String spWord = editText.getText().toString();
                if (StringUtils.isNotEmpty(spWord)) {
                    //收起键盘
                    hideKeyboard(editText);
                    getSearchWord(spWord);
                } else {
                    ToastUtil.showShort(getApplicationContext(), "请输入搜索内容");
                }
                break;
        }
    }
}
