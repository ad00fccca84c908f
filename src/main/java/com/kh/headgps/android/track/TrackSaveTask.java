/*
 * Saves the edited waypoint of the detail fragment. With a non-blank name it copies the form into
 * the placemark and copies each photo into a numbered file under the track's folder. It then drops
 * older placemarks at the same coordinates along with photo files no longer referenced, appends
 * the placemark, exports the document and posts code 1. A blank name posts 100 instead. Any
 * exception sets savedName to null and still posts 1, so TrackEditHandler shows the SD error.
 */
package com.kh.headgps.android.track;

import com.kh.headgps.android.data.WayPoint;
import com.kh.headgps.android.data.WayPointFolder;
import com.kh.headgps.android.data.WayPointPlacemark;
import com.kh.headgps.android.export.ChgExporter2;
import com.kh.headgps.android.waypoint.WaypointFileManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 轨迹保存任务
 * 将轨迹信息保存到文件中
 */
final class TrackSaveTask implements Runnable {
    final WayPointDetailFragment trackFragment;

    TrackSaveTask(WayPointDetailFragment fragment) {
        this.trackFragment = fragment;
    }

    @Override
    public void run() {
        try {
            // The name is trimmed before the check, so a name of only spaces takes the else branch
            // and posts 100 without saving.
            if (!WayPointDetailFragment.nameEdit.getText().toString().trim().equals("")) {
                // 获取轨迹数据
                trackFragment.document = trackFragment.application.getWayPointDocument();
                List tracks = trackFragment.document.getItems();

                ((WayPointFolder) tracks.get(0)).getPlacemarks();

                // 更新轨迹名称、描述和地址
                trackFragment.placemark.setName(WayPointDetailFragment.nameEdit.getText().toString().trim());
                trackFragment.placemark.setDescription(WayPointDetailFragment.addressEdit.getText().toString().trim());
                trackFragment.placemark.getWayPoint().setAddress(WayPointDetailFragment.regionEdit.getText().toString().trim());
                WaypointFileManager fileManager = new WaypointFileManager(trackFragment.getActivity());

                // 处理图片路径
                List imagePaths = new ArrayList();
                // The export name is Track followed by a 17-digit UTC timestamp running from year
                // to millisecond, so it does not depend on the device time zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                String exportFileName = "Track" + dateFormat.format(new Date(System.currentTimeMillis()));
                File dbFile = new File(trackFragment.fileName);
                String dbDir = dbFile.getParent();
                // Photos for this point go to file/<selectedIndex> beside the track file; for
                // fileName /a/t/doc.chg and selectedIndex 3 this is /a/t/file/3, and the second
                // photo becomes 2.jpg there.
                String sourceDir = dbDir + File.separator + "file" + File.separator + trackFragment.selectedIndex;

                // 复制图片文件
                for (int i = 0; i < trackFragment.placemark.getWayPoint().getChildren().size(); i++) {
                    // Empty child paths are skipped, but file numbers follow list position i+1, so
                    // the children ["", x] store only 2.jpg.
                    if (!((String) trackFragment.placemark.getWayPoint().getChildren().get(i)).equals("")) {
                        String relativePath = "file" + File.separator + trackFragment.selectedIndex + File.separator + (i + 1) + ".jpg";
                        imagePaths.add(relativePath);

                        File sourceDirFile = new File(sourceDir);
                        if (!sourceDirFile.exists()) {
                            sourceDirFile.mkdirs();
                        }

                        String sourcePath = (String) trackFragment.placemark.getWayPoint().getChildren().get(i);
                        String targetPath = sourceDir + File.separator + (i + 1) + ".jpg";
                        WaypointFileManager.copyFile(sourcePath, targetPath);
                    }
                }

                // 移除同一坐标的旧标注及其图片
                List allPlacemarks = ((WayPointFolder) tracks.get(0)).getPlacemarks();
                for (int j = 0; j < allPlacemarks.size(); j++) {
                    WayPointPlacemark tempPlacemark = (WayPointPlacemark) allPlacemarks.get(j);
                    WayPoint tempWayPoint = tempPlacemark.getWayPoint();
                    // An entry is replaced when its region and city equal the edited point's and
                    // its name is neither Start nor End; this also matches the edited placemark
                    // itself if it is already listed, so it is not added twice.
                    if (tempWayPoint != null && trackFragment.placemark.getWayPoint().getRegion().equals(tempWayPoint.getRegion())
                            && trackFragment.placemark.getWayPoint().getCity().equals(tempWayPoint.getCity())
                            && !tempPlacemark.getName().equals("Start") && !tempPlacemark.getName().equals("End")) {

                        for (int k = 0; k < tempPlacemark.getWayPoint().getChildren().size(); k++) {
                            File dbPath = new File(trackFragment.fileName);
                            File oldFile = new File(dbPath.getParent() + File.separator +
                                    ((String) tempPlacemark.getWayPoint().getChildren().get(k)));
                            // Old files whose relative path is among the new paths are kept
                            // because the copy above just wrote them; other files are deleted, and
                            // deleting their folder succeeds only if it is then empty.
                            if (oldFile.exists() && !imagePaths.contains(tempPlacemark.getWayPoint().getChildren().get(k))) {
                                oldFile.delete();
                                oldFile.getParentFile().delete();
                            }
                        }
                        // Stepping j back after a removal makes the loop check the element that
                        // shifted into slot j.
                        allPlacemarks.remove(j);
                        j--;
                    }
                }

                // 更新轨迹数据
                trackFragment.placemark.getWayPoint().setChildren(imagePaths);
                allPlacemarks.add(trackFragment.placemark);

                // 导出轨迹到文件
                trackFragment.savedName = ChgExporter2.exportChgFile(trackFragment.getActivity(), trackFragment.document,
                        trackFragment.fileName, exportFileName);
                // savedName is set before code 1 is posted, so the handler reads this export's
                // result.
                trackFragment.handler.sendEmptyMessage(1);
            } else {
                // A blank name changes no data; code 100 only shows the empty-name warning.
                trackFragment.handler.sendEmptyMessage(100);
            }
        } catch (Exception ex) {
            // 保存失败：以空的 savedName 通知界面
            trackFragment.savedName = null;
            trackFragment.handler.sendEmptyMessage(1);
        }
    }
}
