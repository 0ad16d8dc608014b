/*
 * Asks for the player's role on one game server. The uid, game code, server code, app key,
 * signature and session id are fixed at construction and passed to getRole in that order. No
 * VelritoTaskUser is used, and the answer comes under EEFUNFUN_ROLE_TYPE.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.dao.IVelritoLoginDao;
import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoConfig;

public class VelritoGameRoleRunnable extends VelritoBaseRunnable {

	private final String uid;
	private final String gameCode;
	private final String serverCode;
	private final String appkey;
	private final String signature;
	private final String sessionId;

	public VelritoGameRoleRunnable(String uid, String gameCode, String serverCode, String appkey,
			String signature, String sessionId, VelritoCallBackListener velritoCallBackListener) {
		super(VelritoConfig.EEFUNFUN_ROLE_TYPE, null, velritoCallBackListener);
		this.uid = uid;
		this.gameCode = gameCode;
		this.serverCode = serverCode;
		this.appkey = appkey;
		this.signature = signature;
		this.sessionId = sessionId;
	}

	@Override
	protected String request(IVelritoLoginDao dao) {
		return dao.getRole(uid, gameCode, serverCode, appkey, signature, sessionId);
	}
}
