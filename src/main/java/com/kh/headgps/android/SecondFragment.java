/*
 * Builds an eight-tile menu screen. onCreateView inflates the layout, then sizes each tile's
 * container, icon and label from fixed design values through DensityUtil.toScreenPixels, and
 * attaches one click and one touch listener per container. The listeners are separate classes in
 * this package that hold this fragment as owner. Click listeners open another page through
 * PageNavigator, and touch listeners recolor a tile by reading the package-visible ImageView and
 * TextView fields. Those fields are filled only in onCreateView, so any listener that reads them
 * depends on onCreateView having run first.
 */
package com.kh.headgps.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kh.headgps.android.export.DensityUtil;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.waypoint.WayPointShareFragment;

public final class SecondFragment extends BaseFragment {
	
    /**
     * Set and returned by onCreateView; every findViewById there searches this tree.
     */
    private View rootView;
    private RelativeLayout mainLayout = null;
    /**
     * Containers stay private because only onCreateView touches them, while the icon and label
     * fields beside them are package-visible so listener classes in this package can change them.
     */
    private LinearLayout userLinear = null;
    /**
     * Read by UserTouchListener; the track, waypoint, upload, share, recommended and setting pairs
     * below are read the same way by their own touch listeners.
     */
    ImageView userImg = null;
    TextView userTv = null;
    private LinearLayout recommendedLinear = null;
    ImageView recommendedImg = null;
    TextView recommendedTv = null;
    private LinearLayout trackLinear = null;
    ImageView trackImg = null;
    TextView trackTv = null;
    private LinearLayout waypointLinear = null;
    ImageView waypointImg = null;
    TextView waypointTv = null;
    private LinearLayout searchLinear = null;
    ImageView searchImg = null;
    TextView searchTv = null;
    private LinearLayout shareLinear = null;
    ImageView shareImg = null;
    TextView shareTv = null;
    private LinearLayout uploadLinear = null;
    ImageView uploadImg = null;
    TextView uploadTv = null;
    private LinearLayout settingLinear = null;
    ImageView settingImg = null;
    TextView settingTv = null;

    /**
     * Every tile goes through the same steps in order: find the container, rewrite its
     * RelativeLayout params, resize the icon and label inside it, then attach listeners. All
     * fields are assigned before the view is returned, so no listener can fire while one is still
     * null.
     */
    @Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Passing null instead of container means the root's own layout_ attributes from XML are
    	// not turned into params, and the container argument is unused.
    	rootView = inflater.inflate(R.layout.secondfragment_layout_z, null);
    	mainLayout = (RelativeLayout)rootView.findViewById(R.id.relativeMain);
    	// The cast requires relativeMain to sit directly inside a RelativeLayout; if the XML moves
    	// it under another parent type, this throws ClassCastException.
    	RelativeLayout.LayoutParams mainParam = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
    	// With alignWithParent, RelativeLayout falls back to the parent edge when a view this one
    	// is placed against is missing or GONE.
    	mainParam.alignWithParent = true;
    	// Every size and margin in this method goes through DensityUtil.toScreenPixels with the
    	// activity, which must therefore be attached; the main area is 640 by 1078 design units.
    	mainParam.width			=	DensityUtil.toScreenPixels(getActivity(), 640);
    	mainParam.height		=	DensityUtil.toScreenPixels(getActivity(), 1078);
    	mainLayout.setLayoutParams(mainParam);
    	
    	// Track tile. All eight tiles use a 220 by 200 box holding a 150 by 150 icon and a
    	// 150-wide label; they differ only in top margin (54, 50 or 40) and in whether the 60
    	// margin is on the left or the right.
    	trackLinear = (LinearLayout)rootView.findViewById(R.id.trackLinear);
    	RelativeLayout.LayoutParams trackParam = (RelativeLayout.LayoutParams) trackLinear.getLayoutParams();
        trackParam.alignWithParent	=	true;
        trackParam.width			=	DensityUtil.toScreenPixels(getActivity(), 220);
        trackParam.height			=	DensityUtil.toScreenPixels(getActivity(), 200);
        trackParam.topMargin		=	DensityUtil.toScreenPixels(getActivity(), 54);
        // Track, upload, share and recommended take a left margin, while waypoint, search, user
        // and setting take a right one; one of each uses 60 + 220 + 220 + 60 = 560 of the 640 main
        // width.
        trackParam.leftMargin		=	DensityUtil.toScreenPixels(getActivity(), 60);
        trackLinear.setLayoutParams(trackParam);
        
        trackImg = (ImageView)rootView.findViewById(R.id.trackImg);
        // Icon and label params are cast to LinearLayout.LayoutParams, so both must stay direct
        // children of their LinearLayout tile.
        LinearLayout.LayoutParams trackImgParam = (LinearLayout.LayoutParams) trackImg.getLayoutParams();
        trackImgParam.width		=	DensityUtil.toScreenPixels(getActivity(), 150);
        trackImgParam.height	=	DensityUtil.toScreenPixels(getActivity(), 150);
        trackImg.setLayoutParams(trackImgParam);
        
        trackTv = (TextView)rootView.findViewById(R.id.trackTv);
        LinearLayout.LayoutParams trackTvParam = (LinearLayout.LayoutParams) trackTv.getLayoutParams();
        trackTvParam.width	=	DensityUtil.toScreenPixels(getActivity(), 150);
        // The negative top margin pulls the label 8 design units up, into space the 150-high icon
        // box would otherwise keep free.
        trackTvParam.topMargin=	DensityUtil.toScreenPixels(getActivity(), -8);
        trackTv.setLayoutParams(trackTvParam);
        
        // Passing this fragment lets the listener reach getActivity() and the icon and label
        // fields when the event arrives.
        trackLinear.setOnClickListener(new TrackClickListener(SecondFragment.this));
        // Both listeners sit on the container, not on the icon or label, so the whole 220 by 200
        // box is the touch target.
        trackLinear.setOnTouchListener(new TrackTouchListener(SecondFragment.this));
        
        waypointLinear = (LinearLayout)rootView.findViewById(R.id.waypointLinear);
    	// Waypoint tile: same sizes and top margin as track, with the 60 margin on the right
    	// instead of the left.
    	RelativeLayout.LayoutParams waypointParam = (RelativeLayout.LayoutParams) waypointLinear.getLayoutParams();
        waypointParam.alignWithParent	=	true;
        waypointParam.width				=	DensityUtil.toScreenPixels(getActivity(), 220);
        waypointParam.height			=	DensityUtil.toScreenPixels(getActivity(), 200);
        waypointParam.topMargin			=	DensityUtil.toScreenPixels(getActivity(), 54);
        waypointParam.rightMargin		=	DensityUtil.toScreenPixels(getActivity(), 60);
        waypointLinear.setLayoutParams(waypointParam);
        
        waypointImg = (ImageView)rootView.findViewById(R.id.waypointImg);
        LinearLayout.LayoutParams waypointImgParam = (LinearLayout.LayoutParams) waypointImg.getLayoutParams();
        waypointImgParam.width		=	DensityUtil.toScreenPixels(getActivity(), 150);
        waypointImgParam.height		=	DensityUtil.toScreenPixels(getActivity(), 150);
        waypointImg.setLayoutParams(waypointImgParam);
        
        waypointTv = (TextView)rootView.findViewById(R.id.waypointTv);
        LinearLayout.LayoutParams waypointTvParam = (LinearLayout.LayoutParams) waypointTv.getLayoutParams();
        waypointTvParam.width	=	DensityUtil.toScreenPixels(getActivity(), 150);
        waypointTvParam.topMargin=	DensityUtil.toScreenPixels(getActivity(), -8);
        waypointTv.setLayoutParams(waypointTvParam);
        
        waypointLinear.setOnClickListener(new WaypointClickListener(SecondFragment.this));
        waypointLinear.setOnTouchListener(new WaypointTouchListener(SecondFragment.this));
        
        uploadLinear = (LinearLayout)rootView.findViewById(R.id.uploadLinear);
    	// Upload tile: top margin 50 instead of 54, left margin 60.
    	RelativeLayout.LayoutParams uploadParam = (RelativeLayout.LayoutParams) uploadLinear.getLayoutParams();
        uploadParam.alignWithParent	=	true;
        uploadParam.width			=	DensityUtil.toScreenPixels(getActivity(), 220);
        uploadParam.height			=	DensityUtil.toScreenPixels(getActivity(), 200);
        uploadParam.topMargin			=	DensityUtil.toScreenPixels(getActivity(), 50);
        uploadParam.leftMargin		=	DensityUtil.toScreenPixels(getActivity(), 60);
        uploadLinear.setLayoutParams(uploadParam);
        
        uploadImg = (ImageView)rootView.findViewById(R.id.uploadImg);
        LinearLayout.LayoutParams uploadImgParam = (LinearLayout.LayoutParams) uploadImg.getLayoutParams();
        uploadImgParam.width		=	DensityUtil.toScreenPixels(getActivity(), 150);
        uploadImgParam.height		=	DensityUtil.toScreenPixels(getActivity(), 150);
        uploadImg.setLayoutParams(uploadImgParam);
        
        uploadTv = (TextView)rootView.findViewById(R.id.uploadTv);
        LinearLayout.LayoutParams uploadTvParam = (LinearLayout.LayoutParams) uploadTv.getLayoutParams();
        uploadTvParam.width	=	DensityUtil.toScreenPixels(getActivity(), 150);
        uploadTvParam.topMargin=	DensityUtil.toScreenPixels(getActivity(), -8);
        uploadTv.setLayoutParams(uploadTvParam);
        
        uploadLinear.setOnClickListener(new UploadClickListener(SecondFragment.this));
        uploadLinear.setOnTouchListener(new UploadTouchListener(SecondFragment.this));
        
        searchLinear = (LinearLayout)rootView.findViewById(R.id.searchLinear);
    	// Search tile: top margin 50, right margin 60.
    	RelativeLayout.LayoutParams searchParam = (RelativeLayout.LayoutParams) searchLinear.getLayoutParams();
        searchParam.alignWithParent	=	true;
        searchParam.width			=	DensityUtil.toScreenPixels(getActivity(), 220);
        searchParam.height			=	DensityUtil.toScreenPixels(getActivity(), 200);
        searchParam.topMargin		=	DensityUtil.toScreenPixels(getActivity(), 50);
        searchParam.rightMargin		=	DensityUtil.toScreenPixels(getActivity(), 60);
        searchLinear.setLayoutParams(searchParam);
        
        searchImg = (ImageView)rootView.findViewById(R.id.searchImg);
        LinearLayout.LayoutParams searchImgParam = (LinearLayout.LayoutParams) searchImg.getLayoutParams();
        searchImgParam.width		=	DensityUtil.toScreenPixels(getActivity(), 150);
        searchImgParam.height		=	DensityUtil.toScreenPixels(getActivity(), 150);
        searchImg.setLayoutParams(searchImgParam);
        
        searchTv = (TextView)rootView.findViewById(R.id.searchTv);
        LinearLayout.LayoutParams searchTvParam = (LinearLayout.LayoutParams) searchTv.getLayoutParams();
        searchTvParam.width	=	DensityUtil.toScreenPixels(getActivity(), 150);
        searchTvParam.topMargin=	DensityUtil.toScreenPixels(getActivity(), -8);
        searchTv.setLayoutParams(searchTvParam);
        
        searchLinear.setOnClickListener(new SearchClickListener(SecondFragment.this));
        // The search tile gets its press feedback from PressHighlightListener rather than a
        // tile-specific touch listener.
        searchLinear.setOnTouchListener(new PressHighlightListener(SecondFragment.this));
        
        shareLinear = (LinearLayout)rootView.findViewById(R.id.shareLinear);
    	// Share tile: top margin 50, left margin 60.
    	RelativeLayout.LayoutParams shareParam = (RelativeLayout.LayoutParams) shareLinear.getLayoutParams();
        shareParam.alignWithParent	=	true;
        shareParam.width			=	DensityUtil.toScreenPixels(getActivity(), 220);
        shareParam.height			=	DensityUtil.toScreenPixels(getActivity(), 200);
        shareParam.topMargin			=	DensityUtil.toScreenPixels(getActivity(), 50);
        shareParam.leftMargin		=	DensityUtil.toScreenPixels(getActivity(), 60);
        shareLinear.setLayoutParams(shareParam);
        
        shareImg = (ImageView)rootView.findViewById(R.id.shareImg);
        LinearLayout.LayoutParams shareImgParam = (LinearLayout.LayoutParams) shareImg.getLayoutParams();
        shareImgParam.width		=	DensityUtil.toScreenPixels(getActivity(), 150);
        shareImgParam.height	=	DensityUtil.toScreenPixels(getActivity(), 150);
        shareImg.setLayoutParams(shareImgParam);
        
        shareTv = (TextView)rootView.findViewById(R.id.shareTv);
        LinearLayout.LayoutParams shareTvParam = (LinearLayout.LayoutParams) shareTv.getLayoutParams();
        shareTvParam.width	=	DensityUtil.toScreenPixels(getActivity(), 150);
        shareTvParam.topMargin=	DensityUtil.toScreenPixels(getActivity(), -8);
        shareTv.setLayoutParams(shareTvParam);
        
        // Clicks on the share tile go to ActionClickListener, and its press look comes from
        // ShareTouchListener.
        shareLinear.setOnClickListener(new ActionClickListener(SecondFragment.this));
        shareLinear.setOnTouchListener(new ShareTouchListener(SecondFragment.this));
        
        userLinear = (LinearLayout)rootView.findViewById(R.id.userLinear);
    	// User tile: top margin 50, right margin 60.
    	RelativeLayout.LayoutParams userParam = (RelativeLayout.LayoutParams) userLinear.getLayoutParams();
        userParam.alignWithParent	=	true;
        userParam.width			=	DensityUtil.toScreenPixels(getActivity(), 220);
        userParam.height		=	DensityUtil.toScreenPixels(getActivity(), 200);
        userParam.topMargin		=	DensityUtil.toScreenPixels(getActivity(), 50);
        userParam.rightMargin	=	DensityUtil.toScreenPixels(getActivity(), 60);
        userLinear.setLayoutParams(userParam);
        
        userImg = (ImageView)rootView.findViewById(R.id.userImg);
        LinearLayout.LayoutParams userImgParam = (LinearLayout.LayoutParams) userImg.getLayoutParams();
        userImgParam.width		=	DensityUtil.toScreenPixels(getActivity(), 150);
        userImgParam.height	=	DensityUtil.toScreenPixels(getActivity(), 150);
        userImg.setLayoutParams(userImgParam);
        
        userTv = (TextView)rootView.findViewById(R.id.userTv);
        LinearLayout.LayoutParams userTvParam = (LinearLayout.LayoutParams) userTv.getLayoutParams();
        userTvParam.width		=	DensityUtil.toScreenPixels(getActivity(), 150);
        userTvParam.topMargin=	DensityUtil.toScreenPixels(getActivity(), -8);
        userTv.setLayoutParams(userTvParam);
        
        // Touch is registered before click here; the order has no effect because the view keeps
        // one touch listener and one click listener in separate slots.
        userLinear.setOnTouchListener(new UserTouchListener(SecondFragment.this));
        userLinear.setOnClickListener(new UserClickListener(SecondFragment.this));
        
        recommendedLinear = (LinearLayout)rootView.findViewById(R.id.recommendedLinear);
    	// Recommended tile: top margin 40, the smallest of the three top-margin values, and left
    	// margin 60.
    	RelativeLayout.LayoutParams recommendedParam = (RelativeLayout.LayoutParams) recommendedLinear.getLayoutParams();
        recommendedParam.alignWithParent	=	true;
        recommendedParam.width				=	DensityUtil.toScreenPixels(getActivity(), 220);
        recommendedParam.height				=	DensityUtil.toScreenPixels(getActivity(), 200);
        recommendedParam.topMargin			=	DensityUtil.toScreenPixels(getActivity(), 40);
        recommendedParam.leftMargin			=	DensityUtil.toScreenPixels(getActivity(), 60);
        recommendedLinear.setLayoutParams(recommendedParam);
        
        recommendedImg = (ImageView)rootView.findViewById(R.id.recommendedImg);
        LinearLayout.LayoutParams recommendedImgParam = (LinearLayout.LayoutParams) recommendedImg.getLayoutParams();
        recommendedImgParam.width	=	DensityUtil.toScreenPixels(getActivity(), 150);
        recommendedImgParam.height	=	DensityUtil.toScreenPixels(getActivity(), 150);
        recommendedImg.setLayoutParams(recommendedImgParam);
        
        recommendedTv = (TextView)rootView.findViewById(R.id.recommendedTv);
        LinearLayout.LayoutParams recommendedTvParam = (LinearLayout.LayoutParams) recommendedTv.getLayoutParams();
        recommendedTvParam.width	=	DensityUtil.toScreenPixels(getActivity(), 150);
        recommendedTvParam.topMargin=	DensityUtil.toScreenPixels(getActivity(), -8);
        recommendedTv.setLayoutParams(recommendedTvParam);
        
        recommendedLinear.setOnClickListener(new RecommendedClickListener(SecondFragment.this));
        recommendedLinear.setOnTouchListener(new RecommendedTouchListener(SecondFragment.this));
        
        settingLinear = (LinearLayout)rootView.findViewById(R.id.settingLinear);
    	// Setting tile: top margin 40, right margin 60.
    	RelativeLayout.LayoutParams settingParam = (RelativeLayout.LayoutParams) settingLinear.getLayoutParams();
        settingParam.alignWithParent	=	true;
        settingParam.width			=	DensityUtil.toScreenPixels(getActivity(), 220);
        settingParam.height			=	DensityUtil.toScreenPixels(getActivity(), 200);
        settingParam.topMargin		=	DensityUtil.toScreenPixels(getActivity(), 40);
        settingParam.rightMargin	=	DensityUtil.toScreenPixels(getActivity(), 60);
        settingLinear.setLayoutParams(settingParam);
        
        settingImg = (ImageView)rootView.findViewById(R.id.settingImg);
        LinearLayout.LayoutParams settingImgParam = (LinearLayout.LayoutParams) settingImg.getLayoutParams();
        settingImgParam.width	=	DensityUtil.toScreenPixels(getActivity(), 150);
        settingImgParam.height	=	DensityUtil.toScreenPixels(getActivity(), 150);
        settingImg.setLayoutParams(settingImgParam);
        
        settingTv = (TextView)rootView.findViewById(R.id.settingTv);
        LinearLayout.LayoutParams settingTvParam = (LinearLayout.LayoutParams) settingTv.getLayoutParams();
        settingTvParam.width	=	DensityUtil.toScreenPixels(getActivity(), 150);
        settingTvParam.topMargin=	DensityUtil.toScreenPixels(getActivity(), -8);
        settingTv.setLayoutParams(settingTvParam);
        
        // This is the last tile, so after these calls all eight containers have both a click
        // listener and a touch listener.
        settingLinear.setOnClickListener(new SettingClickListener(SecondFragment.this));
        settingLinear.setOnTouchListener(new SettingTouchListener(SecondFragment.this));

        // The fields above keep references into this tree for the listeners to use.
        return rootView;
    }


    /**
     * The share tile: opens the share list.
     */
    final void onActionClick() {
        // Flag false matches the track, waypoint and recommended tiles, while the setting, upload,
        // search and user tiles pass true.
        PageNavigator.addFragment(getActivity(), new WayPointShareFragment(), false);
    }

    @Override
	public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Read the label argument; the value is not used.
        Bundle args = getArguments();
        // getArguments() returns null when no bundle was set, so the check keeps the read from
        // throwing.
        if (args != null) {
            args.getCharSequence("label");
        }
    }

}
