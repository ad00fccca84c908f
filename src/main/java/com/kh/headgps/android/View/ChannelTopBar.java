/*
 * Top bar view with a title, a left icon and left and right text buttons, drawn over a tiled
 * background bitmap. The constructor reads screen density and width from HeadGpsApplication and
 * picks pixel sizes from them. The text setters only store strings; buildLayout later inflates
 * top_channel_layout_z into the bar and copies those strings and sizes into the views. So
 * setTitle, setLeftText and setRightText must run before buildLayout, and the button getters
 * return null until it has run. onDraw repaints the background on every draw pass, beneath the
 * child views.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.R;
import com.kh.headgps.android.export.DensityUtil;
import com.kh.headgps.android.export.ImageUtil;

/**
 * 带左右按钮和图标的顶部栏
 */
public final class ChannelTopBar extends RelativeLayout {
    /**
     * Inflating with this bar as the root attaches the layout to the bar and returns the bar
     * itself, so this holds the bar with its inflated children.
     */
    private View rootView;
    private ImageView leftImage = null;
    private LinearLayout rightButton = null;
    private LinearLayout leftButton = null;
    private TextView rightButtonText = null;
    private TextView leftButtonText = null;
    private TextView titleText = null;
    private HeadGpsApplication app = null;
    private String title = null;
    private String leftText = null;
    private String rightText = null;
    /**
     * Left icon size in pixels: 60 below 320 dpi and 93 otherwise.
     */
    private int leftImageWidth, leftImageHeight;
    /**
     * Shared by both buttons; these are the DensityUtil.dpToPx results for 116 and 86.
     */
    private int buttonWidth, buttonHeight;
    /**
     * Tile that onDraw repeats across the bar; it is decoded once in the constructor.
     */
    private Bitmap background = null;
    private int backgroundWidth;
    private int backgroundHeight;
    private Paint paint;

    private int screenDensity;
    private int screenWidth;
    private Context context;

    public ChannelTopBar(Context context) {
        super(context);
        this.context = context;
        app = (HeadGpsApplication) context.getApplicationContext();
        screenDensity = app.getScreenDensityDpi();
        screenWidth = app.getScreenWidthPixels();
        // A RelativeLayout does not call onDraw by default, and clearing this flag is what lets
        // the tiled background be painted.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true); // 设置抗锯齿

        if (screenDensity < 320) {
            leftImageWidth = 60;
            leftImageHeight = 60;
        } else {
            leftImageWidth = 93;
            leftImageHeight = 93;
        }
        buttonWidth = DensityUtil.dpToPx(this.context, 116);
        buttonHeight = DensityUtil.dpToPx(this.context, 86);

        background = BitmapFactory.decodeResource(context.getResources(), R.drawable.top_bg_z);

        // Below 320 dpi the tile keeps its decoded width but is passed through
        // ImageUtil.scaleBitmap with a height of 66. At higher densities the decoded bitmap is
        // used as is.
        if (screenDensity < 320) {
            backgroundWidth = background.getWidth();
            backgroundHeight = 66;
            background = ImageUtil.scaleBitmap(background, backgroundWidth, backgroundHeight);
        }
    }

    /**
     * Each call inflates the layout into this bar again and adds another set of children. The
     * casts below need topText, leftImg and the two buttons to sit in a RelativeLayout, and each
     * button label to sit in a LinearLayout; otherwise a ClassCastException is thrown.
     */
    public final void buildLayout() {
        rootView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.top_channel_layout_z, this);

        titleText = (TextView) rootView.findViewById(R.id.topText);
        titleText.setText(title);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        // The title takes half the screen width, e.g. 540 px on a 1080 px screen.
        layoutParams.width = screenWidth / 2;
        // alignWithParent makes RelativeLayout align the view to the bar itself when a view it is
        // anchored to is gone.
        layoutParams.alignWithParent = true;
        titleText.setLayoutParams(layoutParams);

        leftImage = (ImageView) rootView.findViewById(R.id.leftImg);
        leftImage.setImageDrawable(context.getResources().getDrawable(R.drawable.first_channel_normal_z));
        // 设置图片参数
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) leftImage.getLayoutParams();
        imageParams.alignWithParent = true;
        imageParams.width = leftImageWidth;
        imageParams.height = leftImageHeight;
        // The icon is placed DensityUtil.dpToPx(70) pixels from its left anchor.
        imageParams.leftMargin = DensityUtil.dpToPx(context, 70);
        leftImage.setLayoutParams(imageParams);

        rightButton = (LinearLayout) rootView.findViewById(R.id.rightButton);
        layoutParams = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
        layoutParams.alignWithParent = true;
        layoutParams.width = buttonWidth;
        layoutParams.height = buttonHeight;
        rightButton.setLayoutParams(layoutParams);

        // Each button gets its own listener instance holding this bar.
        rightButton.setOnClickListener(new ChannelRightClickListener(this));
        rightButtonText = (TextView) rootView.findViewById(R.id.rightButtonText);
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) rightButtonText.getLayoutParams();
        // Leaves a 12 dp gap before the label inside the button's LinearLayout.
        linearLayoutParams.leftMargin = DensityUtil.dpToPx(context, 12);
        rightButtonText.setLayoutParams(linearLayoutParams);
        // Uses the text stored by setRightText before this call; a null value leaves the label
        // empty.
        rightButtonText.setText(rightText);

        leftButton = (LinearLayout) rootView.findViewById(R.id.leftButton);
        // 设置左按钮宽高
        layoutParams = (RelativeLayout.LayoutParams) leftButton.getLayoutParams();
        layoutParams.alignWithParent = true;
        layoutParams.width = buttonWidth;
        layoutParams.height = buttonHeight;
        leftButton.setLayoutParams(layoutParams);

        leftButton.setOnClickListener(new ChannelLeftClickListener(this));
        leftButtonText = (TextView) rootView.findViewById(R.id.leftButtonText);
        linearLayoutParams = (LinearLayout.LayoutParams) leftButtonText.getLayoutParams();
        linearLayoutParams.leftMargin = DensityUtil.dpToPx(context, 12);
        leftButtonText.setLayoutParams(linearLayoutParams);
        leftButtonText.setText(leftText);
    }

    /**
     * Only stores the value, which buildLayout copies into titleText, so calls made after
     * buildLayout do not change the shown title.
     */
    public final void setTitle(String title) {// 设置标题
        this.title = title;
    }

    /**
     * Null until buildLayout has run.
     */
    public final View getLeftButton() {
        return leftButton;
    }

    public final void setLeftText(String leftText) {// 设置左按钮文字
        this.leftText = leftText;
    }

    public final View getRightButton() {
        return rightButton;
    }

    public final void setRightText(String rightText) {// 设置右按钮文字
        this.rightText = rightText;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public final void onDraw(Canvas canvas) {
        // The whole bar is filled with dark grey first, so any area the tiles do not cover stays
        // grey.
        canvas.drawColor(Color.rgb(33, 33, 33));
        // This counts the whole tiles that fit, and the loop draws one more so a partial last tile
        // reaches the right edge. For example, 1080 / 100 = 10 gives 11 tiles at x = 0, 100, …
        // 1000.
        int width = screenWidth / background.getWidth();
        for (int i = 0; i < width + 1; i++) {
            canvas.drawBitmap(background, i * background.getWidth(), 0, paint);
        }
        canvas.save();
        canvas.restore();
        // Children are drawn after onDraw, so the title, icon and buttons appear over the
        // background.
        super.onDraw(canvas);
    }
}
