/*
 * Builds an ad-list overlay and fills it with ads from the API client. One constructor builds the
 * views in code, either as a sized, centred dialog or as a plain full-screen list; the other
 * inflates a caller-supplied TnkLayout resource. Both record the list and title view ids and
 * attach an AdWallAdapter whose item clicks come back to onClick and onLongClick. onShown takes
 * focus and calls loadAdList, which requests the ads through AdRequestCallback. Item clicks lead
 * either to an install-payment request or to an action-info request. The static helpers give
 * outside classes access to private state such as requestAd and popupAppId, and let them open the
 * helpdesk and detail overlays next to this view.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tnkfactory.framework.vo.ValueObject;

import java.text.MessageFormat;

public class AdListView extends InterstitialAdView implements View.OnClickListener, View.OnLongClickListener, AbsListView.OnScrollListener {
    public static final int ID = 97;
    /**
     * Written by setPopupAppId and set back to 0 by clearPopupAppId; it is 0 from construction
     * until something sets it.
     */
    long popupAppId = 0L;
    HeaderView headerView = null;
    AdWallAdapter adapter = null;
    /**
     * Both dimensions come from SdkUtils.getScreenSize. showDetail passes them to the built-in
     * detail view in height, width order.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * In the code-built constructor this is the orientation code 1, 2 or 3. In the layout
     * constructor it comes from the layout's portrait or landscape column count. Either way it is
     * handed to AdWallAdapter.
     */
    private int numColumns = 1;
    /**
     * listId, titleId and closeId are the ids that findViewById uses to find those views. The
     * code-built constructor sets list 9 and title 1 and leaves closeId at 0. The layout
     * constructor copies all three from layout.adwall.
     */
    private int listId = 0;
    private int titleId = 0;
    private int closeId = 0;
    /**
     * Holds whatever loadAdList was last given. onShown passes null through the no-argument
     * overload. When it is non-null, showDetail adds the detail view to this activity's content
     * instead of to this view's parent.
     */
    Activity activity = null;
    /**
     * Only the layout constructor sets this. When it is null, requestAd falls back to image type 2
     * and showDetail builds the screen-sized detail view.
     */
    TnkLayout.DetailLayout detailLayout = null;

    /**
     * Creates the code-built list, either styled as a dialog or plain, filling its parent (-1,
     * -1). It gives the view the fixed ID so it can be found later, makes it focusable so key
     * events reach onKeyDown, and purges the icon cache on every inflate.
     */
    public static AdListView inflate(final Context context, final boolean isStyled) {
        final ViewGroup.LayoutParams frameParams = new ViewGroup.LayoutParams(-1, -1);
        final AdListView listView = new AdListView(context, isStyled);
        listView.setLayoutParams(frameParams);
        listView.setOnClickListener((View.OnClickListener)new DefaultClickListener());
        listView.setId(AdListView.ID);
        listView.setFocusableInTouchMode(true);
        listView.setFocusable(true);
        IconCache.getInstance();
        IconCache.purgeCache(context);
        return listView;
    }
    
    public static AdListView inflate(final Context context, final TnkLayout layout) {
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
        AdListView listView;
        // Needs a layout whose adwall.layout resource id is not 0. A null layout or a zero
        // resource id falls back to the unstyled code-built constructor, so a non-null layout must
        // also have a non-null adwall.
        if (layout != null && layout.adwall.layout != 0) {
            listView = new AdListView(context, layout);
        }
        else {
            Logger.e("TnkLayout.layout is not assigned, using default style...");
            listView = new AdListView(context, false);
        }
        listView.setLayoutParams(params);
        listView.setOnClickListener((View.OnClickListener)new LayoutClickListener());
        listView.setId(AdListView.ID);
        listView.setFocusableInTouchMode(true);
        listView.setFocusable(true);
        IconCache.getInstance();
        IconCache.purgeCache(context);
        return listView;
    }
    
    private AdListView(final Context context, final boolean isStyled) {
        super(context);
        final AdListView self = this;
        final boolean usingTheme = isStyled;
        // Density turns dp sizes into pixels, both here and in the sizes computed further down.
        final float density = AdManager.getInstance(self.context).getDeviceInfo().density;
        final int[] wh = SdkUtils.getScreenSize(self.context);
        self.screenWidth = wh[0];
        self.screenHeight = wh[1];
        self.setBackgroundColor(-2142220208);
        float width = self.screenWidth;
        float height = self.screenHeight;
        final int PORTRAIT = 1;
        final int LANDSCAPE = 2;
        int orientation;
        // Sets an orientation code, which later becomes the column count. Landscape gives 2, or 3
        // when the shorter side is over 600 dp. Portrait gives 1, or 2 when the width is over 600
        // dp. For example, 1080x1920 px at density 3 gives 360 dp and code 1. 1600x2560 at density
        // 2 gives 800 dp and code 2. 2560x1600 at density 2 gives 3.
        if (width > height) {
            orientation = LANDSCAPE;
            final float ratio = self.screenHeight / density;
            if (ratio > 600.0f) {
                orientation = 3;
            }
        }
        else {
            orientation = PORTRAIT;
            final float ratio2 = self.screenWidth / density;
            if (ratio2 > 600.0f) {
                orientation = LANDSCAPE;
            }
        }
        int dialogWidth;
        int dialogHeight;
        int headerHeight;
        int footerHeight;
        int dummyHeight;
        int numColumns;
        // width, height, header height, footer height, close area size, column count
    	int[] uiOpts = new int[20];

       	// Unstyled mode fills the parent (-1, -1). The footer height of 40 and close size of 30
       	// are raw numbers, but only the styled branches below read slots 3 and 4, so they go
       	// unused.
       	if (!usingTheme) {
    		width = -1;
    		height = -1;
    		float dh = (TnkStyle.AdWall.Header.height*density);
    		uiOpts[0] = (int)width;
    		uiOpts[1] = (int)height;
    		uiOpts[2] = (int)dh;
    		uiOpts[3] = 40;
    		uiOpts[4] = 30;
    		uiOpts[5] = orientation;
    	} else {
    		// Styled landscape makes the dialog 82.5% of the screen width, with a height of 0.667
    		// times that width. For a 1920 px wide screen that is 1584 wide and 1056.53, rounded
    		// with +0.5 to 1057, high.
    		if (width > height) {
    			float dp = (float) 0.667;
    			float wp = (float) 0.825;
    			width *= wp;
    			height = width * dp;
    			float dh = (TnkStyle.AdWall.Header.height*density);
    			float df = (TnkStyle.AdWall.Footer.height*density);
    			// The close-area size is 33 dp plus 5*(density-2) pixels. At density 3 that is
    			// 99+5=104 px; at density 1 it is 33-5=28 px.
    			float dd = (33*density + 5 * (density - 2));
    			uiOpts[0] = (int)(width+0.5f);
    			uiOpts[1] = (int)(height+0.5f);
    			uiOpts[2] = (int)(dh+0.5f);
    			uiOpts[3] = (int)(df+0.5f);
    			uiOpts[4] = (int)(dd+0.5f);
    			uiOpts[5] = orientation;
    		} else {
    			// Styled portrait uses 94.9% of the width, with a height of 1.5 times that. For
    			// 1080 px wide that is 1024.92 → 1025 wide and 1537.38 → 1537 high.
    			float dp = (float) 1.5;
    			float wp = (float) 0.949;
    			width *= wp;
    			height = width * dp;
    			float dh = (TnkStyle.AdWall.Header.height*density);
    			float df = (TnkStyle.AdWall.Footer.height*density);
    			float dd = (33*density + 5 * (density - 2));
    			uiOpts[0] = (int)(width+0.5f);
    			uiOpts[1] = (int)(height+0.5f);
    			uiOpts[2] = (int)(dh+0.5f);
    			uiOpts[3] = (int)(df+0.5f);
    			uiOpts[4] = (int)(dd+0.5f);
    			uiOpts[5] = orientation;
    		}
    	}

        dialogWidth = uiOpts[0];
        dialogHeight = uiOpts[1];
        headerHeight = uiOpts[2];
        footerHeight = uiOpts[3];
        dummyHeight = uiOpts[4];
        numColumns = uiOpts[5];
        
        self.numColumns = numColumns;
        final RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(dialogWidth, dialogHeight);
        // The dialog frame is centred in this view, so in styled mode the semi-transparent
        // background shows around it.
        frameParams.addRule(13);
        final RelativeLayout dialogFrame = new RelativeLayout(self.context);
        dialogFrame.setLayoutParams(frameParams);
        final RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(-1, headerHeight);
        headerParams.addRule(10);
        final RelativeLayout header = new RelativeLayout(self.context);
        header.setLayoutParams(headerParams);
        // Id 100 is the anchor the content frame refers to with RelativeLayout.BELOW.
        header.setId(100);
        // A default header drawable is set only when TnkStyle's applyStyle returns false.
        if (!TnkStyle.AdWall.Header.applyStyle(header)) {
        	if (usingTheme) {
        		header.setBackgroundDrawable(DrawableFactory.createHeaderBackground(density));
        	} else {
        		header.setBackgroundDrawable(DrawableFactory.createPlainHeaderBackground());
        	}
        }
        final RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-1, -1);
        titleParams.addRule(12);
        titleParams.addRule(14);
        final TextView titleView = new TextView(self.context);
        titleView.setLayoutParams((ViewGroup.LayoutParams)titleParams);
        titleView.setLines(1);
        titleView.setId(1);
        titleView.setGravity(17);
        titleView.setText(Strings.getInstance().adListTitle);
        titleView.setOnLongClickListener(new TitleLongClickListener(self));
        TnkStyle.AdWall.Header.applyStyle(titleView);
        header.addView((View)titleView);
        if (usingTheme) {
        	// The close area and button exist only in styled mode. The button is 60% of the
        	// close-area size, so at density 3 that is 104*0.6 → 62 px square.
        	final RelativeLayout.LayoutParams closeAreaParams = new RelativeLayout.LayoutParams(dummyHeight, -1);
        	closeAreaParams.addRule(12);
        	closeAreaParams.addRule(11);
        	final RelativeLayout closeArea = new RelativeLayout(self.context);
        	closeArea.setLayoutParams(closeAreaParams);
        	header.addView(closeArea);
        	
        	final RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams((int)(dummyHeight*0.6), (int)(dummyHeight*0.6));
        	closeButtonParams.addRule(13);
        	final Button closeButton = new Button(self.context);
        	closeButton.setLayoutParams(closeButtonParams);
        	// show() looks up id 8 to make this button visible. It starts INVISIBLE below and
        	// stays hidden until show runs.
        	closeButton.setId(8);
        	if (!TnkStyle.AdWall.CloseButton.applyStyle((View)closeButton)) {
        		byte[] normal = CloseButtonImages.normal;
        		byte[] pressed = CloseButtonImages.pressed;
        		final StateListDrawable states = new StateListDrawable();
        		// The pressed state must be added before the empty state set. StateListDrawable
        		// uses the first entry that matches, and an empty set matches every state.
        		states.addState(new int[] { 16842919 }, DrawableFactory.createFromBytes(pressed));
        		states.addState(new int[0],             DrawableFactory.createFromBytes(normal));
        		closeButton.setBackgroundDrawable(states);
        	}
        	closeButton.setVisibility(View.INVISIBLE);
        	closeButton.setOnClickListener((View.OnClickListener)new WebOverlayCloseListener(self));
        	closeArea.addView(closeButton);
        }
        
        dialogFrame.addView((View)header);
        if (usingTheme) {
        	final RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(-1, footerHeight);
            footerParams.addRule(12);
            final RelativeLayout footer = new RelativeLayout(self.context);
            footer.setLayoutParams(footerParams);
            // Id 101 is the anchor the content frame refers to with RelativeLayout.ABOVE.
            footer.setId(101);
            
            if (!TnkStyle.AdWall.Footer.applyStyle(footer)) {
            	footer.setBackgroundDrawable(DrawableFactory.createFooterBackground(density));
            }
            RelativeLayout.LayoutParams footerRelParams = new RelativeLayout.LayoutParams(-1, -1);
    		footerRelParams.addRule(10);
    		footerRelParams.addRule(14);
    		RelativeLayout footerRel = new RelativeLayout(self.context);
    		footerRel.setLayoutParams(footerRelParams);
    		footer.addView(footerRel);
    		// In styled mode the footer buttons sit inside the fixed footer, and only when
    		// showFooter is set. Unstyled mode instead appends a FooterView to the end of the
    		// list.
    		if (TnkStyle.AdWall.showFooter) {
	    		final RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-1, -2);
	            params2.addRule(13);
	            params2.leftMargin = (int)(5 * density);
	            params2.rightMargin = (int)(5 * density);
	            FooterView footer2 = new FooterView(self.context);
	            self.bindFooterButtons(footer2);
		        footer2.setLayoutParams(params2);
		        footer2.setBackgroundColor(16777215);
		        footerRel.addView((View)footer2);
    		}
	        dialogFrame.addView((View)footer);
        }
        final RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(-1, -1);
        // The content fills the space between the header and the footer. Unstyled mode has no
        // footer, so a parent-edge rule is used in place of ABOVE.
        contentParams.addRule(RelativeLayout.BELOW, 100);
        if (usingTheme) {
        	contentParams.addRule(RelativeLayout.ABOVE, 101);
        }
        else {
        	contentParams.addRule(12);
        }
        final RelativeLayout contentFrame = new RelativeLayout(self.context);
        contentFrame.setLayoutParams(contentParams);
        contentFrame.setId(102);
        if (!TnkStyle.AdWall.applyStyle(contentFrame)) {
        	if (usingTheme) {
        		contentFrame.setBackgroundDrawable(DrawableFactory.createContentBackground(density));
        	} else {
        		contentFrame.setBackgroundDrawable(new ColorDrawable(-1));
        	}
        }
        final RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(-1, -1);
        listParams.addRule(14);
        final ListView itemList = new ListView(self.context);
        itemList.setLayoutParams((ViewGroup.LayoutParams)listParams);
        itemList.setPadding(0, 0, 0, 0);
        // This id must match the listId assigned below, because getListView finds the list by it
        // when the adapter is set.
        itemList.setId(9);
        itemList.setCacheColorHint(TnkStyle.AdWall.backgroundColor);
        itemList.setDivider(new ColorDrawable(TnkStyle.AdWall.dividerColor));
        itemList.setDividerHeight(TnkStyle.AdWall.dividerHeight);
        // Scroll-state changes on this list turn the adapter's image loading on and off.
        itemList.setOnScrollListener((AbsListView.OnScrollListener)self);
        itemList.setBackgroundColor(TnkStyle.AdWall.Item.backgroundColor);
        contentFrame.addView((View)itemList);
        dialogFrame.addView((View)contentFrame);
        self.addView((View)dialogFrame);
        self.headerView = HeaderView.create(self.context, null);
        // The header, and in unstyled mode the footer, are added before setAdapter. Older ListView
        // versions reject addHeaderView once an adapter is set.
        itemList.addHeaderView((View)self.headerView);
        if (!usingTheme) {
	        final FooterView footerView = FooterView.create(self.context, null);
	        self.bindFooterButtons(footerView);
	        if (TnkStyle.AdWall.backgroundColor != 0) {
	        	footerView.setBackgroundColor(TnkStyle.AdWall.backgroundColor);
	        }
	        itemList.addFooterView((View)footerView);
        }
        // listId has to be set before getListView is called a few lines down; otherwise the lookup
        // uses id 0 and returns nothing.
        self.listId = 9;
        self.titleId = 1;
        // A null item layout is passed here, whereas the layout constructor passes
        // layout.adwall.item. Clicks and long-clicks on items are routed back to onClick and
        // onLongClick.
        self.adapter = new AdWallAdapter(context, self.numColumns, null);
        self.adapter.setClickListener((View.OnClickListener)self);
        self.adapter.setLongClickListener((View.OnLongClickListener)self);
        self.getListView().setAdapter(self.adapter);
    }
    
    private AdListView(final Context context, final TnkLayout layout) {
        super(context);
        final AdListView self = this;
        final int[] wh = SdkUtils.getScreenSize(self.context);
        self.screenWidth = wh[0];
        self.screenHeight = wh[1];
        // When the third value from getScreenSize is 1, the portrait column count is used; any
        // other value selects the landscape count.
        if (wh[2] == 1) {
            self.numColumns = layout.adwall.numColumnsPortrait;
        }
        else {
            self.numColumns = layout.adwall.numColumnsLandscape;
        }
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        final LayoutInflater inflater = (LayoutInflater)self.context.getSystemService("layout_inflater");
        final View container = inflater.inflate(layout.adwall.layout, (ViewGroup)null);
        container.setLayoutParams((ViewGroup.LayoutParams)params);
        self.addView(container);
        self.listId = layout.adwall.idList;
        self.titleId = layout.adwall.idTitle;
        self.closeId = layout.adwall.idClose;
        // The title, close button and list are each optional in a custom layout, so each is
        // null-checked. Without a list, no header, footer or adapter is attached to anything.
        final TextView titleView = self.getTitleView();
        if (titleView != null) {
            titleView.setText(Strings.getInstance().adListTitle);
            titleView.setOnLongClickListener(new LayoutTitleLongClickListener(self));
        }
        final Button closeView = (Button)self.findViewById(self.closeId);
        if (closeView != null) {
            closeView.setOnClickListener(new LayoutCloseClickListener(self));
        }
        self.headerView = HeaderView.create(self.context, layout.adwall.header);
        final ListView list = self.getListView();
        if (list != null) {
            self.getListView().addHeaderView((View)self.headerView);
            // The footer is added only when a list exists and showFooter is set. Like the header,
            // it is added before setAdapter.
            if (layout.adwall.showFooter) {
                final FooterView footerView = FooterView.create(self.context, layout.adwall.footer);
                self.bindFooterButtons(footerView);
                list.addFooterView((View)footerView);
            }
        }
        self.detailLayout = layout.adwall.detail;
        self.adapter = new AdWallAdapter(context, self.numColumns, layout.adwall.item);
        self.adapter.setClickListener((View.OnClickListener)self);
        self.adapter.setLongClickListener((View.OnLongClickListener)self);
        if (list != null) {
            list.setAdapter(self.adapter);
        }
    }
    
    public void setPopupAppId(final long appId) {
        this.popupAppId = appId;
    }
    
    /**
     * Does nothing when the current layout has no view with titleId.
     */
    public void setTitle(final String title) {
        final TextView titleView = this.getTitleView();
        if (titleView != null) {
            titleView.setText((CharSequence)title);
        }
    }
    
    public void updateAdList() {
        this.adapter.refreshItems();
    }
    
    @Override
    protected final void onCleanup() {
    }
    
    public void loadAdList() {
        this.loadAdList(null);
    }
    
    /**
     * Stores the activity for later use by showDetail, then starts an asynchronous list request.
     * Its result goes to an AdRequestCallback that keeps a reference to this view.
     */
    public void loadAdList(final Activity activity) {
        this.activity = activity;
        final TnkApiClient client = AdManager.getInstance(this.context).getApiClient();
        final AdRequestCallback cb = new AdRequestCallback(this);
        client.requestAdList(this.context, cb);
    }
    
    @Override
    protected final void onShown() {
        // Focus is taken before loading so that back-key presses reach onKeyDown while the list is
        // shown.
        this.setFocusableInTouchMode(true);
        this.setFocusable(true);
        this.requestFocus();
        this.loadAdList();
    }
    
    @Override
    protected final void onHiding() {
        if (this.adapter != null) {
            this.adapter.startImageLoading();
        }
    }
    
    @Override
    protected final void onAction() {
    }
    
    @Override
    public void show(final Activity activity) {
        // Id 8 is the styled close button, which starts invisible. The null-check covers layouts
        // that have no view with that id.
        final View closeButton = (Button)this.findViewById(8);
        if (closeButton != null) {
        	closeButton.setVisibility(View.VISIBLE);
        }
        super.show(activity);
    }
    
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Handles only key code 4 on action 0, and only while the parent is a ViewGroup. If a
        // detail view with id 103 is open in the same parent, it is removed and the event is
        // consumed. Otherwise super decides. Every other key returns false without calling super.
        if (keyCode == 4 && event.getAction() == 0 && this.getParent() != null && this.getParent() instanceof ViewGroup) {
            final ViewGroup parent = (ViewGroup)this.getParent();
            final AdListDetailView detail = (AdListDetailView)parent.findViewById(103);
            if (detail != null) {
                detail.removeFromParent();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
    
    /**
     * Returns null when the current layout has no view with listId.
     */
    private ListView getListView() {
        return (ListView)this.findViewById(this.listId);
    }
    
    private TextView getTitleView() {
        return (TextView)this.findViewById(this.titleId);
    }
    
    private void requestAd(final long appId) {
        // The icon is requested only when IconCache has none for this app id. The image type comes
        // from the detail layout when there is one, otherwise it is 2. The client's useCpi setting
        // is captured into the callback when the request is made.
        final boolean needIcon = IconCache.getInstance().getCached(appId) == null;
        final int imageType = (this.detailLayout != null) ? this.detailLayout.imgType : 2;
        final TnkApiClient client = AdManager.getInstance(this.context).getApiClient();
        final boolean useCpi = client.settings.useCpi;
        final AdLoadCallback cb = new AdLoadCallback(this, useCpi);
        client.loadActionInfo(this.context, appId, needIcon, imageType, cb);
    }
    
    @Override
    public void onClick(final View v) {
        // The clicked view's tag must hold an Integer index into the adapter. A missing or empty
        // item at that index is ignored.
        final int index = (int)v.getTag();
        final ValueObject vo = (ValueObject)this.adapter.getItem(index);
        if (vo == null || vo.size() == 0) {
            return;
        }
        final int viewType = vo.getInt("view_type", 0);
        // Only view_type 0 items, which is also the default when the key is absent, are acted on.
        if (viewType == 0) {
            final long appId = vo.getLong("app_id");
            final String marketData = vo.getString("etc_mkt_info");
            final String installPkg = vo.getString("app_pkg");
            final TnkApiClient client = AdManager.getInstance(this.context).getApiClient();
            // If the item has market data and its package is already installed, the server is
            // asked to pay for the install via InstallCheckCallback. Otherwise the action info is
            // loaded through requestAd.
            if (marketData != null && SdkUtils.isPackageInstalled(this.context, installPkg)) {
                final InstallCheckCallback cb = new InstallCheckCallback(this, appId, installPkg);
                client.payForInstall(this.context, appId, cb);
            }
            else {
                this.requestAd(appId);
            }
        }
    }
    
    public boolean onLongClick(final View v) {
        // Looks the item up the same way onClick does. It returns false, leaving the long-click
        // unconsumed, for empty items and for items whose view_type is not 0.
        final int index = (int)v.getTag();
        final ValueObject vo = (ValueObject)this.adapter.getItem(index);
        if (vo == null || vo.size() == 0) {
            return false;
        }
        final int viewType = vo.getInt("view_type", 0);
        if (viewType != 0) {
            return false;
        }
        final long appId = vo.getLong("app_id");
        // The app name fills placeholder {0} of the option message.
        final MessageFormat format = new MessageFormat(Strings.getInstance().appOptionMessage);
        final String message = format.format(new Object[] { vo.getString("app_nm") });
        final AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        builder.setMessage((CharSequence)message);
        builder.setPositiveButton(Strings.getInstance().appOptionPositive, new PositiveDialogListener(this).bind(v.getContext(), appId));
        builder.setNeutralButton(Strings.getInstance().appOptionNeutral, new NeutralDialogListener(this).bind(v.getContext()));
        builder.setNegativeButton(Strings.getInstance().cancel, new NegativeDialogListener(this));
        builder.show();
        return true;
    }
    
    /**
     * Scroll state 2 starts the adapter's image loading, and every other state stops it. Nothing
     * happens before the adapter exists.
     */
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        if (scrollState == 2) {
            if (this.adapter != null) {
                this.adapter.startImageLoading();
            }
        }
        else if (this.adapter != null) {
            this.adapter.stopImageLoading();
        }
    }
    
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
    }
    
    /**
     * The footer must contain Buttons under both helpdeskId and privacyId; each gets its own
     * listener bound to this view.
     */
    private void bindFooterButtons(final FooterView footer) {
        final FooterButtonListener listener = new FooterButtonListener(this);
        final Button helpdeskButton = (Button)footer.findViewById(footer.helpdeskId);
        helpdeskButton.setOnClickListener((View.OnClickListener)listener);
        final FooterSecondButtonListener listener2 = new FooterSecondButtonListener(this);
        final Button secondButton = (Button)footer.findViewById(footer.privacyId);
        secondButton.setOnClickListener((View.OnClickListener)listener2);
    }

    /**
     * Gives outside classes a way to run the private requestAd.
     */
    static void openAd(final AdListView view, final long appId) {
        view.requestAd(appId);
    }

    static void clearPopupAppId(final AdListView view) {
        view.popupAppId = 0L;
    }

    /**
     * Returns true so that a long-click handler calling this consumes the event.
     */
    static boolean showTitleOptions(final AdListView view, final View anchor) {
        final String message = Strings.getInstance().titleOptionMessage;
        final AlertDialog.Builder builder = new AlertDialog.Builder(anchor.getContext());
        builder.setMessage((CharSequence)message);
        builder.setPositiveButton(Strings.getInstance().ok, new TitleDialogPositiveListener(view).bind(anchor.getContext()));
        builder.setNegativeButton(Strings.getInstance().cancel, new TitleDialogNegativeListener(view));
        builder.show();
        return true;
    }

    /**
     * The helpdesk view is attached, focused and filled only when this view's parent is a
     * ViewGroup; otherwise the created view is never attached.
     */
    static void showHelpdesk(final AdListView view) {
        final String title = Strings.getInstance().helpdeskTitle;
        final String content = SdkUtils.getSupportInfo(view.context);
        final HelpdeskView helpdesk = HelpdeskView.create(view, false);
        if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup)view.getParent()).addView(helpdesk);
            helpdesk.setFocusableInTouchMode(true);
            helpdesk.setFocusable(true);
            helpdesk.requestFocus();
            helpdesk.setTitle(title);
            // The version label is built from the localized label, a fixed number and a suffix
            // from EncodedConstants. It is shown only if the helpdesk has a view with id 2.
            final String versionText = String.valueOf(Strings.getInstance().versionLabel) + "6.09" + EncodedConstants.versionSuffix;
            final TextView versionView = (TextView)helpdesk.findViewById(2);
            if (versionView != null) {
                versionView.setText(versionText);
            }
            helpdesk.loadContent(content);
        }
    }

    static void onIgnoredAction() {
    }

    static void showDetail(final AdListView view, final ValueObject item, final boolean flag) {
        // When SdkUtils.tryOpenDirect handles the item, no detail view is built.
        if (!SdkUtils.tryOpenDirect(view.context, item)) {
            final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
            AdListDetailView detail;
            // A custom detail layout is used when detailLayout names a resource; otherwise the
            // detail view is sized from the stored screen dimensions.
            if (view.detailLayout != null && view.detailLayout.layout != 0) {
                detail = new AdListDetailView(view.context, view.detailLayout);
            }
            else {
                detail = new AdListDetailView(view.context, view.screenHeight, view.screenWidth);
            }
            detail.setLayoutParams(params);
            detail.setOnClickListener(new DetailClickListener());
            detail.setAdListView(view);
            detail.setItem(item, view.detailLayout, flag);
            // onKeyDown searches this view's parent for id 103 so that back can close this detail
            // view.
            detail.setId(103);
            // A stored activity takes priority over the parent. With neither, the detail view is
            // still created and focused but never attached.
            if (view.activity != null) {
                final ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(-1, -1);
                view.activity.addContentView(detail, contentParams);
            }
            else if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup)view.getParent()).addView(detail);
            }
            detail.setFocusableInTouchMode(true);
            detail.setFocusable(true);
            detail.requestFocus();
        }
    }
    
}
