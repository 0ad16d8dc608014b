/*
 * Signs in as a guest. Only the game code and machine id are read from the VelritoTaskUser, so its
 * other fields may stay unset. The answer comes under VELRITO_GUEST_LOGIN_TYPE.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.dao.IVelritoLoginDao;
import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

public class VelritoGuestLoginRunnable extends VelritoBaseRunnable {

	public VelritoGuestLoginRunnable(VelritoTaskUser velritoTaskUser,
			VelritoCallBackListener velritoCallBackListener) {
		super(VelritoConfig.VELRITO_GUEST_LOGIN_TYPE, velritoTaskUser, velritoCallBackListener);
	}

	@Override
	protected String request(IVelritoLoginDao dao) {
		return dao.guestLogin(user.getGameCode(), user.getMachineId());
	}
}
