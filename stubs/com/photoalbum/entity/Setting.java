package com.photoalbum.entity;

import java.util.Locale;

/**
 * Replacement for the album library's settings (the library is not served): keeps the values the
 * app gives for the album.
 */
public class Setting {

    public static Locale locale = Locale.getDefault();
    public static Object titleColor;
    public static Object backgroundColor;
    public static boolean showShare;
    public static boolean showDelete;

    public static void init(Locale locale, Object titleColor, Object backgroundColor, boolean showShare, boolean showDelete) {
        Setting.locale = locale;
        Setting.titleColor = titleColor;
        Setting.backgroundColor = backgroundColor;
        Setting.showShare = showShare;
        Setting.showDelete = showDelete;
    }
}
