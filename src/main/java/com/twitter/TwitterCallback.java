/*
 * Abstract hooks that a caller implements for login success, login failure and dialog dismissal.
 */
package com.twitter;

public abstract class TwitterCallback {
	public abstract void loginSuccessful();
	public abstract void loginFailure();
	public abstract void dialogIsDismissed();
}
