/*
 * Builds, entirely in code, a full-screen dimmed overlay holding a centered, scrollable card of
 * checkboxes for sort order, ad type and product category, and shows it as its own application
 * window. The constructor stores the screen size, orientation, shared AdItemList and list type,
 * then buildLayout sizes the card and creates every view, with listType deciding which sections
 * are attached. Each checkbox listener writes its state straight into the shared AdItemList as it
 * changes and keeps the boxes in line with each other, so callers read the chosen filters from
 * that object. The two buttons do nothing until the caller attaches listeners through the two
 * setters, and show must be called to put the view on screen.
 */
package com.tnkfactory.ad.filter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tnkfactory.ad.AdListType;
import com.tnkfactory.ad.TnkStyle;
import com.tnkfactory.ad.reward.AdItemList;
import com.tnkfactory.ad.reward.Resources;
import com.tnkfactory.ad.reward.Utils;

/**
 * 필터 설정 그래픽 레이아웃
 */
public class FilterPopupView extends RelativeLayout{

	/**
	 * A zero width or height here makes buildLayout measure the screen itself, so zero means "not
	 * given".
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	private int orientation = 0; // activity orientation

	/**
	 * Shared with the caller and changed in place by the checkbox listeners whenever a box
	 * changes, not only when a button is pressed.
	 */
	private AdItemList filterSettings;
	/**
	 * Decides which sections are attached: the ad category block only for ALL, the product
	 * category block for every type except PPI.
	 */
	private AdListType listType;

	/**
	 * All nine boxes are created in buildLayout before any listener is attached, because each
	 * listener reads or sets other boxes.
	 */
	private CheckBox recommendCheckBox = null;
	private CheckBox rewardCheckBox = null;
	private CheckBox actionCheckBox = null;
	private CheckBox purchaseCheckBox = null;
	private CheckBox foodCheckBox = null;
	private CheckBox merchandiseCheckBox = null;
	private CheckBox lifeCheckBox = null;
	private CheckBox healthCheckBox = null;
	private CheckBox beautyCheckBox = null;

	/**
	 * Created in buildLayout with no click handling; behaviour comes only from
	 * setCancelOnClickListener and setConfirmOnClickListener.
	 */
	private Button cancelButton = null;
	private Button applyButton = null;


	/**
	 * The whole view tree is built here, so every checkbox and button field is non-null once the
	 * constructor returns.
	 */
	public FilterPopupView(Activity act, int screenWidth, int screenHeight, int orientation, AdItemList filterSettings, AdListType listType) {
		super(act);

		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.orientation = orientation;
		this.filterSettings = filterSettings;
		this.listType = listType;

		this.buildLayout(act);
	}


	/**
	 * Works in order: settle the screen size and orientation, choose the card width and font
	 * sizes, build the overlay and scroll card, add the three sections with their checkboxes and
	 * listeners, then add the two buttons.
	 */
	private void buildLayout(Activity act) {

		// 0. 필요 값 설정
		// 0.1 device 크기 값이 명시되어 있지 않은 경우 직접 계산
		if (this.screenWidth == 0 || this.screenHeight == 0) {
			// Both sizes are replaced together even when only one of them is zero, so a half-given
			// size is ignored.
			int screenSize[] = Utils.getScreenSize(act);
			this.screenWidth = screenSize[0];
			this.screenHeight = screenSize[1];
		}
		// 0.2 activity orientation 값이 명시되어 있지 않은 경우 직접 조회
		if (orientation == 0) {
			// This writes the field, not a local, so the queried orientation stays stored on the
			// view.
			orientation = act.getResources().getConfiguration().orientation;
		}
		int deviceW = this.screenWidth;
		int deviceH = this.screenHeight;
		// The two sizes are swapped so that, in portrait, deviceW ends as the smaller value, and in
		// landscape, deviceW ends as the larger value. Any other orientation value always swaps.
		// For example, portrait 1920x1080 becomes deviceW 1080 and deviceH 1920, while landscape
		// 1080x1920 becomes deviceW 1920 and deviceH 1080.
		if (orientation == Configuration.ORIENTATION_PORTRAIT ? deviceW > deviceH
				: orientation != Configuration.ORIENTATION_LANDSCAPE || deviceW < deviceH) {
			deviceW = this.screenHeight;
			deviceH = this.screenWidth;
		}

		// 0.3 content 영역 크기 계산
		// 0.3.1 default 값: landscape
		int containerW = (int) (deviceW * 0.5f);
		// containerW starts as half of deviceW. These font sizes, in dip, are kept for a landscape
		// phone; the branches below change them for tablets and portrait phones.
		float categoryTitleFontSize = 17f;
		float filterTextFontSize = 15f;
		float buttonTextFontSize = 16f;

		// 0.3.2 tablet
		if (Utils.isTablet(act)) {
			// A tablet keeps containerW at half of deviceW, so a portrait tablet of 1600x2560 gets
			// an 800 px card, half the short side.
			categoryTitleFontSize = 25f;
			filterTextFontSize = 23f;
			buttonTextFontSize = 24f;

		// 0.3.3 phone portrait
		} else {
			// After the swap, deviceH > deviceW only in portrait. A 1080x1920 portrait phone then
			// gets containerW 960, half the long side, so a phone card is half the long side in
			// both orientations.
			if (deviceH > deviceW) {
				containerW = (int) (deviceH * 0.5f);
				categoryTitleFontSize = 16f;
				filterTextFontSize = 14.5f;
				buttonTextFontSize = 15.5f;
			}
		}


		// 1. Top Layer (full-screen) 생성
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// 0x80000000 is black at about half alpha, dimming whatever lies behind the card.
		this.setBackgroundColor(0x80000000);
		// With a null listener, a tap on the dimmed area outside the card runs no code here, so it
		// does not dismiss the popup.
		this.setOnClickListener(null);


		// 2. 1번 Layer에 포함될 필터 설정 content 컨테이너 생성
		RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(containerW, LayoutParams.WRAP_CONTENT);
		// The 30 px side margins keep a gap at the screen edges when containerW comes close to the
		// full screen width.
		containerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		containerLp.leftMargin = 30;
		containerLp.rightMargin = 30;

		// The scroll view lets the card scroll when its content is taller than the screen, for
		// example on a landscape phone.
		final ScrollView contentScrollView = ViewFinder.createScrollView(act, containerLp, 400);
		this.addView(contentScrollView);


		// 3. 2번 컨테이너에 포함될 content 컨테이너 생성
		LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout layoutContent = new LinearLayout(act);
		layoutContent.setLayoutParams(contentLp);
		layoutContent.setBackgroundColor(0xFFFFFFFF);

		// scrollview 사용으로 인해 padding값 조절
		int paddingValue = (int)(containerW * 0.055f);
		layoutContent.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
		layoutContent.setOrientation(LinearLayout.VERTICAL);
		contentScrollView.addView(layoutContent);


		// 4. 3번 컨테이너 하위 레이아웃
		RelativeLayout.LayoutParams layoutAlignmentLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutAlignmentLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout layoutAlignmentSetting = ViewFinder.createRelativeLayout(act, layoutAlignmentLp, 401);
		layoutContent.addView(layoutAlignmentSetting);

		RelativeLayout.LayoutParams layoutAdCategoryLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutAdCategoryLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout layoutAdCategorySetting = ViewFinder.createRelativeLayout(act, layoutAdCategoryLp, 402);
		// The section views are built either way, but they are attached only for the matching list
		// types; their checkboxes and listeners still exist and still run while detached.
		if (listType == AdListType.ALL) {
			layoutContent.addView(layoutAdCategorySetting);
		}

		RelativeLayout.LayoutParams layoutProductCategoryLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutProductCategoryLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout layoutProductCategorySetting = ViewFinder.createRelativeLayout(act, layoutProductCategoryLp, 403);
		if (listType != AdListType.PPI) {
			layoutContent.addView(layoutProductCategorySetting);
		}


		// 5. 4번 레이아웃을 구성하는 하위 view 삽입
		// 5.1 스위치 값 설정
		LinearLayout.LayoutParams weightLp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		weightLp.weight = 1;

		LinearLayout.LayoutParams layoutWrapSwitchLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Label text gets a fixed 200 px width with a 15 px gap after its checkbox, whatever the
		// card width.
		LinearLayout.LayoutParams layoutWrapTextLp = new LinearLayout.LayoutParams(200, LayoutParams.WRAP_CONTENT);
		layoutWrapTextLp.setMargins(15, 0, 0, 0);
		// All boxes share one wrap-content LayoutParams object. They are created here, before any
		// listener below refers to them.
		recommendCheckBox = ViewFinder.createCheckBox(act, layoutWrapSwitchLp, 407);
		rewardCheckBox = ViewFinder.createCheckBox(act, layoutWrapSwitchLp, 410);

		actionCheckBox = ViewFinder.createCheckBox(act, layoutWrapSwitchLp, 415);
		purchaseCheckBox = ViewFinder.createCheckBox(act, layoutWrapSwitchLp, 418);
		foodCheckBox = ViewFinder.createCheckBox(act, layoutWrapSwitchLp, 423);
		merchandiseCheckBox = ViewFinder.createCheckBox(act, layoutWrapSwitchLp, 426);
		lifeCheckBox = ViewFinder.createCheckBox(act, layoutWrapSwitchLp, 429);
		healthCheckBox = ViewFinder.createCheckBox(act, layoutWrapSwitchLp, 433);
		beautyCheckBox = ViewFinder.createCheckBox(act, layoutWrapSwitchLp, 436);


		// -. 필터 항목 설정 타이틀 정보 삽입 전 변수 설정~
		// 정렬 타이틀 위치, 사이 간격 설정
		int categoryTitleTopMargin = (int) (paddingValue * 0.9f);

		/** --- 선형 여백 ratio --- */
		float listPaddingTitleRatio = 0.19f;
		// These two ratios size the button gap and the button row height near the end of this
		// method.
		float listHeightRatio = 0.145f;

		// -. 필터 항목 설정 타이틀 정보 삽입
		// 정렬 방식 타이틀 구성
		RelativeLayout.LayoutParams filterTitleLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		filterTitleLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		filterTitleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		filterTitleLp.topMargin = categoryTitleTopMargin;

		TextView filterTitle = ViewFinder.createTextView(act, filterTitleLp, 404);
		filterTitle.setLines(1);
		filterTitle.setTextColor(Color.BLACK);
		filterTitle.setTypeface(filterTitle.getTypeface(), android.graphics.Typeface.BOLD);
		filterTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, categoryTitleFontSize);
		filterTitle.setText(Resources.getResources().filter_alignment_title);
		layoutAlignmentSetting.addView(filterTitle);

		// -. 정렬 방식 라디오 버튼 구성
		RelativeLayout.LayoutParams layoutAlignmentRadioLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 404 is the number given to the title above, so this row sits under the alignment title.
		layoutAlignmentRadioLp.addRule(RelativeLayout.BELOW, 404);
		layoutAlignmentRadioLp.setMargins(0, 10, 0, 0);
		LinearLayout layoutAlignmentRadio = ViewFinder.createLinearLayout(act, layoutAlignmentRadioLp, 405);
		layoutAlignmentRadio.setOrientation(LinearLayout.HORIZONTAL);
		// The weightSum is 3 but the row holds only two one-third items, so the last third stays
		// empty and lines up with the three-item rows.
		layoutAlignmentRadio.setWeightSum(3);
		layoutAlignmentSetting.addView(layoutAlignmentRadio);

		/** 초기 레이아웃 오픈 시 이전에 선택된 설정 여부에 따라 체크박스 초기값 설정 */
		if (this.filterSettings.sortByRecommend) {
			recommendCheckBox.setChecked(true);
		} else {
			rewardCheckBox.setChecked(true);
		}

		// -. 개별 컨테이너 생성
		LinearLayout layoutRecommend = ViewFinder.createLinearLayout(act, weightLp, 406);
		layoutRecommend.setOrientation(LinearLayout.HORIZONTAL);
		layoutRecommend.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CLIP_HORIZONTAL);
		// Tapping anywhere in the item calls setChecked, which fires the same change listener as
		// tapping the box itself.
		layoutRecommend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 레이아웃 클릭 시에도 체크박스 토글
				if (recommendCheckBox.isChecked()) {
					recommendCheckBox.setChecked(false);
				} else {
					recommendCheckBox.setChecked(true);
				}
			}
		});
		layoutAlignmentRadio.addView(layoutRecommend);

		// 항목 등록
		// 추천순 체크박스 삽입
		recommendCheckBox.setScaleX(0.8f); // 가로,세로 설정 비율을 각각 0.8배로 한다.
		recommendCheckBox.setScaleY(0.8f);
		recommendCheckBox.setButtonDrawable(TnkStyle.filterPopupCheckButtonBgDrawableId);
		// Keeps the two sort boxes opposite. Unchecking recommend sets sortByRecommend false and
		// checks reward; reward's listener then calls recommend.setChecked(false), which is
		// already false, so nothing fires again. Tapping the checked box therefore moves the
		// choice to the other box, and never leaves both boxes unchecked.
		recommendCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				filterSettings.sortByRecommend = isChecked;
				rewardCheckBox.setChecked(!filterSettings.sortByRecommend);
			}
		});
		layoutRecommend.addView(recommendCheckBox);

		TextView recommendText = ViewFinder.createTextView(act, layoutWrapTextLp, 408);
		recommendText.setTextColor(0xFF7D7D7D);
		recommendText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, filterTextFontSize);
		recommendText.setText(Resources.getResources().filter_alginment_text_recommend);
		layoutRecommend.addView(recommendText);

		// 적립금순 체크박스 삽입
		LinearLayout layoutReward = ViewFinder.createLinearLayout(act, weightLp, 409);
		layoutReward.setOrientation(LinearLayout.HORIZONTAL);
		layoutReward.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CLIP_HORIZONTAL);
		layoutReward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 레이아웃 클릭 시에도 체크박스 토글
				if (rewardCheckBox.isChecked()) {
					rewardCheckBox.setChecked(false);
				} else {
					rewardCheckBox.setChecked(true);
				}
			}
		});
		layoutAlignmentRadio.addView(layoutReward);

		// 항목 등록
		rewardCheckBox.setScaleX(0.8f); // 가로,세로 설정 비율을 각각 0.8배로 한다.
		rewardCheckBox.setScaleY(0.8f);
		rewardCheckBox.setButtonDrawable(TnkStyle.filterPopupCheckButtonBgDrawableId);
		// Mirror of the recommend listener. Checking reward sets sortByRecommend false and
		// unchecks recommend; recommend's listener then sets sortByRecommend false again and asks
		// for reward checked, which it already is, so the chain stops after one round.
		rewardCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				filterSettings.sortByRecommend = !isChecked;
				recommendCheckBox.setChecked(filterSettings.sortByRecommend);
			}
		});
		layoutReward.addView(rewardCheckBox);

		TextView rewardText = ViewFinder.createTextView(act, layoutWrapTextLp, 411);
		rewardText.setTextColor(0xFF7D7D7D);
		rewardText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, filterTextFontSize);
		rewardText.setText(Resources.getResources().filter_alginment_text_reward);
		layoutReward.addView(rewardText);



		// -. 광고 종류 타이틀 구성
		RelativeLayout.LayoutParams filterAdCategoryTitleLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		filterAdCategoryTitleLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		filterAdCategoryTitleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		filterAdCategoryTitleLp.topMargin = categoryTitleTopMargin;

		TextView adCategoryTitle = ViewFinder.createTextView(act, filterAdCategoryTitleLp, 412);
		adCategoryTitle.setLines(1);
		adCategoryTitle.setTextColor(Color.BLACK);
		// Uses the alignment title's typeface as the base, so all three titles share the same bold
		// face.
		adCategoryTitle.setTypeface(filterTitle.getTypeface(), android.graphics.Typeface.BOLD);
		adCategoryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, categoryTitleFontSize);
		adCategoryTitle.setText(Resources.getResources().filter_ad_category_title);
		layoutAdCategorySetting.addView(adCategoryTitle);

		// -. 광고 종류 체크 박스 구성
		RelativeLayout.LayoutParams adCategoryCheckLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 412 is the number given to the ad category title, so the checkbox row sits under it.
		adCategoryCheckLp.addRule(RelativeLayout.BELOW, 412);
		adCategoryCheckLp.setMargins(0, 10, 0, 0);
		LinearLayout adCategoryCheck = ViewFinder.createLinearLayout(act, adCategoryCheckLp, 413);
		adCategoryCheck.setOrientation(LinearLayout.HORIZONTAL);
		adCategoryCheck.setWeightSum(3);
		layoutAdCategorySetting.addView(adCategoryCheck);


		// -. 개별 컨테이너 생성
		LinearLayout layoutAction = ViewFinder.createLinearLayout(act, weightLp, 414);
		layoutAction.setOrientation(LinearLayout.HORIZONTAL);
		layoutAction.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CLIP_HORIZONTAL);
		layoutAction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 레이아웃 클릭 시에도 체크박스 토글
				if (actionCheckBox.isChecked()) {
					actionCheckBox.setChecked(false);
				} else {
					actionCheckBox.setChecked(true);
				}
			}
		});
		adCategoryCheck.addView(layoutAction);

		// 항목 등록
		actionCheckBox.setScaleX(0.8f); // 가로,세로 설정 비율을 각각 0.8배로 한다.
		actionCheckBox.setScaleY(0.8f);
		actionCheckBox.setButtonDrawable(TnkStyle.filterPopupCheckButtonBgDrawableId);
		// As with the sort boxes, the saved value is applied before the listener is attached, so
		// it does not trigger the pairing rule below.
		if (this.filterSettings.filterAction) {
			actionCheckBox.setChecked(true);
		}
		// Keeps at least one of action and purchase checked. Unchecking action while purchase is
		// off checks purchase, which runs purchase's listener and enables and checks all product
		// boxes.
		actionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				filterSettings.filterAction = isChecked;

				if (!isChecked && !purchaseCheckBox.isChecked()) {
					purchaseCheckBox.setChecked(true);
				}
			}
		});
		layoutAction.addView(actionCheckBox);

		TextView actionText = ViewFinder.createTextView(act, layoutWrapTextLp, 416);
		actionText.setTextColor(0xFF7D7D7D);
		actionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, filterTextFontSize);
		actionText.setText(Resources.getResources().filter_ad_category_text_action);
		layoutAction.addView(actionText);


		// 구매 항목 삽입
		LinearLayout layoutPurchase = ViewFinder.createLinearLayout(act, weightLp, 417);
		layoutPurchase.setOrientation(LinearLayout.HORIZONTAL);
		layoutPurchase.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CLIP_HORIZONTAL);
		layoutPurchase.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 레이아웃 클릭 시에도 체크박스 토글
				if (purchaseCheckBox.isChecked()) {
					purchaseCheckBox.setChecked(false);
				} else {
					purchaseCheckBox.setChecked(true);
				}
			}
		});
		adCategoryCheck.addView(layoutPurchase);

		// 항목 등록
		purchaseCheckBox.setScaleX(0.8f); // 가로,세로 설정 비율을 각각 0.8배로 한다.
		purchaseCheckBox.setScaleY(0.8f);
		purchaseCheckBox.setButtonDrawable(TnkStyle.filterPopupCheckButtonBgDrawableId);

		if (this.filterSettings.filterPurchase) {
			purchaseCheckBox.setChecked(true);
		}

		// Saves filterPurchase, keeps action checked if both would be off, then turns the product
		// boxes on or off to follow purchase.
		purchaseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				filterSettings.filterPurchase = isChecked;

				if (!isChecked && !actionCheckBox.isChecked()) {
					actionCheckBox.setChecked(true);
				}

				// Turning purchase on enables and checks all five product boxes. Turning it off
				// disables and unchecks them, and each product listener then sees purchase
				// unchecked and stores false.
				if (isChecked) {
					setProductCheckboxEnabled(true);
				} else {
					setProductCheckboxEnabled(false);
				}
			}
		});
		layoutPurchase.addView(purchaseCheckBox);

		TextView purchaseText = ViewFinder.createTextView(act, layoutWrapTextLp, 419);
		purchaseText.setTextColor(0xFF7D7D7D);
		purchaseText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, filterTextFontSize);
		purchaseText.setText(Resources.getResources().filter_ad_category_text_purchase);
		layoutPurchase.addView(purchaseText);




		// -. 상품 카테고리 타이틀 구성
		RelativeLayout.LayoutParams filterProductCategoryTitleLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		filterProductCategoryTitleLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		filterProductCategoryTitleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		filterProductCategoryTitleLp.topMargin = categoryTitleTopMargin;

		TextView productCategoryTitle = ViewFinder.createTextView(act, filterProductCategoryTitleLp, 420);
		productCategoryTitle.setLines(1);
		productCategoryTitle.setTextColor(Color.BLACK);
		productCategoryTitle.setTypeface(filterTitle.getTypeface(), android.graphics.Typeface.BOLD);
		productCategoryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, categoryTitleFontSize);
		productCategoryTitle.setText(Resources.getResources().filter_product_category_title);
		layoutProductCategorySetting.addView(productCategoryTitle);


		// -. 상품 카테고리 체크 박스 구성
		RelativeLayout.LayoutParams productCategoryCheckLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		productCategoryCheckLp.addRule(RelativeLayout.BELOW, 420);
		productCategoryCheckLp.setMargins(0, 10, 0, 0);
		LinearLayout productCategoryCheck = ViewFinder.createLinearLayout(act, productCategoryCheckLp, 421);
		productCategoryCheck.setOrientation(LinearLayout.HORIZONTAL);
		productCategoryCheck.setWeightSum(3);
		layoutProductCategorySetting.addView(productCategoryCheck);


		// -. 식품 항목 삽입
		LinearLayout layoutFood = ViewFinder.createLinearLayout(act, weightLp, 422);
		layoutFood.setOrientation(LinearLayout.HORIZONTAL);
		layoutFood.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CLIP_HORIZONTAL);
		layoutFood.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 레이아웃 클릭 시에도 체크박스 토글
				if (foodCheckBox.isChecked()) {
					foodCheckBox.setChecked(false);
				} else {
					foodCheckBox.setChecked(true);
				}
			}
		});
		productCategoryCheck.addView(layoutFood);

		// 항목 등록
		foodCheckBox.setScaleX(0.8f); // 가로,세로 설정 비율을 각각 0.8배로 한다.
		foodCheckBox.setScaleY(0.8f);
		foodCheckBox.setButtonDrawable(TnkStyle.filterPopupCheckButtonBgDrawableId);
		if (this.filterSettings.filterFood) {
			foodCheckBox.setChecked(true);
		}
		// While purchase is checked, the last checked product box cannot be unchecked:
		// isAnyProductChecked already sees the new false state, so the box is checked again. That
		// re-check fires this listener once more, now with a box checked, and stores filterFood
		// true. When purchase is off, the new state is simply stored.
		foodCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (purchaseCheckBox.isChecked() && !isAnyProductChecked()) {
					foodCheckBox.setChecked(true);
				} else {
					filterSettings.filterFood = isChecked;
				}
			}
		});
		layoutFood.addView(foodCheckBox);

		TextView foodText = ViewFinder.createTextView(act, layoutWrapTextLp, 424);
		foodText.setTextColor(0xFF7D7D7D);
		foodText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, filterTextFontSize);
		foodText.setText(Resources.getResources().filter_product_category_text_food);
		layoutFood.addView(foodText);

		// -. merchandise 항목 삽입
		LinearLayout layoutMerchandise = ViewFinder.createLinearLayout(act, weightLp, 425);
		layoutMerchandise.setOrientation(LinearLayout.HORIZONTAL);
		layoutMerchandise.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CLIP_HORIZONTAL);
		layoutMerchandise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 레이아웃 클릭 시에도 체크박스 토글
				if (merchandiseCheckBox.isChecked()) {
					merchandiseCheckBox.setChecked(false);
				} else {
					merchandiseCheckBox.setChecked(true);
				}
			}
		});
		productCategoryCheck.addView(layoutMerchandise);

		// 항목 등록
		merchandiseCheckBox.setScaleX(0.8f); // 가로,세로 설정 비율을 각각 0.8배로 한다.
		merchandiseCheckBox.setScaleY(0.8f);
		merchandiseCheckBox.setButtonDrawable(TnkStyle.filterPopupCheckButtonBgDrawableId);
		if (this.filterSettings.filterMerchandise) {
			merchandiseCheckBox.setChecked(true);
		}
		// Same rule as the food box: while purchase is checked, unchecking the only checked
		// product box puts it back, and filterMerchandise is stored only on the second pass.
		merchandiseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (purchaseCheckBox.isChecked() && !isAnyProductChecked()) {
					merchandiseCheckBox.setChecked(true);
				} else {
					filterSettings.filterMerchandise = isChecked;
				}
			}
		});
		layoutMerchandise.addView(merchandiseCheckBox);

		TextView merchandiseText = ViewFinder.createTextView(act, layoutWrapTextLp, 427);
		merchandiseText.setTextColor(0xFF7D7D7D);
		merchandiseText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, filterTextFontSize);
		merchandiseText.setText(Resources.getResources().filter_product_category_text_merchandise);
		layoutMerchandise.addView(merchandiseText);

		// -. 생활 항목 삽입
		LinearLayout layoutLife = ViewFinder.createLinearLayout(act, weightLp, 428);
		layoutLife.setOrientation(LinearLayout.HORIZONTAL);
		layoutLife.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CLIP_HORIZONTAL);
		layoutLife.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 레이아웃 클릭 시에도 체크박스 토글
				if (lifeCheckBox.isChecked()) {
					lifeCheckBox.setChecked(false);
				} else {
					lifeCheckBox.setChecked(true);
				}
			}
		});
		productCategoryCheck.addView(layoutLife);

		// 항목 등록
		lifeCheckBox.setScaleX(0.8f); // 가로,세로 설정 비율을 각각 0.8배로 한다.
		lifeCheckBox.setScaleY(0.8f);
		lifeCheckBox.setButtonDrawable(TnkStyle.filterPopupCheckButtonBgDrawableId);
		if (this.filterSettings.filterLife) {
			lifeCheckBox.setChecked(true);
		}
		// Same last-box rule as the other product boxes, writing filterLife.
		lifeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (purchaseCheckBox.isChecked() && !isAnyProductChecked()) {
					lifeCheckBox.setChecked(true);
				} else {
					filterSettings.filterLife = isChecked;
				}
			}
		});
		layoutLife.addView(lifeCheckBox);

		TextView lifeText = ViewFinder.createTextView(act, layoutWrapTextLp, 430);
		lifeText.setTextColor(0xFF7D7D7D);
		lifeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, filterTextFontSize);
		lifeText.setText(Resources.getResources().filter_product_category_text_life);
		layoutLife.addView(lifeText);

		// -. 건강/헬스 항목 삽입
		RelativeLayout.LayoutParams productCategoryCheckNextLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 421 is the number given to the first product row, so health and beauty form a second row
		// beneath it, using two of its three weight slots.
		productCategoryCheckNextLp.addRule(RelativeLayout.BELOW, 421);
		productCategoryCheckNextLp.setMargins(0, 10, 0, 0);
		LinearLayout productCategoryCheckNext = ViewFinder.createLinearLayout(act, productCategoryCheckNextLp, 431);
		productCategoryCheckNext.setOrientation(LinearLayout.HORIZONTAL);
		productCategoryCheckNext.setWeightSum(3);
		layoutProductCategorySetting.addView(productCategoryCheckNext);

		LinearLayout layoutHealth = ViewFinder.createLinearLayout(act, weightLp, 432);
		layoutHealth.setOrientation(LinearLayout.HORIZONTAL);
		layoutHealth.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CLIP_HORIZONTAL);
		layoutHealth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 레이아웃 클릭 시에도 체크박스 토글
				if (healthCheckBox.isChecked()) {
					healthCheckBox.setChecked(false);
				} else {
					healthCheckBox.setChecked(true);
				}
			}
		});
		productCategoryCheckNext.addView(layoutHealth);

		// 항목 등록
		healthCheckBox.setScaleX(0.8f); // 가로,세로 설정 비율을 각각 0.8배로 한다.
		healthCheckBox.setScaleY(0.8f);
		healthCheckBox.setButtonDrawable(TnkStyle.filterPopupCheckButtonBgDrawableId);
		if (this.filterSettings.filterHealth) {
			healthCheckBox.setChecked(true);
		}
		// Same last-box rule as the other product boxes, writing filterHealth.
		healthCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (purchaseCheckBox.isChecked() && !isAnyProductChecked()) {
					healthCheckBox.setChecked(true);
				} else {
					filterSettings.filterHealth = isChecked;
				}
			}
		});
		layoutHealth.addView(healthCheckBox);

		TextView healthText = ViewFinder.createTextView(act, layoutWrapTextLp, 434);
		healthText.setTextColor(0xFF7D7D7D);
		healthText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, filterTextFontSize);
		healthText.setText(Resources.getResources().filter_product_category_text_health);
		layoutHealth.addView(healthText);

		// -. 뷰티 항목 삽입
		LinearLayout layoutBeauty = ViewFinder.createLinearLayout(act, weightLp, 435);
		layoutBeauty.setOrientation(LinearLayout.HORIZONTAL);
		layoutBeauty.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CLIP_HORIZONTAL);
		layoutBeauty.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 레이아웃 클릭 시에도 체크박스 토글
				if (beautyCheckBox.isChecked()) {
					beautyCheckBox.setChecked(false);
				} else {
					beautyCheckBox.setChecked(true);
				}
			}
		});
		productCategoryCheckNext.addView(layoutBeauty);

		// 항목 등록
		beautyCheckBox.setScaleX(0.8f); // 가로,세로 설정 비율을 각각 0.8배로 한다.
		beautyCheckBox.setScaleY(0.8f);
		beautyCheckBox.setButtonDrawable(TnkStyle.filterPopupCheckButtonBgDrawableId);
		if (this.filterSettings.filterBeauty) {
			beautyCheckBox.setChecked(true);
		}
		// Same last-box rule as the other product boxes, writing filterBeauty.
		beautyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (purchaseCheckBox.isChecked() && !isAnyProductChecked()) {
					beautyCheckBox.setChecked(true);
				} else {
					filterSettings.filterBeauty = isChecked;
				}
			}
		});
		layoutBeauty.addView(beautyCheckBox);

		TextView beautyText = ViewFinder.createTextView(act, layoutWrapTextLp, 437);
		beautyText.setTextColor(0xFF7D7D7D);
		beautyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, filterTextFontSize);
		beautyText.setText(Resources.getResources().filter_product_category_text_beauty);
		layoutBeauty.addView(beautyText);


		// -. DONE/CANCEL 버튼 삽입
		// 클릭 피드백 여백 설정
		int padding = (int) (paddingValue * listPaddingTitleRatio);
		// With containerW 960 this is (int)(960 * 0.145) = 139 px for the button row height.
		int buttonHeight = (int) (containerW * listHeightRatio);

		RelativeLayout.LayoutParams layoutActionButtonLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, buttonHeight);
		layoutActionButtonLp.addRule(RelativeLayout.BELOW, 431);
		layoutActionButtonLp.topMargin = categoryTitleTopMargin;
		LinearLayout layoutActionButton = ViewFinder.createLinearLayout(act, layoutActionButtonLp, 438);
		layoutActionButton.setGravity(Gravity.CENTER);
		// Two buttons of weight 0.5 fill the weightSum of 1, so each takes half of the row, less
		// the gap.
		layoutActionButton.setWeightSum(1);
		layoutContent.addView(layoutActionButton);

		// CANCEL 버튼
		LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		buttonLp.weight = 0.5f;
		// Only the cancel button gets a right margin, which forms the single gap between the two
		// buttons.
		buttonLp.rightMargin = padding;

		cancelButton = ViewFinder.createButton(act, buttonLp, 439);
		cancelButton.setPadding(0, 0, 0, 0);
		cancelButton.setGravity(Gravity.CENTER);

		// 버튼 배경(background) 적용
		// --- 스타일 적용 ---
		// 버튼 텍스트 색상
		cancelButton.setTextColor(Utils.getColorList(0xFF808080, 0xFFFFFFFF));

		// 버튼 텍스트 폰트 크기
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonTextFontSize);


		cancelButton.setText(Resources.getResources().filter_btn_cancel);

		GradientDrawable cancelButtonBg = new GradientDrawable();
		// --- 기능 적용 ---
		// 모서리 곡률
		float corner_round = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, act.getResources().getDisplayMetrics());
		// 10 dip converted to pixels with the activity's display metrics, so the rounding looks
		// the same on any screen density.
		cancelButtonBg.setCornerRadius(corner_round);

		// The 1 dip white stroke is truncated to whole pixels, so on low-density screens it may be
		// narrower than 1 dip.
		int borderWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, act.getResources().getDisplayMetrics());
		cancelButtonBg.setStroke(borderWidth, 0xFFFFFFFF);

		// 버튼 background 적용
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// GradientDrawable.setColor with a ColorStateList and setStateListAnimator both need
			// API 21, so older versions get one fixed colour.
			cancelButtonBg.setColor(Utils.getColorList(0xFFE5E5E5, 0xFFACACAC));
			cancelButton.setStateListAnimator(null); // 눌림 애니메이션 제거
		} else {
			cancelButtonBg.setColor(0xFFE5E5E5);
		}

		cancelButton.setBackground(cancelButtonBg);


		// DONE 버튼
		buttonLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		buttonLp.weight = 0.5f;

		applyButton = ViewFinder.createButton(act, buttonLp, 440);
		applyButton.setPadding(0, 0, 0, 0);
		applyButton.setGravity(Gravity.CENTER);

		// 버튼 배경(background) 적용
		// --- 스타일 적용 ---
		// 버튼 텍스트 색상
		int privacyAgreeBtnTextColor = TnkStyle.privacyAgreeBtnTextColor;
		// Zero counts as "no custom text colour". Otherwise a second colour is derived from it,
		// for example 0xFF3366CC gives red 51 - 30 = 21, i.e. 0xFF1566CC.
		if (privacyAgreeBtnTextColor != 0) {
			// The shift and mask keep only the top byte, so the derived colour has the same alpha
			// as the configured one.
			int alpha = (privacyAgreeBtnTextColor >> 24) & 0x000000FF;
			int r = Color.red(privacyAgreeBtnTextColor);
			int g = Color.green(privacyAgreeBtnTextColor);
			int b = Color.blue(privacyAgreeBtnTextColor);

			// Only the first channel above 30, checked in the order red, green, blue, is lowered.
			// In the last branch all three channels are at most 30, so adding 70 stays within 255;
			// 0xFF101010 becomes 0xFF565656.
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
			int changedColor = Color.argb(alpha, r, g, b);

			applyButton.setTextColor(Utils.getColorList(privacyAgreeBtnTextColor, changedColor));
		} else {
			// Without a custom colour, the default pair of white and grey is passed to
			// Utils.getColorList.
			applyButton.setTextColor(Utils.getColorList(0xFFFFFFFF, 0xFF808080));
		}

		// 버튼 텍스트 폰트 크기
		applyButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonTextFontSize);

		applyButton.setText(Resources.getResources().filter_btn_apply);

		GradientDrawable btnBg = new GradientDrawable();
		// --- 기능 적용 ---
		// 모서리 곡률
		corner_round = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, act.getResources().getDisplayMetrics());
		btnBg.setCornerRadius(corner_round);

		borderWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, act.getResources().getDisplayMetrics());
		btnBg.setStroke(borderWidth, 0xFFFFFFFF);

		// 버튼 background 적용
		int bgColor = 0xFF00AAE9;
		// Zero again means "not set", so the default 0xFF00AAE9 is used.
		if (TnkStyle.privacyAgreeBtnColor != 0) {
			bgColor = TnkStyle.privacyAgreeBtnColor;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Same derivation as the text colour, but adding 40 in the dark case. For the default
			// 0xFF00AAE9, red is 0, so green 170 drops to 140, giving 0xFF008CE9.
			int alpha = (bgColor >> 24) & 0x000000FF;
			int r = Color.red(bgColor);
			int g = Color.green(bgColor);
			int b = Color.blue(bgColor);

			// 눌림 상태 색상 계산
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
			int changedColor = Color.argb(alpha, r, g, b);
			btnBg.setColor(Utils.getColorList(bgColor, changedColor));
			applyButton.setStateListAnimator(null); // 눌림 애니메이션 제거
		} else {
			btnBg.setColor(bgColor);
		}
		applyButton.setBackground(btnBg);

		// Order of adding sets the placement: cancel on the left, apply on the right.
		layoutActionButton.addView(cancelButton);
		layoutActionButton.addView(applyButton);
	}


	/**
	 * Each box is enabled or disabled before it is checked or unchecked. Every setChecked that
	 * changes a state fires that box's listener, which stores the new value in filterSettings;
	 * setChecked only applies the state here and does not look at the enabled flag.
	 */
	private void setProductCheckboxEnabled(boolean isEnabled) {
		foodCheckBox.setEnabled(isEnabled);
		merchandiseCheckBox.setEnabled(isEnabled);
		lifeCheckBox.setEnabled(isEnabled);
		healthCheckBox.setEnabled(isEnabled);
		beautyCheckBox.setEnabled(isEnabled);

		foodCheckBox.setChecked(isEnabled);
		merchandiseCheckBox.setChecked(isEnabled);
		lifeCheckBox.setChecked(isEnabled);
		healthCheckBox.setChecked(isEnabled);
		beautyCheckBox.setChecked(isEnabled);
	}

	/**
	 * Reads the checkboxes, not filterSettings. Inside a product listener the changed box already
	 * has its new state, which is what lets the listeners spot the moment the last box is
	 * unchecked.
	 */
	private boolean isAnyProductChecked() {
		return (foodCheckBox.isChecked() || merchandiseCheckBox.isChecked() ||
				lifeCheckBox.isChecked() || healthCheckBox.isChecked() || beautyCheckBox.isChecked());
	}


	/**
	 * 동적 생성된 레이아웃을 화면 전체에 표시한다.
	 */
	public void show(Activity act) {
		// Adds this view as a separate full-screen application window through the activity's
		// WindowManager, so it covers the activity without joining its view tree.
		WindowManager mgr = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;

		params.format = PixelFormat.RGBA_8888;
		// Without FLAG_NOT_FOCUSABLE, FLAG_ALT_FOCUSABLE_IM keeps the window from using the soft
		// keyboard. FLAG_NOT_TOUCH_MODAL only lets touches outside the window reach other windows,
		// and this window is full-screen.
		params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
						WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;

		// Calling show a second time while the view is still attached makes WindowManager throw,
		// because a view can be added to only one window.
		mgr.addView(this, params);
	}


	/**
	 * The button is always created by the constructor, so the null check passes. The listener may
	 * be set before or after show.
	 */
	public void setCancelOnClickListener(View.OnClickListener li) {
		if (cancelButton != null) {
			cancelButton.setOnClickListener(li);
		}
	}


	/**
	 * Same as the cancel setter; passing null removes any earlier listener from the apply button.
	 */
	public void setConfirmOnClickListener(View.OnClickListener li) {
		if (applyButton != null)
			applyButton.setOnClickListener(li);
	}

}
