/*
 * Screen that gathers waypoints, tracks and channels into a share list and turns them into share
 * files with a name list (mail mode) or text links (SMS mode). c(Bundle) reads the arguments and
 * creates the DAOs and app reference. The view method wires the buttons and starts
 * LoadShareItemsThread, and sendShare picks PrepareLinksThread in SMS mode or PrepareFilesThread
 * otherwise. The helper threads and listeners share state through the package-private fields here
 * and report back to handler with messages 0, 1 and 2.
 */
package com.kh.headgps.android.waypoint;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.HeadGpsHomeFragment;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.ShareListAdapter;
import com.kh.headgps.android.channel.ChannelFragment;
import com.kh.headgps.android.db.TrackDao;
import com.kh.headgps.android.db.WaypointDao;
import com.kh.headgps.android.export.DensityUtil;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.export.ToastUtil;
import com.kh.headgps.android.model.ChgRecord;
import com.kh.headgps.android.model.GpxRecord;
import com.kh.headgps.android.track.TrackListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WayPointShareFragment extends BaseFragment {

    private View rootView;
    String filePath;
    /**
     * Share entries as maps keyed by "type", "fileName", "fileDescription", "filePath",
     * "fileTrueName" and, per type, coordinates, "guid" or channel fields; assigned by
     * LoadShareItemsThread and read by the prepare threads.
     */
    List shareItems;
    ListView listView;
    EditText messageEdit;
    private Button returnBtn;
    private Button saveBtn;
    private Button sendBtn;
    /**
     * True selects SMS text links in sendShare, false selects file preparation.
     */
    boolean smsMode;
    WaypointFileManager fileCopier;
    private TextView mailLabel;
    private TextView smsLabel;
    RelativeLayout mailSmsLayout;
    private LinearLayout wayPointBtnLayout;
    private LinearLayout trackBtnLayout;
    private LinearLayout channelBtnLayout;
    private LinearLayout locationBtnLayout;
    ShareListAdapter listAdapter;
    /**
     * 0 until LoadShareItemsThread finishes a load, then 1; the argument item is added to the list
     * only while it is 0.
     */
    int listLoaded;
    WaypointDao wayPointDao;
    TrackDao trackDao;
    HeadGpsApplication app;
    ProgressDialog progressDialog;
    /**
     * Destination paths of prepared files; replaced with a new list on each mail-mode send.
     */
    List convertedPaths;
    String type = null;
    String channelId = null;
    String channelName = null;
    String channelPass = null;
    String channelType = null;
    String channelOpenTime = null;
    String channelCloseTime = null;
    /**
     * Text built by PrepareFilesThread and PrepareLinksThread respectively.
     */
    StringBuilder shareNames = new StringBuilder();
    StringBuilder shareLinks = new StringBuilder();
    /**
     * Receives 0 after a list load, 1 after file preparation and 2 after link preparation.
     */
    ShareResultHandler handler = new ShareResultHandler(this);
    /**
     * Inflates the share layout, sizes the labels and buttons in dp, wires every listener and
     * starts the first list load. It reads app, which in this class only c(Bundle) assigns, so
     * c(Bundle) must have run first.
     */
    @Override
    public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.way_point_share_z, container,false);
        listView = (ListView)rootView.findViewById(R.id.mListView);
		messageEdit = (EditText)rootView.findViewById(R.id.shareMessage);
		mailLabel = (TextView)rootView.findViewById(R.id.mailLabel);
		smsLabel = (TextView)rootView.findViewById(R.id.smsLabel);
		mailSmsLayout = (RelativeLayout)rootView.findViewById(R.id.relativeMailSms);
        wayPointBtnLayout = (LinearLayout)rootView.findViewById(R.id.shareWayPointBtn);
        trackBtnLayout = (LinearLayout)rootView.findViewById(R.id.shareTrackBtn);
        channelBtnLayout = (LinearLayout)rootView.findViewById(R.id.shareChannelBtn);
        locationBtnLayout = (LinearLayout)rootView.findViewById(R.id.shareLocationBtn);
        returnBtn = (Button)rootView.findViewById(R.id.shareReturnBtn);
        saveBtn = (Button)rootView.findViewById(R.id.shareSaveBtn);
        sendBtn = (Button)rootView.findViewById(R.id.shareSendBtn);
        RelativeLayout.LayoutParams lpsmailLabel = (RelativeLayout.LayoutParams)mailLabel.getLayoutParams();
    	// The mail label's left margin is set to 150 dp, converted to pixels for this screen.
    	lpsmailLabel.leftMargin = DensityUtil.dpToPx(getActivity(),150);
    	lpsmailLabel.alignWithParent = true;
    	mailLabel.setLayoutParams(lpsmailLabel);
        // The SMS label margin is changed only when getScreenWidthPixels() is at least 720. Below that,
        // the layout's own margin stays.
        if(app.getScreenWidthPixels() >= 720){
            RelativeLayout.LayoutParams lpssmsLabel = (RelativeLayout.LayoutParams)smsLabel.getLayoutParams();
        	lpssmsLabel.leftMargin = DensityUtil.dpToPx(getActivity(),30);
        	lpssmsLabel.alignWithParent = true;
        	smsLabel.setLayoutParams(lpssmsLabel);

        }
        // The four action rows are each set to 85 dp tall; the return and send buttons get 168 by
        // 87 dp and the save button 150 by 70 dp.
        LinearLayout.LayoutParams lpsTrackBtnL = (LinearLayout.LayoutParams)trackBtnLayout.getLayoutParams();
        lpsTrackBtnL.height = DensityUtil.dpToPx(getActivity(),85);
        trackBtnLayout.setLayoutParams(lpsTrackBtnL);

        LinearLayout.LayoutParams lpsWayPointBtnL = (LinearLayout.LayoutParams)wayPointBtnLayout.getLayoutParams();
        lpsWayPointBtnL.height = DensityUtil.dpToPx(getActivity(),85);
        wayPointBtnLayout.setLayoutParams(lpsWayPointBtnL);

        LinearLayout.LayoutParams lpsChannelBtnL = (LinearLayout.LayoutParams)channelBtnLayout.getLayoutParams();
        lpsChannelBtnL.height = DensityUtil.dpToPx(getActivity(),85);
        channelBtnLayout.setLayoutParams(lpsChannelBtnL);

        LinearLayout.LayoutParams lpsLocationBtnL = (LinearLayout.LayoutParams)locationBtnLayout.getLayoutParams();
        lpsLocationBtnL.height = DensityUtil.dpToPx(getActivity(),85);
        locationBtnLayout.setLayoutParams(lpsLocationBtnL);

        LinearLayout.LayoutParams lpsReturnButton = (LinearLayout.LayoutParams)returnBtn.getLayoutParams();
        lpsReturnButton.width = DensityUtil.dpToPx(getActivity(),168);
        lpsReturnButton.height = DensityUtil.dpToPx(getActivity(),87);
    	returnBtn.setLayoutParams(lpsReturnButton);

        LinearLayout.LayoutParams lpsSaveButton = (LinearLayout.LayoutParams)saveBtn.getLayoutParams();
        lpsSaveButton.width = DensityUtil.dpToPx(getActivity(),150);
        lpsSaveButton.height = DensityUtil.dpToPx(getActivity(),70);
    	saveBtn.setLayoutParams(lpsSaveButton);

        LinearLayout.LayoutParams lpsSendButton = (LinearLayout.LayoutParams)sendBtn.getLayoutParams();
        lpsSendButton.width = DensityUtil.dpToPx(getActivity(),168);
        lpsSendButton.height = DensityUtil.dpToPx(getActivity(),87);
    	sendBtn.setLayoutParams(lpsSendButton);

		// The SMS label switches to SMS mode, and a row tap reveals that row's delete button.
		smsLabel.setOnClickListener(new ShareMailSmsClickListener(this));
		mailLabel.setOnClickListener(new ActionClickListener(this));
		trackBtnLayout.setOnClickListener(new SecondaryActionClickListener(this));
		wayPointBtnLayout.setOnClickListener(new TertiaryActionClickListener(this));
		channelBtnLayout.setOnClickListener(new QuaternaryActionClickListener(this));
        locationBtnLayout.setOnClickListener(new FifthActionClickListener(this));
        returnBtn.setOnClickListener(new SixthActionClickListener(this));
        saveBtn.setOnClickListener(new SaveClickListener2(this));
        sendBtn.setOnClickListener(new SeventhActionClickListener(this));
		listView.setOnItemClickListener(new ShareListItemClickListener(this));
		// listLoaded is 0 at this point, so this first load also adds the item from the arguments.
		loadShareItems();
        return rootView;
    }

    /**
     * Only request code 10000 is handled: it asks whether to clear the list, with Yes going to
     * WaypointReloadClickListener and No to DialogDismissListener; every result first passes to
     * super.
     */
    @Override
    public final void a(int requestCode, int resultCode, Intent data){
    	super.a(requestCode, resultCode, data);
    	if (requestCode == 10000){
    		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    		builder.setTitle(getActivity().getResources().getString(R.string.Prompt));
    		builder.setMessage(getActivity().getResources().getString(R.string.WhetherClearList));
    		builder.setPositiveButton(getActivity().getResources().getString(R.string.modify_channel_auto_open_yes), new WaypointReloadClickListener(this));
    		builder.setNegativeButton(getActivity().getResources().getString(R.string.modify_channel_auto_open_no), new DialogDismissListener(this));
    		builder.show();
    	}
    }

    /**
     * Reads the arguments into fields and creates the copier, DAOs and app reference used by the
     * rest of the fragment.
     */
    @Override
    public final void c(Bundle state) {
        super.c(state);
        Bundle mToQrcode = getArguments();
        if (mToQrcode != null){
        	// A missing filePathString, or one equal to the Share label text, gives filePath ""
        	// rather than null.
        	if ((mToQrcode.getString("filePathString") != null)
        			&& !(mToQrcode.getString("filePathString").equals(getResources().getString(R.string.Share)))){
        		filePath = mToQrcode.getString("filePathString");
        	} else {
        		filePath = "";
        	}
            // Each remaining key overwrites its field only when present, so absent keys leave
            // null.
            if (mToQrcode.getString("mType") != null){
                type = mToQrcode.getString("mType");
            }
            if (mToQrcode.getString("mChannelid") != null){
                channelId = mToQrcode.getString("mChannelid");
            }
            if (mToQrcode.getString("mChannelname") != null){
                channelName = mToQrcode.getString("mChannelname");
            }
            if (mToQrcode.getString("mChannelpass") != null){
                channelPass = mToQrcode.getString("mChannelpass");
            }
            if (mToQrcode.getString("mChannelType") != null){
                channelType = mToQrcode.getString("mChannelType");
            }
            if (mToQrcode.getString("mChannelOpenTime") != null){
                channelOpenTime = mToQrcode.getString("mChannelOpenTime");
            }
            if (mToQrcode.getString("mChannelCloseTime") != null){
                channelCloseTime = mToQrcode.getString("mChannelCloseTime");
            }
        }

    	// Resetting listLoaded means the next load adds the argument item again.
    	listLoaded = 0;
    	fileCopier = new WaypointFileManager(getActivity());
    	wayPointDao = WaypointDao.getInstance(getActivity());
    	trackDao = TrackDao.getInstance(getActivity());
    	app = (HeadGpsApplication)getActivity().getApplication();
        smsMode = false;
    }
    /**
     * Back to mail mode, so sendShare prepares files again.
     */
    void selectMailMode(){
    	smsMode = false;
    	mailSmsLayout.setBackgroundResource(R.drawable.share_mail_background);
    }
    /**
     * The track and waypoint list screens are opened with returnType "WayPointShare" in their
     * bundle; the channel screen gets no bundle.
     */
    void openTrackList(){
    	Bundle bundle = new Bundle();
    	bundle.putString("returnType", "WayPointShare");
    	PageNavigator.addFragment(getActivity(), new TrackListFragment(), bundle, false);
    }
    void openWayPointList(){
    	Bundle bundle = new Bundle();
    	bundle.putString("returnType", "WayPointShare");
    	PageNavigator.addFragment(getActivity(), new WayPointLocalFragment(), bundle, false);
    }
    void openChannel(){
    	PageNavigator.addFragment(getActivity(), new ChannelFragment(), true);
    }
    void shareCurrentLocation(){
    	new WayPointActivity(getActivity()).startLocating();
    }
    // Returns to the screen matching the type of item the share was opened with
    void goBack(){
    	if (type == null){
    		PageNavigator.addFragment(getActivity(), new HeadGpsHomeFragment(), false);
    	} else if (type.equals("channel")){
    		PageNavigator.addFragment(getActivity(), new ChannelFragment(), true);
    	} else {
    		// Any other type, including WayPoint and Track, reopens the file view for filePath
    		// with bFirstTimeLoad false.
    		Bundle bundle = new Bundle();
    		bundle.putString("strFilePath", filePath);
    		bundle.putBoolean("bFirstTimeLoad", false);
    		PageNavigator.addFragment(getActivity(), new ReadFileFragment(), bundle, false);
    	}
    }
    /**
     * SMS mode starts link preparation even for an empty list; mail mode needs at least one entry
     * and otherwise only shows a toast. Mail mode reads shareItems.size(), so LoadShareItemsThread
     * must have set shareItems. Both dialogs are indeterminate and not cancelable, so they stay
     * until dismissed in code, such as in n().
     */
    void sendShare(){
    	if (smsMode){
    		progressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.ReadyToSend),
    				getActivity().getResources().getString(R.string.HeadGpsLoading), true, false);
    		new PrepareLinksThread(this).start();
    	} else if (shareItems.size() != 0){
    		convertedPaths = new ArrayList();
    		progressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.ReadyToSend),
    				getResources().getString(R.string.HeadGpsLoading), true, false);
    		new PrepareFilesThread(this).start();
    	} else {
    		ToastUtil.showToast(getActivity(), getResources().getString(R.string.NoShareData));
    	}
    }
    /**
     * Builds a new map for the item named by the arguments, or returns null when type is null or
     * not WayPoint, Track or channel. Each call queries the DAO again; LoadShareItemsThread calls
     * it twice on the first load, once to test and once to add.
     */
    Map buildShareItem(){
    	Map shareItem = null;
    	if (type != null){
    		if (type.equals("WayPoint")){
                GpxRecord waypoint = wayPointDao.queryById(filePath);
                shareItem = new HashMap();
                shareItem.put("type", "WayPoint");
                shareItem.put("fileName", waypoint.getFileName());
                shareItem.put("fileDescription", waypoint.getDescription());
                shareItem.put("filePath", waypoint.getPath());
                shareItem.put("fileTrueName", waypoint.getWayPointName());
                shareItem.put("longitude", waypoint.getLongitude());
                shareItem.put("latitude", waypoint.getLatitude());
                // The waypoint message is stored as "guid", which PrepareLinksThread decodes into
                // a coordinate offset.
                shareItem.put("guid",waypoint.getMessage());
    		} else if (type.equals("Track")){
                ChgRecord track = trackDao.queryByPath(filePath);
                shareItem = new HashMap();
                shareItem.put("type", "Track");
                shareItem.put("fileName", track.getFileName());
                shareItem.put("fileDescription", track.getDescription());
                shareItem.put("filePath", track.getFilePath());
                shareItem.put("fileTrueName", track.getTrackName());
    		} else if (type.equals("channel")){
    		    shareItem = new HashMap();
                shareItem.put("type", type);
                shareItem.put("fileName", channelName);
                // For channels, filePath holds the channel id and fileTrueName the password, which
                // the prepare threads print after the password label.
                shareItem.put("fileDescription", getActivity().getResources().getString(R.string.ShareChannelID) + channelId);
                shareItem.put("filePath", channelId);
                shareItem.put("fileTrueName", channelPass);
                shareItem.put("channelType", channelType);
                shareItem.put("channelOpenTime", channelOpenTime);
                shareItem.put("channelCloseTime", channelCloseTime);
    		}
    	}
    	return shareItem;
    }
    /**
     * Every call starts a new thread, so the list, adapter and listLoaded are set off the UI
     * thread, and the handler's message 0 reports completion.
     */
    final void loadShareItems(){
    	LoadShareItemsThread thread = new LoadShareItemsThread(this);
    	thread.start();
    }
    /**
     * Dismisses the send progress dialog if it is still showing.
     */
    @Override
    public final void n(){
    	super.n();
    	if ((progressDialog != null) && (progressDialog.isShowing())){
    		progressDialog.dismiss();
    	}
    }
}
