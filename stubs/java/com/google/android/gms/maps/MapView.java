package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the map service's view, usable from a layout: a plain sea-blue panel that shows
 * where its map's camera points. getMapAsync hands the map to the callback on the main thread.
 */
public class MapView extends TextView {

	private final GoogleMap map = new GoogleMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(47, 127, 216));
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
