/*
 * Plays a YouTube video in a WebView and reports back to Java. setYoutubeId writes a page that
 * loads YouTube's IFrame API and builds a player. Its JavaScript calls this view's onProgress once
 * a second while playing and onEnded at the end. Those calls go to whichever listeners are set at
 * that moment. Mute and autostart are written into the page, so they take effect only if set
 * before setYoutubeId.
 */
package com.tnkfactory.ad.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * An inline player of a YouTube video: YouTube's IFrame player in a WebView, which reports the
 * seconds played and the video's end to this view (JavaScript interface "tnkPlayer").
 */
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
		// Without this, the page's autoplay setting could not start playback without a tap.
		web.getSettings().setMediaPlaybackRequiresUserGesture(false);
		// This exposes the view's @JavascriptInterface methods to the page under the name
		// tnkPlayer, which the generated script calls.
		web.addJavascriptInterface(this, "tnkPlayer");
		addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** From the player: the seconds played so far. */
	@JavascriptInterface
	public void onProgress(int seconds) {
		if (progressListener != null) {
			progressListener.onValueSet(seconds);
		}
	}

	/** From the player: the video has played to its end. */
	@JavascriptInterface
	public void onEnded() {
		if (actionListener != null) {
			actionListener.onVideoEnded(this);
		}
	}

	/**
	 * This is read only when setYoutubeId builds the page, so later changes don't affect a player
	 * that is already loaded.
	 */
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
		// Each state change clears the timer. State 1 (playing) starts a one-second poll of the
		// current time, floored to whole seconds, and state 0 (ended) calls onEnded. A pause
		// therefore stops the reports until play resumes.
		String page = "<html><body style='margin:0'><div id='p'></div><script src='https://www.youtube.com/iframe_api'></script><script>"
				+ "var t;function onYouTubeIframeAPIReady(){new YT.Player('p',{width:'100%',height:'100%',videoId:'" + youtubeId
				+ "',playerVars:{playsinline:1,autoplay:" + (autoStart ? 1 : 0) + ",mute:" + (muteOnStart ? 1 : 0) + "},events:{onStateChange:function(e){"
				+ "clearInterval(t);if(e.data==1){t=setInterval(function(){tnkPlayer.onProgress(Math.floor(e.target.getCurrentTime()))},1000)}"
				+ "if(e.data==0){tnkPlayer.onEnded()}}}})}</script></body></html>";
		// The YouTube base URL gives the page a YouTube origin for the IFrame API and the player
		// it embeds.
		web.loadDataWithBaseURL("https://www.youtube.com", page, "text/html", "utf-8", null);
		// The progress listener hears 0 as soon as a new video is set, before the page has played
		// anything.
		if (progressListener != null) {
			progressListener.onValueSet(0);
		}
	}
}
