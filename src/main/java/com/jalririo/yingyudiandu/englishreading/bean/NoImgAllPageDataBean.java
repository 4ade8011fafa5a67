/*
 * Holds one page entry per DataBean with getters only; is_login is a String, not a boolean, so
 * callers compare it as text.
 */
package com.jalririo.yingyudiandu.englishreading.bean;

/**
 * The pages of a book read without pictures.
 */
public class NoImgAllPageDataBean {

    public static class DataBean {
        private String page;
        private String id;
        private String is_login;

        public String getPage() {
            return page;
        }

        public String getId() {
            return id;
        }

        public String getIs_login() {
            return is_login;
        }
    }
}
