/*
 * Holds fixed values for the pay code: the language tag given to every pay entry, and integer
 * network-type codes.
 */
package com.obvania.efunfunpaysdk;

public class VelritoConstant {

    /**
     * Set on every parsed pay and ad entry, and sent as languageCode in pay URLs.
     */
    public static final String DEFAULT_LANGUAGE = "ZH_TW";

    /**
     * network type constants
     */
    public static final int NETWORK_TYPE_UNKNOWN = 99;
    public static final int NETWORK_TYPE_GPRS = 52;
    public static final int NETWORK_TYPE_EDGE = 53;
    public static final int NETWORK_TYPE_CDMA = 54;
    public static final int NETWORK_TYPE_IDEN = 55;
    public static final int NETWORK_TYPE_UMTS = 60;
    public static final int NETWORK_TYPE_EVDO_0 = 61;
    public static final int NETWORK_TYPE_EVDO_A = 62;
    public static final int NETWORK_TYPE_1xRTT = 59;
    public static final int NETWORK_TYPE_HSDPA = 64;
    public static final int NETWORK_TYPE_HSUPA = 65;
    public static final int NETWORK_TYPE_HSPA = 66;
    public static final int NETWORK_TYPE_EVDO_B = 63;
    public static final int NETWORK_TYPE_EHRPD = 71;
    public static final int NETWORK_TYPE_LTE = 70;
    public static final int NETWORK_TYPE_HSPAP = 67;
    public static final int VELRITO_TYPE_WIFI = 50;
    public static final int VELRITO_TYPE_MOBILE = 51;

}
