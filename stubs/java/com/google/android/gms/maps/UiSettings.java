package com.google.android.gms.maps;

/**
 * Stand-in for the map service's control settings: the stand-in map has no controls to show.
 */
public final class UiSettings {

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
