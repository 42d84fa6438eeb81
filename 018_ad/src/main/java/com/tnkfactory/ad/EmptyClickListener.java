package com.tnkfactory.ad;

import android.view.View;

/**
 * 빈 클릭리스너. view 들 클릭시 바탕에 까는 반투명 레이어가 클릭되지 않게 한다.
 */
final class EmptyClickListener implements View.OnClickListener {

	/**
	 * The listener is empty on purpose. Having one at all makes the view take the tap.
	 */
	@Override
	public void onClick(View view) {
	}

}
