/*
 * Base activity that makes its window full-screen without a title, records the display size in
 * pixels, and offers helpers that size views and margins from that size. onCreate must run before
 * any sizing helper, because the helpers read screenWidth and screenHeight, which
 * setWidthAndHeight fills once and nothing here updates later. Other helpers read device
 * identifiers, log signing-certificate hashes, look up resources by name in the app's own package,
 * show alert dialogs, and show one reused toast, for example after a failed network check.
 */
package com.obvania.efunfunpaysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velrito.common.efunfunsdk.util.VelritoLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class VelritoBaseActivity extends Activity {

    /**
     * Log tag used when identifier lookups, hash lookups and machine-id fallbacks are logged.
     */
    private String tag = "VelritoBaseActivity";
    /**
     * Created lazily by showToast and reused afterwards, so a new message replaces the text of the
     * single toast instead of queuing another.
     */
    protected Toast toast = null;
    /**
     * Pixel size of the default display, set by setWidthAndHeight during onCreate; both stay zero
     * until then, so any ratio helper called earlier yields zero-sized views and margins.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Codes for the position argument of the margin helpers; any other value leaves every margin
     * unchanged.
     */
    protected final int MARGIN_TOP = 1;
    protected final int MARGIN_BOTTOM = 2;
    protected final int MARGIN_LEFT = 3;
    protected final int MARGIN_RIGHT = 4;
    public static final int PROGRESSBAR_VISIBLE = 100;
    public static final int PROGRESSBAR_GONE = 101;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is set, so it runs here, ahead of the
        // setContentView that subclasses call after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
               WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Done in onCreate so the size is known before subclasses lay out their views.
        setWidthAndHeight();
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Reads the default display's metrics into the two fields; for example, a 1080 x 1920 portrait
     * screen gives screenWidth 1080 and screenHeight 1920.
     */
    protected void setWidthAndHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

    }


    /**
     * Sizes a view as fractions of the screen; widthRatio 0.5 on a 1080-pixel-wide screen gives
     * 540, and the int casts truncate toward zero. The view must already have layout params, or
     * the field writes throw.
     */
    protected void setViewLayoutParams(View view, float widthRatio,
            float heightRatio) {

        LayoutParams mParams = view.getLayoutParams();
        mParams.height = (int) (screenHeight * heightRatio);
        mParams.width = (int) (screenWidth * widthRatio);

        view.setLayoutParams(mParams);
    }


    /**
     * Makes the view a square whose side is the given pixel height.
     */
    protected void setViewLayoutByHeight(View view, int height) {
        LayoutParams mParams = view.getLayoutParams();
        mParams.height = height;
        mParams.width = height;
        view.setLayoutParams(mParams);
    }


    /**
     * Changes only the width as a fraction of screen width; the current height is kept.
     */
    protected void setViewLayoutWidth(View view, float widthRatio) {

        LayoutParams mParams = view.getLayoutParams();

        mParams.width = (int) (screenWidth * widthRatio);

        view.setLayoutParams(mParams);
    }


    /**
     * Changes only the height as a fraction of screen height; the current width is kept.
     */
    protected void setViewLayoutHeight(View view, float heightRatio) {

        LayoutParams mParams = view.getLayoutParams();

        mParams.height = (int) (screenHeight * heightRatio);

        view.setLayoutParams(mParams);
    }


    /**
     * Both sides scale with screen width, so width 0.2 and height 0.1 on a 1080-wide screen give
     * 216 x 108 whatever the screen height, which keeps the 2:1 shape fixed.
     */
    protected void setViewLayoutByWidth(View view, float widthRatio,
            float heightRatio) {

        LayoutParams mParams = view.getLayoutParams();
        mParams.height = (int) (screenWidth * heightRatio);
        mParams.width = (int) (screenWidth * widthRatio);
        view.setLayoutParams(mParams);
    }


    /**
     * Makes the view a square whose side is the given pixel width.
     */
    protected void setViewLayoutByWidth(View view, int width) {

        LayoutParams mParams = view.getLayoutParams();
        mParams.height = width;
        mParams.width = width;
        view.setLayoutParams(mParams);
    }


    /**
     * Sets absolute pixel sizes, for callers that have already computed them from the screen size.
     */
    protected void setViewLayoutParams(View view, int width, int height) {

        LayoutParams mParams = view.getLayoutParams();
        mParams.height = height;
        mParams.width = width;
        view.setLayoutParams(mParams);
    }


    /**
     * Sets one margin as a fraction of the screen: top and bottom scale with height, left and
     * right with width. The current params are copied into a new LinearLayout or RelativeLayout
     * params object, chosen by the class of the current params, and set back; params of any other
     * class leave the view unchanged.
     */
    protected void setViewLayoutMargin(View view, float ratio,
            int position) {
        if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    view.getLayoutParams());
            switch (position) {
                case MARGIN_TOP:
                    params.topMargin = (int) (screenHeight * ratio);
                    break;
                case MARGIN_BOTTOM:
                    params.bottomMargin = (int) (screenHeight * ratio);
                    break;
                case MARGIN_LEFT:
                    params.leftMargin = (int) (screenWidth * ratio);
                    break;
                case MARGIN_RIGHT:
                    params.rightMargin = (int) (screenWidth * ratio);
                default:
                    break;

            }
            view.setLayoutParams(params);
        } else if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    view.getLayoutParams());

            switch (position) {
                case MARGIN_TOP:
                    params.topMargin = (int) (screenHeight * ratio);
                    break;
                case MARGIN_BOTTOM:
                    params.bottomMargin = (int) (screenHeight * ratio);
                    break;
                case MARGIN_LEFT:
                    params.leftMargin = (int) (screenWidth * ratio);
                    break;
                case MARGIN_RIGHT:
                    params.rightMargin = (int) (screenWidth * ratio);
                default:
                    break;

            }
            // The copy constructor picked for a ViewGroup.LayoutParams argument carries over only
            // width and height, so CENTER_VERTICAL is the only rule the view has after this call.
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            view.setLayoutParams(params);
        }

    }


    /**
     * Same as the RelativeLayout branch above but without checking the class of the current
     * params, so it suits views whose parent is a RelativeLayout; the view must already have
     * params.
     */
    protected void setRelativeLayoutMargin(View view, float ratio,
            int position) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                view.getLayoutParams());

        switch (position) {
            case MARGIN_TOP:
                params.topMargin = (int) (screenHeight * ratio);
                break;
            case MARGIN_BOTTOM:
                params.bottomMargin = (int) (screenHeight * ratio);
                break;
            case MARGIN_LEFT:
                params.leftMargin = (int) (screenWidth * ratio);
                break;
            case MARGIN_RIGHT:
                params.rightMargin = (int) (screenWidth * ratio);
            default:
                break;

        }
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        view.setLayoutParams(params);
    }


    /**
     * Returns the telephony device ID, or "" when the manager reports none, so callers can test
     * for emptiness rather than null.
     */
    protected String getIMEI() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        if (imei != null) {
            VelritoLog.e(tag, " imei = " + imei);
        } else {
            imei = "";
        }
        return imei;
    }


    /**
     * Returns the MAC address of the current Wi-Fi connection, or "" when getConnectionInfo
     * returns null; otherwise the getMacAddress result is returned as it is.
     */
    protected String getLocalMacAddress() {
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        if (info != null) {
            VelritoLog.e(tag, " mac = " + info.getMacAddress());
            return info.getMacAddress();
        } else {
            return "";
        }
    }


    /**
     * Picks the first non-empty identifier: IMEI, then Wi-Fi MAC, then "". The chosen getter runs
     * again to produce the return value, so that identifier is read and logged twice.
     */
    protected String getMachineId() {
        if (!getIMEI().equals("")) {
            return getIMEI();
        } else if (!getLocalMacAddress().equals("")) {
            return getLocalMacAddress();
        } else {
            VelritoLog.e(tag, "IMEI AND MAC is null");
            return "";
        }
    }


    /**
     * True for null, empty or whitespace-only text; for example "  " is empty after trim.
     */
    protected boolean isEmptyString(String str) {
        return (str == null || "".equals(str.trim()));
    }


    /**
     * For each signing certificate of the named package, logs the Base64 of its SHA-1 digest.
     * Nothing is returned, so the hashes appear only in the log; a missing package or algorithm is
     * logged and otherwise ignored.
     */
    public void getHashKey(String pkgName) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    pkgName, PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A fresh digest for each signature, so bytes from one certificate never carry
                // into the next hash.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                VelritoLog.e("KeyHash:",
                        Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            VelritoLog.e(tag, "NameNotFoundException");
        } catch (NoSuchAlgorithmException e) {
            VelritoLog.e(tag, "NoSuchAlgorithmException");
        }
    }


    /**
     * Resolves a resource ID by name and type at run time in this app's package; getIdentifier
     * returns 0 when nothing matches.
     */
    protected int getVelritoResId(String resourceName, String _type) {
        return getResources().getIdentifier(resourceName, _type,
                getPackageName());
    }


    /**
     * Shortcut for string resources, used by alert and by subclasses for text lookups.
     */
    protected int getVelritoResId(String resourceName) {
        return getResources().getIdentifier(resourceName, "string",
                getPackageName());
    }


    /**
     * Shows a dialog with the message and one neutral button whose label is the eff_ok string;
     * pressing that button runs the listener.
     */
    protected void alert(String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton(getVelritoResId("eff_ok"), listener);
        bld.create().show();
    }


    protected void setViewLayoutParams(View view, float widthRatio) {
        LayoutParams mParams = view.getLayoutParams();
        mParams.width = (int) (screenWidth * widthRatio);
        view.setLayoutParams(mParams);
    }


    protected void onStop() {
        super.onStop();
    }


    /**
     * Returns whether VelritoUtil reports a working network, and shows a toast when it does not,
     * so callers only need to test the result.
     */
    protected boolean checkNetWork() {
        if (!VelritoUtil.CheckNetworkState(this)) {
            showToast("無法連接網絡");
            return false;
        } else {
            return true;
        }
    }
    /**
     * toast short time, reusing the previous toast if there is one
     * @param messageStr
     */
    public void showToast(CharSequence messageStr) {
        if (toast == null) {
            toast = Toast.makeText(this, messageStr, Toast.LENGTH_SHORT);
        } else {
            toast.setText(messageStr);
        }
        toast.show();
    }
}
