/*
 * Exposes one static interstitial style object whose setters each write a string value into the
 * inherited adStyle store under a fixed key constant, so callers set interstitial labels and title
 * through TnkAdStyle.AdInterstitial.
 */
package com.tnkfactory.ad;

import com.tnkfactory.ad.pub.view.AdStyle;

public class TnkAdStyle extends AdStyle {

    /**
     * A single static instance, so settings made through it are seen by all code that reads this
     * field.
     */
    public static InterstitialStyle AdInterstitial = new InterstitialStyle();


    public static class InterstitialStyle extends AdStyle {

        public void useTestMode(String set) {
            adStyle.set(ENC_USE_WINDOW_MODE, set);
        }
        public void setFrameTitle(String value) {
            adStyle.set(ENC_FRAME_TITLE, value);
        }

        public void setCloseButtonLabel(String value) {
            adStyle.set(ENC_CLOSE_BUTTON_LABEL, value);
        }
        public void setExitButtonLabel(String value) {
            adStyle.set(ENC_EXIT_BUTTON_LABEL, value);
        }
        public void setActionButtonLabel(String value) {
            adStyle.set(ENC_ACTION_BUTTON_LABEL, value);
        }
    }
}
