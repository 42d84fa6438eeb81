package com.tnkfactory.ad.rwd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The wall's first gate: asks the user to agree that the wall collects what it needs (the
 * advertising id and installed apps) before any ad is listed. Cancel and confirm are the caller's.
 */
class ConfirmDialogView extends RelativeLayout {
	private final Button cancelButton;
	private final Button confirmButton;

	ConfirmDialogView(Activity activity, int width, int height, int orientation) {
		super(activity);
		setBackgroundColor(0xCC000000);
		setClickable(true);
		int pad = AdUtils.dpToPx(16);
		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundColor(Color.WHITE);
		box.setPadding(pad, pad, pad, pad);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width > 0 ? width * 4 / 5 : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(box, lp);

		TextView message = new TextView(activity);
		message.setText(AdConfig.getInstance().consentMessage);
		message.setTextColor(Color.DKGRAY);
		box.addView(message);

		LinearLayout buttons = new LinearLayout(activity);
		buttons.setGravity(Gravity.END);
		cancelButton = button(activity, AdConfig.getInstance().dialogCancelText);
		confirmButton = button(activity, TextResources.getInstance().privacyAgreeText);
		buttons.addView(cancelButton);
		buttons.addView(confirmButton);
		box.addView(buttons);
	}

	private static Button button(Context context, String text) {
		Button b = new Button(context);
		b.setText(text);
		return b;
	}

	void setCancelOnClickListener(OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}

	void setConfirmOnClickListener(OnClickListener listener) {
		confirmButton.setOnClickListener(listener);
	}

	/** Over the activity in a window of its own (when the wall has no container). */
	void show(Activity activity) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		params.format = PixelFormat.RGBA_8888;
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).addView(this, params);
	}
}
