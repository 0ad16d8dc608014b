/*
 * Opens the pay screen. getInstance returns a shared platform bound to a context, and goPayPage
 * packs the server, uid, game code, server name and role name into extras for
 * VelritoNewPayActivity.
 */
package com.obvania.efunfunpaysdk;

import android.content.Context;
import android.content.Intent;

public class ObvaNiaPlatform {
	private Context context;
	
	private static ObvaNiaPlatform mPlatform;
	
	private ObvaNiaPlatform(Context context) {
		this.context = context;
	}
	
	/**
	 * The platform keeps the context last passed, and the pay page is started from it.
	 */
	public static ObvaNiaPlatform getInstance(Context context){
		// A new instance replaces the old one whenever a different context object is passed; the
		// contexts are compared by reference.
		if (mPlatform == null || mPlatform.context != context) {
			mPlatform = new ObvaNiaPlatform(context);
		}
		return mPlatform;
	}
	
	
	public void goPayPage(String sv, String uid, String gameCode, String serverName, String roleName){
		Intent intent = new Intent(context, VelritoNewPayActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("sv", sv);
		intent.putExtra("gameCode", gameCode);
		intent.putExtra("serverName", serverName);
		intent.putExtra("roleName", roleName);
		
		context.startActivity(intent);
	}
}
