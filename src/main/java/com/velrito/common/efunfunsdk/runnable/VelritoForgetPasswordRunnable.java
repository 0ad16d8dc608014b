/*
 * Asks the server to reset a forgotten password for the user name in the VelritoTaskUser; the
 * answer comes under VELRITO_FORGET_PASSWORD_TYPE.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.dao.IVelritoLoginDao;
import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoSDKUtil;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

public class VelritoForgetPasswordRunnable extends VelritoBaseRunnable {

	public VelritoForgetPasswordRunnable(VelritoTaskUser velritoTaskUser,
			VelritoCallBackListener velritoCallBackListener) {
		super(VelritoConfig.VELRITO_FORGET_PASSWORD_TYPE, velritoTaskUser, velritoCallBackListener);
	}

	/** Accounts are e-mail addresses: the user name is also the address, verified when it is one. */
	@Override
	protected String request(IVelritoLoginDao dao) {
		// The boolean from validateEmail is sent as the text "true" or "false"; a null user name
		// gives "false".
		return dao.forgetPassword(user.getUserName(), user.getUserName(),
				String.valueOf(VelritoSDKUtil.validateEmail(user.getUserName())));
	}
}
