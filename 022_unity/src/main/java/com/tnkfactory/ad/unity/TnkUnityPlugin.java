/*
 * Forwards calls from Unity scripts to the offerwall SDK and sends results back to a named Unity
 * object as strings. Each static method takes plain values and passes them to TnkOfferwall,
 * TnkSession, TnkAdConfig or Settings. Most entry points post their work to the current Unity
 * activity's UI thread, and queryPoint then moves its blocking query onto an IO thread. One lazily
 * created TnkOfferwall is shared by the user-profile setters and showAdList. Results arrive
 * asynchronously through sendUnityMessage, so callers pass the name of a Unity object that has the
 * matching onReturn...Binding method.
 */
package com.tnkfactory.ad.unity;

import android.content.Context;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.ServiceCallback;
import com.tnkfactory.ad.TnkAdConfig;
import com.tnkfactory.ad.TnkOfferwall;
import com.tnkfactory.ad.TnkSession;
import com.tnkfactory.ad.rwd.Settings;
import com.tnkfactory.ad.rwd.TnkCore;
import com.unity3d.player.UnityPlayer;

public class TnkUnityPlugin {
	/**
	 * Created by getOfferwall and never reset here, so it stays bound to whichever activity was
	 * current on the first call.
	 */
	static TnkOfferwall offerwall;


	/**
	 * Synchronized so that callers on Unity's thread and on the UI thread cannot race to create
	 * two instances.
	 */
	public static synchronized TnkOfferwall getOfferwall() {
		if (offerwall == null) {
			offerwall = new TnkOfferwall(UnityPlayer.currentActivity);
			Logger.e("plugin init");
		}
		if (offerwall == null) 	Logger.e("plugin TnkOfferwall is null");
		return offerwall;
	}

	public static void initInstance() {
		Logger.enableLogging(true);
		// Logging is switched on in the caller's thread before the offerwall is created on the UI
		// thread.
		UnityPlayer.currentActivity.runOnUiThread(() -> {
			Logger.d("plugin initInstance()");
			getOfferwall();
		});
	}

	public static void initInstance(String appId) {
		// Writes appId to both Settings and the core session info; this overload does not create
		// the offerwall.
		UnityPlayer.currentActivity.runOnUiThread(() -> {
			Logger.d("plugin initInstance() appId = " + appId);
			Settings.INSTANCE.setApplicationId(UnityPlayer.currentActivity, appId);
			TnkCore.INSTANCE.getSessionInfo().setApplicationId(appId);
		});
	}

	public static void applicationStarted() {
		UnityPlayer.currentActivity.runOnUiThread(() -> {
			Logger.d("plugin applicationStarted()");
			TnkSession.INSTANCE.applicationStarted(UnityPlayer.currentActivity);
		});
	}
	
	public static void setUserName(String userName) {
		Logger.d("plugin setUserName() name = " + userName);
		getOfferwall().setUserName(userName);
	}

	public static void setUserAge(int age) {
		Logger.d("plugin setUserAge() age = " + age);
		getOfferwall().setUserAge(UnityPlayer.currentActivity, age);
	}

	public static void setUserGender(int gender) {
		Logger.d("plugin setUserGender() gender = " + gender);
		// Gender 0 maps to "M", and any other value, such as 1 or -1, maps to "F".
		if (gender == 0) {
			getOfferwall().setUserGender(UnityPlayer.currentActivity, "M");
		}
		else {
			getOfferwall().setUserGender(UnityPlayer.currentActivity, "F");
		}
	}
	
	public static void setCOPPA(boolean isCOPPA) {
		Logger.d("plugin setCOPPA() isCOPPA = " + isCOPPA);
		getOfferwall().setCOPPA(isCOPPA);
	}
	
	public static void enableCurrencyFormat(boolean useFormat) {
		Logger.d("plugin enableCurrencyFormat() useFormat = " + useFormat);
		// true selects point effect type 0 and false selects type 2.
		if (useFormat) {
			TnkAdConfig.INSTANCE.setPointEffectType(0);
		}
		else {
			TnkAdConfig.INSTANCE.setPointEffectType(2);
		}
	}
	
	/**
	 * The title argument is not used; the offerwall activity is launched from the current Unity
	 * activity.
	 */
	public static void showAdList(String title) {
		UnityPlayer.currentActivity.runOnUiThread(() -> {
			getOfferwall().startOfferwallActivity(UnityPlayer.currentActivity);
		});
	}

	public static void actionCompleted(String actionName) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Logger.d("plugin actionCompleted() actionName = " + actionName);
				TnkSession.INSTANCE.actionCompleted(UnityPlayer.currentActivity, actionName);
			}
		});
	}


	public static void buyCompleted(String itemName) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Logger.d("plugin actionCompleted() itemName = " + itemName);
				TnkSession.INSTANCE.buyCompleted(UnityPlayer.currentActivity, itemName);
			}
		});
	}


	public static void queryPoint(String handlerName) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// queryPoint returns its value directly rather than through a callback, so it runs
				// off the UI thread; for example, 1500 reaches onReturnQueryPointBinding as
				// "1500".
				TnkSession.INSTANCE.runOnIoThread(() -> {
                    long point = TnkSession.INSTANCE.queryPoint(UnityPlayer.currentActivity);
                    String pointStr = String.valueOf(point);
                    Logger.d("plugin queryPoint() on return = " + pointStr);
                    sendUnityMessage(handlerName, "onReturnQueryPointBinding", pointStr);

                });
			}
		});
	}
	
	public static void withdrawPoints(String desc, String handlerName) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Logger.d("plugin withdrawPoints() desc = " + desc + ", handlerName = " + handlerName);
				TnkSession.INSTANCE.withdrawPoints(UnityPlayer.currentActivity, desc, new ServiceCallback() {
					@Override
					public void onReturn(Context context, Object result) {
						// The result is cast to Integer; a null result is sent as the string
						// "null".
						Integer point = (Integer) result;
						String pointStr = String.valueOf(point);
						Logger.w("plugin withdrawPoints() on return = " + pointStr);
						sendUnityMessage(handlerName, "onReturnWithdrawPointsBinding", pointStr);
					}
				});
				
			}
		});
	}

	public static void purchaseItem(int pointCost, String itemName, String handlerName) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Logger.d("plugin purchaseItem() pointCost = " + pointCost + ", itemName = " + itemName + ", handlerName = " + handlerName);
				TnkSession.INSTANCE.purchaseItem(UnityPlayer.currentActivity, pointCost, itemName, new ServiceCallback() {
					@Override
					public void onReturn(Context context, Object result) {
						// The callback result is expected to be a long array whose first two
						// elements are sent joined by a comma, e.g. {300, 42} becomes "300,42", so
						// the Unity handler must split on the comma.
						long[] ret = (long[]) result;
						String pointStr = String.valueOf(ret[0]);
						String seqId = String.valueOf(ret[1]);
						Logger.d("plugin purchaseItem() on return = " + pointStr + "," + seqId);
						sendUnityMessage(handlerName, "onReturnPurchaseItemBinding", pointStr + "," + seqId);

					}
				});

			}
		});
	}

	public static void queryPublishState(String handlerName) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Logger.d("plugin queryPublishState() handlerName = " + handlerName);
				TnkSession.INSTANCE.queryPublishState(UnityPlayer.currentActivity, new ServiceCallback() {
					@Override
					public void onReturn(Context context, Object result) {
						// The state integer is sent as its decimal string to
						// onReturnQueryPublishStateBinding on the named object.
						Integer state = (Integer) result;
						String stateStr = String.valueOf(state);
						Logger.d("plugin queryPublishState() on return = " + stateStr);
						sendUnityMessage(handlerName, "onReturnQueryPublishStateBinding", stateStr);
					}
				});

			}
		});
	}

	private static void sendUnityMessage(String unityObjectName, String methodName, String paramStr) {
        // Exceptions from UnitySendMessage are logged and swallowed, so a missing object or method
        // does not propagate into the SDK's callback thread.
        try {
            UnityPlayer.UnitySendMessage(unityObjectName, methodName, paramStr);
        }
        catch (Exception ex) {
            Logger.e("sendUnityMessage error (" + unityObjectName + "," + methodName + "," + paramStr + ") " + ex.getMessage());
        }
	}


}
