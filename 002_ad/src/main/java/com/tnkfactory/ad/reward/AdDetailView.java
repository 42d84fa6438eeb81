/*
 * Shows one reward ad item as a full-screen overlay. init inflates the layout named by a
 * TnkAdDetailLayout plus one action row per campaign item, bindData fills whichever optional views
 * that layout contains, and onWindowVisibilityChanged wires the confirm buttons each time the
 * window becomes visible. A confirm tap starts one of several flows: reward request, installed-app
 * run check, attendance, launch or media activity, chosen from install state and the first
 * campaign item's actionId. Requests run on plain threads and report back through Handlers that
 * hold the view weakly and call the matching completion method on the thread that built the view.
 * Player listeners record videoProgress and videoCompleted, which checkAndRefresh reads to gate
 * the reward request, and the success paths close the overlay through removeFromParent.
 */
package com.tnkfactory.ad.reward;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tnkfactory.ad.AdMediaActivity;
import com.tnkfactory.ad.AppDTO;
import com.tnkfactory.framework.vo.ValueObject;
import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.VideoAdListener;
import com.tnkfactory.ad.filter.ValueListener;
import com.tnkfactory.ad.filter.VideoActionListener;
import com.tnkfactory.ad.filter.YoutubeVideoView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

/**
 * Every view lookup goes through an id held by layout, and findViewById returns null when that id
 * is not in the inflated tree, so binding and setup code checks each found view for null before
 * using it.
 */
@SuppressLint("ViewConstructor")
class AdDetailView extends AdLayout {

	/**
	 * Source of all displayed data and of the reward, action and attendance requests; it is fixed
	 * for the life of the view.
	 */
	private final AdItem item;
	/**
	 * Supplies layout resources, view ids, text templates with {point}, {unit} and {campn}
	 * placeholders, and colors where 0 means keep the layout's own color.
	 */
	private final TnkAdDetailLayout layout;

	/**
	 * Holds one inflated action row per campaign item when layout.actionItem.layout is nonzero;
	 * null means the single-action layout, where the tag and action finders fall back to top-level
	 * ids.
	 */
	private View actionViews[] = null;
	private AdWallListLayout parentList = null;
	private ImageView featureImageView = null;
	/**
	 * Written by FeaturedImageThread off the main thread and then read by its Handler;
	 * removeFromParent recycles it and clears the field.
	 */
	private Bitmap featureBitmap = null;				// 상단 이미지
	/**
	 * Set once a video player is placed in the content container, and passed to requestReward in
	 * checkAndRefresh.
	 */
	private boolean mediaShown = false;
	/**
	 * Latest value reported through a player's onValueSet; checkAndRefresh compares it with
	 * item.vdoSkip.
	 */
	private int videoProgress = 0;
	/**
	 * Package-private so VideoCompleteListener can set it when the player ends; with vdoSkip 0 the
	 * reward request waits for it.
	 */
	boolean videoCompleted = false;
    /**
     * Kept so a new gate message can replace the previous one, and so onDetachedFromWindow can
     * cancel it.
     */
    private Toast toast = null;

	/**
	 * These handlers are built during construction, so their messages are handled on the thread
	 * that creates the view, where the completion methods touch views.
	 */
	private final Handler loadHandler = new ActionHandler(this);

	private final Handler installCheckHandler= new InstallCheckHandler(this);

	private final Handler attendRewardHandler= new AttendRewardHandler(this);
	
	/**
	 * Factory that returns a ready view. The constructor inflates the tree, and bindData must come
	 * after it because it looks up the views init added.
	 */
	public static AdDetailView create(Context context, AdItem item, TnkAdDetailLayout layout) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		AdDetailView adView = new AdDetailView(context, item, layout, 0x60);
		adView.setLayoutParams(params);
		adView.bindData(context);
		// An empty listener still makes this view clickable, so taps on its blank areas are
		// consumed here instead of reaching views beneath the overlay.
		adView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return adView;
	}
	
	AdDetailView(Context context, AdItem item, TnkAdDetailLayout layout, int baseId) {
		super(context);
		setId(baseId);
		this.item = item;
		this.layout = layout;
		init(context);
	}

	/**
	 * Inflates the main layout and, when an action item layout exists, one row per campaign item
	 * under the idActionList container. Rows are kept in actionViews even if that container is
	 * missing, so later finders still reach them.
	 */
	private void init(Context context) {
		float displayScale = AppSettings.getInstance(context).getOptions().displayScale;

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View top = mInflater.inflate(layout.layout, null);
		top.setLayoutParams(layoutParams);
		
		if(layout.actionItem.layout == 0) {
			actionViews = null;
		} else {
			actionViews = new View[item.getCampaignItemCount()];
			for(int i = 0 ; i < actionViews.length ; i ++) {
				View actionView = mInflater.inflate(layout.actionItem.layout, null);
				// Searched in top rather than in this view, because top is only added to the view
				// after the loop.
				ViewGroup actionList = (ViewGroup)top.findViewById(layout.idActionList);
				if(actionList != null) {
					actionList.addView(actionView);
				}
				actionViews[i] = actionView;
			}
		}
		addView(top);
		
		// Looked up after addView(top), since findDescButton searches this view's tree. Tapping it
		// shows the full description and hides the button.
		TextView descButton = (TextView)findDescButton();
		if(descButton != null) {
			descButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showAppDescription();
					v.setVisibility(View.GONE);
				}
			});
		}
	}
	
	private TextView findHeaderTitle() {
		return (TextView)findViewById(layout.idHeaderTitle);
	}

	private View findHeaderTitleBg() {
		return findViewById(layout.idHeaderTitleBg);
	}

	private ImageView findIcon() {
		return (ImageView)findViewById(layout.idIcon);
	}

	private TextView getTitleView() {
		return (TextView)findViewById(layout.idTitle);
	}

	private TextView findSubtitle() {
		return (TextView)findViewById(layout.idSubtitle);
	}
	
	private TextView findSecondTitle() {
		return (TextView)findViewById(layout.idSecondTitle);
	}

	private TextView findSecondSubtitle() {
		return (TextView)findViewById(layout.idSecondSubtitle);
	}
	
	private TextView findPoint() {
		return (TextView)findViewById(layout.idPoint);
	}
	
	private TextView findUnit() {
		return (TextView)findViewById(layout.idUnit);
	}
	
	private TextView findSecondPoint() {
		return (TextView)findViewById(layout.idSecondPoint);
	}
	
	private TextView findSecondUnit() {
		return (TextView)findViewById(layout.idSecondUnit);
	}
	
	private TextView findJoinDesc() {
		return (TextView)findViewById(layout.idJoinDesc);
	}

	/**
	 * With action rows the tag comes from row index; without them every index maps to the single
	 * top-level tag view.
	 */
	private TextView findTag(int index) {
		if(actionViews == null) return (TextView)findViewById(layout.idTag);
		return (TextView)actionViews[index].findViewById(layout.actionItem.idTag);
	}

	/**
	 * Only action rows have separate point and unit views. In the single-action layout this
	 * returns null, and the loop in bindData skips them.
	 */
	private TextView findTagPoint(int index) {
		if(actionViews == null) return null;
		return (TextView)actionViews[index].findViewById(layout.actionItem.idTagPoint);
	}
	
	private TextView findTagUnit(int index) {
		if(actionViews == null) return null;
		return (TextView)actionViews[index].findViewById(layout.actionItem.idTagUnit);
	}
	
	private TextView findAction(int index) {
		if(actionViews == null) return (TextView)findViewById(layout.idAction);
		return (TextView)actionViews[index].findViewById(layout.actionItem.idAction);
	}
	
	private TextView findConfirm() {
		return (TextView)findViewById(layout.idConfirm);
	}
	
	private TextView findSecondConfirm() {
		return (TextView)findViewById(layout.idSecondConfirm);
	}

	private TextView findCampaignAndUnit() {
		return (TextView)findViewById(layout.idCampaignAndUnit);
	}
	
	private TextView findCancel() {
		return (TextView)findViewById(layout.idCancel);
	}

	private TextView findAppDesc() {
		return (TextView)findViewById(layout.idAppDesc);
	}
		
	private View findAppDescSeparator() {
		return findViewById(layout.idAppDescSeparator);
	}
	
	private View findDescButton() {
		return findViewById(layout.idDescButton);
	}
	
	private ViewGroup findContent() {
		return (ViewGroup)findViewById(layout.idContent);
	}

	private TextView findCampnType() {
		return (TextView)findViewById(layout.idCampnType);
	}
	
	private ViewGroup findPriceLayout() {
		return (ViewGroup)findViewById(layout.priceLayout);
	}
	
	private TextView findOrgPrice() {
		return (TextView)findViewById(layout.idOrgPrice);
	}

	private TextView findPrdPrice() {
		return (TextView)findViewById(layout.idPrdPrice);
	}

	/**
	 * Resizes the container to the media's aspect ratio within this view's size. When the view is
	 * wider than the media, height limits and the result shrinks to 80 percent: view 1920x1080 and
	 * media 640x480 give 1080/480 = 2.25, times 0.8 = 1.8, so 1152x864. Otherwise width limits:
	 * view 1080x1920 and media 1920x1080 give 0.5625, so 1080x607 after int truncation.
	 */
	private void fitMediaToBounds(ViewGroup container, int mediaWidth, int mediaHeight) {
		float mediaViewWidth = getWidth();
		float mediaViewHeight = getHeight();
		float ratio;
		if (mediaViewWidth / mediaViewHeight > (float) mediaWidth / (float) mediaHeight) {
			ratio = mediaViewHeight / (float) mediaHeight;
			ratio *= 0.8f;
		} else {
			ratio = mediaViewWidth / (float) mediaWidth;
		}
		int scaledWidth = (int) (ratio * mediaWidth);
		int scaledHeight = (int) (ratio * mediaHeight);

		// Changes the container's existing params in place, so requestLayout is needed for the new
		// size to take effect.
		container.getLayoutParams().width = scaledWidth;
		container.getLayoutParams().height = scaledHeight;
		container.requestLayout();
	}

	/**
	 * Fills every view the layout provides from item. The content container holds at most one
	 * child: the feature image goes in first. A video player replaces it through
	 * showMediaContainer when the first campaign item's actionId is not 3 and a youtubeId or
	 * vdoUrl is set, with youtubeId taking precedence.
	 */
	private void bindData(Context context) {
		AdCampaignItem campnItem = item.getCampaignItem(0);		// 0번째 캠페인
		
		ViewGroup container = findContent();
		// Hidden until something is placed in it, so a layout with no image or video shows no
		// empty area.
		if(container != null) container.setVisibility(View.GONE);

		if(item.getFeatureImageUrl() != null) {
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			featureImageView = new ImageView(context);
			featureImageView.setLayoutParams(lp);
			featureImageView.setAdjustViewBounds(true);
			loadFeaturedImage(item, featureImageView);

			if(container != null) {
				container.setVisibility(View.VISIBLE);
				container.removeAllViews();
				container.addView(featureImageView);
			}
		}
		
		if(campnItem.actionId != 3) {
			if (!Utils.isNull(item.youtubeId)) {
				setupYoutubeView(container, false);
			} else if(!Utils.isNull(item.vdoUrl)) {
				setupMediaVideo(container);
			}
		}
		
		TextView headerTitleView = findHeaderTitle();
		if(headerTitleView != null) {
			// Type 400 selects the detail_title_cps text, and any other type the detail_title_cpi
			// text.
			if(item.getCampnType() == 400) {
				headerTitleView.setText(Resources.getResources().detail_title_cps);
			} else {
				headerTitleView.setText(Resources.getResources().detail_title_cpi);
			}
			int colorHeaderTitle = layout.tag.tcHeaderTitle;
			// A color of 0 in the layout means keep the color from the layout resource; the same
			// rule applies to the other color settings below.
			if (colorHeaderTitle != 0)
				headerTitleView.setTextColor(colorHeaderTitle);
		}

		View headerTitleBgView = findHeaderTitleBg();
		if (headerTitleBgView != null) {
			int colorHeaderTitle = layout.tag.bgHeaderTitle;
			if (colorHeaderTitle != 0)
				headerTitleBgView.setBackgroundColor(colorHeaderTitle);
		}

		ImageView image = findIcon();
		if (image != null) {
			// A nonempty URL is loaded by IconLoader; with no URL the icon comes from IconCache,
			// keyed by app id and cache time.
			String iconUrl = item.getIconUrl();
			if (iconUrl != null && !iconUrl.equals("")) {
				IconLoader iconLoader = new IconLoader(context);
				iconLoader.loadIcon(image, iconUrl);
			} else {
				Bitmap bitmap = IconCache.getInstance().loadCachedBitmap(context, item.getAppId(), item.getCacheTime());
				image.setImageBitmap(bitmap);
			}
		}
		TextView titleView = getTitleView();
		if(titleView != null) {
			titleView.setText(item.getTitle());
		}
		TextView subtitleView = findSubtitle();
		if(subtitleView != null) {
			// Replacing spaces stops the TextView from breaking the subtitle across lines at those
			// spaces.
			subtitleView.setText(item.getSubtitle().replace(" ", "\u00A0"));		// Non-breaking space
		}
		TextView secontTitleView = findSecondTitle();
		if(secontTitleView != null) {
			secontTitleView.setText(item.getTitle());
		}
		TextView secondSubtitleView = findSecondSubtitle();
		if(secondSubtitleView != null) {
			secondSubtitleView.setText(item.getSubtitle().replace(" ", "\u00A0"));		// Non-breaking space
		}
		
		// Formatted once and reused for both point views and for the campaignAndUnit template.
		String point = Utils.setNumDecimal(item.getPointAmount());
		TextView pointView = findPoint();
		if(pointView != null) {
			pointView.setText(point);
		}
		TextView unitView = findUnit();
		if(unitView != null) {
			unitView.setText(item.getPointUnit());
		}
		TextView secondPointView = findSecondPoint();
		if(secondPointView != null) {
			secondPointView.setText(point);
		}
		TextView secondUnitView = findSecondUnit();
		if(secondUnitView != null) {
			secondUnitView.setText(item.getPointUnit());
		}
		ViewGroup priceLayout = findPriceLayout();
		if(priceLayout!=null) {
			if(item.getCampnType() == 400) {
				priceLayout.setVisibility(View.VISIBLE);
				
				// Groups thousands, so an orgPrice of 12000 shows as 12,000 followed by the 원
				// suffix.
				DecimalFormat formatter = new DecimalFormat("#,###");
				TextView orgPriceView = findOrgPrice();
				// Each price is written only when positive; otherwise the layout's own text is
				// left in place.
				if (orgPriceView != null && item.orgPrice > 0) {
					orgPriceView.setText(formatter.format(item.orgPrice) + "원");
					orgPriceView.setPaintFlags(orgPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				}

				TextView prdPriceView = findPrdPrice();
				if (prdPriceView != null && item.prdPrice > 0) {
					prdPriceView.setText(formatter.format(item.prdPrice) + "원");
				}
				
				// Equal prices hide the struck-through original price, so only one price shows.
				if (item.orgPrice == item.prdPrice && orgPriceView != null) orgPriceView.setVisibility(View.GONE);
			} else {
				priceLayout.setVisibility(View.GONE);
			}
		}

		// Color index 1 is used for type 400 and index 0 for every other type when styling the
		// type label.
		int campnType = item.getCampnType();
		int campnTypeForColor = 0;
		if(campnType == 400) {
			campnTypeForColor = 1;
		}
		
		String campnTypeText;
		// Maps each listed campaign type to its label string; any type not listed gets
		// item_campn_type_etc.
		campnTypeText =
				(campnType == 100)? Resources.getResources().item_campn_type_install
				: ((campnType == 101)? Resources.getResources().item_campn_type_run
				: ((campnType == 102)? Resources.getResources().item_campn_type_login_kakao
				: ((campnType == 103)? Resources.getResources().item_campn_type_login
				: ((campnType == 104)? Resources.getResources().item_campn_type_join_app
				: ((campnType == 105)? Resources.getResources().item_campn_type_level
				: ((campnType == 106)? Resources.getResources().item_campn_type_tutorial
				: ((campnType == 107)? Resources.getResources().item_campn_type_reservation
				: ((campnType == 108)? Resources.getResources().item_campn_type_attendance
				: ((campnType == 109)? Resources.getResources().item_campn_type_click
				: ((campnType == 199)? Resources.getResources().item_campn_type_action_etc
				: ((campnType == 200)? Resources.getResources().item_campn_type_facebook
				: ((campnType == 201)? Resources.getResources().item_campn_type_twitter
				: ((campnType == 202)? Resources.getResources().item_campn_type_instagram
				: ((campnType == 203)? Resources.getResources().item_campn_type_kakao_story
				: ((campnType == 204)? Resources.getResources().item_campn_type_join_web
				: ((campnType == 205)? Resources.getResources().item_campn_type_db
				: ((campnType == 206)? Resources.getResources().item_campn_type_subscribe_youtube
				: ((campnType == 207)? Resources.getResources().item_campn_type_join_naver_cafe
				: ((campnType == 299)? Resources.getResources().item_campn_type_sns_etc
				: ((campnType == 300)? Resources.getResources().item_campn_type_video
				: ((campnType == 301)? Resources.getResources().item_campn_type_video_youtube
				: ((campnType == 302)? Resources.getResources().item_campn_type_video_naver
				: ((campnType == 399)? Resources.getResources().item_campn_type_video_etc
				: ((campnType == 400)? Resources.getResources().item_campn_type_cps
				: ((campnType == 402)? Resources.getResources().item_campn_type_paid_payment
				: Resources.getResources().item_campn_type_etc)))))))))))))))))))))))));

		TextView campnTypeView = findCampnType();
		if(campnTypeView != null) {
			// Text color is always applied, while a background resource of 0 leaves the layout's
			// background.
			int campnColor = layout.campn.getTextColor(campnTypeForColor);
			campnTypeView.setTextColor(campnColor);
			int campnBg = layout.campn.getBgColor(campnTypeForColor);
			if(campnBg != 0) {
				campnTypeView.setBackgroundResource(campnBg);
			}
			campnTypeView.setVisibility(View.VISIBLE);
			campnTypeView.setText(campnTypeText);
		}

		TextView campaignAndUnitView = findCampaignAndUnit();
		if (campaignAndUnitView != null) {
			// {campn} gives the type label, {point} the formatted point and {unit} the point unit.
			// Replacement happens before Utils.fromHtml, so the template may carry markup.
			String title = layout.campaignAndUnit;
			title = title.replace("{campn}", campnTypeText);
			title = title.replace("{point}", point);
			title = title.replace("{unit}", item.getPointUnit());
			Spanned spanned = Utils.fromHtml(title);
			campaignAndUnitView.setText(spanned);
		}

		// Makes one pass for the single-action layout and otherwise one per action row; campaign
		// item i supplies that row's point amount and message.
		int campaignCount = 1;
		if(actionViews != null) campaignCount = actionViews.length;
		for(int i = 0 ; i < campaignCount ; i ++) {
			AdCampaignItem actionItem = item.getCampaignItem(i);
			// Each row shows its own campaign item's points, while the unit always comes from
			// item.
			String campnPoint = Resources.getResources().formatPoint(actionItem.pointAmount);
			String tagFormat = layout.tag.tagNormalFormat;
			String pointFormat = layout.tag.pointFormat;
			String unitFormat = layout.tag.pointUnitFormat;
			
			TextView tag = findTag(i);
			TextView tagPoint = findTagPoint(i);
			TextView tagUnit = findTagUnit(i);

			if(tagPoint != null) {
				String pointText = pointFormat.replace("{point}", campnPoint).replace("{unit}", item.getPointUnit());
				Spanned spanned = Utils.fromHtml(pointText);
				tagPoint.setText(spanned);
				int color = layout.tag.getTextColor(0);
				if (color != 0) tagPoint.setTextColor(color);
			}

			if (tagUnit != null) {
				String unitText = unitFormat.replace("{point}", campnPoint).replace("{unit}", item.getPointUnit());
				Spanned spanned = Utils.fromHtml(unitText);
				tagUnit.setText(spanned);
				int color = layout.tag.getTextColor(0);
				if (color != 0) tagUnit.setTextColor(color);
			}

			if(tag != null) {
				tagFormat = tagFormat.replace("{point}", campnPoint).replace("{unit}", item.getPointUnit());
				Spanned spanned = Utils.fromHtml(tagFormat);
				tag.setText(spanned);
				int color = layout.tag.getTextColor(0);
				if (color != 0) tag.setTextColor(color);
				int tagBg = layout.tag.getBackgroundResource(0);
				if(tagBg != 0) {
					tag.setBackgroundResource(tagBg);
				}
			}

			// The display message may contain markup and is parsed the same way as the tag texts.
			String displayMessage = actionItem.getDisplayMessage(getContext());

			TextView actionView = findAction(i);
			if(actionView != null) {
				Spanned spanned = Utils.fromHtml(displayMessage);
				actionView.setText(spanned);
			}
		}

		TextView appDescView = findAppDesc();
		View appSeparatorView = findAppDescSeparator();
		View descButtonView = findDescButton();

		if (descButtonView != null) {
			try {
				int color = layout.tag.tcDescButton;
				if (color != 0 && descButtonView instanceof TextView) ((TextView) descButtonView).setTextColor(color);
			} catch (Exception e) {
				// 예외 무시
			}
	    }

		if(appDescView != null) {
			String appDesc = item.getAppDescription();
			// Shows a shortened description and keeps the expand button only when text was cut.
			if(appDesc != null && appDesc.length() > 0) {
				boolean isOver = false;

				String[] lines = appDesc.split("\n");
				StringBuilder builder = new StringBuilder();
				for(int i = 0 ; i < lines.length ; i ++) {
					builder.append(lines[i]);
					// The cut happens after the current line is appended, and never on the last
					// line. Seven short lines stop at i = 4, showing five lines. Two lines whose
					// first is 160 characters stop at i = 0, showing one. A single 200-character
					// line is shown whole and the button is hidden.
					if((i >= 4 || builder.length() > 150) && i != lines.length - 1) {
						isOver = true;
						break;
					}
					builder.append("\n");
				}
				appDescView.setText(builder.toString());
				if(!isOver && descButtonView != null) {
					descButtonView.setVisibility(View.GONE);
				}
			} else {
				// An empty or null description removes the text, its separator and the button.
				appDescView.setVisibility(View.GONE);
				if(descButtonView != null) {
					descButtonView.setVisibility(View.GONE);
				}
				if(appSeparatorView != null) {
					appSeparatorView.setVisibility(View.GONE);
				}
			}
		} else {
			// A layout without a description view still hides the button and the separator, which
			// would otherwise lead nowhere.
			if(descButtonView != null) {
				descButtonView.setVisibility(View.GONE);
			}
			if(appSeparatorView != null) {
				appSeparatorView.setVisibility(View.GONE);
			}
		}

		TextView joinDescView = findJoinDesc();
		if(joinDescView != null) {
			String extraText = item.getExtraText();
			// A missing extra text is replaced by a default chosen by whether the item is web
			// content, then shown as a bulleted spannable.
			if(Utils.isNull(extraText)) {
				if(item.isWebContents()) {
					extraText = Resources.getResources().extra_text_web;
				} else {
					extraText = Resources.getResources().extra_text_app;
				}
			}
			Spannable spannable = Utils.makeBulletSpannableV2(extraText);
			joinDescView.setText(spannable);
		}
		
		// Cancel closes the overlay the same way the back key does.
		TextView cancelButton = findCancel();
		if(cancelButton != null) {
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeFromParent();
				}
			});
		}
	}
	
	/**
	 * Builds the youtubeId player and puts it in the container. With completed false it may
	 * auto-start: vdoStart 0 starts only on Wi-Fi, 1 always, and any other value leaves the player
	 * default; progress is tracked into videoProgress. With completed true, used after playback
	 * has ended, it never auto-starts and tracks no progress. Either way a VideoCompleteListener
	 * is attached, so each end marks videoCompleted and rebuilds the player this way.
	 */
	void setupYoutubeView(ViewGroup container, boolean completed) {
    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	lp.addRule(RelativeLayout.CENTER_IN_PARENT);
    	YoutubeVideoView youtubeView = new YoutubeVideoView(context, 1, 0);
    	youtubeView.setLayoutParams(lp);
		if(item.vdoMute == 1) {
			youtubeView.setMuteOnStart(true);
		}
		if (completed) {
			youtubeView.setAutoStart(false);
		} else {
			if (item.vdoStart == 0) {
				if (Utils.isWifiConnected(context)) {
					youtubeView.setAutoStart(true);
				}
			} else if (item.vdoStart == 1) {
				youtubeView.setAutoStart(true);
			}

			youtubeView.setVideoProgressListener(new ValueListener() {
				@Override
				public void onValueChanged(int value) {
				}

				@Override
				public void onValueSet(int value) {
					videoProgress = value;
				}
			});
		}
		youtubeView.setVideoActionListener(new VideoCompleteListener(AdDetailView.this, container));
		
		// Without a container the player is configured but never shown or given its video id.
		if(container != null) {
			youtubeView.setYoutubeId(item.youtubeId);
			showMediaContainer(container, youtubeView);
		}
    }
	
	/**
	 * Uses the same start and mute rules as the youtubeId path, for a file given by vdoUrl. Its
	 * action listener resizes the container to the video's dimensions through fitMediaToBounds and
	 * marks videoCompleted on end, without rebuilding the player.
	 */
	private void setupMediaVideo(final ViewGroup container) {
		VideoPlayerView videoView = new VideoPlayerView(context, 1, false, 0, true);
		if(item.vdoMute == 1) {
			videoView.setMuteOnStart(true);
		}

		if(item.vdoStart == 0) {
			if(Utils.isWifiConnected(context)) {
				videoView.setAutoStart(true);
			}
		} else if (item.vdoStart == 1){
			videoView.setAutoStart(true);
		}
		videoView.setVideoProgressListener(new ValueListener() {
			@Override
			public void onValueChanged(int value) {
			}
			@Override
			public void onValueSet(int value) {
				videoProgress = value;
			}
		});
		videoView.setVideoActionListener(new VideoActionListener() {
			@Override
			public void onVideoProgress(int videoWidth, int videoHeight) {
				fitMediaToBounds(container, videoWidth, videoHeight);
			}

			@Override
			public void onVideoEnded(View v) {
				videoCompleted = true;
			}
		});
		
		if(container != null) {
			videoView.setMediaPath(item.vdoUrl);
			showMediaContainer(container, videoView);
		}
	}
	
	/**
	 * Replaces the container's params with a full-width, 200dp-high block centered horizontally,
	 * then swaps in the player as its only child. fitMediaToBounds may later change this size.
	 */
	private void showMediaContainer(ViewGroup container, ViewGroup contentView) {
		int height = Utils.dip(200);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		container.setLayoutParams(lp);
		container.removeAllViews();
		container.addView(contentView);
		container.setVisibility(View.VISIBLE);
		// Recorded here so that requestReward in checkAndRefresh is told media was shown.
		mediaShown = true;
	}
	
	/**
	 * Labels and wires one confirm button. An installed app with a valid click gets a flow chosen
	 * by the first campaign item's actionId. Otherwise the label comes from item.btnLabel, then
	 * the layout's CPS or normal confirm text, then the go string, with {unit} replaced, and a tap
	 * requests the reward. This runs on every visibility change, so the choice follows the current
	 * install state.
	 */
	private void setupConfirmButton(TextView button) {
		if(button == null) return;
		
		OnClickListener listener = null;

		if (item.isInstalled(context) && item.hasValidClick(context)) {			// 기설치 상태
			int actionId = item.getCampaignItem(0).actionId;
			if(actionId == 0) {				// 설치
				button.setText(Resources.getResources().check_install);
				listener = new CheckRunClickListener();
			} else if(actionId == 3) {		// 동영상시청
				button.setText(Resources.getResources().video);
				listener = new VideoClickListener();
			} else if (actionId > 100) {			// 기설치된 앱의 출석
				button.setText(Resources.getResources().check_attend);
				// The attendance listener receives the action type minus 100.
				listener = new AttendClickListener(item.getActionType() - 100);
			} else {						// 참여액션이 없거나 알 수 없는 참여수단인 경우 (app launch)
				button.setText(Resources.getResources().launch);
				listener = new LaunchClickListener();
			}
		} else {				// 미설치 앱
			// item.btnLabel, when set, overrides the layout texts for every campaign type.
			if (!Utils.isNull(item.btnLabel)) {
				String label = item.btnLabel;
				label = label.replace("{unit}", item.getPointUnit());
				button.setText(Utils.fromHtml(label));
			} else if(item.getCampnType() == 400) {		// 쇼핑CPS
				if(!Utils.isNull(layout.confirmTextCPS)) {
					String buttonText = layout.confirmTextCPS;
					buttonText = buttonText.replace("{unit}", item.getPointUnit());
					button.setText(Utils.fromHtml(buttonText));
				} else {
					button.setText(Resources.getResources().go);
				}
			} else {
				if(!Utils.isNull(layout.confirmText)) {
					String buttonText = layout.confirmText;
					buttonText = buttonText.replace("{unit}", item.getPointUnit());
					button.setText(Utils.fromHtml(buttonText));
				} else {
					button.setText(Resources.getResources().go);
				}
			}
			listener = new ConfirmClickListener();
		}
		if(listener != null) button.setOnClickListener(listener);
	}

	/**
	 * Shows the whole description with a trailing newline, replacing the text shortened in
	 * bindData.
	 */
	private void showAppDescription() {
		TextView desc = findAppDesc();
		if(desc != null) {
			desc.setText(item.getAppDescription() + "\n");
		}
	}

	/**
	 * Runs after the reward request returns, and an error message from item stops it here with an
	 * alert. Action type 3 hands off to AdMediaActivity and closes the overlay whether or not the
	 * start succeeded. Other types call gotoMarket, and the overlay closes only on its success.
	 */
	private void runAction() {
		String errMsg = item.getErrorMessage();
		if (errMsg != null) {
			Utils.showAlert(context, errMsg);
			return;
		}
		if (item.getActionType() == 3) {		// 이 경우 mediaActivity 로 가야 되기때문에..
			try {
				// Set on AdMediaActivity before the activity starts, so its close can refresh the
				// parent list.
				AdMediaActivity.setVideoListener(new VideoAdListener(){
					
					@Override
					public void onClose(int campaignId) {
						Logger.d("############## onClose by detail view");
						parentList.updateAdList();
					}
					
					@Override
					public void onShow() {
					}
					
					@Override
					public void onVideoCompleted(boolean isCPS) {
					}
					
					@Override
					public void onLoad(){
					}

					@Override
					public void onFailure(int errCode){
					}
				});
				// The program's video activity plays the ad and pays the view.
				ValueObject vo = new ValueObject();
				vo.set("app_id", item.getAppId());
				vo.set("app_nm", item.getTitle());
				vo.set("pnt_unit", item.getPointUnit());
				// The point amount is narrowed to int for the vdo_amt field.
				vo.set("vdo_amt", (int) item.getPointAmount());
				vo.set("vdo_url", item.vdoUrl);
				vo.set("vdo_yn", "Y");
				Intent intent = new Intent(context, AdMediaActivity.class);
				// The values reach the activity inside an AppDTO extra built from the ValueObject.
				intent.putExtra("extra_app_dto", new AppDTO(vo));
				context.startActivity(intent);
			} catch (Exception e) {
				Logger.e("failed to start video.");
			}
			removeFromParent();
		} else {
			item.gotoMarket(context, this, new AdLayout.OnCompleteListener() {
				@Override
				public void onSuccess() {
					removeFromParent();
				}
				@Override
				public void onFailure() {
					
				}
			});
		}
	}
	
	/**
	 * Called through ActionHandler once the background reward request has finished.
	 */
	private void onLoadComplete() {
		hideProgress();
		runAction();
	}

	/**
	 * Gates and starts the reward request. For an item with media whose first action is not 3, a
	 * toast blocks the request until the player has reached vdoSkip or, when vdoSkip is 0, until
	 * it has completed. Once allowed, requestReward runs on a new thread and ActionHandler calls
	 * onLoadComplete back on the view's thread.
	 */
	private void checkAndRefresh() {
		if(item.hasMedia() && item.getCampaignItem(0).actionId != 3) {
			// Cancelling first keeps repeated taps from stacking toasts.
			if (toast != null) toast.cancel();
			// With vdoSkip 5, progress 3 is blocked and progress 5 passes; a negative vdoSkip
			// matches neither branch and allows the request.
			if(item.vdoSkip > 0 && videoProgress < item.vdoSkip) {
				toast = Toast.makeText(context, String.format(Resources.getResources().detail_video_skip, item.vdoSkip), Toast.LENGTH_SHORT);
				toast.show();
				return;
			} else if (item.vdoSkip == 0 && !videoCompleted) {
				toast = Toast.makeText(context, Resources.getResources().detail_video_complete, Toast.LENGTH_SHORT);
				toast.show();
				return;
			}
		}
		// The progress indicator stays up until onLoadComplete hides it.
		showProgress(context);
		final Thread thread = new Thread() {
			public void run() {
				item.requestReward(context, mediaShown);
				loadHandler.sendEmptyMessage(0);
			}
		};
		thread.start();
	}

	/**
	 * Loads the feature bitmap on a FeaturedImageThread. The Handler created here runs on the
	 * calling thread and shows the bitmap, or hides the image view when the load produced null.
	 */
	private void loadFeaturedImage(AdItem item, ImageView imageView) {
		if(imageView != null) {
			FeaturedImageThread loadThread = new FeaturedImageThread(item, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if(imageView != null) {
						if(featureBitmap != null) {
							imageView.setImageBitmap(featureBitmap);
						} else {
							imageView.setVisibility(View.GONE);
						}
					}
				}
			});
			loadThread.start();
		}
	}

	/**
	 * Completes the run check. Success closes the overlay and notifies ClickRecordStore of the
	 * reward; an error message is shown as a long toast and the overlay stays.
	 */
	private void onInstallCheckDone() {
		hideProgress();
		String errMsg = item.getErrorMessage();
		if (errMsg == null) {
			removeFromParent();
			ClickRecordStore.notifyRewarded(context);
		} else {
			Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * requestAction runs off the main thread, and onInstallCheckDone then reads the outcome from
	 * item's error message through installCheckHandler.
	 */
	private void requestRunReward() {
		Thread thread = new Thread() {
			public void run() {
				item.requestAction(context);
				Message msg = installCheckHandler.obtainMessage();
				installCheckHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/**
	 * On confirm, the app must have an installer package recorded and must launch; only then is
	 * the run reward requested. Otherwise a toast names the failed step. Cancel does nothing.
	 */
	private void showCheckRunDialog() {
		Utils.showAlert(context, "", Resources.getResources().info_check_run, Resources.getResources().confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final PackageManager pm = context.getPackageManager();
						// An empty or null installer name shows the
						// error_not_installed_through_market toast, and no launch is attempted.
						String installerPkg = pm.getInstallerPackageName(item.getAppPackage());
						if (Utils.isNull(installerPkg)) {
							Toast.makeText(context, Resources.getResources().error_not_installed_through_market, Toast.LENGTH_LONG).show();
							return;
						}

						boolean launched = false;
						final Intent launchIntent = Utils.getLaunchIntent(context, item.getAppPackage());
						if (launchIntent != null) {
							try {
								context.startActivity(launchIntent);
								launched = true;
							} catch (Exception ignored) {

							}
						}
						// A launch that threw, or that had no launch intent, counts as not
						// launched.
						if (launched) {
							requestRunReward();
						} else {
							Toast.makeText(context, Resources.getResources().error_check_run_failed, Toast.LENGTH_LONG).show();
						}
					}
				},
				Resources.getResources().cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}
		);
	}

	/**
	 * Completes the attendance request. On success the attend date from item is saved before
	 * closing, then the reward is notified.
	 */
	private void onAttendRewardDone() {
		hideProgress();
		String errMsg = item.getErrorMessage();
		if (errMsg == null) {
			ClickRecordStore.saveAttendDate(context, item.getAppId(), item.attendDate);
			removeFromParent();
			ClickRecordStore.notifyRewarded(context);
		} else {
			Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
		}
	}

	private void requestAttendReward() {
		Thread thread = new Thread() {
			public void run() {
				item.requestRewardForAttend(context);
				Message msg = attendRewardHandler.obtainMessage();
				attendRewardHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/**
	 * Launches the installed app and requests attendance only if the launch succeeded; this path
	 * makes no installer check.
	 */
	private void launchForAttend() {
		boolean launched = false;
		final Intent launchIntent = Utils.getLaunchIntent(context, item.getAppPackage());
		if (launchIntent != null) {
			try {
				context.startActivity(launchIntent);
				launched = true;
			} catch (Exception ignored) {

			}
		}
		if (launched) {
			requestAttendReward();
		} else {
			Toast.makeText(context, Resources.getResources().error_check_run_failed, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Cancels a pending gate toast so it does not outlive the overlay.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}

	public void setParentList(AdWallListLayout adList) {
		parentList = adList;
	}

	/**
	 * Rebuilds both confirm buttons each time the window becomes visible, for example after
	 * returning from the store, so install state is re-read. Colors apply to the first button
	 * only.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if(visibility == VISIBLE) {
			TextView confirmButton = findConfirm();
			TextView secondButton = findSecondConfirm();

			setupConfirmButton(confirmButton);
			setupConfirmButton(secondButton);

			int color = layout.tag.tcConfirm;
			if (color != 0 && confirmButton != null) confirmButton.setTextColor(color);

			color = layout.tag.bgConfirm;
			if (color != 0 && confirmButton != null) confirmButton.setBackgroundColor(color);
		}
	}

	/**
	 * The back key closes the overlay and is consumed; other keys pass on.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			removeFromParent();
			return true;
		}
		return false;

	}

	@Override
	public AdLayout parentLayout() {
		return parentList;
	}

	/**
	 * Returns focus to the list, detaches this view and recycles the feature bitmap. The bitmap is
	 * recycled after detaching, and the field is cleared so a second call leaves it alone.
	 */
	@Override
	public void removeFromParent() {
		if (parentList != null) parentList.requestFocus();
		if (getParent() != null && getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(AdDetailView.this);
		}
		if (featureBitmap != null) {
			featureBitmap.recycle();
			featureBitmap = null;
		}
	}

	/* inner classes */

	private static class InstallCheckHandler extends Handler {
		/**
		 * Held weakly so a pending message cannot keep a removed view alive; if the view was
		 * collected, the message is dropped.
		 */
		private final WeakReference<AdDetailView> viewRef;

		public InstallCheckHandler(AdDetailView layout) {
			this.viewRef = new WeakReference<AdDetailView>(layout);
		}

		@Override
		public void handleMessage(Message msg) {
			AdDetailView layout = viewRef.get();
			if (layout != null) {
				layout.onInstallCheckDone();
			}
		}
	}

	private static class AttendRewardHandler extends Handler {
		/**
		 * Uses the same weak hold as InstallCheckHandler, and leads to onAttendRewardDone.
		 */
		private final WeakReference<AdDetailView> viewRef;

		public AttendRewardHandler(AdDetailView layout) {
			this.viewRef = new WeakReference<AdDetailView>(layout);
		}

		@Override
		public void handleMessage(Message msg) {
			AdDetailView layout = viewRef.get();
			if (layout != null) {
				layout.onAttendRewardDone();
			}
		}
	}

	private static class ActionHandler extends Handler {
	
		/**
		 * Uses the same weak hold, and leads to onLoadComplete.
		 */
		private final WeakReference<AdDetailView> viewRef;
		
		public ActionHandler(AdDetailView layout) {
			this.viewRef = new WeakReference<AdDetailView>(layout);
		}
		
		@Override
		public void handleMessage(final Message msg) {
			AdDetailView layout = viewRef.get();
			if(layout != null) {
				layout.onLoadComplete();
			}
		}
	}
	
	/**
	 * Used for an installed app whose first actionId is 0; the run check happens in the dialog.
	 */
	private class CheckRunClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showCheckRunDialog();
		}
	}

	/**
	 * Launches an installed app and closes the overlay. A launch failure is logged and toasted,
	 * and an app no longer installed falls back to the reward request.
	 */
	private class LaunchClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (item.isInstalled(context)) {
				try {
					PackageManager manager = context.getPackageManager();
					Intent mIntent = manager.getLaunchIntentForPackage(item.getAppPackage());
					context.startActivity(mIntent);
					
					removeFromParent();
				} catch (Exception e) {
					Logger.e("app launch error : " + e.toString());
					Toast.makeText(context, Resources.getResources().error_app_launch_failed, Toast.LENGTH_LONG).show();
				}
			} else {
				checkAndRefresh();
			}
		}
	}

	private class ConfirmClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			checkAndRefresh();
		}
	}

	/**
	 * Checks install state again at tap time, since it may have changed after the button was set
	 * up.
	 */
	private class AttendClickListener implements View.OnClickListener {
		public AttendClickListener(int dayCount) {
		}

		@Override
		public void onClick(View v) {
			if (!item.isInstalled(context)) {
				Toast.makeText(context, Resources.getResources().error_not_installed, Toast.LENGTH_LONG).show();
				return;
			}
			launchForAttend();
		}
	}

	/**
	 * Used for an installed app whose first actionId is 3; it goes through the same gate and
	 * reward request as ConfirmClickListener.
	 */
	private class VideoClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			checkAndRefresh();
		}
	}

	/**
	 * An inner class, so run can write the enclosing view's featureBitmap before signalling the
	 * handler.
	 */
	private class FeaturedImageThread extends Thread {
		
		private AdItem item = null;
		private Handler handler = null;
		
		public FeaturedImageThread(AdItem item, Handler handler) {
			super();
			
			this.item = item;
			this.handler = handler;
		}
		
		public void run() {
			// The bitmap is stored before the message is sent, so the handler sees it when it
			// runs.
			featureBitmap = item.loadFeaturedImage(getContext());
			handler.sendEmptyMessage(0);
		}
	}

}
