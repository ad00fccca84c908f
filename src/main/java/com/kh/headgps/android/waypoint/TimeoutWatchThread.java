/*
 * Watchdog for a progress dialog on WayPointActivity. While the dialog shows, it adds one to the
 * shared elapsed count each second. Then, if timedOut is 0, it sends message 2 to the activity's
 * handler when the dialog is still up, or stops locating when it is gone.
 */
package com.kh.headgps.android.waypoint;

final class TimeoutWatchThread extends Thread
{
	final WayPointActivity progress;
	
	TimeoutWatchThread(WayPointActivity progress)
	{
		this.progress=progress;
	}
	
	public final void run()
	{
		try
		{
			// wait up to about 90 seconds while the progress dialog is still shown
			while(progress.elapsed <=90 && progress.progressDialog != null && progress.progressDialog.isShowing())
			{
				progress.elapsed++;
				Thread.sleep(1000);
			}
			// elapsed is not reset here, so a count that starts at 85 leaves about six more
			// one-second sleeps.
			if(progress.timedOut==0)
			{
				if(progress.progressDialog != null && progress.progressDialog.isShowing())
				{
					progress.handler.sendEmptyMessage(2);
				}
				else
				{
					WayPointActivity.stopLocating(progress);
				}
			}
				
		}
		catch (Exception e)
		{
			// An interrupted sleep or other exception takes the same dialog check but skips the
			// timedOut test.
			if(progress.progressDialog != null && progress.progressDialog.isShowing())
			{
				progress.handler.sendEmptyMessage(2);
			}
			else
			{
				WayPointActivity.stopLocating(progress);
			}
		}
   }
	
}
