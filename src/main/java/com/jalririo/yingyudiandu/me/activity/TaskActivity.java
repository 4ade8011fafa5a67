package com.jalririo.yingyudiandu.me.activity;

import com.jalririo.yingyudiandu.base.BaseActivity;

/**
 * Tasks that earn points. This project only starts it; the screen itself belongs to the rest of the app.
 */
public class TaskActivity extends BaseActivity {
}
