/*
 * Top bar with a title, optional left and right buttons and an optional point image. It is drawn
 * over either a tiled default background or a stretched alternate image. The constructor derives
 * the bar and button heights from screen density. The setters and the flag methods
 * (hideLeftButton, showPoint, useAltBackground, setShowRight) only change fields; buildLayout
 * reads them once when it inflates top_layout_z and applies sizes, texts and visibility. They must
 * therefore be called before buildLayout. The exceptions are the background choice and screen
 * width, which onDraw reads on every pass, and the top height, which onDraw reads for the
 * alternate background.
 */
package com.kh.headgps.android.View;

import android.annotation.SuppressLint;
import android.content.Context;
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
 * 自定义头部样式
 */
public final class TopBar extends RelativeLayout {
    /**********************************************************************************
     * field declaration
     **********************************************************************************/
    private Button leftButton = null;
    private Button rightButton = null;
    private RelativeLayout topLayout = null;
    private TextView titleTextView = null;
    private ImageView pointImage = null;
    private HeadGpsApplication app = null;
    /**
     * topHeight is the bar height in pixels: 66 below 320 dpi and 99 otherwise, unless
     * setTopHeight replaces it. backgroundWidth and backgroundHeight hold the last size the
     * background was scaled to.
     */
    private int backgroundWidth, backgroundHeight, topHeight;
    /**
     * Visibility flags read only by buildLayout. By default the right button is hidden, the left
     * button is shown and the point image is hidden.
     */
    private boolean showRight = false;
    private boolean showLeft = true;
    /**
     * Chooses in onDraw between tiling top_bg_z and stretching msg_top_bg_2_z; useAltBackground
     * clears it.
     */
    private boolean useDefaultBackground = true;
    private boolean showPoint = false;
    private Bitmap background = null;
    private Bitmap leftButtonImage = null;
    /**
     * Shared height of both buttons and the title.
     */
    private int buttonHeight;
    private Paint paint;
    private String title = null;
    private String leftText = null;
    private String rightText = null;

    private int screenDensity;
    private int screenWidth;
    private Context context;
    private View rootView;

    public TopBar(Context context) {
        super(context);
        useDefaultBackground = true;
        this.context = context;

        app = (HeadGpsApplication) context.getApplicationContext();
        screenDensity = app.getScreenDensityDpi();
        screenWidth = app.getScreenWidthPixels();

        if (screenDensity < 320) {
            topHeight = 66;
        } else {
            topHeight = 99;
        }

        setWillNotDraw(false);
        background = BitmapFactory.decodeResource(context.getResources(), R.drawable.top_bg_z);

        if (screenDensity < 320) {
            backgroundWidth = background.getWidth();
            backgroundHeight = 66;
            background = ImageUtil.scaleBitmap(background, backgroundWidth, backgroundHeight);
        }
        leftButtonImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.top_leftbutton_normal_z);

        // The button height is 53 below 320 dpi, otherwise the height of the decoded
        // top_leftbutton_normal_z bitmap. The bitmap serves only this purpose, and its reference
        // is cleared just after.
        if (screenDensity < 320) {
            buttonHeight = 53;
        } else {
            buttonHeight = leftButtonImage.getHeight();
        }
        if (leftButtonImage != null) {
            leftButtonImage = null;
        }

        paint = new Paint();
        paint.setAntiAlias(true); // 设置抗锯齿
    }

    /**
     * Each call inflates top_layout_z into this bar again. The getters return null until it has
     * run. The casts need each found view's parent to be a RelativeLayout.
     */
    public final void buildLayout() {
        rootView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.top_layout_z, this);

        topLayout = (RelativeLayout) rootView.findViewById(R.id.topLinearLayout);
        leftButton = (Button) rootView.findViewById(R.id.topLeftBtn);
        rightButton = (Button) rootView.findViewById(R.id.topRightBtn);
        titleTextView = (TextView) rootView.findViewById(R.id.topText);
        pointImage = (ImageView) rootView.findViewById(R.id.topPoint);
        titleTextView.setText(title);

        LayoutParams aLayoutParams = (LayoutParams) topLayout.getLayoutParams();
        // The container spans the full screen width at topHeight, e.g. 1080 × 99 on a screen of
        // 320 dpi or more.
        aLayoutParams.height = topHeight;
        aLayoutParams.width = screenWidth;

        topLayout.setLayoutParams(aLayoutParams);

        LayoutParams layoutParams = (LayoutParams) leftButton.getLayoutParams();
        layoutParams.height = buttonHeight;
        // WRAP_CONTENT lets the button widen with its text while its height stays fixed at
        // buttonHeight.
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.alignWithParent = true;
        leftButton.setText(leftText);
        leftButton.setTextColor(Color.BLACK);
        leftButton.setLayoutParams(layoutParams);

        layoutParams = (LayoutParams) rightButton.getLayoutParams();
        layoutParams.height = buttonHeight;
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.alignWithParent = true;
        rightButton.setTextColor(Color.BLACK);
        rightButton.setText(rightText);
        rightButton.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams iLayoutParams = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
        // With the point image shown, the title takes only the width of its text; otherwise it is
        // fixed at half the screen width.
        if (showPoint) {
            iLayoutParams.width = LayoutParams.WRAP_CONTENT;
        } else {
            iLayoutParams.width = screenWidth / 2;
        }

        iLayoutParams.height = buttonHeight;
        iLayoutParams.alignWithParent = true;
        titleTextView.setLayoutParams(iLayoutParams);

        if (showRight) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the view from layout, so RelativeLayout rules anchored to it fall
            // back to the parent through alignWithParent.
            rightButton.setVisibility(View.GONE);
        }

        if (showLeft) {
            leftButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
        }

        if (showPoint) {
            pointImage.setVisibility(View.VISIBLE);
        } else {
            pointImage.setVisibility(View.GONE);
        }

    }

    /**
     * Replaces the width taken from HeadGpsApplication. It affects buildLayout sizes only if
     * called before buildLayout, but affects onDraw at any time.
     */
    public final void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public final void setTitle(String title) {// 设置标题
        this.title = title;
    }

    public final void setShowRight(boolean showRight) {
        this.showRight = showRight;
    }

    /**
     * The inflated root, which is this bar, or null before buildLayout.
     */
    public final View getLayoutView() {
        return rootView;
    }

    public final void setLeftText(String leftText) {// 设置左按钮文字

        this.leftText = leftText;
    }

    /**
     * buildLayout uses this as the container height, and onDraw uses it as the height of the
     * alternate background.
     */
    public final void setTopHeight(int height) {
        this.topHeight = height;
    }

    /**
     * Only takes effect if called before buildLayout; no method sets the flag back to true.
     */
    public final void hideLeftButton() {
        this.showLeft = false;
    }

    public final void setRightText(String rightText) {// 设置右按钮文字
        this.rightText = rightText;
    }

    public final String getTitle() {
        return title;
    }

    public final Button getLeftButton() {
        return leftButton;
    }

    public final Button getRightButton() {
        return this.rightButton;
    }

    public final TextView getTitleView() {
        return titleTextView;
    }

    public final int getTopHeight() {
        return this.topHeight;
    }

    /**
     * Switches onDraw to the stretched alternate image from the next draw pass on.
     */
    public final void useAltBackground() {
        useDefaultBackground = false;
    }

    public final void showPoint() {
        this.showPoint = true;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(33, 33, 33));
        if (useDefaultBackground) {
            // Whole tiles that fit plus one, so the last partial tile reaches the right edge, e.g.
            // 1080 / 100 gives 11 tiles.
            int width = screenWidth / background.getWidth();
            for (int i = 0; i < width + 1; i++) {
                canvas.drawBitmap(background, i * background.getWidth(), 0, paint);
            }
            canvas.save();
        } else {
            // The alternate image is decoded and scaled to screenWidth × topHeight on every draw
            // pass, so changes to either value show on the next redraw.
            Bitmap temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.msg_top_bg_2_z);
            backgroundWidth = screenWidth;
            backgroundHeight = this.topHeight;
            temp = ImageUtil.scaleBitmap(temp, backgroundWidth, backgroundHeight);
            canvas.drawBitmap(temp, 0, 0, paint);
            canvas.save();
        }
        canvas.restore();
        // Children draw after onDraw, so the buttons, title and point image appear over the
        // background.
        super.onDraw(canvas);
    }
}
