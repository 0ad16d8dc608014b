/*
 * Screen that lists payment options for one player and opens the chosen option in a web page.
 * onCreate reads the player's uid, server, game code and names from the launching Intent, sizes
 * the layout from the screen, and, when a network is present, asks VelritoSDK for the pay list
 * with this activity as the callback. onCallback parses the JSON reply into payEntryList and posts
 * a message to a main-thread handler, which shows or hides the list. Tapping a pay item builds a
 * pay URL from the stored fields, an ad opens its own URL, and the Google row starts another
 * activity with the same player fields.
 */
package com.obvania.efunfunpaysdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.common.efunfunsdk.util.VelritoSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VelritoNewPayActivity extends VelritoBaseActivity implements
        View.OnClickListener, VelritoCallBackListener, AdapterView.OnItemClickListener {

    private String gamecode;
    private String uid;
    private String sv;
    private VelritoNewPayAdapter newPayAdapter = null;
    private ListView payList = null;
    /**
     * Shared by the callback, the handler and onItemClick: parseObvaNiaEntries writes it, the
     * handler builds the adapter from it, and taps index into it by position.
     */
    private List<ObvaNiaEntry> payEntryList = null;
    private LinearLayout contentLayout = null;
    private TextView userNameText = null;
    private TextView serverText = null;
    private LinearLayout googleLayout = null;
    private ImageView googleLogo = null;
    private TextView googleText = null;
    private String roleName = "";
    private String serverName;
    private TextView titleView = null;
    private ImageView closeView = null;
    private RelativeLayout headLayout = null;
    private RelativeLayout payListLayout;
    /**
     * Code a reply must carry to count as a success; for any other code the parser returns null
     * and leaves payEntryList as it was.
     */
    private String suc_code = "91000";
    /**
     * Hidden by the handler for every message, whether the reply succeeded or failed.
     */
    private ProgressBar payListLoading = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate has already removed the title and stored the screen size, and
        // setParams below depends on that size.
        setContentView(getVelritoResId("velrito_paylayout_new", "layout"));
        getIntentParam();
        // Must run before setParams, which sizes the views found here.
        findView();
        setParams();
        if (!VelritoUtil.CheckNetworkState(this)) {
            // With no network no request is sent and the list area stays hidden.
            payListLayout.setVisibility(View.GONE);
            showToast("無網絡連接");
        } else {
            // The network type is sent as its decimal string. The reply arrives in onCallback,
            // which hands the result to the main-looper handler so that all view changes run on
            // the UI thread.
            VelritoSDK.velritoGetPaylist(gamecode,
                    VelritoUtil.checkNetworkType(this) + "", uid, sv, this);
        }
    }


    /**
     * Reads the five extras the launcher supplies; onClick passes the same keys on to the Google
     * pay screen.
     */
    private void getIntentParam() {
        uid = getIntent().getStringExtra("uid");
        sv = getIntent().getStringExtra("sv");
        gamecode = getIntent().getStringExtra("gameCode");
        serverName = getIntent().getStringExtra("serverName");
        roleName = getIntent().getStringExtra("roleName");
    }


    /**
     * Each ID name must exist in the velrito_paylayout_new layout; an unknown name resolves to 0
     * and findViewById then gives no view.
     */
    private void findView() {
        headLayout = findViewById(getVelritoResId(
                "eff_newpay_head", "id"));
        contentLayout = findViewById(getVelritoResId(
                "eff_newpay_content", "id"));
        titleView = findViewById(getVelritoResId("eff_title_text",
                "id"));
        closeView = findViewById(getVelritoResId(
                "eff_close_newpay", "id"));
        closeView.setOnClickListener(this);
        userNameText = findViewById(getVelritoResId(
                "eff_newpay_username", "id"));
        serverText = findViewById(getVelritoResId("eff_newpay_sc",
                "id"));
        googleLayout = findViewById(getVelritoResId(
                "eff_newpay_google", "id"));
        googleLayout.setOnClickListener(this);
        googleLogo = findViewById(getVelritoResId("eff_google_logo",
                "id"));
        googleText = findViewById(getVelritoResId("eff_google_text",
                "id"));
        payListLayout = findViewById(
         getVelritoResId( "eff_newpay_list_root", "id"));

        payList = findViewById(getVelritoResId("eff_newpay_list",
                "id"));
        payList.setOnItemClickListener(this);
        payListLoading = findViewById(
                getVelritoResId("eff_paylist_loading", "id"));
    }


    /**
     * Sizes the screen in pixel fractions: head 1/7 of the height, content 6/7, the Google row and
     * its logo 1/7, the close icon 1/15, the list 4/7, and most widths 96 percent. Multiplying
     * before dividing in integers truncates once, for example 1920 * 1 / 7 = 274 and 1080 * 96 /
     * 100 = 1036. Because the arguments are ints, the pixel overload of setViewLayoutParams runs,
     * not the ratio one.
     */
    private void setParams() {
        userNameText.setText(this.getString(getVelritoResId(
                "velrito_role_name_pay")) + roleName);
        serverText.setText(this.getString(getVelritoResId(
                "velrito_current_server_pay")) + serverName);
        setViewLayoutParams(headLayout, screenWidth, (screenHeight * 1 / 7));
        setViewLayoutParams(contentLayout, (screenWidth * 96 / 100),
                (screenHeight * 6 / 7));
        setViewLayoutParams(googleLayout, (screenWidth * 96 / 100),
                (screenHeight * 1 / 7));
        Log.e("tag", " width = " + (screenWidth * 96 / 100) + "  height = "
                + (screenHeight * 1 / 7));
        // Square logo and close icon, with sides 1/7 and 1/15 of the screen height.
        setViewLayoutByHeight(googleLogo, screenHeight * 1 / 7);
        setViewLayoutByHeight(closeView, screenHeight * 1 / 15);
        setViewLayoutParams(googleText, (screenWidth * 30 / 100),
                (screenHeight * 1 / 7));
        setViewLayoutParams(payList, (screenWidth * 96 / 100),
                (screenHeight * 4 / 7));
    }


    /**
     * Each clicked view is matched by resolving its ID name. Close finishes this screen; the
     * Google row opens VelritoGooglePayActivity with the same player extras and leaves this screen
     * on the back stack.
     */
    public void onClick(View v) {
        if (v.getId() == getVelritoResId("eff_close_newpay", "id")) {
            finish();
        }
        if (v.getId() == getVelritoResId("eff_newpay_google", "id")) {
            Intent intent = new Intent(this, VelritoGooglePayActivity.class);
            intent.putExtra("uid", uid);
            intent.putExtra("sv", sv);
            intent.putExtra("gameCode", gamecode);
            intent.putExtra("serverName", serverName);
            intent.putExtra("roleName", roleName);
            startActivity(intent);
        }
    }


    /**
     * Sets what to 10 when parsing completes without a JSONException, and to -1 for blank text or
     * malformed JSON, then posts the message; type is not used. A reply with the wrong code still
     * gets 10, but payEntryList is unchanged because the parser returns before touching it.
     */
    public void onCallback(int type, String result) {
        VelritoLog.e("newpay", result);
        Message handlerMsg = handler.obtainMessage();
        if (result != null && !"".equals(result.trim())) {
            try {
                parseObvaNiaEntries(result);
                handlerMsg.what = 10;
            } catch (JSONException e) {
                handlerMsg.what = -1;
                payEntryList = null;
                e.printStackTrace();
            }
        } else {
            handlerMsg.what = -1;
        }
        handler.sendMessage(handlerMsg);
    }


    /**
     * Rebuilds the shared list, so it always starts empty. Pay items (type 0) come from infoArr
     * and ads (type 1) are appended after them from infoAdvArr. Missing fields become "" through
     * optString. ObvaNiaEntry has no equals, so the contains checks compare identity and every
     * entry is added.
     */
    private List<ObvaNiaEntry> parseObvaNiaEntries(String result)
            throws JSONException {
        JSONObject resultObject = new JSONObject(result);
        // optString gives "" for a missing code, and "" never matches suc_code.
        if (suc_code.equals(resultObject.optString("code"))) {
            // Each successful reply starts from a new empty ArrayList, so entries never build up
            // across replies.
            if (payEntryList != null &&
                payEntryList.size() > 0) {
                payEntryList.clear();
                payEntryList = null;
            }
            if (payEntryList == null) {
                payEntryList = new ArrayList<ObvaNiaEntry>();
            }
            if (resultObject.has("infoArr")) {
                // getJSONArray throws when infoArr is not an array, and onCallback turns that into
                // message -1.
                JSONArray payItem = resultObject.getJSONArray("infoArr");
                for (int i = 0; i < payItem.length(); i++) {
                    ObvaNiaEntry payEntry = new ObvaNiaEntry();
                    payEntry.setType(0);
                    payEntry.setGold_code(payItem.getJSONObject(i)
                            .optString("goldcode"));
                    payEntry.setLanguage(
                          VelritoConstant.DEFAULT_LANGUAGE);
                    payEntry.setPic_url(payItem.getJSONObject(i)
                            .optString("goldpic_url"));
                    payEntry.setSkip_url(payItem.getJSONObject(i).optString(
                            "gold_url"));
                    payEntry.setAreacode(payItem.getJSONObject(i).optString(
                            "areacode"));
                    if (!payEntryList.contains(payEntry)) {
                        payEntryList.add(payEntry);
                    }
                }
            }
            if (resultObject.has("infoAdvArr")) {
                VelritoLog.e("infoAdvArr", "infoAdvArr");
                JSONArray adItem = resultObject.getJSONArray("infoAdvArr");
                for (int j = 0; j < adItem.length(); j++) {
                    ObvaNiaEntry adEntry = new ObvaNiaEntry();
                    // Ads keep pic_info in the gold_code field and have no area code; onItemClick
                    // uses only skip_url for them.
                    adEntry.setType(1);
                    adEntry.setGold_code(adItem.getJSONObject(j)
                            .optString("pic_info"));
                    adEntry.setLanguage(
                           VelritoConstant.DEFAULT_LANGUAGE);
                    adEntry.setPic_url(adItem.getJSONObject(j)
                            .optString("pic_url"));
                    VelritoLog.e("pic_url", adEntry.getPic_url());
                    adEntry.setSkip_url(adItem.getJSONObject(j).optString(
                            "adv_url"));
                    if (!payEntryList.contains(adEntry)) {
                        payEntryList.add(adEntry);
                    }
                }
            }
            return payEntryList;
        } else {
            return null;
        }
    }


    /**
     * Bound to the main looper so view updates run on the UI thread. On 10 the list is hidden,
     * then shown with a new adapter only when entries exist; a null or empty list keeps it hidden
     * and leaves its container as it was. On -1 both the list and its container are hidden.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            payListLoading.setVisibility(View.GONE);
            if (msg.what == 10) {
                payList.setVisibility(View.GONE);
                if (payEntryList != null && payEntryList.size() > 0) {
                    payListLayout.setVisibility(View.VISIBLE);
                    payList.setVisibility(View.VISIBLE);
                    // A new adapter is built on the current list for every successful reply.
                    newPayAdapter = new VelritoNewPayAdapter(
                            VelritoNewPayActivity.this, screenWidth,
                            screenHeight, payEntryList);
                    payList.setAdapter(newPayAdapter);
                    newPayAdapter.notifyDataSetChanged();
                }
            }
            if (msg.what == -1) {
                payList.setVisibility(View.GONE);
                payListLayout.setVisibility(View.GONE);
            }

        }
    };


    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The position indexes payEntryList directly; this holds because the adapter was built on
        // this list and no header views are added here.
        ObvaNiaEntry payEntry = payEntryList.get(position);
        String urlAddr = "";
        if (payEntry.getType() == 0) {
            // The query is appended to the eff_newpay_weburl string starting with '&', so that
            // string must already contain the '?'. Only roleName and serverName pass through
            // Uri.encode; the other values are added as they are. ram gets a new Math.random()
            // value, such as 0.4821, on each tap.
            urlAddr = this.getString(getVelritoResId(
                    "eff_newpay_weburl")) +
                    "&gameCode=" + gamecode + "&glodCode="
                    + payEntry.getGold_code() + "&wireless="
                    + VelritoUtil.checkNetworkType(this) +
                    "&languageCode=" + payEntry.getLanguage()
                    + "&sessionID=wly" + "&uid=" + uid + "&sc="
                    + sv + "&roleName=" + Uri.encode(roleName) + "&scName="
                    + Uri.encode(serverName) + "&areaCode="
                    + payEntry.getAreacode() + "&ram="
                    + Math.random();
        } else {
            // Ad entries open their adv_url as given.
            urlAddr = payEntry.getSkip_url();
        }
        // VelritoWebPayActivity receives the address in the "url" extra.
        Intent webIntent = new Intent(this, VelritoWebPayActivity.class);
        webIntent.putExtra("url", urlAddr);
        startActivity(webIntent);
    }
}
