/*
 * Forwards each click on its view to Agreement.acceptAgreement, passing the agreement given at
 * construction.
 */
package com.kh.headgps.android;

import android.view.View;

final class AgreementClickListener implements View.OnClickListener
{
	final Agreement agreement;

	AgreementClickListener(Agreement agreement1)
	{
		agreement = agreement1;
	}

	public final void onClick(View view)
	{
	 Agreement.acceptAgreement(agreement);
	}
}
