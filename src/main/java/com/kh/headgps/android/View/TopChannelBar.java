/*
 * Top toolbar that tiles a background bitmap across the screen width and lays out a title, a left
 * icon and a right button from top_channel_layout_2_z. The constructor reads screen density and
 * width from HeadGpsApplication, picks icon and button sizes, and rescales the bar bitmap below
 * 320 dpi. setTitle and setRightText must be called before inflateLayout, which copies their
 * values into the views. getRightButton returns null until inflateLayout has run.
 */
package com.kh.headgps.android.View;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.R;
import com.kh.headgps.android.export.DensityUtil;
import com.kh.headgps.android.export.ImageUtil;

/**
 * 类说明：Top工具栏
 */
public final class TopChannelBar extends   RelativeLayout{
	
	private Context context;
	private View inflatedView;
	private ImageView leftImage = null;
	private Button rightButton = null;
	
	private TextView titleView = null;
	
	private HeadGpsApplication app = null;
	
	private Bitmap barBitmap = null;
	private Bitmap buttonBitmap = null;
	
	//拉伸范围和控件宽高
	private int screenDensity;
	private int contentWidth;
	private int barWidth;
	private int barHeight;
	private int rightWidth;
	private int rightHeight;
	private int leftWidth;
	private int leftHeight;
	
	
	private  Paint mPaint;
	
	private String title = null;
	
	private String rightText = null;

	public TopChannelBar(Context context) {
		super(context);
		this.context = context;
		this.app = (HeadGpsApplication)context.getApplicationContext();
		screenDensity = app.getScreenDensityDpi();
		contentWidth = app.getScreenWidthPixels();
		setWillNotDraw(false);
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);	 	
		
		//右按钮Drawable
	 	Resources r=context.getResources();
	    buttonBitmap = BitmapFactory.decodeResource(r, R.drawable.top_leftbutton_normal_z);
	    
	    // Below 320 dpi the left icon is 60x60 and the right button keeps the bitmap width with
	    // height 53. At 320 and above, the icon is 93x93 and the button takes the bitmap's full
	    // size. These are raw pixel values that are not converted for density.
	    if(screenDensity<320){
	    	leftWidth = 60;
	    	leftHeight = 60;
		    rightWidth = buttonBitmap.getWidth();
		    rightHeight = 53;
	    }else{
	       leftWidth = 93;
	       leftHeight = 93;
	       rightWidth = buttonBitmap.getWidth();
	       rightHeight = buttonBitmap.getHeight();
	    }
    
	    //TopBar的背景图
	    barBitmap = BitmapFactory.decodeResource(r, R.drawable.top_bg_z);
	    // Rescales the bar image to its own width and a height of 66 pixels, so only its height
	    // changes.
	    if(screenDensity<320){
		    barWidth = barBitmap.getWidth();
		    barHeight = 66;
		    barBitmap = ImageUtil.scaleBitmap(barBitmap, barWidth, barHeight);
	    }

	}
	
	@SuppressWarnings("deprecation")
	public final void inflateLayout(){
		LayoutInflater inflater= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflatedView = inflater.inflate(R.layout.top_channel_layout_2_z, this);
		
		//标题
		titleView = (TextView)inflatedView.findViewById(R.id.topText);
		titleView.setText(title);
		LayoutParams params = (LayoutParams)titleView.getLayoutParams();
		// The title takes half the screen width; a 1080-pixel-wide screen gives 540 pixels.
		params.width = contentWidth/2;
		params.alignWithParent = true;
		titleView.setLayoutParams(params);
			
		//左图标
		leftImage = (ImageView)inflatedView.findViewById(R.id.leftImg);
		leftImage.setImageDrawable(context.getResources().getDrawable(R.drawable.first_channel_running_z));
		params = (LayoutParams)leftImage.getLayoutParams();
		params.alignWithParent = true;
		params.width = leftWidth;
		params.height = leftHeight;
		// This margin and the right button's top margin go through DensityUtil.toPixels, unlike
		// the fixed pixel sizes above.
		params.leftMargin=DensityUtil.toPixels(context, 70);
		leftImage.setLayoutParams(params);
			
			
		//右按钮
		rightButton = (Button)inflatedView.findViewById(R.id.topRightBtn);
		params = (LayoutParams)rightButton.getLayoutParams();
		params.height = rightHeight;
		params.width = rightWidth;
		params.alignWithParent = true;
		params.topMargin = DensityUtil.toPixels(context, 10);
		rightButton.setPadding(0, 0, 5, 0);
		rightButton.setTextColor(Color.BLACK);
		rightButton.setText(rightText);
		rightButton.setLayoutParams(params);
			
			
	}
	
	public final void setTitle(String title){
		this.title = title;
	}
	
	public final Button getRightButton(){
		return rightButton;
	}
	
	public final void setRightText(String rightText){
		this.rightText = rightText;
	}
	
	
	public final void onDraw(Canvas canvas){
		// 设置背景色
	    canvas.drawColor(Color.rgb(33, 33, 33));
		// Integer division drops the partial tile, so count+1 copies are drawn. For example, a
		// 1080-pixel screen with a 500-pixel bitmap gives count 2, with tiles at x 0, 500 and
		// 1000.
		int count = contentWidth/barBitmap.getWidth();
		//横向平铺绘制背景图
		for (int i = 0; i < count+1; i++) {
			
			canvas.drawBitmap(barBitmap, i*barBitmap.getWidth(), 0, mPaint);
		}
		// 保存当前画布位置
		canvas.save();
		canvas.restore();
		super.onDraw(canvas);
	}	
}
