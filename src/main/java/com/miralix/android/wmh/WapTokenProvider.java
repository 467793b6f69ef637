package com.miralix.android.wmh;

public abstract class WapTokenProvider {

	public static WapTokenCreator.Builder getTokenProvider() {
		return WapTokenCreator.builder();
	}
}
