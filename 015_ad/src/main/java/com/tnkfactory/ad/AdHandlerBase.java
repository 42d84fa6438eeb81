/*
 * Abstract base for ad handlers: each instance owns a request queue bound to itself and a Handler,
 * and subclasses implement show to display an ad.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.os.Handler;

import com.tnkfactory.framework.vo.ValueObject;

public abstract class AdHandlerBase extends AdController {

    protected AdRequestQueue presenter = new AdRequestQueue(this);
    protected Handler handler = new Handler();
    /**
     * Static, so one count is shared by every handler instance.
     */
    static int requestCount = 0;

    AdHandlerBase(TnkApiClient client, SdkSettings settings) {
        super(client, settings);
    }

    protected abstract void show(Activity activity, ValueObject vo, TnkAdListener listener);

}
