/*
 * Shows a dimmed full-screen overlay with a centred ad banner. create() runs the constructor,
 * which sizes the banner from w and h and adds a full-size background image (id 4), a clickable
 * thumbnail (id 3), a close button (id 2) and a two-line label (id 5). setImage and setThumbnail
 * fill those images by id and keep the bitmaps so onCleanup can detach and recycle them. onAction
 * sends a click to the ad handler.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class AdBannerView extends InterstitialAdView {

	/**
	 * Kept so onCleanup can recycle the bitmaps passed to setThumbnail or setImage.
	 */
	private Bitmap thumbnail = null;
	private Bitmap image = null;
	private AppDTO app = null;

	private AdBannerView(final Context context, int w, int h, AppDTO app) {
		super(context);

		// Black at alpha 0xa0, about 63% opaque.
		setBackgroundColor(0xa0000000);

		float finalW, finalH;
		int thumbW, thumbH, layoutW, layoutH, bannerW, bannerH, marginW, marginH;
		// Portrait sizes depend on h only. For h = 1280 the banner is 998x666, the thumbnail
		// 916x515, the inner layout 916x597 and the close button an 88 px square. Adding 0.5f
		// before each int cast rounds to the nearest pixel.
		if (h > w) {
			finalW = h * 0.78f;
			finalH = finalW * 0.667f;

			thumbW = (int) (finalW * 0.917f + 0.5f);
			thumbH = (int) (finalW * 0.917f * 0.562f + 0.5f);
			layoutW = (int) (finalW * 0.917f + 0.5f);
			layoutH = (int) (finalW * 0.917f * 0.652f + 0.5f);
			bannerW = (int) (finalW + 0.5f);
			bannerH = (int) (finalH + 0.5f);
			marginW = (int) (h * 0.06875f + 0.5f);
			marginH = marginW;
		} else {
			// Otherwise the banner is 1.5 times as tall as it is wide, with its height capped to
			// 93.4% of w. For w = 1280, h = 720 it is 672x1009, but for w = 800, h = 720 finalH
			// becomes 747.2 and finalW 498.4.
			finalW = h * 0.934f;
			finalH = finalW * 1.5f;
			if (finalH > w) {
				finalH = w * 0.934f;
				finalW = finalH * 0.667f;
			}

			thumbW = (int) (finalW * 0.875f + 0.5f);
			thumbH = (int) (finalW * 0.875f * 1.501f + 0.5f);
			layoutW = (int) (finalW * 0.875f + 0.5f);
			layoutH = (int) (finalW * 0.875f * 1.643f + 0.5f);
			bannerW = (int) (finalW + 0.5f);
			bannerH = (int) (finalH + 0.5f);
			marginW = (int) (h * 0.111f + 0.5f);
			marginH = marginW;
		}

		RelativeLayout.LayoutParams bannerParams;
		RelativeLayout.LayoutParams layoutParams;
		RelativeLayout.LayoutParams thumbParams;
		RelativeLayout.LayoutParams buttonParams;
		RelativeLayout.LayoutParams labelParams;

		// layouts for banner
		bannerParams = new RelativeLayout.LayoutParams(bannerW, bannerH);
		bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout bannerLayout = new RelativeLayout(context);
		bannerLayout.setLayoutParams(bannerParams);
		addView(bannerLayout);
		{
			// background image
			labelParams = new RelativeLayout.LayoutParams(-1, -1);
			// Reused as MATCH_PARENT (-1) params so the background fills the banner; it is
			// reassigned for the label below.
			labelParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			ImageView view = new ImageView(context);
			view.setLayoutParams(labelParams);
			// Ids 3 and 4 are the ids that setThumbnail, setImage and onCleanup look up.
			view.setId(4);
			view.setScaleType(ScaleType.FIT_XY);
			bannerLayout.addView(view);
		}

		layoutParams = new RelativeLayout.LayoutParams(layoutW, layoutH);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout layout = new RelativeLayout(context);
		layout.setLayoutParams(layoutParams);
		bannerLayout.addView(layout);
		{
			thumbParams = new RelativeLayout.LayoutParams(thumbW, thumbH);
			thumbParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			ImageView view = new ImageView(context);
			view.setLayoutParams(thumbParams);
			view.setId(3);
			view.setScaleType(ScaleType.FIT_XY);
			view.setOnClickListener(this);
			layout.addView(view);
		}
		{
			buttonParams = new RelativeLayout.LayoutParams(marginW, marginH);
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			ImageButton button = new ImageButton(context);
			button.setLayoutParams(buttonParams);
			button.setId(2);
			button.setBackgroundDrawable(null);
			button.setOnClickListener(new BannerCloseClickListener(this));
			layout.addView(button);
		}
		{
			// The label fills the bottom row beside the close button, layoutW - marginW wide and
			// marginH tall.
			labelParams = new RelativeLayout.LayoutParams(layoutW - marginW, marginH);
			labelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			TextView view = new TextView(context);
			view.setLayoutParams(labelParams);
			view.setId(5);
			view.setMaxLines(2);
			// Padding is in raw pixels while the text size is in dip.
			view.setPadding(10, 0, 10, 0);
			view.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			view.setTextColor(0xffc0c0c0);
			view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			layout.addView(view);
		}

		this.app = app;
	}

	public static AdBannerView create(Context context, int w, int h, AppDTO app) {
		ViewGroup.LayoutParams params;
		AdBannerView result;

		params = new ViewGroup.LayoutParams(-1, -1);

		result = new AdBannerView(context, w, h, app);
		result.setLayoutParams(params);
		// The empty listener makes the root clickable, so taps on the dimmed area are consumed
		// rather than reaching views beneath.
		result.setOnClickListener(new BannerEmptyClickListener());
		result.setId(99);
		// Receives h before w, the reverse of the constructor's order.
		result.addCloseButton(h, w);

		return result;
	}

	public final void setThumbnail(Bitmap thumbnail) {
		final ImageView imageView;

		if ((imageView = (ImageView)findViewById(3)) != null) {
			imageView.setImageBitmap(thumbnail);
		}

		this.thumbnail = thumbnail;
	}

	public final void setImage(Bitmap image) {
		final ImageView imageView;

		if ((imageView = (ImageView)findViewById(4)) != null) {
			imageView.setImageBitmap(image);
		}

		this.image = image;
	}

	@Override
	protected final void onCleanup() {
		ImageView imageView;

		// Each bitmap is cleared from its view before recycle(), since drawing a recycled bitmap
		// throws; nulling the fields turns a repeat call into a no-op.
		if ((imageView = (ImageView)findViewById(3)) != null) {
			imageView.setImageBitmap(null);
		}
		if (thumbnail != null) {
			thumbnail.recycle();
			thumbnail = null;
		}

		if ((imageView = (ImageView)findViewById(4)) != null) {
			imageView.setImageBitmap(null);
		}
		if (image != null) {
			image.recycle();
			image = null;
		}
	}

	@Override
	protected final void onAction() {
		AppLaunchCallback callback = new AppLaunchCallback(context, app, this);
		// Needs a non-null app; logicId, imageId and clickUrl are inherited fields.
		AdManager.getInstance(context).getAdHandler().handleAction(context, app.appId, logicId, imageId, clickUrl, callback);
	}

}
