/*
 * A one-method listener, so tests pass it as a lambda.
 */
package com.jallatro.pay.securepay;

/**
 * 调用方的回调：安全支付服务没有安装时通知
 */
public interface PayCallback
{
	void onSecurePayNotInstalled();
}
