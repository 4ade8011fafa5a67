package com.jalririo.yingyudiandu.englishreading.bean;

/**
 * The voices a book can be read in.
 */
public class VoiceListBean {

    public static class Data {
        private String name;
        private String id;

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }
    }
}
