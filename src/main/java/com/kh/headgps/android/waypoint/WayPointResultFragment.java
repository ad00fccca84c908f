/*
 * Shows and edits one saved way point: a fragment builds the detail screen with name, address and
 * region fields, a photo strip, a type icon and a drop-down panel of share, upload, navigation,
 * export and delete items. Most actions are static helpers that take the fragment. Each first
 * calls isModified, and when edits are pending it raises a save prompt tagged with a code from 200
 * to 205, which saveAndContinue or continueWithoutSaving later turn back into the same action.
 * Typed values are parked in HeadGpsApplication by storeInputs before leaving for the type chooser
 * or camera, and are wiped by clearInputs before leaving for other screens. Saving, uploading,
 * exporting and deleting run on worker threads behind the ProgressDialog held in progressDialog,
 * and server replies come back through onResult.
 */
package com.kh.headgps.android.waypoint;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;
import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.export.DensityUtil;
import com.kh.headgps.android.export.ImageUtil;
import com.kh.headgps.android.export.MapUtil;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.export.NetworkUtils;
import com.kh.headgps.android.View.CustomDialogView;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.data.Document;
import com.kh.headgps.android.data.WayPoint;
import com.kh.headgps.android.data.WayPointFolder;
import com.kh.headgps.android.data.WayPointPlacemark;
import com.kh.headgps.android.db.WaypointDao;
import com.kh.headgps.android.g.DialogDismissListener;
import com.kh.headgps.android.gps.CameraService;
import com.kh.headgps.android.network.HttpResult;
import com.kh.headgps.android.network.MessageTask;
import com.kh.headgps.android.network.RequestSpec;
import com.kh.headgps.android.network.ResultCallback;
import com.kh.headgps.android.model.GpxRecord;
import com.kh.headgps.android.upload.Waypoint;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Implements ResultCallback so MessageTask can hand upload and edit replies to onResult. Instance
 * state is filled in two stages: c reads the arguments and screen metrics and creates titleBar,
 * then a builds the views. Because a dereferences titleBar, which starts as null and is assigned
 * only in c, a must run after c.
 */
public final class WayPointResultFragment extends BaseFragment implements ResultCallback {
    /**
     * Screen density in dpi, copied from the application in c; values below 320 select the smaller
     * fixed offsets used for mainLayoutHeight and for the options panel's top margin.
     */
    private int screenDensity;
    private int displayWidth;
    private int displayHeight;
    /**
     * Height forced onto the main layout in a, computed in c as the display height minus a fixed
     * allowance and the status bar height; below 320 dpi with an 800 px display and a 25 px status
     * bar this is 800 - 132 - 25 = 643.
     */
    private int mainLayoutHeight;
    private int statusBarHeight;
    private LinearLayout headLayout = null,
                         mainLayout = null,
                         bottomLayout = null;
    private ImageView iconView = null;
    private LinearLayout dialogLayout = null;
    private CustomDialogView shareItem = null,
                             uploadItem = null,
                             navigationItem = null,
                             exportItem = null,
                             deleteItem = null;
    private TopBar titleBar = null;
    HorizontalScrollView photoScroll = null;
    ImageView noPhotoView = null;
    Bundle initialBundle = null;
    /**
     * Public and static, so it is shared by every instance and outlives this one; takePhoto sets
     * it to the cache image directory plus a file name built from the current time.
     */
    public static String photoPath = null;
    InputStream dataStream = null;
    private View rootView = null;
    HeadGpsApplication app;
    LinearLayout galleryLayout, detailLayout;
    WaypointFileManager imageLoader;
    /**
     * Static and shared across instances; isModified reloads it from the application every time it
     * runs.
     */
    static Document wayPointData;
    String filePath;
    /**
     * Any non-zero value makes isModified report changes even when the text fields and type match.
     * It is static, so one value serves all instances, and o resets it to 0.
     */
    public static int modifiedFlag = 0;
    /**
     * These three fields are static, so they always refer to the views of the most recently built
     * layout; storeInputs and isModified read their text.
     */
    static EditText nameEdit = null;
    static EditText addressEdit = null;
    static EditText regionEdit = null;
    private Button saveButton = null;
    private Button mapButton = null;
    private View photoButton = null;
    private View selectButton = null;
    ImageButton typeButton = null;
    TextView longitudeView = null;
    TextView latitudeView = null;
    TextView altitudeView = null;
    TextView timeView = null;
    WaypointDao wayPointDb;
    String pendingName = null,
    	   pendingAddress = null,
    	   pendingRegion = null;
    /**
     * -1 means no type has been chosen; updateTypeIcon shows the automatic icon for it, as it does
     * for any value outside 1 to 18.
     */
    int selectedType = -1;
    String savedLongitude = null,
    	   savedLatitude = null,
    	   savedAltitude = null,
    	   savedTime = null;
    /**
     * Handed to the application by storeInputs; clearInputs gives the application a fresh empty
     * list instead of emptying this one.
     */
    List pictureList = new ArrayList();
    String savedWayPointId = null;
    /**
     * Action code assigned by saveOnly (0) or saveAndContinue (200 to 205) immediately before
     * saveWayPoint starts its thread.
     */
    int pendingAction = 0;
    boolean loaded = false;
    /**
     * Shared by every long operation in this class; each starter replaces it with a new dialog, so
     * only the most recent one stays referenced.
     */
    ProgressDialog progressDialog = null;
    WaypointEditHandler callback = new WaypointEditHandler(this);

    /**
     * Leaves for the local way point list. With unsaved edits it raises the save prompt with code
     * 200 instead, and continueWithoutSaving maps 200 back to the same clear-and-navigate steps.
     */
    static void backToList(WayPointResultFragment fragment) {
        if (fragment.isModified()) {
            fragment.showSavePrompt(fragment.getActivity(), fragment.getResources().getString(R.string.Prompt),
                    fragment.getResources().getString(R.string.WhetherSaveWayPoint),
                    fragment.getResources().getString(R.string.Save),
                    fragment.getResources().getString(R.string.modify_channel_auto_open_no), 200);
        } else {
            fragment.clearInputs();
            PageNavigator.addFragment(fragment.getActivity(), new WayPointLocalFragment(), false);
        }
    }

    static void toggleOptionsMenu(WayPointResultFragment fragment) {
        // Only GONE counts as hidden here, so a panel that is VISIBLE or INVISIBLE is set to GONE.
        if (fragment.detailLayout.getVisibility() == View.GONE) {
            fragment.detailLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.detailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs FetchLocationInfoThread with this fragment; l calls this each time that lifecycle step
     * runs, so the load repeats on every pass.
     */
    final void startBackgroundLoad() {
        new FetchLocationInfoThread(this).start();
    }

    /**
     * Opens the share screen for this way point's file, or raises the save prompt with code 201
     * when edits are pending; code 201 in continueWithoutSaving repeats this branch.
     */
    static void shareWayPoint(WayPointResultFragment fragment) {
        if (fragment.isModified()) {
            fragment.showSavePrompt(fragment.getActivity(), fragment.getResources().getString(R.string.Prompt),
                    fragment.getResources().getString(R.string.WhetherSaveWayPoint),
                    fragment.getResources().getString(R.string.Save),
                    fragment.getResources().getString(R.string.modify_channel_auto_open_no), 201);
        } else {
            fragment.clearInputs();
            Bundle bundle = new Bundle();
            bundle.putString("mType", "WayPoint");
            bundle.putString("filePathString", fragment.filePath);
            PageNavigator.addFragment(fragment.getActivity(), new WayPointShareFragment(), bundle, false);
        }
    }

    /**
     * Shows a spinner dialog (style 0 is ProgressDialog.STYLE_SPINNER) and starts
     * SaveWayPointThread2 with this fragment. Callers set pendingAction first, as saveOnly and
     * saveAndContinue do, because the thread is started with whatever value the field holds at
     * that moment.
     */
    final void saveWayPoint() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(0);
        progressDialog.setTitle(getActivity().getResources().getString(R.string.HeadGpsLoading));
        progressDialog.setMessage(getResources().getString(R.string.Saveing));
        progressDialog.setIndeterminate(false);
        // Back can dismiss this dialog, unlike the upload dialogs, but dismissing it does not stop
        // the thread that was already started.
        progressDialog.setCancelable(true);
        progressDialog.show();
        new SaveWayPointThread2(this).start();
    }

    /**
     * Does nothing, and shows nothing, when no network is available. Unsaved edits go through the
     * save prompt with code 204. Otherwise a file named exactly doc.chg is sent by startDocUpload
     * and any other file by startFileUpload, which is the same split continueWithoutSaving makes
     * for 204.
     */
    static void uploadWayPoint(WayPointResultFragment fragment) {
        if (NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
            if (fragment.isModified()) {
                fragment.showSavePrompt(fragment.getActivity(), fragment.getResources().getString(R.string.Prompt),
                        fragment.getResources().getString(R.string.WhetherSaveWayPoint),
                        fragment.getResources().getString(R.string.Save),
                        fragment.getResources().getString(R.string.modify_channel_auto_open_no), 204);
            } else if (new File(fragment.filePath).getName().equals("doc.chg")) {
                fragment.startDocUpload();
            } else {
                fragment.startFileUpload();
            }
        }
    }

    /**
     * Copies the trimmed field text, the chosen type and the photo list into the application, so
     * they are held outside this fragment while another screen is shown; chooseType, takePhoto and
     * pickPhoto call it before navigating away.
     */
    final void storeInputs() {
        app.setWayPointName(nameEdit.getText().toString().trim());
        app.setWayPointAddress(addressEdit.getText().toString().trim());
        app.setWayPointRegion(regionEdit.getText().toString().trim());
        app.setWayPointType(selectedType);
        app.setPhotoPaths(pictureList);
    }

    /**
     * Opens the navigation map for this file, or raises the save prompt with code 202 when edits
     * are pending.
     */
    static void navigateToWayPoint(WayPointResultFragment fragment) {
        if (fragment.isModified()) {
            fragment.showSavePrompt(fragment.getActivity(), fragment.getResources().getString(R.string.Prompt),
                    fragment.getResources().getString(R.string.WhetherSaveWayPoint),
                    fragment.getResources().getString(R.string.Save),
                    fragment.getResources().getString(R.string.modify_channel_auto_open_no), 202);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("fileName", fragment.filePath);
            // When hasNoMaps is true, the MyMap navigation activity is passed first; otherwise the
            // MapAbc one fills both the first and second slots. The OpenStreetMap class is the
            // third candidate in both cases.
            if (MapUtil.hasNoMaps(fragment.getActivity())) {
                PageNavigator.startMapActivity(fragment.getActivity(), bundle, WayPointResultNavigationMyMap.class,
                        WayPointResultNavigationMapAbc.class, WayPointResultNavigationOpenStreetMap.class, false);
            } else {
                PageNavigator.startMapActivity(fragment.getActivity(), bundle, WayPointResultNavigationMapAbc.class,
                        WayPointResultNavigationMapAbc.class, WayPointResultNavigationOpenStreetMap.class, false);
            }
        }
    }

    /**
     * Resets the application's copies of the inputs to null, -1 and an empty list; the callers run
     * it just before replacing this screen with the list or share fragment.
     */
    final void clearInputs() {
        app.setWayPointName(null);
        app.setWayPointAddress(null);
        app.setWayPointRegion(null);
        app.setWayPointType(-1);
        app.setPhotoPaths(new ArrayList());
    }

    /**
     * Export needs the stored record, so it is looked up in WaypointDao with filePath as the key
     * and handed to the format chooser; pending edits raise the prompt with code 205 first.
     */
    static void exportWayPoint(WayPointResultFragment fragment) {
        if (fragment.isModified()) {
            fragment.showSavePrompt(fragment.getActivity(), fragment.getResources().getString(R.string.Prompt),
                    fragment.getResources().getString(R.string.WhetherSaveWayPoint),
                    fragment.getResources().getString(R.string.Save),
                    fragment.getResources().getString(R.string.modify_channel_auto_open_no), 205);
        } else {
            fragment.showExportDialog(fragment.wayPointDb.queryById(fragment.filePath));
        }
    }

    /**
     * Starts HeadGpsService with a Request list of "camera" and "true". startGpsForCamera sends
     * the same extras with "false" instead. Distance and GpsTime are passed as strings and
     * Accuracy as an int.
     */
    final void requestCameraLocation() {
        Intent intent = new Intent(getActivity(), HeadGpsService.class);
        Bundle bundle = new Bundle();
        ArrayList<String> list = new ArrayList<>();
        list.add("camera");
        list.add("true");
        bundle.putStringArrayList("Request", list);
        bundle.putString("Distance", "100000000");
        bundle.putInt("Accuracy", 1);
        bundle.putString("GpsTime", String.valueOf(180000000));
        intent.putExtras(bundle);
        getActivity().startService(intent);
    }

    /**
     * Asks for confirmation before deleting: OK is handled by DeleteFileClickListener and Cancel
     * by DismissDialogClickListener, and both are built with this fragment.
     */
    static void confirmDelete(WayPointResultFragment fragment) {
        new AlertDialog.Builder(fragment.getActivity()).setTitle(fragment.getResources().getString(R.string.Prompt))
                .setMessage(fragment.getResources().getString(R.string.AreYouSureDelete))
                .setPositiveButton(fragment.getString(R.string.OK), new DeleteFileClickListener(fragment))
                .setNegativeButton(fragment.getString(R.string.Cancel), new DismissDialogClickListener(fragment)).create().show();
    }

    /**
     * Saves with pendingAction 0, a value that none of the save prompt codes 200 to 205 uses.
     */
    static void saveOnly(WayPointResultFragment fragment) {
        fragment.pendingAction = 0;
        fragment.saveWayPoint();
    }

    // Compares the stored values of the way point with the current inputs
    final boolean isModified() {
        // Also refreshes the static wayPointData as a side effect. The lookup requires the
        // document to hold at least one item whose first placemark exists, because get(0) on an
        // empty list throws IndexOutOfBoundsException.
        WayPoint info = ((WayPointPlacemark) ((WayPointFolder) (wayPointData = app.getWayPointDocument()).getItems()
                .get(0)).getPlacemarks().get(0)).getWayPoint();
        // The field text is trimmed before comparing, so a stored name "Park" and a field holding
        // " Park " count as unchanged. The type check compares the application's type with the
        // stored placemark's index. Any non-zero modifiedFlag counts as changed.
        return !app.getWayPointName().equals(nameEdit.getText().toString().trim())
                || !app.getWayPointAddress().equals(addressEdit.getText().toString().trim())
                || !app.getWayPointRegion().equals(regionEdit.getText().toString().trim())
                || app.getWayPointType() != info.getIndex() || modifiedFlag != 0;
    }

    /**
     * Used only for files named doc.chg: it shows a dialog that cannot be cancelled and has an
     * empty message, then lets ChzArchiveLoader do the work with this fragment.
     */
    final void startDocUpload() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getActivity().getResources().getString(R.string.HeadGpsLoading));
        progressDialog.setMessage("");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new ChzArchiveLoader(this).start();
    }

    /**
     * Stores the inputs first, then opens the type chooser with the current type under selectedInt
     * and the file path under strFileName.
     */
    static void chooseType(WayPointResultFragment fragment) {
        fragment.storeInputs();
        Bundle bundle = new Bundle();
        bundle.putInt("selectedInt", fragment.selectedType);
        bundle.putString("strFileName", fragment.filePath);
        PageNavigator.addFragment(fragment.getActivity(), new WayPointTypeSettingFragment(), bundle, false);
    }

    /**
     * Counterpart of startDocUpload for every other file name; it uses the same non-cancellable
     * dialog and runs FileCopyLoader.
     */
    final void startFileUpload() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getActivity().getResources().getString(R.string.HeadGpsLoading));
        progressDialog.setMessage("");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new FileCopyLoader(this).start();
    }

    /**
     * Same shape as navigateToWayPoint, but it uses the plain result map activities and prompt
     * code 203.
     */
    static void showOnMap(WayPointResultFragment fragment) {
        if (fragment.isModified()) {
            fragment.showSavePrompt(fragment.getActivity(), fragment.getResources().getString(R.string.Prompt),
                    fragment.getResources().getString(R.string.WhetherSaveWayPoint),
                    fragment.getResources().getString(R.string.Save),
                    fragment.getResources().getString(R.string.modify_channel_auto_open_no), 203);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("fileName", fragment.filePath);
            if (MapUtil.hasNoMaps(fragment.getActivity())) {
                PageNavigator.startMapActivity(fragment.getActivity(), bundle, WayPointResultMyMap.class,
                        WayPointResultMapAbc.class, WayPointResultOpenStreetMap.class, false);
            } else {
                PageNavigator.startMapActivity(fragment.getActivity(), bundle, WayPointResultMapAbc.class,
                        WayPointResultMapAbc.class, WayPointResultOpenStreetMap.class, false);
            }
        }
    }

    /**
     * Stores the inputs, asks the location service for camera mode, records the capture time and
     * launches the camera with request code 3028. Because startActivityForResult is called on the
     * activity rather than on this fragment, the activity receives the result.
     */
    static void takePhoto(WayPointResultFragment fragment) {
        fragment.storeInputs();
        fragment.requestCameraLocation();
        Calendar calendar = Calendar.getInstance();
        // Calendar fields 1, 2, 5, 11, 12 and 13 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY,
        // MINUTE and SECOND, and MONTH counts from 0.
        int year = calendar.get(1);
        int month = calendar.get(2);
        int day = calendar.get(5);
        int hour = calendar.get(11);
        int minute = calendar.get(12);
        int second = calendar.get(13);
        // The parts are appended with no separators and no zero padding, so the length of the name
        // varies with the values.
        String fileName = new StringBuilder(String.valueOf(year)).append(month).append(day).append(hour)
                .append(minute).append(second).append(".jpg").toString();
        File photoDir = StoragePaths.cacheImageBaseDir;
        photoPath = new StringBuilder(String.valueOf(photoDir.getPath())).append("/").append(fileName).toString();
        fragment.app.setCaptureTime(System.currentTimeMillis());
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The "output" extra asks the camera app to write the full-size image to this file URI
        // instead of returning only a thumbnail.
        intent.putExtra("output", Uri.fromFile(new File(StoragePaths.cacheImagePath)));
        fragment.getActivity().startActivityForResult(intent, 3028);
    }

    /**
     * Prepares the same way as takePhoto, but opens a content picker limited to image types with
     * request code 3021; the result is again delivered to the activity.
     */
    static void pickPhoto(WayPointResultFragment fragment) {
        fragment.storeInputs();
        fragment.requestCameraLocation();
        fragment.app.setCaptureTime(System.currentTimeMillis());
        Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
        intent.setType("image/*");
        fragment.getActivity().startActivityForResult(intent, 3021);
    }

    /**
     * Decodes the image scaled toward a fifth of the screen width on each side, for example 144 by
     * 144 px on a 720 px wide screen, and wraps it in a centred LinearLayout (gravity 17 is
     * CENTER, -2 is WRAP_CONTENT). Click and long-click listeners both receive the image path.
     */
    static View createThumbnailView(WayPointResultFragment fragment, String path) {
        DisplayMetrics metrics = new DisplayMetrics();
        fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        Bitmap bitmap = ImageUtil.decodeSampledFile(path, widthPixels / 5, widthPixels / 5);
        LinearLayout layout = new LinearLayout(fragment.getActivity().getApplicationContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        layout.setGravity(17);
        ImageView view = new ImageView(fragment.getActivity().getApplicationContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageBitmap(bitmap);
        // The 10 px right padding keeps neighbouring thumbnails apart in the horizontal strip.
        view.setPadding(0, 0, 10, 0);
        view.setOnClickListener(new OpenPictureClickListener(fragment, path));
        view.setOnLongClickListener(new DeletePictureLongClickListener(fragment, path));
        layout.addView(view);
        return layout;
    }

    /**
     * Public and static, so it can be used with any Context; it differs from requestCameraLocation
     * only in sending "false" as the second Request entry.
     */
    public static void startGpsForCamera(Context context) {
        Intent intent = new Intent(context, HeadGpsService.class);
        Bundle bundle = new Bundle();
        ArrayList<String> list = new ArrayList<>();
        list.add("camera");
        list.add("false");
        bundle.putStringArrayList("Request", list);
        bundle.putString("Distance", "100000000");
        bundle.putInt("Accuracy", 1);
        bundle.putString("GpsTime", String.valueOf(180000000));
        intent.putExtras(bundle);
        context.startService(intent);
    }

    /**
     * Both button listeners receive this fragment and the action code; saveAndContinue and
     * continueWithoutSaving accept the same codes, 200 to 205, that the callers pass here.
     */
    final void showSavePrompt(Context context, String title, String message, String positiveText,
            String negativeText, int action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, new ConfirmIndexClickListener(this, action));
        builder.setNegativeButton(negativeText, new DeleteByIndexClickListener(this, action));
        builder.show();
    }

    /**
     * Creates the export directory when it is missing, then offers four choices. The tapped index,
     * 0 to 3 in the order chg, gpx, kml and cancel, goes to ShareOptionClickListener together with
     * the record.
     */
    private void showExportDialog(GpxRecord record) {
        File file = new File(new StringBuilder(String.valueOf(StoragePaths.exportDir.getAbsolutePath()))
                .append(File.separator).toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        String[] items = {getString(R.string.outputChg), getString(R.string.outputGpx), getString(R.string.outputKml),
                getString(android.R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.chooseOuputFormat));
        builder.setItems(items, new ShareOptionClickListener(this, record));
        builder.create().show();
    }

    /**
     * Codes 1 to 18 each select a type icon. Code 1 and every value outside that range, including
     * the -1 default, show the automatic icon.
     */
    static void updateTypeIcon(WayPointResultFragment fragment, int type) {
        switch (type) {
            case 1:
                fragment.typeButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.way_point_type_icon_automatic));
                break;
            case 2:
                fragment.typeButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.way_point_type_icon_meals));
                break;
            case 3:
                fragment.typeButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.way_point_type_icon_gas_station));
                break;
            case 4:
                fragment.typeButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.way_point_type_icon_parking_lot));
                break;
            case 5:
                fragment.typeButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.way_point_type_icon_bus_stop));
                break;
            case 6:
                fragment.typeButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.way_point_type_icon_subway_exit));
                break;
            case 7:
                fragment.typeButton.setImageDrawable(fragment.getResources()
                        .getDrawable(R.drawable.way_point_type_icon_apartment_building));
                break;
            case 8:
                fragment.typeButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.way_point_type_icon_scenic_spots));
                break;
            case 9:
                fragment.typeButton.setImageDrawable(fragment.getResources()
                        .getDrawable(R.drawable.way_point_type_icon_office_building));
                break;
            case 10:
                fragment.typeButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.way_point_type_icon_bank));
                break;
            case 11:
                fragment.typeButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.way_point_type_icon_post_office));
                break;
            case 12:
                fragment.typeButton.setImageDrawable(fragment.getResources()
                        .getDrawable(R.drawable.way_point_type_icon_shopping_center));
                break;
            case 13:
                fragment.typeButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.way_point_type_icon_hotel));
                break;
            case 14:
                fragment.typeButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.way_point_type_icon_school));
                break;
            case 15:
                fragment.typeButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.way_point_type_icon_factory));
                break;
            case 16:
                fragment.typeButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.way_point_type_icon_toilet));
                break;
            case 17:
                fragment.typeButton.setImageDrawable(fragment.getResources()
                        .getDrawable(R.drawable.way_point_type_icon_public_building));
                break;
            case 18:
                fragment.typeButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.way_point_type_icon_others));
                break;
            default:
                fragment.typeButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.way_point_type_icon_automatic));
                break;
        }
    }

    /**
     * Gives static callers access to the private showExportDialog with an already fetched record.
     */
    static void requestExport(WayPointResultFragment fragment, GpxRecord record) {
        fragment.showExportDialog(record);
    }

    /**
     * Builds a multipart POST whose text parts are UTF-8 and whose way point data stream is a
     * binary part, tags the request with the action msg_uploadwp, and runs it in a MessageTask
     * that is given this fragment as its callback. The user id and session id parts come from the
     * application's getSearchHint and getSearchText.
     */
    static void uploadToServer(WayPointResultFragment fragment, Waypoint waypoint) {
        // A null boundary lets the entity generate its own; STRICT mode writes standard part
        // headers in the given charset.
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.STRICT, null, Charset.forName("UTF-8"));
        try {
            HttpPost post = new HttpPost("http://203.0.113.10/khl/uploadwp");
            entity.addPart("message", new StringBody("msg_uploadwp", Charset.forName("UTF-8")));
            entity.addPart("userid", new StringBody(fragment.app.getSearchHint(), Charset.forName("UTF-8")));
            entity.addPart("sessionid", new StringBody(fragment.app.getSearchText(), Charset.forName("UTF-8")));
            // InputStreamBody reads the stream only when the request body is written, so the
            // stream has to stay open until MessageTask sends the request.
            entity.addPart("wpdata", new InputStreamBody(waypoint.getDataStream(), "wpdata"));
            entity.addPart("region", new StringBody(waypoint.getRegion(), Charset.forName("UTF-8")));
            entity.addPart("type", new StringBody(waypoint.getType(), Charset.forName("UTF-8")));
            entity.addPart("wpname", new StringBody(waypoint.getName(), Charset.forName("UTF-8")));
            entity.addPart("wpdesc", new StringBody(waypoint.getAddress(), Charset.forName("UTF-8")));
            entity.addPart("wplongitude", new StringBody(waypoint.getLongitude(), Charset.forName("UTF-8")));
            entity.addPart("wplatitude", new StringBody(waypoint.getLatitude(), Charset.forName("UTF-8")));
            entity.addPart("wpaltitude", new StringBody(waypoint.getAltitude(), Charset.forName("UTF-8")));
            // The datatype part carries the way point's getNote value.
            entity.addPart("datatype", new StringBody(waypoint.getNote(), Charset.forName("UTF-8")));
            entity.addPart("language", new StringBody(fragment.app.getLocaleCode(), Charset.forName("UTF-8")));
            post.setEntity(entity);
            RequestSpec request = new RequestSpec();
            request.setRequest(post);
            request.setAction("msg_uploadwp");
            new MessageTask(fragment.getActivity(), fragment, fragment.getString(R.string.loading_uploading_waypoint))
                    .execute(new RequestSpec[]{request});
        } catch (Exception e) {}
    }

    /**
     * Either argument may be null, in which case that part of the dialog is left unset; the single
     * button closes the dialog through DialogDismissListener.
     */
    static void showAlert(WayPointResultFragment fragment, String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        if (message != null) {
            builder.setMessage(message);
        }
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setPositiveButton(R.string.alert_ok, new DialogDismissListener());
        builder.create().show();
    }

    /**
     * Same request shape and endpoint as uploadToServer, plus a wpid part taken from getTrackId.
     * The message and action are msg_editwp, which onResult uses to choose its edit branch.
     */
    static void editOnServer(WayPointResultFragment fragment, Waypoint waypoint) {
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.STRICT, null, Charset.forName("UTF-8"));
        try {
            HttpPost post = new HttpPost("http://203.0.113.10/khl/uploadwp");
            entity.addPart("message", new StringBody("msg_editwp", Charset.forName("UTF-8")));
            entity.addPart("wpid", new StringBody(waypoint.getTrackId(), Charset.forName("UTF-8")));
            entity.addPart("userid", new StringBody(fragment.app.getSearchHint(), Charset.forName("UTF-8")));
            entity.addPart("sessionid", new StringBody(fragment.app.getSearchText(), Charset.forName("UTF-8")));
            entity.addPart("wpdata", new InputStreamBody(waypoint.getDataStream(), "wpdata"));
            entity.addPart("region", new StringBody(waypoint.getRegion(), Charset.forName("UTF-8")));
            entity.addPart("type", new StringBody(waypoint.getType(), Charset.forName("UTF-8")));
            entity.addPart("wpname", new StringBody(waypoint.getName(), Charset.forName("UTF-8")));
            entity.addPart("wpdesc", new StringBody(waypoint.getAddress(), Charset.forName("UTF-8")));
            entity.addPart("wplongitude", new StringBody(waypoint.getLongitude(), Charset.forName("UTF-8")));
            entity.addPart("wplatitude", new StringBody(waypoint.getLatitude(), Charset.forName("UTF-8")));
            entity.addPart("wpaltitude", new StringBody(waypoint.getAltitude(), Charset.forName("UTF-8")));
            entity.addPart("datatype", new StringBody(waypoint.getNote(), Charset.forName("UTF-8")));
            entity.addPart("language", new StringBody(fragment.app.getLocaleCode(), Charset.forName("UTF-8")));
            post.setEntity(entity);
            RequestSpec request = new RequestSpec();
            request.setRequest(post);
            request.setAction("msg_editwp");
            new MessageTask(fragment.getActivity(), fragment, fragment.getString(R.string.loading_editing_waypoint))
                    .execute(new RequestSpec[]{request});
        } catch (Exception e) {}
    }

    /**
     * Each known code is stored in pendingAction before the save starts. Any other code does
     * nothing at all, not even a save.
     */
    static void saveAndContinue(WayPointResultFragment fragment, int action) {
        switch (action) {
            case 200:
                fragment.pendingAction = 200;
                fragment.saveWayPoint();
                break;
            case 201:
                fragment.pendingAction = 201;
                fragment.saveWayPoint();
                break;
            case 202:
                fragment.pendingAction = 202;
                fragment.saveWayPoint();
                break;
            case 203:
                fragment.pendingAction = 203;
                fragment.saveWayPoint();
                break;
            case 204:
                fragment.pendingAction = 204;
                fragment.saveWayPoint();
                break;
            case 205:
                fragment.pendingAction = 205;
                fragment.saveWayPoint();
                break;
            default:
                break;
        }
    }

    /**
     * Performs the deferred action without saving: 200 returns to the list, 201 shares, 202 opens
     * the navigation map, 203 opens the result map, 204 uploads and 205 exports. Only 200 and 201
     * clear the application's copies of the inputs, which matches the unprompted paths in
     * backToList and shareWayPoint.
     */
    static void continueWithoutSaving(WayPointResultFragment fragment, int action) {
        switch (action) {
            case 200:
                fragment.clearInputs();
                PageNavigator.addFragment(fragment.getActivity(), new WayPointLocalFragment(), false);
                break;
            case 201:
                {
                    fragment.clearInputs();
                    Bundle bundle = new Bundle();
                    bundle.putString("mType", "WayPoint");
                    bundle.putString("filePathString", fragment.filePath);
                    PageNavigator.addFragment(fragment.getActivity(), new WayPointShareFragment(), bundle, false);
                    break;
                }
            case 202:
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("fileName", fragment.filePath);
                    if (MapUtil.hasNoMaps(fragment.getActivity())) {
                        PageNavigator.startMapActivity(fragment.getActivity(), bundle, WayPointResultNavigationMyMap.class,
                                WayPointResultNavigationMapAbc.class, WayPointResultNavigationOpenStreetMap.class,
                                false);
                        // This break leaves the switch, so the MapAbc call below runs only when
                        // hasNoMaps is false.
                        break;
                    }
                    PageNavigator.startMapActivity(fragment.getActivity(), bundle, WayPointResultNavigationMapAbc.class,
                            WayPointResultNavigationMapAbc.class, WayPointResultNavigationOpenStreetMap.class, false);
                    break;
                }
            case 203:
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("fileName", fragment.filePath);
                    if (MapUtil.hasNoMaps(fragment.getActivity())) {
                        PageNavigator.startMapActivity(fragment.getActivity(), bundle, WayPointResultMyMap.class,
                                WayPointResultMapAbc.class, WayPointResultOpenStreetMap.class, false);
                        break;
                    }
                    PageNavigator.startMapActivity(fragment.getActivity(), bundle, WayPointResultMapAbc.class,
                            WayPointResultMapAbc.class, WayPointResultOpenStreetMap.class, false);
                    break;
                }
            case 204:
                // The name must equal doc.chg exactly; any other name, including another .chg
                // file, goes to startFileUpload.
                if (new File(fragment.filePath).getName().equals("doc.chg")) {
                    fragment.startDocUpload();
                    break;
                }
                fragment.startFileUpload();
                break;
            case 205:
                fragment.showExportDialog(fragment.wayPointDb.queryById(fragment.filePath));
                break;
            default:
                break;
        }
    }

    /**
     * onResult stores status "1" after a successful upload, so any other status counts as not
     * uploaded. A record must exist for path, because getStatus is called directly on the value
     * queryById returns.
     */
    static boolean isNotUploaded(WayPointResultFragment fragment, String path) {
        return !fragment.wayPointDb.queryById(path).getStatus().equals("1");
    }

    /**
     * The three export starters follow one pattern: a cancellable dialog stored in progressDialog,
     * then a plain Thread that runs the task for the chosen format with the path. This one runs
     * ExportAppTask.
     */
    static void exportAsChg(WayPointResultFragment fragment, String path) {
        fragment.progressDialog = new ProgressDialog(fragment.getActivity());
        fragment.progressDialog.setMessage(fragment.getString(R.string.HeadGpsLoading));
        fragment.progressDialog.setIndeterminate(false);
        fragment.progressDialog.setCancelable(true);
        fragment.progressDialog.show();
        new Thread(new ExportAppTask(fragment, path)).start();
    }

    /**
     * GPX export path; it runs ExportAltTask behind the same kind of dialog.
     */
    static void exportAsGpx(WayPointResultFragment fragment, String path) {
        fragment.progressDialog = new ProgressDialog(fragment.getActivity());
        fragment.progressDialog.setMessage(fragment.getString(R.string.HeadGpsLoading));
        fragment.progressDialog.setIndeterminate(false);
        fragment.progressDialog.setCancelable(true);
        fragment.progressDialog.show();
        new Thread(new ExportAltTask(fragment, path)).start();
    }

    /**
     * KML export path; it runs ExportTask behind the same kind of dialog.
     */
    static void exportAsKml(WayPointResultFragment fragment, String path) {
        fragment.progressDialog = new ProgressDialog(fragment.getActivity());
        fragment.progressDialog.setMessage(fragment.getString(R.string.HeadGpsLoading));
        fragment.progressDialog.setIndeterminate(false);
        fragment.progressDialog.setCancelable(true);
        fragment.progressDialog.show();
        new Thread(new ExportTask(fragment, path)).start();
    }

    static void deleteFromDb(WayPointResultFragment fragment, String path) {
        // path is the same file path this class uses as the record key in queryById.
        fragment.wayPointDb.deleteByPath(path);
    }

    static void deleteWayPointFile(WayPointResultFragment fragment, String path) {
        // The dialog is indeterminate and cannot be cancelled, and its title is the delete text;
        // FileDeleteThread is then given the File together with this fragment.
        fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), fragment.getResources().getString(R.string.LoadDelete),
                fragment.getResources().getString(R.string.HeadGpsLoading), true, false);
        File file = new File(path);
        new FileDeleteThread(fragment, file).start();
    }

    static void startReload(WayPointResultFragment fragment) {
        // Starts WayPointListLoader with this fragment on its own thread.
        new WayPointListLoader(fragment).start();
    }

	/**
	 * Inflates way_point_result_z and wires every view. It reads titleBar, mainLayoutHeight,
	 * screenDensity, displayWidth and filePath, all of which are set in c.
	 */
	@Override
	public final View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.way_point_result_z, container,
				false);
		detailLayout = (LinearLayout)rootView.findViewById(R.id.zongLayout02);
		// 标题栏
		titleBar.setShowRight(true);
		titleBar.setTitle(getString(R.string.WayPointDetail));
		titleBar.setLeftText(getString(R.string.LocalWayPoint));
		titleBar.setRightText(getString(R.string.options));
		titleBar.buildLayout();
		titleBar.getLeftButton().setOnClickListener(new SearchAddressClickListener(this));
		titleBar.getRightButton().setOnClickListener(new CloseClickListener(this));
		
		headLayout = (LinearLayout)rootView.findViewById(R.id.LayoutHead);
		headLayout.addView(titleBar);
		//图片列表
		photoScroll = (HorizontalScrollView)rootView.findViewById(R.id.myHorizontalScroll);
		noPhotoView = (ImageView)rootView.findViewById(R.id.noPhoto);
		// The background drawables are applied only on API level 11 and above; older versions keep
		// the layout's own backgrounds.
		if (android.os.Build.VERSION.SDK_INT > 10) {		
			photoScroll.setBackgroundResource(R.drawable.way_point_result_line_top_bg_z);
			noPhotoView.setBackgroundResource(R.drawable.way_point_result_line_top_bg_z);
		}
		// 界面框
		mainLayout = (LinearLayout)rootView.findViewById(R.id.LayoutMain);
		LayoutParams mainLayoutParam = (LayoutParams)mainLayout.getLayoutParams();
		// Forces the height computed in c, such as 643 px in the example on mainLayoutHeight.
		mainLayoutParam.height = mainLayoutHeight;
		mainLayout.setLayoutParams(mainLayoutParam);
		// 图标
		iconView = (ImageView)rootView.findViewById(R.id.icon);
		LayoutParams imageParam = (LayoutParams)iconView.getLayoutParams();
		// 45 dp is converted to pixels for both sides, so the icon stays square at any density.
		imageParam.width = DensityUtil.dipToPx(getActivity(), 45);
		imageParam.height = DensityUtil.dipToPx(getActivity(), 45);
		iconView.setLayoutParams(imageParam);
		// 路径类型
		typeButton = (ImageButton)rootView.findViewById(R.id.imgBtnType);
        LayoutParams typeParam = (LayoutParams)typeButton.getLayoutParams();
        // The type button takes the pixel size of the normal type background drawable, so the
        // drawable is shown without stretching.
        typeParam.width = DensityUtil.getDrawableWidth(getActivity(), R.drawable.track_result_type_bg_normal_z);
        typeParam.height = DensityUtil.getDrawableHeight(getActivity(), R.drawable.track_result_type_bg_normal_z);
        typeButton.setLayoutParams(typeParam);
		// 设置分享，上传，轨迹导航，删除细节布局大小
		bottomLayout = (LinearLayout)rootView.findViewById(R.id.LayoutMainBottomBg);
		LayoutParams bottomParams = (LayoutParams) bottomLayout.getLayoutParams();
        // The bottom area is sized to the waypoint_result_bg_z drawable in the same way.
        bottomParams.width= DensityUtil.getDrawableWidth(getActivity(), R.drawable.waypoint_result_bg_z);
        bottomParams.height= DensityUtil.getDrawableHeight(getActivity(), R.drawable.waypoint_result_bg_z);
        bottomLayout.setLayoutParams(bottomParams);
		// 设置弹出menulist
		dialogLayout = (LinearLayout)rootView.findViewById(R.id.dialogLayout);
        LayoutParams dialogParams = (LayoutParams) dialogLayout.getLayoutParams();
        dialogParams.width = DensityUtil.dipToPx(getActivity(), 330);
        // The top margin is a fixed pixel value minus 18 dp: 66 px below 320 dpi and 99 px
        // otherwise.
        if (screenDensity < 320) {
        	dialogParams.topMargin = 66 - DensityUtil.dipToPx(getActivity(), 18);
        }
        else
	        dialogParams.topMargin = 99 - DensityUtil.dipToPx(getActivity(), 18);
        // Subtracting the same 330 dp used for the panel width puts the panel's right edge at the
        // screen's right edge; on a display narrower than 330 dp the margin becomes negative.
        dialogParams.leftMargin = displayWidth - DensityUtil.dipToPx(getActivity(), 330);
        dialogLayout.setLayoutParams(dialogParams);
        
        detailLayout.setOnClickListener(new ReloadClickListener(this));
		/* 设置弹出 分享，上传， 轨迹导录， 删除按钮 */
		shareItem = new CustomDialogView(getActivity(), R.drawable.custom_dialog_share_normal_z , getString(R.string.Share));
		shareItem.setNormalBackground(R.drawable.custom_dialog_share_normal_z);
		shareItem.setPressedBackground(R.drawable.custom_dialog_share_highlight_z);
		shareItem.setBackgroundResource(R.drawable.custom_dialog_bg_head_z);
		dialogLayout.addView(shareItem);
		LayoutParams customParam1 = (LayoutParams)shareItem.getLayoutParams();
	    // FILL_PARENT makes every item span the full 330 dp panel width.
	    customParam1.width = LayoutParams.FILL_PARENT;
	    customParam1.height = LayoutParams.WRAP_CONTENT;
	    shareItem.setLayoutParams(customParam1);
	    shareItem.setOnClickListener(new ClearAndReloadClickListener(this));
	    
	    uploadItem = new CustomDialogView(getActivity(), R.drawable.custom_dialog_upload_normal_z , getString(R.string.Upload));
		uploadItem.setNormalBackground(R.drawable.custom_dialog_upload_normal_z);
		uploadItem.setPressedBackground(R.drawable.custom_dialog_upload_highlight_z);
		uploadItem.setBackgroundResource(R.drawable.custom_dialog_bg_middle_z);
		dialogLayout.addView(uploadItem);
		LayoutParams customParam2 = (LayoutParams)uploadItem.getLayoutParams();
	    customParam2.width = LayoutParams.FILL_PARENT;
	    customParam2.height = LayoutParams.WRAP_CONTENT;
	    uploadItem.setLayoutParams(customParam2);
	    uploadItem.setOnClickListener(new ClearAndRefreshClickListener(this));
	    
	    navigationItem = new CustomDialogView(getActivity(), R.drawable.custom_dialog_track_normal_z , getString(R.string.Navigation));
		navigationItem.setNormalBackground(R.drawable.custom_dialog_track_normal_z);
		navigationItem.setPressedBackground(R.drawable.custom_dialog_track_highlight_z);
		navigationItem.setBackgroundResource(R.drawable.custom_dialog_bg_middle_z);
		dialogLayout.addView(navigationItem);
		LayoutParams customParam3 = (LayoutParams)navigationItem.getLayoutParams();
	    customParam3.width = LayoutParams.FILL_PARENT;
	       customParam3.height = LayoutParams.WRAP_CONTENT;
	       navigationItem.setLayoutParams(customParam3);
	       navigationItem.setOnClickListener(new ResetClickListener(this));
	       
	       
		exportItem = new CustomDialogView(getActivity(), R.drawable.custom_dialog_export_normal_z , getString(R.string.export));
		exportItem.setNormalBackground(R.drawable.custom_dialog_export_normal_z);
		exportItem.setPressedBackground(R.drawable.custom_dialog_export_highlight_z);
		exportItem.setBackgroundResource(R.drawable.custom_dialog_bg_middle_z);
		dialogLayout.addView(exportItem);
		LayoutParams customParam4 = (LayoutParams)exportItem.getLayoutParams();
	    customParam4.width = LayoutParams.FILL_PARENT;
	    customParam4.height = LayoutParams.WRAP_CONTENT;
	    exportItem.setLayoutParams(customParam4);
	    exportItem.setOnClickListener(new SortClickListener(this));
		
	    deleteItem = new CustomDialogView(getActivity(), R.drawable.custom_dialog_delete_normal_z , getString(R.string.Delete));
	    deleteItem.setNormalBackground(R.drawable.custom_dialog_delete_normal_z);
	    deleteItem.setPressedBackground(R.drawable.custom_dialog_delete_highlight_z);
	    deleteItem.setBackgroundResource(R.drawable.custom_dialog_bg_bottom_z);
	    dialogLayout.addView(deleteItem);
	    LayoutParams customParam5 = (LayoutParams)deleteItem.getLayoutParams();
	    customParam5.width = LayoutParams.FILL_PARENT;
	    customParam5.height = LayoutParams.WRAP_CONTENT;
	    deleteItem.setLayoutParams(customParam5);
	    deleteItem.setOnClickListener(new ShareClickListener2(this));

		// A path containing the download directory hides delete and upload. Any other non-empty
		// path shows them, and an empty or null path leaves the layout's defaults.
		if (!TextUtils.isEmpty(filePath)) {
			if (filePath.contains(StoragePaths.wayPointDownloadDir.getPath())) {
				deleteItem.setVisibility(View.GONE);
                uploadItem.setVisibility(View.GONE);
			}
			else {
	            deleteItem.setVisibility(View.VISIBLE);
	            uploadItem.setVisibility(View.VISIBLE);
	        }
		}

        // These assignments repoint the static fields at this layout's views.
        nameEdit = (EditText)rootView.findViewById(R.id.etName);
        addressEdit = (EditText)rootView.findViewById(R.id.etAddress);
        longitudeView = (TextView)rootView.findViewById(R.id.tvLongitude);
        latitudeView = (TextView)rootView.findViewById(R.id.tvLatitude);
        altitudeView = (TextView)rootView.findViewById(R.id.tvaltitude);
        regionEdit = (EditText)rootView.findViewById(R.id.etRegion);
        timeView = (TextView)rootView.findViewById(R.id.tvTime);
        galleryLayout = (LinearLayout)rootView.findViewById(R.id.mygallery);
        saveButton = (Button)rootView.findViewById(R.id.btnSave);
        mapButton = (Button)rootView.findViewById(R.id.btnMap);
        photoButton = (ImageButton)rootView.findViewById(R.id.photoBtn);
        selectButton = (ImageButton)rootView.findViewById(R.id.selectBtn);
        saveButton.setOnClickListener(new BackClickListener2(this));
        typeButton.setOnClickListener(new SaveWayPointClickListener(this));
		// The label is underlined by wrapping it in u tags and parsing it with Html.fromHtml.
		String strUnderline = "<u>" + getString(R.string.showMap) + "</u>";
		mapButton.setText(Html.fromHtml(strUnderline));
		mapButton.setOnClickListener(new ShowMapClickListener(this));
		photoButton.setOnClickListener(new RefreshLocationClickListener(this));
	    selectButton.setOnClickListener(new ResetFieldsClickListener(this));
		return rootView;
	}

	/**
	 * Only status code 0 is handled; any other code returns without feedback. The message value in
	 * the reply map selects the upload or edit branch, and the result value chooses the dialog:
	 * "1" means success, "3" or "4" show a prompt to log in first, and anything else is a plain
	 * failure.
	 */
	@Override
	public final void onResult(HttpResult result) {
		int resultCode = result.getStatusCode();
		if (resultCode == 0) {
			Map data = result.getData();
			if (data != null) {
				String message = (String)data.get("message");
				String resultData = (String)data.get("result");
				if ("msg_uploadwp".equals(message)) {
					if (resultData.equals("1")) {
						// Dialogs are built only while the activity is not finishing; the database
						// update below runs either way.
						if (!getActivity().isFinishing()) {
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setTitle(getString(R.string.upload_waypoint_success));
							builder.setPositiveButton(getString(R.string.alert_ok), new DialogDismissListener());
							builder.create().show();
						}
						// The server's wpid is stored through setLastModified and the status is
						// set to "1", the value isNotUploaded checks.
						String wayPointId = (String)data.get("wpid");
						GpxRecord record = wayPointDb.queryById(filePath);
						record.setStatus("1");
		                record.setLastModified(wayPointId);
		                wayPointDb.updateWaypoint(record);
					}else if ("3".equals(resultData) || "4".equals(resultData)) {
						if (!getActivity().isFinishing()) {
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setTitle(getString(R.string.upload_waypoint_failed));
							builder.setPositiveButton(getString(R.string.alert_login_first), new DialogDismissListener());
							builder.create().show();
						}
					}else {
						if (!getActivity().isFinishing()) {
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setTitle(getString(R.string.upload_waypoint_failed));
							builder.setPositiveButton(getString(R.string.alert_ok), new DialogDismissListener());
							builder.create().show();
						}
					}
				}else if ("msg_editwp".equals(message)) {
					if (resultData.equals("1")) {
						if (!getActivity().isFinishing()) {
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setTitle(getString(R.string.edit_waypoint_success));
							builder.setPositiveButton(getString(R.string.alert_ok), new DialogDismissListener());
							builder.create().show();
						}
					}else if ("3".equals(resultData) || "4".equals(resultData)) {
						if (!getActivity().isFinishing()) {
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setTitle(getString(R.string.edit_waypoint_failed));
							builder.setPositiveButton(getString(R.string.alert_login_first), new DialogDismissListener());
							builder.create().show();
						}
					}else {
						if (!getActivity().isFinishing()) {
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setTitle(getString(R.string.edit_waypoint_failed));
							builder.setPositiveButton(getString(R.string.alert_ok), new DialogDismissListener());
							builder.create().show();
						}
					}
				}
			}else {
				// A missing data map shows the edit-failure title, whichever request was sent.
				if (!getActivity().isFinishing()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getString(R.string.edit_waypoint_failed));
					builder.setPositiveButton(getString(R.string.alert_ok), new DialogDismissListener());
					builder.create().show();
				}
			}
		}
	}
    
    /**
     * Takes strFilePath from the arguments when present and otherwise keeps any earlier filePath.
     * It then caches the application, helpers and screen metrics and creates the title bar that a
     * fills in.
     */
    @Override
    public final void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);
		Bundle arguments = getArguments();
	    if (arguments != null) {
	    	if (arguments.getString("strFilePath") != null)
	    		filePath = arguments.getString("strFilePath");
	    }
	    app = (HeadGpsApplication) getActivity().getApplication();
	    imageLoader = new WaypointFileManager(getActivity());
	    wayPointDb = WaypointDao.getInstance(getActivity());
	    screenDensity 	= app.getScreenDensityDpi(); 
	    displayHeight   = app.getScreenHeightPixels();
	    displayWidth    = app.getScreenWidthPixels();
	    statusBarHeight = app.getStatusBarHeight();
	    titleBar = new TopBar(getActivity());
	    if(screenDensity < 320){
	    	// Below 320 dpi this gives display height - 132 - status bar, for example 800 - 132 -
	    	// 25 = 643; at 320 dpi or more it subtracts 198 instead.
	    	mainLayoutHeight = displayHeight-132-statusBarHeight;	
	    }else{
	    	mainLayoutHeight = displayHeight-198-statusBarHeight;	
	    }
	}
	
	@Override
	public final void k() {
        super.k();
	}
	
	/**
	 * Switches the application into offline mode and starts the background load each time this
	 * step runs; n switches offline mode off again.
	 */
	@Override
	public final void l() { 
		app.setOfflineMode(true);
		startBackgroundLoad();
        super.l();
    }
	
	@Override
	public final void n() {
		app.setOfflineMode(false);
		super.n();
    }
	
	@Override
	public final void o() {
		// Clears the shared flag so that the next isModified check depends only on the fields and
		// the type.
		modifiedFlag = 0;
		super.o();
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public final void p() {
		super.p();
	}
	
	@Override
	public final void q() {
		// Stops CameraService before the superclass step runs.
		Intent mIntent = new Intent(getActivity(), CameraService.class);
		getActivity().stopService(mIntent);
		super.q();
	}
}
