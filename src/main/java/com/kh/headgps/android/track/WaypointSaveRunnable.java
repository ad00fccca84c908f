/*
 * Builds or extends the WayPointDetailFragment's placemark after a one-second pause, then sends
 * what 0 to the fragment's handler. With no placemark yet it shifts the fragment's coordinates by
 * a position decoded from the app's UUID and scans every folder of the waypoint document for
 * waypoints at the shifted position. The first match supplies the new placemark's details, and
 * each match can add photo paths. With a placemark already set it only appends the pending static
 * photo paths and clears them. An exception escaping the inner catches ends run before the message
 * is sent.
 */
package com.kh.headgps.android.track;

import android.text.TextUtils;

import com.kh.headgps.android.data.WayPoint;
import com.kh.headgps.android.data.WayPointFolder;
import com.kh.headgps.android.data.WayPointPlacemark;
import com.kh.headgps.android.export.GpsCodec;
import com.kh.headgps.android.export.NumberUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class WaypointSaveRunnable implements Runnable
{

	final WayPointDetailFragment	trackFragment;

	WaypointSaveRunnable(final WayPointDetailFragment paramModelProvider)
	{
		this.trackFragment = paramModelProvider;
	}

	@Override
	public void run()
	{
		try
		{
			Thread.sleep(1000);
			if(this.trackFragment.placemark == null)
			{
				// Decode GPS position from UUID
				final String strOrig = GpsCodec.decodeGpsFromUuid(this.trackFragment.application.getUuid());
				final String[] coords = strOrig.split(",");
				final String deryLong = coords[0];
				final String deryLat = coords[1];

				// Change waypoint position
				double dLongEdit = (int) (Double.valueOf(this.trackFragment.longitude) * 1000000) - (int) (Double.valueOf(deryLong) * 1000000);
				dLongEdit = dLongEdit / 1000000;
				this.trackFragment.longitude = String.valueOf(dLongEdit);
				double dLatEdit = (int) (Double.valueOf(this.trackFragment.latitude) * 1000000) - (int) (Double.valueOf(deryLat) * 1000000);
				dLatEdit = dLatEdit / 1000000;
				this.trackFragment.latitude = String.valueOf(dLatEdit);

				// Get path from current track file
				final File f = new File(this.trackFragment.fileName);
				// This folder plus a separator is prefixed onto each child path collected below.
				final String filePath = f.getParent().toString() + File.separator;

				// Get current track data
				this.trackFragment.document = this.trackFragment.application.getWayPointDocument();

				// Build a placemark from the waypoint at the edited position
				this.trackFragment.placemark = new WayPointPlacemark();
				final List<String> children = new ArrayList<String>();
				String name = null;
				String description = null;
				// If nothing matches, the new waypoint keeps these nulls, an index of -1 and an
				// empty child list.
				int index = -1;
				String country = null;
				String fax = null;
				String contact = null;
				String postcode = null;
				String region = null;
				String city = null;
				String address = null;
				String email = null;
				String phone = null;
				String website = null;
				String uid = null;

				// Get index
				final List<WayPointFolder> folders = this.trackFragment.document.getItems();
				int maxIndex = 0;
				final double editedLatitude = NumberUtil.roundString(6, this.trackFragment.latitude);
				final double editedLongitude = NumberUtil.roundString(6, this.trackFragment.longitude);

				for(int i = 0; i < folders.size(); i++)
				{
					final List<WayPointPlacemark> placemarks = folders.get(i).getPlacemarks();
					for(int j = 0; j < placemarks.size(); j++)
					{
						final WayPointPlacemark placemark = placemarks.get(j);

						final WayPoint w = placemark.getWayPoint();
						if(w != null)
						{
							// Region and city are compared as latitude and longitude after
							// rounding both sides to six places.
							final double rLatitude = NumberUtil.roundString(6, w.getRegion());
							final double rLongitude = NumberUtil.roundString(6, w.getCity());
							if(editedLatitude == rLatitude && editedLongitude == rLongitude)
							{
								// Start and End placemarks are skipped; only the first match
								// supplies the name and details, and later matches only add photo
								// paths.
								if(!placemark.getName().equals("Start") && !placemark.getName().equals("End"))
								{
									if(TextUtils.isEmpty(name))
									{
										name = placemark.getName();
										description = placemark.getDescription();
										index = w.getIndex();
										country = w.getCountry();
										fax = w.getFax();
										contact = w.getName();
										postcode = w.getPostcode();
										region = w.getRegion();
										city = w.getCity();
										address = w.getAddress();
										email = w.getEmail();
										phone = w.getPhone();
										website = w.getWebsite();
										uid = w.getDescription();
									}

									try
									{
										if(w.getChildren() != null)
										{
											// Children are taken only when the first entry is
											// non-empty; empty entries after it are skipped.
											if(!TextUtils.isEmpty(w.getChildren().get(0)) && !w.getChildren().get(0).equals(""))
											{
												final List<String> childList = w.getChildren();
												for(String childPath : childList)
												{
													if(!childPath.equals(""))
													{
														childPath = filePath + childPath;
														children.add(childPath);
													}
												}
											}
										}
									}
									catch(final Exception ex)
									{

									}
								}
							}
							// Runs for every waypoint, matched or not: the second
							// separator-delimited part of the first child is read as an int, so a
							// child a/7/b gives 7, and the largest is kept. A parse failure resets
							// maxIndex to 0, but later waypoints can raise it again.
							try
							{
								if(w.getChildren() != null)
								{
									if(w.getChildren().size() > 0)
									{
										if(w.getChildren().get(0) != null)
										{
											if(!w.getChildren().get(0).equals(""))
											{
												final String[] arr = w.getChildren().get(0).split(File.separator);
												if(maxIndex <= Integer.valueOf(arr[1]).intValue())
												{
													maxIndex = Integer.valueOf(arr[1]);
												}
											}
										}
									}
								}
							}
							catch(final Exception ex)
							{
								maxIndex = 0;
							}
						}
					}
				}

				// One past the highest index found, so 7 gives 8 and no numbered children give 1.
				this.trackFragment.selectedIndex = maxIndex + 1;
				this.trackFragment.placemark.setName(name);
				this.trackFragment.placemark.setDescription(description);

				final WayPoint wn = new WayPoint();

				wn.setCountry(country);
				wn.setFax(fax);
				wn.setName(contact);
				wn.setPostcode(postcode);
				wn.setRegion(region);
				wn.setCity(city);
				wn.setChildren(children);
				wn.setAddress(address);
				wn.setEmail(email);
				wn.setPhone(phone);
				wn.setWebsite(website);
				wn.setIndex(index);
				wn.setDescription(uid);
				this.trackFragment.placemark.setWayPoint(wn);
			}
			else
			{
				// photoPath and lastPhotoPath are static and shared by every fragment instance;
				// clearing them after appending stops the same photo being added on the next run.
				if(WayPointDetailFragment.photoPath != null)
				{
					this.trackFragment.placemark.getWayPoint().getChildren().add(WayPointDetailFragment.photoPath);
				}

				if(WayPointDetailFragment.lastPhotoPath != null)
				{
					this.trackFragment.placemark.getWayPoint().getChildren().add(WayPointDetailFragment.lastPhotoPath);
				}

				WayPointDetailFragment.photoPath = null;
				WayPointDetailFragment.lastPhotoPath = null;
			}

			// Sent last so the handler sees the placemark already built or extended.
			this.trackFragment.handler.sendEmptyMessage(0);
		}
		catch(final Exception e)
		{

		}
	}
}
