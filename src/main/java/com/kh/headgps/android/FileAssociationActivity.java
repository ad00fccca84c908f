/*
 * Opens a map file that another app hands over by intent and routes it by extension. onCreate
 * accepts the name only if it ends with one of the fileEndingHeadGps resource strings, then picks
 * a branch. A .chg file goes straight to messageHandler as message 0. Files ending .chz and .kmz
 * go to FileExportRunnable, .gpx to FileCheckRunnable and .kml to FileOpenRunnable, each on a new
 * thread behind a spinner dialog. parseKml and parseXmlString convert XML text with KmlParser or
 * GpxParser and store the written output file in path. Rejected names send message 1.
 */
package com.kh.headgps.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.kh.headgps.android.geocode.GpxParser;
import com.kh.headgps.android.geocode.KmlParser;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 文件关联Activity
 * 
 */
public class FileAssociationActivity extends Activity {
	
	// 路径
	String path;
	// 弹出框
	ProgressDialog progressDialog = null;
	// 处理器
	FileAssociationHandler messageHandler = new FileAssociationHandler(this);

	final void loadKml(String filepath) {
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setTitle(getString(R.string.HeadGpsLoading));
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setIndeterminate(false);
		this.progressDialog.setCancelable(true);
		this.progressDialog.show();
		new Thread(new FileOpenRunnable(this, filepath)).start();
	}

	/**
	 * Static entry that lets other classes in the package run the private parseKml on a given
	 * activity.
	 */
	static boolean parseKmlString(FileAssociationActivity activity, String xml, String path) {
		return activity.parseKml(xml, path);
	}

	private boolean parseKml(String xml, String path) {
		boolean successful = false;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			KmlParser kmlHandler = new KmlParser();
			reader.setContentHandler(kmlHandler);
			reader.parse(new InputSource(new StringReader(xml)));
			// The source path is set after a full parse and before writeOutput, so output is
			// written only when the whole document parsed without an exception.
			kmlHandler.setSourcePath(path);
			kmlHandler.writeOutput();
			this.path = kmlHandler.getOutputFilePath();
			kmlHandler.isMultiGeometry();
			successful = true;
		} catch (Exception e) {
			// Any failure in parsing or writing returns false and leaves path as it was.
			successful = false;
		}
		return successful;
	}

	private static boolean endsWithAny(String filename,
			String[] expectedEndings) {
		boolean endswithany = false;
		// Matching is case-sensitive, so "a.GPX" passes only if the array lists that exact casing;
		// the loop stops at the first hit.
		for (String expectedEnding : expectedEndings) {
			if (filename.endsWith(expectedEnding)) {
				endswithany = true;
				break;
			}
		}
		return endswithany;
	}

	private void loadArchive(String filepath, String type) {
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setTitle(getString(R.string.HeadGpsLoading));
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setIndeterminate(false);
		this.progressDialog.setCancelable(true);
		this.progressDialog.show();
		new Thread(new FileExportRunnable(this, filepath, type)).start();
	}

	final boolean parseXmlString(String xml) {
		boolean successful = false;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			GpxParser gpxHandler = new GpxParser();
			reader.setContentHandler(gpxHandler);
			reader.parse(new InputSource(new StringReader(xml)));
			gpxHandler.export();
			this.path = gpxHandler.getOutputPath();
			successful = true;
		} catch (Exception e) {
			successful = false;
		}
		return successful;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The path of the intent's data URI is used as a file-system path; only its last name
		// element is tested against the endings.
		String absoluteName = intent.getData().getPath();
		String intentAction = intent.getAction();
		File targetFile = new File(absoluteName);
		String targetFileName = targetFile.getName();
		String[] fileEndingAll = getResources().getStringArray(R.array.fileEndingHeadGps);
		if (endsWithAny(targetFileName, fileEndingAll)) {
			// Each branch tests only all-lower and all-upper case, so a name that passes the array
			// check but fits no branch starts no worker and sends no message.
			if (targetFileName.endsWith(".chg") || targetFileName.endsWith(".CHG")) {
				try {
					if (Intent.ACTION_VIEW.equals(intentAction)) {
						// path is set only for ACTION_VIEW; other actions still send message 0,
						// with path unchanged.
						path = absoluteName;
					}
					this.messageHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					this.messageHandler.sendEmptyMessage(1);
				}
			} else if (targetFileName.endsWith(".chz") || targetFileName.endsWith(".CHZ")) {
				loadArchive(targetFile.getAbsolutePath(), "chz");
			} else if (targetFileName.endsWith(".gpx") || targetFileName.endsWith(".GPX")) {
				// This local variable shadows the path field, so the field is not changed on this
				// branch.
				String path = targetFile.getAbsolutePath();
				progressDialog = new ProgressDialog(FileAssociationActivity.this);
				progressDialog.setTitle(getString(R.string.HeadGpsLoading));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(true);
				progressDialog.show();
				new Thread(new FileCheckRunnable(this, path)).start();
			} else if (targetFileName.endsWith(".kml") || targetFileName.endsWith(".KML")) {
				String filepath = targetFile.getAbsolutePath();
				loadKml(filepath);
			} else if (targetFileName.endsWith(".kmz") || targetFileName.endsWith(".KMZ")) {
				String filepath = targetFile.getAbsolutePath();
				loadArchive(filepath, "kmz");
			}
		} else {
			this.messageHandler.sendEmptyMessage(1);
		}
	}
}
