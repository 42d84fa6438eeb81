package com.tnkfactory.ad.pub.device;

import android.content.Context;

import com.tnkfactory.ad.pub.AdResponse;
import com.tnkfactory.ad.pub.error.MraidView;
import com.tnkfactory.ad.pub.view.AdEligibility;
import com.tnkfactory.ad.pub.view.AdWebView;
import com.tnkfactory.ad.pub.view.StringTable;

/**
 * The ad request: placement id and kind (0/1 interstitial landscape/portrait, 2 native, 4 banner,
 * 5 feed); the reply comes back as an AdResponse.
 */
public class AdRequester extends BaseAdRequest {

    public AdRequester(Context context) {
        super(context, StringTable.decrypt("ce6c1586fa0bde24e06f2a5730f234b4c4d4060d6b51c6825f19b67a"));
    }

    public void request(String placementId, int kind, ResponseCallback callback) {
        ApiRequestTask task = new ApiRequestTask(context, baseUrl, StringTable.decrypt("d66d03d8f9"),
                StringTable.decrypt("c17d15b7ed7d9878e7"), new Object[]{placementId, kind}, null);
        task.listener = new ResponseListener(this);
        task.handler = new CallbackHandler(new CreativeLoader(callback));
        task.start();
    }

    /**
     * An HTML (ad type 4) or MRAID (5) creative gets its web view with the reply. Below load
     * timing 3 the page is loaded here first and the reply is handed on when it has finished; from
     * 3 on the ad layout loads it when it shows.
     */
    class CreativeLoader extends ResponseCallback {

        private final ResponseCallback callback;

        CreativeLoader(ResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(final Object result) {
            if (result instanceof AdResponse && !((AdResponse) result).failed && !AdEligibility.isEmpty(((AdResponse) result).imageUrl)) {
                final AdResponse response = (AdResponse) result;
                if (response.displayType == 4) {
                    response.creativeWebView = new AdWebView(context);
                } else if (response.displayType == 5) {
                    response.creativeWebView = new MraidView(context, response.format == 0 || response.format == 1);
                }
                if (response.creativeWebView != null && response.skipSeconds < 3) {
                    response.creativeWebView.setPageListener(new AdWebView.PageListener() {
                        @Override
                        public void onPageStarted2(String url) {
                        }

                        @Override
                        public void onPageFinished2(String url) {
                            response.creativeWebView.setPageListener(null);
                            callback.onSuccess(response);
                        }
                    });
                    response.creativeWebView.loadDataWithBaseURL(response.baseUrl, response.imageUrl, "text/html", "utf-8", null);
                    return;
                }
            }
            callback.onSuccess(result);
        }

        @Override
        public void onFailure(Throwable error) {
            callback.onFailure(error);
        }
    }

    public static class ResponseListener implements CallbackListener {

        public final AdRequester owner;

        ResponseListener(AdRequester owner) {
            this.owner = owner;
        }
    }
}
