/*
 * The pay list is keyed by game code, wireless, user id and server code, all held as strings fixed
 * at construction. With no VelritoTaskUser, these four fields are the request's only inputs. The
 * answer comes under VELRITO_PAYLIST_TYPE.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.dao.IVelritoLoginDao;
import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoConfig;

/** Asks the pay list that the pay page shows. */
public class VelritoPaylistRunnable extends VelritoBaseRunnable {

	private final String gamecode;
	private final String wireless;
	private final String userid;
	private final String servercode;

	public VelritoPaylistRunnable(String gamecode, String wireless, String userid, String servercode,
			VelritoCallBackListener velritoCallBackListener) {
		super(VelritoConfig.VELRITO_PAYLIST_TYPE, null, velritoCallBackListener);
		this.gamecode = gamecode;
		this.wireless = wireless;
		this.userid = userid;
		this.servercode = servercode;
	}

	@Override
	protected String request(IVelritoLoginDao dao) {
		return dao.getPayList(gamecode, wireless, userid, servercode);
	}
}
