/*
 * Runs the same remote call as ServiceCallTask, then passes whatever it produced, including null
 * or a captured Throwable, through the OfferResultProcessor before the callback sees it; a null
 * processor leaves results unchanged.
 */
package com.tnkfactory.ad;

import android.content.Context;

// 결과를 후처리해주는 API 콜 태스크
final class FilteredServiceCallTask extends ServiceCallTask {
	protected OfferResultProcessor handler = null;

	public FilteredServiceCallTask(final TnkApiClient client, final Context context, final boolean showDialog, final OfferResultProcessor handler, final ServiceCallback callback) {
		super(client, context, showDialog, callback);
		this.handler = handler;
	}
	@Override
	protected final Object runTask(Object[] args) {
		final Object result = super.runTask(args);
		if (handler != null) {
			return handler.process(context, result);
		}
		else {
			return result;
		}
	}
}
