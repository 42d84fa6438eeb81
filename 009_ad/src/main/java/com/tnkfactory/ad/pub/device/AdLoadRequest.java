package com.tnkfactory.ad.pub.device;

import android.content.Context;

import com.tnkfactory.ad.pub.AdResponse;
import com.tnkfactory.ad.pub.view.StringTable;

/**
 * The impression of a shown ad: the impression call to the reply's server URL, then the
 * impression tracking URLs.
 */
public class AdLoadRequest extends BaseAdRequest {

    private final AdResponse response;

    public AdLoadRequest(Context context, AdResponse response) {
        super(context, response.apiUrl);
        this.response = response;
    }

    public void startRequest() {
        ApiRequestTask task = new ApiRequestTask(context, baseUrl, StringTable.decrypt("d66d03d8e0"),
                StringTable.decrypt("d66a0e95ec428242fe6f76462dea3cbf84"), new Object[]{response.adId, response.title}, response.responseMapper);
        task.callbacks = response.impressionUrls;
        task.start();
    }
}
