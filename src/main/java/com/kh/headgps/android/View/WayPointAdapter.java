/*
 * List adapter that shows GpxRecord items as rows built from way_point_local_item_z. Each row's
 * open button is bound to its record through a WayPointClickListener. The items come as a raw List
 * whose elements must be GpxRecord objects, and a null list shows as empty.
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
import com.kh.headgps.android.model.GpxRecord;

import java.util.List;

public final class WayPointAdapter extends BaseAdapter {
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
     * WayPointClickListener reads this for toasts, strings and navigation, and casts it to
     * FragmentActivity.
     */
    Context context;
    @SuppressWarnings("rawtypes")
    private List items;

    @SuppressWarnings("rawtypes")
    public WayPointAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // A null list yields zero rows, so getView is not asked for any.
        return items != null ? items.size() : 0;
    }

    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    public View getView(int pos, View paramView, ViewGroup paramViewGroup) {
        View myView = null;
        // A ClassCastException is thrown if the element at pos is not a GpxRecord.
        GpxRecord rowData = (GpxRecord) items.get(pos);
        // A new row is inflated on each call without a parent. The view fields below are
        // reassigned per row, so after a call they refer only to the latest row.
        myView = inflater.inflate(R.layout.way_point_local_item_z, null);
        openButton = (Button) myView.findViewById(R.id.btnOpen);
        nameText = (TextView) myView.findViewById(R.id.mName);
        descriptionText = (TextView) myView.findViewById(R.id.mDescription);
        distanceText = (TextView) myView.findViewById(R.id.mDistance);
        recordTimeText = (TextView) myView.findViewById(R.id.mRecordTime);
        timeText = (TextView) myView.findViewById(R.id.mTime);
        pathText = (TextView) myView.findViewById(R.id.mPath);
        idText = (TextView) myView.findViewById(R.id.mID);

        pathText.setText(rowData.getPath());
        idText.setText(String.valueOf(rowData.getId()));
        nameText.setText(rowData.getWayPointName());
        descriptionText.setText(rowData.getDescription());
        // The timestamp is shown through DateUtils.normalizeToLocal.
        String time = DateUtils.normalizeToLocal(rowData.getTimestamp());
        timeText.setText(time);
        // These records have no distance or duration, so both labels are blanked.
        distanceText.setText("");
        recordTimeText.setText("");
        openButton.setOnClickListener(new WayPointClickListener(this, rowData));
        return myView;
    }
}
