/*
 * Shows a grid of books, each as a cover image or a name card with a free badge, and on a tap
 * decides which screen opens and whether the book is added to the home list kept in SharepUtils.
 * The tap handler first records analytics and the chosen id, then builds the target Intent. It
 * then starts that Intent directly, asks the server through getBookHasCollect, or asks the user
 * through showAddToHomeDialog. The adding paths keep the home list sorted by last-open time,
 * oldest first, and stop at 20 entries through showHomeDialog; logged-in users also get the book
 * synced to the server by addBook. is_exist is shared adapter state that each tap resets.
 */
package com.jalririo.yingyudiandu.englishreading.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.bean.CommonintBean;
import com.jalririo.yingyudiandu.englishreading.activity.ReadingSelectUnitActivity;
import com.jalririo.yingyudiandu.englishreading.bean.HomeBookBean;
import com.jalririo.yingyudiandu.englishreadingaliyun.activity.ReadingALiYunContentActivity;
import com.jalririo.yingyudiandu.home.bean.HomeBaseBean;
import com.jalririo.yingyudiandu.login.AppConnetBindKt;
import com.jalririo.yingyudiandu.login.LoginActivityNew;
import com.jalririo.yingyudiandu.module.x5webview.X5ALiActivity;
import com.jalririo.yingyudiandu.utils.GlideTry;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.SystemUtil;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;
import com.youjingjiaoyu.upload.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HomeSelectBookAdapter extends ListBaseAdapter<HomeBookBean.DataBean> {
    /**
     * Supplied at construction together with ceci_name; both are prepended to the analytics book
     * name, the web page title and the unit screen's grade label.
     */
    private String grade_name;
    private String ceci_name;
    /**
     * Reset to false on every tap and set to true when the tapped book id is already in the stored
     * home list; it decides between opening directly and offering to add.
     */
    private Boolean is_exist;

    @Override
    public int getLayoutId() {
        return R.layout.home_select_book_item;
    }

    public HomeSelectBookAdapter(Context context, String grade_name, String ceci_name) {
        super(context);
        this.grade_name = grade_name;
        this.ceci_name = ceci_name;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final RelativeLayout re_content = holder.getView(R.id.re_content);
        // The cast assumes the item sits in a GridLayoutManager-managed list. The margin is
        // assigned in both branches because recycled views keep the value from their previous
        // position.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) re_content.getLayoutParams();
        if(SystemUtil.isTablet(mContext)){
            // Tablets give the first five positions an 18dp top margin; phones give it to the
            // first three.
            if(position < 5){
                layoutParams.topMargin = AppUtils.dp2px(18.0f);
            }else{
                layoutParams.topMargin = AppUtils.dp2px(0.0f);
            }
        }else{
            if(position < 3){
                layoutParams.topMargin = AppUtils.dp2px(18.0f);
            }else{
                layoutParams.topMargin = AppUtils.dp2px(0.0f);
            }
        }

        final ImageView imageView = holder.getView(R.id.iv_pic);
        final TextView tv_ceci_name = holder.getView(R.id.ceci_name);
        final TextView tv_book_name = holder.getView(R.id.tv_book_name);
        final LinearLayout li_book_name = holder.getView(R.id.li_book_name);
        final HomeBookBean.DataBean bean = mDataList.get(position);
        final TextView tv_free = holder.getView(R.id.tv_free);
        // A price of exactly "0" shows the free badge; comparing from the literal also covers a
        // null price.
        if("0".equals(bean.getPrice())){
            tv_free.setVisibility(View.VISIBLE);
        } else{
            tv_free.setVisibility(View.GONE);
        }

        // The same drawable is used while loading, for a null model and on error.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.cecizhanwei)
                .fallback(R.drawable.cecizhanwei)
                .error(R.drawable.cecizhanwei);
        // With a non-empty cover URL the image is shown, and a failed load switches the cell to
        // the text name card. Both callbacks return false, so Glide's normal handling of the
        // result still runs.
        if(StringUtils.isNotEmptypro(bean.getFamous())){
            li_book_name.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            GlideTry.glideDrawableTry(mContext,bean.getFamous(), new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    li_book_name.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    tv_book_name.setText(bean.getName());
                    return false;
                }
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            },options,imageView);

        }else{
            li_book_name.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            tv_book_name.setText(bean.getName());
        }

        tv_ceci_name.setText(bean.getName());
        holder.itemView.setOnClickListener((view) -> {
            // 在这里只处理包含此点击事件的那个view的多次点击情况
            if (!SystemUtil.isFastClick(position)){
                return;
            }
            // Per the inline comment, "999" means logged in. A logged-out tap on a book whose
            // owns_type is "1" shows only the login prompt and does nothing else.
            if(!SharepUtils.isLogin2(mContext).equals("999")){//未登录
                if("1".equals(bean.getOwns_type())){
                    showLoginDialog();
                    return;
                }
            }

            Map<String,String> map = new HashMap<>();
            map.put("ShuMing",grade_name + ceci_name + bean.getDiscipline() + bean.getName());
            map.put("BanBen",bean.getEdition_name());
            map.put("NianJi",grade_name);
            map.put("KeMu",bean.getDiscipline());
            map.put("BookName",bean.getBookname());
            MobclickAgent.onEventObject(mContext,"DianDuShu",map);

            // The tapped id is written to english_dian under id_keben before any branch below, so
            // it is stored even when the tap later stops at the bind dialog.
            SharedPreferences mysps = mContext.getSharedPreferences("english_dian",0);
            SharedPreferences.Editor editor = mysps.edit();
            editor.putString("id_keben", ""+bean.getId());
            editor.apply();
            final String bookid = ""+bean.getId();

            // A found book has its lasttime set to now, and the list is then sorted ascending by
            // lasttime. For example, entries with times 100 and 300 where the first is tapped at
            // 500 end up as 300, 500, so the last-opened book moves to the end. The list is saved
            // even when the book was not found.
            is_exist = false;
            List<HomeBaseBean.DataBean> list = SharepUtils.getHomeTypeList(mContext);
            if(list != null && list.size()>0){
                for(int j = 0 ; j<list.size();j++){
                    if(bookid.equals(list.get(j).getId())){
                        list.get(j).setLasttime(System.currentTimeMillis());
                        is_exist = true;
                        break;
                    }
                }
                Collections.sort(list, (o1, o2) -> {
                    if (o1.getLasttime() > o2.getLasttime()){
                        return 1;
                    }
                    return -1;
                });
                SharepUtils.saveHomeTypeList(mContext,list);
            }

            // The target is picked before the later checks so every path starts the same Intent.
            // An owns_type of "1" opens the web view with the book URL and a built title; an
            // fstatus of "1" opens ReadingALiYunContentActivity; anything else opens
            // ReadingSelectUnitActivity with the grade, name and cover.
            final Intent intent;
            if("1".equals(bean.getOwns_type())){
                intent = new Intent(mContext, X5ALiActivity.class);
                intent.putExtra("owns_id",bean.getOwns_id());
                intent.putExtra("bid",String.valueOf(bean.getId()));
                Bundle bundle = new Bundle();
                bundle.putString("URL",bean.getAli_book_url());
                bundle.putString("title",grade_name + ceci_name + bean.getEdition_name() + bean.getDiscipline());
                intent.putExtras(bundle);
            } else if("1".equals(bean.getFstatus())){
                intent = new Intent(mContext, ReadingALiYunContentActivity.class);
                intent.putExtra("bid",String.valueOf(bean.getId()));
            }else{
                intent = new Intent(mContext, ReadingSelectUnitActivity.class);
                intent.putExtra("grade_name", grade_name + ceci_name);
                intent.putExtra("book_name", bean.getName());
                intent.putExtra("book_famous", bean.getFamous());
                intent.putExtra("bid",String.valueOf(bean.getId()));
            }
            // A free book while dest_app_show is "2" shows the bind dialog and ends the tap
            // without opening anything. The home-list reorder above has already been saved by this
            // point.
            if("0".equals(bean.getPrice()) && "2".equals(SharepUtils.getString_info(mContext,"dest_app_show"))){//去绑定
                AppConnetBindKt.showBookConnectBindDialog(mContext);
                return;
            }

            // A book already on the home list always opens. A logged-in user first gets the book
            // re-added on the server, without waiting for the reply.
            if(is_exist){//存在
                if(SharepUtils.isLogin2(mContext).equals("999")){//登录
                    LogU.Le("booklist","登录态——3");
                    addBook(bookid);
                }
                LogU.Le("booklist","正常态——4");
                mContext.startActivity(intent);
            }else{
                // A book not on the list goes to a server check only when a user id exists and the
                // book_hascollect setting reads "1". Otherwise the user is asked directly whether
                // to add it.
                if(StringUtils.isNotEmpty(SharepUtils.getUserUSER_ID(mContext)) && "1".equals(SharepUtils.getString_info(mContext,"book_hascollect"))){
                    LogU.Le("booklist","特殊情况——1");
                    getBookHasCollect(bean.getAli_book_url(),bean.getOwns_type(),bean.getOwns_id(),bookid,grade_name, ceci_name, bean.getEdition_name(),
                            bean.getName(),bean.getFamous(),bean.getDiscipline(),bean.getBookname(),intent);
                }else{
                    LogU.Le("booklist","未登录和登录未收藏——2");
                    showAddToHomeDialog(bean.getAli_book_url(),bean.getOwns_type(),bean.getOwns_id(),bookid,grade_name, ceci_name, bean.getEdition_name(),
                            bean.getName(),bean.getFamous(),bean.getDiscipline(),bean.getBookname(),intent);
                }
            }
        });
    }

    /**
     * Calls HttpUtils.AgainLogin2 before showing the prompt. The confirm button casts mContext to
     * Activity to start the login screen for result with request code 1, so the adapter must be
     * built with an Activity context.
     */
    private void showLoginDialog() {
        HttpUtils.AgainLogin2();
        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setContentView(R.layout.dialog_ai_diandu)
                .setText(R.id.buyactivity_sure,"去登录")
                .setText(R.id.buyactivity_cancel,"取消")
                .setText(R.id.buyactivity_sure_aler_tv1,"请登录后使用")
                .show();

        dialog.setOnClickListener(R.id.buyactivity_sure,(view1) -> {
            Intent intent = new Intent(mContext, LoginActivityNew.class);
            Bundle bundle = new Bundle();
            bundle.putString("isfinish", "1");
            bundle.putString("is_need_resfresh", "1");
            intent.putExtras(bundle);
            ((Activity) mContext).startActivityForResult(intent, 1);

            SharepUtils.setString_info(mContext,"1", "book_hascollect");
            dialog.dismiss();
        });
        dialog.setOnClickListener(R.id.buyactivity_cancel,(view1) -> dialog.dismiss());
    }

    /**
     * Sends a GET to ADD_BOOK with uid, key and book_id and ignores a successful reply. A network
     * error shows a toast, and a code of 2099 triggers HttpUtils.AgainLogin. Callers start their
     * Intent without waiting for this request.
     */
    private void addBook(String bookid){
        Map<String, String> params = new HashMap<>();
        params.put("uid",SharepUtils.getUserUSER_ID(mContext));
        params.put("key",SharepUtils.getUserUSER_KEY(mContext));
        params.put("book_id",bookid);
        OkHttpUtils
                .get()
                .url(NetConfig.ADD_BOOK)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show_center(mContext,"请稍后再试");
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Gson gson = new Gson();
                            GsonResultok resultok = gson.fromJson(response, GsonResultok.class);
                            if(resultok.getCode() ==  2099){
                                HttpUtils.AgainLogin();
                            }
                        } catch (Exception e) {
                            Log.e("dev-old-e",e.getMessage());
                        }
                    }
                });
    }
    /**
     * Asks HAS_COLLECT whether the user already has this book. A data value of 1 opens the book
     * directly; any other value falls through to the add dialog with the same arguments. After a
     * network error, or a reply that cannot be parsed, the tap ends without opening a screen.
     */
    private void getBookHasCollect(String url,String owns_type, String owns_id,String bookid,String grade_name,String ceci_name,
                                   String edition_name,String name, String famous,String discipline,String bookname,Intent intent){
        Map<String, String> params = new HashMap<>();
        params.put("uid",SharepUtils.getUserUSER_ID(mContext));
        params.put("key",SharepUtils.getUserUSER_KEY(mContext));
        params.put("bookid",bookid);
        OkHttpUtils
                .get()
                .url(NetConfig.HAS_COLLECT)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show_center(mContext,"请稍后再试");
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Gson gson = new Gson();
                            CommonintBean bookCollectBean = gson.fromJson(response, CommonintBean.class);
                            if(bookCollectBean.getData() ==  1){
                                mContext.startActivity(intent);
                            }else{
                                showAddToHomeDialog(url,owns_type,owns_id,bookid,grade_name,ceci_name,edition_name,name,famous,discipline,bookname,intent);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }
    /**
     * Carries every book field so that confirming can build a home-list entry. "Read first" opens
     * the book without adding it, while the exit icon and the bottom area only close the dialog.
     */
    private void showAddToHomeDialog(String url,String owns_type, String owns_id,String bookid,String grade_name,String ceci_name,
                                  String edition_name,String name, String famous,String discipline,String bookname,Intent intent){
        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setContentView(R.layout.dialog_ai_diandu_book_bottom)
                .setText(R.id.buyactivity_sure,"加到首页并阅读")
                .setText(R.id.buyactivity_cancel,"先看看")
                .setText(R.id.buyactivity_sure_aler_tv1,"需要把这本书加到首页吗？")
                .show();

        dialog.setOnClickListener(R.id.iv_exit,(view1) -> dialog.dismiss());
        dialog.setOnClickListener(R.id.ll_bottom,(view1) -> dialog.dismiss());
        dialog.setOnClickListener(R.id.buyactivity_sure,(view1) -> {
            HomeBaseBean.DataBean dataBean = new HomeBaseBean.DataBean();
            List<HomeBaseBean.DataBean> list = SharepUtils.getHomeTypeList(mContext);
            // Only a non-empty list is checked against the limit. At 20 or more entries the limit
            // dialog appears instead of adding; at 19 the book is appended to make 20, and the
            // next new book then hits the limit. A null or empty list starts a new one-element
            // list.
            if(list != null && list.size() > 0){
                if(list.size() >= 20){
                    showHomeDialog(intent);
                }else{
                    dataBean.setOwns_type(owns_type);
                    dataBean.setAli_book_url(url);
                    dataBean.setOwns_id(owns_id);
                    dataBean.setId(bookid);
                    dataBean.setGrade(grade_name);
                    dataBean.setCeci(ceci_name);
                    dataBean.setEdition(edition_name);
                    dataBean.setName(name);
                    dataBean.setSubject(discipline);
                    dataBean.setFamous(famous);
                    dataBean.setBookname(bookname);
                    dataBean.setLasttime(System.currentTimeMillis());
                    dataBean.setMybooktype("0");
                    dataBean.setIs_not_login(true);
                    list.add(dataBean);
                    ToastUtil.show_center(mContext,"课本已加到首页");
                    // The new entry carries the latest timestamp, so sorting ascending places it
                    // last, as in the tap handler's reorder.
                    Collections.sort(list, (o1, o2) -> {
                        if (o1.getLasttime() > o2.getLasttime()){
                            return 1;
                        }
                        return -1;
                    });
                    SharepUtils.saveHomeTypeList(mContext,list);
                    // The local list is saved first; a logged-in user then also gets the book
                    // added on the server before it opens.
                    if(SharepUtils.isLogin2(mContext).equals("999")){//登录
                        addBook(bookid);
                    }
                    mContext.startActivity(intent);
                }
            }else{
                List<HomeBaseBean.DataBean> newList = new ArrayList<>();
                dataBean.setOwns_type(owns_type);
                dataBean.setAli_book_url(url);
                dataBean.setOwns_id(owns_id);
                dataBean.setId(bookid);
                dataBean.setGrade(grade_name);
                dataBean.setCeci(ceci_name);
                dataBean.setEdition(edition_name);
                dataBean.setName(name);
                dataBean.setSubject(discipline);
                dataBean.setFamous(famous);
                dataBean.setBookname(bookname);
                dataBean.setLasttime(System.currentTimeMillis());
                dataBean.setMybooktype("0");
                dataBean.setIs_not_login(true);
                newList.add(dataBean);
                ToastUtil.show_center(mContext,"课本已加到首页");
                Collections.sort(newList, (o1, o2) -> {
                    if (o1.getLasttime() > o2.getLasttime()){
                        return 1;
                    }
                    return -1;
                });
                SharepUtils.saveHomeTypeList(mContext,newList);
                if(SharepUtils.isLogin2(mContext).equals("999")){//登录
                    addBook(bookid);
                }
                mContext.startActivity(intent);
            }
            dialog.dismiss();
        });
        dialog.setOnClickListener(R.id.buyactivity_cancel,(view1) -> {
            mContext.startActivity(intent);
            dialog.dismiss();
        });
    }
    /**
     * Shown when the home list is full. "Go to home" only calls MyApplication's exit_read_english
     * and opens nothing, while "read first" opens the book without adding it.
     */
    private void showHomeDialog(Intent intent){
        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setContentView(R.layout.dialog_ai_diandu)
                .setText(R.id.buyactivity_sure,"去首页")
                .setText(R.id.buyactivity_cancel,"先看看")
                .setText(R.id.buyactivity_sure_aler_tv1,"课本数量已达上限\n可以去首页删除不需要的课本")
                .show();

        dialog.setOnClickListener(R.id.buyactivity_sure,(view1) -> {
            MyApplication.getInstance().exit_read_english();
            dialog.dismiss();
        });
        dialog.setOnClickListener(R.id.buyactivity_cancel,(view1) -> {
            mContext.startActivity(intent);
            dialog.dismiss();
        });
    }

}
