/*
 * Builds a tabbed ad wall inside a RelativeLayout. It inflates the tab template named by a
 * TnkLayout, creates one tab TextView and one AdListView per AdListType, and shows the first list
 * while keeping every list in listViews. Tabs and lists share generated integer keys, so
 * TabClickListener can find the list for a pressed tab, swap it into the list container and store
 * it in currentListView. The filter, style, search, help and close buttons all act on
 * currentListView, so setup must set it before wiring them. The public calls (setListener,
 * loadAdList, setPopupAppId) also reach only the current list.
 */
package com.tnkfactory.ad.reward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tnkfactory.ad.AdListType;
import com.tnkfactory.ad.AdListView;
import com.tnkfactory.ad.R;
import com.tnkfactory.ad.TemplateLayoutUtils;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkLayout;
import com.tnkfactory.ad.filter.HelpdeskView;

import java.util.HashMap;
import java.util.Map;

public class RwdAdWallLayout extends RelativeLayout {
    private TnkLayout layout;
    /**
     * The list now shown in the container. It is package-private because TabClickListener and
     * TabEventListener read and replace it. It must be an AdWallListLayout, since every button
     * handler casts it.
     */
    AdListView currentListView          = null;
    /**
     * Tab views keyed by the generated per-type key, and the same key finds the matching list in
     * listViews. Being a HashMap, its iteration order is not tab order.
     */
    private HashMap<Integer, TextView>      tabButtons    = new HashMap<>();
    HashMap<Integer, AdListView>     listViews       = new HashMap<>();
    /**
     * Package-private so the tab listeners can change its visibility per list type.
     */
    ImageButton searchButton;


    public RwdAdWallLayout(Activity activity, String title, TnkLayout layout, AdListType[] lists) {
        super(activity);
        if (layout != null) {
            this.layout = layout;
        } else {
            // With no layout given, the blue tab template is used.
            this.layout = TemplateLayoutUtils.getBlueTabStyle_01();
        }


        // Any exception thrown while building the views is printed and swallowed. Construction
        // therefore returns even if setup stops part way, and the remaining steps are skipped.
        try {
            setup(activity, title, this.layout, lists);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setup(final Activity activity, String title, TnkLayout layout, AdListType[] lists) {

        // 레이아웃 불러오기
        LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the template straight into this view, so every later findViewById searches it.
        View adwall = li.inflate(layout.adwall.tab.layout, this);

        // 레이아웃내 UI 컨트롤 각각 가져오기
        searchButton                        = adwall.findViewById(layout.adwall.idSearch);
        TextView titleText              = adwall.findViewById(layout.adwall.idTitle);
        View titlebg                    = adwall.findViewById(layout.adwall.idTitleBackground);
        LinearLayout tablayout          = adwall.findViewById(layout.adwall.tab.idTab);
        ViewGroup viewlayout            = adwall.findViewById(layout.adwall.tab.idList);

        try {
            if (searchButton != null) {
                Drawable drawable = searchButton.getBackground();
                // A zero colour means no tint. SRC_IN repaints the background's opaque pixels in
                // bgSearchColor, and mutate keeps the tint from reaching other views that share
                // the same drawable state.
                if (layout.adwall.bgSearchColor != 0 && drawable != null) {
                    try {
                        drawable.mutate().setColorFilter(layout.adwall.bgSearchColor, PorterDuff.Mode.SRC_IN);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                searchButton.setBackground(drawable);
            }
        } catch (Exception e) {

        }

        // 레이아웃내 UI 들에 대한 적용
        if (tablayout != null && viewlayout != null) {

            // 타이틀에 적용시킨다
            if (titleText != null) {
                // A null or empty title falls back to a fixed default label.
                if (Utils.isNull(title)) {
                    title = "무료 포인트 받기";
                }
                titleText.setText(title);
                // A zero colour keeps the template's own text colour; the title background below
                // follows the same rule.
                if (layout.adwall.tcTitle != 0) {
                    titleText.setTextColor(layout.adwall.tcTitle);
                }
            }
            if (titlebg != null) {
                if (layout.adwall.bgTitleColor != 0)
                    titlebg.setBackgroundColor(layout.adwall.bgTitleColor);
            }

            // Seed for the tab keys; each generated key becomes the base for the next one.
            int incr                = 900000000;
            boolean firstNeutral = true;

            // AdListType배열만큼 tab과 view생성후 적용시킨다
            for (AdListType type : lists) {

                // Each key adds the type's value plus 101 to the previous key. Values 0 then 1
                // give 900000000+1+100 = 900000101, then 900000101+1+101 = 900000203. Keys keep
                // growing while values stay above -101, so even a repeated type gets its own key.
                int n = incr + 1 + (type.getValue() + 100);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dip(layout.adwall.tab.tabButtonWidth), Utils.dip(layout.adwall.tab.tabButtonHeight));
                // The margin is in raw pixels, unlike the width and height, which are converted
                // from dip.
                lp.rightMargin = 20;

                TextView tv = new TextView(activity);

                tv.setLayoutParams(lp);
                tv.setText(type.getLabel());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, layout.adwall.tab.tabTextSize);
                tv.setTypeface(null, Typeface.BOLD);               // 볼드체로
                tv.setTextColor(layout.adwall.tab.tcTabNotSelect);
                tv.setGravity(Gravity.CENTER);
                // Every tab starts unselected; the first one is restyled as selected below.
                applyTabBackground(activity, tv, layout.adwall.tab.bgTabNotSelect, layout.adwall.tab.bgTabNotSelectColor);
                tablayout.addView(tv);
                tabButtons.put(n, tv);


                // Sets the list-only layout resource on the shared layout object before each list
                // is inflated with it.
                layout.adwall.layout_2 = R.layout.com_tnk_offerwall_layout_only_list;
                AdListView listObj = AdListView.inflate(activity, layout, false, type , n);
                // Only the first type's list is attached to the container and becomes current, and
                // its tab gets the selected colour and background.
                if (firstNeutral) {
                    firstNeutral = false;
                    currentListView = listObj;
                    viewlayout.addView(listObj);
                    tv.setTextColor(layout.adwall.tab.tcTabSelect);
                    applyTabBackground(activity, tv, layout.adwall.tab.bgTabSelect, layout.adwall.tab.bgTabSelectColor);
                }

                // A null list is not stored, so a click on that tab would find no list under its
                // key.
                if (listObj != null) {
                    listViews.put(n, listObj);
                }
                incr = n;
            }
            // Click handlers are attached after the loop, so every entry already exists. Each
            // listener keeps its entry so it can read the key on click.
            for (Map.Entry<Integer, TextView> entry : tabButtons.entrySet()) {

                TextView tv = entry.getValue();
                tv.setOnClickListener(new TabClickListener(this, entry, activity, viewlayout));
            }

            // 탭버튼, 옵션버튼 등에 대한 UI적용등 처리
            setHelpBtn(activity);
            // These methods read currentListView, so they must run after the loop has set it.
            updateFilterButton();
            setListStyleBtnImage(activity);
            setStyleBtn(activity);
            setCloseBtn(activity);
            setSearchBtn(activity);
            // Search starts visible only when the first tab is CPS. GONE removes its space, while
            // later tab switches use INVISIBLE.
            if(lists[0] == AdListType.CPS){
                if (searchButton != null) searchButton.setVisibility(View.VISIBLE);
            }else{
                if (searchButton != null) searchButton.setVisibility(View.GONE);
            }


        }
    }

    private void setSearchBtn(final Activity activity) {
        if(searchButton != null){
            searchButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Opens the CPS search screen and passes the same layout as an extra. NEW_TASK
                    // is needed because the screen is started from the application context rather
                    // than the activity.
                    Intent i = new Intent(activity.getApplicationContext(), RwdCpsSearchActivity.class);
                    i.putExtra("extra_adlist_layout", layout);
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.getApplicationContext().startActivity(i);
                }
            });
        }
    }

    /**
     * Restyles every tab: the tab whose key matches gets the selected text colour and background,
     * and all others get the unselected ones.
     */
    final void selectTab(Activity activity, int key) {
        for (Map.Entry<Integer, TextView> entry : tabButtons.entrySet()) {
            if (key != entry.getKey()) {
                entry.getValue().setTextColor(layout.adwall.tab.tcTabNotSelect);
                applyTabBackground(activity, entry.getValue(), layout.adwall.tab.bgTabNotSelect, layout.adwall.tab.bgTabNotSelectColor);
            } else {
                entry.getValue().setTextColor(layout.adwall.tab.tcTabSelect);
                applyTabBackground(activity, entry.getValue(), layout.adwall.tab.bgTabSelect, layout.adwall.tab.bgTabSelectColor);
            }
        }
    }

    private void setHelpBtn(final Activity activity) {
        Button helpBtn = (Button) this.findViewById(this.layout.adwall.idHelpdesk);
        if (helpBtn != null) {
            int widht       = 0;
            int height      = 0;
            // Only the popup style takes a size from the screen; otherwise 0 by 0 is passed to
            // HelpdeskView.
            if (this.layout.adwall.isHelpDeskPopupStyle) {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                float h = metrics.heightPixels;
                float w = metrics.widthPixels;
                int[] size = computeHelpDeskSize(h, w);
                widht = size[0];
                height = size[1];
            }

            final int tempwidth = widht;
            final int tempheight = height;
            helpBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click adds another HelpdeskView over the activity's content, filling
                    // the window.
                    HelpdeskView page = new HelpdeskView(activity, tempwidth, tempheight);
                    activity.addContentView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            });
        }
    }

    /**
     * Hides the filter button (INVISIBLE) for a CPS list and shows it otherwise. It then rewires
     * the click to open the filter popup of whichever list is current at click time.
     */
    final void updateFilterButton() {
        Button filter = (Button) this.findViewById(this.layout.adwall.idFilter);
        if (filter != null) {
            AdListType type = ((AdWallListLayout)currentListView).getAdListType();
            if(type == AdListType.CPS){
                filter.setVisibility(View.INVISIBLE);
            }else{
                filter.setVisibility(View.VISIBLE);
            }
            filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AdWallListLayout)currentListView).showFilterPopup();
                }
            });
        }
    }

    /**
     * The style button toggles the current list's style and then refreshes its own image to match.
     */
    private void setStyleBtn(final Activity context) {
        Button styleButton = (Button) this.findViewById(this.layout.adwall.idListStyle);
        if (styleButton != null) {
            styleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AdWallListLayout)currentListView).styleButtonClick();

                    setListStyleBtnImage(context);
                }
            });
        }
    }

    /**
     * Style 0 shows the feed image, and any other style shows the icon image. Context.getDrawable
     * needs Lollipop, so older versions use the resources call.
     */
    final void setListStyleBtnImage(Activity context) {
        Button styleButton = (Button) this.findViewById(this.layout.adwall.idListStyle);
        if (styleButton == null) {
            return;
        }
        if (((AdWallListLayout)currentListView).getAdWallStyle() == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                styleButton.setBackground(context.getDrawable(layout.adwall.bgListStyleFeed));
            else
                styleButton.setBackgroundDrawable(context.getResources().getDrawable(layout.adwall.bgListStyleFeed));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                styleButton.setBackground(context.getDrawable(layout.adwall.bgListStyleIcon));
            else
                styleButton.setBackgroundDrawable(context.getResources().getDrawable(layout.adwall.bgListStyleIcon));
        }
    }

    private void setCloseBtn(final Activity activity) {
        Button closeBtn = (Button) this.findViewById(this.layout.adwall.idClose);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
    }

    /**
     * In landscape (w > h) the width is 82.5% of the screen width and the height is two thirds of
     * that. In portrait the width is 94.9% and the height is 1.7 times that. Both are rounded to
     * nearest: 1920x1080 gives 1584 by 1057, and 1080x1920 gives 1025 by 1742. Only the first two
     * slots are filled.
     */
    private int[] computeHelpDeskSize(float h, float w) {
        int[] widthHeight = new int[20];
        float width = 0;
        float height = 0;
        if (w > h) {
            width = w * 0.825f;
            height = width * 0.667f;
        } else {
            width = w * 0.949f;
            height = width * 1.7f;
        }

        widthHeight[0] = (int)(width+0.5f);
        widthHeight[1] = (int)(height+0.5f);
        return widthHeight;
    }

    /**
     * A positive resource id is used as the background drawable. Otherwise a white rounded
     * rectangle is drawn with a 2 px outline in bgColor.
     */
    private void applyTabBackground(Activity activity, TextView tv, int scrollId, int bgColor){
        if(scrollId > 0){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                tv.setBackground(activity.getDrawable(scrollId));
            else
                tv.setBackgroundDrawable(activity.getResources().getDrawable(scrollId));
        }else{
            // The corner radius is 20 dp, for example 60 px at density 3. 35 px is used if the
            // display metrics cannot be read.
            float px = 35;
            try {
                float ratio = activity.getResources().getDisplayMetrics().density;
                px = 20 * ratio;
            } catch (Exception e) {
                px =  35;
            }
            GradientDrawable bgShapeNormal = new GradientDrawable();
            bgShapeNormal.setShape(GradientDrawable.RECTANGLE);
            bgShapeNormal.setColor(Color.WHITE);
            bgShapeNormal.setCornerRadius(px);
            bgShapeNormal.setStroke(2, bgColor);
            tv.setBackground(bgShapeNormal);
        }
    }

    /**
     * Only the list shown now receives the listener; lists under other tabs do not.
     */
    public void setListener(TnkAdListener listener) {
        if (currentListView != null) {
            currentListView.setListener(listener);
        }
    }

    /**
     * Loads only the current tab's list.
     */
    public void loadAdList() {
        if (currentListView != null) {
            ((AdWallListLayout)currentListView).loadAdList(null, 0);
        }
    }

    public void setPopupAppId(long appId) {

        // Ids of zero or below are ignored.
        if (appId > 0) {

            if (currentListView != null) {
                ((AdWallListLayout)currentListView).setPopupAppId(appId);
            }
        }
    }


}
