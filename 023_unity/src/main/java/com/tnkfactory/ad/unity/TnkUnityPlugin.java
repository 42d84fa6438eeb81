/*
 * Bridges static calls from a Unity game to the TnkSession advertising and reward SDK on Android.
 * Most entry points wrap their SDK call in a Runnable and post it with runOnUiThread on
 * UnityPlayer.currentActivity, so the SDK call runs on that activity's UI thread whichever thread
 * Unity calls from. The setUser* methods and isInterstitialAdVisible instead call the SDK directly
 * on the caller's thread. Results go back to Unity by name: a GameObject name (the handler) is
 * kept in the posted Runnable or in a UnityTnkAdListener, and callbacks turn each result into a
 * string that sendUnityMessage delivers to a fixed binding method on that object. No state is kept
 * between calls.
 */
package com.tnkfactory.ad.unity;

import android.content.Context;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.ServiceCallback;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkCode;
import com.tnkfactory.ad.TnkSession;
import com.unity3d.player.UnityPlayer;

/**
 * Stateless static facade: it declares no fields of its own, and every method reads
 * UnityPlayer.currentActivity at the moment it needs an activity.
 */
public class TnkUnityPlugin {

    /**
     * 전면 광고를 로딩한다. 광고 이름은 "__tnk_ppi__"
     */
    // preload interstitial ad for PPI
    public static void prepareInterstitialAdForPPI() {
        // currentActivity is read twice: once here to post the task, and again inside run, so the
        // SDK receives whichever activity is current when the task executes, not when it was
        // queued.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Logger.d("plugin prepareInterstitalAdForPPI()");
                // The logic name is a fixed literal, so this method and
                // prepareInterstitialAdForCPC differ only in the name they pass.
                TnkSession.prepareInterstitialAd(UnityPlayer.currentActivity, "__tnk_ppi__");
            }

        });
    }

    /**
     * 전면 광고를 로딩한다. 광고 이름은 "__tnk_cpc__"
     */
    // preload interstitial ad for CPC
    public static void prepareInterstitialAdForCPC() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Logger.d("plugin prepareInterstitalAdForCPC()");
                TnkSession.prepareInterstitialAd(UnityPlayer.currentActivity, "__tnk_cpc__");
            }

        });
    }

    /**
     * 전면 광고를 로딩한다.
     */
    // preload interstitial ad
    public static void prepareInterstitialAd(final String logicName) {
        // The posted task stores the logic name in its own field through init; the SDK call itself
        // happens later on the UI thread, after this method has already returned.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            private String name;

            // An anonymous class cannot declare a constructor, so init fills the field and returns
            // this, which lets the configured instance be passed straight to runOnUiThread.
            public Runnable init(String logicName) {
                name = logicName;
                return this;
            }

            @Override
            public void run() {
                Logger.d("plugin prepareInterstitalAd() : " + name);
                TnkSession.prepareInterstitialAd(UnityPlayer.currentActivity, name);
            }

        }.init(logicName));
    }

    /**
     * 전면 광고를 로딩한다. 콜백 함수를 등록한다.
     */
    // preload interstitial ad with callback
    public static void prepareInterstitialAd(final String logicName, final String handlerName) {
        // Same posting pattern as the one-argument overload, but the task also carries the name of
        // the Unity object that should receive load, show, failure and close events.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            private String logic;
            private String handler;

            public Runnable init(String logicName, String handlerName) {
                logic = logicName;
                handler = handlerName;
                return this;
            }

            @Override
            public void run() {
                Logger.d("plugin prepareInterstitialAd() : " + logic + ", " + handler);
                // The listener is created on the UI thread inside run, one per call, and holds
                // only the handler name; it sends no message until the SDK invokes one of its
                // methods.
                TnkSession.prepareInterstitialAd(UnityPlayer.currentActivity, logic,
                        new UnityTnkAdListener(handler));
            }

        }.init(logicName, handlerName));
    }

    /**
     * 전면 광고를 보여준다.
     */
    // show interstitial ad
    public static void showInterstitialAd() {
        // Shows whatever interstitial the SDK currently holds for this activity; no logic name is
        // passed, so this call should follow one of the prepare methods.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Logger.d("plugin showInterstitialAd()");
                TnkSession.showInterstitialAd(UnityPlayer.currentActivity);
            }

        });
    }

    /**
     * back 버튼 입력 시 전면 광고가 열려 있으면 닫는다.
     */
    // close interstitial ad in use Back key.
    public static void onBackPressed() {
        // Lets the Unity side forward a Back key press, so that an open interstitial is dismissed
        // instead of the game handling the key.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The visibility check and the removal run inside the same posted task, so no
                // other UI-thread work can run between them.
                boolean isVisible = TnkSession.isInterstitalAdVisible(UnityPlayer.currentActivity);
                Logger.d("plugin onBackPressed() : interstitial visible = " + isVisible);

                // When no interstitial is visible the task only logs, and the Back press has no
                // further effect here.
                if (isVisible) {
                    TnkSession.removeCurrentInterstitialAd(UnityPlayer.currentActivity);
                }
            }

        });
    }


    // check visible interstitial ad
    public static boolean isInterstitialAdVisible() {
        // This method is not posted because it must return a boolean synchronously; the SDK is
        // therefore queried on whatever thread Unity calls from.
        return TnkSession.isInterstitalAdVisible(UnityPlayer.currentActivity);
    }

    /**
     * 앱월 광고 리스트를 보여 준다.
     */
    // show current app-wall ad list
    public static void showAdList() {
        // Uses the SDK's default header title; the overload below passes a caller-supplied title.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Logger.d("plugin showAdList()");
                TnkSession.showAdList(UnityPlayer.currentActivity);
            }

        });
    }

    /**
     * 앱월 광고 리스트를 보여 준다. (타이틀 지정 가능)
     */
    public static void showAdList(final String headerTitle) {
        // The title is copied into the task through init and forwarded unchanged to the SDK when
        // the task runs.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            private String title;

            public Runnable init(String title) {
                this.title = title;
                return this;
            }

            @Override
            public void run() {
                Logger.d("plugin showAdList() with title = " + title);
                TnkSession.showAdList(UnityPlayer.currentActivity, title);
            }

        }.init(headerTitle));
    }

    /**
     * 광고 리스트를 팝업으로 보여준다.
     */
    public static void popupAdList() {
        // Popup variant of the ad list; the three overloads differ by adding a title and then a
        // listener.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.d("plugin showAdList()");
                TnkSession.popupAdList(UnityPlayer.currentActivity);
            }
        });
    }

    /**
     * 광고 리스트를 팝업으로 보여준다. (타이틀 지정 가능)
     */
    public static void popupAdList(final String headerTitle) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            private String title;

            public Runnable init(String title) {
                this.title = title;
                return this;
            }

            @Override
            public void run() {
                Logger.d("plugin showAdList() with title = " + title);
                TnkSession.popupAdList(UnityPlayer.currentActivity, title);
            }

        }.init(headerTitle));
    }

    /**
     * 광고 리스트를 팝업으로 보여준다. (콜백 제공)
     */
    public static void popupAdList(final String headerTitle, final String handlerName) {
        // Unlike the other popupAdList overloads, this task logs nothing before calling the SDK;
        // events reach Unity only through the listener.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            private String title;
            private String handler;

            public Runnable init(String title, String handlerName) {
                this.title = title;
                handler = handlerName;
                return this;
            }

            @Override
            public void run() {
                TnkSession.popupAdList(UnityPlayer.currentActivity, title,
                        new UnityTnkAdListener(handler));
            }

        }.init(headerTitle, handlerName));
    }

    /**
     * CPC 광고 리스트를 보여준다. (디폴트 타이틀을 사용)
     */
    @Deprecated
    public static void showCpcAdList() {
        // The deprecated CPC list methods follow the same posting pattern as showAdList and log
        // nothing.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                TnkSession.showCpcAdList(UnityPlayer.currentActivity);
            }

        });
    }

    /**
     * CPC 광고 리스트를 보여준다.
     */
    @Deprecated
    public static void showCpcAdList(final String headerTitle) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            private String title;

            public Runnable init(String title) {
                this.title = title;
                return this;
            }

            @Override
            public void run() {
                TnkSession.showCpcAdList(UnityPlayer.currentActivity, title);
            }

        }.init(headerTitle));
    }

    /**
     * CPC 광고 리스트를 보여준다. (콜백 제공)
     */
    @Deprecated
    public static void showCpcAdList(final String headerTitle, final String handlerName) {
        // The handler name is wrapped in a UnityTnkAdListener inside run, exactly as in
        // popupAdList with a callback.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            private String title;
            private String handler;

            public Runnable init(String title, String handlerName) {
                this.title = title;
                handler = handlerName;
                return this;
            }

            @Override
            public void run() {
                TnkSession.showCpcAdList(UnityPlayer.currentActivity, title,
                        new UnityTnkAdListener(handler));
            }

        }.init(headerTitle, handlerName));
    }

    /**
     * CPC 광고 리스트를 보여준다. (버튼 설정 및 콜백 제공)
     */
    @Deprecated
    public static void showCpcAdListWithButtons(String headerTitle, String closeText,
            String exitText, String handlerName) {

        // The parameters are copied into the Runnable's fields through init. The posted task
        // keeps the four values as passed.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            private String title;
            private String closeText;
            private String exitText;
            private String handler;

            // The local parameter names close and exit avoid clashing with the closeText and
            // exitText fields they are copied into.
            public Runnable init(String title, String close, String exit, String handlerName) {
                this.title = title;
                closeText = close;
                exitText = exit;
                handler = handlerName;
                return this;
            }

            @Override
            public void run() {
                // All four stored values are handed to the SDK in one call, and the handler name
                // becomes the listener's message target.
                TnkSession.showCpcAdListWithButtons(UnityPlayer.currentActivity, title, closeText, exitText,
                        new UnityTnkAdListener(handler));
            }

        }.init(headerTitle, closeText, exitText, handlerName));
    }

    /**
     * 어플리케이션 시작 시 호출한다.
     */
    // application started
    public static void applicationStarted() {
        // Meant to be called once the game starts; the SDK call is posted like the others and
        // receives the current activity.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Logger.d("plugin applicationStarted()");
                TnkSession.applicationStarted(UnityPlayer.currentActivity);
            }

        });
    }

    /**
     * 특정한 포인트 적립 조건 수행 시 호출한다.
     */
    // action completed
    public static void actionCompleted() {
        // The overload without a name reports a generic completed action; the one below adds a
        // caller-chosen action name.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Logger.d("plugin actionCompleted()");
                TnkSession.actionCompleted(UnityPlayer.currentActivity);
            }

        });
    }

    /**
     * 유저에 의해 지정된 행동이 발생 시 호출 한다.
     */
    public static void actionCompleted(final String actionName) {
        // The action name is captured through init and forwarded unchanged to the SDK when the
        // task runs.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            private String name;

            public Runnable init(String name) {
                this.name = name;
                return this;
            }

            @Override
            public void run() {
                Logger.d("plugin actionCompleted() with actionName = " + name);
                TnkSession.actionCompleted(UnityPlayer.currentActivity, name);
            }

        }.init(actionName));
    }

    /**
     * 인앱 결제가 완료 된 후 해당 결제 정보를 등록한다.
     */
    public static void buyCompleted(String itemName) {
        // Registers a finished in-app purchase by item name. The log text here matches the one in
        // actionCompleted, so logs must be read together with the buyCompleted call that follows
        // them.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            private String name;

            public Runnable init(String name) {
                this.name = name;
                return this;
            }

            @Override
            public void run() {
                Logger.d("plugin actionCompleted() with actionName = " + name);
                TnkSession.buyCompleted(UnityPlayer.currentActivity, name);
            }

        }.init(itemName));
    }

    /**
     * 유저에 적립된 포인트를 조회하여 handler로 전달한다.
     */
    public static void queryPoint(final String handlerName) {
        // Two callbacks are nested: the UI-thread task starts the query, and the ServiceCallback
        // later sends the point total to the object named by the handler.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            String name;

            public Runnable init(String name) {
                this.name = name;
                return this;
            }

            @Override
            public void run() {
                Logger.d("plugin queryPoint() with callback name = " + name);
                // The anonymous ServiceCallback reads the enclosing task's name field, so the
                // handler chosen at call time is used when the result arrives.
                TnkSession.queryPoint(UnityPlayer.currentActivity, false, new ServiceCallback() {
                    @Override
                    public void onReturn(Context context, Object result) {
                        // The result is cast to Integer and turned into a decimal string; for
                        // example, 1500 is sent as "1500". A null result passes the cast and is
                        // sent as "null".
                        Integer point = (Integer) result;
                        String pointStr = String.valueOf(point);
                        Logger.d("plugin queryPoint() on return = " + pointStr);
                        sendUnityMessage(name, "onReturnQueryPointBinding", pointStr);

                    }
                });
            }

        }.init(handlerName));
    }

    /**
     * 유저의 포인트를 지정한 포인트 만큼 사용한다. <br>
     * 결과(long[2]: 현재 포인트, 거래번호)를 "포인트,거래번호" 형태로 handler에 전달한다.
     */
    public static void purchaseItem(final int pointCost, final String itemName,
            final String handlerName) {
        // The cost, item and handler are copied into the task through init; the SDK callback later
        // reports back through the handler field.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            private int cost;
            private String item;
            String handler;

            // pointCost is copied as an int without any range check; a zero or negative cost
            // reaches the SDK unchanged.
            public Runnable init(int pointCost, String itemName, String handlerName) {
                cost = pointCost;
                item = itemName;
                handler = handlerName;
                return this;
            }

            @Override
            public void run() {
                Logger.d("plugin purchaseItem() with callback name = " + handler);
                // The purchase request is started on the UI thread, and its result arrives through
                // the ServiceCallback below.
                TnkSession.purchaseItem(UnityPlayer.currentActivity, cost, item, false,
                        new ServiceCallback() {
                            @Override
                            public void onReturn(Context context, Object result) {
                                // The result must be a long array with at least two entries: index
                                // 0 is the current point balance and index 1 is the transaction
                                // number. For example, {1200, 98765} produces "1200,98765".
                                long[] ret = (long[]) result;
                                String pointStr = String.valueOf(ret[0]);
                                String seqId = String.valueOf(ret[1]);

                                Logger.d("plugin purchaseItem() on return = " + pointStr + ","
                                        + seqId);

                                // Unity receives both numbers in one comma-joined string, so the
                                // receiving method has to split on the single comma to recover
                                // them.
                                sendUnityMessage(handler, "onReturnPurchaseItemBinding", pointStr
                                        + "," + seqId);

                            }
                        });
            }

        }.init(pointCost, itemName, handlerName));
    }

    /**
     * 유저 이름을 설정한다.
     */
    public static void setUserName(final String userName) {
        // Not posted to the UI thread; the name is passed to the SDK on the caller's thread,
        // together with the current activity.
        Logger.d("plugin setUserName() name = " + userName);
        TnkSession.setUserName(UnityPlayer.currentActivity, userName);
    }

    /**
     * 유저 나이를 설정한다.
     */
    public static void setUserAge(final int age) {
        // The age is forwarded as received on the caller's thread, with no range check.
        Logger.d("plugin setUserAge() age = " + age);
        TnkSession.setUserAge(UnityPlayer.currentActivity, age);
    }

    /**
     * 유저 성별을 설정한다. 0이면 남성, 그 외에는 여성.
     */
    public static void setUserGender(final int gender) {
        Logger.d("plugin setUserGender() gender = " + gender);
        // Only exactly 0 selects MALE; 1, 2 and -1 all select FEMALE, so an unexpected value never
        // leaves the gender unset.
        if (gender == 0) {
            TnkSession.setUserGender(UnityPlayer.currentActivity, TnkCode.MALE);
        } else {
            TnkSession.setUserGender(UnityPlayer.currentActivity, TnkCode.FEMALE);
        }

    }

    /**
     * 퍼블리싱 상태를 조회하여 handler로 전달한다.
     */
    public static void queryPublishState(final String handlerName) {
        // Follows the same two-step pattern as queryPoint: a UI-thread task starts the query, and
        // a callback reports the state to Unity.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            String name;

            public Runnable init(String name) {
                this.name = name;
                return this;
            }

            @Override
            public void run() {
                Logger.d("plugin queryPublishState() with handler name = " + name);
                // The callback captures the task's name field, so the reply goes to the object
                // named when queryPublishState was called.
                TnkSession.queryPublishState(UnityPlayer.currentActivity, false, new ServiceCallback() {
                    @Override
                    public void onReturn(Context context, Object result) {
                        // The state Integer is sent as its decimal string; for example, 1 becomes
                        // "1". A null result is sent as "null".
                        Integer state = (Integer) result;
                        String stateStr = String.valueOf(state);
                        Logger.d("plugin queryPublishState() on return = " + stateStr);
                        sendUnityMessage(name, "onReturnQueryPublishStateBinding", stateStr);
                    }
                });
            }

        }.init(handlerName));
    }

    /**
     * 더보기 광고를 팝업으로 보여준다. (디폴트 제목을 사용)
     */
    public static void popupMoreApps() {
        // The popupMoreApps overloads forward to TnkSession.showMoreApps, and they add a title and
        // then a listener in the same way as popupAdList.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                TnkSession.showMoreApps(UnityPlayer.currentActivity);
            }

        });
    }

    /**
     * 더보기 광고를 팝업으로 보여준다.
     */
    public static void popupMoreApps(final String headerTitle) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            private String title;

            public Runnable init(String title) {
                this.title = title;
                return this;
            }

            @Override
            public void run() {
                TnkSession.showMoreApps(UnityPlayer.currentActivity, title);
            }

        }.init(headerTitle));
    }

    /**
     * 더보기 광고를 팝업으로 보여준다. (콜백 제공)
     */
    public static void popupMoreApps(final String headerTitle, final String handlerName) {
        // The handler name is wrapped in a UnityTnkAdListener when the task runs, so ad events
        // reach that Unity object.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            private String title;
            private String handler;

            public Runnable init(String title, String handlerName) {
                this.title = title;
                handler = handlerName;
                return this;
            }

            @Override
            public void run() {
                TnkSession.showMoreApps(UnityPlayer.currentActivity, title,
                        new UnityTnkAdListener(handler));
            }

        }.init(headerTitle, handlerName));
    }

    /**
     * 더보기 광고를 팝업으로 보여준다. (버튼 설정 및 콜백 제공)
     */
    public static void popupMoreAppsWithButtons(final String headerTitle,
            final String closeButtonText, final String exitButtonText, final String handlerName) {
        // The two button labels and the title are captured together with the handler, and all four
        // are passed to the SDK in a single call.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            private String title;
            private String closeText;
            private String exitText;
            private String handler;

            public Runnable init(String title, String close, String exit, String handlerName) {
                this.title = title;
                closeText = close;
                exitText = exit;
                handler = handlerName;

                return this;
            }

            @Override
            public void run() {
                // The listener is built here on the UI thread, just before the SDK call that will
                // use it.
                TnkSession.showMoreAppsWithButtons(UnityPlayer.currentActivity, title, closeText,
                        exitText, new UnityTnkAdListener(handler));
            }

        }.init(headerTitle, closeButtonText, exitButtonText, handlerName));
    }

    //
    // send a message to a Unity object; errors are only logged
    //
    static void sendUnityMessage(String unityObjectName, String methodName, String paramStr) {
        // Every reply to Unity in this class goes through this method: the listener callbacks and
        // the query and purchase callbacks.
        try {
            UnityPlayer.UnitySendMessage(unityObjectName, methodName, paramStr);
        } catch (Exception ex) {
            // The error line records all three arguments. For example, a call for object Handler,
            // method onLoadBinding and an empty parameter logs "sendUnityMessage error
            // (Handler,onLoadBinding,) " followed by the exception message.
            StringBuilder sb = new StringBuilder("sendUnityMessage error (");
            sb.append(unityObjectName).append(",").append(methodName).append(",")
                    .append(paramStr).append(") ").append(ex.getMessage());
            Logger.e(sb.toString());
        }
    }

    //
    // TnkAdListener definition
    //
    @SuppressWarnings("serial")
    private static class UnityTnkAdListener implements TnkAdListener {
        /**
         * The name of the Unity object that receives every event from this listener; it is set
         * once in the constructor.
         */
        private String handler = null;

        /**
         * Each ad call that takes a callback builds its own instance, so different calls can send
         * their events to different Unity objects.
         */
        public UnityTnkAdListener(String handlerName) {
            this.handler = handlerName;
        }

        @Override
        public void onLoad() {
            Logger.d("plugin TnkAdListener.onLoad() ");
            // onLoad and onShow carry no data, so an empty string is sent as the parameter.
            sendUnityMessage(handler, "onLoadBinding", "");
        }

        @Override
        public void onShow() {
            Logger.d("plugin TnkAdListener.onShow() ");
            sendUnityMessage(handler, "onShowBinding", "");
        }

        @Override
        public void onFailure(int errCode) {
            // The error code is sent as its decimal string; for example, error code 3 reaches
            // onFailureBinding as "3".
            String errCodeStr = String.valueOf(errCode);
            Logger.d("plugin TnkAdListener.onFailure() : " + errCodeStr);
            sendUnityMessage(handler, "onFailureBinding", errCodeStr);
        }

        @Override
        public void onClose(int type) {
            String typeStr = String.valueOf(type);
            Logger.d("plugin TnkAdListener.onClose() : " + typeStr);
            // The close type is sent as a decimal string in the same way, so the Unity side must
            // parse it back into an int.
            sendUnityMessage(handler, "onCloseBinding", typeStr);
        }
    }

}
