/*
 * Holds a single GameClient and turns its server callbacks into UI actions. getInstance creates
 * the client and calls initAction, which registers every callback once. The activity-list callback
 * rebuilds activityMap, keyed by activity type, and then sets up free-flow messages, the
 * purchase-confirm flag, gift rewards and a gift dialog. Methods that start a request store the
 * calling dialog in a field, and the error, dropped, flow and phone-submit callbacks tidy those
 * dialogs through releaseCallBack. Any getGameActivity lookup is null until the list has arrived.
 */
package com.jallatro.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.nortetra.GameClient;
import com.nortetra.doAction.activity.GameActivityHolidayDo;
import com.nortetra.doAction.activity.GameActivityPhoneDo;
import com.nortetra.doAction.activity.GameActivityShareDo;
import com.nortetra.doAction.system.INetworkErrorDo;
import com.nortetra.doAction.user.IDroppedDo;
import com.nortetra.fish.doAction.IGiftFlowDo;
import com.nortetra.fish.doAction.IGiftStageDo;
import com.nortetra.pojo.activity.GameActivity;
import com.nortetra.util.ClientUtil;
import com.sixwaves.JallatroInterface;
import com.jallatro.mpay.Const;
import com.jallatro.mpay.PaySdk;
import com.jallatro.ui.ExchangeDialog;
import com.jallatro.ui.SubUserMessageDialog;
import com.jallatro.ui.TakeAcitvityByPhoneNumberDialog;
import com.jallatro.ui.TakeFreeFlowByPhoneNumberDialog;

import java.util.HashMap;
import java.util.List;

public class FishGameManager {
	/**
	 * Activity type codes, matched against GameActivity.getType() as the keys of activityMap.
	 */
	public static final int ACTIVITY_PHONENUMBER = 10;
	public static final int ACTIVITY_GIFT = 29;
	public static final int ACTIVITY_GIFT_FLOW = 27;
	public static final int ACTIVITY_SHARE = 31;
	public static final int ACTIVITY_PAYCONFIRM = 37;
	private static final String URL = "http://203.0.113.10:86/client/index.jsp";
	private static int GAME_ID = 1035;
	private static FishGameManager instance = null;
	private static GameClient client = null;

	public static final int ACTIVITY_GIVEGIFT = 36;

	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, GameActivity> activityMap = new HashMap<Integer, GameActivity>();

	/**
	 * Only the first call creates the client with the given context and registers callbacks; later
	 * calls ignore their context argument.
	 */
	public static FishGameManager getInstance(Context context) {
		if (instance == null) {
			instance = new FishGameManager();
			client = GameClient.getInstance().init(URL, context);
			instance.initAction();
		}
		return instance;
	}

	private TakeFreeFlowByPhoneNumberDialog _takeFreeFlowByPhoneNumberDialog;

	private SubUserMessageDialog _subUserMessageDialog;

	private TakeAcitvityByPhoneNumberDialog _takeAcitvityByPhoneNumberDialog;

	/**
	 * Closes progress on whichever request dialogs are pending and drops them, so a late callback
	 * cannot reach a dialog a second time.
	 */
	private void releaseCallBack() {
		if (_takeFreeFlowByPhoneNumberDialog != null) {
			_takeFreeFlowByPhoneNumberDialog.closeProgressDialog();
		}
		_takeFreeFlowByPhoneNumberDialog = null;

		if (_subUserMessageDialog != null) {
			_subUserMessageDialog.closeProgressDialog();
		}
		_subUserMessageDialog = null;

		if (_takeAcitvityByPhoneNumberDialog != null) {
			_takeAcitvityByPhoneNumberDialog.closeAll();
			_takeAcitvityByPhoneNumberDialog = null;
		}
	}

	public void getAllActivityList() {
		client.getAllActivityList();
	}

	/**
	 * The free-flow activity counts as absent unless the device reports a non-empty phone number
	 * and a phone number type other than 0.
	 */
	public GameActivity getGameActivity(int type) {
		if (type == ACTIVITY_GIFT_FLOW) {
			if (ClientUtil.getPhoneNumber(client.getContext()).isEmpty()
					|| ClientUtil
							.getPhoneNumberType(client.getContext()) == 0) {
				return null;
			} else {
				return activityMap.get(type);
			}
		}
		return activityMap.get(type);
	}

	@SuppressLint("SimpleDateFormat")
	@SuppressWarnings("static-access")
	public void giftStage(int stage) {
		// Replaces the stage callback with one that ignores the result, and records the reward as
		// "2" at once without waiting for the server.
		client.callBack_giftStage(new IGiftStageDo() {
			@Override
			public void doGiftStage(boolean result, String text) {
			}
		});
		client.giftStage(stage);
		GetRewardActivityModel.getInstance().saveGetFreeActivity("2");
	}

	@SuppressLint("SimpleDateFormat")
	public void giftStage(int stage, String phone, String validateCode,
			String extend, SubUserMessageDialog dialog) {
		// Kept in a field so the callback and releaseCallBack can close this dialog.
		this._subUserMessageDialog = dialog;
		client.callBack_giftStage(new IGiftStageDo() {

			@Override
			public void doGiftStage(boolean result, String text) {
				PaySdk.debugPrint("ok : " + result);
				if (result) {
					if (_subUserMessageDialog != null) {
						_subUserMessageDialog.closeAll();
					}
					_subUserMessageDialog = null;
					// Only a successful result records the reward as "10"; the server's text is
					// toasted either way.
					GetRewardActivityModel
							.getInstance()
							.saveGetFreeActivity("10");
				}
				PubUtils.showTextToast(PaySdk.getContext(), text);
			}
		});
		client.giftStage(stage, phone, validateCode, extend);
	}

	public void initAction() {
		client.callBack_AllActivityList(new GameActivityHolidayDo() {
			@Override
			public void doGameActities(List<GameActivity> acts) {
				// The map is rebuilt from each list; if two activities share a type, the later one
				// wins.
				activityMap.clear();
				for (GameActivity item : acts) {
					activityMap.put(item.getType(), item);
					PaySdk.debugPrint("@#$ " + item.toString());
					item.getEndDate();
				}
				// 处理免费流量活动
				GameActivity cAct = getGameActivity(ACTIVITY_GIFT_FLOW);
				if (cAct != null) {
					// split takes a regex, so ".#" splits on any character followed by #: "a.#b"
					// gives ["a","b"], and "ab#c" gives ["a","c"].
					String[] content = cAct.getContent().split(".#");
					String[] provider = cAct.getG1().split("#");
					// Each content entry pairs with the provider at the same index, so a count
					// mismatch skips them all and only logs.
					if (content.length == provider.length) {
						for (int i = 0; i < content.length; i++) {
							// The key is the provider text before its first colon: "x:y" gives
							// "x".
							GiveFreeFlowActivityMessage.addActivityMessage(
									provider[i].split(":")[0], content[i]);
						}
					} else {
						PaySdk.debugPrint("Error doAllActivityList messageLength error info="
								+ cAct.toString());
					}
				}

				// 处理是否需要支付确认
				cAct = getGameActivity(ACTIVITY_PAYCONFIRM);
				if (cAct != null) {
					int imsi = com.jallatro.pay.util.PubUtils
							.getIMSI(PaySdk.getContext());
					// A substring test on the g1 list: an IMSI value of 123 also matches "91234".
					if (cAct.getG1().contains(String.valueOf(imsi))) {
						JallatroInterface.nativeSetIsShowPurchaseSurePanel(true);
					} else {
						JallatroInterface.nativeSetIsShowPurchaseSurePanel(false);
					}
				} else {
					JallatroInterface.nativeSetIsShowPurchaseSurePanel(false);
				}

				// 处理礼包活动
				cAct = getGameActivity(ACTIVITY_GIFT);
				if (cAct != null) {
					String[] content = cAct.getContent().split("#");
					String[] provider = cAct.getG1().split("#");
					PaySdk.debugPrint("ACTIVITY_GIFT:" + content.length);
					if (content.length == provider.length) {
						// A failure partway through keeps the entries already added and only logs.
						try {
							for (int i = 0; i < content.length; i++) {
								GetRewardActivityMessage.addActivityMessage(
										content[i], provider[i]);
								PaySdk.debugPrint("ACTIVITY_GIFT[" + i + "]:"
										+ content[i]);
							}
						} catch (Exception e) {
							PaySdk.debugPrint("Error doAllActivityList messageLength error info="
									+ cAct.toString() + e);
						}
					} else {
						PaySdk.debugPrint("Error doAllActivityList messageLength error info="
								+ cAct.toString());
					}
				}

				// 赠送礼物
				cAct = getGameActivity(ACTIVITY_GIVEGIFT);
				PaySdk.debugPrint("@#$ ACTIVITY_GIVEGIFT " + cAct);
				if (cAct != null) {
					PaySdk.debugPrint("@#$ ACTIVITY_GIVEGIFT " + cAct.toString());
					// g2 must hold at least "message#title"; fewer parts show no dialog, and g1 is
					// passed as the id.
					String id = cAct.getG1();
					String[] contents = cAct.getG2().split("#");
					if (contents.length > 1) {
						PaySdk.showTakeGiftDialogShow(contents[0],
								contents[1], id);
					}
				}

			}
		});

		client.doGifgFlow(new IGiftFlowDo() {
			@Override
			public void doGiftFlow(String text) {
				PaySdk.debugPrint(text);
				PubUtils.showTextToast(PaySdk.getContext(), text);
				// Refreshes the free-flow dialog before releaseCallBack drops it.
				if (_takeFreeFlowByPhoneNumberDialog != null) {
					_takeFreeFlowByPhoneNumberDialog.getFreeFlow();
				}
				releaseCallBack();
			}
		});

		client.doNetWorkError(new INetworkErrorDo() {
			@Override
			public void doNetworkError(int errortype) {
				PubUtils.showTextToast(PaySdk.getContext(), "请求失败，请重新尝试网络连接!");
				// Every error type shows the toast, but type 3 skips the debug log.
				if (errortype != 3) {
					PaySdk.debugPrint("网络异常！！");
				}
				releaseCallBack();
			}
		});

		client.callBack_Dropped(new IDroppedDo() {
			@Override
			public void doDropped() {
				PubUtils.showTextToast(PaySdk.getContext(), "请求失败，请重新尝试网络连接!");
				PaySdk.debugPrint("网络异常！！");
				releaseCallBack();
			}
		});

		client.callBack_SubmitPhoneInfo(new GameActivityPhoneDo() {
			@Override
			public void doSumitPhone(String text) {
				PubUtils.showTextToast(PaySdk.getContext(), text);
				releaseCallBack();
			}
		});

		client.callBack_SubmitShareInfo(new GameActivityShareDo() {
			@Override
			public void doSumitPhone(String text) {
				PaySdk.debugPrint(text);
				if (!text.isEmpty()) {
					// Expects "toast text&item JSON"; text without a second part shows nothing at
					// all.
					String[] itemText = text.split("&");
					if (itemText.length > 1) {
						PaySdk.showExchangeDialogShow(
								ExchangeDialog.saveExchangeItem("分享获得",
										PubUtils.getItemInfoByJson(itemText[1])),
								Const.ExchangeDialogShowTitle);
						PubUtils.showTextToast(PaySdk.getContext(),
								itemText[0]);
					}
				}
			}
		});
	}

	public void moblieGiftFlow(String mobileNumber,
			TakeFreeFlowByPhoneNumberDialog dialog) {
		_takeFreeFlowByPhoneNumberDialog = dialog;
		int phoneNumberType = ClientUtil.getPhoneNumberType(client.getContext());
		// Sends the number and its type joined as "number#type".
		client.giftFlow(mobileNumber + "#" + phoneNumberType);
	}

	public void subPhoneNumber(String phoneNumber,
			TakeAcitvityByPhoneNumberDialog dialog) {
		_takeAcitvityByPhoneNumberDialog = dialog;
		client.submitPhoneInfo(phoneNumber);
	}

	public void submitShareInfo() {
		// Does nothing until the activity list includes a share activity.
		if (getGameActivity(ACTIVITY_SHARE) != null)
			client.submitShareInfo();
	}
}
