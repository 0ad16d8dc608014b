/*
 * Reports this device once to a fixed ad endpoint. sendAdRequest builds a GET URL from the machine
 * id and, unless a saved flag says the report was already sent, starts an hourly timer task. A
 * non-empty reply stops the timer and saves the flag in shared preferences, and so does the run
 * after three counted attempts, so later launches skip scheduling.
 */
package com.velrito.efunfunadsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class VelritoAdPlatform {

	private static VelritoAdPlatform velritoAdPlatform;

	private String ad_url_prefix = "http://mobile.vendor.example/mobileAdv.do?method=mobile_adv_saveuse&machineid=";

	/**
	 * Static, so it counts attempts across all tasks. It rises before the network check, so a run
	 * with no network still uses an attempt.
	 */
	private static int count;

	private Timer timer = new Timer(true);

	private boolean isSend;

	private VelritoAdPlatform() {

	}

	public static VelritoAdPlatform getInstance() {
		if (velritoAdPlatform == null) {
			velritoAdPlatform = new VelritoAdPlatform();
		}
		return velritoAdPlatform;
	}

	public void sendAdRequest(Context context) {

		String machineId = VelritoUtil.getMachineId(context);
		String url = ad_url_prefix + machineId + "&gamecode=wly&advfrom=android";

		if (!isSendSuccess(context)) {
			
			// Runs at once, then every hour.
			timer.schedule(new AdTask(context.getApplicationContext(), url), 0, 60 * 60 * 1000);
		}
	}

	class AdTask extends TimerTask {

		private Context context;

		private String ad_url;

		public AdTask(Context context, String ad_url) {
			this.context = context;
			this.ad_url = ad_url;
		}

		@Override
		public void run() {

			// Runs at 0, 1 and 2 hours take count to 1, 2 and 3. The run at 3 hours finds count at
			// 3 and gives up.
			if (count < 3) {
				count++;
				Log.e("VelritoAdPlatform", "count = "+count);
				if (VelritoUtil.CheckNetworkState(context)) {
					String result = HttpAccess.httpGet(ad_url);
					if (result != null && !"".equals(result)) {
						isSend = true;
						stopAdTask(context);
						Log.e("VelritoAdPlatform", "result = "+result);
					}
				}
			} else {
				isSend = true;
				stopAdTask(context);
				Log.e("VelritoAdPlatform", "count > 3 ");
			}

		}
	}

	private void stopAdTask(Context context) {
		if (isSend) {
			timer.cancel();
			count = 0;
			saveSendSuccess(context, true);
		}
	}

	private boolean isSendSuccess(Context context) {

		SharedPreferences sp = context.getSharedPreferences("efunfunad",
				Context.MODE_PRIVATE);
		return sp.getBoolean("isSend", false);
	}

	private void saveSendSuccess(Context context, boolean isSend) {

		SharedPreferences sp = context.getSharedPreferences("efunfunad",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("isSend", isSend);
		edit.commit();
	}
}
