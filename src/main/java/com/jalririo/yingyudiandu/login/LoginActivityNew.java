package com.jalririo.yingyudiandu.login;

import com.jalririo.yingyudiandu.base.BaseActivity;

/**
 * Login screen. This project only starts it; the screen itself belongs to the rest of the app.
 */
public class LoginActivityNew extends BaseActivity {
}
