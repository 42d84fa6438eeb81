/*
 * Image interstitial that reacts to a click according to its ad type. Type 0 opens the click URL
 * itself and then closes the view. Any other type reports the click to the ad service together
 * with the request time and the variant. The constructor is private, so views come from create,
 * which sets full-screen layout, the id used for lookup and the close button.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

public final class ImageInterstitialAdView extends PopupInterstitialAdView {
    /**
     * Stays 0 until setRequestTime is called, and is forwarded as is to requestClick.
     */
    private long requestTime = 0;
    private String variant = "A";

    public static ImageInterstitialAdView create(Context context, int imageWidth, int imageHeight, int imageBytes) {
        ImageInterstitialAdView imageInterstitialAdView = new ImageInterstitialAdView(context, imageWidth, imageHeight, imageBytes);
        imageInterstitialAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // Taps on the view's own area are consumed and do nothing.
        imageInterstitialAdView.setOnClickListener(new NoOpClickListener());
        // id used by getCurrentInterstitialAdView to find the view
        imageInterstitialAdView.setId(99);
        imageInterstitialAdView.addCloseButton(imageHeight, imageWidth);
        return imageInterstitialAdView;
    }

    private ImageInterstitialAdView(Context context, int imageWidth, int imageHeight, int imageBytes) {
        super(context, imageWidth, imageHeight, imageBytes);
    }

    public final void setRequestTime(long j) {
        requestTime = j;
    }

    public final void setVariant(String str) {
        variant = str;
    }

    @Override
    protected final void onAction() {
        if (adType == 0) {
            // A URL starting with "empty" counts as no destination: nothing is opened, but the
            // view still closes below.
            if (clickUrl != null && !clickUrl.startsWith("empty")) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(clickUrl));
                    context.startActivity(intent);
                } catch (Exception e) {
                    // A failed launch, for example when no app handles the URI, is only logged,
                    // and the view still closes afterwards.
                    Logger.e(
                            new StringBuilder("error while moving on click url : ").append(clickUrl).append(
                                    ", exception = ").append(
                                    e.toString()).toString());
                }
            }

            removeFromParent();
            return;
        }
        // For any other ad type the view is not removed here. The click goes to the ad service
        // with requestTime, logicId, imageId and clickUrl, and CpcClickCallback receives the
        // context, the variant and this view.
        AdManager.getInstance(context).getAdService().requestClick(context, requestTime, logicId, imageId, clickUrl,
                new CpcClickCallback(context, variant, this));
    }
}
