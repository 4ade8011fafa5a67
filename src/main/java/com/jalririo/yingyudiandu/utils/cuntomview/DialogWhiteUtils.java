/*
 * Shows a dialog holding only a spinning ProgressBar and later hides it; closeDialog takes the
 * dialog that showWaitDialog returned.
 */
package com.jalririo.yingyudiandu.utils.cuntomview;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The white waiting dialog shown while a request runs.
 */
public class DialogWhiteUtils {
    public static Dialog showWaitDialog(Context context, boolean cancelable, boolean cancelOnTouchOutside) {
        Dialog dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView, otherwise Android throws once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
        return dialog;
    }

    public static void closeDialog(Dialog dialog) {
        // A null or already hidden dialog is ignored, so closing twice does nothing more.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
