/*
 * A full-screen overlay that wraps a WebView together with a title bar, a close-button area and an
 * optional bottom text strip. Each child is found by a numeric view id through findChild: 10 is
 * the web view, 1 the title text, 2 the bottom text, 8 the close button, and 1010 to 1013 the
 * layout containers. The setters restyle or relabel whichever of these children exist and skip any
 * that are missing. The back key first walks back through web history and closes the overlay only
 * when no history remains. close() detaches the overlay and notifies the stored completion
 * listener.
 */
package com.tnkfactory.ad.reward;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tnkfactory.ad.filter.ViewFinder;

/**
 * The lint suppression covers the single package-private Context constructor, which stands in for
 * the standard view constructors.
 */
@SuppressLint("ViewConstructor")
public class WebAdOverlay extends RelativeLayout {
	
	private ViewGroup parentView;
	private float density;
	private int closeButtonSize;
	private int bannerHeight;
	private Handler handler;
	private Runnable hideRunnable;
	private String defaultTitle;
	private AdLayout.OnCompleteListener closeListener;
	private Context context;

	WebAdOverlay(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The overlay is located in the activity under view id 95, and the result is cast to this
	 * class.
	 */
	public  static WebAdOverlay find(Activity activity) {
		return (WebAdOverlay)ViewFinder.find(activity, 95);
	}
	
    /**
     * Does nothing when no overlay is found in the activity.
     */
    public static void dismiss(Activity activity) {
    	WebAdOverlay overlay = find(activity);
    	if(overlay != null) {
    		overlay.close();
    	}
    }
    
    /**
     * Returns null when no child with id 10 exists, and both canGoBack and goBack check for that
     * null.
     */
    private WebView getWebView() {
    	return (WebView)findChild(10);
    }

	private boolean canGoBack() {
		WebView webView = getWebView();
    	return (webView != null) && webView.canGoBack();
	}

	private void goBack() {
		WebView webView = getWebView();
    	if(webView != null) {
			webView.goBack();
    	}
	}
	
	/**
	 * Builds the strip only when both bannerHeight and density are non-zero, and otherwise returns
	 * null. Margins scale with density, and the horizontal padding is a raw 10px. At density 2
	 * this gives 10px side margins and 6px vertical padding.
	 */
	private RelativeLayout createBottomBanner() {
		if( (bannerHeight != 0) && (density != 0.0F) ) {
			LayoutParams bannerBottomLayoutParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
			// The text inside is aligned to the strip's top.
			bannerBottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			RelativeLayout bannerParent = ViewFinder.createRelativeLayout(context, bannerBottomLayoutParams, 1011);
			bannerParent.setPadding(0, 0, 0, 0);
			LayoutParams bottomTextLayoutParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			bottomTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			bottomTextLayoutParams.leftMargin = (int)(density * 5f);
			bottomTextLayoutParams.rightMargin = (int)(density * 5f);
			TextView bannerBottomText = ViewFinder.createTextView(context, bottomTextLayoutParams, 2);
			bannerBottomText.setLines(1);
			bannerBottomText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			bannerBottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10F);
			bannerBottomText.setTextColor(Color.parseColor("#868686"));
			bannerBottomText.setPadding(10, (int)(3 * density), 10, (int)(3 * density));
			bannerParent.addView(bannerBottomText);
			return bannerParent;
		}
		return null;
	}

	public void setBannerAd(boolean isBannerAd) {
	}

	/**
	 * Nothing changes unless both 1012 and 1011 exist. The bottom strip is rebuilt when it can be,
	 * otherwise recoloured, and the title layout 1013 is reset to white.
	 */
	public void setTitleBottomLayoutColor(int color) {
		RelativeLayout l1 = (RelativeLayout)findChild(1012);
		RelativeLayout l2 = (RelativeLayout)findChild(1011);
		if((l1 == null) || (l2 == null)) {
			return;
		} else {
			l1.setBackgroundColor(color);
			// Layout 1010 is taken to be present whenever 1012 and 1011 are.
			RelativeLayout parent = (RelativeLayout)findChild(1010);
			RelativeLayout banner = createBottomBanner();
			// A freshly built strip replaces the old 1011 one. Either way, the strip that stays
			// receives the colour.
			if(banner != null) {
				parent.removeView(l2);
				l2 = banner;
				parent.addView(l2);
			}
			l2.setBackgroundColor(color);
			RelativeLayout titleLayout = (RelativeLayout)findChild(1013);
			titleLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
			return;
		}
	}

	/**
	 * Colours the title text (1) and the bottom text (2) independently, each only when it exists.
	 */
	public void setTitleBottomTextColor(int color) {
		TextView titleText = (TextView)findChild(1);
		if(titleText != null) {
			titleText.setTextColor(color);
		}
		titleText = (TextView)findChild(2);
		if(titleText != null) {
			titleText.setTextColor(color);
		}
	}
	
	public void setDefaultTitle(String title) {
		defaultTitle = title;
	}

	public void setTitle(String title) {
		// A non-null default title always wins over the argument, as judged by Utils.isNull.
		if(!Utils.isNull(defaultTitle)) {
			title = defaultTitle;
		}
		TextView titleText = (TextView)findChild(1);
		if(titleText != null) {
			titleText.setText(title);
		}
	}
	
	/**
	 * Applies only when close button 8 exists. The title then fills and centres, and
	 * container 7 becomes a closeButtonSize square, centred vertically at the right edge.
	 */
	public void setCloseButtonBackground(Drawable drawable) {
		Button closeButton = (Button)findChild(8);
		if(closeButton != null) {
			closeButton.setBackground(drawable);
			TextView titleText = (TextView)findChild(1);
			if(titleText != null) {
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				titleText.setLayoutParams(layoutParams);
			}
			RelativeLayout parentLayout = (RelativeLayout)findChild(7);
			if(parentLayout != null) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams (closeButtonSize, closeButtonSize);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				parentLayout.setLayoutParams(params);
			}
		}
	}

	public void setBottomText(String bottomText) {
		TextView bottomTextView = (TextView)findChild(2);
		if(bottomTextView != null) {
			bottomTextView.setText(bottomText);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed in both branches. Every other key returns false without
        // reaching the superclass.
        if( (keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) ) {
            if(canGoBack()) {
            	goBack();
            } else {
            	close();
            }
            return true;
        } else {
            return false;
        }
    }
	
	/**
	 * Focus goes back to parentView before the overlay leaves the tree, and a pending hideRunnable
	 * is cancelled so it cannot fire later. closeListener.onSuccess runs on every call, even when
	 * the overlay is already detached.
	 */
	public void close() {
		if(parentView != null) {
			parentView.requestFocus();
		}
        if((handler != null) && (hideRunnable != null)) {
        	handler.removeCallbacks(hideRunnable);
        }
        if(getParent() != null) {
        	if(getParent() instanceof ViewGroup) {
        		((ViewGroup)getParent()).removeView(this);
        	}
        }
        if(closeListener != null) {
        	closeListener.onSuccess();
        }
	}
	
	/**
	 * findViewById searches this overlay and all its descendants, so ids are resolved anywhere
	 * inside the overlay.
	 */
	protected View findChild(int id) {
		return findViewById(id);
	}
}
