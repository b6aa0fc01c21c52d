/*
 * Receives the login swId; HaxFj records a user only when it is positive.
 */
package com.nortetra.hax.fj;

public interface ILoginGameInterface
{
	void doLogin(long swId);
}
