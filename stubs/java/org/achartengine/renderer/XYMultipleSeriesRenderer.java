package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chart library's chart renderer (not served here). It holds one renderer per
 * series; the stand-in chart draws only the lines, so the settings for titles, labels, legend,
 * axes, grid, zoom, pan, clicks and margins are accepted and ignored.
 */
public class XYMultipleSeriesRenderer {

	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void setMargins(int[] margins) {
	}

	public void setAxisTitleTextSize(float size) {
	}

	public void setChartTitleTextSize(float size) {
	}

	public void setLabelsTextSize(float size) {
	}

	public void setLegendTextSize(float size) {
	}

	public void setZoomButtonsVisible(boolean visible) {
	}

	public void setPointSize(float size) {
	}

	public void setShowGrid(boolean show) {
	}

	public void setShowGridY(boolean show) {
	}

	public void setShowAxes(boolean show) {
	}

	public void setAxesColor(int color) {
	}

	public void setZoomEnabled(boolean enabled) {
	}

	public void setZoomEnabled(boolean x, boolean y) {
	}

	public void setPanEnabled(boolean x, boolean y) {
	}

	public void setClickEnabled(boolean enabled) {
	}

	public void setScale(float scale) {
	}

	public void setShowLegend(boolean show) {
	}

	public void setXLabels(int labels) {
	}

	public void setYLabels(int labels) {
	}

	public void setSelectableBuffer(int buffer) {
	}
}
