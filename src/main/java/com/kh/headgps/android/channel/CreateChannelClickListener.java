/*
 * Submits the create-channel form of ChannelHostFragment. It reads name, password and confirmation
 * from the host's inputs. A mismatch shows an alert; otherwise a ChannelRecord is built from the
 * inputs and host fields and passed to the host's createChannel.
 */
package com.kh.headgps.android.channel;

import android.app.AlertDialog;
import android.view.View;

import com.kh.headgps.android.R;
import com.kh.headgps.android.g.DialogDismissListener;

/** 频道密码提交*/
 final class CreateChannelClickListener implements View.OnClickListener {
	final ChannelHostFragment outer;

	 CreateChannelClickListener(ChannelHostFragment paramChannelHostFragment) {
		outer = paramChannelHostFragment;
	}

	public final void onClick(View paramView) {
		String str = this.outer.nameInput.getText().toString();
		// The password is stored on the host before it is compared, so a mismatched entry still
		// replaces outer.password.
		this.outer.password = this.outer.passwordInput.getText().toString();
		String str1 = this.outer.confirmInput.getText().toString();
		// An exact, case-sensitive comparison of the two entered strings.
		if (!this.outer.password.equals(str1)) {
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(
					this.outer.getActivity());
			localBuilder.setTitle(this.outer.titleSource.getTitle());
			localBuilder.setMessage(R.string.alert_password_notmatch);
			localBuilder.setPositiveButton(R.string.alert_ok,
					new DialogDismissListener());
			localBuilder.create().show();
		} else {
			// kind, note and owner come from host fields, and clientType is fixed at "20".
			ChannelRecord localChannelRecord = new ChannelRecord();
			localChannelRecord.setName(str);
			localChannelRecord.setPassword(this.outer.password);
			localChannelRecord.setKind(this.outer.kind);
			localChannelRecord.setClientType("20");
			localChannelRecord.setNote(this.outer.note);
			localChannelRecord.setOwner(this.outer.owner);
			this.outer.createChannel(localChannelRecord);
		}
	}

}
