/*
 * Full-screen interstitial frame view whose click either opens a preset click URL or, if none was
 * set, asks the service task for a URL and then opens that. inflate builds it with match-parent
 * size and a click listener that does nothing. setClickUrl and setAppId must run before a click,
 * because requestServerOnClick reads clickUrl to pick the path and sends appId, 0 if never set, to
 * the server. A failure to start the viewing activity is logged, not thrown.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

public class CpcInterstitialAdView extends AbstractFrameAdView {
	
	private long appId = 0;
	private String clickUrl = null;
	
	public static CpcInterstitialAdView inflate(Context context,
			int screenHeight, int screenWidth, int scaleFactor) {

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		CpcInterstitialAdView frameView = new CpcInterstitialAdView(context, screenHeight, screenWidth, scaleFactor);
		frameView.setLayoutParams(lp);
		
		// 뒤쪽 뷰로 클릭이 전달되지 않도록 소비한다.
		frameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		
		frameView.setId(99);
		
		return frameView;
	}

	CpcInterstitialAdView(Context context, int screenHeight, int screenWidth, int scaleFactor) {
		super(context, screenHeight, screenWidth, scaleFactor);
	}
	
	public void setAppId(long appId)
	{
		this.appId = appId;
	}
	
	public void setClickUrl(String url)
	{
		clickUrl = url;
	}

	@Override
	protected void requestServerOnClick() {
		
		// CPC용 URL Redirect..
		if ( clickUrl != null ) {
			// A URL that starts with EMPTY_URL, whether it is exactly that text or has more after
			// it, opens nothing. It also makes no server request, because the else branch runs
			// only when clickUrl is null.
			if ( !clickUrl.startsWith(Constants.EMPTY_URL)) {
				try {
			    	context.startActivity(new Intent( Intent.ACTION_VIEW, Uri.parse(clickUrl)));
				} catch (Exception e) {
					Logger.e("error while moving on click url : " + clickUrl + ", exception = " + e.toString());
				}
			}
		}
		else {
			// Reached only when no click URL was set. The request carries appId and the inherited
			// featuredLogicId, and the URL it returns arrives later in urlServiceCallback.
			ServiceTask task = TnkCore.getInstance(context).serviceTask();
			task.getCpcUrlFeatured(context, appId, this.featuredLogicId, urlServiceCallback);			
		}
	}
	
	private ServiceCallback urlServiceCallback = new ServiceCallback() {
		@Override
		public void onReturn(Context context, Object data) {
			String url = (String)data;
			
			try {
				context.startActivity(new Intent( Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				Logger.e("error while moving on url : " + url + ", exception = " + e.toString());
			}
		}
	};

}
