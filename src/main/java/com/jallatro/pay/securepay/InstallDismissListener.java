/*
 * When the dialog is cancelled rather than answered, it reports to the helper's callback that the
 * service is missing.
 */
package com.jallatro.pay.securepay;

import android.content.DialogInterface;

final class InstallDismissListener implements DialogInterface.OnCancelListener
{
	private MobileSecurePayHelper helper;

	InstallDismissListener( MobileSecurePayHelper helper )
	{
		this.helper = helper;
	}

	@Override
	public void onCancel( DialogInterface dialog )
	{
		helper.callback.onSecurePayNotInstalled();
	}
}
