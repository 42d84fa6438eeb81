/*
 * Creates platform views in code and looks views up by id. Each create method builds the view on
 * the given context and passes it through applyLayout, which sets its layout params and id. The
 * find methods only forward to findViewById on an activity or a parent.
 */
package com.tnkfactory.ad.filter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/** Builds the views of the code-made screens (with their layout params and id) and finds them by id. */
public final class ViewFinder {

	private ViewFinder() {
	}

	public static View find(Activity activity, int id) {
		return activity.findViewById(id);
	}

	public static View find(ViewGroup parent, int id) {
		return parent.findViewById(id);
	}

	/** Sets the params (unless null) and the id (when positive). */
	public static void applyLayout(View view, ViewGroup.LayoutParams params, int id) {
		// A null view is ignored, so callers can pass a view they might not have found.
		if (view == null) return;
		// A null params argument leaves the view's current layout params unchanged, for example
		// when the parent will set them on addView.
		if (params != null) {
			view.setLayoutParams(params);
		}
		// An id of 0 or below is taken as "no id", and the view keeps the id it had.
		if (id > 0) {
			view.setId(id);
		}
	}

	/**
	 * Returns the same view it was given, typed as T, so each create method fits on one line.
	 */
	private static <T extends View> T made(T view, ViewGroup.LayoutParams params, int id) {
		applyLayout(view, params, id);
		return view;
	}

	public static TextView createTextView(Context context, ViewGroup.LayoutParams params, int id) {
		return made(new TextView(context), params, id);
	}

	public static Button createButton(Context context, ViewGroup.LayoutParams params, int id) {
		return made(new Button(context), params, id);
	}

	public static ImageView createImageView(Context context, ViewGroup.LayoutParams params, int id) {
		return made(new ImageView(context), params, id);
	}

	public static ImageButton createImageButton(Context context, ViewGroup.LayoutParams params, int id) {
		return made(new ImageButton(context), params, id);
	}

	public static CheckBox createCheckBox(Context context, ViewGroup.LayoutParams params, int id) {
		return made(new CheckBox(context), params, id);
	}

	public static LinearLayout createLinearLayout(Context context, ViewGroup.LayoutParams params, int id) {
		return made(new LinearLayout(context), params, id);
	}

	public static RelativeLayout createRelativeLayout(Context context, ViewGroup.LayoutParams params, int id) {
		return made(new RelativeLayout(context), params, id);
	}

	public static ScrollView createScrollView(Context context, ViewGroup.LayoutParams params, int id) {
		return made(new ScrollView(context), params, id);
	}
}
