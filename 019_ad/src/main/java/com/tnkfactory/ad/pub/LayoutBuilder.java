/*
 * Builds an Android view tree from a JSON layout description: buildView switches on each node's
 * type string and creates the matching widget, recursing through relative layouts and pager pages.
 * Every created view passes through applyCommonProperties, which installs RelativeLayout params, a
 * numeric id from viewIds, padding, background and visibility, and records the view in the role
 * sets and the data and description maps. Ids come from resolveViewId on first mention, so a view
 * referenced by a sibling before it is built receives the same number later. Text widgets take
 * labels from AdStyle or locale-specific JSON text, and views inside pager pages take their text
 * from pageArray by page index. Timed-event nodes create no view and only add to timedEvents.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tnkfactory.ad.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The maps and sets below are filled as views are built and are never cleared here, so their
 * contents cover every buildView call made on one instance.
 */
final class LayoutBuilder {

	/**
	 * String ids map to sequential ints handed out by resolveViewId; ids of views inside pager
	 * pages carry a "_pageIndex" suffix, so each page copy gets its own number.
	 */
	Map<String, Integer> viewIds = new HashMap<String, Integer>();

	/**
	 * Each role set receives a view only when its role string matches in applyCommonProperties;
	 * taggedViews also requires a non-empty tag string.
	 */
	Set<View> primaryViews = new HashSet<View>();
	Set<View> secondaryViews = new HashSet<View>();
	Set<View> taggedViews = new HashSet<View>();
	Set<View> tertiaryViews = new HashSet<View>();
	Set<View> groupViews = new HashSet<View>();

	/**
	 * Keyed by the view id string, including any page suffix, so the same template inside
	 * different pages yields separate entries.
	 */
	Map<String, String> dataById = new HashMap<String, String>();
	/**
	 * Holds an AdPageItem only when the node has a positive time and a non-empty call string.
	 */
	Set<AdPageItem> timedEvents = new HashSet<AdPageItem>();
	Map<String, String> descriptionsById = new HashMap<String, String>();

	JSONObject layoutJson;
	/**
	 * Built as one more child only inside the relative layout whose id matches a fixed constant,
	 * and only outside pager pages.
	 */
	private JSONObject extraJson;
	/**
	 * One JSON object per pager page: its length sets the page count, and each object supplies
	 * text keyed by view id for that page.
	 */
	private JSONArray pageArray;

	/**
	 * Starts at 1, so every id handed out by resolveViewId is positive.
	 */
	private int nextId = 1;

	private boolean isRootLayout;

	LayoutBuilder(JSONObject layoutJson, JSONObject extraJson, JSONArray pageArray, boolean isRootLayout) {
		this.layoutJson = layoutJson;
		this.extraJson = extraJson;
		this.pageArray = pageArray;
		this.isRootLayout = isRootLayout;
	}

// ─────────────────────────────────────────────────────────────────────────────
// View factory
// ─────────────────────────────────────────────────────────────────────────────

	@SuppressWarnings("deprecation")
	final View buildView(Context context, int parentW, int parentH, JSONObject viewJson, int pageIdx) {

		View child = null;

		// Null or empty nodes yield null; every caller skips null children instead of adding them.
		if (viewJson == null || viewJson.length() == 0)	return child;

		// The type string picked below decides the widget; an unrecognised type falls through and
		// returns null.
		String view = viewJson.optString(StringDecoder.decrypt("d2611193"));

		if (StringDecoder.decrypt("ca791899fc45").equals(view)) {
			child = createRelativeLayout(context, parentW, parentH, viewJson, pageIdx);
		}
		else if (StringDecoder.decrypt("cf750091ec").equals(view)) {
			child = createImageView(context, parentW, parentH, viewJson, pageIdx);
		}
		else if (StringDecoder.decrypt("d27d1982").equals(view)) {
			child = createTextView(context, parentW, parentH, viewJson, pageIdx);
		}
		else if (StringDecoder.decrypt("c46d1582e65f").equals(view)) {
			child = createButton(context, parentW, parentH, viewJson, pageIdx);
		}
		else if (StringDecoder.decrypt("d2770691e554").equals(view)) {
			child = createToggleButton(context, parentW, parentH, viewJson, pageIdx);
		}
		else if (StringDecoder.decrypt("d17d03").equals(view)) {
			child = createFrameLayout(context, parentW, parentH, viewJson, pageIdx);
		}
		else if (StringDecoder.decrypt("cb6a009fed").equals(view)) {
			child = createContainerLayout(context, parentW, parentH, viewJson, pageIdx);
		}
		else if (StringDecoder.decrypt("d6790693").equals(view)) {
			child = createPager(context, parentW, parentH, viewJson, pageIdx);
		}
		else if (StringDecoder.decrypt("d479159fe756").equals(view)) {
			child = createRatingBar(context, parentW, parentH, viewJson, pageIdx);
		}
		else if (StringDecoder.decrypt("d0710593e6").equals(view)) {
			child = createVideoView(context, parentW, parentH, viewJson, pageIdx);
		}
		else if (StringDecoder.decrypt("df771482fc5394").equals(view)) {
			child = createBannerView(context, parentW, parentH, viewJson, pageIdx);
		}
		else if (StringDecoder.decrypt("d2710c93fb").equals(view)) {
			// A timed-event node is only registered; child stays null, so nothing is added to the
			// parent.
			addTimedEvent(viewJson);
		}

		return child;
	}

// ─────────────────────────────────────────────────────────────────────────────
// Widget creators
// ─────────────────────────────────────────────────────────────────────────────

	@SuppressWarnings("deprecation")
	private Button createButton(Context context, int parentW, int parentH, JSONObject params, int pageIdx) {

		Button v = new Button(context);

		// viewTag is the id before any page suffix; applyText uses it to look up system labels and
		// per-page text.
		String viewTag = applyCommonProperties(v, parentW, parentH, params, pageIdx);

		applyText(viewTag, v, params, pageIdx);

		return v;
	}

	@SuppressWarnings("deprecation")
	private Button createToggleButton(Context context, int parentW, int parentH, JSONObject params, int pageIdx) {

		// Returned as Button because ToggleButton extends it, so it shares the same text handling
		// as a plain button.
		ToggleButton v = new ToggleButton(context);

		String viewTag = applyCommonProperties(v, parentW, parentH, params, pageIdx);

		applyText(viewTag, v, params, pageIdx);

		return v;
	}

	@SuppressWarnings("deprecation")
	private TextView createTextView(Context context, int parentW, int parentH, JSONObject params, int pageIdx) {

		TextView v = new TextView(context);

		String viewTag = applyCommonProperties(v, parentW, parentH, params, pageIdx);

		applyText(viewTag, v, params, pageIdx);

		return v;
	}

	@SuppressWarnings("deprecation")
	private ImageView createImageView(Context context, int parentW, int parentH, JSONObject params, int pageIdx) {

		ImageView v = new ImageView(context);

		applyCommonProperties(v, parentW, parentH, params, pageIdx);

		// The default index 6 is handed to ViewUtils.setScaleTypeByIndex, which owns the mapping
		// to a scale type.
		int index = params.optInt(StringDecoder.decrypt("d57b009aec"), 6);
		ViewUtils.setScaleTypeByIndex(v, index);

		return v;
	}

	@SuppressWarnings("deprecation")
	private RatingBarView createRatingBar(Context context, int parentW, int parentH, JSONObject params, int pageIdx) {

		RatingBarView v = new RatingBarView(context);

		applyCommonProperties(v, parentW, parentH, params, pageIdx);

		// Defaults are five stars, a maximum rating of 5 and a step size of 0 when the keys are
		// absent.
		int numberOfStars = params.optInt(StringDecoder.decrypt("c86d0ca9fa459079"), 5);
		v.setNumStars(numberOfStars);

		float maxRating = (float) params.optDouble(StringDecoder.decrypt("cb7919a9fb508562fd78"), 5d);
		v.setMaxRating(maxRating);

		float stepSize = (float) params.optDouble(StringDecoder.decrypt("d56c0486d6429871f6"), 0d);
		v.setStepSize(stepSize);

		String colorString = params.optString(StringDecoder.decrypt("c5770d99fb"));

		if (colorString.length() > 0) {

			// Comma-separated colours: the first is the tint, the second the gray colour; blank
			// entries are skipped, so ",#cccccc" sets only the gray colour.
			String[] c = colorString.split(",");

			if (c.length > 0 && c[0].trim().length() > 0) {
				v.setTintColor((int) ViewUtils.parseColor(c[0]));
			}

			if (c.length > 1 && c[1].trim().length() > 0) {
				v.setGrayColor((int) ViewUtils.parseColor(c[1]));
			}
		}

		return v;
	}

	private PagerLayout createPager(Context context, int parentW, int parentH, JSONObject params, int pageIndex) {

		// A non-negative index means this node sits inside a pager page; nested pagers are not
		// built, and the null return drops the node.
		if (pageIndex >= 0)	return null; // 중첩지원 않음

		int orientation = 0;
		String pager = params.optString(StringDecoder.decrypt("c96a0893e745907ffa706a")).trim();

		if (pager.length() > 0) {
			// A value starting with "v" gives orientation 1 (vertical); any other non-empty value
			// or an absent key gives 0 (horizontal).
			orientation = pager.startsWith("v")? 1 : 0;
		}

		int fitPageIndex = 0;
		String fitPage = params.optString(StringDecoder.decrypt("d6790693d6509d62f471")).trim();

		// Values starting with "t" or "l" give 1, those starting with "b" or "r" give 2, and
		// anything else leaves 0.
		if (fitPage.length() > 0) {
			if (fitPage.startsWith("t")) 
				fitPageIndex=1;
			else if (fitPage.startsWith("l")) 
				fitPageIndex=1;
			if (fitPage.startsWith("b")) 
				fitPageIndex=2;
			else if (fitPage.startsWith("r")) 
				fitPageIndex=2;
		}

		PagerLayout v = new PagerLayout(context, orientation, fitPageIndex);

		applyCommonProperties(v, parentW, parentH, params, pageIndex);

		String autoScroll = params.optString(StringDecoder.decrypt("c76d1599d6429279fc7368"));

		if (autoScroll.length() > 0) {

			long interval = 0;
			long startDelay = 0;

			// The first comma-separated value becomes the start delay and the second the interval;
			// a missing value stays 0.
			String[] ss = autoScroll.split(",");

			if (ss.length > 1) {
				interval = ViewUtils.parseColor(ss[1]);
			}

			if (ss.length > 0) {
				startDelay = ViewUtils.parseColor(ss[0]);
			}

			v.setAutoScroll(startDelay, interval);
		}

		String pageRound = params.optString(StringDecoder.decrypt("d6790693d6439e7efd7b"));

		if (pageRound.length() > 0) {
			// The clip radius is resolved against the parent width, like the other radii in this
			// class.
			int pageRoundValue = (int) ViewUtils.parseDimension(context, parentW, pageRound);
			v.setPageClipRound(pageRoundValue);
		}

		JSONObject page = params.optJSONObject(StringDecoder.decrypt("d6790693d65d9072fc6a70"));
		// Without pageArray entries or a page template, the pager stays empty and no indicator is
		// created.
		int count = pageArray == null? 0 : pageArray.length();

		if (count > 0 && page != null) {

			// applyCommonProperties has just installed RelativeLayout.LayoutParams, which this
			// cast relies on.
			RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) v.getLayoutParams();

			int chW = rp.width;
			int chH = rp.height;

			// Padding is subtracted only from a positive size; MATCH_PARENT (-1) and WRAP_CONTENT
			// (-2) pass through unchanged, unlike createRelativeLayout, which first swaps
			// MATCH_PARENT for the parent size.
			if (chW > 0) chW -= v.getPaddingLeft() + v.getPaddingRight();
			if (chH > 0) chH -= v.getPaddingTop() + v.getPaddingBottom();

			int lengthBase = parentW;
			int avLength;

			if (orientation == 0) {
				avLength = chW;
			} else {
				lengthBase = parentH;
				avLength = chH;
			}

			// Page spacing defaults to "10dp" and is resolved against the parent length along the
			// scroll axis.
			String paddingString = params.optString(StringDecoder.decrypt("d6790693d65c9079f4766a"), "10dp");

			int padding = (int) ViewUtils.parseDimension(context, lengthBase, paddingString);

			for (int i = 0 ; i < count ; i++) {

				// The same page template is built once per page with index i, so its ids get an
				// "_i" suffix and its text comes from pageArray entry i.
				View child = buildView(context, chW, chH, page, i);
				if (child == null) continue;

				int w = child.getLayoutParams().width;
				int h = child.getLayoutParams().height;

				int size = orientation == 1 ? h : w;

				// edge is half the room left after one page plus padding on both sides: with
				// avLength 1000, size 800 and padding 20, edge = (1000 - 840) / 2 = 80.
				int edge = (int) ((avLength - (size + padding * 2)) / 2f);

				// the first and last pages get extra margin so they can be centered
				int pl, pr2;

				// Continuing the example, the first page gets a leading margin of 100, the last a
				// trailing margin of 100, and the others a leading margin of 20; with a single
				// page only the first branch runs.
				if (i == 0) {
					pl = edge + padding;
					pr2 = 0;
				} else if (i == count - 1) {
					pl = padding;
					pr2 = edge + padding;
				} else {
					pl = padding;
					pr2 = 0;
				}

				// LinearLayout params replace the RelativeLayout ones here, with margins set only
				// along the scroll axis.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
				if(orientation == 1) {
					lp.topMargin = pl;
					lp.bottomMargin = pr2;
				}
				else {
					lp.leftMargin = pl;
					lp.rightMargin = pr2;
				}
				child.setLayoutParams(lp);
				v.addPage(child);
			}

			v.setPageMargin(padding);

			JSONObject indicator = params.optJSONObject(StringDecoder.decrypt("cf76059fea508564e1"));

			if (indicator != null) {
				// The indicator is sized against the pager's inner box, the same chW and chH the
				// pages received.
				PageIndicatorView circle = createCircleView(context, chW, chH, orientation, indicator);
				v.setPageIndicator(circle);
			}
		}

		return v;
	}

	private PageIndicatorView createCircleView(Context context, int parentW, int parentH, int orientation, JSONObject params) {

		try {

			// When the keys that createLayoutParams reads as width and height are absent, -1 goes
			// along the axis and -2 across it; this writes into the caller's JSON object, so a
			// later build of the same node finds them already set.
			String w = params.optString(StringDecoder.decrypt("d1710582e1"));
			String h = params.optString(StringDecoder.decrypt("ce7d0891e145"));

			if (orientation == 1) {
				if (w.length() == 0) params.put(StringDecoder.decrypt("d1710582e1"), -2);
				if (h.length() == 0) params.put(StringDecoder.decrypt("ce7d0891e145"), -1);
			}
			else {
				if (w.length() == 0) params.put(StringDecoder.decrypt("d1710582e1"), -1);
				if (h.length() == 0) params.put(StringDecoder.decrypt("ce7d0891e145"), -2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// This axis length is the base for resolving the line width and both radii below.
		int length = orientation == 1? parentH : parentW;

		PageIndicatorView v = new PageIndicatorView(context, orientation);

		// Index -1 keeps the indicator outside page handling, so its id gets no suffix.
		applyCommonProperties(v, parentW, parentH, params, -1);

		String lineWidth = params.optString(StringDecoder.decrypt("ca710f93d646986fe777"));

		if (lineWidth.length() > 0) {
			float lineWidthValue = ViewUtils.parseDimension(context, length, lineWidth);
			v.setLineWidth(lineWidthValue);
		}

		String colorString = params.optString(StringDecoder.decrypt("c5770d99fb"));

		if (colorString.length() > 0) {

			// Up to three comma-separated colours: filled "on" dot, line, and filled "off" dot;
			// blank entries are skipped.
			String[] c = colorString.split(",");

			if (c.length > 0 && c[0].trim().length() > 0) {
				v.setOnFillColor((int) ViewUtils.parseColor(c[0]));
			}

			if (c.length > 1 && c[1].trim().length() > 0) {
				v.setLineColor((int) ViewUtils.parseColor(c[1]));
			}

			if (c.length > 2 && c[2].trim().length() > 0) {
				v.setOffFillColor((int) ViewUtils.parseColor(c[2]));
			}
		}

		String radiusString = params.optString(StringDecoder.decrypt("d479059ffc42"));

		if (radiusString.length() > 0) {

			// The first value is the radius of the current dot and the second the radius of the
			// others, each resolved against the axis length.
			String[] ss = radiusString.split(",");

			if (ss.length > 0 && ss[0].trim().length() > 0) {
				v.setRadius(ViewUtils.parseDimension(context, length, ss[0]));
			}

			if (ss.length > 1 && ss[1].trim().length() > 0) {
				v.setOffRadius(ViewUtils.parseDimension(context, length, ss[1]));
			}
		}

		return v;
	}

	@SuppressWarnings("deprecation")
	private FrameLayout createFrameLayout(Context context, int parentW, int parentH, JSONObject params, int pageIdx) {

		// A leaf frame: no children are read from JSON, only the common properties are applied.
		FrameLayout v = new FrameLayout(context);

		applyCommonProperties(v, parentW, parentH, params, pageIdx);

		return v;		
	}

	@SuppressWarnings("deprecation")
	private FrameLayout createContainerLayout(Context context, int parentW, int parentH, JSONObject params, final int pageIdx) {

		// Built exactly like createFrameLayout; the two node types differ only in the type string
		// that selects them.
		FrameLayout v = new FrameLayout(context);

		applyCommonProperties(v, parentW, parentH, params, pageIdx);

		return v;
	}

	private VideoView createVideoView(Context context, int parentW, int parentH, JSONObject params, int pageIdx) {

		// These values go to the constructor before common properties are applied; when absent the
		// defaults are controls index 1, false and 0.
		int controlsIndex = params.optInt(StringDecoder.decrypt("d66a0e91fb548278cc7d6551"), 1);
		boolean forcedByMode = params.optBoolean(StringDecoder.decrypt("cd7d0486d6419d6aea"), false);
		int colorOn = params.optInt(StringDecoder.decrypt("d0770d83e454ae6ae7"), 0);

		VideoView v = new VideoView(context, controlsIndex, forcedByMode, colorOn);

		applyCommonProperties(v, parentW, parentH, params, pageIdx);

		// 비디오 Ratio유지 여부
		v.setKeepRatio(params.optBoolean(StringDecoder.decrypt("cd7d0486d643907ffa70"), true));

		// The inner video frame fills the view and is centred unless a separate alignment string
		// supplies its own rules.
		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		String alignment = params.optString(StringDecoder.decrypt("d0710593e66e9067fa786a"));

		if (alignment.length() > 0) {

			applyAlignmentRules(alignment, videoParams);

		} else {

			videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		}

		String margin = params.optString(StringDecoder.decrypt("d0710593e66e9c6ae1786d4d"));

		if (margin.length() > 0) {

			// parseSpacing's four values are applied as left, top, right, bottom; with no margin
			// string all four are reset to zero.
			int[] p = ViewUtils.parseSpacing(context, parentW, parentH, margin);

			videoParams.leftMargin = p[0];
			videoParams.topMargin = p[1];
			videoParams.rightMargin = p[2];
			videoParams.bottomMargin = p[3];

		} else {

			videoParams.leftMargin = 0;
			videoParams.topMargin = 0;
			videoParams.rightMargin = 0;
			videoParams.bottomMargin = 0;
		}

		v.setVideoFrameLayoutParams(videoParams);

		String pageRound = params.optString(StringDecoder.decrypt("d0710593e66e8364e67160"));

		if (pageRound.length() > 0) {
			int pageRoundValue = (int) ViewUtils.parseDimension(context, parentW, pageRound);
			v.setVideoClipRound(pageRoundValue);
		}

		return v;
	}

	private YoutubePlayerView createBannerView(Context context, int parentW, int parentH, JSONObject params, int pageIdx) {

		int colorOn = params.optInt(StringDecoder.decrypt("d0770d83e454ae6ae7"), 0);

		// The colour value is read from the same key that createVideoView uses.
		YoutubePlayerView v = new YoutubePlayerView(context, colorOn);

		applyCommonProperties(v, parentW, parentH, params, pageIdx);

		return v;
	}

	private RelativeLayout createRelativeLayout(Context context, int parentW, int parentH, JSONObject params, int pageIdx) {

		RelativeLayout v = new RelativeLayout(context);

		String viewTag = applyCommonProperties(v, parentW, parentH, params, pageIdx);

		// Children are sized against this layout's inner box: with a parent 1080 wide, a
		// MATCH_PARENT width and padding 20 on each side, children see 1040.
		int chW = v.getLayoutParams().width;
		int chH = v.getLayoutParams().height;

		if (chW == RelativeLayout.LayoutParams.MATCH_PARENT)	chW = parentW;
		if (chH == RelativeLayout.LayoutParams.MATCH_PARENT)	chH = parentH;

		if (chW > 0) chW -= v.getPaddingLeft() + v.getPaddingRight();
		if (chH > 0) chH -= v.getPaddingTop() + v.getPaddingBottom();

		JSONArray viewArray = params.optJSONArray(StringDecoder.decrypt("c570089aed"));

		if (viewArray != null) {

			// Children resolve their sizes against a concrete box, so a remaining negative size
			// logs an error and drops this whole subtree by returning null.
			if (chW < 0 || chH < 0) {
				Logger.e("error #9001 : " + chW + "," + chH);
				return null;
			}

			for (int i = 0, count = viewArray.length() ; i < count ; i++) {
				// Children inherit pageIdx, so inside a pager page their ids stay page-suffixed; a
				// non-object array entry becomes null and is skipped by buildView.
				View child = buildView(context, chW, chH, viewArray.optJSONObject(i), pageIdx);
				if (child != null) {
					v.addView(child);
				}
			}
		}

		// Only for the layout whose unsuffixed id equals a fixed constant, and only outside pages;
		// the extra node is added after the JSON children, so it is drawn above them.
		if (StringDecoder.decrypt("c5770f82ec5f85").equals(viewTag) && extraJson != null && pageIdx == -1) {
			View child = buildView(context, chW, chH, extraJson, pageIdx);
			if (child != null) {
				v.addView(child);
			}
		}

		return v;
	}

// ─────────────────────────────────────────────────────────────────────────────
// Timed events
// ─────────────────────────────────────────────────────────────────────────────

	private void addTimedEvent(JSONObject params) {

		// optLong defaults to 0, so a missing or non-positive time, or an empty call string,
		// registers nothing.
		long timeSec = params.optLong(StringDecoder.decrypt("c27d0d97f0"));
		String call = params.optString(StringDecoder.decrypt("d2791391ec45"));

		if (timeSec > 0 && call.length() > 0) {
			timedEvents.add(new AdPageItem(call, timeSec));
		}
	}

// ─────────────────────────────────────────────────────────────────────────────
// Common view property application
// ─────────────────────────────────────────────────────────────────────────────

	private String applyCommonProperties(View v, int parentW, int parentH, JSONObject params, int pageIdx) {

		Context context = v.getContext();

		// Layout params must be set first: callers read getLayoutParams right after this returns,
		// and createLayoutParams resolves referenced ids before this view's own id is resolved.
		v.setLayoutParams(createLayoutParams(context, parentW, parentH, params));

		// id 결정
		String viewId = params.optString(StringDecoder.decrypt("cf7c"));

		// Unnamed views get an id string built from their hash code, so each one gets its own
		// entry in viewIds.
		if (viewId.length() == 0) {
			viewId = "ID" + v.hashCode();
		}

		String viewTag = viewId;

		// Inside a page the id gains the page suffix and the tag holds the 1-based page number: on
		// page 2 the id "x" becomes "x_2" and the tag "3".
		if (pageIdx >= 0) {
			viewId += "_" + pageIdx;
			v.setTag(String.valueOf(pageIdx + 1));
		}

		v.setId(resolveViewId(viewId));

		// Without a padding string, padding is forced to zero rather than left at the widget's
		// default.
		String paddingStr = params.optString(StringDecoder.decrypt("d6790592e05f96"));

		if (paddingStr.length() > 0) {
			int[] p = ViewUtils.parseSpacing(context, parentW, parentH, paddingStr);
			v.setPadding(p[0], p[1], p[2], p[3]);
		} else {
			v.setPadding(0, 0, 0, 0);
		}

		// setOutlineProvider exists only from API 21, so rounded outlines are skipped on older
		// devices.
		if (Build.VERSION.SDK_INT >= 21) {
			String rc = params.optString(StringDecoder.decrypt("c5740886d6439e7efd7b"));
			if (rc.length() > 0) {
				int r = (int) ViewUtils.parseDimension(context, parentW, rc);
				v.setOutlineProvider(new RoundOutlineProvider(r));
			}
		}

		applyBackground(v, parentW, params);

		String description = params.optString(StringDecoder.decrypt("c47f3e90fb5e9c"));

		if (description.length() > 0) {
			// Stored trimmed, under the suffixed id, so each page copy keeps its own description.
			descriptionsById.put(viewId, description.trim());
		}

		// The visibility flag defaults to true; false makes the view INVISIBLE, which still keeps
		// its space in the layout.
		if (!params.optBoolean(StringDecoder.decrypt("d071129feb5d94"), true)) {
			v.setVisibility(View.INVISIBLE);
		}

		String dataString = params.optString(StringDecoder.decrypt("c776089be8459864fd"));

		if (dataString.length() > 0) {
			dataById.put(viewId, dataString);
		}

		String role = params.optString(StringDecoder.decrypt("c77b159fe65f"));

		// Only one role applies per view; an unmatched or empty role adds the view to no set.
		if (StringDecoder.decrypt("c5740e85ec").equals(role)) {
			secondaryViews.add(v);
		} else if (StringDecoder.decrypt("c5740895e2").equals(role)) {
			primaryViews.add(v);
		} else if (StringDecoder.decrypt("c3600882").equals(role)) {
			groupViews.add(v);
		} else if (StringDecoder.decrypt("ca770699").equals(role)) {
			tertiaryViews.add(v);
		} else if (StringDecoder.decrypt("d5700e81").equals(role)) {
			// The tag string gets the page index appended so page copies differ ("go" on page 1
			// becomes "go1"); it replaces the page-number tag set above.
			String tagString = params.optString(StringDecoder.decrypt("d2791391ec45"));
			if (tagString.length() > 0) {
				if (pageIdx >= 0)	tagString = tagString + pageIdx;
				v.setTag(tagString);
				taggedViews.add(v);
			}
		}

		return viewTag;
	}

	private static void applyBackground(View v, int parentW, JSONObject layoutView) {

		// Comma format: three or more items give a gradient (orientation, start, end), two give
		// normal and pressed colours, and one gives a solid colour, for example
		// "h,#ffffff,#000000".
		String bg = layoutView.optString(StringDecoder.decrypt("c47f3e95e65d9e79"));

		if (bg.length() > 0) {

			// -1 marks "no radius", so only a positive parsed radius selects a rounded drawable.
			float cornerRadius = -1;
			String radius = layoutView.optString(StringDecoder.decrypt("c47f3e84e6449f6f"));
			if (radius.length() > 0) {
				cornerRadius = ViewUtils.parseDimension(v.getContext(), parentW, radius);
			}

			int borderColor = 0;
			float borderWidth = -1;
			String border = layoutView.optString(StringDecoder.decrypt("c47f3e85fd439e60f6"));
			if (border.length() > 0) {
				// The border string is "colour,width"; without a width, borderWidth stays -1 and
				// the plain drawables are used.
				String[] bs = border.split(",");
				if (bs.length > 0) {
					borderColor = (int) ViewUtils.parseColor(bs[0]);
				}
				if (bs.length > 1) {
					borderWidth = ViewUtils.parseDimension(v.getContext(), parentW, bs[1]);
				}
			}

			String[] cs = bg.split(",");

			if (cs.length > 2) {

				// gradient
				int orient = cs[0].startsWith("h") ? 0 : 1;
				int startColor = (int) ViewUtils.parseColor(cs[1]);
				int endColor = (int) ViewUtils.parseColor(cs[2]);

				if (cornerRadius > 0 || (borderColor != 0 && borderWidth > 0)) {
					v.setBackground(DrawableFactory.roundedGradientDrawable(cornerRadius, orient, startColor, endColor, borderWidth, borderColor));
				} else {
					v.setBackground(DrawableFactory.gradientDrawable(orient, startColor, endColor));
				}
				return;
			}

			String normalColor = cs[0];

			if (cs.length > 1) {

				// state
				String pressColor = cs[1];

				if (cornerRadius > 0 || (borderColor != 0 && borderWidth > 0)) {
					ColorStateList c = ViewUtils.createColorStateList(normalColor, pressColor);
					v.setBackground(DrawableFactory.tintedDrawable(cornerRadius, c, borderWidth, borderColor));
				} else {
					v.setBackground(ViewUtils.createStateDrawable(normalColor, pressColor));
				}
				return;
			}

			// single color normal or all

			int solidColor = (int) ViewUtils.parseColor(normalColor);

			if (cornerRadius > 0 || (borderColor != 0 && borderWidth > 0)) {
				v.setBackground(DrawableFactory.solidDrawable(cornerRadius, solidColor, borderWidth, borderColor));
			} else {
				v.setBackgroundColor(solidColor);
			}
			return;
		}

		// With no background string, rating bars get opaque white and every other view a fully
		// transparent colour.
		if (v instanceof RatingBarView) {
			v.setBackgroundColor(0xFFFFFFFF);
		} else {
			v.setBackgroundColor(0x00FFFFFF);			
		}
	}

	private void applyText(String viewTag, TextView v, JSONObject params, int pageIdx) {

		// A system label from AdStyle, picked by viewTag, wins over JSON text; JSON text is used
		// only when no label applies.
		String text = getSystemLabel(viewTag);

		if (text == null) {
			text = getLocalizedText(params);
		}

		if (text.length() > 0) {
			v.setText(text);
		} else {
			// Empty text clears the widget rather than keeping any earlier text.
			v.setText(null);
		}

		// Clearing the on and off texts keeps a toggle from swapping its text when its checked
		// state changes.
		if (v instanceof ToggleButton) {
			((ToggleButton) v).setTextOn(null);
			((ToggleButton) v).setTextOff(null);
		}

		String textColor = params.optString(StringDecoder.decrypt("d27d1982d6529e67fc6d"));

		if (textColor.length() > 0) {

			// "normal,pressed" colours; a single colour is used for both states.
			String[] cs = textColor.split(",");

			String normalColor = cs[0];
			String pressColor = (cs.length >= 2) ? cs[1] : normalColor;

			ColorStateList cl = ViewUtils.createColorStateList(normalColor, pressColor);

			v.setTextColor(cl);
		}

		String textSize = params.optString(StringDecoder.decrypt("d27d1982d6429871f6"));

		if (textSize.length() > 0) {

			// The unit defaults to dp; a "dp", "sp" or "px" suffix is stripped and selects its
			// unit, so "14sp" gives 14 sp, while a fractional value such as "14.5" makes
			// Integer.parseInt throw.
			int unit = TypedValue.COMPLEX_UNIT_DIP;

			if (textSize.endsWith("dp")) {
				textSize = textSize.substring(0, textSize.length() - 2);
				unit = TypedValue.COMPLEX_UNIT_DIP;
			} else if (textSize.endsWith("sp")) {
				textSize = textSize.substring(0, textSize.length() - 2);
				unit = TypedValue.COMPLEX_UNIT_SP;
			} else if (textSize.endsWith("px")) {
				textSize = textSize.substring(0, textSize.length() - 2);
				unit = TypedValue.COMPLEX_UNIT_PX;
			}

			v.setTextSize(unit, Integer.parseInt(textSize));
		}

		String textWeight = params.optString(StringDecoder.decrypt("d27d1982d645887bf6"));

		if (textWeight.length() > 0) {

			int style = Typeface.NORMAL;

			// Letters combine, so "bi" gives bold italic; any other non-empty value gives a normal
			// style.
			if (textWeight.contains("b")) {
				style |= Typeface.BOLD;
			}
			if (textWeight.contains("i")) {
				style |= Typeface.ITALIC;
			}

			v.setTypeface(null,  style);
		}

		// Single-line defaults to false and gravity to CENTER when the keys are absent.
		v.setSingleLine(params.optBoolean(StringDecoder.decrypt("d5710f91e554ae67fa7161"), false));
		v.setGravity(params.optInt(StringDecoder.decrypt("c16a0080e04588"), Gravity.CENTER));

		// Runs last, so inside a page the entry from pageArray overrides labels and JSON text; a
		// missing key gives an empty string and clears the text.
		if (pageIdx >= 0 && pageArray != null) {
			text = pageArray.optJSONObject(pageIdx).optString(viewTag);
			v.setText(text);
		}
	}

	private RelativeLayout.LayoutParams createLayoutParams(Context context, int parentW, int parentH, JSONObject params) {

		// A negative aspect (the default) sizes width and height independently, each defaulting to
		// "100"; a non-negative aspect derives one side from the other.
		float aspect = (float) params.optDouble(StringDecoder.decrypt("d479159fe6"), -1d);

		float w;
		float h;

		if (aspect < 0) {

			w = ViewUtils.parseDimension(context, parentW, params.optString(StringDecoder.decrypt("d1710582e1"), "100"));
			h = ViewUtils.parseDimension(context, parentH, params.optString(StringDecoder.decrypt("ce7d0891e145"), "100"));

		} else {

			w = ViewUtils.parseDimension(context, parentW, params.optString(StringDecoder.decrypt("d1710582e1"), "-1"));
			h = ViewUtils.parseDimension(context, parentH, params.optString(StringDecoder.decrypt("ce7d0891e145"), "-1"));

			// Width wins when positive; otherwise height, and with neither the height falls back
			// to the parent height.
			if (w > 0)			h = w / aspect;
			else if (h > 0)		w = h * aspect;
			else {
				h = parentH;
				w = h * aspect;
			}

			// Only one clamp applies: with aspect 1.5, parentW 1000 and parentH 500, a width of
			// 900 gives a height of 600, which is clamped to 500, giving a width of 750.
			if (w > parentW) {
				w = parentW;
				h = w / aspect;
			} else if (h > parentH) {
				h = parentH;
				w = h * aspect;
			}
		}

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) w, (int) h);

		String alignment = params.optString(StringDecoder.decrypt("c7740891e7"));

		applyAlignmentRules(alignment, lp);

		String prevId = params.optString(StringDecoder.decrypt("c47d0d99fe"));

		// Referenced ids go through resolveViewId, so a sibling built later with that id string
		// receives the same number and the rule still matches it.
		if (prevId.length() > 0) {
			int resolvedPrevId = resolveViewId(prevId);
			lp.addRule(RelativeLayout.BELOW, resolvedPrevId);
		}

		String belowId = params.optString(StringDecoder.decrypt("c77a0e80ec"));

		if (belowId.length() > 0) {
			int resolvedBelowId = resolveViewId(belowId);
			lp.addRule(RelativeLayout.ABOVE, resolvedBelowId);
		}

		String rightId = params.optString(StringDecoder.decrypt("ca7d0782d65e97"));

		if (rightId.length() > 0) {
			int resolvedRightId = resolveViewId(rightId);
			lp.addRule(RelativeLayout.LEFT_OF, resolvedRightId);
		}

		String leftId = params.optString(StringDecoder.decrypt("d471069efd6e9e6d"));

		if (leftId.length() > 0) {
			int resolvedLeftId = resolveViewId(leftId);
			lp.addRule(RelativeLayout.RIGHT_OF, resolvedLeftId);
		}

		String margin = params.optString(StringDecoder.decrypt("cb791391e05f"));

		// Margins follow the same left, top, right, bottom order as parseSpacing; without a margin
		// string all four are zero.
		if (margin.length() > 0) {

			int[] p = ViewUtils.parseSpacing(context, parentW, parentH, margin);

			lp.leftMargin = p[0];
			lp.topMargin = p[1];
			lp.rightMargin = p[2];
			lp.bottomMargin = p[3];

		} else {

			lp.leftMargin = 0;
			lp.topMargin = 0;
			lp.rightMargin = 0;
			lp.bottomMargin = 0;
		}

		return lp;
	}

	private static void applyAlignmentRules(String alignment, RelativeLayout.LayoutParams lp) {

		if (alignment.length() > 0) {

			// Tokens are not trimmed, and the checks run in order: "c..." centres in the parent, a
			// trailing "v" or "h" centres on that axis, and leading t, l, r or b aligns to that
			// edge, so "ch" centres in the parent.
			String[] a = alignment.split(",");

			for (String s : a) {
				if (s.startsWith("c")) lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				else if (s.endsWith("v")) lp.addRule(RelativeLayout.CENTER_VERTICAL);
				else if (s.endsWith("h")) lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				else if (s.startsWith("t")) lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				else if (s.startsWith("l")) lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				else if (s.startsWith("r")) lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				else if (s.startsWith("b")) lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
		}
	}

	/**
	 * First use allocates the next number: "a" gets 1, "b" gets 2, and "a" again returns 1.
	 */
	private int resolveViewId(String id) {
		Integer recordedId = viewIds.get(id);
		if (recordedId == null) {
			viewIds.put(id, nextId);
			return nextId++;
		}
		return recordedId.intValue();
	}

	private static String getSystemLabel(String viewTag) {

		// Four fixed view ids take their labels from AdStyle; every other id returns null, which
		// lets applyText fall back to JSON text.
		if (StringDecoder.decrypt("c07b0d99fa54").equals(viewTag))	return AdStyle.instance().getCloseButtonLabel();
		if (StringDecoder.decrypt("c07d199ffd").equals(viewTag))	return AdStyle.instance().getExitButtonLabel();
		if (StringDecoder.decrypt("c06c0882e554").equals(viewTag))	return AdStyle.instance().getFrameTitle();
		if (StringDecoder.decrypt("c0790282e05e9f").equals(viewTag))	return AdStyle.instance().getActionButtonLabel();

		return null;
	}

	private static String getLocalizedText(JSONObject params) {

		Object text = params.opt(StringDecoder.decrypt("d27d1982"));

		// A plain string is used as is; an object maps language codes to text, for example "en",
		// falling back to the "*" entry, or to "" when neither exists.
		if (text instanceof String)	return (String) text;

		// localized
		if (text instanceof JSONObject) {

			String language = Locale.getDefault().getLanguage();
			JSONObject t = (JSONObject) text;
			String s = t.optString(language);

			if (s.length() > 0) {
				return s;
			} else {
				return t.optString("*");
			}
		}

		// A missing value or any other type yields empty text.
		return "";
	}
}
