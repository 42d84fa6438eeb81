/*
 * Exposes one static, shared interstitial style whose setters store text values under fixed keys
 * in the inherited adStyle.
 */
package com.tnkfactory.ad;

import com.tnkfactory.ad.pub.AdStyle;

public class TnkAdStyle extends AdStyle {
    /**
     * Because this field is static and shared, a value set here applies to every interstitial in
     * the process that reads this style.
     */
    public static InterstitialStyle AdInterstitial = new InterstitialStyle();

    public static class InterstitialStyle extends AdStyle {
        public void useTestMode(String rewardKey) { adStyle.set(ENC_USE_WINDOW_MODE, rewardKey); }
        public void setFrameTitle(String value) {
            adStyle.set(ENC_FRAME_TITLE, value);
        }
        public void setCloseButtonLabel(String value) {
            adStyle.set(ENC_CLOSE_BUTTON_LABEL, value);
        }
        public void setExitButtonLabel(String value) {
            adStyle.set(ENC_EXIT_BUTTON_LABEL, value);
        }
        public void setActionButtonLabel(String value) { adStyle.set(ENC_ACTION_BUTTON_LABEL, value); }
    }
}
