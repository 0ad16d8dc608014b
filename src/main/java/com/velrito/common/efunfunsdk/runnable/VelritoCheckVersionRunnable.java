/*
 * Checks the game's version with the server. It takes no VelritoTaskUser and keeps the game code,
 * signature and version code in its own fields. The answer comes under VELRITO_CHECK_VERSION_TYPE.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.dao.IVelritoLoginDao;
import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoConfig;

public class VelritoCheckVersionRunnable extends VelritoBaseRunnable {

	private final String gamecode;
	private final String signature;
	private final String versionCode;

	public VelritoCheckVersionRunnable(String gamecode, String signature, String versionCode,
			VelritoCallBackListener velritoCallBackListener) {
		super(VelritoConfig.VELRITO_CHECK_VERSION_TYPE, null, velritoCallBackListener);
		this.gamecode = gamecode;
		this.signature = signature;
		this.versionCode = versionCode;
	}

	@Override
	protected String request(IVelritoLoginDao dao) {
		return dao.checkVersion(gamecode, signature, versionCode);
	}
}
