/*
 * Common base for the app's screens: onCreate points mContext at the activity, hideKeyboard closes
 * the soft keyboard for a view's window, and the two status bar methods recolor the window's
 * status bar.
 */
package com.jalririo.yingyudiandu.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.jalririo.yingyudiandu.R;

/**
 * Base of every screen: mContext is the screen itself, plus the keyboard and status bar helpers.
 */
public class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing without an input service or a view, since the window token comes from the
        // view.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * White status bar with dark icons.
     */
    public void setStatusBar() {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        // Replaces the decor view's whole visibility flag set with the light-status-bar flag,
        // which gives dark icons on the white bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Only the color changes; a light-status-bar flag left by setStatusBar stays on the decor
     * view.
     */
    public void setStatusBar_mainColor() {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.main_color));
    }
}
