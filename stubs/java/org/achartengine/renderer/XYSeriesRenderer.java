package org.achartengine.renderer;

import android.graphics.Color;

/**
 * Stand-in for the chart library's series renderer (not served here): the colour and width of
 * one series' line. Value labels are never drawn.
 */
public class XYSeriesRenderer {

	private int color = Color.BLUE;
	private float lineWidth = 1;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setDisplayChartValues(boolean display) {
	}
}
