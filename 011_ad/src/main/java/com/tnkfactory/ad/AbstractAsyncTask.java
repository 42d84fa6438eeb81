/*
 * Base for background jobs. Before the work starts it can show an indeterminate, cancelable
 * progress dialog. doInBackground is final and hands the work to the subclass's process() on the
 * worker thread, and onPostExecute dismisses the dialog. A subclass that overrides onPreExecute or
 * onPostExecute must call super, or the dialog will not appear or will stay on screen.
 */
package com.tnkfactory.ad;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

abstract class AbstractAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	private static final String DEFAULT_MESSAGE = "wait...";
	protected Context context = null;
	protected ProgressDialog progressDialog = null;

	protected boolean showProgress = true;
	protected String message = null;

	public AbstractAsyncTask( Context context ) {
		this.context = context;
		this.message = DEFAULT_MESSAGE;
		this.showProgress = true;
	}

	public AbstractAsyncTask( Context context, boolean showProgress ) {
		this.context = context;
		this.showProgress = showProgress;
		this.message = DEFAULT_MESSAGE;
	}
	
	public AbstractAsyncTask( Context context, String message ) {
        this.context = context;
        this.message = message;
        this.showProgress = true;
    }
	
	/**
	 * The dialog shows the title and the action on two separate lines.
	 */
	public AbstractAsyncTask( Context context, String appTitle, String action ) {
	    this.context = context;
        this.message = appTitle + "\n" + action;
        this.showProgress = true;   
	}


	@Override
	protected void onPreExecute() {
		if( showProgress ) {
			// Arguments: no title, indeterminate, and cancelable by the user.
			progressDialog = ProgressDialog.show( context, null, message, true, true );
		}
	}

	/**
	 * 백그라운드 스레드에서 process() 를 실행한다.
	 */
	@Override
	final protected Result doInBackground( Params... params ) {
		return process( params );
	}

	protected abstract Result process( Params... params );

	@Override
	protected void onPostExecute( Result result ) {
		if( progressDialog != null ) {
			// Any exception from dismiss is swallowed, so a failure to close the dialog does not
			// stop result handling in subclasses.
			try {
				progressDialog.dismiss();
				progressDialog = null;
			}
			catch( Exception e ) {
			}
		}
	}

    /**
     * A process() implementation can signal failure by returning a Throwable as its result. Null
     * and any non-Throwable value both count as success.
     */
    protected boolean isError( Object returnValue ) {
        if( returnValue != null ) {
            if( returnValue instanceof Throwable ) {
                return true;
            }
        }
        return false;
    }
}
