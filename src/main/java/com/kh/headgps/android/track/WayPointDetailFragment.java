/*
 * Shows and edits one way point of a track: its name, address and region fields, a type icon, a
 * photo gallery, and a pop-up menu of share, upload, navigation and delete items. onCreate reads
 * the file path, coordinates, placemark and navigation flag from the arguments and works out
 * layout sizes from screen metrics. onCreateView then builds the views and attaches listener
 * objects, each constructed with this fragment. onResume shows a loading dialog and starts a
 * worker thread on every resume. Static helpers take the fragment explicitly and handle leaving
 * the screen (with an unsaved-changes check against the way point document), saving on a worker
 * thread, choosing a type and adding photos; the type and photo helpers first copy the edit fields
 * into the placemark. The EditText fields and photoPath are static, so they are shared by every
 * instance and are reassigned whenever a view is created.
 */
package com.kh.headgps.android.track;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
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
import android.widget.TextView;

import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.CustomDialogView;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.data.Document;
import com.kh.headgps.android.data.WayPoint;
import com.kh.headgps.android.data.WayPointFolder;
import com.kh.headgps.android.data.WayPointPlacemark;
import com.kh.headgps.android.export.DensityUtil;
import com.kh.headgps.android.export.ImageUtil;
import com.kh.headgps.android.export.MapUtil;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.waypoint.ReadFileFragment;
import com.kh.headgps.android.waypoint.WayPointTypeSettingFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class WayPointDetailFragment extends BaseFragment {

    /**
     * Static, so every instance shares it; onCreateView reassigns it, and hasChanges and
     * updatePlacemarkFromInput read whatever view was bound last.
     */
    static EditText nameEdit = null;
    static EditText addressEdit = null;
    static EditText regionEdit = null;
    /**
     * Set by takePhoto to a timestamped .jpg name under StoragePaths.cacheImageBaseDir; it is
     * public and static, so it stays set after the fragment is gone.
     */
    public static String photoPath = null;
    public static String lastPhotoPath = null;
    LinearLayout galleryLayout;
    HeadGpsApplication application;
    private View rootView = null;
    private LinearLayout outerLayout = null;
    private TopBar topBar = null;
    private LinearLayout headLayout = null;
    HorizontalScrollView photoScrollView = null;
    ImageView noPhotoImage = null;
    private LinearLayout mainLayout = null;
    private ImageView iconImage = null;
    /**
     * Screen density in dpi, from the application; onCreate and onCreateView switch between two
     * size sets at 320.
     */
    private int screenDensity;
    private int screenHeight;
    private int screenWidth;
    private int statusBarHeight;
    /**
     * Pixel height given to the main layout; worked out in onCreate before onCreateView applies
     * it.
     */
    private int mainLayoutHeight;
    private LinearLayout mainBottomLayout = null;
    private LinearLayout dialogLayout = null;
    private CustomDialogView shareItem = null;
    private CustomDialogView uploadItem = null;
    private CustomDialogView navigationItem = null;
    private CustomDialogView deleteItem = null;
    ImageButton typeButton = null;
    TextView longitudeText = null;
    TextView latitudeText = null;
    TextView altitudeText = null;
    TextView timeText = null;
    private View selectButton = null;
    private View photoButton = null;
    private Button saveButton = null;
    private Button mapButton = null;
    /**
     * Coordinates passed in as strings under "strLat" and "strLng"; they stay null when the
     * argument is absent.
     */
    String latitude = null;
    String longitude = null;
    /**
     * Path of the track file; hasChanges takes its parent directory as the base for photo paths.
     */
    String fileName = null;
    /**
     * Reloaded from the application on every hasChanges call, so it reflects the document's latest
     * stored state.
     */
    Document document = null;
    /**
     * The way point being edited, taken from the "placemarkBean" argument;
     * updatePlacemarkFromInput writes the edit fields into it.
     */
    WayPointPlacemark placemark = null;
    int selectedIndex = 0;
    String actionMode = null;
    String exitAction = null;
    // The path the last save wrote; TrackEditHandler opens it.
    String savedName = null;
    /**
     * Read from "bNavigation"; when set, an unchanged return goes to the navigation map instead of
     * the file view.
     */
    boolean navigationMode = false;
    /**
     * Shared by onResume and saveWithProgress, which each replace it with a new dialog;
     * dismissProgressDialog closes whichever one it holds.
     */
    ProgressDialog progressDialog = null;
    TrackEditHandler handler = new TrackEditHandler(this);

    /**
     * Compares the edited fields with the stored way point and reports whether anything changed.
     */
    final boolean hasChanges() {
        // The document is fetched again here, so the comparison uses stored data and not the
        // placemark being edited.
        this.document = this.application.getWayPointDocument();
        File file = new File(this.fileName);
        // Photo names in the document are relative; they are resolved against the track file's
        // directory, which keeps its trailing separator.
        String dirPath = file.getParent().toString() + File.separator;
        List folders = this.document.getItems();
        String storedName = null;
        String storedAddress = null;
        int storedType = -1;
        List<String> photoPaths = new ArrayList<>();
        for (int i = 0; i < folders.size(); i++) {
            List<WayPointPlacemark> placemarks = ((WayPointFolder) folders.get(i)).getPlacemarks();
            for (WayPointPlacemark wayPointPlacemark : placemarks) {
                WayPoint wayPoint = wayPointPlacemark.getWayPoint();
                // A stored placemark matches when its way point has the same city and region as
                // the edited one and it is not named "Start" or "End".
                if (wayPoint != null && this.placemark.getWayPoint().getCity().equals(wayPoint.getCity()) && this.placemark.getWayPoint().getRegion().equals(wayPoint.getRegion()) && !wayPointPlacemark.getName().equals("Start") && !wayPointPlacemark.getName().equals("End")) {
                    // Only the first match supplies the stored name, address and type, but photos
                    // are gathered from every match.
                    if (TextUtils.isEmpty(storedName)) {
                        storedName = wayPointPlacemark.getName();
                        storedAddress = wayPointPlacemark.getDescription();
                        storedType = wayPoint.getIndex();
                    }
                    try {
                        // Photos are counted only when the first child is a non-empty string; an
                        // empty child list makes get(0) throw, and the catch below skips that way
                        // point.
                        if (!(wayPoint.getChildren() == null || TextUtils.isEmpty((CharSequence) wayPoint.getChildren().get(0)) || ((String) wayPoint.getChildren().get(0)).equals(""))) {
                            for (String photo : (List<String>) wayPoint.getChildren()) {
                                photoPaths.add(dirPath + photo);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Reports no change only when the trimmed name and address, the type index and the photo
        // count all equal the stored ones; photo paths are compared by count alone. If nothing
        // matched, storedName stays null, equals fails, and a change is reported. For example, two
        // stored photos and three children on the placemark give true.
        return (nameEdit.getText().toString().trim().equals(storedName) && addressEdit.getText().toString().trim().equals(storedAddress) && this.placemark.getWayPoint().getIndex() == storedType && this.placemark.getWayPoint().getChildren().size() == photoPaths.size()) ? false : true;
    }

    /**
     * Passes only the file path; the first map activity class depends on MapUtil.hasNoMaps, and
     * the other two class arguments are the same in both branches.
     */
    final void showNavigationMap() {
        Bundle bundle = new Bundle();
        bundle.putString("fileName", this.fileName);
        if (MapUtil.hasNoMaps(getActivity())) {
            PageNavigator.startMapActivity(getActivity(), bundle, TrackResultNavigationMyMap.class, TrackResultNavigationMapAbc.class, TrackResultNavigationOpenStreetMap.class, false);
        } else {
            PageNavigator.startMapActivity(getActivity(), bundle, TrackResultNavigationMapAbc.class, TrackResultNavigationMapAbc.class, TrackResultNavigationOpenStreetMap.class, false);
        }
    }

    /**
     * Region text goes to the way point's address, while the address field goes to the placemark
     * description. Callers run this before handing the placemark to another screen so that the
     * current input travels with it.
     */
    final void updatePlacemarkFromInput() {
        this.placemark.setName(nameEdit.getText().toString().trim());
        this.placemark.setDescription(addressEdit.getText().toString().trim());
        this.placemark.getWayPoint().setAddress(regionEdit.getText().toString().trim());
    }

    // Tells the GPS service that the camera is in use.
    final void startCameraMode() {
        Intent intent = new Intent(getActivity(), HeadGpsService.class);
        Bundle bundle = new Bundle();
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("camera");
        arrayList.add("true");
        // The request is a two-item list, "camera" followed by the flag; stopCameraMode sends the
        // same extras with "false".
        bundle.putStringArrayList("Request", arrayList);
        bundle.putString("Distance", "100000000");
        bundle.putInt("Accuracy", 1);
        bundle.putString("GpsTime", String.valueOf(180000000));
        intent.putExtras(bundle);
        getActivity().startService(intent);
    }

    // Tells the GPS service that the camera is no longer in use.
    public static void stopCameraMode(Context context) {
        Intent intent = new Intent(context, HeadGpsService.class);
        Bundle bundle = new Bundle();
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("camera");
        arrayList.add("false");
        bundle.putStringArrayList("Request", arrayList);
        bundle.putString("Distance", "100000000");
        bundle.putInt("Accuracy", 1);
        bundle.putString("GpsTime", String.valueOf(180000000));
        intent.putExtras(bundle);
        context.startService(intent);
    }

    /**
     * Checks both null and isShowing, so it does nothing when no dialog was created or the user
     * already dismissed it.
     */
    static void dismissProgressDialog(WayPointDetailFragment fragment) {
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
    }

    /**
     * Types 1 to 18 each map to one drawable; any other value, such as 0 or a negative index,
     * falls back to the same icon as type 1.
     */
    static void showTypeIcon(WayPointDetailFragment fragment, int type) {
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
                fragment.typeButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.way_point_type_icon_apartment_building));
                break;
            case 8:
                fragment.typeButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.way_point_type_icon_scenic_spots));
                break;
            case 9:
                fragment.typeButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.way_point_type_icon_office_building));
                break;
            case 10:
                fragment.typeButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.way_point_type_icon_bank));
                break;
            case 11:
                fragment.typeButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.way_point_type_icon_post_office));
                break;
            case 12:
                fragment.typeButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.way_point_type_icon_shopping_center));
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
                fragment.typeButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.way_point_type_icon_public_building));
                break;
            case 18:
                fragment.typeButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.way_point_type_icon_others));
                break;
            default:
                fragment.typeButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.way_point_type_icon_automatic));
                break;
        }
    }

    // Fills the gallery with thumbnails of the way point's photos, or shows the "no photo" image.
    static void refreshPhotoGallery(WayPointDetailFragment fragment) {
        // Shows the scroll view only when there is at least one child; otherwise it falls through
        // to the no-photo branch below.
        if (fragment.placemark.getWayPoint().getChildren().size() > 0) {
            fragment.photoScrollView.setVisibility(View.VISIBLE);
            fragment.noPhotoImage.setVisibility(View.GONE);
            // Clears old thumbnails first, so calling this again after a photo is added does not
            // duplicate them.
            fragment.galleryLayout.removeAllViews();
            for (int i = 0; i < fragment.placemark.getWayPoint().getChildren().size(); i++) {
                LinearLayout galleryLayout = fragment.galleryLayout;
                String path = (String) fragment.placemark.getWayPoint().getChildren().get(i);
                DisplayMetrics metrics = new DisplayMetrics();
                fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int widthPixels = metrics.widthPixels;
                // Thumbnails are decoded at one fifth of the screen width; a 1080-pixel-wide
                // display asks for about 216 by 216.
                Bitmap bitmap = ImageUtil.decodeSampledFile(path, widthPixels / 5, widthPixels / 5);
                LinearLayout layout = new LinearLayout(fragment.getActivity().getApplicationContext());
                layout.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                // 17 is Gravity.CENTER; -2 in the layout params is WRAP_CONTENT.
                layout.setGravity(17);
                ImageView view = new ImageView(fragment.getActivity().getApplicationContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setImageBitmap(bitmap);
                view.setPadding(0, 0, 10, 0);
                // Both listeners get the photo's path, so each thumbnail acts on its own file.
                view.setOnClickListener(new PictureClickListener(fragment, path));
                view.setOnLongClickListener(new PictureLongClickListener(fragment, path));
                layout.addView(view);
                galleryLayout.addView(layout);
            }
            return;
        }
        fragment.photoScrollView.setVisibility(View.GONE);
        fragment.noPhotoImage.setVisibility(View.VISIBLE);
        // The first two characters of the locale code pick the Chinese or the English no-photo
        // image; a code shorter than two characters would throw here.
        if (fragment.application.getLocaleCode().substring(0, 2).equals("zh")) {
            fragment.noPhotoImage.setImageResource(R.drawable.way_point_no_photo_cn_z);
        } else {
            fragment.noPhotoImage.setImageResource(R.drawable.way_point_no_photo_en_z);
        }
    }

    // Asks to save unsaved changes before leaving, otherwise goes back to the map or the way point list.
    static void handleReturn(WayPointDetailFragment fragment) {
        // exitAction is set to "return" before the check, whichever branch follows.
        fragment.exitAction = "return";
        // With unsaved edits, the dialog's Save and No buttons hand control to separate listener
        // classes; otherwise the fragment navigates away at once.
        if (fragment.hasChanges()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setTitle(fragment.getResources().getString(R.string.Prompt));
            builder.setMessage(fragment.getResources().getString(R.string.WhetherSaveTrack));
            builder.setPositiveButton(fragment.getResources().getString(R.string.Save), new TrackDialogClickListener(fragment));
            builder.setNegativeButton(fragment.getResources().getString(R.string.modify_channel_auto_open_no), new TrackOpenDialogListener(fragment));
            builder.create().show();
        } else if (fragment.navigationMode) {
            fragment.showNavigationMap();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("strFilePath", fragment.fileName);
            bundle.putBoolean("bFirstTimeLoad", true);
            bundle.putBoolean("mapBoolean", true);
            // Reopens the file view for the same track, with first-load and map flags both set.
            PageNavigator.addFragment(fragment.getActivity(), new ReadFileFragment(), bundle, false);
        }
    }

    static void saveWithProgress(WayPointDetailFragment fragment) {
        // A new dialog replaces the field so that the save task, running off the UI thread, can be
        // closed later through dismissProgressDialog.
        fragment.progressDialog = new ProgressDialog(fragment.getActivity());
        // Style 0 is ProgressDialog.STYLE_SPINNER.
        fragment.progressDialog.setProgressStyle(0);
        fragment.progressDialog.setTitle(fragment.getActivity().getResources().getString(R.string.HeadGpsLoading));
        fragment.progressDialog.setMessage(fragment.getResources().getString(R.string.Saveing));
        fragment.progressDialog.setIndeterminate(false);
        // Cancelable, so the user can dismiss the dialog with back; nothing here stops the thread
        // started below.
        fragment.progressDialog.setCancelable(true);
        fragment.progressDialog.show();
        new Thread(new TrackSaveTask(fragment)).start();
    }

    static void openTypeSelection(WayPointDetailFragment fragment) {
        // Copies the input into the placemark before it is parcelled, so the type screen gets the
        // current name, description and address.
        fragment.updatePlacemarkFromInput();
        Bundle bundle = new Bundle();
        bundle.putBoolean("booleanTrack", true);
        bundle.putString("strFileName", fragment.fileName);
        bundle.putParcelable("placemark", fragment.placemark);
        // The current type index is passed so the type screen can preselect it.
        bundle.putInt("selectedInt", fragment.placemark.getWayPoint().getIndex());
        PageNavigator.addFragment(fragment.getActivity(), new WayPointTypeSettingFragment(), bundle, false);
    }

    static void takePhoto(WayPointDetailFragment fragment) {
        fragment.updatePlacemarkFromInput();
        // Tells the GPS service that the camera is in use before the camera app opens.
        fragment.startCameraMode();
        Calendar instance = Calendar.getInstance();
        // These are Calendar.YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE and SECOND; MONTH is
        // zero-based.
        int year = instance.get(1);
        int month = instance.get(2);
        int day = instance.get(5);
        int hour = instance.get(11);
        int minute = instance.get(12);
        int second = instance.get(13);
        // The numbers are joined with no separators or zero padding, then ".jpg" is added.
        String name = new StringBuilder(String.valueOf(year)).append(month).append(day).append(hour).append(minute)
                .append(second).append(".jpg").toString();
        File photoDir = StoragePaths.cacheImageBaseDir;
        // Only the static photoPath records this name; the camera is told to write to
        // StoragePaths.cacheImagePath below.
        photoPath = new StringBuilder(String.valueOf(photoDir.getPath())).append("/").append(name).toString();
        // Records the time the capture started in the application.
        fragment.application.setCaptureTime(System.currentTimeMillis());
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output", Uri.fromFile(new File(StoragePaths.cacheImagePath)));
        // Started from the activity, so the result goes to the activity's onActivityResult with
        // request code 3029, not to this fragment.
        fragment.getActivity().startActivityForResult(intent, 3029);
    }

    /**
     * Does the same setup as takePhoto but sets no photoPath, because the image comes from a
     * content picker.
     */
    static void pickPhoto(WayPointDetailFragment fragment) {
        fragment.updatePlacemarkFromInput();
        fragment.startCameraMode();
        fragment.application.setCaptureTime(System.currentTimeMillis());
        Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
        intent.setType("image/*");
        // The picked image comes back to the activity under request code 3022.
        fragment.getActivity().startActivityForResult(intent, 3022);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.way_point_result_z, viewGroup, false);
        this.outerLayout = (LinearLayout) this.rootView.findViewById(R.id.zongLayout02);
        // topBar was created in onCreate, which the fragment lifecycle runs before onCreateView,
        // so it is not null here.
        this.topBar.setTitle(getString(R.string.WayPointDetail));
        this.topBar.setLeftText(getString(R.string.Return));
        this.topBar.buildLayout();
        this.topBar.getLeftButton().setOnClickListener(new TrackActionClickListener2(this));
        this.headLayout = (LinearLayout) this.rootView.findViewById(R.id.LayoutHead);
        this.headLayout.addView(this.topBar);
        this.photoScrollView = (HorizontalScrollView) this.rootView.findViewById(R.id.myHorizontalScroll);
        this.noPhotoImage = (ImageView) this.rootView.findViewById(R.id.noPhoto);
        // Applies the line background only on API level 11 and above.
        if (Build.VERSION.SDK_INT > 10) {
            this.photoScrollView.setBackgroundResource(R.drawable.way_point_result_line_top_bg_z);
            this.noPhotoImage.setBackgroundResource(R.drawable.way_point_result_line_top_bg_z);
        }
        this.mainLayout = (LinearLayout) this.rootView.findViewById(R.id.LayoutMain);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.mainLayout.getLayoutParams();
        // Uses the height worked out in onCreate from screen height, status bar and density.
        layoutParams.height = this.mainLayoutHeight;
        this.mainLayout.setLayoutParams(layoutParams);
        this.iconImage = (ImageView) this.rootView.findViewById(R.id.icon);
        layoutParams = (LinearLayout.LayoutParams) this.iconImage.getLayoutParams();
        layoutParams.width = DensityUtil.dipToPx(getActivity(), 45);
        layoutParams.height = DensityUtil.dipToPx(getActivity(), 45);
        this.iconImage.setLayoutParams(layoutParams);
        this.typeButton = (ImageButton) this.rootView.findViewById(R.id.imgBtnType);
        layoutParams = (LinearLayout.LayoutParams) this.typeButton.getLayoutParams();
        layoutParams.width = DensityUtil.getDrawableWidth(getActivity(), R.drawable.track_result_type_bg_normal_z);
        layoutParams.height = DensityUtil.getDrawableHeight(getActivity(), R.drawable.track_result_type_bg_normal_z);
        this.typeButton.setLayoutParams(layoutParams);
        this.mainBottomLayout = (LinearLayout) this.rootView.findViewById(R.id.LayoutMainBottomBg);
        layoutParams = (LinearLayout.LayoutParams) this.mainBottomLayout.getLayoutParams();
        layoutParams.width = DensityUtil.getDrawableWidth(getActivity(), R.drawable.waypoint_result_bg_z);
        layoutParams.height = DensityUtil.getDrawableHeight(getActivity(), R.drawable.waypoint_result_bg_z);
        this.mainBottomLayout.setLayoutParams(layoutParams);
        this.dialogLayout = (LinearLayout) this.rootView.findViewById(R.id.dialogLayout);
        layoutParams = (LinearLayout.LayoutParams) this.dialogLayout.getLayoutParams();
        layoutParams.width = DensityUtil.dipToPx(getActivity(), 330);
        // The top offset is a raw 66 or 99 pixels, chosen by density, less 18 dp.
        if (this.screenDensity < 320) {
            layoutParams.topMargin = 66 - DensityUtil.dipToPx(getActivity(), 18);
        } else {
            layoutParams.topMargin = 99 - DensityUtil.dipToPx(getActivity(), 18);
        }
        // The left margin is the screen width less the 330 dp menu width, which puts the menu
        // against the right edge.
        layoutParams.leftMargin = this.screenWidth - DensityUtil.dipToPx(getActivity(), 330);
        this.dialogLayout.setLayoutParams(layoutParams);
        this.outerLayout.setOnClickListener(new IgnoreClickListener(this));
        this.shareItem = new CustomDialogView(getActivity(), R.drawable.custom_dialog_share_normal_z, getString(R.string.Share));
        this.shareItem.setNormalBackground(R.drawable.custom_dialog_share_normal_z);
        this.shareItem.setPressedBackground(R.drawable.custom_dialog_share_highlight_z);
        this.shareItem.setBackgroundResource(R.drawable.custom_dialog_bg_head_z);
        // Each item is added before its params are read, because addView gives it LinearLayout
        // params that can then be cast and resized.
        this.dialogLayout.addView(this.shareItem);
        layoutParams = (LinearLayout.LayoutParams) this.shareItem.getLayoutParams();
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so items span the menu width; the head,
        // middle and bottom backgrounds stack into one panel.
        layoutParams.width = -1;
        layoutParams.height = -2;
        this.shareItem.setLayoutParams(layoutParams);
        this.shareItem.setOnClickListener(new NoopClickListener(this));
        this.uploadItem = new CustomDialogView(getActivity(), R.drawable.custom_dialog_upload_normal_z, getString(R.string.Upload));
        this.uploadItem.setNormalBackground(R.drawable.custom_dialog_upload_normal_z);
        this.uploadItem.setPressedBackground(R.drawable.custom_dialog_upload_highlight_z);
        this.uploadItem.setBackgroundResource(R.drawable.custom_dialog_bg_middle_z);
        this.dialogLayout.addView(this.uploadItem);
        layoutParams = (LinearLayout.LayoutParams) this.uploadItem.getLayoutParams();
        layoutParams.width = -1;
        layoutParams.height = -2;
        this.uploadItem.setLayoutParams(layoutParams);
        this.uploadItem.setOnClickListener(new EmptyClickListener(this));
        this.navigationItem = new CustomDialogView(getActivity(), R.drawable.custom_dialog_track_normal_z, getString(R.string.Navigation));
        this.navigationItem.setNormalBackground(R.drawable.custom_dialog_track_normal_z);
        this.navigationItem.setPressedBackground(R.drawable.custom_dialog_track_highlight_z);
        this.navigationItem.setBackgroundResource(R.drawable.custom_dialog_bg_middle_z);
        this.dialogLayout.addView(this.navigationItem);
        layoutParams = (LinearLayout.LayoutParams) this.navigationItem.getLayoutParams();
        layoutParams.width = -1;
        layoutParams.height = -2;
        this.navigationItem.setLayoutParams(layoutParams);
        this.navigationItem.setOnClickListener(new SkipClickListener(this));
        this.deleteItem = new CustomDialogView(getActivity(), R.drawable.custom_dialog_delete_normal_z, getString(R.string.Delete));
        this.deleteItem.setNormalBackground(R.drawable.custom_dialog_delete_normal_z);
        this.deleteItem.setPressedBackground(R.drawable.custom_dialog_delete_highlight_z);
        this.deleteItem.setBackgroundResource(R.drawable.custom_dialog_bg_bottom_z);
        this.dialogLayout.addView(this.deleteItem);
        layoutParams = (LinearLayout.LayoutParams) this.deleteItem.getLayoutParams();
        layoutParams.width = -1;
        layoutParams.height = -2;
        this.deleteItem.setLayoutParams(layoutParams);
        this.deleteItem.setOnClickListener(new PlaceholderClickListener(this));
        // Rebinds the shared static fields to this view's widgets.
        nameEdit = (EditText) this.rootView.findViewById(R.id.etName);
        addressEdit = (EditText) this.rootView.findViewById(R.id.etAddress);
        this.longitudeText = (TextView) this.rootView.findViewById(R.id.tvLongitude);
        this.latitudeText = (TextView) this.rootView.findViewById(R.id.tvLatitude);
        this.altitudeText = (TextView) this.rootView.findViewById(R.id.tvaltitude);
        regionEdit = (EditText) this.rootView.findViewById(R.id.etRegion);
        this.timeText = (TextView) this.rootView.findViewById(R.id.tvTime);
        this.galleryLayout = (LinearLayout) this.rootView.findViewById(R.id.mygallery);
        this.saveButton = (Button) this.rootView.findViewById(R.id.btnSave);
        this.mapButton = (Button) this.rootView.findViewById(R.id.btnMap);
        // Both buttons are cast to ImageButton but kept in View fields, because only a click
        // listener is set on them.
        this.photoButton = (ImageButton) this.rootView.findViewById(R.id.photoBtn);
        this.selectButton = (ImageButton) this.rootView.findViewById(R.id.selectBtn);
        this.saveButton.setOnClickListener(new SaveTrackClickListener(this));
        this.typeButton.setOnClickListener(new ExportClickListener(this));
        // The button label is wrapped in an HTML underline tag so it looks like a link.
        this.mapButton.setText(Html.fromHtml("<u>" + getString(R.string.showMap) + "</u>"));
        this.mapButton.setOnClickListener(new BackClickListener2(this));
        this.photoButton.setOnClickListener(new TrackSecondActionClickListener(this));
        this.selectButton.setOnClickListener(new TrackThirdActionClickListener(this));
        return this.rootView;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Each argument is copied only when present, so a missing key leaves the field null.
            if (arguments.getString("strLat") != null) {
                this.latitude = arguments.getString("strLat");
            }
            if (arguments.getString("strLng") != null) {
                this.longitude = arguments.getString("strLng");
            }
            if (arguments.getString("fileName") != null) {
                this.fileName = arguments.getString("fileName");
            }
            if (arguments.getParcelable("placemarkBean") != null) {
                this.placemark = (WayPointPlacemark) arguments.getParcelable("placemarkBean");
            }
            // getBoolean gives false when "bNavigation" is absent.
            this.navigationMode = arguments.getBoolean("bNavigation");
        }
        this.application = (HeadGpsApplication) getActivity().getApplication();
        this.screenDensity = this.application.getScreenDensityDpi();
        this.screenHeight = this.application.getScreenHeightPixels();
        this.screenWidth = this.application.getScreenWidthPixels();
        this.statusBarHeight = this.application.getStatusBarHeight();
        this.topBar = new TopBar(getActivity());
        // Below 320 dpi, 132 pixels plus the status bar are taken off the screen height; otherwise
        // 198. For example, a 1280-pixel screen at 320 dpi with a 50-pixel status bar gives 1280 -
        // 198 - 50 = 1032.
        if (this.screenDensity < 320) {
            this.mainLayoutHeight = (this.screenHeight - 132) - this.statusBarHeight;
        } else {
            this.mainLayoutHeight = (this.screenHeight - 198) - this.statusBarHeight;
        }
    }

    /**
     * onStart and the other lifecycle overrides below only delegate to the base class.
     */
    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onResume() {
        // Runs on every resume, including returns from the camera, the picker and the type screen,
        // so each return shows a loading dialog and starts a new worker.
        this.progressDialog = new ProgressDialog(getActivity());
        this.progressDialog.setProgressStyle(0);
        this.progressDialog.setMessage(getActivity().getResources().getString(R.string.HeadGpsLoading));
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.setCancelable(true);
        this.progressDialog.show();
        // The runnable gets this fragment and runs off the UI thread; super.onResume is called
        // only after it starts.
        new Thread(new WaypointSaveRunnable(this)).start();
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
