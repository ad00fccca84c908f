/*
 * Handles a click on the delete-confirmation dialog it is attached to. It removes the
 * application's keyed value for the activity's channel, then deletes that channel's messages
 * through MessageActivity.
 */
package com.kh.headgps.android.message;

import android.content.DialogInterface;

final class ConfirmDialogClickListener implements DialogInterface.OnClickListener
{
  final MessageActivity activity;
  
  private ConfirmDialogClickListener(MessageActivity activity) {
    super();
    this.activity = activity;
  }
  
  /**
   * The byte argument only selects this constructor and is otherwise ignored.
   */
  ConfirmDialogClickListener(MessageActivity activity, byte b) {
    this(activity);
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    activity.application.removeKeyedValue(activity.channelId);
    MessageActivity.deleteChannelMessages(activity);
  }
}
