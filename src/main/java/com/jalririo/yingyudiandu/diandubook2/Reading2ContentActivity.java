package com.jalririo.yingyudiandu.diandubook2;

import com.jalririo.yingyudiandu.base.BaseActivity;

/**
 * Reading screen that receives the edited boxes. This project only starts it; the screen itself belongs to the rest of the app.
 */
public class Reading2ContentActivity extends BaseActivity {
}
