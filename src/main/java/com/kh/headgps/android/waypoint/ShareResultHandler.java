/*
 * Runs work on the share fragment when codes 0, 1 or 2 arrive: rebinding its list adapter, or
 * finishing collected share text and launching an SMS or multi-file share. The fragment is held
 * weakly, so a message that arrives after it is collected is dropped. After launching, each share
 * path replaces its builder so the next share starts empty.
 */
package com.kh.headgps.android.waypoint;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.kh.headgps.android.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

final class ShareResultHandler extends Handler
{
	WeakReference fragmentRef;

	ShareResultHandler(WayPointShareFragment shareFragment)
	{
		super();
		fragmentRef = new WeakReference(shareFragment);
	}

	public void handleMessage(Message message)
	{
		WayPointShareFragment fragment = (WayPointShareFragment)fragmentRef.get();
		if (fragment == null)
			return;
		Intent intent;
		ArrayList uris;
		switch (message.what)
		{
		default:
			break;

		// Code 0 is sent after the share items are reloaded, and it binds the newly built adapter
		// to listView.
		case 0:
			fragment.listView.setAdapter(fragment.listAdapter);
			break;

		// Code 2 sends SMS text made of the collected links, a newline, then the trimmed message.
		case 2:
			if (fragment.progressDialog != null && fragment.progressDialog.isShowing())
				fragment.progressDialog.dismiss();
			fragment.shareLinks.append("\n");
			fragment.shareLinks.append(fragment.messageEdit.getText().toString().trim());
			intent = new Intent("android.intent.action.VIEW");
			intent.putExtra("sms_body", fragment.shareLinks.toString());
			intent.setType("vnd.android-dir/mms-sms");
			fragment.startActivityForResult(intent, 10000);
			fragment.shareLinks = new StringBuilder();
			break;

		case 1:
			if (fragment.progressDialog != null && fragment.progressDialog.isShowing())
				fragment.progressDialog.dismiss();
			uris = new ArrayList();
			if (fragment.convertedPaths.size() != 0)
			{
				for (int i = 0; i < fragment.convertedPaths.size(); i++)
					uris.add(Uri.parse((new StringBuilder()).append("file://").append((String)fragment.convertedPaths.get(i)).toString()));

			}
			intent = new Intent("android.intent.action.SEND_MULTIPLE");
			intent.setType("*/*");
			// With no paths, the stream extra is left out, so the intent carries only the subject
			// and text.
			if (uris.size() != 0)
				intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
			intent.putExtra("android.intent.extra.SUBJECT", fragment.getResources().getString(R.string.ShareSubJect));
			fragment.shareNames.append("\n");
			Locale locale = Locale.getDefault();
			// Only the exact zh_CN locale gets the first note; every other locale, including other
			// Chinese ones, gets the English text.
			if (locale.equals(Locale.CHINA))
			{
				fragment.shareNames.append("\u8BF4\u660E\uFF1A*.chg \u548C *.chz \u683C\u5F0F\u7684\u9644\u4EF6\u9700\u8981\u5B89\u88C5\u591A\u70B9GPS\u6765\u6253\u5F00\uFF0C\u70B9\u51FB\u5E76\u6309\u4F4F\u9644\u4EF6\u6587\u4EF6\u7136\u540E\u9009\u62E9\"\u6253\u5F00\u65B9\u5F0F\uFF1A\u591A\u70B9GPS\"\u3002\n\u60A8\u53EF\u4EE5\u70B9\u51FB\u4EE5\u4E0B\u94FE\u63A5\u5B89\u88C5\u591A\u70B9GPS\u3002\n");
				fragment.shareNames.append("http://apps.example/app/id0000000\n");
			} else
			{
				fragment.shareNames.append("Notes:*.chg and *.chz need to open with HeadGPS application in your phone,Press the attached file and select \"Open with:HeadGPS\".\nYou can download and install Head GPS from the link below.\n");
				fragment.shareNames.append("http://apps.example/app/id0000000\n");
			}
			fragment.shareNames.append("\n");
			fragment.shareNames.append(fragment.messageEdit.getText().toString().trim());
			intent.putExtra("android.intent.extra.TEXT", fragment.shareNames.toString());
			// Both share paths start the activity with request code 10000.
			fragment.startActivityForResult(Intent.createChooser(intent, fragment.getResources().getString(R.string.share)), 10000);
			fragment.shareNames = new StringBuilder();
			break;
		}
	}
}
