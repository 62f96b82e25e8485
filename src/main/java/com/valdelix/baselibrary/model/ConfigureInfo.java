package com.valdelix.baselibrary.model;

public class ConfigureInfo {

    public static boolean checkTcp;
    /** True keeps photos at the frame's own size, whatever MediaPixel is asked for. */
    public static boolean ORIGINAL_IMAGE;
}
