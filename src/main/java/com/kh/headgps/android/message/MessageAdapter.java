/*
 * Backs the chat list with MessageItem rows, keeps them in ascending numeric id order on insert,
 * and lets callers patch rows by index. Each row inflates one layout with a right-hand block for
 * the user's own messages and a left-hand block for others. The views are cached in a
 * MessageViewHolder, and only one block is shown per item. The type code picks the content: 8 a
 * scaled picture, 4 text, 2 a voice icon, and 259 to 261 notices built from the nickname plus a
 * login, logout or kick channel string. Listeners created on each bind carry a message id or
 * position to MessageActivity or PhotoViewer.
 */
package com.kh.headgps.android.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kh.headgps.android.R;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.export.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private static final String TAG = MessageAdapter.class.getSimpleName();

    /**
     * Voice row listeners cast this to MessageActivity, so those clicks need the adapter built
     * with that activity.
     */
    Context context;
    /**
     * Holds MessageItem objects; list order is display order, and positions index into it
     * directly.
     */
    List messages;
    /**
     * Lets the listener classes reach this adapter to call notifyDataSetChanged.
     */
    final MessageAdapter self = this;

    private HeadgpsDatabase adapter;

    public MessageAdapter(Activity context, List messages, HeadgpsDatabase adapter) {
        super();
        this.context = context;
        this.messages = messages;
        this.adapter = adapter;
    }

    /**
     * No row is enabled, so the list does not select or click rows itself; interaction comes only
     * from listeners set on the message views.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Expects a 19-character "yyyy-MM-dd HH:mm:ss" stamp. If its date part equals today's date in
     * the default time zone, only the last eight characters (HH:mm:ss) are kept. Stamps from other
     * days, and strings of any other length, pass through unchanged.
     */
    private static String shortenDate(String date) {

        if (date.length() == 19) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            String current = date.substring(0, 10);
            if (current.equals(sdf.format(cal.getTime()))) {
                date = date.substring(11, 19);
            }
        }

        return date;
    }

    /**
     * Gets latest message id, or zero if no messages.
     */
    public final int getLastMsgId() {

        // Reads only the last element; a null or empty list, or an empty id there, gives zero,
        // while a non-numeric id makes parseInt throw.
        if (messages == null || messages.size() == 0) {
            return 0;
        } else if (TextUtils.isEmpty(((MessageItem) messages.get(messages.size() - 1)).getMsgId())) {
            return 0;
        }

        return Integer.parseInt(((MessageItem) messages.get(messages.size() - 1)).getMsgId());
    }

    /**
     * Add a message to the messages list.
     */
    public final int addMessage(MessageItem data) {

        // A value of -1 means that no larger id was found.
        int index = -1;
        try {
            if (data.getMsgId() != null) {
                for (int i = 0; i < messages.size(); i++) {
                    if (Integer.parseInt(((MessageItem) messages.get(i)).getMsgId()) > Integer
                            .parseInt(data.getMsgId())) {
                        index = i;
                        break;
                    }
                }
            }

            // No match takes the append branch.
            if (index != -1) {
                messages.add(index, data);
            } else {
                messages.add(data);
                index = messages.size() - 1;
            }
        } catch (NumberFormatException e) {
            messages.add(data);
            index = messages.size() - 1;
        }

        notifyDataSetChanged();

        return index;
    }

    /**
     * Gets the index of a message id.
     */
    public final int indexOfMsgId(String msgId) {

        int index = 0;
        for (int i = 0; i < messages.size(); i++) {
            if (Integer.parseInt(((MessageItem) messages.get(i)).getMsgId()) == Integer.parseInt(msgId)) {
                index = i;
            }
        }

        return index;
    }

    /**
     * Sets the avatar drawn beside other senders' rows and redraws; the index must lie within the
     * list.
     */
    public final void setItemPhoto(int index, Bitmap bmp) {

        ((MessageItem) messages.get(index)).setAvatar(bmp);

        notifyDataSetChanged();
    }

    /**
     * Replaces the item's nickname, which the row shows as the sender name, and redraws.
     */
    public final void setItemText(int index, String text) {

        ((MessageItem) messages.get(index)).setNickname(text);

        notifyDataSetChanged();
    }

    /**
     * Changes nickname, time and id together, with a single redraw.
     */
    public final void updateItem(int index, String time, String nickname, String msgId) {

        ((MessageItem) messages.get(index)).setNickname(nickname);
        ((MessageItem) messages.get(index)).setTime(time);
        ((MessageItem) messages.get(index)).setMsgId(msgId);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (messages != null) ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the MessageItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so it shifts when addMessage inserts earlier in the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MessageViewHolder holder;

        // Views are inflated and looked up only for a fresh row; recycled rows bring their holder
        // back through the tag.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.message_item, null);

            holder = new MessageViewHolder();

            holder.ownDate = (TextView) convertView.findViewById(R.id.message_item_own_date);
            holder.ownName = (TextView) convertView.findViewById(R.id.message_item_own_name);
            holder.ownMsg = (TextView) convertView.findViewById(R.id.message_item_own_msg);

            holder.photoView = (TextView) convertView.findViewById(R.id.message_item_photo);
            holder.date = (TextView) convertView.findViewById(R.id.message_item_date);
            holder.name = (TextView) convertView.findViewById(R.id.message_item_name);
            holder.leftMsg = (TextView) convertView.findViewById(R.id.message_item_left_msg);
            holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.message_item_left);
            holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.message_item_right);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.message_item_bottom);
            holder.marginLayout = (LinearLayout) convertView.findViewById(R.id.message_item_margin);

            convertView.setTag(holder);

        }
        // Otherwise we just reuse the layout
        else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        // Captured so the photo listeners open the picture of this exact message id.
        final String id = ((MessageItem) messages.get(position)).getMsgId();

        if (((MessageItem) messages.get(position)).isOwn()) {

            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.VISIBLE);

            holder.ownDate.setText(shortenDate(((MessageItem) messages.get(position)).getTime().toString()));
            holder.ownName.setText(((MessageItem) messages.get(position)).getNickname().toString());

            // A picture row expects a Drawable payload, drawn 100x100 left of an empty text. A
            // null payload, or an own type other than 8, 4 or 2, leaves the recycled view's
            // earlier content in place.
            if (((MessageItem) messages.get(position)).getType() == 8) {
                Drawable tempImg = (Drawable) ((MessageItem) messages.get(position)).getPayload();
                if (tempImg != null) {
                    Bitmap photoImg = ImageUtil.drawableToBitmap(tempImg);
                    Bitmap photoScaledImg = ImageUtil.scaleBitmap(photoImg, 100, 100);
                    Drawable photo = new BitmapDrawable(context.getResources(), photoScaledImg);

                    photo.setBounds(0, 0, 100, 100);
                    holder.ownMsg.setText("");
                    holder.ownMsg.setCompoundDrawables(photo, null, null, null);
                    holder.ownMsg.setOnClickListener(new PhotoClickListener(this, id));
                }
            } else if (((MessageItem) messages.get(position)).getType() == 4) {

                // Text rows clear any picture or voice icon left over from a recycled row, and set
                // a no-op listener to replace the old one.
                holder.ownMsg.setCompoundDrawables(null, null, null, null);
                holder.ownMsg.setText((String) ((MessageItem) messages.get(position)).getPayload());
                holder.ownMsg.setOnClickListener(new EmptyClickListener(this));
            } else if (((MessageItem) messages.get(position)).getType() == 2) {

                // The voice icon is fixed at 60x60; a click plays the message by the position
                // captured here.
                Drawable sound = context.getResources().getDrawable(R.drawable.messageplaceholdervoice_z);
                sound.setBounds(0, 0, 60, 60);

                holder.ownMsg.setText("");
                holder.ownMsg.setCompoundDrawables(sound, null, null, null);
                holder.ownMsg.setOnClickListener(new MessageItemClickListener(this, position));
            }
        } else {

            // Rows from other senders or channel notices show the left-hand block and hide the
            // right.
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.GONE);

            // Clear the compound drawables
            holder.leftMsg.setCompoundDrawables(null, null, null, null);

            holder.date.setText(shortenDate(((MessageItem) messages.get(position)).getTime().toString()));
            holder.name.setText(((MessageItem) messages.get(position)).getNickname().toString());

            if (((MessageItem) messages.get(position)).getType() == 8) {

                Drawable tempImg = (Drawable) ((MessageItem) messages.get(position)).getPayload();
                if (tempImg != null) {
                    Bitmap photoImg = ImageUtil.drawableToBitmap(tempImg);
                    Bitmap photoScaledImg = ImageUtil.scaleBitmap(photoImg, 100, 100);
                    Drawable photo = new BitmapDrawable(context.getResources(), photoScaledImg);

                    photo.setBounds(0, 0, 100, 100);
                    holder.leftMsg.setText("");
                    holder.leftMsg.setCompoundDrawables(photo, null, null, null);
                    // Opens PhotoViewer for this message id, the same way own picture rows do
                    // through PhotoClickListener.
                    holder.leftMsg.setOnClickListener(new OwnPhotoClickListener(this, id));
                }
            } else if (((MessageItem) messages.get(position)).getType() == 4) {

                holder.leftMsg.setCompoundDrawables(null, null, null, null);
                holder.leftMsg.setText((String) ((MessageItem) messages.get(position)).getPayload());
                holder.leftMsg.setOnClickListener(new EmptyTextClickListener(this));
            } else if (((MessageItem) messages.get(position)).getType() == 2) {

                Drawable sound = context.getResources().getDrawable(R.drawable.messageplaceholdervoice_z);
                sound.setBounds(0, 0, 60, 60);

                holder.leftMsg.setText("");
                holder.leftMsg.setCompoundDrawables(sound, null, null, null);
                // Other senders' voice rows go through VoiceClickListener, which calls
                // playStoredVoice rather than playVoice.
                holder.leftMsg.setOnClickListener(new VoiceClickListener(this, position));
            } else if (((MessageItem) messages.get(position)).getType() == 259) {

                // Channel notices blank the name line and show the nickname, a space, and the
                // localized login text in the message view.
                holder.name.setText("");
                String gpsInfo = ((MessageItem) messages.get(position)).getNickname().toString();
                holder.leftMsg.setText(gpsInfo + " " + context.getString(R.string.message_login_channel));
            } else if (((MessageItem) messages.get(position)).getType() == 260) {
                holder.name.setText("");
                String gpsInfo = ((MessageItem) messages.get(position)).getNickname().toString();
                holder.leftMsg.setText(gpsInfo + " " + context.getString(R.string.message_logout_channel));
            } else if (((MessageItem) messages.get(position)).getType() == 261) {
                holder.name.setText("");
                String gpsInfo = ((MessageItem) messages.get(position)).getNickname().toString();
                holder.leftMsg.setText(gpsInfo + " " + context.getString(R.string.message_kick_channel));
            }

            // For message rows, a set avatar is scaled to 45x45 and used as the photo view
            // background; a null avatar keeps the recycled row's background. Notice rows always
            // get the fixed channel notify icon.
            if (((MessageItem) messages.get(position)).getType() == 4
                    || ((MessageItem) messages.get(position)).getType() == 8
                    || ((MessageItem) messages.get(position)).getType() == 2) {

                Bitmap photoImgMsgUpon = ((MessageItem) messages.get(position)).getAvatar();
                if (photoImgMsgUpon != null) {
                    Bitmap photoScaledImgMsgUpon = ImageUtil.scaleBitmap(photoImgMsgUpon, 45, 45);
                    BitmapDrawable photoBG = new BitmapDrawable(context.getResources(), photoScaledImgMsgUpon);
                    holder.photoView.setBackgroundDrawable(photoBG);
                }
            } else if (((MessageItem) messages.get(position)).getType() == 259
                    || ((MessageItem) messages.get(position)).getType() == 260
                    || ((MessageItem) messages.get(position)).getType() == 261) {
                holder.photoView.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.messagemoxchannelnotify));
            }
        }

        return convertView;
    }
}
