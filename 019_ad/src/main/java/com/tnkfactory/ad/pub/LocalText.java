/*
 * Holds the user-facing strings for browser errors, dialog buttons and the close-video prompt,
 * picked once per process from the device's default language. getInstance lazily builds a Korean
 * or English subclass whose constructor fills the shared package-visible fields, and callers then
 * read those fields directly. Several video labels contain inline span markup with colors rather
 * than plain text.
 */
package com.tnkfactory.ad.pub;

import java.util.Locale;

class LocalText {
    String noBrowserMessage;

    String confirmText;
    String cancelText;
    String closeText;
    String exitText;
    String goText;

    String closeVideoPrompt;
    String rewardLostMessage;
    String closeVideoLabel;
    String resumeVideoLabel;

    private static LocalText instance = null;

    /**
     * Builds the instance only on the first call and returns that same object afterwards, so a
     * later change of the default locale does not switch the language.
     */
    public static LocalText getInstance() {
        if (instance == null) {
            String lang = Locale.getDefault().getLanguage();
            // The substring test is only a prefilter; a subclass is chosen only on an exact "ko"
            // or "en" match, and any other language, such as "fr", is left null here and falls to
            // English below.
            if ("ko,en".contains(lang)) {
                if ("ko".equals(lang)) {
                    instance = new KoreanText();
                } else if ("en".equals(lang)) {
                    instance = new EnglishText();
                }
            }
            // Fallback that guarantees a non-null result for every language.
            if (instance == null) {
                instance = new EnglishText();
            }
        }
        return instance;
    }

    public static final class KoreanText extends LocalText {
        KoreanText() {
            noBrowserMessage = "인터넷브라우저가 설치되어 있지 않습니다.";

            confirmText = "확인";
            cancelText = "취소";
            closeText = "닫기";
            exitText = "종료";
            goText = "이동하기";

            closeVideoPrompt = "<span style='color:#0087f5'>동영상을 닫겠습니까?</span>";
            rewardLostMessage = "리워드가 지급되지 않습니다.";
            closeVideoLabel = "<span style='color:gray'>동영상 닫기</span>";
            resumeVideoLabel = "<span style='color:#0087f5'>계속 보기</span>";
        }
    }

    public static final class EnglishText extends LocalText {
        EnglishText() {
            noBrowserMessage = "Internet browser is not installed.";

            confirmText = "Confirm";
            cancelText = "Cancel";
            closeText = "Close";
            exitText = "Exit";
            goText = "Go";

            closeVideoPrompt = "<span style='color:#0087f5'>Close Video?</span>";
            rewardLostMessage = "You will lose your reward.";
            closeVideoLabel = "<span style='color:gray'>Close Video</span>";
            resumeVideoLabel = "<span style='color:#0087f5'>Resume Video</span>";
        }
    }
}
