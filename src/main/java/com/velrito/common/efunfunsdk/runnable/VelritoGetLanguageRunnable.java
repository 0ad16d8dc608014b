/*
 * Fetches language data for one game code through the DAO; it carries no VelritoTaskUser, and the
 * answer comes under VELRITO_GET_LANGUAGE_TYPE.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.dao.IVelritoLoginDao;
import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoConfig;

public class VelritoGetLanguageRunnable extends VelritoBaseRunnable {

	private final String gamecode;

	public VelritoGetLanguageRunnable(String gamecode,
			VelritoCallBackListener velritoCallBackListener) {
		super(VelritoConfig.VELRITO_GET_LANGUAGE_TYPE, null, velritoCallBackListener);
		this.gamecode = gamecode;
	}

	@Override
	protected String request(IVelritoLoginDao dao) {
		return dao.getLanguage(gamecode);
	}
}
