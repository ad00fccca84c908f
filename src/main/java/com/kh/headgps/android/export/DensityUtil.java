package com.kh.headgps.android.export;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Sizes in the layouts are given as pixels of a 720 px wide design; each of the scaling names that
 * the callers use turns such a size into pixels of this screen's width.
 */
public final class DensityUtil {

	private static final float DESIGN_WIDTH = 720f;

	public static int dip2px(Context context, float designPx) {
		return (int) (designPx * context.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH + 0.5f);
	}

	public static int dpToPx(Context context, float designPx) {
		return dip2px(context, designPx);
	}

	public static int dipToPx(Context context, float designPx) {
		return dip2px(context, designPx);
	}

	public static int scale(Context context, float designPx) {
		return dip2px(context, designPx);
	}

	public static int toScreenPixels(Context context, float designPx) {
		return dip2px(context, designPx);
	}

	public static int scaleSize(Context context, float designPx) {
		return dip2px(context, designPx);
	}

	public static int toPixels(Context context, float designPx) {
		return dip2px(context, designPx);
	}

	public static int scaleToScreen(Context context, float designPx) {
		return dip2px(context, designPx);
	}

	/**
	 * The drawable's own pixel size, as drawn for the 720 px design, scaled to this screen.
	 */
	public static int getDrawableWidth(Context context, int resId) {
		return dip2px(context, decodeBounds(context, resId).outWidth);
	}

	public static int getDrawableHeight(Context context, int resId) {
		return dip2px(context, decodeBounds(context, resId).outHeight);
	}

	public static int getWidthPx(Context context, int resId) {
		return getDrawableWidth(context, resId);
	}

	public static int getHeightPx(Context context, int resId) {
		return getDrawableHeight(context, resId);
	}

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private static BitmapFactory.Options decodeBounds(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inScaled = false;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		return options;
	}
}
