/*
 * Binds a guest account to a user name and password. It sends the user id, game code, user name,
 * password, signature, machine id and key from the VelritoTaskUser, and the answer comes under
 * VELRITO_GUEST_BIND_TYPE.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.dao.IVelritoLoginDao;
import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

public class VelritoGuestBindRunnable extends VelritoBaseRunnable {

	public VelritoGuestBindRunnable(VelritoTaskUser velritoTaskUser,
			VelritoCallBackListener velritoCallBackListener) {
		super(VelritoConfig.VELRITO_GUEST_BIND_TYPE, velritoTaskUser, velritoCallBackListener);
	}

	@Override
	protected String request(IVelritoLoginDao dao) {
		return dao.guestBind(user.getUserid(), user.getGameCode(), user.getUserName(),
				user.getPassword(), user.getSignature(), user.getMachineId(), user.getKey());
	}
}
