/*
 * Helpers that build framework views, and this package's VideoPlayerView, in code and give each
 * one layout params and a numeric id in one call, plus findViewById wrappers that accept null.
 * Each create method hands off to applyLayout, so params and ids are handled the same way for
 * every kind of view. RelativeLayout rules and later findView lookups rely on the ids set here.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewFactory {

	public static View findView(Activity act, int viewId) {
		// A null activity or parent view gives null instead of an exception.
		if (act == null) return null;
		return act.findViewById(viewId);
	}

	public static View findView(View parentView, int viewId) {
		if (parentView == null) return null;
		return parentView.findViewById(viewId);
	}

	public static ImageView createImageView(Context context, ViewGroup.LayoutParams params, int id) {
		ImageView view = new ImageView(context);
		applyLayout(view, params, id);
		return view;
	}

	public static TextView createTextView(Context context, ViewGroup.LayoutParams params, int id) {
		TextView textView = new TextView(context);
		applyLayout(textView, params, id);
		return textView;
	}

	public static Button createButton(Context context, ViewGroup.LayoutParams params, int id) {
		Button button = new Button(context);
		applyLayout(button, params, id);
		return button;
	}

	public static ImageButton createImageButton(Context context, ViewGroup.LayoutParams params, int id) {
		ImageButton button = new ImageButton(context);
		applyLayout(button, params, id);
		return button;
	}

	public static ListView createListView(Context context, ViewGroup.LayoutParams params, int id) {
		ListView listView = new ListView(context);
		applyLayout(listView, params, id);
		return listView;
	}

	public static GridView createGridView(Context context, ViewGroup.LayoutParams params, int id) {
		GridView gridView = new GridView(context);
		applyLayout(gridView, params, id);
		return gridView;
	}

	public static ProgressBar createProgressBar(Context context, ViewGroup.LayoutParams params, int id) {
		// framework progress bar style attribute
		ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleInverse);
		applyLayout(bar, params, id);
		return bar;
	}

	public static WebView createWebView(Context context, ViewGroup.LayoutParams params, int id) {
		WebView webview = new WebView(context);
		applyLayout(webview, params, id);
		return webview;
	}

	public static VideoPlayerView createVideoPlayer(Context context, ViewGroup.LayoutParams params, int id) {
		VideoPlayerView view = new VideoPlayerView(context);
		applyLayout(view, params, id);
		return view;
	}

	public static RelativeLayout createRelativeLayout(Context context, ViewGroup.LayoutParams params, int id) {
		RelativeLayout v = new RelativeLayout(context);
		applyLayout(v, params, id);
		return v;
	}

	public static LinearLayout createLinearLayout(Context context, ViewGroup.LayoutParams params, int id) {
		LinearLayout v = new LinearLayout(context);
		applyLayout(v, params, id);
		return v;
	}

	public static View createView(Context context, ViewGroup.LayoutParams params, int id) {
		View v = new View(context);
		applyLayout(v, params, id);
		return v;
	}

	public static void applyLayout(View view, ViewGroup.LayoutParams params, int id) {
		if (view == null) return;
		// Null params leave the view's existing layout params in place.
		if (params != null) {
			view.setLayoutParams(params);
		}
		// Only positive ids are applied; 0 or a negative value leaves the view's current id
		// unchanged.
		if (id > 0) {
			view.setId(id);
		}
	}
}
