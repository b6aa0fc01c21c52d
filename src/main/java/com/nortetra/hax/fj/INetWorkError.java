/*
 * Receives ERROR_CONNECT, ERROR_STATUS or ERROR_REPLY from HaxFj.
 */
package com.nortetra.hax.fj;

public interface INetWorkError
{
	void doNetWorkError(int errorCode);
}
