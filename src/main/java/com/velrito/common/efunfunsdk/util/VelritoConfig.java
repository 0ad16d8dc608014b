/*
 * Holds constants shared by the SDK, with no state or methods. They fall into three groups:
 * integer codes tagging each kind of server request, endpoint strings in a test set and a normal
 * set, and the string names of request parameters and reply fields. The test set mirrors the
 * normal one for login, register, guest login and bind, password modify, partner login, server
 * list, session check and version check. Forget password, game role, language and pay list have
 * only a normal entry. Callers read these values directly, so changing one changes every request
 * that uses it.
 */
package com.velrito.common.efunfunsdk.util;

/**
 * Request codes 1 to 13 are contiguous, and the two Google codes sit apart at 100 and 101. They
 * are plain ints, not an enum, so any int compiles where a code is expected, and a new type needs
 * a value not already used here. The language and pay-list URLs end in an empty gamecode=
 * parameter, so the game code must be appended to them. The test and normal version-check URLs
 * differ in path, not just in host.
 */
public class VelritoConfig {
	
	/*****************************Request Types Start**************************************/
	/** User Login Type */
	public static final int VELRITO_LOGIN_TYPE = 1;
	/** User Register Type */
	public static final int VELRITO_REGISTER_TYPE = 2;
	/** User GuestLogin Type */
	public static final int VELRITO_GUEST_LOGIN_TYPE = 3;
	/** User GuestBind Type */
	public static final int VELRITO_GUEST_BIND_TYPE = 4;
	/** User PasswordModify Type */
	public static final int VELRITO_PASSWORD_MODIFY_TYPE = 5;
	/** User PartnerLogin Type */
	public static final int VELRITO_PARTNER_LOGIN_TYPE = 6;
	/** User ServerList Type */
	public static final int VELRITO_SERVER_TYPE = 7;
	/** User ForgetPassword Type */
	public static final int VELRITO_FORGET_PASSWORD_TYPE = 8;
	/** User CheckSession Type */
	public static final int VELRITO_CHECK_SESSION_TYPE = 9;
	/** CheckVersion Type */
	public static final int VELRITO_CHECK_VERSION_TYPE = 10;
	/** GameRole Type */
	public static final int EEFUNFUN_ROLE_TYPE = 11;
	/** GetLanguage Type */
	public static final int VELRITO_GET_LANGUAGE_TYPE = 12;
	/** GetPayList Type */
	public static final int VELRITO_PAYLIST_TYPE = 13;
	/** GooglePlayAuth Code */
	public static final int GOOGLE_AUTH_CODE = 100;
	/** GooglePlayAuthCancel Code */
	public static final int GOOGLE_AUTH_CANCEL_CODE = 101;
	/** IsVerifyUsed String */
	public static final String IS_VERIFY_USED = "isVerifyUsed";
	/**   ********   Test Start   ********   **/
	/** Test User Login URL */
	public static final String TEST_VELRITO_LOGIN_URL = "http://tsmobile.sdkhost.example/allGame.do?method=anLogin";
	/** Test User Register URL */
	public static final String TEST_VELRITO_REGISTER_URL = "http://tsmobile.sdkhost.example/allGame.do?method=anRegisterAuth";
	/** Test User GuestLogin URL */
	public static final String TEST_VELRITO_GUEST_LOGIN_URL = "http://tsmobile.sdkhost.example/guessLogin.do?method=anGuessLogin";
	/** Test User GuestBind URL */
	public static final String TEST_VELRITO_GUEST_BIND_URL = "http://tsmobile.sdkhost.example/guessLogin.do?method=anGuessBind";
	/** Test User PasswordModify URL */
	public static final String TEST_VELRITO_PASSWORD_MODIFY_URL = "http://tsmobile.sdkhost.example/allGame.do?method=anChangeAuthPassword";
	/** Test User PartnerLogin URL */
	public static final String TEST_VELRITO_PARTNER_LOGIN_URL = "http://tsmport.partnerhost.example/login.do?method=anPartnerLogin";
	/** Test User ServerList URL */
	public static final String TEST_VELRITO_SERVER_URL = "http://tsmobile.sdkhost.example/allGame.do?method=anListserver";
	/** Test User CheckSession URL */
	public static final String TEST_VELRITO_CHECK_SESSION_URL = "http://tsmobile.sdkhost.example/allGame.do?method=anCheckSession";
	/** Test User CheckVersion URL */
	public static final String TEST_VELRITO_VERSION_URL = "http://tsmobile.sdkhost.example/Updol/appVer.do?method=getAnAppVersionInfo";
	/**   ********   Normal Start   ********   **/
	/** User Login URL */
	public static final String VELRITO_LOGIN_URL = "http://mobile.sdkhost.example/allGame.do?method=anLogin";
	/** User Register URL */
	public static final String VELRITO_REGISTER_URL = "http://mobile.sdkhost.example/allGame.do?method=anRegisterAuth";
	/** User GuestLogin URL */
	public static final String VELRITO_GUEST_LOGIN_URL = "http://mobile.sdkhost.example/guessLogin.do?method=anGuessLogin";
	/** User GuestBind URL */
	public static final String VELRITO_GUEST_BIND_URL = "http://mobile.sdkhost.example/guessLogin.do?method=anGuessBind";
	/** User PasswordModify URL */
	public static final String VELRITO_PASSWORD_MODIFY_URL = "http://mobile.sdkhost.example/allGame.do?method=anChangeAuthPassword";
	/** User ForgetPassword URL */
	public static final String VELRITO_FORGET_PASSWORD_URL = "http://apps.sdkhost.example/GameAccess/Login/forget_password_mobile.jsp";
	/** User PartnerLogin URL */
	public static final String VELRITO_PARTNER_LOGIN_URL = "http://mport.sdkhost.example/login.do?method=anPartnerLogin";
	/** User ServerList URL */
	public static final String VELRITO_SERVER_URL = "http://mobile.sdkhost.example/allGame.do?method=anListserver";
	/** User CheckSession URL */
	public static final String VELRITO_CHECK_SESSION_URL = "http://mobile.sdkhost.example/allGame.do?method=anCheckSession";
	/** User CheckVersion URL */
	public static final String VELRITO_VERSION_URL = "http://mobile.sdkhost.example/Updol/anVerInfo.do?method=getAnAppVersionInfo";
	/** User GameRole URL */
	public static final String VELRITO_ROLE_URL = "http://tsmapps.partnerhost.example/interface/gamerole.jsp";
	/** User GetLanguage URL */
	public static final String VELRITO_LANGUAGE_URL = "http://egdc.sdkhost.example/jsp/mobileMgLang.jsp?gamecode=";
	/** User GetPayList URL */
	public static final String VELRITO_PAYLIST_URL = "http://egdc.sdkhost.example/jsp/andMgLang.jsp?gamecode=";
	/*****************************Request Types End**************************************/

	/** AppCode */
	public static final String VELRITO = "velrito";
	
	/** Android */
	public static final String REQ_ANDROID = "android";
	/**
	 * The short platform marker "an", kept alongside REQ_ANDROID's full "android". The two are
	 * different strings, so which one a request sends changes what the server receives.
	 */
	public static final String MOBILEFROM = "an";

	/** Email */
	public static final String USER_EMAIL = "email";

	/** GameCode */
	public static final String REQ_GAMECODE = "gameCode";
	
	/** OpenId */
	public static final String OPENID_IDENTITY = "identity";
	
	/**
	 * From here the RES_ names hold reply field keys. RES_GAMECODE is "gamecode", while
	 * REQ_GAMECODE is "gameCode". String keys compare case-sensitively, so swapping these two
	 * would change the field that is sent or read.
	 */
	public static final String RES_CODE = "code";

	/**
	 * USER_NAME and REQ_USERNAME both hold "username", so either produces the same key.
	 */
	public static final String RES_KEY = "key";

	/** UserName */
	public static final String USER_NAME = "username";

	/** Authorization */
	public static final String REQ_AUTHOR = "Authorization";

	/** MachineId */
	public static final String REQ_MACHINEID = "machineid";

	/** Signature */
	public static final String REQ_SIGNATURE = "signature";

	/** RegFrom */
	public static final String REQ_REGFROM = "regfrom";

	/** Timestamp */
	public static final String REQ_TIMESTAMP = "timestamp";

	/** UserName */
	public static final String REQ_USERNAME = "username";

	/** Password */
	public static final String REQ_PASSWORD = "password";

	/** Message */
	public static final String RES_MESSAGE = "message";

	/** Session ID */
	public static final String RES_SESSIONID = "sessionid";

	/** User ID */
	public static final String RES_USERID = "userid";

	/** User State */
	public static final String RES_STATE = "state";

	/** User Type */
	public static final String RES_USERTYPE = "usertype";

	/** CK VALUE */
	public static final String RES_CK = "ck";
	
	/** GameCode in responses */
	public static final String RES_GAMECODE = "gamecode";
	
}
