/*
 * AsyncTask base that wraps subclass work in a progress dialog. onPreExecute shows the dialog, and
 * doInBackground runs backgroundWork on the worker thread. onPostExecute hands the returned array
 * to updateUI and then dismisses the dialog. Cancelling the task dismisses the dialog instead, and
 * onCancelProgress runs when the user cancels a cancelable dialog.
 */
package com.tnkfactory.ad.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.tnkfactory.tnksoft.R;

public abstract class SetBackgroundTask extends AsyncTask<Void, Integer, Object[]>{

	private Context context;
	/**
	 * Controls back-key cancelling of the dialog; touches outside it never cancel.
	 */
	private boolean isCancelable = false;
	private boolean withText     = false;
	private String  message      = "";
	private ProgressDialog progressDialog;
	
	/**
	 * 생성자...
	 * @param context
	 */
	public SetBackgroundTask(Context context, boolean isCancelable, boolean withText, String message) {
		this.context      = context;
		this.isCancelable = isCancelable;
		this.withText     = withText;
		this.message      = message;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// On cancellation onPostExecute does not run, so the dialog is closed here and updateUI is
		// not called.
		dismissDialog();
		cancel(true);
		return;
	}
	
    @Override
    protected void onPreExecute() {
    	super.onPreExecute();
    	showDialog();
    }
    
	@Override
    protected Object[] doInBackground(Void... params) {
    	return backgroundWork();
    }
  
    @Override
    protected void onPostExecute(Object[] result) {
    	super.onPostExecute(result);
    	// updateUI runs while the dialog is still showing; it is dismissed only afterwards.
    	updateUI(result);
    	dismissDialog();
    }

    
    private void showDialog(){
    	try{
	    	if(context != null){
	    		if(progressDialog == null){
		    		progressDialog = new ProgressDialog(context);
	    		}
	    		
	    		if(this.isCancelable){
	    			progressDialog.setCancelable(true);	
	    			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							onCancelProgress();
						}
					});
	    		} else {
	    			progressDialog.setCancelable(false);	
	    		}
	    		
	    		progressDialog.setCanceledOnTouchOutside(false);	
	    		// The custom layout is set after show(), replacing the default progress content.
	    		progressDialog.show();
	    		if(this.withText == true){
	    			View view = View.inflate(context, R.layout.com_tnk_cpp_progress_dialog_with_text, null);
	    			TextView messageText = (TextView) view.findViewById(R.id.progress_dialog_message_text);
	    			// A null or empty message falls back to the default "please wait" text.
	    			if(this.message == null || this.message.equals("")){
	    				messageText.setText("잠시만 기다려주세요...");
	    			} else {
	    				messageText.setText(this.message);
	    			}
	    			progressDialog.setContentView(view);
	    		} else {
	    			progressDialog.setContentView(R.layout.com_tnk_cpp_progress_dialog);
	    		}
	    	}
    	}catch(Exception e){
    		// After any failure the reference is dropped, so dismissDialog does nothing and a
    		// later showDialog builds a fresh dialog.
    		progressDialog = null;
    	}
    }
    
    private void dismissDialog(){
    	try{
	    	// The dialog is dismissed only while it is showing; otherwise the reference is kept.
	    	if(context != null && progressDialog != null && progressDialog.isShowing()){
	    		progressDialog.dismiss();
	    		progressDialog = null;
	    	}
    	}catch(Exception e){
    		progressDialog = null;
    	}
    }
    
    /**
     * Runs off the UI thread, so it must not touch views; its array reaches updateUI unchanged.
     */
    public abstract Object[] backgroundWork();
    public abstract void updateUI(Object[] result);
    /**
     * Called only from the dialog's cancel listener, which exists only when isCancelable is true;
     * it does not itself cancel the task.
     */
    public abstract void onCancelProgress();
}
