/*
 * Shows a gift notice dialog whose layout and views are found by resource name at onCreate. Either
 * close control dismisses it. The take button then also opens the exchange dialog built from the
 * stored exchange JSON, reusing this dialog's title.
 */
package com.jallatro.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatro.mpay.PaySdk;
import com.jallatro.utils.PubUtils;

public class TakeGiftDialogShow extends Dialog {
	public static final String TAG = "gift_show";
	Context context;
	String mMsg;
	ImageView mImageViewClose;
	TextView mTextViewMsg;
	TextView mTextViewTitle;
	String mTitle;
	Button takeGiftButton;
	String _exchangeMessage;

	public TakeGiftDialogShow(Context context, int theme, String msg,
			String title, String exchangeMessage) {
		super(context, theme);
		this.context = context;
		this.mMsg = msg;
		this.mTitle = title;
		this._exchangeMessage = exchangeMessage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are resolved by name at runtime, so the resource names must exist in
		// the host app's resources or findViewById returns null.
		this.setContentView(PubUtils.getIdentifier(context, TAG, "layout"));
		mImageViewClose = findViewById(PubUtils
				.getIdentifier(context, "takegiftclose", "id"));
		mImageViewClose.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});

		mTextViewMsg = findViewById(PubUtils.getIdentifier(context,
				"takegiftmsg", "id"));
		mTextViewTitle = findViewById(PubUtils
				.getIdentifier(context, "takegifttitle", "id"));
		takeGiftButton = findViewById(PubUtils.getIdentifier(context,
				"takegiftbtn", "id"));

		takeGiftButton
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Dismisses first, so only the exchange dialog remains on screen; the item
						// is saved with an empty source label.
						close();
						PaySdk.showExchangeDialogShow(ExchangeDialog
								.saveExchangeItem("", PubUtils
										.getItemInfoByJson(_exchangeMessage)),
								mTitle);
					}
				});

		// Null or empty text leaves whatever the layout already shows.
		if (mMsg != null && !mMsg.equals("")) {
			mTextViewMsg.setText(mMsg);
		}

		if (mTitle != null && !mTitle.equals("")) {
			mTextViewTitle.setText(mTitle);
		}
	}

	void close() {
		dismiss();
	}

}
