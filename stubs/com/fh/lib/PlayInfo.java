package com.fh.lib;

/**
 * Stand-in for the drone's video SDK (a device library that no registry serves): what the SDK
 * reports about the connected drone. The real SDK fills these in when a drone answers.
 */
public class PlayInfo {

    public enum DeviceType {
        UDP_720, I_1080
    }

    /** The connected drone's video type, null until one reports it. */
    public static DeviceType deviceType;
    /** The firmware version the drone reported, "" until it does. */
    public static String firmwareVer = "";
    public static int decodeType;
}
