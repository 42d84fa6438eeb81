/*
 * Chooses one set of UI strings from the default locale's language on the first request and caches
 * it for the life of the process. The set is Korean when the language is "ko" and English
 * otherwise. The two subclasses fill every field in their constructors. Some labels carry HTML
 * span markup for colour, so they need a renderer that understands HTML.
 */
package com.tnkfactory.ad.pub.view;

import java.util.Locale;

public class LocaleStrings {
    public String confirmText;
    public String cancelText;
    public String noBrowserMessage;
    public String goText;

    public String closeVideoMessage;
    public String rewardLostMessage;
    public String closeVideoLabel;
    public String resumeVideoLabel;

    /**
     * Shared by every caller; once set, it is never replaced, so later changes to the locale are
     * not picked up.
     */
    public static LocaleStrings instance;

    /**
     * Not synchronized, so two threads making the first call together may each build an instance,
     * and the last one assigned is kept.
     */
    public static LocaleStrings getInstance() {
        if(instance == null) {
            String lang = Locale.getDefault().getLanguage();
            if("ko,en".contains(lang)) {
                if ("ko".equals(lang)) {
                    instance = new KoreanStrings();
                } else if ("en".equals(lang)) {
                    instance = new EnglishStrings();
                }
            }
            // Any language other than Korean or English ends up with English.
            if(instance == null) {
                instance = new EnglishStrings();
            }
        }

        return instance;
    }

    public static class KoreanStrings extends LocaleStrings {
        public KoreanStrings() {
            noBrowserMessage = "인터넷브라우저가 설치되어 있지 않습니다.";
            confirmText = "확인";
            cancelText = "취소";
            goText = "이동하기";

            // The blue span marks the close question and the resume label; the gray span marks the
            // close label.
            String style_view = "<span style='color:#0087f5'>";
            String style_gray = "<span style='color:gray'>";
            String end_span = "</span>";
            closeVideoMessage = style_view + "동영상을 닫겠습니까?" + end_span;
            rewardLostMessage = "리워드가 지급되지 않습니다.";
            closeVideoLabel = style_gray + "동영상 닫기" + end_span;
            resumeVideoLabel = style_view + "계속 보기" + end_span;
        }
    }
    public static class EnglishStrings extends LocaleStrings {
        public EnglishStrings() {
            noBrowserMessage = "Internet browser is not installed.";
            confirmText = "Confirm";
            cancelText = "Cancel";
            goText = "Go";

            String style_view = "<span style='color:#0087f5'>";
            String style_gray = "<span style='color:gray'>";
            String end_span = "</span>";
            closeVideoMessage = style_view + "Close Video?" + end_span;
            rewardLostMessage = "You will lose your reward.";
            closeVideoLabel = style_gray + "Close Video" + end_span;
            resumeVideoLabel = style_view + "Resume Video" + end_span;
        }
    }
}
