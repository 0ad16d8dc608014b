/*
 * Static front door for the SDK's account and info requests. Each public request method checks its
 * arguments in a fixed order and logs the first missing one. If a check fails it returns false and
 * never submits work, so the listener is not invoked from here. Otherwise it hands the user data
 * and listener to a matching Runnable on one shared static ExecutorService and returns true. The
 * init* methods shut down that executor and install a new kind. The class also keeps a
 * process-wide language string taken from the device locale, and a single reused Toast.
 */
package com.velrito.common.efunfunsdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.Toast;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.runnable.VelritoCheckSessionRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoCheckVersionRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoForgetPasswordRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoGameRoleRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoGetLanguageRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoGuestBindRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoGuestLoginRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoLoginRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoPartnerRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoPaylistRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoRegisterRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoServerListRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoUserPasswordModifyRunnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every member is static and the constructor is private, so all state below is shared by the whole
 * process.
 */
public class VelritoSDK {

	private static final String TAG = "VelritoSDK";
	/**
	 * Created on the first showToast call and reused afterwards, so repeated messages replace the
	 * text of one Toast instead of queueing several.
	 */
	private static Toast toast = null;
	/********Boot Test Start*****/
	/** 测试 */
	private static boolean isTest = false;
	/**
	 * Public and mutable with no locking. It starts as "en_US" and is overwritten by setLanguage
	 * in language_COUNTRY form.
	 */
	public static String language = "en_US";

	public static boolean isTest() {
		return isTest;
	}

	/**
	 * A plain static write with no volatile or locking.
	 */
	public static void setTest(boolean isTest) {
		VelritoSDK.isTest = isTest;
	}
	
	/**
	 * The default is a single worker, so submitted tasks run one at a time in submission order
	 * until an init* method replaces it.
	 */
	private static ExecutorService executorService = Executors.newSingleThreadExecutor();
	/** 初始化单线程池 */
	public static void initSingleExecutorThread(){
		// shutdown() rejects new tasks but lets already queued ones finish. Those old tasks can
		// therefore still be running while the replacement executor starts taking new calls.
		executorService.shutdown();
		executorService = Executors.newSingleThreadExecutor();
	}
	
	/** 初始化定长线程池 */
	public static void initFixedExecutorThread(int nThreads){
		executorService.shutdown();
		// newFixedThreadPool throws IllegalArgumentException when nThreads is 0 or less. By then
		// the old executor is already shut down, so the field keeps a shut-down executor that
		// rejects every later execute.
		executorService = Executors.newFixedThreadPool(nThreads);
	}
	
	/** 初始化缓存线程池 */
	public static void initCachedExecutorThread(){
		executorService.shutdown();
		// Creates threads on demand and reuses idle ones, so several requests can run at once and
		// finish in any order.
		executorService = Executors.newCachedThreadPool();
	}
	
	/**
	 * Returns whichever executor is current. A reference obtained before an init* call points at
	 * the shut-down one.
	 */
	public static ExecutorService getExecutorService() {
		if (executorService == null) 
			executorService = Executors.newSingleThreadExecutor();
		return executorService;
	}
	

	/******Boot Test End*****/
	private VelritoSDK() {
		// Private so the class cannot be instantiated.
		super();
	}

	/********Boot  Login Start*****/
	/**
	 * Email登录接口
	 * 
	 * @param context
	 *            上下文对象
	 * @param velritoTaskUser
	 *            用户信息（游戏代号、Email地址、密码、signature等）
	 * @param velritoCallBackListener
	 *            回调函数
	 * @return 返回boolean值，如果返回false则未开启线程，不会回调结果
	 */
	public static boolean velritoLogin(Context context,VelritoTaskUser velritoTaskUser,
			VelritoCallBackListener velritoCallBackListener) {
		// Checks run context, user, listener, gameCode, signature, then network. The first failure
		// returns false.
		if (context == null) {
			VelritoLog.e(TAG, "Context is null !");
			return false;
		}
		if (velritoTaskUser == null) {
			VelritoLog.e(TAG, "VelritoTaskUser is null !");
			return false;
		}
		if (velritoCallBackListener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
			return false;
		}
		if (StringUtil.isEmptyString(velritoTaskUser.getGameCode())) {
			VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
			return false;
		}
		if (StringUtil.isEmptyString(velritoTaskUser.getSignature())) {
			VelritoLog.e(TAG, "VelritoTaskUser.signature is null !");
			return false;
		}
		// A failed network check returns false without a log line from this method.
		if (!VelritoSDKUtil.checkNetworkState(context))
			return false;
		if (!StringUtil.isEmptyString(velritoTaskUser.getUserName())
				&& !StringUtil.isEmptyString(velritoTaskUser.getPassword())) {
			executorService.execute(new VelritoLoginRunnable(velritoTaskUser,
					velritoCallBackListener));
			return true;
		}
		return false;
	}

	/**
	 * 新用户注册接口
	 * 
	 * @param context
	 *            上下文对象
	 * @param velritoTaskUser
	 *            用户信息（游戏代号、Email地址、密码、signature等）
	 * @param velritoCallBackListener
	 *            回调函数
	 * @return 返回boolean值，ture回调函数将得到结果
	 */
	public static boolean velritoRegister(Context context,
			VelritoTaskUser velritoTaskUser,
			VelritoCallBackListener velritoCallBackListener) {
		if (context == null) {
			VelritoLog.e(TAG, "Context is null !");
			return false;
		}
		if (velritoTaskUser == null) {
			VelritoLog.e(TAG, "VelritoTaskUser is null !");
			return false;
		}
		if (velritoCallBackListener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
			return false;
		}
		if (StringUtil.isEmptyString(velritoTaskUser.getGameCode())) {
			VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
			return false;
		}
		if (StringUtil.isEmptyString(velritoTaskUser.getSignature())) {
			VelritoLog.e(TAG, "VelritoTaskUser.signature is null !");
			return false;
		}
		if (!VelritoSDKUtil.checkNetworkState(context))
			return false;
		// Same checks as login, plus validateEmail on the username. A non-email username returns
		// false silently after the network check has passed.
		if (!StringUtil.isEmptyString(velritoTaskUser.getUserName())
				&& !StringUtil.isEmptyString(velritoTaskUser.getPassword())
				&& VelritoSDKUtil.validateEmail(velritoTaskUser.getUserName())) {
			executorService.execute(new VelritoRegisterRunnable(velritoTaskUser, velritoCallBackListener));
			return true;
		}
		return false;
	}

	/**
	 * 游客账号绑定接口，velritoTaskUser中放置username，password以及key值
	 * 
	 * @param context
	 *            上下文对象
	 * @param velritoTaskUser
	 *            用户信息（游戏代号、key、机器Id、Email地址、密码等）
	 * @param velritoCallBackListener
	 *            回调函数
	 * @return 返回boolean值，ture回调函数将得到结果
	 */
	public static boolean velritoGuestBind(Context context,
			VelritoTaskUser velritoTaskUser,
			VelritoCallBackListener velritoCallBackListener) {
		// Unlike the other account calls, there is no null check on context here. Context goes
		// straight to checkNetworkState below. Key is checked first, then gameCode, machineId and
		// signature.
		if (velritoTaskUser == null) {
			VelritoLog.e(TAG, "VelritoTaskUser is null !");
			return false;
		}
		if (velritoCallBackListener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
			return false;
		}
		if (StringUtil.isEmptyString(velritoTaskUser.getKey())) {
			VelritoLog.e(TAG, "VelritoTaskUser.key is null");
			return false;
		}
		if (StringUtil.isEmptyString(velritoTaskUser.getGameCode())) {
			VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
			return false;
		}
		if (StringUtil.isEmptyString(velritoTaskUser.getMachineId())) {
			VelritoLog.e(TAG, "VelritoTaskUser.machineId is null !");
			return false;
		}
		if (StringUtil.isEmptyString(velritoTaskUser.getSignature())) {
			VelritoLog.e(TAG, "VelritoTaskUser.signature is null !");
			return false;
		}
		if (!VelritoSDKUtil.checkNetworkState(context))
			return false;

		// As with register, the bound username must pass validateEmail and a password must be
		// present, or false is returned without a log.
		if (!StringUtil.isEmptyString(velritoTaskUser.getUserName())
				&& !StringUtil.isEmptyString(velritoTaskUser.getPassword())
				&& VelritoSDKUtil.validateEmail(velritoTaskUser.getUserName())) {

			executorService.execute(new VelritoGuestBindRunnable(velritoTaskUser, velritoCallBackListener));
			return true;
		}
		return false;
	}

	/**
	 * 游客登录接口
	 * 
	 * @param context
	 *            上下文对象
	 * @param velritoTaskUser
	 *            用户信息（游戏代号、机器Id等）
	 * @param velritoCallBackListener
	 *            回调函数
	 * @return 返回boolean值，ture回调函数将得到结果
	 */
	public static boolean velritoGuestLogin(Context context,
			VelritoTaskUser velritoTaskUser,
			VelritoCallBackListener velritoCallBackListener) {
		// Needs only gameCode and machineId. There is no signature or network check, so a valid
		// call always submits and returns true.
		if (context == null) {
			VelritoLog.e(TAG, "Context is null !");
			return false;
		}
		if (velritoTaskUser == null) {
			VelritoLog.e(TAG, "VelritoTaskUser is null !");
			return false;
		}
		if (velritoCallBackListener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
			return false;
		}
		if (StringUtil.isEmptyString(velritoTaskUser.getGameCode())) {
			VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
			return false;
		}
		if (StringUtil.isEmptyString(velritoTaskUser.getMachineId())) {
			VelritoLog.e(TAG, "VelritoTaskUser.machineId is null !");
			return false;
		}
		
		executorService.execute(new VelritoGuestLoginRunnable(velritoTaskUser,
				velritoCallBackListener));
		return true;
	}

	/**
	 * 合作方登录接口
	 * 
	 * @param context
	 *            上下文对象
	 * @param velritoTaskUser
	 *            用户信息（游戏代号、用户名、signature、regFrom等）
	 * @param velritoCallBackListener
	 *            回调函数
	 * @return 返回boolean值，ture回调函数将得到结果
	 */
	public static boolean velritoPartnerLogin(Context context,
			VelritoTaskUser velritoTaskUser,
			VelritoCallBackListener velritoCallBackListener) {

		// Requires userName, signature and regFrom besides gameCode. There is no network check and
		// no email validation of userName.
		if (context == null) {
			VelritoLog.e(TAG, "Context is null !");
			return false;
		}
		if (velritoTaskUser == null) {
			VelritoLog.e(TAG, "VelritoTaskUser is null !");
			return false;
		}
		if (velritoCallBackListener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
			return false;
		}
		if (StringUtil.isEmptyString(velritoTaskUser.getGameCode())) {
			VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
			return false;
		}
		if (StringUtil.isEmptyString(velritoTaskUser.getUserName())) {
			VelritoLog.e(TAG, "VelritoTaskUser.userName is null !");
			return false;
		}
		if (StringUtil.isEmptyString(velritoTaskUser.getSignature())) {
			VelritoLog.e(TAG, "VelritoTaskUser.signature is null !");
			return false;
		}
		if (StringUtil.isEmptyString(velritoTaskUser.getRegFrom())) {
			VelritoLog.e(TAG, "VelritoTaskUser.regFrom is null !");
			return false;
		}

		/** 合作方登录异步线程 */
		executorService.execute(new VelritoPartnerRunnable(velritoTaskUser,
				velritoCallBackListener));
		return true;
	}

	/**
	 * 获取游戏区域接口
	 * 
	 * @param context
	 *            上下文对象
	 * @param velritoTaskUser
	 *            用户信息（游戏代号、signature等）
	 * @param velritoCallBackListener
	 *            回调函数
	 * @return 返回boolean值，ture 回调函数将得到结果
	 */
	public static boolean velritoServerList(Context context,
			VelritoTaskUser velritoTaskUser,
			VelritoCallBackListener velritoCallBackListener) {

		// Only gameCode and signature are required, and the network is not checked before
		// submitting.
		if (context == null) {
			VelritoLog.e(TAG, "Context is null !");
			return false;
		}
		if (velritoTaskUser == null) {
			VelritoLog.e(TAG, "VelritoTaskUser is null !");
			return false;
		}
		if (velritoCallBackListener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
			return false;
		}
		if (StringUtil.isEmptyString(velritoTaskUser.getGameCode())) {
			VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
			return false;
		}
		if (StringUtil.isEmptyString(velritoTaskUser.getSignature())) {
			VelritoLog.e(TAG, "VelritoTaskUser.signature is null !");
			return false;
		}
			executorService.execute(new VelritoServerListRunnable(velritoTaskUser,
					velritoCallBackListener));
			return true;

	}

	/**
	 * 密码修改接口
	 * 
	 * @param context
	 *            上下文对象
	 * @param velritoTaskUser
	 *            用户信息（游戏代号、用户名、key等）
	 * @param velritoCallBackListener
	 *            回调函数
	 * @param newPassword
	 *            新密码
	 * @return 返回boolean值，ture 回调函数将得到结果
	 */
	public static boolean velritoPasswordUpdate(Context context,
			VelritoTaskUser velritoTaskUser,
			VelritoCallBackListener velritoCallBackListener, String newPassword) {

		// Requires gameCode, userName, key and a non-empty newPassword. Neither signature nor the
		// user's current password is checked here.
		if (context == null) {
			VelritoLog.e(TAG, "Context is null !");
			return false;
		}
		if (velritoTaskUser == null) {
			VelritoLog.e(TAG, "VelritoTaskUser is null !");
			return false;
		}
		if (velritoCallBackListener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
			return false;
		}
		if (StringUtil.isEmptyString(velritoTaskUser.getGameCode())) {
			VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
			return false;
		}
		if (StringUtil.isEmptyString(velritoTaskUser.getUserName())) {
			VelritoLog.e(TAG, "VelritoTaskUser.userName is null !");
			return false;
		}
		if (StringUtil.isEmptyString(velritoTaskUser.getKey())) {
			VelritoLog.e(TAG, "VelritoTaskUser.key is null");
			return false;
		}
		if (StringUtil.isEmptyString(newPassword)) {
			VelritoLog.e(TAG, "newPassword is null !");
			return false;
		}

		// newPassword goes in as the first constructor argument, separate from the user object,
		// ahead of the user and listener.
		executorService.execute(new VelritoUserPasswordModifyRunnable(newPassword,
				velritoTaskUser, velritoCallBackListener));
		return true;

	}
	
	/**
	 * 忘记密码接口
	 * @param context
	 * @param velritoTaskUser
	 * @param velritoCallBackListener
	 * @return
	 */
	public static boolean velritoForgetPassword(Context context,
			VelritoTaskUser velritoTaskUser,
			VelritoCallBackListener velritoCallBackListener) {

		// Only userName is checked. gameCode and signature may be empty and the task is still
		// submitted.
		if (context == null) {
			VelritoLog.e(TAG, "Context is null !");
			return false;
		}
		if (velritoTaskUser == null) {
			VelritoLog.e(TAG, "VelritoTaskUser is null !");
			return false;
		}
		if (velritoCallBackListener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
			return false;
		}
		if (StringUtil.isEmptyString(velritoTaskUser.getUserName())) {
			VelritoLog.e(TAG, "VelritoTaskUser.userName is null !");
			return false;
		}
		executorService.execute(new VelritoForgetPasswordRunnable(velritoTaskUser,
				velritoCallBackListener));
		return true;

	}
	
	/**
	 * 检查SDK sessionid接口
	 * 
	 * @param context
	 *            上下文对象
	 * @param velritoTaskUser
	 *            用户信息（userid、游戏代号、signature、sessionid等）
	 * @param velritoCallBackListener
	 *            回调函数
	 * @return 返回boolean值，ture 回调函数将得到结果
	 */
	public static boolean velritoCheckSession(Context context,
			VelritoTaskUser velritoTaskUser,
			VelritoCallBackListener velritoCallBackListener) {

		if (context == null) {
			VelritoLog.e(TAG, "Context is null !");
			return false;
		}
		if (velritoTaskUser == null) {
			VelritoLog.e(TAG, "VelritoTaskUser is null !");
			return false;
		}
		if (velritoCallBackListener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
			return false;
		}
		// userid is numeric, so 0 is treated as missing even though the log message says null.
		if (velritoTaskUser.getUserid() == 0) {
			VelritoLog.e(TAG, "VelritoTaskUser.userid is null !");
			return false;
		}
		if (StringUtil.isEmptyString(velritoTaskUser.getGameCode())) {
			VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
			return false;
		}
		if (StringUtil.isEmptyString(velritoTaskUser.getSignature())) {
			VelritoLog.e(TAG, "VelritoTaskUser.signature is null !");
			return false;
		}
		if (StringUtil.isEmptyString(velritoTaskUser.getSessionid())) {
			VelritoLog.e(TAG, "VelritoTaskUser.sessionid is null !");
			return false;
		}
		
		executorService.execute(new VelritoCheckSessionRunnable(velritoTaskUser,
				velritoCallBackListener));
		return true;

	}
	
	/**
	 * 检查渠道SDK版本是否有更新，如有更新获取更新信息 
	 * @param gamecode
	 * @param signature
	 * @param versionCode
	 * @param velritoCallBackListener
	 * @return
	 */
	public static boolean velritoCheckVersion(
			String gamecode,
			String signature,
			String versionCode,
			VelritoCallBackListener velritoCallBackListener) {
		
		// Only the listener is checked. gamecode, signature and versionCode are passed to the
		// runnable as given, null or empty included.
		if (velritoCallBackListener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
			return false;
		}
		
		executorService.execute(new VelritoCheckVersionRunnable(gamecode,signature,versionCode,
				velritoCallBackListener));
		return true;

	}
	
	/**
	 * 获取语言信息接口
	 * @param gamecode
	 * @param velritoCallBackListener
	 * @return
	 */
	public static boolean velritoGetLanguage(String gamecode,
			VelritoCallBackListener velritoCallBackListener) {

		// gamecode is not checked, so a null or empty code is still submitted.
		if (velritoCallBackListener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
			return false;
		}
		
		executorService.execute(new VelritoGetLanguageRunnable(gamecode, velritoCallBackListener));
		return true;

	}
	
	/**
	 * 获取支付接口List 
	 * @param gamecode
	 * @param wireless
	 * @param userid
	 * @param servercode
	 * @param velritoCallBackListener
	 * @return
	 */
	public static boolean velritoGetPaylist(String gamecode,String wireless,String userid,String servercode,VelritoCallBackListener velritoCallBackListener) {
		// None of the four string arguments is checked. Any of them may reach the runnable as
		// null.
		if (velritoCallBackListener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
			return false;
		}
		
		executorService.execute(new VelritoPaylistRunnable(gamecode, wireless, userid, servercode, velritoCallBackListener));
		return true;
	}
	
	/**
	 * The string arguments are checked before the listener, and uid is never checked, so an empty
	 * uid still submits.
	 */
	@Deprecated
	public static boolean velritoGameRole(String uid,
			String gameCode,
			String serverCode,
			String appkey,
			String signature,
			String sessionId,
			VelritoCallBackListener velritoCallBackListener){
		if (StringUtil.isEmptyString(gameCode)) {
			VelritoLog.e(TAG, "gameCode is null !");
			return false;
		}
		if (StringUtil.isEmptyString(serverCode)) {
			VelritoLog.e(TAG, "serverCode is null !");
			return false;
		}
		if (StringUtil.isEmptyString(appkey)) {
			VelritoLog.e(TAG, "appkey is null !");
			return false;
		}
		if (StringUtil.isEmptyString(signature)) {
			VelritoLog.e(TAG, "signature is null !");
			return false;
		}
		if (StringUtil.isEmptyString(sessionId)) {
			VelritoLog.e(TAG, "sessionId is null !");
			return false;
		}
		if (velritoCallBackListener == null) {
			VelritoLog.e(TAG, "VelritoCallBackListener is null !");
			return false;
		}
		executorService.execute(new VelritoGameRoleRunnable(uid, gameCode, serverCode, appkey, signature, sessionId, velritoCallBackListener));
		return true;
	}
	
	
	
	/******Boot  Login End*****/
	public static void showToast(Context context, CharSequence messageStr) {
		// 复用同一个Toast，避免连续显示时排队
		if (toast == null) {
			// Built from the application context, so the shared Toast does not keep the caller's
			// Activity alive. Only this first call reads context, and later calls ignore it. Toast
			// calls need a thread with a Looper, normally the main thread.
			toast = Toast.makeText(context.getApplicationContext(), messageStr, Toast.LENGTH_SHORT);
		} else {
			toast.setText(messageStr);
		}
		toast.show();
	}
	
	public static void setLanguage(Context context) {
		// 获取系统的locale
		Configuration config = context.getResources().getConfiguration();
		// For a device set to Chinese in China this gives "zh_CN". A locale with no country gives
		// a trailing underscore, for example "en_".
		language = config.locale.getLanguage() + "_" + config.locale.getCountry();
	}

}
