/*
 * Robolectric tests of TakeGiftDialogShow. Both of its buttons close it; the take-gift button also
 * opens an ExchangeDialog listing the gift's items, while the close image opens nothing new.
 */
package com.jallatro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.jallatro.mpay.PaySdk;
import com.jallatro.utils.PubUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TakeGiftDialogShowTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private String text(Dialog dialog, String id) {
		return ((TextView) dialog.findViewById(PubUtils.getIdentifier(activity, id, "id"))).getText().toString();
	}

	private TakeGiftDialogShow click(String id) {
		// Gives PaySdk the Context its exchange dialog is built on, before any click can open one.
		PaySdk.init(activity);
		TakeGiftDialogShow gift = new TakeGiftDialogShow(activity, 0, "新年礼包，请查收", "新年快乐", "{\"金币\":100,\"钻石\":10}");
		gift.show();
		assertEquals("新年礼包，请查收", text(gift, "takegiftmsg"));
		assertEquals("新年快乐", text(gift, "takegifttitle"));
		gift.findViewById(PubUtils.getIdentifier(activity, id, "id")).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(gift.isShowing());
		return gift;
	}

	@Test
	public void takeGiftOpensTheExchangeDialog() {
		TakeGiftDialogShow gift = click("takegiftbtn");
		Dialog exchange = ShadowDialog.getLatestDialog();
		assertEquals("新年快乐", text(exchange, "exchangetitle"));
		// Matches ExchangeDialog.saveExchangeItem with an empty source: "金币" + " x" + 100, then
		// "\n" before the second item because the text is no longer empty.
		assertEquals("金币 x100\n钻石 x10", text(exchange, "exchangemsg"));
		exchange.findViewById(PubUtils.getIdentifier(activity, "exchangeclose", "id")).performClick();
		assertFalse(exchange.isShowing());
	}

	@Test
	public void closeImageOnlyCloses() {
		TakeGiftDialogShow gift = click("takegiftclose");
		// The latest dialog is still the gift, so no exchange dialog was created.
		assertEquals(gift, ShadowDialog.getLatestDialog());
	}
}
