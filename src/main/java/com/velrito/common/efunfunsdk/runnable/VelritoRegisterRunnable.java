/*
 * Registers an account from the game code, user name, password and signature in the
 * VelritoTaskUser. It takes the same inputs as a login but calls userRegister, and the answer
 * comes under VELRITO_REGISTER_TYPE.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.dao.IVelritoLoginDao;
import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

public class VelritoRegisterRunnable extends VelritoBaseRunnable {

	public VelritoRegisterRunnable(VelritoTaskUser velritoTaskUser,
			VelritoCallBackListener velritoCallBackListener) {
		super(VelritoConfig.VELRITO_REGISTER_TYPE, velritoTaskUser, velritoCallBackListener);
	}

	@Override
	protected String request(IVelritoLoginDao dao) {
		return dao.userRegister(user.getGameCode(), user.getUserName(), user.getPassword(),
				user.getSignature());
	}
}
