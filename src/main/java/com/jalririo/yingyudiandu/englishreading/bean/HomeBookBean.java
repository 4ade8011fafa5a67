/*
 * Reply for a list of books: code and msg describe the reply and data holds one DataBean per book.
 * No field has a setter, so values come only from outside, and every getter returns null, or 0 for
 * the ints, until then.
 */
package com.jalririo.yingyudiandu.englishreading.bean;

import java.util.List;

/**
 * The books of a grade (HOME_BOOK).
 */
public class HomeBookBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One book. id is an int while every other field is a String, price included, so any
     * arithmetic on them needs parsing first.
     */
    public static class DataBean {
        private int id;
        private String name;
        private String famous;
        private String price;
        private String owns_type;
        private String owns_id;
        private String ali_book_url;
        private String fstatus;
        private String discipline;
        private String edition_name;
        private String bookname;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getFamous() {
            return famous;
        }

        public String getPrice() {
            return price;
        }

        public String getOwns_type() {
            return owns_type;
        }

        public String getOwns_id() {
            return owns_id;
        }

        public String getAli_book_url() {
            return ali_book_url;
        }

        public String getFstatus() {
            return fstatus;
        }

        public String getDiscipline() {
            return discipline;
        }

        public String getEdition_name() {
            return edition_name;
        }

        public String getBookname() {
            return bookname;
        }
    }
}
