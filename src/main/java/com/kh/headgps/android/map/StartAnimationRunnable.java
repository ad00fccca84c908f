/*
 * Runnable that starts the map's loadingAnimation whenever it is run.
 */
package com.kh.headgps.android.map;

final class StartAnimationRunnable
  implements Runnable
{
  final MyMap map;

  StartAnimationRunnable(MyMap paramMyMap)
  {
    this.map = paramMyMap;
  }

  public final void run()
  {
    this.map.loadingAnimation.start();
  }
}
