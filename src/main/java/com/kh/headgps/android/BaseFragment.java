/*
 * Fragment base class whose lifecycle overrides each call super first and then a hook method, so a
 * subclass hook always runs after the platform's own work for that step. View creation is the
 * exception: onCreateView returns the a hook's view directly. The resume hook l and the pause hook
 * n share the receiver field. l puts FragmentMain's bottom bar into the bottom layout and
 * registers the bar's receiver, and n unregisters it, so each resume needs a matching pause.
 */
package com.kh.headgps.android;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.kh.headgps.android.View.Bottom_LinearLayout_z;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class BaseFragment extends Fragment {
	/**
	 * Non-null only while registered by l; n resets it, which lets the next l register again
	 * instead of registering twice.
	 */
	private Bottom_LinearLayout_z.BottomReceiver receiver = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container, savedInstanceState);
	}

	// The lettered hooks below are the names the subclasses call and override; the real
	// Fragment methods hand on to them.
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns Fragment's default, which is null, so a subclass must override this hook or
		// onCreateView to get a layout.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Needs an attached fragment, since getText reads through the fragment's resources.
	 */
	public final CharSequence f() {
		return getText(R.string.configure_aggrement_detail);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		c(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		d(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		k();
	}

	@Override
	public void onResume() {
		super.onResume();
		l();
	}

	@Override
	public void onPause() {
		super.onPause();
		n();
	}

	@Override
	public void onStop() {
		super.onStop();
		o();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		p();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		q();
	}

	@Override
	public final Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		a(requestCode, resultCode, data);
	}

	/**
	 * Empty by default; receives the result after Fragment's own onActivityResult has already run.
	 */
	public void a(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public final void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
	}

	@Override
	public final void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public final void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	/**
	 * The platform accepts arguments only before the fragment is added, so call this before adding
	 * it.
	 */
	public final void a(Bundle bundle) {
		setArguments(bundle);
	}

	@Override
	public final void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
		super.dump(prefix, fd, writer, args);
	}

	/**
	 * Calls the onHiddenChanged callback directly; it does not change whether the fragment is
	 * actually hidden.
	 */
	public final void a(boolean flag) {
		onHiddenChanged(flag);
	}

	public final boolean a(MenuItem item) {
		return onOptionsItemSelected(item);
	}

	public final LayoutInflater b(Bundle bundle) {
		return getLayoutInflater(bundle);
	}

	public final void b(boolean flag) {
		setRetainInstance(flag);
	}

	public final boolean b(MenuItem item) {
		return onContextItemSelected(item);
	}

	public void c(Bundle bundle) {
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public void d(Bundle bundle) {
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	public final void h() {
	}

	public final void i() {
	}

	@Override
	public final View getView() {
		return super.getView();
	}

	public void k() {
	}

	/**
	 * Rebuilds the bottom area on every resume. It clears the layout, refreshes the bar and adds
	 * it back; clearing first keeps the bar from still having that parent when addView runs.
	 */
	public void l() {

		FragmentMain.getBottomLayout().removeAllViews();

		final Bottom_LinearLayout_z bar = FragmentMain.getBottomBar();
		bar.refresh();
		FragmentMain.getBottomLayout().addView(bar);

		// Subscribes the bar's receiver to the MESSAGE action only when none is registered, so a
		// resume without a pause in between does not add a second registration.
		if (receiver == null) {
			receiver = bar.getBottomReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.kh.headgps.android.action.MESSAGE");
			getActivity().registerReceiver(receiver, filter);
		}
	}

	public final void m() {
	}

	public void n() {

		// Unregisters only what l registered, because unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		if (FragmentMain.getBottomLayout() != null && receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	public void o() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	public void p() {
	}

	public void q() {
	}

	/**
	 * Invokes onDetach directly, outside the normal lifecycle.
	 */
	public final void s() {
		onDetach();
	}

	public final void t() {
	}

	@Override
	public String toString() {
		return super.toString();
	}

	public final void u() {
	}

	public final void v() {
	}

	public final void w() {
	}
}
