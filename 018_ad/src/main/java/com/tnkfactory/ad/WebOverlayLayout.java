/*
 * Builds an in-app browser overlay over an ad layout: a translucent backdrop with a centred panel
 * made of a title bar with close button, a WebView, a footer and a loading spinner. show creates
 * and attaches the overlay and then loads the URL. Every URL passes through handleUrl first, which
 * sends store, intent and other non-web schemes to other apps and closes the overlay.
 * PageLoadWebViewClient and PageCheckTask share pageLoading, lastLoadTime and handler to reveal
 * the hidden controls once loading settles. close detaches the overlay, cancels the pending check
 * and notifies the completion listener.
 */
package com.tnkfactory.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URISyntaxException;

@SuppressLint("ViewConstructor")
public class WebOverlayLayout extends RelativeLayout {

	/**
	 * Inner size of the parent, measured in buildLayout during construction; createOverlay then
	 * uses it for the overlay's own layout params.
	 */
	private int contentWidth = 0;
	private int contentHeight = 0;

	private Context context = null;
	/**
	 * Group that gets focus back on close. For an AdLayout that has a parentLayout, this is that
	 * outer layout, not the group passed in.
	 */
	private ViewGroup parentGroup = null;

	/**
	 * Written by PageLoadWebViewClient as pages start and finish; PageCheckTask reads both fields
	 * to decide when loading has settled.
	 */
	boolean pageLoading = false;
	long lastLoadTime = 0;
	
	private AdLayout.OnCompleteListener completeListener = null;
	
	/**
	 * Bound to the thread that creates the overlay; PageCheckTask is posted here, and close
	 * removes it.
	 */
	Handler handler = new Handler();
	
	/**
	 * A single task instance, so close can cancel whatever is pending with removeCallbacks.
	 */
	private Runnable pageCheckTask = new PageCheckTask(this);
	
    public static void show(String title, String url, ViewGroup parentGroup, AdLayout.OnCompleteListener completeListener, boolean hideFalg)
    {
    	// A null parent means nothing is created. Otherwise the overlay always starts with its
    	// controls hidden.
    	if ( parentGroup == null ) return;
    	
		WebOverlayLayout dialog = createOverlay(parentGroup, true);

    	// For an AdLayout whose parent is a ViewGroup, the overlay is added to that parent, beside
    	// the ad rather than inside it. Otherwise it becomes a child of parentGroup.
    	if ( parentGroup instanceof AdLayout 
    			&& parentGroup.getParent() instanceof ViewGroup ) {
    		ViewGroup pg = (ViewGroup) parentGroup.getParent();
    		pg.addView(dialog);
        } else {
        	parentGroup.addView(dialog);
        }
		// Focus lets the overlay receive key events such as Back as soon as it appears.
		dialog.setFocusableInTouchMode(true);
		dialog.setFocusable(true);
		dialog.requestFocus();
        
		// The listener is set before loadUrl because handleUrl may close the overlay at once and
		// fire onComplete.
		dialog.completeListener = completeListener;
        dialog.setTitle(title);

        dialog.loadUrl(url);
	}

	/**
	 * Gives the overlay id 95, which findOverlay searches for. The layout params reuse the content
	 * size measured in the constructor. The background set here is fully transparent and replaces
	 * the grey set in buildLayout. The no-op click listener makes the backdrop swallow taps.
	 */
	public static WebOverlayLayout createOverlay(ViewGroup parentGroup, boolean startHidden) {
		WebOverlayLayout dialog = new WebOverlayLayout(parentGroup, startHidden, 95);
		dialog.setLayoutParams(new ViewGroup.LayoutParams(dialog.contentWidth, dialog.contentHeight));
		dialog.setBackgroundColor(0x00FFFFFF);
		dialog.setOnClickListener(new NoOpClickListener());
		return dialog;
	}

	public static WebOverlayLayout findOverlay(Activity activity)
	{
		// The cast assumes any view with id 95 is a WebOverlayLayout.
		return (WebOverlayLayout) ViewFactory.findView(activity, 95);
	}

	public static void dismiss(Activity activity)
	{
		WebOverlayLayout dialog = findOverlay(activity);
		// If no overlay is found, this does nothing.
		if (dialog != null) dialog.close();
	}

    public WebOverlayLayout(ViewGroup parentGroup, boolean startHidden, int id) {
		// parentGroup must be non-null, since its Context is read at once. The stored parentGroup
		// may instead be the AdLayout's outer parentLayout.
		super(parentGroup.getContext());
		context = parentGroup.getContext();
        if ( parentGroup instanceof AdLayout ) {
        	if ( ((AdLayout) parentGroup).parentLayout() != null ) {
        		this.parentGroup = ((AdLayout) parentGroup).parentLayout();
        	} else {
        		this.parentGroup = parentGroup;
        	}
        } else {
        	this.parentGroup = parentGroup;
        }
		setId(id);
		// buildLayout measures the chosen parentGroup. A parent that has not been laid out yet has
		// zero width and height, which gives a zero-sized panel.
		buildLayout(context, this.parentGroup, startHidden);
    }
    
    /**
     * 새창으로 URL을 오픈한다.
     */
    public void loadUrl(String url) {
		// handleUrl returns true after opening or dropping a URL and closing the overlay; http,
		// https and null go on to the WebView. The page check is posted after 1 s even when no
		// WebView is found.
		if ( handleUrl(url) ) return;
    	WebView webView = getWebView();
        if ( webView != null ) webView.loadUrl(url);
        // From then on, PageCheckTask re-posts itself every 700 ms until loading has settled, and
        // then shows the controls.
        handler.postDelayed(pageCheckTask, 1000);
    }

    public void setTitle(String title) {
		// Id 1 is the title TextView in the title bar; if it is missing, the call does nothing.
		TextView title_tv = (TextView) findView(1);
        if ( title_tv != null ) title_tv.setText(title);
	}

    public void setBottomText(String text) {
		// Id 2 is the single-line footer TextView, right-aligned.
		TextView bottom_tv = (TextView) findView(2);
        if ( bottom_tv != null ) bottom_tv.setText(text);
	}

    public void showControls() {
    	// Ids 1011, 1010 and 1012 are the title bar, footer and web area; they are hidden when the
    	// overlay was built with startHidden.
    	View view = findView(1011);
    	if ( view != null ) view.setVisibility(View.VISIBLE);

    	view = findView(1010);
    	if ( view != null ) view.setVisibility(View.VISIBLE);

    	view = findView(1012);
    	if ( view != null ) view.setVisibility(View.VISIBLE);
    }

    public void hideControls() {
    	View view = findView(1011);
    	// INVISIBLE rather than GONE keeps their size, so the web area's BELOW and ABOVE rules
    	// still lay it out the same while hidden.
    	if ( view != null ) view.setVisibility(View.INVISIBLE);

    	view = findView(1010);
    	if ( view != null ) view.setVisibility(View.INVISIBLE);

    	view = findView(1012);
    	if ( view != null ) view.setVisibility(View.INVISIBLE);
    }
    
    public void showProgress() {
    	// Id 9 is the spinner. It takes focus while a page loads, and its ProgressBarKeyListener
    	// keeps Back routed to onKeyDown.
    	ProgressBar progress = (ProgressBar) findView(9);
    	if ( progress != null ) {
    		progress.setVisibility(View.VISIBLE);
    		progress.requestFocus();
    	}
    }
    
    public void hideProgress() {
    	ProgressBar progress = (ProgressBar) findView(9);
    	// GONE removes the spinner from layout; PageLoadWebViewClient then gives focus back to the
    	// WebView.
    	if ( progress != null ) progress.setVisibility(View.GONE);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
        // Only the ACTION_DOWN of Back acts, so the ACTION_UP that the key listeners also forward
        // is not taken as a second press. It goes back one page when the WebView can, otherwise it
        // closes. Back is consumed; other keys return false.
        if ( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ) {
        	if ( this.canGoBackInWeb() ) {
        		this.goBackInWeb();
        	} else {
    			close();
        	}
			return true;
		}
		return false;
	}

    public void close()
	{
    	// Order: focus returns to parentGroup, the pending page check is cancelled so it cannot
    	// act on a detached view, the overlay removes itself, then onComplete fires. The listener
    	// is kept, so each call fires onComplete again.
    	if ( parentGroup != null ) parentGroup.requestFocus();
		if ( handler != null ) handler.removeCallbacks(pageCheckTask);
    	if ( this.getParent() != null && this.getParent() instanceof ViewGroup ) ((ViewGroup) this.getParent()).removeView(this);
		if ( completeListener != null ) completeListener.onComplete();
	}

    protected View findView(int id) {
    	// findViewById searches only this overlay and its children, so the small ids used here do
    	// not match views elsewhere.
    	return this.findViewById(id);
    }

    private WebView getWebView() {
		// Id 10 is the WebView created in buildLayout.
		return (WebView) findView(10);
	}

	private boolean canGoBackInWeb() {
		WebView webView = getWebView();
		return ( webView != null && webView.canGoBack() );
	}

	private void goBackInWeb() {
		WebView webView = getWebView();
		if ( webView != null ) webView.goBack();
	}

	/**
	 * 웹 뷰에서 호출되는 페이지를 강제로 가로채서 특정 url일 경우 다른 처리를 한다.
	 */
	boolean handleUrl(String url) {
		// Returns true when the URL was handled outside the WebView and the overlay was closed,
		// false when the WebView should load it.
		if ( url == null ) return false;

		if ( url.startsWith("http://market.android.com/") ) {
			url = url.replace("http://market.android.com/", "market://"); 
		} else if ( url.startsWith("https://market.android.com/") ) {
			url = url.replace("https://market.android.com/", "market://"); 
		} else if ( url.startsWith("http://play.google.com/store/apps/") ) {
			url = url.replace("http://play.google.com/store/apps/", "market://"); 
		} else if ( url.startsWith("https://play.google.com/store/apps/") ) {
			url = url.replace("https://play.google.com/store/apps/", "market://"); 
		}
		
		// Store schemes open with ACTION_VIEW. If that throws, the start is retried with
		// prepareIntent's second flag set to true. If the retry also throws, storeErrorMessage is
		// shown. The overlay closes in every case.
		if ( url.startsWith("market://") 
				|| url.startsWith("tstore://") 
				|| url.startsWith("cstore://") 
				|| url.startsWith("ozstore://") 
				|| url.startsWith("onestore://") ) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				AdUtils.prepareIntent(intent, false);
				context.startActivity(intent);
			}
			catch (Exception e) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					AdUtils.prepareIntent(intent, true);
					context.startActivity(intent);
				} catch (Exception ex) {
					AdUtils.showMessage(context, AdConfig.getInstance().storeErrorMessage);
				}
			}
			close();
			return true;
		} else if ( url.startsWith("intent://") ) {
			Intent intent = null;
			String packageName = null;
			try {
				intent = Intent.parseUri(url, 0);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				packageName = intent.getPackage();
				// Without a package there is no store page to fall back to, so intentErrorMessage
				// is shown instead.
				if (packageName != null)
				{
					AdUtils.prepareIntent(intent, false);
					context.startActivity(intent);
				}
				else
				{
					// - Package Name이 없는 경우 처리
					AdUtils.showMessage(context, AdConfig.getInstance().intentErrorMessage);
				}
			} catch (URISyntaxException e) {
				// - 잘못된 형식 처리
				AdUtils.showMessage(context, AdConfig.getInstance().intentErrorMessage);
			} catch (ActivityNotFoundException ex)
			{
				// No activity handles the intent, so the store page for its package opens instead;
				// packageName is set on this path.
				Log.d("tnkad", "no activity found for this intent.. try to go to Googleplay...");
				AdUtils.openMarket(context, packageName, false);
			}
			catch(Exception e)
			{
				// Any other failure retries the start once with prepareIntent's second flag set to
				// true, and opens the store page if that fails too.
				try {
					AdUtils.prepareIntent(intent, true);
					context.startActivity(intent);
				} catch (Exception ex2) {
					Log.d("tnkad", "no activity found for this intent.. try to go to Googleplay...");

					AdUtils.openMarket(context, packageName, false);
				}
			}
			close();
			return true;
		} else if ( url.startsWith("close://") ) {
			close();
			return true;
		} else if ( url.startsWith("http://") 
				|| url.startsWith("https://") ) {
			// Plain web URLs are left to the WebView.
			return false;
		} else {
			// 이외 scheme 들은 그냥 Intent.ACTION_VIEW 로 본다.
			try {
				// Any other scheme, such as tel: or mailto:, goes to whichever app views it.
				// Failures are ignored, and the overlay still closes.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				AdUtils.prepareIntent(intent, false);
				context.startActivity(intent);
			}
			catch (Exception e) {
			}
			close();
			return true;
		}
	}

	/**
	 * Builds the view tree on a translucent grey backdrop. A centred content panel sized by
	 * computeSizes holds the footer (1010), the title bar (1011) with title (1) and close button
	 * (8), the web area (1012) with the WebView (10), and the spinner (9). JavaScript is enabled,
	 * so page alerts and confirms reach JsDialogChromeClient.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void buildLayout(Context context, ViewGroup parentGroup, boolean startHidden)
	{
		// sc is the display density, which converts dp to pixels; at 2.0, the 40 dp title bar
		// becomes 80 px.
		float sc = ConfigManager.getInstance(context).getDeviceInfo().density;
		RelativeLayout contentLayout = null;
		// dialog content view
		setBackgroundColor(0x30909090);

		// Content size is the parent's size minus its padding, or the screen size when there is no
		// parent. For example, a 1080×1920 parent with 16 px padding on every side gives
		// 1048×1888.
		if ( parentGroup != null ) {
			contentWidth = parentGroup.getWidth() - parentGroup.getPaddingLeft() - parentGroup.getPaddingRight(); 
			contentHeight = parentGroup.getHeight() - parentGroup.getPaddingTop() - parentGroup.getPaddingBottom();
		} else {
			int[] size = AdUtils.getScreenSize(context);
			contentWidth = size[0];			// 가로 사이즈
			contentHeight = size[1];		// 세로 사이즈
		}
		
		// Height is passed first, matching the signature. Only indexes 0–3, 6 and 7 are read here.
		int[] sizes = computeSizes(contentHeight, contentWidth, sc);
    	int dialogWidth = sizes[0];
    	int dialogHeight = sizes[1];
    	int titlebarHeight = sizes[2];
    	int footerHeight = sizes[3];
    	int btnSize = sizes[6];
    	int progressBarSize = sizes[7];

    	
    	/* 전체 wrapper(content view wrapper) */
		LayoutParams contentLayoutParams = new LayoutParams(dialogWidth, dialogHeight);
		contentLayoutParams.addRule(CENTER_IN_PARENT);
		contentLayoutParams.setMargins(0, 0, 0, 0);
		contentLayout = ViewFactory.createRelativeLayout(context, contentLayoutParams, -1);
		contentLayout.setPadding(0, 0, 0, 0);

		
		/* 푸터 */
		LayoutParams footerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight);
		footerLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
		RelativeLayout footerLayout = ViewFactory.createRelativeLayout(context, footerLayoutParams, 1010);
		footerLayout.setPadding(0, 0, 0, 0);
		AdUtils.setViewBackground(footerLayout, DrawableFactory.createFooterBackground(getContext(), sc));

		// 푸터 타이틀
		LayoutParams footerTextLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		footerTextLayoutParams.addRule(ALIGN_PARENT_TOP);
		footerTextLayoutParams.leftMargin = (int) (5 * sc);
		footerTextLayoutParams.rightMargin = (int) (5 * sc);
		TextView footerText = ViewFactory.createTextView(context, footerTextLayoutParams, 2);
		footerText.setLines(1);
		footerText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		footerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		footerText.setTextColor(TnkStyle.AdWall.CopyRight.getTextColor());
		footerText.setPadding(10, (int) (3 * sc), 10, (int) (3 * sc));
		footerLayout.addView(footerText);

		
		/* 타이틀 바 */
		LayoutParams titleBarLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, titlebarHeight);
		titleBarLayoutParams.addRule(ALIGN_PARENT_TOP);
		RelativeLayout titleBarLayout = ViewFactory.createRelativeLayout(context, titleBarLayoutParams, 1011);
		AdUtils.setViewBackground(titleBarLayout, DrawableFactory.createTitleBarBackground(context, sc));

		// 타이틀 바 타이틀
		LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		titleLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
		titleLayoutParams.addRule(CENTER_HORIZONTAL);
		TextView titleText = ViewFactory.createTextView(context, titleLayoutParams, 1);
		titleText.setLines(1);
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		titleText.setTextColor(0xFF010101);
		titleBarLayout.addView(titleText);
		
		// 타이틀 바 위 닫기 버튼
		LayoutParams closeAreaParams = new LayoutParams(btnSize, btnSize);
		closeAreaParams.addRule(ALIGN_PARENT_BOTTOM);
		closeAreaParams.addRule(ALIGN_PARENT_RIGHT);
		RelativeLayout closeArea = ViewFactory.createRelativeLayout(context, closeAreaParams, -1);
		titleBarLayout.addView(closeArea);
		
		// The visible button is 60% of the touch area, truncated: a 66 px area gives a 39 px
		// button, centred.
		LayoutParams closeButtonParams = new LayoutParams((int)(btnSize * 0.6), (int)(btnSize * 0.6));
		closeButtonParams.addRule(CENTER_IN_PARENT);
		Button closeButton = ViewFactory.createButton(context, closeButtonParams, 8);
		AdUtils.setViewBackground(closeButton, DrawableFactory.createCloseButtonBackground(getContext()));
		closeButton.setOnClickListener(new WebOverlayCloseListener(this));
		closeArea.addView(closeButton);

		
		/* 웹 뷰 */
		LayoutParams webViewAreaParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The BELOW and ABOVE rules resolve because the title bar, footer and web area are
		// siblings in contentLayout.
		webViewAreaParams.addRule(BELOW, 1011);
		webViewAreaParams.addRule(ABOVE, 1010);
		RelativeLayout webViewArea = ViewFactory.createRelativeLayout(context, webViewAreaParams, 1012);
		AdUtils.setViewBackground(webViewArea, DrawableFactory.createWebAreaBackground(getContext(), sc));

		// The WebViewClient tracks loads and URLs, the chrome client shows the JS dialogs, and the
		// key listener routes Back.
		WebView webView = ViewFactory.createWebView(context, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), 10);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setWebChromeClient(new JsDialogChromeClient(this));
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new PageLoadWebViewClient(this));
		webView.setOnKeyListener(new WebViewKeyListener(this));
		webViewArea.addView(webView);
	 
		
		contentLayout.addView(footerLayout);
		contentLayout.addView(titleBarLayout);
		contentLayout.addView(webViewArea);
		
		/* 로딩바 */
		LayoutParams progressBarParams = new LayoutParams(progressBarSize, progressBarSize);
		progressBarParams.addRule(CENTER_IN_PARENT);
		ProgressBar progress = ViewFactory.createProgressBar(context, progressBarParams, 9);
		progress.setOnKeyListener(new ProgressBarKeyListener(this));
		// Added last, the spinner draws over the web area.
		contentLayout.addView(progress);

		
		addView(contentLayout);
		// controls stay hidden until the page check task shows them
		if ( startHidden ) hideControls();
	}

	/**
	 * Returns pixel sizes in a 20-slot array: 0 and 1 are the panel width and height (94% of
	 * content), 2 is the 40 dp title bar, 3 the 30 dp footer, 4 footer height ×1.8, 5 footer
	 * height ×0.556, 6 the close area and 7 the 40 dp spinner. Slots 8–19 stay zero.
	 */
	private int[] computeSizes(float contentHeight, float contentWidth, float sc) {
		int[] sizes = new int[20];
    	
    	float dialogWidth = 0;
    	float dialogHeight = 0;
    	float titlebarHeight = 0;
    	float footerHeight = 0;
    	float footerTextHeight = 0;
    	float footerTextSize = 0;
    	float btnSize = 0;
    	float progressBarSize = 0;

    	// Both branches compute the same 94% sizes, so orientation does not change the result;
    	// 1048×1888 gives a 985×1775 panel.
    	if ( contentWidth > contentHeight ) {
			dialogWidth = contentWidth * 0.94F;	// 다이얼로그 가로 사이즈
			dialogHeight = contentHeight * 0.94F;	// 다이얼로그 세로 사이즈
    	} else {
			dialogWidth = contentWidth * 0.94F;	// 다이얼로그 가로 사이즈
			dialogHeight = contentHeight * 0.94F;	// 다이얼로그 세로 사이즈
    	}
		titlebarHeight = 40 * sc;				// 타이틀 바 세로 사이즈
		footerHeight = 30 * sc;					// 푸터 세로 사이즈
		footerTextHeight = footerHeight * 1.8F;
		footerTextSize = footerHeight * 0.556F;
		
		// Close area in px: 28 at sc 1, 66 at sc 2, and 99 + 5 = 104 at sc 3.
		btnSize = 33 * sc + 5 * (sc - 2) ;
		
		progressBarSize = 40 * sc;
		
		// Adding 0.5 before the int cast rounds the positive values to the nearest integer, so
		// 1774.72 becomes 1775.
		sizes[0] = (int) (dialogWidth + 0.5f);
		sizes[1] = (int) (dialogHeight + 0.5f);
		sizes[2] = (int) (titlebarHeight + 0.5f);
		sizes[3] = (int) (footerHeight + 0.5f);
		sizes[4] = (int) (footerTextHeight + 0.5f);
		sizes[5] = (int) (footerTextSize + 0.5f);
		sizes[6] = (int) (btnSize + 0.5f);
		sizes[7] = (int) (progressBarSize + 0.5f);
		
		return sizes;
	}

}
