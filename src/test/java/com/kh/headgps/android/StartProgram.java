package com.kh.headgps.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program as a first run under Robolectric (the host): MainActivity, the agreement
 * accepted, the introduction paged through, and prints what the main screen shows.
 * Run: mvn -B -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
	@Rule
	public ReplacementServerRule server = new ReplacementServerRule();
	@Rule
	public SdCard sdCard = new SdCard();

	@Test
	public void run() throws Exception {
		Intent next = StartTest.splash();
		Activity screen = Robolectric.buildActivity(Agreement.class, next).setup().get();
		screen.findViewById(R.id.configure_agreement_button).performClick();
		screen = Robolectric.buildActivity(IntroductionActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		ViewPager pages = (ViewPager) screen.findViewById(R.id.introViewPager);
		for (int i = 0; i < pages.getAdapter().getCount(); i++) {
			pages.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
		}
		pages.beginFakeDrag();
		pages.fakeDragBy(-100);
		pages.fakeDragBy(-100);
		pages.endFakeDrag();
		screen = Robolectric.buildActivity(FragmentMain.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Main screen:");
		print(screen.getWindow().getDecorView());
	}

	static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view.isClickable()) {
			String label = texts(view).trim();
			System.out.println("  [" + (label.isEmpty() ? view.getResources().getResourceEntryName(view.getId()) : label) + "]");
		} else if (view instanceof TextView) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		String texts = "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts += texts(((ViewGroup) view).getChildAt(i));
			}
		}
		return texts;
	}
}
