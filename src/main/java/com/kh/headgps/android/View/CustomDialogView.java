/*
 * Dialog entry made of an icon and a label, inflated from custom_dialog_layout_z, that changes
 * look while pressed. The constructor uses the icon resource as the normal background and sizes
 * the icon view to that resource's pixel dimensions. Touch down shows pressedBackground with the
 * button text color, and touch up restores normalBackground with white text.
 */
package com.kh.headgps.android.View;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.DensityUtil;

/**
 * 类说明：按钮，可实现背景和文字颜色的实时转换，触式转换
 */
public final class CustomDialogView extends LinearLayout{
	private int normalBackground;
	
	private int pressedBackground;

	private ImageView iconView = null;
	
	private TextView labelView = null;
	
	private Context context;
	
	public final void setNormalBackground(int normalBackground) {
		this.normalBackground = normalBackground;
	}

	/**
	 * Call this before the first touch; otherwise ACTION_DOWN applies resource 0, which clears the
	 * icon background.
	 */
	public final void setPressedBackground(int pressedBackground) {
		this.pressedBackground = pressedBackground;
	}
	
	public CustomDialogView(Context context,int iconResId,String label) {
		super(context);
		this.context = context;
		// Layouts skip onDraw by default, and clearing this flag keeps the onDraw override in the
		// drawing path.
		setWillNotDraw(false);
		LayoutInflater inflater= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.custom_dialog_layout_z, this);
		
		
		normalBackground = iconResId;
		
		iconView = (ImageView)findViewById(R.id.mImage);
		iconView.setBackgroundResource(iconResId);
		//按图片调整图标尺寸
		LayoutParams params = (LayoutParams)iconView.getLayoutParams();
		params.width = DensityUtil.getWidthPx(context, iconResId);
		params.height = DensityUtil.getHeightPx(context, iconResId);
		
		iconView.setLayoutParams(params);
		
		labelView = (TextView)findViewById(R.id.mTextView);
		labelView.setText(label);	
	}



	public final void onDraw(Canvas canvas){
		super.onDraw(canvas);
	}
	
	public final boolean onTouchEvent(MotionEvent motionEvent){
		if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
			iconView.setBackgroundResource(pressedBackground);
			labelView.setTextColor(context.getResources().getColor(R.color.hg_button_text));
		}
		else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			iconView.setBackgroundResource(normalBackground);
			labelView.setTextColor(context.getResources().getColor(R.color.hg_white));
		}
		// Returning true claims the whole gesture, so ACTION_UP reaches this view even if the
		// superclass would ignore the touch.
		super.onTouchEvent(motionEvent);
		return true;
	}

}
