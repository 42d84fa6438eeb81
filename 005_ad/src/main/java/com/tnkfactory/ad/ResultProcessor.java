/*
 * Contract for turning a raw request result into the value a caller uses, given a Context.
 */
package com.tnkfactory.ad;

import android.content.Context;

interface ResultProcessor {
	Object process(Context context, Object inObj);
}
