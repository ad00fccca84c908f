package com.kh.headgps.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: splash (StartupThread, SplashHandler), the agreement on a first run, the introduction
 * pages, and the main screen with its home page and bottom bar; a later run goes straight there,
 * and a message marks the bar's message button.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public ReplacementServerRule server = new ReplacementServerRule();
	@Rule
	public SdCard sdCard = new SdCard();

	/** Runs MainActivity and waits for the startup thread's message to open the next screen. */
	static Intent splash() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(main).getNextStartedActivity();
			if (next != null) {
				assertTrue(main.isFinishing());
				return next;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the splash opened no screen");
	}

	static Intent accept() {
		Agreement agreement = Robolectric.buildActivity(Agreement.class).setup().get();
		agreement.findViewById(R.id.configure_agreement_button).performClick();
		return shadowOf(agreement).getNextStartedActivity();
	}

	/** The main screen shows the home page and the three buttons of the bottom bar. */
	static FragmentMain assertHome(Intent intent) {
		assertEquals(FragmentMain.class.getName(), intent.getComponent().getClassName());
		FragmentMain main = Robolectric.buildActivity(FragmentMain.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.FragmentMainContent);
		assertTrue(page instanceof HeadGpsHomeFragment);
		assertNotNull(page.getView().findViewById(R.id.centerRelative));
		LinearLayout bottom = (LinearLayout) main.findViewById(R.id.FragmentMainBottom);
		assertEquals(3, FragmentMain.getBottomBar().getChildCount());
		assertTrue(bottom.getChildAt(0) == FragmentMain.getBottomBar());
		return main;
	}

	@Test
	public void firstRunShowsAgreementThenIntroductionThenHome() throws Exception {
		Intent next = splash();
		assertEquals(Agreement.class.getName(), next.getComponent().getClassName());

		Intent intro = accept();
		assertEquals(IntroductionActivity.class.getName(), intro.getComponent().getClassName());
		ActivityController<IntroductionActivity> shown = Robolectric.buildActivity(IntroductionActivity.class, intro).setup();
		Activity introduction = shown.get();
		// turning the phone: the activity handles the change itself instead of being made again
		RuntimeEnvironment.setQualifiers("+land");
		shown.configurationChange();
		assertSame(introduction, shown.get());
		ViewPager pager = (ViewPager) introduction.findViewById(R.id.introViewPager);
		assertEquals(3, pager.getAdapter().getCount());
		// paging on past the last page leaves the introduction
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		pager.beginFakeDrag();
		pager.fakeDragBy(-100);
		pager.fakeDragBy(-100);
		pager.endFakeDrag();
		assertHome(shadowOf(introduction).getNextStartedActivity());
	}

	@Test
	public void agreementLinkShowsItsTextUntilBack() throws Exception {
		Agreement agreement = Robolectric.buildActivity(Agreement.class, splash()).setup().get();
		agreement.findViewById(R.id.configure_about_aggrement_underline).performClick();
		Intent detail = shadowOf(agreement).getNextStartedActivity();
		assertEquals(AgreementDetail.class.getName(), detail.getComponent().getClassName());
		Activity text = Robolectric.buildActivity(AgreementDetail.class, detail).setup().get();
		assertEquals(text.getString(R.string.configure_aggrement_detail),
				((TextView) text.findViewById(R.id.aggrement_detail)).getText().toString());
		text.findViewById(R.id.agreement_back).performClick();
		assertTrue(text.isFinishing());
		assertTrue(!agreement.isFinishing());
	}

	@Test
	public void laterRunGoesStraightToHome() throws Exception {
		accept();
		FragmentMain main = assertHome(splash());
		// a message for a channel marks the bottom bar's message button
		Button messages = FragmentMain.getBottomBar().getMessageButton();
		assertEquals(R.drawable.frame_message_icon, shadowOf(messages.getCompoundDrawables()[1]).getCreatedFromResId());
		((HeadGpsApplication) main.getApplication()).addFavorite("7");
		main.sendBroadcast(new Intent("com.kh.headgps.android.action.MESSAGE"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.bottom_message_unread_z, shadowOf(messages.getCompoundDrawables()[1]).getCreatedFromResId());
	}
}
