/*
 * Checked exception that FileHelper.writeFile throws for unmounted storage or a failed write.
 */
package com.velrito.exception;

/** External storage is not mounted. */
public class SDUnavailableException extends Exception {

	public SDUnavailableException(String message) {
		super(message);
	}
}
