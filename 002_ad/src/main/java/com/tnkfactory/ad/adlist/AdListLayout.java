/*
 * Builds an ad list view that fills its parent: create normalizes the id and the layout, builds
 * the view through the superclass, then makes it focusable and click-absorbing.
 */
package com.tnkfactory.ad.adlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tnkfactory.ad.AdListType;
import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.TemplateLayoutUtils;
import com.tnkfactory.ad.TnkLayout;
import com.tnkfactory.ad.reward.AdSearchable;

@SuppressLint("ViewConstructor")
public class AdListLayout extends AdSearchable {
    /**
     * Builds a full-size ad list, passing 97 to the constructor when id is 0.
     */
    public static AdListLayout create(Activity activity, TnkLayout layout, boolean isPopup, AdListType type, int id) {
        if (id == 0) {
            id = 97;
        }

        final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        AdListLayout instance = null;
        // A null layout, or one whose adwall.layout_2 is 0, is replaced with the blue template
        // from TemplateLayoutUtils before the superclass sees it.
        if (layout == null || layout.adwall.layout_2 == 0) {
            Logger.e("TnkLayout.layout is not assigned, using default style...");
            layout = TemplateLayoutUtils.getBlueStyle_01();
        }
        instance = new AdListLayout(activity, layout, isPopup, type, id);
        instance.setLayoutParams(lp);
        // The empty listener still marks the view clickable, so taps on it are consumed instead of
        // reaching views underneath.
        instance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        instance.setFocusableInTouchMode(true);
        instance.setFocusable(true);

        return instance;
    }

    AdListLayout(Activity activity, TnkLayout tl, boolean isPopup, AdListType type, int id) {
        super(activity, tl, isPopup, type, id);
    }
}
