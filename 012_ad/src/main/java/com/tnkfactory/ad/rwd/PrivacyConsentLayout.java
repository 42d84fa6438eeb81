/*
 * Builds a full-screen dimmed overlay with a centred, scrolling white card where the user grants
 * or refuses consent, and writes each checkbox change straight into the caller's AdItemList. The
 * constructor works out the screen size and orientation, sizes fonts and the card, and lays out up
 * to three sections: the second appears only for AdListType.ALL and the third for any type except
 * PPI. Checkbox listeners tie the boxes together: agree and refuse stay opposite, SMS and
 * marketing keep at least one checked, and switching marketing on or off checks or clears the five
 * channel boxes. showInWindow attaches the view to the activity's WindowManager, and callers hook
 * the cancel and confirm buttons through the two setters and then read the consent object for the
 * result.
 */
package com.tnkfactory.ad.rwd;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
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
import com.tnkfactory.ad.R;
import com.tnkfactory.ad.TnkStyle;

public class PrivacyConsentLayout extends RelativeLayout
{
	/**
	 * The caller's object, edited in place by the checkbox listeners: showImage follows agree,
	 * showDescription the SMS box, showPrice the marketing box, and showBadge, showRating,
	 * showCategory, showDate and showButton the email, SMS, push, call and mail channel boxes.
	 * Nothing here copies or restores it, so when cancel is pressed the object already holds
	 * whatever the boxes were set to.
	 */
	private AdItemList consent;
	/**
	 * Controls which sections are added to the card; the boxes of hidden sections are still built
	 * and wired.
	 */
	private AdListType listType;

	/**
	 * Zero means not measured; buildLayout then replaces both values with SdkUtils.getScreenSize
	 * and keeps the replacements in these fields.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;

	/**
	 * Holds a Configuration orientation constant; ORIENTATION_UNDEFINED makes buildLayout read the
	 * activity's current configuration instead.
	 */
	private int orientation = 0;

	/**
	 * Agree and refuse act as a linked pair whose listeners keep them opposite, both driving
	 * consent.showImage.
	 */
	private CheckBox agreeCheckBox = null;
	private CheckBox refuseCheckBox = null;
	/**
	 * The SMS and marketing boxes of section 2; their listeners keep at least one of the two
	 * checked once the user changes either.
	 */
	private CheckBox smsCheckBox = null;
	private CheckBox marketingCheckBox = null;
	/**
	 * The five channel boxes of section 3, enabled and checked or cleared together by
	 * setProductCheckboxEnabled whenever the marketing box changes.
	 */
	private CheckBox marketingEmailCheckBox = null;
	private CheckBox marketingSmsCheckBox = null;
	private CheckBox marketingPushCheckBox = null;
	private CheckBox marketingCallCheckBox = null;
	private CheckBox marketingMailCheckBox = null;

	/**
	 * Created inside buildLayout, so they are non-null for the whole life of an instance; their
	 * click listeners come only from the two public setters.
	 */
	private Button cancelButton = null;
	private Button confirmButton = null;

	/**
	 * Builds the whole view tree right away, so the buttons exist before any setter is called.
	 * Pass 0 for both sizes and ORIENTATION_UNDEFINED to let the screen decide.
	 */
	public PrivacyConsentLayout(Activity activity, int screenWidth, int screenHeight, int orientation, AdItemList consent, AdListType listType) {
		super(activity);

		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		
		this.orientation = orientation;
		this.consent = consent;
		this.listType = listType;

		buildLayout(activity);
	}	
	
	/**
	 * Lays out the overlay, the card and all three sections in one pass, and sets initial check
	 * states before attaching listeners. The view ids used in the BELOW rules must match the
	 * numbers handed to AdViewFactory, because the rules refer to siblings by those numbers.
	 */
	private void buildLayout(Activity activity) {
		int width;
		int height;

		// A zero width or height means the caller did not measure the screen, so both values are
		// taken from SdkUtils.
		if (screenWidth == 0 || screenHeight == 0 ) {
			int[] screenSize = SdkUtils.getScreenSize(activity);
			screenWidth = screenSize[0];
			screenHeight = screenSize[1];
		}

		// Filled in before the swap below, because the swap needs a PORTRAIT or LANDSCAPE value;
		// any other value leaves width and height as passed.
		if (orientation == Configuration.ORIENTATION_UNDEFINED) {
			orientation = activity.getResources().getConfiguration().orientation;
		}

		// 인자로 받은 스크린사이즈에 안드로이드 디바이스 오리엔테이션이 일치하지 않을 수 있어서 점검
		width = screenWidth;
		height = screenHeight;
		// Example: PORTRAIT with 1920 x 1080 passed in swaps to width 1080 and height 1920, so the
		// longer side always ends up matching the orientation.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (width > height) {
				width = screenHeight;
				height = screenWidth;
			}
		}
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (height > width) {
				width = screenHeight;
				height = screenWidth;
			}
		}

		// Half of the height after the swap. A portrait phone at 1080 x 1920 gets 960 px, and a
		// tablet in landscape at 2560 x 1600 gets 800 px.
		int lpw = (int) (height * 0.5f); // 동의 사항 폼 너비

		// 체크박스에 적합한 폰트 사이즈 계산
		float topTitleTextSize = 17.0f;
		float textSize = 15.0f;
		float buttonTextSize = 16.0f;
		// On tablets the card width stays at half the height in both orientations; all three text
		// sizes are in dip, set through COMPLEX_UNIT_DIP below.
		if (SdkUtils.isTablet(activity) == true) // 테블릿일 경우
		{
			topTitleTextSize = 25.0f;
			textSize = 23.0f;
			buttonTextSize = 24.0f;
		}
		else { // 휴대폰일 경우
			// A landscape phone switches the card to half the width: at 1920 x 1080, lpw becomes
			// 960 instead of 540.
			if (width > height) { // 가로모드일경우 조절
				lpw = (int) (width * 0.5f);

				topTitleTextSize = 16.0f;
				textSize = 14.5f;
				buttonTextSize = 15.5f;
			}
		}

		RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(lp0);
		// Color.TRANSPARENT is 0, so the sum is 0x80000000, a half-alpha black scrim over the
		// whole window.
		this.setBackgroundColor(Color.TRANSPARENT + 0x80000000);
		// Setting even a null click listener makes a View clickable, so taps on the dim area are
		// consumed here and do nothing.
		this.setOnClickListener(null);


		/**********************************************************
		  화면 중앙의 흰색 배경 레이아웃
		  넓이는 화면의 50%, 높이는 컨텐츠 높이만큼
		**********************************************************/
		RelativeLayout.LayoutParams lpBaseLayout = new RelativeLayout.LayoutParams(
				lpw, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// These 30 px side margins are raw pixels and are not scaled with density, unlike the text
		// sizes.
		lpBaseLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		lpBaseLayout.leftMargin = 30;
		lpBaseLayout.rightMargin = 30;

		ScrollView scrollView = AdViewFactory.newScrollView(activity, lpBaseLayout, 400);

		this.addView(scrollView);


		/**********************************************************
		  ScrollView 하부 - 흰색 배경 LinearLayout
		**********************************************************/
		LinearLayout.LayoutParams lpBaseLinear = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout baseLayout = new LinearLayout(activity);
		baseLayout.setLayoutParams(lpBaseLinear);
		baseLayout.setBackgroundColor(Color.WHITE);
		// At lpw 960 the padding is (int)52.8, which is 52 px on all four sides; the section title
		// margins and button gaps below are derived from this value.
		int baseLayoutPadding = (int) ((float)lpw * 0.055f);
		baseLayout.setPadding(baseLayoutPadding, baseLayoutPadding, baseLayoutPadding, baseLayoutPadding);
		baseLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(baseLayout);

		
		/**********************************************************
		  섹션 레이아웃
		**********************************************************/
		lp0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp0.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout section1Layout = AdViewFactory.newRelativeLayout(activity, lp0, 401);
		baseLayout.addView(section1Layout);

		lp0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp0.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout section2Layout = AdViewFactory.newRelativeLayout(activity, lp0, 402);
		// Only the ALL list type shows the SMS and marketing choice. For other types these boxes
		// are never visible, yet marketingCheckBox still holds its initial consent.showPrice state
		// and the channel-box guards read it.
		if (listType == AdListType.ALL) {
			baseLayout.addView(section2Layout);
		}

		lp0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp0.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout section3Layout = AdViewFactory.newRelativeLayout(activity, lp0, 403);
		// PPI hides the channel boxes; every other type shows them.
		if (listType != AdListType.PPI) {
			baseLayout.addView(section3Layout);
		}

		/**********************************************************
		  공용 LayoutParams
		**********************************************************/
		LinearLayout.LayoutParams lpCheckbox = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);
		lpCheckbox.weight = 1.0f;

		LinearLayout.LayoutParams lpCB = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Fixed 200 px label width with a 15 px gap after the box; long labels wrap within it
		// rather than widen the row.
		LinearLayout.LayoutParams lpTV = new LinearLayout.LayoutParams(200, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpTV.setMargins(15, 0, 0, 0);

		// All nine boxes share lpCB and are created up front, because the listeners wired later
		// refer to boxes in other sections, such as marketing to the channel boxes.
		agreeCheckBox = AdViewFactory.newCheckBox(activity, lpCB, 407);
		refuseCheckBox = AdViewFactory.newCheckBox(activity, lpCB, 410);
		smsCheckBox = AdViewFactory.newCheckBox(activity, lpCB, 415);
		marketingCheckBox = AdViewFactory.newCheckBox(activity, lpCB, 418);

		marketingEmailCheckBox = AdViewFactory.newCheckBox(activity, lpCB, 423);
		marketingSmsCheckBox = AdViewFactory.newCheckBox(activity, lpCB, 426);
		marketingPushCheckBox = AdViewFactory.newCheckBox(activity, lpCB, 429);

		marketingCallCheckBox = AdViewFactory.newCheckBox(activity, lpCB, 433);
		marketingMailCheckBox = AdViewFactory.newCheckBox(activity, lpCB, 436);

		/**********************************************************
		  섹션 1
		**********************************************************/
		RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpTitle.topMargin = baseLayoutPadding;
		// With padding 52 the title's top margin is (int)(52 * 0.9), which is 46 px; the same
		// formula is used for the other two section titles.
		lpTitle.topMargin = (int)((float)lpTitle.topMargin * 0.9f);

		TextView topTextView = AdViewFactory.newTextView(activity, lpTitle, 404);
		topTextView.setLines(1);
		topTextView.setTextColor(Color.BLACK);
		topTextView.setTypeface(topTextView.getTypeface(), Typeface.BOLD);
		topTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, topTitleTextSize);

		topTextView.setText(TextResources.getInstance().consentTitle);

		section1Layout.addView(topTextView);

		/*************************************************************
		 섹션 1 - 동의 or 거부 체크박스 컨테이너
		 *************************************************************/

		RelativeLayout.LayoutParams lpAgreeContainerRLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 404 is the number given to the title view above, so the row of boxes sits under the
		// title inside section1Layout.
		lpAgreeContainerRLayout.addRule(RelativeLayout.BELOW, 404);
		lpAgreeContainerRLayout.setMargins(0, 10, 0, 0);

		LinearLayout agreeContainerLLayout = AdViewFactory.newLinearLayout(activity, lpAgreeContainerRLayout, 405);
		agreeContainerLLayout.setOrientation(LinearLayout.HORIZONTAL);
		agreeContainerLLayout.setWeightSum(3);

		section1Layout.addView(agreeContainerLLayout);

		// Exactly one of the pair starts checked. These calls run before either listener is
		// attached, so they neither write consent nor touch the partner box.
		if (consent.showImage) {
			agreeCheckBox.setChecked(true);
		}
		else {
			refuseCheckBox.setChecked(true);
		}

		/**********************************************************
		  동의 체크박스 하부 - 공간 채우기용 레이아웃
		**********************************************************/
		LinearLayout agreeCheckBoxLayout = AdViewFactory.newLinearLayout(activity, lpCheckbox, 406);
		agreeCheckBoxLayout.setOrientation(LinearLayout.HORIZONTAL);
		agreeCheckBoxLayout.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CLIP_HORIZONTAL);
		// The whole third-width row is the tap target. Toggling through setChecked fires the box's
		// change listener, so a row tap updates consent exactly as a tap on the box itself would.
		agreeCheckBoxLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (agreeCheckBox.isChecked()) {
					agreeCheckBox.setChecked(false);
				}
				else {
					agreeCheckBox.setChecked(true);
				}
			}
		});

		agreeContainerLLayout.addView(agreeCheckBoxLayout);

		agreeCheckBox.setScaleX(0.8f);
		agreeCheckBox.setScaleY(0.8f);

		agreeCheckBox.setButtonDrawable(R.drawable.com_tnk_check_box_selector);

		// Initial states are set before the listeners are attached, so they don't write back into
		// consent or trigger the partner box. Each listener writes consent.showImage and then sets the
		// other box. setChecked only fires a listener when the state actually changes, so the
		// bounce stops after one step. For example, checking agree sets refuse to false, whose
		// listener recomputes agree as true, sees no change and stops.
		agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				consent.showImage = isChecked;

				refuseCheckBox.setChecked(!consent.showImage);
			}
		});

		agreeCheckBoxLayout.addView(agreeCheckBox);

		TextView agreeTextView = AdViewFactory.newTextView(activity, lpTV, 408);
		agreeTextView.setTextColor(Color.argb(255, 125, 125, 125));
		agreeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

		agreeTextView.setText(TextResources.getInstance().agreeLabel);

		agreeCheckBoxLayout.addView(agreeTextView);

		/**********************************************************
		  거부 체크박스 하부 - 공간 채우기용 레이아웃
		**********************************************************/
		LinearLayout refuseCheckBoxLayout = AdViewFactory.newLinearLayout(activity, lpCheckbox, 409);
		refuseCheckBoxLayout.setOrientation(LinearLayout.HORIZONTAL);
		refuseCheckBoxLayout.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CLIP_HORIZONTAL);
		refuseCheckBoxLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (refuseCheckBox.isChecked()) {
					refuseCheckBox.setChecked(false);
				}
				else {
					refuseCheckBox.setChecked(true);
				}
			}
		});

		agreeContainerLLayout.addView(refuseCheckBoxLayout);

		refuseCheckBox.setScaleX(0.8f);
		refuseCheckBox.setScaleY(0.8f);

		refuseCheckBox.setButtonDrawable(R.drawable.com_tnk_check_box_selector);

		refuseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Mirror of the agree listener. Unchecking refuse while it is checked sets
				// showImage true and checks agree, so tapping the chosen option flips to the other
				// one instead of leaving both clear.
				consent.showImage = !isChecked;

				agreeCheckBox.setChecked(consent.showImage);
			}
		});

		refuseCheckBoxLayout.addView(refuseCheckBox);

		TextView refuseTextView = AdViewFactory.newTextView(activity, lpTV, 411);
		refuseTextView.setTextColor(Color.argb(255, 125, 125, 125));
		refuseTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

		refuseTextView.setText(TextResources.getInstance().refuseLabel);

		refuseCheckBoxLayout.addView(refuseTextView);

		/**********************************************************
		  섹션 2 - 타이틀
		**********************************************************/

		RelativeLayout.LayoutParams lpTitle1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpTitle1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpTitle1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpTitle1.topMargin = baseLayoutPadding;
		lpTitle1.topMargin = (int)((float)lpTitle1.topMargin * 0.9f);

		TextView contentsTextView2 = AdViewFactory.newTextView(activity, lpTitle1, 412);
		contentsTextView2.setLines(1);
		contentsTextView2.setTextColor(Color.BLACK);
		contentsTextView2.setTypeface(topTextView.getTypeface(), Typeface.BOLD);
		contentsTextView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, topTitleTextSize);

		contentsTextView2.setText(TextResources.getInstance().section2Title);

		section2Layout.addView(contentsTextView2);

		/*************************************************************
		 섹션 2 - 동의 or 거부 체크박스 컨테이너
		 *************************************************************/

		RelativeLayout.LayoutParams lpSection2CheckBoxContainerRLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpSection2CheckBoxContainerRLayout.addRule(RelativeLayout.BELOW, 412);
		lpSection2CheckBoxContainerRLayout.setMargins(0, 10, 0, 0);

		LinearLayout section2CheckBoxContainerLayout = AdViewFactory.newLinearLayout(activity, lpSection2CheckBoxContainerRLayout, 413);
		section2CheckBoxContainerLayout.setOrientation(LinearLayout.HORIZONTAL);
		section2CheckBoxContainerLayout.setWeightSum(3);

		section2Layout.addView(section2CheckBoxContainerLayout);

		/**********************************************************
		 SMS 체크박스 컨테이너
		 **********************************************************/
		LinearLayout smsCheckBoxLayout = AdViewFactory.newLinearLayout(activity, lpCheckbox, 414);
		smsCheckBoxLayout.setOrientation(LinearLayout.HORIZONTAL);
		smsCheckBoxLayout.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CLIP_HORIZONTAL);
		smsCheckBoxLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (smsCheckBox.isChecked()) {
					smsCheckBox.setChecked(false);
				}
				else {
					smsCheckBox.setChecked(true);
				}
			}
		});

		section2CheckBoxContainerLayout.addView(smsCheckBoxLayout);


		smsCheckBox.setScaleX(0.8f);
		smsCheckBox.setScaleY(0.8f);

		smsCheckBox.setButtonDrawable(R.drawable.com_tnk_check_box_selector);

		// Initial states are copied without checking the pair rule, so both SMS and marketing can
		// start unchecked; the rule only applies once one of them changes.
		if (consent.showDescription) {
			smsCheckBox.setChecked(true);
		}

		smsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				consent.showDescription = isChecked;

				// Example: SMS checked and marketing clear, and the user clears SMS. Marketing is
				// then checked, whose listener sets showPrice true and checks all five channel
				// boxes, so the pair never ends with both clear.
				if (!isChecked && !marketingCheckBox.isChecked()) {
					marketingCheckBox.setChecked(true);
				}
			}
		});

		smsCheckBoxLayout.addView(smsCheckBox);

		TextView slideTextView = AdViewFactory.newTextView(activity, lpTV, 416);
		slideTextView.setTextColor(Color.argb(255, 125, 125, 125));
		slideTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

		slideTextView.setText(TextResources.getInstance().smsLabel);

		smsCheckBoxLayout.addView(slideTextView);

		/**********************************************************
		 마케팅 체크박스 컨테이너
		**********************************************************/
		LinearLayout marketingCheckBoxLayout = AdViewFactory.newLinearLayout(activity, lpCheckbox, 417);
		marketingCheckBoxLayout.setOrientation(LinearLayout.HORIZONTAL);
		marketingCheckBoxLayout.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CLIP_HORIZONTAL);
		marketingCheckBoxLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (marketingCheckBox.isChecked()) {
					marketingCheckBox.setChecked(false);
				}
				else {
					marketingCheckBox.setChecked(true);
				}
			}
		});

		section2CheckBoxContainerLayout.addView(marketingCheckBoxLayout);

		marketingCheckBox.setScaleX(0.8f);
		marketingCheckBox.setScaleY(0.8f);

		marketingCheckBox.setButtonDrawable(R.drawable.com_tnk_check_box_selector);

		// This runs before the marketing listener exists, so setProductCheckboxEnabled is not
		// called here. The product boxes start enabled and keep their own consent values whatever
		// consent.showPrice holds.
		if (consent.showPrice) {
			marketingCheckBox.setChecked(true);
		}

		marketingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				consent.showPrice = isChecked;

				// Same rule as the SMS listener, in the other direction. If this runs because SMS
				// just re-checked marketing, the SMS box is already checked and nothing more
				// happens here.
				if (!isChecked && !smsCheckBox.isChecked()) {
					smsCheckBox.setChecked(true);
				}

				// Turning marketing on checks all five channel boxes, so earlier per-channel
				// choices are overwritten with true; turning it off disables and clears them, and
				// each channel listener writes false into its field.
				if (isChecked) {
					setProductCheckboxEnabled(true);
				}
				else {
					setProductCheckboxEnabled(false);
				}
			}
		});

		marketingCheckBoxLayout.addView(marketingCheckBox);

		TextView marketingTextView = AdViewFactory.newTextView(activity, lpTV, 419);
		marketingTextView.setTextColor(Color.argb(255, 125, 125, 125));
		marketingTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

		marketingTextView.setText(TextResources.getInstance().marketingLabel);

		marketingCheckBoxLayout.addView(marketingTextView);

		/**********************************************************
		  섹션 3 - 타이틀
		**********************************************************/

		RelativeLayout.LayoutParams lpTitle2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpTitle2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpTitle2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpTitle2.topMargin = baseLayoutPadding;
		lpTitle2.topMargin = (int)((float)lpTitle2.topMargin * 0.9f);

		TextView contentsTextView3 = AdViewFactory.newTextView(activity, lpTitle2, 420);
		contentsTextView3.setLines(1);
		contentsTextView3.setTextColor(Color.BLACK);
		contentsTextView3.setTypeface(topTextView.getTypeface(), Typeface.BOLD);
		contentsTextView3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, topTitleTextSize);

		contentsTextView3.setText(TextResources.getInstance().section3Title);

		section3Layout.addView(contentsTextView3);

		/*************************************************************
		 섹션 3 - 각종 광고 체크박스 컨테이너
		*************************************************************/


		RelativeLayout.LayoutParams lpMarketingContainerRLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpMarketingContainerRLayout.addRule(RelativeLayout.BELOW, 420);
		lpMarketingContainerRLayout.setMargins(0, 10, 0, 0);

		LinearLayout marketingContainerLayout1 = AdViewFactory.newLinearLayout(activity, lpMarketingContainerRLayout, 421);
		marketingContainerLayout1.setOrientation(LinearLayout.HORIZONTAL);
		marketingContainerLayout1.setWeightSum(3);

		section3Layout.addView(marketingContainerLayout1);

		/**********************************************************
		 이메일 체크박스 컨테이너
		**********************************************************/
		LinearLayout emailCheckBoxLayout = AdViewFactory.newLinearLayout(activity, lpCheckbox, 422);
		emailCheckBoxLayout.setOrientation(LinearLayout.HORIZONTAL);
		emailCheckBoxLayout.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CLIP_HORIZONTAL);
		emailCheckBoxLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (marketingEmailCheckBox.isChecked()) {
					marketingEmailCheckBox.setChecked(false);
				}
				else {
					marketingEmailCheckBox.setChecked(true);
				}
			}
		});

		marketingContainerLayout1.addView(emailCheckBoxLayout);

		marketingEmailCheckBox.setScaleX(0.8f);
		marketingEmailCheckBox.setScaleY(0.8f);

		marketingEmailCheckBox.setButtonDrawable(R.drawable.com_tnk_check_box_selector);

		if (consent.showBadge) {
			marketingEmailCheckBox.setChecked(true);
		}

		marketingEmailCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// While marketing is on, at least one product box must stay checked. If this
				// uncheck left none, the box is re-checked and the method returns, so
				// consent.showBadge keeps its true value. The re-check fires this listener
				// again, and it then passes the guard. When setProductCheckboxEnabled(false) runs,
				// marketing is already unchecked, so the guard lets every box clear.
				if (marketingCheckBox.isChecked() && !hasAnyProductChecked()) {
					marketingEmailCheckBox.setChecked(true);
					return;
				}
				consent.showBadge = isChecked;
			}
		});

		emailCheckBoxLayout.addView(marketingEmailCheckBox);

		TextView emailTextView = AdViewFactory.newTextView(activity, lpTV, 424);
		emailTextView.setTextColor(Color.argb(255, 125, 125, 125));
		emailTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

		emailTextView.setText(TextResources.getInstance().marketingEmailLabel);

		emailCheckBoxLayout.addView(emailTextView);

		/**********************************************************
		 SMS 체크박스 컨테이너
		**********************************************************/
		LinearLayout smsCheckBox2Layout = AdViewFactory.newLinearLayout(activity, lpCheckbox, 425);
		smsCheckBox2Layout.setOrientation(LinearLayout.HORIZONTAL);
		smsCheckBox2Layout.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CLIP_HORIZONTAL);
		smsCheckBox2Layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (marketingSmsCheckBox.isChecked()) {
					marketingSmsCheckBox.setChecked(false);
				}
				else {
					marketingSmsCheckBox.setChecked(true);
				}
			}
		});

		marketingContainerLayout1.addView(smsCheckBox2Layout);

		marketingSmsCheckBox.setScaleX(0.8f);
		marketingSmsCheckBox.setScaleY(0.8f);

		marketingSmsCheckBox.setButtonDrawable(R.drawable.com_tnk_check_box_selector);

		if (consent.showRating) {
			marketingSmsCheckBox.setChecked(true);
		}

		marketingSmsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Same guard as the email box, here protecting consent.showRating.
				if (marketingCheckBox.isChecked() && !hasAnyProductChecked()) {
					marketingSmsCheckBox.setChecked(true);
					return;
				}
				consent.showRating = isChecked;
			}
		});

		smsCheckBox2Layout.addView(marketingSmsCheckBox);

		TextView smsTextView = AdViewFactory.newTextView(activity, lpTV, 427);
		smsTextView.setTextColor(Color.argb(255, 125, 125, 125));
		smsTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

		smsTextView.setText(TextResources.getInstance().marketingSmsLabel);

		smsCheckBox2Layout.addView(smsTextView);

		/**********************************************************
		 마케팅푸시 체크박스 컨테이너
		**********************************************************/
		LinearLayout pushCheckBoxLayout = AdViewFactory.newLinearLayout(activity, lpCheckbox, 428);
		pushCheckBoxLayout.setOrientation(LinearLayout.HORIZONTAL);
		pushCheckBoxLayout.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CLIP_HORIZONTAL);
		pushCheckBoxLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (marketingPushCheckBox.isChecked()) {
					marketingPushCheckBox.setChecked(false);
				}
				else {
					marketingPushCheckBox.setChecked(true);
				}
			}
		});

		marketingContainerLayout1.addView(pushCheckBoxLayout);

		marketingPushCheckBox.setScaleX(0.8f);
		marketingPushCheckBox.setScaleY(0.8f);

		marketingPushCheckBox.setButtonDrawable(R.drawable.com_tnk_check_box_selector);

		if (consent.showCategory) {
			marketingPushCheckBox.setChecked(true);
		}

		marketingPushCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Same guard as the email box, here protecting consent.showCategory.
				if (marketingCheckBox.isChecked() && !hasAnyProductChecked()) {
					marketingPushCheckBox.setChecked(true);
					return;
				}
				consent.showCategory = isChecked;
			}
		});

		pushCheckBoxLayout.addView(marketingPushCheckBox);

		TextView pushTextView = AdViewFactory.newTextView(activity, lpTV, 430);
		pushTextView.setTextColor(Color.argb(255, 125, 125, 125));
		pushTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

		pushTextView.setText(TextResources.getInstance().marketingPushLabel);

		pushCheckBoxLayout.addView(pushTextView);

		/*************************************************************
		 섹션 3 - 각종 광고 체크박스 컨테이너 2 - 전화 / 우편
		 *************************************************************/

		RelativeLayout.LayoutParams lpMarketingContainerRLayout2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 421 is the first channel row, so the call and mail row stacks directly beneath it.
		lpMarketingContainerRLayout2.addRule(RelativeLayout.BELOW, 421);
		lpMarketingContainerRLayout2.setMargins(0, 10, 0, 0);

		LinearLayout marketingContainerLayout2 = AdViewFactory.newLinearLayout(activity, lpMarketingContainerRLayout2, 431);
		marketingContainerLayout2.setOrientation(LinearLayout.HORIZONTAL);
		marketingContainerLayout2.setWeightSum(3);

		section3Layout.addView(marketingContainerLayout2);

		/**********************************************************
		 전화 체크박스 컨테이너
		 **********************************************************/
		LinearLayout callCheckBoxLayout = AdViewFactory.newLinearLayout(activity, lpCheckbox, 432);
		callCheckBoxLayout.setOrientation(LinearLayout.HORIZONTAL);
		callCheckBoxLayout.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CLIP_HORIZONTAL);
		callCheckBoxLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (marketingCallCheckBox.isChecked()) {
					marketingCallCheckBox.setChecked(false);
				}
				else {
					marketingCallCheckBox.setChecked(true);
				}
			}
		});

		marketingContainerLayout2.addView(callCheckBoxLayout);

		marketingCallCheckBox.setScaleX(0.8f);
		marketingCallCheckBox.setScaleY(0.8f);

		marketingCallCheckBox.setButtonDrawable(R.drawable.com_tnk_check_box_selector);

		if (consent.showDate) {
			marketingCallCheckBox.setChecked(true);
		}

		marketingCallCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Same guard as the email box, here protecting consent.showDate.
				if (marketingCheckBox.isChecked() && !hasAnyProductChecked()) {
					marketingCallCheckBox.setChecked(true);
					return;
				}
				consent.showDate = isChecked;
			}
		});

		callCheckBoxLayout.addView(marketingCallCheckBox);

		TextView callTextView = AdViewFactory.newTextView(activity, lpTV, 434);
		callTextView.setTextColor(Color.argb(255, 125, 125, 125));
		callTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

		callTextView.setText(TextResources.getInstance().marketingCallLabel);

		callCheckBoxLayout.addView(callTextView);

		/**********************************************************
		 우편 체크박스 컨테이너
		**********************************************************/
		LinearLayout mailCheckBoxLayout = AdViewFactory.newLinearLayout(activity, lpCheckbox, 435);
		mailCheckBoxLayout.setOrientation(LinearLayout.HORIZONTAL);
		mailCheckBoxLayout.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CLIP_HORIZONTAL);
		mailCheckBoxLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (marketingMailCheckBox.isChecked()) {
					marketingMailCheckBox.setChecked(false);
				}
				else {
					marketingMailCheckBox.setChecked(true);
				}
			}
		});

		marketingContainerLayout2.addView(mailCheckBoxLayout);

		marketingMailCheckBox.setScaleX(0.8f);
		marketingMailCheckBox.setScaleY(0.8f);

		marketingMailCheckBox.setButtonDrawable(R.drawable.com_tnk_check_box_selector);

		if (consent.showButton) {
			marketingMailCheckBox.setChecked(true);
		}

		marketingMailCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Same guard as the email box, here protecting consent.showButton.
				if (marketingCheckBox.isChecked() && !hasAnyProductChecked()) {
					marketingMailCheckBox.setChecked(true);
					return;
				}
				consent.showButton = isChecked;
			}
		});

		mailCheckBoxLayout.addView(marketingMailCheckBox);

		TextView mailTextView = AdViewFactory.newTextView(activity, lpTV, 437);
		mailTextView.setTextColor(Color.argb(255, 125, 125, 125));
		mailTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

		mailTextView.setText(TextResources.getInstance().marketingMailLabel);

		mailCheckBoxLayout.addView(mailTextView);

		/*************************************************************
		 버튼 레이아웃
		*************************************************************/

		int baseLayoutHeightmargin = (int)((float)lpw * 0.145f);
		// Gap between the two buttons: at padding 52 it is (int)9.88, which is 9 px, placed as the
		// cancel button's right margin.
		int baseBtn3pxPading = (int)((float)baseLayoutPadding * 0.19f);

		// 버튼 Linear layout
		RelativeLayout.LayoutParams lpButtonRLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, baseLayoutHeightmargin);
		lpButtonRLayout.addRule(RelativeLayout.BELOW, 431);
		lpButtonRLayout.topMargin = (int)((float)baseLayoutPadding * 0.9f);

		LinearLayout buttonContainer = AdViewFactory.newLinearLayout(activity, lpButtonRLayout, 438);
		buttonContainer.setGravity(Gravity.CENTER);
		buttonContainer.setWeightSum(1.0f);

		baseLayout.addView(buttonContainer);

		LinearLayout.LayoutParams lpCancelButton = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Both buttons take weight 0.5 inside a weightSum of 1.0, so they split the row equally
		// apart from the margin.
		lpCancelButton.weight = 0.5f;
		lpCancelButton.rightMargin = baseBtn3pxPading;

		cancelButton = AdViewFactory.newButton(activity,lpCancelButton, 439);
		cancelButton.setPadding(0, 0, 0, 0);
		cancelButton.setGravity(Gravity.CENTER);

		// SdkUtils.colorStates pairs a grey text colour with white, the same two-colour pattern
		// used for every button colour below.
		ColorStateList cancelTextColor = SdkUtils.colorStates(Color.rgb(128, 128, 128), Color.WHITE);
		cancelButton.setTextColor(cancelTextColor);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonTextSize);
		cancelButton.setText(TextResources.getInstance().cancelLabel);

		GradientDrawable cancelDrawable = new GradientDrawable();
		cancelDrawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, activity.getResources().getDisplayMetrics()));
		cancelDrawable.setStroke((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, activity.getResources().getDisplayMetrics()), Color.WHITE);

		// GradientDrawable.setColor(ColorStateList) and setStateListAnimator exist from API 21.
		// Older devices get a single flat colour without a pressed shade, and removing the
		// animator drops the default press elevation effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			int normalColor = Color.rgb(229, 229, 229);
			int highlightColor = Color.rgb(172, 172, 172);
			cancelDrawable.setColor(SdkUtils.colorStates(normalColor, highlightColor));
			cancelButton.setStateListAnimator(null);
		}
		else {
			cancelDrawable.setColor(Color.rgb(229, 229, 229));
		}

		// setBackground exists from API 16; earlier releases only have setBackgroundDrawable.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			cancelButton.setBackground(cancelDrawable);
		}
		else {
			cancelButton.setBackgroundDrawable(cancelDrawable);
		}

		LinearLayout.LayoutParams lpConfirmButton = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lpConfirmButton.weight = 0.5f;

		confirmButton = AdViewFactory.newButton(activity,lpConfirmButton, 440);
		confirmButton.setPadding(0, 0, 0, 0);
		confirmButton.setGravity(Gravity.CENTER);

		// 텍스트 색등 변경
		if (TnkStyle.privacyAgreeBtnTextColor != 0) {
			int confirmTextColor = TnkStyle.privacyAgreeBtnTextColor;

			int alpha      = Color.alpha(confirmTextColor);
			int red        = Color.red(confirmTextColor);
			int green      = Color.green(confirmTextColor);
			int blue       = Color.blue(confirmTextColor);

			// The shade is made by darkening only the first channel above 30, checked red, then
			// green, then blue; alpha is kept. Example: 0xFF336699 has red 51, so the shade is
			// 0xFF156699.
			if (red > 30) {
				red -= 30;
			} else if (green > 30) {
				green  -= 30;
			} else if (blue > 30) {
				blue   -= 30;
			} else {
				// Reached only when all three channels are 30 or below, so adding 70 keeps each
				// one at 100 or less and inside the 0 to 255 range.
				red   += 70;
				green += 70;
				blue  += 70;
			}

			int confirmTextColorHighlight = Color.argb(alpha, red, green, blue);

			ColorStateList confirmTextColorDrawable = SdkUtils.colorStates(confirmTextColor, confirmTextColorHighlight);
			confirmButton.setTextColor(confirmTextColorDrawable);

		} else { // 디자인 설정 없으면 디폴트 적용
			ColorStateList confirmTextColorDrawable = SdkUtils.colorStates(Color.WHITE, Color.rgb(128, 128, 128));
			confirmButton.setTextColor(confirmTextColorDrawable);
		}

		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonTextSize);
		confirmButton.setText(TextResources.getInstance().confirmLabel);

		GradientDrawable confirmDrawable = new GradientDrawable();
		confirmDrawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, activity.getResources().getDisplayMetrics()));
		confirmDrawable.setStroke((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, activity.getResources().getDisplayMetrics()), Color.WHITE);

		// Default fill when TnkStyle.privacyAgreeBtnColor is 0. On API 21 and up its red is 0 and
		// its green is 170, so the pressed shade below lowers green to 140.
		int confirmColor = 0xff00AAE9; // 기본 색상
		if (TnkStyle.privacyAgreeBtnColor != 0) {
			confirmColor = TnkStyle.privacyAgreeBtnColor;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			int alpha      = Color.alpha(confirmColor);
			int red        = Color.red(confirmColor);
			int green      = Color.green(confirmColor);
			int blue       = Color.blue(confirmColor);

			if (red > 30) {
				red -= 30;
			} else if (green > 30) {
				green  -= 30;
			} else if (blue > 30) {
				blue   -= 30;
			} else {
				// All channels are 30 or below here, so adding 40 lightens the colour and keeps
				// each value at 70 or less.
				red   += 40;
				green += 40;
				blue  += 40;
			}

			int confirmColorHighlight = Color.argb(alpha, red, green, blue);
			confirmDrawable.setColor(SdkUtils.colorStates(confirmColor, confirmColorHighlight));
			confirmButton.setStateListAnimator(null);
		}
		else {
			confirmDrawable.setColor(confirmColor);
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			confirmButton.setBackground(confirmDrawable);
		}
		else {
			confirmButton.setBackgroundDrawable(confirmDrawable);
		}

		// Added in this order, so cancel sits on the left and confirm on the right.
		buttonContainer.addView(cancelButton);
		buttonContainer.addView(confirmButton);

	}

	/**
	 * Attaches this view as its own full-screen application window above the activity's content.
	 * This class never removes it, so it stays until removeView is called on the same
	 * WindowManager; adding the same instance a second time throws, because a view can belong to
	 * only one window.
	 */
	public void showInWindow(Activity activity) {

		WindowManager windowManager = (WindowManager)activity.getSystemService(Activity.WINDOW_SERVICE);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.width  = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.format = PixelFormat.RGBA_8888;
		// FLAG_ALT_FOCUSABLE_IM keeps this focusable window from connecting to the input method,
		// and the layout has no text fields that need it. FLAG_NOT_TOUCH_MODAL passes touches
		// outside the window's bounds to windows behind it.
		layoutParams.flags  = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
										| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// TYPE_APPLICATION needs the activity's window token, so this should be called once the
		// activity is attached to its window.
		layoutParams.type   = WindowManager.LayoutParams.TYPE_APPLICATION;

		windowManager.addView(this, layoutParams);
	}

	// 마케팅 체크박스 On/Off 기능
	private void setProductCheckboxEnabled(boolean isEnabled) {
		marketingEmailCheckBox.setEnabled(isEnabled); // 이메일 설정
		marketingSmsCheckBox.setEnabled(isEnabled); // sms 설정
		marketingPushCheckBox.setEnabled(isEnabled); // push 설정
		marketingCallCheckBox.setEnabled(isEnabled); // call 설정
		marketingMailCheckBox.setEnabled(isEnabled); // 우편 설정

		marketingEmailCheckBox.setChecked(isEnabled); // 이메일 체크 상태
		marketingSmsCheckBox.setChecked(isEnabled); // SMS 체크 상태
		marketingPushCheckBox.setChecked(isEnabled); // push 체크 상태
		marketingCallCheckBox.setChecked(isEnabled); // call 체크 상태
		marketingMailCheckBox.setChecked(isEnabled); // 우편 체크 상태
	}

	// 한개라도 선택되었는지..
	private boolean hasAnyProductChecked() {
		if (marketingEmailCheckBox.isChecked()) { // 이메일 설정
			return true;
		}

		if (marketingSmsCheckBox.isChecked()) { // sms 설정
			return true;
		}

		if (marketingPushCheckBox.isChecked()) { // push 설정
			return true;
		}

		if (marketingCallCheckBox.isChecked()) { // call 설정
			return true;
		}

		if (marketingMailCheckBox.isChecked()) { // 우편 설정
			return true;
		}

		return false;
	}

	// 리스너 등록
	public void setCancelOnClickListener(OnClickListener onClickListener) {
		if (cancelButton != null) {
			cancelButton.setOnClickListener(onClickListener);
		}
	}

	/**
	 * The confirm handler receives only the clicked view; the choices are read from the AdItemList
	 * passed to the constructor, which the boxes have already updated.
	 */
	public void setConfirmOnClickListener(OnClickListener onClickListener) {
		if (confirmButton != null) {
			confirmButton.setOnClickListener(onClickListener);
		}
	}
}
