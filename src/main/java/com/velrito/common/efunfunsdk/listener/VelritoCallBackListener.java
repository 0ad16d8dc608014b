/*
 * One callback through which every request runnable reports its request type and raw answer.
 */
package com.velrito.common.efunfunsdk.listener;

/**
 * Receives the server's answer to a VelritoSDK call: type is one of the VelritoConfig request
 * types, result the raw answer (null when the request failed).
 */
public interface VelritoCallBackListener {
	void onCallback(int type, String result);
}
