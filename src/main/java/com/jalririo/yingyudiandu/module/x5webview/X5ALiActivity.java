package com.jalririo.yingyudiandu.module.x5webview;

import com.jalririo.yingyudiandu.base.BaseActivity;

/**
 * Web page of a book. This project only starts it; the screen itself belongs to the rest of the app.
 */
public class X5ALiActivity extends BaseActivity {
}
