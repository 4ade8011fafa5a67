package com.jalririo.yingyudiandu.utils;

import android.content.Context;
import android.content.Intent;

import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.login.LoginActivityNew;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

/**
 * The server no longer accepts the stored login (2099: signed in on another device).
 */
public class HttpUtils {
    /**
     * Forgets the login and opens the login screen.
     */
    public static void AgainLogin() {
        AgainLogin2();
        Context context = MyApplication.getInstance();
        Intent intent = new Intent(context, LoginActivityNew.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Forgets the login only; the caller shows its own prompt.
     */
    public static void AgainLogin2() {
        Context context = MyApplication.getInstance();
        SharepUtils.setString_info(context, "", "USER_ID");
        SharepUtils.setString_info(context, "", "USER_KEY");
        SharepUtils.setString_info(context, "", "IS_LOGIN");
    }
}
