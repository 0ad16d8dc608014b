/*
 * Template for the SDK's server requests. Each subclass fixes its request type in the constructor
 * and implements request against the DAO. run then creates a fresh VelritoLoginDaoImpl, makes the
 * request on the calling thread and passes the result, with that type, to the listener.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.dao.IVelritoLoginDao;
import com.velrito.common.efunfunsdk.dao.VelritoLoginDaoImpl;
import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

/**
 * One SDK call on the executor: sends its request through the DAO and hands the server's answer,
 * null when the request failed, to the listener under the call's type.
 */
public abstract class VelritoBaseRunnable implements Runnable {

	private final int type;
	/**
	 * Null for the requests that take their inputs as separate fields instead of from a
	 * VelritoTaskUser.
	 */
	protected final VelritoTaskUser user;
	private final VelritoCallBackListener listener;

	protected VelritoBaseRunnable(int type, VelritoTaskUser user, VelritoCallBackListener listener) {
		this.type = type;
		this.user = user;
		this.listener = listener;
	}

	protected abstract String request(IVelritoLoginDao dao);

	@Override
	public void run() {
		listener.onCallback(type, request(new VelritoLoginDaoImpl()));
	}
}
