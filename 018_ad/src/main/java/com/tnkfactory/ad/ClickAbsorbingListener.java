package com.tnkfactory.ad;

import android.view.View;

/**
 * Consumes clicks on the overlay so that they never reach views underneath.
 */
final class ClickAbsorbingListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		// 아무 처리도 하지 않음. 팝업 Layout의 onClick 처리를 가로채기 위해 필요.
	}
}
