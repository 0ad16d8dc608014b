/*
 * Immutable response code and message. Only code 0 counts as success, so every negative local code
 * and every nonzero service code is a failure.
 */
package com.velrito.trade.util;

/** The outcome of a billing operation: the billing service's response code, or one of ObvaNiaUtil's. */
public class ObvaNiaResult {
	private final int response;
	private final String message;

	public ObvaNiaResult(int response, String message) {
		this.response = response;
		// The code is appended to the message, so new ObvaNiaResult(3, "Billing setup") reads
		// "Billing setup (response: 3)".
		this.message = message + " (response: " + response + ")";
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == ObvaNiaUtil.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "ObvaNiaResult: " + message;
	}
}
