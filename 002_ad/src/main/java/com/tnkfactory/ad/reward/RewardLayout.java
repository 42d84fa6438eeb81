/*
 * Full-screen reward ad overlay built on BasePpiInterstitialView that swallows taps meant for
 * views below it and shows the stored message as a long toast after each handled click.
 */
package com.tnkfactory.ad.reward;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

/**
 * 리워드 광고 레이어
 *
 */
@SuppressLint("ViewConstructor")
class RewardLayout extends BasePpiInterstitialView {
	
	public static RewardLayout create(Context context, int cnt, int adkey, int slotno){
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// create takes cnt before adkey but passes them in the constructor's order, adkey then
		// cnt. The view id is fixed at 99.
		RewardLayout layout = new RewardLayout(context, adkey, cnt, slotno, 99);
		layout.setLayoutParams(params);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 아래 뷰로 터치가 전달되지 않도록 막는다.
			}
		});
		layout.addWatermark(cnt,adkey);
		
		return layout;
	}
	
	RewardLayout(Context context, int adkey, int cnt, int slotno, int id)
	{
		super(context, adkey, cnt, slotno);
		super.setId(id);
	}
	
	private String message = null;
	public void setMessage(String msg)
	{
		message = msg;
	}
	
	@Override
	protected void handleClick() 
	{
		// The base click handling runs first; the toast then shows whatever setMessage last
		// stored.
		super.handleClick();

		// 클릭 핸들 지정으로 인해 slot ad 에서 처리 안될때 메세지 표시 하도록 하기.
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		toast.show();
	}
	
}
