package com.calveza.socialnetworks.facebook;

/**
 * Handed in by the caller of a Facebook share; told whether the post went through.
 */
public interface FacebookPostCallback {
	void responseFromNorraRia(boolean isPosted);
}
