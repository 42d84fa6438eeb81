package com.tnkfactory.ad.pub.view;

import java.util.ArrayList;
import java.util.List;

/**
 * The view ids a native ad binds, by slot (1 title, 2 text, 3 icon, 4 content container,
 * 5 advertiser name, 6 advertiser logo, 7 call to action, 8 ad mark, 9 download count,
 * 10 star rating, 11 number rating, 100 an extra click view), and the star rating's look.
 */
public class NativeViewBinding {

    public boolean titleEnabled, subtitleEnabled, iconEnabled, ready, advertiserNameEnabled, advertiserLogoEnabled,
            callToActionEnabled, adMarkEnabled, downloadCountEnabled, ratingEnabled, ratingTextEnabled;
    public int titleId, subtitleId, iconId, containerId, advertiserNameId, advertiserLogoId, callToActionId, adMarkId, downloadCountId,
            ratingId, ratingTextId;
    public List<Integer> clickIds = new ArrayList<>();

    /** Star rating: number of stars, the maximum rating and its step, and the colours. */
    public int ratingStyle = 5;
    public float starWidth = 5f, starHeight = 0f;
    public int selectedColor = 0xFFFFC107, partSelectedColor = 0xFFFFC107, normalColor = 0xFFDDDDDD;

    protected void setViewId(int slot, int id) {
        switch (slot) {
            case 1: titleEnabled = true; titleId = id; break;
            case 2: subtitleEnabled = true; subtitleId = id; break;
            case 3: iconEnabled = true; iconId = id; break;
            case 4: ready = true; containerId = id; break;
            case 5: advertiserNameEnabled = true; advertiserNameId = id; break;
            case 6: advertiserLogoEnabled = true; advertiserLogoId = id; break;
            case 7: callToActionEnabled = true; callToActionId = id; break;
            case 8: adMarkEnabled = true; adMarkId = id; break;
            case 9: downloadCountEnabled = true; downloadCountId = id; break;
            case 10: ratingEnabled = true; ratingId = id; break;
            case 11: ratingTextEnabled = true; ratingTextId = id; break;
            case 100: clickIds.add(id); break;
        }
    }
}
