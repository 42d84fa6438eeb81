package com.tnkfactory.ad.mraid;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

/**
 * @exclude
 * MRAID에서 HTML 읽기를 작업 쓰레드에서 수행하고, WebView 로딩 중지를 처리하는 내부 클래스
 */
public class MraidHelperThread extends HandlerThread implements Handler.Callback {
    /**
     * HTML 읽기 및 로딩 중지 결과에 대한 응답 인터페이스
     */
    public interface MraidHelperListener {
        /**
         * 읽어온 HTML 문자열을 전달
         * @param html HTML 문자열
         */
        void onHtmlLoaded(String html);

        /**
         * WebView가 stopLoading에 의해 중지된 경우
         */
        void onStopped();
    }

    private MraidHelperListener listener;

    /**
     * 리스너 지정
     * @param listener 리스너
     */
    public void setListener(MraidHelperListener listener) {
        this.listener = listener;
    }

    private Context context;
    private Handler workerHandler;

    /**
     * 생성자
     * @param context Context
     */
    public MraidHelperThread(Context context) {
        super("MraidHelper");
        this.context = context;
        // The thread is started here so that getLooper() in loadHtml has a looper to return.
        this.start();
    }

    private static final int MSG_HTML_LOADED = 0;
    private static final int MSG_STOPPED = 1;

    private Handler mainHandler;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_HTML_LOADED:
                if (listener != null) {
                    listener.onHtmlLoaded(String.valueOf(msg.obj));
                }
                // arg1이 10이면 로드 후 쓰레드를 제거한다.
                if (msg.arg1 == 10) {
                    destroy();
                }
                return true;
            case MSG_STOPPED:
                if (listener != null) {
                    listener.onStopped();
                }
                // Any load still queued is discarded once a stop has been reported.
                cancelPending();
                return true;
        }
        // An unknown message code is left unhandled.
        return false;
    }

    /**
     * URL을 읽어서 HTML 문자열 요청
     * @param urlString 읽을 대상 URL
     * @param encoding 인코딩 (HtmlLoader에 그대로 전달)
     * @param cacheExpiry 캐시파일의 수정시각이 이 값 이상인 경우에만 캐시를 사용한다.
     */
    public void load(final String urlString, final String encoding, final long cacheExpiry) {
        loadHtml(urlString, encoding, cacheExpiry, false);
    }
    /**
     * URL을 읽어서 HTML 문자열 요청
     * @param urlString 읽을 대상 URL
     * @param encoding 인코딩 (HtmlLoader에 그대로 전달)
     * @param cacheExpiry 캐시파일의 수정시각이 이 값 이상인 경우에만 캐시를 사용한다.
     * @param shouldStop true이면 로드 후 쓰레드를 제거한다.
     */
    public void loadHtml(final String urlString, final String encoding, final long cacheExpiry, final boolean shouldStop) {
        if(workerHandler == null){
            // Created lazily on this thread's looper, so HtmlLoader's file and network work runs
            // off the main thread.
            workerHandler = new Handler(getLooper());
        }
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                String html = HtmlLoader.loadHtml(MraidHelperThread.this.context, urlString, encoding, cacheExpiry);
                synchronized (MraidHelperThread.this) {
                    if (workerHandler == null) {
                        // destroy() has already run, so no result is delivered.
                        return;
                    }
                    if(mainHandler == null){
                        // The main looper with this class as the callback makes every listener call
                        // run on the main thread.
                        mainHandler = new Handler(Looper.getMainLooper(), MraidHelperThread.this);
                    }
                    // arg1 carries shouldStop as 10 or 0, and handleMessage tests for exactly 10.
                    mainHandler.sendMessage(Message.obtain(mainHandler, MSG_HTML_LOADED, shouldStop ? 10 : 0, 0, html));
                }
            }
        });
    }

    /**
     * 지정한 WebView의 로딩을 중지시킨다.
     * @param webView 중지할 WebView
     */
    public void stopLoading(final WebView webView) {
        if(mainHandler == null){
            mainHandler = new Handler(Looper.getMainLooper(), this);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // WebView methods must be called on the main thread, so this runs through
                // mainHandler.
                webView.stopLoading();
                // This is sent only after stopLoading returns, so onStopped always follows the
                // stop.
                mainHandler.sendEmptyMessage(MSG_STOPPED);
            }
        });
    }

    /**
     * 예약된 읽기작업을 중지한다.
     */
    public void cancelPending() {
        if (workerHandler != null) {
            // A null token removes all callbacks and messages on the handler.
            workerHandler.removeCallbacksAndMessages(null);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 쓰레드를 제거한다.
     */
    public void destroy() {
        // Both queues are emptied before quitting, so no queued load or result runs after destroy.
        synchronized (this) {
            if(workerHandler != null){
                workerHandler.removeCallbacksAndMessages(null);
                workerHandler = null;
            }
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler = null;
            }
        }
        try {
            // quitSafely needs API 18. On older versions quit() stops the looper at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                quitSafely();
            } else {
                quit();
            }
            interrupt();
        } catch (Exception ignore) {
        }
    }
}
