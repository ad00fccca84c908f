/*
 * Builds and exports a waypoint record from the geocoding result held on AddressInputFragment, on
 * a worker thread. It sends message 2 to the fragment's handler for a missing result, for a status
 * other than "OK", or for any exception, and message 1 after ChgExporter has run. It writes
 * recordName and createResult on the fragment, so those fields change off the UI thread.
 */
package com.kh.headgps.android.waypoint;

import android.support.v4.app.FragmentActivity;

import com.kh.headgps.android.R;
import com.kh.headgps.android.data.GeocodeGeometry;
import com.kh.headgps.android.data.GeocodeResultItem;
import com.kh.headgps.android.data.Link;
import com.kh.headgps.android.data.Media;
import com.kh.headgps.android.export.ChgExporter;
import com.kh.headgps.android.export.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

final class CreateWayPointThread extends Thread {
	final AddressInputFragment owner;

	CreateWayPointThread(AddressInputFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			// The pattern gives a 17-digit timestamp with millisecond precision, so the recordName
			// values made by two runs differ unless both fall in the same millisecond.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS",
					Locale.getDefault());
			long time = System.currentTimeMillis();
			Date date = new Date(time);
			String formatDate = format.format(date);
			this.owner.recordName = ("WayPoint" + formatDate);
			// Display label is the WayPointNew string followed by the stored counter; with
			// WayPointNumber at 3 the label is that string plus "3", and with no stored value it
			// ends in "0".
			String str = this.owner.getString(R.string.WayPointNew)
					+ this.owner.prefs.getInt("WayPointNumber", 0);
			List waypoints = new ArrayList();
			if (this.owner.geocodeResult == null) {
				this.owner.handler.sendEmptyMessage(2);
				return;
			} else {
				String city = "";
				String subLocality = "";
				String locality = "";
				String area = "";
				String address = "";
				String website = "";

				// Only a reply whose description is exactly "OK" continues; any other value, such
				// as a zero-results status, ends the run with message 2.
				if (!this.owner.geocodeResult.getDescription().equals("OK")) {
					this.owner.handler.sendEmptyMessage(2);
					return;
				}
				// Takes the first placemark only; an empty list throws here and reaches the catch,
				// which sends message 2.
				GeocodeResultItem resultItem = (GeocodeResultItem) this.owner.geocodeResult
						.getPlacemarks().get(0);
				Iterator iterator = resultItem.getAddressComponents().iterator();
				while (iterator.hasNext()) {
					Media media = (Media) iterator.next();
					// Each address component can carry several type keywords, so every keyword is
					// tested, and a later component of the same type overwrites an earlier title.
					for (int i = 0; i < media.getKeywords().length; i++) {
						if (media.getKeywords()[i].equals("sublocality")) {
							city = media.getTitle();
						}
						if (media.getKeywords()[i].equals("locality")) {
							subLocality = media.getTitle();
						}
						if (media.getKeywords()[i]
								.equals("administrative_area_level_1")) {
							locality = media.getTitle();
						}
						if (media.getKeywords()[i].equals("country"))
							area = media.getTitle();
					}
				}
				// Concatenated with no separators, from the country title through the
				// administrative_area_level_1 and locality titles to the sublocality title;
				// "China", "Guangdong", "Shenzhen" and "Nanshan" give
				// "ChinaGuangdongShenzhenNanshan".
				String fullAddress = area + locality + subLocality + city;
				GeocodeGeometry geometry = (GeocodeGeometry) this.owner.geocodeResult.getWaypoints().get(0);
				if (geometry != null) {
					// The link name goes into website and the link URL into address; both stay
					// empty when the geometry or its first link is null.
					Link link = (Link) geometry.getLinks().get(0);
					if (link != null) {
						String name = link.getName();
						String url = link.getUrl();
						website = name;
						address = url;
					}
				}
				AddressInputFragment stringTemp = this.owner;
				FragmentActivity activity = this.owner.getActivity();
				String stringTemp1 = this.owner.recordName;
				String stringTemp2 = this.owner.geocodeResult.getName();
				// Stored setting value sent as text; with nothing saved it defaults to "1".
				String stringTemp3 = this.owner.prefs.getInt(
						"WayPointSettingValue", 1)
						+ "";
				String StringTemp4 = DateUtils.currentIsoTimeString();
				String stringTemp5 = this.owner.recordName;
				String PND = "0";
				String POI = "0";
				String TRC = "0";
				String IMG = "0";
				String version = "0,0";
				Boolean.valueOf(false);
				// recordName is passed twice and waypoints is always an empty list here; the
				// result string is stored on the fragment before message 1 is posted.
				stringTemp.createResult = ChgExporter
						.exportDocument(activity, stringTemp1, str,
								stringTemp2, stringTemp3, fullAddress, address, website,
								PND, POI, TRC, IMG, StringTemp4,
								waypoints, stringTemp5, version,
								"0");
				this.owner.handler.sendEmptyMessage(1);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.owner.handler.sendEmptyMessage(2);
		}
	}
}
