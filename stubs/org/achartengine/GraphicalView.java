/*
 * Stand-in for achartengine's GraphicalView, as ChartFactory.getLineChartView returns it: a View
 * drawing an XY line chart, the chart title on top, the axes with their labels and titles, each
 * series as a line in its renderer's colour with its points (none when the point size is 0), and
 * a legend below when asked for. An axis end the renderer leaves unset is taken from the data.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.DecimalFormat;

public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final DecimalFormat labelFormat = new DecimalFormat("0.##");

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
		float titleSize = renderer.getChartTitleTextSize();
		float left = textSize * 5;
		float top = titleSize * 1.5f;
		float right = getWidth() - textSize;
		float bottom = getHeight() - textSize * (renderer.isShowLegend() ? 4.5f : 3);
		if (right <= left || bottom <= top) {
			return;
		}

		double[] range = range();
		double minX = range[0];
		double maxX = range[1];
		double minY = range[2];
		double maxY = range[3];
		float scaleX = (float) ((right - left) / (maxX - minX));
		float scaleY = (float) ((bottom - top) / (maxY - minY));

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(renderer.getLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(titleSize);
		canvas.drawText(renderer.getChartTitle(), getWidth() / 2f, titleSize, paint);

		if (renderer.isShowAxes()) {
			paint.setColor(renderer.getAxesColor());
			canvas.drawLine(left, top, left, bottom, paint);
			canvas.drawLine(left, bottom, right, bottom, paint);
		}

		if (renderer.isShowLabels()) {
			paint.setColor(renderer.getLabelsColor());
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			for (int i = 0; i <= renderer.getXLabels(); i++) {
				double value = minX + i * (maxX - minX) / renderer.getXLabels();
				float x = left + (float) (value - minX) * scaleX;
				canvas.drawLine(x, bottom, x, bottom + 4, paint);
				canvas.drawText(labelFormat.format(value), x, bottom + textSize * 1.3f, paint);
			}
			Paint.Align align = renderer.getYLabelsAlign();
			paint.setTextAlign(align);
			float labelX = align == Paint.Align.RIGHT ? left - 6 : align == Paint.Align.LEFT ? left + 6 : left - textSize * 2;
			for (int i = 0; i <= renderer.getYLabels(); i++) {
				double value = minY + i * (maxY - minY) / renderer.getYLabels();
				float y = bottom - (float) (value - minY) * scaleY;
				canvas.drawLine(left - 4, y, left, y, paint);
				canvas.drawText(labelFormat.format(value), labelX, y + textSize / 3, paint);
			}
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(renderer.getXTitle(), (left + right) / 2, bottom + textSize * 2.6f, paint);
			canvas.save();
			canvas.rotate(-90, textSize, (top + bottom) / 2);
			canvas.drawText(renderer.getYTitle(), textSize, (top + bottom) / 2, paint);
			canvas.restore();
		}

		int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		for (int s = 0; s < count; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
			paint.setColor(seriesRenderer.getColor());
			paint.setStrokeWidth(2);
			Path line = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = left + (float) (series.getX(i) - minX) * scaleX;
				float y = bottom - (float) (series.getY(i) - minY) * scaleY;
				if (i == 0) {
					line.moveTo(x, y);
				} else {
					line.lineTo(x, y);
				}
			}
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(line, paint);
			if (renderer.getPointSize() > 0) {
				// CIRCLE is the only point style.
				paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
				for (int i = 0; i < series.getItemCount(); i++) {
					canvas.drawCircle(left + (float) (series.getX(i) - minX) * scaleX,
							bottom - (float) (series.getY(i) - minY) * scaleY, renderer.getPointSize(), paint);
				}
			}
		}
		canvas.restore();

		if (renderer.isShowLegend()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.LEFT);
			float x = left;
			float y = getHeight() - textSize / 2;
			for (int s = 0; s < count; s++) {
				paint.setColor(renderer.getSeriesRendererAt(s).getColor());
				canvas.drawLine(x, y - textSize / 3, x + textSize * 2, y - textSize / 3, paint);
				String title = dataset.getSeriesAt(s).getTitle();
				canvas.drawText(title, x + textSize * 2.5f, y, paint);
				x += textSize * 3.5f + paint.measureText(title);
			}
		}
	}

	/** minX, maxX, minY, maxY: the renderer's where set, otherwise the data's; never an empty span. */
	private double[] range() {
		double[] data = { Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY };
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				data[0] = Math.min(data[0], series.getX(i));
				data[1] = Math.max(data[1], series.getX(i));
				data[2] = Math.min(data[2], series.getY(i));
				data[3] = Math.max(data[3], series.getY(i));
			}
		}
		double[] set = { renderer.getXAxisMin(), renderer.getXAxisMax(), renderer.getYAxisMin(), renderer.getYAxisMax() };
		double[] range = new double[4];
		for (int i = 0; i < 4; i++) {
			range[i] = !Double.isNaN(set[i]) ? set[i] : !Double.isInfinite(data[i]) ? data[i] : i % 2;
		}
		for (int i = 0; i < 4; i += 2) {
			if (range[i + 1] <= range[i]) {
				range[i + 1] = range[i] + 1;
			}
		}
		return range;
	}
}
