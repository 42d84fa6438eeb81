package com.tnkfactory.ad.utils;

import android.view.View;

// 특정항목에 대한 강제 clickable = false 로 처리하지 않고,
// 전체적으로 Click 시간이 자동으로 걸리도록...
public abstract class CommonClickListener implements View.OnClickListener{

	static long lastTime = 0;
	@Override
	public void onClick(View v) {
		// lastTime is static, so a click on any listener blocks all of them for 1000 ms.
		if(lastTime < (System.currentTimeMillis() - 1000)){
			lastTime = System.currentTimeMillis();
			onClick();
		}
	}
	public abstract void onClick();
}
