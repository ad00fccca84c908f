/*
 * Gates an action on a stored user token, showing a login-or-cancel dialog when the token is
 * missing, and deletes directory trees depth-first so each directory is emptied before it is
 * deleted itself.
 */
package com.kh.headgps.android.export;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.R;

import java.io.File;

public final class AppUtils {
	
    public static boolean checkLoginOrPrompt(Context context) {
        // The application context must be a HeadGpsApplication or this cast throws; getSearchHint
        // serves as the login token here.
        String userToken = ((HeadGpsApplication)context.getApplicationContext()).getSearchHint();
        if (TextUtils.isEmpty(userToken)) {
	        AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        builder.setMessage(context.getString(R.string.loginHint));
	        
	        DialogInterface.OnClickListener loginClickListener = new LoginClickListener(context);
	        builder.setPositiveButton(context.getString(R.string.upload_login), loginClickListener);
	        
	        DialogInterface.OnClickListener cancelClickListener = new CancelClickListener();
	        builder.setNegativeButton(context.getString(R.string.Cancel), cancelClickListener);
	        builder.create();
	        builder.show();
        	// false means the dialog is up and the caller should stop; any non-empty token returns
        	// true.
        	return false;
        }
        return true;
	}

	public static void deleteDirectory(File file) {
		if (file == null || !file.exists() || !file.isDirectory())
			return;
		for (File subfile : file.listFiles()) {
			if (subfile.isFile()) {
				subfile.delete();
			} else if (subfile.isDirectory()) {
				deleteDirectory(subfile);
			}
		}
		// Child delete results are ignored, so if any child survives, this delete leaves the
		// directory in place without notice.
		file.delete();
	}
}
