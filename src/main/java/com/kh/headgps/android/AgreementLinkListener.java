/*
 * Click handler that opens the agreement detail screen, building the intent from the owning
 * Agreement's activity context and starting it through Agreement.
 */
package com.kh.headgps.android;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class AgreementLinkListener implements OnClickListener 
{
	final Agreement agreement;

	AgreementLinkListener(Agreement agreement) 
	{
		this.agreement = agreement;
	}
	
	@Override
	public void onClick(View v) 
	{
		Intent intent = new Intent(agreement.activity, AgreementDetail.class);
		agreement.startActivity(intent);
	}
}
