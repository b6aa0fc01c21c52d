/*
 * Button handler that tells the helper's callback the secure pay service is missing; it ignores
 * which button was pressed.
 */
package com.jallatro.pay.securepay;

import android.content.DialogInterface;

final class InstallCancelListener implements DialogInterface.OnClickListener
{
	private MobileSecurePayHelper helper;

	InstallCancelListener( MobileSecurePayHelper helper )
	{
		this.helper = helper;
	}

	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		helper.callback.onSecurePayNotInstalled();
	}
}
