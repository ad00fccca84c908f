/*
 * Shows pictures in a ViewPager, starting at the one the launching intent names. onCreate builds
 * the views, the pager adapter and a top bar that starts hidden. On every resume, onResume reads
 * imagePath, type and cameraCount from the intent extras, takes the picture list from
 * HeadGpsApplication and points the pager at the matching entry. onPause hands cameraCount back
 * through the static WayPointResultFragment.modifiedFlag.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.LinearLayout;

import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;

import java.util.ArrayList;
import java.util.List;

public class NewBigPictureFragmentActivity extends FragmentActivity {
	LinearLayout headLayout = null;
	private TopBar headerBar = null;
	private LinearLayout zongLayout = null;
	private String imagePath = null;
	private String type = null;
	private int cameraCount = 0;
	List<String> pictureList = new ArrayList<String>();

	private ViewPager pager;
	private PicturePagerAdapter pagerAdapter;
	private HeadGpsApplication app = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_big_picture_layout_activity_z);

		app = (HeadGpsApplication) getApplication();
		pagerAdapter = new PicturePagerAdapter(this, getSupportFragmentManager());

		headerBar = new TopBar(this);
		headerBar.setShowRight(false);
		headerBar.setTitle(getString(R.string.picture));
		headerBar.setLeftText(getString(R.string.message_back));
		headerBar.buildLayout();
		headerBar.getLeftButton().setOnClickListener(new FinishClickListener(this));
		headLayout = (LinearLayout) findViewById(R.id.LayoutHead);
		headLayout.addView(headerBar);
		zongLayout = (LinearLayout) findViewById(R.id.LinearZong);
		pager = (ViewPager) findViewById(R.id.pager);
		// The top bar starts hidden, and taps on the main layout go to PictureToggleClickListener.
		headLayout.setVisibility(View.GONE);
		zongLayout.setOnClickListener(new PictureToggleClickListener(this));
	}

	@Override
	public void onPause() {
		// Stores the count read in onResume in a static field of WayPointResultFragment. If
		// onResume has not run, that count is 0.
		WayPointResultFragment.modifiedFlag = cameraCount;

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The extras are read on every resume, so the pager is set back to imagePath each time the
		// activity returns to the front.
		Bundle bundle = this.getIntent().getExtras();
		imagePath = bundle.getString("imagePath");
		type = bundle.getString("type");
		cameraCount = bundle.getInt("cameraCount", 0);

		// Type "WayPoint" takes getPhotoPaths. Any other type takes getTrackNames.
		if (type.equals("WayPoint")) {
			pictureList = app.getPhotoPaths();
		} else {
			pictureList = app.getTrackNames();
		}

		pager.setAdapter(pagerAdapter);
		// Selects the first entry equal to imagePath. For example, with entries a.jpg and b.jpg
		// and imagePath b.jpg, the pager moves to item 1. If nothing matches, setCurrentItem is
		// not called.
		for (int i = 0; i < pictureList.size(); i++) {
			if (((String) pictureList.get(i)).equals(imagePath)) {
				pager.setCurrentItem(i);
				break;
			}
		}
	}

}
