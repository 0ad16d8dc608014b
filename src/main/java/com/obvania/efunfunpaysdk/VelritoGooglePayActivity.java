/*
 * Shows a grid of coin products sold through an in-app billing helper and reconciles each purchase
 * with a game server over HTTP. On create, the helper is set up; on success, product titles are
 * loaded and sorted, the grid is built, and purchases still owned are resubmitted as supplement
 * requests. Tapping a product checks whether its SKU is owned. If it is not, an order id is
 * fetched from the server and Base64-encoded into the purchase payload; after the billing flow the
 * purchase is posted to the server and consumed on a success code. If it is owned, it is
 * resubmitted and consumed. The shared progress dialog, currentPosition and eff_orderId tie these
 * asynchronous steps together, and results end in toasts or on the main-thread handler.
 */
package com.obvania.efunfunpaysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrito.trade.util.AndroidHttpAccess;
import com.velrito.trade.util.Base64DecoderException;
import com.velrito.trade.util.VelritoBase64;
import com.velrito.trade.util.VelritoInventory;
import com.velrito.trade.util.ObvaNiaException;
import com.velrito.trade.util.ObvaNiaResult;
import com.velrito.trade.util.ObvaNiaUtil;
import com.velrito.trade.util.VelritoPurchase;
import com.velrito.trade.util.MD5;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that hosts the whole purchase flow; all billing calls go through mHelper and every
 * server call is an AsyncTask inner class that reads this activity's fields.
 */
public class VelritoGooglePayActivity extends Activity{

    private static final String TAG = "ObvaNiaActivity";
    //gridView布局
    private ObvaNiaAdapter_new adapter;
    private GridView listView;

    /**
     * Keys of the two POST body fields built by setBodyParams: the Base64 authorization string
     * goes under the first and the 16-character token under the second.
     */
    private String mAuthorization = "authorization";
    private String mToken = "token";
    //SKU
    private String[] coin_skus = null;
    private String[] coin_price = null;
    //支付列表项显示名字
    private String[] product_item= null;
    //支付列表项显示价格
    private String[] money_item = null;

    private CoinRequestTask coinRequestTask;
    //点击项的position
    private int currentPosition = -1;

    private String sv = "";
    private String uid = "";
    private String gameCode = "";
    //订单号从服务器返回
    private String eff_orderId;
    //下单成功返回码
    private String order_success_code = "2000";
    //支付验证成功返回码
    private String trade_success_code = "3000";

    /**
     * Request code handed to launchPurchaseFlow; onActivityResult forwards every result to the
     * helper, which matches it against this code.
     */
    private final int request_code = 10000;

    private TextView roleText;
    private TextView serverText;
    private TextView promptText;

    private RelativeLayout payListLayout;

    private LinearLayout payBodyLayout;
    private RelativeLayout headLayout;
    private TextView headText;
    protected ImageView velritoClose;

    private String serverName;
    private String roleName;

    /**
     * Message codes for handler. Every message first dismisses the loading dialog, and DISS has no
     * branch of its own, so sending it only closes the dialog.
     */
    private static int FAIL = -10;
    private static int DISS_FINISH = 200;
    private static int DISS_NO_SKU = 201;
    private static int DISS = 202;
    private static int DISS_EXCEPTION = 203;
    private static int DISS_NO_INVENTORY = 204;
    private static int DISS_TRY_EXCEPTION = 205;

    private ProgressDialog mLoading;
    private OrdersRequestTask ordersRequestTask;

    /**
     * Number of owned purchases found at startup. The supplement counters are compared with it to
     * know when every automatic supplement request has reported.
     */
    private int inventorySize;

    /**
     * Server code accepted alongside trade_success_code as a successful supplement before the
     * purchase is consumed.
     */
    private String supple_success_code = "3001";
    /**
     * Marker passed to SupplementOrdersRequestTask when a tap finds an owned purchase. With it,
     * the result is toasted at once instead of being counted into the startup batch.
     */
    private final int click_supple = 99;
    /**
     * Shared by all automatic supplement tasks, updated through the synchronized helpers and reset
     * to zero once the batch summary has been shown.
     */
    private int supplementSuccessSize =0;
    private int supplementFailSize =0;
    private StringBuffer supplementFailMessage = new StringBuffer();
    private StringBuffer supplementSucceedMessage = new StringBuffer();

    private ObvaNiaUtil mHelper;

    /**
     * Bound to the main looper so background threads and tasks can post UI work here.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        public void handleMessage(Message msg) {
          dismissLoading();
            // A FAIL message carries a product name in obj, which is put in front of the
            // supplement-failure text.
            if(msg.obj != null && msg.what == FAIL){
                String product = (String) msg.obj;
                payFailHandle(product + getString(getVelritoResId("eff_supplement_fail")));
            }

            if(msg.what == DISS_FINISH){
                // Billing setup failed: a dialog is shown and its button closes the activity.
                alert(getString(getVelritoResId("eff_v3_nonsupport")), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }
            if(msg.what == DISS_NO_SKU){
                Toast.makeText(VelritoGooglePayActivity.this, getString(getVelritoResId("eff_not_sku")), Toast.LENGTH_LONG).show();
                finish();
            }

            if(msg.what == DISS_EXCEPTION){
                showToast(getString(getVelritoResId("velrito_pay_except_text")));
            }

            if(msg.what ==  DISS_NO_INVENTORY){
                showToast(getString(getVelritoResId("eff_query_inventory_error")));
            }
            if(msg.what == DISS_TRY_EXCEPTION){
                showToast(getString(getVelritoResId("velrito_try_except_text")));
            }
        }
    };

  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView, so these lines must stay
        // ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getVelritoResId("velrito_googlepaypage", "layout"));

        // Caller-supplied extras. sv, uid and gameCode feed every token and authorization string,
        // while roleName and serverName only fill the labels. A missing extra is null and
        // StringBuilder appends it as the text "null".
        sv = getIntent().getStringExtra("sv");
        uid = getIntent().getStringExtra("uid");
        gameCode = getIntent().getStringExtra("gameCode");
        serverName = getIntent().getStringExtra("serverName");
        roleName = getIntent().getStringExtra("roleName");
      
        //读取资源数组并查找控件
        initArray();
        findView();
        //判断是否是横竖屏
        if(getScreenWidth() > getScreenHeight()){
            setLandscapeParams();
        }else{
            setPortraitParams();
        }

        mHelper = new ObvaNiaUtil(this);
        mHelper.enableDebugLogging(true);


        Log.e(TAG, "Starting setup.");
        showLoading();
        // Setup finishes asynchronously, and only then are SKU details and inventory read. The
        // order inside matters: setDisplaySKU fills product_item, which initListView needs, and
        // the inventory query then finds purchases that were never consumed.
        mHelper.startSetup(new ObvaNiaUtil.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(ObvaNiaResult result) {
                Log.e(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    handler.sendEmptyMessage(DISS_FINISH);
                } else {
                    Log.e(TAG, "Setup successful. Querying inventory.");
                    setDisplaySKU();
                    initListView();
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            }
        });

        // Dismissing the dialog by any path ends the current attempt. Clearing currentPosition
        // makes a pending order response bail out, and an order task still running is cancelled.
        mLoading.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                currentPosition = -1;
                if(ordersRequestTask != null && ordersRequestTask.getStatus() != AsyncTask.Status.FINISHED){
                    ordersRequestTask.cancel(true);
                }
            }
        });
        
        
        
    }

    /**
     * Handles the startup inventory. Each owned purchase gets its own supplement task without the
     * click marker, so its result counts toward inventorySize and is reported with the others.
     * With no owned purchases, DISS only closes the dialog.
     */
    private ObvaNiaUtil.QueryInventoryFinishedListener mGotInventoryListener
            = new ObvaNiaUtil.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(ObvaNiaResult result,
                                             VelritoInventory inventory) {
            dismissLoading();
            if (result.isFailure()) {
                Log.e(TAG, "Query inventory fail.");
                handler.sendEmptyMessage(DISS_NO_INVENTORY);
            }else{
                List<VelritoPurchase> purchasesList = inventory.getAllPurchases();
                if(purchasesList != null && purchasesList.size() > 0){
                    showLoading();
                    Log.e(TAG, "Query inventory was successful. purchasesList size = " + purchasesList.size());
                    inventorySize = purchasesList.size();
                    Iterator<VelritoPurchase> it = purchasesList.iterator();
                    while(it.hasNext()){
                        VelritoPurchase velritoPurchase = it.next();
                        SupplementOrdersRequestTask supplementOrdersRequestTask = new SupplementOrdersRequestTask(velritoPurchase);
                        supplementOrdersRequestTask.execute("");
                    }
                }else{
                    handler.sendEmptyMessage(DISS);
                }
            }

        }
    };


    /**
     * Runs after the billing flow returns through onActivityResult. A user cancel only closes the
     * dialog. Any other failure, or a payload that does not decode to the current eff_orderId, is
     * reported and stops the flow. Otherwise CoinRequestTask posts the purchase to the server.
     */
    ObvaNiaUtil.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new ObvaNiaUtil.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(ObvaNiaResult result, VelritoPurchase purchase)
        {
            if (result.isFailure()) {
                if(ObvaNiaUtil.IABHELPER_USER_CANCELLED != result.getResponse()){
                    payFailHandle(getString(getVelritoResId("eff_purchase_fail")));
                }else{
                    dismissLoading();
                }
                return;
            } else if (!verifyDeveloperPayload(purchase)) {
                payFailHandle(getString(getVelritoResId("eff_verify_fail")));
                return;
            }else{
                coinRequestTask = new CoinRequestTask(purchase);
                coinRequestTask.execute(0);
            }
        }
    };

    /**
     * Returns the first run of digits; for example "500 Coins (x)" gives "500". With no digit it
     * returns an empty string, never null.
     */
    private String getFirstNumber(String content) { 
        Pattern pattern = Pattern.compile("\\d+"); 
        Matcher matcher = pattern.matcher(content); 
        if (matcher.find()) { 
            return matcher.group(0); 
        } 
        return ""; 
    }

    /**
     * Orders SKU-detail strings by the first number inside each one. The numbers are sorted
     * ascending, then the list is rebuilt by matching each number back to its strings; for example
     * entries holding 500 and 100 come out as 100, then 500. A null or empty list returns null,
     * which setDisplaySKU treats as having no products.
     */
    private List<String> sort(List<String> list) {
        if(list != null && list.size() != 0){
            int[] numbers= new int[list.size()]; 
            int i;
            int j;
            for(int index =0;index < list.size();index ++){
                // Entries without a digit keep the default 0 in numbers.
                if(getFirstNumber(list.get(index)) != null && !"".equals(getFirstNumber(list.get(index)))){
                    numbers[index] = Integer.valueOf(getFirstNumber(list.get(index)));
                }
            }
            
            Arrays.sort(numbers);
            
            for(int it :numbers){
                System.out.println(it);
            }
            
            List<String> newList = new ArrayList<String>();
            for(i = 0; i < numbers.length; i++){
                
                for(j = 0; j < list.size(); j++){
                    if(Integer.valueOf(getFirstNumber(list.get(j))) == numbers[i]){
                        newList.add(list.get(j));
                    }
                }
            }
            return newList;
        }
        
        return null;
    }

    /*
     * 设置显示的SKU商品名
     */
    private void setDisplaySKU(){
        // Copies the configured SKUs into a list for the detail query.
        List<String> skus = new ArrayList<String>();
        if(coin_skus != null && coin_skus.length > 0){
            for(String sku : coin_skus){
                skus.add(sku);
            }
        }

        try{
            // getAllSkuDetail returns one JSON string per product. After sorting, each title is
            // cut before its first '('; for example "100 Coins (Game)" becomes "100 Coins " with
            // its trailing space.
            List<String> skuDetail = sort(mHelper.getAllSkuDetail(skus));
            
            if(skuDetail != null && skuDetail.size() >  0){

                product_item = new String[skuDetail.size()];
                for(int index = 0; index < skuDetail.size(); index ++) {
                    JSONObject object = new JSONObject(skuDetail.get(index));
                    product_item[index] = object.optString("title").substring(0, object.optString("title").indexOf("("));
                }    
            }else{
                // No product details: a dialog whose button finishes the activity. product_item
                // stays null, so initListView hides the grid.
                alert(getString(getVelritoResId("eff_not_sku")), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }
        }catch (RemoteException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DISS_NO_SKU);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DISS_NO_SKU);
        }
    }
    
    /*
     * 初始化支付列表
     */
    private void initListView(){
        // Needs both the names from setDisplaySKU and the prices from initArray; otherwise the
        // grid is hidden and there is nothing to tap.
        if(product_item != null && money_item != null && product_item.length > 0 && money_item.length > 0){
            adapter = new ObvaNiaAdapter_new(this, product_item, money_item ,this.getScreenHeight(), this.getScreenWidth());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // The dialog is shown before any work so that its dismiss listener can cancel
                    // the attempt. Clearing eff_orderId keeps an earlier order id from matching
                    // the new payload.
                    if(!mLoading.isShowing()){
                        mLoading.show();
                    }
                    eff_orderId = "";
                    currentPosition = position;

                    // The inventory query for the tapped SKU is a blocking helper call, so it runs
                    // on its own thread rather than the UI thread.
                    new Thread() {
                        @Override
                        public void run() {
                            String sku = coin_skus[currentPosition];
                            //查询库存
                            try {
                                VelritoInventory inventory = mHelper.queryInventory(true,
                                        Arrays.asList(new String[] { sku }), null);
                                //没有库存正常流程
                                if (inventory != null && inventory.getPurchase(sku) == null) {
                                    ordersRequestTask = new OrdersRequestTask();
                                    ordersRequestTask.execute(0);
                                } else {
                                    // 有库存补单流程
                                    if (mLoading != null &&
                                            !mLoading.isShowing() &&
                                            (!VelritoGooglePayActivity.this.isFinishing())) {
                                        mLoading.show();
                                    }
                                    // Already owned: the purchase is resubmitted with the click
                                    // marker so its outcome is toasted directly instead of being
                                    // batched.
                                    SupplementOrdersRequestTask supplementOrdersRequestTask = new SupplementOrdersRequestTask(inventory.getPurchase(sku), click_supple);
                                    supplementOrdersRequestTask.execute("");
                                }
                            } catch (ObvaNiaException e) {
                                e.printStackTrace();
                                // On a query error the handler toasts the try-exception text, and
                                // the purchase-failure message follows it.
                                handler.sendEmptyMessage(DISS_TRY_EXCEPTION);
                                payFailHandle(getString(getVelritoResId("eff_purchase_fail")));
                            }

                        }
                    }.start();
                }
            });
            listView.setVisibility(View.VISIBLE);
        }else{
            listView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Sizes views from the screen in pixels. The header is one seventh of the height and the body
     * six sevenths at 96% of the width; for example 1920×1080 gives a 1920×154 header and a
     * 1843×925 body. Text is 4% of the height (43.2px), the close button is a square of height/15
     * (72px), and the grid spacing is 12px.
     */
    private void setLandscapeParams() {

        setViewLayoutParams(headLayout, getScreenWidth(), getScreenHeight() / 7);
        setViewLayoutParams(headText, getScreenWidth(), getScreenHeight() / 7);

        setViewLayoutParams(payBodyLayout, getScreenWidth() * 96 / 100, getScreenHeight() * 6 / 7);
    
        roleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScreenHeight() * 0.04f);
        serverText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScreenHeight() * 0.04f);
        promptText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScreenHeight() * 0.04f);
        
        setViewLayoutByHeight(velritoClose, getScreenHeight() * 1 / 15);
        
        listView.setVerticalSpacing(getScreenHeight() / 90);
        
    }

    /**
     * Same sizing, keyed mostly to width. The header is a tenth of the height, and the body is 90%
     * of the height at 96% of the width. Label text is 4.8% of the width and the close button is a
     * square of width/15; for example 1080×1920 gives a 192px header, 51.84px text and a 72px
     * button. promptText keeps whatever size it already had.
     */
    private void setPortraitParams() {

        setViewLayoutParams(headLayout, getScreenWidth(), getScreenHeight() / 10);
        setViewLayoutParams(headText, getScreenWidth(), getScreenHeight() / 10);
        
        setViewLayoutParams(payBodyLayout, getScreenWidth() * 96 / 100, getScreenHeight() * 90 / 100);

        roleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScreenWidth() * 0.048f);
        serverText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getScreenWidth() * 0.048f);
        setViewLayoutByHeight(velritoClose, getScreenWidth() * 1 / 15);

        listView.setVerticalSpacing(getScreenWidth() / 90);
    }

    /**
     * Resolves views by resource name at runtime through getIdentifier. It also builds the
     * non-cancelable progress dialog, so the back key cannot dismiss it while a request is
     * running.
     */
    private void findView() {

        payBodyLayout = this.findViewById(getVelritoResId("eff_googlepay_content", "id"));
        payListLayout = this.findViewById(getVelritoResId("eff_googlepay_list_root", "id"));
        roleText = this.findViewById(getVelritoResId("eff_google_role_text","id"));
        serverText = this.findViewById(getVelritoResId("eff_google_server_text", "id"));
        promptText = this.findViewById(getVelritoResId("eff_google_coin_type", "id"));
        listView = this.findViewById(getVelritoResId("eff_googlepay_list", "id"));
        mLoading = new ProgressDialog(this);
        mLoading.setMessage("loading...");
        mLoading.setIndeterminate(true);
        mLoading.setCancelable(false);
        roleText.setText(getString(getVelritoResId("velrito_role_name_pay"))+roleName);
        serverText.setText(getString(getVelritoResId("velrito_current_server_pay"))+serverName);

        headLayout = findViewById(this.getResources().getIdentifier(
                "eff_googlepay_head", "id", this.getPackageName()));
        velritoClose = findViewById(this.getResources().getIdentifier(
                "eff_googlepay_close", "id", this.getPackageName()));
        // The close icon simply finishes the activity; running tasks are not cancelled here.
        velritoClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        headText = findViewById(this.getResources().getIdentifier(
                "eff_title_gplay", "id", this.getPackageName()));
    }

    /**
     * The three arrays are parallel: coin_price and money_item are read at the same index as
     * coin_skus.
     */
    private void initArray() {
        coin_skus = getResources().getStringArray(getVelritoResId("eff_sku_list", "array"));
        coin_price = getResources().getStringArray(getVelritoResId("eff_money_hk_list", "array"));
        money_item = getResources().getStringArray(getVelritoResId("eff_pay_money_item", "array"));
    }


    /**
     * Will not show the dialog on a finishing activity or show it a second time.
     */
    private void showLoading(){
        if(mLoading != null && !isFinishing() && !mLoading.isShowing()){
            mLoading.show();
        }
    }

    /**
     * Will not dismiss the dialog once the activity is finishing or when it is not showing.
     */
    private void dismissLoading(){
        if(mLoading != null && mLoading.isShowing() && !isFinishing()){
            mLoading.dismiss();
        }
    }

    /**
     * Verifies the developer payload of a purchase.
     */
    private boolean verifyDeveloperPayload(VelritoPurchase p) {
        boolean result = false;
        String payload = p.getDeveloperPayload();
        String orderId;
        try {
            orderId = new String(VelritoBase64.decode(payload));
            if(orderId.equals(eff_orderId)){
                result = true;
            }

        } catch (Base64DecoderException e) {
            e.printStackTrace();
            Log.e(TAG, "Base64DecoderException.....");
        }

        return result;
    }

    private Map<String, String> setBodyParams(String author, String tokenString){
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put(mAuthorization, author);
        bodyMap.put(mToken, tokenString);
        return bodyMap;
    }

    /**
     * Common failure path: closes the dialog, then toasts the message.
     */
    private void payFailHandle(String message){
        dismissLoading();
        showToast(message);
    }

    //获取skuPrice
    private String getSkuPrice(String sku){
        String skuPrice = "";
        if(sku != null && !"".equals(sku.trim())){
            if(sku.equals(coin_skus[0])){
                skuPrice = coin_price[0];
            }else if(sku.equals(coin_skus[1])){
                skuPrice = coin_price[1];
            }else if(sku.equals(coin_skus[2])){
                skuPrice = coin_price[2];
            }else if(sku.equals(coin_skus[3])){
                skuPrice = coin_price[3];
            }else if(sku.equals(coin_skus[4])){
                skuPrice = coin_price[4];
            }else if(sku.equals(coin_skus[5])){
                skuPrice = coin_price[5];
            }else if(sku.equals(coin_skus[6])){
                skuPrice = coin_price[6];
            }
        }
        return skuPrice;

    }

    /*
    * 获取token源字符串MD5
    */
    private String getTokenMd5(String src, int start, int end){
        String token = MD5.getMD5(src);
        return token.substring(start, end).toLowerCase();
    }

    /**
     * Reports a completed purchase to the server and consumes it only when the server answers code
     * 3000. Any other code, an empty reply or bad JSON shows the pay-failure toast and leaves the
     * purchase owned, so the next startup inventory query resubmits it.
     */
    private class CoinRequestTask extends AsyncTask<Integer, Integer, String>{

        private VelritoPurchase purchase;

        public CoinRequestTask(VelritoPurchase velritoPurchase) {
            this.purchase = velritoPurchase;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            if(result == null || "".equals(result)){
                Log.e(TAG, "CoinRequestTask result is  null.");
                payFailHandle(getProductName(purchase.getSku()) + getString(getVelritoResId("eff_pay_fail")));
                return;
            }

            try {
                JSONObject resultJson = new JSONObject(result);
                if(resultJson.has("code") && trade_success_code.equals(resultJson.getString("code"))){

                    dismissLoading();
                    // "30000" is passed as the last argument of consumeAsync. The callback
                    // compares the code it receives with "30000" to choose the pay-success text
                    // over the supplement-success text.
                    mHelper.consumeAsync(purchase, new ObvaNiaUtil.OnConsumeFinishedListener() {

                        @Override
                        public void onConsumeFinished(VelritoPurchase purchase,
                                                      ObvaNiaResult result, String code) {
                            dismissLoading();
                            if(result.isFailure()){
                                showToast(getProductName(purchase.getSku()) + getString(getVelritoResId("eff_consume_fail")));
                            }else{
                                if("30000".equals(code)){
                                    showToast(getProductName(purchase.getSku()) + getString(getVelritoResId("eff_pay_success")));
                                }else{
                                    showToast(getProductName(purchase.getSku()) + getString(getVelritoResId("eff_supplement_success")));
                                }


                            }

                        }
                    },"30000");

                }else if(resultJson.has("code")){
                    Log.e(TAG, "code = " + (resultJson.getString("code")));
                    payFailHandle(getProductName(purchase.getSku()) + getString(getVelritoResId("eff_pay_fail")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                payFailHandle(getProductName(purchase.getSku()) + getString(getVelritoResId("eff_pay_fail")));
            }


        }

        @Override
        protected String doInBackground(Integer... params) {

            return sendCoinRequest(purchase);
        }

        /**
         * Builds three values from the same fields and one timestamp. The token is a 16-character
         * MD5 slice of the fields plus the eff_key_1 string. The signature is a full MD5 over a
         * differently ordered string that also holds the token and the Base64 receipt and
         * signature. The authorization is a colon-separated string that is then Base64-encoded.
         * Field order is part of each format, so reordering changes the token and signature.
         */
        private String sendCoinRequest(VelritoPurchase purchase) {
            if(purchase == null){
                return "";
            }
            long currentTime = System.currentTimeMillis();
            int status = 0;
            // Status is 1 when the purchase state is 0, and 0 otherwise.
            if(purchase.getPurchaseState() == 0){
                status = 1;
            }
            String skuPrice = getSkuPrice(purchase.getSku());

            StringBuilder tokenSb = new StringBuilder();
            tokenSb.append(uid);
            tokenSb.append(purchase.getSku());
            tokenSb.append(currentTime);
            tokenSb.append(purchase.getSku());
            tokenSb.append(status);
            tokenSb.append(skuPrice);
            tokenSb.append(sv);
            tokenSb.append(eff_orderId);
            tokenSb.append(purchase.getOrderId());
            tokenSb.append(getString(getVelritoResId("eff_key_1")));
            String token = getTokenMd5(tokenSb.toString(), 7, 23);

            // The store's receipt JSON and signature are Base64-encoded; the standard Base64
            // alphabet has no colon, so they fit between the authorization's separators.
            String signeddata = VelritoBase64.encode(purchase.getOriginalJson().getBytes());
            String google_signature = VelritoBase64.encode(purchase.getSignature().getBytes());

            StringBuilder sb = new StringBuilder();
            sb.append(purchase.getSku());
            sb.append(purchase.getOrderId());
            sb.append(eff_orderId);
            sb.append(";");
            sb.append(sv);
            sb.append(skuPrice);
            sb.append(status);
            sb.append(getString(getVelritoResId("eff_key_1")));
            sb.append(token);
            sb.append(currentTime);
            sb.append(signeddata);
            sb.append(google_signature);
            String compdata = sb.toString();

            String signature = "";
            try {
                signature = MD5.getMD5(compdata);
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(DISS_TRY_EXCEPTION);
            }

            StringBuilder authSb = new StringBuilder();

            authSb.append(uid);
            authSb.append(":");
            authSb.append(purchase.getOrderId());
            authSb.append(":");
            authSb.append(eff_orderId);
            authSb.append(":");
            authSb.append(gameCode);
            authSb.append(":");
            authSb.append(sv);
            authSb.append(":");
            authSb.append(purchase.getSku());
            authSb.append(":");
            authSb.append(purchase.getSku());
            authSb.append(":");
            authSb.append(status);
            authSb.append(":");
            authSb.append(skuPrice);
            authSb.append(":");
            authSb.append(currentTime);
          
            authSb.append(":");
            authSb.append(signature);
           
            authSb.append(":");
            authSb.append(signeddata);
           
            authSb.append(":");
            authSb.append(google_signature);
            authSb.append(":velrito");

            String authorization = VelritoBase64.encode(authSb.toString().getBytes());
            // The endpoint is the concatenation of three string resources. The raw reply body is
            // handed to onPostExecute.
            String cmdCoinUrl = getString(getVelritoResId("eff_url")) + getString(getVelritoResId("eff_url_3")) +
                    getString(getVelritoResId("eff_url_1"));
            return AndroidHttpAccess.httpPost(cmdCoinUrl, null, setBodyParams(authorization, token));
        }

    }



    /**
     * The payload is the Base64 of the server order id and is checked later by
     * verifyDeveloperPayload.
     */
    private void launchPurchase(String sku, String payload){
        mHelper.launchPurchaseFlow(VelritoGooglePayActivity.this, sku, request_code,
                mPurchaseFinishedListener, payload);
    }

    private void showToast(String text){
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Results have to reach the helper first, or mPurchaseFinishedListener never runs after the
     * billing flow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.e(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    //获取商品名
    private String getProductName(String sku){

        String skuName = "";
        if(sku != null && !"".equals(sku.trim())){
            if(sku.equals(coin_skus[0])){
                skuName = product_item[0];
            }else if(sku.equals(coin_skus[1])){
                skuName = product_item[1];
            }else if(sku.equals(coin_skus[2])){
                skuName = product_item[2];
            }else if(sku.equals(coin_skus[3])){
                skuName = product_item[3];
            }else if(sku.equals(coin_skus[4])){
                skuName = product_item[4];
            }else if(sku.equals(coin_skus[5])){
                skuName = product_item[5];
            }else if(sku.equals(coin_skus[6])){
                skuName = product_item[6];
            }
        }
        return skuName;
    }
    
    /**
     * Asks the server for an order id. On code 2000 with an oid, it launches the billing flow for
     * the tapped SKU with that id as payload, unless the dialog was dismissed or currentPosition
     * was reset in the meantime. Other codes, empty replies and bad JSON show the order-failure
     * toast.
     */
    private class OrdersRequestTask extends AsyncTask<Integer, Integer, String>{
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result == null || "".equals(result)){
                Log.e(TAG, "OrdersRequestTask result is  null.");
                payFailHandle(getString(getVelritoResId("eff_order_fail")));
                return;
            }
            
            try {
                JSONObject resultJson = new JSONObject(result);
                if(resultJson.has("code") && order_success_code.equals(resultJson.getString("code"))){
                    if(resultJson.has("oid")){
                        //下订单成功，已经拿到OD号。
                        if(!mLoading.isShowing() || currentPosition == -1){
                            Log.e(TAG, "mLoading dissmiss or currentPosition ");
                            dismissLoading();
                            return;
                        }
                        // Stored before launching so verifyDeveloperPayload and the coin request
                        // can use it after the flow returns.
                        eff_orderId = resultJson.getString("oid");
                        launchPurchase(coin_skus[currentPosition], VelritoBase64.encode(eff_orderId.getBytes()));
                        
                    }
                    
                }else if(resultJson.has("code")){
                    Log.e(TAG, "code = " + (resultJson.getString("code")));
                    payFailHandle(getString(getVelritoResId("eff_order_fail")));
                }
                
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "OrdersRequestTask JSONException....");
                payFailHandle(getString(getVelritoResId("eff_order_fail")));
            }
        }

        @Override
        protected String doInBackground(Integer... params) {
            // The token is an MD5 slice of uid, gameCode, time and eff_key_0. The signature is the
            // MD5 of uid, sv, ';', the key, the token and the same time. The authorization is
            // uid:gameCode:sv:time:signature:velrito in Base64.
            long currentTime = System.currentTimeMillis();
            StringBuilder tokenSB = new StringBuilder();
            tokenSB.append(uid);
            tokenSB.append(gameCode);
            tokenSB.append(currentTime);
            tokenSB.append(getString(getVelritoResId("eff_key_0")));
            String token = getTokenMd5(tokenSB.toString(), 7, 23);

            StringBuilder compSB = new StringBuilder();
            compSB.append(uid);
            compSB.append(sv);
            compSB.append(";");
            compSB.append(getString(getVelritoResId("eff_key_0")));
            compSB.append(token);
            compSB.append(currentTime);

            String compdata = compSB.toString();
            String signature = "";
            try {
                signature = MD5.getMD5(compdata);
            } catch (Exception e) {
                Log.e("Exception", "Exception = " + e.getMessage());
                e.printStackTrace();
                handler.sendEmptyMessage(DISS_TRY_EXCEPTION);
            }
            StringBuilder authSB = new StringBuilder();
            authSB.append(uid);
            authSB.append(":");
            authSB.append(gameCode);
            authSB.append(":");
            authSB.append(sv);
            authSB.append(":");
            authSB.append(currentTime);
            authSB.append(":");
            authSB.append(signature);
            authSB.append(":velrito");

            String authorization = VelritoBase64.encode(authSB.toString().getBytes());

            String cmdObvaNiaUrl = getString(getVelritoResId("eff_url")) + getString(getVelritoResId("eff_url_3")) +
                    getString(getVelritoResId("eff_url_0"));
            return AndroidHttpAccess.httpPost(cmdObvaNiaUrl, null, setBodyParams(authorization, token));
        }
        
    }

    /**
     * Resubmits an owned purchase to the supplement endpoint. On code 3000 or 3001 the purchase is
     * consumed and the server's code is passed along. Any other code, an empty reply or bad JSON
     * counts as a failure. Without the click marker, each outcome goes to the shared counters;
     * with it, a single toast is shown.
     */
    private class SupplementOrdersRequestTask extends AsyncTask<String, Integer, String>{

        private VelritoPurchase purchase;
        private int is_click = 0;

        public SupplementOrdersRequestTask(VelritoPurchase velritoPurchase) {
            this.purchase = velritoPurchase;
        }

        public SupplementOrdersRequestTask(VelritoPurchase velritoPurchase,int is_click) {
            this.purchase = velritoPurchase;
            this.is_click = is_click;
        }

        @Override
        protected String doInBackground(String... params) {
            return sendSupplementRequest(purchase);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if(result == null || "".equals(result)){
                Log.e(TAG, "code = supplement == null");
                supplementFailPrompt(purchase.getSku());
                return;
            }

            try {
                JSONObject resultJson = new JSONObject(result);
                if(resultJson.has("code")){

                    if(trade_success_code.equals(resultJson.getString("code")) || supple_success_code.equals(resultJson.getString("code"))){
                        // Consuming only after the server accepts keeps a rejected purchase owned
                        // for a later attempt. Both branches of the code test in the callback lead
                        // to the same success prompt.
                        mHelper.consumeAsync(purchase, new ObvaNiaUtil.OnConsumeFinishedListener() {

                            @Override
                            public void onConsumeFinished(VelritoPurchase purchase,
                                                          ObvaNiaResult result, String code) {
                                dismissLoading();
                                if(result.isFailure()){
                                    supplementFailPrompt(purchase.getSku());
                                    Log.e(TAG, "result.isFailure()");
                                }else{
                                    if(!"30000".equals(code)){
                                        supplementSucPrompt(purchase.getSku());
                                        Log.e(TAG, "code = " + code);
                                    }else if("30000".equals(code)){
                                        supplementSucPrompt(purchase.getSku());
                                        Log.e(TAG, "code = 3000");
                                    }

                                }

                            }
                        },resultJson.getString("code"));
                    }else{
                        Log.e(TAG, "code === " + resultJson.getString("code"));
                        supplementFailPrompt(purchase.getSku());
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "code = supplement JSONException == ");
                supplementFailPrompt(purchase.getSku());
            }
        }

        /**
         * Automatic tasks add to the batch counters and summary; a tapped resubmission reports its
         * failure at once.
         */
        private void supplementFailPrompt(String sku){
            if(is_click != click_supple){
                autoincrementsFail();
                setFailMessage(getProductName(sku));
                showSupplementPrompt();
            }else {
                payFailHandle(getProductName(sku) + getString(getVelritoResId("eff_supplement_fail")));
            }

        }

        /**
         * Automatic tasks add to the batch summary; a tapped resubmission toasts its success and
         * closes the dialog.
         */
        private void supplementSucPrompt(String sku){
            if(is_click != click_supple){
                autoincrementsSuccess();
                setSupplementSuccessMessage(getProductName(sku));
                showSupplementPrompt();
            }else{
                showToast(getProductName(sku) + getString(getVelritoResId("eff_supplement_success")));
                dismissLoading();
            }

        }

        /**
         * Built like sendCoinRequest but with eff_key_2 and without eff_orderId. The signature
         * string runs uid, sv, store order id, SKU, ';', status, price, key, token, time, receipt
         * and signature.
         */
        private String sendSupplementRequest(VelritoPurchase purchase) {
            int status = 0;
            if(purchase.getPurchaseState() == 0){
                status = 1;
            }
            long time = System.currentTimeMillis();
            String skuPrice = getSkuPrice(purchase.getSku());
            StringBuilder tokenSb = new StringBuilder();
            tokenSb.append(uid);
            tokenSb.append(sv);
            tokenSb.append(purchase.getSku());
            tokenSb.append(purchase.getSku());
            tokenSb.append(skuPrice);
            tokenSb.append(status);
            tokenSb.append(time);
            tokenSb.append(purchase.getOrderId());
            tokenSb.append(getString(getVelritoResId("eff_key_2")));

            String token = getTokenMd5(tokenSb.toString(), 7, 23);

            String signeddata = VelritoBase64.encode(purchase.getOriginalJson().getBytes());
            String google_signature = VelritoBase64.encode(purchase.getSignature().getBytes());

            StringBuilder cmSb = new StringBuilder();
            cmSb.append(uid);
            cmSb.append(sv);
            cmSb.append(purchase.getOrderId());
            cmSb.append(purchase.getSku());
            cmSb.append(";");
            cmSb.append(status);
            cmSb.append(skuPrice);
            cmSb.append(getString(getVelritoResId("eff_key_2", "string")));
            cmSb.append(token);
            cmSb.append(time);
            cmSb.append(signeddata);
            cmSb.append(google_signature);

            String compdata = cmSb.toString();
            String signature = "";
            try {
                signature = MD5.getMD5(compdata);
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(DISS_TRY_EXCEPTION);
            }
            StringBuilder authSb = new StringBuilder();
            authSb.append(uid);
            authSb.append(":");
            authSb.append(purchase.getOrderId());
            authSb.append(":");
            authSb.append(gameCode);
            authSb.append(":");
            authSb.append(sv);
            authSb.append(":");
            authSb.append(purchase.getSku());
            authSb.append(":");
            authSb.append(purchase.getSku());
            authSb.append(":");
            authSb.append(status);
            authSb.append(":");
            authSb.append(skuPrice);
            authSb.append(":");
            authSb.append(time);
            authSb.append(":");
            authSb.append(signature);
            authSb.append(":");
            authSb.append(signeddata);
            authSb.append(":");
            authSb.append(google_signature);
            authSb.append(":velrito");

            String authorization = VelritoBase64.encode(authSb.toString().getBytes());

            String supplementUrl = getString(getVelritoResId("eff_url")) + getString(getVelritoResId("eff_url_3")) +
                    getString(getVelritoResId("eff_url_2"));

            return AndroidHttpAccess.httpPost(supplementUrl, null, setBodyParams(authorization, token));

        }

    }
  

    /**
     * The counter helpers share the activity's lock, so increments and the summed read in
     * getCurrentSupplementSize never interleave.
     */
    private synchronized void autoincrementsFail(){
        supplementFailSize += 1;
    }

    private synchronized void autoincrementsSuccess(){
        supplementSuccessSize += 1;
    }

    private synchronized int getCurrentSupplementSize(){
        return supplementFailSize + supplementSuccessSize;
    }

    /**
     * Builds a comma-separated success list and adds the success text after the last item. For
     * example, with inventorySize 2 the first success gives "A," and the second gives "A,B" plus
     * the text.
     */
    private void setSupplementSuccessMessage(String subMessage){
        if(getCurrentSupplementSize() < inventorySize){
            supplementSucceedMessage.append(subMessage);
            supplementSucceedMessage.append(",");
        }else if(getCurrentSupplementSize() == inventorySize){
            supplementSucceedMessage.append(subMessage);
            supplementSucceedMessage.append(getString(getVelritoResId("eff_supplement_success")));
        }

    }

    /**
     * A product already named in the failure text is not added again; otherwise the list is built
     * the same way as the success list.
     */
    private void setFailMessage(String subMessage){
        if(!supplementFailMessage.toString().contains(subMessage)){
            if(getCurrentSupplementSize() < inventorySize){
                supplementFailMessage.append(subMessage);
                supplementFailMessage.append(",");
            }else if(getCurrentSupplementSize() == inventorySize){
                supplementFailMessage.append(subMessage);
                supplementFailMessage.append(getString(getVelritoResId("eff_supplement_fail")));
            }
        }

    }

    /**
     * Once successes plus failures reach inventorySize, both summaries are toasted and the
     * counters are reset. DISS is sent after every result, so the dialog closes each time.
     */
    private void showSupplementPrompt(){
        if(getCurrentSupplementSize() >= inventorySize){
            if(supplementFailMessage.toString() != null && !"".equals(supplementFailMessage.toString().trim())){
                showToast(supplementFailMessage.toString());
            }
            if(supplementSucceedMessage.toString() != null && !"".equals(supplementSucceedMessage.toString().trim())){
                showToast(supplementSucceedMessage.toString());
            }

            supplementFailSize = 0;
            supplementSuccessSize = 0;

        }
      
        handler.sendEmptyMessage(DISS);
    }
  
    /**
     * Looks up a resource by name and type in this package; getIdentifier returns 0 when the name
     * is missing.
     */
    private int getVelritoResId(String resName, String type){
        return this.getResources().getIdentifier(resName, type,
                this.getPackageName());
    }

    /**
     * Shorthand for string resources, used for all texts, keys and URL parts.
     */
    private int getVelritoResId(String resName){
        return this.getResources().getIdentifier(resName, "string",
                this.getPackageName());
    }
    
    /**
     * Uses the TextView from the inflated eff_dialog_title layout as the dialog body with a single
     * neutral button. Cancelling the dialog also finishes the activity.
     */
    private void alert(String message, final DialogInterface.OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogTitle = inflater.inflate(
                this.getResources().getIdentifier("eff_dialog_title", "layout", this.getPackageName()), null, false);
        TextView tv = dialogTitle.findViewById(getVelritoResId("eff_google_d_title" , "id"));
        tv.setText(message);
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setView(tv);
        bld.setNeutralButton(getVelritoResId("eff_pay_ok"), listener);
        bld.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        bld.create().show();
    }
  
      /**
       * Overwrites the view's existing layout params, so the view must already have them from its
       * parent layout.
       */
      private void setViewLayoutParams(View view, int w, int h){
          ViewGroup.LayoutParams params = view.getLayoutParams();
          params.height = h;
          params.width = w;
          view.setLayoutParams(params);
      }

    /**
     * Sets both sides to h, making the view square.
     */
    protected void setViewLayoutByHeight(View view, int h){
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = h;
        params.width = h;
        view.setLayoutParams(params);
    }
    
    /**
     * Back finishes the activity before default handling runs.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
    }

    
    /**
     * Called only when the activity handles orientation changes itself. It reapplies the sizes and
     * redraws grid cells with the new dimensions.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            setLandscape();
        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            setPortrait();
        }
    }
    
    /**
     * Relies on adapter, which initListView creates only when products were loaded.
     */
    private void setLandscape() {
        setLandscapeParams();
        adapter.setScreenH(getScreenHeight());
        adapter.setScreenW(getScreenWidth());
        adapter.notifyDataSetChanged();

    }

    private void setPortrait() {
        setPortraitParams();
        adapter.setScreenH(getScreenHeight());
        adapter.setScreenW(getScreenWidth());
        adapter.notifyDataSetChanged();
    }
      
    /**
     * Pixel size of the default display, read fresh on each call so orientation changes are
     * reflected.
     */
    public int getScreenWidth() {
          WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
          return wm.getDefaultDisplay().getWidth();
      }
      
    public int getScreenHeight() {
          WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
          return wm.getDefaultDisplay().getHeight();
      }
  
}
