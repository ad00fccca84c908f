/*
 * Sends the typed text and shows it right away. An item marked as mine, of type 4, with the
 * "sending" nickname is added to the list first. The index that addMessage returns goes to
 * sendMessage, so the reply can update that row.
 */
package com.kh.headgps.android.message;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.kh.headgps.android.R;

final class SendMessageClickListener implements View.OnClickListener
{
  final MessageActivity activity;
  
  SendMessageClickListener(MessageActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
    String messageText = activity.messageInput.getText().toString();
    // Empty text does nothing; text made only of spaces is still sent.
    if (!messageText.equals("")) {
      MessageItem item = new MessageItem();
      item.setTime("");
      item.setNickname(activity.getString(R.string.message_sending));
      item.setPayload(messageText);
      item.setMine(true);
      item.setType(4);
      // The row must be added before sending, because sendMessage needs its index.
      int index = activity.addMessage(item);
      activity.messageInput.setText("");
      // The message type "4" matches the item type set above.
      activity.sendMessage("4", messageText, index);
      // After sending, the buttons return to the unfocused layout and the soft keyboard is hidden.
      activity.sendButton.setVisibility(View.GONE);
      activity.photoButton.setVisibility(View.VISIBLE);
      activity.pictureButton.setVisibility(View.VISIBLE);
      InputMethodManager imm = (InputMethodManager)activity.self.getSystemService("input_method");
      imm.hideSoftInputFromWindow(activity.messageInput.getWindowToken(), 0);
    }
  }
}
