/*
 * Top bar with a title, a left button and two right-side text buttons over a tiled background. The
 * constructor picks pixel sizes from the screen density and width that HeadGpsApplication
 * supplies. setTitle, setLeftText, setRight1Text and setRight2Text only store strings, which
 * buildLayout copies into the views when it inflates top_layout_2_z into this bar. Those setters
 * therefore take effect only before buildLayout, and the three button getters return null until it
 * has run. There are no visibility flags here, so each button shows as the layout defines it.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.R;
import com.kh.headgps.android.export.DensityUtil;
import com.kh.headgps.android.export.ImageUtil;

/**
 * 
 * @classDescription 增加button的topBar
 */
public final class TwoButtonTopBar extends RelativeLayout {
    /**********************************************************************************
     * field declaration
     **********************************************************************************/
    private Button leftButton = null;
    private LinearLayout right1Button = null;
    private LinearLayout right2Button = null;
    private TextView right1TextView = null;
    private TextView right2TextView = null;
    private RelativeLayout topLayout = null;
    private TextView titleTextView = null;
    private HeadGpsApplication app = null;
    private Bitmap background = null;
    private Bitmap leftButtonImage = null;
    /**
     * Bar height in pixels: 66 below 320 dpi and 99 otherwise.
     */
    private int topLayoutHeight;
    /**
     * 53 below 320 dpi, otherwise the height of the decoded top_leftbutton_normal_z bitmap.
     */
    private int leftButtonHeight;
    private int backgroundHeight;
    private Paint paint;
    private String title = null;
    private String leftText = null;
    private String right1Text = null;
    private String right2Text = null;
    private int backgroundWidth;

    private int screenDensity;
    private int screenWidth;
    private Context context;
    /**
     * Shared size of both right buttons: the DensityUtil.dpToPx results for 116 and 86.
     */
    private int buttonWidth, buttonHeight;
    private View rootView;

    public TwoButtonTopBar(Context context) {
        super(context);
        this.context = context;

        app = (HeadGpsApplication) context.getApplicationContext();
        screenDensity = app.getScreenDensityDpi();
        screenWidth = app.getScreenWidthPixels();

        if (screenDensity < 320) {
            topLayoutHeight = 66;
        } else {
            topLayoutHeight = 99;
        }

        // Needed so the RelativeLayout calls onDraw and the tiled background gets painted.
        setWillNotDraw(false);
        background = BitmapFactory.decodeResource(context.getResources(), R.drawable.top_bg_z);

        // Below 320 dpi the tile keeps its width but is scaled to a height of 66.
        if (screenDensity < 320) {
            backgroundWidth = background.getWidth();
            backgroundHeight = 66;
            background = ImageUtil.scaleBitmap(background, backgroundWidth, backgroundHeight);
        }
        leftButtonImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.top_leftbutton_normal_z);

        if (screenDensity < 320) {
            leftButtonHeight = 53;
        } else {
            leftButtonHeight = leftButtonImage.getHeight();
        }
        if (leftButtonImage != null) {
            leftButtonImage = null;
        }
        buttonWidth = DensityUtil.dpToPx(this.context, 116);
        buttonHeight = DensityUtil.dpToPx(this.context, 86);

        paint = new Paint();
        paint.setAntiAlias(true); // 设置抗锯齿
    }

    /**
     * Each call inflates top_layout_2_z into this bar again. The casts need the title, container,
     * left button and right buttons to sit in a RelativeLayout, and each right label to sit in a
     * LinearLayout.
     */
    public final void buildLayout() {
        rootView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.top_layout_2_z, this);

        topLayout = (RelativeLayout) rootView.findViewById(R.id.topLinearLayout);
        leftButton = (Button) rootView.findViewById(R.id.topLeftBtn);
        titleTextView = (TextView) rootView.findViewById(R.id.topText);
        titleTextView.setText(title);
        RelativeLayout.LayoutParams iLayoutParams = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
        // The title takes a third of the screen width, e.g. 360 px on a 1080 px screen, leaving
        // room for the two right buttons.
        iLayoutParams.width = screenWidth / 3;
        iLayoutParams.alignWithParent = true;
        titleTextView.setLayoutParams(iLayoutParams);

        LayoutParams aLayoutParams = (LayoutParams) topLayout.getLayoutParams();
        aLayoutParams.alignWithParent = true;
        // The container spans the full screen width at topLayoutHeight.
        aLayoutParams.height = topLayoutHeight;
        aLayoutParams.width = screenWidth;

        topLayout.setLayoutParams(aLayoutParams);

        LayoutParams layoutParams = (LayoutParams) leftButton.getLayoutParams();
        layoutParams.height = leftButtonHeight;
        // The left button widens with its text at a fixed height of leftButtonHeight.
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.alignWithParent = true;
        leftButton.setText(leftText);
        leftButton.setTextColor(Color.BLACK);
        leftButton.setLayoutParams(layoutParams);
        // Both right buttons get the same fixed size, and each label gets a 12 dp left margin
        // inside its button.
        this.right1Button = (LinearLayout) rootView.findViewById(R.id.right1Button);
        RelativeLayout.LayoutParams tempLayoutParams = (RelativeLayout.LayoutParams) right1Button.getLayoutParams();
        tempLayoutParams.alignWithParent = true;
        tempLayoutParams.width = buttonWidth;
        tempLayoutParams.height = buttonHeight;
        right1Button.setLayoutParams(tempLayoutParams);
        right1TextView = (TextView) rootView.findViewById(R.id.right1ButtonText);
        android.widget.LinearLayout.LayoutParams tempLinearLayoutParams = (android.widget.LinearLayout.LayoutParams) right1TextView
                .getLayoutParams();
        tempLinearLayoutParams.leftMargin = DensityUtil.dpToPx(context, 12);
        right1TextView.setLayoutParams(tempLinearLayoutParams);
        // Text stored by setRight1Text before this call; a null value leaves the label empty.
        right1TextView.setText(right1Text);

        right2Button = (LinearLayout) rootView.findViewById(R.id.right2Button);
        tempLayoutParams = (RelativeLayout.LayoutParams) right2Button.getLayoutParams();
        tempLayoutParams.alignWithParent = true;
        tempLayoutParams.width = buttonWidth;
        tempLayoutParams.height = buttonHeight;
        right2Button.setLayoutParams(tempLayoutParams);

        right2TextView = (TextView) rootView.findViewById(R.id.right2ButtonText);
        tempLinearLayoutParams = (android.widget.LinearLayout.LayoutParams) right2TextView.getLayoutParams();
        tempLinearLayoutParams.leftMargin = DensityUtil.dpToPx(context, 12);
        right2TextView.setLayoutParams(tempLinearLayoutParams);
        right2TextView.setText(right2Text);

    }

    public final void setTitle(String title) {// 设置标题
        this.title = title;
    }

    public final Button getLeftButton() {
        return leftButton;
    }

    public final void setLeftText(String leftText) {// 设置左按钮文字

        this.leftText = leftText;
    }

    /**
     * Null until buildLayout has run. buildLayout attaches no click listeners, so callers set
     * their own through these getters.
     */
    public final View getRight1Button() {
        return right1Button;
    }

    public final void setRight1Text(String rightText) {// 设置右按钮文字

        this.right1Text = rightText;
    }

    public final View getRight2Button() {
        return right2Button;
    }

    public final void setRight2Text(String rightText) {// 设置右按钮文字

        this.right2Text = rightText;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(33, 33, 33));
        // Whole tiles that fit plus one, so a partial last tile reaches the right edge, e.g. 1080
        // / 100 draws 11 tiles at x = 0 to 1000.
        int width = screenWidth / background.getWidth();
        for (int i = 0; i < width + 1; i++) {
            canvas.drawBitmap(background, i * background.getWidth(), 0, paint);
        }
        canvas.save();
        // Children draw after onDraw, so the buttons and title appear over the tiles.
        super.onDraw(canvas);
    }

}
