package com.kh.headgps.android.export;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.q;

import com.kh.headgps.android.geo.MapCenter;

public final class PageNavigator
{
  public static void startMapActivity(Activity fromActivity, Bundle extras, Class<?> googleMapActivityClass, Class<?> aMapActivityClass, Class<?> openStreetMapActivityClass, boolean finishSrcActivity)
  {
      MapCenter mapConfig = MapUtil.getMapConfig(fromActivity);
      Intent intent;
      if (mapConfig.getMapType().equals("googleMap"))
      {
    	  intent = new Intent(fromActivity, googleMapActivityClass);
       }
      else if (mapConfig.getMapType().equals("aMap"))
      {
          intent = new Intent(fromActivity, aMapActivityClass);
      }
      else if (mapConfig.getMapType().equals("openstreetMap"))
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
    aFragment.a(bundle);
    q transaction = fromActivity.d().a();
    transaction.a(aFragment);
    if (shouldAddToBackStack)
    {
      transaction.a();
    }
    transaction.b();
  }

  public static void addFragment(FragmentActivity fromActivity, Fragment fragment, boolean shouldAddToBackStack)
  {
	    q transaction = fromActivity.d().a();
	    transaction.a(fragment);
	    if (shouldAddToBackStack)
	    {
	      transaction.a();
	    }
	    transaction.b();
  }
}
