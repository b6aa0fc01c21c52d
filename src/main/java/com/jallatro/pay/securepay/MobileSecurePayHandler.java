/*
 * Relays messages onto the looper of the thread that built it; only what 2 acts, replacing the
 * helper's progress dialog with the install prompt for the APK path in obj.
 */
package com.jallatro.pay.securepay;

import android.os.Handler;
import android.os.Message;

final class MobileSecurePayHandler extends Handler
{

	private MobileSecurePayHelper helper;

	MobileSecurePayHandler( MobileSecurePayHelper mobileSecurePayHelper )
	{
		super();
		helper = mobileSecurePayHelper;
	}

	@Override
	public final void handleMessage( Message msg )
	{
		try
		{
			switch( msg.what )
			{
				case 2:
					helper.dismissProgressDialog();
					helper.showInstallDialog( ( String ) msg.obj );
					break;
			}

			super.handleMessage( msg );
		}
		catch( Exception exception )
		{
			exception.printStackTrace();
		}
	}
}
