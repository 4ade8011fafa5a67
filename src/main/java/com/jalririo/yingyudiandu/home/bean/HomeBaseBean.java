/*
 * Holds home-screen book records built on the client: DataBean has a setter for every field but
 * getters only for id and lasttime, so a record is filled field by field and then read back only
 * by id and time.
 */
package com.jalririo.yingyudiandu.home.bean;

/**
 * The books on the home screen.
 */
public class HomeBaseBean {

    /**
     * One book on the home screen, stored with the time it was last opened.
     */
    public static class DataBean {
        /**
         * A String here, unlike the int id of HomeBookBean.DataBean, so copying a book across
         * needs a conversion.
         */
        private String id;
        private String owns_type;
        private String owns_id;
        private String ali_book_url;
        private String grade;
        private String ceci;
        private String edition;
        private String name;
        private String subject;
        private String famous;
        private String bookname;
        private String mybooktype;
        /**
         * A primitive boolean, so a record never given setIs_not_login reads false.
         */
        private boolean is_not_login;
        /**
         * A long, so a millisecond clock value fits without overflow.
         */
        private long lasttime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public long getLasttime() {
            return lasttime;
        }

        public void setLasttime(long lasttime) {
            this.lasttime = lasttime;
        }

        public void setOwns_type(String owns_type) {
            this.owns_type = owns_type;
        }

        public void setOwns_id(String owns_id) {
            this.owns_id = owns_id;
        }

        public void setAli_book_url(String ali_book_url) {
            this.ali_book_url = ali_book_url;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setCeci(String ceci) {
            this.ceci = ceci;
        }

        public void setEdition(String edition) {
            this.edition = edition;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setFamous(String famous) {
            this.famous = famous;
        }

        public void setBookname(String bookname) {
            this.bookname = bookname;
        }

        public void setMybooktype(String mybooktype) {
            this.mybooktype = mybooktype;
        }

        public void setIs_not_login(boolean is_not_login) {
            this.is_not_login = is_not_login;
        }
    }
}
