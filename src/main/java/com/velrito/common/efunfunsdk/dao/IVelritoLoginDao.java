/*
 * Declares the network calls a game client makes for accounts and game data. They cover
 * registration, login (password, guest and partner), binding a guest to an account, password
 * change and recovery, session and version checks, server lists, role lookup, client text and
 * payment lists. Each method takes everything it needs as arguments and returns the server's
 * answer as a String. Most calls also take a key or appkey so the implementation can sign the
 * request.
 */
package com.velrito.common.efunfunsdk.dao;

/**
 * Calls are independent: nothing here links one method to another. Any order, such as guestLogin
 * before guestBind or a login before checkSession, is kept by the caller passing back the uid, sid
 * or key it obtained. The two requestServerList overloads differ only in the site code, and the
 * shorter one in the implementation fills a fixed default. In the implementation shown, a null
 * return means building the signature failed before any request; other results come straight from
 * the HTTP helper.
 */
public interface IVelritoLoginDao {
	/**
	 * 用户注册接口
	 * @param gameCode 游戏gamecode
	 * @param username 用户名
	 * @param password 注册密码
	 * @param key      key值用于生成签名signature 
	 * **/
	public String userRegister(String gameCode, String username, String password,String key);
	/**
	 * 用户登录接口
	 * @param gameCode 游戏gamecode
	 * @param username 用户名
	 * @param password 登录密码
	 * @param key      key值用于生成签名signature
	 * **/
	public String userLogin(String gameCode, String username, String password,String key);
	/**
	 * 游客登录接口
	 * @param gamecode 游戏gamecode
	 * @param machineid  机器id
	 * **/
	public String guestLogin(String gamecode,String machineid);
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
	public String guestBind(long uid, String gameCode, String username, String password,String appkey,String machineid,String key);
	/**
	 * 用户修改密码
	 * @param userId 用户id
	 * @param gameCode 游戏id
	 * @param username 历史用户名
	 * @param oldPassword 历史密码
	 * @param newPassword 新密码
	 * @param key key值用于生成签名signature
	 * @param appkey appkey值用于生成签名signature
	 * **/
	public String userPasswordModify(long userId, String gameCode, String username, String oldPassword, String newPassword, String key, String appkey);
	/**
	 * 联运三方登录接口
	 * @param  appkey 游戏appkey
	 * @param loginid 联运三方id
	 * @param key 对接方key，作为签名所用
	 * @param  from 渠道来源
	 * **/
	public String partnerLogin(String appkey,String loginid,String key,String from);
	/**
	 * 请求服务器列表
	 * @param gamecode 游戏id
	 * @param key 对接方key，作为签名所用
	 * **/
	public String requestServerList(String gamecode , String key);
	/**
	 * 请求指定渠道服务器列表
	 * @param gamecode 游戏id
	 * @param key 对接方key，作为签名所用
	 * @param sitecode 渠道标识
	 * **/
	public String requestServerList(String gamecode , String key, String sitecode);
	/**
	 * 忘记密码
	 * 
	 * @param username 用户名
	 * @param email 注册邮箱
	 * @param isVerifyUsed	是否验证邮箱
	 * **/
	public String forgetPassword(String username, String email,String isVerifyUsed);
	/**
	 * 效验Session
	 * @param userId   用户id
	 * @param gameCode 游戏gamecode
	 * @param sid      session id
	 * @param appkey   游戏appkey
	 * **/
	public String checkSession(long userId, String gameCode, String sid,String appkey);
	/**
	 * 获得app版本信息
	 * @param gamecode 游戏gamecode
	 * @param appkey   游戏appkey
	 * @param sdkVersion sdk版本
	 * **/
	public String checkVersion(String gamecode, String appkey,String sdkVersion);
	/**
	 * 获得游戏角色信息
	 * @param uid 用户id
	 * @param gc 游戏gamecode
	 * @param sc 游戏servercode
	 * @param appkey   游戏appkey
	 * @param sign 游戏signature
	 * @param sid session id
	 * **/
	public String getRole(String uid,String gc,String sc,String appkey,String sign,String sid);
	/**
	 * 获得对应游戏客户端提示文字
	 * @param gamecode 游戏gamecode
	 * **/
	public String getLanguage(String gamecode);
	/**
	 * 获得支付列表
	 * @param gamecode 游戏gamecode
	 * @param wireless 网络标志
	 * @param userid  用户id
	 * @param servercode  游戏服标识符
	 * **/
	public String getPayList(String gamecode,String wireless,String userid,String servercode);
}
