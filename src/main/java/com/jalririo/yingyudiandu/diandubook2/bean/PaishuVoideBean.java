package com.jalririo.yingyudiandu.diandubook2.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * Response holding the voices a part can be read with.
 */
public class PaishuVoideBean extends GsonResultok {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * One voice. status "2" marks a voice that locked parts may not switch to.
     */
    public static class Data {
        private String voice_name;
        private int voice_id;
        private String status;

        public String getVoice_name() {
            return voice_name;
        }

        public int getVoice_id() {
            return voice_id;
        }

        public String getStatus() {
            return status;
        }
    }
}
