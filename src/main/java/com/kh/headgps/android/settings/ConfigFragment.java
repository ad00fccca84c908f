/*
 * Runs the settings screen: it builds a list of rows, gives each row its own listener, and opens
 * other fragments through PageNavigator. It also starts three longer jobs: a version check, a file
 * import and an export. The version check is a multipart POST run by ContextTask, and the reply
 * comes back to onResult. The import walks the import folder recursively and converts each
 * supported file. Each file's outcome is recorded in convertedFiles or failedFiles and reported to
 * messageHandler as a 101 or 102 message. The export writes every stored track and waypoint into a
 * format subfolder and sends one 201 message per record. All of these jobs share one
 * progressDialog field and a set of package-private counters. Static helpers take the fragment as
 * a parameter, so other classes in the package can drive these steps.
 */
package com.kh.headgps.android.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.R;
import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.db.TrackDao;
import com.kh.headgps.android.db.WaypointDao;
import com.kh.headgps.android.geocode.GpxParser;
import com.kh.headgps.android.network.HttpResult;
import com.kh.headgps.android.network.ContextTask;
import com.kh.headgps.android.network.RequestSpec;
import com.kh.headgps.android.network.ResultCallback;
import com.kh.headgps.android.model.ChgRecord;
import com.kh.headgps.android.model.GpxRecord;
import com.kh.headgps.android.track.TrackSettingFragment;
import com.kh.headgps.android.account.UserLoginFragment;
import com.kh.headgps.android.account.UserInfoFragment;
import com.kh.headgps.android.channel.ChannelFragment;
import com.kh.headgps.android.export.AppUtils;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.export.NetworkUtils;
import com.kh.headgps.android.export.NumberUtil;
import com.kh.headgps.android.export.WayPointExporter;
import com.kh.headgps.android.waypoint.WayPointSettingFragment;
import com.kh.headgps.android.waypoint.WaypointFileManager;
import com.kh.headgps.android.waypoint.ZipUtils;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Implements ResultCallback so that the ContextTask started in checkForUpdate can return its reply
 * to onResult.
 */
public final class ConfigFragment extends BaseFragment implements ResultCallback {

	private View rootView = null;
	private LinearLayout headLayout = null;
	private TopBar titleBar = null;
	private RelativeLayout userRow = null;
	private RelativeLayout channelRow = null;
	private RelativeLayout trackRow = null;
	private RelativeLayout waypointRow = null;
	private RelativeLayout searchRow = null;
	private RelativeLayout positionRow = null;
	private RelativeLayout mapDownloadRow = null;
	private RelativeLayout inputRow = null;
	private RelativeLayout outputRow = null;
	private RelativeLayout checkUpdateRow = null;
	private RelativeLayout onlineHelpRow = null;
	private RelativeLayout aboutRow = null;
	
	
    /**
     * Set in onCreateView. Its getSearchSource value is used as the logged-in user name.
     */
    HeadGpsApplication app = null;
	
	/**
	 * An empty string is treated as not logged in, both by onCreateView's label and by
	 * showUserFragment. The value is read once when the view is created.
	 */
	String userName = "";
	/**
	 * Ends with a separator and is only shown as text in the import dialog.
	 */
	String importFolderPath = StoragePaths.importDir.getAbsolutePath()
			+ File.separator;
	/**
	 * These lists start as null, but importFile and the record helpers call add on them. They must
	 * therefore be assigned before any import runs. Each list holds the absolute paths of the
	 * source files, not of any converted copies.
	 */
	List convertedFiles = null;
	List failedFiles = null;
	int progressCount = 0;
	/**
	 * Used as the maximum of the import progress bar, so it must already hold the count from
	 * countFiles when showImportProgress runs.
	 */
	int importTotal = 0;
	/**
	 * Set by startExport to chgCount + gpxCount, which matches the one 201 message sent for each
	 * track row and each waypoint row.
	 */
	int exportTotal = 0;
	/**
	 * chgCount and gpxCount are the row counts taken when an export starts. chgExported and
	 * gpxExported count only the records whose export returned a non-empty path. They are
	 * incremented on the export thread.
	 */
	int chgCount = 0;
	int chgExported = 0;
	int gpxCount = 0;
	int gpxExported = 0;
	private TextView usernameText =null;
	/**
	 * One dialog field is shared by the update check, the import and the export. Each job replaces
	 * the reference, and onResult dismisses whichever dialog is current at that moment.
	 */
	ProgressDialog progressDialog = null;

	// 101: file imported, 102: import failed, 201: export step done
	ImportHandler messageHandler = new ImportHandler(this);

	/**
	 * Does nothing remote without a network connection; in that case it only shows an alert.
	 * Otherwise it shows a spinner (ProgressDialog style 0) before sending the request, and
	 * onResult is the only place that dismisses it.
	 */
	static void checkForUpdate(ConfigFragment fragment) {
		if (NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
			fragment.progressDialog = new ProgressDialog(fragment.getActivity());
			fragment.progressDialog.setProgressStyle(0);
			fragment.progressDialog.setIndeterminate(false);
			fragment.progressDialog.setCancelable(true);
			fragment.progressDialog.setMessage(fragment.getString(R.string.HeadGpsLoading));
			fragment.progressDialog.show();
			// STRICT multipart mode is used, and every part is encoded as UTF-8. The server
			// receives three text fields: message, os and ver.
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.STRICT, null, Charset.forName("UTF-8"));
			try {
				HttpPost post = new HttpPost("http://203.0.113.10/app/latestclientversion");
				entity.addPart("message", new StringBody("msg_clientversion", Charset.forName("UTF-8")));
				entity.addPart("os", new StringBody("2", Charset.forName("UTF-8")));
				// The literal "2.5" sent here is the same value that onResult compares against, so
				// the two must change together.
				entity.addPart("ver", new StringBody("2.5", Charset.forName("UTF-8")));
				post.setEntity(entity);
				RequestSpec request = new RequestSpec();
				request.setRequest(post);
				// The action tag and the message part use the same literal that onResult expects
				// back in the reply's "message" field.
				request.setAction("msg_clientversion");
				// the answer arrives in onResult
				new ContextTask(fragment.getActivity(), fragment).execute(new RequestSpec[] { request });
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
			builder.setMessage(fragment.getString(R.string.netWorkError));
			builder.setPositiveButton(android.R.string.ok, new ConfigAlertCancelListener(fragment));
			builder.create().show();
		}
	}

	static void showOnlineHelp(ConfigFragment fragment) {
		PageNavigator.addFragment(fragment.getActivity(), new HelpFragment(), true);
	}

	static void showAbout(ConfigFragment fragment) {
		PageNavigator.addFragment(fragment.getActivity(), new AboutFragment(), true);
	}

	/**
	 * The items are in the order chg, gpx, kml, cancel. The listener receives the clicked index,
	 * so reordering this array changes what each choice reports to ExportFormatListener.
	 */
	static void showExportTypeDialog(ConfigFragment fragment) {
		String[] items = { fragment.getString(R.string.outputChg), fragment.getString(R.string.outputGpx),
				fragment.getString(R.string.outputKml), fragment.getString(android.R.string.cancel) };
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		builder.setTitle(fragment.getString(R.string.selectExportFileType));
		builder.setItems(items, new ExportFormatListener(fragment));
		builder.create().show();
	}

	/**
	 * Counting happens on a new thread, so the recursive directory walk stays off the UI thread.
	 */
	static void startImportScan(ConfigFragment fragment) {
		new Thread(new CountFilesRunnable(fragment)).start();
	}

	/**
	 * Walks the folder recursively and threads the running total through as an accumulator. A file
	 * counts only if its name does not start with a dot and ends in one of five extensions,
	 * written all lower case or all upper case. Example: a.gpx, .x.gpx, notes.txt and sub/b.KMZ
	 * give a count of 2, while c.Gpx would not be counted.
	 */
	private int countImportableFiles(File folder, int fileCount) {
		File[] files = folder.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				fileCount = countImportableFiles(files[i], fileCount);
			} else {
				String foundFileName = files[i].getName();
				// The whole extension chain depends on this if, so hidden files are never counted.
				// importFile also skips unreadable files without sending any message, so the
				// import can send fewer messages than this count.
				if (!foundFileName.startsWith("."))
					if (foundFileName.endsWith(".chg")
							|| foundFileName.endsWith(".CHG")) {
						fileCount++;
					} else if (foundFileName.endsWith(".chz")
							|| foundFileName.endsWith(".CHZ")) {
						fileCount++;
					} else if (foundFileName.endsWith(".gpx")
							|| foundFileName.endsWith(".GPX")) {
						fileCount++;
					} else if (foundFileName.endsWith(".kml")
							|| foundFileName.endsWith(".KML")) {
						fileCount++;
					} else if (foundFileName.endsWith(".kmz")
							|| foundFileName.endsWith(".KMZ")) {
						fileCount++;
					}
			}
		}
		return fileCount;
	}

	/**
	 * Gives code outside the class a way to call the private recursive importFile on a chosen
	 * root.
	 */
	static void runImport(ConfigFragment fragment, File file) {
		fragment.importFile(file);
	}

	/**
	 * Both tables are counted before the dialog is built, so the horizontal bar (style 1) has its
	 * final maximum before any 201 message arrives. Any fileType other than the three listed
	 * leaves the default title in place.
	 */
	static void startExport(ConfigFragment fragment, String fileType) {
		TrackDao trackDatabase = TrackDao.getInstance(fragment.getActivity());
		WaypointDao wayPointDatabase = WaypointDao.getInstance(fragment.getActivity());
		fragment.chgCount = trackDatabase.count();
		fragment.gpxCount = wayPointDatabase.count();
		fragment.exportTotal = fragment.chgCount + fragment.gpxCount;
		fragment.progressDialog = new ProgressDialog(fragment.getActivity());
		fragment.progressDialog.setProgressStyle(1);
		if (fileType.equals("chg")) {
			// String.format is given a newline as its single argument, which fills any placeholder
			// in the title resource.
			fragment.progressDialog.setTitle(String.format(fragment.getString(R.string.exportFileChg), "\n"));
		} else if (fileType.equals("gpx")) {
			fragment.progressDialog.setTitle(String.format(fragment.getString(R.string.exportFileGpx), "\n"));
		} else if (fileType.equals("kml")) {
			fragment.progressDialog.setTitle(String.format(fragment.getString(R.string.exportFileKml), "\n"));
		}
		fragment.progressDialog.setMessage(fragment.getString(R.string.HeadGpsLoading));
		fragment.progressDialog.setIndeterminate(false);
		fragment.progressDialog.setCancelable(true);
		fragment.progressDialog.setMax(fragment.exportTotal);
		fragment.progressDialog.show();
		// The dialog is already showing when ImportFileRunnable starts with the chosen format on
		// its own thread.
		new Thread(new ImportFileRunnable(fragment, fileType)).start();
	}

	/**
	 * Recurses into directories and returns silently for unreadable or dot-prefixed files. It then
	 * dispatches on the file extension, using the same case rule as countImportableFiles. For
	 * every supported file it sends exactly one message: 101 once the path is in one of the two
	 * lists, or 102 with the path when an exception escapes. Files with unsupported extensions
	 * send nothing.
	 */
	private void importFile(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File thisFile : files)
				importFile(thisFile);
		} else if (!(file.canRead()) || (file.getName().startsWith("."))){
			return;
		} else {
			String thisFileName = file.getName();
			String thisFilePath = "";
			String parsedKml = "";
			String xml = "";
			File importedTrack = null;
			if (thisFileName.endsWith(".chg")
					|| thisFileName.endsWith(".CHG")) {
				try {
					// Every branch makes the same choice: when hasNoPhotos returns true the file
					// goes to importWayPoints, otherwise to importTrack. A false return from
					// either call sends the path to failedFiles, but it is still reported with
					// 101.
					if (WayPointExporter.hasNoPhotos(this.getActivity(), file)) {
						if (WayPointExporter.importWayPoints(this.getActivity(), file)) {
							this.convertedFiles.add(file.getAbsolutePath());
						} else {
							this.failedFiles.add(file.getAbsolutePath());
						}
						messageHandler.sendEmptyMessage(101);
					} else {
						if (WayPointExporter.importTrack(this.getActivity(), file)) {
							this.convertedFiles.add(file.getAbsolutePath());
						} else {
							this.failedFiles.add(file.getAbsolutePath());
						}
						messageHandler.sendEmptyMessage(101);
					}
				} catch (Exception ex) {
					Message message = new Message();
					message.what = 102;
					message.obj = file.getAbsolutePath();
					messageHandler.sendMessage(message);
				}
			} else if (thisFileName.endsWith(".chz")
					|| thisFileName.endsWith(".CHZ")) {
				// The archive's contents are imported by importArchive, but the archive path
				// itself is what gets recorded.
				importArchive(file.getAbsolutePath(), "chz");
			} else if (thisFileName.endsWith(".gpx") || thisFileName.endsWith(".GPX")) {
				// A GPX file is read whole into a string and parsed with SAX through GpxParser.
				// The handler then writes a converted file, and that file, not the original, is
				// what the rest of the import processes.
				thisFilePath = file.getAbsolutePath();

				WaypointFileManager wpfileManager = new WaypointFileManager(this.getActivity());
				xml = wpfileManager.readFile(new File(thisFilePath));
				
				try {
					SAXParser saxparser = SAXParserFactory.newInstance().newSAXParser();
					XMLReader xmlReader = saxparser.getXMLReader();
					GpxParser gpxHandler = new GpxParser();
					xmlReader.setContentHandler(gpxHandler);
					StringReader r = new StringReader(xml);
					xmlReader.parse(new InputSource(r));
					// export runs only after parse has passed every element to the handler.
					// getOutputPath is read afterwards, so it names the file that export has just
					// written.
					gpxHandler.export();
					parsedKml = gpxHandler.getOutputPath();
					importedTrack = new File(parsedKml);	
					
					if (WayPointExporter.hasNoPhotos(this.getActivity(), importedTrack)) {
						// The converted file is what gets imported, while the original GPX path is
						// what the lists record.
						recordImportResult(importedTrack, new File(thisFilePath));
					} else {
						recordAlternateImportResult(importedTrack, new File(
								thisFilePath));
					}
				} catch (Exception ex) {
					Message message = new Message();
					message.what = 102;
					message.obj = thisFilePath;
					messageHandler.sendMessage(message);
				}

			} else if (thisFileName.endsWith(".kml")
					|| thisFileName.endsWith(".KML")) {
				thisFilePath = file.getAbsolutePath();

				WaypointFileManager wpfileManager = new WaypointFileManager(this.getActivity());
				xml = wpfileManager.readFile(new File(thisFilePath));

				try {
					// parseXmlField turns the KML text into a file path, and that file is
					// classified and imported the same way as a converted GPX file.
					parsedKml = WayPointExporter.parseXmlField(xml, thisFilePath);
					importedTrack = new File(parsedKml);
					if (WayPointExporter.hasNoPhotos(this.getActivity(), importedTrack)) {
						recordImportResult(importedTrack, new File(thisFilePath));
					} else {
						recordAlternateImportResult(importedTrack, new File(
								thisFilePath));
					}
				} catch (Exception ex) {
					Message message = new Message();
					message.what = 102;
					message.obj = thisFilePath;
					messageHandler.sendMessage(message);
				}
			} else if (thisFileName.endsWith(".kmz")
					|| thisFileName.endsWith(".KMZ")) {
				// A KMZ is treated like a CHZ: it is extracted first, and the KML found inside it
				// is then imported.
				importArchive(file.getAbsolutePath(), "kmz");
			}
		}
	}

	/**
	 * Imports the converted target through importWayPoints but records fileToImportFrom. This
	 * keeps convertedFiles and failedFiles in terms of the files the user placed in the folder. It
	 * always sends 101, whether the import succeeded or failed.
	 */
	private void recordImportResult(File importTarget, File fileToImportFrom) {
		if (WayPointExporter.importWayPoints(this.getActivity(), importTarget)) {
			this.convertedFiles.add(fileToImportFrom.getAbsolutePath());
		} else {
			this.failedFiles.add(fileToImportFrom.getAbsolutePath());
		}
		messageHandler.sendEmptyMessage(101);
	}

	/**
	 * Extracts the archive into its own cache folder, named with a 17-digit UTC timestamp down to
	 * milliseconds. Using UTC keeps the name independent of the device time zone. Only a
	 * root-level doc.chg (for chz) or doc.kml (for kmz) is then imported; other entries are left
	 * in the cache.
	 */
	private void importArchive(String inputFile, final String fileType) {
		SimpleDateFormat SDformat = new SimpleDateFormat("yyyyMMddHHmmssSSS",
				Locale.getDefault());
		SDformat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		String tempdir = SDformat.format(new Date(System.currentTimeMillis()));
		String destination = Environment.getExternalStorageDirectory()
				+ File.separator + "HeadGps" + File.separator
				+ "Cache" + File.separator + tempdir
				+ File.separator;
		if (!(new File(destination).exists())) {
			new File(destination).mkdirs();
		}
		try {
			// If extraction fails, or the chz import throws, the outer catch sends one 102 message
			// with the archive path.
			ZipUtils.extractZipSafely(inputFile, destination);
			if (fileType.equals("chz")) {
				String extractedFile = destination + "doc.chg";
				File chgFile = new File(extractedFile);
				if (WayPointExporter.hasNoPhotos(this.getActivity(), chgFile)) {
					recordImportResult(chgFile, new File(inputFile));
				} else {
					recordAlternateImportResult(chgFile, new File(inputFile));
				}
			} else if (fileType.equals("kmz")) {
				String kmzFile = destination + "doc.kml";
				String xml = "";

				WaypointFileManager wpfileManager = new WaypointFileManager(this.getActivity());
				xml = wpfileManager.readFile(new File(kmzFile));

				// The kmz branch has its own catch, so a parse failure there is also reported only
				// once, as 102 with the archive path.
				try {
					String parsedKml = WayPointExporter.parseXmlField(xml,	kmzFile);
					File importedTrack = new File(parsedKml);
					if (WayPointExporter.hasNoPhotos(this.getActivity(), importedTrack)) {
						recordImportResult(importedTrack, new File(inputFile));
					} else {
						recordAlternateImportResult(importedTrack, new File(
								inputFile));
					}
				} catch (Exception ex) {
					Message message = new Message();
					message.what = 102;
					message.obj = inputFile;
					messageHandler.sendMessage(message);
				}
			}
		} catch (Exception ex) {
			Message message = new Message();
			message.what = 102;
			message.obj = inputFile;
			messageHandler.sendMessage(message);
		}
	}

	/**
	 * When flag is true the dialog cannot be dismissed with back; onResult sets it this way when
	 * the server marks the upgrade as forced. StartUpdateListener receives the download address
	 * from the reply.
	 */
	private void showUpdateDialog(String uri,boolean flag){
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getString(R.string.booleanUpdate));
				
			builder.setPositiveButton(getString(R.string.upgrade), new StartUpdateListener(this,uri));
			
			builder.setNegativeButton(getString(R.string.Cancel), new CancelDialogListener(this));
			builder.create();
			if(flag)
				builder.setCancelable(false);
			builder.show();  
		
	}

	/**
	 * Each element must be a path String. Paths that no longer exist are skipped, plain files are
	 * deleted directly, and anything else is removed with AppUtils.deleteDirectory.
	 */
	static void deleteFiles(List paths) {
		for (int i = 0; i < paths.size(); i++) {
			String path = (String) paths.get(i);
			File file = new File(path);
			if (file.exists()) {
				if (file.isFile()) {
					file.delete();
				} else {
					AppUtils.deleteDirectory(file);
				}
			}
		}
	}

	/**
	 * Starts the recursive count at zero for the given folder.
	 */
	static int countFiles(ConfigFragment fragment, File folder) {
		return fragment.countImportableFiles(folder, 0);
	}

	/**
	 * Reads importTotal when the bar is created, so it has to be set before this call. Only after
	 * the dialog is shown does ScanFolderRunnable start on a new thread.
	 */
	static void showImportProgress(ConfigFragment fragment) {
		fragment.progressDialog = new ProgressDialog(fragment.getActivity());
		fragment.progressDialog.setProgressStyle(1);
		fragment.progressDialog.setTitle(fragment.getString(R.string.configure_input));
		fragment.progressDialog.setMessage(fragment.getString(R.string.HeadGpsLoading));
		fragment.progressDialog.setIndeterminate(false);
		fragment.progressDialog.setCancelable(true);
		fragment.progressDialog.setMax(fragment.importTotal);
		fragment.progressDialog.show();
		new Thread(new ScanFolderRunnable(fragment)).start();
	}

	/**
	 * Does nothing unless the track table has rows. It first wipes the format's subfolder so the
	 * output holds only this run's files, and the per-record mkdirs calls recreate it. Every row
	 * sends exactly one 201 message: rows whose stored file is missing, and exports that return an
	 * empty path, still advance the bar. Example: three rows, one with a missing file and one
	 * whose export returns "", give three 201 messages and chgExported of 1.
	 */
	static void exportTracks(ConfigFragment fragment, String fileType) {
		TrackDao database = TrackDao.getInstance(fragment.getActivity());
		int count = database.count();
		if (count > 0) {
			File exportDir;
			if (fileType.equals("chg")) {
				exportDir = new File(StoragePaths.exportTrackDir.getAbsolutePath()
						+ File.separator + "CHG" + File.separator);
			} else if (fileType.equals("gpx")) {
				exportDir = new File(StoragePaths.exportTrackDir.getAbsolutePath()
						+ File.separator + "GPX" + File.separator);
			} else if (fileType.equals("kml")) {
				exportDir = new File(StoragePaths.exportTrackDir.getAbsoluteFile()
						+ File.separator + "KML" + File.separator);
			} else {
				exportDir = null;
			}
			if (exportDir.exists()) {
				AppUtils.deleteDirectory(exportDir);
			}
			List records = database.queryAll();
			// The loop runs to the value from count() and indexes the list from queryAll, so
			// queryAll must return at least that many rows.
			for (int i = 0; i < count; i++) {
				ChgRecord record = (ChgRecord) records.get(i);
				if (new File(record.getFilePath()).exists()) {
					String name = record.getTrackName();
					String path = record.getFilePath();
					String exportedPath;
					if (fileType.equals("chg")) {
						String targetDir = StoragePaths.exportTrackDir.getAbsolutePath()
								+ File.separator + "CHG" + File.separator;
						File targetFolder = new File(targetDir);
						if (!targetFolder.exists()) {
							targetFolder.mkdirs();
						}
						exportedPath = WayPointExporter.exportChgWithRetry(fragment.getActivity(), path, name, targetDir);
					} else if (fileType.equals("gpx")) {
						String targetDir = StoragePaths.exportTrackDir.getAbsolutePath()
								+ File.separator + "GPX" + File.separator;
						File targetFolder = new File(targetDir);
						if (!targetFolder.exists()) {
							targetFolder.mkdirs();
						}
						// The gpx format is produced by buildChgPackageWithTrack. The true flag is
						// what separates the track calls from the waypoint calls in
						// exportWayPoints, which pass false.
						exportedPath = WayPointExporter.buildChgPackageWithTrack(fragment.getActivity(), path, name, true, targetDir);
					} else if (fileType.equals("kml")) {
						String targetDir = StoragePaths.exportTrackDir.getAbsolutePath()
								+ File.separator + "KML" + File.separator;
						File targetFolder = new File(targetDir);
						if (!targetFolder.exists()) {
							targetFolder.mkdirs();
						}
						exportedPath = WayPointExporter.exportKmlWithRetry(fragment.getActivity(), path, name, true, targetDir);
					} else {
						exportedPath = null;
					}
					if (TextUtils.isEmpty(exportedPath)) {
						Message message = new Message();
						message.what = 201;
						message.obj = fileType;
						fragment.messageHandler.sendMessage(message);
					} else {
						fragment.chgExported++;
						Message message = new Message();
						message.what = 201;
						message.obj = fileType;
						fragment.messageHandler.sendMessage(message);
					}
				} else {
					Message message = new Message();
					message.what = 201;
					message.obj = fileType;
					fragment.messageHandler.sendMessage(message);
				}
			}
			return;
		}
	}

	/**
	 * Identical to recordImportResult except that it goes through importTrack. This is the branch
	 * taken when hasNoPhotos returns false.
	 */
	private void recordAlternateImportResult(File importTarget,
			File fileToImportFrom) {
		if (WayPointExporter.importTrack(this.getActivity(), importTarget)) {
			this.convertedFiles.add(fileToImportFrom.getAbsolutePath());
		} else {
			this.failedFiles.add(fileToImportFrom.getAbsolutePath());
		}
		messageHandler.sendEmptyMessage(101);
	}

	/**
	 * Mirrors exportTracks for the waypoint table, writing under exportWayPointDir, passing false
	 * to the exporter calls and counting successes in gpxExported. It also sends one 201 message
	 * per row.
	 */
	static void exportWayPoints(ConfigFragment fragment, String fileType) {
		WaypointDao database = WaypointDao.getInstance(fragment.getActivity());
		int count = database.count();
		if (count > 0) {
			File exportDir;
			if (fileType.equals("chg")) {
				exportDir = new File(StoragePaths.exportWayPointDir.getAbsolutePath()
						+ File.separator + "CHG" + File.separator);
			} else if (fileType.equals("gpx")) {
				exportDir = new File(StoragePaths.exportWayPointDir.getAbsolutePath()
						+ File.separator + "GPX" + File.separator);
			} else if (fileType.equals("kml")) {
				exportDir = new File(StoragePaths.exportWayPointDir.getAbsoluteFile()
						+ File.separator + "KML" + File.separator);
			} else {
				exportDir = null;
			}
			if (exportDir.exists()) {
				AppUtils.deleteDirectory(exportDir);
			}
			List records = database.queryAll();
			for (int i = 0; i < count; i++) {
				GpxRecord record = (GpxRecord) records.get(i);
				if (new File(record.getPath()).exists()) {
					String name = record.getWayPointName();
					String path = record.getPath();
					String exportedPath;
					if (fileType.equals("chg")) {
						String targetDir = StoragePaths.exportWayPointDir.getAbsolutePath()
								+ File.separator + "CHG" + File.separator;
						File targetFolder = new File(targetDir);
						if (!targetFolder.exists()) {
							targetFolder.mkdirs();
						}
						exportedPath = WayPointExporter.exportChgWithRetry(fragment.getActivity(), path, name, targetDir);
					} else if (fileType.equals("gpx")) {
						String targetDir = StoragePaths.exportWayPointDir.getAbsolutePath()
								+ File.separator + "GPX" + File.separator;
						File targetFolder = new File(targetDir);
						if (!targetFolder.exists()) {
							targetFolder.mkdirs();
						}
						exportedPath = WayPointExporter.buildChgPackageWithTrack(fragment.getActivity(), path, name, false, targetDir);
					} else if (fileType.equals("kml")) {
						String targetDir = StoragePaths.exportWayPointDir.getAbsolutePath()
								+ File.separator + "KML" + File.separator;
						File targetFolder = new File(targetDir);
						if (!targetFolder.exists()) {
							targetFolder.mkdirs();
						}
						exportedPath = WayPointExporter.exportKmlWithRetry(fragment.getActivity(), path, name, false, targetDir);
					} else {
						exportedPath = null;
					}
					if (TextUtils.isEmpty(exportedPath)) {
						Message message = new Message();
						message.what = 201;
						message.obj = fileType;
						fragment.messageHandler.sendMessage(message);
					} else {
						fragment.gpxExported++;
						Message message = new Message();
						message.what = 201;
						message.obj = fileType;
						fragment.messageHandler.sendMessage(message);
					}
				} else {
					Message message = new Message();
					message.what = 201;
					message.obj = fileType;
					fragment.messageHandler.sendMessage(message);
				}
			}
			return;
		}
	}

	/**
	 * Each of these helpers zeroes a single counter and nothing else. Together they let package
	 * classes clear the export state between runs.
	 */
	static void resetExportTotal(ConfigFragment fragment) {
		fragment.exportTotal = 0;
	}

	static void resetChgCount(ConfigFragment fragment) {
		fragment.chgCount = 0;
	}

	static void resetChgExported(ConfigFragment fragment) {
		fragment.chgExported = 0;
	}

	static void resetGpxCount(ConfigFragment fragment) {
		fragment.gpxCount = 0;
	}

	static void resetGpxExported(ConfigFragment fragment) {
		fragment.gpxExported = 0;
	}

	/**
	 * Both screens receive the same returnType value, "ConfigFragment", in their bundle.
	 */
	static void showUserFragment(ConfigFragment fragment) {
		// not logged in: login screen, otherwise the user's details
		if ("".equals(fragment.userName)) {
			Bundle bundle = new Bundle();
			bundle.putString("returnType", "ConfigFragment");
			PageNavigator.addFragment(fragment.getActivity(), new UserLoginFragment(), bundle, true);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("returnType", "ConfigFragment");
			PageNavigator.addFragment(fragment.getActivity(), new UserInfoFragment(), bundle, true);
		}
	}

	static void showChannelFragment(ConfigFragment fragment) {
		PageNavigator.addFragment(fragment.getActivity(), new ChannelFragment(), true);
	}

	/**
	 * The track and waypoint managers are both opened with whetherValue set to false.
	 */
	static void showTrackManager(ConfigFragment fragment) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("whetherValue", false);
		PageNavigator.addFragment(fragment.getActivity(), new TrackSettingFragment(), bundle, true);
	}

	static void showWayPointManager(ConfigFragment fragment) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("whetherValue", false);
		PageNavigator.addFragment(fragment.getActivity(), new WayPointSettingFragment(), bundle, true);
	}

	static void showSearchSetting(ConfigFragment fragment) {
		PageNavigator.addFragment(fragment.getActivity(), new SearchConfigFragment(), true);
	}

	static void showPositionSetting(ConfigFragment fragment) {
		PageNavigator.addFragment(fragment.getActivity(), new ConfigPositionFragment(), true);
	}

	static void showMapDownload(ConfigFragment fragment) {
		PageNavigator.addFragment(fragment.getActivity(), new OfflineMapFragment(), true);
	}

	/**
	 * Shows importFolderPath in the message. The OK button is handled by FolderCheckListener.
	 */
	static void showImportDialog(ConfigFragment fragment) {
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		builder.setTitle(fragment.getString(R.string.ImportDocument));
		builder.setMessage(String.format(fragment.getString(R.string.ImportFolderAs), fragment.importFolderPath));
		builder.setPositiveButton(android.R.string.ok, new FolderCheckListener(fragment));
		builder.setNegativeButton(android.R.string.cancel, new ConfigDialogCancelListener(fragment));
		builder.create().show();
	}

	static void showExportDialog(ConfigFragment fragment) {
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		builder.setTitle(fragment.getString(R.string.areYouExport));
		builder.setPositiveButton(android.R.string.ok, new ImportConfirmListener(fragment));
		builder.setNegativeButton(android.R.string.cancel, new ConfigPromptCancelListener(fragment));
		builder.create().show();
	}
	
	/**
	 * Reads the user name once, from the application's getSearchSource. The title bar is
	 * configured before buildLayout and added to the head layout only afterwards. Each row gets
	 * its own listener instance that holds this fragment, and the login label changes only when
	 * the view is created again.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.configure_z, container, false);
		app = (HeadGpsApplication)getActivity().getApplication();
		userName = app.getSearchSource();
		titleBar = new TopBar(this.getActivity());
		titleBar.setShowRight(false);
		titleBar.hideLeftButton();
		
		titleBar.setTitle(this.getString(R.string.configure));
		titleBar.buildLayout();

		headLayout = (LinearLayout) rootView.findViewById(R.id.LayoutHead);
		headLayout.addView(titleBar);
		usernameText = (TextView) rootView.findViewById(R.id.configure_username);
		if("".equals(userName)){
			usernameText.setText(this.getString(R.string.not_login));
		}else{
			usernameText.setText(app.getSearchSource()+" "+this.getString(R.string.alread_login));
		}
		  
		
		userRow = (RelativeLayout) rootView.findViewById(R.id.managerUser);
		userRow.setOnClickListener(new ConfigRefreshListener(this));
		channelRow = (RelativeLayout) rootView.findViewById(R.id.managerChannel);
		channelRow.setOnClickListener(new ExportClickListener(this));
		trackRow = (RelativeLayout) rootView.findViewById(R.id.managerTrack);
		trackRow.setOnClickListener(new EntryClickListener(this));
		waypointRow= (RelativeLayout) rootView.findViewById(R.id.managerWayPoint);
		waypointRow.setOnClickListener(new ItemClickListener(this));
		searchRow= (RelativeLayout) rootView.findViewById(R.id.managerSearch);
		searchRow.setOnClickListener(new MenuClickListener(this));
		positionRow= (RelativeLayout) rootView.findViewById(R.id.managerPosition);
		positionRow.setOnClickListener(new OptionClickListener(this));
		mapDownloadRow= (RelativeLayout) rootView.findViewById(R.id.managerMapDownLoad);
		mapDownloadRow.setOnClickListener(new RowClickListener(this));
		inputRow= (RelativeLayout) rootView.findViewById(R.id.managerInput);
		inputRow.setOnClickListener(new ResetImportClickListener(this));
		outputRow= (RelativeLayout) rootView.findViewById(R.id.managerOutput);
		outputRow.setOnClickListener(new SettingClickListener(this));
		checkUpdateRow= (RelativeLayout) rootView.findViewById(R.id.managerCheckUpdate);
		checkUpdateRow.setOnClickListener(new ConfigLoadListener(this));
		onlineHelpRow= (RelativeLayout) rootView.findViewById(R.id.managerOnlineHelp);
		onlineHelpRow.setOnClickListener(new ConfigSaveListener(this));
		aboutRow= (RelativeLayout) rootView.findViewById(R.id.managerAbout);
		aboutRow.setOnClickListener(new ConfigResetListener(this));
		
		return rootView;

	}
	
		/**
		 * The spinner is dismissed before anything else, whatever the outcome. The reply is acted
		 * on only when the error is an empty string, the status code is 0 and the data map is
		 * present. Within that, result must be "1" and message must be "msg_clientversion"; any
		 * other reply is ignored silently.
		 */
		@Override
		public final void onResult(HttpResult result) {
			if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
			}
			if("".equals(result.getError())&&result.getStatusCode()==0){
				Map<String,String> data = (Map<String,String>)result.getData();
				
				if(data!=null){
					String msg = data.get("message");
					String res = data.get("result");
					String clientVersion = data.get("clientver");
					String clientUrl = data.get("clienturl");
					String forceupgrade = data.get("forceupgrade");
					if(res.equals("1")&&msg.equals("msg_clientversion")){
						String a = "2.5";
				 		String b = clientVersion;
						// Both versions are rounded to two decimals with NumberUtil.roundString
						// and compared as numbers, not as version strings. Example: "2.6" gives
						// 2.6 > 2.5, so the update dialog opens, while "2.10" gives 2.1 and "2.50"
						// gives 2.5, and both show the latest-version alert.
						double aa = NumberUtil.roundString(2,a);
						double bb = NumberUtil.roundString(2,b);
				
						if(bb>aa){
							//updateVersion
							if(forceupgrade.equals("1")){
								showUpdateDialog(clientUrl,true);
							}else{
								showUpdateDialog(clientUrl,false);
							}
							
						}else{
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setMessage(getString(R.string.isTheLatestVersion));
							builder.setPositiveButton(android.R.string.ok, new DismissDialogListener(this));
							AlertDialog alertDialog = builder.create();
							alertDialog.show();
						}
					}
				}
			}
		}

	@Override
	public final void d(Bundle outState) {
		super.d(outState);
	}
	
	@Override
	public final void k() {
		super.k();
	}

}
