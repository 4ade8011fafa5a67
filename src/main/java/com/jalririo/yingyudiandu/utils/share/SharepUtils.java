/*
 * Reads and writes string values in one private SharedPreferences file. The typed getters read
 * fixed keys through getString_info, which returns an empty string for a missing key, and the home
 * list is kept as Gson JSON under one key.
 */
package com.jalririo.yingyudiandu.utils.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalririo.yingyudiandu.home.bean.HomeBaseBean;

import java.util.List;

/**
 * The user's stored state: id, key, login state ("999" when logged in), points, the books on the
 * home screen and other string settings.
 */
public class SharepUtils {
    private static final String FILE = "sharep_info";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString_info(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /**
     * The value comes before the key in the arguments. apply() writes to disk in the background,
     * but a read straight afterwards already sees the new value.
     */
    public static void setString_info(Context context, String value, String key) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getUserUSER_ID(Context context) {
        return getString_info(context, "USER_ID");
    }

    public static String getUserUSER_KEY(Context context) {
        return getString_info(context, "USER_KEY");
    }

    public static String isLogin2(Context context) {
        return getString_info(context, "IS_LOGIN");
    }

    public static String getINTERGRAL(Context context) {
        // Defaults to "0" rather than to an empty string when no points were ever stored.
        return prefs(context).getString("INTERGRAL", "0");
    }

    public static List<HomeBaseBean.DataBean> getHomeTypeList(Context context) {
        // When nothing is stored the text is empty, and Gson returns null for empty input, so
        // callers get null rather than an empty list.
        return new Gson().fromJson(getString_info(context, "HOME_TYPE_LIST"),
                new TypeToken<List<HomeBaseBean.DataBean>>() {
                }.getType());
    }

    public static void saveHomeTypeList(Context context, List<HomeBaseBean.DataBean> list) {
        setString_info(context, new Gson().toJson(list), "HOME_TYPE_LIST");
    }
}
