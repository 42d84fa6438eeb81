/*
 * Turns JSON layout definitions into an Android view tree for an ad container. create makes a
 * ViewBuilder and runs buildView on the root definition. buildView recurses through child
 * definitions and picks a view class by type code, then calls applyLayout for size, rules, id,
 * padding and background, and applyText for text views. While it builds, the instance gathers
 * shared state that create passes to AdContainerLayout: a string-to-integer id map, sets of views
 * sorted by role, per-key content and text maps, and timed events. Every integer view id goes
 * through allocateId, so a rule can name a view before that view is built.
 */
package com.tnkfactory.ad.pub.view;

import com.tnkfactory.ad.pub.DrawableFactory;
import com.tnkfactory.ad.pub.RatingBarView;
import com.tnkfactory.ad.pub.RoundOutlineProvider;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.AdContainerLayout;
import com.tnkfactory.ad.pub.AdResponse;
import com.tnkfactory.ad.pub.YoutubePlayerView;
import com.tnkfactory.ad.pub.VideoAdView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Meant for one build: buildView and applyLayout only add to the collections below, and nothing
 * here clears them.
 */
public class ViewBuilder {

	public JSONObject rootJson;
	/**
	 * Extra definition that buildView adds once as a child of a relative layout whose id equals a
	 * fixed key, outside pager pages only.
	 */
	public JSONObject templateJson;
	/**
	 * One JSON object per ad item: a pager builds one page per element, and applyText reads a
	 * page's text from the element at its item index.
	 */
	public JSONArray itemArray;

	/**
	 * String view key to the integer set on the view. allocateId shares it, so a BELOW or RIGHT_OF
	 * rule resolves to the same integer that the named view receives.
	 */
	public Map<String, Integer> viewIds = new HashMap<>();
	/**
	 * Next integer to hand out; starts at 1 and only grows.
	 */
	public int nextViewId = 1;
	/**
	 * These five role sets are filled by applyLayout from the definition's role value; a view
	 * joins at most one of them.
	 */
	public Set<View> groupViews = new HashSet<View>();
	public Set<View> titleViews = new HashSet<View>();
	public Set<View> tagViews = new HashSet<View>();
	public Set<View> actionViews = new HashSet<View>();
	public Set<View> otherViews = new HashSet<View>();
	/**
	 * View key (with item suffix inside pages) to its content type string.
	 */
	public Map<String, String> viewContents = new HashMap<>();
	/**
	 * Timed events from definitions that create no view.
	 */
	public Set<TimedToggleEvent> events = new HashSet<>();
	/**
	 * View key to trimmed text from the definition, stored under the same suffixed key as
	 * viewContents.
	 */
	public Map<String, String> viewTexts = new HashMap<>();

	public static AdContainerLayout create(Context context,
										   int availableWidth, int availableHeight,
										   JSONObject layoutDefine,
										   JSONObject style,
										   JSONArray itemArray,
										   boolean isBottomSheet,
										   AdResponse adResponse) {
		// Stays null if the root definition is missing or its build fails, which makes create
		// return null.
		AdContainerLayout adContainer = null;

		if ((layoutDefine == null) || (style == null)) {
			return null;
		} else {
			ViewBuilder builder = new ViewBuilder(layoutDefine, style, itemArray, isBottomSheet);
			JSONObject rootJson = builder.rootJson;

			if (rootJson != null) {
				View view = builder.buildView(context,
						availableWidth, availableHeight,
						rootJson, -1);
				if (view != null) {
					adContainer = new AdContainerLayout(context, view, builder.titleViews, builder.otherViews,
							builder.groupViews, builder.tagViews, builder.actionViews,
							builder.events, builder.viewContents, builder.viewIds,
							builder.viewTexts, adResponse);
				}
			}
		}

		if (adContainer == null) {
			return null;
		}

		// The container fills its parent's width and wraps its content's height.
		adContainer.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return adContainer;
	}

	public ViewBuilder(JSONObject layoutDefine, JSONObject style, JSONArray itemArray, boolean isBottomSheet) {
		// Only stores the definitions; all the work happens in buildView.
		this.rootJson = layoutDefine;
		this.templateJson = style;
		this.itemArray = itemArray;
	}

	/**
	 * 각 View를 만든다.
	 * @param adItemIndex   ListItem Index, 목록 항목이 아니면 -1
	 */
	public final View buildView(Context context,
						   int parentWidth, int parentHeight,
						   JSONObject layoutDefine, int adItemIndex) {
		// Null or empty definitions give null, and callers skip null children. An unknown type
		// code and the timer type also give null, because retView is never set.
		if ((layoutDefine == null) || (layoutDefine.length() == 0)) {
			return null;
		}

		View retView = null;
		String typeCode = layoutDefine.optString(StringTable.decrypt("d2611193"));
		if (StringTable.decrypt("ca791899fc45").equals(typeCode)) {
			RelativeLayout layout = new RelativeLayout(context);
			String retKey = applyLayout(layout, parentWidth, parentHeight, layoutDefine, adItemIndex);

			// applyLayout has just set RelativeLayout params, so these hold pixels or a
			// MATCH_PARENT/WRAP_CONTENT constant. MATCH_PARENT resolves to the parent's size, and
			// padding is then taken off so children measure against the inner area. Example:
			// parent 720 wide, width MATCH_PARENT, padding 20 a side gives children 680.
			int childParentWidth = layout.getLayoutParams().width;
			int childParentHeight = layout.getLayoutParams().height;
			childParentWidth = (childParentWidth == LayoutParams.MATCH_PARENT) ? parentWidth : childParentWidth;
			childParentHeight = (childParentHeight == LayoutParams.MATCH_PARENT) ? parentHeight : childParentHeight;
			if (childParentWidth > 0) {
				childParentWidth -= (layout.getPaddingLeft() + layout.getPaddingRight());
			}
			if (childParentHeight > 0) {
				childParentHeight -= (layout.getPaddingTop() + layout.getPaddingBottom());
			}

			JSONArray childArray = layoutDefine.optJSONArray(StringTable.decrypt("c570089aed"));
			if (childArray != null) {
				// A layout with children needs a definite inner size. A still-negative value
				// (WRAP_CONTENT) logs error 9001 and drops this whole layout by returning null.
				if (childParentWidth < 0 || childParentHeight < 0) {
					Logger.e("error #9001 : " + childParentWidth + "," + childParentHeight);
					return null;
				}

				for (int i = 0; i < childArray.length(); i++) {
					JSONObject childDefine = childArray.optJSONObject(i);
					// Children get the same adItemIndex, so inside a page every descendant's key
					// carries that page's item suffix.
					View childView = buildView(context, childParentWidth, childParentHeight, childDefine, adItemIndex);
					if (childView != null) {
						layout.addView(childView);
					}
				}
			}

			// retKey is the bare id returned by applyLayout, so only a layout with that exact id
			// gets the template child.
			if (StringTable.decrypt("c5770f82ec5f85").equals(retKey)) {
				if ((this.templateJson != null) && (adItemIndex == -1)) { // root layout에만 삽입
					View emptyAdView = buildView(context, childParentWidth, childParentHeight, this.templateJson, adItemIndex);
					if (emptyAdView != null) {
						layout.addView(emptyAdView);
					}
				}
			}
			retView = layout;
		} else if (StringTable.decrypt("cf750091ec").equals(typeCode)) {
			ImageView view = new ImageView(context);
			applyLayout(view, parentWidth, parentHeight, layoutDefine, adItemIndex);

			// Defaults to 6 (CENTER_CROP). Values outside 0 to 7 leave the ImageView's own default
			// scale type.
			int scaleType = layoutDefine.optInt(StringTable.decrypt("d57b009aec"), 6);
			switch (scaleType) {
				case 0:
					view.setScaleType(ScaleType.MATRIX);
					break;
				case 1:
					view.setScaleType(ScaleType.FIT_XY);
					break;
				case 2:
					view.setScaleType(ScaleType.FIT_START);
					break;
				case 3:
					view.setScaleType(ScaleType.FIT_CENTER);
					break;
				case 4:
					view.setScaleType(ScaleType.FIT_END);
					break;
				case 5:
					view.setScaleType(ScaleType.CENTER);
					break;
				case 6:
					view.setScaleType(ScaleType.CENTER_CROP);
					break;
				case 7:
					view.setScaleType(ScaleType.CENTER_INSIDE);
					break;
				default:
					break;
			}
			retView = view;
		} else if (StringTable.decrypt("d27d1982").equals(typeCode)) {
			TextView view = new TextView(context);
			String retKey = applyLayout(view, parentWidth, parentHeight, layoutDefine, adItemIndex);
			applyText(retKey, view, layoutDefine, adItemIndex);
			retView = view;
		}  else if (StringTable.decrypt("c46d1582e65f").equals(typeCode)) {
			Button button = new Button(context);
			String retKey = applyLayout(button, parentWidth, parentHeight, layoutDefine, adItemIndex);
			applyText(retKey, button, layoutDefine, adItemIndex);
			retView = button;
		} else if (StringTable.decrypt("d2770691e554").equals(typeCode)) {
			ToggleButton button = new ToggleButton(context);
			String retKey = applyLayout(button, parentWidth, parentHeight, layoutDefine, adItemIndex);
			applyText(retKey, button, layoutDefine, adItemIndex);
			retView = button;
		} else if (StringTable.decrypt("d17d03").equals(typeCode)) {
			// Two type codes give a bare FrameLayout that has only the layout styling applied.
			FrameLayout layout = new FrameLayout(context);
			applyLayout(layout, parentWidth, parentHeight, layoutDefine, adItemIndex);
			retView = layout;
		} else if (StringTable.decrypt("cb6a009fed").equals(typeCode)) {
			FrameLayout layout = new FrameLayout(context);
			applyLayout(layout, parentWidth, parentHeight, layoutDefine, adItemIndex);
			retView = layout;
		} else if (StringTable.decrypt("d6790693").equals(typeCode)) {
			PagerLayout view = null;
			// A pager inside a pager page (adItemIndex 0 or more) is not built; the null return
			// makes the page omit it.
			if (adItemIndex > -1) {
				return view;
			}

			// Orientation is vertical only when the direction value starts with 'v'; an empty or
			// other value keeps horizontal.
			int orientation = LinearLayout.HORIZONTAL;
			String direct = layoutDefine.optString(StringTable.decrypt("c96a0893e745907ffa706a")).trim();
			if (direct.length() > 0) {
				orientation = (direct.startsWith("v")) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL;
			}

			// Dot placement code handed to PagerLayout: 0 by default, 1 for values starting with
			// 't' or 'l', 2 for 'b' or 'r'.
			int dot = 0;
			String position = layoutDefine.optString(StringTable.decrypt("d6790693d6509d62f471")).trim();
			if (position.length() > 0) {
				if (position.startsWith("t") || position.startsWith("l")) {
					dot = 1;
				}
				if (position.startsWith("b")) {
					dot = 2;
				}
				if (position.startsWith("r")) {
					dot = 2;
				}
			}

			PagerLayout pager = new PagerLayout(context, orientation, dot);
			view = pager;
			applyLayout(pager, parentWidth, parentHeight, layoutDefine, adItemIndex);

			// Slide info is "delay,interval". The delay is always set (0 when absent); the
			// interval only when above 1000. Example: "500,3000" sets both; "500,800" sets only
			// the 500 delay.
			String slideInfo = layoutDefine.optString(StringTable.decrypt("c76d1599d6429279fc7368"));
			if (slideInfo.length() > 0) {
				String[] siv = slideInfo.split(",");
				long delay = 0;
				long sec = 0;
				if (siv.length > 1) {
					sec = ViewUtils.parseNumber(siv[1]);
				}
				if (siv.length > 0) {
					delay = ViewUtils.parseNumber(siv[0]);
				}
				pager.autoSlideDelay = delay;
				if (sec > 1000) {
					pager.autoSlideInterval = sec;
				}
			}

			String pagerClipRound = layoutDefine.optString(StringTable.decrypt("d6790693d6439e7efd7b"));
			if (pagerClipRound.length() > 0) {
				int r = (int) ViewUtils.parseDimension(context, parentWidth, pagerClipRound);
				view.setPageClipRound(r);
			}

			JSONObject pageDefine = layoutDefine.optJSONObject(StringTable.decrypt("d6790693d65d9072fc6a70"));
			// Pages are built only when item data and a page definition both exist; otherwise the
			// pager stays empty.
			if ((this.itemArray != null) && (this.itemArray.length() > 0) && (pageDefine != null)) {

				RelativeLayout.LayoutParams params = (LayoutParams) view
						.getLayoutParams();

				// Padding comes off positive sizes only; MATCH_PARENT/WRAP_CONTENT constants stay
				// negative and are passed to each page as its parent size.
				int pw = params.width;
				int ph = params.height;
				pw = (pw > 0) ? pw - (view.getPaddingLeft() + view
						.getPaddingRight()) : pw;
				ph = (ph > 0) ? ph - (view.getPaddingTop() + view
						.getPaddingBottom()) : ph;

				// 페이지가 놓이는 방향의 크기
				int pageAreaSize;
				if (orientation == LinearLayout.HORIZONTAL) {
					pageAreaSize = pw;
				} else {
					pageAreaSize = ph;
					// In vertical mode the item margin below is parsed against the parent height
					// instead of the width.
					parentWidth = parentHeight;
				}

				String itemMarginValue = layoutDefine.optString(StringTable.decrypt("d6790693d65c9079f4766a"), "10dp");
				int itemMargin = (int) ViewUtils.parseDimension(
						context, parentWidth, itemMarginValue);

				for (int i = 0; i < this.itemArray.length(); i++) {
					// Passing index i gives this page's views their own id suffix and their own
					// item text through applyText.
					View viewChild = buildView(context, pw, ph, pageDefine, i);
					if (viewChild == null) {
						continue;
					}
					int left = 0;
					int right = 0;

					int width = viewChild.getLayoutParams().width;
					int height = viewChild.getLayoutParams().height;

					int controlWidth = (orientation == LinearLayout.VERTICAL) ? height
							: width;
					// Spare space is the page area minus the page size and two item margins,
					// halved. The first page gets it as a leading gap and the last page as a
					// trailing gap, so the end pages can sit centred. Example: area 680, page 500,
					// margin 10 gives (680 - 520) / 2 = 80, so the first page leads by 90, the
					// last trails by 90, and middle pages lead by 10.
					int marginWidth = (pageAreaSize - (controlWidth + (itemMargin * 2)));
					marginWidth = (int) (marginWidth / 2.0f);

					// With a single item this first branch wins, so it gets the leading gap and no
					// trailing gap.
					if (i == 0) {
						left = itemMargin + marginWidth;
					} else if (i == this.itemArray.length() - 1) { // 마지막
						left = itemMargin;
						right = itemMargin + marginWidth;
					} else {
						left = itemMargin;
					}

					// LinearLayout params replace the ones applyLayout set, keeping only width and
					// height; the page definition's relative rules and margins are dropped here.
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
							width, height);
					if (orientation == LinearLayout.VERTICAL) {
						p.topMargin = left;
						p.bottomMargin = right;
					} else {
						p.leftMargin = left;
						p.rightMargin = right;
					}
					viewChild.setLayoutParams(p);
					// Reassigned for each page, so it ends as the size of the last page along the
					// orientation.
					pager.pageSize = (pager.orientation == LinearLayout.VERTICAL) ? viewChild.getLayoutParams().height : viewChild.getLayoutParams().width;
					// Outline providers exist from API 21; each page uses the pager's round clip
					// when one is present.
					if (Build.VERSION.SDK_INT >= 21) {
						if (pager.roundClip != null) {
							viewChild.setOutlineProvider(pager.roundClip);
						}
					}
					pager.pageContainer.addView(viewChild);
				}
				pager.setPageMargin(itemMargin);

				JSONObject indicatorDefine = layoutDefine
						.optJSONObject(StringTable.decrypt("cf76059fea508564e1"));

				// Missing indicator width or height defaults to match along the orientation and
				// wrap across it. A horizontal pager gets a full-width, wrap-height indicator, and
				// a vertical one the reverse. The values are written into the definition object
				// itself.
				if (indicatorDefine != null) {
					try {
						String w = indicatorDefine.optString(StringTable.decrypt("d1710582e1"));
						String h = indicatorDefine.optString(StringTable.decrypt("ce7d0891e145"));
						if (orientation == LinearLayout.VERTICAL) {
							if (w.length() == 0) {
								indicatorDefine.put(StringTable.decrypt("d1710582e1"), LayoutParams.WRAP_CONTENT);
							}
							if (h.length() == 0) {
								indicatorDefine.put(StringTable.decrypt("ce7d0891e145"), LayoutParams.MATCH_PARENT);
							}
						} else {
							if (w.length() == 0) {
								indicatorDefine.put(StringTable.decrypt("d1710582e1"), LayoutParams.MATCH_PARENT);
							}
							if (h.length() == 0) {
								indicatorDefine.put(StringTable.decrypt("ce7d0891e145"), LayoutParams.WRAP_CONTENT);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					PageIndicator pi = new PageIndicator(context, orientation);
					// From here parentWidth is the pager's inner length along the orientation, so
					// line width and radii scale against that.
					parentWidth = (orientation == LinearLayout.VERTICAL) ? ph : pw;
					applyLayout(pi, pw, ph, indicatorDefine, -1);

					String lineWidth = indicatorDefine.optString(StringTable.decrypt("ca710f93d646986fe777"));
					if (lineWidth.length() > 0) {
						float dimension = ViewUtils.parseDimension(
								context, parentWidth, lineWidth);
						pi.setLineWidth(dimension);
					}

					String colors = indicatorDefine.optString(StringTable.decrypt("c5770d99fb"));
					if (colors.length() > 0) {
						// Colours are "onFill,line,offFill"; a blank entry leaves that indicator
						// colour unchanged.
						String[] colorArray = colors.split(",");
						if (colorArray.length > 0) {
							if (colorArray[0].trim().length() > 0) {
								pi.setOnFillColor((int) ViewUtils.parseNumber(colorArray[0]));
							}
						}
						if (colorArray.length > 1) {
							if (colorArray[1].trim().length() > 0) {
								pi.setLineColor((int) ViewUtils.parseNumber(colorArray[1]));
							}
						}
						if (colorArray.length > 2) {
							if (colorArray[2].trim().length() > 0) {
								pi.setOffFillColor((int) ViewUtils.parseNumber(colorArray[2]));
							}
						}
					}

					String radius = indicatorDefine.optString(StringTable.decrypt("d479059ffc42"));
					if (radius.length() > 0) {
						// Radii are "on,off" dimensions; a blank entry leaves that radius
						// unchanged.
						String[] colorArray = radius.split(",");
						if (colorArray.length > 0) {
							if (colorArray[0].trim().length() > 0) {
								pi.setRadius(ViewUtils.parseDimension(context,
										parentWidth, colorArray[0]));
							}
						}
						if (colorArray.length > 1) {
							if (colorArray[1].trim().length() > 0) {
								pi.setOffRadius(ViewUtils.parseDimension(
										context, parentWidth, colorArray[1]));
							}
						}
					}

					pager.setPageIndicator(pi);
				}
			}

			retView = view;
		} else if (StringTable.decrypt("d479159fe756").equals(typeCode)) {
			RatingBarView r = new RatingBarView(context);
			RatingBarView ratingView = r;
			applyLayout(r, parentWidth, parentHeight, layoutDefine, adItemIndex);

			// Defaults are 5 stars, maximum rating 5 and step 0.
			int numStars = layoutDefine.optInt(StringTable.decrypt("c86d0ca9fa459079"), 5);
			r.setNumStars(numStars);

			float maxRating = (float) layoutDefine.optDouble(StringTable.decrypt("cb7919a9fb508562fd78"), 5);
			r.setMaxRating(maxRating);

			float stepSize = (float) layoutDefine.optDouble(StringTable.decrypt("d56c0486d6429871f6"), 0);
			r.setStepSize(stepSize);

			// Colours are "tint,gray"; blank entries are skipped.
			String colors = layoutDefine.optString(StringTable.decrypt("c5770d99fb"));
			if (colors.length() > 0) {
				String[] colorArray = colors.split(",");
				if (colorArray.length > 0) {
					if (colorArray[0].trim().length() > 0) {
						ratingView.setTintColor((int) ViewUtils.parseNumber(colorArray[0]));
					}
				}
				if (colorArray.length > 1) {
					if (colorArray[1].trim().length() > 0) {
						ratingView.setGrayColor((int) ViewUtils.parseNumber(colorArray[1]));
					}
				}
			}

			retView = r;

		} else if (StringTable.decrypt("d0710593e6").equals(typeCode)) {
			// Defaults are mode 1, autoplay off and repeat 0; keeping the aspect ratio defaults to
			// true.
			int mode = layoutDefine.optInt(StringTable.decrypt("d66a0e91fb548278cc7d6551"), 1);
			boolean isAutoPlay = layoutDefine.optBoolean(StringTable.decrypt("cd7d0486d6419d6aea"), false);
			int repeat = layoutDefine.optInt(StringTable.decrypt("d0770d83e454ae6ae7"), 0);
			VideoAdView v = new VideoAdView(context, mode, isAutoPlay, repeat);
			VideoAdView videoView = v;
			applyLayout(v, parentWidth, parentHeight, layoutDefine, adItemIndex);

			videoView.setKeepRatio(layoutDefine.optBoolean(StringTable.decrypt("cd7d0486d643907ffa70"), true));

			// These params place the video frame inside the VideoAdView, apart from the view's own
			// params from applyLayout. With no alignment the frame is centred; with no margin
			// every margin is 0.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			String align = layoutDefine.optString(StringTable.decrypt("d0710593e66e9067fa786a"));
			if (align.length() > 0) {
				applyAlignment(align, params);
			} else {
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
			}

			String margin = layoutDefine.optString(StringTable.decrypt("d0710593e66e9c6ae1786d4d"));
			if (margin.length() > 0) {
				int[] m = ViewUtils.parsePadding(context, parentWidth,
						parentHeight, margin);
				params.leftMargin = m[0];
				params.topMargin = m[1];
				params.rightMargin = m[2];
				params.bottomMargin = m[3];
			} else {
				params.leftMargin = 0;
				params.topMargin = 0;
				params.rightMargin = 0;
				params.bottomMargin = 0;
			}

			videoView.setVideoFrameLayoutParams(params);
			String videoClipRound = layoutDefine.optString(StringTable.decrypt("d0710593e66e8364e67160"));
			if (videoClipRound.length() > 0) {
				int r = (int) ViewUtils.parseDimension(context, parentWidth,
						videoClipRound);
				videoView.setVideoClipRound(r);
			}

			retView = videoView;
		} else if (StringTable.decrypt("df771482fc5394").equals(typeCode)) {
			// The player's number comes from the same key as the video repeat count, defaulting to
			// 0.
			int cn = layoutDefine.optInt(StringTable.decrypt("d0770d83e454ae6ae7"), 0);
			YoutubePlayerView c = new YoutubePlayerView(context, cn);
			YoutubePlayerView carousel = c;
			applyLayout(c, parentWidth, parentHeight, layoutDefine, adItemIndex);

			retView = carousel;
		} else if (StringTable.decrypt("d2710c93fb").equals(typeCode)) {
			// View 없이 시간 이벤트만 등록한다.
			long offset = layoutDefine.optLong(StringTable.decrypt("c27d0d97f0"));
			String event = layoutDefine.optString(StringTable.decrypt("d2791391ec45"));
			// Both a positive offset and a non-empty event name are needed, otherwise nothing is
			// registered. This branch leaves retView null, so the parent adds no view.
			if ((offset > 0) && (event.length() > 0)) {
				TimedToggleEvent item = new TimedToggleEvent(event, offset);
				this.events.add(item);
			}
		}
		return (retView == null) ? null : retView;
	}

    /**
     * 스타일 정의를 view에 적용한다.
     *
     * @param parentWidth   부모의 width
     * @param parentHeight  부모의 Height
     * @param styleDefine   View의 CSS
     * @param adItemIndex   ListItem Index
     * @return view의 id
     */
	public final String applyLayout(View view,
			int parentWidth, int parentHeight,
			JSONObject styleDefine, int adItemIndex) {
		// Applies the style definition to the view and records the view in the builder's sets and
		// maps. Returns the bare id, without the item suffix; buildView compares it to fixed keys
		// and applyText uses it to look up item text.
		Context context = view.getContext();
        int layoutWidth;
        int layoutHeight;
		// A non-negative ratio (width over height) switches to aspect-ratio sizing. Without one,
		// width and height default to "100" and are parsed against the parent size.
		float size = (float) styleDefine.optDouble(StringTable.decrypt("d479159fe6"), -1);
		if (size < 0) {
            layoutWidth = (int) ViewUtils.parseDimension(context, parentWidth, styleDefine.optString(StringTable.decrypt("d1710582e1"), "100"));
            layoutHeight = (int) ViewUtils.parseDimension(context, parentHeight, styleDefine.optString(StringTable.decrypt("ce7d0891e145"), "100"));
		} else {
			float wo = ViewUtils.parseDimension(context, parentWidth, styleDefine.optString(StringTable.decrypt("d1710582e1"), "-1"));
			float ho = ViewUtils.parseDimension(context, parentHeight, styleDefine.optString(StringTable.decrypt("ce7d0891e145"), "-1"));

			float targetWidth = 0.0f;
			float targetHeight = 0.0f;
			// Width wins over height; when neither is positive, the parent height is used. The
			// result is then shrunk to fit the parent. Example: ratio 2, width 800 in a 600x400
			// parent gives 800x400, too wide, so it becomes 600x300.
			if (wo > 0) {
				targetWidth = wo;
				targetHeight = wo / size;
			} else if (ho > 0) {
				targetHeight = ho;
				targetWidth = ho * size;
			} else {
				targetHeight = parentHeight;
				targetWidth = parentHeight * size;
			}

			if (targetWidth > parentWidth) {
				targetWidth = parentWidth;
				targetHeight = parentWidth / size;
			} else if (targetHeight > parentHeight) {
				targetWidth = parentHeight * size;
				targetHeight = parentHeight;
			}

			layoutWidth = (int) targetWidth;
			layoutHeight = (int) targetHeight;
        }

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);

		String align = styleDefine.optString(StringTable.decrypt("c7740891e7"));
		applyAlignment(align, params);

		// Rules name other views by string key. allocateId gives the same integer whether the
		// named view is built before or after this one.
		String belowId = styleDefine.optString(StringTable.decrypt("c47d0d99fe"));
		if (belowId.length() > 0) {
			params.addRule(RelativeLayout.BELOW, allocateId(belowId));
		}
		String aboveId = styleDefine.optString(StringTable.decrypt("c77a0e80ec"));
		if (aboveId.length() > 0) {
			params.addRule(RelativeLayout.ABOVE, allocateId(aboveId));
		}
		String leftOfId = styleDefine.optString(StringTable.decrypt("ca7d0782d65e97"));
		if (leftOfId.length() > 0) {
			params.addRule(RelativeLayout.LEFT_OF, allocateId(leftOfId));
		}
		String rightOfId = styleDefine.optString(StringTable.decrypt("d471069efd6e9e6d"));
		if (rightOfId.length() > 0) {
			params.addRule(RelativeLayout.RIGHT_OF, allocateId(rightOfId));
		}

		String margin = styleDefine.optString(StringTable.decrypt("cb791391e05f"));
		if (margin.length() > 0) {
			// parsePadding returns the four values in left, top, right, bottom order, both here
			// and for padding below.
			int[] m = ViewUtils.parsePadding(context, parentWidth, parentHeight, margin);
			params.leftMargin = m[0];
			params.topMargin = m[1];
			params.rightMargin = m[2];
			params.bottomMargin = m[3];
		} else {
			params.leftMargin = 0;
			params.topMargin = 0;
			params.rightMargin = 0;
			params.bottomMargin = 0;
		}
		view.setLayoutParams(params);

		// Without an explicit id, the view's hash code forms the key, so each unnamed view gets
		// its own integer id.
		String id = styleDefine.optString(StringTable.decrypt("cf7c"));
		if (id.length() == 0) {
			id = "ID" + view.hashCode();
		}

		String retKey = id;
		// Inside a page the key gets "_index", so each page's copy gets a distinct integer id, and
		// the tag holds the 1-based item number. Example: id "name" at index 2 gives key "name_2"
		// and tag "3". The role branch below may replace this tag.
		if (adItemIndex > -1) {
			retKey = id + "_" + adItemIndex;
			String adKey = String.valueOf(adItemIndex + 1);
			view.setTag(adKey);
		}
		view.setId(allocateId(retKey));

		String padding = styleDefine.optString(StringTable.decrypt("d6790592e05f96"));
		if (padding.length() > 0) {
			int[] p = ViewUtils.parsePadding(view.getContext(), parentWidth,
					parentHeight, padding);
			view.setPadding(p[0], p[1], p[2], p[3]);
		} else {
			view.setPadding(0, 0, 0, 0);
		}

		// Outline providers exist from API 21; on older versions the clip radius is ignored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			String roundClip = styleDefine.optString(StringTable.decrypt("c5740886d6439e7efd7b"));
			if (roundClip.length() > 0) {
				int r = (int) ViewUtils.parseDimension(view.getContext(), parentWidth, roundClip);
				view.setOutlineProvider(new RoundOutlineProvider(r));
			}
		}

		// The background is a comma list. Three or more entries make a gradient: a first entry
		// starting 'h' picks type 0, otherwise 1, followed by start and end colours. Two entries
		// are normal and pressed colours, and one is a plain colour. A radius, or a border with
		// both a colour and a positive width, calls for a shaped drawable.
		String background = styleDefine.optString(StringTable.decrypt("c47f3e95e65d9e79"));
		if (background.length() > 0) {
			float bkoundRadius = -1;
			String backgroundRadius = styleDefine.optString(StringTable.decrypt("c47f3e84e6449f6f"));
			if (backgroundRadius.length() > 0) {
				bkoundRadius = ViewUtils.parseDimension(view.getContext(), parentWidth, backgroundRadius);
			}

			int borderColor = 0;
			float borderWidth = -1;
			// The border is "colour,width". A zero colour or missing width means no stroke is
			// drawn.
			String backgroundBorder = styleDefine.optString(StringTable.decrypt("c47f3e85fd439e60f6"));
			if (backgroundBorder.length() > 0) {
				String[] bbv = backgroundBorder.split(",");
				if (bbv.length > 0) {
					borderColor = (int) ViewUtils.parseNumber(bbv[0]);
				}
				if (bbv.length > 1) {
					borderWidth = ViewUtils.parseDimension(view.getContext(), parentWidth, bbv[1]);
				}
			}

			String[] bgv = background.split(",");
			if (bgv.length > 2) {
				int startColor = (int) ViewUtils.parseNumber(bgv[1]);
				int endColor = (int) ViewUtils.parseNumber(bgv[2]);
				int gradientType = (bgv[0].startsWith("h")) ? 0 : 1;

				if ((bkoundRadius > 0) || ((borderColor != 0) && (borderWidth > 0))) {
					GradientDrawable gd = DrawableFactory.gradientDrawable(gradientType, startColor, endColor);
					if (bkoundRadius > 0) {
						gd.setCornerRadius(bkoundRadius);
					}
					if ((borderWidth > 0) && (borderColor != 0)) {
						gd.setStroke((int) borderWidth, borderColor);
					}
					view.setBackground(gd);
				} else {
					view.setBackground(DrawableFactory.gradientDrawable(gradientType, startColor, endColor));
				}
			} else {
				String bgColor1 = bgv[0];

				if (bgv.length > 1) {
					String bgColor2 = bgv[1];

					if ((bkoundRadius > 0) || ((borderColor != 0) && (borderWidth > 0))) {
						ColorStateList colorStateList = ViewUtils.createColorStateList(bgColor1, bgColor2);
						DrawableFactory.TintedGradientDrawable gd = new DrawableFactory.TintedGradientDrawable();
						if (bkoundRadius > 0) {
							gd.setCornerRadius(bkoundRadius);
						}
						gd.setColor(colorStateList);
						if ((borderWidth > 0) && (borderColor != 0)) {
							gd.setStroke((int) borderWidth, borderColor);
						}
						view.setBackground(gd);
					} else {
						// The pressed state uses the second colour and every other state the
						// first. The empty state set must be added last because StateListDrawable
						// uses the first matching entry.
						StateListDrawable drawable = new StateListDrawable();
						drawable.addState(
								new int[] { android.R.attr.state_pressed },
								new ColorDrawable((int) ViewUtils.parseNumber(bgColor2)));
						drawable.addState(new int[] {},
								new ColorDrawable((int) ViewUtils.parseNumber(bgColor1)));
						view.setBackground(drawable);
					}
				} else {
					if ((bkoundRadius > 0) || ((borderColor != 0) && (borderWidth > 0))) {
						DrawableFactory.TintedGradientDrawable gd = new DrawableFactory.TintedGradientDrawable();
						if (bkoundRadius > 0) {
							gd.setCornerRadius(bkoundRadius);
						}
						gd.setColor((int) ViewUtils.parseNumber(bgColor1));
						if ((borderWidth > 0) && (borderColor != 0)) {
							gd.setStroke((int) borderWidth, borderColor);
						}
						view.setBackground(gd);
					} else {
						view.setBackgroundColor((int) ViewUtils.parseNumber(bgColor1));
					}
				}
			}
		} else {
			/*
			 * 백그라운드 지정값이 없을 경우 투명 백그라운드 색을 지정한다.
			 */
			if (view instanceof RatingBarView) {
				// A rating bar gets white here instead of transparent.
				view.setBackgroundColor(Color.WHITE);
			} else {
				view.setBackgroundColor(0x00FFFFFF);
			}
		}

		String viewText = styleDefine.optString(StringTable.decrypt("c47f3e90fb5e9c"));
		if (viewText.length() > 0) {
			this.viewTexts.put(retKey, viewText.trim());
		}

		// Visible defaults to true; false makes the view INVISIBLE, which still takes up layout
		// space.
		if (!styleDefine.optBoolean(StringTable.decrypt("d071129feb5d94"), true)) {
			view.setVisibility(View.INVISIBLE);
		}

		String contentType = styleDefine.optString(StringTable.decrypt("c776089be8459864fd"));
		if (contentType.length() > 0) {
			this.viewContents.put(retKey, contentType);
		}

		// The role value puts the view in at most one set. The tag role also needs an event name;
		// its tag (the event name, plus the item index inside pages) overwrites the item-number
		// tag set above.
		String type = styleDefine.optString(StringTable.decrypt("c77b159fe65f"));
		if (StringTable.decrypt("c5740e85ec").equals(type)) {
			this.titleViews.add(view);
		} else if (StringTable.decrypt("c5740895e2").equals(type)) {
			this.groupViews.add(view);
		} else if (StringTable.decrypt("c3600882").equals(type)) {
			this.otherViews.add(view);
		} else if (StringTable.decrypt("ca770699").equals(type)) {
			this.actionViews.add(view);
		} else {
			if (StringTable.decrypt("d5700e81").equals(type)) {
				String eventName = styleDefine.optString(StringTable.decrypt("d2791391ec45"));
				if (eventName.length() > 0) {
					String viewTag = eventName;
					if (adItemIndex > -1) {
						viewTag += adItemIndex;
					}
					view.setTag(viewTag);
					this.tagViews.add(view);
				}
			}
		}

		// Returns the bare id even though the view's integer id came from the suffixed key.
		return id;
	}

	/**
	 * Text comes from AdStyle when retKey matches one of four fixed keys. Otherwise it comes from
	 * the definition's text value: a plain string, or an object keyed by the default locale's
	 * language with "*" as fallback; any other value gives empty text. Inside a page, the item's
	 * own value for retKey then overrides all of this.
	 */
	@SuppressLint("WrongConstant")
	public final void applyText(String retKey,
			TextView textView, JSONObject styleDefine, int adItemIndex) {

		String textValue = null;
		if (StringTable.decrypt("c07b0d99fa54").equals(retKey)) {
			textValue = AdStyle.instance().getCloseButtonLabel();
		} else if (StringTable.decrypt("c07d199ffd").equals(retKey)) {
			textValue = AdStyle.instance().getExitButtonLabel();
		} else if (StringTable.decrypt("c06c0882e554").equals(retKey)) {
			textValue = AdStyle.instance().getFrameTitle();
		} else if (StringTable.decrypt("c0790282e05e9f").equals(retKey)) {
			textValue = AdStyle.instance().getActionButtonLabel();
		} else {
			textValue = null;
		}

		if (textValue == null) {
			Object obj = styleDefine.opt(StringTable.decrypt("d27d1982"));
			if (obj instanceof String) {
				textValue = (String) obj;
			} else if (obj instanceof JSONObject) {
				String locale = Locale.getDefault().getLanguage();
				JSONObject textJson = (JSONObject) obj;

				textValue = textJson.optString(locale);
				if (textValue.length() <= 0) {
					textValue = textJson.optString("*");
				}
			} else {
				textValue = "";
			}
		}

		// Empty text is set as null.
		if (textValue.length() > 0) {
			textView.setText(textValue);
		} else {
			textView.setText(null);
		}

		if (textView instanceof ToggleButton) {
			ToggleButton toggleButton = (ToggleButton) textView;
			// Clearing the on and off labels stops the toggle from replacing the text when its
			// checked state changes.
			toggleButton.setTextOn(null);
			toggleButton.setTextOff(null);
		}

		String tc = styleDefine.optString(StringTable.decrypt("d27d1982d6529e67fc6d"));
		if (tc.length() > 0) {
			String normalColor;
			String pressColor;

			// Text colour is "normal[,pressed]"; with one colour both states use it.
			String[] tcv = tc.split(",");
			normalColor = tcv[0];
			if (tcv.length >= 2) {
				pressColor = tcv[1];
			} else {
				pressColor = normalColor;
			}

			ColorStateList csl = ViewUtils.createColorStateList(normalColor,
					pressColor);
			textView.setTextColor(csl);
		}

		String fontSize = styleDefine.optString(StringTable.decrypt("d27d1982d6429871f6"));
		// The size is an integer with an optional dp, sp or px suffix; with no suffix, unit 1
		// (COMPLEX_UNIT_DIP) applies. Example: "14sp" sets 14 sp. A decimal or other non-integer
		// number throws NumberFormatException.
		if (fontSize.length() > 0) {
			int f = 1;
			if (fontSize.endsWith("dp")) {
				fontSize = fontSize.substring(0, fontSize.length() - 2);
				f = TypedValue.COMPLEX_UNIT_DIP;
			} else if (fontSize.endsWith("sp")) {
				fontSize = fontSize.substring(0, fontSize.length() - 2);
				f = TypedValue.COMPLEX_UNIT_SP;
			} else if (fontSize.endsWith("px")) {
				fontSize = fontSize.substring(0, fontSize.length() - 2);
				f = TypedValue.COMPLEX_UNIT_PX;
			}
			textView.setTextSize(f, Integer.parseInt(fontSize));
		}

		String fontStyle = styleDefine.optString(StringTable.decrypt("d27d1982d645887bf6"));
		if (fontStyle.length() > 0) {
			// Any 'b' or 'i' anywhere in the value adds bold or italic; both together give
			// BOLD_ITALIC.
			int t = Typeface.NORMAL;
			if (fontStyle.contains("b")) {
				t |= Typeface.BOLD;
			}
			if (fontStyle.contains("i")) {
				t |= Typeface.ITALIC;
			}
			textView.setTypeface(null, t);
		}

		// Always applied, so a definition without this flag resets the view to multi-line.
		boolean isSingleLine = styleDefine.optBoolean(StringTable.decrypt("d5710f91e554ae67fa7161"), false);
		textView.setSingleLine(isSingleLine);

		// A raw Gravity int; defaults to CENTER.
		int gravity = styleDefine.optInt(StringTable.decrypt("c16a0080e04588"), Gravity.CENTER);
		textView.setGravity(gravity);

        // Item text replaces whatever was set above, including with an empty string when the item
        // has no value for retKey.
        if (adItemIndex > -1 && itemArray != null) {
            String contentText = itemArray.optJSONObject(adItemIndex).optString(retKey);
            textView.setText(contentText);
        }
	}

	/**
	 * Each comma token adds one rule, checked in order. A token starting with 'c' centres in the
	 * parent; then a token ending in 'v' or 'h' centres vertically or horizontally; then a first
	 * letter t, l, r or b aligns to that parent edge. Tokens are not trimmed, so " bottom" with a
	 * leading space matches nothing. Example: "right,bottom" gives ALIGN_PARENT_RIGHT and
	 * ALIGN_PARENT_BOTTOM.
	 */
	public final void applyAlignment(String align, LayoutParams params) {
		if (align.length() > 0) {
			String[] ag = align.split(",");
			for (String element : ag) {
				if (element.startsWith("c")) {
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
				} else if (element.endsWith("v")) {
					params.addRule(RelativeLayout.CENTER_VERTICAL);
				} else if (element.endsWith("h")) {
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				} else if (element.startsWith("t")) {
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				} else if (element.startsWith("l")) {
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				} else if (element.startsWith("r")) {
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				} else if (element.startsWith("b")) {
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				}
			}
		}
	}

	// 문자열 id 마다 고유한 정수 id를 할당한다.
	public final int allocateId(String viewId) {
		// New keys get nextViewId, which then grows by one, and repeat keys get their stored
		// value. Example: "a" gives 1, "b" gives 2, and "a" again gives 1.
		Integer id = this.viewIds.get(viewId);
		if (id == null) {
			this.viewIds.put(viewId, this.nextViewId);
			return this.nextViewId++;
		} else {
			return id;
		}
	}

}
