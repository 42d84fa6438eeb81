/*
 * Featured-ad interstitial whose layout comes from AbstractFrameAdView, built from the screen size
 * and scaleFactor. inflate makes it fill its parent, swallow backdrop taps and take id 99. On a
 * click it sends the featured-action request for appDTO and then shows the text last given to
 * setDescription as a long toast.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public class PpiInterstitialFrameAdView extends AbstractFrameAdView {

	private AppDTO appDTO = null;
	private String description = null;

	public static PpiInterstitialFrameAdView inflate(Context context, int screenHeight, int screenWidth, int scaleFactor, AppDTO appDTO) {
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		PpiInterstitialFrameAdView interstitialView = new PpiInterstitialFrameAdView(context, screenHeight, screenWidth, scaleFactor, appDTO);
		interstitialView.setLayoutParams(layoutParams);
		interstitialView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// 내부 View 로 클릭 이벤트가 전파되는 것을 방지한다.
				return;
			}

		});
		interstitialView.setId(99);
		return interstitialView;
	}

	PpiInterstitialFrameAdView(Context context, int screenHeight, int screenWidth, int scaleFactor, AppDTO appDTO) {
		super(context, screenHeight, screenWidth, scaleFactor);

		this.appDTO = appDTO;
		
	}
	
	@Override
	protected void requestServerOnClick() {
		ServiceCallback cb = new ActionServiceCallback(context, appDTO);
        ServiceTask serviceTask = TnkCore.getInstance(context).serviceTask();
        serviceTask.requestActionFeatured(context, appDTO.appId, featuredLogicId, cb);
        
        // The toast is shown after the request call and uses whatever description was last stored
        // by setDescription.
        Toast.makeText(context, description, Toast.LENGTH_LONG).show();
	}
	
	public void setDescription(String description){
		this.description = description;
	}
}
