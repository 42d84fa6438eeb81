/*
 * Right bottom button when closeButtonAlignRight is set; a tap closes with action 0, which
 * restores the play overlay and calls onClose.
 */
package com.tnkfactory.ad;

import android.view.View;
import android.view.View.OnClickListener;

class InterstitialVideoCloseListener implements OnClickListener {

	final InterstitialAdView owner;

	InterstitialVideoCloseListener(InterstitialAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    	owner.onVideoClosed(0); // 사용자 닫기 실행
    }

}
