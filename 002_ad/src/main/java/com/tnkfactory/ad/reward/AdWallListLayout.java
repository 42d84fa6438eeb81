/*
 * Builds and runs a list-style ad wall inside an InterstitialAdView: it inflates the wall layout,
 * wires the header, title and buttons, and feeds an ItemAdapter from per-category cached
 * AdItemLists. A load goes loadAdList, then the single-thread executor, then a main-thread post,
 * then reloadHandler, onResultLoaded and updateList, where sortList and filterList rebuild
 * displayList before applyList hands it to the adapter and setPointAmount sends the header total
 * through resultHandler. Item clicks pass through a worker-thread advertising-ID check to
 * clickHandler, then openItem, and then the detail or market handlers. The category field is the
 * shared key for both listCache and pageNums, so switching category switches the cached list and
 * the page counter together.
 */
package com.tnkfactory.ad.reward;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

import com.tnkfactory.ad.AdListType;
import com.tnkfactory.ad.RwdAdWallActivity;
import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.TnkLayout;
import com.tnkfactory.ad.filter.AdEventListener;
import com.tnkfactory.ad.filter.FilterPopupView;
import com.tnkfactory.ad.filter.HelpdeskView;
import com.tnkfactory.ad.filter.PrivacyPopup;
import com.tnkfactory.ad.filter.TutorialDialog;
import com.tnkfactory.ad.filter.ViewFinder;
import com.tnkfactory.framework.vo.ValueObject;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 리스트형 AdWall을 구성하는 내부 뷰
 */
@SuppressLint("ViewConstructor")
public class AdWallListLayout extends InterstitialAdView 
		implements View.OnClickListener, View.OnLongClickListener, AbsListView.OnScrollListener {

	/**
	 * Runs the page fetches submitted by loadAdList on one background thread, so two loads run one
	 * after the other in the order they were submitted rather than at the same time.
	 */
	ExecutorService executor = Executors.newSingleThreadExecutor();
	
	// --- 크기 관련
	protected int numColumns = 1;
	/**
	 * Filled from Utils.getScreenSize in initViews and passed on to the notice, close and sort
	 * popups and to computeLayoutSize.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	/* 목록 로드 후 바로 상세 화면을 띄울 AppId */
	private long popupAppId = 0;
	/**
	 * Host activity, updated by show() and by loadAdList whenever a non-null activity is passed.
	 * showDetail and updateEmptyView use it as a fallback, so it may stay null when the view is
	 * only built.
	 */
	protected Activity activity = null;
	
	// --- 스타일 관련
	protected final TnkAdWallLayout wallLayout;
	protected final TnkLayout adListLayout;
	private final TnkAdItemLayout itemFeedLayout;
	private final TnkAdItemLayout itemIconLayout;
	private final TnkAdDetailLayout detailLayout;
	/**
	 * Set to TnkLayout.IMAGE_NONE in the constructor and passed unchanged to every AdItemList
	 * fetch in loadAdList.
	 */
	protected final int imageType;
	/**
	 * Controls whether initViews gives the root a fixed centred size over a dimmed backdrop, and
	 * whether the back key in onKeyDown closes this view.
	 */
	private final boolean isPopup;

	/**
	 * Header row added above the list in initViews; it receives the point unit and total and, for
	 * CPS lists, holds the sort and category toggles bound in bindFilterButtons.
	 */
	protected FilterHeaderView header;

	protected ItemAdapter adapter;

	/**
	 * Loaded ads keyed by category ("" for the unfiltered list). currentList() creates an empty
	 * entry on first access, so reads through it get a list, not null.
	 */
	protected HashMap<String, AdItemList> listCache;
	/**
	 * The sorted and filtered rows shown to the user; updateList clears and rebuilds it from
	 * currentList() and applyList passes it to the adapter.
	 */
	protected AdItemList displayList;
	/**
	 * Page number per category key; getPageNum inserts 0 the first time a category is read and
	 * nextPage increments it.
	 */
	protected HashMap<String, Integer> pageNums;
	/**
	 * Number of items requested per page by loadAdList.
	 */
	protected int pageSize = 100;

	protected ImageButton searchButton;

	/**
	 * Keeps showCancelPopup from adding a second notice while one is up; the popup's buttons and
	 * onConfigurationChanged reset it.
	 */
	private boolean cancelPopupShown;
	private PrivacyPopup cancelPopup = null;
	/**
	 * Same guard for showCloseDialog; cleared when the close popup's button is pressed or on a
	 * configuration change.
	 */
	private boolean closePopupShown;
	private TutorialDialog closePopup = null;
	private FilterPopupView sortPopup = null;

	// 다음 한 번의 화면 표시 때 목록 갱신을 건너뛰기 위한 flag
	private boolean skipNextRefresh = false;

	/**
	 * Looks the detail view up through ViewFinder and casts it; callers check for null, as
	 * removeCurrentDetailView does.
	 */
	public static AdDetailView getCurrentDetailView(Activity activity) {
		return (AdDetailView) ViewFinder.find(activity, 96);
	}
	public static void removeCurrentDetailView(Activity activity){
		AdDetailView view = getCurrentDetailView(activity);
		if(view != null) view.removeFromParent();
	}

	/**
	 * Chooses the fetch call (CPS uses AdItemList.create with the category), whether the search
	 * and filter buttons show, whether a "more" row is added, and how setPointAmount totals
	 * points.
	 */
	protected AdListType listType = AdListType.ALL;

	/**
	 * Stays null until reloadList reads it from ClickRecordStore; while null, loadAdList refreshes
	 * the advertising ID instead of fetching ads.
	 */
	protected String loadKey = null;

	/**
	 * Ensures setViewPagerHeaderView adds the banner header only once per view.
	 */
	private boolean viewPagerAdded = false;

	/**
	 * Default listener: it ignores scroll events and turns the adapter's load-more signal into
	 * nextPage(). setListener replaces it, and the replacement then also decides what load-more
	 * does.
	 */
	private AdEventListener scrollListener = new AdEventListener() {
		@Override
		public void onScroll(int totalItemCount) {};
		@Override
		public void onScrollStateChanged(int scrollState) {};
		@Override
		public void onLoadMore() {
			nextPage();
		}
	};

	/**
	 * When true, updateAdList with an empty cache only binds the filter buttons instead of
	 * starting a load.
	 */
	private boolean checkSearch = false;
	/**
	 * Current category key into listCache and pageNums; "" selects the unfiltered list, and the
	 * CPS header toggles set it to "005", "006", "001", "007" or "003".
	 */
	protected String category = "";
	/**
	 * One-shot flag: the sort popup's confirm sets it, the next applyList passes it to
	 * adapter.setItems and then clears it.
	 */
	private boolean forceSort = false;

	/**
	 * 단순 UI 갱신을 위한 event handler
	 */
	@SuppressLint("HandlerLeak")
	protected final Handler reloadHandler = new ReloadHandler(this);

	/**
	 * Receives the message sent after the advertising ID update in loadAdList and calls
	 * reloadList. The no-argument Handler constructor binds it to the looper of the thread that
	 * builds this view.
	 */
	private final Handler loadHandler = new ListLoadHandler(this);

	/**
	 * Gets the result of onClick's worker-thread check: what holds the adapter position, or a
	 * negative value when the ad needs an advertising ID that is limited.
	 */
	@SuppressLint("HandlerLeak")
	Handler clickHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			// A negative what opens an alert whose confirm button starts the system Settings
			// screen; the clicked item is not opened.
			if (msg.what < 0) {
				Utils.showAlert(context, "알림"
						, "광고ID 설정이 필요한 광고입니다.\n[설정] -> [개인정보 보호] -> [광고] -> [새 광고ID 받기]",
						"설정하기", (dialog, which) -> {
							Intent intent = new Intent(Settings.ACTION_SETTINGS);
							context.startActivity(intent);

						}, Resources.getResources().cancel, (dialog, which) -> {
						});
				return false;
			}
			// The position is looked up in the adapter again here, on the handler's thread, rather
			// than carrying the item in the message.
			AdItem item = (AdItem) adapter.getItem(msg.what);
			// appId가 0인 항목("더 보기")은 열지 않는다.
			if (item.getAppId() != 0)
				openItem(item);
			return false;
		}
	});
	/**
	 * Both take the "aditem" parcelable from the worker threads of loadItemInfoAsync and
	 * loadItemAsync and run onDetailLoaded or onMarketResult.
	 */
	private final Handler detailHandler = new DetailHandler(this);
	private final Handler marketHandler = new MarketHandler(this);

	/**
	 * Bound to the main looper so that setPointAmount's worker can hand the total over; what
	 * carries the amount, so sendEmptyMessage(1500) shows 1500 in the header.
	 */
	@SuppressLint("HandlerLeak")
	Handler resultHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			if (header != null) {
				header.setPointAmount(msg.what);
			}
		}
	};

	/**
	 * Order matters: wallLayout must be set before initViews reads its ids, initViews inflates the
	 * list and adds the header before initScrollMeasure measures it and setListAdapter attaches
	 * the adapter, and setId comes first because the stored style is read per view id.
	 */
	protected AdWallListLayout(Activity activity, TnkLayout adListLayout, boolean isPopup, AdListType listType, int id) {
		super(activity);
		listCache = new HashMap<String, AdItemList>();
		displayList = new AdItemList();
		pageNums = new HashMap<String, Integer>();
		cancelPopupShown = false;
		closePopupShown = false;
		new ResultHandler(this);
		this.adListLayout = adListLayout;
		this.wallLayout = adListLayout.adwall;

		this.itemIconLayout = wallLayout.itemIcon;
		this.itemFeedLayout = wallLayout.itemFeed;
		this.detailLayout = wallLayout.detail;

		this.imageType = TnkLayout.IMAGE_NONE;
		this.isPopup = isPopup;
		this.listType = listType;
		// setListAdapter reads and saves the list style under getId(), so the id must be in place
		// before it runs.
		setId(id);

		initViews(activity);
		initScrollMeasure();
		setListAdapter(activity);
	}

	/**
	 * Sizes the root for popup or full-screen use and wires the title, help, filter, style and
	 * close buttons plus the list's scroll events.
	 */
	private void initViews(Activity activity) {
		// 호출 activity의 크기와 orientation 필요(landscape지원)
		int[] screenSize = Utils.getScreenSize(activity);
		screenWidth = screenSize[0];
		screenHeight = screenSize[1];
		int oriention = screenSize[2];
		// Tablets use the tablet column counts and phones the normal ones, each split by portrait
		// or landscape; for a phone in portrait this is wallLayout.numColumnsPortrait.
		numColumns = Utils.isTablet(activity)
				? oriention == Configuration.ORIENTATION_PORTRAIT
					? wallLayout.numColumnsPortraitTablet
					: wallLayout.numColumnsLandscapeTablet
				: oriention == Configuration.ORIENTATION_PORTRAIT
					? wallLayout.numColumnsPortrait
					: wallLayout.numColumnsLandscape;
		RelativeLayout.LayoutParams layoutParams;
		// 초기에 Popup타입으로 생성된 경우이다.
		// View의 초기 크기를 직접 지정
		if (isPopup) {
			// In popup mode the column count from computeLayoutSize replaces the one chosen above,
			// and the root gets a fixed size centred in the parent.
			float ratio = AppSettings.getInstance(context).getOptions().ratio;
			boolean landscape = AppSettings.getInstance(context).getOptions().landscape;

			int[] layoutSize = computeLayoutSize(screenHeight, screenWidth, ratio, landscape);
			int layoutWidth = layoutSize[0];
			int layoutHeight = layoutSize[1];

			numColumns = layoutSize[2];

			// Alpha 0x80 of 0xFF gives a half-transparent black backdrop around the centred popup.
			setBackgroundColor(Color.argb(0x80, 0, 0, 0));
			layoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		} else {
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		}
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout params chosen above are set on the root
		// explicitly before it is added.
		View rootView = inflater.inflate(wallLayout.layout_2, null);
		rootView.setLayoutParams(layoutParams);
		addView(rootView);

		// The header goes in before setListAdapter calls setAdapter in the constructor.
		header = FilterHeaderView.create(activity, wallLayout.header, listType);
		ListView listView = getListView();
		if (listView != null && header != null) {
			listView.addHeaderView(header);
		}

		initSearchButton(activity, rootView);

		// title에 대한 스타일 처리
		TextView title = getTitleView();
		if (title != null) {
			title.setText(Resources.getResources().default_title);
			// A long press on the title offers to bring back apps hidden through onLongClick.
			title.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return showUnhideConfirm(v);
				}
			});
			// A colour of 0 means "not configured" and leaves the inflated layout's colour in
			// place; bgTitleColor follows the same rule.
			int tcTitle = wallLayout.tcTitle;
			if (tcTitle != 0) {
				title.setTextColor(tcTitle);
			}
		}
		View titleBg = getTitleBackgroundView();
		int bgTitleColor = wallLayout.bgTitleColor;
		if (titleBg != null && bgTitleColor != 0) {
			titleBg.setBackgroundColor(bgTitleColor);

		}
		// help button
		Button helpButton = getHelpButton();
		if (helpButton != null) {
			helpButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showHelpDesk();
				}
			});
		}
		// filter button
		Button filterButton = getFilterButton();
		if (filterButton != null) {
			filterButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showSortPopup(getResources().getConfiguration().orientation);
				}
			});
			// For CPS lists the filter button is INVISIBLE, not GONE, so it still takes up its
			// space in the title bar.
			if (listType == AdListType.CPS) {
				filterButton.setVisibility(View.INVISIBLE);
			} else {
				filterButton.setVisibility(View.VISIBLE);
			}
		}
		Button styleButton = getListStyleButton();
		if (styleButton != null)
			styleButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					styleButtonClick();
				}
			});

		Button closeButton = getCloseButton();
		if (closeButton != null) {
			closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// closeType 0 marks a close through the close button, as opposed to 3 for
					// declining the privacy notice.
					closeType = 0;
					removeFromParent(true);
				}
			});
		}

		// scrollListener is read on each event, so a listener passed to setListener later still
		// receives scroll events.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollListener != null) {
					scrollListener.onScroll(totalItemCount);
				}
			}
		});
	}

	/**
	 * Finds the search button, tints its background and shows it only for CPS lists; pressing it
	 * opens the CPS search screen.
	 */
	private void initSearchButton(Activity activity, View rootView) {
		searchButton = rootView.findViewById(wallLayout.idSearch);
		if(searchButton != null) {
			Drawable d = searchButton.getBackground();
			if ((wallLayout.bgSearchColor != 0) && d != null) {
				try {
					// mutate() gives this button its own drawable state, so the colour filter does
					// not spread to other views sharing the same background. If tinting throws,
					// the trace is printed and the untinted drawable is kept.
					d.mutate().setColorFilter(wallLayout.bgSearchColor, PorterDuff.Mode.SRC_IN);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			searchButton.setBackground(d);
		}

		// 검색 버튼: CPS 목록에서만 노출
		if (searchButton != null) {
			if (listType == AdListType.CPS) {
				searchButton.setVisibility(View.VISIBLE);
			} else {
				searchButton.setVisibility(View.GONE);
			}
			searchButton.setOnClickListener(view -> {
				// The search activity is started from the application context, which Android only
				// allows with FLAG_ACTIVITY_NEW_TASK; the list's layout is passed along as the
				// "extra_adlist_layout" extra.
				Intent intent = new Intent(activity.getApplicationContext(), RwdCpsSearchActivity.class);
				intent.putExtra("extra_adlist_layout", adListLayout);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.getApplicationContext().startActivity(intent);
			});
		}
	}


	/**
	 * Publishes list geometry into the static ListMetrics fields, which other classes read.
	 */
	private void initScrollMeasure() {

		final ListView listView = getListView();
		if (listView == null)
			return;
		ViewTreeObserver vto = listView.getViewTreeObserver();
		// Width and height are only known after layout, so they are recorded on the first global
		// layout pass and the listener then removes itself so the values are written once.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			public void onGlobalLayout() {
				ListMetrics.listWidth = listView.getWidth();
				ListMetrics.listHeight = listView.getHeight();

				ViewTreeObserver vto = listView.getViewTreeObserver();

				vto.removeOnGlobalLayoutListener(this);
			}
		});

		// Divider height and footer count do not depend on layout and are read right away.
		ListMetrics.dividerHeight = listView.getDividerHeight();
		ListMetrics.footerCount = listView.getFooterViewsCount();
	}

	// adapter에 style을 설정하기위한 method
	private void setListAdapter(Activity activity) {
		// Activity의 orientation이 아닌 item의 형태이다.
		// listItem style을 저장하고 있어야 함.
		int layoutType = ClickRecordStore.readStyle(activity, getId());
		// A stored style of 0 picks the icon item layout and any other value the feed layout.
		TnkAdItemLayout adItemLayout = layoutType == 0 ? wallLayout.itemIcon : wallLayout.itemFeed;

		// The adapter is built with the column count decided in initViews, and this view handles
		// its clicks and long clicks.
		adapter = new ItemAdapter(activity, numColumns, adItemLayout);
		adapter.setClickListener(this);
		adapter.setLongClickListener(this);
		adapter.setImpressionListener(scrollListener);
		// setAdWallStyle sets the layout again and writes the style back, normalised to 0 or 1.
		setAdWallStyle(layoutType);

		final ListView listView = getListView();
		if (listView != null)
			listView.setAdapter(adapter);
	}

	/**
	 * Shows the empty-sign view and hides the list when the adapter has no data, and the reverse
	 * otherwise.
	 */
	private void updateEmptyView() {
		// empty sign view 접근
		int id = wallLayout.idEmptySign;
		// An id of 0 means the layout has no empty sign, so there is nothing to toggle.
		if (id == 0) return;
		View emptySign = findViewById(id);
		if (emptySign == null && activity != null)
			emptySign = activity.findViewById(wallLayout.idEmptySign);

		if (emptySign == null) return;

		// list 접근
		View list = findViewById(wallLayout.idList);
		// Example: a load that ends with zero adapter rows shows the sign and makes the list
		// INVISIBLE; the next non-empty load reverses both.
		if (adapter.getDataSize() == 0) {
			emptySign.setVisibility(VISIBLE);
			if (list != null)
				list.setVisibility(INVISIBLE);
		} else {
			emptySign.setVisibility(INVISIBLE);
			if (list != null)
				list.setVisibility(VISIBLE);

		}
		requestLayout();
	}

	/**
	 * Runs after loadAdList refreshed the advertising ID: it stores the load key so that the next
	 * loadAdList call passes its first check, then fetches page 0.
	 */
	private void reloadList() {
		loadKey = ClickRecordStore.getLoadKey(context);
		loadAdList((Activity) context, 0);
		return;
	}

	/**
	 * Style 1 selects the feed item layout and anything else the icon layout; for example, a
	 * stored 5 is treated as icon and saved back as 0.
	 */
	private void setAdWallStyle(int layoutType) {
		int styleBg;
		int dividerHeight;
		if (layoutType == 1) {
			adapter.setLayout(itemFeedLayout);
			ClickRecordStore.saveStyle(context, getId(), 1);
			styleBg = wallLayout.bgListStyleIcon;
			dividerHeight = wallLayout.listDividerHeightFeed;
		} else {
			adapter.setLayout(itemIconLayout);
			ClickRecordStore.saveStyle(context, getId(), 0);
			styleBg = wallLayout.bgListStyleFeed;
			dividerHeight = wallLayout.listDividerHeightIcon;
		}
		// styleButton에 background를 설정
		Button styleBt = getListStyleButton();
		if (styleBt != null)
			styleBt.setBackgroundResource(styleBg);
		final ListView lv = getListView();
		// A negative configured divider height leaves the ListView's current divider unchanged.
		if (lv != null && dividerHeight >= 0)
			lv.setDividerHeight(dividerHeight);
	}

	// 팝업형 레이아웃의 너비, 높이와 컬럼 수를 계산한다.
	private int[] computeLayoutSize(float screenHeight, float screenWidth, float ratio, boolean landcape) {
		// Result slots: 0 is width, 1 is height and 2 is the column count. Example: a 1080x1920
		// portrait screen with the landscape option off gives width (int)(1024.92+0.5)=1025,
		// height (int)(1742.364+0.5)=1742 and 1 column.
		int[] ret = new int[20];
		int layoutWidth = 0;
		int layoutHeight = 0;
		float fWidth = 0f;
		float fHeight = 0f;
		int numColumns = 1;
		// Columns depend on screen shape and the landscape option: a wide screen gets 3 with the
		// option on and 2 with it off, and a tall screen gets 2 or 1.
		if (screenWidth > screenHeight) { // landscape mode
			if (landcape) {
				numColumns = 3;
			} else {
				numColumns = 2;
			}
		} else {
			if (landcape) {
				numColumns = 2;
			} else {
				numColumns = 1;
			}
		}
		// Example: a 1920x1080 screen with the landscape option on gives width 1920*0.895=1718.4
		// and height 1718.4*0.647=1111.8, which round to 1718 and 1112.
		if (screenWidth > screenHeight) {
			if (landcape) {
				fWidth = screenWidth * 0.895f;
				fHeight = fWidth * 0.647f;
			} else {
				fWidth = screenWidth * 0.825f;
				fHeight = fWidth * 0.667f;
			}
		} else {
			if (landcape) {
				fWidth = screenWidth * 0.909f;
				fHeight = fWidth * 1.4f;
			} else {
				fWidth = screenWidth * 0.949f;
				fHeight = fWidth * 1.7f;
			}
		}
		// Adding 0.5 before the int cast rounds these positive sizes to the nearest pixel instead
		// of truncating them.
		layoutWidth = (int) (fWidth + 0.5f);
		layoutHeight = (int) (fHeight + 0.5f);

		ret[0] = layoutWidth;
		ret[1] = layoutHeight;
		ret[2] = numColumns;
		return ret;
	}

	private Button getListStyleButton() {
		return (Button) findViewById(wallLayout.idListStyle);
	}

	/**
	 * Items with detailYn "Y" first load their detail info and open a detail view; all others
	 * request the reward and go straight to the market. detailYn must not be null here.
	 */
	private void openItem(AdItem item) {
		BaseAdItem info = (BaseAdItem) item;
		if (info.detailYn.equals("Y"))
			loadItemInfoAsync(item);
		else
			loadItemAsync(item);

	}

	/** Called when a load brings no ads; a subclass may load again (the search list does). */
	protected void onEmptyResult(AdItemList itemList) {
	}

	/**
	 * Hides the progress indicator, shows the item's error message as a long toast when there is
	 * one, and redraws the adapter rows.
	 */
	private void onItemError(Message msg) {

		hideProgress();

		String message = null;
		AdItem item = null;
		item = msg.getData() == null ? null : (AdItem) msg.getData().getParcelable("aditem");
		if (item != null) {
			message = item.getErrorMessage();
			if (message != null) {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		}
		adapter.refreshItems();
	}

	// 아이탬 상세로 이동 가능한 경우 로드후 이동
	private void onDetailLoaded(Message msg) {
		// Closes the progress shown by loadItemInfoAsync, then builds the detail view from the
		// item in the message.
		hideProgress();
		final AdItem item = (AdItem) msg.getData().getParcelable("aditem");
		showDetail(item);
	}

	/**
	 * An error message on the returned item produces an alert and stops; otherwise the item's own
	 * market flow runs with callbacks that do nothing.
	 */
	private void onMarketResult(Message msg) {
		hideProgress();
		final AdItem item = (AdItem) msg.getData().getParcelable("aditem");

		if (item.getErrorMessage() != null) {
			Utils.showAlert(context, item.getErrorMessage());
			return;
		}

		item.gotoMarket(context, this, new AdLayout.OnCompleteListener() {
			@Override
			public void onSuccess() {
			}
			@Override
			public void onFailure() {
			}
		});
	}

	/**
	 * Runs requestInfo off the main thread on a clone() of the item, using the detail layout's
	 * image type, and returns the result to detailHandler as the "aditem" parcelable.
	 */
	private void loadItemInfoAsync(final AdItem target) {
		showProgress(context);
		Thread th = new Thread() {
			public void run() {
				try {
					AdItem item = (AdItem) target.clone();
					item.requestInfo(context, detailLayout.imgType);
					Message detailMsg = detailHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putParcelable("aditem", item);
					detailMsg.setData(data);
					detailHandler.sendMessage(detailMsg);
				} finally {
				}
			}
		};
		th.start();
	}

	/**
	 * Requests the reward on the item itself off the main thread. On success the item goes to
	 * marketHandler; on any exception a main-thread post hides the progress, shows the error and
	 * redraws the rows.
	 */
	private void loadItemAsync(final AdItem target) {
		showProgress(context);
		Thread th = new Thread() {
			public void run() {
				try {
					target.requestReward(context, false);
					Message itemMsg = marketHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putParcelable("aditem", target);
					itemMsg.setData(data);
					marketHandler.sendMessage(itemMsg);
				} catch (Exception e) {
					// getMessage() can be null, for example for an exception thrown without a
					// message; toString() then gives at least the exception's class name.
					final String error = e.getMessage() != null ? e.getMessage() : e.toString();
					new Handler(Looper.getMainLooper()).post(() -> {
						hideProgress();
						Toast.makeText(context, error, Toast.LENGTH_LONG).show();
						adapter.refreshItems();
					});
				}
			}
		};
		th.start();
	}

	/**
	 * An error on the loaded item shows an alert; otherwise an AdDetailView is added over the
	 * whole screen and linked back to this list.
	 */
	private void showDetail(AdItem item) {
		String message = item.getErrorMessage();
		if (message != null) {
			Utils.showAlert(context, message);
			adapter.refreshItems();

		} else {
			AdDetailView layout = AdDetailView.create(this.context, item, detailLayout);
			layout.setParentList(this);
			android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			// The detail view goes to the first host available: the container view, then the
			// stored activity, then the context when it is an Activity, and otherwise this view's
			// parent.
			if (getContainerView() != null)
				getContainerView().addView(layout, layoutParams);
			else if (activity != null)
				activity.addContentView(layout, layoutParams);
			else if (context instanceof Activity)
				((Activity) context).addContentView(layout, layoutParams);
			else
				((ViewGroup) getParent()).addView(layout, layoutParams);

			// Focus moves to the detail view so that it receives key events such as back.
			layout.setFocusableInTouchMode(true);
			layout.setFocusable(true);
			layout.requestFocus();
		}
	}

	/**
	 * 광고식별정보 활용 안내 팝업
	 */
	private void showCancelPopup(int oriention) {
		// Shows the privacy notice once, inside the container view when there is one and as a
		// window otherwise; both buttons remove it from whichever host was used.
		if (cancelPopupShown) return;

		if (context != null && context instanceof Activity) {
			final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			cancelPopup = new PrivacyPopup(
					(Activity) context,
					screenWidth,
					screenHeight, oriention);
			cancelPopup.setCancelOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Declining records the refusal, removes the notice and closes the wall with
					// closeType 3.
					ClickRecordStore.setPrivacyAgreed(context, false);
					if (getContainerView() != null)
						getContainerView().removeView(cancelPopup);
					else wm.removeView(cancelPopup);
					cancelPopup.removeAllViews();

					cancelPopup = null;
					cancelPopupShown = false;
					// closeType 3 marks a close by declining the notice. The hosting activity is
					// finished only when it is RwdAdWallActivity.
					closeType = 3;
					if (listener != null) {
						listener.onClose(3);
					}
					if (context.getClass().getName().equals(RwdAdWallActivity.class.getName()))
						((Activity) context).finish();
				}
			});
			cancelPopup.setConfirmOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Agreeing records consent, removes the notice and reloads page 0; loadAdList
					// checks the notice and close flags again before it fetches.
					ClickRecordStore.setPrivacyAgreed(context, true);
					if (getContainerView() != null)
						getContainerView().removeView(cancelPopup);
					else wm.removeView(cancelPopup);
					cancelPopup.removeAllViews();

					cancelPopup = null;
					cancelPopupShown = false;
					loadAdList((Activity) context, 0);
				}
			});
			if (getContainerView() != null)
				getContainerView().addView(cancelPopup);
			else cancelPopup.show((Activity) context);

			// Set only after the notice is shown, and only when the context is an Activity; with
			// any other context nothing is shown and the flag stays false.
			cancelPopupShown = true;
		}
	}

	/**
	 * Shows the close popup once; its button stores that it is hidden, removes it and reloads page
	 * 0, after which loadAdList no longer stops at this step.
	 */
	private void showCloseDialog(int orientation) {
		if (closePopupShown) return;

		if (context != null && context instanceof Activity) {
			final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			closePopup = new TutorialDialog(
					(Activity) context,
					screenWidth,
					screenHeight, orientation);
			closePopup.setCloseOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ClickRecordStore.setClosePopupHidden(context, true);
					if (getContainerView() != null)
						getContainerView().removeView(closePopup);
					else wm.removeView(closePopup);
					closePopup.removeAllViews();

					closePopup = null;
					closePopupShown = false;
					loadAdList((Activity) context, 0);
				}
			});

			if (getContainerView() != null)
				getContainerView().addView(closePopup);
			else closePopup.show((Activity) context);

			closePopupShown = true;
		}
	}

	/**
	 * Has no "shown" flag, so each call builds a new sort popup from currentList() and the list
	 * type.
	 */
	private void showSortPopup(int orientation) {
		if (context != null && context instanceof Activity) {
			final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			sortPopup = new FilterPopupView(
					(Activity) context,
					screenWidth,
					screenHeight,
					orientation, currentList(), listType);
			sortPopup.setCancelOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getContainerView() != null)
						getContainerView().removeView(sortPopup);
					else wm.removeView(sortPopup);
					// The popup is also removed from this layout, in addition to the host it was
					// shown in.
					removeView(sortPopup);
				}
			});

			sortPopup.setConfirmOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getContainerView() != null)
						getContainerView().removeView(sortPopup);
					else wm.removeView(sortPopup);
					removeView(sortPopup);
					// Makes the next applyList pass forceSort to the adapter before the list is
					// rebuilt with the popup's settings.
					forceSort = true;
					updateList(currentList());

					try {
						// Brings the title bar sort toggle in line with the setting chosen in the
						// popup; any exception from this lookup is ignored.
						ToggleButton sort = findViewById(wallLayout.idSort);
						if (sort != null) {
							sort.setChecked(currentList().sortByRecommend);
						}
					} catch (Exception e) {
					}
				}
			});

			if (getContainerView() != null)
				getContainerView().addView(sortPopup);
			else if (context instanceof Activity)
				sortPopup.show((Activity) context);
		}
	}

	/**
	 * Sums points in the background and hands the total to resultHandler. A new executor is made
	 * per call and shut down right after submit, which lets the task finish and then ends its
	 * thread.
	 */
	private synchronized void setPointAmount(final AdItemList currRefreshedList) {
		ExecutorService pointExecutor = Executors.newSingleThreadExecutor();
		pointExecutor.submit(() -> {
			try {
				int totalPoint = 0;

				// For lists other than ALL the total is the sum over the shown rows; for example
				// items of 100, 200 and 300 give 600.
				if (listType != AdListType.ALL) {
					for (AdItem adItem : currRefreshedList) {
						totalPoint += adItem.getPointAmount();
					}
				} else {
					// 전체 목록인 경우 서버의 상품 포인트 합계를 함께 더한다.
					try {
						// For the ALL list the server's product point total is added to the points
						// of every non-CPS row; if the server call fails, the trace is printed and
						// only the local sum is used.
						RewardApi rewardApi = AppSettings.getInstance(context).getRewardApi();
						ValueObject params;
						try {
							// If the reward API's own options cannot build the parameters, the
							// app-wide options are used instead.
							params = rewardApi.opts.buildParams(context);
						} catch (Exception ex) {
							params = AppSettings.getInstance(context).getOptions().buildParams(context);
						}

						ValueObject res = rewardApi.getProductTotalPoint(params);
						totalPoint += res.getInt("pnt_amt");
					} catch (Exception e) {
						e.printStackTrace();
					}
					for (AdItem info : currRefreshedList) {
						if (info.getAdType() != AdListType.CPS.getValue()) {
							totalPoint += info.getPointAmount();
						}
					}
					// Only the ALL total is written to ClickRecordStore.
					ClickRecordStore.beginPointUpdate(context);
					ClickRecordStore.setTotalPoint(context, totalPoint);

				}
				// The total travels as the message's what value, which is an int.
				resultHandler.sendEmptyMessage(totalPoint);
			} catch (Exception e) {
				// Any failure while summing is logged and no total is sent, so the header keeps
				// its previous value.
				Logger.d(e.getMessage());
			}
		});
		pointExecutor.shutdown();
	}

	/**
	 * Runs after every result and sets the toggle listeners again; a new set call replaces the
	 * previous listener.
	 */
	private void bindFilterButtons() {
		int id = wallLayout.idSort;
		if (id != 0) {
			try {
				// The title bar sort toggle reads its checked state on click and re-sorts the
				// current category's list.
				ToggleButton sort = (ToggleButton) findViewById(id);
				sort.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						currentList().sortByRecommend = sort.isChecked();
						updateList(currentList());
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The CPS header toggles act as a radio group: checking one sets category, which also
		// switches currentList() and getPageNum() to that category, sets the list's filter flags
		// and refreshes.
		if (header != null && listType == AdListType.CPS) {
			final ToggleButton sort = header.getSortButton();
			final ToggleButton all = header.getAllButton();
			final ToggleButton food = header.getButton005();
			final ToggleButton merchandise = header.getButton006();
			final ToggleButton life = header.getButton001();
			final ToggleButton health = header.getButton007();
			final ToggleButton beauty = header.getButton003();
			if (sort != null) {
				// Header sort toggle: switches the current list between recommended order and
				// point order and rebuilds the rows.
				sort.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						currentList().sortByRecommend = isChecked;
						updateList(currentList());
					}
				});
			}

			if (all != null) {
				// "All" clears category, selecting the "" cache entry, and turns on all five
				// category filters.
				all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							category = "";
							currentList().sortByRecommend = getSortOption();

							AdItemList list = currentList();
							if (list != null) {
								list.filterFood = true;
								list.filterMerchandise = true;
								list.filterLife = true;
								list.filterHealth = true;
								list.filterBeauty = true;
							}
							buttonView.setTextColor(wallLayout.header.tcFilterCheck);
							// resetButtons unchecks the other toggles, which calls their listeners
							// with false; since this toggle is already checked, anyChecked is true
							// for them and they do not check themselves again.
							resetButtons(food, merchandise, life, health, beauty);
							applyFilteredList(currentList());
						} else {
							// Unchecking the only checked toggle checks it again, so one category
							// always stays selected.
							if (!anyChecked(food, merchandise, life, health, beauty)) {
								buttonView.setChecked(true);
							}
						}
					}
				});
			}

			// Food selects category "005" and enables only the food filter, following the same
			// steps as the "All" toggle.
			if (food != null) {
				food.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							category = "005";
							currentList().sortByRecommend = getSortOption();

							AdItemList list = currentList();
							if (list != null) {
								list.filterFood = true;
								list.filterMerchandise = false;
								list.filterLife = false;
								list.filterHealth = false;
								list.filterBeauty = false;
							}
							buttonView.setTextColor(wallLayout.header.tcFilterCheck);

							resetButtons(all, merchandise, life, health, beauty);
							applyFilteredList(currentList());
						} else {
							if (!anyChecked(all, merchandise, life, health, beauty)) {
								buttonView.setChecked(true);
							}
						}
					}
				});
			}

			// Merchandise selects category "006" and enables only the merchandise filter.
			if (merchandise != null) {
				merchandise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							category = "006";
							currentList().sortByRecommend = getSortOption();
							AdItemList list = currentList();
							if (list != null) {
								list.filterFood = false;
								list.filterMerchandise = true;
								list.filterLife = false;
								list.filterHealth = false;
								list.filterBeauty = false;
							}
							buttonView.setTextColor(wallLayout.header.tcFilterCheck);
							resetButtons(all, food, life, health, beauty);
							applyFilteredList(currentList());
						} else {
							if (!anyChecked(all, food, life, health, beauty)) {
								buttonView.setChecked(true);
							}
						}
					}
				});
			}

			// Life selects category "001" and enables only the life filter.
			if (life != null) {
				life.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							category = "001";
							currentList().sortByRecommend = getSortOption();
							AdItemList list = currentList();
							if (list != null) {
								list.filterFood = false;
								list.filterMerchandise = false;
								list.filterLife = true;
								list.filterHealth = false;
								list.filterBeauty = false;
							}
							buttonView.setTextColor(wallLayout.header.tcFilterCheck);
							resetButtons(all, food, merchandise, health, beauty);
							applyFilteredList(currentList());
						} else {
							if (!anyChecked(all, food, merchandise, health, beauty)) {
								buttonView.setChecked(true);
							}
						}
					}
				});
			}

			// Health selects category "007"; with it the food and health filter flags are enabled.
			if (health != null) {
				health.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							category = "007";
							currentList().sortByRecommend = getSortOption();
							AdItemList list = currentList();
							if (list != null) {
								list.filterFood = true;
								list.filterMerchandise = false;
								list.filterLife = false;
								list.filterHealth = true;
								list.filterBeauty = false;
							}
							buttonView.setTextColor(wallLayout.header.tcFilterCheck);
							resetButtons(all, food, merchandise, life, beauty);
							applyFilteredList(currentList());
						} else {
							if (!anyChecked(all, food, merchandise, life, beauty)) {
								buttonView.setChecked(true);
							}
						}
					}
				});
			}

			// Beauty selects category "003"; with it the health and beauty filter flags are
			// enabled.
			if (beauty != null) {
				beauty.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							category = "003";
							currentList().sortByRecommend = getSortOption();
							AdItemList list = currentList();
							if (list != null) {
								list.filterFood = false;
								list.filterMerchandise = false;
								list.filterLife = false;
								list.filterHealth = true;
								list.filterBeauty = true;
							}
							buttonView.setTextColor(wallLayout.header.tcFilterCheck);
							resetButtons(all, food, merchandise, life, health);
							applyFilteredList(currentList());
						} else {
							if (!anyChecked(all, food, merchandise, life, health)) {
								buttonView.setChecked(true);
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Adds a BannerAdView built from the current list's pending items as a second list header, at
	 * most once, and only when there are pending items and a list view.
	 */
	private void setViewPagerHeaderView(Activity activity) {

		if (viewPagerAdded) return;
		if (currentList().getPendingItems().size() > 0) {
			BannerAdView bannerAdView = BannerAdView.create(activity, currentList().getPendingItems());
			if (bannerAdView != null) {
				ListView listView = getListView();
				if (listView != null) {
					listView.addHeaderView(bannerAdView);
					viewPagerAdded = true;
				}
			}
		}
	}

	/**
	 * A null listener is ignored; otherwise it replaces the default, receives the scroll events
	 * forwarded in initViews and the adapter's impressions, and takes over load-more from
	 * nextPage.
	 */
	public void setListener(AdEventListener listener) {
		if (listener != null) {
			this.scrollListener = listener;
			adapter.setImpressionListener(listener);
		}
	}

	/**
	 * Holds only a weak reference, so a queued message does not keep the layout alive; if the
	 * layout has been collected the message is dropped.
	 */
	private static class ListLoadHandler extends Handler {
		private final WeakReference<AdWallListLayout> reference;
		public ListLoadHandler(AdWallListLayout list) {
			reference = new WeakReference<>(list);
		}
		public void handleMessage(Message msg) {
			AdWallListLayout mList = reference.get();
			if (mList != null) {
				mList.reloadList();
			}
		}
	}

	/**
	 * Sent whenever new list data is ready, from loadAdList, updateAdList and loadSearchList, and
	 * runs onResultLoaded on the handler's looper.
	 */
	protected static class ReloadHandler extends Handler {
		private final WeakReference<AdWallListLayout> reference;
		public ReloadHandler(AdWallListLayout list) {
			reference = new WeakReference<>(list);
		}
		public void handleMessage(Message msg) {
			AdWallListLayout mList = reference.get();
			if (mList != null) {
				mList.onResultLoaded();
			}
		}
	}

	/**
	 * Routes its messages to onItemError through the same weak reference.
	 */
	private static class ResultHandler extends Handler {
		private final WeakReference<AdWallListLayout> reference;

		public ResultHandler(AdWallListLayout list) {
			reference = new WeakReference<>(list);
		}

		public void handleMessage(Message msg) {
			AdWallListLayout mList = reference.get();
			if (mList != null) {
				mList.onItemError(msg);
			}
		}
	}

	/**
	 * Routes loaded detail info to onDetailLoaded.
	 */
	private static class DetailHandler extends Handler {
		private final WeakReference<AdWallListLayout> reference;

		public DetailHandler(AdWallListLayout list) {
			reference = new WeakReference<>(list);
		}

		public void handleMessage(Message msg) {
			AdWallListLayout mList = reference.get();
			if (mList != null) {
				mList.onDetailLoaded(msg);
			}
		}
	}

	/**
	 * Routes reward results to onMarketResult.
	 */
	private static class MarketHandler extends Handler {
		private final WeakReference<AdWallListLayout> reference;

		public MarketHandler(AdWallListLayout list) {
			reference = new WeakReference<>(list);
		}

		public void handleMessage(Message msg) {
			AdWallListLayout mList = reference.get();
			if (mList != null) {
				mList.onMarketResult(msg);
			}
		}
	}

	/**
	 * Records this view's current size in ListMetrics on every size change.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		ListMetrics.surfaceWidth = w;
		ListMetrics.surfaceHeight =h;
	}

	/**
	 * On becoming visible, a reload flag in ClickRecordStore or a last load older than 300000 ms
	 * (five minutes) triggers a full reload of page 0. Example: a load 6 minutes ago gives 360000
	 * ms and reloads; one 2 minutes ago only refreshes.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if (visibility == VISIBLE) {

			// 재로드가 필요하거나 마지막 로드 후 5분이 지난 경우 전체 목록을 다시 불러온다.
			if (ClickRecordStore.needsReload(getContext())
					|| System.currentTimeMillis() - ClickRecordStore.getLastLoadTime(getContext()) > 300000L) {
				loadAdList(null, 0);
			} else {
				// skipNextRefresh, set in show(), skips one refresh and is then cleared.
				if (skipNextRefresh) {
					skipNextRefresh = false;
					return;
				}
				updateAdList();
			}
		}
	}

	/**
	 * An open notice or close popup was sized for the old orientation, so it is removed and shown
	 * again with the new one; an IllegalArgumentException means it was already removed.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Orientation 변경시 noti 팝업이 열려 있는 경우 팝업 닫고 다시 표시
		if (cancelPopupShown && cancelPopup != null) {
			try {
				if (getContainerView() != null)
					getContainerView().removeView(cancelPopup);
				else {
					final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					wm.removeView(cancelPopup);
				}
			} catch (IllegalArgumentException e) {
				// 이미 삭제
			}

			cancelPopup.removeAllViews();
			cancelPopup = null;
			cancelPopupShown = false;
			// The notice is shown again only if ClickRecordStore does not report it as hidden; the
			// close popup follows the same rule just below.
			if (!ClickRecordStore.isCancelPopupHidden(context)) {
				showCancelPopup(newConfig.orientation);
			}
		}

		if (closePopupShown && closePopup != null) {
			try {
				if (getContainerView() != null)
					getContainerView().removeView(closePopup);
				else {
					final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					wm.removeView(closePopup);
				}
			} catch (IllegalArgumentException e) {
				// 이미 삭제
			}

			closePopup.removeAllViews();
			closePopup = null;
			closePopupShown = false;
			if (!ClickRecordStore.isClosePopupHidden(context)) {
				showCloseDialog(newConfig.orientation);
			}
		}
	}

	/**
	 * With cached data this redraws from the cache without fetching; with an empty cache it loads
	 * page 0, unless the search flag is set, in which case only the filter buttons are bound.
	 */
	public void updateAdList() {
		if (listCache.size() >= 1 && currentList().size() >= 1) {
			if (adapter != null) {
				adapter.refreshItems();
			}
			updateList(currentList());
			// reloadHandler also runs onResultLoaded, so this path updates the list twice: once
			// directly and once through the handler.
			reloadHandler.sendEmptyMessage(0);
			updateEmptyView();
		} else if (!checkSearch) {
			loadAdList(null, 0);
		} else {
			bindFilterButtons();
		}
	}

	@Override
	protected void onRemoved() {
	}

	/**
	 * Runs on the handler's looper once data is in the cache: it marks the refresh, sets the
	 * header's point unit, rebuilds rows, opens a pending detail, binds filters and adds the
	 * banner.
	 */
	void onResultLoaded() {
		ClickRecordStore.markListRefreshed(context);

		// With nothing loaded, only the progress indicator is closed.
		if (listCache.size() == 0 || currentList().size() <= 0) {
			hideProgress();
			return;
		}

		// The header's point unit comes from the first cached item of the current category.
		String pointUnit = currentList().get(0).getPointUnit();
		if (header != null) {
			header.setPointUnit(pointUnit);
		}
		updateList(currentList());
		// popupAppId is used once: the matching item's detail is loaded, if it is in the list, and
		// the id is reset to 0 either way.
		if (popupAppId > 0) {
			// item을 detail로 보여주고 값을 초기화한다.
			AdItem info = currentList().findByAppId(popupAppId);
			if (info != null) {
				loadItemInfoAsync(info);
			}
			popupAppId = 0;
		}
		updateEmptyView();
		bindFilterButtons();
		setViewPagerHeaderView((Activity) context);
		hideProgress();
	}

	public void refresh(Activity act) {}

	public void loadAdList(Activity act, String key, int page) {
	}
	/**
	 * Loads page 0 without changing the stored activity.
	 */
	public void loadAdList() {
		loadAdList(null, 0);
	}

	/**
	 * Sets the sort mode on the current category's list and rebuilds the rows from it.
	 */
	public void recommendSort(boolean recommend) {
		currentList().sortByRecommend = recommend;
		updateList(currentList());
	}

	public boolean isRecommendSort() {
		return currentList().sortByRecommend;
	}

	/**
	 * 광고 구좌별 리스트 호출
	 */
	public void loadAdList(Activity activity, int pageNum) {
		// Without a load key, a plain thread refreshes the advertising ID, and loadHandler then
		// calls reloadList, which sets the key and calls this method again for page 0, whatever
		// pageNum was asked for.
		if (loadKey == null) {
			new Thread() {
				public void run() {
					RewardApi rewardApi = AppSettings.getInstance(AdWallListLayout.this.context).getRewardApi();
					rewardApi.updateAdvertisingId(AdWallListLayout.this.context, AppSettings.getInstance(AdWallListLayout.this.context).getOptions());
					loadHandler.sendEmptyMessage(0);

				}
			}.start();
			return;
		}

		// The privacy notice and then the close popup must be dealt with before ads are fetched;
		// while either is pending, this shows it and returns.
		if (!ClickRecordStore.isCancelPopupHidden(context)) {
			showCancelPopup(getResources().getConfiguration().orientation);
			return;
		}
		if (!ClickRecordStore.isClosePopupHidden(context)) {
			showCloseDialog(getResources().getConfiguration().orientation);
			return;
		}

		// The progress shown here is hidden by updateList, onResultLoaded or handleEmptyList.
		showProgress(context);

		if (activity != null) {
			this.activity = activity;
		}
		executor.submit(() -> {

			AdItemList list;
			// CPS lists are fetched with the current category; other types use AdItemList.load
			// without one.
			if (listType == AdListType.CPS) {
				list = AdItemList.create(context, listType.getValue(), category, imageType, pageSize, pageNum);
			} else {
				list = AdItemList.load(context, listType.getValue(), imageType, pageSize, pageNum);
			}
			// The cached list is changed on the main thread, where it is also sorted and filtered.
			// Page 0 clears the current category's cached list after fetching. Later pages append
			// to it.
			new Handler(Looper.getMainLooper()).post(() -> {
			if (pageNum == 0) {
				currentList().clear();
			}

			// A null or empty page closes progress and removes a trailing "more" row through
			// handleEmptyList; for page 0 the cache was cleared just before, so the category's
			// list is left empty.
			if (list == null || list.size() < 1) {
				handleEmptyList(context);
				if (displayList.size() < 1) {
					// 뷰 갱신은 메인 스레드에서 처리한다.
					new Handler(Looper.getMainLooper()).post(() -> updateEmptyView());
				}
				return;
			} else {
				currentList().addAll(list);
				// Pending banner items are copied only while the cache has none, so the first page
				// that brings any supplies them and later pages' pending items are not added.
				if (currentList().getPendingItems().size() == 0 && list.getPendingItems().size() > 0) {
					currentList().getPendingItems().addAll(list.getPendingItems());
				}
				// New items are in the cache; onResultLoaded, through reloadHandler, re-sorts and
				// redisplays them.
				reloadHandler.sendEmptyMessage(0);
			}
			});

		});
	}

	/**
	 * Takes focus so onKeyDown receives the back key, then loads page 0.
	 */
	@Override
	protected void onShown() {
		setFocusableInTouchMode(true);
		setFocusable(true);
		requestFocus();
		loadAdList(activity, 0);
	}

	/**
	 * Lets the adapter resume image and feature loading that scrolling may have paused.
	 */
	@Override
	protected void onBeforeRemove() {
		if (adapter != null) {
			adapter.resumeImageLoading();
			adapter.resumeFeatureLoading();
		}
	}

	/**
	 * Any showAnimation other than 1 makes the first visibility change after showing skip its
	 * refresh, because onShown already loads page 0.
	 */
	@Override
	public void show(Activity activity) {
		if (showAnimation != 1) {
			skipNextRefresh = true;
		} else {
			skipNextRefresh = false;
		}
		if (activity != null) {
			this.activity = activity;
		}
		super.show(activity);
	}

	// 뒤로 가기: 상세 뷰가 떠 있으면 상세 뷰를 먼저 닫고, 팝업형이면 자신을 닫는다.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back key-down is handled; everything else returns false so other handlers see it,
		// and a full-screen wall with no detail open does not consume back either.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (getParent() != null) {
				ViewParent parent = getParent();
				if (parent instanceof ViewGroup) {
					AdDetailView detail = (AdDetailView) ViewFinder.find((ViewGroup) parent, 96);
					if (detail != null) {
						detail.removeFromParent();
						return true;
					} else if (isPopup) {
						removeFromParent();
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * The row's tag holds its adapter position; a missing item ends the click.
	 */
	@Override
	public void onClick(View view) {
		final int position = (Integer) view.getTag();
		final AdItem item = (AdItem) adapter.getItem(position);
		if (item == null) {
			return;
		}
		// The advertising-ID check runs on a new thread, and the result returns to clickHandler as
		// a message.
		Thread t = new Thread(()-> {
			String adidYn = ((BaseAdItem) item).adidYn;
			if (adidYn != null && adidYn.equals("Y")) {
					RewardApi rewardApi = AppSettings.getInstance(context).getRewardApi();
				try {
					// A limited advertising ID sends -1, which leads to the settings alert; if the
					// check throws, nothing is sent and the item is not opened.
					if (rewardApi.getAdvertisingIdInfo(context).isLimited())
						clickHandler.sendEmptyMessage(-1);
					else clickHandler.sendEmptyMessage(position);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else clickHandler.sendEmptyMessage(position);
		});
		t.start();
	}

	/**
	 * A long press on a real ad opens a dialog that can hide that app, unhide all hidden apps, or
	 * cancel; it returns true so the press is consumed.
	 */
	@Override
	public boolean onLongClick(View view) {

		int position = (Integer) view.getTag();
		AdItem item = (AdItem) adapter.getItem(position);
		Context context = view.getContext();
		if (item == null) {
			return false;
		}
		if (item.getAppId() == 0)
			// appId가 0인 항목("더 보기")은 숨길 수 없다.
			return false;
		else {

			// The hide message is formatted with the ad title as argument {0}.
			String message = MessageFormat.format(Resources.getResources().hide_app_message,
					new Object[]{item.getTitle()});
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			builder.setMessage(message);
			builder.setPositiveButton(Resources.getResources().hide_app_confirm, new DialogInterface.OnClickListener() {

				private long targetAppId = 0;
				private Context targetContext = null;
				// bind() stores the context and app id in the listener when the dialog is built,
				// and returns the listener so it can be passed straight to the builder.
				public DialogInterface.OnClickListener bind(Context context, long targetAppId) {
					this.targetContext = context;
					this.targetAppId = targetAppId;
					return this;
				}

				public void onClick(DialogInterface dialog, int whichButton) {

					// After hiding, the adapter redraws its rows.
					ClickRecordStore.hideApp(targetContext, targetAppId);
					adapter.refreshItems();
				}
			}.bind(context, item.getAppId()));
			builder.setNeutralButton(Resources.getResources().hide_app_cancel,
					new DialogInterface.OnClickListener() {

				private Context targetContext = null;
				public DialogInterface.OnClickListener bind(Context context) {
					this.targetContext = context;
					return this;
				}

					public void onClick(DialogInterface dialog, int whichButton) {

						// The neutral button clears every hidden app, then calls refresh, which is
						// empty in this class.
						ClickRecordStore.clearHiddenApp(targetContext);
						refresh(activity);
					}
				}.bind(context));
				builder.setNegativeButton(Resources.getResources().cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
				builder.show();
		}
		return true;
	}

	/**
	 * Asks whether to clear all hidden apps and returns true, so the title's long press is
	 * consumed.
	 */
	protected boolean showUnhideConfirm(View view) {
		String message = Resources.getResources().hide_cancel_message;
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setMessage(message);
		builder.setPositiveButton(Resources.getResources().confirm,
				new DialogInterface.OnClickListener() {

			private Context targetContext = null;
			public DialogInterface.OnClickListener bind(Context context) {
				this.targetContext= context;
				return this;
			}

					public void onClick(DialogInterface dialog, int whichButton) {

						ClickRecordStore.clearHiddenApp(targetContext);
						refresh(activity);
					}
				}.bind(view.getContext()));
		builder.setNegativeButton(Resources.getResources().cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		builder.show();
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// During a fling image and feature loading are resumed; in any other scroll state they are
		// paused.
		if (scrollState == SCROLL_STATE_FLING) {
			if (adapter != null) {
				adapter.resumeImageLoading();
				adapter.resumeFeatureLoading();
			}
		} else {
			if (adapter != null) {
				adapter.pauseImageLoading();
				adapter.pauseFeatureLoading();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * The help view is 0 by 0 unless the wall uses the popup help style, in which case it takes
	 * the popup size from computeLayoutSize; it is added only when the parent is a ViewGroup.
	 */
	public void showHelpDesk() {
		int layoutWidth = 0;
		int layoutHeight = 0;
		if (wallLayout.isHelpDeskPopupStyle) {
			float ratio = AppSettings.getInstance(context).getOptions().ratio;
			boolean landscape = AppSettings.getInstance(context).getOptions().landscape;

			int[] layoutSize = computeLayoutSize(screenHeight, screenWidth, ratio, landscape);
			layoutWidth = layoutSize[0];
			layoutHeight = layoutSize[1];
		}
		HelpdeskView helpView = new HelpdeskView(context, layoutWidth, layoutHeight);
		if (getParent() != null && getParent() instanceof ViewGroup) {
			ViewGroup parentContent = (ViewGroup) getParent();
			parentContent.addView(helpView);
		}
	}

	/**
	 * Toggles the stored style: 1 becomes 0 and any other value becomes 1. For example, a feed
	 * list (1) switches to icon rows (0) and the choice is saved.
	 */
	public void styleButtonClick() {
		int layoutType = ClickRecordStore.readStyle(context, getId());
		if (layoutType == 1)
			layoutType = 0;
		else
			layoutType = 1;

		setAdWallStyle(layoutType);
		updateList(currentList());

		ListView listView = getListView();
		if (listView != null) {
			// The adapter is set again so that existing rows are recreated with the new item
			// layout.
			listView.setAdapter(adapter);
			listView.invalidate();
		}
	}

	protected ListView getListView() {
		return (ListView) findViewById(wallLayout.idList);
	}

	protected TextView getTitleView() {
		return (TextView) findViewById(wallLayout.idTitle);
	}

	protected View getTitleBackgroundView() {
		return findViewById(wallLayout.idTitleBackground);
	}

	protected Button getHelpButton() {
		return (Button) findViewById(wallLayout.idHelpdesk);
	}

	public Button getFilterButton() {
		return (Button) findViewById(wallLayout.idFilter);
	}

	public Button getCloseButton() {
		return (Button) findViewById(wallLayout.idClose);
	}

	/**
	 * The id is used on the next onResultLoaded, which opens that ad's detail if it is in the
	 * list.
	 */
	public void setPopupAppId(long popupAppId) {
		this.popupAppId = popupAppId;
	}

	public AdListType getAdListType(){
		return listType;
	}

	/**
	 * Reads the style saved under this view's id: 1 means feed and 0 means icon.
	 */
	public int getAdWallStyle() {
		return ClickRecordStore.readStyle(context, getId());
	}

	/**
	 * Sets the title text and re-applies the configured title background colour when it is not 0.
	 */
	public void setTitle(String title) {

		TextView titleView = getTitleView();
		if (titleView != null)
			titleView.setText(title);

		View titleBackground = findViewById(wallLayout.idTitleBackground);
		int bgTitleColor = wallLayout.bgTitleColor;
		if (titleBackground != null && bgTitleColor != 0) {
			titleBackground.setBackgroundColor(bgTitleColor);
		}
	}

	/**
	 * Opens the sort popup for the current orientation.
	 */
	public void showFilterPopup() {
		showSortPopup(getResources().getConfiguration().orientation);
	}

	/**
	 * With sortByRecommend the list sorts itself. Otherwise items are ordered by point amount,
	 * highest first. Collections.sort is stable, so equal amounts keep their loaded order.
	 */
	protected void sortList(AdItemList list) {
		if (list.sortByRecommend) {
			list.sortItems(list);
		} else {
			Collections.sort(list, new Comparator() {

				@Override
				public int compare(Object o1, Object o2) {

					AdItem info1 = (AdItem) o1;
					AdItem info2 = (AdItem) o2;

					return comparePoints(info1, info2);
				}

				// Example: 300 points against 100 returns -1, so the 300-point item goes first;
				// equal amounts return 0.
				public int comparePoints(AdItem o1, AdItem o2) {

					return o1.getPointAmount() > o2.getPointAmount() ? -1 : o1.getPointAmount() == o2.getPointAmount() ? 0 : 1;
				}
			});

		}
	}

	/**
	 * Only two kinds of items reach displayList. Type 1 items pass when filterAction is on. Type 4
	 * items pass when filterPurchase is on and their non-null catId matches an enabled category. Every
	 * other item is dropped.
	 */
	protected void filterList(AdItemList list) {
		// An item's adType and catId match at most one branch, so each item is added to
		// displayList at most once.
		for (AdItem item : list) {
			if (list.filterAction && item.getAdType() == 1) {
				displayList.add(item);
			}
			if (list.filterPurchase && item.getAdType() == 4) {
				String catId = ((BaseAdItem) item).catId;
				if (catId != null) {
					if (list.filterFood && catId.equals("005"))
						displayList.add(item);
					if (list.filterMerchandise && ((BaseAdItem) item).catId.equals("006"))
						displayList.add(item);
					if (list.filterLife && ((BaseAdItem) item).catId.equals("001"))
						displayList.add(item);
					if (list.filterHealth && ((BaseAdItem) item).catId.equals("007"))
						displayList.add(item);
					if (list.filterBeauty && ((BaseAdItem) item).catId.equals("003"))
						displayList.add(item);
				}
			}
		}

	}

	/**
	 * A null list starts a load of the current page instead.
	 */
	protected void updateList(AdItemList list) {

		if (list == null) {
			loadAdList(null, getPageNum());
			return;
		}

		displayList.clear();
		// Fewer than 50 loaded items means there is nothing more to load. For example, 49 items
		// gives no "more" row, while 50 or more adds one at the end. The ALL list gets none while
		// filterPurchase is off, and PPI lists never get one.
		boolean hasNoMore = list.size() < 50;
		if (listType == AdListType.ALL && !list.filterPurchase) {
			hasNoMore = true;
		}
		// Sorting comes before filtering, so displayList keeps the sorted order.
		sortList(list);
		filterList(list);

		if (listType != AdListType.PPI) {
			if (hasNoMore == false) {
				// 기존 "더 보기" 항목(adType 99)을 지우고 목록 끝에 다시 추가한다.
				for (AdItem adItem : displayList.toArray(new AdItem[0])) {
					if (((BaseAdItem) adItem).adType == 99) {
						displayList.remove(adItem);
					}
				}
				AdItem moreItem = new AdItem();
				((BaseAdItem) moreItem).adType = 99;
				displayList.add(moreItem);
			}
		}
		applyList();
		// Rows are rebuilt at this point, so any progress indicator still showing is closed.
		hideProgress();
	}

	/**
	 * Gives displayList to the adapter, clears forceSort once it has been used, and starts the
	 * background point total.
	 */
	void applyList() {
		adapter.setItems(displayList, forceSort);
		forceSort = false;
		setPointAmount(displayList);
	}

	/**
	 * Reads the header sort toggle; callers are the CPS header listeners, which are only bound
	 * when the header exists.
	 */
	protected boolean getSortOption() {
		ToggleButton sortButton = header.getSortButton();
		if (sortButton != null) {
			return sortButton.isChecked();
		}
		return false;
	}

	/**
	 * A category with nothing cached fetches 100 purchase-type items (adType 4) with no keyword;
	 * otherwise the cached list is shown at once.
	 */
	protected void applyFilteredList(final AdItemList list) {
		showProgress(context);
		if (list.size() == 0) {
			loadSearchList(context, 100, getPageNum(), 4, 0, "");
			return;
		}
		updateList(list);
	}

	/**
	 * Null entries are skipped; the others are unchecked and given the unchecked text colour.
	 */
	protected void resetButtons(ToggleButton... buttons) {
		for (ToggleButton button : buttons) {
			if (button != null) {
				button.setChecked(false);
				button.setTextColor(wallLayout.header.tcFilterUncheck);
			}
		}
	}

	/**
	 * True when at least one non-null toggle is checked; with every entry null or unchecked it
	 * returns false.
	 */
	protected boolean anyChecked(ToggleButton... buttons) {
		boolean check = false;
		for (ToggleButton button : buttons) {
			if (button != null)
				check = check || button.isChecked();
		}
		return check;
	}

	/**
	 * Stores the flag that updateAdList checks when the cache is empty.
	 */
	public void setCheckSearch(boolean checkSearch) {
		this.checkSearch = checkSearch;
	}

	/**
	 * Fetches on a new thread and stores the result under the category current at that moment; an
	 * empty result goes to handleEmptyList, otherwise reloadHandler redraws and the adapter is
	 * invalidated on the main thread.
	 */
	public void loadSearchList(final Context context, final int pageSize, final int pageNum, final int adType, final int imageType, final String keyword) {

		Thread th = new Thread() {
			public void run() {

				listCache.put(category, AdItemList.load(context, pageSize, pageNum, category, adType, imageType, keyword));
				if (currentList().size() == 0) {
					handleEmptyList(context);
					return;
				}
				reloadHandler.sendEmptyMessage(0);
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(() -> adapter.notifyDataSetInvalidated());
			}
		};
		th.start();
	}

	/**
	 * Closes progress and, on the main thread, removes a trailing "more" row (adType 99) from
	 * displayList before notifying the adapter.
	 */
	protected void handleEmptyList(Context context) {
		hideProgress();
		Handler mainThread = new Handler(Looper.getMainLooper());
		mainThread.postDelayed(new Runnable() {
			public void run() {
				try {
					AdItem tempAdItem;
					// The row checked is the last one for one column, or numColumns from the end
					// otherwise; for example, 10 rows in 2 columns checks index 8. An empty list
					// throws here, which is caught and printed before the adapter is notified.
					if (numColumns == 1) {
						tempAdItem = displayList.get(displayList.size() - 1);
					} else {
						tempAdItem = displayList.get(displayList.size() - numColumns);
					}

					if (tempAdItem != null && tempAdItem.getAdType() == 99) {
						displayList.remove(tempAdItem);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				adapter.notifyDataSetChanged();
			}
		}, 0);
	}

	/**
	 * Advances the current category's page and loads it; for example, page 0 becomes 1 and page 1
	 * is fetched and added to the cache.
	 */
	protected void nextPage() {
		int num = getPageNum() + 1;
		pageNums.put(category, num);
		loadAdList(null, getPageNum());
	}

	/**
	 * A category's first read stores and returns 0.
	 */
	protected int getPageNum() {
		if (pageNums.get(category) == null) {
			pageNums.put(category, 0);
		}
		return pageNums.get(category);
	}

	/**
	 * Returns the cached list for the current category, creating an empty one the first time, so
	 * callers can use it without a null check.
	 */
	protected AdItemList currentList() {
		if (listCache.get(category) == null) {
			listCache.put(category, new AdItemList());
		}
		return listCache.get(category);
	}
}
