package com.jalririo.yingyudiandu.utils;

public class StringUtils {
    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * Also treats blank text and the text "null" as empty.
     */
    public static boolean isNotEmptypro(String s) {
        return s != null && !s.trim().isEmpty() && !"null".equals(s.trim());
    }
}
