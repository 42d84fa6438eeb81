/*
 * Shows the ad wall as a view laid over an Activity: an ad-wall list, a CPS list, or both as two
 * tabs, chosen by AdPrefs.getListType. The hierarchy is either built in code by buildLayout or
 * inflated from a TnkLayout by applyLayout, and only then are the adapters attached. Loads start
 * when the window becomes visible or the view is activated. Each load first passes a consent
 * overlay and, for one platform code, a phone-state permission check, then runs on a worker thread
 * that hands the result to a weak-reference Handler on the UI thread. A list is reloaded after
 * 300000 ms or on a force-load flag, and otherwise only refreshed; row taps fetch details on
 * another worker thread and open a detail overlay, CPS taps open a web popup, and BACK closes
 * those overlays first.
 */
package com.tnkfactory.ad;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;

/**
 * Meant to be created through the static inflate factories, which size it to fill its parent, make
 * it focusable so BACK reaches onKeyDown, and attach a click listener that swallows taps. The view
 * is also the click, long-click and scroll listener for the ad-wall rows and for both list views.
 */
@SuppressLint("ViewConstructor")
public class AdListView extends AdBaseView implements View.OnClickListener, View.OnLongClickListener,
        AbsListView.OnScrollListener {
    /**
     * View id given to each instance by the inflate factories; getCurrentView and
     * removeCurrentView find the instance inside an Activity by this id.
     */
    public static final int ID = 97;

    /**
     * App id whose detail should open once the next ad-wall list arrives; onListLoaded consumes
     * it, and 0 means nothing is pending.
     */
    private long pendingPopupAppId = 0;

    /**
     * Header of the ad-wall list, created by buildLayout or applyLayout only for list types below
     * AD_LIST_CPS, so it stays null when the CPS list is shown alone; the constructor and
     * setAdWallStyle check it before use.
     */
    private AdListHeaderView headerView = null;
    private AdWallAdapter adapter = null;

    /**
     * Screen size taken once at construction from AdUtils.getScreenSize; it is passed to detail
     * views and reused by showPrivacyDialog, which swaps the two values to match the orientation
     * it is given.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Column count passed to both adapters; it comes from computeLayoutSizes in the programmatic
     * layout, or from the TnkLayout per device class and orientation.
     */
    private int numColumns = 1;
    /**
     * Passed to AdWallItemList.create on every ad-wall load; both are overwritten from TnkStyle or
     * the TnkLayout during construction, before any load can start.
     */
    private int iconType = 3;
    private int imgType = 0;

    /**
     * Ids of views inside this hierarchy, resolved with findViewById by the getters near the end;
     * they stay 0 until buildLayout or applyLayout assigns them. emptySignId is only set by
     * applyLayout, so the programmatic layout never toggles an empty sign.
     */
    private int listViewId = 0;
    private int titleViewId = 0;
    private int closeButtonId = 0;
    private int emptySignId = 0;

    private int tabHostId = 0;
    /**
     * Id of the CPS ListView, fixed to 151 by buildCpsLayout; in the inflated CPS-only layout
     * listViewId is also switched to this value.
     */
    private int cpsListViewId = 0;

    /**
     * Ad-wall items, written on the loader thread in loadAdList and read in onListLoaded on the
     * handler's thread; null until the first load completes, which updateAdList treats as the cue
     * to load instead of refresh.
     */
    private AdWallItemList adList = null;

    /**
     * Activity handed to show or loadAdList, kept only when the argument is non-null;
     * showDetailView prefers it as the place to add the detail view.
     */
    private Activity activity = null;

    /**
     * Custom detail layout from the TnkLayout; null with the programmatic layout, in which case
     * requestItemInfo uses its default image type and AdDetailView receives null.
     */
    private TnkAdDetailLayout detailLayout = null;

    /**
     * Raised 500 ms after a phone-state permission request so the next window-focus gain re-checks
     * the grant; checkPhonePermission clears it on each call and onWindowFocusChanged clears it
     * when it acts.
     */
    private boolean permissionPending = false;
    /**
     * Guard and handle for the consent overlay; showPrivacyDialog builds nothing while the flag is
     * set, and every path that removes the overlay clears both fields together.
     */
    private boolean privacyShowing = false;
    private RelativeLayout privacyOverlay = null;
    /**
     * CPS items from the loader thread in loadCpsList; null until loaded, which both updateAdList
     * and the CPS container's visibility hook treat as a reason to load.
     */
    private AdItemList cpsAdList = null;
    private AdListAdapter cpsAdapter = null;
    private AdListHeaderView cpsHeaderView = null;
    /**
     * Row layouts for the two ad-wall styles that styleButtonClick toggles between;
     * secondItemLayout stays null unless the TnkLayout defines a second item layout with a
     * non-zero resource.
     */
    private TnkAdItemLayout itemLayout = null;
    private TnkAdItemLayout secondItemLayout = null;
    /**
     * Armed by show when showMode is not 1; the next visible event in onWindowVisibilityChanged
     * then skips the cached refresh once and clears it.
     */
    private boolean skipNextLoad = false;

    /**
     * Programmatic variant: the flag becomes buildLayout's showCloseButton, which selects the
     * framed size in computeLayoutSizes, adds the footer bar with id 101 and picks the header and
     * list backgrounds.
     */
    public static AdListView inflate(Context ctx, boolean supportContainerView) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        AdListView itemView = new AdListView(ctx, supportContainerView, AdListView.ID);
        itemView.setLayoutParams(params);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 키이벤트 block(이벤트를 소비 위함)
            }
        });
        // Focus in touch mode lets this view receive the BACK key that onKeyDown handles.
        itemView.setFocusableInTouchMode(true);
        itemView.setFocusable(true);
        return itemView;
    }

    /**
     * Uses the TnkLayout when it names a layout resource; a null layout or a resource id of 0
     * falls back to the programmatic layout without the close-button frame. The null test comes
     * first, so layout.adwall is only read for a non-null layout.
     */
    public static AdListView inflate(Context context, TnkLayout layout) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        AdListView adListView;
        if (layout == null || layout.adwall.layout == 0) {
            Logger.e("TnkLayout.layout is not assigned, using default style...");
            adListView = new AdListView(context, false, AdListView.ID);
        } else {
            adListView = new AdListView(context, layout, AdListView.ID);
        }

        adListView.setLayoutParams(params);
        adListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 키이벤트 block(이벤트를 소비 위함)
            }
        });
        adListView.setFocusableInTouchMode(true);
        adListView.setFocusable(true);
        return adListView;
    }

    /**
     * Returns null when no view with ID exists in the Activity; the cast assumes whatever carries
     * that id is an AdListView.
     */
    public static AdListView getCurrentView(Activity activity) {
        AdListView view = (AdListView) ViewFactory.findById(activity, ID);
        return view;
    }

    /**
     * Does nothing when no list view is found; otherwise removes it through
     * removeFromParentWithCloseEvent rather than a plain removeView.
     */
    public static void removeCurrentView(Activity activity) {
        AdListView view = getCurrentView(activity);
        if (view != null) {
            view.removeFromParentWithCloseEvent(true, 0);
        }
    }

    /**
     * Looks up the detail overlay by id 96, the same id onKeyDown searches for among its parent's
     * children; returns null when none is present.
     */
    public static AdDetailView getCurrentDetailView(Activity activity) {
        AdDetailView view = (AdDetailView) ViewFactory.findById(activity, 96);
        return view;
    }

    public static void removeCurrentDetailView(Activity activity) {
        AdDetailView view = getCurrentDetailView(activity);
        if (view != null) {
            view.removeFromParent();
        }
    }

    /**
     * Builds the hierarchy in code, records list metrics, then creates adapters by list type: the
     * ad-wall adapter for types below AD_LIST_CPS and the CPS adapter for every type except
     * AD_LIST_PPI. Adapters come after buildLayout so header and footer items are already in the
     * list, which ListView requires before setAdapter on releases before API 19.
     */
    AdListView(Context context, boolean showCloseButton, int id) {
        super(context);
        setId(id);

        buildLayout(showCloseButton);
        setupListView();

        final int listType = AdPrefs.getListType(context);
        if (listType < TnkStyle.AD_LIST_CPS) {
            adapter = new AdWallAdapter(context, numColumns, null);
            adapter.setClickListener((View.OnClickListener) this);
            adapter.setLongClickListener((View.OnLongClickListener) this);
            getListView().setAdapter(adapter);
        }

        if (listType != TnkStyle.AD_LIST_PPI) {
            cpsAdapter = new AdListAdapter(context, numColumns, null);
            cpsAdapter.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rows carry their adapter position as an Integer tag, which maps the tapped
                    // view back to its AdInfo.
                    int position = (Integer) view.getTag();
                    AdInfo item = (AdInfo) cpsAdapter.getItem(position);

                    showItemPopup(item, showCloseButton);
                }
            });
            // Only the CPS-only type attaches the CPS adapter here; in the tabbed default type the
            // content factory in setupTabs attaches it when the CPS tab is first shown.
            if (listType == TnkStyle.AD_LIST_CPS) {
                ListView cpsListView = getCpsListView();
                cpsListView.setAdapter(cpsAdapter);
            }
        }

    }

    /**
     * Same adapter wiring as the programmatic constructor, except that the ad-wall adapter
     * receives the TnkLayout's item layout and full-screen mode restores the saved row style.
     */
    AdListView(Context context, TnkLayout layout, int id) {
        super(context);
        setId(id);

        applyLayout(context, layout);
        setupListView();

        final int listType = AdPrefs.getListType(context);
        if (listType < TnkStyle.AD_LIST_CPS) {
            adapter = new AdWallAdapter(context, numColumns, layout.adwall.item);
            adapter.setClickListener((View.OnClickListener) this);
            adapter.setLongClickListener((View.OnLongClickListener) this);
            // Style switching relies on the header's style button, so it is set up only in
            // full-screen mode with a header; itemLayout and secondItemLayout must be assigned
            // before setAdWallStyle reads them.
            if (AdPrefs.isFullScreen(context) && this.headerView != null) {
                int adWallStyle = AdPrefs.getAdWallStyleType(context);
                this.itemLayout = layout.adwall.item;
                if (layout.adwall.secondItem.layout > 0) {
                    this.secondItemLayout = layout.adwall.secondItem;
                }
                this.setAdWallStyle(adWallStyle);
            }
            ListView listView = getListView();
            // getListView returns null when the inflated layout has no view with the configured
            // list id, and then no adapter is attached.
            if (listView != null) {
                listView.setAdapter(adapter);
            }
        }

        if (listType != TnkStyle.AD_LIST_PPI) {
            cpsAdapter = new AdListAdapter(context, numColumns, null);
            cpsAdapter.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (Integer) view.getTag();
                    AdInfo item = (AdInfo) cpsAdapter.getItem(position);

                    showItemPopup(item, false);
                }
            });
            if (listType == TnkStyle.AD_LIST_CPS) {
                ListView cpsListView = getCpsListView();
                cpsListView.setAdapter(cpsAdapter);
            }
        }

    }

    /**
     * Publishes list metrics into static DeviceInfo fields. Width and height are only known after
     * layout, so a global-layout listener records them on the first pass and unregisters itself;
     * divider height and footer count are read at once, after buildLayout or applyLayout has
     * already added any footer item.
     */
    private void setupListView() {
        ListView listView = this.getListView();
        if (listView == null) {
            return;
        }

        ViewTreeObserver vto = getListView().getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                DeviceInfo.listWidth = getListView().getWidth();
                DeviceInfo.listHeight = getListView().getHeight();

                // removeOnGlobalLayoutListener exists from API 16; older releases only offer the
                // differently spelled removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= 16) {
                    getListView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        DeviceInfo.listDividerHeight = listView.getDividerHeight();
        DeviceInfo.listFooterCount = listView.getFooterViewsCount();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Runs on every resize without calling super, keeping DeviceInfo's view size current,
        // unlike the list size, which is captured only once.
        DeviceInfo.viewWidth = w;
        DeviceInfo.viewHeight = h;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Each time the window becomes visible the list is either reloaded or refreshed from
        // memory. Force-load wins; otherwise age decides, and a recent list is only refreshed
        // through updateAdList.
        if (visibility == View.VISIBLE) {
            boolean forceLoad = AdPrefs.isForceLoad(getContext());
            long lastLoadTime = AdPrefs.getLastLoadTime(getContext());
            // The CPS flags take over when the CPS list is shown alone or a CPS force-load is
            // pending, so the CPS timestamp rules in those cases.
            if (AdPrefs.getListType(getContext()) == TnkStyle.AD_LIST_CPS
                    || AdPrefs.isCpsForceLoad(getContext())) {
                forceLoad = AdPrefs.isCpsForceLoad(getContext());
                lastLoadTime = AdPrefs.getCpsLastLoadTime(getContext());
            }
            if (forceLoad) {
                loadAdList();
            } else {
                long now = System.currentTimeMillis();
                // A list older than 300000 ms (5 minutes) is reloaded; for example a load 200 s
                // ago gives 200000, which keeps the list and only refreshes it.
                if (now - lastLoadTime > 300000L) {
                    loadAdList();
                } else {
                    // Set by show when showMode is not 1; that first visible event does neither a
                    // reload nor a refresh, and the flag is cleared for later events.
                    if (skipNextLoad) {
                        skipNextLoad = false;
                    } else {
                        updateAdList();
                    }
                }
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // An open consent overlay is rebuilt for the new orientation, because showPrivacyDialog
        // derives its width, text height limit and font sizes from the orientation it receives.
        super.onConfigurationChanged(newConfig);

        // confirm privacy dialog
        if (privacyShowing && privacyOverlay != null) {
            // The overlay lives either in the container view or as its own window; removing a view
            // the WindowManager does not hold throws IllegalArgumentException, which is ignored so
            // the rebuild still runs.
            try {
                if (getContainerView() != null) {
                    getContainerView().removeView(privacyOverlay);
                } else {
                    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    windowManager.removeView(privacyOverlay);
                }
            } catch (IllegalArgumentException e) {
            }
            privacyOverlay.removeAllViews();
            privacyOverlay = null;
            // Cleared before showPrivacyDialog is called, since that method returns at once while
            // the flag is set; if consent was given meanwhile the overlay is just dropped.
            privacyShowing = false;
            if (!AdPrefs.isPrivacyAgreed(context)) {
                showPrivacyDialog(newConfig.orientation);
            }
        }

    }

    /**
     * Takes effect only for a load that has not finished yet; a positive id makes onListLoaded
     * request that app's detail once it is found in the list.
     */
    public void setPopupAppId(long appId) {
        pendingPopupAppId = appId;
    }

    public void setTitle(String title) {
        TextView titleText = getTitleView();
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * Refreshes what is already loaded or starts a load when nothing is. adList is only filled by
     * the non-CPS path of loadAdList, so in CPS mode with a CPS list present it is normally still
     * null and the call ends in loadAdList, which forwards to loadCpsList.
     */
    public void updateAdList() {
        final int listType = AdPrefs.getListType(context);
        // The first branch covers non-CPS types without a CPS force-load, and any state in which a
        // CPS list already exists.
        if ((listType != TnkStyle.AD_LIST_CPS && !AdPrefs.isCpsForceLoad(context)) || cpsAdList != null) {
            if (adList == null) {
                loadAdList();
            } else {
                if (adapter != null) {
                    adapter.refreshItems();
                }
                updateEmptyView();
            }
            return;
        }
        // Reached in CPS mode or under CPS force-load while no CPS list has been loaded yet.
        loadCpsList();
    }

    @Override
    protected void resetContent() {
    }

    /**
     * Shows the empty-sign view and hides the list when the adapter holds no items, and the
     * reverse otherwise; INVISIBLE rather than GONE keeps both in the layout. Without an
     * empty-sign id or view it changes nothing.
     */
    private void updateEmptyView() {
        if (emptySignId == 0) {
            return;
        }

        View emptySign = findViewById(emptySignId);
        if (emptySign == null) {
            return;
        }

        View listView = findViewById(listViewId);
        if (adapter.getItemsSize() == 0) {
            emptySign.setVisibility(View.VISIBLE);
            if (listView != null) {
                listView.setVisibility(View.INVISIBLE);
            }
        } else {
            emptySign.setVisibility(View.INVISIBLE);
            if (listView != null) {
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs on the handler's thread after the loader thread stored adList: hides the spinner, marks
     * the load in AdPrefs, sets the header message and hands the items to the adapter.
     */
    private void onListLoaded() {
        hideLoading();

        AdPrefs.markListLoaded(this.context);

        headerView.setTitle(adList.getHeaderMessage());
        adapter.setItems(adList);

        // open the detail popup of the requested app
        if (pendingPopupAppId > 0) {
            // The detail is fetched asynchronously by requestItemInfo, just like a row tap.
            AdItem item = adList.findByAppId(pendingPopupAppId);
            if (item != null) {
                requestItemInfo(item);
            }
            // Cleared even when the app is not in the list, so a stale id cannot fire on a later
            // load.
            pendingPopupAppId = 0;
        }

        updateEmptyView();
    }

    /**
     * Created while the view is constructed, through Handler's no-argument constructor, so it runs
     * on the constructing thread's looper; the loader thread's empty message therefore lands
     * there.
     */
    private final Handler listHandler = new ListHandler(AdListView.this);

    /**
     * Static with only a weak reference, so a queued message does not keep a detached view and its
     * context alive; if the view has been collected the message is dropped.
     */
    private static class ListHandler extends Handler {
        private final WeakReference<AdListView> viewRef;

        public ListHandler(AdListView view) {
            viewRef = new WeakReference<AdListView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            AdListView theView = viewRef.get();
            if (theView != null) {
                theView.onListLoaded();
            }
        }
    }

    /**
     * CPS counterpart of onListLoaded: hides the spinner, marks the CPS load in AdPrefs and passes
     * cpsAdList to the CPS adapter.
     */
    private void onCpsLoaded() {
        hideLoading();

        AdPrefs.markCpsLoaded(this.context);

        cpsAdapter.setItems(cpsAdList);
    }

    /**
     * Same weak-reference pattern as listHandler, delivering finished CPS loads to onCpsLoaded.
     */
    private final Handler cpsHandler = new CpsHandler(AdListView.this);

    private static class CpsHandler extends Handler {
        private final WeakReference<AdListView> viewRef;

        public CpsHandler(AdListView view) {
            viewRef = new WeakReference<AdListView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            AdListView theView = viewRef.get();
            if (theView != null) {
                theView.onCpsLoaded();
            }
        }
    }

    /**
     * Runs the gates in order: CPS routing, consent, permission; only then does it show the
     * spinner and start the worker thread. A non-null activity replaces the remembered one, and
     * null keeps it.
     */
    public void loadAdList(final Activity activity) {
        int listType = AdPrefs.getListType(this.context);
        // Any CPS-only type or pending CPS force-load goes to loadCpsList instead, so callers need
        // not check the list type.
        if (listType == TnkStyle.AD_LIST_CPS || AdPrefs.isCpsForceLoad(context)) {
            loadCpsList();
            return;
        }

        // Without consent no request is made; the overlay's agree button calls loadAdList again.
        if (!AdPrefs.isPrivacyAgreed(context)) {
            int orientation = getResources().getConfiguration().orientation;
            showPrivacyDialog(orientation);
            return;
        }

        // When a permission request was just issued this returns false; the load resumes from
        // onWindowFocusChanged once the grant is known.
        if (!checkPhonePermission()) {
            return;
        }

        showLoading(this.context);

        if (activity != null) {
            this.activity = activity;
        }

        // The request runs off the UI thread; its result is stored in adList and the empty message
        // tells listHandler to apply it on the UI looper.
        new Thread() {
            @Override
            public void run() {
                adList = AdWallItemList.create(context, 1, iconType, imgType);
                listHandler.sendEmptyMessage(0);
            }
        }.start();
    }

    public void loadAdList() {
        loadAdList(null);
    }

    /**
     * Same consent and permission gates as loadAdList, but the result goes to cpsAdList and
     * cpsHandler, and the remembered activity is left as is.
     */
    private void loadCpsList() {
        if (!AdPrefs.isPrivacyAgreed(context)) {
            int orientation = getResources().getConfiguration().orientation;
            showPrivacyDialog(orientation);
            return;
        }

        if (!checkPhonePermission()) {
            return;
        }

        showLoading(this.context);

        new Thread() {
            @Override
            public void run() {
                cpsAdList = AdItemList.create(context);
                cpsHandler.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * Takes focus so BACK reaches onKeyDown, then loads with the activity remembered from show or
     * an earlier load.
     */
    @Override
    protected void onActivated() {
        setFocusableInTouchMode(true);
        setFocusable(true);
        requestFocus();

        loadAdList(this.activity);
    }

    /**
     * Resumes image loading in whichever adapters exist, the same calls onScrollStateChanged makes
     * when the list is not flinging.
     */
    @Override
    protected void releaseAdapters() {
        if (adapter != null) {
            adapter.startImageLoader();
            adapter.startFeatureImageLoader();
        }
        if (cpsAdapter != null) {
            cpsAdapter.startImageLoading();
        }
    }

    @Override
    public void show(Activity activity) {
        // showMode other than 1 arms skipNextLoad for the next visibility event; a non-null
        // activity replaces the remembered one before the base class shows the view.
        if (showMode != 1) {
            skipNextLoad = true;
        } else {
            skipNextLoad = false;
        }
        if (activity != null) {
            this.activity = activity;
        }
        super.show(activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK first closes a detail overlay with id 96 that sits beside this view in the same
        // parent and consumes the key; only when none is found does the base class handle it.
        // Other keys, or a view without a ViewGroup parent, return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && getParent() != null && getParent() instanceof ViewGroup) {
            AdDetailView view = (AdDetailView) ViewFactory.findChildById((ViewGroup) getParent(), 96);
            if (view != null) {
                view.removeFromParent();
                return true;
            }
            DetailWebLayout webLayout = (DetailWebLayout) ViewFactory.findChildById(
                    (ViewGroup) getParent(), 96);
            if (webLayout != null) {
                webLayout.removeFromParent();
                return true;
            }
            return super.onKeyDown(keyCode, event);

        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Row click for the ad-wall adapter: the Integer tag gives the position, and an item with
        // app id 0 has no detail to open.
        int position = (Integer) v.getTag();
        AdItem item = (AdItem) adapter.getItem(position);

        if (item == null) {
            return;
        }

        if (item.getAppId() != 0) {
            loadItemDetail(item);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Offers hide, reset-hidden and cancel for one ad. Returning false for a missing item or
        // app id 0 leaves the long press unhandled; returning true consumes it so no click
        // follows.
        int position = (Integer) v.getTag();
        AdItem item = (AdItem) adapter.getItem(position);

        if (item == null || item.getAppId() == 0) {
            return false;
        }

        // create the select dialog
        String messageTemplate = AdStrings.getInstance().longPressMessage;
        // The template's {0} receives the title; in MessageFormat a single quote starts quoted
        // text, so an apostrophe meant literally must be doubled in the template.
        MessageFormat form = new MessageFormat(messageTemplate);
        String message = form.format(new Object[]{item.getTitle()});

        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        builder.setMessage(message);
        // withArgs copies the context and app id into the listener's own fields and returns the
        // listener, so the button acts on the item chosen at long-press time.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            private Context context = null;
            private long itemId = 0;

            public DialogInterface.OnClickListener withArgs(Context ctx, long id) {
                this.context = ctx;
                this.itemId = id;
                return this;
            }

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Records the id as hidden, then asks the adapter to refresh its current items,
                // with no network load.
                AdPrefs.hideAdItem(this.context, this.itemId);
                adapter.refreshItems();
            }
        }.withArgs(v.getContext(), item.getAppId());
        builder.setPositiveButton(AdStrings.getInstance().hideButtonText, listener);
        DialogInterface.OnClickListener neutralListener = new DialogInterface.OnClickListener() {
            private Context context = null;

            public DialogInterface.OnClickListener withContext(Context ctx) {
                this.context = ctx;
                return this;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears every hidden id and then runs a full loadAdList with the remembered
                // activity.
                AdPrefs.resetHiddenItems(this.context);
                loadAdList(activity);
            }
        }.withContext(v.getContext());
        builder.setNeutralButton(AdStrings.getInstance().resetButtonText, neutralListener);
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // do nothing
            }
        };
        builder.setNegativeButton(AdStrings.getInstance().cancelButtonText, negativeListener);

        // show the dialog
        builder.show();

        return true;
    }

    /**
     * Long-press handler on the list title: confirms resetting hidden ads and then reloads. It
     * returns true, so the long press is consumed even when the dialog is later cancelled.
     */
    private boolean showRetryDialog(final View v) {
        String message = AdStrings.getInstance().resetMessage;

        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        builder.setMessage(message);
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            private Context context = null;

            public DialogInterface.OnClickListener withContext(Context ctx) {
                this.context = ctx;
                return this;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                AdPrefs.resetHiddenItems(this.context);
                loadAdList(activity);
            }
        }.withContext(v.getContext());
        builder.setPositiveButton(AdStrings.getInstance().okButtonText, okListener);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // do nothing
            }
        };
        builder.setNegativeButton(AdStrings.getInstance().cancelButtonText, cancelListener);

        // show the dialog
        builder.show();

        return true;
    }

    /**
     * Image loaders pause while the list is flinging; every other scroll state runs them.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            if (adapter != null) {
                adapter.startImageLoader();
                adapter.startFeatureImageLoader();
            }
            if (cpsAdapter != null) {
                cpsAdapter.startImageLoading();
            }
        } else {
            // Both list views register this same listener, so a fling in either one pauses the
            // loaders of both adapters.
            if (adapter != null) {
                adapter.stopImageLoader();
                adapter.stopFeatureImageLoader();
            }
            if (cpsAdapter != null) {
                cpsAdapter.stopImageLoading();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    /**
     * Builds the whole hierarchy in code: a centred master panel with a header (id 100), an
     * optional footer bar (id 101), and below them the ad-wall inset (id 102), the CPS layout, or
     * both as tabs. It also sets the column count and the list, title and close-button ids used by
     * the getters.
     */
    private void buildLayout(boolean showCloseButton) {
        float deviceDensity = AdCore.getInstance(context).getSettings().density;
        boolean largeLayout = AdCore.getInstance(context).getSettings().useLargeLayout;

        iconType = TnkStyle.AdWall.iconType;
        imgType = 0;

        // calculate device parameters
        int[] screenSize = AdUtils.getScreenSize(context);
        screenWidth = screenSize[0];
        screenHeight = screenSize[1];

        // Half-transparent black (alpha 0x80) behind the panel; it shows around the panel only in
        // framed mode, where the panel is smaller than the view.
        setBackgroundColor(0x80000000);

        // compute layout dimensions and numColumns
        int[] dims = computeLayoutSizes(screenHeight, screenWidth, deviceDensity, showCloseButton,
                largeLayout);
        // dims holds panel width, panel height, header height, footer height, close-area width and
        // column count at indexes 0 to 5; see computeLayoutSizes.
        int root_width = dims[0];
        int root_height = dims[1];
        int header_height = dims[2];
        int footer_height = dims[3];
        int close_width = dims[4];
        numColumns = dims[5];

        // build outer structure
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(root_width,
                root_height);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout masterLayout = new RelativeLayout(context);
        masterLayout.setLayoutParams(relativeParams);

        // build header
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                header_height);
        headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The list inset, the CPS layout and the TabHost are positioned BELOW id 100, so changing
        // this id means changing those rules too.
        RelativeLayout headerLayout = ViewFactory.createRelativeLayout(context,
                headerParams, 100);
        // A background from the style wins; otherwise framed mode gets ColorUtil's header
        // background and full mode its plain background.
        if (!TnkStyle.AdWall.Header.applyBackground(headerLayout)) {
            if (showCloseButton) {
                AdUtils.setViewBackground(headerLayout,
                        ColorUtil.createHeaderBackground(getContext(), deviceDensity));
            } else {
                AdUtils.setViewBackground(headerLayout,
                        ColorUtil.createPlainBackground(getContext()));
            }
        }

        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        labelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Title view id 1, later stored in titleViewId so setTitle and getTitleView can reach it.
        TextView header_link = ViewFactory.createTextView(context, labelParams, 1);
        header_link.setLines(1);
        header_link.setGravity(Gravity.CENTER);
        header_link.setText(AdStrings.getInstance().listTitle);
        int type = AdPrefs.getListType(context);
        // The reset-hidden dialog is not wired in CPS-only mode, where there is no ad-wall list to
        // reset.
        if (type != TnkStyle.AD_LIST_CPS) {
            header_link.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return showRetryDialog(v);
                }
            });
        }

        TnkStyle.AdWall.Header.applyTextStyle(header_link);

        headerLayout.addView(header_link);

        if (TnkStyle.AdWall.showCloseButton) {
            // close button
            RelativeLayout.LayoutParams closeButtonLayoutParams;
            closeButtonLayoutParams = new RelativeLayout.LayoutParams(close_width, ViewGroup.LayoutParams.MATCH_PARENT);
            closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            RelativeLayout closeLayout = new RelativeLayout(context);
            closeLayout.setLayoutParams(closeButtonLayoutParams);
            headerLayout.addView(closeLayout);

            RelativeLayout.LayoutParams closeLayoutParams;
            // The button is square at 60% of the close-area width and centred in it; a 104 px area
            // gives (int)(62.4) = 62 px.
            closeLayoutParams = new RelativeLayout.LayoutParams((int) (close_width * 0.6),
                    (int) (close_width * 0.6));
            closeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            Button closeButton = ViewFactory.createButton(context, closeLayoutParams, 8);
            if (!TnkStyle.AdWall.CloseButton.applyBackground((View) closeButton)) {
                Drawable close_default = createStateDrawable(ColorPalette.CloseButton.normal,
                        ColorPalette.CloseButton.pressed);
                AdUtils.setViewBackground(closeButton, close_default);
            }

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // closeType is set to 0 before the removal; the consent overlay's disagree
                    // path uses 3 instead.
                    closeType = 0;
                    removeFromParent(true);
                }
            });

            closeLayout.addView(closeButton);
        }

        masterLayout.addView(headerLayout);

        // Framed mode adds a footer bar with id 101, and the inset and tabs are laid out above it;
        // its footer item appears only when TnkStyle.AdWall.showFooter is set.
        if (showCloseButton) {
            RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    footer_height);
            footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            RelativeLayout footerLayout = ViewFactory.createRelativeLayout(context, footerParams, 101);
            if (!TnkStyle.AdWall.Footer.applyBackground(footerLayout)) {
                AdUtils.setViewBackground(footerLayout,
                        ColorUtil.createFooterBackground(getContext(), deviceDensity));
            }
            RelativeLayout.LayoutParams footerTableParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            footerTableParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            footerTableParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            // create table layout
            RelativeLayout footerTableLayout = new RelativeLayout(context);
            footerTableLayout.setLayoutParams(footerTableParams);

            footerLayout.addView(footerTableLayout);

            if (TnkStyle.AdWall.showFooter) {
                footerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                footerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                // 5 dp side margins, converted to pixels with the device density.
                footerParams.leftMargin = (int) (5.0f * deviceDensity);
                footerParams.rightMargin = (int) (5.0f * deviceDensity);

                AdFooterItemView tvFooter = new AdFooterItemView(context);
                setFooterViewOnClickListeners(tvFooter);
                tvFooter.setLayoutParams(footerParams);
                tvFooter.setBackgroundColor(0x00FFFFFF);

                footerTableLayout.addView(tvFooter);
            }

            masterLayout.addView(footerLayout);

        }

        // add the list inset
        if (type < TnkStyle.AD_LIST_CPS) {
            RelativeLayout.LayoutParams insetParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Only the PPI type places the inset between header and footer directly; in the tabbed
            // default type setupTabs puts it inside the tab frame, so it is not added to
            // masterLayout here.
            if (type == TnkStyle.AD_LIST_PPI) {
                insetParams.addRule(RelativeLayout.BELOW, 100);
                if (showCloseButton) {
                    insetParams.addRule(RelativeLayout.ABOVE, 101);
                } else {
                    insetParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
            }
            RelativeLayout insetLayout = ViewFactory.createRelativeLayout(context, insetParams, 102);
            if (!TnkStyle.AdWall.applyBackground(insetLayout)) {
                if (showCloseButton) {
                    AdUtils.setViewBackground(insetLayout,
                            ColorUtil.createListBackground(getContext(), deviceDensity));
                } else {
                    AdUtils.setViewBackground(insetLayout, new ColorDrawable(0xFFFFFFFF));
                }
            }

            RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // List id 9 matches listViewId set below; this view's scroll listener drives the image
            // loaders.
            ListView adListview = ViewFactory.createListView(context, listParams, 9);
            adListview.setPadding(0, 0, 0, 0);
            adListview.setCacheColorHint(TnkStyle.AdWall.backgroundColor);
            adListview.setDivider(new ColorDrawable(TnkStyle.AdWall.dividerColor));
            adListview.setDividerHeight(TnkStyle.AdWall.dividerHeight);
            adListview.setOnScrollListener(this);
            adListview.setBackgroundColor(TnkStyle.AdWall.Item.backgroundColor);

            insetLayout.addView(adListview);

            if (type == TnkStyle.AD_LIST_PPI) {
                masterLayout.addView(insetLayout);
            }
            addView(masterLayout);

            headerView = AdListHeaderView.create(context, null);
            // Header and footer items go in here, before the constructor calls setAdapter, as
            // ListView requires before API 19.
            adListview.addHeaderView(headerView);

            // Full mode has no footer bar, so the footer item goes into the list itself, first or
            // last per footerShowAtTop.
            if (!showCloseButton && TnkStyle.AdWall.showFooter) {
                AdFooterItemView tvFooter = AdFooterItemView.create(context, null);
                setFooterViewOnClickListeners(tvFooter);
                if (TnkStyle.AdWall.backgroundColor != 0) {
                    tvFooter.setBackgroundColor(TnkStyle.AdWall.backgroundColor);
                }
                if (TnkStyle.AdWall.footerShowAtTop) {
                    adListview.addHeaderView(tvFooter);
                } else {
                    adListview.addFooterView(tvFooter);
                }
            }

            listViewId = 9;

            // Only the default type gets tabs: the inset and a CPS layout become the two tab
            // contents, and the TabHost is added to masterLayout.
            if (type == TnkStyle.AD_LIST_DEFAULT) {
                RelativeLayout cpsLayout = buildCpsLayout(showCloseButton, deviceDensity);
                setupTabs(masterLayout, insetLayout, cpsLayout, showCloseButton);
            }
        } else {
            // CPS-only type: the CPS layout, positioned by its own BELOW/ABOVE rules, is the only
            // list.
            RelativeLayout cpsLayout = buildCpsLayout(showCloseButton, deviceDensity);
            masterLayout.addView(cpsLayout);
            addView(masterLayout);
        }

        titleViewId = 1;
        closeButtonId = 8;
    }

    /**
     * Builds the hierarchy from the TnkLayout resource and its view ids instead of code. The
     * column count follows device class and orientation, and the list type decides whether the
     * configured list stays, becomes one of two tabs, or is swapped for the CPS list.
     */
    private void applyLayout(Context context, TnkLayout layout) {
        iconType = layout.adwall.iconType;
        emptySignId = layout.adwall.idEmptySign;
        imgType = layout.adwall.item.imgType;

        // calculate device parameters
        int[] screenSize = AdUtils.getScreenSize(context);
        screenWidth = screenSize[0];
        screenHeight = screenSize[1];

        // screenSize[2] holds the orientation and is compared with the Configuration constants;
        // for example a tablet in landscape takes numColumnsLandscapeTablet.
        final int orientation = screenSize[2];
        if (AdUtils.isTablet(context)) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                numColumns = layout.adwall.numColumnsPortraitTablet;
            } else {
                numColumns = layout.adwall.numColumnsLandscapeTablet;
            }
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                numColumns = layout.adwall.numColumnsPortrait;
            } else {
                numColumns = layout.adwall.numColumnsLandscape;
            }
        }

        // inflate the outer layout
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View masterLayout = inflater.inflate(layout.adwall.layout, null);
        masterLayout.setLayoutParams(relativeParams);
        final int listType = AdPrefs.getListType(context);
        // In the default type the inflated root is not attached; setupTabs lifts the list's parent
        // out of it and adds that parent to this view instead.
        if (listType != TnkStyle.AD_LIST_DEFAULT) {
            addView(masterLayout);
        }

        // apply list view layout
        listViewId = layout.adwall.idList;
        if (listType < TnkStyle.AD_LIST_CPS) {
            if (listType == TnkStyle.AD_LIST_DEFAULT) {
                RelativeLayout cpsLayout = createCpsLayout();
                setupTabs(null, masterLayout, cpsLayout, false);
            }

            // apply header layout
            headerView = AdListHeaderView.create(context, layout.adwall.header);
            final ListView listView = getListView();

            if (listView != null) {
                listView.addHeaderView(headerView);
                boolean isFullScreen = AdPrefs.isFullScreen(context);
                if (isFullScreen) {
                    bindHeaderButtons(headerView, false);
                }

                // apply footer layout
                if (layout.adwall.showFooter) {
                    AdFooterItemView footerView = AdFooterItemView.create(context,
                            layout.adwall.footer);
                    setFooterViewOnClickListeners(footerView);
                    // In full-screen mode the footer always goes last, whatever footerShowAtTop
                    // says.
                    if (TnkStyle.AdWall.footerShowAtTop && !isFullScreen) {
                        listView.addHeaderView(footerView);
                    } else {
                        listView.addFooterView(footerView);
                    }
                }
            }

            detailLayout = layout.adwall.detail;
        } else {
            // CPS-only: the CPS layout takes the configured list's place in its parent, and
            // listViewId is pointed at the CPS list so getListView and setupListView work on it.
            RelativeLayout cpsLayout = createCpsLayout();
            View listView = masterLayout.findViewById(listViewId);
            if (listView.getParent() != null) {
                ViewGroup parent = (ViewGroup) listView.getParent();
                parent.removeView(listView);
                parent.addView(cpsLayout);
            } else {
                ((ViewGroup) masterLayout).removeView(listView);
                ((ViewGroup) masterLayout).addView(cpsLayout);
            }
            listViewId = cpsListViewId;
        }

        titleViewId = layout.adwall.idTitle;
        closeButtonId = layout.adwall.idClose;

        // set the title text
        final TextView title = getTitleView();
        if (title != null) {
            ViewGroup parent = (ViewGroup) title.getParent();
            // A style header height of 0 hides the title's whole container; otherwise the style's
            // header background is applied to that container.
            if (TnkStyle.AdWall.Header.height == 0) {
                parent.setVisibility(View.GONE);
            } else {
                TnkStyle.AdWall.Header.applyBackground(parent);
            }
            title.setText(AdStrings.getInstance().listTitle);
            title.setTextColor(TnkStyle.AdWall.Header.textColor);
            if (listType != TnkStyle.AD_LIST_CPS) {
                title.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return showRetryDialog(v);
                    }
                });
            }
        }

        final Button closeButton = getCloseButton();
        // An inflated close button is wired like the programmatic one when the style shows it;
        // otherwise it becomes INVISIBLE and keeps its space in the layout.
        if (closeButton != null) {
            if (TnkStyle.AdWall.showCloseButton) {
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeType = 0;
                        removeFromParent(true);
                    }
                });
            } else {
                closeButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    private RelativeLayout createCpsLayout() {
        // With no close-button frame, buildCpsLayout never reads the density, so the 1.0 passed
        // here has no effect.
        return buildCpsLayout(false, 1.0f);
    }

    /**
     * Builds the CPS container (id 152) holding the CPS list (id 151) with a fixed header from the
     * library's own layout resource, and sets cpsListViewId. The BELOW/ABOVE rules apply only in
     * the CPS-only type, where the container sits directly in the master RelativeLayout; inside
     * tabs the frame sizes it.
     */
    private RelativeLayout buildCpsLayout(boolean showCloseButton, float deviceDensity) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        final int type = AdPrefs.getListType(context);
        if (type == TnkStyle.AD_LIST_CPS) {
            params.addRule(RelativeLayout.BELOW, 100);
            if (showCloseButton) {
                params.addRule(RelativeLayout.ABOVE, 101);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
        }
        // The container loads the CPS list lazily when it becomes visible in the default type,
        // which happens when the CPS tab is shown; listType is read once when the container is
        // created.
        RelativeLayout cpsLayout = new RelativeLayout(context) {
            final int listType = AdPrefs.getListType(context);

            @Override
            protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
                super.onVisibilityChanged(changedView, visibility);
                // onVisibilityChanged also fires when an ancestor changes, so the id test on
                // changedView limits loading to this container's own switch. It loads on
                // force-load, when more than 300000 ms passed since the last CPS load, or when no
                // CPS list exists yet.
                if (visibility == VISIBLE && changedView.getId() == 152
                        && listType == TnkStyle.AD_LIST_DEFAULT) {
                    if (AdPrefs.isCpsForceLoad(getContext())) {
                        loadCpsList();
                    } else {
                        long now = System.currentTimeMillis();
                        if (now - AdPrefs.getCpsLastLoadTime(getContext()) > 300000L) {
                            loadCpsList();
                        } else {
                            if (cpsAdList == null) {
                                loadCpsList();
                            }
                        }
                    }
                }
            }
        };
        cpsLayout.setLayoutParams(params);
        cpsLayout.setId(152);
        // In full-screen mode the CPS container is always plain white; otherwise a style
        // background wins over the defaults.
        if (!AdPrefs.isFullScreen(context)) {
            if (!TnkStyle.AdWall.applyBackground(cpsLayout)) {
                if (showCloseButton) {
                    AdUtils.setViewBackground(cpsLayout,
                            ColorUtil.createListBackground(getContext(), deviceDensity));
                } else {
                    AdUtils.setViewBackground(cpsLayout, new ColorDrawable(0xFFFFFFFF));
                }
            }
        } else {
            AdUtils.setViewBackground(cpsLayout, new ColorDrawable(0xFFFFFFFF));
        }

        RelativeLayout.LayoutParams cpsListParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cpsListParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ListView cpsListview = ViewFactory.createListView(context, cpsListParams, 151);
        cpsListview.setPadding(0, 0, 0, 0);
        cpsListview.setCacheColorHint(TnkStyle.AdWall.backgroundColor);
        // Header dividers are off, so no divider line is drawn under the CPS header.
        cpsListview.setHeaderDividersEnabled(false);
        cpsListview.setDivider(new ColorDrawable(0xFFEAEEEF));
        cpsListview.setBackgroundColor(TnkStyle.AdWall.Item.backgroundColor);

        cpsListview.setOnScrollListener(this);

        cpsLayout.addView(cpsListview);

        // Same one-shot size capture as setupListView, for the CPS list; while getCpsListView
        // finds nothing the listener just stays registered for the next layout pass.
        cpsListview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                ListView cpsListView = getCpsListView();
                if (cpsListView != null) {
                    DeviceInfo.cpsListWidth = cpsListView.getWidth();
                    DeviceInfo.cpsListHeight = cpsListView.getHeight();

                    if (Build.VERSION.SDK_INT >= 16) {
                        cpsListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        cpsListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });
        DeviceInfo.cpsItemHeight = 70;

        cpsListViewId = 151;

        // The CPS header comes from a fixed layout with its help-desk button, wired to the CPS
        // help content through bindHeaderButtons(…, true).
        TnkAdHeaderLayout cpsHeaderLayout = new TnkAdHeaderLayout();
        cpsHeaderLayout.layout = R.layout.com_tnk_cps_ad_list_header_layout;
        cpsHeaderLayout.idHelpdesk = R.id.com_tnk_cps_ad_list_help_desk_button;
        cpsHeaderView = AdListHeaderView.create(context, cpsHeaderLayout);
        bindHeaderButtons(cpsHeaderView, true);
        cpsListview.addHeaderView(cpsHeaderView);

        return cpsLayout;
    }

    /**
     * Wraps the ad-wall content and the CPS layout in a TabHost with two tabs. Tab content is
     * looked up in the frame by string tags equal to each content view's id, so those tags and the
     * tab spec names must stay in step.
     */
    private void setupTabs(ViewGroup ppiLayout, View ppiT, ViewGroup cpsT, boolean largeLayout) {
        LinearLayout listContainer = new LinearLayout(context);
        listContainer.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listContainer.setOrientation(LinearLayout.VERTICAL);
        listContainer.setBackgroundColor(Color.TRANSPARENT);

        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // TabHost.setup needs a FrameLayout with android.R.id.tabcontent and a TabWidget with
        // android.R.id.tabs among its descendants.
        frame.setId(android.R.id.tabcontent);

        // Inflated case: the list is taken out of its parent, that parent moves under this view
        // and later receives the TabHost, and the bare list becomes the first tab's content.
        // Programmatic case: the whole inset is the content and the TabHost goes into
        // masterLayout.
        if (ppiLayout == null) {
            View listView = ppiT.findViewById(listViewId);
            if (listView.getParent() != null) {
                ViewGroup parent = (ViewGroup) listView.getParent();
                ((ViewGroup) ppiT).removeView(parent);
                parent.removeView(listView);
                ppiLayout = parent;
                this.addView(ppiLayout);
            }
            listView.setTag(String.valueOf(ppiT.getId()));
            frame.addView(listView);
        } else {
            ppiT.setTag(String.valueOf(ppiT.getId()));
            frame.addView(ppiT);
        }

        cpsT.setTag(String.valueOf(cpsT.getId()));

        TabHost tabHost = new TabHost(context, null);
        final RelativeLayout.LayoutParams tabLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabLayoutParams.addRule(RelativeLayout.BELOW, 100);
        // The flag named largeLayout receives the caller's showCloseButton, which is true exactly
        // when buildLayout added the footer with id 101; then the tabs end above it.
        if (largeLayout) {
            tabLayoutParams.addRule(RelativeLayout.ABOVE, 101);
        } else {
            tabLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        tabHost.setLayoutParams(tabLayoutParams);
        int tabHostId = 150;
        tabHost.setId(tabHostId);

        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context,
                android.R.style.Theme_NoTitleBar);
        TabWidget tabs = new TabWidget(themeWrapper);
        tabs.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tabs.setId(android.R.id.tabs);
        // The tab strip takes the same background drawable as the ad-wall content.
        AdUtils.setViewBackground(tabs, ppiT.getBackground());

        listContainer.addView(tabs);
        listContainer.addView(frame);

        tabHost.addView(listContainer);

        // setup must run after the widget and frame are in place and before any addTab call.
        tabHost.setup();
        tabHost.addTab(tabHost.newTabSpec(String.valueOf(ppiT.getId()))
                .setIndicator(createTabIndicator(AdStrings.getInstance().listTitle,
                        TnkStyle.AdWall.ppiTabSelectedColor))
                .setContent(new TabHost.TabContentFactory() {
                    @Override
                    public View createTabContent(String tag) {
                        return frame.findViewWithTag(String.valueOf(ppiT.getId()));
                    }
                }));
        tabHost.addTab(tabHost.newTabSpec(String.valueOf(cpsT.getId()))
                .setIndicator(createTabIndicator(AdStrings.getInstance().cpsTabTitle,
                        TnkStyle.AdWall.cpsTabSelectedColor))
                .setContent(new TabHost.TabContentFactory() {
                    @Override
                    public View createTabContent(String tag) {
                        // TabHost asks for this content when the CPS tab is first shown; a frame
                        // with one child holds only the first content, so the CPS layout is added
                        // once and its list receives the CPS adapter at that moment.
                        if (frame.getChildCount() == 1) {
                            frame.addView(cpsT);
                            if (getCpsListView() != null) {
                                getCpsListView().setAdapter(cpsAdapter);
                            }
                        }
                        return frame.findViewWithTag(String.valueOf(cpsT.getId()));
                    }
                }));
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String arg0) {
            }
        });
        // Tab 0, the ad-wall list, is selected at start; the CPS list loads through its
        // container's visibility hook when its tab opens.
        tabHost.setCurrentTab(0);

        if (ppiLayout == null) {
            addView(tabHost);
        } else {
            ppiLayout.addView(tabHost);
        }

        this.tabHostId = tabHostId;
    }

    /**
     * Builds one tab label with an underline bar that takes checkColor when pressed or selected
     * and grey otherwise. The label's id and the indicator's tag are both text.hashCode(), which
     * lets showItemPopup find the label of the current tab.
     */
    private LinearLayout createTabIndicator(String text, int checkColor) {
        LinearLayout indicator = new LinearLayout(context);
        indicator.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        indicator.setOrientation(LinearLayout.VERTICAL);
        indicator.setBackgroundColor(0xFFFFFFFF);
        indicator.setTag(text.hashCode());

        TextView label = new TextView(context);
        label.setId(text.hashCode());
        label.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        label.setGravity(Gravity.CENTER);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        label.setTextColor(AdUtils.adjustColor(0xFFCCCCCC, checkColor, true));
        label.setText(text);
        TextPaint paint = label.getPaint();
        // Vertical padding is 0.75 of the first character's width, and the underline is 17% of
        // that padding; a 20 px glyph gives 15 px padding and (int)2.55 = 2 px underline.
        float textWidth = paint.measureText(text, 0, 1);
        int padding = (int) (textWidth * 0.75f);
        label.setPadding(0, padding, 0, padding);

        indicator.addView(label);

        int d = (int) (padding * 0.17f);
        View dot = new View(context);
        RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                d);
        dotParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dot.setLayoutParams(dotParams);

        indicator.addView(dot);

        // underline colour of the tab
        final StateListDrawable check_default = new StateListDrawable();

        check_default.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(checkColor));
        check_default.addState(new int[]{android.R.attr.state_selected},
                new ColorDrawable(checkColor));

        // States match in the order added, so the empty state set added last serves as the
        // fallback.
        check_default.addState(new int[]{}, new ColorDrawable(0xFFCCCCCC));

        AdUtils.setViewBackground(dot, check_default);

        label.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 100 ms after a touch on the label focus is requested back for this view, so BACK
                // keeps reaching onKeyDown; returning false lets the tab still handle the touch.
                detailHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        requestFocus();
                    }
                }, 100);
                return false;
            }
        });

        return indicator;
    }

    /**
     * Wires the three footer actions: help page, the default footer action, and a support email
     * intent.
     */
    private void setFooterViewOnClickListeners(AdFooterItemView view) {
        view.setPrimaryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHelpDialog();
            }
        });
        view.setSecondaryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDefaultFooterClick();
            }
        });
        view.setTertiaryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSupportEmail();
            }
        });
    }

    private void showHelpDialog() {
        // Non-CPS help content; showCpsHelpDialog passes true instead to get the CPS variant.
        showInfoDialog(AdStrings.getInstance().helpTitle, AdUtils.getHelpContent(context, false));
    }

    /**
     * Opens the help page with custom colours; non-blank colour strings go through
     * Color.parseColor, which throws IllegalArgumentException for a format it does not recognise.
     */
    public void helpDeskButtonClick(final String title, final String textColor, final String layoutColor,
            final Drawable closeButtonBackground) {
        if (AdUtils.isBlank(title)) {
            showStyledInfoDialog(title, AdUtils.getHelpContent(context, false), textColor, layoutColor,
                    closeButtonBackground);
        } else {
            showStyledInfoDialog(title, AdUtils.getHelpContent(context, false), textColor, layoutColor,
                    closeButtonBackground);
        }
    }


    private void onDefaultFooterClick() {
    }

    private void sendSupportEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", "support@helpdesk.example", null));
        // FLAG_ACTIVITY_NEW_TASK allows startActivity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Wires a header's help button to the CPS or ad-wall help content per useCps, and its style
     * button to styleButtonClick.
     */
    private void bindHeaderButtons(AdListHeaderView headerView, final boolean useCps) {
        headerView.setHelpdeskClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (useCps) {
                    showCpsHelpDialog();
                } else {
                    showHelpDialog();
                }
            }
        });

        headerView.setStyleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                styleButtonClick();
            }
        });
    }

    /**
     * Flips the stored row style: 1 becomes 0 and any other value becomes 1. Setting the same
     * adapter again makes the ListView rebuild its rows with the new item layout.
     */
    public void styleButtonClick() {
        int adWallStyle = AdPrefs.getAdWallStyleType(this.context);
        this.setAdWallStyle(adWallStyle == 1 ? 0 : 1);
        this.adapter.setItems(adList);
        this.getListView().setAdapter(adapter);
        this.getListView().invalidate();
    }

    private void showCpsHelpDialog() {
        showInfoDialog(AdStrings.getInstance().helpTitle, AdUtils.getHelpContent(context, true));
    }

    /**
     * Style 1 uses itemLayout and any other value secondItemLayout; the choice is stored in
     * AdPrefs and the header button drawable is updated to match.
     */
    private void setAdWallStyle(int style) {
        int resId;
        if (style == 1) {
            resId = R.drawable.com_tnk_icon_list;
            this.adapter.setLayout(this.itemLayout);
            AdPrefs.setAdWallStyleType(this.context, 1);
        } else {
            resId = R.drawable.com_tnk_icon_feed;
            // Keeps the adapter's current layout before the swap, so a later switch back to style
            // 1 still has a layout to restore.
            if (this.itemLayout == null) {
                this.itemLayout = this.adapter.getLayout();
            }
            this.adapter.setLayout(this.secondItemLayout);
            AdPrefs.setAdWallStyleType(this.context, 0);
        }
        if (this.headerView != null) {
            this.headerView.setButtonBackground(resId);
        }
    }

    public int getAdWallStyle() {
        return AdPrefs.getAdWallStyleType(this.context);
    }

    /**
     * Shows help content in an AdWebView overlay added to this view's parent and gives it focus
     * for key events; without a ViewGroup parent nothing is shown.
     */
    private void showInfoDialog(String title, String content) {
        AdWebView layout = AdWebView.create(this, false);

        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).addView(layout);
            layout.setFocusableInTouchMode(true);
            layout.setFocusable(true);
            layout.requestFocus();
            layout.setTitle(title);
            // Bottom line is the localized version prefix, the version literal and the platform
            // code joined with no separators.
            layout.setBottomText(AdStrings.getInstance().versionPrefix + "6.61" + ApiNames.platformCode);
            layout.loadUrl(content);
        }
    }

    private void showStyledInfoDialog(String title, String content, String textColor, String layoutColor,
            Drawable closeButtonBackground) {
        // Like showInfoDialog, but applies optional colours and close-button background; blank
        // colour strings and a null drawable keep the web view's defaults.
        AdWebView layout = AdWebView.create(this, false);

        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).addView(layout);
            layout.setFocusableInTouchMode(true);
            layout.setFocusable(true);
            layout.requestFocus();
            if (!AdUtils.isBlank(layoutColor)) {
                layout.setTitleBottomLayoutColor(Color.parseColor(layoutColor));
            }
            if (!AdUtils.isBlank(textColor)) {
                layout.setTitleBottomTextColor(Color.parseColor(textColor));
            }
            if (closeButtonBackground != null) {
                layout.setCloseButtonBackground(closeButtonBackground);
            }
            layout.setDefaultTitle(title);
            layout.setBottomText(AdStrings.getInstance().versionPrefix + "6.61" + ApiNames.platformCode);
            layout.loadUrl(content);
        }
    }

    /**
     * Returns panel width, panel height, header height, footer height, close-area width and column
     * count at indexes 0 to 5. Landscape gets 2 columns, or 3 with largeLayout; portrait gets 1,
     * or 2.
     */
    private int[] computeLayoutSizes(float deviceHeight, float deviceWidth, float deviceDensity,
            boolean supportContainerView, boolean largeLayout) {
        int[] result = new int[20];
        int numCols;
        if (deviceWidth > deviceHeight) { // landscape
            if (largeLayout) {
                numCols = 3;
            } else {
                numCols = 2;
            }
        } else { // portrait
            if (largeLayout) {
                numCols = 2;
            } else {
                numCols = 1;
            }
        }

        // Full mode fills the parent; the footer is a fixed 40 px and the close area is 90% of the
        // header height.
        if (!supportContainerView) {
            result[0] = ViewGroup.LayoutParams.MATCH_PARENT;
            result[1] = ViewGroup.LayoutParams.MATCH_PARENT;
            result[2] = (int) (TnkStyle.AdWall.Header.height * deviceDensity);
            result[3] = 40;
            result[4] = (int) (result[2] * 0.9);
            result[5] = numCols;
        } else {
            // Framed mode scales width and sets height from it; for a 1080 × 1920 portrait screen
            // without largeLayout, width is 1080 × 0.949 = 1024.92 and height 1024.92 × 1.5 =
            // 1537.38.
            if (deviceWidth > deviceHeight) { // landscape
                if (largeLayout) {
                    deviceWidth *= 0.895f;
                    deviceHeight = deviceWidth * 0.647f;
                } else {
                    deviceWidth *= 0.825f;
                    deviceHeight = deviceWidth * 0.667f;
                }
            } else { // portrait
                if (largeLayout) {
                    deviceWidth *= 0.909f;
                    deviceHeight = deviceWidth * 1.4f;
                } else {
                    deviceWidth *= 0.949f;
                    deviceHeight = deviceWidth * 1.5f;
                }
            }

            float header_height = TnkStyle.AdWall.Header.height * deviceDensity;
            float footer_height = TnkStyle.AdWall.Footer.height * deviceDensity;
            // Close width grows with density; at density 3 it is 5 × (3 − 2) + 33 × 3 = 104.
            float close_width = (5 * (deviceDensity - 2)) + (33f * deviceDensity);

            // Adding 0.5 before the int cast rounds positive values to the nearest pixel, so
            // 1024.92 becomes 1025 and 1537.38 becomes 1537.
            result[0] = (int) (deviceWidth + 0.5f);
            result[1] = (int) (deviceHeight + 0.5f);
            result[2] = (int) (header_height + 0.5f);
            result[3] = (int) (footer_height + 0.5f);
            result[4] = (int) (close_width + 0.5f);
            result[5] = numCols;
        }

        return result;
    }

    private TabHost getTabHost() {
        return (TabHost) findViewById(150);
    }

    private ListView getCpsListView() {
        View view = findViewById(cpsListViewId);
        return (ListView) view;
    }

    /**
     * The getters return null when their id is not in this hierarchy, for instance when an
     * inflated layout lacks that view.
     */
    private ListView getListView() {
        View view = findViewById(listViewId);
        return (ListView) view;
    }

    private TextView getTitleView() {
        View view = findViewById(titleViewId);
        return (TextView) view;
    }

    public Button getCloseButton() {
        View view = findViewById(closeButtonId);
        return (Button) view;
    }

    /**
     * Pressed image first, then the empty state set as the fallback, because a StateListDrawable
     * uses the first state that matches.
     */
    private Drawable createStateDrawable(byte[] imageData, byte[] pressedImageData) {
        final StateListDrawable drawableButtonHovered = new StateListDrawable();

        drawableButtonHovered.addState(new int[]{android.R.attr.state_pressed},
                ColorUtil.decodeImage(getContext(), pressedImageData));

        drawableButtonHovered.addState(new int[]{}, ColorUtil.decodeImage(getContext(), imageData));

        return drawableButtonHovered;
    }

    private void loadItemDetail(AdItem item) {
        requestItemInfo(item);
    }

    private final Handler errorHandler = new ErrorHandler(AdListView.this);

    private static class ErrorHandler extends Handler {
        private final WeakReference<AdListView> viewRef;

        public ErrorHandler(AdListView view) {
            viewRef = new WeakReference<AdListView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            AdListView theView = viewRef.get();
            if (theView != null) {
                theView.onItemError(msg);
            }
        }
    }

    private void onItemError(Message msg) {
        hideLoading();

        AdItem item = null;
        if (msg.getData() != null) {
            item = (AdItem) msg.getData().getParcelable("aditem");
        }

        if (item != null) {
            String message = item.getErrorMessage();
            if (message != null) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }
        adapter.refreshItems();
    }

    /**
     * Delivers finished detail requests to onItemLoaded; createTabIndicator and
     * checkPhonePermission also use it to post delayed runnables on the UI looper.
     */
    private final Handler detailHandler = new DetailHandler(AdListView.this);

    private static class DetailHandler extends Handler {
        private final WeakReference<AdListView> viewRef;

        public DetailHandler(AdListView view) {
            viewRef = new WeakReference<AdListView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            AdListView theView = viewRef.get();
            if (theView != null) {
                theView.onItemLoaded(msg);
            }
        }
    }

    /**
     * Runs on the handler's thread with the item the worker filled; showDetailView handles an item
     * that carries an error message.
     */
    private void onItemLoaded(Message msg) {
        hideLoading();

        AdItem item = (AdItem) msg.getData().getParcelable("aditem");
        showDetailView(item);
    }

    /**
     * Shows the spinner, then fetches the item's details on a worker thread and sends the same
     * item back inside a Bundle under "aditem".
     */
    private void requestItemInfo(AdItem item) {
        showLoading(context);

        new Thread() {
            @Override
            public void run() {
                int type = 2;
                // A custom detail layout with a non-zero resource supplies the image type;
                // otherwise the default 2 is used.
                if (detailLayout != null && detailLayout.layout != 0) {
                    type = detailLayout.imgType;
                }
                item.requestInfo(AdListView.this.context, type);

                Message msg = detailHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putParcelable("aditem", item);
                msg.setData(data);

                detailHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * An item carrying an error message only gets a toast and an adapter refresh. Otherwise the
     * detail view goes into the container view, else into the remembered activity, else into a
     * full-screen Activity context, else into this view's parent, and takes focus.
     */
    private void showDetailView(AdItem item) {
        String errorMessage = item.getErrorMessage();
        if (errorMessage != null) {
            AdUtils.showToast(context, errorMessage);
            adapter.refreshItems();
            return;
        }

        AdDetailView detailView = AdDetailView.createView(context, item, screenWidth,
                screenHeight, detailLayout);
        detailView.setListView(this);

        if (getContainerView() != null) {
            getContainerView().addView(detailView);
        } else {
            if (activity != null
                    || (context instanceof Activity && AdPrefs.isFullScreen(context))) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                if (activity != null) {
                    activity.addContentView(detailView, params);
                } else {
                    if (context instanceof Activity
                            && AdPrefs.isFullScreen(context)) {
                        ((Activity) context).addContentView(detailView, params);
                    }
                }
            } else {
                if (getParent() != null && getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).addView(detailView);
                }
            }
        }
        detailView.setFocusableInTouchMode(true);
        detailView.setFocusable(true);
        detailView.requestFocus();
    }

    /**
     * Opens the CPS item's click URL in a DetailWebLayout. It goes into the container view, else
     * the Activity content, else the TabHost below the tab strip, else this view's parent.
     */
    private void showItemPopup(AdInfo item, boolean supportContainerView) {
        String title = AdStrings.getInstance().cpsTabTitle;
        String url = item.getClickUrl();

        DetailWebLayout layout = DetailWebLayout.create(context, title, url, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (getContainerView() != null) {
            getContainerView().addView(layout);
        } else {
            if (context instanceof Activity) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                ((Activity) context).addContentView(layout, params);
            } else {
                TabHost tabHost = getTabHost();
                if (tabHost != null) {
                    // The current tab's indicator tag holds the label id set by
                    // createTabIndicator; the label height becomes the popup's top offset, so the
                    // popup is built again with that offset.
                    LinearLayout currentTabLayout = (LinearLayout) tabHost.getCurrentTabView();
                    TextView tabIndicator = (TextView) currentTabLayout
                            .findViewById((Integer) currentTabLayout.getTag());
                    int y = tabIndicator.getHeight();
                    layout = DetailWebLayout.create(context, title, url, y);
                    tabHost.addView(layout);
                } else {
                    if (getParent() != null && getParent() instanceof ViewGroup) {
                        ((ViewGroup) getParent()).addView(layout);
                    }
                }
            }
        }

        layout.setParentList(this);

        layout.setFocusableInTouchMode(true);
        layout.setFocusable(true);
        layout.requestFocus();
    }

    /**
     * Builds the consent overlay: a dimmed full-size layer holding a centred white card with
     * title, scrollable text and disagree/agree buttons. It goes into the container view, or else
     * into a separate window, and records itself in privacyOverlay and privacyShowing.
     */
    private void showPrivacyDialog(int orientation) {
        if (privacyShowing) {
            return;
        }

        int sw = screenWidth;
        int sh = screenHeight;
        // Orders the stored size to match the requested orientation; a 1080 × 1920 screen asked
        // for landscape becomes sw = 1920, sh = 1080.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (sw > sh) {
                int t = sw;
                sw = sh;
                sh = t;
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (sh > sw) {
                int t = sw;
                sw = sh;
                sh = t;
            }
        }

        final WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        // Portrait phones use the long side: sh = 1920 gives width 960 and text height limit 1248.
        // Landscape phones use half the width and 55% of the height; tablets keep the sh-based
        // size with larger fonts.
        int dialogWidth = (int) (sh * 0.5f);
        int dialogMaxHeight = (int) (sh * 0.65f);
        float titleFontSize = 17;
        float contentFontSize = 15;
        float buttonFontSize = 16;

        if (AdUtils.isTablet(context)) {
            titleFontSize = 25f;
            contentFontSize = 23f;
            buttonFontSize = 24f;
        } else {
            // 가로방향인 경우
            if (sw > sh) {
                dialogWidth = (int) (sw * 0.5f);
                dialogMaxHeight = (int) (sh * 0.55f);
                titleFontSize = 16f;
                contentFontSize = 14.5f;
                buttonFontSize = 15.5f;
            }
        }

        RelativeLayout.LayoutParams p;

        p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout popupLayout = new RelativeLayout(context);
        popupLayout.setLayoutParams(p);
        popupLayout.setBackgroundColor(0x80000000);
        // Setting a listener, even null, makes the layer clickable, so touches do not reach the
        // views beneath it.
        popupLayout.setOnClickListener(null);
        privacyOverlay = popupLayout;

        p = new RelativeLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout normalLayout = new RelativeLayout(context);
        normalLayout.setLayoutParams(p);
        normalLayout.setBackgroundColor(0xFFFFFFFF);
        int padding = (int) (dialogWidth * 0.055f);
        normalLayout.setPadding(padding, padding, padding, padding);

        popupLayout.addView(normalLayout);

        // label layout
        int vMargin = (int) (padding * 0.9f);
        p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        p.bottomMargin = vMargin; // layout vMargin
        TextView labelText = ViewFactory.createTextView(context, p, 200);
        labelText.setLines(1);
        labelText.setGravity(Gravity.CENTER);
        labelText.setTextColor(Color.BLACK);
        labelText.setTypeface(labelText.getTypeface(), Typeface.BOLD);
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleFontSize);
        labelText.setText(AdStrings.getInstance().privacyTitle);
        normalLayout.addView(labelText);

        // description text layout
        p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.BELOW, 200);
        p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        TextView descText = ViewFactory.createTextView(context, p, 201);
        descText.setMaxHeight(dialogMaxHeight);
        descText.setVerticalScrollBarEnabled(true);
        descText.setMovementMethod(new ScrollingMovementMethod());
        descText.setGravity(Gravity.TOP | Gravity.LEFT);
        descText.setTextColor(0xFF7D7D7D);
        descText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, contentFontSize);
        String content = AdStrings.getInstance().privacyMessage;
        // The {device_id} placeholder receives the device-id text only for platform code "u";
        // otherwise it is removed.
        if ("u".equals(ApiNames.platformCode)) {
            content = content.replace("{device_id}", AdStrings.getInstance().deviceIdText);
        } else {
            content = content.replace("{device_id}", "");
        }

        if (!AdUtils.isBlank(TnkStyle.AdWall.privacyExtraText)) {
            content += "\n" + TnkStyle.AdWall.privacyExtraText;
        }

        descText.setText(content);
        normalLayout.addView(descText);

        // button layout
        int buttonHeight = (int) (dialogWidth * 0.145f);
        int buttonMargin = (int) (padding * 0.19f);
        p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
        p.addRule(RelativeLayout.BELOW, 201);
        p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        p.topMargin = vMargin;
        LinearLayout buttonLayout = ViewFactory.createLinearLayout(context, p, 202);
        buttonLayout.setGravity(Gravity.CENTER);
        buttonLayout.setWeightSum(1f);
        normalLayout.addView(buttonLayout);

        LinearLayout.LayoutParams pi;

        pi = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pi.weight = 0.5f;
        pi.rightMargin = buttonMargin;
        Button disagreeButton = ViewFactory.createButton(context, pi, 203);
        disagreeButton.setPadding(0, 0, 0, 0);
        disagreeButton.setGravity(Gravity.CENTER);
        disagreeButton.setTextColor(AdUtils.pickColor(0xFF808080, 0xFFFFFFFF));
        disagreeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonFontSize);
        disagreeButton.setText(AdStrings.getInstance().disagreeButtonText);
        GradientDrawable drawNo = new GradientDrawable();
        drawNo.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics()));
        drawNo.setStroke(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                        getResources().getDisplayMetrics()), Color.WHITE);
        // From API 21 the press colour comes from pickColor and the default button state animator
        // is removed; older releases get a single colour.
        if (Build.VERSION.SDK_INT >= 21) {
            drawNo.setColor(AdUtils.pickColor(0xFFE5E5E5, 0xFFACACAC));
            disagreeButton.setStateListAnimator(null);
        } else {
            drawNo.setColor(0xFFE5E5E5);
        }
        if (Build.VERSION.SDK_INT >= 16) {
            disagreeButton.setBackground(drawNo);
        } else {
            disagreeButton.setBackgroundDrawable(drawNo);
        }
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdPrefs.setPrivacyAgreed(context, false);
                if (getContainerView() != null) {
                    getContainerView().removeView(popupLayout);
                } else {
                    windowManager.removeView(popupLayout);
                }
                popupLayout.removeAllViews();
                privacyOverlay = null;
                privacyShowing = false;

                // closeType 3 tells the close listener that consent was refused; an AdWallActivity
                // context is then finished.
                closeType = 3;
                if (listener != null) {
                    listener.onClose(closeType);
                }
                // The exact class-name comparison means a subclass of AdWallActivity is not
                // finished.
                if (context != null && context instanceof Activity
                        && context.getClass().getName().equals(AdWallActivity.class.getName())) {
                    ((Activity) context).finish();
                }
            }
        });

        pi = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pi.weight = 0.5f;
        pi.leftMargin = buttonMargin;
        Button agreeButton = ViewFactory.createButton(context, pi, 204);
        agreeButton.setPadding(0, 0, 0, 0);
        agreeButton.setGravity(Gravity.CENTER);
        // A second text shade is derived from the configured colour: 30 is subtracted from the
        // first channel above 30, or all channels gain 70 when none is. For 0xFF00AAE9 red is 0,
        // green 170 becomes 140, giving 0xFF008CE9. In that last case every channel is at most 30,
        // so adding 70 stays in range.
        if (TnkStyle.AdWall.privacyAgreeBtnTextColor != 0) {
            int c = TnkStyle.AdWall.privacyAgreeBtnTextColor;
            int a = Color.alpha(c);
            int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            if (r > 30) {
                r -= 30;
            } else if (g > 30) {
                g -= 30;
            } else if (b > 30) {
                b -= 30;
            } else {
                r += 70;
                g += 70;
                b += 70;
            }
            agreeButton.setTextColor(
                    AdUtils.pickColor(c, Color.argb(a, r, g, b)));
        } else {
            agreeButton.setTextColor(AdUtils.pickColor(0xFFFFFFFF, 0xFF808080));
        }
        agreeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonFontSize);
        agreeButton.setText(AdStrings.getInstance().agreeButtonText);
        GradientDrawable drawOk = new GradientDrawable();
        drawOk.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics()));
        drawOk.setStroke(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                        getResources().getDisplayMetrics()), Color.WHITE);
        {
            int color = 0xFF00AAE9;
            if (TnkStyle.AdWall.privacyAgreeBtnColor != 0) {
                color = TnkStyle.AdWall.privacyAgreeBtnColor;
            }

            // Same shade rule for the button fill, but the all-dark case adds 40 instead of 70.
            if (Build.VERSION.SDK_INT >= 21) {
                int a = Color.alpha(color);
                int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
                if (r > 30) {
                    r -= 30;
                } else if (g > 30) {
                    g -= 30;
                } else if (b > 30) {
                    b -= 30;
                } else {
                    r += 40;
                    g += 40;
                    b += 40;
                }
                drawOk.setColor(AdUtils.pickColor(color, Color.argb(a, r, g, b)));
                agreeButton.setStateListAnimator(null);
            } else {
                drawOk.setColor(color);
            }
        }
        if (Build.VERSION.SDK_INT >= 16) {
            agreeButton.setBackground(drawOk);
        } else {
            agreeButton.setBackgroundDrawable(drawOk);
        }
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdPrefs.setPrivacyAgreed(context, true);
                if (getContainerView() != null) {
                    getContainerView().removeView(popupLayout);
                } else {
                    windowManager.removeView(popupLayout);
                }
                popupLayout.removeAllViews();
                privacyOverlay = null;
                privacyShowing = false;

                // Consent given, so the load starts again, passing the context as the activity
                // when it is one.
                loadAdList(context instanceof Activity ? (Activity) context : null);
            }
        });

        buttonLayout.addView(disagreeButton);
        buttonLayout.addView(agreeButton);

        if (getContainerView() != null) {
            getContainerView().addView(popupLayout);
        } else {
            // Without a container the overlay becomes an application window of its own;
            // FLAG_NOT_TOUCH_MODAL sends touches outside it to the windows behind.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.format = PixelFormat.RGBA_8888;
            lp.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            windowManager.addView(popupLayout, lp);
        }

        // Set only after the overlay is attached, so a failure while adding it leaves the guard
        // clear.
        privacyShowing = true;
    }

    /**
     * Returns false only when a request was just issued or the check failed with a class-loading
     * error, and true in every other case. Only platform code "u" on API 23 and later with an
     * Activity context lacking READ_PHONE_STATE asks for the permission.
     */
    private boolean checkPhonePermission() {
        permissionPending = false;
        if (context != null) {
            try {
                if ("u".equals(ApiNames.platformCode) && Build.VERSION.SDK_INT >= 23) {
                    if (!AdUtils.hasPermission(context.getApplicationContext(),
                            Manifest.permission.READ_PHONE_STATE) &&
                            context instanceof Activity) {
                        final String permission = Manifest.permission.READ_PHONE_STATE;
                        AdUtils.requestPermission((Activity) context, permission, 0);
                        // The flag is raised only after 500 ms, so focus changes within that
                        // window do not trigger the re-check in onWindowFocusChanged.
                        detailHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                permissionPending = true;
                            }
                        }, 500L);
                        return false;
                    }
                }
            } catch (ClassNotFoundException e) {
                Logger.e(e.toString());
                permissionPending = false;

                return false;
            } catch (NoClassDefFoundError e) {
                Logger.e(e.toString());
                permissionPending = false;
                return false;
            }
        }

        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // After the permission dialog closes and focus returns, a granted permission restarts the
        // load; a refusal shows a dialog whose action opens the app's settings page.
        if (hasWindowFocus) {
            if (permissionPending) {
                permissionPending = false;
                try {
                    boolean b = AdUtils.hasPermission(context.getApplicationContext(),
                                    Manifest.permission.READ_PHONE_STATE);
                    if (b) {
                        // permissionPending is only raised when the context is an Activity, so
                        // this cast holds.
                        loadAdList((Activity) context);
                    } else {
                        AdUtils.showPermissionDialog(context, null,
                                AdStrings.getInstance().permissionMessage,
                                null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dlg, int which) {
                                        // Tries the app-details settings page first, then the
                                        // general applications list; if neither activity exists,
                                        // nothing happens.
                                        try {
                                            // Open the specific App Info page:
                                            Intent intent = new Intent(
                                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                                            context.startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                            try {
                                                // Open the generic Apps page:
                                                Intent intent = new Intent(
                                                        Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                                context.startActivity(intent);
                                            } catch (ActivityNotFoundException ane) {
                                            }
                                        }
                                    }
                                }, null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dlg, int which) {
                                    }
                                });
                    }
                } catch (ClassNotFoundException e) {
                    Logger.e(e.toString());
                } catch (NoClassDefFoundError e) {
                    Logger.e(e.toString());
                }
            }
        }

    }

}
