/*
 * Builds and runs a full-cover detail overlay for one ad item. The static factory picks one of two
 * constructors. One inflates a caller-supplied TnkAdDetailLayout and reads its view ids. The other
 * builds the whole view tree in code, with fixed ids and pixel sizes from computeLayoutSizes.
 * Either way the id fields are set during construction, and bindAd then fills the title, tags,
 * notice and description from the AdItem; the confirm button and image get their listener each
 * time the window becomes visible. startTask shows progress and starts a JoinRequestThread, and
 * confirmAction and the two finish methods hide that progress, then act on the item, remove the
 * overlay, or show the item's error message.
 */
package com.tnkfactory.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;


/**
 * <pre>
 * 개별광고 상세정보 (풀커버 레이어)
 * </pre>
 */
@SuppressLint("ViewConstructor")
class AdDetailView extends AdLayout {

	/**
	 * View ids used by the getters below. Each stays 0 until initWithLayout or initDefault assigns
	 * it, so lookups only mean something after construction.
	 */
	private int iconId = 0;	
	private int titleId = 0;		
	private int subtitleId = 0;
	private int tagId = 0;
	private int tagPointId = 0;
	private int tagLabelId = 0;	
	private int actionId = 0;	
	private int noticeId = 0;
	private int confirmId = 0;	
	private int cancelId = 0;		
	private int imageId = 0;	
	private int appDescId = 0;	
	private int descButtonId = 0;	
	private int dividerId = 0;
	
	/**
	 * Multiplier from dp-style numbers to pixels. Both init paths overwrite this 2.0 default with
	 * the device density before any size is computed from it.
	 */
	private float scale = 2.0f;
	
	/**
	 * One root view per campaign of the item, searched for that campaign's tag and action text. It
	 * is null only in the custom layout when no per-action item layout is given; then a single tag
	 * and action view are looked up on this whole view.
	 */
	private View[] actionViews = null;

	/**
	 * Set through setListView. It gets focus back on removal and is reported as the parent layout.
	 */
	AdListView listView = null;
	AdItem item = null;

	private TnkAdDetailLayout detailLayout = null;
	
	Bitmap bitmap = null;
	boolean removed = false;
	
	final Handler resultHandler = new ConfirmActionHandler(this);
	private final Handler actionHandler = new FinishWithAppIdHandler(this);
	private final Handler stateHandler = new FinishWithoutActionHandler(this);
	
	/**
	 * 상세 뷰를 생성한다.
	 * @param context 컨텍스트
	 * @param item 광고데이타
	 */
	public static AdDetailView create(Context context, AdItem item, int fullWidth, int fullHeight, TnkAdDetailLayout detailLayout)
	{
		// Match-parent params make the overlay cover its whole parent.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		AdDetailView view = null;
		
		// A null detailLayout, or one whose layout resource is 0, falls back to the code-built
		// tree sized from fullWidth and fullHeight. Both paths give the view id 96.
		if (detailLayout == null || detailLayout.layout == 0) {
			view =  new AdDetailView(context, item, fullHeight, fullWidth, 96);
		} else {
			view =  new AdDetailView(context, item, detailLayout, 96);
		}
		
		view.setLayoutParams(lp);
		// 반투명 레이어가 아님을 표시.
		view.setOnClickListener(new EmptyClickListener());
		
		// bindAd must run after a constructor, because only then are the id fields set and the
		// views in place for its findViewById lookups.
		view.bindAd(context);
		
		return view;
	}
	
	
    /**	
	 * 생성자
	 * @param context 컨텍스트
	 * @param item 광고 데이타
     * @param fullHeight 높이
     * @param fullWidth 너비
	 */
	AdDetailView(Context context, AdItem item, int fullHeight, int fullWidth, int viewId) {
		super(context);		
		
		this.setId(viewId);
		initDefault(context, item, fullHeight, fullWidth);
	}    
	
	AdDetailView(Context context, AdItem item, TnkAdDetailLayout detailLayout, int viewId) {
		super(context);		
    	
		this.setId(viewId);
		initWithLayout(context, item, detailLayout);
	}
	
	public void setListView(AdListView  listView) {
		this.listView = listView;
	}
	
	/**
	 * Runs every time the window turns visible, so the confirm text is recomputed from the current
	 * install state and join record, for example after the user comes back from installing the
	 * app. setOnClickListener replaces the earlier listener rather than adding another.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		
		if (visibility == View.VISIBLE) {
			
			bindButtons(getConfirmButton(), getImageView());
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Only the press-down of the back key removes the overlay, and it is consumed; every other
		// key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			removeFromParent();
			return true;
		}
		
		return false;
	}	

	@Override
	public ViewGroup parentLayout() {
		return listView;
	}
	
	@Override
	public void removeFromParent() {

		// Focus goes back to the list before this view detaches.
		if (listView != null)
			listView.requestFocus();
		
		// A second call finds no parent and skips the removal, but the steps below still run.
		if (this.getParent() != null && getParent() instanceof ViewGroup) {
			((ViewGroup) this.getParent()).removeView(this);
		}
		
		// The bitmap is recycled only after removal and then cleared, so a second call does not
		// recycle it twice. One that loads later is recycled by ItemImageHandler.
		removed = true;
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	private ImageView getIconView() {
		return (ImageView)this.findViewById(iconId);
	}
	
	private TextView getTitleView() {
		return (TextView)this.findViewById(titleId);
	}
	
	private TextView getSubtitleView() {
		return (TextView)this.findViewById(subtitleId);
	}
	
	private TextView getNoticeView() {
		return (TextView)this.findViewById(noticeId);
	} 
	
	private TextView getTagView(int idx) {
		
		// Without per-campaign views there is one tag, so idx is ignored. Otherwise the search
		// stays inside the idx-th campaign view, which matters because every campaign item in the
		// code-built layout reuses ids 1005 and 1006, and a lookup on this whole view would only
		// find the first.
		if (actionViews == null) return (TextView)this.findViewById(tagId);
		else return (TextView)actionViews[idx].findViewById(tagId);
	}
	
	private TextView getTagPointView(int idx) {
		// Point and label parts exist only inside per-campaign views. A null here makes bindAd
		// render the whole tag from the HTML format instead.
		if (actionViews == null) return null;
		else return (TextView)actionViews[idx].findViewById(tagPointId);
	}
	
	private TextView getTagLabelView(int idx) {
		if (actionViews == null) return null;
		else return (TextView)actionViews[idx].findViewById(tagLabelId);
	}
	
	private TextView getActionView(int idx) {
		if (actionViews == null) return (TextView)this.findViewById(actionId);
		else return (TextView)actionViews[idx].findViewById(actionId);
	}
	
	private Button getConfirmButton() {
		return (Button)this.findViewById(confirmId);
	}
	
	private Button getCancelButton() {
		return (Button)this.findViewById(cancelId);
	}
		
	private TextView getAppDescView() {
		return (TextView)this.findViewById(appDescId);
	}
	
	private Button getDescButton() {
		return (Button)this.findViewById(descButtonId);
	}
	
	/**
	 * imageId is assigned only where a featured image view exists: from idImage in the custom
	 * layout, or in code only when dimen[12] is positive.
	 */
	final ImageView getImageView() {
		return (ImageView)this.findViewById(imageId);
	}
	
	private void bindAd(Context context) {
		
		ImageView imageView = getImageView();
		if (imageView != null) {
			// 이미지를 로드.
			if (item.getFeatureImageUrl() != null) {
				loadFeatureImage(item);
			} else {
				imageView.setVisibility(View.GONE);
				
				View divider = this.findViewById(1017);
				if (divider != null)
					divider.setVisibility(View.GONE);
			}
		}
		
		ImageView iconView = getIconView();
		if (iconView != null) {
			// The icon comes from the shared cache, keyed by app id and update time.
			iconView.setImageBitmap(AdIconCache.getInstance().getImage(context, item.getAppId(), item.getUpdateMillis()));
		}
		
		TextView titleView = getTitleView();
		if (titleView != null) {
			titleView.setText(item.getTitle());
		}
		
		TextView subtitleView = getSubtitleView();
		if (subtitleView != null) {
			// Plain spaces become non-breaking spaces, so line breaks do not fall at them.
			subtitleView.setText(item.getSubtitle().replace(" ", "\u00A0"));
		}
		
		// 0: 무료, 1: 일반, 2: 웹
		int contentType = 0;
		// Web is tested first, so an item that is both web and free gets type 2.
		if (item.isWebContents())
			contentType = 2;
		else if (item.isFreeContents()) 
			contentType = 0;
		else contentType = 1;
		
		// The one campaign index is 0 when there are no per-campaign views; otherwise every
		// campaign of the item is bound to its own view.
		int campaignCount = (actionViews == null ? 1 : actionViews.length);
		for (int i = 0; i < campaignCount; i++) {
		
			String point = AdConfig.getInstance().formatPoint(item.getPointAmount(i));
			
			TextView tagView = getTagView(i);
			if (tagView != null) {
				
				// A custom layout's tag settings win. A background resource of 0 there means the
				// default tag drawable for this content type is drawn instead.
				if (detailLayout != null) {
					
					tagView.setTextColor(detailLayout.tag.getTextColor(contentType));
					
					if (detailLayout.tag.getBackgroundResource(contentType) == 0) {
						AdUtils.setBackground(tagView, DrawableFactory.tagBackground(getContext(), contentType));
					}
					else
						tagView.setBackgroundResource(detailLayout.tag.getBackgroundResource(contentType));
					
				} else {
				
					// Otherwise the TnkStyle for the content type is used. A null style falls back
					// to the factory color and background, and a style that applies no background
					// still gets the default drawable.
					TnkStyle style = TnkStyle.AdWall.Detail.Body.Tag.getStyle(contentType);
					if (style != null) {
						style.applyTextStyle(tagView);
						
						if (!style.applyBackground(tagView)) { 
							AdUtils.setBackground(tagView, DrawableFactory.tagBackground(getContext(), contentType));
						}
					} else {
						
						tagView.setTextColor(DrawableFactory.getTagColor(contentType));
						AdUtils.setBackground(tagView, DrawableFactory.tagBackground(getContext(), contentType));
					}
				}
				
				String tagFormat = null;
				
				if (detailLayout != null) 
					tagFormat = detailLayout.tag.pointLabelFormat;
				else 
					tagFormat = TnkStyle.AdWall.Detail.Body.Tag.pointLabelFormat;
				
				
				// Default format. If formatPoint gives 500 and the unit is P, the text becomes
				// 500<br><small>P</small>, which Html.fromHtml shows as two lines with a smaller
				// unit.
				if (tagFormat == null) tagFormat = "{point}<br><small>{unit}</small>";
				
				TextView tagPointView = getTagPointView(i);
				TextView tagLabelView = getTagLabelView(i);
				
				// With separate point and label views, the values go there and the tag keeps only
				// its background, its text cleared. Without them, the label is made invisible and
				// the tag shows the formatted HTML.
				if (tagPointView != null) {
					
					tagPointView.setText(point);
					if (tagLabelView != null)
						tagLabelView.setText(item.getPointUnit());
					
					tagView.setText("");
				} else {
					if (tagLabelView != null)
						tagLabelView.setVisibility(View.INVISIBLE);
					
					tagView.setText(Html.fromHtml(tagFormat.replace("{point}", point).replace("{unit}", item.getPointUnit())));
				}
			}
			
			// The action text of campaign i is rendered as HTML.
			String action = item.getCampaignItem(i).getActionText(getContext());
			
			TextView actionView = getActionView(i);
			if (actionView != null) {
				actionView.setText(Html.fromHtml(action));
			}
		}
		
		TextView noticeView = getNoticeView();		
		if (noticeView != null) {
			String notice = item.getExtraDescription();
			
			// With no extra description, the config notice is used: the web text for content type
			// 2, the general text otherwise.
			if (notice == null) {
				if (contentType == 2)
					notice = AdConfig.getInstance().webNoticeText;
				else
					notice = AdConfig.getInstance().noticeText;
			}
			
			// The line gap passed to buildLines is 10 dp in pixels, for example 30 at density 3.
			int gap = (int)(scale * 10);
			noticeView.setText(AdUtils.buildLines(gap, notice.split("\n")));
		}	
		
		Button cancelButton = getCancelButton();
		
		if (cancelButton != null) {
			cancelButton.setOnClickListener(new RemoveOnClickListener(this));
		}
		
		TextView appDescView = getAppDescView();
		Button descButton = getDescButton();
		if (appDescView != null) {
			String description = item.getAppDescription();
			
			if (description != null && description.length() > 0) {
				// 지정길이 이후, 또는 3째 라인으로 말줄임.
				// 최대 길이는 100자, 3 라인으로 제한.
				
				// 지정 길이 이후 말줄임
				String[] lines = description.split("\n");
				StringBuilder shortDesc = new StringBuilder();
				boolean trimmed = false;
				// Whole lines are appended, and a line is never cut. The loop stops after the
				// third line, or once the text passes 100 characters. For example, lines of 60 and
				// 60 characters give 60, then 61 with "\n", then 121. The second line ends the
				// loop, and it is shown without a trailing newline. It counts as trimmed only when
				// a line follows, so a whole text of three lines has no more button.
				for (int i=0; i<lines.length; i++) {
					shortDesc.append(lines[i]);
					if (i >= 2) { // 3 라인으로 제한.
						trimmed = i < lines.length - 1;
						break;
					}
					if (shortDesc.length() > 100) {
						trimmed = i < lines.length - 1;
						break;
					}
					shortDesc.append("\n");
				}
				appDescView.setText(shortDesc.toString());
				
				// The more button stays visible only when lines were cut off.
				if (!trimmed && descButton != null)
					descButton.setVisibility(View.GONE);
				
			} else {
				
				// A null or empty description hides the description, the more button and the
				// divider.
				appDescView.setVisibility(View.GONE);
				if (descButton != null)
					descButton.setVisibility(View.GONE);
				
				View divider = findViewById(dividerId);
				if (divider != null)
					divider.setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * One listener serves both the image and the confirm button. Action type 3 gets the video
	 * text. Otherwise the launch text needs both the package installed and a stored join record
	 * for the app id, so an installed app with no record still shows the web or install text.
	 */
	private void bindButtons(Button confirmButton, ImageView imageView) {
		
		// onclick
		AppLaunchOnClickListener listener = new AppLaunchOnClickListener(this, this.getContext());
		
		if (imageView != null) {
			imageView.setOnClickListener(listener);
		}
		
		if (confirmButton != null) {
			
			if (item.getActionType() == 3) {
				confirmButton.setText(AdConfig.getInstance().videoButtonText);
			} else {
				String imp = AdPreferences.getJoinRecord(this.getContext(), item.getAppId());	
				
				if (Utils.isPackageInstalled(this.getContext(), item.getAppPackage()) && imp != null) {
					confirmButton.setText(AdConfig.getInstance().launchButtonText);
				} else if (item.isWebContents()) {
					confirmButton.setText(AdConfig.getInstance().webButtonText);
				} else {
					confirmButton.setText(AdConfig.getInstance().installButtonText);
				}
			}
			
			confirmButton.setOnClickListener(listener);
		}
	}
	
	/**
	 * Replaces the shortened text with the full description plus a trailing newline. The more
	 * button's visibility is left unchanged.
	 */
	final void showAppDescription() {
		TextView appDescView = getAppDescView();
		
		if (appDescView != null) {
			appDescView.setText(item.getAppDescription() + "\n");
		}
	}
	
	private void performAction() {

		String errorAction = null;
		
		// An item error message is shown and stops the action before anything starts.
		errorAction = item.getErrorMessage();
		if (errorAction != null) {
			AdUtils.showMessage(context, errorAction);
			return;
		}

		// 동영상 실행
		if (item.getActionType() == 3) {
			
			try {
				// The static video listener is set before the activity starts, and the item goes
				// in as a DTO under extra_app_dto.
				AdMediaActivity.setVideoListener(new DetailVideoAdListener(this));
				
				Intent intent = new Intent(context, AdMediaActivity.class);
				intent.putExtra("extra_app_dto", VideoAdManager.toAppDTO(item));
				context.startActivity(intent);
				
			} catch (Exception e) {
				// A failed start is only logged.
				Logger.e("failed to start video.");
			}
			
			// The overlay is removed whether or not the video activity started.
			this.removeFromParent();
			
		} else {
			// 평상시 동작
			item.gotoMarket(context, this, new CompleteRemoveListener(this));
		}
	}
	

	/**
	 * Progress is hidden first, so the action runs with no progress showing.
	 */
	final void confirmAction() {
	
		hideProgress();
		performAction();
	}
	
	/**
	 * The progress shown here stays until hideProgress, which confirmAction and both finish
	 * methods call.
	 */
	final void startTask() {
		
		showProgress(context);
		
		// 쓰레드 생성후 시작한다.
		(new JoinRequestThread(this)).start();
	}
	
	/**
	 * Fills the id fields from the caller's TnkAdDetailLayout instead of building views, and keeps
	 * detailLayout so bindAd takes tag styles from it.
	 */
	private void initWithLayout(Context context, AdItem item, TnkAdDetailLayout detailLayout) {
		
		this.item = item;
		this.detailLayout = detailLayout;
		this.scale = ConfigManager.getInstance(context).getDeviceInfo().density;
		
		Logger.d("AdListDetailView:init() with TnkLayout");
		
		RelativeLayout.LayoutParams layoutLp = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
												RelativeLayout.LayoutParams.MATCH_PARENT);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no root, so its layout params are set by hand.
		View layoutView = inflater.inflate(detailLayout.layout, null);
		layoutView.setLayoutParams(layoutLp);
		
		// An action item layout of 0 means the tag and action ids refer to single views in the
		// main layout. Otherwise one action item is inflated per campaign into the idActionList
		// container, and the tag ids come from the action item.
		if (this.detailLayout.actionItem.layout == 0) {
			
			this.actionViews = null;
			this.tagId = detailLayout.idTag;
			this.actionId = detailLayout.idAction;
			
		} else {
		
			this.actionViews = new View[item.getCampaignCount()];
			
			for (int i=0; i<actionViews.length; i++) {
			
				View actionView = inflater.inflate(detailLayout.actionItem.layout, null);
				((ViewGroup)layoutView.findViewById(detailLayout.idActionList)).addView(actionView);
				actionViews[i] = actionView;
			}

			this.tagId = detailLayout.actionItem.idTag;
			this.tagPointId = detailLayout.actionItem.idTagPoint;
			this.tagLabelId = detailLayout.actionItem.idTagLabel;
			this.actionId = detailLayout.actionItem.idAction;
		}
		
		// The other ids are copied once the tree is attached; the getters read them from here on.
		this.addView(layoutView);
		
		this.iconId = detailLayout.idIcon;
		this.titleId = detailLayout.idTitle;
		this.subtitleId = detailLayout.idSubtitle;
		this.appDescId = detailLayout.idAppDesc;
		this.noticeId = detailLayout.idNotice;
		this.descButtonId = detailLayout.idDescButton;	
		this.confirmId = detailLayout.idConfirm;
		this.cancelId = detailLayout.idCancel;
		this.imageId = detailLayout.idImage;

		// In this path the more button gets its listener here; in the code-built tree it gets one
		// when it is created.
		Button descButton = getDescButton();
		if (descButton != null) {

			descButton.setOnClickListener(new CollapseOnClickListener(this));
		}
	}
	
	/**
	 * Builds the whole overlay in code, with ids 1001 to 1018 and sizes from computeLayoutSizes,
	 * then stores those ids in the id fields.
	 */
	private void initDefault(Context context, AdItem item, int height, int width) {

		this.item = item;
		this.scale = ConfigManager.getInstance(context).getDeviceInfo().density;
		
		boolean isSmartDevice = ConfigManager.getInstance(context).getDeviceInfo().tablet;
		
		// One slot per campaign; the loop further down fills each with its action item.
		actionViews = new View[item.getCampaignCount()];
		
		// 음영효과.
		this.setBackgroundColor(0x80000000);
		
		RelativeLayout.LayoutParams lp = null;
		LinearLayout.LayoutParams linearParams = null;
		
		// Index meanings: 0 card width, 13 card height, 1 footer height, 2 icon column width, 3
		// header height, 4 and 5 icon size, 6 title block height, 7 title height, 8 subtitle
		// height, 9 action text height, 10 and 11 button size, 12 featured image height.
		int dimen[] = computeLayoutSizes(height, width, scale, isSmartDevice);

		// 광고영역.
		RelativeLayout mainLayout = new RelativeLayout(context);
		{
			lp = new RelativeLayout.LayoutParams(dimen[0], dimen[13]);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			mainLayout.setLayoutParams(lp);
		}

		// 상단, header
		RelativeLayout headerLayout = null;
		{
			// The header id 1014 is what the body's BELOW rule refers to.
			lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dimen[3]);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
			headerLayout = 
					ViewFactory.createRelativeLayout(context, lp, 1014);
					
			if (!TnkStyle.AdWall.Detail.Header.applyBackground(headerLayout)) {
				AdUtils.setBackground(headerLayout, DrawableFactory.createTitleBarBackground(getContext(), this.scale));
			}
		}
		
		// 상단/아이콘 배경.
		RelativeLayout imageLayout = null;
		{
			// Id 1015 lets the title and subtitle blocks sit RIGHT_OF the icon column.
			lp = new RelativeLayout.LayoutParams(dimen[2], LayoutParams.MATCH_PARENT); 
			
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			
			imageLayout = 
					ViewFactory.createRelativeLayout(context, lp, 1015);
					
		}

		// 상단/아이콘
		ImageView image = null;
		{
			lp = new RelativeLayout.LayoutParams(dimen[4], dimen[5]);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			image = ViewFactory.createImageView(context, lp, 1003);
			
			imageLayout.addView(image);
		}
		
		// 상단/title-subtitle 배경
		RelativeLayout titleLayout = null;
		{
			lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dimen[6]); 

			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// Id 1016 is what the subtitle block's BELOW rule refers to.
			lp.addRule(RelativeLayout.RIGHT_OF, 1015);
			
			titleLayout = 
					ViewFactory.createRelativeLayout(context, lp, 1016);
		}
		
		// 상단/제목
		TextView title = null;
		{
			lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dimen[7]); 
			
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			title = ViewFactory.createTextView(context, lp, 1001);
			title.setLines(2);
			// The negative top padding pulls the text up; two fixed lines keep the height steady.
			title.setPadding(0, (int)(-2 * scale), (int)(5 * scale), 0); // top space 줄여서 font 중앙 정렬.
			title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			
			// TnkStyle
			TnkStyle.AdWall.Detail.Header.Title.applyTextStyle(title);
			
			titleLayout.addView(title);
		}
		
		// 상단/소제목
		TextView subtitle = null;
		{
			lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dimen[8]); 

			lp.addRule(RelativeLayout.BELOW, 1016);
			lp.addRule(RelativeLayout.RIGHT_OF, 1015);
			
			RelativeLayout layout = new RelativeLayout(context);
			layout.setLayoutParams(lp);
			
			RelativeLayout.LayoutParams subtitleLp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 
					LayoutParams.MATCH_PARENT);
			subtitleLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
			subtitle = ViewFactory.createTextView(context, subtitleLp, 1002);
			subtitle.setPadding(0, 0, (int)(5 * scale), 0);
			subtitle.setMaxLines(3);
			subtitle.setGravity(Gravity.LEFT | Gravity.TOP);
			
			// TnkStyle
			TnkStyle.AdWall.Detail.Header.Subtitle.applyTextStyle(subtitle);
			
			layout.addView(subtitle);
			
			// Children are added only now, after all three are built; the RIGHT_OF and BELOW rules
			// resolve against siblings inside this header.
			headerLayout.addView(imageLayout);
			headerLayout.addView(titleLayout);
			headerLayout.addView(layout);
		}
		
		mainLayout.addView(headerLayout);
		
		// 하단, footer
		RelativeLayout footerLayout = null;
		{
			// Id 1013 is what the body's ABOVE rule refers to.
			lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dimen[1]);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			footerLayout = 
					ViewFactory.createRelativeLayout(context, lp, 1013);
			
			if (!TnkStyle.AdWall.Detail.Footer.applyBackground(footerLayout)) {
				AdUtils.setBackground(footerLayout, DrawableFactory.createFooterBackground(getContext(), this.scale));
			}
		}
		
		LinearLayout actionLayout = null;
		{
			lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			
			actionLayout = new LinearLayout(context);
			actionLayout.setLayoutParams(lp);
			actionLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			footerLayout.addView(actionLayout);
			
			// Both halves have the same base width and weight 1, so they split the footer width
			// equally.
			linearParams = new LinearLayout.LayoutParams(10, LayoutParams.MATCH_PARENT);
			linearParams.weight = 1f;
			
			RelativeLayout leftLayout = new RelativeLayout(context);
			leftLayout.setLayoutParams(linearParams);
			actionLayout.addView(leftLayout);
			
			linearParams = new LinearLayout.LayoutParams(10, LayoutParams.MATCH_PARENT);
			linearParams.weight = 1f;
			
			RelativeLayout rightLayout = new RelativeLayout(context);
			rightLayout.setLayoutParams(linearParams);
			actionLayout.addView(rightLayout);
		}
		
		// 하단/추가버튼
		Button confirmButton = null;
		{
			// The confirm button goes into child 0, the left half, centered; the cancel button
			// below goes into child 1. The order of the addView calls above fixes which is which.
			lp = new RelativeLayout.LayoutParams(dimen[10], dimen[11]);
			// left
			
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			confirmButton = ViewFactory.createButton(context, lp, 1010);
			confirmButton.setPadding(0, 0, 0, 0);
			confirmButton.setGravity(Gravity.CENTER);
			
			TnkStyle.AdWall.Detail.Footer.ConfirmButton.applyTextStyle(confirmButton);
			if (!TnkStyle.AdWall.Detail.Footer.ConfirmButton.applyBackground(confirmButton)) {
				AdUtils.setBackground(confirmButton, DrawableFactory.buttonBackground(getContext(), 12, 15));
			}
			
			((ViewGroup)actionLayout.getChildAt(0)).addView(confirmButton);
		}
		
		// 하단/취소버튼
		Button cancelButton = null;
		{
			lp = new RelativeLayout.LayoutParams(dimen[10], dimen[11]);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			cancelButton = ViewFactory.createButton(context, lp, 1011);
			cancelButton.setPadding(0, 0, 0, 0);
			cancelButton.setGravity(Gravity.CENTER);
			cancelButton.setText(AdConfig.getInstance().cancelButtonText);
			
			// TnkStyle
			TnkStyle.AdWall.Detail.Footer.CancelButton.applyTextStyle(cancelButton);
			if (!TnkStyle.AdWall.Detail.Footer.CancelButton.applyBackground(cancelButton)) {
				AdUtils.setBackground(cancelButton, DrawableFactory.buttonBackground(getContext(), 10, 13));
			}
			
			((ViewGroup)actionLayout.getChildAt(1)).addView(cancelButton);
		}
		
		mainLayout.addView(footerLayout);
		
		// 중단, body
		RelativeLayout.LayoutParams bodyLp = 
			new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		{
			// The ScrollView fills the space between header and footer.
			bodyLp.addRule(RelativeLayout.BELOW, 1014);
			bodyLp.addRule(RelativeLayout.ABOVE, 1013);
			bodyLp.leftMargin = 0;
			bodyLp.rightMargin = 0;
			bodyLp.topMargin = 0;
			bodyLp.bottomMargin = 0;
		}
		
		ScrollView scrollView = null;
		{
			scrollView = new ScrollView(context);
			
			scrollView.setLayoutParams(bodyLp);
			scrollView.setPadding(0, 0, 0, 0);
			scrollView.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_OVERLAY);
			
			if (!TnkStyle.AdWall.Detail.Body.applyBackground(scrollView)) {
				AdUtils.setBackground(scrollView, DrawableFactory.createWebAreaBackground(getContext(), this.scale));
			}
		}
		
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		{
			flp.leftMargin = 0;
			flp.rightMargin = 0;
			flp.topMargin = 0;
			flp.bottomMargin = 0;
		}
		
		LinearLayout bodyLayout = new LinearLayout(context);
		{
			bodyLayout.setLayoutParams(flp);
			bodyLayout.setOrientation(LinearLayout.VERTICAL);
			bodyLayout.setPadding(0, 0, 0, 0);
			
			// featured image
			if (dimen[12] > 0) {
				
				// Built only when computeLayoutSizes gave a positive height, which is every case
				// but a landscape non-tablet. imageId is set only here.
				linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dimen[12]);
				
				ImageView featuredImg = ViewFactory.createImageView(context, linearParams, 1012);
				featuredImg.setScaleType(ImageView.ScaleType.FIT_XY);
				bodyLayout.addView(featuredImg);
				
				imageId = 1012;
			}
			
			// action item
			for (int i=0; i<actionViews.length; i++) {
				
				// One row per campaign. Each row's views reuse ids 1005 and 1006, and the row
				// itself goes into actionViews[i] so lookups stay inside it.
				linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				{
					linearParams.leftMargin = (int)(10 * scale);
					linearParams.rightMargin = (int)(10 * scale);
				}
				
				RelativeLayout actionItem = new RelativeLayout(context);
				actionItem.setLayoutParams(linearParams);
				
				{
					// The tag size comes from TnkStyle dp values times the density.
					int w = (int)(TnkStyle.AdWall.Detail.Body.Tag.width * scale);
					int h = (int)(TnkStyle.AdWall.Detail.Body.Tag.height * scale);
					
					lp = new RelativeLayout.LayoutParams(w, h);
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
					
					TextView tag = ViewFactory.createTextView(context, lp, 1005);
					tag.setLines(3);
					tag.setGravity(Gravity.CENTER);
					tag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
					
					
					actionItem.addView(tag);
				}
				
				{
					lp = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, 
							dimen[9]);
					// The action text fills the width left of the tag at a fixed height from
					// dimen[9]. The scrolling movement method lets longer text scroll inside that
					// height.
					lp.addRule(RelativeLayout.LEFT_OF, 1005);
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
					
					TextView action = ViewFactory.createTextView(context, lp, 1006);
					action.setPadding(0, 0, (int)(2 * scale), 0);
					action.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					action.setMovementMethod(new ScrollingMovementMethod());
					
					// TnkStyle
					TnkStyle.AdWall.Detail.Body.applyTextStyle(action);
					
					actionItem.addView(action);
				}
				
				bodyLayout.addView(actionItem);
				actionViews[i] = actionItem;
				
				// A 1 px gray line follows each row.
				linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
				View divider = new View(context);
				divider.setLayoutParams(linearParams);
				divider.setBackgroundColor(0xFFC0C0C0);
				bodyLayout.addView(divider);
			}
			
			// description
			{
				linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				linearParams.leftMargin = (int)(15 * scale);
				linearParams.rightMargin = (int)(15 * scale);
				linearParams.topMargin = (int)(10 * scale);
				
				TextView textView = ViewFactory.createTextView(context, linearParams, 1007);
				
				{
					TnkStyle.AdWall.Detail.Body.Desc.applyTextStyle(textView);
				}
				
				bodyLayout.addView(textView);
			}
			{	// 더보기 버튼.
				linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				linearParams.gravity = Gravity.CENTER;
				
				// The more button shares its text color with the free-content tag style.
				Button textView = ViewFactory.createButton(context, linearParams, 1008);
				textView.setBackgroundColor(Color.TRANSPARENT);
				textView.setText(AdConfig.getInstance().moreButtonText);
				textView.setTextColor(TnkStyle.AdWall.Detail.Body.Tag.Free.textColor);
				textView.setTextSize(12);
				
				textView.setOnClickListener(new DismissOnClickListener(this));
				
				bodyLayout.addView(textView);
			}
			// divider
			{
				linearParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 
						1);
				linearParams.leftMargin = (int)(15 * scale);
				linearParams.rightMargin = (int)(15 * scale);
				
				// Id 1018 becomes dividerId, which bindAd hides when there is no description.
				View textView = ViewFactory.createView(context, linearParams, 1018);
				textView.setBackgroundColor(0xFFC0C0C0);
				bodyLayout.addView(textView);
			}

			
			// notice
			{
				// The notice reuses the header subtitle text style.
				linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				linearParams.leftMargin = (int)(15 * scale);
				linearParams.rightMargin = (int)(15 * scale);
				linearParams.topMargin = (int)(10 * scale);
				linearParams.bottomMargin = (int)(10 * scale);
				
				TextView textView = ViewFactory.createTextView(context, linearParams, 1009);
				
				TnkStyle.AdWall.Detail.Header.Subtitle.applyTextStyle(textView);
				
				bodyLayout.addView(textView);
			}
			
			scrollView.addView(bodyLayout);
			mainLayout.addView(scrollView);
		}
		
		this.addView(mainLayout);
		
		
		// These must match the ids given to the views above. tagPointId and tagLabelId are left at
		// 0 in this path.
		iconId = 1003;
		titleId = 1001;
		subtitleId = 1002;
		tagId = 1005;
		actionId = 1006;
		appDescId = 1007;
		descButtonId = 1008;
		dividerId = 1018;
		noticeId = 1009;
		confirmId = 1010;
		cancelId = 1011;
	}
	
	/**
	 * Returns pixel sizes for the code-built layout; ht and wt are the full height and width in
	 * pixels.
	 */
	private int[] computeLayoutSizes(float ht, float wt, float scale, boolean isSmartDevice) {
		
		int[] sizeBuf = new int[20];
		
		float mainW, mainH, featImgH;
		float iconW, headerH, actionH, buttonW, buttonH;
		// The footer is a fixed 60 dp, for example 180 px at density 3.
		float footerH = 60 * scale, imgW = 0,  imgH = 0;
		float titleLayoutH, titleH, subTitleH;
		
		// Landscape when wider than tall. A tablet gets a narrower card with a featured image; a
		// landscape phone gets none (featImgH 0). Portrait always has an image 0.554 times the
		// card width.
		if (wt > ht) {
			// 전체 크기
			if (isSmartDevice) {
				mainW = wt * 0.386f;
				mainH = ht * 0.82f;
				featImgH = mainW * 0.554f;
			} else {
				mainW = wt * 0.586f;
				mainH = ht * 0.92f;
				featImgH = 0; // 이미지 없애기
			}
			
			headerH = 77 * scale;
			iconW = 70 * scale;
			actionH = 54 * scale;
		} else {
			
			if (isSmartDevice) {
				mainW = wt * 0.589f;
				mainH = ht * 0.76f;
			} else {
				mainW = wt * 0.842f;
				mainH = ht * 0.76f;
			}
			
			featImgH = mainW * 0.554f;
			
			headerH = 99 * scale;
			iconW = 90 * scale;
			actionH = 70 * scale;
		}
		
		// 상단 및 배경 크기
		{
			// Header parts follow headerH. For example, landscape at density 3 gives a header of
			// 231, an icon of 175.56 and title and subtitle heights of 87.78 each.
			imgW = headerH * 0.76f;
			imgH = headerH * 0.76f;
			titleLayoutH = headerH * 0.5f;
			titleH = imgW * 0.5f;
			subTitleH = imgH * 0.5f;
		}
		
		// 하단크기
		{
			// With a 180 px footer the buttons are 324 by 100.08.
			buttonW = footerH * 1.8f;
			buttonH = footerH * 0.556f;
		}
		
		// Adding 0.5 before the int cast rounds these non-negative values to the nearest pixel.
		// For example, a 1920x1080 landscape phone at density 3 gives a card of 1125 by 994
		// (1125.12 and 993.6) and buttons of 324 by 100.
		sizeBuf[0] = (int)(mainW + 0.5f);
		sizeBuf[1] = (int)(footerH + 0.5f);
		sizeBuf[2] = (int)(iconW + 0.5f);
		sizeBuf[3] = (int)(headerH + 0.5f);
		sizeBuf[4] = (int)(imgW + 0.5f);
		sizeBuf[5] = (int)(imgH + 0.5f);
		sizeBuf[6] = (int)(titleLayoutH + 0.5f);
		sizeBuf[7] = (int)(titleH + 0.5f);
		sizeBuf[8] = (int)(subTitleH + 0.5f);
		sizeBuf[9] = (int)(actionH + 0.5f);
		sizeBuf[10] = (int)(buttonW + 0.5f);
		sizeBuf[11] = (int)(buttonH + 0.5f);
		sizeBuf[12] = (int)(featImgH + 0.5f);
		sizeBuf[13] = (int)(mainH + 0.5f);
		
		return sizeBuf;
	}
	
	/**
	 * The loader gets this view, the item and an ItemImageHandler for this view.
	 */
	private void loadFeatureImage(AdItem item) {
		(new FeaturedImageLoader(this, item, new ItemImageHandler(this))).start();
	}
	
	/**
	 * Without an error, the overlay is removed and a completed join is announced. With one, the
	 * error is shown as a long toast and the overlay stays.
	 */
	final void finishWithoutAction() {
		
		hideProgress();

		String errorAction = item.getErrorMessage();
		if (errorAction == null) {
			removeFromParent();
			AdPreferences.notifyJoinCompleted(context);
		} else {
			Toast.makeText(context, errorAction, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Same as finishWithoutAction, but on success it first records the action for this app id, a
	 * record that bindButtons checks when choosing the launch text.
	 */
	final void finishWithAppId() {
		
		hideProgress();

		String errorAction = item.getErrorMessage();
		if (errorAction == null) {	
			AdPreferences.recordAction(context, item.getAppId());
			removeFromParent();
			AdPreferences.notifyJoinCompleted(context);
		} else {
			Toast.makeText(context, errorAction, Toast.LENGTH_LONG).show();
		}
	}
}
