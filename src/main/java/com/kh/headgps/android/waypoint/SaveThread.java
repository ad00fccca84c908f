/*
 * Saves the bytes in ReadFileFragment.fileStream under a time-stamped name, then parses the saved
 * copy. streamType picks the folder and prefix: "waypoint" uses wayPointDownloadDir with WD, and
 * "track" uses trackDownloadDir with TD. contentType picks the format: "application/chg" bytes are
 * written as one .chg file, while "application/chz" bytes are unzipped into a new directory whose
 * doc.chg is parsed. After saving, filePath and file point at the result and loadFile starts a
 * ParseThread. Any other type does nothing, and a null type ends the thread in the outer catch.
 */
package com.kh.headgps.android.waypoint;

import com.kh.headgps.android.StoragePaths;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

final class SaveThread extends Thread {
	final ReadFileFragment fragment;

	SaveThread(ReadFileFragment readFileFragment) {
		fragment = readFileFragment;
	}

	public final void run() {
		try {
			if (ReadFileFragment.fileStream != null) {
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE);
				int second = calendar.get(Calendar.SECOND);
				if (fragment.streamType.equals("waypoint")) {
					// The fields are joined without padding, and Calendar.MONTH counts from 0, so
					// January adds 0 to the name.
					String fileName = "WD" + year + month + day + hour + minute + second;
					if (fragment.contentType.equals("application/chg")) {
						try {
							// available() sizes the buffer. For the ByteArrayInputStream built
							// from the "fis" argument, that is every remaining byte, so one read
							// fills the buffer and the loop then ends on -1.
							byte[] buffer = new byte[ReadFileFragment.fileStream.available()];
							while (ReadFileFragment.fileStream.read(buffer) != -1) {
							}
							// The bytes pass through a String and back, using the platform default
							// charset both ways.
							String sb = new String(buffer);
							String path = StoragePaths.wayPointDownloadDir.getPath() + "/" + fileName + ".chg";
							FileOutputStream fos = null;
							try {
								fos = new FileOutputStream(path);
								fos.write(sb.toString().getBytes());
							} catch (IOException e) {
							} finally {
								if (fos != null) {
									try {
										fos.flush();
										fos.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
							// A failed write is swallowed above, and the path is still handed to
							// the parser.
							fragment.filePath = path;
							fragment.file = new File(fragment.filePath);
							fragment.loadFile();
						} catch (Exception e) {
						} finally {
							if (ReadFileFragment.fileStream != null) {
								try {
									ReadFileFragment.fileStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					} else if (fragment.contentType.equals("application/chz")) {
						try {
							byte[] buffer = new byte[ReadFileFragment.fileStream.available()];
							while (ReadFileFragment.fileStream.read(buffer) != -1) {
							}
							InputStream ins = new ByteArrayInputStream(buffer);
							String path = StoragePaths.wayPointDownloadDir.getPath() + "/" + fileName + "/";
							File directory = new File(path);
							if (!directory.exists()) {
								// mkdir creates only the last path level, so wayPointDownloadDir
								// must already exist.
								directory.mkdir();
							}
							try {
								ZipUtils.extractZipStream(ins, path);
							} catch (Exception e) {
							}
							// Extraction errors are swallowed, so doc.chg is expected at the top
							// of the unpacked folder and is loaded whether or not extraction
							// succeeded.
							fragment.filePath = path + "doc.chg";
							fragment.file = new File(fragment.filePath);
							fragment.loadFile();
						} catch (Exception e) {
						} finally {
							if (ReadFileFragment.fileStream != null) {
								try {
									ReadFileFragment.fileStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				} else if (fragment.streamType.equals("track")) {
					// Same steps as the waypoint branch, with the TD prefix and trackDownloadDir.
					String fileName = "TD" + year + month + day + hour + minute + second;
					if (fragment.contentType.equals("application/chg")) {
						try {
							byte[] buffer = new byte[ReadFileFragment.fileStream.available()];
							while (ReadFileFragment.fileStream.read(buffer) != -1) {
							}
							String sb = new String(buffer);
							String path = StoragePaths.trackDownloadDir.getPath() + "/" + fileName + ".chg";
							FileOutputStream fos = null;
							try {
								fos = new FileOutputStream(path);
								fos.write(sb.toString().getBytes());
							} catch (IOException e) {
							} finally {
								if (fos != null) {
									try {
										fos.flush();
										fos.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
							fragment.filePath = path;
							fragment.file = new File(fragment.filePath);
							fragment.loadFile();
						} catch (Exception e) {
						} finally {
							if (ReadFileFragment.fileStream != null) {
								try {
									ReadFileFragment.fileStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					} else if (fragment.contentType.equals("application/chz")) {
						try {
							byte[] buffer = new byte[ReadFileFragment.fileStream.available()];
							while (ReadFileFragment.fileStream.read(buffer) != -1) {
							}
							InputStream ins = new ByteArrayInputStream(buffer);
							String path = StoragePaths.trackDownloadDir.getPath() + "/" + fileName + "/";
							File directory = new File(path);
							if (!directory.exists()) {
								directory.mkdir();
							}
							try {
								ZipUtils.extractZipStream(ins, path);
							} catch (Exception e) {
							}
							fragment.filePath = path + "doc.chg";
							fragment.file = new File(fragment.filePath);
							fragment.loadFile();
						} catch (Exception e) {
						} finally {
							if (ReadFileFragment.fileStream != null) {
								try {
									ReadFileFragment.fileStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
		}
	}
}
