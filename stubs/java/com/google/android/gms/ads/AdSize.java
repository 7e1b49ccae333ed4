package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's banner size: only the size the app asks for.
 */
public final class AdSize {

	public static final AdSize SMART_BANNER = new AdSize(50);

	final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}
}
