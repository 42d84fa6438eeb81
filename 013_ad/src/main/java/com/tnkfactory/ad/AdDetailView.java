/*
 * Shows a detail panel for one AdItem and runs the action the user picks from it. create builds
 * the view either by inflating the resource described by TnkAdDetailLayout or by building a view
 * tree in code, sized from the screen. The chosen init method stores subview ids in fields, and
 * every later lookup goes through those ids. bindViews then fills the subviews from the item, and
 * the confirm button's text and handler are chosen each time the window becomes visible. Joins,
 * install rewards and attend rewards run on worker threads and report back through weakly held
 * Handlers. Removal marks the panel removed and recycles its feature bitmap.
 */
package com.tnkfactory.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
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

import java.lang.ref.WeakReference;

/*
 * AdListDetailView
 */
@SuppressLint("ViewConstructor")
class AdDetailView extends AdLayout {

	// build layout
	public static AdDetailView create(Context context, AdItem adItem, int width, int height, TnkAdDetailLayout layout) {
		// Both dimensions fill the parent, so the panel covers whatever container it is added to.
		ViewGroup.LayoutParams linearLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		AdDetailView detailView;
		
		// The inflated path is used only when a layout is given and its resource id is nonzero.
		// Otherwise the code-built layout is sized from the height and width passed in.
		if (layout != null && layout.layout != 0) {
			detailView = new AdDetailView(context, adItem, layout, 0x60);
		}
		else {
			detailView = new AdDetailView(context, adItem, height, width, 0x60);
		}
		// bindViews must run after the constructor, because it finds subviews through the ids that
		// initLayout or initDetailLayout store.
		detailView.setLayoutParams(linearLayoutParams);

		// set click listener
		detailView.setOnClickListener(new View.OnClickListener() {

			// An empty listener still makes the panel clickable, so taps on it are consumed and
			// never reach views underneath.
			@Override
			public void onClick(View v) {
			}
		});
		
		// bind subviews
		detailView.bindViews(context);
		
		return detailView;
	}
	
	// view ids
	private int iconId = 0;
	/**
	 * Each of these ids is filled in by one of the init methods. Ids that a path never sets stay
	 * 0: the code-built path leaves tagPointId, tagLabelId and campnTypeId unset, and sets imageId
	 * only when it creates an image. The inflated path leaves dividerId unset.
	 */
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
	private int campnTypeId = 0;

	/**
	 * Holds the display scale that converts unscaled sizes to pixels. Both init methods overwrite
	 * the default of 2 before any view is sized.
	 */
	private float scale = 2f;
	/**
	 * Holds one row view per campaign item, and the tag and action getters search inside the row
	 * at their index. When it is null, those views are looked up in the whole panel and only
	 * campaign item 0 is bound.
	 */
	private View[] tagViews = null;
	/**
	 * Set through setParentList and null until then. removeFromParent gives this list focus back,
	 * and the video close callback asks it to refresh.
	 */
	private AdListView parentList = null;
	private AdItem adItem = null;
	private TnkAdDetailLayout detailLayout = null;
	/**
	 * The loaded feature image is owned by this view and recycled in removeFromParent.
	 */
	private Bitmap featureBitmap = null;
	/**
	 * Becomes true once removeFromParent runs. The image callback checks it, so a bitmap that
	 * arrives after removal is recycled instead of shown.
	 */
	private boolean removed = false;

	/**
	 * Height comes before width here, which matches the call in create.
	 */
	AdDetailView(Context context, AdItem adItem, int height, int width, int id) {
		super(context);
		setId(id);
		initLayout(context, adItem, height, width);
	}
	
	AdDetailView(Context context, AdItem adItem, TnkAdDetailLayout layout, int id) {
		super(context);
		setId(id);
		initDetailLayout(context, adItem, layout);
	}
	
	public void setParentList(AdListView v) {
		parentList = v;
	}
	
	/**
	 * Runs on every change to VISIBLE, so the button text and listener follow the item's current
	 * install and click state, for example after the user comes back from a launched app.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if (visibility == View.VISIBLE) {
			bindActionButton(getConfirmButton());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back consumes the key and closes the panel. Every other key falls through as unhandled.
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

	@Override
	public void removeFromParent() {
		// The steps run in order: focus goes back to the list, the panel is detached, the removed
		// flag is set, and the bitmap is freed. Calling this twice is harmless, because the second
		// call finds no parent and a null bitmap.
		if (parentList != null) {
			parentList.requestFocus();
		}
		
		if (getParent() != null && getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
		
		removed = true;
		if (featureBitmap != null) {
			featureBitmap.recycle();
			featureBitmap = null;
		}
	}

	/**
	 * Each getter looks up the id stored for its role and returns null when the layout has no such
	 * view, which is why every caller checks for null.
	 */
	private ImageView getIconView() {
		return (ImageView) findViewById(iconId);
	}
	private TextView getTitleView() {
		return (TextView) findViewById(titleId);
	}
	private TextView getSubtitleView() {
		return (TextView) findViewById(subtitleId);
	}
	private TextView getNoticeView() {
		return (TextView) findViewById(noticeId);
	}
	private TextView getTagView(int index) {
		if (tagViews == null) {
			// With no rows, the index is ignored and the single tag view in the panel is returned.
			return (TextView) findViewById(tagId);
		} else {
			return (TextView) tagViews[index].findViewById(tagId);
		}
	}
	private TextView getTagPointView(int index) {
		// Only per-action rows can hold separate point and label views, so without rows this
		// returns null.
		if (tagViews == null) {
			// not available
			return null;
		} else {
			return (TextView) tagViews[index].findViewById(tagPointId);
		}
	}
	private TextView getTagLabelView(int index) {
		if (tagViews == null) {
			// not available
			return null;
		} else {
			return (TextView) tagViews[index].findViewById(tagLabelId);
		}
	}
	private TextView getTagActionView(int index) {
		if (tagViews == null) {
			return (TextView) findViewById(actionId);
		} else {
			return (TextView) tagViews[index].findViewById(actionId);
		}
	}
	private Button getConfirmButton() {
		return (Button) findViewById(confirmId);
	}
	private Button getCancelButton() {
		return (Button) findViewById(cancelId);
	}
	private TextView getAppDescView() {
		return (TextView) findViewById(appDescId);
	}
	private Button getDescButton() {
		return (Button) findViewById(descButtonId);
	}
	private ImageView getImageView() {
		return (ImageView) findViewById(imageId);
	}
	public TextView getCampnTypeView() {
		return (TextView) findViewById(campnTypeId);
	}

	@SuppressWarnings("deprecation")
	private void bindViews(Context context) {

		// When the item has a feature image URL, loading starts in the background. Without one,
		// the image view and the view with id 1017 are hidden.
		ImageView imageView = getImageView();
		if (imageView != null) {
			if (adItem.getFeatureImageUrl() != null) {
				loadFeaturedImage(adItem);
			} else {
				imageView.setVisibility(GONE);
				View divider = findViewById(1017);
				if (divider != null) {
					divider.setVisibility(GONE);
				}
			}
		}
		ImageView iconView = getIconView();
		if (iconView != null) {
			// The icon comes from AdCache, keyed by the app id together with the item's update
			// time.
			iconView.setImageBitmap(AdCache.getInstance().getIcon(context, adItem.getAppId(), adItem.getUpdateMillis()));
		}
		
		TextView titleView = getTitleView();
		if (titleView != null) {
			titleView.setText(adItem.getTitle());
		}
		
		TextView subtitleView = getSubtitleView();
		if (subtitleView != null) {
			// Spaces become non-breaking spaces, so the text view will not start a new line at any
			// of them.
			subtitleView.setText(adItem.getSubtitle().replace(" ", "\u00A0"));
		}
		
		TextView campnTypeView = getCampnTypeView();
		if (campnTypeView != null) {
			// Each listed code picks its own text from AdConfig and one of the style groups.
			// Several codes share the Action or SNS styles, and any unlisted code falls to the Etc
			// text and style. For example, 103 shows campnTypeText103 with Action styling.
			int campnType = adItem.getCampnType();
			
			if (campnType == 100) {
				campnTypeView.setText(AdConfig.getInstance().campnTypeText100);
				TnkStyle.AdWall.Detail.CampnType.Install.applyTextStyle(campnTypeView);
				TnkStyle.AdWall.Detail.CampnType.Install.applyBackground((View) campnTypeView);
			} else if (campnType == 101) {
				campnTypeView.setText(AdConfig.getInstance().campnTypeText101);
				TnkStyle.AdWall.Detail.CampnType.Run.applyTextStyle(campnTypeView);
				TnkStyle.AdWall.Detail.CampnType.Run.applyBackground((View) campnTypeView);
			} else if (campnType == 102) {
				campnTypeView.setText(AdConfig.getInstance().campnTypeText102);
				TnkStyle.AdWall.Detail.CampnType.Action.applyTextStyle(campnTypeView);
				TnkStyle.AdWall.Detail.CampnType.Action.applyBackground((View) campnTypeView);
			} else if (campnType == 103) {
				campnTypeView.setText(AdConfig.getInstance().campnTypeText103);
				TnkStyle.AdWall.Detail.CampnType.Action.applyTextStyle(campnTypeView);
				TnkStyle.AdWall.Detail.CampnType.Action.applyBackground((View) campnTypeView);
			} else if (campnType == 104) {
				campnTypeView.setText(AdConfig.getInstance().campnTypeText104);
				TnkStyle.AdWall.Detail.CampnType.Join.applyTextStyle(campnTypeView);
				TnkStyle.AdWall.Detail.CampnType.Join.applyBackground((View) campnTypeView);
			} else if (campnType == 105) {
				campnTypeView.setText(AdConfig.getInstance().campnTypeText105);
				TnkStyle.AdWall.Detail.CampnType.Action.applyTextStyle(campnTypeView);
				TnkStyle.AdWall.Detail.CampnType.Action.applyBackground((View) campnTypeView);
			} else if (campnType == 106) {
				campnTypeView.setText(AdConfig.getInstance().campnTypeText106);
				TnkStyle.AdWall.Detail.CampnType.Action.applyTextStyle(campnTypeView);
				TnkStyle.AdWall.Detail.CampnType.Action.applyBackground((View) campnTypeView);
			} else if (campnType == 107) {
				campnTypeView.setText(AdConfig.getInstance().campnTypeText107);
				TnkStyle.AdWall.Detail.CampnType.Reservation.applyTextStyle(campnTypeView);
				TnkStyle.AdWall.Detail.CampnType.Reservation.applyBackground((View) campnTypeView);
			} else if (campnType == 108) {
				campnTypeView.setText(AdConfig.getInstance().campnTypeText108);
				TnkStyle.AdWall.Detail.CampnType.Action.applyTextStyle(campnTypeView);
				TnkStyle.AdWall.Detail.CampnType.Action.applyBackground((View) campnTypeView);
			} else if (campnType == 199) {
				campnTypeView.setText(AdConfig.getInstance().campnTypeText199);
				TnkStyle.AdWall.Detail.CampnType.Action.applyTextStyle(campnTypeView);
				TnkStyle.AdWall.Detail.CampnType.Action.applyBackground((View) campnTypeView);
			} else if (campnType == 200) {
				campnTypeView.setText(AdConfig.getInstance().campnTypeText200);
				TnkStyle.AdWall.Detail.CampnType.SNS.applyTextStyle(campnTypeView);
				TnkStyle.AdWall.Detail.CampnType.SNS.applyBackground((View) campnTypeView);
			} else if (campnType == 201) {
				campnTypeView.setText(AdConfig.getInstance().campnTypeText201);
				TnkStyle.AdWall.Detail.CampnType.SNS.applyTextStyle(campnTypeView);
				TnkStyle.AdWall.Detail.CampnType.SNS.applyBackground((View) campnTypeView);
			} else if (campnType == 202) {
				campnTypeView.setText(AdConfig.getInstance().campnTypeText202);
				TnkStyle.AdWall.Detail.CampnType.SNS.applyTextStyle(campnTypeView);
				TnkStyle.AdWall.Detail.CampnType.SNS.applyBackground((View) campnTypeView);
			} else if (campnType == 203) {
				campnTypeView.setText(AdConfig.getInstance().campnTypeText203);
				TnkStyle.AdWall.Detail.CampnType.SNS.applyTextStyle(campnTypeView);
				TnkStyle.AdWall.Detail.CampnType.SNS.applyBackground((View) campnTypeView);
			} else if (campnType == 204) {
				campnTypeView.setText(AdConfig.getInstance().campnTypeText204);
				TnkStyle.AdWall.Detail.CampnType.Join.applyTextStyle(campnTypeView);
				TnkStyle.AdWall.Detail.CampnType.Join.applyBackground((View) campnTypeView);
			} else if (campnType == 205) {
				campnTypeView.setText(AdConfig.getInstance().campnTypeText205);
				TnkStyle.AdWall.Detail.CampnType.Join.applyTextStyle(campnTypeView);
				TnkStyle.AdWall.Detail.CampnType.Join.applyBackground((View) campnTypeView);
			} else if (campnType == 299) {
				campnTypeView.setText(AdConfig.getInstance().campnTypeText299);
				TnkStyle.AdWall.Detail.CampnType.SNS.applyTextStyle(campnTypeView);
				TnkStyle.AdWall.Detail.CampnType.SNS.applyBackground((View) campnTypeView);
			} else if (campnType == 300) {
				campnTypeView.setText(AdConfig.getInstance().campnTypeText300);
				TnkStyle.AdWall.Detail.CampnType.Video.applyTextStyle(campnTypeView);
				TnkStyle.AdWall.Detail.CampnType.Video.applyBackground((View) campnTypeView);
			} else if (campnType == 301) {
				campnTypeView.setText(AdConfig.getInstance().campnTypeText301);
				TnkStyle.AdWall.Detail.CampnType.Video.applyTextStyle(campnTypeView);
				TnkStyle.AdWall.Detail.CampnType.Video.applyBackground((View) campnTypeView);
			} else if (campnType == 302) {
				campnTypeView.setText(AdConfig.getInstance().campnTypeText302);
				TnkStyle.AdWall.Detail.CampnType.Video.applyTextStyle(campnTypeView);
				TnkStyle.AdWall.Detail.CampnType.Video.applyBackground((View) campnTypeView);
			} else if (campnType == 399) {
				campnTypeView.setText(AdConfig.getInstance().campnTypeText399);
				TnkStyle.AdWall.Detail.CampnType.Video.applyTextStyle(campnTypeView);
				TnkStyle.AdWall.Detail.CampnType.Video.applyBackground((View) campnTypeView);
			} else {
				campnTypeView.setText(AdConfig.getInstance().campnTypeTextEtc);
				TnkStyle.AdWall.Detail.CampnType.Etc.applyTextStyle(campnTypeView);
				TnkStyle.AdWall.Detail.CampnType.Etc.applyBackground((View) campnTypeView);
			}
			
			campnTypeView.setVisibility(View.VISIBLE);
		}

		// compute tag type: 2 web, 0 free, 1 normal
		int tagType;
		// A web item is tag type 2 even if it is also free. Free is checked only after that, and
		// anything else is type 1.
		if (adItem.isWebContents()) {
			tagType = 2;
		} else if (adItem.isFreeContents()) {
			tagType = 0;
		} else {
			tagType = 1;
		}
		
		
		// The code-built layout always has rows, so every campaign item is bound. An inflated
		// layout without an action item layout binds only index 0.
		int actionLen = tagViews == null ? 1 : tagViews.length;
		for (int i=0; i<actionLen; i++) {
			// point label
			String pointLabel = AdConfig.getInstance().formatPoint(adItem.getCampaignItem(i).point);
			
			TextView tagView = getTagView(i);
			if (tagView != null) {
				// With an inflated layout, colors come from detailLayout.tag. A background
				// resource of 0 means the background is drawn by DrawableFactory instead.
				if (detailLayout != null) {
					tagView.setTextColor(detailLayout.tag.getTextColor(tagType));

					int bgResId = detailLayout.tag.getBackgroundResource(tagType);
					if (bgResId == 0) {
						AdUtils.setBackground(tagView, DrawableFactory.createTagBackground(getContext(), tagType));
					} else {
						tagView.setBackgroundResource(bgResId);
					}
				}
				else {
					// set style for tag
					TnkStyle tagStyle = TnkStyle.AdWall.Detail.Body.Tag.getStyle(tagType);
					// With the code-built layout, TnkStyle is tried first. A false result from
					// applyBackground, or no style for this tag type, falls back to
					// DrawableFactory colors and backgrounds.
					if (tagStyle != null) {
						tagStyle.applyTextStyle(tagView);
						boolean result = tagStyle.applyBackground((View) tagView);

						if (!result) {
							AdUtils.setBackground(tagView, DrawableFactory.createTagBackground(getContext(), tagType));
						}
					} else {
						tagView.setTextColor(DrawableFactory.getTagColor(tagType));
						AdUtils.setBackground(tagView, DrawableFactory.createTagBackground(getContext(), tagType));
					}
				}

				String labelFormat;
				if (detailLayout != null) {
					labelFormat = detailLayout.tag.pointLabelFormat;
				}
				else {
					labelFormat = TnkStyle.AdWall.Detail.Body.Tag.pointLabelFormat;
				}

				// The default format puts the point on one line and the unit in small text below
				// it.
				if (labelFormat == null) {
					labelFormat = "{point}<br><small>{unit}</small>";
				}

				TextView pointView = getTagPointView(i);
				TextView labelView = getTagLabelView(i);

				// With a separate point view, the number and unit go into their own views and the
				// tag's own text is cleared. Otherwise the format is filled in and parsed as HTML:
				// point "100" and unit "P" become "100<br><small>P</small>".
				if (pointView != null) {
					pointView.setText(pointLabel);
				
					if (labelView != null) {
						labelView.setText(adItem.getPointUnit());
					}
					
					tagView.setText("");
				} else {
					if (labelView != null) {
						// INVISIBLE rather than GONE, so the label keeps its space in the row.
						labelView.setVisibility(View.INVISIBLE);
					}
					tagView.setText(AdUtils.fromHtml(labelFormat
							.replace("{point}", pointLabel)
							.replace("{unit}", adItem.getPointUnit())));
				}
			}
			
			// The action text is parsed as HTML, and it is taken from the campaign item at the
			// same index as the tag.
			String action = adItem.getCampaignItem(i).getActionText(getContext());
			TextView actionView = getTagActionView(i);
			if (actionView != null) {
				actionView.setText(AdUtils.fromHtml(action));
			}
		}

		// set notice
		TextView noticeView = getNoticeView();
		if (noticeView != null) {
			String notice = adItem.getExtraDescription();
			// Without an extra description, the default notice depends on tag type: web items get
			// webNoticeText and all others get noticeText.
			if (notice == null) {
				if (tagType == 2) {
					notice = AdConfig.getInstance().webNoticeText;
				} else {
					notice = AdConfig.getInstance().noticeText;
				}
			}
			// Each line of the notice becomes one bullet entry. The first argument is 10 times the
			// scale, so 20 at scale 2.
			noticeView.setText(AdUtils.toBulletText((int) (10 * scale), notice.split("\n")));
		}
		
		// set listener
		Button cancelButton = getCancelButton();
		if (cancelButton != null) {
			cancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					removeFromParent();
				}
			});
		}
		
		TextView appDescView = getAppDescView();
		Button descButton = getDescButton();
		if (appDescView != null) {
			String content = adItem.getAppDescription();
			// Previews at most three lines. The walk also stops once the text built so far passes
			// 100 characters, but it never cuts a line short. For example, "a\nb\nc\nd" shows
			// "a\nb\nc" with more set; more is set only when a line follows the one it stops at.
			if (content != null && content.length() > 0) {
				
				String[] lines = content.split("\n");
				
				boolean more = false;
				
				StringBuilder sb = new StringBuilder();
				for (int i=0; i<lines.length; i++) {
					sb.append(lines[i]);

					if (i >= 2) {
						more = i < lines.length - 1;
						break;
					}
					else if (sb.length() > 100) {
						more = i < lines.length - 1;
						break;
					}
					
					sb.append("\n");
				}
				
				appDescView.setText(sb.toString());
				
				// The more button stays visible only when the preview above stopped before the
				// last line.
				if (!more && descButton != null) {
					descButton.setVisibility(View.GONE);
				}					
			} else {
				// An empty or null description hides the description, the more button and the
				// divider together.
				appDescView.setVisibility(View.GONE);
				if (descButton != null) {
					descButton.setVisibility(GONE);
				}
				View dividerView = findViewById(dividerId);
				if (dividerView != null) {
					dividerView.setVisibility(View.GONE);
				}
			}
		}


	}
	
	
	/**
	 * Chooses the button's text and handler. Web items always join. Installed items with a valid
	 * click pick from campaign item 0's action type: 0 checks the install, 3 joins, above 100 runs
	 * the app, and anything else launches it. Every other case joins.
	 */
	private void bindActionButton(Button v) {
		if (v == null) {
			return;
		}
		
		OnClickListener listener = null;
		if (adItem.isWebContents()) {
			v.setText(AdConfig.getInstance().defaultActionText);
			listener = new DefaultJoinClickListener();
		} else if (adItem.isInstalled(context) && adItem.hasValidClick(context)) {
			AdCampaignItem item = adItem.getCampaignItem(0);
			if (item.actionType == 0) {
				v.setText(AdConfig.getInstance().installCheckText);
				listener = new InstallClickListener();
			} else if (item.actionType == 3) {
				// JOIN
				v.setText(AdConfig.getInstance().joinText);
				listener = new JoinClickListener();
			} else if (item.actionType > 100){
				v.setText(AdConfig.getInstance().runText);
				
				// This uses the item's own action type, not campaign item 0's, minus 100. For
				// example, 102 gives 2.
				int actionType = adItem.getActionType() - 100;
				listener = new OpenAppClickListener(actionType);
			} else {
				v.setText(AdConfig.getInstance().launchText);
				listener = new LaunchClickListener();
			}
		} else {
			v.setText(AdConfig.getInstance().defaultActionText);
			listener = new DefaultJoinClickListener();
		}
		v.setOnClickListener(listener);
		
	}

	/**
	 * JoinClickListener and DefaultJoinClickListener both only start the join request. The button
	 * text set with them is what differs.
	 */
	private class JoinClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			joinCampaign();
		}
	}
	private class DefaultJoinClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			joinCampaign();
		}
	}
	
	private class OpenAppClickListener implements OnClickListener {
		
		int actionType = 1;
		
		public OpenAppClickListener(int actionType) {
			this.actionType = actionType;
		}

		@Override
		public void onClick(View v) {
			
			// Installation is checked again at click time, because the app may have been removed
			// since the button was bound.
			if (!adItem.isInstalled(context)) { // install check
				// Need to install
				Toast.makeText(context, AdConfig.getInstance().notInstalledMessage, Toast.LENGTH_LONG).show();
				return;
			}
			
			launchAppThenAttend();
			
		}
		
	}
	
	private void showAppDescription() {
		// Shows the full description in place of the preview, with a newline added at the end.
		// Both more-button listeners call this and then hide the button.
		TextView appDescView = getAppDescView();
		if (appDescView != null) {
			appDescView.setText(adItem.getAppDescription() + "\n");
		}
	}

	private class LaunchClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			
			// When the app is installed, its launch intent is started and the panel closes. Any
			// exception is logged and shown as the launch error toast, and the panel stays open.
			// When the app is not installed, a join request is made instead.
			if (adItem.isInstalled(context)) {
				
				try {
					Intent intent = context.getPackageManager().getLaunchIntentForPackage(adItem.getAppPackage());
					context.startActivity(intent);
					removeFromParent();
				} catch (Exception e) {
					Logger.e("app launch error : " + e.toString());
					Toast.makeText(context, AdConfig.getInstance().launchErrorMessage, Toast.LENGTH_LONG).show();
				}
			} else {
				joinCampaign();
			}
		}
		
	}

	/**
	 * Runs on the Handler's thread once the join request has returned. An error message on the
	 * item is shown and nothing else happens. Action type 3 opens the media activity, and any
	 * other type goes to the market.
	 */
	private void performAction() {
		String errMsg = adItem.getErrorMessage();
		if (errMsg != null) {
			AdUtils.showMessage(context, errMsg);
		} else {
			if (adItem.getActionType() == 3) {
				try {
					// This listener refreshes the parent list only when the media activity reports
					// that it closed.
					AdMediaActivity.setVideoAdListener(new VideoAdListener() {
						
						@Override
						public void onVideoCompleted(boolean skip) {}
						
						@Override
						public void onShow() {}
						
						@Override
						public void onLoad() {}
						
						@Override
						public void onFailure(int errorcode) {}
						
						@Override
						public void onClose(int errorcode) {
							Logger.d("############## onClose by detail view");
							parentList.updateAdList();
						}
					});
					
					Intent intent = new Intent(context, AdMediaActivity.class);
					intent.putExtra("extra_aditem", adItem);
					context.startActivity(intent);
				} catch (Exception e) {
					Logger.e("failed to start video.");
				}
				// The panel is removed here whether or not the activity started.
				removeFromParent();
			} else {
				// The panel is removed only when the market step reports success. On failure it
				// stays open.
				adItem.gotoMarket(context, this, new AdLayout.OnCompleteListener() {
					@Override
					public void onSuccess() {
						removeFromParent();
					}
					
					@Override
					public void onFailure() { }
				});
			}
		}
	}

	/**
	 * Hides the progress that joinCampaign showed, then runs the action.
	 */
	private void runActionAfterLoad() {
		hideProgress();
		performAction();
	}

	/**
	 * Created while the view is constructed, so it delivers on the constructing thread's Looper.
	 * The weak reference lets the view be collected while a message is pending, and a message for
	 * a collected view is dropped.
	 */
	private final Handler joinHandler = new ActionHandler(this);
	
	private static class ActionHandler extends Handler {
		private final WeakReference<AdDetailView> outerRef;
		
		public ActionHandler(AdDetailView outerObj) {
			outerRef = new WeakReference<AdDetailView>(outerObj);
		}
		public void handleMessage(Message msg) {
			AdDetailView ref = outerRef.get();
			if (ref != null) {
				ref.runActionAfterLoad();
			}
		}
	}
	
	/**
	 * Progress shows at once. The worker thread sends its message only after requestJoin returns,
	 * so performAction always sees the result of the request.
	 */
	private void joinCampaign() {			
		showProgress(context);
		new Thread() {
			public void run() {
				adItem.requestJoin(context);
				joinHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	private void initDetailLayout(Context context, AdItem adItem, TnkAdDetailLayout layout) {

		// detailLayout stays null on the code-built path, and bindViews uses that to choose its
		// styling branch.
		this.adItem = adItem;
		this.detailLayout = layout;

		scale = AdManager.getInstance(context).getDisplay().scale;
		
		Logger.d("AdListDetailView:init() with TnkLayout");
		
		int fillParent = ViewGroup.LayoutParams.FILL_PARENT;
		
		RelativeLayout.LayoutParams params;
		
		params = new RelativeLayout.LayoutParams(fillParent, fillParent);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflated with no root, so the layout params are set by hand on the line after.
		View dialogLayout = inflater.inflate(layout.layout, null);
		dialogLayout.setLayoutParams(params);


		// A resource id of 0 for the action item means single tag and action views in the main
		// layout. Otherwise one row is inflated per campaign item and added to the container with
		// id idActionList.
		if (layout.actionItem.layout == 0) {
			tagViews = null;
			tagId = layout.idTag;
			actionId = layout.idAction;
		} else {
			// prepare actions
			tagViews = new View[adItem.getCampaignCount()];
			for (int i=0; i<tagViews.length; i++) {
				View view = inflater.inflate(layout.actionItem.layout, null);
				((ViewGroup) dialogLayout.findViewById(layout.idActionList)).addView(view);
				tagViews[i] = view;
			}
			tagId = layout.actionItem.idTag;
			tagPointId = layout.actionItem.idTagPoint;
			tagLabelId = layout.actionItem.idTagLabel;
			actionId = layout.actionItem.idAction;
		}

		// add view
		addView(dialogLayout);




		iconId = layout.idIcon;
		titleId = layout.idTitle;
		subtitleId = layout.idSubtitle;
		campnTypeId = layout.idCampnType;
		appDescId = layout.idAppDesc;
		noticeId = layout.idNotice;
		descButtonId = layout.idDescButton;
		confirmId = layout.idConfirm;
		cancelId = layout.idCancel;
		imageId = layout.idImage;

		Button descButton = getDescButton();
		if (descButton != null) {
			// The code-built path sets up the same listener in initLayout, so the more button
			// behaves the same on both paths.
			descButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showAppDescription();
					v.setVisibility(GONE);
				}
			});
		}
	}


	/**
	 * Builds the panel in code. The main view is centered at the computed size, with a header at
	 * the top, a footer at the bottom and a scroll view between them. Every view that a
	 * RelativeLayout rule or a getter refers to gets a numeric id.
	 */
	private void initLayout(Context context, AdItem adItem, int height, int width) {

		this.adItem = adItem;
		scale = AdManager.getInstance(context).getDisplay().scale;
		boolean compact = AdManager.getInstance(context).getDisplay().compact;

		// Always allocated here, so every campaign item gets its own row.
		tagViews = new View[adItem.getCampaignCount()];
		
		setBackgroundColor(0x80000000);
		
		// The dims index order follows computeLayoutSizes, and the height is stored at index 13,
		// after the image height.
		int[] dims = computeLayoutSizes(height, width, scale, compact);
		
		int layoutWidth = dims[0];
		int layoutHeight = dims[13];
		int footerHeight = dims[1];
		int iconAreaWidth = dims[2];
		int headerHeight = dims[3];
		int iconWidth = dims[4];
		int iconHeight = dims[5];
		int headerTitleHeight = dims[6];
		int titleHeight = dims[7];
		int subtitleHeight = dims[8];
		int tagViewHeight = dims[9];
		int confirmButtonWidth = dims[10];
		int confirmButtonHeight = dims[11];
		int imageHeight = dims[12];
		
		RelativeLayout.LayoutParams rlp;
		LinearLayout.LayoutParams llp;

		// create main layout
		rlp = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout mainView = new RelativeLayout(context);
		mainView.setLayoutParams(rlp);
		
		// create header view
		rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		RelativeLayout headerView = ViewFactory.createRelativeLayout(context, rlp, 0x3f6);
		// A false result from the style means no styled background, so a drawn header background
		// is used instead.
		if (TnkStyle.AdWall.Detail.Header.applyBackground(headerView)) {
			;
		} else {
			AdUtils.setBackground(headerView, DrawableFactory.createHeaderBackground(getContext(), scale));
		}
		
		// create icon layout
		rlp = new RelativeLayout.LayoutParams(iconAreaWidth, LayoutParams.MATCH_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout iconLayout = ViewFactory.createRelativeLayout(context, rlp, 0x3f7);
		
		
		// create icon view
		rlp = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		ImageView iconView = ViewFactory.createImageView(context, rlp, 0x3eb);
		iconLayout.addView(iconView);
		
		// create header title layout
		rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerTitleHeight);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Places the title block to the right of the icon area by that layout's id.
		rlp.addRule(RelativeLayout.RIGHT_OF, 0x3f7);
		RelativeLayout headerTitle = ViewFactory.createRelativeLayout(context, rlp, 0x3f8);
		
		// create title view
		rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleHeight);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		TextView titleView = ViewFactory.createTextView(context, rlp, 0x3e9);
		titleView.setLines(2);
		titleView.setPadding(0, (int) (-2 * scale), (int) (5 * scale), 0);
		titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		TnkStyle.AdWall.Detail.Header.Title.applyTextStyle(titleView);
		headerTitle.addView(titleView);
		
		// create subtitle layout
		rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, subtitleHeight);
		// Puts the subtitle under the title block and beside the icon area.
		rlp.addRule(RelativeLayout.BELOW, 0x3f8);
		rlp.addRule(RelativeLayout.RIGHT_OF, 0x3f7);
		RelativeLayout subtitleLayout = new RelativeLayout(context);
		subtitleLayout.setLayoutParams(rlp);
		
		// create subtitle view
		rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		TextView subtitleView = ViewFactory.createTextView(context, rlp, 0x3ea);
		subtitleView.setPadding(0, 0, (int) (5 * scale), 0);
		subtitleView.setMaxLines(3);
		subtitleView.setGravity(Gravity.LEFT | Gravity.TOP);
		TnkStyle.AdWall.Detail.Header.Subtitle.applyTextStyle(subtitleView);
		subtitleLayout.addView(subtitleView);
		
		headerView.addView(iconLayout);
		headerView.addView(headerTitle);
		headerView.addView(subtitleLayout);
		
		mainView.addView(headerView);
		
		// create footer view
		rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, footerHeight);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		RelativeLayout footerView = ViewFactory.createRelativeLayout(context, rlp, 0x3f5);
		if (TnkStyle.AdWall.Detail.Footer.applyBackground(footerView)) {
			;
		} else {
			AdUtils.setBackground(footerView, DrawableFactory.createFooterBackground(getContext(), scale));
		}
		
		// create buttons layout
		rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		LinearLayout buttonsLayout = new LinearLayout(context);
		buttonsLayout.setLayoutParams(rlp);
		buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
		footerView.addView(buttonsLayout);
		
		// create confirm seek layout
		llp = new LinearLayout.LayoutParams(10, LayoutParams.MATCH_PARENT);
		llp.weight = 1.0f;
		RelativeLayout confirmSeekLayout = new RelativeLayout(context);
		confirmSeekLayout.setLayoutParams(llp);
		buttonsLayout.addView(confirmSeekLayout);
		
		// create cancel seek layout
		llp = new LinearLayout.LayoutParams(10, LayoutParams.MATCH_PARENT);
		llp.weight = 1.0f;
		RelativeLayout cancelSeekLayout = new RelativeLayout(context);
		cancelSeekLayout.setLayoutParams(llp);
		buttonsLayout.addView(cancelSeekLayout);
		
		// create confirm button
		rlp = new RelativeLayout.LayoutParams(confirmButtonWidth, confirmButtonHeight);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// No text is set here. bindActionButton sets it when the window becomes visible.
		Button confirmButton = ViewFactory.createButton(context, rlp, 0x3f2);
		confirmButton.setPadding(0, 0, 0, 0);
		confirmButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		TnkStyle.AdWall.Detail.Footer.ConfirmButton.applyTextStyle(confirmButton);
		boolean result = TnkStyle.AdWall.Detail.Footer.ConfirmButton.applyBackground((View) confirmButton);
		if (result) {
			;
		} else {
			AdUtils.setBackground(confirmButton, DrawableFactory.createButtonBackground(getContext(), 12, 15));
		}
		confirmSeekLayout.addView(confirmButton);
		
		// create cancel button
		rlp = new RelativeLayout.LayoutParams(confirmButtonWidth, confirmButtonHeight);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		Button cancelButton = ViewFactory.createButton(context, rlp, 0x3f3);
		cancelButton.setPadding(0, 0, 0, 0);
		cancelButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		cancelButton.setText(AdConfig.getInstance().closeText);
		TnkStyle.AdWall.Detail.Footer.CancelButton.applyTextStyle(cancelButton);
		result = TnkStyle.AdWall.Detail.Footer.CancelButton.applyBackground((View) cancelButton); 
		if (result) {
			;
		} else {
			AdUtils.setBackground(cancelButton, DrawableFactory.createButtonBackground(getContext(), 10, 13));
		}
		cancelSeekLayout.addView(cancelButton);
		
		mainView.addView(footerView);
		
		// create body view
		rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The body fills the space between the header and footer ids, and scrolls when its content
		// is taller.
		rlp.addRule(RelativeLayout.BELOW, 0x3f6);
		rlp.addRule(RelativeLayout.ABOVE, 0x3f5);
		rlp.leftMargin = 0;
		rlp.rightMargin = 0;
		rlp.topMargin = 0;
		rlp.bottomMargin = 0;
		ScrollView bodyView = new ScrollView(context);
		bodyView.setLayoutParams(rlp);
		bodyView.setPadding(0, 0, 0, 0);
		bodyView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		
		if (TnkStyle.AdWall.Detail.Body.applyBackground(bodyView)) {
			;
		} else {
			AdUtils.setBackground(bodyView, DrawableFactory.createBodyBackground(getContext(), scale));
		}
		
		// create main layout
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		flp.leftMargin = 0;
		flp.rightMargin = 0;
		flp.topMargin = 0;
		flp.bottomMargin = 0;
		LinearLayout layoutMain = new LinearLayout(context);
		layoutMain.setLayoutParams(flp);
		layoutMain.setOrientation(LinearLayout.VERTICAL);
		layoutMain.setPadding(0, 0, 0, 0);
		
		// A zero image height, as in landscape non-compact, creates no image view. imageId then
		// stays 0 and bindViews skips the image.
		if (imageHeight > 0) {
			LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
			ImageView adImageView = ViewFactory.createImageView(context, ilp, 0x3f4);
			adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			layoutMain.addView(adImageView);
			
			imageId = 0x3f4;
		}
		
		for (int i=0; i<tagViews.length; i++) {
			llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			llp.leftMargin = (int) (10 * scale);
			llp.rightMargin = (int) (10 * scale);
			RelativeLayout layoutHeader = new RelativeLayout(context);
			layoutHeader.setLayoutParams(llp);

			// The tag box takes a fixed size from the style, multiplied by the scale. For example,
			// a style width of 60 at scale 2 gives 120 pixels.
			int tw = (int) (TnkStyle.AdWall.Detail.Body.Tag.width * scale);
			int th = (int) (TnkStyle.AdWall.Detail.Body.Tag.height * scale);
			rlp = new RelativeLayout.LayoutParams(tw, th);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rlp.addRule(RelativeLayout.CENTER_VERTICAL);

			TextView textViewFree = ViewFactory.createTextView(context, rlp, 0x3ed);
			textViewFree.setLines(3);
			textViewFree.setGravity(17); // Gravity.CENTER
			textViewFree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
			layoutHeader.addView(textViewFree);

			rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, tagViewHeight);
			// The action text takes the width left over to the left of the tag box.
			rlp.addRule(RelativeLayout.LEFT_OF, 0x3ed);
			rlp.addRule(RelativeLayout.CENTER_VERTICAL);
			TextView textView = ViewFactory.createTextView(context, rlp, 0x3ee);
			textView.setPadding(0, 0, (int) (2 * scale), 0);
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			textView.setMovementMethod(new ScrollingMovementMethod());
			TnkStyle.AdWall.Detail.Body.applyTextStyle(textView);
			layoutHeader.addView(textView);
			
			layoutMain.addView(layoutHeader);
			
			// Storing the row lets the tag and action getters find this row's children by the
			// shared ids.
			tagViews[i] = layoutHeader;
			
			// add divider
			LinearLayout.LayoutParams divLlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			View divider = new View(context);
			divider.setLayoutParams(divLlp);
			divider.setBackgroundColor(0xFFC0C0C0);
			layoutMain.addView(divider);
		}
		
		// create description view
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.leftMargin = (int) (15 * scale);
		llp.rightMargin = (int) (15 * scale);
		llp.topMargin = (int) (10 * scale);
		TextView descView = ViewFactory.createTextView(context, llp, 0x3ef);
		TnkStyle.AdWall.Detail.Body.Desc.applyTextStyle(descView);
		layoutMain.addView(descView);
		
		// create desc button
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.gravity = Gravity.CENTER;
		Button descButton = ViewFactory.createButton(context, llp, 0x3f0);
		descButton.setBackgroundColor(0);
		descButton.setText(AdConfig.getInstance().moreText);
		descButton.setTextColor(TnkStyle.AdWall.Detail.Body.Tag.Free.textColor);
		descButton.setTextSize(12);
		descButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAppDescription();
				v.setVisibility(View.GONE);
			}
		});
		layoutMain.addView(descButton);

		// create separator
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		llp.leftMargin = (int) (15 * scale);
		llp.rightMargin = (int) (15 * scale);
		View separatorView = ViewFactory.createView(context, llp, 0x3fa);
		separatorView.setBackgroundColor(0xFFC0C0C0);
		layoutMain.addView(separatorView);

		// create notice view
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.leftMargin = (int) (15 * scale);
		llp.rightMargin = (int) (15 * scale);
		llp.topMargin = (int) (10 * scale);
		llp.bottomMargin = (int) (10 * scale);
		TextView footnoteView = ViewFactory.createTextView(context, llp, 0x3f1);
		TnkStyle.AdWall.Detail.Header.Subtitle.applyTextStyle(footnoteView);
		layoutMain.addView(footnoteView);
		
		bodyView.addView(layoutMain);
		
		mainView.addView(bodyView);
		
		// add main view
		addView(mainView);
		
		// These must match the ids passed to ViewFactory above. The getters and bindViews rely on
		// them.
		iconId = 0x3eb;
		titleId = 0x3e9;
		subtitleId = 0x3ea;
		tagId = 0x3ed;
		actionId = 0x3ee;
		appDescId = 0x3ef;
		descButtonId = 0x3f0;
		dividerId = 0x3fa;
		noticeId = 0x3f1;
		confirmId = 0x3f2;
		cancelId = 0x3f3;
	}
	
	/**
	 * Sizes are fractions of the screen plus fixed sizes times the scale, each rounded half up.
	 * Portrait 1080x1920 at scale 3, not compact, gives width 909, height 1459, image 504, header
	 * 297, icon 226, footer 180, and buttons 324 by 100.
	 */
	private int[] computeLayoutSizes(float height, float width, float scale, boolean compact) {
		float layoutWidth;
		float layoutHeight;
		float movieHeight;
		float iconAreaWidth;
		float headerHeight;
		float tagHeight;

		// The orientation is judged only by comparing width with height. A square screen takes the
		// portrait branch.
		if(width > height) {
			// landscape
			if (compact) {
				layoutWidth = width * 0.386f;
				layoutHeight = height * 0.82f;
				movieHeight = layoutWidth * 0.554f;
			} else {
				layoutWidth = width * 0.586f;
				layoutHeight = height * 0.92f;
				movieHeight = 0;
			}
			
			iconAreaWidth = 70f * scale;
			headerHeight = 77f * scale;
			tagHeight = 54f * scale;
		} else {
			// portrait
			if (compact) {
				layoutWidth = width * 0.589f;
				layoutHeight = height * 0.76f;
			} else {
				layoutWidth = width * 0.842f;
				layoutHeight = height * 0.76f;
			}
			movieHeight = layoutWidth * 0.554f;
			
			iconAreaWidth = 90f * scale;
			headerHeight = 99f * scale;
			tagHeight = 70f * scale;
		}
		
		float footerHeight = 60f * scale;
		float iconWidth = headerHeight * 0.76f;
		float iconHeight = headerHeight * 0.76f;
		float headerTitleHeight = headerHeight * 0.5f;
		float titleHeight = iconWidth * 0.5f;
		float subtitleHeight = iconHeight * 0.5f;
		float confirmButtonWidth = footerHeight * 1.80f;
		float confirmButtonHeight = footerHeight * 0.556f;
		
		// Index map: 0 width, 1 footer, 2 icon area, 3 header, 4 and 5 icon, 6 title block, 7
		// title, 8 subtitle, 9 tag row, 10 and 11 button, 12 image, 13 height.
		int[] results = new int[20];
		results[0] = (int)(layoutWidth + 0.5f);
		results[1] = (int)(footerHeight + 0.5f);
		results[2] = (int)(iconAreaWidth + 0.5f);
		results[3] = (int)(headerHeight + 0.5f);
		results[4] = (int)(iconWidth + 0.5f);
		results[5] = (int)(iconHeight + 0.5f);
		results[6] = (int)(headerTitleHeight + 0.5f);
		results[7] = (int)(titleHeight + 0.5f);
		results[8] = (int)(subtitleHeight + 0.5f);
		results[9] = (int)(tagHeight + 0.5f);
		results[10] = (int)(confirmButtonWidth + 0.5f);
		results[11] = (int)(confirmButtonHeight + 0.5f);
		results[12] = (int)(movieHeight + 0.5f);
		results[13] = (int)(layoutHeight + 0.5f);
		return results;
	}
	
	/**
	 * The Handler is created on the calling thread. The loader thread passes the bitmap in the
	 * message, and the Handler stores it, or recycles it when the view was already removed. A null
	 * bitmap hides the image view.
	 */
	private void loadFeaturedImage(AdItem adItem) {
		// The Handler is created when bindViews runs, so the bitmap is delivered on that thread.
		new FeatureImageLoader(adItem, new Handler() {
			public void handleMessage(Message msg) {
				Bitmap image = (Bitmap) msg.obj;
				if (removed) {
					if (image != null)
						image.recycle();
					return;
				}
				featureBitmap = image;
				ImageView imageView = getImageView();
				if (imageView != null) {
					if (featureBitmap != null) {
						imageView.setImageBitmap(featureBitmap);
					} else {
						imageView.setVisibility(GONE);
					}
				}
			}
		}).start();
	}
	
	
	/**
	 * Loads the image off the UI thread and always posts a message, even when the result is null,
	 * so the view can hide the image.
	 */
	private class FeatureImageLoader extends Thread {
		private Handler callback = null;
		private AdItem item = null;
		
		public FeatureImageLoader(AdItem item, Handler callback) {
			this.item = item;
			this.callback = callback;
		}
		
		public void run() {
			Bitmap image = item.loadFeaturedImage(getContext());
			callback.obtainMessage(0, image).sendToTarget();
		}
	}
	

	/**
	 * Like joinHandler, this delivers on the constructing thread and holds the view weakly.
	 */
	private final Handler installRewardHandler = new InstallHandler(this);
	
	private static class InstallHandler extends Handler {
		private final WeakReference<AdDetailView> outerRef;
		
		public InstallHandler(AdDetailView outerObj) {
			outerRef = new WeakReference<AdDetailView>(outerObj);
		}
		public void handleMessage(Message msg) {
			AdDetailView ref = outerRef.get();
			if (ref != null) {
				ref.onInstallRewardResult();
			}
		}
	}
	
	/**
	 * Success closes the panel before the reward is announced. An error message on the item is
	 * shown as a toast, and the panel stays open.
	 */
	private void onInstallRewardResult() {
		
		hideProgress();
		
		String err = adItem.getErrorMessage();
		if (err == null) {
			removeFromParent();
			AdEvents.notifyReward(context);
		} else {
			Toast.makeText(context, err, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * The message is sent only after the reward request returns, so onInstallRewardResult reads
	 * the result of that request.
	 */
	private void requestInstallReward() {
		new Thread() {
			public void run() {
				adItem.requestRewardForInstall(context);
				Message msg = installRewardHandler.obtainMessage();
				installRewardHandler.sendMessage(msg);
			}
		}.start();
	}
	
	private class InstallClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			showInstallDialog();
			
		}
		
	}
	
	private void showInstallDialog() {
		// Confirming checks the app's installer and launches the app. The install reward is
		// requested only when the launch succeeds. Cancel does nothing.
		AdUtils.showDialog(context, "", AdConfig.getInstance().installConfirmMessage, AdConfig.getInstance().dialogOkText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				String installer = context.getPackageManager().getInstallerPackageName(adItem.getAppPackage());

				// An installer that AdUtils rejects stops the flow before any launch, with an
				// installer error toast.
				if (AdUtils.isInvalidInstaller(installer)) {
					Toast.makeText(context, AdConfig.getInstance().installerErrorMessage, Toast.LENGTH_LONG).show();
					return;
				}

				Intent launchIntent = AdUtils.getLaunchIntent(context, adItem.getAppPackage());
				
				boolean launched = false;
				if (launchIntent != null) {

					// A launch exception is swallowed. launched stays false, so the launch failed
					// toast is shown.
					try {
						context.startActivity(launchIntent);
						launched = true;
					} catch (Exception e) {
					}
					
				} else {
					launched = false;
				}

				if (launched) {
					requestInstallReward();
				} else {
					Toast.makeText(context, AdConfig.getInstance().launchFailedMessage, Toast.LENGTH_LONG).show();
				}
			}
		}, AdConfig.getInstance().dialogCancelText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}
	
	/**
	 * Like the other handlers, this delivers on the constructing thread and holds the view weakly.
	 */
	private final Handler attendRewardHandler = new AttendHandler(this);
	
	private static class AttendHandler extends Handler {
		private final WeakReference<AdDetailView> outerRef;
		
		public AttendHandler(AdDetailView outerObj) {
			outerRef = new WeakReference<AdDetailView>(outerObj);
		}
		public void handleMessage(Message msg) {
			AdDetailView ref = outerRef.get();
			if (ref != null) {
				ref.onAttendRewardResult();
			}
		}
	}
	
	private void onAttendRewardResult() {
		hideProgress();
		
		String err = adItem.getErrorMessage();
		if (err == null) {
			// The attend is recorded with the item's attendInfo before the panel closes and the
			// reward is announced.
			AdEvents.recordAttend(context, adItem.getAppId(), adItem.attendInfo);
			removeFromParent();
			AdEvents.notifyReward(context);
		} else {
			Toast.makeText(context, err, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * The message is sent only after the attend reward request returns.
	 */
	private void requestAttendReward() {
		new Thread() {
			public void run() {
				adItem.requestRewardForAttend(context);
				Message msg = attendRewardHandler.obtainMessage();
				attendRewardHandler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Same flow as the install dialog but without the installer check: only a successful launch
	 * leads to the attend reward request. A missing intent or a thrown exception shows the launch
	 * failed toast.
	 */
	private void launchAppThenAttend() {
		Intent intent = AdUtils.getLaunchIntent(context, adItem.getAppPackage());
		
		boolean launched = false;
		if (intent != null) {
			try {
				context.startActivity(intent);
				launched = true;
			} catch (Exception e) {
				;
			}
		}

		if (launched) {
			requestAttendReward();
		} else {
			Toast.makeText(context, AdConfig.getInstance().launchFailedMessage, Toast.LENGTH_LONG).show();
		}
	}
}
