/*
 * Fetches the game's server list using only the game code and signature from the VelritoTaskUser;
 * the answer comes under VELRITO_SERVER_TYPE.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.dao.IVelritoLoginDao;
import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

public class VelritoServerListRunnable extends VelritoBaseRunnable {

	public VelritoServerListRunnable(VelritoTaskUser velritoTaskUser,
			VelritoCallBackListener velritoCallBackListener) {
		super(VelritoConfig.VELRITO_SERVER_TYPE, velritoTaskUser, velritoCallBackListener);
	}

	@Override
	protected String request(IVelritoLoginDao dao) {
		return dao.requestServerList(user.getGameCode(), user.getSignature());
	}
}
