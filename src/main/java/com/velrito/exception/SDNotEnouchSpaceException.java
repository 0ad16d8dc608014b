package com.velrito.exception;

/** External storage has less free space than the file needs. */
public class SDNotEnouchSpaceException extends Exception {

	public SDNotEnouchSpaceException(String message) {
		super(message);
	}
}
