/*
 * Static checks used before showing newbie guides. Three methods find the holder at an adapter
 * position, walk the children of its rl_util container, and report whether any child's box has the
 * wanted type and a right edge beyond a fixed dp offset. That right edge is the box's L plus a
 * width. ensureMaskBeforeShow reads a per-guide read flag from SharedPreferences. It returns
 * whether the guide is still pending and runs the supplied runnable only when nothing else is
 * showing.
 */
package com.jalririo.yingyudiandu.englishreading.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.youjingjiaoyu.upload.utils.AppUtils;

public class GuideHelper {
    public static boolean hasVideoBoxOnCurrentPage(RecyclerView recyclerView, int position) {
        if (recyclerView == null) {
            return false;
        }
        // Returns null when the item at that position is not currently laid out. The cast assumes
        // the holder is a SuperViewHolder.
        SuperViewHolder holder = (SuperViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return false;
        }
        RelativeLayout rlUtil = holder.getView(R.id.rl_util);
        if (rlUtil == null) {
            return false;
        }
        int childCount = rlUtil.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The cast assumes every child is a RelativeLayout; any other view type throws
            // ClassCastException.
            RelativeLayout view = (RelativeLayout) rlUtil.getChildAt(i);
            if (view == null) {
                continue;
            }
            mTextView tvBox = view.findViewById(R.id.mtv_kuang);
            GifImageView jiangjieImg = view.findViewById(R.id.jiangjie_img);
            if (tvBox == null || jiangjieImg == null) {
                continue;
            }
            // Needs type 10 and a stored width that is not 0. At a density of 2, dp2px(186) is 372
            // px, so L=300 with a width of 100 gives 28, which returns true.
            if (tvBox.getType() == 10 && jiangjieImg.getOwidth() != 0) {
                int l1 = tvBox.getL() + jiangjieImg.getOwidth() - AppUtils.dp2px(186);
                if (l1 > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasDianduBoxOnCurrentPage(RecyclerView recyclerView, int position) {
        if (recyclerView == null) {
            return false;
        }
        SuperViewHolder holder = (SuperViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return false;
        }
        RelativeLayout rlUtil = holder.getView(R.id.rl_util);
        if (rlUtil == null) {
            return false;
        }
        int childCount = rlUtil.getChildCount();
        // An empty container returns false early.
        if (childCount <= 0) {
            return false;
        }
        for (int i = 0; i < childCount; i++) {
            RelativeLayout view = (RelativeLayout) rlUtil.getChildAt(i);
            if (view == null) {
                continue;
            }
            mTextView tvBox = view.findViewById(R.id.mtv_kuang);
            if (tvBox == null) {
                continue;
            }
            // Uses the box's own width W against 240dp and accepts any type other than 4, 10, 11
            // or 12.
            int h1 = tvBox.getL() + tvBox.getW() - AppUtils.dp2px(240);
            if (tvBox.getType() != 4 && tvBox.getType() != 10 && tvBox.getType() != 11 && tvBox.getType() != 12) {
                if (h1 > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasZiliaoBoxOnCurrentPage(RecyclerView recyclerView, int position) {
        if (recyclerView == null) {
            return false;
        }
        SuperViewHolder holder = (SuperViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return false;
        }
        RelativeLayout rlUtil = holder.getView(R.id.rl_util);
        if (rlUtil == null) {
            return false;
        }
        int childCount = rlUtil.getChildCount();
        if (childCount <= 0) {
            return false;
        }
        for (int i = 0; i < childCount; i++) {
            RelativeLayout view = (RelativeLayout) rlUtil.getChildAt(i);
            if (view == null) {
                continue;
            }
            mTextView tvBox = view.findViewById(R.id.mtv_kuang);
            GifImageView jiangjieImg = view.findViewById(R.id.jiangjie_img);
            if (tvBox == null || jiangjieImg == null) {
                continue;
            }
            // The stored width may be 0 here, in which case L alone must exceed 188dp. A type-12
            // box also needs a non-empty ziliao URL.
            int h1 = tvBox.getL() + jiangjieImg.getOwidth() - AppUtils.dp2px(188);
            if (tvBox.getType() == 12 &&
                    tvBox.getZiliao_url() != null && !tvBox.getZiliao_url().isEmpty() &&
                    h1 > 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean ensureMaskBeforeShow(Context ctx, String guideKey, boolean restorationIsPlaying, boolean isRegistered,
                                               boolean isUIConfigInited, boolean isGuideActive, boolean isChecking, Runnable showRunnable) {
        SharedPreferences sp = ctx.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
        // True when the key is missing or stored as 0.
        boolean isGuideUnread = sp.getInt(guideKey, 0) == 0;
        // Returns false when the user is registered, the guide has already been read, or a
        // restoration is playing. Otherwise it returns true whether or not the runnable runs.
        if (isRegistered || !isGuideUnread || restorationIsPlaying) {
            return false;
        }
        boolean anyShowing = isUIConfigInited
                || isGuideActive
                || isChecking;
        // If any other guide or check is active, the runnable is skipped but true is still
        // returned.
        if (anyShowing) {
            return true;
        }

        if (showRunnable != null) {
            showRunnable.run();
        }
        return true;
    }
}
