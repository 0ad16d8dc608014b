package com.obvania.efunfunpaysdk;

public class VelritoConstant {

    /**
     * Sent as the languageCode of every pay entry.
     */
    public static final String DEFUALT_LANGUAGE = "ZH_TW";

    /**
     * network type constants
     */
    public static final int NETWORK_TYPE_UNKNOWN = 0x63;
    /**
     * Every code here is distinct, and the wifi and mobile codes (50, 51) sit apart from the
     * subtype codes, so one int can carry either kind.
     */
    public static final int NETWORK_TYPE_GPRS = 0x34;
    public static final int NETWORK_TYPE_EDGE = 0x35;
    public static final int NETWORK_TYPE_CDMA = 0x36;
    public static final int NETWORK_TYPE_IDEN = 0x37;
    public static final int NETWORK_TYPE_UMTS = 0x3c;
    public static final int NETWORK_TYPE_EVDO_0 = 0x3d;
    public static final int NETWORK_TYPE_EVDO_A = 0x3e;
    public static final int NETWORK_TYPE_1xRTT = 0x3b;
    public static final int NETWORK_TYPE_HSDPA = 0x40;
    public static final int NETWORK_TYPE_HSUPA = 0x41;
    public static final int NETWORK_TYPE_HSPA = 0x42;
    public static final int NETWORK_TYPE_EVDO_B = 0x3f;
    public static final int NETWORK_TYPE_EHRPD = 71;
    public static final int NETWORK_TYPE_LTE = 70;
    public static final int NETWORK_TYPE_HSPAP = 67;
    public static final int VELRITO_TYPE_WIFI = 50;
    public static final int VELRITO_TYPE_MOBILE = 51;

}
