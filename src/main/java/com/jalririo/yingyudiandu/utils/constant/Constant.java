/*
 * Groups Android manifest permission names into fixed string arrays, one per feature, so a caller
 * can request each set in a single call. Variants of the camera-plus-storage set differ only in
 * which storage permission they include.
 */
package com.jalririo.yingyudiandu.utils.constant;

import android.Manifest;

/**
 * @ClassName: Constant
 * 常量
 */
public class Constant {


    public static final String[] STORAGE_CAMERA = {     //存储权限和相机权限
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    /**
     * Same set as STORAGE_CAMERA but without the write-storage permission.
     */
    public static final String[] STORAGE_CAMERA_10 = {     //存储权限和相机权限
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };
    /**
     * Swaps general storage reading for READ_MEDIA_IMAGES, which Android defines only from API
     * level 33.
     */
    public static final String[] STORAGE_CAMERA_14 = {     //存储权限和相机权限
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.CAMERA,
    };

    public static final String[] STORAGE = {     //存储权限
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    public static final String[] READ_MEDIA_IMAGES = {     //存储权限
            Manifest.permission.READ_MEDIA_IMAGES,
    };
    public static final String[] READ_MEDIA_VIDEO = {     //存储权限
            Manifest.permission.READ_MEDIA_VIDEO,
    };
    public static final String[] CAMERA = {     //相机
            Manifest.permission.CAMERA,
    };
    public static final String[] SAVE_IMAGE = {     //保存图片到相册
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Holds exactly the same single permission as SAVE_IMAGE, so both request identical access.
     */
    public static final String[] SAVE_DOCUMENT = {     //保存文档到下载目录
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    public static final String[] AUDIO = {     //录音
            Manifest.permission.RECORD_AUDIO,
    };
}
