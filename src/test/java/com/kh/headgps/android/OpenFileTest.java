package com.kh.headgps.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.kh.headgps.android.waypoint.WayPointResultFragment;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A .kml file opened from another app is imported and handed to the main screen; a file that
 * cannot be read, or holds nothing, closes the screen without opening anything.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenFileTest {
	@Rule
	public ReplacementServerRule server = new ReplacementServerRule();
	@Rule
	public SdCard sdCard = new SdCard();

	static FileAssociationActivity open(File file) throws Exception {
		StartTest.splash(); // the app has run once and made its folders
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
		FileAssociationActivity activity = Robolectric.buildActivity(FileAssociationActivity.class, view).setup().get();
		for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(activity.isFinishing());
		return activity;
	}

	@Test
	public void kmlIsImportedAndShown() throws Exception {
		File kml = new File(Environment.getExternalStorageDirectory(), "lake.kml");
		FileWriter out = new FileWriter(kml);
		out.write("<kml><Document><name>Lake</name><Placemark><name>Boat house</name>"
				+ "<Point><coordinates>116.35,39.98,50</coordinates></Point></Placemark></Document></kml>");
		out.close();
		Intent main = shadowOf(open(kml)).getNextStartedActivity();
		assertEquals(FragmentMain.class.getName(), main.getComponent().getClassName());
		assertEquals("FileAssociation", main.getStringExtra("index"));
		assertTrue(new File(main.getStringExtra("strFilePath")).isFile());
		// the main screen reads the file (ReadFileFragment) and shows its waypoint
		FragmentManager shown = Robolectric.buildActivity(FragmentMain.class, main).setup().get().getSupportFragmentManager();
		for (int i = 0; i < 200 && !(shown.findFragmentById(R.id.FragmentMainContent) instanceof WayPointResultFragment); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(shown.findFragmentById(R.id.FragmentMainContent) instanceof WayPointResultFragment);
	}

	@Test
	public void unreadableOrEmptyFileOpensNothing() throws Exception {
		File missing = new File(Environment.getExternalStorageDirectory(), "gone.gpx");
		assertNull(shadowOf(open(missing)).getNextStartedActivity());
		// an empty file has nothing to read either
		File empty = new File(Environment.getExternalStorageDirectory(), "empty.kml");
		assertTrue(empty.createNewFile());
		assertNull(shadowOf(open(empty)).getNextStartedActivity());
	}
}
