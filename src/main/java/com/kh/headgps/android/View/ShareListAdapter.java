/*
 * List adapter for share entries, each a Map holding type, fileName, fileDescription, filePath and
 * fileTrueName. getView inflates a new share_list_item row on every call. It picks the icon from
 * type and copies the other values as text into the row's views.
 */
package com.kh.headgps.android.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kh.headgps.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明：分享列表适配器
 */
public final class ShareListAdapter extends BaseAdapter {
	
	/**
	 * A null list counts as empty in getCount and getItem.
	 */
	private List items = null;
	
	private Map currentItem = null;
	
	private LayoutInflater inflater = null;
	
	/**
	 * Row view references that are overwritten on every getView call, so they point only to the
	 * most recently built row.
	 */
	private ImageView imageIcon;
	private TextView nameView;
	private TextView descriptionView;
	private TextView typeView;
	private TextView pathView;
	private TextView fileNameView;
	
	public ShareListAdapter(Context context,List items){
		 this.items = items;
		 this.currentItem = new HashMap();
		 this.inflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		return items!=null?items.size():0;
	}
	
	public Object getItem(int position) {
		return items!=null?items.get(position):null;
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
	 
		// The passed convertView is always replaced by a new inflation, so recycled rows are never
		// reused, and inflating with a null parent drops the root's layout params.
		convertView = inflater.inflate(R.layout.share_list_item, null);
     // 图标
		imageIcon = (ImageView) convertView.findViewById(R.id.shareIcon);
      // 名称
		nameView =  (TextView) convertView.findViewById(R.id.shareName);
      // 描述
		descriptionView =  (TextView) convertView.findViewById(R.id.shareDescription);
      
		typeView =  (TextView) convertView.findViewById(R.id.shareType);
      
		pathView =  (TextView) convertView.findViewById(R.id.sharePath);

		fileNameView =  (TextView) convertView.findViewById(R.id.shareFileName); 
      // 列表不为空时填充数据
		if (items.size() != 0) {
			currentItem = (Map)items.get(position);
			// "WayPoint" and "channel" each get their own icon, and any other type gets the track
			// icon. A missing type casts to null and the equals call then throws.
			if(((String)currentItem.get("type")).equals("WayPoint")){
				imageIcon.setImageResource(R.drawable.upload_waypoint_bmp_z);
			}
			else if(((String)currentItem.get("type")).equals("channel")){
				imageIcon.setImageResource(R.drawable.share_channel_bmp_z);
			}else{
				imageIcon.setImageResource(R.drawable.upload_track_bmp_z);
			}
			// String.valueOf shows a missing key as the text "null".
			nameView.setText(String.valueOf(currentItem.get("fileName")));
			descriptionView.setText(String.valueOf(currentItem.get("fileDescription")));
			typeView.setText(String.valueOf(currentItem.get("type")));
			pathView.setText(String.valueOf(currentItem.get("filePath")));
			fileNameView.setText(String.valueOf(currentItem.get("fileTrueName")));
		}	      
		
	 return convertView;
	}
}
