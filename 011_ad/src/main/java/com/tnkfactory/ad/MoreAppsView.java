/*
 * Builds a full-screen dimmed overlay that shows a framed grid of ads, with a title header and a
 * footer holding a close button and an optional exit button, all sized from the screen dimensions
 * passed in. init lays out the view tree once, and getDimension supplies every pixel size and the
 * column count. Later calls reach the title, buttons and grid again through the fixed ids set on
 * them. Once shown, loadList fetches the ad list from the service task, pads it to full rows and
 * hands it to the adapter set with setAdapter. Tapping a real ad asks the service for a click URL,
 * closes the overlay and opens that URL, and each close path reports a different code to the
 * listener.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tnkfactory.framework.vo.ValueObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The view is its own grid listener: taps reach onItemClick, and scroll state changes pause or
 * resume icon loading through the adapter.
 */
public class MoreAppsView extends AbstractAdView implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	/**
	 * Ids given to child views in init so that the getters below and the RelativeLayout rules can
	 * find them; they must stay distinct within this tree.
	 */
	private static final int ID_TITLE_TEXT = 1;
	
	private static final int ID_BUTTON_LEFT = 2;
	private static final int ID_BUTTON_RIGHT = 3;
	
	private static final int ID_LIST_VIEW = 9;
	
	private static final int ID_HEADER_LAYOUT = 100;
	private static final int ID_BOTTOM_LAYOUT = 101;
	private static final int ID_LIST_LAYOUT = 102;
	
	private static final int ID_HEADER_LEFT_LAYOUT = 200;
	private static final int ID_HEADER_RIGHT_LAYOUT = 201;
	
	private static final int ID_BOTTOM_LEFT_LAYOUT = 202;
	private static final int ID_BOTTOM_RIGHT_LAYOUT= 203;
	
	private static final int ID_MIDDLE_LEFT_LAYOUT = 204;
	private static final int ID_MIDDLE_RIGHT_LAYOUT= 205;
	
	/**
	 * Set through setAdapter; loadList's callback and onItemClick use it without a null check, so
	 * it must be set before the list arrives or an item is tapped.
	 */
	private MoreAppsAdapter adapter = null;
	
	/**
	 * Fixed by init from dimen[12] (2 in landscape, 1 otherwise) and read by loadList to pad the
	 * last row.
	 */
	private int numColumns = 1;
	
	/**
	 * Factory that builds the overlay at MATCH_PARENT size and gives it the fixed id 99; nothing
	 * here attaches it to a window.
	 */
	public static MoreAppsView inflate(Context context, int screenHeight, int screenWidth, boolean isBottomButton) {
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		final MoreAppsView cpcAdView = new MoreAppsView(context, screenHeight, screenWidth, isBottomButton);
		cpcAdView.setLayoutParams(params);
		cpcAdView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// consumes clicks so they do not reach the views underneath
			}
		});
		cpcAdView.setId(99);
		
		return cpcAdView;
	}
	
	MoreAppsView(Context context, int screenHeight, int screenWidth, boolean isBottomButton) {
		super(context);
		
		init(context, screenHeight, screenWidth, isBottomButton);
	}
	
	/**
	 * Keeps the adapter for later callbacks and binds it to the grid looked up by id, which exists
	 * because the constructor has already run init.
	 */
	public void setAdapter(MoreAppsAdapter adapter) {
		
		this.adapter = adapter;
		
		getGridView().setAdapter(adapter);
	}
	
	public void setTitle(String text) {
		
		getTitleView().setText(text);
	}
	
	/**
	 * The left button is created only when isBottomButton was true, so the lookup can return null
	 * and the text is then dropped.
	 */
	public void setLeftButtonText(String text) {
		
		Button btnLeft = getLeftButton();
		if (btnLeft != null) 
			btnLeft.setText(text);
	}
	
	public void setRightButtonText(String text) {

		Button btnRight = getRightButton();
		if (btnRight != null) 
			btnRight.setText(text);
	}
	
	@Override
	protected void requestServerOnClick() {
	}
	
	@Override
	public void show(Activity activity) {
		super.show(activity);
		// Without a show animation (type 1) there is no animation end: the list is asked for now.
		if (showAnimationType <= 1) loadList();
	}

	@Override
    protected void onShowAnimationEnd() {
		// With a show animation, the ad list is requested once the overlay is fully shown, so
		// every show triggers a fresh server request.
		loadList();
	}
	
	/**
	 * Pauses icon loading once the overlay has finished hiding; in this class resumeIconLoader is
	 * called only from onScrollStateChanged.
	 */
	@Override
    protected void onHideAnimationEnd() {
		if (adapter != null) adapter.pauseIconLoader();
	}

	/**
	 * Only view_type 0 rows are real ads; the filler rows added by loadList carry view_type 1, so
	 * tapping a blank cell does nothing.
	 */
	public void onItemClick(AdapterView<?> view, View v, int pos, long id) {
		
		ValueObject itemVO = (ValueObject)adapter.getItem(pos);
		
		int viewType = itemVO.getInt("view_type", 0);
		if (viewType == 0) {
			
			long appId = itemVO.getLong("app_id");
			doClickProcess(appId);
		}
	}

	public void onScrollStateChanged(AbsListView v, int scrollState) {
		
		// Icon loading is held back while the grid flings and resumed on any other state, idle or
		// touch scrolling.
		if (scrollState == SCROLL_STATE_FLING) {
			
			if (adapter != null) adapter.pauseIconLoader();
		}
		else {
			if (adapter != null) adapter.resumeIconLoader();
		}
	}

	public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
	
	private void init(Context context, int screenHeight, int screenWidth, boolean isBottomButton) {
		
		// Semi-transparent grey (alpha 0x80) covers the whole view behind the centred guide
		// layout.
		setBackgroundColor(0x80505050);

		// The index order of dimen is set by getDimension, so a change to one must be matched in
		// the other.
		int[] dimen = getDimension(screenHeight, screenWidth);
	
		int w = dimen[ 0];				// Guide layout width
		int h = dimen[ 1];				// Guide layout height
		int hedH = dimen[ 2];			// Header Layout 세로
		int botH = dimen[ 3];			// Bottom Layout 세로
		int subHedW = dimen[ 4];		// Header inner Layout 가로
		int subHedH = dimen[ 5];		// Header Inner Layout 세로
		int subBotW = dimen[ 6];		// Bottom inner Layout 가로
		int subBotH = dimen[ 7];		// Bottom Inner Layout 세로
		int subMidW = dimen[ 8];		// ListView 가로
		int btnW = dimen[ 9];			// Button 가로
		int btnH = dimen[10];			// Button 세로
		int bounW = dimen[11]; 			// Image boundary 가로
		numColumns = dimen[12];			// ListView column count
		
		RelativeLayout.LayoutParams layoutParams = null;
		
		//--------------
		// Guide Layout
		//--------------
		layoutParams = new RelativeLayout.LayoutParams(w, h);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		RelativeLayout guideLayout = new RelativeLayout(context);
		guideLayout.setLayoutParams(layoutParams);
		
		//--------------
		// Header Layout
		//--------------
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, hedH);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		RelativeLayout headerLayout = new RelativeLayout(context);
		headerLayout.setLayoutParams(layoutParams);
		headerLayout.setId(ID_HEADER_LAYOUT);

		{
			// 좌측 보더
			layoutParams = new RelativeLayout.LayoutParams(bounW, RelativeLayout.LayoutParams.FILL_PARENT);
			// Each strip is built from three pieces: left and right edges of fixed width bounW,
			// and a middle piece stretched between them by RIGHT_OF and LEFT_OF on the edge ids,
			// so the frame fits any width.
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			
			RelativeLayout leftBorder = new RelativeLayout(context);
			leftBorder.setLayoutParams(layoutParams);
			leftBorder.setId(ID_HEADER_LEFT_LAYOUT);
			leftBorder.setBackgroundDrawable(AdListResources.getBitmapDrawable(AdListBackgroundResources.TopLeft.data));
			
			// 우측 보더
			layoutParams = new RelativeLayout.LayoutParams(bounW, RelativeLayout.LayoutParams.FILL_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			RelativeLayout rightBorder = new RelativeLayout(context);
			rightBorder.setLayoutParams(layoutParams);
			rightBorder.setId(ID_HEADER_RIGHT_LAYOUT);
			rightBorder.setBackgroundDrawable(AdListResources.getBitmapDrawable(AdListBackgroundResources.TopRight.data));
			
			// 중간
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			layoutParams.addRule(RelativeLayout.RIGHT_OF, ID_HEADER_LEFT_LAYOUT);
			layoutParams.addRule(RelativeLayout.LEFT_OF, ID_HEADER_RIGHT_LAYOUT);
			
			RelativeLayout middleStrip = new RelativeLayout(context);
			middleStrip.setLayoutParams(layoutParams);
			middleStrip.setBackgroundDrawable(AdListResources.getBitmapDrawable(AdListBackgroundResources.TopMiddle.data));
			
			headerLayout.addView(leftBorder);
			headerLayout.addView(rightBorder);
			headerLayout.addView(middleStrip);
		}
		
		// Title TextView
		layoutParams = new RelativeLayout.LayoutParams(subHedW, subHedH);
		// The title sits centred at the bottom of the header and is added after the frame pieces,
		// so it draws on top of them.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		TextView textTitle = new TextView(context);
		textTitle.setLayoutParams(layoutParams);
		// One line keeps long titles inside the fixed subHedH height.
		textTitle.setLines(1);
		textTitle.setId(ID_TITLE_TEXT);
		textTitle.setGravity(Gravity.CENTER);
		textTitle.setTextColor(0xff010101);
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		
		headerLayout.addView(textTitle);
		
		//--------------
		// Bottom Layout
		//--------------
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, botH);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		RelativeLayout bottomLayout = new RelativeLayout(context);
		bottomLayout.setLayoutParams(layoutParams);
		bottomLayout.setId(ID_BOTTOM_LAYOUT);

		{
			// 좌측 보더
			layoutParams = new RelativeLayout.LayoutParams(bounW, RelativeLayout.LayoutParams.FILL_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			
			RelativeLayout leftBorder = new RelativeLayout(context);
			leftBorder.setLayoutParams(layoutParams);
			leftBorder.setId(ID_BOTTOM_LEFT_LAYOUT);
			leftBorder.setBackgroundDrawable(AdListResources.getBitmapDrawable(AdListBackgroundResources.BottomLeft.data));
			
			// 우측 보더
			layoutParams = new RelativeLayout.LayoutParams(bounW, RelativeLayout.LayoutParams.FILL_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			RelativeLayout rightBorder = new RelativeLayout(context);
			rightBorder.setLayoutParams(layoutParams);
			rightBorder.setId(ID_BOTTOM_RIGHT_LAYOUT);
			rightBorder.setBackgroundDrawable(AdListResources.getBitmapDrawable(AdListBackgroundResources.BottomRight.data));
			
			// 중간
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			layoutParams.addRule(RelativeLayout.RIGHT_OF, ID_BOTTOM_LEFT_LAYOUT);
			layoutParams.addRule(RelativeLayout.LEFT_OF, ID_BOTTOM_RIGHT_LAYOUT);
			
			RelativeLayout middleStrip = new RelativeLayout(context);
			middleStrip.setLayoutParams(layoutParams);
			middleStrip.setBackgroundDrawable(AdListResources.getBitmapDrawable(AdListBackgroundResources.BottomMiddle.data));
			
			bottomLayout.addView(leftBorder);
			bottomLayout.addView(rightBorder);
			bottomLayout.addView(middleStrip);
		}
		
		// Bottom Inner Layout
		layoutParams = new RelativeLayout.LayoutParams(subBotW, subBotH);
		// Buttons go in an inner box subBotW wide, centred at the top of the footer;
		// ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT then put them at its two ends.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		RelativeLayout bottomInnerLayout = new RelativeLayout(context);
		bottomInnerLayout.setLayoutParams(layoutParams);
		bottomLayout.addView(bottomInnerLayout);
		
		// Without isBottomButton no left button is created, and getLeftButton later returns null.
		if (isBottomButton) {
			Drawable drawable = null;
			
			// 나가기 버튼 좌측
			layoutParams = new RelativeLayout.LayoutParams(btnW, btnH);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			
			Button btnLeft = new Button(context);
			btnLeft.setLayoutParams(layoutParams);
			btnLeft.setPadding(0, 0, 0, 0);
			btnLeft.setId(ID_BUTTON_LEFT);
			btnLeft.setGravity(Gravity.CENTER);
			btnLeft.setTextColor(0xfffcfcfc);
			btnLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			drawable = getButtonDrawable(AdListButtonResources.ExitButton.normal, AdListButtonResources.ExitButton.pressed);
			btnLeft.setBackgroundDrawable(drawable);
			btnLeft.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Exit reports code 2 after removing the overlay, close reports 0 and an ad
					// click reports 1, so the listener can tell the paths apart.
					removeFromParent(true);
					if (listener != null) listener.onClose(2);
				}
			});
			
			bottomInnerLayout.addView(btnLeft);
		}
		
		// 닫기 버튼 우측
		layoutParams = new RelativeLayout.LayoutParams(btnW, btnH);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		Button btnRight = new Button(context);
		btnRight.setLayoutParams(layoutParams);
		btnRight.setPadding(0, 0, 0, 0);
		btnRight.setId(ID_BUTTON_RIGHT);
		btnRight.setGravity(Gravity.CENTER);
		btnRight.setTextColor(0xff030303);
		btnRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		btnRight.setBackgroundDrawable(getButtonDrawable(AdListButtonResources.CloseButton.normal, AdListButtonResources.CloseButton.pressed));
		btnRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				removeFromParent(true);
				if (listener != null) listener.onClose(0);
			}
		});
		
		bottomInnerLayout.addView(btnRight);
		
		//-------------
		// List Layout
		//-------------
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// The list area is placed between header and footer by their ids; RelativeLayout resolves
		// these rules from ids, so the order in which children are added to guideLayout does not
		// affect positions.
		layoutParams.addRule(RelativeLayout.BELOW, ID_HEADER_LAYOUT);
		layoutParams.addRule(RelativeLayout.ABOVE, ID_BOTTOM_LAYOUT);
		
		RelativeLayout listLayout = new RelativeLayout(context);
		listLayout.setLayoutParams(layoutParams);
		listLayout.setId(ID_LIST_LAYOUT);

		{
			// 좌측 보더
			layoutParams = new RelativeLayout.LayoutParams(bounW, RelativeLayout.LayoutParams.FILL_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			
			RelativeLayout leftBorder = new RelativeLayout(context);
			leftBorder.setLayoutParams(layoutParams);
			leftBorder.setId(ID_MIDDLE_LEFT_LAYOUT);
			leftBorder.setBackgroundDrawable(AdListResources.getBitmapDrawable(AdListBackgroundResources.MiddleLeft.data));
			
			// 우측 보더
			layoutParams = new RelativeLayout.LayoutParams(bounW, RelativeLayout.LayoutParams.FILL_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			RelativeLayout rightBorder = new RelativeLayout(context);
			rightBorder.setLayoutParams(layoutParams);
			rightBorder.setId(ID_MIDDLE_RIGHT_LAYOUT);
			rightBorder.setBackgroundDrawable(AdListResources.getBitmapDrawable(AdListBackgroundResources.MiddleRight.data));
			
			// 중간
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			layoutParams.addRule(RelativeLayout.RIGHT_OF, ID_MIDDLE_LEFT_LAYOUT);
			layoutParams.addRule(RelativeLayout.LEFT_OF, ID_MIDDLE_RIGHT_LAYOUT);
			
			RelativeLayout middleStrip = new RelativeLayout(context);
			middleStrip.setLayoutParams(layoutParams);
			middleStrip.setBackgroundDrawable(AdListResources.getBitmapDrawable(AdListBackgroundResources.MiddleMiddle.data));
		
			listLayout.addView(leftBorder);
			listLayout.addView(rightBorder);
			listLayout.addView(middleStrip);
		}
		
		// GridView
		layoutParams = new RelativeLayout.LayoutParams(subMidW, RelativeLayout.LayoutParams.FILL_PARENT);
		// The grid is subMidW wide and centred, narrower than the list layout, so the side border
		// images stay visible.
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		GridView list = new GridView(context);
		list.setLayoutParams(layoutParams);
		list.setPadding(0, 0, 0, 0);
		list.setId(ID_LIST_VIEW);
		list.setNumColumns(numColumns);
		list.setBackgroundColor(0xffffffff);
		list.setSelector(getGridViewSelector());
		// One-pixel spacing lets the grid's own background show between cells as divider lines;
		// loadList switches that background from white to grey once items exist.
		list.setVerticalSpacing(1);
		list.setHorizontalSpacing(1);
		list.setCacheColorHint(0xffffffff);
		list.setOnScrollListener(this);
		list.setOnItemClickListener(this);
		
		listLayout.addView(list);
		
		guideLayout.addView(headerLayout);
		guideLayout.addView(bottomLayout);
		guideLayout.addView(listLayout);
		
		this.addView(guideLayout);
	}
	
	/**
	 * Every size is a fraction of the guide width w, which is a fraction of screen width:
	 * landscape gets a wide two-column frame, while portrait, and a square screen, gets a tall
	 * one-column frame. Each value is rounded by adding 0.5 and truncating. For 1280x720
	 * landscape, w = 0.825*1280 = 1056 and h = 0.667*1056 = 704.35, giving 704; for 720x1280
	 * portrait, w = 0.889*720 = 640.08, giving 640, and h = 960.
	 */
	private int[] getDimension(float screenHeight, float screenWidth) {
		int[] dimen = new int[20];
		
		// This local shadows the field; the field changes only when init reads dimen[12].
		int numColumns = 1;
		
		if (screenWidth > screenHeight) {
			numColumns = 2;
			
			float w = 0.825f * screenWidth;
			float h = 0.667f * w;
			float imgW = 0.020f * w;
			float hedH = 0.083f * w;
			float subHedW = 0.894f * w;
			float subHedH = 0.070f * w;
			float botH = 0.114f * w;
			float subBotW = 0.692f * w;
			float subBotH = 0.094f * w;
			float subMidW = 0.981f * w;
			float btnW = 0.217f * w;
			float btnH = 0.067f * w;
			
			dimen[0] = (int)(w + 0.5f);		// img width
			dimen[1] = (int)(h + 0.5f);		// img height
			dimen[2] = (int)(hedH + 0.5f);		// top layout height
			dimen[3] = (int)(botH + 0.5f);		// bottom layout height
			dimen[4] = (int)(subHedW + 0.5f);	// top inner layout width
			dimen[5] = (int)(subHedH + 0.5f);	// top inner layout height
			dimen[6] = (int)(subBotW + 0.5f);	// bottom inner layout width
			dimen[7] = (int)(subBotH + 0.5f);	// bottom inner layout height
			dimen[8] = (int)(subMidW + 0.5f);	// mid inner layout width
			dimen[9] = (int)(btnW + 0.5f);		// button width
			dimen[10]= (int)(btnH + 0.5f);		// button height
			dimen[11]= (int)(imgW + 0.5f);		// boundary image width
			dimen[12]= numColumns;				// list column
		}
		else {
			numColumns = 1;
			
			float w = 0.889f * screenWidth;
			float h = 1.500f * w;
			float imgW = 0.040f * w;
			float hedH = 0.134f * w;
			float subHedW = 0.894f * w;
			float subHedH = 0.114f * w;
			float botH = 0.188f * w;
			float subBotW = 0.794f * w;
			float subBotH = 0.156f * w;
			float subMidW = 0.960f * w;
			float btnW = 0.343f * w;
			float btnH = 0.106f * w;
			
			dimen[0] = (int)(w + 0.5f);		// img width
			dimen[1] = (int)(h + 0.5f);		// img height
			dimen[2] = (int)(hedH + 0.5f);		// top layout height
			dimen[3] = (int)(botH + 0.5f);		// bottom layout height
			dimen[4] = (int)(subHedW + 0.5f);	// top inner layout width
			dimen[5] = (int)(subHedH + 0.5f);	// top inner layout height
			dimen[6] = (int)(subBotW + 0.5f);	// bottom inner layout width
			dimen[7] = (int)(subBotH + 0.5f);	// bottom inner layout height
			dimen[8] = (int)(subMidW + 0.5f);	// mid inner layout width
			dimen[9] = (int)(btnW + 0.5f);		// button width
			dimen[10]= (int)(btnH + 0.5f);		// button height
			dimen[11]= (int)(imgW + 0.5f);		// boundary image width
			dimen[12]= numColumns;				// list column
		}

		return dimen;
	}
	
	/**
	 * These getters look children up by id on each call instead of keeping references, and return
	 * null for a child that was never created.
	 */
	private GridView getGridView() {
		return (GridView)findViewById(ID_LIST_VIEW);
	}
	
	private TextView getTitleView() {
		return (TextView)findViewById(ID_TITLE_TEXT);
	}
	
	private Button getRightButton() {
		return (Button)findViewById(ID_BUTTON_RIGHT);
	}
	
	private Button getLeftButton() {
		return (Button)findViewById(ID_BUTTON_LEFT);
	}
	
	private Drawable getButtonDrawable(byte[] normal, byte[] pressed) {
		
		StateListDrawable stateListDrawable = new StateListDrawable();
		
		// Pressed is added first because a StateListDrawable uses the first matching state set,
		// and the empty set matches every state; in the other order the pressed image would never
		// show.
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, AdListResources.getBitmapDrawable(pressed));
		stateListDrawable.addState(new int[] {}, AdListResources.getBitmapDrawable(normal));
		
		return stateListDrawable;
	}
	
	private Drawable getGridViewSelector() {
		
		// A StateListDrawable with no states draws nothing, so pressed or selected cells get no
		// selector highlight.
		return new StateListDrawable();
	}
	
	
	/**
	 * Each call sends a new request; the callback returns early on a null result and otherwise
	 * replaces the adapter's list.
	 */
	private void loadList() {
		
		ServiceTask serviceTask = TnkCore.getInstance(context).serviceTask();
		serviceTask.getCpcAdList(context, new ServiceCallback() {
			
			@Override
			public void onReturn(Context context, Object result) {
				ValueObject adVO = (ValueObject)result;
				if (adVO == null) return;
				
				// pad the last grid row with empty items
				int addonRows =  (numColumns - adVO.size() % numColumns) % numColumns;
				for (int i = 0; i < addonRows; i++) {
					Map<String, Object> row = new HashMap<String, Object>();
					row.put("view_type", 1);
					adVO.add(row);
				}
				
				// result is the same object as adVO, so the adapter receives the padded list.
				adapter.setAdList((ValueObject)result);
				
				getGridView().setBackgroundColor(0xffd0d0d0);
			}
		});
	}

    private void doClickProcess(long appId) {
    	
    	ServiceTask serviceTask = TnkCore.getInstance(context).serviceTask();
    	// The overlay is closed and the listener told before the result is checked, so a null URL
    	// still closes it but opens nothing; otherwise the URL is opened with an ACTION_VIEW
    	// intent through the callback's context.
    	serviceTask.getCpcUrl(context, appId, new ServiceCallback() {
			
			@Override
			public void onReturn(Context context, Object result) {
			
				// dismiss AdList 
				if (listener != null) listener.onClose(1);
				closeImmediate();
				
				String clickUrl = (String)result;
				if (clickUrl == null) return;
				
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
				context.startActivity(intent);
			}
		});
    }
}
