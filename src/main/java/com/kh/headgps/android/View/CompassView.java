/*
 * ImageView that draws its drawable rotated by a settable angle around the center of a fixed
 * square. setAngle stores the angle in degrees and invalidates the view. onDraw then sizes the
 * drawable to DensityUtil.toPixels(510) per side and rotates the canvas about that square's
 * midpoint.
 */
package com.kh.headgps.android.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.kh.headgps.android.export.DensityUtil;

/**
 * 类说明：指南针
 */
public class CompassView extends ImageView {
	// 旋转角度
	private float angle = 0;
	private Drawable img = null;
	private Context con;

	public CompassView(Context context) {
		super(context);
		this.con = context;
	}

	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.con = context;
	}

	public CompassView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.con = context;
	}

	public final void setAngle(float ang) {
		angle = ang;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The square's size comes from this constant, not from the view's measured size.
		int width = DensityUtil.toPixels(con, 510);
		int h = width;
		// The drawable is fetched on the first draw and cached, so later image changes are not
		// picked up here.
		if (img == null) {
			img = this.getDrawable();
		}
		canvas.save();
		img.setBounds(0, 0, width, h);
		canvas.rotate(angle, width / 2, h / 2);
		img.draw(canvas);
		canvas.restore();
	}
}
