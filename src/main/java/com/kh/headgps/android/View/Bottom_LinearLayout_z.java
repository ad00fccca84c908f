package com.kh.headgps.android.View;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.HeadGpsHomeFragment;
import com.kh.headgps.android.R;
import com.kh.headgps.android.export.AppUtils;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.message.MessageActivity;

/**
 * 类说明：底部栏，三个按钮：管理(首页)、地图(频道成员地图)、消息。The message button shows the unread
 * mark while app.hasFavorites(); BottomReceiver redraws it on every action.MESSAGE broadcast.
 */
public final class Bottom_LinearLayout_z extends LinearLayout {

	private final Context context;
	private final HeadGpsApplication app;
	private Button manageButton = null;
	private Button mapButton = null;
	private Button messageButton = null;
	private final BottomReceiver bottomReceiver = new BottomReceiver(this);

	public Bottom_LinearLayout_z(Context context) {
		super(context);
		this.context = context;
		this.app = (HeadGpsApplication) context.getApplicationContext();
		setOrientation(LinearLayout.HORIZONTAL);
		initViews();
	}

	/**
	 * Builds the three buttons with their default listeners. The recording screens call it again
	 * and then put their own listeners on the buttons.
	 */
	public final void initViews() {
		removeAllViews();
		manageButton = addButton(R.drawable.bottom_manage_z, R.string.BottomManage);
		mapButton = addButton(R.drawable.bottom_map_z, R.string.BottomMap);
		messageButton = addButton(R.drawable.frame_message_icon, R.string.BottomMessage);
		manageButton.setOnClickListener(new BottomFirstClickListener(this));
		mapButton.setOnClickListener(new BottomSecondClickListener(this));
		messageButton.setOnClickListener(new BottomThirdClickListener(this));
		refresh();
	}

	private Button addButton(int iconResId, int textResId) {
		Button button = new Button(context);
		button.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
		button.setText(textResId);
		button.setGravity(Gravity.CENTER);
		addView(button, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		return button;
	}

	/**
	 * Shows or hides the unread mark on the message button.
	 */
	public final void refresh() {
		messageButton.setCompoundDrawablesWithIntrinsicBounds(0,
				app.hasFavorites() ? R.drawable.bottom_message_unread_z : R.drawable.frame_message_icon, 0, 0);
	}

	public final BottomReceiver getBottomReceiver() {
		return bottomReceiver;
	}

	public final Button getManageButton() {
		return manageButton;
	}

	public final Button getMapButton() {
		return mapButton;
	}

	public final Button getMessageButton() {
		return messageButton;
	}

	// 管理: the home page
	final void handleFirstClick() {
		if (context instanceof FragmentMain) {
			PageNavigator.addFragment((FragmentActivity) context, new HeadGpsHomeFragment(), false);
		} else {
			Intent intent = new Intent(context, FragmentMain.class);
			intent.putExtra("index", "MyMap_Manage");
			context.startActivity(intent);
			((Activity) context).finish();
		}
	}

	// 地图: the map of the channel members
	final void handleSecondClick() {
		FragmentMain.openMessages(context);
	}

	// 消息: the messages of the joined channel, or the channel login page
	final void handleThirdClick() {
		if (AppUtils.checkLoginOrPrompt(context)) {
			if (!TextUtils.isEmpty(app.getFirstPendingDownload())) {
				Intent intent = new Intent(context, MessageActivity.class);
				intent.putExtra("channelid", app.getFirstPendingDownload());
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context, FragmentMain.class);
				intent.putExtra("index", "Bottom_Jump_Channel");
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Redraws the unread mark when a message arrives.
	 */
	public static final class BottomReceiver extends BroadcastReceiver {
		final Bottom_LinearLayout_z owner;

		BottomReceiver(Bottom_LinearLayout_z owner) {
			this.owner = owner;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			owner.refresh();
		}
	}
}
