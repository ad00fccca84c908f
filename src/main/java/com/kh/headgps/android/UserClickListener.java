/*
 * Handles the user tile by choosing a page from the application's getSearchSource value: an empty
 * string opens UserLoginFragment, and any other value opens UserInfoFragment, both with returnType
 * "secondFragment" and flag true.
 */
package com.kh.headgps.android;

import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.account.UserInfoFragment;
import com.kh.headgps.android.account.UserLoginFragment;
import com.kh.headgps.android.export.PageNavigator;

final class UserClickListener implements View.OnClickListener {
	final SecondFragment owner;

	UserClickListener(SecondFragment sf) {
		super();

		owner = sf;
	}

	@Override
	public final void onClick(View v) {
		// The cast requires the activity's Application object to be a HeadGpsApplication.
		String source = ((HeadGpsApplication) owner.getActivity().getApplication()).getSearchSource();
		// Calling equals on the literal cannot throw, so a null source takes the else branch.
		if("".equals(source)) {
			Bundle args = new Bundle();
			args.putString("returnType", "secondFragment");
			PageNavigator.addFragment(owner.getActivity(), new UserLoginFragment(), args, true);
		} else {
			Bundle args = new Bundle();
			args.putString("returnType", "secondFragment");
			PageNavigator.addFragment(owner.getActivity(), new UserInfoFragment(), args, true);
		}
	}
}
