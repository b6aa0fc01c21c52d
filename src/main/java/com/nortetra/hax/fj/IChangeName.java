/*
 * Receives the server's result code for a nickname change.
 */
package com.nortetra.hax.fj;

public interface IChangeName
{
	void doChangeName(int result);
}
