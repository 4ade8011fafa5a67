/*
 * Shows the signed-in user's level, discount and experience progress. onCreate binds the views,
 * rescales their margins and text sizes to the header's width once it is laid out, then calls
 * getUserLevel. getUserLevel sends the stored uid and key, parses the JSON reply into MyLevel and
 * fills the labels and progress bar. Codes 2099 and 1001 open a login dialog that starts the login
 * screen with request code 2, and onActivityResult then closes this screen on cancel or fetches
 * the level again.
 */
package com.jalririo.yingyudiandu.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.login.LoginActivityNew;
import com.jalririo.yingyudiandu.me.bean.MyLevel;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

public class MyLevelActivity extends BaseActivity  {

    /**
     * These views are bound in onCreate, then written both by the layout callback and by the
     * network response handler.
     */
    private RelativeLayout rl_top;
    private TextView tv_dengji,tv_youhui,tv_dengji_2,tv_tishi_1,tv_dengji_v,tv_tishi_2,tv_tishi_3;
    private LinearLayout ll_tishi_3;
    private ProgressBar seekbar_jindu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_level);
        ImageView tv_web_off =  findViewById(R.id.tv_web_off);
        ImageView iv_web_back =  findViewById(R.id.iv_web_back);
        TextView tv_home_title =  findViewById(R.id.tv_home_title);
        tv_home_title.setText("我的等级");
        tv_web_off.setVisibility(View.INVISIBLE);
        iv_web_back.setVisibility(View.VISIBLE);
        iv_web_back.setOnClickListener(v -> MyLevelActivity.this.finish());
        rl_top = findViewById(R.id.rl_top);
        tv_dengji = findViewById(R.id.tv_dengji);
        tv_dengji_2 = findViewById(R.id.tv_dengji_2);
        tv_youhui = findViewById(R.id.tv_youhui);
        tv_tishi_1 = findViewById(R.id.tv_tishi_1);
        tv_tishi_2 = findViewById(R.id.tv_tishi_2);
        tv_tishi_3 = findViewById(R.id.tv_tishi_3);
        ll_tishi_3 = findViewById(R.id.ll_tishi_3);
        tv_dengji_v = findViewById(R.id.tv_dengji_v);
        seekbar_jindu = findViewById(R.id.seekbar_jindu);

        // Scale margins and text sizes relative to a 1080px-wide design
        rl_top.post(() -> {
            // Running inside post defers this until after layout, so getWidth returns the measured
            // width instead of 0. For example, a 720px-wide header gives scale 0.667, so
            // leftMargin 95 becomes 63 after int truncation and text size 48 becomes 32px.
            float viewWH = rl_top.getWidth();
            float scale = viewWH / 1080;
            // Each cast requires the view's parent in activity_my_level to be a RelativeLayout;
            // any other parent throws ClassCastException here.
            RelativeLayout.LayoutParams params_tv_dengji = (RelativeLayout.LayoutParams) tv_dengji.getLayoutParams();
            params_tv_dengji.leftMargin = (int) (95 * scale);
            params_tv_dengji.topMargin = (int) (115 * scale);
            tv_dengji.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * scale);

            RelativeLayout.LayoutParams params_tv_youhui = (RelativeLayout.LayoutParams) tv_youhui.getLayoutParams();
            params_tv_youhui.topMargin = (int) (24 * scale);
            tv_youhui.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * scale);
            RelativeLayout.LayoutParams params_tv_dengji_v = (RelativeLayout.LayoutParams) tv_dengji_v.getLayoutParams();
            params_tv_dengji_v.topMargin = (int) (140 * scale);
            params_tv_dengji_v.rightMargin = (int) (110 * scale);
            // A fixed width, scaled like the margins, is set for the "L"+level badge.
            params_tv_dengji_v.width = (int) (198 * scale);
            tv_dengji_v.setTextSize(TypedValue.COMPLEX_UNIT_PX, 90 * scale);

            RelativeLayout.LayoutParams params_tv_tishi_3 = (RelativeLayout.LayoutParams) tv_tishi_3.getLayoutParams();
            params_tv_tishi_3.bottomMargin = (int) (120 * scale);
            params_tv_tishi_3.leftMargin = (int) (97 * scale);
            RelativeLayout.LayoutParams params_ll_tishi_3 = (RelativeLayout.LayoutParams) ll_tishi_3.getLayoutParams();
            params_ll_tishi_3.bottomMargin = (int) (83 * scale);
            params_ll_tishi_3.leftMargin = params_ll_tishi_3.rightMargin = (int) (100 * scale);

            tv_tishi_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scale);
            tv_dengji_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scale);
            tv_tishi_3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 42 * scale);
            // The seek bar's params are cast to LinearLayout, so its parent must be a
            // LinearLayout.
            LinearLayout.LayoutParams params_seekbar_jindu = (LinearLayout.LayoutParams) seekbar_jindu.getLayoutParams();
            params_seekbar_jindu.topMargin = (int) (30 * scale);
        });
        getUserLevel();
    }
    /**
     * Null when no login dialog exists; both button handlers reset it to null, so the guard below
     * only blocks a second dialog while one is open.
     */
    private AlertDialog logindialog;
    /**
     * Builds a two-button dialog showing msg. Confirm starts LoginActivityNew for requestCode and
     * keeps this screen open to receive the result; cancel closes this screen.
     */
    private void showExitLoginDialog(final Context con, String msg, final int requestCode) {
        if (logindialog != null &&logindialog.isShowing() ) {
            return;
        }
        logindialog = new AlertDialog.Builder(con)
                .setContentView(R.layout.dialog_ai_diandu)
                .setText(R.id.buyactivity_sure, "去登录")
                .setText(R.id.buyactivity_cancel, "取消")
                .setText(R.id.buyactivity_sure_aler_tv1, msg)
                .show();
        // The dialog cannot be dismissed with back, so the user must pick login or leave, never
        // staying on an unfilled screen.
        logindialog.setCancelable(false);
        logindialog.setOnClickListener(R.id.buyactivity_sure, v -> {
            Intent i = new Intent(con, LoginActivityNew.class);
            Bundle bundle = new Bundle();
            bundle.putString("isfinish", "1");
            bundle.putString("is_need_resfresh","1");
            i.putExtras(bundle);
            // Both callers pass 2, which is the only code onActivityResult handles.
            startActivityForResult(i, requestCode);

            logindialog.dismiss();
            logindialog = null;

        });
        logindialog.setOnClickListener(R.id.buyactivity_cancel, v -> {
            logindialog.dismiss();
            logindialog = null;
            // Without a login there is no level to show, so cancelling also finishes the activity.
            finish();
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If login is cancelled, this screen closes. Any other result refetches, which can show
        // the dialog again if the server still rejects the session.
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_CANCELED) {
                    finish();
                } else {
                    getUserLevel();
                }
                break;
        }
    }
    /**
     * Sends an asynchronous GET with the saved user id and key. Only the response codes 2000, 2099
     * and 1001 change the screen; other codes and network errors leave the views as laid out.
     */
    public void getUserLevel() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        OkHttpUtils.get().url(NetConfig.USER_MYLEVEL).params(params).headers(headers).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show_center(mContext, "网络连接失败，请稍后再试~");
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                // The reply is parsed as MyLevel, and getData() is only read once code equals
                // 2000.
                MyLevel myLevel = gson.fromJson(response, MyLevel.class);
                int code = myLevel.getCode();
                if (code == 2000) {
                    // Above level 9 the single tip text replaces the progress block, matching the
                    // level-10 ceiling quoted in tv_tishi_2.
                    if(myLevel.getData().getLevel() > 9){
                        tv_tishi_3.setVisibility(View.VISIBLE);
                        ll_tishi_3.setVisibility(View.INVISIBLE);
                    }else {
                        tv_tishi_3.setVisibility(View.INVISIBLE);
                        ll_tishi_3.setVisibility(View.VISIBLE);
                    }
                    // The discount fraction times ten gives the value shown in the label. For
                    // example, "0.85" becomes "8.50" and then "8.5"; "1" becomes "10.00", which
                    // stripTrailingZeros turns into 1E+1, and toPlainString prints as "10".
                    // Locale.CHINA keeps a dot separator, so BigDecimal can parse the string.
                    String discount = String.format(Locale.CHINA,"%.2f",Float.parseFloat(myLevel.getData().getDiscount()) * 10);
                    discount = new BigDecimal(discount).stripTrailingZeros().toPlainString();

                    String maxDiscount = String.format(Locale.CHINA,"%.2f",Float.parseFloat(myLevel.getData().getLevel_max_discount()) * 10);
                    maxDiscount = new BigDecimal(maxDiscount).stripTrailingZeros().toPlainString();

                    tv_dengji_v.setText("L"+myLevel.getData().getLevel());
                    tv_dengji.setText("您当前的等级："+myLevel.getData().getLevel()+"级");
                    // Level 1 hides the discount label entirely.
                    if(myLevel.getData().getLevel() ==1){
                        tv_youhui.setVisibility(View.INVISIBLE);
                    }else {
                        tv_youhui.setVisibility(View.VISIBLE);
                        tv_youhui.setText("享"+discount+"折优惠");
                    }
                    // Both values are truncated to int. With cur "350.0" and next "500.0", the
                    // text is "350/500", the remaining-experience line says 150 and progress is
                    // 70.
                    String levelInfo = (int)Float.parseFloat(myLevel.getData().getCur_value())+"/"+(int)Float.parseFloat(myLevel.getData().getLevel_next_value());
                    String currentValue =""+(int)Float.parseFloat(myLevel.getData().getCur_value());
                    SpannableStringBuilder stylebegin = new SpannableStringBuilder(levelInfo);
                    // currentValue is used only for its length, splitting the white span over the
                    // current value from the dimmer span over "/next".
                    stylebegin.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, currentValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stylebegin.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_66white)), currentValue.length(), levelInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_dengji_2.setText(stylebegin);
                    tv_tishi_1.setText("距下一等级还需要"+((int)Float.parseFloat(myLevel.getData().getLevel_next_value())- (int)Float.parseFloat(myLevel.getData().getCur_value()))+"经验值");
                    tv_tishi_2.setText("2、在微信支付购买软件内服务时，不同等级将享受不同的折扣，10级将享受"+maxDiscount+"折优惠。");
                    // Float division precedes the int cast, so 350/500 yields 70 rather than 0. A
                    // next value of 0 gives Infinity or NaN, which cast to Integer.MAX_VALUE or 0.
                    int progress = (int) (Float.parseFloat(myLevel.getData().getCur_value())/Float.parseFloat(myLevel.getData().getLevel_next_value())*100);
                    seekbar_jindu.setProgress(progress);
                } else if (code == 2099) {
                    // Code 2099 reports a login from another device. HttpUtils.AgainLogin2 runs
                    // before the dialog asks the user to log in again.
                    HttpUtils.AgainLogin2();
                    showExitLoginDialog(mContext,"检测到账号在其他设备登录，请重新登录",2);
                }else if(code ==1001){
                    showExitLoginDialog(mContext,"请先登录",2);
                }
            }
        });
    }
}
