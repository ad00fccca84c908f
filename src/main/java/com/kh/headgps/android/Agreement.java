/*
 * Shows the agreement screen full-screen with its HTML title and a tappable underlined link, and
 * opens the local database so that acceptance can be recorded. Button and link taps go to
 * AgreementClickListener and AgreementLinkListener, which receive this activity. acceptAgreement
 * moves on to IntroductionActivity and saves the state. onDestroy closes the database that
 * onCreate opened.
 */
package com.kh.headgps.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.kh.headgps.android.db.HeadgpsDatabase;

import java.util.Locale;

/**
 * 协议界面
 * 
 */
public class Agreement extends Activity {

	// 本地数据库操作
	HeadgpsDatabase agreementHelper = null;
	// 当前界面
	Activity activity = this;

	// 同意协议后进入介绍界面
	static void acceptAgreement(Agreement agreement) {
		agreement.startActivity(new Intent(agreement, IntroductionActivity.class));
		// The state is saved before finish, so the write happens ahead of onDestroy, which closes
		// agreementHelper.
		agreement.agreementHelper.saveAgreementState("1");
		agreement.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Android only accepts window features requested before setContentView, so the title
		// removal and full-screen flags come first.
		setContentView(R.layout.agreement);
		// 标题
		TextView title = (TextView) findViewById(R.id.firt_aggrement);
		// 下划线
		TextView underline = (TextView) findViewById(R.id.configure_about_aggrement_underline);
		title.setText(Html.fromHtml(getResources().getString(
				R.string.configure_about_aggrement)));
		// 确定按钮
		Button agreementButton = (Button) findViewById(R.id.configure_agreement_button);
		underline.setText(Html.fromHtml(getResources().getText(
				R.string.configure_about_aggrement_underline).toString()));
		// 打开数据库
		agreementHelper = new HeadgpsDatabase(this);
		agreementHelper.open();
		// 判断语言
		String lanCode = Locale.getDefault().getLanguage().substring(0, 2);
		// Only the first two letters of the default language are compared, so every non-Chinese
		// locale gets the smaller 13sp text on both views.
		if (!lanCode.equals("zh")) {
			title.setTextSize((float) 13.0);
			underline.setTextSize((float) 13.0);
		}
		// 确定
		agreementButton.setOnClickListener(new AgreementClickListener(this));
		underline.setOnClickListener(new AgreementLinkListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers an onCreate that stopped before the helper was created.
		if (agreementHelper != null) {
			agreementHelper.close();
		}
	}

}
