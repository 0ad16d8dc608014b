package com.velrito.common.efunfunsdk.util;

/** The sign-in SDK's name for the shared digest helper. */
public class MD5 extends com.velrito.trade.util.MD5 {
}
