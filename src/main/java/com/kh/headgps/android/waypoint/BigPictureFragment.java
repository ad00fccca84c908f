/*
 * Shows one picture full screen as a pager page. newInstance stores the position and path as
 * arguments, and the create hook copies the path into imagePath. The framework calls onCreateView
 * after that hook, so the path is ready there. onCreateView decodes the file for the screen size
 * and sets a click on the surrounding layout that shows or hides the host activity's header.
 */
package com.kh.headgps.android.waypoint;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ImageUtil;

public final class BigPictureFragment extends Fragment {
	private View itemView = null;
	private ImageView imageView = null;
	private LinearLayout imageLinear = null;
	private String imagePath = null;

	public BigPictureFragment() {
	}

	public static BigPictureFragment newInstance(int position, String imgPath) {
		BigPictureFragment frag = new BigPictureFragment();
		Bundle args = new Bundle();
		// The position is stored under "num", but nothing in this class reads it back.
		args.putInt("num", position);
		args.putString("imagePath", imgPath);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		itemView = inflater.inflate(R.layout.new_big_picture_layout_activity_item, container, false);
		imageLinear = (LinearLayout) itemView.findViewById(R.id.imageLinear);
		imageView = (ImageView) itemView.findViewById(R.id.imageView);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// The screen size in pixels is the target size passed to the decoder.
		Bitmap bm = ImageUtil.decodeSampledFile(imagePath, width, height);
		imageView.setImageBitmap(bm);
		imageLinear.setOnClickListener(new PictureClickListener(this));
		return itemView;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imagePath = getArguments().getString("imagePath");
	}

	@Override
	public final void onResume() {
		super.onResume();
	}
}
