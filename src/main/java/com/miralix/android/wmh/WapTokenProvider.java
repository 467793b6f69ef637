/*
 * Returns a new java-jwt builder on each call, so claims never carry over.
 */
package com.miralix.android.wmh;

public abstract class WapTokenProvider {

	public static com.auth0.jwt.JWTCreator.Builder getTokenProvider() {
		return com.auth0.jwt.JWT.create();
	}
}
