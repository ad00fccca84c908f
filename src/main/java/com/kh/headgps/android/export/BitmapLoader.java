/*
 * Loads a JPEG scaled down in two decodes: a bounds-only pass reads its size, then a second pass
 * decodes with a sample size taken from the shorter side. Names not ending in .jpg or .JPG, and
 * any exception, give null.
 */
package com.kh.headgps.android.export;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public final class BitmapLoader {

    public static Bitmap decodeSampledJpeg(String mPath, int reqWidth, int reqHeight) 
    {
        Bitmap rtn = null;
        
        try
        {
	        File photoFile = new File(mPath);
	        BitmapFactory.Options bmOptions;
	        
	        if(photoFile.getName().endsWith(".JPG") || photoFile.getName().endsWith(".jpg"))
	        {
	        	bmOptions = new BitmapFactory.Options();

	        	// First decode with inJustDecodeBounds=true to check dimensions
	        	bmOptions.inJustDecodeBounds = true;
	        	BitmapFactory.decodeFile(mPath, bmOptions);
	        	int height = bmOptions.outHeight;
	        	int width = bmOptions.outWidth;
	        	
	        	int inSampleSize = 1;

	        	// Calculate inSampleSize
	        	if (height > reqHeight || width > reqWidth) 
	        	{
                	// Ratio from the shorter side: 4000x3000 wanted at 800x600 gives
                	// round(3000/600)=5; portrait 3000x4000 at 800x600 gives round(3000/800)=4; an
                	// image within both limits keeps 1.
                	if(width>height)
                	   inSampleSize = Math.round((float) height / (float) reqHeight);
                	else
                	   inSampleSize = Math.round((float) width / (float) reqWidth);
	        	}
	        	
	        	bmOptions.inSampleSize = inSampleSize;
                
	        	// Decode bitmap with inSampleSize set
	        	bmOptions.inJustDecodeBounds = false;
                
	        	rtn = BitmapFactory.decodeFile(mPath, bmOptions);
	        }
        }
        catch(Exception e){
        	rtn = null;
        }
        return rtn;
    }
}
