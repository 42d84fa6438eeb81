/*
 * Passes the call's result, a Throwable included, through a ResponseProcessor on the worker
 * thread, so the processor can do blocking work. What the processor returns decides the callback:
 * a Throwable goes to onError and any other value goes to onReturn. With no processor, the raw
 * result goes on.
 */
package com.tnkfactory.ad;

import android.content.Context;

final class FilteredServiceTask extends AdServiceTask
{
    protected ResponseProcessor resultProcessor;
    final AdRequestClient owner2;
    
    public FilteredServiceTask(final AdRequestClient owner2, final Context context, final boolean showProgress, final ResponseProcessor resultProcessor, final ServiceCallback serviceCallback) {
        super(owner2, context, showProgress, serviceCallback);
        this.resultProcessor = null;
        this.owner2 = owner2;
        this.resultProcessor = resultProcessor;
    }
    
    @Override
    protected final Object runInBackground(final Object[] params) {
        final Object result = super.runInBackground(params);
        if (this.resultProcessor != null) {
            return this.resultProcessor.process(this.context, result);
        }
        return result;
    }
}
