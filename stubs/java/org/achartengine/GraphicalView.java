/*
 * Draws each series that has two or more points as a cubic-smoothed path, inset from the view's
 * edges by its line width.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Stand-in for the chart library's chart view (not served here). It draws each series of the
 * dataset as a smoothed line scaled to fill the view, in its series renderer's colour and width.
 */
public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final float smoothness;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
			float smoothness) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		this.smoothness = smoothness;
		paint.setStyle(Paint.Style.STROKE);
	}

	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			if (series.getItemCount() < 2) {
				continue;
			}
			// Each series is scaled to its own minimum and maximum, unlike the library, whose
			// series share the chart's axes.
			double minX = series.getX(0), maxX = minX, minY = series.getY(0), maxY = minY;
			for (int i = 1; i < series.getItemCount(); i++) {
				minX = Math.min(minX, series.getX(i));
				maxX = Math.max(maxX, series.getX(i));
				minY = Math.min(minY, series.getY(i));
				maxY = Math.max(maxY, series.getY(i));
			}
			XYSeriesRenderer r = renderer.getSeriesRendererAt(s);
			paint.setColor(r.getColor());
			paint.setStrokeWidth(r.getLineWidth());
			float pad = r.getLineWidth();
			float w = getWidth() - 2 * pad, h = getHeight() - 2 * pad;
			double rangeX = maxX > minX ? maxX - minX : 1, rangeY = maxY > minY ? maxY - minY : 1;
			Path path = new Path();
			float px = 0, py = 0;
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = pad + (float) ((series.getX(i) - minX) / rangeX * w);
				float y = pad + h - (float) ((series.getY(i) - minY) / rangeY * h);
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					float dx = (x - px) * smoothness;
					path.cubicTo(px + dx, py, x - dx, y, x, y);
				}
				px = x;
				py = y;
			}
			canvas.drawPath(path, paint);
		}
	}
}
