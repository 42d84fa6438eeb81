/*
 * Abstract base for ad loaders: it keeps an AdHelper bound to this loader and a Handler, and
 * leaves load to subclasses.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.os.Handler;

import com.tnkfactory.framework.vo.ValueObject;

public abstract class BaseAdLoader extends AdScreenBase {

	protected Handler mainHandler;
	protected AdHelper adHelper;
	
	BaseAdLoader(AdApiClient client, AdRequestInfo adRequestInfo) {
		super(client, adRequestInfo);
	
		this.adHelper = new AdHelper(this);
		// The no-argument Handler binds to the looper of the thread that runs this constructor.
		this.mainHandler = new Handler();
	}
	

	protected abstract void load(final Activity activity, ValueObject adPara, TnkAdListener listener);	
	
	static int counter = 0;
	
}
