package com.kh.headgps.android.track;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.R;
import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.View.CustomDialogView;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.data.Document;
import com.kh.headgps.android.data.GeoPoint2;
import com.kh.headgps.android.data.Placemark;
import com.kh.headgps.android.data.WayPoint;
import com.kh.headgps.android.db.TrackDao;
import com.kh.headgps.android.export.ImageUtil;
import com.kh.headgps.android.export.MapUtil;
import com.kh.headgps.android.export.NetworkUtils;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.export.ToastUtil;
import com.kh.headgps.android.model.ChgRecord;
import com.kh.headgps.android.network.HttpResult;
import com.kh.headgps.android.network.MessageTask;
import com.kh.headgps.android.network.RequestSpec;
import com.kh.headgps.android.network.ResultCallback;
import com.kh.headgps.android.upload.Track;
import com.kh.headgps.android.waypoint.WayPointShareFragment;
import com.kh.headgps.android.waypoint.WaypointFileManager;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 轨迹详情: shows a saved track (name, address, start and end point, duration, distance, times,
 * photos), saves edits to it, and leads to its statistics, map, navigation, share, upload, export
 * and delete. Opened with strFileName after ReadFileFragment has put the track into the
 * application. The twin of waypoint.WayPointResultFragment.
 */
public final class TrackDetailFragment extends BaseFragment implements ResultCallback {
    // The track's duration; TrackResultHandler reads it on load and writes it back on save.
    static long lastClickTime = 0;
    // The values last loaded or saved, against which the form is compared for unsaved changes.
    public static String originalName = null;
    public static String originalAddress = null;
    public static String originalStartPoint = null;
    public static String originalArea = null;
    public static Integer originalTrackType = null;

    private View rootView = null;
    private TopBar titleBar = null;
    private LinearLayout headLayout = null;
    private LinearLayout menuLayout = null;
    private LinearLayout dialogLayout = null;
    HeadGpsApplication application;
    Document trackInfo;
    TrackDao trackStore;
    String filePath;
    TrackResultHandler eventHandler = new TrackResultHandler(this);
    ProgressDialog progressDialog = null;
    // The path the last save wrote, or null when it failed.
    String message = null;
    // What to do once a save has finished: compared with button labels in TrackResultHandler.
    String pendingAction = "";
    String actionLabel = null;
    boolean flag = false;
    InputStream inputStream = null;
    List photoPaths = new ArrayList();
    WaypointFileManager waypointManager;
    GeoPoint2 startPointData = null;
    GeoPoint2 endPointData = null;
    List waypointList = null;
    List pointList = null;
    WayPoint trackData = null;
    Placemark trackMeta = null;

    EditText nameEdit = null;
    EditText addressEdit = null;
    EditText startPointEdit = null;
    EditText endPointEdit = null;
    TextView durationText = null;
    TextView distanceText = null;
    TextView startTimeText = null;
    TextView endTimeText = null;
    HorizontalScrollView photoScrollView = null;
    ImageView noPhotoView = null;
    LinearLayout photoGallery = null;
    Button typeButton = null;
    Button saveButton = null;
    Button statisticsButton = null;
    Button mapButton = null;

    // 显示或隐藏选项菜单
    final void returnTrackList() {
        if (menuLayout.getVisibility() == View.GONE) {
            menuLayout.setVisibility(View.VISIBLE);
        } else {
            menuLayout.setVisibility(View.GONE);
        }
    }

    // 标题栏返回: back to the local track list, offering to save changes first.
    static void showOptionsMenu(TrackDetailFragment fragment) {
        if (fragment.isModified()) {
            fragment.pendingAction = fragment.getString(R.string.Return);
            fragment.showSavePrompt(new DialogCloseClickListener(fragment), new OpenSettingsClickListener(fragment));
        } else {
            resetState(fragment);
            PageNavigator.addFragment(fragment.getActivity(), new TrackListFragment(), false);
        }
    }

    // 类型按钮: the track type picker, which comes back to this page with the form kept in the application.
    static void chooseType(TrackDetailFragment fragment) {
        fragment.saveFieldsToApplication();
        Bundle bundle = new Bundle();
        bundle.putString("selectedInt", String.valueOf(fragment.application.getTrackType()));
        bundle.putString("strFileName", fragment.filePath);
        PageNavigator.addFragment(fragment.getActivity(), new TrackTypeFragment(), bundle, false);
    }

    // 菜单: 分享
    static void shareTrack(TrackDetailFragment fragment) {
        fragment.returnTrackList();
        if (fragment.isModified()) {
            fragment.pendingAction = fragment.getString(R.string.Share);
            fragment.showSavePrompt(new DialogNoopClickListener(fragment), new ShareTrackClickListener(fragment));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("mType", "Track");
            bundle.putString("filePathString", fragment.filePath);
            PageNavigator.addFragment(fragment.getActivity(), new WayPointShareFragment(), bundle, false);
        }
    }

    // 菜单: 上传
    final void importTrackList() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        if (isModified()) {
            pendingAction = getString(R.string.Upload);
            showSavePrompt(new DialogDismissClickListener(this), new DeleteOrFinishClickListener(this));
        } else if (photoPaths.size() != 0) {
            startUploadWithPhotos();
        } else {
            startUpload();
        }
    }

    // 菜单: 轨迹导航
    final void onNavigationMapClick() {
        if (isModified()) {
            pendingAction = getString(R.string.Navigation);
            showSavePrompt(new DialogHideClickListener(this), new DialogRefreshClickListener(this));
        } else {
            openNavigationMap();
        }
    }

    // 地图按钮
    final void onOpenMapClick() {
        if (isModified()) {
            pendingAction = mapButton.getText().toString().trim();
            showSavePrompt(new DialogBackoutClickListener(this), new DialogConfirmClickListener(this));
        } else {
            openMap();
        }
    }

    // 统计按钮
    final void submitTrackList() {
        if (isModified()) {
            pendingAction = statisticsButton.getText().toString().trim();
            showSavePrompt(new DialogResetClickListener(this), new ShowFragmentClickListener(this));
        } else {
            PageNavigator.addFragment(getActivity(), TrackStatisticsFragment.newInstance(filePath), false);
        }
    }

    // 菜单: 导出
    final void showActionSheet() {
        returnTrackList();
        if (isModified()) {
            pendingAction = "output";
            showSavePrompt(new DialogCancelClickListener(this), new TrackInfoDialogClickListener(this));
        } else {
            showActionSheet(trackStore.queryByPath(filePath));
        }
    }

    final void showActionSheet(ChgRecord record) {
        File file = StoragePaths.exportDir;
        if (!file.exists()) {
            file.mkdirs();
        }
        // Item 0 writes CHG, 1 KML and 2 GPX (TrackActionDialogClickListener).
        String[] items = {getString(R.string.outputChg), getString(R.string.outputKml), getString(R.string.outputGpx),
                getString(android.R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.chooseOuputFormat));
        builder.setItems(items, new TrackActionDialogClickListener(this, record));
        builder.create().show();
    }

    static void showOutputDialog(TrackDetailFragment fragment, ChgRecord record) {
        fragment.showActionSheet(record);
    }

    // 菜单: 删除
    static void deleteTrack(TrackDetailFragment fragment) {
        fragment.returnTrackList();
        fragment.confirmDelete();
    }

    final void confirmDelete() {
        new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.Prompt))
                .setMessage(getResources().getString(R.string.AreYouSureDelete))
                .setPositiveButton(getString(R.string.OK), new DeleteTrackClickListener(this))
                .setNegativeButton(getString(R.string.Cancel), new EmptyDialogClickListener(this)).create().show();
    }

    final void delTrack(String path) {
        trackStore.deleteByPath(path);
    }

    final void deleteFile(String path) {
        progressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.LoadDelete),
                getResources().getString(R.string.HeadGpsLoading), true, false);
        new DeleteFileThread(this, new File(path)).start();
    }

    // The track has not been uploaded yet, so an upload is new rather than an update.
    final boolean checkChgContent(String path) {
        return !"1".equals(trackStore.queryByPath(path).getStatus());
    }

    final void exportChg(String path) {
        showExportProgress();
        new Thread(new ExportGpxRunnable(this, path)).start();
    }

    final void exportKml(String path) {
        showExportProgress();
        new Thread(new ExportKmlRunnable(this, path)).start();
    }

    final void exportKmz(String path) {
        showExportProgress();
        new Thread(new ExportKmzRunnable(this, path)).start();
    }

    private void showExportProgress() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.HeadGpsLoading));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    final void openMap() {
        Bundle bundle = new Bundle();
        bundle.putString("fileName", filePath);
        bundle.putBoolean("whetherList", true);
        if (MapUtil.hasNoMaps(getActivity())) {
            PageNavigator.startMapActivity(getActivity(), bundle, TrackResultMyMap.class, TrackResultMapAbc.class,
                    TrackResultOpenStreetMap.class, false);
        } else {
            PageNavigator.startMapActivity(getActivity(), bundle, TrackResultMapAbc.class, TrackResultMapAbc.class,
                    TrackResultOpenStreetMap.class, false);
        }
    }

    final void openNavigationMap() {
        Bundle bundle = new Bundle();
        bundle.putString("fileName", filePath);
        if (MapUtil.hasNoMaps(getActivity())) {
            PageNavigator.startMapActivity(getActivity(), bundle, TrackResultNavigationMyMap.class,
                    TrackResultNavigationMapAbc.class, TrackResultNavigationOpenStreetMap.class, false);
        } else {
            PageNavigator.startMapActivity(getActivity(), bundle, TrackResultNavigationMapAbc.class,
                    TrackResultNavigationMapAbc.class, TrackResultNavigationOpenStreetMap.class, false);
        }
    }

    // 保存按钮: the pending action is the save itself.
    final void fetchInput() {
        pendingAction = saveButton.getText().toString().trim();
    }

    final void save() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(0);
        progressDialog.setTitle(getResources().getString(R.string.HeadGpsLoading));
        progressDialog.setMessage(getResources().getString(R.string.Saveing));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
        new SaveTrackInfoThread(this).start();
    }

    // Saves and then runs pendingAction (set by the action that asked).
    final void saveTrack() {
        save();
    }

    static void saveTrackFile(TrackDetailFragment fragment) {
        new CreateTrackFileThread(fragment).start();
    }

    // After a plain save: the saved file is the one shown from now on.
    final void autoSave() {
        ToastUtil.showToast(getActivity(), getResources().getString(R.string.SaveOK));
    }

    // Before the photo viewer opens, the form is kept in the application so it survives the trip.
    final void saveFieldsToApplication() {
        application.setSearchCity(nameEdit.getText().toString().trim());
        application.setDataVersion(addressEdit.getText().toString().trim());
        application.setUpdateUrl(startPointEdit.getText().toString().trim());
        application.setAppVersion(endPointEdit.getText().toString().trim());
    }

    static void afterTrackLoaded(TrackDetailFragment fragment) {
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
    }

    static void resetState(TrackDetailFragment fragment) {
        originalName = null;
        originalAddress = null;
        originalStartPoint = null;
        originalArea = null;
        originalTrackType = null;
        lastClickTime = 0;
    }

    final boolean isModified() {
        return changed(originalName, nameEdit) || changed(originalAddress, addressEdit)
                || changed(originalStartPoint, startPointEdit) || changed(originalArea, endPointEdit)
                || (originalTrackType != null && originalTrackType.intValue() != application.getTrackType());
    }

    // A value the track file does not hold is shown as an empty field.
    private static boolean changed(String original, EditText edit) {
        return !(original == null ? "" : original.trim()).equals(edit.getText().toString().trim());
    }

    private void showSavePrompt(DialogInterface.OnClickListener saveListener,
            DialogInterface.OnClickListener discardListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.Prompt));
        builder.setMessage(getResources().getString(R.string.WhetherSaveTrack));
        builder.setPositiveButton(getResources().getString(R.string.Save), saveListener);
        builder.setNegativeButton(getResources().getString(R.string.modify_channel_auto_open_no), discardListener);
        builder.show();
    }

    static void showResultDialog(TrackDetailFragment fragment, String text, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        if (text != null) {
            builder.setMessage(text);
        }
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setPositiveButton(R.string.alert_ok, new EmptyDialogClickListener(fragment));
        builder.create().show();
    }

    final void startUpload() {
        showUploadProgress();
        new ImportTrackFileThread(this).start();
    }

    final void startUploadWithPhotos() {
        showUploadProgress();
        new ImportChzArchiveThread(this).start();
    }

    private void showUploadProgress() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getResources().getString(R.string.HeadGpsLoading));
        progressDialog.setMessage("");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    static void uploadTrack(TrackDetailFragment fragment, Track track) {
        sendTrack(fragment, track, "msg_uploadrt", fragment.getString(R.string.loading_uploading_track));
    }

    static void updateTrack(TrackDetailFragment fragment, Track track) {
        sendTrack(fragment, track, "msg_editrt", fragment.getString(R.string.loading_editing_track));
    }

    private static void sendTrack(TrackDetailFragment fragment, Track track, String action, String loading) {
        Charset utf8 = Charset.forName("UTF-8");
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.STRICT, null, utf8);
        try {
            HttpPost post = new HttpPost("http://203.0.113.10/khl/uploadrt");
            entity.addPart("message", new StringBody(action, utf8));
            if (track.getTrackId() != null) {
                entity.addPart("trackid", new StringBody(track.getTrackId(), utf8));
            }
            entity.addPart("userid", new StringBody(fragment.application.getSearchHint(), utf8));
            entity.addPart("sessionid", new StringBody(fragment.application.getSearchText(), utf8));
            entity.addPart("rtdata", new InputStreamBody(track.getDataStream(), "rtdata"));
            entity.addPart("region", new StringBody(track.getDescription(), utf8));
            entity.addPart("type", new StringBody(track.getTrackType(), utf8));
            entity.addPart("rtname", new StringBody(track.getName(), utf8));
            entity.addPart("rtdesc", new StringBody(track.getAddress(), utf8));
            entity.addPart("rtstpoint", new StringBody(track.getStartPoint(), utf8));
            entity.addPart("rtendpoint", new StringBody(track.getEndPoint(), utf8));
            entity.addPart("stplongitude", new StringBody(track.getStartLongitude(), utf8));
            entity.addPart("stplatitude", new StringBody(track.getStartLatitude(), utf8));
            entity.addPart("stpaltitude", new StringBody(track.getStartAltitude(), utf8));
            entity.addPart("eptlongitude", new StringBody(track.getEndLongitude(), utf8));
            entity.addPart("eptlatitude", new StringBody(track.getEndLatitude(), utf8));
            entity.addPart("eptaltitude", new StringBody(track.getEndAltitude(), utf8));
            entity.addPart("datatype", new StringBody(track.getNote(), utf8));
            entity.addPart("language", new StringBody(fragment.application.getLocaleCode(), utf8));
            post.setEntity(entity);
            RequestSpec request = new RequestSpec();
            request.setRequest(post);
            request.setAction(action);
            new MessageTask(fragment.getActivity(), fragment, loading).execute(new RequestSpec[]{request});
        } catch (Exception e) {
        }
    }

    @Override
    public final void onResult(HttpResult result) {
        if (result.getStatusCode() != 0 || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Map data = result.getData();
        String action = data == null ? null : (String) data.get("message");
        String resultData = data == null ? null : (String) data.get("result");
        boolean update = "msg_editrt".equals(action);
        if ("1".equals(resultData)) {
            if (!update) {
                // The server's id of the track is kept in lastModified, which an update sends back.
                ChgRecord record = trackStore.queryByPath(filePath);
                record.setStatus("1");
                record.setLastModified((String) data.get("trackid"));
                trackStore.updateTrack(record);
            }
            showResultDialog(this, null, getString(update ? R.string.edit_track_success : R.string.upload_track_success));
        } else if ("3".equals(resultData) || "4".equals(resultData)) {
            showResultDialog(this, getString(R.string.alert_login_first),
                    getString(update ? R.string.edit_track_failed : R.string.upload_track_failed));
        } else {
            showResultDialog(this, null, getString(update ? R.string.edit_track_failed : R.string.upload_track_failed));
        }
    }

    final View createPhotoView(String path) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        Bitmap bitmap = ImageUtil.decodeSampledFile(path, widthPixels / 5, widthPixels / 5);
        LinearLayout layout = new LinearLayout(getActivity().getApplicationContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        layout.setGravity(17);
        ImageView view = new ImageView(getActivity().getApplicationContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageBitmap(bitmap);
        view.setPadding(0, 0, 10, 0);
        view.setOnClickListener(new OpenPictureClickListener(this, path));
        view.setOnLongClickListener(new NoOpLongClickListener(this));
        layout.addView(view);
        return layout;
    }

    private CustomDialogView addMenuItem(int normal, int pressed, int background, String label,
            View.OnClickListener listener) {
        CustomDialogView item = new CustomDialogView(getActivity(), normal, label);
        item.setNormalBackground(normal);
        item.setPressedBackground(pressed);
        item.setBackgroundResource(background);
        dialogLayout.addView(item);
        LayoutParams params = (LayoutParams) item.getLayoutParams();
        params.width = LayoutParams.FILL_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        item.setLayoutParams(params);
        item.setOnClickListener(listener);
        return item;
    }

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.track_result_z, container, false);
        titleBar = new TopBar(getActivity());
        titleBar.setShowRight(true);
        titleBar.setTitle(getString(R.string.TrackDetail));
        titleBar.setLeftText(getString(R.string.Return));
        titleBar.setRightText(getString(R.string.options));
        titleBar.buildLayout();
        titleBar.getLeftButton().setOnClickListener(new OptionsClickListener(this));
        titleBar.getRightButton().setOnClickListener(new BackClickListener(this));
        headLayout = (LinearLayout) rootView.findViewById(R.id.LayoutHead);
        headLayout.addView(titleBar);

        menuLayout = (LinearLayout) rootView.findViewById(R.id.zongLayout02);
        menuLayout.setOnClickListener(new ReturnClickListener(this));
        dialogLayout = (LinearLayout) rootView.findViewById(R.id.dialogLayout);
        addMenuItem(R.drawable.custom_dialog_share_normal_z, R.drawable.custom_dialog_share_highlight_z,
                R.drawable.custom_dialog_bg_head_z, getString(R.string.Share), new ShareClickListener(this));
        addMenuItem(R.drawable.custom_dialog_upload_normal_z, R.drawable.custom_dialog_upload_highlight_z,
                R.drawable.custom_dialog_bg_middle_z, getString(R.string.Upload), new BackAndFinishClickListener(this));
        addMenuItem(R.drawable.custom_dialog_track_normal_z, R.drawable.custom_dialog_track_highlight_z,
                R.drawable.custom_dialog_bg_middle_z, getString(R.string.Navigation), new BackAndRefreshClickListener(this));
        addMenuItem(R.drawable.custom_dialog_export_normal_z, R.drawable.custom_dialog_export_highlight_z,
                R.drawable.custom_dialog_bg_middle_z, getString(R.string.export), new TrackOptionClickListener(this));
        addMenuItem(R.drawable.custom_dialog_delete_normal_z, R.drawable.custom_dialog_delete_highlight_z,
                R.drawable.custom_dialog_bg_bottom_z, getString(R.string.Delete), new DeleteClickListener(this));

        photoScrollView = (HorizontalScrollView) rootView.findViewById(R.id.myHorizontalScroll);
        noPhotoView = (ImageView) rootView.findViewById(R.id.noPhoto);
        photoGallery = (LinearLayout) rootView.findViewById(R.id.mygallery);
        nameEdit = (EditText) rootView.findViewById(R.id.etName);
        addressEdit = (EditText) rootView.findViewById(R.id.etAddress);
        startPointEdit = (EditText) rootView.findViewById(R.id.etStartPoint);
        endPointEdit = (EditText) rootView.findViewById(R.id.etEndPoint);
        durationText = (TextView) rootView.findViewById(R.id.tvDuration);
        distanceText = (TextView) rootView.findViewById(R.id.tvDistance);
        startTimeText = (TextView) rootView.findViewById(R.id.tvStartTime);
        endTimeText = (TextView) rootView.findViewById(R.id.tvStopTime);
        typeButton = (Button) rootView.findViewById(R.id.btnType);
        typeButton.setOnClickListener(new TrackTypeClickListener(this));
        saveButton = (Button) rootView.findViewById(R.id.btnSave);
        statisticsButton = (Button) rootView.findViewById(R.id.btnStatistics);
        mapButton = (Button) rootView.findViewById(R.id.btnMap);
        saveButton.setOnClickListener(new TrackSaveClickListener(this));
        statisticsButton.setOnClickListener(new BackAndSubmitClickListener(this));
        mapButton.setText(Html.fromHtml("<u>" + getString(R.string.showMap) + "</u>"));
        mapButton.setOnClickListener(new BackAndShowClickListener(this));
        return rootView;
    }

    @Override
    public final void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getString("strFileName") != null) {
            filePath = arguments.getString("strFileName");
        }
        application = (HeadGpsApplication) getActivity().getApplication();
        trackStore = TrackDao.getInstance(getActivity());
        waypointManager = new WaypointFileManager(getActivity());
    }

    @Override
    public final void l() {
        super.l();
        new LoadCurrentTrackThread(this).start();
    }
}
