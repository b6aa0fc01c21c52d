/*
 * Blocking HTTP helper: post sends a UTF-8 body and returns the reply as UTF-8 text, and download
 * streams a URL into a file. Both go through copy, which moves 4 KB chunks and then closes both
 * streams.
 */
package com.jallatro.pay.securepay;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class NetworkClient
{
	NetworkClient( Context context )
	{
	}

	private static void copy( InputStream istream, OutputStream ostream ) throws IOException
	{
		byte[] buf = new byte[ 4096 ];
		// Stops at end of stream, when read returns -1.
		for( int readNum; ( readNum = istream.read( buf ) ) > 0; )
			ostream.write( buf, 0, readNum );
		istream.close();
		ostream.close();
	}

	// POST the content to the url; returns the reply's text
	String post( String content, String url ) throws IOException
	{
		HttpURLConnection connection = ( HttpURLConnection ) new URL( url ).openConnection();
		connection.setConnectTimeout( 10000 );
		connection.setReadTimeout( 10000 );
		connection.setDoOutput( true );
		// Because doOutput is set and no method is chosen, writing the body makes the request a
		// POST.
		connection.getOutputStream().write( content.getBytes( "UTF-8" ) );
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		copy( connection.getInputStream(), reply );
		return reply.toString( "UTF-8" );
	}

	// fetches the url into the file at path
	boolean download( String url, String path ) throws IOException
	{
		copy( new URL( url ).openStream(), new FileOutputStream( path ) );
		return true;
	}
}
