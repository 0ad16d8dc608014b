/*
 * Checked exception that carries an ObvaNiaResult; callers read the response code through
 * getResult, and the exception's message is the result's message.
 */
package com.velrito.trade.util;

/** A billing operation that failed, with its result. */
public class ObvaNiaException extends Exception {
	private final ObvaNiaResult result;

	public ObvaNiaException(int response, String message) {
		this(new ObvaNiaResult(response, message), null);
	}

	public ObvaNiaException(ObvaNiaResult result, Exception cause) {
		super(result.getMessage(), cause);
		this.result = result;
	}

	public ObvaNiaResult getResult() {
		return result;
	}
}
