/*
 * Makes sure a secure-pay package is on the device, and offers to install a bundled copy when it
 * is missing. ensureSecurePayInstalled scans installed packages. If the package is absent, it
 * copies the APK out of the app's assets into the cache directory, shows a non-cancelable progress
 * dialog and starts UpdateCheckTask on a new thread. Update checks post a JSON body through
 * NetworkClient and read needUpdate and updateUrl from the reply. The handler carries results back
 * to the constructing thread, where showInstallDialog swaps the shared progressDialog for a
 * confirm/cancel prompt whose listeners get this helper.
 */
package com.jallatro.pay.securepay;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class MobileSecurePayHelper
{
	private static String TAG = "MobileSecurePayHelper";

	private ProgressDialog progressDialog;

	Context context;

	PayCallback callback;

	Handler handler;

	public MobileSecurePayHelper( Context context, PayCallback payCallback )
	{
		// The no-argument Handler binds to the current thread's looper, so the helper should be
		// built on the UI thread for its dialogs to be shown there.
		handler = new MobileSecurePayHandler( this );
		this.context = context;
		callback = payCallback;
	}

	/**
	 * Streams the asset in 1024-byte chunks and returns true only when no IOException occurred
	 * while opening, copying or closing either stream.
	 */
	private static boolean copyAsset( Context context, String assetPathName, String destPathName )
	{
		boolean isOk = false;
		try( InputStream istream = context.getAssets().open( assetPathName ) )
		{
			File file = new File( destPathName );
			// The result is ignored: an existing file is fine because FileOutputStream truncates
			// it before the copy.
			file.createNewFile();
			try( FileOutputStream fos = new FileOutputStream( file ) )
			{
				byte[] buf = new byte[ 1024 ];
				do
				{
					int readNum = istream.read( buf );
					// read returns -1 at end of stream, which ends the loop.
					if( readNum <= 0 )
						break;
					fos.write( buf, 0, readNum );
				}
				while( true );
			}
			isOk = true;
		}
		catch( IOException ex )
		{
			ex.printStackTrace();
		}

		return isOk;
	}

	/**
	 * Parses an APK file on disk without installing it, including its meta-data.
	 */
	public static PackageInfo getArchivePackageInfo( Context context, String apkPath )
	{
		PackageManager pm = context.getPackageManager();
		return pm.getPackageArchiveInfo( apkPath, PackageManager.GET_META_DATA );
	}

	/**
	 * Sends {"action":"update","data":{platform, version, partner}} and returns the parsed reply,
	 * or null if building the JSON or the request fails.
	 */
	private JSONObject requestUpdateInfo( String versionName )
	{
		JSONObject response = null;
		try
		{
			JSONObject object = new JSONObject();
			object.put( "action", "update" );
			JSONObject data = new JSONObject();
			data.put( "platform", "android" );
			data.put( "version", versionName );
			data.put( "partner", "" );
			object.put( "data", data );
			response = sendRequest( object.toString() );
		}
		catch( JSONException e )
		{
			e.printStackTrace();
		}
		return response;
	}

	public static void setFilePermission( String file_permission, String file_path )
	{
		try
		{
			String cmd = "chmod " + file_permission + " " + file_path;
			Runtime.getRuntime().exec( cmd );
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * Any failure, including a reply that is not a JSON object, is printed and turned into null.
	 */
	private JSONObject sendRequest( String content )
	{
		NetworkClient networkClient = new NetworkClient( context );
		JSONObject response;
		try
		{
			String result;
			synchronized( networkClient )
			{
				result = networkClient.post( content, "https://msp.alipay.com/x.htm" );
			}
			response = new JSONObject( result );
		}
		catch( Exception e )
		{
			e.printStackTrace();
			response = null;
		}
		return response;
	}

	/**
	 * Reuses the existing dialog when there is one, so repeated calls update one dialog rather
	 * than stacking several.
	 */
	private void showProgressDialog( String title, String content )
	{
		if( progressDialog == null )
		{
			progressDialog = new ProgressDialog( context );
		}
		progressDialog.setTitle( title );
		progressDialog.setMessage( content );
		progressDialog.setCancelable( false );
		progressDialog.show();
	}

	private boolean isSecurePayInstalled()
	{
		boolean isInstalled = false;
		List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages( 0 );
		for( int i = 0; i < packageInfos.size(); i++ )
		{
			if( packageInfos.get( i ).packageName.equalsIgnoreCase( "com.alipay.android.app" ) )
			{
				isInstalled = true;
				break;
			}
		}
		return isInstalled;
	}

	/**
	 * Returns updateUrl only when needUpdate equals "true" ignoring case. A null response throws
	 * inside the try and is caught, so the result stays null.
	 */
	public final String getUpdateUrl( PackageInfo packageInfo )
	{
		JSONObject response;
		String updateUrl = null;
		try
		{
			response = requestUpdateInfo( packageInfo.versionName );
			if( response.getString( "needUpdate" ).equalsIgnoreCase( "true" ) )
			{
				updateUrl = response.getString( "updateUrl" );
				return updateUrl;
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		return updateUrl;
	}

	public final boolean downloadFile( Context context, String source, String destination )
	{
		boolean isOk=false;

		try
		{
			NetworkClient networkclient = new NetworkClient( this.context );
			isOk = networkclient.download( source, destination );
		}
		catch( Exception exception )
		{
			exception.printStackTrace();
		}

		return isOk;
	}

	/**
	 * Returns true only when the package is already installed. Otherwise it always returns false
	 * and the install path continues asynchronously, or the callback is told right away when the
	 * asset copy fails.
	 */
	public final boolean ensureSecurePayInstalled()
	{
		boolean isAlipayInstalled = false;
		List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages( 0 );
		for( int i = 0; i < packageInfos.size(); i++ )
		{
			if( packageInfos.get( i ).packageName.equalsIgnoreCase( "com.alipay.android.app" ) )
			{
				isAlipayInstalled = true;
				break;
			}
		}

		if( isAlipayInstalled )
			return isAlipayInstalled;

		// 不存在时，从apk的asset目录下先将安装文件复制出来
		String apkName = "alipay_msp.apk";

		File cacheDir = context.getCacheDir();
		// Fixed name in the cache directory, so each call overwrites the previous copy.
		String apkPath = cacheDir.getAbsolutePath() + "/temp.apk";
		if( !copyAsset( context, apkName, apkPath ) )
		{
			callback.onSecurePayNotInstalled();
			return isAlipayInstalled;
		}

		if( progressDialog == null )
		{
			progressDialog = new ProgressDialog( context );
		}
		progressDialog.setTitle( "" );
		progressDialog.setMessage( "正在检测安全支付服务版本" );
		progressDialog.setCancelable( false );
		progressDialog.show();

		// The task gets this helper and the copied APK path; the progress dialog stays up until
		// dismissProgressDialog runs.
		new Thread( new UpdateCheckTask( this, apkPath ) ).start();

		return isAlipayInstalled;
	}

	/**
	 * Clearing the field makes the next show build a fresh dialog instead of reusing a dismissed
	 * one.
	 */
	final void dismissProgressDialog()
	{
		try
		{
			if( progressDialog != null )
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		catch( Exception exception )
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Dismisses any progress dialog first, so this can be called whether or not one is showing.
	 */
	void showInstallDialog( final String apkPath )
	{
		dismissProgressDialog();
		AlertDialog.Builder builder = new AlertDialog.Builder( context );
		builder.setTitle( "安装提示" );
		builder.setMessage( "为保证您的交易安全，需要您安装支付宝安全支付服务，才能进行付款。\n\n点击确定，立即安装。" );

		builder.setPositiveButton( "确定", new ApkInstallListener( this, apkPath ) );
		builder.setNegativeButton( "取消", new InstallCancelListener( this ) );
		// Back-press or outside-touch cancel goes to a separate listener from the negative button.
		builder.setOnCancelListener( new InstallDismissListener( this ) );
		builder.create().show();
	}
}
