package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics service, which can't be had here: it sends nothing and only
 * logs each call under the "FlurryAgent" tag.
 */
public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.d("FlurryAgent", "onStartSession");
	}

	public static void onEndSession(Context context) {
		Log.d("FlurryAgent", "onEndSession");
	}

	public static void logEvent(String event) {
		Log.d("FlurryAgent", event);
	}

	public static void logEvent(String event, Map<String, String> parameters) {
		Log.d("FlurryAgent", event + " " + parameters);
	}

	public static void setLocation(float latitude, float longitude) {
		Log.d("FlurryAgent", "setLocation " + latitude + ", " + longitude);
	}
}
