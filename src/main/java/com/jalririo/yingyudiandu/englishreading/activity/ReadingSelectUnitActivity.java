package com.jalririo.yingyudiandu.englishreading.activity;

import com.jalririo.yingyudiandu.base.BaseActivity;

/**
 * Unit list of a book. This project only starts it; the screen itself belongs to the rest of the app.
 */
public class ReadingSelectUnitActivity extends BaseActivity {
}
