/*
 * Hosts the app's main screen. On creation it stores display metrics in the shared application
 * object, decides which map source is enabled and selected, and loads the user's channels. It may
 * also ask a server for a newer client version, then picks the first fragment from the launching
 * intent's "index" extra. Camera, gallery and crop results come back through onActivityResult,
 * which rotates each image by its EXIF orientation, saves it as JPEG and passes paths to the
 * waypoint fragments through their static fields. The update check and its reply share the
 * "InstallTime" preference.
 */
package com.kh.headgps.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kh.headgps.android.View.Bottom_LinearLayout_z;
import com.kh.headgps.android.geo.MapCenter;
import com.kh.headgps.android.channel.ChannelFragment;
import com.kh.headgps.android.channel.ChannelLoginFragment;
import com.kh.headgps.android.channel.OnlineUserFragment;
import com.kh.headgps.android.account.UserLoginFragment;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.db.MapStore;
import com.kh.headgps.android.export.ImageUtil;
import com.kh.headgps.android.export.LocationHelper;
import com.kh.headgps.android.export.MapUtil;
import com.kh.headgps.android.export.NetworkUtils;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.network.ContextTask;
import com.kh.headgps.android.network.HttpResult;
import com.kh.headgps.android.network.RequestSpec;
import com.kh.headgps.android.network.ResultCallback;
import com.kh.headgps.android.message.MessageGaoMap;
import com.kh.headgps.android.message.MessageMap;
import com.kh.headgps.android.message.MessageOpenStreetMap;
import com.kh.headgps.android.search.SearchFragment;
import com.kh.headgps.android.track.TrackListFragment;
import com.kh.headgps.android.track.WayPointDetailFragment;
import com.kh.headgps.android.waypoint.ReadFileFragment;
import com.kh.headgps.android.waypoint.WayPointLocalFragment;
import com.kh.headgps.android.waypoint.WayPointNewFragment;
import com.kh.headgps.android.waypoint.WayPointResultFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Also serves as the ResultCallback for the version request sent from onCreate, so the server's
 * reply arrives in onResult on this same instance.
 */
public class FragmentMain extends BaseActivity implements ResultCallback {	
	/**
	 * Set to this in onCreate and used as the Activity for dialogs, preferences, toasts and
	 * fragment navigation, so it is null until onCreate runs.
	 */
	Activity activity = null;
	private HeadgpsDatabase dbHelper = null;
	private HeadGpsApplication app = null;
	private Bundle savedState = null;
	/**
	 * Captured at construction; onActivityResult uses it to get resources for the cropped-photo
	 * drawable.
	 */
	private Context context = this;
	/**
	 * Created and registered in onStart only while null, and unregistered in onDestroy, so each
	 * activity instance holds at most one registration.
	 */
	private MessageReceiver messageReceiver = null;	
	/**
	 * Static so getBottomLayout and getBottomBar can serve other classes; both stay null until
	 * onCreate runs, and each later onCreate overwrites them.
	 */
	private static LinearLayout bottomLayout = null;
	private static Bottom_LinearLayout_z bottomBar = null;	
	boolean updateChecked = false;
	/**
	 * Copied from the application's densityDpi in onCreate and used only to choose the bottom bar
	 * height.
	 */
	private int screenDensity;
	private ExitReceiver extraReceiver = null;
	
	
	
	/**
	 * Opens the message map for the most recent channel. Only the first row of
	 * queryLatestChannelId is read. When that query is empty, channelId stays "" and the
	 * application's first pending download is used instead. The context must be an Activity,
	 * because it is cast for PageNavigator. When MapUtil.hasNoMaps reports true, MessageMap goes
	 * in the first class slot; otherwise MessageGaoMap fills that slot.
	 */
	public static void openMessages (Context context){
		// A static method cannot reach the instance helper, so it opens its own and closes it
		// before navigating.
		HeadgpsDatabase dbHelper = new HeadgpsDatabase(context);
		dbHelper.open();
		
		String channelId = "";
		Cursor cursor = dbHelper.queryLatestChannelId();
	    // On an empty cursor, moveToFirst leaves the position after the last row, and the
	    // isAfterLast test catches that.
	    cursor.moveToFirst();
	    if (cursor.isAfterLast() == false) {	    	
	    	channelId = cursor.getString(0);
	    	cursor.moveToNext();
	    }
	    cursor.close();    
	    dbHelper.close();
	    
	    HeadGpsApplication app = (HeadGpsApplication)context.getApplicationContext();
	    
	    // An empty string, not null, means no channel was found, because of the initializer above.
	    if (channelId.equals(""))
	    	channelId = app.getFirstPendingDownload();
	    
        Bundle extras = new Bundle();
        extras.putString("channelid", channelId);
        
        if(MapUtil.hasNoMaps(context))
            PageNavigator.startMapActivity((Activity)context, extras, MessageMap.class, MessageGaoMap.class, MessageOpenStreetMap.class,false);
       else
            PageNavigator.startMapActivity((Activity)context, extras, MessageGaoMap.class, MessageGaoMap.class, MessageOpenStreetMap.class,false);
	}
	
	/**
	 * Builds the upgrade prompt. Both button listeners receive the required flag, and only the OK
	 * listener gets the url. When required is true the builder is also made non-cancelable, so the
	 * back key cannot dismiss the dialog and one of the buttons must be pressed.
	 */
	private void showUpgradeDialog(String url, boolean required)
	{
	    AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setTitle(getString(R.string.booleanUpdate));
        alert.setPositiveButton(getString(R.string.upgrade),
                new InstallDialogOkListener(this, required, url));
		alert.setNegativeButton(getString(R.string.Cancel),
				new InstallDialogCancelListener(this, required));
		alert.create();
		// show() builds the dialog from the builder's current settings, so setting cancelable
		// here, before show, still takes effect.
		if (required)
		{
			alert.setCancelable(false);
		}

		alert.show();
	
	}
	
	/**
	 * Returns true when the channel id ends with any selected code held by the application. For
	 * example, id "ab1234" matches code "1234". An empty set gives false. The caller in onCreate
	 * passes the intent's "id" extra as it stands.
	 */
	private boolean isOwnChannel(String id)
	{
		Set<String> owned = app.getSelectedCodes();
		
		for (String code : owned)
		{
			if (id.endsWith(code))
				return true;
		}
		
		return false;
	}
	
	public static Bottom_LinearLayout_z getBottomBar(){
		return bottomBar;  
	}
	
	public static LinearLayout getBottomLayout(){
		return bottomLayout;
	}
	
	/**
	 * Splits the user's channel rows into two application lists. A row whose column 5 is "0"
	 * becomes a pending download; every other row becomes a selected code, keyed by column 0.
	 * Pending downloads are cleared first so a reload does not duplicate them, while selected
	 * codes are only added here. onCreate runs this before adding any fragment, and openMessages
	 * relies on the pending list as its fallback.
	 */
	private void loadWaypoints()
	{
		dbHelper.open();
		Cursor cursor = dbHelper.queryUserChannels();
	    cursor.moveToFirst();
	    app.clearPendingDownloads();
	    while (cursor.isAfterLast() == false) {	    	
	    	if ("0".equals(cursor.getString(5)))
	    		app.addPendingDownload(cursor.getString(0));
	    	else
	    		app.addSelectedCode(cursor.getString(0));
	    	
	    	cursor.moveToNext();
	    }
	    cursor.close();
	    
		dbHelper.close();
	}
	
	/**
	 * Decides whether more than five whole days have passed since the stored "InstallTime". The
	 * millisecond gap is divided by one day and truncated: 6 days 1 hour gives 6, so the check is
	 * due, while 5 days 23 hours gives 5, so it is not. With no stored value, the fixed default
	 * timestamp is used. Any parse failure leaves the result false.
	 */
	private boolean isUpdateCheckDue()
	{
		boolean isDue = false;
		SharedPreferences sharedPrefs = activity.getSharedPreferences("HeadGps", Context.MODE_PRIVATE);        
	   
        // Formatting and re-parsing the current time drops the milliseconds, so both dates carry
        // the same second precision and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String strDate = sdf.format(new java.util.Date());
       
        try
    	{
        	Date curDate = sdf.parse(strDate);
        	Date upDate = sdf.parse(sharedPrefs.getString("InstallTime", "2013-04-01 00:00:00"));
        	
        	long diff = (curDate.getTime() - upDate.getTime()) / (1000 * 60 * 60 * 24);
        	
        	if (diff > 5)
        		isDue = true;
    	}
        catch (Exception e)
    	{
    		// there was an error parsing this time
    	}
		return isDue;
	}

	/**
	 * Handles the reply to the version request sent from onCreate. A reply is read only when its
	 * error is empty and its status code is 0. When result is "1" and message is
	 * "msg_clientversion", the server's clientver is compared with the built-in version. A newer
	 * version opens the upgrade dialog, forced when forceupgrade is "1". Any other outcome stores
	 * the current time as "InstallTime", which holds off the next check for more than five days.
	 */
	@Override
	public final void onResult(final HttpResult result) 
	{
	    if ("".equals(result.getError()) && result.getStatusCode() == 0) 
	    {
	        Map<String, String> map = result.getData();
	        if (map != null)
	        {
	            String successMsg = map.get("message");
	            String msg = map.get("result");
	            String upgradeVersion = map.get("clientver");
	            String upgradeURL = map.get("clienturl");	            
	            String upgradeForce = map.get("forceupgrade");
	             
	            // check the result
	            if (msg.equals("1") && successMsg.equals("msg_clientversion"))
	            {
	            	// Gets the current version name of the application.
	                String Applcationversion = "2.5"; // 应用程序版本
					// Both versions are rounded to two decimals, half-even, before the comparison.
					// For example, "2.51" becomes 2.51 and counts as newer than 2.50, while
					// "2.505" rounds to 2.50 and does not. This literal must match the "ver" value
					// sent in onCreate.
					double currentVersion = new BigDecimal(Applcationversion).setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
					double newVersion = new BigDecimal(upgradeVersion).setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
					// If the server offers a newer client version, then prompt the user for an upgrade.
					if (newVersion > currentVersion)
					{
						if (upgradeForce.equals("1"))
							showUpgradeDialog(upgradeURL, true);
						else
							showUpgradeDialog(upgradeURL, false);
					}
					else
					{
	        			// Same preference file and key that isUpdateCheckDue reads; commit writes
	        			// the value synchronously.
	        			SharedPreferences sharedPrefs = activity.getSharedPreferences("HeadGps",	Context.MODE_PRIVATE);        
	        	        SharedPreferences.Editor editor = sharedPrefs.edit();
	        	       
	        	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	        	        editor.putString("InstallTime", sdf.format(new java.util.Date()));
	        	        editor.commit();
	        		}
	        	}
	        }
	    }
	}
	
	// Draws the unread marker onto the message icon
	public final void updateMessageIcon() {
		// The marked icon is drawn only for a locale whose language code is "zh" and only while
		// the application reports favorites.
		final Locale def = Locale.getDefault();
		final String lang = def.getLanguage();
		if (lang.equals("zh")) {	// Chinese system, placed on the message icon after a small red dot


			if (app.hasFavorites()) {
				
				// decodeResource returns an immutable bitmap, so it is copied as a mutable
				// ARGB_8888 bitmap; a Canvas can only draw into a mutable one.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.frame_message_icon).copy(
						Bitmap.Config.ARGB_8888, true);
				
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setColor((int) Color.RED);
				paint.setStyle(Paint.Style.FILL);
				Canvas canvas = new Canvas(bitmap);
				// A filled red dot of radius 10 centred at pixel (12,12), then a white ring of
				// radius 12 around it, so the dot sits at the top-left corner.
				canvas.drawCircle(12, 12, 10, paint);
				
				Paint paintStroke = new Paint();
				paintStroke.setColor(Color.WHITE);
				paintStroke.setStyle(Paint.Style.STROKE);
				canvas.drawCircle(12, 12, 12, paintStroke);
				
			} else {
				
				BitmapFactory.decodeResource(getResources(),
						R.drawable.frame_message_icon);
			
			}
		} else {	// Other languages, only the message icon
			if (app.hasFavorites()) {
				
			} else {
				
			}
		}
	}
	
	/**
	 * Dispatches on request code through separate if blocks, so each code runs only its own
	 * branch. Codes 3029 and 3028 handle camera shots for the detail and result pages, and 3022
	 * and 3021 handle gallery picks for those pages. Codes 1 to 4 and 7 to 10 form the user-photo
	 * capture, pick and crop chain. The waypoint blocks call stopCameraMode or startGpsForCamera
	 * even when the result is not OK.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{	
	    	super.onActivityResult(requestCode, resultCode, data); 
	    	    
		    // Callback image after taking pictures
	    	if(requestCode == 3029)
	    	{	    	 
            	// The camera wrote its image to StoragePaths.cacheImagePath. The rotated image is
            	// re-encoded into WayPointDetailFragment.photoPath, so the cache file serves only
            	// as the source.
            	if (resultCode == RESULT_OK ) 
            	{     				
   				    if( WayPointDetailFragment.photoPath != null ){
   				        
   				    	String photo = WayPointDetailFragment.photoPath;
           				File cutPhotoFile = new File(photo);
   				    	
           				try {	
           				
			    			Bitmap cutBMP = BitmapFactory.decodeFile(StoragePaths.cacheImagePath);
			    			ExifInterface exifInterface = new ExifInterface(StoragePaths.cacheImagePath);
			    			// modify the image orientation
			    			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			    			// A missing tag gives -1, which falls into default and then NORMAL's
			    			// break, leaving the bitmap unrotated. A 270-degree turn is done as a
			    			// 90-degree turn followed by a 180-degree turn.
			    			switch (orientation) {
			    			    default:
			    			    case ExifInterface.ORIENTATION_NORMAL:
			    			         {
			    			            	break;
			    			          }
			    			        case ExifInterface.ORIENTATION_ROTATE_90:
	                            
			    			        	cutBMP = ImageUtil.rotate90(cutBMP);
			    			            break;
			    			            
	                        case ExifInterface.ORIENTATION_ROTATE_180:
	                        	
	                        	cutBMP = ImageUtil.rotate180(cutBMP);
	                        	
	                            break; 
	                        case ExifInterface.ORIENTATION_ROTATE_270:
	                        	cutBMP = ImageUtil.rotate180(ImageUtil.rotate90(cutBMP));
	                            break;
			    			} 
					        // JPEG quality 40 out of 100; every photo this method saves uses the
					        // same value.
					        int options = 40;
					
					        FileOutputStream Out = null;
					        
					        try {
							    Out = new FileOutputStream(cutPhotoFile);
							    cutBMP.compress(Bitmap.CompressFormat.JPEG,options, Out);
							} 
					        catch (FileNotFoundException e) {
							    e.printStackTrace();
							}
					        finally{
				        		try {
				        			Out.flush();
								} catch (IOException ex) {
									ex.printStackTrace();
								}
				        		try {
									Out.close();
								} catch (IOException ex) {
									ex.printStackTrace();
								}
				        	}
			    		} 
	           			catch (Exception e1) 
	           			{
				    		e1.printStackTrace();
				    		// Any failure while decoding, reading EXIF or writing lands here and
				    		// is shown as a runtime-error toast.
				    		Toast.makeText(activity, getResources().getString(R.string.RunTimeError), Toast.LENGTH_LONG).show();
				    	}    		    			
   				    }
            	}
            	
            	// Runs for every 3029 result, including a cancelled capture.
            	WayPointDetailFragment.stopCameraMode(activity);
	    	}
	    	    
		    // Callback image after taking pictures for the waypoint result page
			if(requestCode == 3028)
			{
					if (resultCode == RESULT_OK ) 
					{
						// Same rotate-and-save steps as the 3029 block, but for
						// WayPointResultFragment. This path is also recorded in the application
						// and sets modifiedFlag to 1.
						if (WayPointResultFragment.photoPath != null) 
						{  			    
							String photo = WayPointResultFragment.photoPath;
							File cutPhotoFile = new File(photo);
						    Bitmap cutBM = null;
				    									  
			    			try {	
			    			
			    			cutBM = BitmapFactory.decodeFile(StoragePaths.cacheImagePath);
			    			
			    			ExifInterface exifInterface = new ExifInterface(StoragePaths.cacheImagePath);
			    			// modify the image orientation
			    			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
	
			    			switch (orientation) 
			    			{
			    			    default:
			    			    case ExifInterface.ORIENTATION_NORMAL:
			    			         {
			    			            	break;
			    			          }
			    			        case ExifInterface.ORIENTATION_ROTATE_90:
			                            cutBM = ImageUtil.rotate90(cutBM);
			    			            break;
			                         case ExifInterface.ORIENTATION_ROTATE_180:
			                        	 cutBM = ImageUtil.rotate180(cutBM);
			                            break;       
			                         case ExifInterface.ORIENTATION_ROTATE_270:
			                        	 cutBM = ImageUtil.rotate180(ImageUtil.rotate90(cutBM));
			                            break;
			    			} 
					    
					FileOutputStream Out = null;
					

					    try {
					    	Out = new FileOutputStream(cutPhotoFile);
					        cutBM.compress(Bitmap.CompressFormat.JPEG,40, Out);
			
					    }
					    catch (FileNotFoundException e) {
					        e.printStackTrace();
					    }
					    finally
					    {
					    	try {
					    		Out.flush();
							} catch (IOException e) {
								e.printStackTrace();
							}
					    	try {
								Out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
					    }
				            
				    } 
			    		catch (Exception e1) 
			    		{
				    		e1.printStackTrace();
				    		Toast.makeText(activity, getResources().getString(R.string.RunTimeError), Toast.LENGTH_LONG).show();
				    	}
						                			        
				        // Runs even when saving failed, because the catch above does not leave the
				        // block.
				        app.addRecord(WayPointResultFragment.photoPath);
				        WayPointResultFragment.modifiedFlag = 1;
					}
				}
				
				// Runs for every 3028 result, including a cancelled capture.
				WayPointResultFragment.startGpsForCamera(activity);
			}
			    	                    			        			
	        ImageView imageIcon = null;
	        // Codes 3, 4, 8 and 10 belong to the user-info photo view, and 1, 2, 7 and 9 to the
	        // registration photo view. When that view is absent from the current layout,
	        // findViewById returns null and the block below is skipped.
	        if(requestCode == 3 || requestCode == 4 || requestCode == 8 || requestCode == 10)
	        {
	        	imageIcon = (ImageView)findViewById(R.id.user_info_photo);
	        }
	        else
	        if(requestCode == 1 || requestCode == 2 || requestCode == 7 || requestCode == 9)
	        {
	        	imageIcon = (ImageView)findViewById(R.id.regist_photo);
	        }
	                
	        // Handle the captured, picked or cropped user photo
	        if (imageIcon != null && resultCode == RESULT_OK) 
	        {
	        	// Codes 3 and 1 mean the camera saved a file at StoragePaths.rawPhotoDir. That
	        	// file is inserted into the media store to get a content Uri for the crop
	        	// activity. The crop result comes back as 10 for 3 and as 9 for 1, so each chain
	        	// keeps targeting the same ImageView.
	        	if(requestCode == 3 || requestCode == 1)
	        	{

	        		ImageUtil.compressImage(StoragePaths.rawPhotoDir, StoragePaths.thumbnailPhotoDir);
	        		
	        		Uri uri = null;
	        		File tempFile = null;
	        		try 
	        		{
	        			tempFile = new File(StoragePaths.rawPhotoDir);
	        			// insertImage returns the new item's content URL as a string, and
	        			// Uri.parse turns it into the crop intent's data.
	        			String url = MediaStore.Images.Media.insertImage(this.getContentResolver(), tempFile.getAbsolutePath(), null, null);
	        			uri = Uri.parse(url);
					} 
					catch (FileNotFoundException e) 
					{
						e.printStackTrace();
					}
	        		        		
					// Requests a square crop with a 300 by 300 output; return-data asks for the
					// cropped bitmap in the result's "data" extra, which the 8/7/10/9 branch
					// reads.
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(uri, "image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", 300);
					intent.putExtra("outputY", 300);
					intent.putExtra("return-data", true);

					if(requestCode == 3)
	        		{
						startActivityForResult(intent, 10);
	        		}
					else if(requestCode == 1)
	        		{
						startActivityForResult(intent, 9);
	        		}
	        	}
	        	else if(requestCode == 4 || requestCode == 2)
	        	{// picked from the gallery, crop it
	        		
					// For codes 4 and 2, the gallery item's Uri arrives in data and is cropped
					// directly; the crop is chained as 8 for 4 and as 7 for 2.
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(data.getData(), "image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", 300);
					intent.putExtra("outputY", 300);
					intent.putExtra("return-data", true);

					if(requestCode == 4)
	        		{
	        			startActivityForResult(intent, 8);
	        		}
					else if(requestCode == 2)
	        		{
	        			startActivityForResult(intent, 7);
	        		}
	        	}
	        	else        	    
	        	if(requestCode == 8 || requestCode == 7 || requestCode == 10 || requestCode == 9)
	        	{// show the cropped photo
	        		// Last step of both chains: the cropped bitmap is shown with 10 px padding and
	        		// fit-center scaling. Any failure, such as a missing extra, is only logged.
	        		try 
	        		{
	        			Bitmap bmp = (Bitmap)data.getParcelableExtra("data");
	        			final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bmp);
	        			imageIcon.setPadding(10, 10, 10, 10);
	        			imageIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
	        			imageIcon.setImageDrawable(drawable);
	        		}
	         	    catch (Exception e) 
	         	    {
	         	    	e.printStackTrace();
					}
	        	}
	        } 
		    	    
	        // Photo picked from the gallery for the waypoint detail page
	        if(3022 == requestCode || requestCode == 3022 )
	        {
	        	if (resultCode == RESULT_OK ) 
	        	{
	        		// A gallery pick for the detail page is rotated and saved as a new JPEG in the
	        		// cache image directory, and only its path reaches WayPointDetailFragment
	        		// through lastPhotoPath.
	        		Calendar   cal   =   Calendar.getInstance(); 
	        		int   year   =   cal.get(Calendar.YEAR);
	        		int   month   =   cal.get(Calendar.MONTH);
	        		int   day   =   cal.get(Calendar.DATE); 
	        		int   hour   =   cal.get(Calendar.HOUR_OF_DAY); 
	        		int   minute   =   cal.get(Calendar.MINUTE); 
	        		int   second   =   cal.get(Calendar.SECOND); 
	        		// The fields are joined with no padding or separators, and Calendar.MONTH
	        		// counts from 0, so January contributes "0" to the name.
	        		String sFileName = year + "" + month + "" + day + "" + hour + "" + minute + "" + second + ".jpg";
	        		
	        		String photoName = StoragePaths.cacheImageBaseDir.getPath() + "/" + sFileName;
	        		File photo = new File(photoName);	        		
	        		
	        		
        			Uri uri = data.getData();	//Gets the path to the image selected from the photo gallery
	        		String[] filePathColumn = {MediaStore.Images.Media.DATA};//The column is the sqlite query
	        		// The MediaStore DATA column gives the picked item's file path so
	        		// ExifInterface and decodeFile can read it; with managedQuery, the activity
	        		// owns and closes the cursor.
	        		Cursor cursor = this.managedQuery(uri, filePathColumn,null, null, null);
	        		int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        		cursor.moveToFirst();
	        		String picturePath = cursor.getString(columnIndex);//获取图片的路径
	        		
	        		Bitmap bitmap = null;
	        		try {
    			    	// Get JPEG files EXIF information
    			    	ExifInterface exifInterface = new ExifInterface(picturePath);
    			    	// modify the image orientation
    			    	int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
	    			    // Decoded from the same path after the EXIF orientation has been read.
	    			    bitmap = BitmapFactory.decodeFile(picturePath);
	    			    
	    			    switch (orientation) {
			    			    default:
			    			    case ExifInterface.ORIENTATION_NORMAL:
			    			    {
			    			    	break;
			    			    }
				    			case ExifInterface.ORIENTATION_ROTATE_90:
	                            	bitmap = ImageUtil.rotate90(bitmap);
				    				break;
				                case ExifInterface.ORIENTATION_ROTATE_180:
				                	bitmap = ImageUtil.rotate180(bitmap);
				                    break;       
				                case ExifInterface.ORIENTATION_ROTATE_270:
				                	bitmap = ImageUtil.rotate180(ImageUtil.rotate90(bitmap));
				                    break;
			    			}

		        		FileOutputStream fileOutStr = null;
		        		try {
		        			fileOutStr = new FileOutputStream(photo);
		        			bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fileOutStr);
		        			
		        		} catch (FileNotFoundException e) {
		        			e.printStackTrace();
		        		} finally{
		        			try {
		        				fileOutStr.flush();
		        			} catch (IOException e) {
		        				e.printStackTrace();
		        			}
		        			try {
		        				fileOutStr.close();
		        			} catch (IOException e) {
		        				e.printStackTrace();
		        			}
		        		}
	        		}

	         	    catch (Exception e) {
	         	    	// the picked photo could not be read or saved
					}
	        		
	        		// Set whether or not the save succeeded, since the catch above swallows every
	        		// failure.
	        		WayPointDetailFragment.lastPhotoPath = photoName;
            	}
            	  
            	// Runs whether the pick was made or cancelled.
            	WayPointDetailFragment.stopCameraMode(activity);
	        }
	
	        // Photo picked from the gallery for the waypoint result page
	        if(3021 == requestCode || requestCode == 3021 )
	        {
            	// Same steps as the 3022 block, but for the result page. The path is recorded in
            	// the application, and modifiedFlag becomes 2, distinct from the 1 set by the
            	// camera path.
            	if (resultCode == RESULT_OK ) 
            	{
	        		
	        		Calendar   cal   =   Calendar.getInstance(); 
	        		int   year   =   cal.get(Calendar.YEAR);
	        		int   month   =   cal.get(Calendar.MONTH);
	        		int   day   =   cal.get(Calendar.DATE); 
	        		int   hour   =   cal.get(Calendar.HOUR_OF_DAY); 
	        		int   minute   =   cal.get(Calendar.MINUTE); 
	        		int   second   =   cal.get(Calendar.SECOND); 
	        		String sFileName = year + "" + month + "" + day + "" + hour + "" + minute + "" + second + ".jpg";
	        		
	        		String photoName = StoragePaths.cacheImageBaseDir.getPath() + "/" + sFileName;
	        		File photo = new File(photoName);	        		
	        		
	        		
        			Uri uri = data.getData();	//Gets the path to the image selected from the photo gallery
	        		String[] filePathColumn = {MediaStore.Images.Media.DATA};//The column is the sqlite query
	        		Cursor cursor = this.managedQuery(uri, filePathColumn,null, null, null);
	        		int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        		cursor.moveToFirst();
	        		String picturePath = cursor.getString(columnIndex);//获取图片的路径
	
					Bitmap bitmap = null;
					try {						
				    	ExifInterface exifInterface = new ExifInterface(picturePath);
				    	
				    	//get photo orientation
				    	int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
				    	
				    	bitmap = BitmapFactory.decodeFile(picturePath);

		                // Same effect as the switch used in the other blocks: any orientation
		                // other than the three rotations, including -1 for a missing tag, leaves
		                // the bitmap unchanged.
		                if (orientation != ExifInterface.ORIENTATION_NORMAL) {
		                	if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                            	bitmap = ImageUtil.rotate90(bitmap);
		                	} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                            	bitmap = ImageUtil.rotate180(bitmap);
		                	} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                            	bitmap = ImageUtil.rotate180(ImageUtil.rotate90(bitmap));
		                	}
	                    }
					
		        		FileOutputStream fileOutStr = null;
		        		try {
		        			fileOutStr = new FileOutputStream(photo);
		        			bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fileOutStr);
	            			                    				
		        		} catch (FileNotFoundException e) {
		        			e.printStackTrace();
		        		} finally{
		        			try {
		        				fileOutStr.flush();
		        			} catch (IOException e) {
		        				e.printStackTrace();
		        			}
		        			try {
		        				fileOutStr.close();
		        			} catch (IOException e) {
		        				e.printStackTrace();
		        			}
		        		}
					} 
					catch (Exception e) {
		    			
					}							
	        		
	        		// remember the saved photo
					app.addRecord(photoName);
					WayPointResultFragment.modifiedFlag = 2;	

            	}
            	      			    
            	// Runs for every 3021 result, including a cancelled pick.
            	WayPointResultFragment.startGpsForCamera(activity);	              	    
		    }
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		  // Only forwards the change to the superclass; no layout or fragment is rebuilt here.
		  super.onConfigurationChanged(newConfig);	   
		};

    /**
     * Steps run in a fixed order. Map settings and display metrics go into the application first.
     * requestWindowFeature comes before setContentView, and the bottom layout is sized once the
     * content exists. Channels are loaded before the first fragment is chosen from the intent.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{	
    	super.onCreate(savedInstanceState);	
    	activity = this;
    	
    	// first we figure out the state for the maps
    	dbHelper = new HeadgpsDatabase(this);
    	
		app = (HeadGpsApplication)getApplication();
		
		// Determines whether GoogleMap support
		try{
			// Whether the Google Maps library class loads decides needsRefresh; any failure to
			// load it, not only a missing class, sets the flag false.
			Class.forName("com.google.android.maps.MapActivity");
			app.setNeedsRefresh(true);
		}catch(Exception e){
			app.setNeedsRefresh(false);
		}
    	
    	MapStore instance = MapStore.getInstance(activity);
		List<MapCenter> maps = instance.queryMapsByName("googleMap");
    	
		// we check the configuration to see if we can use google maps
        if (app.isNeedsRefresh())
        {
        	// if they support it, we then set them all to visible
        	for (MapCenter map : maps)
        	{
        		// Every "googleMap" entry is saved with enabled value 0 when the library is
        		// present and 1 when it is not.
        		map.setEnabled(0);
        		instance.save(map);
        	}
        	
        	// Now if a map is not selected, we then select the proper one.
        	if (instance.countSelectedMaps() != 1)
        	{
        		// Runs when zero maps, or more than one, are selected. The selection is cleared
        		// and exactly one map is chosen: aMap vector for language "zh", googleMap normal
        		// otherwise.
        		instance.clearSelection();
        		// We set the appropriate map based upon the locale
    			String language = Locale.getDefault().getLanguage().substring(0,2);
    			if (language.equals("zh"))
    			{
    				MapCenter selected = instance.findMapType("aMap", "vector");
    				selected.setSelected(1);
    				instance.save(selected);
    			}
    			else
    			{
    				MapCenter selected = instance.findMapType("googleMap", "normal");
    				selected.setSelected(1);
    				instance.save(selected);    				
    			}
        	}        	
        }
        else
        {
        	// otherwise, we disable all of the google maps
        	for (MapCenter map : maps)
        	{
        		map.setEnabled(1);
        		instance.save(map);
        	}
        	
        	// Now if a map is not selected, we then select the proper one.
        	if (instance.countSelectedMaps() != 1)
        	{
        		// Without the library the fallback is always aMap vector, whatever the locale.
        		instance.clearSelection();
				MapCenter selected = instance.findMapType("aMap", "vector");
				selected.setSelected(1);
				instance.save(selected);
        	} 
        }  
        
    	savedState = savedInstanceState;
    	// request the location data
    	app.setLocation(new LocationHelper(this));
	    	    
	    DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    float scale = getResources().getDisplayMetrics().density;
	    // The status bar height is estimated as 25 dp rounded up: density 1.5 gives 38 px and
	    // density 2.0 gives 50 px.
	    int strokeWidth = (int) Math.ceil(25 * scale);			        
	    app.setScreenWidthPixels(metrics.widthPixels);
	    app.setScreenHeightPixels(metrics.heightPixels);
	    app.setScreenDensityDpi(metrics.densityDpi);
	    app.setStatusBarHeight(strokeWidth);
	    app.setDisplayDensity(scale);
	    
	    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.hg_kj_z);
	    app.setSplashWidth(bitmap.getWidth());
	    // Ratio of the screen width to the width of the hg_kj_z image decoded just above.
	    app.setSplashScale(metrics.widthPixels / app.getSplashWidth());
	    // Screen width relative to a 720-pixel-wide design; for example, a 1080-pixel screen gives
	    // 1.5.
	    app.setWidthScale(metrics.widthPixels / 720.0);		        	    	
    	    	   
	    app.setDeviceBrand(Build.BRAND);
	    
	    screenDensity = app.getScreenDensityDpi();
		
		// get rid of the title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to be called before this; the framework rejects window features
		// once content is set.
		setContentView(R.layout.fragment_main_z);
		
		// The version request is sent only when the stored check time is more than five days old
		// and the device is online. Because this activity is passed as the callback, the reply
		// arrives in onResult.
		if (isUpdateCheckDue() && NetworkUtils.isConnected(activity))
        {
			// we check the current version
			MultipartEntity parameters = new MultipartEntity(HttpMultipartMode.STRICT, null, Charset.forName("UTF-8"));
			try
			{
				// create the request 
				HttpPost uri = new HttpPost("http://203.0.113.10/app/latestclientversion");
				
				// and add the data to it
				parameters.addPart("message", new StringBody("msg_clientversion", Charset.forName("UTF-8")));
				parameters.addPart("os", new StringBody("2", Charset.forName("UTF-8")));			    
			    // Must match the version literal in onResult, which decides whether the offered
			    // version is newer.
			    parameters.addPart("ver", new StringBody("2.5", Charset.forName("UTF-8")));
				
				// and put them together
				uri.setEntity(parameters);
			    RequestSpec rs = new RequestSpec();
			    rs.setRequest(uri);
			    rs.setAction("msg_clientversion");
				(new ContextTask(activity, this)).execute(rs);
			}
			catch(Exception e)
			{
				// A failure to build the request is only logged; InstallTime stays unchanged, so
				// the check is attempted again on the next launch.
				Log.e("FragmentMain", e.toString());
			}
        }
		
		// we then get and update some of the bottom features.
		bottomLayout = (LinearLayout) findViewById(R.id.FragmentMainBottom);
		RelativeLayout.LayoutParams horizontalLayoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
		// smaller bottom bar on low density screens
		int height = screenDensity < 320 ? 66 : 99;
		horizontalLayoutParams.height = height;
		bottomLayout.setLayoutParams(horizontalLayoutParams);
		// Created after the layout is found, so both static getters return values from here on.
		bottomBar = new Bottom_LinearLayout_z(activity);
		
		loadWaypoints();

		Intent intent = getIntent();
		// Only the "search" branch adds an operation to this transaction. It is committed at the
		// end of any route with a non-null index and dropped when there are no extras or no index.
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		
		if (intent.getExtras() == null)
		{
	    	// With no extras, the home fragment is added only on a fresh start. After a restart
	    	// with saved state, the fragment manager restores the earlier fragments, so adding one
	    	// here would stack a duplicate.
	    	if( savedState == null )
	    	{
	    		PageNavigator.addFragment((FragmentActivity)activity, new HeadGpsHomeFragment(), true);
	    	}
		}
		else
		{
			Bundle extras = intent.getExtras();
			String index = extras.getString("index");
			
			// A null index adds no fragment at all.
			if( index != null)
			{
				// ReadFileFragment gets the file path with bFirstTimeLoad false on this route and
				// on the my-location group below. The new-track, track-navigation and
				// file-association routes pass true instead.
				if( index.equals("WayPointMapSelect") || index == "WayPointMapSelect")
				{
			    	String fileName = extras.getString("fileName");
			    	
			    	Bundle bundle = new Bundle();
			    	bundle.putString("strFilePath",fileName);
			    	bundle.putBoolean("bFirstTimeLoad", false);
			    	
			    	PageNavigator.addFragment((FragmentActivity)activity, new ReadFileFragment(),bundle, false);
				}
				else				
				if( index.equals("Bottom_Jump"))
				{
					PageNavigator.addFragment((FragmentActivity)activity, new UserLoginFragment(), false);
				}
				else
        		if( index.equals("Bottom_Jump_Channel"))		    	
        		{
					PageNavigator.addFragment((FragmentActivity)activity, new ChannelLoginFragment(), false);
        		}
				else				
				if( index.equals("WayPointNew") || index == "WayPointNew")
				{
					PageNavigator.addFragment((FragmentActivity)activity, new WayPointNewFragment(), true);
				}
				else 
				if( index.equals("WayPointMapMyLocation") ||index == "WayPointMapMyLocation"
						|| index.equals("WayPointResultMyMap") ||index == "WayPointResultMyMap"
						|| index.equals("TrackResultMyMap"))		    			    	
                {
			    	String fileName = extras.getString("fileName");

			    	Bundle bundle = new Bundle();
			    	bundle.putString("strFilePath",fileName);
			    	bundle.putBoolean("bFirstTimeLoad", false);
			    	
			    	PageNavigator.addFragment((FragmentActivity)activity, new ReadFileFragment(),bundle, false);
                }
				else
                if( index.equals("TrackResultMap"))
                {
			    	// The extras are renamed for WayPointDetailFragment: Navigation becomes
			    	// bNavigation, and WpLat and WpLng become strLat and strLng.
			    	boolean GpsIsOpen = extras.getBoolean("Navigation");    	
			    	String wpLat = extras.getString("WpLat");
			    	String wpLng = extras.getString("WpLng");
			    	String fileName = extras.getString("fileName");
			    	
			    	Bundle bundle = new Bundle();
			    	bundle.putString("strLat",wpLat);
			    	bundle.putString("strLng",wpLng);
			    	bundle.putString("fileName",fileName);	    	
			    	bundle.putBoolean("bNavigation",GpsIsOpen);  
	
			    	PageNavigator.addFragment((FragmentActivity)activity, new WayPointDetailFragment(), bundle, false);
                }
				else
				if( index.equals("TrackNewMapAbc"))
		    	{
			    	String fileName = extras.getString("fileName");
	
			    	Bundle bundle = new Bundle();
			    	bundle.putString("strFilePath",fileName);
			    	bundle.putBoolean("bFirstTimeLoad", true);
	
			    	PageNavigator.addFragment((FragmentActivity)activity, new ReadFileFragment(),bundle,false);
		    	}
				else
				if (index.equals("RequestTrackNavigation")) 
		    	{
		    		String fileName = extras.getString("fileName");
	
			    	Bundle bundle = new Bundle();
			    	bundle.putString("strFilePath",fileName);
			    	bundle.putBoolean("bFirstTimeLoad", true);
			    	// Only this route adds navigationString, set to "track".
			    	bundle.putString("navigationString", "track");
			    	
			    	PageNavigator.addFragment((FragmentActivity)activity, new ReadFileFragment(), bundle, false);
		    	}
				else			
		    	if( index.equals("WayPointResultMyMapList"))
		    	{
		    		PageNavigator.addFragment((FragmentActivity)activity, new WayPointLocalFragment(), true);
		    	}
				else				
		    	if( index.equals("TrackResultMyMapList"))
		    	{
		    		PageNavigator.addFragment((FragmentActivity)activity, new TrackListFragment(), true);		    		
		    	}		    	    
				else
            	if( index.equals("MyMap_Manage"))
            	{
            		PageNavigator.addFragment((FragmentActivity)activity, new HeadGpsHomeFragment(), true);
            	}
				else
            	if( index.equals("MyMap_Search"))
            	{
            		PageNavigator.addFragment((FragmentActivity)activity, new SearchFragment(), true);
            	}                
				else
            	if( index.equals("MyMap_Gps"))
            	{
            		// MyMap_Gps and MyMap_Compass both open CompassFragment.
            		PageNavigator.addFragment((FragmentActivity)activity, new CompassFragment(), true);
            	}
				else
            	if( index.equals("MyMap_Compass"))
            	{         
            		PageNavigator.addFragment((FragmentActivity)activity, new CompassFragment(), true);
            	}
				else
				if( index.equals("FileAssociation"))
            	{
            		String strFilePath = extras.getString("strFilePath");
            		
            		Bundle bundle = new Bundle();
            		bundle.putString("strFilePath", strFilePath);
            		bundle.putBoolean("bFirstTimeLoad", true);
            		
            		PageNavigator.addFragment((FragmentActivity)activity, new ReadFileFragment(), bundle, false);
            	}
				else
	        	if( index.equals("search"))		    	
	    		{
		    		// Unlike every other route, this one uses the transaction ft: it replaces the
		    		// content area and joins the back stack, taking effect at the commit below.
		    		ft.replace(R.id.FragmentMainContent, new SearchFragment());
		    		ft.addToBackStack(null);   		
	    		}
				else
	        	if( index.equals("channel"))		    	
	    		{
					PageNavigator.addFragment((FragmentActivity)activity, new ChannelFragment(), true);
	    		}	    	    
	        	else
	        	if( index.equals("onlineusers"))		    	
	    		{
					OnlineUserFragment onlineFound = new OnlineUserFragment();
					Bundle bundle = new Bundle();
					bundle.putString("channelid", extras.getString("id"));
					// owner is true when the channel id ends with one of the user's selected
					// codes, as decided by isOwnChannel.
					bundle.putBoolean("owner", isOwnChannel(extras.getString("id")));
					onlineFound.a(bundle);
					PageNavigator.addFragment((FragmentActivity)activity, onlineFound, true);
	    		}
				else if (index.equals("first"))
				{
					PageNavigator.addFragment((FragmentActivity)activity, new HeadGpsHomeFragment(), true);
				}
				else
				{
					// Any unrecognised index falls back to the home fragment, the same as "first".
					PageNavigator.addFragment((FragmentActivity)activity, new HeadGpsHomeFragment(), true);
				}
				
				ft.commit();
			}			
		}
		
	}
	
    @Override
    public void onDestroy() 
	{
    	super.onDestroy();
    	
    	// if we need to unregister the receivers, we do
		if (messageReceiver != null)
		{
			unregisterReceiver(messageReceiver);    	
		}
		
		if (extraReceiver != null)
		{
			unregisterReceiver(extraReceiver);
		}
	}
    
    // Back key opens the quit dialog
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        switch (keyCode) 
        {
        // Back never reaches the default handler, so it does not close the activity directly;
        // QuitDialog decides instead. Other keys return false without calling super.
        case KeyEvent.KEYCODE_BACK:
        	new QuitDialog(this).showQuitDialog();
            return true;
        }
        return false;
    }
   
	@Override
	public void onResume() 
	{
	    super.onResume();
	    // Redrawn on every resume so the marker reflects the favorites state at that moment.
	    updateMessageIcon();
	    
	    // if we are busy uploading/downloading information, we auto finish the main activity
	    HeadGpsApplication app = (HeadGpsApplication)getApplication();
	    if (app.isBusy())
	    {
	    	finish();
	    }
	}
	 	

	@Override
	public void onStart() 
	{
		super.onStart();

		// The null check stops repeated onStart calls from registering a second receiver. The
		// receiver stays registered through onStop until onDestroy.
		if (messageReceiver == null)
		{
			messageReceiver = new MessageReceiver(this);

			IntentFilter filter = new IntentFilter();
			// A single filter routes both the message and the finish broadcasts to
			// MessageReceiver.
			filter.addAction("com.kh.headgps.android.action.MESSAGE");
			filter.addAction("com.kh.headgps.android.action.FINISH");
			registerReceiver(messageReceiver, filter);
		}
	}	
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
}
