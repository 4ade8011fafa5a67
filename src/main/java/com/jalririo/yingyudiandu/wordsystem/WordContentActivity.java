package com.jalririo.yingyudiandu.wordsystem;

import com.jalririo.yingyudiandu.base.BaseActivity;

/**
 * Word page of a search result. This project only starts it; the screen itself belongs to the rest of the app.
 */
public class WordContentActivity extends BaseActivity {
}
