/*
 * Counts one parsed point on ReadFileFragment and, while it is resumed, sends message 1 to its
 * handler; any exception is dropped.
 */
package com.kh.headgps.android.waypoint;

final class CountThread extends Thread {
	final ReadFileFragment fragment;

	CountThread(ReadFileFragment readFileFragment) {
		fragment = readFileFragment;
	}

	public final void run() {
		try {
			if (fragment.resumed) {
				fragment.sentCount = fragment.sentCount + 1;
				fragment.handler.sendEmptyMessage(1);
			}
		} catch (Exception ex) {
		}
	}
}
