/*
 * Calls each sign-in entry point of VelritoSDK the way a game would, against a local server. Each
 * call returns true when it sends a request and false when it refuses without sending anything.
 * Replies arrive on the listener from other threads and are queued, so the test thread takes them
 * in order together with their callback type. Random e-mail addresses and machine ids keep
 * accounts from colliding between tests and runs.
 */
package com.velrito.common.efunfunsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoSDK;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The sign-in calls as a game makes them, against the publisher's stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VelritoSDKTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Thread-safe queue, since callbacks fire off the test thread; answer() blocks on it.
	 */
	private final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<Object[]>();
	private final VelritoCallBackListener listener = new VelritoCallBackListener() {
		public void onCallback(int type, String result) {
			answers.add(new Object[] {type, result});
		}
	};

	/** The next answer, which must be of the given type; its JSON. */
	private JSONObject answer(int type) throws Exception {
		// After 30 seconds poll returns null, so a missing reply fails the test at the next line.
		Object[] answer = answers.poll(30, TimeUnit.SECONDS);
		assertEquals(type, answer[0]);
		return new JSONObject((String) answer[1]);
	}

	private VelritoTaskUser user(String userName, String password) {
		VelritoTaskUser user = new VelritoTaskUser();
		user.setGameCode("wly");
		user.setSignature("game-signature-key");
		user.setKey("game-key");
		user.setUserName(userName);
		user.setPassword(password);
		// A random machine id per user, so no device state is shared between calls.
		user.setMachineId("machine-" + UUID.randomUUID());
		user.setRegFrom("partner");
		return user;
	}

	private String newEmail() {
		// A UUID local part gives each registration an unused address.
		return UUID.randomUUID() + "@mail.example";
	}

	/** Registers a new account and fills in its userid and session. */
	private VelritoTaskUser registered() throws Exception {
		VelritoTaskUser user = user(newEmail(), "secret1");
		// Registration only accepts an e-mail address as user name, as refusedCallsSendNothing
		// shows.
		assertTrue(VelritoSDK.velritoRegister(context, user, listener));
		JSONObject reply = answer(VelritoConfig.VELRITO_REGISTER_TYPE);
		assertEquals("1000", reply.getString("code"));
		// userid and sessionid from the reply are what later calls such as checkSession and
		// gameRole need.
		user.setUserid(reply.getLong("userid"));
		user.setSessionid(reply.getString("sessionid"));
		return user;
	}

	@Test
	public void registerThenLoginWithTheRightPasswordOnly() throws Exception {
		VelritoTaskUser user = registered();
		assertTrue(VelritoSDK.velritoLogin(context, user, listener));
		JSONObject reply = answer(VelritoConfig.VELRITO_LOGIN_TYPE);
		assertEquals("1000", reply.getString("code"));
		assertEquals(user.getUserid(), reply.getLong("userid"));

		// Changing only the password on the same user gives a login that must fail with code 1001.
		user.setPassword("wrong");
		assertTrue(VelritoSDK.velritoLogin(context, user, listener));
		// Both login replies have the same callback type and arrive in call order.
		assertEquals("1001", answer(VelritoConfig.VELRITO_LOGIN_TYPE).getString("code"));
	}

	@Test
	public void guestLoginThenBind() throws Exception {
		VelritoTaskUser user = user(newEmail(), "secret1");
		assertTrue(VelritoSDK.velritoGuestLogin(context, user, listener));
		JSONObject guest = answer(VelritoConfig.VELRITO_GUEST_LOGIN_TYPE);
		assertEquals("guest", guest.getString("usertype"));

		// The bind reuses this user's e-mail and password, now tied to the guest's userid.
		user.setUserid(guest.getLong("userid"));
		assertTrue(VelritoSDK.velritoGuestBind(context, user, listener));
		JSONObject bound = answer(VelritoConfig.VELRITO_GUEST_BIND_TYPE);
		assertEquals("1000", bound.getString("code"));
		assertEquals(user.getUserid(), bound.getLong("userid"));
	}

	@Test
	public void passwordUpdateThenLoginWithTheNewOne() throws Exception {
		VelritoTaskUser user = registered();
		// The new password is passed separately; the user still holds the old one until it is set
		// below.
		assertTrue(VelritoSDK.velritoPasswordUpdate(context, user, listener, "secret2"));
		assertEquals("1000", answer(VelritoConfig.VELRITO_PASSWORD_MODIFY_TYPE).getString("code"));

		// Logging in with the new password succeeds only if the update took effect on the server.
		user.setPassword("secret2");
		assertTrue(VelritoSDK.velritoLogin(context, user, listener));
		assertEquals("1000", answer(VelritoConfig.VELRITO_LOGIN_TYPE).getString("code"));
	}

	@Test
	public void partnerLogin() throws Exception {
		// A partner login takes an id in place of an e-mail address and no password.
		assertTrue(VelritoSDK.velritoPartnerLogin(context, user("partner-id-7", null), listener));
		assertEquals("1000", answer(VelritoConfig.VELRITO_PARTNER_LOGIN_TYPE).getString("code"));
	}

	@Test
	public void serverList() throws Exception {
		// Only the game fields matter for the server list, so user name and password are null.
		assertTrue(VelritoSDK.velritoServerList(context, user(null, null), listener));
		JSONObject reply = answer(VelritoConfig.VELRITO_SERVER_TYPE);
		assertEquals("wly_s1", reply.getJSONArray("serverlist").getJSONObject(0).getString("servercode"));
	}

	@Test
	public void forgetPasswordOfAnAccount() throws Exception {
		VelritoTaskUser user = registered();
		assertTrue(VelritoSDK.velritoForgetPassword(context, user, listener));
		assertEquals("1000", answer(VelritoConfig.VELRITO_FORGET_PASSWORD_TYPE).getString("code"));
	}

	@Test
	public void checkSessionOfASignedInUser() throws Exception {
		VelritoTaskUser user = registered();
		assertTrue(VelritoSDK.velritoCheckSession(context, user, listener));
		assertEquals("1000", answer(VelritoConfig.VELRITO_CHECK_SESSION_TYPE).getString("code"));
	}

	@Test
	public void checkVersion() throws Exception {
		// Version 0.9 is old enough that the reply asks for an update.
		assertTrue(VelritoSDK.velritoCheckVersion("wly", "game-signature-key", "0.9", listener));
		assertEquals("true", answer(VelritoConfig.VELRITO_CHECK_VERSION_TYPE).getString("update"));
	}

	@Test
	public void getLanguage() throws Exception {
		assertTrue(VelritoSDK.velritoGetLanguage("wly", listener));
		assertEquals("wly", answer(VelritoConfig.VELRITO_GET_LANGUAGE_TYPE).getString("gamecode"));
	}

	@Test
	public void gameRoleOfASignedInUser() throws Exception {
		VelritoTaskUser user = registered();
		// Arguments are passed positionally: userid as text, game code, server code, app key,
		// signature key and session.
		assertTrue(VelritoSDK.velritoGameRole(String.valueOf(user.getUserid()), "wly", "wly_s1", "app-key",
				"game-signature-key", user.getSessionid(), listener));
		assertEquals("wly_s1", answer(VelritoConfig.EEFUNFUN_ROLE_TYPE).getString("sc"));
	}

	@Test
	public void payList() throws Exception {
		// The pay list answers with its own success code, 91000, where the account calls use 1000.
		assertTrue(VelritoSDK.velritoGetPaylist("wly", "50", "10001", "wly_s1", listener));
		JSONObject reply = answer(VelritoConfig.VELRITO_PAYLIST_TYPE);
		assertEquals("91000", reply.getString("code"));
		assertEquals("card", reply.getJSONArray("infoArr").getJSONObject(0).getString("goldcode"));
	}

	@Test
	public void refusedCallsSendNothing() throws Exception {
		VelritoTaskUser noSignature = user(newEmail(), "secret1");
		// A blank signature is enough to refuse the call before any request.
		noSignature.setSignature(" ");
		assertFalse(VelritoSDK.velritoLogin(context, noSignature, listener));
		// A user name that is no e-mail address makes register refuse before sending.
		assertFalse("a user name that is no e-mail address",
				VelritoSDK.velritoRegister(context, user("not-an-email", "secret1"), listener));
		// A user that was never registered has no session id, so the session check refuses.
		assertFalse(VelritoSDK.velritoCheckSession(context, user(newEmail(), "secret1"), listener));

		// With no active network even a well-formed login returns false.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertFalse(VelritoSDK.velritoLogin(context, user(newEmail(), "secret1"), listener));
		// One second with an empty queue confirms that none of the refused calls produced a
		// callback.
		assertNull(answers.poll(1, TimeUnit.SECONDS));
	}
}
