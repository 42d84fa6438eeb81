/*
 * Builds a reward ad wall: offers are loaded on worker threads and shown in a ListView under an
 * optional point header, either full screen or as a centered popup. The constructor sizes the
 * content, wires the title, help, filter, style and close controls, and installs an AdItemAdapter
 * whose icon or feed layout comes from the style saved for this view id. loadAdList is gated. With
 * no session key it first sends an open log and retries through ReloadHandler; it then requires
 * confirm and close agreement, shown as overlays, before fetching. Worker threads hand results
 * back through weakly referenced Handlers, and item taps clone and prepare the item before a
 * RewardDetailLayout is added over the wall.
 */
package com.tnkfactory.ad.rwd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tnkfactory.ad.AdListType;
import com.tnkfactory.ad.AdWallActivity;
import com.tnkfactory.ad.TnkLayout;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Suppresses the lint check for the standard View constructors, because this view is built only
 * through its custom protected constructor.
 */
@SuppressLint("ViewConstructor")
public class AdWallView extends AdPopupView implements View.OnClickListener, View.OnLongClickListener, AbsListView.OnScrollListener {

    /**
     * Captured once in setupViews from AdUtils.getScreenSize and reused for popup sizing, the help
     * desk and every dialog overlay, so they do not follow later rotations.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Column count passed to the adapter. It comes from the layout's phone or tablet fields, but
     * computePopupSize overrides it when popupStyle is set.
     */
    private int numColumns = 1;

	/**
	 * When above zero, the next applyLoadedAds opens this item's detail once and then resets the
	 * field to 0, whether or not the item was found.
	 */
	private long popupAppId = 0;

	private final TnkAdWallLayout adWallLayout;
	private final TnkAdItemLayout iconItemLayout;
	private final TnkAdItemLayout feedItemLayout;
	private final TnkAdDetailLayout detailLayout;
    /**
     * Fixed to IMAGE_NONE and passed to AdItemList.create on every load.
     */
    private final int imageType;

    private final boolean popupStyle;

	private PointHeaderView headerView;
	private AdItemAdapter adapter;

	private AdItemList adItemList = null;

	/**
	 * Each visible flag stops a second overlay of the same kind from stacking. The view is kept so
	 * onConfigurationChanged can take it down and rebuild it for the new orientation.
	 */
	private boolean confirmVisible = false;
	private ConfirmDialogView confirmView = null;

	private boolean closeVisible = false;
	private PrivacyDialogView closeView = null;

	/**
	 * Set by show when displayState is not 1, and consumed by the next visible-window event, which
	 * then skips its updateAdList once.
	 */
	private boolean skipNextLoad = false;

	private Activity activity = null;
	private AdListType listType = AdListType.DEFAULT;

	/**
	 * Null until ReloadHandler fetches it from AdCache. loadAdList treats null as the cue to send
	 * the open log first.
	 */
	private String sessionKey = null;

	/**
	 * Created while the view is constructed, so they are bound to that thread's looper. Worker
	 * threads post to them so that view updates run on that thread.
	 */
	private final Handler applyHandler = new ApplyHandler(this);
	private final Handler reloadHandler = new ReloadHandler(this);
	private final Handler errorHandler = new ErrorHandler(this);
	private final Handler detailHandler = new DetailHandler(this);

	/**
	 * setId must come first because setListAdapter reads the saved style keyed by getId().
	 * setupViews inflates the content that setupListView and setListAdapter then look up by id.
	 */
	protected AdWallView(Activity activity, TnkLayout layout, boolean popupStyle, int containerId) {
		super(activity);

        this.adWallLayout = layout.adwall;
		this.iconItemLayout = layout.adwall.itemIcon;
		this.feedItemLayout = layout.adwall.itemFeed;
		this.detailLayout = layout.adwall.detail;
		this.imageType = TnkLayout.IMAGE_NONE;
		this.popupStyle = popupStyle;

		setId(containerId);
		setupViews(activity);
		setupListView();
		setListAdapter(activity);
	}

	private void setupViews(Activity activity) {

        // setup layout
        int[] screen = AdUtils.getScreenSize(activity);
        this.screenWidth = screen[0];
        this.screenHeight = screen[1];
        // The screen array holds width, height and orientation in slots 0 to 2. Tablet and phone
        // pick separate portrait and landscape column fields.
        int orientation = screen[2];
        if (AdUtils.isTablet(activity)) {
            this.numColumns = orientation == Configuration.ORIENTATION_PORTRAIT ? this.adWallLayout.numColumnsPortraitTablet : this.adWallLayout.numColumnsLandscapeTablet;
        } else {
            this.numColumns = orientation == Configuration.ORIENTATION_PORTRAIT ? this.adWallLayout.numColumnsPortrait : this.adWallLayout.numColumnsLandscape;
        }
		LayoutParams params = null;
		// Popup mode replaces the column count with the one from computePopupSize. For example, a
		// phone in portrait at 1080x1920 gets a 1025x1742 box with 1 column.
		if (this.popupStyle) {
            float density = AdSdkContext.getInstance(this.context).getInfo().screenScale;
            boolean isTablet = AdSdkContext.getInstance(this.context).getInfo().isTablet;
            int[] size = computePopupSize(this.screenHeight, this.screenWidth, density, isTablet);
            int sizeX = size[0];
            int sizeY = size[1];
            this.numColumns = size[2];
			// ARGB color with alpha 0x80, which dims the area around the centered popup to
			// half-transparent black.
			setBackgroundColor(0x80000000);
			params = new RelativeLayout.LayoutParams(sizeX, sizeY);
			((RelativeLayout.LayoutParams)params).addRule(RelativeLayout.CENTER_IN_PARENT);
		} else {
			params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

		LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, so no parent params apply; the params chosen above are set
		// explicitly before addView.
		View view = li.inflate(this.adWallLayout.contentLayout, null);
		view.setLayoutParams(params);
		addView(view);

		// The header is optional. It is added here, before setListAdapter assigns the adapter,
		// which older ListView versions require for header views.
		this.headerView = PointHeaderView.create(activity, this.adWallLayout.header);

		if (this.headerView != null) {
			ListView list = getListView();
			if (list != null) {
				list.addHeaderView(this.headerView);
			}
		}

		// set title
		TextView title = getTitleView();
		if (title != null) {
			title.setText(AdConfig.get().titleText);
			// A long press on the title opens the reset dialog, and showResetDialog's true return
			// consumes the press.
			title.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return showResetDialog(v);
				}
			});
		}

		// set helpdesk button
		Button helpdesk = getHelpButton();
		if (helpdesk != null) {
			helpdesk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showHelpDesk();
				}
			});
		}

		// set filter button
		Button filter = getFilterButton();
		if (filter != null) {
			filter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the current orientation so the filter overlay can lay itself out for
					// it.
					AdWallView.this.showFilterDialog(getResources().getConfiguration().orientation);
				}
			});
		}

		// set style button
		Button styleButton = getListStyleButton();
		if (styleButton != null) {
			styleButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleListStyle();
				}
			});
		}

        // set close button
        Button closeButton = getCloseButton();
        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records closeReason 0 for the close button before the wall is removed. The
                    // confirm cancel path records 3 instead.
                    closeReason = 0;
                    removeFromParent(true);
                }
            });
        }

	}

	private void setupListView() {
		final ListView listView = getListView();
		if (listView == null) {
			return;
		}

		// The list has no size until its first layout pass. This listener copies width and height
		// into the static LayoutMetrics once, then unregisters itself, using the removal method
		// renamed at SDK 16.
		ViewTreeObserver vto = listView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				LayoutMetrics.listWidth = listView.getWidth();
				LayoutMetrics.listHeight = listView.getHeight();
				if (Build.VERSION.SDK_INT >= 16) {
					listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});

		// The divider height and footer count do not depend on layout, so they are read right away
		// into the shared static LayoutMetrics.
		LayoutMetrics.dividerHeight = listView.getDividerHeight();
		LayoutMetrics.footerCount = listView.getFooterViewsCount();
	}

	private void setListAdapter(Activity activity) {
		// A saved style of 0 builds the adapter with the icon layout, and any other value with the
		// feed layout. setAdWallStyle then sets and saves the layout again, so its rule (1 means
		// feed, anything else means icon) is the one that sticks.
		int style = AdCache.getAdWallStyle(activity, getId());
        TnkAdItemLayout layout;
		if (style == 0) {
            layout = this.adWallLayout.itemIcon;
        } else {
            layout = this.adWallLayout.itemFeed;
		}
		this.adapter = new AdItemAdapter(activity, this.numColumns, layout);
		this.adapter.setItemClickListener(this);
		this.adapter.setItemLongClickListener(this);
		setAdWallStyle(style);

		ListView view = getListView();
		if (view != null) {
			view.setAdapter(this.adapter);
		}
	}

	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh) {
		// Stores the new size in the static LayoutMetrics, shared by every AdWallView.
		LayoutMetrics.viewWidth = w;
		LayoutMetrics.viewHeight = h;
	}

	@Override
	protected void onWindowVisibilityChanged (int visibility) {
		// A force flag, or a last load more than 300000 ms (five minutes) ago, triggers a full
		// load. Otherwise the current list is refreshed, unless skipNextLoad consumes this event.
		// For example, a load 200 s ago gives 200000, which is under 300000, so updateAdList runs.
		if (visibility == View.VISIBLE) {
			boolean forceReload = AdCache.shouldForceReload(getContext());
			long lastLoadTime = AdCache.getLastLoadTime(getContext());
            if (forceReload) {
                loadAdList();
            } else if (System.currentTimeMillis() - lastLoadTime > 300000L) {
                loadAdList();
			} else {
				if (this.skipNextLoad) {
					this.skipNextLoad = false;
				} else {
					updateAdList();
				}
			}

		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // After rotation, an open overlay is detached from the container, or from the window
	    // manager when there is no container. IllegalArgumentException from an already detached
	    // view is ignored. The overlay is rebuilt only if the agreement is still missing.
	    if (this.confirmVisible && this.confirmView != null) {
	        try {
                if (getContainerView() != null) {
                    getContainerView().removeView(this.confirmView);
                } else {
                    ((WindowManager)this.context.getSystemService(Activity.WINDOW_SERVICE)).removeView(AdWallView.this.confirmView);
                }
	        } catch (IllegalArgumentException e) {
	        }
	        this.confirmView.removeAllViews();
	        this.confirmView = null;
	        this.confirmVisible = false;
	        if (!AdCache.isConfirmAgreed(this.context)) {
	            showConfirmView(newConfig.orientation);
	        }
	    }

        if (this.closeVisible && this.closeView != null) {
            try {
                if (getContainerView() != null) {
                    getContainerView().removeView(this.closeView);
                } else {
                    ((WindowManager)this.context.getSystemService(Activity.WINDOW_SERVICE)).removeView(AdWallView.this.closeView);
                }
            } catch (IllegalArgumentException e) {
            }
            this.closeView.removeAllViews();
            this.closeView = null;
            this.closeVisible = false;
            if (!AdCache.isCloseAgreed(this.context)) {
                showCloseView(newConfig.orientation);
            }
        }
	}

	/**
	 * Specify the appId only if you want the specified offer item to be
	 * loaded as pop-up page immediately after the ad list is loaded.
	 * @param appId the app id of the offer item
	 */
	public void setPopupAppId(long appId) {
		// Only applyLoadedAds reads this value, so it affects the next completed load.
		this.popupAppId = appId;
	}

	/**
	 * Changes the title text.
	 * @param title title to change
	 */
	public void setTitle(String title) {
		TextView titleView = getTitleView();
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * Set the ad list type to display.
	 * @param type AdListType
	 */
	public void setAdListType(final AdListType type) {
		// Read inside the loader thread, so it takes effect on the next loadAdList.
		this.listType = type;
	}

	/**
	 * Update ad list UI using the current ad array list.
	 */
	public void updateAdList() {
		// Falls back to a full load when nothing has been loaded yet; otherwise only the adapter
		// and empty sign are refreshed.
		if (this.adItemList == null) {
			loadAdList();
		} else {
			if (this.adapter != null) {
				this.adapter.refresh();
			}

			updateEmptyView();
		}
	}

	@Override
    protected void onReset() {
	}

	private void updateEmptyView() {
		// An id of 0 means the layout has no empty sign, so the list visibility is left alone.
		if (this.adWallLayout.idEmptySign == 0) {
			return;
		}

		View emptyView = findViewById(this.adWallLayout.idEmptySign);
		if (emptyView == null) {
			return;
		}

		View listView = findViewById(this.adWallLayout.idList);
		// INVISIBLE rather than GONE keeps the hidden view's space in the layout.
		if (this.adapter.getAdItemCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			if (listView != null) {
				listView.setVisibility(View.INVISIBLE);
			}
		} else {
			emptyView.setVisibility(View.INVISIBLE);
			if (listView != null) {
				listView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Runs on the handler's looper after the loader thread finishes. The loading dialog is
	 * dismissed and the load time recorded even for an empty list, which returns early and leaves
	 * the header, adapter and empty sign as they were.
	 */
	private void applyLoadedAds() {
		dismissLoadingDialog();
		AdCache.updateLastLoadTime(this.context);

        if (this.adItemList.size() <= 0) {
            return;
        }

		setPointAmount(this.adItemList);

		// Safe to index 0 because of the size check above. The first item's unit is shown for the
		// whole header.
		String pointUnit = this.adItemList.getItem(0).getPointUnit();
		if (this.headerView != null) {
			this.headerView.setPointUnit(pointUnit);
		}
		setFilterAdList(this.adItemList);

		// Clears the one-shot popup request even when findById returns null.
		if (this.popupAppId > 0) {
			AdItem item = this.adItemList.findById(this.popupAppId);
			if (item != null) {
				prepareAdItem(item);
			}
			this.popupAppId = 0;
		}

		updateEmptyView();
	}

	private void reloadAdList() {
		// Refreshes the key and retries the load, so the null check in loadAdList passes once
		// AdCache has a key.
		this.sessionKey = AdCache.getSessionKey(this.context);
		loadAdList((Activity) this.context);
	}

	/**
	 * Steps run in a fixed order: session key, confirm agreement, close agreement, then fetch.
	 * Each overlay's confirm or close listener calls loadAdList again, so the whole gate is
	 * checked again. A null activity keeps the one stored earlier.
	 */
	public void loadAdList(final Activity activity) {

	    if (this.sessionKey == null) {
	        // Sends the open log off the UI thread, then posts to reloadHandler, which fetches the
	        // session key and calls loadAdList again.
	        Thread t = new Thread() {
	            @Override
	            public void run() {
	                AdSdkContext.getInstance(context).getTracker().sendOpenLog(context, AdSdkContext.getInstance(context).getInfo());
	                AdWallView.this.reloadHandler.sendEmptyMessage(0);
	            }
	        };
	        t.start();
	        return;
	    }

        if (!AdCache.isConfirmAgreed(this.context)) {
            showConfirmView(getResources().getConfiguration().orientation);
            return;
        }
        if (!AdCache.isCloseAgreed(this.context)) {
            showCloseView(getResources().getConfiguration().orientation);
            return;
        }

		showLoadingDialog(this.context);
		if (activity != null) {
			this.activity = activity;
		}

		// load ad list in separate thread
		Thread t = new Thread() {
			@Override
			public void run() {
				// adItemList is written on this worker thread and read only after applyHandler
				// receives the message.
				AdWallView.this.adItemList = AdItemList.create(AdWallView.this.context, AdWallView.this.listType.getValue(), AdWallView.this.imageType);
				AdWallView.this.applyHandler.sendEmptyMessage(0);
			}
		};
		t.start();
	}

	public void loadAdList() {
		// Keeps the last activity passed in, because a null argument does not overwrite it.
		loadAdList(null);
	}

	@Override
	protected void onShown() {
		// request focus so that key events reach this view
		setFocusableInTouchMode(true);
		// Focus is needed for onKeyDown to receive the back key while the wall is shown.
		setFocusable(true);
		requestFocus();

		loadAdList(this.activity);
	}

	@Override
	protected void onHidden() {
		if (this.adapter != null) {
			// Hiding the view lets image and icon loading continue, the same state as a fling in
			// onScrollStateChanged.
			this.adapter.resumeImageLoading();
			this.adapter.resumeIconLoading();
		}
	}

	@Override
	public void show(Activity activity) {
		// The flag is set whenever displayState is not 1, making the next visible-window event
		// skip its update.
		if (this.displayState != 1) {
			this.skipNextLoad = true;
        } else {
            this.skipNextLoad = false;
		}

        if (activity != null) {
            this.activity = activity;
        }

		super.show(activity);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes a detail popup found among the parent's children by ID_DETAIL_POPUP,
		// then closes a popup-style wall. Otherwise it returns false so the host can handle the
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (getParent() != null && getParent() instanceof ViewGroup) {
					RewardDetailLayout detailPopupView = (RewardDetailLayout) AdViewFactory.findChildView((ViewGroup)getParent(), ID_DETAIL_POPUP);
					if (detailPopupView != null) {
						detailPopupView.removeFromParent();
						return true;
					} else if (popupStyle) {
						removeFromParent();
						return true;
					}
				}
			}
		}

		return false;
	}

	@Override
	public void onClick(View view) {
		// The adapter stores the row position as an Integer tag. Items with id 0 or no item are
		// ignored.
		int position = (Integer) view.getTag();
		AdItem item = (AdItem) this.adapter.getItem(position);
		if (item == null) {
			return;
		}

		if (item.getId() == 0) {
			return;
		} else {
			handleAdItemClick(item);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		int position = (Integer) v.getTag();
		final AdItem item = (AdItem) this.adapter.getItem(position);
		if (item == null) {
			return false;
		}

		if (item.getId() == 0) {
			return false;
		} else {
            // hideMessageFormat receives the item title as argument {0}. Hide stores the id with
            // AdCache.hideAd and refreshes; reset clears the cache and reloads; cancel does
            // nothing.
            String msg = AdConfig.get().hideMessageFormat;
            MessageFormat format = new MessageFormat(msg);
            msg = format.format(new Object[] { item.getTitle() });

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(v.getContext());
            alertDialog.setMessage(msg);
            alertDialog.setPositiveButton(AdConfig.get().hideLabel, new DialogInterface.OnClickListener() {
                private Context context = null;
                private long itemId = 0;
                // bind copies the context and item id into the anonymous listener when it is
                // created and returns the listener, so onClick does not depend on v or item later.
                public DialogInterface.OnClickListener bind(Context ctx, long itemId) {
                    this.context = ctx;
                    this.itemId = itemId;
                    return this;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AdCache.hideAd(this.context, this.itemId);
                    AdWallView.this.adapter.refresh();
                }
            }.bind(v.getContext(), item.getId()));
            alertDialog.setNeutralButton(AdConfig.get().resetLabel, new DialogInterface.OnClickListener() {
                private Context context = null;
                public DialogInterface.OnClickListener bind(Context ctx) {
                    this.context = ctx;
                    return this;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AdCache.resetAds(this.context);
                    loadAdList(AdWallView.this.activity);
                }
            }.bind(v.getContext()));
            alertDialog.setNegativeButton(AdConfig.get().cancelLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
            return true;
        }
	}

	/**
	 * Offers a full reset of cached ads followed by a reload, and always returns true to consume
	 * the long press.
	 */
	private boolean showResetDialog(View v) {
        String msg = AdConfig.get().resetMessage;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(v.getContext());
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton(AdConfig.get().resetConfirmLabel, new DialogInterface.OnClickListener() {
            private Context context = null;
            public DialogInterface.OnClickListener bind(Context ctx) {
                this.context = ctx;
                return this;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                AdCache.resetAds(this.context);
                loadAdList(AdWallView.this.activity);
            }
        }.bind(v.getContext()));
        alertDialog.setNegativeButton(AdConfig.get().cancelLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
        return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image and icon loading resumes only in the FLING state. It pauses for idle and touch
		// scrolling.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			if (this.adapter != null) {
				this.adapter.resumeImageLoading();
				this.adapter.resumeIconLoading();
			}
		} else {
			if (this.adapter != null) {
				this.adapter.pauseImageLoading();
				this.adapter.pauseIconLoading();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void showHelpDesk() {
        int sizeX = 0;
        int sizeY = 0;
        // Only the popup help style gets a computed box; otherwise HelpDeskView receives 0 for
        // both sizes. The view is added only when the parent is a ViewGroup.
        if (this.adWallLayout.isHelpDeskPopupStyle) {
            float density = AdSdkContext.getInstance(this.context).getInfo().screenScale;
            boolean isTablet = AdSdkContext.getInstance(this.context).getInfo().isTablet;
            int[] size = computePopupSize(this.screenHeight, this.screenWidth, density, isTablet);
            sizeX = size[0];
            sizeY = size[1];

            LayoutParams params = new RelativeLayout.LayoutParams(sizeX, sizeY);
            ((RelativeLayout.LayoutParams)params).addRule(RelativeLayout.CENTER_IN_PARENT);
        }
		HelpDeskView helpView = new HelpDeskView(this.context, sizeX, sizeY);
		if (getParent() != null && getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).addView(helpView);
		}
	}

	private void toggleListStyle() {
		int style = AdCache.getAdWallStyle(this.context, getId());
		// Any saved value other than 1 becomes 1, and 1 becomes 0.
		style = (style == 1) ? 0 : 1;
		setAdWallStyle(style);

		// Filters the list again so the adapter gets its items; resetting the adapter then makes
		// the ListView rebuild its rows with the new item layout.
		if (this.adItemList != null) {
			setFilterAdList(this.adItemList);
		}

		ListView view = getListView();
		if (view != null) {
			view.setAdapter(this.adapter);
			view.invalidate();
		}
	}

	private void setAdWallStyle(int style) {
		int btnId = 0;
		int dividerHeight = 0;
		// Style 1 uses the feed layout and gives the button the icon background, which shows the
		// style a tap switches to; the other branch does the reverse. The style is saved under
		// this view's id.
		if (style == 1) {
			this.adapter.setLayout(this.feedItemLayout);
			AdCache.saveAdWallStyle(this.context, getId(), 1);
			btnId = this.adWallLayout.bgListStyleIcon;
			dividerHeight = this.adWallLayout.listDividerHeightFeed;
		} else {
			this.adapter.setLayout(this.iconItemLayout);
			AdCache.saveAdWallStyle(this.context, getId(), 0);
			btnId = this.adWallLayout.bgListStyleFeed;
			dividerHeight = this.adWallLayout.listDividerHeightIcon;
		}

		Button styleButton = getListStyleButton();
		if (styleButton != null) {
			styleButton.setBackgroundResource(btnId);
		}

		ListView listView = getListView();
		// A divider height of 0 or less in the layout leaves the list's current divider unchanged.
		if (listView != null && dividerHeight > 0) {
			listView.setDividerHeight(dividerHeight);
		}
	}

    /**
     *
     * @param height
     * @param width
     * @param density
     * @param isTablet
     * @return sizeX, sizeY, numColumns
     */
    private int[] computePopupSize(float height, float width, float density, boolean isTablet) {
        // The arguments are height first, then width. Slots 0 to 2 of the result hold width,
        // height and columns.
        int[] ret = new int[20];
        float sizeX = 0;
        float sizeY = 0;
        int numColumns = 1;

        // Only width greater than height counts as landscape, so a square screen gets the portrait
        // sizes.
        if (width > height) {
            if (isTablet) {
                numColumns = 3;
            } else {
                numColumns = 2;
            }
        } else {
            if (isTablet) {
                numColumns = 2;
            } else {
                numColumns = 1;
            }
        }

        // Width is a fraction of the screen width, and height is a ratio of that width. For
        // example, a 2560x1600 tablet in landscape gets 2291x1482 and 3 columns.
        if (width > height) {
            if (isTablet) {
                sizeX = width * 0.895f;
                sizeY = sizeX * 0.647f;
            } else {
                sizeX = width * 0.825f;
                sizeY = sizeX * 0.667f;
            }
        } else {
            if (isTablet) {
                sizeX = width * 0.909f;
                sizeY = sizeX * 1.400f;
            } else {
                sizeX = width * 0.949f;
                sizeY = sizeX * 1.700f;
            }
        }

        // Adding 0.5 before the int cast rounds to the nearest pixel for the non-negative sizes
        // computed here.
        ret[0] = (int)(sizeX + 0.5f);
        ret[1] = (int)(sizeY + 0.5f);
        ret[2] = numColumns;

        return ret;
    }

	private ListView getListView() {
		// Every view lookup uses ids from the layout and returns null when the inflated content
		// lacks that id, which callers check.
		return (ListView) findViewById(this.adWallLayout.idList);
	}

	private TextView getTitleView() {
		return (TextView) findViewById(this.adWallLayout.idTitle);
	}

	private Button getHelpButton() {
		return (Button) findViewById(this.adWallLayout.idHelpdesk);
	}

	public Button getFilterButton() {
		return (Button) findViewById(this.adWallLayout.idFilter);
	}

	private Button getListStyleButton() {
		return (Button) findViewById(this.adWallLayout.idListStyle);
	}

	public Button getCloseButton() {
		return (Button) findViewById(this.adWallLayout.idClose);
	}

	private void handleAdItemClick(AdItem item) {
		prepareAdItem(item);
	}

	private void showErrorMessage(final Message msg) {
		dismissLoadingDialog();

		// Reads the item from the "aditem" Bundle key. Only a non-null error message is shown, but
		// the adapter is refreshed in every case.
		AdItem item = msg.getData() != null ? (AdItem)msg.getData().getParcelable("aditem") : null;
		if (item != null) {
			String errorMsg = item.getErrorMessage();
			if (errorMsg != null) {
				Toast.makeText(this.context, errorMsg, Toast.LENGTH_LONG).show();
			}
		}

		this.adapter.refresh();
	}

	private void showDetailMessage(final Message msg) {
		dismissLoadingDialog();

		// Expects the "aditem" entry put by prepareAdItem.
		AdItem detailItem = (AdItem)msg.getData().getParcelable("aditem");
		showDetailView(detailItem);
	}

	private void prepareAdItem(final AdItem adItem) {
		showLoadingDialog(this.context);

		Thread t = new Thread() {
			public void run() {
                try {
                    // The clone is the copy whose images are prepared for the detail layout's
                    // image type. It runs on the worker thread, and the result goes to
                    // detailHandler.
                    AdItem detailItem = (AdItem) adItem.clone();
                    detailItem.prepareImage(AdWallView.this.context, AdWallView.this.detailLayout.imgType);
                    Message msg = AdWallView.this.detailHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("aditem", detailItem);
                    msg.setData(bundle);
                    AdWallView.this.detailHandler.sendMessage(msg);
                } catch (CloneNotSupportedException e) {
                }
			}
		};
		t.start();
	}

	private void showDetailView(AdItem detailItem) {
	    // A non-null error message is passed to AdUtils.openLink instead of opening a detail view.
	    String errorMsg = detailItem.getErrorMessage();
	    if (errorMsg != null) {
	    	AdUtils.openLink(this.context, errorMsg);
	        this.adapter.refresh();
	        return;
	    }

		RewardDetailLayout detailView = RewardDetailLayout.create(this.context, detailItem, this.detailLayout);
		detailView.setParentLayout(this);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The detail view attaches to the first host found: container view, stored activity, an
		// Activity context, then the parent.
		if (getContainerView() != null) {
			getContainerView().addView(detailView, params);
		} else if (this.activity != null) {
		    this.activity.addContentView(detailView, params);
		} else if (this.context instanceof Activity) {
			((Activity)this.context).addContentView(detailView, params);
		} else {
		    ((ViewGroup) getParent()).addView(detailView, params);
		}

		detailView.setFocusableInTouchMode(true);
		detailView.setFocusable(true);
		detailView.requestFocus();
	}

    /**
     * Returns without showing anything unless the context is an Activity, because the dialog and
     * WindowManager removal need one.
     */
    private void showConfirmView(int orientation) {
        if (this.confirmVisible) {
            return;
        }
        if (this.context == null || !(this.context instanceof Activity)) {
            return;
        }

        final WindowManager windowManager = (WindowManager)this.context.getSystemService(Activity.WINDOW_SERVICE);
        this.confirmView = new ConfirmDialogView((Activity)this.context, this.screenWidth, this.screenHeight, orientation);
        this.confirmView.setCancelOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel stores the refusal, removes the overlay, records closeReason 3, notifies
                // the listener, and finishes the host if it is AdWallActivity.
                AdCache.setConfirmAgreed(AdWallView.this.context, false);
                if (getContainerView() != null) {
                    getContainerView().removeView(AdWallView.this.confirmView);
                } else {
                    windowManager.removeView(AdWallView.this.confirmView);
                }
                AdWallView.this.confirmView.removeAllViews();
                AdWallView.this.confirmView = null;
                AdWallView.this.confirmVisible = false;

                AdWallView.this.closeReason = 3;
                if (AdWallView.this.closeListener != null) {
                    AdWallView.this.closeListener.onClose(AdWallView.this.closeReason);
                }

                String className = AdWallActivity.class.getName();
                if (AdWallView.this.context.getClass().getName().equals(className)) {
                    ((Activity)AdWallView.this.context).finish();
                }
            }
        });
        this.confirmView.setConfirmOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreement is stored before loadAdList runs again, so the confirm check passes
                // and the close check comes next.
                AdCache.setConfirmAgreed(AdWallView.this.context, true);
                if (getContainerView() != null) {
                    getContainerView().removeView(AdWallView.this.confirmView);
                } else {
                    windowManager.removeView(AdWallView.this.confirmView);
                }
                AdWallView.this.confirmView.removeAllViews();
                AdWallView.this.confirmView = null;
                AdWallView.this.confirmVisible = false;

                AdWallView.this.loadAdList((Activity) AdWallView.this.context);
            }
        });

        if (getContainerView() != null) {
            getContainerView().addView(this.confirmView);
        } else {
            this.confirmView.show((Activity)this.context);
        }
        this.confirmVisible = true;
    }

    /**
     * Uses the same guards and attachment as showConfirmView. The close button only removes the
     * overlay and calls loadAdList again, whose isCloseAgreed check then decides whether the
     * overlay returns.
     */
    private void showCloseView(int orientation) {
        if (this.closeVisible) {
            return;
        }
        if (this.context == null || !(this.context instanceof Activity)) {
            return;
        }

        final WindowManager windowManager = (WindowManager)this.context.getSystemService(Activity.WINDOW_SERVICE);
        this.closeView = new PrivacyDialogView((Activity)this.context, this.screenWidth, this.screenHeight, orientation);
        this.closeView.setCloseOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContainerView() != null) {
                    getContainerView().removeView(AdWallView.this.closeView);
                } else {
                    windowManager.removeView(AdWallView.this.closeView);
                }
                AdWallView.this.closeView.removeAllViews();
                AdWallView.this.closeView = null;
                AdWallView.this.closeVisible = false;

                AdWallView.this.loadAdList((Activity) AdWallView.this.context);
            }
        });

        if (getContainerView() != null) {
            getContainerView().addView(this.closeView);
        } else {
            this.closeView.show((Activity)this.context);
        }
        this.closeVisible = true;
    }


	/**
	 * The filter overlay gets the current list and list type. Both buttons detach it from its host
	 * and from this view; confirm also reapplies setFilterAdList.
	 */
	private void showFilterDialog(int orientation) {
        if (this.context == null || !(this.context instanceof Activity)) {
            return;
        }

        final WindowManager windowManager = (WindowManager)this.context.getSystemService(Activity.WINDOW_SERVICE);
        final PrivacyConsentLayout consent = new PrivacyConsentLayout((Activity)this.context, this.screenWidth, this.screenHeight, orientation, this.adItemList, this.listType);
        consent.setCancelOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContainerView() != null) {
                    getContainerView().removeView(consent);
                } else {
                    windowManager.removeView(consent);
                }
                removeView(consent);
            }
        });
        consent.setConfirmOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContainerView() != null) {
                    getContainerView().removeView(consent);
                } else {
                    windowManager.removeView(consent);
                }
                removeView(consent);
                setFilterAdList(AdWallView.this.adItemList);
            }
        });

        if (getContainerView() != null) {
            getContainerView().addView(consent);
        } else {
            consent.showInWindow((Activity)this.context);
        }
	}

	private void setFilterAdList(AdItemList list) {
		// With showImage set, the list sorts itself. Otherwise items are sorted by point, highest
		// first; for example, points 50, 200, 100 become 200, 100, 50.
		if (list.showImage) {
			list.sortItems(list);
		} else {
			Collections.sort(list, new Comparator() {
				public int compareItems(final AdItem item, final AdItem another) {
					if (item.getPoint() > another.getPoint()) {
						return -1;
					} else if (item.getPoint() == another.getPoint()) {
						return 0;
					} else {
						return 1;
					}
				}

				@Override
				public int compare(Object i, Object a) {
					final AdItem item = (AdItem)i;
					final AdItem another = (AdItem)a;

					return compareItems(item, another);
				}
			});
		}

		// Items of type 1 are kept when showDescription is set. Items of type 4 are kept when
		// showPrice is set and their category code matches a code whose flag is set. Because type
		// and code checks exclude each other, each item is added at most once, and all other types
		// are dropped.
		AdItemList filterList = new AdItemList();
		Iterator<AdItem> iter = list.iterator();
		while (iter.hasNext()) {
			final AdItem item = iter.next();
			if (list.showDescription && item.getType() == 1) {
				filterList.addItem(item);
			}
			if (list.showPrice && item.getType() == 4) {
	            if (item.categoryCode != null) {
                    if (list.showBadge && item.categoryCode.equals("005")) {
                        filterList.addItem(item);
                    }
                    if (list.showRating && item.categoryCode.equals("006")) {
                        filterList.addItem(item);
                    }
                    if (list.showCategory && item.categoryCode.equals("001")) {
                        filterList.addItem(item);
                    }
                    if (list.showDate && item.categoryCode.equals("007")) {
                        filterList.addItem(item);
                    }
                    if (list.showButton && item.categoryCode.equals("003")) {
                        filterList.addItem(item);
                    }
	            }
			}
		}

		// The point total is computed again on the filtered list, replacing the total set from the
		// full list in applyLoadedAds.
		this.adapter.setItems(filterList);
		setPointAmount(filterList);
	}

	private void setPointAmount(AdItemList list) {
	    int pointAmount = 0;
		Iterator<AdItem> iter = list.iterator();
		while (iter.hasNext()) {
			AdItem item = iter.next();
			// Each item's point is cast to int before it is added to the total.
			pointAmount += (int) item.getPoint();
		}
		if (this.headerView != null) {
		    this.headerView.setPointAmount(pointAmount);
		}
	}


	//----------------------------------------------------------------------
	// Handlers

	private static class ApplyHandler extends Handler {
		/**
		 * Holds the view weakly, so a pending message does not keep a detached wall alive. If the
		 * view was collected, the message is dropped.
		 */
		private final WeakReference<AdWallView> owner;

		public ApplyHandler(AdWallView view) {
			this.owner = new WeakReference<AdWallView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			AdWallView view = this.owner.get();
			if (view != null) {
				view.applyLoadedAds();
			}
		}
	}

	private static class ReloadHandler extends Handler {
		private final WeakReference<AdWallView> owner;

		public ReloadHandler(AdWallView view) {
			this.owner = new WeakReference<AdWallView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			AdWallView view = this.owner.get();
			if (view != null) {
				view.reloadAdList();
			}
		}
	}

	private static class ErrorHandler extends Handler {
		private final WeakReference<AdWallView> owner;

		public ErrorHandler(AdWallView view) {
			this.owner = new WeakReference<AdWallView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			AdWallView view = this.owner.get();
			if (view != null) {
				view.showErrorMessage(msg);
			}
		}
	}

	private static class DetailHandler extends Handler {
		private final WeakReference<AdWallView> owner;

		public DetailHandler(AdWallView view) {
			this.owner = new WeakReference<AdWallView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			AdWallView view = this.owner.get();
			if (view != null) {
				view.showDetailMessage(msg);
			}
		}
	}

	//----------------------------------------------------------------------
	// Detail view lookup

	private static final int ID_DETAIL_POPUP = 96;

	public static RewardDetailLayout getCurrentDetailView(Activity activity) {
		// Looks up the current detail layout within the given activity's views and returns null
		// when none is shown.
		RewardDetailLayout detailView = (RewardDetailLayout) AdViewFactory.findChildView(activity, ID_DETAIL_POPUP);
		return detailView;
	}

	public static void removeCurrentDetailView(Activity activity) {
		RewardDetailLayout detailView = getCurrentDetailView(activity);
		if (detailView != null) {
			// Removes the detail layout found for this activity, if there is one.
			detailView.removeFromParent();
		}
	}

}
