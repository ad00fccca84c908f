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

/**
 * Base for the app's fragments. l puts the shared bottom bar into the bottom layout and registers
 * the bar's receiver; n unregisters it. Most other overrides only call super.
 */
public class BaseFragment extends Fragment {
	private Bottom_LinearLayout_z.BottomReceiver receiver = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public final Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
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

	@Override
	public final void a(Bundle bundle) {
		super.a(bundle);
	}

	@Override
	public final void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
		super.dump(prefix, fd, writer, args);
	}

	@Override
	public final void a(boolean flag) {
		super.a(flag);
	}

	@Override
	public final boolean a(MenuItem item) {
		return super.a(item);
	}

	@Override
	public final LayoutInflater b(Bundle bundle) {
		return super.b(bundle);
	}

	@Override
	public final void b(boolean flag) {
		super.b(flag);
	}

	@Override
	public final boolean b(MenuItem item) {
		return super.b(item);
	}

	@Override
	public void c(Bundle bundle) {
		super.c(bundle);
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public void d(Bundle bundle) {
		super.d(bundle);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * h, i, m, t, u, v and w are final and empty, so the inherited behaviour never runs in any
	 * subclass.
	 */
	@Override
	public final void h() {
	}

	@Override
	public final void i() {
	}

	@Override
	public final View getView() {
		return super.getView();
	}

	@Override
	public void k() {
		super.k();
	}

	@Override
	public void l() {

		// Cleared first because the same bar instance is added again on every call, and it must
		// not end up as a duplicate child.
		FragmentMain.getBottomLayout().removeAllViews();

		final Bottom_LinearLayout_z bar = FragmentMain.getBottomBar();
		bar.refresh();
		FragmentMain.getBottomLayout().addView(bar);

		// The null check stops a second registration when l runs again before n.
		if (receiver == null) {
			receiver = bar.getBottomReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.kh.headgps.android.action.MESSAGE");
			d().registerReceiver(receiver, filter);
		}
		// super.l runs only after the bar and receiver are set up.
		super.l();
	}

	@Override
	public final void m() {
	}

	@Override
	public void n() {
		super.n();

		// Setting the field to null lets the next l register the receiver again. Nothing is
		// unregistered while the bottom layout is null.
		if (FragmentMain.getBottomLayout() != null && receiver != null) {
			d().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	public void o() {
		super.o();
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

	@Override
	public void p() {
		super.p();
	}

	@Override
	public void q() {
		super.q();
	}

	@Override
	public final void s() {
		super.s();
	}

	@Override
	public final void t() {
	}

	@Override
	public String toString() {
		return super.toString();
	}

	@Override
	public final void u() {
	}

	@Override
	public final void v() {
	}

	@Override
	public final void w() {
	}
}
