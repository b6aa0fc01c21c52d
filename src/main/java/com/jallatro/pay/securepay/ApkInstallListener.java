/*
 * Button handler that sets mode 644 on the cached installer file, then opens that file in the
 * system package installer with an ACTION_VIEW intent sent through the helper's Context.
 */
package com.jallatro.pay.securepay;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

final class ApkInstallListener implements DialogInterface.OnClickListener
{
	private MobileSecurePayHelper helper;

	private String apkPath;

	ApkInstallListener( MobileSecurePayHelper helper, String apkPath )
	{
		this.helper = helper;
		this.apkPath = apkPath;
	}

	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		// the system installer reads the file from this app's cache
		MobileSecurePayHelper.setFilePermission( "644", apkPath );
		Intent intent = new Intent( Intent.ACTION_VIEW );
		// NEW_TASK lets startActivity run from a Context that is not an Activity.
		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		intent.setDataAndType( Uri.fromFile( new File( apkPath ) ), "application/vnd.android.package-archive" );
		helper.context.startActivity( intent );
	}
}
