/*
 * Builds and drives the full-screen detail view for one reward ad item. The static create method
 * constructs the view, and initViews inflates the layout described by a TnkAdDetailLayout. When
 * that layout gives an action-row layout, initViews also inflates one row per campaign action.
 * bindData then fills the fields from the AdItem, while the confirm buttons are rebound each time
 * the window becomes visible, because their label and click behavior depend on the item's current
 * install and action state. Clicks start background threads (prepareAction, checkInstall,
 * checkOpen, image loading) that post back through handlers, which dismiss the loading dialog and
 * then run the action, refresh the ad cache or show the item's status message.
 */
package com.tnkfactory.ad.rwd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tnkfactory.ad.AdMediaActivity;
import com.tnkfactory.ad.Logger;

import java.lang.ref.WeakReference;

/**
 * 상세보기 화면
 *
 */
@SuppressLint("ViewConstructor")
class RewardDetailLayout extends AdLayout {
	@SuppressWarnings("unused")
	private float fontScale = 2f;
	
	/**
	 * Supplies the resource layout and every view id this class looks up. Each getXxxView helper
	 * resolves one id from it and returns null when the inflated layout lacks that view, so every
	 * binding step checks for null first.
	 */
	private final TnkAdDetailLayout detailLayout;
	
	private final AdItem item;
	
	/**
	 * Holds one inflated action row per campaign action, or null when the detail layout has no
	 * action-row layout. Null makes the tag and action lookups fall back to single views in the
	 * main layout, and makes the tag point and unit lookups return null.
	 */
	private View[] actionViews = null;
	
	private AdWallView parentLayout = null;
	
	/**
	 * Written by ImageLoadThread off the main thread, shown by the loadImage handler, and recycled
	 * and cleared in removeFromParent.
	 */
	private Bitmap iconBitmap = null;
	
	/**
	 * These handlers are created on the constructing thread so that worker threads can post
	 * results back to it. Each one holds this view only through a WeakReference.
	 */
	private final Handler actionHandler = new ActionHandler(this);
	
	private final Handler installHandler = new InstallResultHandler(this);
	private final Handler completeHandler = new CompleteHandler(this);
	
    /**
     * The view gets id 96 and fills its parent. The empty click listener makes it clickable, so it
     * consumes touches itself. bindData runs after the constructor because every lookup needs the
     * views that initViews has added.
     */
    public static RewardDetailLayout create(Context context, AdItem item, TnkAdDetailLayout lt){
        RewardDetailLayout resultView = null;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        resultView = new RewardDetailLayout(context, item, lt, 96);
        resultView.setLayoutParams(lp);
        resultView.bindData(context);
        resultView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
        });
        return resultView;
    }
    
	/**
	 * initViews must run here before any lookup, since every helper searches the children it adds.
	 */
	RewardDetailLayout(Context context, AdItem item, TnkAdDetailLayout layout, int layerId) {
		super(context);
		setId(layerId);
		this.item = item;
		this.detailLayout = layout;
		initViews(context);
	}
	
	/**
	 * Inflates the main layout. When the action-row layout id is nonzero, it inflates one row for
	 * each action count and appends each row to the action-list container if the main layout has
	 * one. Rows are recorded in actionViews in action order, so a count of 3 gives rows 0 to 2
	 * bound to campaign items 0 to 2.
	 */
	private void initViews(Context context) {
		fontScale = AdSdkContext.getInstance(context).getInfo().layoutScale;
		
		ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View resultView = inflater.inflate(detailLayout.layout, null);
		resultView.setLayoutParams(lp);
		
		if (detailLayout.actionItem.layout == 0) {
			actionViews = null;
		} else {
			actionViews = new View[item.getActionCount()];
			for (int ii=0; ii < actionViews.length; ii++) {
				View actionLayout = inflater.inflate(detailLayout.actionItem.layout, null);

				ViewGroup vgActionList = (ViewGroup) resultView.findViewById(detailLayout.idActionList);
				if (vgActionList != null)
					vgActionList.addView(actionLayout);
				
				actionViews[ii] = actionLayout;
			}
		}
		
		addView(resultView);
		
		// desc more button
		TextView btDescButton = (TextView) getDescButtonView();
		// The more button swaps in the full description and then hides itself, so it acts once per
		// view.
		if (btDescButton != null) {
			btDescButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					RewardDetailLayout.this.expandDescription();
					v.setVisibility(View.GONE);
				}
			});
		}
	}
	
	/**
	 * 부모 레이아웃을 지정한다.
	 * @param parent
	 */
	public void setParentLayout(AdWallView parent) {
		this.parentLayout = parent;
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if (visibility == View.VISIBLE) {
			// 화면에 보일 때마다 확인 버튼의 상태를 다시 설정한다.
			TextView btConfirm = (TextView) getConfirmView();
			TextView btSecondConfirm = (TextView) getSecondConfirmView();
			// Both confirm buttons get the same binding. Either may be missing from the layout and
			// is then skipped by the null check in bindConfirmButton.
			bindConfirmButton(btConfirm);
			bindConfirmButton(btSecondConfirm);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes only this detail view and reports the key as handled. Any other key returns
		// false so it keeps propagating.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			removeFromParent();
			return true;
		}
		return false;
	}

	@Override
	public AdLayout parentLayout() {
		return parentLayout;
	}
	
	@Override
	public void removeFromParent() {
		// Focus returns to the wall view before this view is detached. The bitmap is then recycled
		// and nulled so it is released only once.
		if (parentLayout != null) {
			parentLayout.requestFocus();
		}
		if (getParent() != null && getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
		
		if (iconBitmap != null) {
			iconBitmap.recycle();
			iconBitmap = null;
		}
	}
	
	// ////////////////////////////////////////
	// assistant methods
	private TextView getHeaderTitleView() {
		return (TextView) findViewById(detailLayout.idHeaderTitle);
	}
	
	private ImageView getIconView() {
		return (ImageView) findViewById(detailLayout.idIcon);
	}
	
	private TextView getTitleView() {
		return (TextView) findViewById(detailLayout.idTitle);
	}
	
	private TextView getSubtitleView() {
		return (TextView) findViewById(detailLayout.idSubtitle);
	}
	
	private TextView getSecondTitleView() {
		return (TextView) findViewById(detailLayout.idSecondTitle);
	}
	
	private TextView getSecondSubtitleView() {
		return (TextView) findViewById(detailLayout.idSecondSubtitle);
	}
	
	private TextView getPointView() {
		return (TextView) findViewById(detailLayout.idPoint);
	}
	
	private TextView getUnitView() {
		return (TextView) findViewById(detailLayout.idUnit);
	}

	private TextView getSecondPointView() {
		return (TextView) findViewById(detailLayout.idSecondPoint);
	}
	
	private TextView getSecondUnitView() {
		return (TextView) findViewById(detailLayout.idSecondUnit);
	}
	
	private TextView getJoinDescView() {
		return (TextView) findViewById(detailLayout.idJoinDesc);
	}
	
	/**
	 * With action rows, index selects the row. Without them, index is ignored and the single tag
	 * view of the main layout is returned.
	 */
	private TextView getTagView(int index) {
		if (actionViews == null) {
			return (TextView) findViewById(detailLayout.idTag);
		} else {
			return (TextView) actionViews[index].findViewById(detailLayout.actionItem.idTag);
		}
	}
	
	/**
	 * Without action rows there is no point view: null is returned and bindData skips it.
	 * getTagUnitView follows the same rule.
	 */
	private TextView getTagPointView(int index) {
		if (actionViews == null) {
			return null;
		} else {
			return (TextView) actionViews[index].findViewById(detailLayout.actionItem.idTagPoint);
		}
	}
	private TextView getTagUnitView(int index) {
		if (actionViews == null) {
			return null;
		} else { 
			return (TextView) actionViews[index].findViewById(detailLayout.actionItem.idTagUnit);
		}	
	}
	
	private TextView getActionView(int index) {
		if (actionViews == null) {
			return (TextView) findViewById(detailLayout.idAction);
		} else {
			return (TextView) actionViews[index].findViewById(detailLayout.actionItem.idAction);
		}
	}
	
	private TextView getConfirmView() {
		return (TextView) findViewById(detailLayout.idConfirm);
	}
	
	private TextView getSecondConfirmView() {
		return (TextView) findViewById(detailLayout.idSecondConfirm);
	}
	
	private TextView getCancelView() {
		return (TextView) findViewById(detailLayout.idCancel);
	}
	
	private TextView getAppDescView() {
		return (TextView) findViewById(detailLayout.idAppDesc);
	}
	
	private View getAppDescSeparatorView() {
		return findViewById(detailLayout.idAppDescSeparator);
	}
	
	private View getDescButtonView() {
		return findViewById(detailLayout.idDescButton);
	}
	
	private ImageView getImageView() {
		return (ImageView)findViewById(detailLayout.idImage);
	}
	
	public TextView getCampnTypeView() {
		return (TextView) findViewById(detailLayout.idCampnType);
	}
	
	
	/**
	 * 데이터 바인딩을 수행한다. (화면에 원하는 데이터 표시) 
	 * @param context
	 */
	private void bindData(Context context) {
		// custom image
		ImageView ivImage = getImageView();
		// With no image URL the image view is hidden at once. Otherwise loading is asynchronous,
		// and the loadImage handler later decides whether the view is shown.
		if (ivImage != null) {
			if (item.getImageUrl() != null) {
				loadImage(item);
			} else {
				ivImage.setVisibility(View.GONE);
			}
		}
		
		// header title
		TextView tvHeaderTitle = getHeaderTitleView();
		if (tvHeaderTitle != null) {
			// Campaign type 400 takes the separate CPS header title, and every other type takes
			// the default title.
			if (item.getCampaignType() == 400) {
				tvHeaderTitle.setText(AdConfig.getInstance().headerTitleCps);	
			} else {
				tvHeaderTitle.setText(AdConfig.getInstance().headerTitle);
			}
		}
		
		// icon
		ImageView ivIcon = getIconView();
		if (ivIcon != null) {
		    // A nonempty icon URL is loaded asynchronously by IconLoader. A null or empty URL
		    // reads the icon from the disk cache by app id and icon key, and whatever that call
		    // returns is set on the view directly.
		    String url = item.getIconUrl();
		    if (url != null && !url.equals("")) {
                IconLoader asyncIconLoader = new IconLoader(context); 
                asyncIconLoader.load(ivIcon, url);
		    } else {
    			Bitmap bitmap = IconCache.getInstance().loadFromDisk(context, item.getAppId(), item.getIconKey());
    			ivIcon.setImageBitmap(bitmap);
		    }
		}
		
		// title
		TextView tvTitle = getTitleView();
		if (tvTitle != null)
			tvTitle.setText(item.getTitle());
		
		// subtitle
		TextView tvSubtitle = getSubtitleView();
		if (tvSubtitle != null)
			tvSubtitle.setText(item.getSubtitle().replace(" ", "\u00A0"));
		
		// title
		TextView tvSecondTitle = getSecondTitleView();
		if (tvSecondTitle != null)
			tvSecondTitle.setText(item.getTitle());
		
		// subtitle
		TextView tvSecondSubtitle = getSecondSubtitleView();
		if (tvSecondSubtitle != null)
			tvSecondSubtitle.setText(item.getSubtitle().replace(" ", "\u00A0"));
		
		// point value
		String pointValue = AdUtils.formatNumber(item.getPoint());
		
		TextView tvPoint = getPointView();
		if (tvPoint != null)
			tvPoint.setText(pointValue);
		
		//unit
		TextView tvUnit = getUnitView();
		if (tvUnit != null) {
			tvUnit.setText(item.getPointUnit());
		}
		
		// point view
		TextView tvSecondPoint = getSecondPointView();
		if (tvSecondPoint != null) 
			tvSecondPoint.setText(pointValue);
		
		TextView tvSecondUnit = getSecondUnitView();
		if (tvSecondUnit != null) 
			tvSecondUnit.setText(item.getPointUnit());	
		
		// campaign type
		TextView tvCampnType = getCampnTypeView();
		if (tvCampnType != null) {
			int campnType = item.getCampaignType();		
			// Campaign type 400 selects style index 1, and every other type selects index 0. A
			// background resource of 0 leaves the layout's own background in place.
			int cpType = 0;
			if (campnType == 400){
				cpType = 1;
			}
			tvCampnType.setTextColor(detailLayout.campn.getTextColor(cpType));
			int bgRes = detailLayout.campn.getBackgroundResource(cpType);
			if (bgRes != 0)
				tvCampnType.setBackgroundResource(bgRes);				
			
			// campaign type
			switch (campnType) {
			case 100:
				tvCampnType.setText(AdConfig.getInstance().campnType100);		
				break;
			case 101:
				tvCampnType.setText(AdConfig.getInstance().campnType101);		
				break;
			case 102:
				tvCampnType.setText(AdConfig.getInstance().campnType102);		
				break;
			case 103:
				tvCampnType.setText(AdConfig.getInstance().campnType103);		
				break;
			case 104:
				tvCampnType.setText(AdConfig.getInstance().campnType104);		
				break;
			case 105:
				tvCampnType.setText(AdConfig.getInstance().campnType105);		
				break;
			case 106:
				tvCampnType.setText(AdConfig.getInstance().campnType106);		
				break;
			case 107:
				tvCampnType.setText(AdConfig.getInstance().campnType107);		
				break;	
			case 108:
				tvCampnType.setText(AdConfig.getInstance().campnType108);		
				break;
			case 199:
				tvCampnType.setText(AdConfig.getInstance().campnType199);		
				break;
			case 200:
				tvCampnType.setText(AdConfig.getInstance().campnType200);		
				break;	
			case 201:
				tvCampnType.setText(AdConfig.getInstance().campnType201);
				break;	
			case 202:
				tvCampnType.setText(AdConfig.getInstance().campnType202);
				break;	
			case 203:
				tvCampnType.setText(AdConfig.getInstance().campnType203);
				break;	
			case 204:
				tvCampnType.setText(AdConfig.getInstance().campnType204);
				break;	
			case 205:
				tvCampnType.setText(AdConfig.getInstance().campnType205);
				break;	
			case 206:
				tvCampnType.setText(AdConfig.getInstance().campnType206);
				break;	
			case 207:
				tvCampnType.setText(AdConfig.getInstance().campnType207);
				break;
			case 299:
				tvCampnType.setText(AdConfig.getInstance().campnType299);
				break;
			case 300:
				tvCampnType.setText(AdConfig.getInstance().campnType300);
				break;
			case 301:
				tvCampnType.setText(AdConfig.getInstance().campnType301);
				break;
			case 302:
				tvCampnType.setText(AdConfig.getInstance().campnType302);
				break;
			case 399:
				tvCampnType.setText(AdConfig.getInstance().campnType399);
				break;
			case 400:
				tvCampnType.setText(AdConfig.getInstance().campnType400);
				break;												
			default:
				tvCampnType.setText(AdConfig.getInstance().campnTypeDefault);
			}
			tvCampnType.setVisibility(View.VISIBLE);
		}		
		
		// tag
		int tagViewCount = (actionViews == null) ? 1 : actionViews.length;
		for (int ii = 0; ii < tagViewCount; ii++) {
			String actionValue = AdConfig.getInstance().formatPoint(item.getCampaignItem(ii).rewardPoint);
			String tagNormalFormat = detailLayout.tag.tagNormalFormat;
			String pointFormat = detailLayout.tag.pointFormat;
			String pointUnitFormat = detailLayout.tag.pointUnitFormat;
			TextView tvTag = getTagView(ii);
			TextView tvPointTag = getTagPointView(ii);
			TextView tvUnitTag = getTagUnitView(ii);
			if (tvPointTag != null) {
				tvPointTag.setText(AdUtils.fromHtml(pointFormat.replace("{point}", actionValue).replace("{unit}", item.getPointUnit())));
			}
			if (tvUnitTag != null) {
				tvUnitTag.setText(AdUtils.fromHtml(pointUnitFormat.replace("{point}", actionValue).replace("{unit}", item.getPointUnit())));
			}
			if (tvTag != null) {
				tvTag.setText(AdUtils.fromHtml(tagNormalFormat.replace("{point}", actionValue).replace("{unit}", item.getPointUnit())));
				// Tags always use style index 0. A color or background of 0 keeps the layout
				// default.
				int tagColor = detailLayout.tag.getTextColor(0); 
				if (tagColor != 0)
					tvTag.setTextColor(tagColor);
				int tagBg = detailLayout.tag.getBackgroundResource(0); 
				if (tagBg != 0)
					tvTag.setBackgroundResource(tagBg);
			}
			// 미션내용
			String mission = item.getCampaignItem(ii).getDescription(getContext());
			TextView tvAction = getActionView(ii);
			if (tvAction != null) {
				tvAction.setText(AdUtils.fromHtml(mission));
			}	
		}
		
		// description, 더보기 버튼 설정
		TextView tvDesc = getAppDescView();
		View viewDescSeparator = getAppDescSeparatorView();
		View btDescButton = getDescButtonView();
		// Without a description view, both the more button and the separator are hidden. A null or
		// empty description also hides the description view itself.
		if (tvDesc != null) {
			String desc = item.getAppDescription();
			if (desc != null && desc.length() > 0) {
				// Set only when the loop stops before the last line, which means the text was cut.
				// While it stays set, the more button stays visible.
				boolean isShortDescription = false;
				String[] descArr = desc.split("\n");
				StringBuilder sb = new StringBuilder();
				for(int ii=0; ii < descArr.length; ii++) {
					sb.append(descArr[ii]);
					// The text is cut after the fifth line, or once the accumulated text, including
					// the newlines already added, exceeds 150 chars, but only when more lines
					// follow. Six short lines stop at index 4 with five lines shown and the more
					// button kept. Five short lines show in full, each ending in "\n", and the
					// button is hidden.
					if ((ii >= 4 || sb.length() > 150) && (ii != descArr.length-1)) {
						isShortDescription = true;
						break;
					}
					sb.append("\n");
				}
				// When the text was cut, its last line has no trailing newline. expandDescription
				// later replaces the whole text with the full description plus a newline.
				tvDesc.setText(sb.toString());
				if (!isShortDescription && btDescButton != null)
					btDescButton.setVisibility(View.GONE);				
			} else {
				tvDesc.setVisibility(View.GONE);
				if (btDescButton != null) btDescButton.setVisibility(View.GONE);
				if (viewDescSeparator != null) viewDescSeparator.setVisibility(View.GONE);
			}
		} else {
			if (btDescButton != null) btDescButton.setVisibility(View.GONE);
			if (viewDescSeparator != null) viewDescSeparator.setVisibility(View.GONE);			
		}
		
		// 참여안내
		TextView tvJoinDesc = getJoinDescView();
		if (tvJoinDesc != null) {
			String joinDesc = item.getJoinDescription();
			// An empty join description falls back to the alternate or the default configured
			// text, chosen by the item's isAltJoinDesc flag.
			if (AdUtils.isEmpty(joinDesc)) {
				if (item.isAltJoinDesc()) {
					joinDesc = AdConfig.getInstance().joinDescAlt;
				} else {
					joinDesc = AdConfig.getInstance().joinDescDefault;
				}
			}
			tvJoinDesc.setText(AdUtils.formatDescription(joinDesc));
		}
		
		// cancel action
		TextView btCancel = getCancelView();
		// Cancel closes the view through the same path as the back key.
		if (btCancel != null) {
			btCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					removeFromParent();
				}	
			});
		}
	}
	
	// 상태에 따라 확인 버튼의 문구와 동작을 설정한다.
	private void bindConfirmButton(TextView btConfirm) {
		if (btConfirm == null) {
			return;
		}
		
		OnClickListener confirmClickListener = null;
		// An installed item with an action state takes its label and listener from the first
		// campaign item's status. Status 0 opens the install dialog, 3 starts the download, above
		// 100 launches the app, and anything else (for example 1) launches or downloads. Every
		// other item shows the CPS text for campaign type 400 or the CPI text otherwise, with
		// {unit} substituted. It falls back to the default text when that configured text is
		// empty, and it downloads on click.
		if (item.isInstalled(context) && item.hasActionState(context)) {
			AdCampaignItem subItem = item.getCampaignItem(0);
			if (subItem.status == 0) {
				// Install 버튼 (다이얼로긴)
				btConfirm.setText(AdConfig.getInstance().confirmInstallText);
				
				confirmClickListener = new InstallDialogListener();		
			} else if (subItem.status == 3) {
				// 다운로드 시작
				btConfirm.setText(AdConfig.getInstance().confirmDownloadText);
				
				confirmClickListener = new DownloadClickListener();
			} else if (subItem.status > 100) {
				btConfirm.setText(AdConfig.getInstance().confirmLaunchText);
				
				int pointAmount = item.getAdKind() - 100;
				confirmClickListener = new PointActionListener(pointAmount);			
			} else {
				// 인스톨 또는 오픈
				btConfirm.setText(AdConfig.getInstance().confirmOpenText);
				
				confirmClickListener = new LaunchOrInstallListener();
			}			
		} else {
			if (item.getCampaignType() == 400) {
				if (AdUtils.isEmpty(detailLayout.confirmTextCPS)) {
					btConfirm.setText(AdConfig.getInstance().confirmDefaultText);
				} else {
					btConfirm.setText(AdUtils.fromHtml(detailLayout.confirmTextCPS.replace("{unit}", item.getPointUnit())));
				}
			} else {
				if (AdUtils.isEmpty(detailLayout.confirmTextCPI)) {
					btConfirm.setText(AdConfig.getInstance().confirmDefaultText);
				} else {
					btConfirm.setText(AdUtils.fromHtml(detailLayout.confirmTextCPI.replace("{unit}", item.getPointUnit())));
				}
			}
			
			confirmClickListener = new InstallClickListener();
		}
		
		// Setting the listener replaces the previous one, so only the action for the current state
		// runs.
		btConfirm.setOnClickListener(confirmClickListener);
	}
	
	/**
	 * 더보기 - 상세 정보 표시
	 */
	private void expandDescription() {
		TextView tvDesc = getAppDescView();
		if (tvDesc != null) {
			// Shows the full description, ending in a newline like the lines of the shortened
			// form.
			tvDesc.setText(item.getAppDescription() + "\n");
		}
	}
	
	
	// ////////////////////////////////////////
	// Action Listeners
	
	private class DownloadClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			startDownload();
		}
	}
	
	/**
	 * Stores the amount it is given, but its click path only checks that the app is still
	 * installed and then calls launchApp.
	 */
	private class PointActionListener implements OnClickListener {
		int pointAmount = 1;
		
		public PointActionListener(int pointAmount) {
			this.pointAmount = pointAmount;
		}
		
		@Override
		public void onClick(View v) {
	
			boolean checkVal =  item.isInstalled(context);
			// The app may have been removed since binding, so installation is checked again at
			// click time and a long toast is shown when it is gone.
			if(!checkVal){
				Toast.makeText(context, AdConfig.getInstance().notInstalledMessage, Toast.LENGTH_LONG).show();
				return;
			}
			
			launchApp();
			 
		}
	}
	
	/**
	 * 로딩 표시 후 백그라운드에서 요청을 보내고 결과를 핸들러로 넘긴다.
	 */
	private void startDownload() {
	    // The loading dialog shown here is dismissed in handleAction, after prepareAction returns
	    // and its message reaches actionHandler.
	    showLoadingDialog(context);

	    new Thread() {
	        public void run() {
	            item.prepareAction(context);
	            actionHandler.sendEmptyMessage(0);
	        }
	    }.start();
	}
	
	private class LaunchOrInstallListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// When installed, this starts the package's launch intent and closes this view. Any
			// exception is logged and toasted, and the view stays open. When not installed, it
			// takes the same download path as InstallClickListener.
			if (item.isInstalled(context)) {
				try {
					Intent i = context.getPackageManager().getLaunchIntentForPackage(item.getPackageName());
					context.startActivity(i);
					removeFromParent();					
				} catch (Exception e) {
					Logger.e("app launch error : " + e.toString());
					Toast.makeText(context, AdConfig.getInstance().appLaunchErrorMessage, Toast.LENGTH_LONG).show();
				} 
			} else {
				startDownload();
			}
		}
	}	
	
	/**
	 * Install시 확인 다이얼로그 호출
	 */
	private class InstallDialogListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			showInstallDialog();
		}
	}

	private class InstallClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			startDownload();
		}	
	}
	
	/**
	 * 이미지 로딩
	 * @param item AdItem
	 */
	private void loadImage(AdItem item) {
		// The anonymous Handler is created on the calling thread, so the bitmap is applied there
		// after the worker stores it in iconBitmap. A null bitmap hides the image view.
		ImageLoadThread imageLoader = new ImageLoadThread(item, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ImageView ivImage = getImageView();
				if (ivImage != null) {
					if(iconBitmap != null) {
						ivImage.setImageBitmap(iconBitmap);
					} else {
						ivImage.setVisibility(View.GONE);						
					}
				}
			}
		});
		imageLoader.start();
	}
	
	private class ImageLoadThread extends Thread {
		private Handler handler = null;
		private AdItem item = null;
		
		public ImageLoadThread(AdItem item, Handler handler) {
			this.item = item;
			this.handler = handler;
		}
		
		@Override
		public void run() {
			// The shared field is written before the message is sent, so the handler reads the new
			// bitmap.
			iconBitmap = item.loadImageBitmap(getContext());
			handler.sendEmptyMessage(0);
		}
	}
	
	// ////////////////////////////////////////
	// Handlers
	// Message Handler classes
    private static class CompleteHandler extends Handler {
        private final WeakReference<RewardDetailLayout> owner;

        public CompleteHandler(RewardDetailLayout dlg) {
            owner = new WeakReference<RewardDetailLayout>(dlg);
        }

        @Override
        public void handleMessage(Message msg) {
            RewardDetailLayout dlg = owner.get();
            if (dlg != null)
                dlg.completeInstall();
        }
    }

	private static class InstallResultHandler extends Handler {
		private final WeakReference<RewardDetailLayout> owner;
		
		public InstallResultHandler(RewardDetailLayout dlg) {
			owner = new WeakReference<RewardDetailLayout>(dlg);
		}
		
		@Override
		public void handleMessage(Message msg) {
			RewardDetailLayout dlg = owner.get();
			if (dlg != null) {
				dlg.onInstallResult();
			}	
		}
	}
	
	/**
	 * action handler
	 */
	private static class ActionHandler extends Handler {
		private final WeakReference<RewardDetailLayout> owner;
		
		public ActionHandler(RewardDetailLayout dlg) {
			owner = new WeakReference<RewardDetailLayout>(dlg);
		}
		
		@Override
		public void handleMessage(Message msg) {
			RewardDetailLayout dlg = owner.get();
			if (dlg != null)
				dlg.handleAction();
		}
	}
	
	/**
	 * Runs after prepareAction has finished on the worker thread. It closes the loading dialog
	 * first, then acts on the prepared item.
	 */
	private void handleAction() {
		dismissLoadingDialog();
		
		performAction();
	}
	
	private void performAction() {
	    String scheme = item.getStatusMessage();
	    // A non-null status message stops the action. The message is shown and nothing else
	    // happens.
	    if (scheme != null) {
	        AdUtils.showMessage(context, scheme);
	        return;
	    }
		// Ad kind 3 registers a video listener whose close callback refreshes the wall's ad list,
		// then opens AdMediaActivity with the item as an extra. This view closes whether or not
		// the activity started.
		if (item.getAdKind() == 3) {	// Video
			try {			
				// AdMediaActivity로 동영상을 보여주기 위해 등록한 VideoAdListener
				AdMediaActivity.setVideoListener(new VideoAdListener() {
					@Override
					public void onLoad() {
					}
					@Override
					public void onShow() {						
					}
					@Override
					public void onClose(int type) {
						Logger.d("############## onClose by detail view");
						parentLayout.updateAdList();
					}
					@Override
					public void onFailure(int errorType) {		
					}
					@Override
					public void onVideoCompleted(boolean rewarded) {		
					}								
				});
				Intent i = new Intent(context, AdMediaActivity.class);
				i.putExtra("extra_aditem", item);
				context.startActivity(i);
			} catch (Exception e) {
				Logger.e("failed to start video.");
			}
			removeFromParent();
		} else {
			// Other kinds delegate to executeAction, which closes this view on completion and
			// leaves it open on failure.
			item.executeAction(context, this, new OnCompleteListener() {
				@Override
				public void onComplete() {
					removeFromParent();
				}
				@Override
				public void onFailure() {
				}
			});
		}
	}
	
	/**
	 * After checkInstall, a null status message closes the view and refreshes the ad cache.
	 * Otherwise the message is toasted and the view stays open.
	 */
	private void onInstallResult() {
		dismissLoadingDialog();
		
		String scheme = item.getStatusMessage();
		if (scheme == null) {
			removeFromParent();
			AdCache.refresh(context);
		} else {
			Toast.makeText(context, scheme, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * checkInstall runs off the main thread, and its outcome is read in onInstallResult through
	 * installHandler.
	 */
	private void requestInstallCheck() {
		new Thread() {
			@Override
			public void run() {
				item.checkInstall(context);
				Message msg = installHandler.obtainMessage();
				installHandler.sendMessage(msg);
			}
		}.start();
	}	

	/**
	 * On OK, an empty installer package name shows the no-installer toast. Otherwise the app is
	 * launched, and an install check is requested only if startActivity succeeds. Cancel does
	 * nothing.
	 */
	private void showInstallDialog() {
		AdUtils.showConfirmDialog(context
				, "" 
				, AdConfig.getInstance().installDialogMessage
				, AdConfig.getInstance().dialogOkText
				, new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {				
						String installer = context.getPackageManager().getInstallerPackageName(item.getPackageName()); 
						if (AdUtils.isEmpty(installer)) {
							Toast.makeText(context, AdConfig.getInstance().noInstallerMessage, Toast.LENGTH_LONG).show();	
						} else {
							boolean launchSuccess = false;
							Intent intent = AdUtils.getLaunchIntent(context, item.getPackageName());
							if (intent != null) {
								try {
									context.startActivity(intent);
									launchSuccess = true;
								} catch (Exception ignore) {
								}
							}
							if (launchSuccess) {
								requestInstallCheck();
							} else {
								Toast.makeText(context, AdConfig.getInstance().launchFailedMessage, Toast.LENGTH_LONG).show();
							}							
						}
					}
				}
				, AdConfig.getInstance().dialogCancelText
				, new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {						
					}
				});
	}
	
	/**
	 * Works like onInstallResult, but on success it also saves the item's install info under its
	 * app id before closing and refreshing the cache.
	 */
	private void completeInstall() {
		dismissLoadingDialog();
		
		String scheme = item.getStatusMessage();
		if (scheme == null) {
			AdCache.saveInstall(context, item.getAppId(), item.installInfo);
			removeFromParent();
			AdCache.refresh(context);
		} else {
			Toast.makeText(context, scheme, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Runs checkOpen off the main thread and routes the result to completeInstall through
	 * completeHandler.
	 */
	private void requestOpenCheck() {
		new Thread() {
			@Override
			public void run() {
				item.checkOpen(context);
				Message msg = completeHandler.obtainMessage();
				completeHandler.sendMessage(msg);
			}
		}.start();
	}
	
	private void launchApp() {
		// A null launch intent or an exception from startActivity counts as failure and shows the
		// launch-failed toast. Only a successful start triggers the open check.
		boolean launchSuccess = false;
		Intent intent = AdUtils.getLaunchIntent(context, item.getPackageName());
		if (intent != null) {
			try {
				context.startActivity(intent);
				launchSuccess = true;
			} catch (Exception ignore) {
			}				
		}

		if (launchSuccess) {
			requestOpenCheck();
		} else {
			Toast.makeText(context, AdConfig.getInstance().launchFailedMessage, Toast.LENGTH_LONG).show();
		}
	}
}
