/*
 * Converts a raw service response into a result object, given a Context.
 */
package com.tnkfactory.ad;

import android.content.Context;

interface ResponseProcessor {
	
	Object process(Context context, Object response);
	
}
