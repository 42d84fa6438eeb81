/*
 * Adds a ResultProcessor step to ApiTask's background work, so parsing and image loading finish
 * before onPostExecute hands the processed value to the callback.
 */
package com.tnkfactory.ad;

import android.content.Context;

/**
 * 백그라운드에서 파싱+처리를 수행하는 API 태스크
 */
final class ParsedApiTask extends ApiTask {

    final AdApiClient adClient2;
    protected ResultProcessor parser = null;

    public ParsedApiTask(AdApiClient adClient, Context context, boolean showProgress, ResultProcessor parser, ServiceCallback cb) {
        super(adClient, context, showProgress, cb);
        this.adClient2 = adClient;
        this.parser = parser;
    }

    @Override
    protected final Object runInBackground(Object[] params) {
        // The processor also receives null and Throwable results and must pass a Throwable through
        // for onError to fire.
        Object result = super.runInBackground(params);
        // Without a processor the task behaves like ApiTask.
        if (parser != null) {
            return parser.process(context, result);
        }
        return result;
    }
}
