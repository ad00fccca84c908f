/*
 * Dismisses the dialog on click; the login prompt's cancel button uses it.
 */
package com.kh.headgps.android.export;

import android.content.DialogInterface;

final class CancelClickListener
  implements DialogInterface.OnClickListener
{
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
