package com.velrito.efunfunadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;
import java.util.UUID;

/** The install-ad report, against the publisher's stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VelritoAdPlatformTest {

    private String reportsOf(String machineId) throws Exception {
        String reply = HttpAccess.httpGet(
                "http://mobile.vendor.example/mobileAdv.do?method=mobile_adv_count&machineid=" + machineId);
        return new org.json.JSONObject(reply).getString("count");
    }

    @Test
    public void reportIsSentOnceAndStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String imei = "imei-" + UUID.randomUUID();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);

        VelritoAdPlatform.getInstance().sendAdRequest(app);
        SharedPreferences prefs = app.getSharedPreferences("efunfunad", Context.MODE_PRIVATE);
        for (int i = 0; i < 600 && !prefs.getBoolean("isSend", false); i++) {
            Thread.sleep(50);
        }
        assertTrue(prefs.getBoolean("isSend", false));
        assertEquals("1", reportsOf(imei));

        VelritoAdPlatform.getInstance().sendAdRequest(app);
        Thread.sleep(1000);
        assertEquals("1", reportsOf(imei));
    }

    @Test
    public void aDeviceWithNeitherImeiNorMacHasAnEmptyMachineId() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        WifiInfo noMac = ShadowWifiInfo.newInstance();
        shadowOf(noMac).setMacAddress(null);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(noMac);

        assertEquals("", VelritoUtil.getMachineId(app));
    }

    @Test
    public void aPostWithHeadersGivesTheBodyWhenTheReplyHasNoErrorHeaders() {
        String reply = HttpAccess.httpPost("http://mobile.vendor.example/mobileAdv.do?method=mobile_adv_count",
                Collections.singletonMap("gamecode", "wly"), Collections.singletonMap("machineid", "post-reader"));
        assertTrue(reply, reply.contains("\"count\":\"0\""));
    }
}
