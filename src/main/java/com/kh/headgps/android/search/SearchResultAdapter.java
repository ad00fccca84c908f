/*
 * Backs the search result ListView with waypoint and track rows and records which rows are
 * checked. The constructor joins the two lists into items; getView fills a recycled row through
 * ViewHolder, attaching a CheckChangeListener that edits the shared selected list of positions and
 * a DownloadClickListener on the detail view. setCheckable shows or hides the checkboxes,
 * clearSelection deletes the selected positions from items, and onResult opens a downloaded item
 * in ReadFileFragment with mapBoolean false.
 */
package com.kh.headgps.android.search;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ChgExporter2;
import com.kh.headgps.android.export.DateUtils;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.g.DialogDismissListener;
import com.kh.headgps.android.network.HttpResult;
import com.kh.headgps.android.network.ResultCallback;
import com.kh.headgps.android.upload.Track;
import com.kh.headgps.android.upload.Waypoint;
import com.kh.headgps.android.waypoint.ReadFileFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearchResultAdapter extends BaseAdapter implements ResultCallback {

	static final String TAG = SearchResultAdapter.class.getSimpleName(); // Logging

	private final SearchResultAdapter self = this;

	private List waypoints = null;
	private List tracks = null;
	private List items = new ArrayList();
	/**
	 * Must be a FragmentActivity whose application is a HeadGpsApplication, since
	 * DownloadClickListener and onResult cast it to those types.
	 */
	Context context;
	private boolean checkable = false;

	/**
	 * Holds Integer row positions into items, written by CheckChangeListener; getSelected returns
	 * this same list object until clearSelection replaces it.
	 */
	List selected = new ArrayList();

	/**
	 * Never changed in this class, so the detail view is always shown.
	 */
	private boolean showDetail = true;

	public SearchResultAdapter(Context context, List wp, List tk) {
		this.context = context;
		waypoints = wp;
		tracks = tk;
		// Null lists are skipped, so items may be empty but holds waypoints before tracks.
		if (wp != null) {
			items.addAll(wp);
		}
		if (tk != null) {
			items.addAll(tk);
		}
	}

	public final List getSelected() {
		return selected;
	}

	@Override
	public final void onResult(HttpResult result) {
		// Handles replies the same way as SearchFragment2.onResult, except for the alert button
		// text and passing mapBoolean false where the fragment passes true.
		if (!"".equals(result.getError())) {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
			alertBuilder.setTitle(context.getString(R.string.search_title));
			alertBuilder.setPositiveButton(
					context.getString(R.string.alert_ok),
					new DialogDismissListener());

			AlertDialog alert = alertBuilder.create();
			alert.show();
		} else {
			if ((result.getStatusCode() == 1)
					&& "msg_gpsdownload".equals(result.getAction())) {
				if (result.getStream() != null) {

					Map params = result.getExtras();
					String contentType = result.getContentType();
					if (params.get("index").equals("waypoint")) {
						android.util.Log.e(TAG,
								"username:" + params.get("username"));
						Bundle arguments = new Bundle();
						try {
							arguments.putString("contentType", contentType);
							arguments.putByteArray("fis",
									ChgExporter2
											.readAllBytes(result.getStream()));
							arguments.putString("streamType", "waypoint");
							arguments.putBoolean("mapBoolean", false);
							// Casts context to FragmentActivity; a failed cast or read is caught
							// and the download is dropped with no message.
							PageNavigator.addFragment(
									(FragmentActivity) context,
									new ReadFileFragment(), arguments, false);
						} catch (Exception e) {
						}
					} else if (params.get("index").equals("track")) {
						Bundle arguments = new Bundle();
						try {
							arguments.putString("contentType", contentType);
							arguments.putByteArray("fis",
									ChgExporter2
											.readAllBytes(result.getStream()));
							arguments.putString("streamType", "track");
							arguments.putBoolean("mapBoolean", false);
							PageNavigator.addFragment(
									(FragmentActivity) context,
									new ReadFileFragment(), arguments, false);
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}

	public final void setCheckable(boolean checkable) {
		this.checkable = checkable;
		// Rebinding all rows reapplies checkbox visibility; turning it off also unchecks each
		// bound box, which fires CheckChangeListener and drops those positions from selected.
		self.notifyDataSetChanged();
	}

	// removes the selected items from the list
	public final void clearSelection() {
		// sort descending
		Collections.sort(selected, new DescendingIdComparator(this));

		// now clear
		try {
			// Removing in descending order keeps lower indices valid: with selected [1, 3],
			// removing 3 and then 1 deletes the intended rows, whereas removing 1 first would
			// shift the old row 3 to index 2.
			for (Iterator iterator = selected.iterator(); iterator.hasNext();) {
				// Passing an int calls List.remove(int), which removes by index; an index past the
				// end throws, ending the loop with the remaining positions unremoved, and the
				// exception is only logged.
				items.remove(((Integer) iterator.next()).intValue());
			}
		} catch (Exception ex) {
			android.util.Log.e(TAG, ex.toString());
		}
		// selected is replaced, not cleared, so a list obtained earlier from getSelected keeps its
		// old contents.
		selected = new ArrayList();
		self.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int size = 0;
		if (items != null) {
			size += items.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		if (items != null) {
			return items.get(position);
		}

		return null;
	}

	/**
	 * Row ids are just positions, so they change when clearSelection removes rows.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView and its ViewHolder tag when given, inflating search_result_item only for
	 * a new row; every property is set again on each bind because a recycled view still shows its
	 * previous item.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// assign the view we are converting to a local variable
		View v = convertView;

		// first check to see if the view is null. if so, we have to inflate it.
		if (v == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.search_result_item, null);
			// initialize
			ViewHolder holder = new ViewHolder();
			holder.icon = (ImageView) v.findViewById(R.id.search_result_photo);
			holder.name = (TextView) v.findViewById(R.id.search_result_name);
			holder.description = (TextView) v
					.findViewById(R.id.search_result_desc);
			holder.date = (TextView) v.findViewById(R.id.search_result_date);
			holder.detail = (TextView) v
					.findViewById(R.id.search_result_detail);

			holder.checkBox = (CheckBox) v.findViewById(R.id.checkbox_wp_trk);
			v.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) v.getTag();
		Object lastItem = items.get(position);

		if (showDetail) {
			holder.detail.setVisibility(View.VISIBLE);
		} else {
			holder.detail.setVisibility(View.GONE);
		}

		// add listener for checkbox
		holder.checkBox
				.setOnCheckedChangeListener(new CheckChangeListener(this,
						holder, position));

		// A fresh listener captures this row's item on each bind, so a recycled detail view
		// downloads the item it now shows.
		holder.detail.setOnClickListener(new DownloadClickListener(this,
				lastItem));

		if (lastItem instanceof Waypoint) {
			Waypoint entry = (Waypoint) lastItem;
			holder.icon.setBackgroundResource(R.drawable.placemarkwaypointicon);
			holder.name.setText(entry.getName());
			holder.description.setText(entry.getAddress());
			// The date for a waypoint comes from getWaypointName and for a track from getEditTime,
			// each passed through DateUtils.toLocalTime.
			holder.date.setText(DateUtils.toLocalTime(entry.getWaypointName()));
		} else if (lastItem instanceof Track) {
			Track entry = (Track) lastItem;
			holder.icon.setBackgroundResource(R.drawable.placemarktrackicon);
			holder.name.setText(entry.getName());
			holder.description.setText(entry.getDescription());
			holder.date.setText(DateUtils.toLocalTime(entry.getEditTime()));

		}
		// When shown, the checkbox keeps its current checked state; when hidden it is unchecked,
		// and because the listener above is already attached, this removes the row's position from
		// selected.
		if (checkable) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
			holder.checkBox.setChecked(false);
		}

		return v;
	}

}
