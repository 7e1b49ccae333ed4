package com.google.android.gms.maps;

/**
 * Stand-in for the map service's map, which can't be had here (it needs Google Play services and
 * their servers). It draws no tiles: it keeps the camera position it is moved to and shows it on
 * its MapView.
 */
public final class GoogleMap {

	public static final int MAP_TYPE_HYBRID = 4;

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();

	GoogleMap(MapView view) {
		this.view = view;
	}

	public void setMapType(int type) {
	}

	public void setTrafficEnabled(boolean enabled) {
	}

	public void setIndoorEnabled(boolean enabled) {
	}

	public void setBuildingsEnabled(boolean enabled) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void animateCamera(CameraUpdate update) {
		view.setText(String.format(java.util.Locale.US, "Mapa: %.4f, %.4f (zoom %.0f)",
				update.target.latitude, update.target.longitude, update.zoom));
	}
}
