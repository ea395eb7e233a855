/*
 * Checked exception whose three constructors pass the message and optional cause straight to
 * Exception.
 */
package com.rentaza.madaptor.activitys;

public class MAdaptorException extends Exception {

	public MAdaptorException(String message, Exception e) {
		super(message, e);
	}

	public MAdaptorException(String message) {
		super(message);
	}

	public MAdaptorException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
