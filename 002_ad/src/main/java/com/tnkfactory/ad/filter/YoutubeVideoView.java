package com.tnkfactory.ad.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

/** An inline player of a YouTube video: the video's embed page in a WebView. */
public class YoutubeVideoView extends FrameLayout {

	private final WebView web;
	private boolean muteOnStart;
	private boolean autoStart;
	private ValueListener progressListener;
	private VideoActionListener actionListener;

	@SuppressLint("SetJavaScriptEnabled")
	public YoutubeVideoView(Context context, int mode, int id) {
		super(context);
		if (id > 0) {
			setId(id);
		}
		web = new WebView(context);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setMediaPlaybackRequiresUserGesture(false);
		addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setMuteOnStart(boolean mute) {
		this.muteOnStart = mute;
	}

	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}

	public void setVideoProgressListener(ValueListener listener) {
		this.progressListener = listener;
	}

	public void setVideoActionListener(VideoActionListener listener) {
		this.actionListener = listener;
	}

	public void setYoutubeId(String youtubeId) {
		web.loadUrl("https://www.youtube.com/embed/" + youtubeId + "?playsinline=1&autoplay=" + (autoStart ? 1 : 0)
				+ "&mute=" + (muteOnStart ? 1 : 0));
		if (progressListener != null) {
			progressListener.onValueSet(0);
		}
	}
}
