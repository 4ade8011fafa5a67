package com.jalririo.yingyudiandu.utils.constant;

/**
 * Server addresses. The server is a setting: the system property yingyudiandu.server, by default
 * this machine.
 */
public class NetConfig {
    public static final String SERVER = System.getProperty("yingyudiandu.server", "http://127.0.0.1:8080/");

    public static final String HOME_BOOK = SERVER + "api/book/home_book";
    public static final String HAS_COLLECT = SERVER + "api/book/has_collect";
    public static final String ADD_BOOK = SERVER + "api/book/add_book";
    public static final String USER_MYLEVEL = SERVER + "api/user/my_level";
    public static final String WORD_SEARCH = SERVER + "api/word/search";
    public static final String PAISHU_VOICE_LIST = SERVER + "api/paishu/voice_list";
}
