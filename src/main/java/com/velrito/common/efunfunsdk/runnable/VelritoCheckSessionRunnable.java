/*
 * Checks a signed-in session by sending the user id, game code, session id and signature from the
 * VelritoTaskUser; the answer comes under VELRITO_CHECK_SESSION_TYPE.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.dao.IVelritoLoginDao;
import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

public class VelritoCheckSessionRunnable extends VelritoBaseRunnable {

	public VelritoCheckSessionRunnable(VelritoTaskUser velritoTaskUser,
			VelritoCallBackListener velritoCallBackListener) {
		super(VelritoConfig.VELRITO_CHECK_SESSION_TYPE, velritoTaskUser, velritoCallBackListener);
	}

	@Override
	protected String request(IVelritoLoginDao dao) {
		// userid is a primitive long, so a user whose id was never set sends 0.
		return dao.checkSession(user.getUserid(), user.getGameCode(), user.getSessionid(),
				user.getSignature());
	}
}
