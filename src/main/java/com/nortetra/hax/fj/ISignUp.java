/*
 * Receives the sign-up result parsed from the server's reply.
 */
package com.nortetra.hax.fj;

import com.nortetra.pojo.SignUpInfo;

public interface ISignUp
{
	void doSignUp(SignUpInfo signUpInfo);
}
