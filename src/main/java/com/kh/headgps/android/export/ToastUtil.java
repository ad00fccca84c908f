/*
 * Shows the given text as a long-duration toast in the given context; nothing is returned or kept.
 */
package com.kh.headgps.android.export;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {

    public static void showToast(Context context, String strText) {
        Toast toast = Toast.makeText(context, strText, Toast.LENGTH_LONG);
        toast.show();
    }
}
