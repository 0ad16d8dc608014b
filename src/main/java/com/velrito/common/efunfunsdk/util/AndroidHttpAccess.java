package com.velrito.common.efunfunsdk.util;

/** The sign-in SDK's name for the shared HTTP helper. */
public class AndroidHttpAccess extends com.velrito.trade.util.AndroidHttpAccess {
}
