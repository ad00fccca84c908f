package com.kh.headgps.android;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

/**
 * 介绍界面: the introduction pages after the agreement, one image per page. Paging on past the
 * last page opens FragmentMain (IntroPageChangeListener).
 */
public class IntroductionActivity extends FragmentActivity {

	// 中文系统的介绍图片
	final int[] zhImageIds = { R.drawable.intro_page_1_cn_z, R.drawable.intro_page_2_cn_z, R.drawable.intro_page_3_cn_z };
	// 其他语言的介绍图片
	final int[] otherImageIds = { R.drawable.intro_page_1_z, R.drawable.intro_page_2_z, R.drawable.intro_page_3_z };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.introduction_layout);
		ViewPager viewPager = (ViewPager) findViewById(R.id.introViewPager);
		viewPager.setAdapter(new IntroPagerAdapter(this, getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new IntroPageChangeListener(this, this));
	}
}
