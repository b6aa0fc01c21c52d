/*
 * Robolectric tests of MobileSecurePayHelper's install flow. When the service's package is
 * missing, ensureSecurePayInstalled returns false and shows a progress dialog, which is later
 * replaced by a two-button dialog. Its positive button starts the installer on temp.apk in the
 * cache, and its negative one reports to the PayCallback. A registered package skips every dialog,
 * and downloadFile is checked against a local HTTP server.
 */
package com.jallatro.pay.securepay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith( RobolectricTestRunner.class )
public class MobileSecurePayHelperTest
{
	private final Activity activity = Robolectric.buildActivity( Activity.class ).setup().get();

	/**
	 * Set by the PayCallback lambda. JUnit makes a new instance per test, so it starts false.
	 */
	private boolean told;

	private final MobileSecurePayHelper helper = new MobileSecurePayHelper( activity, () -> told = true );

	private void clickInInstallDialog( int button ) throws Exception
	{
		assertFalse( helper.ensureSecurePayInstalled() );
		assertTrue( ShadowDialog.getLatestDialog() instanceof ProgressDialog );
		// Polls up to 200 times, 25 ms apart (about 5 s). Each round runs queued main-looper
		// messages, so a dialog posted from background work gets shown.
		for( int i = 0; i < 200 && ShadowDialog.getLatestDialog() instanceof ProgressDialog; i++ )
		{
			Thread.sleep( 25 );
			shadowOf( Looper.getMainLooper() ).idle();
		}
		( ( AlertDialog ) ShadowDialog.getLatestDialog() ).getButton( button ).performClick();
		// Runs any messages the click posted before the test checks results.
		shadowOf( Looper.getMainLooper() ).idle();
	}

	@Test
	public void okStartsTheInstallerOnTheCachedCopy() throws Exception
	{
		clickInInstallDialog( DialogInterface.BUTTON_POSITIVE );
		Intent intent = shadowOf( activity ).getNextStartedActivity();
		File apk = new File( activity.getCacheDir(), "temp.apk" );
		assertEquals( Intent.ACTION_VIEW, intent.getAction() );
		assertEquals( "application/vnd.android.package-archive", intent.getType() );
		assertEquals( apk.getPath(), intent.getData().getPath() );
		assertTrue( Files.readString( apk.toPath() ).startsWith( "placeholder" ) );
		// The positive path must not report the service as missing.
		assertFalse( told );
	}

	@Test
	public void cancelTellsTheCaller() throws Exception
	{
		clickInInstallDialog( DialogInterface.BUTTON_NEGATIVE );
		assertTrue( told );
		assertNull( shadowOf( activity ).getNextStartedActivity() );
	}

	@Test
	public void installedShowsNothing()
	{
		PackageInfo packageInfo = new PackageInfo();
		packageInfo.packageName = "com.alipay.android.app";
		shadowOf( activity.getPackageManager() ).installPackage( packageInfo );
		assertTrue( helper.ensureSecurePayInstalled() );
		assertNull( ShadowDialog.getLatestDialog() );
	}

	@Test
	public void downloadFileWritesTheServedBytes() throws Exception
	{
		byte[] served = "newer installer".getBytes( "UTF-8" );
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
		server.createContext( "/msp.apk", exchange -> {
			exchange.sendResponseHeaders( 200, served.length );
			exchange.getResponseBody().write( served );
			exchange.close();
		} );
		server.start();
		File apk = new File( activity.getCacheDir(), "temp.apk" );
		try
		{
			assertTrue( helper.downloadFile( activity, "http://127.0.0.1:" + server.getAddress().getPort() + "/msp.apk", apk.getPath() ) );
		}
		finally
		{
			// Stopped with no delay even when the assertion fails, so no server outlives the test.
			server.stop( 0 );
		}
		assertArrayEquals( served, Files.readAllBytes( apk.toPath() ) );
	}
}
