package com.jalririo.yingyudiandu.englishreadingaliyun.activity;

import com.jalririo.yingyudiandu.base.BaseActivity;

/**
 * Read-along content of a book. This project only starts it; the screen itself belongs to the rest of the app.
 */
public class ReadingALiYunContentActivity extends BaseActivity {
}
