/*
 * Starts one of three caller-given map activities picked by the configured map name, and swaps
 * fragments into R.id.FragmentMainContent.
 */
package com.kh.headgps.android.export;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.kh.headgps.android.R;

import com.kh.headgps.android.geo.MapCenter;

public final class PageNavigator
{
  public static void startMapActivity(Activity fromActivity, Bundle extras, Class<?> googleMapActivityClass, Class<?> aMapActivityClass, Class<?> openStreetMapActivityClass, boolean finishSrcActivity)
  {
      MapCenter mapConfig = MapUtil.getMapConfig(fromActivity);
      Intent intent;
      // Exact, case-sensitive names "googleMap", "aMap", "openstreetMap"; any other name falls
      // back to aMapActivityClass, and a null name throws.
      if (mapConfig.getMapName().equals("googleMap"))
      {
    	  intent = new Intent(fromActivity, googleMapActivityClass);
       }
      else if (mapConfig.getMapName().equals("aMap"))
      {
          intent = new Intent(fromActivity, aMapActivityClass);
      }
      else if (mapConfig.getMapName().equals("openstreetMap"))
      {
          intent = new Intent(fromActivity, openStreetMapActivityClass);
      }
      else
      {
          intent = new Intent(fromActivity, aMapActivityClass);
      }
      
	  if(extras != null)
	  {
	      intent.putExtras(extras);
	  }
      
      fromActivity.startActivity(intent);
	  if(finishSrcActivity)
	  {
	      fromActivity.finish();
	  }
  }

  public static void addFragment(FragmentActivity fromActivity, Fragment aFragment, Bundle bundle, boolean shouldAddToBackStack) {
    aFragment.setArguments(bundle);
    FragmentTransaction transaction = fromActivity.getSupportFragmentManager().beginTransaction();
    // replace removes the fragments the container holds; with addToBackStack the Back key undoes
    // it, without it the old fragment is gone.
    transaction.replace(R.id.FragmentMainContent, aFragment);
    if (shouldAddToBackStack)
    {
      transaction.addToBackStack(null);
    }
    transaction.commit();
  }

  /**
   * Same as the overload above but leaves the fragment's arguments untouched.
   */
  public static void addFragment(FragmentActivity fromActivity, Fragment fragment, boolean shouldAddToBackStack)
  {
	    FragmentTransaction transaction = fromActivity.getSupportFragmentManager().beginTransaction();
	    transaction.replace(R.id.FragmentMainContent, fragment);
	    if (shouldAddToBackStack)
	    {
	      transaction.addToBackStack(null);
	    }
	    transaction.commit();
  }
}
