/*
 * On the login button, shows UserLoginFragment in the main container without a back stack entry;
 * if the context is not a FragmentActivity or the transaction throws, it starts FragmentMain with
 * "index" set to "Bottom_Jump".
 */
package com.kh.headgps.android.export;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.account.UserLoginFragment;

final class LoginClickListener
  implements DialogInterface.OnClickListener
{
  private final Context context;

  LoginClickListener(Context context)
  {
    this.context = context;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    try
    {
      UserLoginFragment fragment = new UserLoginFragment();
      PageNavigator.addFragment((FragmentActivity)this.context, fragment, false);
    }
    catch (Exception e)
    {
      Intent intent = new Intent(this.context, FragmentMain.class);
      Bundle loBundle = new Bundle();
      loBundle.putString("index", "Bottom_Jump");
      intent.putExtras(loBundle);
      this.context.startActivity(intent);
    }
  }
}
