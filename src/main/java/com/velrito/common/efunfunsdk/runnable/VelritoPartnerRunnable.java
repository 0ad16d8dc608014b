/*
 * Signs in through a partner account by passing the game code, user name, signature and regFrom to
 * partnerLogin; no password is sent, and the answer comes under VELRITO_PARTNER_LOGIN_TYPE.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.dao.IVelritoLoginDao;
import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

public class VelritoPartnerRunnable extends VelritoBaseRunnable {

	public VelritoPartnerRunnable(VelritoTaskUser velritoTaskUser,
			VelritoCallBackListener velritoCallBackListener) {
		super(VelritoConfig.VELRITO_PARTNER_LOGIN_TYPE, velritoTaskUser, velritoCallBackListener);
	}

	@Override
	protected String request(IVelritoLoginDao dao) {
		return dao.partnerLogin(user.getGameCode(), user.getUserName(), user.getSignature(),
				user.getRegFrom());
	}
}
