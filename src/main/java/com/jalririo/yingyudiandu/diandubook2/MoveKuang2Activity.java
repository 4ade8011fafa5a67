/*
 * An editor that loads one image from the URL passed in the intent and lays a draggable, resizable
 * box over it for each part of the passed data. Box geometry is stored as fractions of the image
 * size that Glide delivers. Tapping a box opens a bottom panel with three fragment tabs for
 * editing the text, reordering and choosing a voice. Those fragments report back through the
 * listener methods, which change the shared parts list and set isMove. A layout listener and a
 * scroll listener re-scroll, pan or resize the panel as its position or the tab changes. Save
 * returns the edited data with result code 1; back, or saving with no change, returns code 2
 * without it.
 */
package com.jalririo.yingyudiandu.diandubook2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.aliyun.svideo.common.utils.ScreenUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.composition.widgets.viewpager.ViewPagerExtensionsKt;
import com.jalririo.yingyudiandu.diandubook2.fragment.Menu1Fragment;
import com.jalririo.yingyudiandu.diandubook2.fragment.Menu2Fragment;
import com.jalririo.yingyudiandu.diandubook2.fragment.Menu3Fragment;
import com.jalririo.yingyudiandu.diandubook2.util.ResizableRelativeLayout;
import com.jalririo.yingyudiandu.diandubook2.util.ZoomRelativeLayout;
import com.jalririo.yingyudiandu.englishreading.bean.NotePicContentBean;
import com.jalririo.yingyudiandu.utils.DisplayUtil;
import com.jalririo.yingyudiandu.utils.GlideTry;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.mdialog.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class MoveKuang2Activity extends BaseActivity implements Menu1Fragment.OnFragmentChangeListener, Menu2Fragment.OnFragmentChangeListener, Menu3Fragment.OnFragmentVoiceChangeListener {

    private ViewPager2 viewPager2;
    private final ArrayList<String> tabs = new ArrayList<>();
    private LayoutInflater inflater;
    private ImageView image_zhaopian;
    private RelativeLayout diandu_kuang;
    private RelativeLayout rl_util_move;
    private NestedScrollView scrollview;
    private TabLayout tabLayoutBook;
    private String ossurl;
    private NotePicContentBean.Data diandudata;
    /**
     * Set by any drag, resize, delete or fragment callback, and never cleared; save hands the data
     * back only when it is true.
     */
    private boolean isMove = false;
    /**
     * Cached from the last successful image load so that deletes and reorders can rebuild the
     * boxes with the same scale.
     */
    private int imageWidth, imageHeight;
    /**
     * The one highlighted box; null until the first tap or drag, and reset when that box is
     * deleted.
     */
    private ResizableRelativeLayout selectView = null;
    private ZoomRelativeLayout zoomRelativeLayout;
    private final ArrayList<Fragment> menuFragments = new ArrayList<>();
    /**
     * True when the tapped box's bottom lies above the panel's top; zoomed views then scroll to
     * the top instead of to the end.
     */
    private boolean isTop = true;
    /**
     * Absolute Y of the tapped box (screen Y plus scroll at tap time); used with kuang_h to work
     * out how far the box falls below the visible area.
     */
    private int kuang_y = 0;
    /**
     * Left and top of the tapped box inside its container, unscaled; multiplied by the zoom scale
     * to get pivots.
     */
    private float kuang_y2 = 0;
    private float kuang_x2 = 0;
    private int kuang_w = 0;
    private int kuang_h = 0;
    private LinearLayout popup_layout;
    private SeekBar seekBar;
    /**
     * Panel bottom recorded on the first layout pass while tab 0 is shown; 0 means not yet
     * recorded, and it is never reset, so later passes compare against this baseline.
     */
    private int popBottom = 0;
    /**
     * 0 normally, 1 after the layout listener has adapted the view to the panel being pushed above
     * popBottom; the guards make each transition run once.
     */
    private int keyStatus = 0;
    private Menu1Fragment menu1Fragment;
    private Menu2Fragment menu2Fragment;
    private Menu3Fragment menu3Fragment;
    /**
     * Image view height, refreshed on each initMenu call and used for the container height in the
     * listeners.
     */
    private int bookHeight;
    private boolean lastPosition = true;
    /**
     * Kept so the previous box's listener can be removed before a new one is added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener menuLayoutListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initData must run before initView, because initView starts the image load whose callback
        // builds boxes from diandudata.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_result);
        scrollview = findViewById(R.id.scrollview);
        initData();
        initView();
    }

    /**
     * Requires the "diandudata" extra: a missing extra leaves diandudata null and the loop throws.
     */
    private void initData() {
        Intent intent = getIntent();
        ossurl = intent.getStringExtra("ossurl");
        diandudata = (NotePicContentBean.Data) intent.getSerializableExtra("diandudata");
        for (int i = 0; i < diandudata.getPic_part().size(); i++) {
            // Copies each part's sort into show_sort once. Box labels read show_sort, while
            // deletes and reorders only rewrite sort.
            diandudata.getPic_part().get(i).setShow_sort(diandudata.getPic_part().get(i).getSort());
        }
    }

    /**
     * Loads the image and, on success, sizes the box container and builds the boxes. A failure
     * shows a dialog that cannot be cancelled; its button calls this method again with the same
     * URL, so every failure opens a new dialog.
     */
    private void loadingImg(String url) {
        RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                        .setContentView(R.layout.readingofenglish)
                        .setText(R.id.buyactivity_sure, "立即加载")
                        .setText(R.id.buyactivity_sure_aler_tv1, "图片加载失败，请重新加载")
                        .show();
                alertDialog.setCancelable(false);
                alertDialog.setOnClickListener(R.id.buyactivity_sure, view -> {
                    loadingImg(url);
                    alertDialog.dismiss();
                });
                // Returning false lets Glide go on to apply its own failure handling to the
                // target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // imageWidth/imageHeight are the size of the drawable Glide delivered after
                // fitCenter, not necessarily the file's size. Every stored fraction is relative to
                // these values.
                BitmapDrawable bd = (BitmapDrawable) resource;
                Bitmap originBm = bd.getBitmap();
                imageWidth = originBm.getWidth();
                imageHeight = originBm.getHeight();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_util_move.getLayoutParams();
                // The container takes the image's height so box margins share the image's pixel
                // coordinates.
                layoutParams.height = imageHeight;
                rl_util_move.setLayoutParams(layoutParams);
                show_move_kuang(diandudata.getPic_part(), imageWidth, imageHeight, rl_util_move);
                // Returning false still lets Glide put the drawable into image_zhaopian.
                return false;

            }
        };
        // An 8 second timeout. fitCenter scales the result to the view, which is why the delivered
        // size can differ from the file.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.zanweitu_read)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .timeout(8000)
                .skipMemoryCache(true)//跳过内存缓存
                .fitCenter();
        GlideTry.glideDrawableTry(mContext, url, requestListener, requestOptions, image_zhaopian);
    }

    /**
     * Creates the three panel fragments once; every box tap reuses them through their setters.
     * Also wires the collapse button, zoom slider, back and save buttons, and finally starts the
     * image load.
     */
    private void initView() {
        menu1Fragment = Menu1Fragment.newInstance();
        menu2Fragment = Menu2Fragment.newInstance();
        menu3Fragment = Menu3Fragment.newInstance();
        menuFragments.add(menu1Fragment);
        menuFragments.add(menu2Fragment);
        menuFragments.add(menu3Fragment);
        inflater = LayoutInflater.from(mContext);
        viewPager2 = findViewById(R.id.viewPager2);
        // Tab titles are read by index in the mediator, so their order must match menuFragments:
        // index 0 edits the text, 1 reorders, 2 changes the voice.
        tabs.add("编辑内容");
        tabs.add("调整排序");
        tabs.add("更换配音");
        tabLayoutBook = findViewById(R.id.tabLayoutBook);
        popup_layout = findViewById(R.id.popup_layout);
        ImageView imageView_down = findViewById(R.id.imageview_down);
        // Collapse: if the panel is showing, its height and the host height are reset, keyStatus
        // is cleared and initMenu is queued. The panel is then made invisible, so the queued
        // initMenu runs after it is hidden.
        imageView_down.setOnClickListener(view -> {
            if (popup_layout.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) popup_layout.getLayoutParams();
                layoutParams.height = DisplayUtil.dip2px(mContext, 210);
                popup_layout.setLayoutParams(layoutParams);
                FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) diandu_kuang.getLayoutParams();
                layoutParams1.height = image_zhaopian.getHeight() + DisplayUtil.dip2px(mContext, 210);
                diandu_kuang.setLayoutParams(layoutParams1);
                if (keyStatus == 1) {
                    keyStatus = 0;
                }
                isTop = true;
                popup_layout.post(this::initMenu);
            }
            popup_layout.setVisibility(View.INVISIBLE);
        });
        seekBar = findViewById(R.id.seekbar_yusu);
        seekBar.setMax(100);
        TextView beisu = findViewById(R.id.beisu);
        View minusView = findViewById(R.id.jian);
        View plusView = findViewById(R.id.jia);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Maps progress 0..100 to a zoom of 1.0..2.0; for example progress 50 gives 1.5
                // and the label "1.5X".
                float speed = (progress / 100f) + 1.0f;
                beisu.setText(String.format("%.1fX", speed));
                zoomRelativeLayout.setZoomScale(speed);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seekBar.setProgress(0);
        // The minus and plus buttons step the progress by 1 (0.01x of zoom) and stop at 0 and at
        // the max of 100.
        minusView.setOnClickListener(view -> {
            int i = seekBar.getProgress();
            if (seekBar.getProgress() > 0) {
                seekBar.setProgress(i - 1);
            }
        });
        plusView.setOnClickListener(view -> {
            int i = seekBar.getProgress();
            if (seekBar.getProgress() < seekBar.getMax()) {
                seekBar.setProgress(i + 1);
            }
        });

        image_zhaopian = findViewById(R.id.image_zhaopian);
        diandu_kuang = findViewById(R.id.diandu_kuang);
        zoomRelativeLayout = findViewById(R.id.zoomRelativeLayout);
        zoomRelativeLayout.initZoom();
        ImageView back = findViewById(R.id.iv_movekuang_back);
        TextView tv_save = findViewById(R.id.tv_save);
        back.setOnClickListener(view -> {
            noChange();
        });
        // The network check comes first, so an unconnected save is refused even when there are
        // edits; with no edits it leaves with code 2.
        tv_save.setOnClickListener(view -> {
            if (!isNetworkAvailable()) {
                ToastUtil.showShort(getApplicationContext(), "保存失败，请检查网络连接");
                return;
            }
            if (!isMove) {
                ToastUtil.showShort(getApplicationContext(), "你没有修改点读内容");
                noChange();
                return;
            }
            Intent intent = new Intent(this, Reading2ContentActivity.class);
            intent.putExtra("diandudata", diandudata);
            // Result code 1 carries the edited parts back; code 2 (noChange, back key) carries no
            // data.
            setResult(1, intent);
            finish();
        });
        rl_util_move = findViewById(R.id.rl_util_move);
        loadingImg(ossurl);
    }

    /**
     * False when the service is unavailable, there is no active network, or that network is not
     * connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
        return false;
    }

    private void noChange() {
        Intent intent = new Intent(this, Reading2ContentActivity.class);
        setResult(2, intent);
        finish();
    }

    /**
     * Removes every box in the container and creates a new one for each part whose spoken_type is
     * not 4. Each box is padded by 8dp on every side around the part's area. Example at 2 px/dp
     * (8dp = 16px): left 0.25, top 0.1, width 0.5, height 0.2 on an 800x1000 image give a 432x232
     * box with margins 184 and 84.
     */
    private void show_move_kuang(List<NotePicContentBean.Data.Pic_part> pic, int width, int height, RelativeLayout rl_ani_contain) {
        rl_ani_contain.removeAllViews();
        for (int i = 0; i < pic.size(); i++) {
            // Type 4 parts get no box but keep their index, so i always indexes the full
            // diandudata list.
            if (pic.get(i).getSpoken_type() != 4) {
                NotePicContentBean.Data.Pic_part part = pic.get(i);
                double partWidth = part.getWidth();
                double fullWidth = width;
                double partHeight = part.getHeight();
                double fullHeight = height;
                int left = (int) (part.getLeft() * fullWidth);
                int top = (int) (part.getTop() * fullHeight);
                int param_width = (int) (partWidth * fullWidth) + DisplayUtil.dip2px(this, 16);
                int param_height = (int) (partHeight * fullHeight) + DisplayUtil.dip2px(this, 16);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(param_width, param_height);
                ResizableRelativeLayout my_expand_relative_layout = (ResizableRelativeLayout) inflater.inflate(
                        R.layout.kuang_move_2,
                        rl_ani_contain,
                        false);
                // Shifting the margins back by the 8dp padding makes the inner area start at the
                // part's own left and top.
                params.setMargins(left - DisplayUtil.dip2px(this, 8), top - DisplayUtil.dip2px(this, 8), 0, 0);
                my_expand_relative_layout.setLayoutParams(params);
                // The box gets a way to read the zoom scale whenever it needs it, rather than a
                // fixed value.
                my_expand_relative_layout.setRelativeScale(() -> zoomRelativeLayout.getZoomScale());
                rl_ani_contain.addView(my_expand_relative_layout);
                my_expand_relative_layout.bringToFront();
                my_expand_relative_layout.init(diandudata.getPic_part().get(i).getShow_sort(), i);
                // Captured for the callbacks below. It stays valid because every delete or reorder
                // rebuilds all boxes with fresh indexes.
                int position = i;
                // Tap: highlights the box and loads this part into all three fragments, with a
                // null English text passed as "". It then shows the panel at 210dp and grows the
                // host to image height plus 210dp. Box position is measured after the next layout,
                // and the pager is set to tab 0.
                my_expand_relative_layout.findViewById(R.id.viewbg).setOnClickListener(view -> {
                    changeKuangColor(my_expand_relative_layout);
                    my_expand_relative_layout.bringToFront();
                    if (diandudata.getPic_part().get(position).getEnglish() != null) {
                        menu1Fragment.setContentAndId(diandudata.getPic_part().get(position).getEnglish(), position);
                        menu2Fragment.setSwipData((ArrayList<NotePicContentBean.Data.Pic_part>) diandudata.getPic_part(), diandudata.getPic_part().get(position).getId());
                        menu3Fragment.setVoiceId(position, diandudata.getPic_part().get(position).getRole_voice(), diandudata.getPic_part().get(position).getShare_id(), diandudata.getPic_part().get(position).getEnglish(), diandudata.getPic_part().get(position).getCn_en_status());
                    } else {
                        menu1Fragment.setContentAndId("", position);
                        menu2Fragment.setSwipData((ArrayList<NotePicContentBean.Data.Pic_part>) diandudata.getPic_part(), diandudata.getPic_part().get(position).getId());
                        menu3Fragment.setVoiceId(position, diandudata.getPic_part().get(position).getRole_voice(), diandudata.getPic_part().get(position).getShare_id(), "", diandudata.getPic_part().get(position).getCn_en_status());
                    }
                    popup_layout.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) popup_layout.getLayoutParams();
                    layoutParams.height = DisplayUtil.dip2px(mContext, 210);
                    popup_layout.setLayoutParams(layoutParams);
                    FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) diandu_kuang.getLayoutParams();
                    layoutParams1.height = image_zhaopian.getHeight() + DisplayUtil.dip2px(mContext, 210);
                    if (keyStatus == 1) {
                        keyStatus = 0;
                    }
                    diandu_kuang.setLayoutParams(layoutParams1);
                    // The scroll is read before the post, so kuang_y is the box's screen Y plus
                    // the scroll at tap time.
                    int scroll = scrollview.getScrollY();
                    popup_layout.post(() -> {
                        int[] location = new int[2];
                        my_expand_relative_layout.getLocationOnScreen(location);  // location[1]为View的Y坐标
                        kuang_y = location[1] + scroll;
                        kuang_x2 = my_expand_relative_layout.getLeft();
                        kuang_y2 = my_expand_relative_layout.getTop();
                        kuang_w = my_expand_relative_layout.getWidth();
                        kuang_h = my_expand_relative_layout.getHeight();
                        int menuHeight = popup_layout.getTop();
                        // For example, with kuang_y2 500, kuang_h 200 and the panel top at 600,
                        // 700 > 600 gives isTop false.
                        isTop = !(kuang_y2 + kuang_h > menuHeight);
                        initMenu();
                    });

                    viewPager2.setCurrentItem(0, false);
                });
                // Starting a drag loads the same part into the fragments and highlights it, but
                // does not open the panel.
                my_expand_relative_layout.setOnDragViewTouchListener((view, position2) -> {
                    if (diandudata.getPic_part().get(position).getEnglish() != null) {
                        menu1Fragment.setContentAndId(diandudata.getPic_part().get(position).getEnglish(), position);
                        menu2Fragment.setSwipData((ArrayList<NotePicContentBean.Data.Pic_part>) diandudata.getPic_part(), diandudata.getPic_part().get(position).getId());
                        menu3Fragment.setVoiceId(position, diandudata.getPic_part().get(position).getRole_voice(), diandudata.getPic_part().get(position).getShare_id(), diandudata.getPic_part().get(position).getEnglish(), diandudata.getPic_part().get(position).getCn_en_status());
                    } else {
                        menu1Fragment.setContentAndId("", position);
                        menu2Fragment.setSwipData((ArrayList<NotePicContentBean.Data.Pic_part>) diandudata.getPic_part(), diandudata.getPic_part().get(position).getId());
                        menu3Fragment.setVoiceId(position, diandudata.getPic_part().get(position).getRole_voice(), diandudata.getPic_part().get(position).getShare_id(), "", diandudata.getPic_part().get(position).getCn_en_status());
                    }
                    changeKuangColor(my_expand_relative_layout);
                });
                // A drag stores the new position as fractions, adding back the 8dp padding.
                // Example: left 184 + 16 = 200, and 200 / 800 = 0.25.
                my_expand_relative_layout.setOnDragViewMoveListener((view, position1) -> {
                    isMove = true;
                    diandudata.getPic_part().get(position1).setLeft((float) (view.getLeft() + DisplayUtil.dip2px(this, 8)) / width);
                    diandudata.getPic_part().get(position1).setTop((float) (view.getTop() + DisplayUtil.dip2px(this, 8)) / height);
                });
                // A resize stores the inner size as fractions, removing 16dp of padding. Example:
                // width 432 - 32 = 400, and 400 / 800 = 0.5.
                my_expand_relative_layout.setOnResetViewMoveListener((view, position1) -> {
                    isMove = true;
                    diandudata.getPic_part().get(position1).setWidth((float) (view.getWidth() - DisplayUtil.dip2px(this, 16)) / width);
                    diandudata.getPic_part().get(position1).setHeight((float) (view.getHeight() - DisplayUtil.dip2px(this, 16)) / height);
                });
                // After confirmation: hides the panel if the deleted box was selected, removes the
                // part and renumbers sort from 1. All boxes are then rebuilt so their captured
                // indexes shift down. Cancel only closes the dialog.
                my_expand_relative_layout.setOnDeleteViewMoveListener(position1 -> {
                    AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                            .setContentView(R.layout.dialog_ai_diandu)
                            .setText(R.id.buyactivity_sure, "确定")
                            .setText(R.id.buyactivity_cancel, "取消")
                            .setText(R.id.buyactivity_sure_aler_tv1, "确定删除这个点读框吗？")
                            .show();
                    alertDialog.setOnClickListener(R.id.buyactivity_sure, view -> {
                        if (my_expand_relative_layout == selectView) {
                            popup_layout.setVisibility(View.INVISIBLE);
                            selectView = null;
                        }
                        isMove = true;
                        diandudata.getPic_part().remove(position1);
                        for (int j = 0; j < diandudata.getPic_part().size(); j++) {
                            // Renumbers in list order; for example, deleting the 2nd of 4 leaves
                            // sorts 1, 2, 3.
                            diandudata.getPic_part().get(j).setSort(j + 1);
                        }
                        show_move_kuang(diandudata.getPic_part(), imageWidth, imageHeight, rl_ani_contain);
                        alertDialog.dismiss();
                    });
                    alertDialog.setOnClickListener(R.id.buyactivity_cancel, view -> {
                        alertDialog.dismiss();
                    });

                });
                if (my_expand_relative_layout == selectView) {
                    changeKuangColor(my_expand_relative_layout);
                }

            }
        }
        // After every rebuild the panel goes back to 210dp and the host to image height plus
        // 210dp.
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) popup_layout.getLayoutParams();
        layoutParams2.height = DisplayUtil.dip2px(mContext, 210);
        popup_layout.setLayoutParams(layoutParams2);
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) diandu_kuang.getLayoutParams();
        layoutParams1.height = image_zhaopian.getHeight() + DisplayUtil.dip2px(mContext, 210);
        diandu_kuang.setLayoutParams(layoutParams1);
    }

    /**
     * Keeps a single selection. A different, previous box returns to the unselected background
     * with its icons hidden, and any failure in that step is ignored. The given box then gets the
     * selected background and icons. With no previous box, or the same box, it is simply painted
     * as selected.
     */
    private void changeKuangColor(ResizableRelativeLayout view) {
        if (selectView == null) {
            selectView = view;
        } else {
            if (selectView != view) {
                try {
                    selectView.findViewById(R.id.viewbg).setBackgroundResource(R.drawable.mtextview_movekuang2);
                    selectView.hideIcon();
                } catch (Exception ignored) {
                }
                selectView = view;
            }
        }
        selectView.findViewById(R.id.viewbg).setBackgroundResource(R.drawable.mtextview_movekuang);
        selectView.showIcon();
    }


    /**
     * Scrolls or pans so the selected box stays above the 210dp panel, then wires the panel's
     * tabs. boxOverflow is how far the box's bottom falls below the visible area. Example: panel
     * 420px, navigation 100, kuang_y 1500, kuang_h 200, screen 2000 gives a scroll of 220.
     */
    private void initMenu() {
        ViewGroup contentView = findViewById(android.R.id.content);
        hideKeyboard(contentView);
        tabLayoutBook.setVisibility(View.VISIBLE);
        // Both values are in pixels and are captured by the listener below, together with
        // panelHeight and boxOverflow from this call.
        float screenHeight = DisplayUtil.getMobileHeightNew(this);
        float navigationHeight = ScreenUtils.getNavigationHeight(this);
        int panelHeight = DisplayUtil.dip2px(mContext, 210);
        int top = popup_layout.getTop();
        int imageBelowPanel = 0;
        bookHeight = image_zhaopian.getHeight();
        // imageBelowPanel is how much of the image lies below the panel's top. The scroll listener
        // uses it (as growStart) as the point where the panel starts to grow.
        if (top < bookHeight) {
            // For example, with the image 1500 tall and the panel top at 1200, imageBelowPanel is
            // 300.
            imageBelowPanel = bookHeight - top;
        }
        float boxOverflow = (panelHeight + navigationHeight + kuang_y + kuang_h - screenHeight);
        lastPosition = true;
        // When zoomed, the scroll goes to the top or to the host's end depending on isTop, and the
        // zoom pivot is moved to the box's scaled top-left. Example: scale 1.5 with box at (100,
        // 400) gives the pivot (150, 600).
        if (zoomRelativeLayout.getZoomScale() != 1.0f) {
            if (isTop) {
                scrollview.fullScroll(ScrollView.FOCUS_UP);
            } else {
                scrollview.scrollTo(0, diandu_kuang.getHeight());
            }
            zoomRelativeLayout.setSelfPivotClamped(kuang_x2 * zoomRelativeLayout.getZoomScale(), kuang_y2 * zoomRelativeLayout.getZoomScale());
        } else {
            // When not zoomed, it scrolls just far enough to bring the box's bottom above the
            // panel, or to the top when the box already fits.
            if (boxOverflow > 0) {
                scrollview.scrollTo(0, (int) boxOverflow);
            } else {
                scrollview.fullScroll(ScrollView.FOCUS_UP);
            }
        }

        // One listener at a time: the last box's, as boxOverflow belongs to it.
        contentView.getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(menuLayoutListener);
        // Acts on tab 0 by watching whether the panel's bottom has risen above the baseline
        // popBottom. On other tabs it only undoes state 1.
        menuLayoutListener = () -> {
            if (viewPager2.getCurrentItem() == 0) {
                if (popBottom == 0) {
                    popBottom = popup_layout.getBottom();
                }
                int panelBottom = popup_layout.getBottom();
                // The panel sits higher than its baseline: this switches to state 1 once and
                // reworks the view so the box stays in sight.
                if (panelBottom < popBottom) {
                    if (keyStatus == 0) {
                        keyStatus = 1;
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) diandu_kuang.getLayoutParams();
                        layoutParams.height = bookHeight + DisplayUtil.dip2px(mContext, 210);
                        diandu_kuang.setLayoutParams(layoutParams);
                        // When zoomed, zooming is locked, the scroll goes to the top, and the
                        // layout is shifted up to bring the box's top to the top. The shift is
                        // limited so the image's bottom ends at the panel. Example: scaled height
                        // 3000, pivot 2800, panel top 900: 200 < 900 gives setY(-2100).
                        if (zoomRelativeLayout.getZoomScale() != 1.0f) {
                            scrollview.fullScroll(ScrollView.FOCUS_UP);
                            zoomRelativeLayout.setCanZoom(false);
                            float scaledHeight = image_zhaopian.getHeight() * zoomRelativeLayout.getZoomScale();
                            float pivoty = kuang_y2 * zoomRelativeLayout.getZoomScale();
                            int menuHeight = popup_layout.getTop();
                            zoomRelativeLayout.setSelfPivotClampedX(kuang_x2 * zoomRelativeLayout.getZoomScale(), 0);
                            if (scaledHeight - pivoty < menuHeight) {
                                zoomRelativeLayout.setY(-(scaledHeight - menuHeight));
                            } else {
                                zoomRelativeLayout.setY(-pivoty);
                            }
                        } else {
                            zoomRelativeLayout.setY(0);
                            zoomRelativeLayout.setCanZoom(true);
                            // Same as boxOverflow, plus the distance the panel was pushed up.
                            float result = (navigationHeight + panelHeight + (popBottom - panelBottom) + kuang_y + kuang_h - screenHeight);
                            if (result > 0) {
                                scrollview.scrollTo(0, (int) result);
                            } else {
                                scrollview.fullScroll(ScrollView.FOCUS_UP);
                            }

                        }
                    }
                } else {
                    // The panel is back at or below its baseline: leaves state 1, unlocks zoom,
                    // resets the heights and repeats initMenu's first scroll with that call's
                    // boxOverflow.
                    if (keyStatus == 1) {
                        keyStatus = 0;
                        zoomRelativeLayout.setY(0);
                        zoomRelativeLayout.setCanZoom(true);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) diandu_kuang.getLayoutParams();
                        layoutParams.height = bookHeight + DisplayUtil.dip2px(mContext, 210);
                        diandu_kuang.setLayoutParams(layoutParams);
                        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) popup_layout.getLayoutParams();
                        layoutParams2.height = DisplayUtil.dip2px(mContext, 210);
                        popup_layout.setLayoutParams(layoutParams2);
                        if (zoomRelativeLayout.getZoomScale() != 1.0f) {
                            if (isTop) {
                                scrollview.fullScroll(ScrollView.FOCUS_UP);
                            } else {
                                scrollview.scrollTo(0, diandu_kuang.getHeight());
                            }
                            zoomRelativeLayout.setSelfPivotClamped(kuang_x2 * zoomRelativeLayout.getZoomScale(), kuang_y2 * zoomRelativeLayout.getZoomScale());
                        } else {
                            if (boxOverflow > 0) {
                                scrollview.scrollTo(0, (int) boxOverflow);
                            } else {
                                scrollview.fullScroll(ScrollView.FOCUS_UP);
                            }
                        }
                    }
                }

            } else {
                // On another tab while in state 1, the same restore runs, but the scroll is posted
                // so it uses the new heights after layout.
                if (keyStatus == 1) {
                    zoomRelativeLayout.setY(0);
                    zoomRelativeLayout.setCanZoom(true);
                    keyStatus = 0;
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) diandu_kuang.getLayoutParams();
                    layoutParams.height = bookHeight + DisplayUtil.dip2px(mContext, 210);
                    diandu_kuang.setLayoutParams(layoutParams);
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) popup_layout.getLayoutParams();
                    layoutParams2.height = DisplayUtil.dip2px(mContext, 210);
                    popup_layout.setLayoutParams(layoutParams2);
                    popup_layout.post(() -> {
                        if (zoomRelativeLayout.getZoomScale() != 1.0f) {
                            if (isTop) {
                                scrollview.fullScroll(ScrollView.FOCUS_UP);
                            } else {
                                scrollview.scrollTo(0, diandu_kuang.getHeight());
                            }
                            zoomRelativeLayout.setSelfPivotClamped(kuang_x2 * zoomRelativeLayout.getZoomScale(), kuang_y2 * zoomRelativeLayout.getZoomScale());
                        } else {
                            if (boxOverflow > 0) {
                                scrollview.scrollTo(0, (int) boxOverflow);
                            } else {
                                scrollview.fullScroll(ScrollView.FOCUS_UP);
                            }
                        }
                    });
                }
            }
        };
        contentView.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(menuLayoutListener);
        int growStart = imageBelowPanel;
        // On the other tabs the panel grows as the content scrolls: height = scrollY + 210dp -
        // growStart, applied only once scrollY reaches growStart and capped at 2/3 of the screen.
        // Example: growStart 0, scrollY 300, 210dp = 420 gives 720.
        scrollview.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (viewPager2.getCurrentItem() != 0) {
                int newHeight = scrollY + panelHeight - growStart;
                // With a screen height of 2400 the cap is 1600. Above the cap the height is left
                // unchanged rather than clamped.
                if (newHeight <= DisplayUtil.getMobileHeight(mContext) / 3 * 2) {
                    if (scrollY >= growStart) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) popup_layout.getLayoutParams();
                        layoutParams.height = newHeight;
                        popup_layout.setLayoutParams(layoutParams);
                    }
                }
            }

        });
        // The pager, its tab listener and its mediator are wired at the first box's click only.
        if (viewPager2.getAdapter() != null) {
            return;
        }
        // Swiping is off, so the pages change only through the tabs.
        viewPager2.setUserInputEnabled(false);
        ViewPagerExtensionsKt.bindFragment(viewPager2, getSupportFragmentManager(), getLifecycle(), menuFragments);

        tabLayoutBook.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // On tab 0 the panel goes back to 210dp under a host of image height plus 210dp.
                // Any other tab extends the host by 2/3 of the screen so the scroll listener has
                // room to grow the panel. The text of the selected tab is then shown bold in the
                // main colour.
                TextView textView = (TextView) tab.getCustomView();
                ViewGroup contentView = findViewById(android.R.id.content);
                hideKeyboard(contentView);
                if (textView != null) {
                    if (viewPager2.getCurrentItem() == 0) {
                        lastPosition = true;
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) diandu_kuang.getLayoutParams();
                        layoutParams.height = bookHeight + DisplayUtil.dip2px(mContext, 210);
                        diandu_kuang.setLayoutParams(layoutParams);
                        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) popup_layout.getLayoutParams();
                        layoutParams2.height = DisplayUtil.dip2px(mContext, 210);
                        popup_layout.setLayoutParams(layoutParams2);
                    } else {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) diandu_kuang.getLayoutParams();
                        layoutParams.height = bookHeight + (DisplayUtil.getMobileHeight(mContext) / 3 * 2);
                        diandu_kuang.setLayoutParams(layoutParams);
                    }
                    if (lastPosition) {
                        lastPosition = false;
                    }
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Returns the tab's text to the normal colour and weight.
                TextView textView = (TextView) tab.getCustomView();
                if (textView != null) {
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.text_333333));
                    textView.setTypeface(Typeface.DEFAULT);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Each tab gets a TextView as its custom view; the selection listeners cast getCustomView
        // to TextView and skip tabs without one.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayoutBook, viewPager2, (tab, position) -> {
            TextView title = new TextView(mContext);
            title.setGravity(Gravity.CENTER);
            title.setText(tabs.get(position));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setTextColor(ContextCompat.getColor(mContext, R.color.text_333333));
            tab.setCustomView(title);
        });
        tabLayoutMediator.attach();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(this, Reading2ContentActivity.class);
                setResult(2, intent);
                finish();
                return false;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFragment1Changed(String data, int index) {
        diandudata.getPic_part().get(index).setEnglish(data);
        isMove = true;
    }

    @Override
    public void onFragment2Changed() {
        for (int j = 0; j < diandudata.getPic_part().size(); j++) {
            diandudata.getPic_part().get(j).setSort(j + 1);
        }
        isMove = true;
        show_move_kuang(diandudata.getPic_part(), imageWidth, imageHeight, rl_util_move);
    }

    @Override
    public void onFragment3Changed(int id, int selectIndex) {
        isMove = true;
        diandudata.getPic_part().get(id).setRole_voice(selectIndex);
    }
}
