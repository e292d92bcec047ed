/*
 * Stand-in for Facebook's SDK (see README): an error answer of the Graph service.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
