/*
 * Base for ad views built on RelativeLayout. Subclasses supply removeFromParent and parentLayout,
 * while this class keeps at most one progress dialog and can add a clickable logo watermark.
 * OnCompleteListener receives onSuccess or onFailure when AdItem.gotoMarket reports the outcome of
 * opening an ad target.
 */
package com.tnkfactory.ad.reward;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.R;
import com.tnkfactory.ad.TnkStyle;

abstract public class AdLayout extends RelativeLayout {

	public static final int ID_AD_LIST_VIEW = 97;

	protected Context context = null;
	protected Dialog progressDialog = null;

	public AdLayout (Context context) {
		super(context);
		this.context = context;
	}

	abstract public void removeFromParent ();
	abstract public AdLayout parentLayout ();

	protected void showProgress (Context context) {
		// Creates a dialog only if none is held. hideProgress clears the field, so the next call
		// makes a new one.
		if (progressDialog == null) {
			this.progressDialog = Utils.showProgress(context);
		}
	}

	protected void hideProgress () {
		Utils.hideProgress (this.progressDialog);
		this.progressDialog = null;
	}

	protected View findChildView (int id) {
		return this.findViewById (id);
	}

	protected void addWatermark (int totalW, int totalH) {
		if (!TnkStyle.AdInterstitial.showTnkLogo) return;
		int[] ar = Utils.getWatermarkSize (totalW, totalH);
		// The watermark size is enlarged by 1.4 and truncated, so 100 by 40 becomes 140 by 56,
		// anchored bottom-left.
		int w = (int)(ar[0] * 1.4f);
		int h = (int)(ar[1] * 1.4f);
		LayoutParams logoParam = new LayoutParams(w, h);
		logoParam.addRule(ALIGN_PARENT_BOTTOM);
		logoParam.addRule(ALIGN_PARENT_LEFT);
		ImageButton ib = new ImageButton(this.context);
		ib.setLayoutParams(logoParam);
		ib.setBackgroundResource(R.drawable.com_tnk_logo_watermark);
		ib.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Utils.showTnkSite(context);
			}
		});
		addView(ib);
	}

	/**
	 * <p>
	 * Ad completed listener
	 * </p>
	 */
	public interface OnCompleteListener {
		public void onSuccess();
		public void onFailure();
	}
}
