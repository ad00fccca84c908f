/*
 * Shows the locally stored tracks in a list, under a title bar whose left button goes back. Method
 * c reads an optional returnType argument and gets the track DAO. Method a inflates the layout and
 * connects the bar and list listeners. Method l calls loadTracks, which shows a blocking progress
 * dialog and starts LoadTrackListThread. Loading and deleting share one progressDialog field,
 * which n dismisses when it is still showing.
 */
package com.kh.headgps.android.track;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.HeadGpsHomeFragment;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.View.WayPointLocalAdapter;
import com.kh.headgps.android.db.TrackDao;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.export.ToastUtil;
import com.kh.headgps.android.upload.UploadFragment;
import com.kh.headgps.android.waypoint.ReadFileFragment;
import com.kh.headgps.android.waypoint.WayPointShareFragment;

import java.io.File;

/**
 * 历史轨迹列表
 *
 */
public final class TrackListFragment extends BaseFragment {
    private View rootView;
    private LinearLayout headLayout = null;
    private TopBar headBar = null;
    // 定义ListView
    ListView listView = null;
    // 列表适配器
    WayPointLocalAdapter localAdapter;
    // 从上一个界面获取的返回类型，决定返回到哪个界面
    String returnType = null;
    // 轨迹数据库对象
    TrackDao trackStore;
    /**
     * Each call to loadTracks or deleteTrackFile replaces this field with a new dialog.
     */
    ProgressDialog progressDialog;

    /**
     * Created with this fragment when the fragment object is built, before any lifecycle method
     * runs.
     */
    TrackListHandler adapter = new TrackListHandler(this);

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.way_point_local_z, container,
                false);
        // 创建导航栏
        headBar = new TopBar(getActivity());
        // The title, left text and hidden right button are set before buildLayout, and the left
        // button is fetched only after it.
        headBar.setShowRight(false);
        headBar.setTitle(getString(R.string.LocalTrack));
        headBar.setLeftText(getString(R.string.Return));
        headBar.buildLayout();
        headBar.getLeftButton().setOnClickListener(new ActionClickListener(this));
        // 获取待插入的布局
        headLayout = (LinearLayout) rootView.findViewById(R.id.LayoutHead);
        // 将自定义的导航栏布局添加到父布局中
        headLayout.addView(headBar);
        // 获取自定义的ListView
        listView = (ListView) rootView.findViewById(R.id.mListView);
        listView.setOnItemClickListener(new TrackListItemClickListener(this));
        // 实现选项的长按事件
        listView.setOnItemLongClickListener(new WaypointLongClickListener(this));
        return rootView;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        Bundle bundle = getArguments();
        // returnType stays null when there are no arguments or the key is missing, and returnBack
        // then goes to the home page.
        if (bundle != null && bundle.getString("returnType") != null) {
            returnType = bundle.getString("returnType");
        }
        trackStore = TrackDao.getInstance(getActivity());
    }

    @Override
    public void l() {
        super.l();
        // The list reloads every time l runs, not only when the view is first built.
        loadTracks();
    }

    @Override
    public void n() {
        // Checked for null because neither a load nor a delete may have created a dialog yet.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.n();
    }

    final void loadTracks() {
        // The last two arguments make the dialog indeterminate and not cancelable by the user.
        progressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.LoadTrackLocal), getResources()
                .getString(R.string.HeadGpsLoading), true, false);
        new LoadTrackListThread(this).start();
    }

    // 打开列表项对应的轨迹文件，文件不存在时提示
    final void openTrack(View view) {
        // The path comes from the row's mPath TextView, trimmed. ReadFileFragment opens only when
        // that file still exists, with the flags bFirstTimeLoad and mapBoolean both true.
        String path = ((TextView) view.findViewById(R.id.mPath)).getText().toString().trim();
        if (new File(path).exists()) {
            Bundle bundle = new Bundle();
            bundle.putString("strFilePath", path);
            bundle.putBoolean("bFirstTimeLoad", true);
            bundle.putBoolean("mapBoolean", true);
            PageNavigator.addFragment(getActivity(), new ReadFileFragment(), bundle, false);
        } else {
            ToastUtil.showToast(getActivity(), getString(R.string.notFileLoadError));
        }
    }

    final void deleteTrackRecord(String path) {
        // Only the database entry is removed; the file on disk stays.
        trackStore.deleteByIds(path);
    }

    final void deleteTrackFile(String path) {
        // Deletion runs on DeleteFolderThread, behind the same kind of non-cancelable dialog used
        // for loading.
        progressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.LoadDelete), getResources()
                .getString(R.string.HeadGpsLoading), true, false);
        new DeleteFolderThread(this, path).start();
    }

    // 根据返回类型回到上一个界面
    final void returnBack() {
        // Matching is exact and case-sensitive. A missing or unknown returnType goes to
        // HeadGpsHomeFragment.
        if (returnType != null) {
            // e.g. "UploadFragment" opens UploadFragment, while "trackmain" matches no case and
            // goes to HeadGpsHomeFragment.
            if (returnType.equals("TrackMain")) {
                PageNavigator.addFragment(getActivity(), new TrackMainFragment(), false);
            } else if (returnType.equals("WayPointShare")) {
                PageNavigator.addFragment(getActivity(), new WayPointShareFragment(), false);
            } else if (returnType.equals("UploadFragment")) {
                PageNavigator.addFragment(getActivity(), new UploadFragment(), false);
            } else {
                PageNavigator.addFragment(getActivity(), new HeadGpsHomeFragment(), false);
            }
        } else {
            PageNavigator.addFragment(getActivity(), new HeadGpsHomeFragment(), false);
        }
    }
}
