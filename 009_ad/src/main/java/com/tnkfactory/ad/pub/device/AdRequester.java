package com.tnkfactory.ad.pub.device;

import android.content.Context;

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
        task.handler = new CallbackHandler(callback);
        task.start();
    }

    public static class ResponseListener implements CallbackListener {

        public final AdRequester owner;

        ResponseListener(AdRequester owner) {
            this.owner = owner;
        }
    }
}
