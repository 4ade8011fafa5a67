/*
 * Holds a server result whose data is a list of page entries. Each entry carries an image string,
 * its pixel width and height, page and id strings, an isSelf flag and a list of book info items
 * typed by PaishuContentItemBean. Anything the GsonResultok base adds is inherited.
 */
package com.jalririo.yingyudiandu.diandubook2.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

public class PaishuContentListBean extends GsonResultok {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * One entry of the data list; every field is a plain value with a getter and setter and no
     * checks, so absent values stay null, 0 or false.
     */
    public static class Data {

        private String book_id;
        private int height;
        private String img;
        private boolean isSelf;
        private String page;
        private String pid;
        private int width;
        /**
         * Reuses the Book_info type from PaishuContentItemBean rather than declaring its own.
         */
        private List<PaishuContentItemBean.Book_info> book_info;

        public String getBook_id() {
            return book_id;
        }

        public List<PaishuContentItemBean.Book_info> getBook_info() {
            return book_info;
        }

        public int getHeight() {
            return height;
        }

        public String getImg() {
            return img;
        }

        public boolean getIsSelf() {
            return isSelf;
        }

        public String getPage() {
            return page;
        }

        public String getPid() {
            return pid;
        }

        public int getWidth() {
            return width;
        }

        public void setBook_id(String book_id) {
            this.book_id = book_id;
        }

        public void setBook_info(List<PaishuContentItemBean.Book_info> book_info) {
            this.book_info = book_info;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setIsSelf(boolean isSelf) {
            this.isSelf = isSelf;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
