/*
 * Both paths end in message 2 carrying apkPath, so the handler is reached whether or not an update
 * URL came back. Any download writes over the same file the message names.
 */
package com.jallatro.pay.securepay;

import android.content.pm.PackageInfo;

/**
 * 检查安装文件有没有新版本，有就下载覆盖，然后让handler显示安装对话框
 */
final class UpdateCheckTask implements Runnable
{
	private MobileSecurePayHelper helper;

	private String apkPath;

	UpdateCheckTask( MobileSecurePayHelper helper, String apkPath )
	{
		this.helper = helper;
		this.apkPath = apkPath;
	}

	@Override
	public void run()
	{
		PackageInfo packageInfo = MobileSecurePayHelper.getArchivePackageInfo( helper.context, apkPath );
		String updateUrl = helper.getUpdateUrl( packageInfo );
		if( updateUrl != null )
			helper.downloadFile( helper.context, updateUrl, apkPath );
		helper.handler.sendMessage( helper.handler.obtainMessage( 2, apkPath ) );
	}
}
