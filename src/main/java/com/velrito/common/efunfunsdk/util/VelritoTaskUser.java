/*
 * A mutable holder that the game fills through setters before a VelritoSDK call, and that the
 * request runnables read through getters. Nothing is checked here. String fields that are never
 * set stay null, and userid stays 0.
 */
package com.velrito.common.efunfunsdk.util;

/**
 * What a game passes to a VelritoSDK call: the game's code and signature key, the account and the
 * device. Each call reads only the fields it needs.
 */
public class VelritoTaskUser {
	private String gameCode;
	/**
	 * The game's signature value, sent by most requests next to the game code.
	 */
	private String signature;
	private String userName;
	private String password;
	/**
	 * Read only by the guest bind and password change requests.
	 */
	private String key;
	private String machineId;
	/**
	 * Read only by the partner sign-in request.
	 */
	private String regFrom;
	private long userid;
	/**
	 * Read only by the session check.
	 */
	private String sessionid;

	public String getGameCode() {
		return gameCode;
	}
	public void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getMachineId() {
		return machineId;
	}
	public void setMachineId(String machineId) {
		this.machineId = machineId;
	}
	public String getRegFrom() {
		return regFrom;
	}
	public void setRegFrom(String regFrom) {
		this.regFrom = regFrom;
	}
	public long getUserid() {
		return userid;
	}
	public void setUserid(long userid) {
		this.userid = userid;
	}
	public String getSessionid() {
		return sessionid;
	}
	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
}
