package com.google.android.gms.maps;

import android.content.Context;

/**
 * Stand-in for the map service's initializer: there is no service to set up, so it always
 * succeeds.
 */
public final class MapsInitializer {

	private MapsInitializer() {
	}

	public static int initialize(Context context) {
		return 0;
	}
}
