package com.tnkfactory.ad.rwd;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.TnkStyle;

/**
 * 로딩 표시 가능한 AsyncTask<br>
 * ProgressTask.showProgress 속성이 true인경우 로딩 표시기능 활성화<br>
 * @param <Params>	AsyncTask의 파라미터
 * @param <Progress> 메시지표시를 위한 파라미터
 * @param <Result>	AsyncTask의 반환값
 */
abstract class ProgressTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	/**
	 * 진행 표시를 위한 Dialog
	 */
	protected Dialog progressDialog = null;
	/**
	 * 진행 표시 여부
	 */
	protected boolean showProgress;
	/**
	 * 사용하는 Context
	 */		
	protected Context context;
	
	/**
	 * 생성자
	 * @param context 사용할 Context
	 * @param showProgress true인경우 진행 표시기능 활성화
	 */
	public ProgressTask(Context context, boolean showProgress) {
		super();
		this.context = context;
		this.showProgress = showProgress;
	}
	
	/**
	 * 비동기 작업 수행전 호출
	 */
	@Override
	protected void onPreExecute() {
		// The dialog is built at most once per task. With showProgress false no dialog exists, and
		// onPostExecute has nothing to dismiss.
		if (showProgress && progressDialog == null) {
			// The spinner is 50dp square in pixels; at a density of 3.0 that is 150 px.
			int progressSize = (int)TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
			ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			RelativeLayout layout = new RelativeLayout(context);
			layout.setLayoutParams(layoutParam);
			RelativeLayout.LayoutParams progressParam = new RelativeLayout.LayoutParams(
					progressSize, progressSize);
			progressParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			ProgressBar progress = new ProgressBar(context);
			progress.setIndeterminate(true);
			progress.setLayoutParams(progressParam);
			layout.addView(progress);

			progressDialog = new Dialog(context);
    		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    		// A fully transparent window background, so only the spinner shows over the dimmed
    		// screen.
    		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    		// The user cannot dismiss it, so it stays until onPostExecute closes it.
    		progressDialog.setCancelable(false);
    		progressDialog.setCanceledOnTouchOutside(false);
    		progressDialog.setContentView(layout);
    		try {
    			// If the window cannot be shown, the exception is dropped and the task still runs,
    			// just without a dialog.
    			if (!TnkStyle.showProgressDim) progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    			progressDialog.show();
    		} catch (Exception e) { };
		}
	}
	/**
	 * 비동기 작업 수행
	 */
	@Override
	protected final Result doInBackground(Params... params) {
		// This method is final, so subclasses put their work in doWork, which runs on the
		// background thread.
		return doWork(params);
	}
	/**
	 * 비동기 작업 수행
	 * @param params 작업에 필요한 파라미터
	 * @return 작업 수행된 결과값
	 */
	protected abstract Result doWork(Params... params);
	/**
	 * 비동기 작업 수행후 호출
	 * @param result 작업 결과값
	 */
	@Override
	protected void onPostExecute(Result result) {
		// Subclasses that override this must call super, or the dialog stays on screen.
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) { };
		}
	}
	
	/**
	 * 결과값이 Exception인지 확인
	 * @param result 결과값
	 * @return 결과값이 예외인경우 true
	 */
	protected boolean isThrowable(Object result) {
		// null never counts as an error. This lets doWork return a caught Throwable as its Result.
		if (result != null && result instanceof Throwable) {
			return true;
		}
		return false;
	}
}
