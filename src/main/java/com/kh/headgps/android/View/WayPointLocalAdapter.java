/*
 * List adapter for ChgRecord items. Each row shows the path, id, track name, description, distance
 * with the kilometer label, recording duration and start time. The row's open button gets a
 * WayPointLocalClickListener for that record. Distance and duration arrive as strings and are
 * parsed, and a label is left blank when parsing fails or the value is zero.
 */
package com.kh.headgps.android.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.DateUtils;
import com.kh.headgps.android.export.NumberUtil;
import com.kh.headgps.android.model.ChgRecord;

import java.util.List;

public final class WayPointLocalAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private TextView pathText = null;
    private TextView nameText = null;
    private TextView descriptionText = null;
    private TextView distanceText = null;
    private TextView recordTimeText = null;
    private TextView timeText = null;
    private TextView idText = null;
    private Button openButton = null;
    /**
     * Used for the kilometer string. WayPointLocalClickListener casts it to FragmentActivity to
     * navigate.
     */
    Context context;
    @SuppressWarnings("rawtypes")
    private List items;

    @SuppressWarnings("rawtypes")
    public WayPointLocalAdapter(Context context, List items) {

        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    public int getCount() {
        // A null list yields zero rows.
        return items != null ? items.size() : 0;
    }

    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView and parent are not used; buildItemView inflates a new row for each call.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        return buildItemView(position);
    }

    @SuppressWarnings("unchecked")
    private View buildItemView(int pos) {

        // A ClassCastException is thrown if the element is not a ChgRecord.
        ChgRecord rowData = (ChgRecord) items.get(pos);

        View myView = inflater.inflate(R.layout.way_point_local_item_z, null);
        openButton = (Button) myView.findViewById(R.id.btnOpen);
        nameText = (TextView) myView.findViewById(R.id.mName);
        descriptionText = (TextView) myView.findViewById(R.id.mDescription);
        distanceText = (TextView) myView.findViewById(R.id.mDistance);
        recordTimeText = (TextView) myView.findViewById(R.id.mRecordTime);
        timeText = (TextView) myView.findViewById(R.id.mTime);
        pathText = (TextView) myView.findViewById(R.id.mPath);
        idText = (TextView) myView.findViewById(R.id.mID);

        pathText.setText(rowData.getFilePath());
        idText.setText(String.valueOf(rowData.getId()));

        String name = rowData.getTrackName();
        // String.valueOf turns a null name into the text "null" rather than an empty label; the
        // description is handled the same way.
        nameText.setText(String.valueOf(name));
        String description = rowData.getDescription();
        descriptionText.setText(String.valueOf(description));

        double distance = 0;
        String dis = rowData.getDistance();

        // Any parse failure, including a null or non-numeric string, is caught and printed, and
        // distance stays 0.
        try {
            distance = Double.valueOf(dis);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The stored value is divided by 1000 and passed with 2 to NumberUtil.roundDouble, e.g.
        // "1500" gives 1.5 before rounding.
        double distanceKm = NumberUtil.roundDouble(2, distance / 1000);

        // A zero result leaves the distance label blank instead of showing 0.
        if (distanceKm != 0) {
            distanceText
                    .setText(String.valueOf(distanceKm) + context.getResources().getString(R.string.kilometer));
        } else {
            distanceText.setText("");
        }
        long recordTime = 0;

        String recodrTimeString = rowData.getRecordTime();
        try {
            // A null or non-numeric duration is caught and printed, and recordTime stays 0, so the
            // label is blanked.
            recordTime = Long.valueOf(recodrTimeString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (recordTime != 0) {
            // A nonzero duration is shown as the DateUtils hour, minute and second parts joined by
            // colons.
            recodrTimeString = DateUtils.formatHours(recordTime) + ":"
                    + DateUtils.formatMinutes(recordTime) + ":" + DateUtils.formatSeconds(recordTime);
            recordTimeText.setText(recodrTimeString);
        } else {
            recordTimeText.setText("");
        }

        // The start time is shown through DateUtils.normalizeToLocal.
        String time = DateUtils.normalizeToLocal(rowData.getStartTime());
        timeText.setText(time);
        openButton.setOnClickListener(new WayPointLocalClickListener(this, rowData));

        return myView;
    }

}
