/*
 * Shows the full agreement text from two HTML string resources in a full-screen window with no
 * title, and gives a back button handled by AgreementCloseListener.
 */
package com.kh.headgps.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * 协议详情界面
 * 
 */
public class AgreementDetail extends Activity {

	// 当前界面
	Activity activity = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The content is set after the window-feature request, because Android rejects feature
		// requests once content exists.
		setContentView(R.layout.first_agreement_detail);

		TextView detail0 = (TextView) findViewById(R.id.aggrement_detail_0);
		TextView detail = (TextView) findViewById(R.id.aggrement_detail);
		// Html.fromHtml turns the markup in each resource into styled text, so tags render instead
		// of showing literally.
		detail0.setText(Html.fromHtml(getResources().getString(
				R.string.configure_aggrement_detail_0)));
		detail.setText(Html.fromHtml(getResources().getString(
				R.string.configure_aggrement_detail)));
		// 返回上一页面
		((Button) findViewById(R.id.agreement_back))
				.setOnClickListener(new AgreementCloseListener(this));
	}

}
