/*
 * Builds and runs a full-screen overlay that shows ads in a grid, with a title bar, a content area
 * and a bottom bar holding a back button and an optional close button. The constructor sizes and
 * lays out every view from its two int arguments and the screen density, then attaches an
 * AdItemAdapter to the grid. Each show takes focus and starts an AdListLoader thread, which stores
 * the list in adList and messages handler; the handler then calls onDataLoaded to fill the
 * adapter. Item clicks, scroll state and hiding steer the adapter's loading and set closeType (1
 * for an opened item, 2 for close, 0 for back).
 */
package com.tnkfactory.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressLint("ViewConstructor")
public class AdGridDialog  extends AdBaseLayout implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Written by the AdListLoader thread and read in onDataLoaded only after the handler message;
     * package-private so the loader can set it.
     */
    AdItemList adList = null;
    private AdItemAdapter adapter = null;
    /**
     * Starts at 1 and is replaced in buildLayout before the adapter and the grid read it.
     */
    private int columnCount = 1;

    /**
     * Created during construction, so it is bound to the Looper of the thread that builds the
     * view, and loader results are handled on that thread.
     */
    final Handler handler = new AdDialogHandler(this);

    /**
     * Makes the overlay fill its parent and gives it a click listener that does nothing; because
     * the overlay is then clickable, taps on the dimmed area around the dialog box are consumed
     * here instead of reaching views underneath.
     */
    public static AdGridDialog create(Context context, int iconSrc, int iconDisabledSrc, boolean showCloseButton) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        final AdGridDialog adGridDialog = new AdGridDialog(context, iconSrc, iconDisabledSrc, showCloseButton, ID_AD_GRID_DIALOG);
        adGridDialog.setLayoutParams(layoutParams);
        adGridDialog.setOnClickListener(new ClickAbsorbingListener());
        return adGridDialog;
    }

    /**
     * Looks the overlay up in the activity by the fixed id set in create; the cast assumes that
     * whatever holds that id is an AdGridDialog.
     */
    public static AdGridDialog find(Activity activity) {
        return (AdGridDialog)ViewFactory.findView(activity, ID_AD_GRID_DIALOG);
    }

    public static void close(Activity activity) {
        AdGridDialog dialog = AdGridDialog.find(activity);
        // Does nothing when no overlay is found in the activity.
        if(dialog!=null)
            dialog.removeFromParentWithCloseEvent(true, 0);
    }

    /**
     * buildLayout must run first: it sets columnCount, which the adapter receives, and it creates
     * the grid that getGridView then finds by id.
     */
    AdGridDialog(Context context, int iconSrc, int iconDisabledSrc, boolean showCloseButton, int id) {
        super(context);
        setId(id);
        buildLayout(context, iconSrc, iconDisabledSrc, showCloseButton);
        adapter = new AdItemAdapter(context, columnCount);
        GridView gridView = getGridView();
        gridView.setAdapter(adapter);
    }

    public void setTitle(String title) {
        getTitleView().setText(title);
    }

    public void setLeftButtonText(String text) {
        Button leftButton = getLeftButton();
        // The close button is created only when showCloseButton was true, so the text is set only
        // when a button is found.
        if(leftButton != null) leftButton.setText(text);
    }

    public void setRightButtonText(String text) {
        Button rightButton = getRightButton();
        if(rightButton != null) rightButton.setText(text);
    }

    @Override
    protected void onInit() {
    }

    @Override
    protected void onShow() {
        // Taking focus, also in touch mode, lets the overlay receive key events; a new load starts
        // on every show.
        setFocusableInTouchMode(true);
        setFocusable(true);
        requestFocus();
        loadAds();
    }

    @Override
    protected void onHide() {
        // Clears any pause left by a fling, so the adapter is not left paused once the overlay is
        // hidden.
        if(adapter!=null) adapter.resumeLoading();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        AdItem adItem = (AdItem)adapter.getItem(position);
        // Items whose app id is 0 or less ignore the click; otherwise closeType 1 is recorded
        // before the item's gotoMarket runs.
        if(adItem.getAppId()>0) {
            this.closeType=1;
            openMarket(adItem);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The adapter's loading pauses only while the grid flings and resumes when the grid is
        // idle or being dragged.
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            if(adapter!=null) adapter.pauseLoading();
        } else {
            if(adapter!=null) adapter.resumeLoading();
        }
    }


    /**
     * Ids used by findView and by the RelativeLayout rules; the content area is placed BELOW
     * ID_AD_TITLE and ABOVE ID_AD_BOTTOM, so those values must stay on the title and bottom
     * layouts.
     */
    private final static int ID_AD_GRID_DIALOG = 98;
    final static int ID_AD_TITLE = 100;
    final static int ID_AD_TITLE_TEXT = 1;
    final static int ID_AD_CONTENT = 102;
    final static int ID_AD_CONTENT_GRID = 9;
    final static int ID_AD_CLOSE = 7;
    final static int ID_AD_BACK = 8;
    final static int ID_AD_BOTTOM = 101;

    private void buildLayout(Context context, int iconSrc, int iconDisabledSrc, boolean showCloseButton) {
        // Density converts the fixed dp sizes below into pixels.
        Settings settings = ConfigManager.getInstance(context).getSettings();
        float screenDensity = settings.density;

        // 레이아웃
        setBackgroundColor(0x80505050);

        int adGridDialogWidth, adGridDialogHeight, gridTitleHeight, bottomHeight;
        int bottomButtonWidth, bottomButtonHeight;
        float dialogWidth, dialogHeight, titleHeight, bottomBarHeight, buttonWidth, buttonHeight;

        // The two int arguments are used as pixel sizes w and h, and which one is larger picks the
        // branch and the column count.
        float w = iconSrc;
        float h = iconDisabledSrc;
        // Example with w = 720, h = 1280, density 2: 720 / 2 = 360 dp is not over 600, so two
        // columns; width 1280 × 0.825 = 1056, height 1056 × 0.667 ≈ 704.4, rounded to 704; title
        // 80, bottom bar 100; buttons 120 × 2 − 50 = 190 wide and 190 × 0.304 ≈ 57.8, rounded to
        // 58, high. The 50 is subtracted in pixels, not dp.
        if(h > w) {
            if(w  / screenDensity > 600) { // 600dp
                columnCount = 3;
            } else {
                columnCount = 2;
            }

            dialogWidth = h * 0.825f; // portrait 82.5%
            dialogHeight = dialogWidth * 0.667f; // portrait 66.7%
            titleHeight = 40 * screenDensity;
            bottomBarHeight = 50 * screenDensity;
            buttonWidth = 120 * screenDensity - 50;
            buttonHeight = buttonWidth * 0.304f;
        } else {
            // Here the 600 dp test uses h, and the box is taller than wide; for example h = 720 at
            // density 2 gives 360 dp, so one column, width 720 × 0.889 ≈ 640 and height 640 × 1.5
            // ≈ 960.
            if((h / screenDensity) > 600) { // 600dp
                columnCount = 2;
            } else {
                columnCount = 1;
            }

            dialogWidth = h * 0.889f; // landscape 88.9%, portrait의 반대.
            dialogHeight = dialogWidth * 1.5f; // landscape 150%, portrait의 반대.
            titleHeight = 40 * screenDensity;
            bottomBarHeight = 50 * screenDensity;
            buttonWidth = 120 * screenDensity - 50;
            buttonHeight = buttonWidth * 0.304f;
        }

        // round to the nearest pixel
        adGridDialogWidth = (int) (dialogWidth + 0.5f);
        adGridDialogHeight = (int) (dialogHeight + 0.5f);
        gridTitleHeight = (int) (titleHeight + 0.5f);
        bottomHeight = (int) (bottomBarHeight + 0.5f);
        bottomButtonWidth = (int) (buttonWidth + 0.5f);
        bottomButtonHeight = (int) (buttonHeight + 0.5f);

        /*-- 레이아웃 기본 --*/
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(adGridDialogWidth, adGridDialogHeight);
        // The dialog box is centered in the full-screen overlay, leaving the half-transparent
        // backdrop visible around it.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout rootLayout = ViewFactory.createRelativeLayout(context, layoutParams, -1);

        /*-- 타이틀 바 --*/
        RelativeLayout.LayoutParams gridTitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, gridTitleHeight);
        gridTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Title bar at the top of the box; its id is what the content area's BELOW rule points at.
        RelativeLayout gridTitleLayout = ViewFactory.createRelativeLayout(context, gridTitleParams, ID_AD_TITLE);
        AdUtils.setBackground(gridTitleLayout, DrawableFactory.createTitleBackground(context, screenDensity));

        /*-- 타이틀 텍스트 --*/
        RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        titleTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The title text fills the bar and is kept to one centered line.
        TextView gridTitle = ViewFactory.createTextView(context, titleTextParams, ID_AD_TITLE_TEXT);
        gridTitle.setLines(1);
        gridTitle.setGravity(Gravity.CENTER);
        gridTitle.setTextColor(0xff010101);
        gridTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);

        gridTitleLayout.addView(gridTitle);

        /*-- 하단 닫기/돌아가기 레이아웃 --*/
        RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, bottomHeight);
        bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Bottom bar at the foot of the box; its id is what the content area's ABOVE rule points
        // at.
        RelativeLayout bottomLayout = ViewFactory.createRelativeLayout(context, bottomLayoutParams, ID_AD_BOTTOM);
        AdUtils.setBackground(bottomLayout, DrawableFactory.createBottomBackground(getContext(), screenDensity));

        /*-- 하단 닫기/돌아가기 레이아웃 - 실제 내용 --*/
        RelativeLayout.LayoutParams bottomImplLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        bottomImplLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        bottomImplLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        LinearLayout bottomButtonLayout = ViewFactory.createLinearLayout(context, bottomImplLayoutParams, -1);
        bottomButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.addView(bottomButtonLayout);

        /*-- 하단 닫기/돌아가기 레이아웃 - 왼쪽 --*/
        LinearLayout.LayoutParams bottomButtonLayoutParams = new LinearLayout.LayoutParams(10, ViewGroup.LayoutParams.FILL_PARENT);
        // Both halves start at 10 px and split the rest by equal weight, so each gets half the
        // bar: for a 1056 px bar, 10 + (1056 − 20) / 2 = 528 px.
        bottomButtonLayoutParams.weight = 1;
        RelativeLayout closeButtonLayout = ViewFactory.createRelativeLayout(context, bottomButtonLayoutParams, -1);
        bottomButtonLayout.addView(closeButtonLayout);

        /*-- 하단 닫기/돌아가기 레이아웃 - 오른쪽 --*/
        LinearLayout.LayoutParams bottomButtonLayoutParams2 = new LinearLayout.LayoutParams(10, ViewGroup.LayoutParams.FILL_PARENT);
        bottomButtonLayoutParams2.weight = 1;
        RelativeLayout backButtonLayout = ViewFactory.createRelativeLayout(context, bottomButtonLayoutParams2, -1);
        bottomButtonLayout.addView(backButtonLayout);

        /*-- 닫기 버튼 --*/
        if(showCloseButton) {
            // Without showCloseButton the left half stays empty, while the back button still sits
            // centered in the right half.
            RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(bottomButtonWidth, bottomButtonHeight);
            closeBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            Button closeButton = ViewFactory.createButton(context, closeBtnParams, ID_AD_CLOSE);
            closeButton.setPadding(0, 0, 0, 0);
            closeButton.setGravity(Gravity.CENTER);
            closeButton.setTextColor(0xfffcfcfc);
            closeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            AdUtils.setBackground(closeButton, DrawableFactory.createButtonBackground(getContext(), 11, 14));
            // The listener records closeType 2 and removes the overlay.
            closeButton.setOnClickListener(new AdViewCloseListener(this));
            closeButtonLayout.addView(closeButton);
        }

        /*-- 돌아가기 버튼 --*/
        RelativeLayout.LayoutParams backBtnParams = new RelativeLayout.LayoutParams(bottomButtonWidth, bottomButtonHeight);
        backBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        Button backButton = ViewFactory.createButton(context, backBtnParams, ID_AD_BACK);
        backButton.setPadding(0, 0, 0, 0);
        backButton.setGravity(Gravity.CENTER);
        backButton.setTextColor(0xff030303);
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        AdUtils.setBackground(backButton, DrawableFactory.createButtonBackground(getContext(), 10, 13));

        // The listener records closeType 0 and removes the overlay.
        backButton.setOnClickListener(new BackClickListener(this));
        backButtonLayout.addView(backButton);

        /*-- 컨텐츠 레이아웃 --*/
        RelativeLayout.LayoutParams gridContentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // The content area fills the space between the title bar and the bottom bar.
        gridContentParams.addRule(RelativeLayout.BELOW, ID_AD_TITLE);
        gridContentParams.addRule(RelativeLayout.ABOVE, ID_AD_BOTTOM);
        RelativeLayout gridContentLayout = ViewFactory.createRelativeLayout(context, gridContentParams, ID_AD_CONTENT);
        AdUtils.setBackground(gridContentLayout, DrawableFactory.createContentBackground(getContext(), screenDensity));

        /*-- 그리드 뷰 --*/
        RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        gridParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        GridView gridView = ViewFactory.createGridView(context, gridParams, ID_AD_CONTENT_GRID);
        gridView.setPadding(0, 0, 0, 0);
        // Uses the column count chosen above for this screen shape and size.
        gridView.setNumColumns(columnCount);
        gridView.setBackgroundColor(0xffffffff);
        gridView.setSelector(getGridViewSelector());
        // With 1 px spacing the grid's own background shows between cells; onDataLoaded changes it
        // from white to grey so those gaps appear as lines.
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        gridView.setCacheColorHint(0xffffffff);
        // This dialog receives the grid's scroll state changes and item clicks.
        gridView.setOnScrollListener(this);
        gridView.setOnItemClickListener(this);
        gridContentLayout.addView(gridView);

        rootLayout.addView(gridTitleLayout);
        rootLayout.addView(bottomLayout);
        rootLayout.addView(gridContentLayout);
        // The box goes into the overlay only after all its parts are added.
        addView(rootLayout);
    }

    private GridView getGridView() {
        // These getters rely on the ids given to the views in buildLayout.
        return (GridView)findView(ID_AD_CONTENT_GRID);
    }

    private TextView getTitleView() {
        return (TextView)findView(ID_AD_TITLE_TEXT);
    }

    private Button getRightButton() {
        return (Button)findView(ID_AD_BACK);
    }

    private Button getLeftButton() {
        return (Button)findView(ID_AD_CLOSE);
    }

    /**
     * An empty StateListDrawable draws nothing, so pressed or selected cells get no highlight from
     * the grid.
     */
    private Drawable getGridViewSelector() {
        StateListDrawable states = new StateListDrawable();
        return states;
    }
    
    /**
     * Runs on the handler's thread after AdListLoader has stored adList; hides the loading
     * indicator and hands the list to the adapter.
     */
    final void onDataLoaded() {
        hideLoading();
        adapter.setItems(adList);
        getGridView().setBackgroundColor(0xffd0d0d0);
    }
    
    /**
     * Each call starts a new loader thread, and its result returns only through handler into
     * onDataLoaded.
     */
    private void loadAds() {
        find(activity);

        // NA 광고 목록 불러오기
        AdListLoader loader = new AdListLoader(this);
        loader.start();
    }

    /**
     * Passes this dialog along with the activity to the item's gotoMarket.
     */
    private void openMarket(AdItem adItem) {
        adItem.gotoMarket(activity, this);
    }
}
