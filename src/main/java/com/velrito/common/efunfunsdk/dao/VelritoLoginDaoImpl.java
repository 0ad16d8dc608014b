/*
 * Implements each call in the same pattern. It builds string maps of parameters and computes a
 * signature from the caller's key or appkey, usually with a millisecond timestamp. It picks a test
 * or live endpoint from VelritoSDK.isTest() and hands everything to AndroidHttpAccess, whose
 * String is returned unchanged. Login-style calls use the three-argument httpPost with a header
 * map and a body map; guest, session, version and role calls put everything, signature included,
 * in one map for the two-argument form. Each method makes its own maps and timestamp, so no state
 * is shared between calls, and any exception while signing is logged and turned into null.
 */
package com.velrito.common.efunfunsdk.dao;

import android.util.Base64;

import com.velrito.common.efunfunsdk.util.AndroidHttpAccess;
import com.velrito.common.efunfunsdk.util.VelritoBase64;
import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.common.efunfunsdk.util.VelritoSDK;
import com.velrito.common.efunfunsdk.util.HmacShaUtil;
import com.velrito.common.efunfunsdk.util.MD5;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class VelritoLoginDaoImpl implements IVelritoLoginDao{
	/**
	 * Prefix for every error log line in this class; each message also names the method that
	 * failed.
	 */
	private final String TAG = "VelritoLoginDaoImpl";
	@Override
	public String userLogin(String gameCode, String username, String password,String key) {
		// Millisecond time as decimal text, e.g. 1700000000000 becomes "1700000000000"; the same
		// string goes into the header and the signature, so it is read from the clock only once.
		String timestamp = System.currentTimeMillis() + "";
		Map<String,String> headerParams = new HashMap<String, String>();
		headerParams.put("gameCode", gameCode);
		headerParams.put("timestamp", timestamp);
		try {
			// Basic-style credential: username "a" and password "b" give "a:b", UTF-8 encoded and
			// Base64'd to "YTpi"; NO_WRAP keeps the value on one line as a header value needs.
			String token = username + ":" + password;
			headerParams.put("Authorization",
					new String(Base64.encode(token.getBytes("utf-8"), Base64.NO_WRAP)));
			// Signature is MD5 of key then timestamp, e.g. key "k" and timestamp "1000" hash
			// "k1000"; the server can only recompute it with the timestamp header sent above.
			headerParams.put("signature", MD5.getMD5(key+timestamp));
		} catch (UnsupportedEncodingException e) {
			VelritoLog.e(TAG, "userLogin UnsupportedEncodingException e ="+e.getMessage());
			e.printStackTrace();
			return null;
		}catch (Exception e){
			VelritoLog.e(TAG, "userLogin e ="+e.getMessage());
			e.printStackTrace();
			return null;
		}
		String dUrl="";
		// The test and live endpoints differ only in host; the method query parameter selects the
		// server action.
		if (VelritoSDK.isTest()) {
			dUrl="http://tsmobile.velrito.com/allGame.do?method=anLogin";
		}else{
			dUrl="http://mobile.velrito.com/allGame.do?method=anLogin";	
		}
		// Null is passed for the body map; the credentials travel only in headers.
		return AndroidHttpAccess.httpPost(dUrl,headerParams,null);
	}

	@Override
	public String userRegister(String gameCode, String username, String password,String key) {
		String timestamp = System.currentTimeMillis() + "";
		Map<String,String> headerParams = new HashMap<String, String>();
		headerParams.put("gameCode", gameCode);
		headerParams.put("timestamp", timestamp);
		// Marks the client platform; it is sent but not part of the signature.
		String string_from = "android";
		headerParams.put("mobilefrom", string_from);
		try {
		    // Key, labels, values and timestamp are joined with no separators, e.g. key "k", user
		    // "u", password "p", timestamp "1000" give "kusername=upassword=p1000"; the server
		    // must join them in exactly this order.
		    String getsign = key+"username="+ username + "password="+ password + timestamp;
			headerParams.put("signature", MD5.getMD5(getsign));
		}catch (Exception e){
			e.printStackTrace();
			VelritoLog.e(TAG, "userRegister e ="+e.getMessage());
			return null;
		}
		// Unlike userLogin, the credentials go in the body map rather than an Authorization
		// header.
		Map<String,String> postData = new HashMap<String, String>();
		postData.put("username", username);
		postData.put("password", password);
		String dUrl="";
		if (VelritoSDK.isTest()) {
			dUrl="http://tsmobile.velrito.com/allGame.do?method=anRegisterAuth";
		}else{
			dUrl="http://mobile.velrito.com/allGame.do?method=anRegisterAuth";
		}
		return AndroidHttpAccess.httpPost(dUrl,headerParams,postData);
	}

	@Override
	public String guestLogin(String gameCode, String machineid) {
		// Guest login uses no key or timestamp: the signature is MD5 of a fixed path string,
		// machine id, game code and "android". The same device and game therefore always produce
		// the same signature.
		Map<String,String> postParams = new HashMap<String, String>();
		postParams.put("gamecode", gameCode);//gamecode:游戏id
		postParams.put("machineid", machineid);//machineid:机器id
		String string_from = "android";
		postParams.put("regfrom", string_from);//string_from:android
		postParams.put("signature", MD5.getMD5("GET/allGame/login.do" + machineid + gameCode + string_from));
		String dUrl="";
		if (VelritoSDK.isTest()) {
			dUrl="http://tsmobile.velrito.com/guessLogin.do?method=anGuessLogin";
		}else{
			dUrl="http://mobile.velrito.com/guessLogin.do?method=anGuessLogin";
		}
		// Two-argument httpPost: all parameters, signature included, travel in one map.
		return AndroidHttpAccess.httpPost(dUrl,postParams);
	}
	/**
	 * 游客登录后绑定接口
	 * @param uid 游客用户ID
	 * @param gameCode 游戏ID
	 * @param username  绑定的用户名
	 * @param password  绑定的密码
	 * @param appkey appkey值用于生成签名signature
	 * @param machineid 机器id
	 * @param key key值用于生成签名signature
	 * **/
	@Override
	public String guestBind(long uid,String gameCode,String username,String password,String appkey,String machineid,String key){
		// Everything, including username and password, goes in a single map; the uid is the guest
		// id as decimal text, e.g. 42 becomes "42".
		Map<String,String> postParams = new HashMap<String, String>();
		postParams.put("gamecode", gameCode);
		postParams.put("username", username);
		postParams.put("password", password);
		postParams.put("uid", "" + uid);
		postParams.put("machineid", machineid);
		String string_from = "android";
		postParams.put("regfrom", string_from);
		// Signature joins key, appkey, machine id, game code, username and password in that order
		// with no timestamp, so a repeated bind with the same values signs identically.
		postParams.put("signature", MD5.getMD5(key+appkey+ machineid +	gameCode+username+password));
		String dUrl="";
		if (VelritoSDK.isTest()) {
			dUrl="http://tsmobile.velrito.com/guessLogin.do?method=anGuessBind";
		}else{
			dUrl="http://mobile.velrito.com/guessLogin.do?method=anGuessBind";
		}
		return AndroidHttpAccess.httpPost(dUrl,postParams);
	}
	/**
	 * 用户修改密码
	 * @param uid 用户id
	 * @param gameCode 游戏id
	 * @param username 历史用户名
	 * @param oldPassword 历史密码
	 * @param newPassword 新密码
	 * @param key key值用于生成签名signature
	 * @param appkey appkey值用于生成签名signature
	 * **/
	@Override
	public String userPasswordModify(long uid,String gameCode, String username, String oldPassword,String newPassword,String key,String appkey) {
		String timestamp = System.currentTimeMillis() + "";
		Map<String,String> headerParams = new HashMap<String, String>();
		headerParams.put("timestamp", timestamp);
		try {
			// The current password authenticates the request through the Authorization header, in
			// the same user:password Base64 form as userLogin.
			String token = username + ":" + oldPassword;
			headerParams.put("Authorization",
					new String(Base64.encode(token.getBytes("utf-8"), Base64.NO_WRAP)));
			// Order is appkey, key, "newPassword=", new password, timestamp; e.g. appkey "a", key
			// "k", new password "n", timestamp "1000" hash "aknewPassword=n1000".
			headerParams.put("signature", MD5.getMD5(appkey+key+"newPassword="+ newPassword+ timestamp));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			VelritoLog.e(TAG, "userPasswordModify UnsupportedEncodingException e ="+e.getMessage());
			return null;
		}catch (Exception e){
			e.printStackTrace();
			VelritoLog.e(TAG, "userPasswordModify e ="+e.getMessage());
			return null;
		}
		// The new password and uid go in the body while the old password stays in the header.
		Map<String,String> postData = new HashMap<String, String>();
		postData.put("newPassword", newPassword);
		postData.put("uid", "" + uid);
		String dUrl="";
		if (VelritoSDK.isTest()) {
			dUrl="http://tsmobile.velrito.com/allGame.do?method=anChangeAuthPassword";
		}else{
			dUrl="http://mobile.velrito.com/allGame.do?method=anChangeAuthPassword";
		}
		return AndroidHttpAccess.httpPost(dUrl,headerParams,postData);
	}
	/**
	 * 联运三方登录接口
	 * @param  appkey 游戏appkey
	 * @param loginid 联运三方id
	 * @param key 对接方key，作为签名所用
	 * @param  from 渠道来源
	 * **/
	@Override
	public String partnerLogin(String appkey,String loginid,String key,String from){
		String timestamp = System.currentTimeMillis() + "";
		Map<String,String> headerParams = new HashMap<String, String>();
		// The appkey argument is sent under the gameCode header name, and from goes out as
		// regFrom.
		headerParams.put("gameCode", appkey);
		headerParams.put("timestamp", timestamp);
		headerParams.put("regFrom", from);
		String string_from = "android";
		headerParams.put("mobilefrom", string_from);
		try {
            // The signature covers key, the loginId label, the partner id and the timestamp; the
            // from channel is sent but not signed.
            String getsign=key+"loginId="+ loginid+ timestamp;
			headerParams.put("signature", MD5.getMD5(getsign));
		}catch (Exception e){
			e.printStackTrace();
			VelritoLog.e(TAG, "partnerLogin e ="+e.getMessage());
			return null;
		}
		Map<String,String> postData = new HashMap<String, String>();
		postData.put("loginId", loginid);
		String dUrl="";
		// Unlike most calls here, this one targets login.do instead of allGame.do.
		if (VelritoSDK.isTest()) {
			dUrl="http://tsmport.egame.hk/login.do"+"?method=anPartnerLogin";
		}else{
			dUrl="http://mport.velrito.com/login.do"+"?method=anPartnerLogin";
		}
		return AndroidHttpAccess.httpPost(dUrl,headerParams,postData);
	}
	/**
	 * 请求服务器列表
	 * @param gamecode 游戏id
	 * @param key 对接方key，作为签名所用
	 * **/
	@Override
	public String requestServerList(String gamecode , String key){
		// Delegates with a fixed default site code, so both overloads sign and send identically
		// apart from the sitecode header.
		return requestServerList(gamecode, key,"velrito");
	}

    @Override
    public String requestServerList(String gamecode,String key,String sitecode) {
        String timestamp = System.currentTimeMillis() + "";
        Map<String,String> headerParams = new HashMap<String, String>();
        headerParams.put("gameCode", gamecode);
        headerParams.put("timestamp", timestamp);
		headerParams.put("sitecode", sitecode);
        String string_from = "android";
        headerParams.put("mobilefrom", string_from);
        try {
            // The signature is just key plus timestamp; gameCode and sitecode are sent but not
            // covered by it.
            String getsign=key+timestamp;
            headerParams.put("signature", MD5.getMD5(getsign));
        } catch (Exception e) {
			e.printStackTrace();
			VelritoLog.e(TAG, "requestServerList e ="+e.getMessage());
			return null;
		}
        String dUrl="";
        if (VelritoSDK.isTest()) {
            dUrl="http://tsmobile.velrito.com/allGame.do?method=anListserver";
        }else{
            dUrl="http://mobile.velrito.com/allGame.do?method=anListserver"; 
        }
        // Nothing goes in the body; every parameter is a header.
        return AndroidHttpAccess.httpPost(dUrl,headerParams,null);
    }
    /**
	 * 忘记密码
	 * @param username 用户名
	 * @param email 注册邮箱
	 * @param isVerifyUsed 是否验证邮箱
	 * **/
	@Override
	public String forgetPassword(String username, String email,String isVerifyUsed) {
		// No signature, timestamp or test switch: the three values are posted as given to one
		// fixed endpoint.
		Map<String,String> postData = new HashMap<String, String>();
		postData.put("username", username);
		postData.put("email", email);
		postData.put("isVerifyUsed", isVerifyUsed);
		String dUrl="http://apps.velrito.com/GameAccess/Login/forget_password_mobile.jsp";
		return AndroidHttpAccess.httpPost(dUrl,postData);
	}
	/**
	 * 效验Session
	 * @param userId   用户id
	 * @param gameCode 游戏gameCode
	 * @param sid      session id
	 * @param appkey   游戏appkey
	 * **/
	@Override
	public String checkSession(long userId, String gameCode, String sid,
			String appkey) {
		String timestamp = System.currentTimeMillis() + "";
		Map<String,String> postData = new HashMap<String, String>();
		String mobileFrom = "android";
		postData.put("uid", "" + userId);
		postData.put("mf", mobileFrom);
		postData.put("ts", timestamp);
		postData.put("gamecode", gameCode);
		try {
			// The session id arrives Base64-encoded; it is decoded to UTF-8 text and only its hash
			// is put in the map, so the sid itself is never sent.
			String getS = new String(VelritoBase64.decode(sid),"utf-8");
			// Decoded sid, user id, timestamp and two fixed route strings are joined, e.g. sid
			// text "s", user 7, timestamp "1000" start the string as "s71000"; the server must
			// rebuild the same string from its stored session.
			String getsign=getS + userId + timestamp+"GET/AllGameUserAction"+"anCheckSession";
			getS=MD5.getMD5(getsign);
			
			postData.put("sid", getS);
			
			// Second digest ds binds platform, appkey and timestamp, so the appkey is proven
			// without being sent.
			String s1=mobileFrom + appkey + timestamp;
			String ds =MD5.getMD5(s1);
			postData.put("ds", ds);
		}catch (UnsupportedEncodingException e){
			e.printStackTrace();
			VelritoLog.e(TAG, "checkSession UnsupportedEncodingException e ="+e.getMessage());
			return null;
		}catch (Exception e){
			e.printStackTrace();
			VelritoLog.e(TAG, "checkSession e ="+e.getMessage());
			return null;
		}
		String dUrl="";
		if (VelritoSDK.isTest()) {
			dUrl="http://tsmobile.velrito.com/allGame.do?method=anCheckSession";
		}else{
			dUrl="http://mobile.velrito.com/allGame.do?method=anCheckSession";
		}
		return AndroidHttpAccess.httpPost(dUrl,postData);
	}

	/**
	 * 获得app版本信息
	 * @param gamecode 游戏gamecode
	 * @param appkey   游戏appkey
	 * @param sdkVersion sdk版本
	 * **/
	@Override
	public String checkVersion(String gamecode, String appkey,
			String sdkVersion) {
		String timestamp = System.currentTimeMillis() + "";
		Map<String,String> postData = new HashMap<String, String>();
		String mobileFrom ="android";
		postData.put("gamecode", gamecode);
		postData.put("realVersionStr", sdkVersion);
		try {
			// Appkey, timestamp and sdk version are concatenated for the signature; the timestamp
			// is put in the map only afterwards, but it is the same string, so the server receives
			// the signed value.
			String getsign=appkey+ timestamp+ sdkVersion;
			
			String strEncrypt = MD5.getMD5(getsign);
			postData.put("signature", strEncrypt);
		}catch (Exception e){
			e.printStackTrace();
			VelritoLog.e(TAG, "checkVersion e ="+e.getMessage());
			return null;
		}
		postData.put("mobilefrom", mobileFrom);
		postData.put("timestamp", timestamp);
		String dUrl="";
		if (VelritoSDK.isTest()) {
			// Test and live differ in path as well as in host.
			dUrl="http://tsmobile.velrito.com/Updol/appVer.do?method=getAnAppVersionInfo";
		}else{
			dUrl="http://mobile.velrito.com/Updol/anVerInfo.do?method=getAnAppVersionInfo";
		}
		return AndroidHttpAccess.httpPost(dUrl,postData);
	}
	/**
	 * 获得游戏角色信息
	 * @param uid 用户id
	 * @param gc 游戏gamecode
	 * @param sc 游戏servercode
	 * @param appkey   游戏appkey
	 * @param sign 游戏signature
	 * @param sid session id
	 * **/
	@Override
	public String getRole(String uid,String gc,String sc,String appkey,String sign,String sid) {
		String timestamp = "" + System.currentTimeMillis();
		Map<String,String> postData = new HashMap<String, String>();
		String mobileFrom = "android";
		postData.put("gc", gc);
		postData.put("sc",sc);
		postData.put("uid", uid);
		postData.put("mf", mobileFrom);
		postData.put("ts", timestamp);
		try {
			// As in checkSession the sid is decoded first, but both digests here come from
			// HmacShaUtil keyed by appkey. The String it returns is UTF-8 encoded and Base64'd
			// without line breaks before sending.
			String getS = new String(VelritoBase64.decode(sid),"utf-8");
			getS = Base64.encodeToString(
					HmacShaUtil.getSignature(getS+ uid+ timestamp+"GET/GameUserRelatedAction"+"getGameRole", appkey).getBytes("utf-8"),
					Base64.NO_WRAP);
			postData.put("sid", getS);
			// ds covers uid, platform, timestamp and the caller-supplied sign, in that order.
			String s1=uid + mobileFrom + timestamp + sign;
			String ds=Base64.encodeToString(HmacShaUtil.getSignature(s1, appkey).getBytes("utf-8"),
					Base64.NO_WRAP);
			postData.put("ds", ds);
		}catch (UnsupportedEncodingException e){
			e.printStackTrace();
			VelritoLog.e(TAG, "getRole UnsupportedEncodingException e ="+e.getMessage());
			return null;
		}catch (Exception e){
			e.printStackTrace();
			VelritoLog.e(TAG, "getRole e ="+e.getMessage());
			return null;
		}
		// Single fixed endpoint; VelritoSDK.isTest() is not consulted here.
		String dUrl="http://tsmapps.egame.hk/interface/gamerole.jsp";
		return AndroidHttpAccess.httpPost(dUrl,postData);
	}
	/**
	 * 获得对应游戏客户端提示文字
	 * @param gamecode 游戏gamecode
	 * **/
	@Override
	public String getLanguage(String gamecode) {
		// Plain GET with the game code appended as given, not URL-encoded, so callers must pass a
		// value already fit for a query string.
		String dUrl="http://egdc.velrito.com/jsp/mobileMgLang.jsp"+"?gamecode="+gamecode;
		return AndroidHttpAccess.httpGet(dUrl);
	}
	/**
	 * 获得支付列表
	 * @param gamecode 游戏gamecode
	 * @param wireless 网络标识
	 * @param userid  用户id
	 * @param servercode  游戏服标识符
	 * **/
	@Override
	public String getPayList(String gamecode,String wireless,String userid,String servercode) {
		// All four values are appended as given without encoding, in this fixed order; a null
		// value becomes the text "null" through string concatenation.
		String dUrl="http://egdc.velrito.com/jsp/andMgLang.jsp"+"?gamecode="+gamecode+"&wireless="+wireless+"&userid="+userid+"&servercode="+servercode;
		VelritoLog.e("url", dUrl);
		return AndroidHttpAccess.httpGet(dUrl);
	}
}
