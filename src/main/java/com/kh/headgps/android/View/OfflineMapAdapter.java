/*
 * SimpleAdapter fixed to the offlinemap_item row layout; callers supply the data maps and the
 * key-to-view-id binding through from and to.
 */
package com.kh.headgps.android.View;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.kh.headgps.android.R;

import java.util.List;
import java.util.Map;

/**
 * 类说明：离线地图适配器
 */
public final class OfflineMapAdapter extends SimpleAdapter{
	public OfflineMapAdapter(Context context,List<? extends Map<String,?>> data,String[] from,int[] to){
		super(context,data,R.layout.offlinemap_item,from,to);
	}
}
