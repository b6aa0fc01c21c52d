/*
 * Receives the code returned for a match point submission.
 */
package com.nortetra.hax.fj;

public interface IMatchSubmitPoint
{
	void doSubmitPoint(int code);
}
