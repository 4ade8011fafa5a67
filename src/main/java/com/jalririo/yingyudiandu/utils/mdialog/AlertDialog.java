/*
 * Builder collects a layout id and pairs of view id and text; show() creates the dialog, sets the
 * layout, fills each text and shows it, after which callers attach click handlers by id on the
 * returned dialog. setText and setOnClickListener skip ids that the layout lacks.
 */
package com.jalririo.yingyudiandu.utils.mdialog;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Dialog built from a layout whose texts and button clicks are set by view id.
 */
public class AlertDialog extends Dialog {

    public AlertDialog(Context context) {
        super(context);
        // Done in the constructor so it runs before any setContentView call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setText(int viewId, CharSequence text) {
        TextView textView = findViewById(viewId);
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setOnClickListener(int viewId, OnAlertButtonClickListener listener) {
        View view = findViewById(viewId);
        if (view != null) {
            // The method reference hands the clicked view on to the listener.
            view.setOnClickListener(listener::onAlertButtonClick);
        }
    }

    public interface OnAlertButtonClickListener {
        void onAlertButtonClick(View v);
    }

    public static class Builder {
        private final Context context;
        private int layoutId;
        /**
         * Keyed by view id, so a second setText for the same id replaces the first.
         */
        private final SparseArray<CharSequence> texts = new SparseArray<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setText(int viewId, CharSequence text) {
            texts.put(viewId, text);
            return this;
        }

        public AlertDialog show() {
            AlertDialog dialog = new AlertDialog(context);
            // The layout has to be in place before the texts, since setText finds its views inside
            // it.
            dialog.setContentView(layoutId);
            for (int i = 0; i < texts.size(); i++) {
                dialog.setText(texts.keyAt(i), texts.valueAt(i));
            }
            dialog.show();
            return dialog;
        }
    }
}
