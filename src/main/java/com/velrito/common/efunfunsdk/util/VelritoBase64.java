package com.velrito.common.efunfunsdk.util;

/** The sign-in SDK's name for the shared Base64 helper. */
public class VelritoBase64 extends com.velrito.trade.util.VelritoBase64 {
}
