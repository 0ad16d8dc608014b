/*
 * Signs in with a user name and password by passing the game code, user name, password and
 * signature from the VelritoTaskUser to userLogin; the answer comes under VELRITO_LOGIN_TYPE.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.dao.IVelritoLoginDao;
import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

public class VelritoLoginRunnable extends VelritoBaseRunnable {

	public VelritoLoginRunnable(VelritoTaskUser velritoTaskUser,
			VelritoCallBackListener velritoCallBackListener) {
		super(VelritoConfig.VELRITO_LOGIN_TYPE, velritoTaskUser, velritoCallBackListener);
	}

	@Override
	protected String request(IVelritoLoginDao dao) {
		return dao.userLogin(user.getGameCode(), user.getUserName(), user.getPassword(),
				user.getSignature());
	}
}
