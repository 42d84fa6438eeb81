/*
 * Builds and runs a full-screen detail panel for one ad item. The panel's content comes either
 * from a caller-supplied template (initWithTemplate) or from a fixed view tree built in code
 * (initDefault), and bindData then fills it from the item. Both paths store the ids of the views
 * they provide in int fields, and every getter finds views through those ids, so a missing view
 * makes its binding step do nothing. Action buttons are relabelled and rewired each time the
 * window becomes visible, choosing a web, install, join, run or launch flow from the item's state.
 * Join and reward requests run on plain threads and report back through Handler subclasses that
 * hide the progress indicator and then close the panel or show an error. The removed flag and
 * featuredImage field are shared between removeFromParent and the image loader, so a bitmap that
 * arrives after close is recycled instead of shown.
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

/**
 * The item and layout arrive through custom constructors, so the lint check for the standard view
 * constructors is suppressed; create is the entry point that also binds the data.
 */
@SuppressLint("ViewConstructor")
class AdDetailView extends AdLayout {

	/**
	 * View ids looked up by the private getters; each starts at 0 and keeps that value when the
	 * chosen layout supplies no such view, in which case the matching binding step finds nothing
	 * and is skipped.
	 */
	private int iconId = 0x0;
	private int titleId = 0x0;
	private int subtitleId = 0x0;
	private int tagId = 0x0;
	/**
	 * tagPointId and tagLabelId are set only by the template path with per-campaign rows; their
	 * getters return null whenever campaignViews is null.
	 */
	private int tagPointId = 0x0;
	private int tagLabelId = 0x0;
	private int actionId = 0x0;
	private int noticeId = 0x0;
	private int confirmId = 0x0;
	private int secondConfirmId = 0x0;
	private int cancelId = 0x0;

	/**
	 * imageId is set by the default path only when the image height is positive, and by the
	 * template path from idImage.
	 */
	private int imageId = 0x0;
	private int appDescId = 0x0;
	private int descButtonId = 0x0;
	private int dividerId = 0x0;
	private int campnTypeId = 0x0;

	/**
	 * The second title, subtitle, point and label views repeat the first ones' text, so a layout
	 * can show the same values in two places.
	 */
	private int secondTitleId = 0x0;
	private int secondSubtitleId = 0x0;

	private int pointId = 0x0;
	private int labelId = 0x0;
	private int secondPointId = 0x0;
	private int secondLabelId = 0x0;

	/**
	 * Replaced from the AdCore settings by both init paths before any size is computed; every
	 * dp-style size below is a factor times this value.
	 */
	private float density = 2.0f;
	/**
	 * One row view per campaign item, each holding its own tag and action views with the same ids;
	 * null means a single tag and action view looked up on the whole panel, and bindData then
	 * loops once instead of once per row.
	 */
	private View[] campaignViews = null;

	/**
	 * Set through setListView; it gets focus back on close, is returned as parentLayout, and is
	 * asked to update its list when a video opened from here closes.
	 */
	private AdListView listView = null;

	private AdItem item = null;
	/**
	 * Non-null only on the template path; bindData checks it to take tag colours and the point
	 * label format from the template instead of TnkStyle.
	 */
	private TnkAdDetailLayout detailLayout = null;

	/**
	 * Bitmap owned by this view once shown; removeFromParent recycles it and clears the field.
	 */
	private Bitmap featuredImage = null;
	/**
	 * Set by removeFromParent and read by the featured image handler to drop a bitmap that arrives
	 * after the panel was closed.
	 */
	private boolean removed = false;

	/**
	 * Created in field initializers, so each Handler binds to the looper of the thread that
	 * constructs the view; each one receives the result of one kind of background request.
	 */
	private final Handler actionHandler = new ActionResultHandler(this);
	private final Handler installHandler = new InstallResultHandler(this);
	private final Handler attendHandler = new AttendResultHandler(this);

	/**
	 * Factory that chooses the layout path, makes the panel fill its parent, and binds the item's
	 * data once the view ids are in place.
	 */
	public static AdDetailView create(Context activity, AdItem item, int layout, int idLayout, TnkAdDetailLayout adLayout) {
		ViewGroup.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		AdDetailView detailView;

		// The template path is taken only when a template object exists and names a non-zero
		// layout resource; otherwise the panel is built in code.
		if (adLayout != null && adLayout.layout != 0) {
			detailView = new AdDetailView(activity, item, adLayout, 96);
		} else {
			// The two ints go to the constructor in swapped order: this method's idLayout becomes
			// initDefault's layout argument and ends up as computeLayoutSizes' screenHeight, while
			// this method's layout ends up as screenWidth.
			detailView = new AdDetailView(activity, item, idLayout, layout, 96);
		}

		detailView.setLayoutParams(params);

		// consumes clicks so they do not reach the views underneath
		detailView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		// Binding must follow construction because both init paths set the id fields that every
		// getter used by bindData depends on.
		detailView.bindData(activity);

		return detailView;
	}

	/**
	 * Constructor for the built-in layout; the last argument becomes this view's own id.
	 */
	AdDetailView(Context activity, AdItem item, int layoutId, int idLayout, int viewId) {
		super(activity);

		setId(viewId);

		initDefault(activity, item, layoutId, idLayout);
	}

	/**
	 * Constructor for a caller-supplied template; the last argument becomes this view's own id.
	 */
	AdDetailView(Context activity, AdItem item, TnkAdDetailLayout mLayout, int id) {
		super(activity);

		setId(id);

		initWithTemplate(activity, item, mLayout);
	}

	public void setListView(AdListView listView) {
		this.listView = listView;
	}

	/**
	 * A visibility value of 0 is View.VISIBLE. Rebinding on every return to visible re-runs the
	 * isInstalled check, so the button label and listener follow an install made in another app
	 * while this panel was hidden.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if (visibility == 0) {
			View ActionButton = getConfirmView();
			View secondActionButton = getSecondConfirmView();

			bindActionButton(ActionButton);
			bindActionButton(secondActionButton);
		}
	}

	/**
	 * Key code 4 is the back key and action 0 is the press-down event; only that press closes the
	 * panel and consumes the event, while every other key returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == 4) {
			if (event.getAction() == 0) {
				removeFromParent();
				return true;
			}
		}
		return false;
	}

	@Override
	public AdLayout parentLayout() {
		return this.listView;
	}

	/**
	 * Closing hands focus back to the list, detaches this view from its ViewGroup parent if any,
	 * marks it removed and frees the featured image.
	 */
	@Override
	public void removeFromParent() {
		if (this.listView != null) {
			this.listView.requestFocus();
		}

		if ((getParent() != null) && ((getParent() instanceof ViewGroup))) {
			((ViewGroup) getParent()).removeView(this);
		}

		// The flag is set before the bitmap is released so that a featured image message arriving
		// later takes the recycle branch in loadFeaturedImage.
		removed = true;
		if (featuredImage != null) {
			featuredImage.recycle();
			featuredImage = null;
		}
	}

	private ImageView getIconView() {
		return ((ImageView) findViewById(this.iconId));
	}

	private TextView getTitleView() {
		return ((TextView) findViewById(this.titleId));
	}

	private TextView getSubtitleView() {
		return ((TextView) findViewById(this.subtitleId));
	}

	private TextView getSecondTitleView() {
		return ((TextView) findViewById(this.secondTitleId));
	}

	private TextView getSecondSubtitleView() {
		return ((TextView) findViewById(this.secondSubtitleId));
	}

	private TextView getPointView() {
		return ((TextView) findViewById(this.pointId));
	}

	private TextView getLabelView() {
		return ((TextView) findViewById(this.labelId));
	}

	private TextView getSecondPointView() {
		return ((TextView) findViewById(this.secondPointId));
	}

	private TextView getSecondLabelView() {
		return ((TextView) findViewById(this.secondLabelId));
	}

	private TextView getNoticeView() {
		return ((TextView) findViewById(this.noticeId));
	}

	/**
	 * Without campaign rows the single tag view is searched on the whole panel; with rows, index
	 * must be below campaignViews.length.
	 */
	private TextView getTagView(int index) {
		if (this.campaignViews == null) {
			return ((TextView) findViewById(this.tagId));
		}

		return ((TextView) this.campaignViews[index].findViewById(this.tagId));
	}

	/**
	 * Returning null without rows makes bindData fall back to the single HTML tag text.
	 */
	private TextView getTagPointView(int index) {
		if (this.campaignViews == null) {
			return null;
		}
		return ((TextView) this.campaignViews[index].findViewById(this.tagPointId));
	}

	private TextView getTagLabelView(int index) {
		if (this.campaignViews == null) {
			return null;
		}
		return ((TextView) this.campaignViews[index].findViewById(this.tagLabelId));
	}

	private TextView getActionView(int index) {
		if (this.campaignViews == null) {
			return ((TextView) findViewById(this.actionId));
		}

		return ((TextView) this.campaignViews[index].findViewById(this.actionId));
	}

	private View getConfirmView() {
		return findViewById(this.confirmId);
	}

	private View getSecondConfirmView() {
		return findViewById(this.secondConfirmId);
	}

	private View getCancelView() {
		return findViewById(this.cancelId);
	}

	private TextView getAppDescView()
	{
		return ((TextView)findViewById(this.appDescId));
	}

	private Button getDescButton() {
		return ((Button) findViewById(this.descButtonId));
	}

	private ImageView getImageView() {
		return ((ImageView) findViewById(this.imageId));
	}

	public TextView getCampnTypeView() {
		return ((TextView) findViewById(this.campnTypeId));
	}

	/**
	 * Fills every view that the active layout provides; each step is skipped when its getter finds
	 * no view.
	 */
	private void bindData(Context context) {

		ImageView imageView = getImageView();
		if (imageView != null) {
			// The featured image loads asynchronously; without an image URL the image view and an
			// optional view with id 1017 are hidden at once.
			if (this.item.getFeatureImageUrl() != null)
			{
				loadFeaturedImage(item);
			} else {
				imageView.setVisibility(View.GONE);

				View divider = findViewById(1017);
				if (divider != null)
					divider.setVisibility(View.GONE);
			}
		}

		ImageView icon = getIconView();
		if (icon != null) {
			// The icon comes from the shared icon cache, keyed by app id and the item's update
			// time.
			icon.setImageBitmap(AdIconCache.getInstance().loadCachedBitmap(context, item.getAppId(), item.getUpdateMillis()));
		}

		TextView titleTextView = getTitleView();
		if (titleTextView != null) {
			titleTextView.setText(this.item.getTitle());
		}

		TextView subtitleTextView = getSubtitleView();
		if (subtitleTextView != null) {
			subtitleTextView.setText(item.getSubtitle().replace(" ", "\u00A0"));
		}

		TextView secondTitleTextView = getSecondTitleView();
		if (secondTitleTextView != null) {
			secondTitleTextView.setText(this.item.getTitle());
		}

		TextView secondSubtitleTextView = getSecondSubtitleView();
		if (secondSubtitleTextView != null) {
			secondSubtitleTextView.setText(item.getSubtitle().replace(" ", "\u00A0"));
		}

		// The point amount is formatted once and shared by both point views.
		String point = AdUtils.formatPoint(Long.valueOf(item.getPointAmount()));

		TextView pointTextView = getPointView();
		if (pointTextView != null) {
			pointTextView.setText(point);
		}

		TextView labelTextView = getLabelView();
		if (labelTextView != null) {
			labelTextView.setText(item.getPointUnit());
		}

		TextView secondPointTextView = getSecondPointView();
		if (secondPointTextView != null) {
			secondPointTextView.setText(point);
		}

		TextView secondLabelTextView = getSecondLabelView();
		if (secondLabelTextView != null) {
			secondLabelTextView.setText(item.getPointUnit());
		}

		TextView campnTextView = getCampnTypeView();
		if (campnTextView != null) {
			// The campaign type picks both the label string and the style group; any type not
			// listed falls to the Etc text and style.
			int campnType = item.getCampnType();
			if (campnType == 100)
			{
				campnTextView.setText(AdStrings.getInstance().campnTypeText100);
				TnkStyle.AdWall.Detail.CampnType.Install.applyText(campnTextView);
				TnkStyle.AdWall.Detail.CampnType.Install.applyBackground(campnTextView);
			} else if (campnType == 101)
			{
				campnTextView.setText(AdStrings.getInstance().campnTypeText101);
				TnkStyle.AdWall.Detail.CampnType.Run.applyText(campnTextView);
				TnkStyle.AdWall.Detail.CampnType.Run.applyBackground(campnTextView);
			} else if (campnType == 102)
			{
				campnTextView.setText(AdStrings.getInstance().campnTypeText102);
				TnkStyle.AdWall.Detail.CampnType.Action.applyText(campnTextView);
				TnkStyle.AdWall.Detail.CampnType.Action.applyBackground(campnTextView);
			} else if (campnType == 103)
			{
				campnTextView.setText(AdStrings.getInstance().campnTypeText103);
				TnkStyle.AdWall.Detail.CampnType.Action.applyText(campnTextView);
				TnkStyle.AdWall.Detail.CampnType.Action.applyBackground(campnTextView);
			} else if (campnType == 104)
			{
				campnTextView.setText(AdStrings.getInstance().campnTypeText104);
				TnkStyle.AdWall.Detail.CampnType.Join.applyText(campnTextView);
				TnkStyle.AdWall.Detail.CampnType.Join.applyBackground(campnTextView);
			} else if (campnType == 105)
			{
				campnTextView.setText(AdStrings.getInstance().campnTypeText105);
				TnkStyle.AdWall.Detail.CampnType.Action.applyText(campnTextView);
				TnkStyle.AdWall.Detail.CampnType.Action.applyBackground(campnTextView);
			} else if (campnType == 106)
			{
				campnTextView.setText(AdStrings.getInstance().campnTypeText106);
				TnkStyle.AdWall.Detail.CampnType.Action.applyText(campnTextView);
				TnkStyle.AdWall.Detail.CampnType.Action.applyBackground(campnTextView);
			} else if (campnType == 107) 
			{
				campnTextView.setText(AdStrings.getInstance().campnTypeText107);
				TnkStyle.AdWall.Detail.CampnType.Reservation.applyText(campnTextView);
				TnkStyle.AdWall.Detail.CampnType.Reservation.applyBackground(campnTextView);
			} else if (campnType == 108) 
			{
				campnTextView.setText(AdStrings.getInstance().campnTypeText108);
				TnkStyle.AdWall.Detail.CampnType.Action.applyText(campnTextView);
				TnkStyle.AdWall.Detail.CampnType.Action.applyBackground(campnTextView);
			} else if (campnType == 199) {
				campnTextView.setText(AdStrings.getInstance().campnTypeText199);
				TnkStyle.AdWall.Detail.CampnType.Action.applyText(campnTextView);
				TnkStyle.AdWall.Detail.CampnType.Action.applyBackground(campnTextView);
			} else if (campnType == 200) {
				campnTextView.setText(AdStrings.getInstance().campnTypeText200);
				TnkStyle.AdWall.Detail.CampnType.SNS.applyText(campnTextView);
				TnkStyle.AdWall.Detail.CampnType.SNS.applyBackground(campnTextView);
			} else if (campnType == 201) {
				campnTextView.setText(AdStrings.getInstance().campnTypeText201);
				TnkStyle.AdWall.Detail.CampnType.SNS.applyText(campnTextView);
				TnkStyle.AdWall.Detail.CampnType.SNS.applyBackground(campnTextView);
			} else if (campnType == 202) {
				campnTextView.setText(AdStrings.getInstance().campnTypeText202);
				TnkStyle.AdWall.Detail.CampnType.SNS.applyText(campnTextView);
				TnkStyle.AdWall.Detail.CampnType.SNS.applyBackground(campnTextView);
			} else if (campnType == 203) {
				campnTextView.setText(AdStrings.getInstance().campnTypeText203);
				TnkStyle.AdWall.Detail.CampnType.SNS.applyText(campnTextView);
				TnkStyle.AdWall.Detail.CampnType.SNS.applyBackground(campnTextView);
			} else if (campnType == 204) {
				campnTextView.setText(AdStrings.getInstance().campnTypeText204);
				TnkStyle.AdWall.Detail.CampnType.Join.applyText(campnTextView);
				TnkStyle.AdWall.Detail.CampnType.Join.applyBackground(campnTextView);
			} else if (campnType == 205) {
				campnTextView.setText(AdStrings.getInstance().campnTypeText205);
				TnkStyle.AdWall.Detail.CampnType.Join.applyText(campnTextView);
				TnkStyle.AdWall.Detail.CampnType.Join.applyBackground(campnTextView);
			} else if (campnType == 206) {
				// Types 206 and 207 take their style from TnkStyle.AdWall.Item, while every other
				// branch uses TnkStyle.AdWall.Detail.
				campnTextView.setText(AdStrings.getInstance().campnTypeText206);
				TnkStyle.AdWall.Item.CampnType.Action.applyText(campnTextView);
				TnkStyle.AdWall.Item.CampnType.Action.applyBackground(campnTextView);
			} else if (campnType == 207) {
				campnTextView.setText(AdStrings.getInstance().campnTypeText207);
				TnkStyle.AdWall.Item.CampnType.Join.applyText(campnTextView);
				TnkStyle.AdWall.Item.CampnType.Join.applyBackground(campnTextView);
			} else if (campnType == 299) {
				campnTextView.setText(AdStrings.getInstance().campnTypeText299);
				TnkStyle.AdWall.Detail.CampnType.SNS.applyText(campnTextView);
				TnkStyle.AdWall.Detail.CampnType.SNS.applyBackground(campnTextView);
			} else if (campnType == 300) {
				campnTextView.setText(AdStrings.getInstance().campnTypeText300);
				TnkStyle.AdWall.Detail.CampnType.Video.applyText(campnTextView);
				TnkStyle.AdWall.Detail.CampnType.Video.applyBackground(campnTextView);
			} else if (campnType == 301) {
				campnTextView.setText(AdStrings.getInstance().campnTypeText301);
				TnkStyle.AdWall.Detail.CampnType.Video.applyText(campnTextView);
				TnkStyle.AdWall.Detail.CampnType.Video.applyBackground(campnTextView);
			} else if (campnType == 302) {
				campnTextView.setText(AdStrings.getInstance().campnTypeText302);
				TnkStyle.AdWall.Detail.CampnType.Video.applyText(campnTextView);
				TnkStyle.AdWall.Detail.CampnType.Video.applyBackground(campnTextView);
			} else if (campnType == 399) {
				campnTextView.setText(AdStrings.getInstance().campnTypeText399);
				TnkStyle.AdWall.Detail.CampnType.Video.applyText(campnTextView);
				TnkStyle.AdWall.Detail.CampnType.Video.applyBackground(campnTextView);
			} else {
				campnTextView.setText(AdStrings.getInstance().campnTypeTextEtc);
				TnkStyle.AdWall.Detail.CampnType.Etc.applyText(campnTextView);
				TnkStyle.AdWall.Detail.CampnType.Etc.applyBackground(campnTextView);
			}
			// The type view is made visible only after its text and style are set, and only when
			// the layout has one.
			campnTextView.setVisibility(View.VISIBLE);
		}

		// Theme 2 for web contents, 0 for free contents and 1 otherwise; it selects tag colours
		// and backgrounds and, for theme 2, the web notice fallback.
		int theme;
		if (item.isWebContents()) {
			theme = 2;
		} else if (item.isFreeContents()) {
			theme = 0;
		} else {
			theme = 1;
		}

		// One pass per campaign row, or a single pass when the layout has no rows.
		int countIndex = this.campaignViews == null ? 1 : this.campaignViews.length;

		for (int index = 0; index < countIndex; index++) {

			// Each pass reads the campaign item with the same index, so row i always shows
			// campaign item i.
			AdCampaignItem ci = item.getCampaignItem(index);
			String tag = AdStrings.getInstance().getPointText(ci.pointAmount);

			TextView tagView = getTagView(index);
			if (tagView != null) {

				// With a template the tag takes the template's colour and background resource,
				// where a resource of 0 means the default background; otherwise the TnkStyle tag
				// style is used, with the default background when the style applies none.
				if (detailLayout != null) {
					tagView.setTextColor(detailLayout.tag.getTextColor(theme));
					int idDrawable = detailLayout.tag.getBackgroundResource(theme);
					if (idDrawable == 0) {
						AdUtils.setBackground(tagView, DefaultStyles.tagBackground(getContext(), theme));
					} else {
						tagView.setBackgroundResource(idDrawable);
					}
				} else {
					TnkStyle tagStyle = TnkStyle.AdWall.Detail.Body.Tag.getStyle(theme);
					if (tagStyle != null) {
						tagStyle.applyText(tagView);
						if (!tagStyle.applyBackground(tagView))
							AdUtils.setBackground(tagView, DefaultStyles.tagBackground(getContext(), theme));
					} else {
						tagView.setTextColor(DefaultStyles.tagTextColor(theme));
						AdUtils.setBackground(tagView, DefaultStyles.tagBackground(getContext(), theme));
					}
				}
				
				// The template's format wins over the TnkStyle format; both may be null.
				String tagString = null;
				if (detailLayout != null) {
					tagString = this.detailLayout.tag.pointLabelFormat;
				} else {
					tagString = TnkStyle.AdWall.Detail.Body.Tag.pointLabelFormat;
				}
				
				// With the default format, a point text T and unit U become the HTML
				// "T<br><small>U</small>", putting the unit on a smaller second line.
				if (tagString == null)
					tagString = "{point}<br><small>{unit}</small>";

				TextView pointView = getTagPointView(index);
				TextView labelView = getTagLabelView(index);
				
				// Rows with a separate point view get the plain point and unit texts and an empty
				// tag; otherwise the label view is hidden and the tag shows the formatted HTML.
				if (pointView != null) {
					pointView.setText(tag);
					if (labelView != null) {
						labelView.setText(item.getPointUnit());
					}
					tagView.setText("");
				} else {
					if (labelView != null) {
						labelView.setVisibility(View.INVISIBLE);
					}
					tagView.setText(AdUtils
							.fromHtml(tagString.replace("{point}", tag).replace("{unit}", item.getPointUnit())));
				}
			}

			// Action text is treated as HTML, so markup in it is rendered rather than shown
			// literally.
			String action = item.getCampaignItem(index).getActionText(getContext());

			TextView actionTextView = getActionView(index);
			if (actionTextView != null) {
				actionTextView.setText(AdUtils.fromHtml(action));
			}
		}

		TextView noticeTextView = getNoticeView();
		if (noticeTextView != null) {
			String notice = item.getExtraDescription();
			// The item's extra description wins; only when it is null does the theme decide
			// between the web notice and the general notice.
			if (notice == null) {
				if (theme == 2) {
					notice = AdStrings.getInstance().webNoticeText;
				} else {
					notice = AdStrings.getInstance().noticeText;
				}
			}

			// Each newline-separated line of the notice becomes one bullet entry; the first
			// argument is 10 scaled by density, for example 20 at density 2.0.
			CharSequence noticeSpanned = AdUtils.makeBulletText((int) (10.0f * this.density), notice.split("\n"));
			noticeTextView.setText(noticeSpanned);
		}

		View ButtonCancel = getCancelView();
		if (ButtonCancel != null) {
			// The cancel view closes the panel exactly as the back key does.
			ButtonCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeFromParent();
				}
			});
		}

		TextView appDescTextView = getAppDescView();
		Button appDescButton = getDescButton();

		if (appDescTextView != null) {
			String appDesc = item.getAppDescription();
			// A null or empty description hides its text, the more button and the divider, and
			// bindData ends here.
			if ((appDesc == null) || (appDesc.length() <= 0)) {
				appDescTextView.setVisibility(View.GONE);

				if (appDescButton != null) {
					appDescButton.setVisibility(View.GONE);
				}

				View divider = findViewById(this.dividerId);

				if (divider != null)
					divider.setVisibility(View.GONE);
				return;
			}

			// show at most three lines or about 100 characters until "more" is pressed
			String[] descLines = appDesc.split("\n");
			StringBuilder shortDesc = new StringBuilder();
			boolean isFull = true;
			// isFull turns false only when the loop stops at the third line, or past 100 characters,
			// with a line still to follow. For example, lines "a", "b", "c", "d" give "a\nb\nc" and
			// keep the more button; "a", "b", "c" is shown whole, without it.
			for (int i = 0; i < descLines.length; i++) {
				shortDesc.append(descLines[i]);

				// At index 2 the loop stops before appending another newline, so at most three
				// lines are shown.
				if (i >= 2) {
					isFull = i == descLines.length - 1;
					break;
				}
				// The length check runs after a line is appended, so one long line can exceed 100
				// characters; for example a first line of 120 characters followed by more lines is
				// shown alone and keeps the more button.
				if (shortDesc.length() > 100) {
					isFull = i == descLines.length - 1;
					break;
				}
				shortDesc.append("\n");
			}

			appDescTextView.setText(shortDesc.toString());

			// The more button is hidden only when the short text already holds the whole
			// description.
			if (isFull && (appDescButton != null))
				appDescButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Chooses the label and click listener for one action button; a null view or one that is not a
	 * TextView is left unchanged.
	 */
	private void bindActionButton(View view) {
		if (view == null) {
			return;
		}

		if ((view instanceof TextView)) {
			TextView actionButton = (TextView) view;
			OnClickListener clickListener;
			// Web contents always get the default text and the web flow, whatever the install
			// state.
			if (item.isWebContents()) {
				if ((detailLayout != null) && (!AdUtils.isEmpty(detailLayout.defaultText))) {
					actionButton.setText(detailLayout.defaultText);
				} else {
					actionButton.setText(AdStrings.getInstance().defaultActionText);
				}

				clickListener = new WebClickListener();
			} else if ((item.isInstalled(this.context)) && (item.hasValidClick(this.context))) {
				AdCampaignItem ci = item.getCampaignItem(0);
				if (ci.actionType == 0) {
					actionButton.setText(AdStrings.getInstance().installActionText);
					clickListener = new InstallClickListener();

				} else if (ci.actionType == 3) {
					actionButton.setText(AdStrings.getInstance().joinActionText);
					clickListener = new JoinClickListener();
				} else if (ci.actionType > 100) {
					actionButton.setText(AdStrings.getInstance().runActionText);
					// The listener receives the item's action type minus 100, for example 103
					// gives 3.
					clickListener = new ActionClickListener(item.getActionType() - 100);
				} else {
					actionButton.setText(AdStrings.getInstance().launchActionText);
					clickListener = new LaunchClickListener();
				}
			} else {
				// Apps not installed, or without a valid click, fall back to the default text and
				// the web join flow, as web contents do.
				if ((detailLayout != null) && (!AdUtils.isEmpty(detailLayout.defaultText))) {
					actionButton.setText(detailLayout.defaultText);
				} else {
					actionButton.setText(AdStrings.getInstance().defaultActionText);
				}

				clickListener = new WebClickListener();
			}

			view.setOnClickListener(clickListener);
		}
	}

	/**
	 * Replaces the shortened description with the full text plus a trailing newline; the more
	 * button's listener hides itself afterwards.
	 */
	private void showAppDescription() {
		TextView appDescTextView = getAppDescView();

		if (appDescTextView != null) {
			appDescTextView.setText(this.item.getAppDescription() + "\n");
		}
	}

	/**
	 * Confirmation for the install reward goes through a dialog before anything is launched.
	 */
	private class InstallClickListener implements View.OnClickListener {
		private InstallClickListener() {
		}

		public void onClick(View view) {
			AdDetailView.this.showInstallDialog();
		}
	}

	private class JoinClickListener implements View.OnClickListener {
		private JoinClickListener() {
		}

		public void onClick(View view) {
			AdDetailView.this.requestJoin();
		}
	}

	/**
	 * Launches the installed app and closes the panel; an app that is not installed goes through
	 * the join flow instead.
	 */
	private class LaunchClickListener implements View.OnClickListener {
		private LaunchClickListener() {
		}

		public void onClick(View view) {
			if (AdDetailView.this.item.isInstalled(AdDetailView.this.context)) {
				try {
					Intent intent = AdDetailView.this.context.getPackageManager()
							.getLaunchIntentForPackage(AdDetailView.this.item.getAppPackage());

					// The panel closes only after startActivity returns; any exception leaves it
					// open, logs the error and shows the launch error toast.
					AdDetailView.this.context.startActivity(intent);
					AdDetailView.this.removeFromParent();
				} catch (Exception e) {
					Logger.e("app launch error : " + e.toString());
					Toast.makeText(AdDetailView.this.context, AdStrings.getInstance().launchErrorText, Toast.LENGTH_LONG).show();
				}
			} else {
				AdDetailView.this.requestJoin();
			}
		}
	}

	/**
	 * Runs the installed app and requests the attendance reward; if the app is not installed only
	 * a toast is shown.
	 */
	private class ActionClickListener implements View.OnClickListener {
		int actionType = 1;

		public ActionClickListener(int actionType) {
			this.actionType = actionType;
		}

		public void onClick(View view) {
			if (AdDetailView.this.item.isInstalled(AdDetailView.this.context)) {
				AdDetailView.this.launchAppAndReward();
			} else {
				Toast.makeText(AdDetailView.this.context, AdStrings.getInstance().notInstalledText, Toast.LENGTH_LONG).show();
			}
		}
	}

	private class WebClickListener implements View.OnClickListener {
		private WebClickListener() {
		}

		public void onClick(View view) {
			AdDetailView.this.requestJoin();
		}
	}

	/**
	 * Runs after a join request has finished: an error message on the item is shown and stops the
	 * flow; otherwise action type 3 opens the video activity and any other type goes to the
	 * market.
	 */
	private void startAction() {
		String errorMsg = this.item.getErrorMessage();
		if (errorMsg != null) {
			AdUtils.showMessage(this.context, errorMsg);
		} else {
			if (this.item.getActionType() == 3) {
				try {
					// The listener is set on AdMediaActivity before the activity starts; when the
					// video closes it asks the list view to refresh its ads.
					AdMediaActivity.setVideoAdListener(new VideoAdListener()
					{
						public void onLoad() {
						}

						public void onFailure(int failureCount) {
						}

						public void onShow() {
						}

						public void onClose(int actionCode) 
						{
							Logger.d("############## onClose by detail view");
							listView.updateAdList();
						}

						public void onVideoCompleted(boolean rewarded) {
						}
					});
					
					Intent intent = new Intent(context, AdMediaActivity.class);
					intent.putExtra("extra_aditem", item);
					this.context.startActivity(intent);
					
				} catch (Exception e) {
					Logger.e("failed to start video.");
				}
				
				// The panel closes right after the start attempt, whether or not starting the
				// video succeeded.
				removeFromParent();
			} else {
				// Market navigation receives this view and closes it on completion; on failure the
				// panel stays open.
				this.item.gotoMarket(this.context, this, new OnCompleteListener() {
					@Override
					public void onComplete() {
						AdDetailView.this.removeFromParent();
					}

					@Override
					public void onFailure() {
					}
				});
			}
		}
	}

	/**
	 * Shows progress on the calling thread, runs the join request on a new thread, then posts
	 * message 0 so onActionComplete runs on the handler's looper.
	 */
	private void requestJoin() {
		showProgress(this.context);

		new Thread() {
			public void run() {
				AdDetailView.this.item.requestJoin(AdDetailView.this.context);
				AdDetailView.this.actionHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Holds the view through a weak reference, so a pending result does not keep a closed panel
	 * alive; the message is dropped if the view has been collected.
	 */
	private static class ActionResultHandler extends Handler {
		private final WeakReference<AdDetailView> outerRef;

		public ActionResultHandler(AdDetailView item) {
			this.outerRef = new WeakReference(item);
		}

		public void handleMessage(Message msg) {
			AdDetailView item = (AdDetailView) this.outerRef.get();
			
			if (item != null)
				item.onActionComplete();
		}
	}

	/**
	 * Progress must be hidden before startAction, which may show a message or leave this panel.
	 */
	private void onActionComplete() {
		hideProgress();
		startAction();
	}

	/**
	 * Inflates the template, adds one row per campaign item when the template defines a row
	 * layout, and copies the template's view ids into the id fields.
	 */
	private void initWithTemplate(Context context, AdItem item, TnkAdDetailLayout detailLayout) {

		this.item = item;
		this.detailLayout = detailLayout;

		this.density = AdCore.getInstance(context).getSettings().density;

		Logger.d("AdListDetailView:init() with TnkLayout");

		RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");

		// Inflated without a parent, so its layout params are set explicitly before it is added.
		View main = inflater.inflate(detailLayout.layout, null);

		main.setLayoutParams(mainParams);

		// A row layout of 0 means the template contains a single tag and action view, looked up by
		// the top-level ids.
		if (detailLayout.actionItem.layout == 0) {
			this.campaignViews = null;
			this.tagId = detailLayout.idTag;
			this.actionId = detailLayout.idAction;
		} else {
			// One row is inflated per campaign item and appended to the container named by
			// idActionList, which must exist in the template.
			this.campaignViews = new View[item.getCampaignCount()];

			for (int i = 0; i < this.campaignViews.length; i++) {
				View actionView = inflater.inflate(detailLayout.actionItem.layout, null);

				ViewGroup parentView = (ViewGroup) main.findViewById(detailLayout.idActionList);

				parentView.addView(actionView);

				this.campaignViews[i] = actionView;
			}

			this.tagId = detailLayout.actionItem.idTag;
			this.tagPointId = detailLayout.actionItem.idTagPoint;
			this.tagLabelId = detailLayout.actionItem.idTagLabel;
			this.actionId = detailLayout.actionItem.idAction;
		}

		// Lookups below go through this view's children, so the template must be attached before
		// getDescButton and the other getters run.
		addView(main);

		this.iconId = detailLayout.idIcon;
		this.titleId = detailLayout.idTitle;
		this.subtitleId = detailLayout.idSubtitle;

		this.secondTitleId = detailLayout.idSecondTitle;
		this.secondSubtitleId = detailLayout.idSecondSubtitle;

		this.campnTypeId = detailLayout.idCampnType; 
		this.appDescId = detailLayout.idAppDesc;
		this.noticeId = detailLayout.idNotice;
		this.descButtonId = detailLayout.idDescButton;

		this.pointId = detailLayout.idPoint;
		this.labelId = detailLayout.idLabel;
		this.secondPointId = detailLayout.idSecondPoint;
		this.secondLabelId = detailLayout.idSecondLabel;

		this.confirmId = detailLayout.idConfirm;
		this.secondConfirmId = detailLayout.idSecondConfirm;
		this.cancelId = detailLayout.idCancel;
		this.imageId = detailLayout.idImage;

		// The more button expands the description and hides itself; an empty label is replaced by
		// the shared more text.
		Button appDescButton = getDescButton();

		if (appDescButton != null) {
			appDescButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					AdDetailView.this.showAppDescription();
					view.setVisibility(View.GONE);
				}
			});

			String descText = appDescButton.getText().toString();
			if (AdUtils.isEmpty(descText)) {
				appDescButton.setText(AdStrings.getInstance().moreText);
			}

			// A non-zero confirm button background colour is reused as the more button's text
			// colour.
			if (TnkStyle.AdWall.Detail.Footer.ConfirmButton.backgroundColor != 0x0)
				appDescButton.setTextColor(TnkStyle.AdWall.Detail.Footer.ConfirmButton.backgroundColor);
		}

		// Top bar, confirm and close styling is applied only when AdHelper allows styles for this
		// context.
		if (AdHelper.shouldApplyStyle(context)) {
			TextView topBarTextView = (TextView) findViewById(R.id.com_tnk_top_bar_ad_title);
			if (topBarTextView != null) {
				String topBarText = AdStrings.getInstance().detailTitleText;
				if (!AdUtils.isEmpty(TnkStyle.AdWall.Detail.topBarText))
					topBarText = TnkStyle.AdWall.Detail.topBarText;
				topBarTextView.setText(topBarText);
				topBarTextView.setTextColor(TnkStyle.AdWall.Detail.topBarTextColor);

				if (topBarTextView.getParent() != null) {
					((ViewGroup) topBarTextView.getParent())
							.setBackgroundColor(TnkStyle.AdWall.Detail.topBarBackgroundColor);
				}
			}

			Button confirmButton = null;
			TextView secondConfirmButton = null;
			// Button is checked first because it is a TextView subclass; both branches apply the
			// same confirm button style.
			View actionButton = getConfirmView();
			if ((actionButton instanceof Button))
				confirmButton = (Button) actionButton;
			else if ((actionButton instanceof TextView)) {
				secondConfirmButton = (TextView) actionButton;
			}

			if (confirmButton != null) {
				TnkStyle.AdWall.Detail.Footer.ConfirmButton.applyBackground(confirmButton);
				confirmButton.setTextColor(TnkStyle.AdWall.Detail.Footer.ConfirmButton.textColor);
			} else if (secondConfirmButton != null) {
				TnkStyle.AdWall.Detail.Footer.ConfirmButton.applyBackground(secondConfirmButton);
				secondConfirmButton.setTextColor(TnkStyle.AdWall.Detail.Footer.ConfirmButton.textColor);
			}

			View cancelButton = getCancelView();
			if (cancelButton != null) {
				// A close drawable from TnkStyle wins; otherwise the default close button
				// background is used.
				if (TnkStyle.AdWall.Detail.topBarCloseButtonDrawable != 0x0) {
					AdUtils.setBackground(cancelButton, context.getResources()
							.getDrawable(TnkStyle.AdWall.Detail.topBarCloseButtonDrawable));
				} else {
					AdUtils.setBackground(cancelButton, DefaultStyles.closeButton(getContext()));
				}
			}
		}
	}

	/**
	 * Builds the panel in code: header with icon and titles, footer with confirm and cancel
	 * buttons, and a scrolling body with optional image, one row per campaign item, description,
	 * more button, divider and notice, all sized by computeLayoutSizes.
	 */
	private void initDefault(Context context, AdItem item, int layout, int idLayout) {
		this.item = item;

		this.density = AdCore.getInstance(context).getSettings().density;

		boolean isLandscape = AdCore.getInstance(context).getSettings().landscape;

		// Always non-null here, so bindData loops over every campaign item.
		this.campaignViews = new View[item.getCampaignCount()];

		setBackgroundColor(-2147483648);

		// Index map of the sizes: 0 main width, 13 main height, 1 footer height, 2 icon column
		// width, 3 header height, 4 and 5 icon width and height, 6 title block height, 7 title
		// height, 8 subtitle height, 9 tag height, 10 and 11 button width and height, 12 image
		// height.
		int[] layoutSizes = computeLayoutSizes(layout, idLayout, this.density, isLandscape);

		int AdDetailOuterViewSize = layoutSizes[0];
		int AdDetailLayoutHeight = layoutSizes[13];
		int AdDetailFooterHeight = layoutSizes[1];
		int AdDetailIconWidth = layoutSizes[2];
		int AdDetailHeaderHeight = layoutSizes[3];
		int AdDetailIconSize = layoutSizes[4];
		int AdDetailIconMargin = layoutSizes[5];
		int AdDetailTitleLayoutSize = layoutSizes[6];
		int AdDetailTitleHeight = layoutSizes[7];
		int AdDetailSubtitleHeight = layoutSizes[8];
		int AdDetailTagHeight = layoutSizes[9];
		int AdDetailButtonWidth = layoutSizes[10];
		int AdDetailButtonHeight = layoutSizes[11];
		int AdDetailImageHeight = layoutSizes[12];

		RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(AdDetailOuterViewSize,
				AdDetailLayoutHeight);

		// Rule 13 is RelativeLayout.CENTER_IN_PARENT, so the sized main box sits centred inside
		// this full-size view.
		mainParams.addRule(13);

		RelativeLayout mainLayout = new RelativeLayout(context);
		mainLayout.setLayoutParams(mainParams);

		RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				AdDetailHeaderHeight);

		headerLayoutParams.addRule(10);

		// Id 1014 lets the scroll view be placed below the header.
		RelativeLayout AdDetailHeaderLayout = ViewFactory.createRelativeLayout(context, headerLayoutParams, 1014);

		if (!TnkStyle.AdWall.Detail.Header.applyBackground(AdDetailHeaderLayout)) {
			AdUtils.setBackground(AdDetailHeaderLayout, DefaultStyles.headerBackground(getContext(), this.density));
		}

		RelativeLayout.LayoutParams headerIconLayoutParams = new RelativeLayout.LayoutParams(AdDetailIconWidth, -1);

		headerIconLayoutParams.addRule(10);
		headerIconLayoutParams.addRule(9);

		RelativeLayout AdDetailIconLayout = ViewFactory.createRelativeLayout(context, headerIconLayoutParams, 1015);

		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(AdDetailIconSize, AdDetailIconMargin);

		iconParams.addRule(13);

		ImageView AdDetailIconImage = ViewFactory.createImageView(context, iconParams, 1003);

		AdDetailIconLayout.addView(AdDetailIconImage);

		RelativeLayout.LayoutParams headerTextLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				AdDetailTitleLayoutSize);

		headerTextLayoutParams.addRule(10);
		// Rule 1 is RIGHT_OF, placing the title block to the right of the icon column with id
		// 1015.
		headerTextLayoutParams.addRule(1, 1015);

		RelativeLayout AdDetailTextLayout = ViewFactory.createRelativeLayout(context, headerTextLayoutParams, 1016);

		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				AdDetailTitleHeight);

		titleParams.addRule(12);

		TextView titleTextView = ViewFactory.createTextView(context, titleParams, 1001);

		titleTextView.setLines(2);
		titleTextView.setPadding(0, (int) (-2.0f * this.density), (int) (5.0f * this.density), 0);
		titleTextView.setGravity(19);

		TnkStyle.AdWall.Detail.Header.Title.applyText(titleTextView);

		AdDetailTextLayout.addView(titleTextView);

		RelativeLayout.LayoutParams subtitleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				AdDetailSubtitleHeight);

		// Rule 3 is BELOW, so the subtitle block sits under the title block 1016 and also right of
		// the icon column.
		subtitleLayoutParams.addRule(3, 1016);
		subtitleLayoutParams.addRule(1, 1015);

		RelativeLayout AdDetailTextLayout2 = new RelativeLayout(context);
		AdDetailTextLayout2.setLayoutParams(subtitleLayoutParams);

		RelativeLayout.LayoutParams subtitleTextParams = new RelativeLayout.LayoutParams(-1, -1);

		subtitleTextParams.addRule(10);

		TextView subtitleTextView = ViewFactory.createTextView(context, subtitleTextParams, 1002);

		subtitleTextView.setPadding(0, 0, (int) (5.0f * this.density), 0);
		subtitleTextView.setMaxLines(3);
		subtitleTextView.setGravity(51);

		TnkStyle.AdWall.Detail.Header.Subtitle.applyText(subtitleTextView);

		AdDetailTextLayout2.addView(subtitleTextView);

		AdDetailHeaderLayout.addView(AdDetailIconLayout);
		AdDetailHeaderLayout.addView(AdDetailTextLayout);
		AdDetailHeaderLayout.addView(AdDetailTextLayout2);

		mainLayout.addView(AdDetailHeaderLayout);

		RelativeLayout.LayoutParams footerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				AdDetailFooterHeight);

		footerLayoutParams.addRule(12);

		// Id 1013 lets the scroll view be placed above the footer, which rule 12 aligns to the
		// bottom.
		RelativeLayout AdDetailFooterLayout = ViewFactory.createRelativeLayout(context, footerLayoutParams, 1013);

		if (!TnkStyle.AdWall.Detail.Footer.applyBackground(AdDetailFooterLayout)) {
			AdUtils.setBackground(AdDetailFooterLayout, DefaultStyles.footerBackground(getContext(), this.density));
		}

		RelativeLayout.LayoutParams footerButtonSlotParams = new RelativeLayout.LayoutParams(-1, -1);

		footerButtonSlotParams.addRule(10);
		footerButtonSlotParams.addRule(14);

		RelativeLayout.LayoutParams buttonSlotParams = footerButtonSlotParams;

		LinearLayout AdDetailFooterButtonsSlot = new LinearLayout(context);
		AdDetailFooterButtonsSlot.setLayoutParams(buttonSlotParams);
		AdDetailFooterButtonsSlot.setOrientation(0);

		AdDetailFooterLayout.addView(AdDetailFooterButtonsSlot);

		// Both slots have width 10 and weight 1, so they split the footer width equally; confirm
		// goes in the left slot and cancel in the right.
		LinearLayout.LayoutParams footerLeftParams = new LinearLayout.LayoutParams(10, -1);

		footerLeftParams.weight = 1.0f;

		LinearLayout.LayoutParams slotParams = footerLeftParams;

		RelativeLayout AdDetailFooterButtonLeftSlot = new RelativeLayout(context);
		AdDetailFooterButtonLeftSlot.setLayoutParams(slotParams);

		AdDetailFooterButtonsSlot.addView(AdDetailFooterButtonLeftSlot);

		LinearLayout.LayoutParams footerRightParams = new LinearLayout.LayoutParams(10, -1);

		footerRightParams.weight = 1.0f;

		LinearLayout.LayoutParams slotParams2 = footerRightParams;

		RelativeLayout AdDetailFooterButtonRightSlot = new RelativeLayout(context);
		AdDetailFooterButtonRightSlot.setLayoutParams(slotParams2);

		AdDetailFooterButtonsSlot.addView(AdDetailFooterButtonRightSlot);

		RelativeLayout.LayoutParams footerButtonParams = new RelativeLayout.LayoutParams(AdDetailButtonWidth,
				AdDetailButtonHeight);

		footerButtonParams.addRule(13);

		RelativeLayout.LayoutParams buttonParams = footerButtonParams;

		Button AdDetailConfirmButton = ViewFactory.createButton(context, buttonParams, 1010);
		AdDetailConfirmButton.setPadding(0, 0, 0, 0);
		AdDetailConfirmButton.setGravity(17);

		TnkStyle.AdWall.Detail.Footer.ConfirmButton.applyText(AdDetailConfirmButton);

		if (!TnkStyle.AdWall.Detail.Footer.ConfirmButton.applyBackground(AdDetailConfirmButton)) {
			AdUtils.setBackground(AdDetailConfirmButton, DefaultStyles.buttonBackground(getContext(), 12, 15));
		}

		AdDetailFooterButtonLeftSlot.addView(AdDetailConfirmButton);

		RelativeLayout.LayoutParams footerRButtonParams = new RelativeLayout.LayoutParams(AdDetailButtonWidth,
				AdDetailButtonHeight);

		footerRButtonParams.addRule(13);

		RelativeLayout.LayoutParams buttonParams2 = footerRButtonParams;

		Button AdDetailCancelButton = ViewFactory.createButton(context, buttonParams2, 1011);
		AdDetailCancelButton.setPadding(0, 0, 0, 0);
		AdDetailCancelButton.setGravity(17);
		AdDetailCancelButton.setText(AdStrings.getInstance().closeText);

		TnkStyle.AdWall.Detail.Footer.CancelButton.applyText(AdDetailCancelButton);

		if (!TnkStyle.AdWall.Detail.Footer.CancelButton.applyBackground(AdDetailCancelButton)) {
			AdUtils.setBackground(AdDetailCancelButton, DefaultStyles.buttonBackground(getContext(), 10, 13));
		}

		AdDetailFooterButtonRightSlot.addView(AdDetailCancelButton);

		mainLayout.addView(AdDetailFooterLayout);

		RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// Rules 3 and 2 are BELOW and ABOVE, so the scroll body fills exactly the space between
		// header 1014 and footer 1013.
		scrollParams.addRule(3, 1014);
		scrollParams.addRule(2, 1013);

		scrollParams.leftMargin = 0;
		scrollParams.rightMargin = 0;
		scrollParams.topMargin = 0;
		scrollParams.bottomMargin = 0;

		ScrollView descScrollView = new ScrollView(context);
		descScrollView.setLayoutParams(scrollParams);
		descScrollView.setPadding(0, 0, 0, 0);
		descScrollView.setScrollBarStyle(0x2000000);

		if (!TnkStyle.AdWall.Detail.Body.applyBackground(descScrollView))
			AdUtils.setBackground(descScrollView, DefaultStyles.bodyBackground(getContext(), this.density));

		FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(-1, -2);

		contentParams.leftMargin = 0;
		contentParams.rightMargin = 0;
		contentParams.topMargin = 0;
		contentParams.bottomMargin = 0;

		FrameLayout.LayoutParams actionParams = contentParams;

		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(actionParams);
		contentLayout.setOrientation(1);
		contentLayout.setPadding(0, 0, 0, 0);

		// The image exists only for a positive height; a screen wider than tall without the
		// landscape setting gives 0, and imageId then stays 0.
		if (AdDetailImageHeight > 0) {
			LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(-1, AdDetailImageHeight);

			ImageView imageView = ViewFactory.createImageView(context, imageViewParams, 1012);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			contentLayout.addView(imageView);

			this.imageId = 1012;
		}

		// Each row puts the tag on the right, vertically centred, and the action text to its left,
		// followed by a one-pixel divider; every row reuses ids 1005 and 1006, so they are reached
		// through campaignViews[i].
		for (int i = 0; i < this.campaignViews.length; i++) {
			LinearLayout.LayoutParams sublayoutParams = new LinearLayout.LayoutParams(-1, -1);

			sublayoutParams.leftMargin = ((int) (10.0f * this.density));
			sublayoutParams.rightMargin = ((int) (10.0f * this.density));

			RelativeLayout subLayout = new RelativeLayout(context);
			subLayout.setLayoutParams(sublayoutParams);

			RelativeLayout.LayoutParams setParams = new RelativeLayout.LayoutParams(
					(int) (TnkStyle.AdWall.Detail.Body.Tag.width * this.density),
					(int) (TnkStyle.AdWall.Detail.Body.Tag.height * this.density));

			setParams.addRule(11);
			setParams.addRule(15);

			RelativeLayout.LayoutParams tagParams = setParams;

			TextView tagTextView = ViewFactory.createTextView(context, tagParams, 1005);

			tagTextView.setLines(3);
			tagTextView.setGravity(17);

			tagTextView.setTextSize(1, 12.0f);

			subLayout.addView(tagTextView);

			RelativeLayout.LayoutParams sublayoutParams01 = new RelativeLayout.LayoutParams(-1, AdDetailTagHeight);

			sublayoutParams01.addRule(0, 1005);
			sublayoutParams01.addRule(15);

			RelativeLayout.LayoutParams actionButtonParams = sublayoutParams01;

			TextView actionTextView = ViewFactory.createTextView(context, actionButtonParams, 1006);

			actionTextView.setPadding(0, 0, (int) (2.0f * this.density), 0);
			actionTextView.setGravity(19);
			// The action text has a fixed height, and the scrolling movement method lets longer
			// text scroll inside it.
			actionTextView.setMovementMethod(new ScrollingMovementMethod());

			TnkStyle.AdWall.Detail.Body.applyText(actionTextView);

			subLayout.addView(actionTextView);

			contentLayout.addView(subLayout);

			this.campaignViews[i] = subLayout;

			LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, 1);

			View divider = new View(context);
			divider.setLayoutParams(dividerParams);
			divider.setBackgroundColor(-4144960);

			contentLayout.addView(divider);
		}

		LinearLayout.LayoutParams descViewParams = new LinearLayout.LayoutParams(-1, -2);

		descViewParams.leftMargin = ((int) (15.0f * this.density));
		descViewParams.rightMargin = ((int) (15.0f * this.density));
		descViewParams.topMargin = ((int) (10.0f * this.density));

		// Id 1007 is the one stored in appDescId, so this view receives the shortened app
		// description in bindData.
		TextView appNoticeTextView = ViewFactory.createTextView(context, descViewParams, 1007);

		TnkStyle.AdWall.Detail.Body.Desc.applyText(appNoticeTextView);

		contentLayout.addView(appNoticeTextView);

		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, -2);

		dividerParams.gravity = 17;

		// Id 1008 is the more button; its click shows the full description and hides the button.
		Button appDescButton = ViewFactory.createButton(context, dividerParams, 1008);

		appDescButton.setBackgroundColor(0x0);
		appDescButton.setText(AdStrings.getInstance().moreText);
		appDescButton.setTextColor(TnkStyle.AdWall.Detail.Body.Tag.Free.textColor);
		appDescButton.setTextSize(12.0f);
		appDescButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				AdDetailView.this.showAppDescription();
				view.setVisibility(View.GONE);
			}
		});
		contentLayout.addView(appDescButton);

		LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(-1, 1);

		dividerLayoutParams.leftMargin = ((int) (15.0f * this.density));
		dividerLayoutParams.rightMargin = ((int) (15.0f * this.density));

		LinearLayout.LayoutParams localLayoutParams1 = dividerLayoutParams;
		View appLayoutViewParams = ViewFactory.createView(context, localLayoutParams1, 1018);

		appLayoutViewParams.setBackgroundColor(-4144960);

		contentLayout.addView(appLayoutViewParams);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);

		layoutParams.leftMargin = ((int) (15.0f * this.density));
		layoutParams.rightMargin = ((int) (15.0f * this.density));
		layoutParams.topMargin = ((int) (10.0f * this.density));
		layoutParams.bottomMargin = ((int) (10.0f * this.density));

		LinearLayout.LayoutParams appDescParams = layoutParams;

		// Id 1009 is the one stored in noticeId, so this view receives the bullet notice text.
		TextView appDescTextView = ViewFactory.createTextView(context, appDescParams, 1009);

		TnkStyle.AdWall.Detail.Header.Subtitle.applyText(appDescTextView);

		contentLayout.addView(appDescTextView);

		descScrollView.addView(contentLayout);

		mainLayout.addView(descScrollView);

		addView(mainLayout);

		// Ids are recorded only after the tree is built; the second title, subtitle, point and
		// label ids, and the tag point and label ids, stay 0 in this layout.
		this.iconId = 1003;
	
		this.titleId = 1001;
		
		this.subtitleId = 1002;
		
		this.tagId = 1005;
		
		this.actionId = 1006;
		
		this.appDescId = 1007;
		
		this.descButtonId = 1008;
		
		this.dividerId = 1018;
		
		this.noticeId = 1009;
		
		this.confirmId = 1010;

		this.cancelId = 1011;
	}

	// sizes in pixels for the built-in layout, indexed as read by initDefault
	private int[] computeLayoutSizes(float screenHeight, float screenWidth, float density, boolean landscape) {
		// Worked example with screenHeight 1920, screenWidth 1080, density 3 and landscape false:
		// the taller branch gives main width 909.36 and height 1459.2, image height 503.79, header
		// 297, footer 180 and icon 225.72. The stored values are sizes[0] 909, sizes[13] 1459,
		// sizes[12] 504, sizes[4] 226 and sizes[10] 324. Only indexes 0 to 13 are filled.
		int[] sizes = new int[20];

		float mainWidth;
		float mainHeight;
		float imageHeight;
		float iconLayoutWidth;
		float headerHeight;
		float tagHeight;

		// A wider-than-tall screen uses smaller fixed header, icon column and tag heights, and
		// shows no image unless the landscape setting is on.
		if (screenWidth > screenHeight) {
			if (landscape) {
				mainWidth = screenWidth * 0.386f;
				mainHeight = screenHeight * 0.82f;
				imageHeight = mainWidth * 0.554f;
			} else {
				mainWidth = screenWidth * 0.586f;
				mainHeight = screenHeight * 0.92f;
				imageHeight = 0.0f;
			}

			iconLayoutWidth = 70.0f * density;
			headerHeight = 77.0f * density;
			tagHeight = 54.0f * density;
		} else {
			if (landscape) {
				mainWidth = screenWidth * 0.589f;
				mainHeight = screenHeight * 0.76f;
			} else {
				mainWidth = screenWidth * 0.842f;
				mainHeight = screenHeight * 0.76f;
			}

			imageHeight = mainWidth * 0.554f;

			iconLayoutWidth = 90.0f * density;
			headerHeight = 99.0f * density;
			tagHeight = 70.0f * density;
		}

		float footerHeight = 60.0f * density;

		float iconWidth = headerHeight * 0.76f;

		float iconHeight = headerHeight * 0.76f;

		float titleLayoutHeight = headerHeight * 0.5f;

		float titleHeight = iconWidth * 0.5f;

		float subtitleHeight = iconHeight * 0.5f;

		float buttonWidth = footerHeight * 1.8f;

		float buttonHeight = footerHeight * 0.556f;

		// Adding 0.5 before the int cast rounds each non-negative size to the nearest pixel, for
		// example 100.08 gives 100 and 503.79 gives 504.
		sizes[0] = ((int) (mainWidth + 0.5f));

		sizes[1] = ((int) (footerHeight + 0.5f));

		sizes[2] = ((int) (iconLayoutWidth + 0.5f));

		sizes[3] = ((int) (headerHeight + 0.5f));

		sizes[4] = ((int) (iconWidth + 0.5f));

		sizes[5] = ((int) (iconHeight + 0.5f));

		sizes[6] = ((int) (titleLayoutHeight + 0.5f));

		sizes[7] = ((int) (titleHeight + 0.5f));

		sizes[8] = ((int) (subtitleHeight + 0.5f));

		sizes[9] = ((int) (tagHeight + 0.5f));

		sizes[10] = ((int) (buttonWidth + 0.5f));

		sizes[11] = ((int) (buttonHeight + 0.5f));

		sizes[12] = ((int) (imageHeight + 0.5f));

		sizes[13] = ((int) (mainHeight + 0.5f));

		return sizes;
	}

	/**
	 * Loads the featured image on its own thread and hands the result to the given handler as
	 * message 0.
	 */
	private class FeaturedImageThread extends Thread {
		private Handler resultHandler = null;
		private AdItem item = null;

		public FeaturedImageThread(AdItem item, Handler resultHandler) {
			this.item = item;
			this.resultHandler = resultHandler;
		}

		public void run() {
			// Runs off the UI thread and only passes the bitmap on. The handler message makes the
			// ImageView update happen on the handler's thread.
			Bitmap image = this.item.loadFeaturedImage(AdDetailView.this.getContext());

			this.resultHandler.obtainMessage(0, image).sendToTarget();
		}
	}

	/**
	 * The handler is created on the calling thread, so the result is applied there; a null bitmap
	 * hides the image view, and a bitmap arriving after removal is recycled and never shown.
	 */
	private void loadFeaturedImage(AdItem item) {
		new FeaturedImageThread(item, new Handler() {
			public void handleMessage(Message message) {
				Bitmap image = (Bitmap) message.obj;
				if (removed) {
					if (image != null)
						image.recycle();
					return;
				}
				featuredImage = image;
				ImageView imageView = getImageView();
				if (imageView != null)
					if (featuredImage != null)
						imageView.setImageBitmap(featuredImage);
					else
						imageView.setVisibility(View.GONE);
			}
		}).start();
	}

	/**
	 * Weakly held result handler for the install reward request; the message is dropped if the
	 * view has been collected.
	 */
	private static class InstallResultHandler extends Handler {
		private final WeakReference<AdDetailView> outerRef;

		public InstallResultHandler(AdDetailView item) {
			this.outerRef = new WeakReference(item);
		}

		public void handleMessage(Message msg) {
			AdDetailView item = (AdDetailView) this.outerRef.get();
			
			if (item != null)
				item.onInstallResult();
		}
	}

	/**
	 * Without an error message the panel closes and the reward notification is sent; otherwise the
	 * error is shown as a toast and the panel stays open.
	 */
	private void onInstallResult() {
		hideProgress();

		String errorMsg = this.item.getErrorMessage();

		if (errorMsg == null) {
			removeFromParent();

			AdHelper.notifyRewarded(this.context);
		} else {
			Toast.makeText(this.context, errorMsg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The reward request runs off the calling thread; its outcome is read later from the item's
	 * error message in onInstallResult.
	 */
	private void requestInstallReward() {
		new Thread() {
			public void run() {
				AdDetailView.this.item.requestRewardForInstall(AdDetailView.this.context);

				Message msg = AdDetailView.this.installHandler.obtainMessage();

				AdDetailView.this.installHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * On OK, the app must report a non-empty installer package and its launch intent must start;
	 * only then is the install reward requested. Cancel does nothing and the dialog has an empty
	 * title.
	 */
	private void showInstallDialog() {
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String installer = AdDetailView.this.context.getPackageManager()
						.getInstallerPackageName(AdDetailView.this.item.getAppPackage());
				if (AdUtils.isEmpty(installer)) {
					Toast.makeText(AdDetailView.this.context, AdStrings.getInstance().installerMissingText, Toast.LENGTH_LONG).show();
					return;
				}

				boolean success = true;
				Intent intent = AdUtils.getLaunchIntent(AdDetailView.this.context, AdDetailView.this.item.getAppPackage());
				if (intent != null) {
					try {
						AdDetailView.this.context.startActivity(intent);
					} catch (Exception localException) {
						success = false;
					}
				} else {
					success = false;
				}

				if (success)
					AdDetailView.this.requestInstallReward();
				else {
					Toast.makeText(AdDetailView.this.context, AdStrings.getInstance().launchFailedText, Toast.LENGTH_LONG).show();
				}
			}
		};
		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		};
		AdUtils.showDialog(this.context, "", AdStrings.getInstance().installConfirmText, AdStrings.getInstance().okText, okListener,
				AdStrings.getInstance().cancelText, cancelListener);
	}

	/**
	 * Weakly held result handler for the attendance reward request; the message is dropped if the
	 * view has been collected.
	 */
	private static class AttendResultHandler extends Handler {
		private final WeakReference<AdDetailView> outerRef;

		public AttendResultHandler(AdDetailView item) {
			this.outerRef = new WeakReference(item);
		}

		public void handleMessage(Message msg) {
			AdDetailView item = (AdDetailView) this.outerRef.get();
			
			if (item != null)
				item.onAttendResult();
		}
	}

	/**
	 * Attendance is saved with the app id and the item's attend key before the panel closes and
	 * the reward notification is sent.
	 */
	private void onAttendResult() {
		hideProgress();

		String errorMsg = this.item.getErrorMessage();

		if (errorMsg == null) {
			AdHelper.saveAttendance(this.context, this.item.getAppId(), this.item.attendKey);

			removeFromParent();

			AdHelper.notifyRewarded(this.context);
		} else {
			Toast.makeText(this.context, errorMsg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Runs the attendance reward request off the calling thread and then posts to attendHandler,
	 * which calls onAttendResult.
	 */
	private void requestAttendReward() {
		new Thread() {
			public void run() {
				AdDetailView.this.item.requestRewardForAttend(AdDetailView.this.context);

				Message msg = AdDetailView.this.attendHandler.obtainMessage();

				AdDetailView.this.attendHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * A null launch intent or an exception from startActivity shows the launch-failed toast and
	 * requests no reward.
	 */
	private void launchAppAndReward() {
		boolean success = true;
		Intent intent = AdUtils.getLaunchIntent(this.context, this.item.getAppPackage());
		if (intent != null) {
			try {
				this.context.startActivity(intent);
			} catch (Exception localException) {
				success = false;
			}
		} else {
			success = false;
		}

		if (success)
			requestAttendReward();
		else
			Toast.makeText(this.context, AdStrings.getInstance().launchFailedText, Toast.LENGTH_LONG).show();
	}
}
