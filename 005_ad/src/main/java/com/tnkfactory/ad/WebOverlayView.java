/*
 * Builds a popup layer over its parent. A centered container holds a header with a title and close
 * button, a footer text line, a WebView area and a progress spinner. show creates the overlay in
 * reward mode, which keeps the header, footer and web area hidden, then attaches it, focuses it
 * and loads the URL. loadUrl schedules ProgressHideTask on the shared handler while
 * AdWebViewClient updates loading and lastPageTime, and the task reveals the hidden parts once
 * loading settles. close returns focus to parentGroup, detaches the view and cancels the pending
 * task.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.os.Handler;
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

public final class WebOverlayView extends RelativeLayout {

	/**
	 * These ids are shared with ProgressHideTask, which looks the sections up by id to reveal
	 * them.
	 */
	static final int ID_FOOTER = 1010;
	static final int ID_HEADER = 1011;
	static final int ID_WEBCONTAINER = 1012;

	private int contentWidth = 0;
	private int contentHeight = 0;
	private Context context = null;
	private ViewGroup parentGroup = null;
	/**
	 * AdWebViewClient writes these on page start, finish and error, and ProgressHideTask reads
	 * them. lastPageTime is the millisecond time of the last finish or error.
	 */
	boolean loading = false;
	long lastPageTime = 0;

	/**
	 * The handler is bound to the looper of the thread that constructs the view. It runs hideTask,
	 * and ProgressHideTask reposts itself on it.
	 */
	Handler handler = new Handler();
	private Runnable hideTask = new ProgressHideTask(this);
	
	public static WebOverlayView create(ViewGroup parent, boolean rewardPlaying) {
		WebOverlayView view = new WebOverlayView(parent, rewardPlaying);
		// Width and height were computed in init from the parent's inner size.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(view.contentWidth, view.contentHeight);
		view.setLayoutParams(params);
		view.setBackgroundColor(0xffffff);
		view.setOnClickListener(new ClickAbsorbingListener());		
		return view;
	}
	
	private WebOverlayView(ViewGroup parent, boolean rewardPlaying) {
		// parent must be non-null, since its context is read here before any check.
		super(parent.getContext());
		this.context = parent.getContext();
		// When the parent is an RemovableLayout with its own parent layout, focus is later returned
		// to that outer layout on close.
		if (parent != null) {
			if (parent instanceof RemovableLayout) {
				if (((RemovableLayout)parent).parentLayout() != null) {
					this.parentGroup = ((RemovableLayout)parent).parentLayout();
				} else {
					this.parentGroup = parent;
				}
			} else {
				this.parentGroup = parent;
			}
		}
		this.init(this.context, parent, 
				SdkContext.getInstance(context).getConfig().density, 
				rewardPlaying);
	}
	
    private void init(Context context, ViewGroup parent, 
    		float dip, boolean rewardMode) {
    	
        this.setBackgroundColor(0x30909090);

        if (parent != null) {
        	// The content size is the parent's size minus its padding, so the parent should
        	// already be laid out; before layout, getWidth and getHeight return 0.
        	this.contentWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        	this.contentHeight = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
        } else {
        	int[] screen = AdDialogHelper.getScreenSize(context);
        	this.contentWidth = screen[0];
        	this.contentHeight = screen[1];
        }
        
        // 각 영역 크기 계산 (전체, header, footer, 버튼, progress)
        float headerHeight = 40 * dip;
        float footerHeight = 30 * dip;
        int[] wh = new int[20];
        // Sizes are in pixels; e.g. a 1000 x 1600 parent at density 2 gives a 940 x 1504 container
        // (94% rounded), header 80, footer 60, close-button box 66 (33*2 + 5*0) and spinner 80.
        wh[0] = (int)(this.contentWidth * 0.94f + 0.5f);
        wh[1] = (int)(this.contentHeight * 0.94f + 0.5f);
        wh[2] = (int)(headerHeight + 0.5f);
        wh[3] = (int)(footerHeight + 0.5f);
        wh[4] = (int)(footerHeight * 1.8f + 0.5f);
        wh[5] = (int)(footerHeight * 0.556f + 0.5f);
        // The button box grows faster than density above 2 and shrinks below it; at density 3 it
        // is 99 + 5 = 104 pixels.
        wh[6] = (int)(33 * dip + 5 * (dip - 2) + 0.5f);
        wh[7] = (int)(headerHeight + 0.5f);
        
        /** Container - 전체 뷰. 화면 가운데 배치한다. margin 없음 **/
        LayoutParams containerParam = 
        	new LayoutParams(wh[0], wh[1]);
        containerParam.addRule(CENTER_IN_PARENT);
        containerParam.setMargins(0,0,0,0);

        RelativeLayout container    = new RelativeLayout(context);
        container.setLayoutParams(containerParam);
        container.setPadding(0, 0, 0, 0);
        
        /** FOOTER **/
        LayoutParams footerParam = 
        	new LayoutParams(LayoutParams.FILL_PARENT, wh[3]);
        footerParam.addRule(ALIGN_PARENT_BOTTOM);
        RelativeLayout footer = new RelativeLayout(context);
        footer.setLayoutParams(footerParam);
        footer.setPadding(0,0,0,0);
        footer.setId(ID_FOOTER);
        
        footer.setBackgroundDrawable(AdImageCache.getMediumNinePatch(dip));
        
        LayoutParams footerTextParam = 
        	new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        footerTextParam.leftMargin = (int)(5 * dip);
        footerTextParam.rightMargin = (int)(5 * dip);
        footerTextParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        
        TextView footerText = new TextView(context);
        footerText.setLayoutParams(footerTextParam);
        footerText.setLines(1);
        footerText.setId(2);

        footerText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        footerText.setTextColor(TnkStyle.AdWall.CopyRight.textColor);
        int textMargin = (int)(3 * dip);
        footerText.setPadding(10, textMargin, 10, textMargin);
        footer.addView(footerText);
        
        /** HEADER **/
        LayoutParams headerParam = 
        	new LayoutParams(LayoutParams.FILL_PARENT, wh[2]);
        headerParam.addRule(ALIGN_PARENT_TOP);
        RelativeLayout header = new RelativeLayout(context);
        header.setLayoutParams(headerParam);
        header.setId(ID_HEADER);
        header.setBackgroundDrawable(AdImageCache.getLargeNinePatch(dip));
        
        LayoutParams titleParam = 
        	new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        titleParam.addRule(ALIGN_PARENT_BOTTOM);
        titleParam.addRule(CENTER_HORIZONTAL);

        TextView titleText = new TextView(context);
        titleText.setLayoutParams(titleParam);
        titleText.setLines(1);
        titleText.setId(1);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleText.setTextColor(0xff010101);
        header.addView(titleText);
        
        LayoutParams btnContainerParam = 
        	new LayoutParams(wh[6], wh[6]);
        btnContainerParam.addRule(ALIGN_PARENT_BOTTOM);
        btnContainerParam.addRule(ALIGN_PARENT_RIGHT);
        RelativeLayout btnContainer = new RelativeLayout(context);
        btnContainer.setLayoutParams(btnContainerParam);
        header.addView(btnContainer);

        LayoutParams closeBtnParam = 
        	new LayoutParams((int)(wh[6] * 0.6), (int)(wh[6] * 0.6));
        closeBtnParam.addRule(CENTER_IN_PARENT);
        Button closeButton = new Button(context);
        closeButton.setLayoutParams(closeBtnParam);
        closeButton.setId(8);
        closeButton.setBackgroundDrawable(AdImageCache.createButtonStateDrawable());
        closeButton.setOnClickListener(new CloseButtonListener(this));
        btnContainer.addView(closeButton);

        /** Web Container **/
        LayoutParams webContainerParam = 
        	new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // The web area fills the space between header and footer, which is why those two get their
        // ids before the rules refer to them.
        webContainerParam.addRule(ABOVE, ID_FOOTER);
        webContainerParam.addRule(BELOW, ID_HEADER);
        RelativeLayout webContainer = new RelativeLayout(context);
        webContainer.setId(ID_WEBCONTAINER);
        webContainer.setLayoutParams(webContainerParam);
        webContainer.setBackgroundDrawable(AdImageCache.getSmallNinePatch(dip));

        /** Web Body **/
        LayoutParams webParam = 
        	new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        WebView web = new WebView(context);
        web.setId(10);
        web.setLayoutParams(webParam);
        // JavaScript is on so pages can run scripts, and AdWebChromeClient turns their alert and
        // confirm calls into SDK dialogs.
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDefaultTextEncodingName("utf-8");
        web.setWebChromeClient(new AdWebChromeClient(this));
        web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        web.setWebViewClient(new AdWebViewClient(this, context));
        
        /** Back Key Listener for using in this view.
         * */
        web.setOnKeyListener(new WebKeyListener(this));
        
        webContainer.addView(web);
        // Children draw in the order they are added, so the spinner added after these sections
        // sits on top of them.
        container.addView(footer);
        container.addView(header);
        container.addView(webContainer);

        /** PROGRESS **/
        LayoutParams progressParam = 
        	new LayoutParams(wh[7], wh[7]);
        progressParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        ProgressBar progress = 
            new ProgressBar(context, null, android.R.attr.progressBarStyleInverse);
        // AdWebViewClient and hideProgress find this spinner by id 9.
        progress.setId(9);
        progress.setLayoutParams(progressParam);
        progress.setOnKeyListener(new ProgressKeyListener(this));
        container.addView(progress);
        
        this.addView(container);
        
        // 로딩이 끝날 때까지 header, footer, 웹 영역을 숨긴다.
        if (rewardMode) {
        	View headerView = this.findViewById(ID_HEADER);
        	if (headerView != null) {
        		headerView.setVisibility(View.INVISIBLE);
        	}
        	View footerView = this.findViewById(ID_FOOTER);
        	if (footerView != null) {
        		footerView.setVisibility(View.INVISIBLE);
        	}
        	View webContainerView = this.findViewById(ID_WEBCONTAINER);
        	if (webContainerView != null) {
        		webContainerView.setVisibility(View.INVISIBLE);
        	}
        }
        
    }

    public final void loadUrl(String url) {
    	WebView web = getWebView();
    	if (web != null) {
    		web.loadUrl(url);
    	}
    	// The reveal check starts 1 second after the load call, whether or not a WebView was
    	// found, then repeats every 700 ms until loading has settled.
    	handler.postDelayed(hideTask, 1000);
    }
    
    public final void setTitle(String title) {
    	// Ids 1, 9 and 10 are the title text, spinner and WebView set up in init.
    	TextView titleView = (TextView)this.findViewById(1);
    	if (titleView != null) {
    		titleView.setText(title);
    	}
    }
    
    public final void hideProgress() {
    	ProgressBar pb = (ProgressBar)this.findViewById(9);
    	if (pb != null) {
    		pb.setVisibility(View.GONE);
    	}
    }

    public final boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Only the back key's down event is consumed; any other key returns false so normal
    	// handling goes on.
    	if (keyCode == KeyEvent.KEYCODE_BACK &&
    		event.getAction() == KeyEvent.ACTION_DOWN) {
    		
    		// Web Back이 되면 Web Back, 그렇지 않으면 닫기.
    		if (this.getWebView() != null ? this.getWebView().canGoBack() : false) {
    			if (this.getWebView() != null) {
    				this.getWebView().goBack();
    			}
    		} else { 
    			this.close();
    		}
    		
    		return true;
    	}    
    	return false;
    }
    
    public final void close() {
        // Focus moves to parentGroup first, so keys go to the layout beneath once this view is
        // removed.
        if (parentGroup != null) {
            parentGroup.requestFocus();
        }
        // Removal and cancelling the reveal task both happen only when the parent is a ViewGroup;
        // a second close only moves focus.
        if (this.getParent() != null && this.getParent() instanceof ViewGroup) {
            ((ViewGroup)this.getParent()).removeView(this);
            handler.removeCallbacks(hideTask);
        }
    }
    
    private WebView getWebView() {
    	return (WebView)this.findViewById(10);
    }
    
	/**
	 * Web Overlay View사용.
	 */
	public static void show(String title, String url, ViewGroup parent) {
		// With a null parent, show does nothing.
		if (parent == null) {
			return;
		}
		WebOverlayView wov = WebOverlayView.create(parent, true);

		// For a RemovableLayout inside another ViewGroup, the overlay is added to that outer group
		// rather than to the parent itself.
		if (parent instanceof RemovableLayout && parent.getParent() instanceof ViewGroup) {
			((ViewGroup)parent.getParent()).addView(wov);
		} else {
			parent.addView(wov);
		}
		// The view must be focusable in touch mode to hold focus, so that onKeyDown receives the
		// back key.
		wov.setFocusableInTouchMode(true);
		wov.setFocusable(true);
		wov.requestFocus();
		wov.setTitle(title);
		// The title is set before loading; AdWebViewClient may replace it with the page title when
		// the page finishes.
		wov.loadUrl(url);
	}
}
