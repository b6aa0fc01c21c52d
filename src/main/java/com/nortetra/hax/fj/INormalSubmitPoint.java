/*
 * Receives the ranking list name the server replies with.
 */
package com.nortetra.hax.fj;

public interface INormalSubmitPoint
{
	void doSubmitPoint(String ranklistName);
}
