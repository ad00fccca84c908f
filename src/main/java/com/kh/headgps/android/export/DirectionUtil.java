/*
 * Maps a compass azimuth in degrees to a localized direction name: values within 5 degrees of 0,
 * 90, 180 and 270, bounds included, get the four main names, and the open ranges between them get
 * the in-between names.
 */
package com.kh.headgps.android.export;

import android.content.Context;

import com.kh.headgps.android.R;

public final class DirectionUtil
{
  public static String getDirectionName(Context ctxt, int azimuth)
  {
    // Anything at most 5 or at least 355, negatives included, counts as North.
    if ((azimuth <= 5) || (azimuth >= 355))
      return ctxt.getString(R.string.North);
    if ((azimuth > 5) && (azimuth < 85))
      return ctxt.getString(R.string.NE);
    if ((azimuth >= 85) && (azimuth <= 95))
      return ctxt.getString(R.string.East);
    if ((azimuth > 95) && (azimuth < 175))
      return ctxt.getString(R.string.SouthEast);
    if ((azimuth >= 175) && (azimuth <= 185))
      return ctxt.getString(R.string.South);
    if ((azimuth > 185) && (azimuth < 265))
      return ctxt.getString(R.string.Nancy);
    if ((azimuth >= 265) && (azimuth <= 275))
      return ctxt.getString(R.string.West);
    if ((azimuth > 275) && (azimuth < 355))
      return ctxt.getString(R.string.NorthWest);

    return null;
  }
}
