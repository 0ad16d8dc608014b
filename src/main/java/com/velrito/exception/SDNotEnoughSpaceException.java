/*
 * Checked exception that FileHelper.writeFile throws when there is too little free space for the
 * bytes.
 */
package com.velrito.exception;

/** External storage has less free space than the file needs. */
public class SDNotEnoughSpaceException extends Exception {

	public SDNotEnoughSpaceException(String message) {
		super(message);
	}
}
