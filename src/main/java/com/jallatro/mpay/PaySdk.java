/*
 * Holds one app-wide Context, given by init, and opens an ExchangeDialog on it with a message and
 * title.
 */
package com.jallatro.mpay;

import android.content.Context;

import com.jallatro.ui.ExchangeDialog;

public class PaySdk {
	private static Context context;

	/** 宿主启动时调用一次，交入弹出对话框用的Context */
	public static void init(Context context) {
		PaySdk.context = context;
	}

	public static void showExchangeDialogShow(String msg, String title) {
		new ExchangeDialog(context, msg, title).show();
	}
}
