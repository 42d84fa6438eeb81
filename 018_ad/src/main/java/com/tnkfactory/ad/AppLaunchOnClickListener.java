/*
 * Handles the launch button of an ad detail view. When the app is installed and a join record
 * exists, it starts the app and closes the view. Otherwise it shows the item's action text, if
 * any, and starts the task.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

/**
 * 
 * '실행하기'버튼 클릭에 대한 처리를 담당함
 * 
 */
class AppLaunchOnClickListener implements View.OnClickListener {
	
	final AdDetailView detailView;
	private Context context = null;

	
	public AppLaunchOnClickListener(AdDetailView view, Context context) 
	{
		this.detailView = view;
		this.context = context;
	}

	
	public void onClick(View v) {

		String checkResult = AdPreferences.getJoinRecord(this.context, this.detailView.item.getAppId());
		
		// Both checks must pass; an installed app with no join record still takes the task path
		// below.
		if(Utils.isPackageInstalled(this.context, this.detailView.item.getAppPackage()) && checkResult != null)
		{
			try {
				Intent intent = this.context.getPackageManager().getLaunchIntentForPackage(this.detailView.item.getAppPackage());
				this.context.startActivity(intent);
				
				//앱을 실행한 후 View를 지워준다.
				detailView.removeFromParent();
			} 
			catch (Exception e) 
			{
				// Any failure to launch is logged and reported with a toast, and the view stays
				// open.
				Logger.e("app launch error : "+e.toString());
				
				//app launching fail
				Toast.makeText(this.context, AdConfig.getInstance().appLaunchErrorText, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			String errText = this.detailView.item.getActionText(context);
			
			/*
			 * 메세지가 있으면 보여준다. null 일때는 처리하지 않음. 
			 * 
			 */
			if(errText != null)
			{
				Toast.makeText(this.context, Html.fromHtml(errText), Toast.LENGTH_LONG).show();				
			}
			
			this.detailView.startTask();
			
		}
		
	}

}
