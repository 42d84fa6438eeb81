/*
 * Exposes a static bridge that Unity scripts call to drive the offerwall SDK on Android. Most
 * calls post their work to the UI thread of `UnityPlayer.currentActivity`, and the query calls
 * then hand results back to Unity. A result is sent as a string to a named GameObject method
 * through `sendUnityMessage`. A single `TnkOfferwall` is created lazily and shared by every
 * user-profile setter and by `showAdList`. When an asynchronous call fails, its error callback
 * sends a fixed fallback string, so the Unity handler gets a reply on both paths.
 */
package com.tnkfactory.ad.unity;

import android.content.Context;
import android.util.Log;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.ServiceCallback;
import com.tnkfactory.ad.TnkAdAnalytics;
import com.tnkfactory.ad.TnkAdConfig;
import com.tnkfactory.ad.TnkOfferwall;
import com.tnkfactory.ad.TnkSession;
import com.tnkfactory.ad.rwd.Settings;
import com.tnkfactory.ad.rwd.TnkCore;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class TnkUnityPlugin {

    /**
     * Shared offerwall instance, left null until the first `getOfferwall` call.
     */
    static TnkOfferwall offerwall;

    /**
     * Synchronized so that concurrent first calls from the Unity thread and the UI thread build
     * one instance. The instance is bound to whichever activity is current at that moment.
     */
    public synchronized static TnkOfferwall getOfferwall() {
        if (offerwall == null) {
            offerwall = new TnkOfferwall(UnityPlayer.currentActivity);
            Logger.e("plugin init");
        }
        if (offerwall == null) {
            Logger.e("plugin TnkOfferwall is null");
        }
        return offerwall;
    }

// ============================================= ========================
//                     Public TnkPlugin API
// ============================================= ========================

    public static void initInstance() {
        // Runs on the calling thread, before the posted task, so logging is already on when that
        // task runs.
        Logger.enableLogging(true);
        // Creation is posted rather than run inline, so this method returns before the offerwall
        // necessarily exists.
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            Logger.d("plugin initInstance()");
            getOfferwall();
        });
    }

    /**
     * Writes the app id into both the persisted `Settings` and the live session info. This
     * overload does not create the offerwall.
     */
    public static void initInstance(String appId) {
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


    /**
     * Unlike the calls that post to the UI thread, the profile setters run on the caller's thread.
     * They create the offerwall on the spot if none exists yet.
     */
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
        // Only 0 maps to "M"; any other value, such as 1 or -1, maps to "F".
        if (gender == 0) {
            getOfferwall().setUserGender(UnityPlayer.currentActivity, "M");
        } else {
            getOfferwall().setUserGender(UnityPlayer.currentActivity, "F");
        }
    }

    public static void setCOPPA(boolean isCOPPA) {
        Logger.d("plugin setCOPPA() isCOPPA = " + isCOPPA);
        getOfferwall().setCOPPA(isCOPPA);
    }

    public static void enableCurrencyFormat(boolean useFormat) {
        Logger.d("plugin enableCurrencyFormat() useFormat = " + useFormat);
        // True selects point effect type 0 and false selects type 2.
        if (useFormat)
            TnkAdConfig.INSTANCE.setPointEffectType(0);
        else
            TnkAdConfig.INSTANCE.setPointEffectType(2);
    }

    /**
     * Opens the offerwall screen from the UI thread, launched from the current activity.
     */
    public static void showAdList(String title) {
        UnityPlayer.currentActivity.runOnUiThread(() ->
                getOfferwall().startOfferwallActivity(UnityPlayer.currentActivity));
    }

    public static void actionCompleted(final String actionName) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                Logger.d("plugin actionCompleted() actionName = " + actionName);
                TnkSession.INSTANCE.actionCompleted(UnityPlayer.currentActivity, actionName);
            }
        });
    }

    public static void buyCompleted(final String itemName) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                Logger.d("plugin actionCompleted() itemName = " + itemName);
                TnkSession.INSTANCE.buyCompleted(UnityPlayer.currentActivity, itemName);
            }
        });
    }


    /**
     * Hops from the UI thread to the SDK's IO thread, where the point query runs. The long result
     * is sent as a decimal string, so 1500 arrives as "1500". No error path exists here, unlike
     * the callback-based calls below.
     */
    public static void queryPoint(final String handlerName) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                TnkSession.INSTANCE.runOnIoThread(() -> {
                    long point = TnkSession.INSTANCE.queryPoint(UnityPlayer.currentActivity);
                    String pointStr = String.valueOf(point);
                    Logger.d("plugin queryPoint() on return = " + pointStr);
                    sendUnityMessage(handlerName, "onReturnQueryPointBinding", pointStr);
                });
            }
        });
    }

    public static void withdrawPoints(final String desc, final String handlerName) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                Logger.d("plugin withdrawPoints() desc = " + desc + ", handlerName = " + handlerName);
                TnkSession.INSTANCE.withdrawPoints(UnityPlayer.currentActivity, desc, new ServiceCallback() {
                    public void onReturn(Context context, Object result) {
                        // The callback result is cast to `Integer`. A null result would reach
                        // Unity as the string "null".
                        Integer point = (Integer) result;
                        String pointStr = String.valueOf(point);
                        Logger.w("plugin withdrawPoints() on return = " + pointStr);
                        sendUnityMessage(handlerName, "onReturnWithdrawPointsBinding", pointStr);
                    }

                    @Override
                    public void onError(Context context, Throwable e) {
                        // After the base handling, "-1" is sent so the Unity side still receives a
                        // reply when the withdrawal fails.
                        super.onError(context, e);
                        sendUnityMessage(handlerName, "onReturnWithdrawPointsBinding", "-1");
                    }
                });
            }
        });
    }

    public static void purchaseItem(final int pointCost, final String itemName, final String handlerName) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                Logger.d("plugin purchaseItem() pointCost = " + pointCost + ", itemName = " + itemName + ", handlerName = " + handlerName);
                TnkSession.INSTANCE.purchaseItem(UnityPlayer.currentActivity, pointCost, itemName, new ServiceCallback() {
                    public void onReturn(Context context, Object result) {
                        // The result is a two-element long array joined with a comma. For example,
                        // {900, 42} becomes "900,42", with the points value first and the sequence
                        // id second.
                        long[] ret = (long[]) result;
                        String pointStr = String.valueOf(ret[0]);
                        String seqId = String.valueOf(ret[1]);
                        Logger.d("plugin purchaseItem() on return = " + pointStr + "," + seqId);
                        sendUnityMessage(handlerName, "onReturnPurchaseItemBinding", pointStr + "," + seqId);
                    }

                    @Override
                    public void onError(Context context, Throwable e) {
                        // On failure "0,0" is sent, which keeps the same two-field shape that the
                        // success path produces.
                        super.onError(context, e);
                        sendUnityMessage(handlerName, "onReturnPurchaseItemBinding", "0,0");
                    }
                });
            }
        });
    }

    public static void queryPublishState(final String handlerName) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                Logger.d("plugin queryPublishState() handlerName = " + handlerName);
                TnkSession.INSTANCE.queryPublishState(UnityPlayer.currentActivity, new ServiceCallback() {
                    public void onReturn(Context context, Object result) {
                        // The state is forwarded as a decimal string, so a result of 1 reaches
                        // Unity as "1".
                        Integer state = (Integer) result;
                        String stateStr = String.valueOf(state);
                        Logger.d("plugin queryPublishState() on return = " + stateStr);
                        sendUnityMessage(handlerName, "onReturnQueryPublishStateBinding", stateStr);
                    }

                    @Override
                    public void onError(Context context, Throwable e) {
                        super.onError(context, e);
                        // "99" is the reply sent to Unity when the publish-state query fails.
                        sendUnityMessage(handlerName, "onReturnQueryPublishStateBinding", "99");
                    }
                });
            }
        });
    }

    /**
     * Registers the listener directly on the calling thread. Each event is flattened into one JSON
     * object: the event name goes under "event", followed by every map entry. For example, "click"
     * with {"id":"7"} becomes {"event":"click","id":"7"}. Because the map entries are written
     * afterwards, a map key named "event" overwrites the event name.
     */
    public static void setTnkAdAnalytics(final String handlerName) {
        Log.d("TnkUnityPlugin", "setTnkAdAnalytics");
        TnkAdAnalytics.INSTANCE.setEventListener(new TnkAdAnalytics.TnkAdEVentListener() {
            public void onEvent(@NotNull String eventName, @NotNull HashMap<String, String> hashMap) {
                Log.d("TnkUnityPlugin", "onEvent: eventName = " + eventName + ", hashMap = " + hashMap);
                JSONObject jsonObject = new JSONObject();
                // `JSONObject.put` throws a checked exception. Each put is guarded on its own so
                // that one bad entry does not drop the others.
                try {
                    jsonObject.put("event", eventName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Set<String> set = hashMap.keySet();
                for (String key : set) {
                    try {
                        jsonObject.put(key, hashMap.get(key));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sendUnityMessage(handlerName, "onOfferwallEventBinding", jsonObject.toString());
            }
        });
    }

    /**
     * Catches any exception from `UnitySendMessage` and logs the object, method and payload. This
     * keeps the exception from reaching the SDK callback or IO thread that invoked it.
     */
    private static void sendUnityMessage(String unityObjectName, String methodName, String paramStr) {
        try {
            UnityPlayer.UnitySendMessage(unityObjectName, methodName, paramStr);
        } catch (Exception ex) {
            StringBuilder errorMsg = new StringBuilder();
            errorMsg.append("sendUnityMessage error (")
                    .append(unityObjectName)
                    .append(",")
                    .append(methodName)
                    .append(",")
                    .append(paramStr)
                    .append(") ")
                    .append(ex.getMessage());
            Logger.e(errorMsg.toString());
        }
    }
}
