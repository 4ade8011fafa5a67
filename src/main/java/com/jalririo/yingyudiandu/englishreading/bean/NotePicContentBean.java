/*
 * Describes the parts placed on one page: Data holds the list, and each Pic_part carries its id,
 * ordering fields, box geometry, English text and voice. Data and Pic_part are both Serializable,
 * so a whole list of parts can travel in an Intent. The setters let an editor change order, box,
 * text and voice on the objects in place, while id, spoken_type, share_id and cn_en_status have no
 * setters and stay as received.
 */
package com.jalririo.yingyudiandu.englishreading.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page's read-aloud content: the parts drawn over the page image.
 */
public class NotePicContentBean {

    /**
     * Serializable so a screen can hand it to another as an Intent extra.
     */
    public static class Data implements Serializable {
        private List<Pic_part> pic_part;

        /**
         * Returns the live list, so reordering it, as Menu2Fragment's drag does, reorders this
         * page's parts.
         */
        public List<Pic_part> getPic_part() {
            return pic_part;
        }

        /**
         * One read-aloud part. left, top, width and height are fractions of the page image's size.
         */
        public static class Pic_part implements Serializable {
            /**
             * Menu2Fragment compares this with the selected id to highlight a row, so two parts
             * sharing an id would both be highlighted.
             */
            private int id;
            private int sort;
            /**
             * The number shown on the part's box.
             */
            private int show_sort;
            private int spoken_type;
            /**
             * A fraction of the image size: with left 0.25 on an image 800 px wide, the box starts
             * at 200 px.
             */
            private float left;
            private float top;
            private float width;
            private float height;
            private String english;
            /**
             * Menu3Fragment hands this to its voice adapter as the part's current voice.
             */
            private int role_voice;
            private String share_id;
            private String cn_en_status;

            public int getId() {
                return id;
            }

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public int getShow_sort() {
                return show_sort;
            }

            public void setShow_sort(int show_sort) {
                this.show_sort = show_sort;
            }

            public int getSpoken_type() {
                return spoken_type;
            }

            public float getLeft() {
                return left;
            }

            public void setLeft(float left) {
                this.left = left;
            }

            public float getTop() {
                return top;
            }

            public void setTop(float top) {
                this.top = top;
            }

            public float getWidth() {
                return width;
            }

            public void setWidth(float width) {
                this.width = width;
            }

            public float getHeight() {
                return height;
            }

            public void setHeight(float height) {
                this.height = height;
            }

            public String getEnglish() {
                return english;
            }

            public void setEnglish(String english) {
                this.english = english;
            }

            public int getRole_voice() {
                return role_voice;
            }

            public void setRole_voice(int role_voice) {
                this.role_voice = role_voice;
            }

            public String getShare_id() {
                return share_id;
            }

            public String getCn_en_status() {
                return cn_en_status;
            }
        }
    }
}
