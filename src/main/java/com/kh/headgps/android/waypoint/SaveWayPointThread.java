/*
 * Builds and writes a new waypoint document on a background thread from the coordinates typed into
 * the fragment and, when a geocoding reply exists, its address parts. ChgExporter.exportDocument
 * returns the saved path into fragment.savedPath. Message 1 then goes to the fragment's callback
 * handler, which dismisses the progress dialog and either opens the file or reports an error.
 */
package com.kh.headgps.android.waypoint;

import com.kh.headgps.android.R;
import com.kh.headgps.android.data.GeocodeResultItem;
import com.kh.headgps.android.data.Media;
import com.kh.headgps.android.export.ChgExporter;
import com.kh.headgps.android.export.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

final class SaveWayPointThread extends Thread {
    SaveWayPointThread(GeoInputFragment owner) {
        super();
        fragment = owner;
    }

    @Override
    public final void run() {
        try {
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
            // The stamp is UTC to the millisecond, 17 digits in all; a save at 14:05:09.007 UTC
            // ends in 140509007, and the title becomes WayPoint followed by those digits.
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            String format = dateFormat.format(new Date(System.currentTimeMillis()));
            String lngValue = fragment.longitudeText.getText().toString();
            String latValue = fragment.latitudeText.getText().toString();
            fragment.title = "WayPoint" + format;
            // The counter is only read here to name the item. WayPointMainHandler increments it
            // after the save when savedPath is set.
            int WayPointNum = fragment.preferences.getInt("WayPointNumber", 0);
            String Item = fragment.getString(R.string.WayPointNew) + String.valueOf(WayPointNum);
            String strAddress = "";
            ArrayList pois = new ArrayList();
            // There are three cases. No geocode result uses the InputGeoPoint text with an empty
            // address. A result whose description is OK uses its name plus a composed address. Any
            // other description uses the InputAddress text with an empty address.
            if (fragment.point == null) {
                String string = fragment.getResources().getString(R.string.InputGeoPoint);
                int settingValue = fragment.preferences.getInt("WayPointSettingValue", 1);
                fragment.savedPath = ChgExporter.exportDocument(fragment.getActivity(), fragment.title, Item, string, String.valueOf(settingValue), "", lngValue, latValue, "0", "0", "0", "0", DateUtils.currentIsoTimeString(), pois, fragment.title, "0,0", "0");
            } else if (fragment.point.getDescription().equals("OK")) {
                String sub = "";
                String local = "";
                String area = "";
                String cou = "";
                // Only the first placemark is used. Each address component whose keyword matches
                // one of the four types overwrites that part, so a later component of the same
                // type wins.
                GeocodeResultItem result = (GeocodeResultItem) fragment.point.getPlacemarks().get(0);
                List<Media> list = result.getAddressComponents();
                Iterator<Media> listIterator = list.iterator();
                while (true) {
                    if (listIterator.hasNext()) {
                        Media media = listIterator.next();
                        for (int i = 0; i < media.getKeywords().length; i++) {
                            if (media.getKeywords()[i].equals("sublocality")) {
                                sub = media.getTitle();
                            }
                            if (media.getKeywords()[i].equals("locality")) {
                                local = media.getTitle();
                            }
                            if (media.getKeywords()[i].equals("administrative_area_level_1")) {
                                area = media.getTitle();
                            }
                            cou = (media.getKeywords()[i].equals("country")) ? media.getTitle() : cou;
                            if (media.getKeywords()[i].equals("route")) {
                                media.getTitle().equals(null);
                            }
                        }
                    } else {
                        break;
                    }
                }

                // Parts are joined without separators from country down to sublocality. For
                // example, China, Guangdong, Shenzhen and Nanshan give
                // ChinaGuangdongShenzhenNanshan, and missing parts stay empty.
                strAddress = cou + area + local + sub;

                String address = fragment.point.getName();
                int settingValue = fragment.preferences.getInt("WayPointSettingValue", 1);
                fragment.savedPath = ChgExporter.exportDocument(fragment.getActivity(), fragment.title, Item, address, String.valueOf(settingValue), strAddress, lngValue, latValue, "0", "0", "0", "0", DateUtils.currentIsoTimeString(), pois, fragment.title, "0,0", "0");
            } else {
                String string = fragment.getResources().getString(R.string.InputAddress);
                int settingValue = fragment.preferences.getInt("WayPointSettingValue", 1);
                fragment.savedPath = ChgExporter.exportDocument(fragment.getActivity(), fragment.title, Item, string, String.valueOf(settingValue), strAddress, lngValue, latValue, "0", "0", "0", "0", DateUtils.currentIsoTimeString(), pois, fragment.title, "0,0", "0");
            }
        } catch (Exception e) {
        }

        // This is sent outside the try, so the handler is notified even when an exception was
        // swallowed; it decides the outcome from savedPath.
        fragment.callback.sendEmptyMessage(1);
    }

    final GeoInputFragment fragment;
}
