/*
 * Changes a password. The current password comes from the VelritoTaskUser's password field and the
 * new one from the constructor. The answer comes under VELRITO_PASSWORD_MODIFY_TYPE.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.dao.IVelritoLoginDao;
import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

public class VelritoUserPasswordModifyRunnable extends VelritoBaseRunnable {

	private final String newPassword;

	public VelritoUserPasswordModifyRunnable(String newPassword, VelritoTaskUser velritoTaskUser,
			VelritoCallBackListener velritoCallBackListener) {
		super(VelritoConfig.VELRITO_PASSWORD_MODIFY_TYPE, velritoTaskUser, velritoCallBackListener);
		this.newPassword = newPassword;
	}

	@Override
	protected String request(IVelritoLoginDao dao) {
		// The current password goes before the new one, between the user name and the key.
		return dao.userPasswordModify(user.getUserid(), user.getGameCode(), user.getUserName(),
				user.getPassword(), newPassword, user.getKey(), user.getSignature());
	}
}
