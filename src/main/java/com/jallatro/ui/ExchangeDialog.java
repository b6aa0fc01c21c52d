/*
 * Dialog that shows a title and a message in a layout found by resource name at runtime; a close
 * view dismisses it. saveExchangeItem builds such a message from item counts.
 */
package com.jallatro.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jallatro.utils.PubUtils;

import java.util.Map;

public class ExchangeDialog extends Dialog {
	/**
	 * TAG is also the layout's resource name, which is looked up with PubUtils.getIdentifier.
	 */
	public static final String TAG = "exchange_dialog";
	Context context;
	String mMsg;
	String mTitle;

	public ExchangeDialog(Context context, String msg, String title) {
		super(context);
		this.context = context;
		this.mMsg = msg;
		this.mTitle = title;
	}

	/** 兑换得到的物品写成对话框显示的文字，source是来源 */
	public static String saveExchangeItem(String source,
			Map<String, Integer> items) {
		// Example: source "" with {金币=100, 钻石=10} gives "金币 x100\n钻石 x10". A non-empty source
		// becomes the first line. Items follow the map's iteration order.
		StringBuilder text = new StringBuilder(source);
		for (Map.Entry<String, Integer> item : items.entrySet()) {
			text.append(text.length() == 0 ? "" : "\n").append(item.getKey())
					.append(" x").append(item.getValue());
		}
		return text.toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(PubUtils.getIdentifier(context, TAG, "layout"));
		((TextView) findViewById(PubUtils.getIdentifier(context,
				"exchangetitle", "id"))).setText(mTitle);
		((TextView) findViewById(PubUtils.getIdentifier(context,
				"exchangemsg", "id"))).setText(mMsg);
		findViewById(PubUtils.getIdentifier(context, "exchangeclose", "id"))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}
}
