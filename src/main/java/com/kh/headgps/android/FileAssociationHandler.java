/*
 * Main-thread handler for FileAssociationActivity that turns the result of a file-handling step
 * into a screen change. Each handled message first dismisses the activity's progress dialog if it
 * is showing. Message 0 sends the file path to FragmentMain and closes the activity, message 1
 * only closes it, and message 2 passes the message object to loadKml. Any other what value is
 * ignored.
 */
package com.kh.headgps.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 类说明：文件关联Handler
 */
final class FileAssociationHandler extends Handler {
    /**
     * Held weakly so a queued message does not keep a finished activity alive; get() returns null
     * once the activity is collected.
     */
    WeakReference activityRef;

    FileAssociationHandler(FileAssociationActivity reference) {
        activityRef = new WeakReference(reference);
    }

    // 事件处理
    public final void handleMessage(Message eMessage) {
        FileAssociationActivity activity = (FileAssociationActivity) activityRef.get();
        // Messages that arrive after the activity is gone are dropped.
        if (activity == null) {
            return;
        }
        switch (eMessage.what) {
        case 0:
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            // CLEAR_TOP removes any activities above an existing FragmentMain in the task before
            // it receives the index and strFilePath extras.
            Intent intent = new Intent(activity, FragmentMain.class);
            Bundle bundle = new Bundle();
            bundle.putString("index", "FileAssociation");
            bundle.putString("strFilePath", activity.path);
            intent.putExtras(bundle);

            // 设置Activity的标记位
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            activity.finish();
            activity.startActivity(intent);
            break;
        case 1:
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            activity.finish();
            break;
        case 2:
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            // String.valueOf turns a null obj into the text "null" instead of throwing.
            String type = String.valueOf(eMessage.obj);
            activity.loadKml(type);
        }
    }
}
