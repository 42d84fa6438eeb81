/*
 * Builds the ad offer detail dialog view entirely in code and exposes setters that fill its parts.
 * The constructor calls init, which creates every child view, gives it a fixed integer id and
 * attaches it: a header at the top, a button row at the bottom, and a scroll view stretched
 * between them. Each setter then finds its target child with findViewById using those ids, so the
 * setters work only after construction and only on views init created. Image setters size their
 * ImageView from its current measured width, so they give useful results only after layout has
 * run.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * AdOfferView
 * <p/>
 * 광고 상세 정보를 보여주는 다이얼로그 View. 자바 코드로만 구성되어 있음
 */
class AdOfferView extends RelativeLayout {

    // ID: TextView
    public static final int ID_TITLE_TEXT = 1;
    /**
     * These ids are both looked up by the setters and used as anchors in the RelativeLayout rules
     * in init, so each must be set on its view before another view's rule refers to it.
     */
    public static final int ID_DESC_TEXT = 2;

    // ID: 로고 이미지 / 헤더
    public static final int ID_LOGO_IMAGE = 3;
    public static final int ID_HEADER_VIEW = 4;

    // ID: TextView
    public static final int ID_DETAIL_TEXT = 5;

    // ID: Separators
    public static final int ID_SEPARATOR_1 = 6;
    public static final int ID_SEPARATOR_2 = 7;

    // 적립 정보
    public static final int ID_POINT_TITLE_TEXT = 8;
    public static final int ID_POINT_DESC_TEXT = 9;

    // 애플리케이션 정보
    public static final int ID_APP_TITLE_TEXT = 10;
    public static final int ID_APP_DESC_TEXT = 11;

    // 오퍼 상세 - 버튼
    public static final int ID_CONFIRM_BUTTON = 12;
    public static final int ID_CANCEL_BUTTON = 13;
    public static final int ID_BUTTON_LAYOUT = 14;
    public static final int ID_STAT_TEXT = 14;

    // ID: Screen Shots
    public static final int ID_SCREEN_SHOT_IMAGE = 15;
    public static final int ID_SCREEN_SHOT_TEXT = 16;

    // ID: 기업명
    public static final int ID_CORP_DESC_TEXT = 17;

    // ID: Coin Image
    public static final int ID_COIN_IMAGE = 18;

    // ID: Featured Image
    public static final int ID_FEATURED_IMAGE = 19;

    // 로고 이미지 크기
    private static final int LOGO_IMAGE_WIDTH = 52;
    /**
     * Base logo size; init multiplies it by the session's screenScale and truncates to int, e.g.
     * 52 × 1.5 = 78 pixels.
     */
    private static final int LOGO_IMAGE_HEIGHT = 52;

    // 동전 이미지 크기
    private static final int COIN_IMAGE_WIDTH = 12;
    private static final int COIN_IMAGE_HEIGHT = 12;

    // 텍스트 사이 여백
    private static final int PADDING_TEXT_LEFT = 15;
    /**
     * Header texts use these paddings unscaled, while the scroll content derives its own padding
     * from PADDING_TEXT_LEFT scaled by screenScale and 0.4.
     */
    private static final int PADDING_TEXT_BOTTOM = 5;

    // 버튼과 다른 영역 사이의 여백
    private static final int PADDING_BUTTON_GROUP = 10;

    // 아이템 좌우 상하 여백
    private static final int PADDING_ITEM_LEFT = 10;
    private static final int PADDING_ITEM_RIGHT = 5;
    private static final int PADDING_ITEM_TOP = 10;
    private static final int PADDING_ITEM_BOTTOM = 10;

    // 상태 태그 최소 크기 (가로)
    private static final int STATE_TAG_MINWIDTH = 34;


    /**
     * Creates the view with match-parent layout params so it fills its container, then applies the
     * dialog style before returning it.
     */
    public static AdOfferView inflate(Context context) {
        // 전체 영역을 사용한다.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 내용 작성
        AdOfferView adOfferView = new AdOfferView(context);
        adOfferView.setLayoutParams(params);
        TnkStyle.AdWall.Dialog.setStyle(adOfferView);
        return adOfferView;
    }

    public AdOfferView(Context context) {
        super(context);
        // All children are created here, so the setters below can find them right after
        // construction.
        init(context);
    }

    /**
     * 타이틀 설정
     *
     * @param text 제목 텍스트
     */
    public void setTitle(String text) {
        // The cast assumes ID_TITLE_TEXT resolves to the TextView added in init.
        TextView textView = (TextView) findViewById(ID_TITLE_TEXT);
        textView.setText(text);
    }

    /**
     * 설명 설정 (기업 설명)
     */
    public void setCorpDesc(String text) {
        TextView textView = (TextView) findViewById(ID_CORP_DESC_TEXT);
        textView.setText(text);
    }

    /**
     * 설명 설정
     */
    public void setDescription(String text) {
        TextView textView = (TextView) findViewById(ID_DESC_TEXT);
        textView.setText(text);
    }

    /**
     * 적립 제목 설정
     *
     * @param text 적립 제목
     */
    public void setPointTitle(String text) {
        TextView textView = (TextView) findViewById(ID_POINT_TITLE_TEXT);
        textView.setText(text);
    }

    /**
     * 적립 설명 설정
     *
     * @param text 적립 설명 텍스트
     */
    public void setDetailText(CharSequence text) {
        // Takes a CharSequence rather than a String, so styled or spanned text can be shown as-is.
        TextView textView = (TextView) findViewById(ID_POINT_DESC_TEXT);
        textView.setText(text);
    }

    /**
     * 애플리케이션 설명 설정
     *
     * @param text 프로모션 설명 텍스트 ('<br>'가 있으면 HTML로 처리됨)
     */
    public void setApplicationDetail(String text) {
        // Text containing "<br>" goes through Html.fromHtml so the tags become line breaks; null
        // and plain text are set directly.
        TextView textView = (TextView) findViewById(ID_APP_DESC_TEXT);

        // <br>이 있는 경우 Html.fromHtml을 사용하여 <br> 사용을 허용한다
        if (text != null && text.indexOf("<br>") > 0)
            textView.setText(Html.fromHtml(text));
        else
            textView.setText(text);
    }

    /**
     * 로고 이미지 설정
     *
     * @param bmp 로고 이미지
     */
    public void setLogoImage(Bitmap bmp) {
        ImageView logo = (ImageView) findViewById(ID_LOGO_IMAGE);
        logo.setImageBitmap(bmp);
    }

    /**
     * Featured 이미지 설정
     *
     * @param bmp Feature 이미지
     */
    public void setFeaturedImage(Bitmap bmp) {
        // A null bitmap leaves the image view empty at its initial zero content height.
        if (bmp == null) return;

        // The parent is the vertical content LinearLayout, which is why LinearLayout.LayoutParams
        // are built below.
        ImageView screenImg = (ImageView) findViewById(ID_FEATURED_IMAGE);

        // 현재의 가로 사이즈를 측정 (이미 자동으로 계산됨)
        int currentWidth = screenImg.getWidth();

        // Featured 이미지 사이즈와 비율 계산
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();

        // The bitmap is scaled to the view's current width with its aspect ratio kept, e.g. a
        // width of 720 and a 360×200 bitmap give scale 2.0 and a 720×400 view. If the view has not
        // been laid out yet, getWidth returns 0 and the resulting size is 0×0.
        float scale = (float) currentWidth / bmpWidth;
        bmpWidth = (int) (currentWidth);
        bmpHeight = (int) (bmpHeight * scale);

        // 가로 / 세로 비율과 비교하여 적용함
        LinearLayout.LayoutParams param =
                new LinearLayout.LayoutParams(bmpWidth, bmpHeight);
        // Replaces the wrap-content params from init with the computed explicit size.
        screenImg.setLayoutParams(param);
        screenImg.setImageBitmap(bmp);
    }


    /**
     * 스크린샷 이미지 설정
     *
     * @param bmp 스크린샷 이미지
     */
    public void setScreenImage(Bitmap bmp) {
        // A null bitmap keeps the screenshot title invisible and the image unset.
        if (bmp == null) return;

        // 스크린샷 표시
        findViewById(ID_SCREEN_SHOT_TEXT).setVisibility(View.VISIBLE);
        ImageView screenImg = (ImageView) findViewById(ID_SCREEN_SHOT_IMAGE);

        // 현재의 가로 사이즈를 측정 (이미 자동으로 계산됨)
        int currentWidth = screenImg.getWidth();

        // 스크린샷 이미지 사이즈와 비율 계산
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();

        // Same width-fit scaling as setFeaturedImage; the view's FIT_CENTER scale type then draws
        // the bitmap inside the computed box.
        float scale = (float) currentWidth / bmpWidth;
        bmpWidth = (int) (currentWidth);
        bmpHeight = (int) (bmpHeight * scale);

        // 가로 / 세로 비율과 비교하여 적용함
        LinearLayout.LayoutParams param =
                new LinearLayout.LayoutParams(bmpWidth, bmpHeight);
        screenImg.setLayoutParams(param);
        screenImg.setImageBitmap(bmp);
    }


    // 헤더, 버튼 영역, 스크롤 영역으로 레이아웃을 구성한다.
    private void init(Context context) {

        TnkCore tnkcore = TnkCore.getInstance(context);
        // Every size multiplied by this factor below is cast to int, so fractional pixels are
        // truncated.
        float scaleRatio = tnkcore.getSessionInfo().screenScale;

        RelativeLayout.LayoutParams params;          // Relative Params
        LinearLayout.LayoutParams lparams;           // Linear Params

        // 1. 헤더 (제목 이미지)
        // 1-1. 로고
        // 1-2. 제목 텍스트
        // 1-3. 최대 적립 설명
        params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The header is pinned to the top; the scroll view later positions itself below it via
        // ID_HEADER_VIEW.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        RelativeLayout headerView = new RelativeLayout(context);
        headerView.setLayoutParams(params);
        // The left, top and bottom padding scale with screenScale, while the right padding is
        // passed as the raw constant.
        headerView.setPadding((int) (PADDING_ITEM_LEFT * scaleRatio), (int) (PADDING_ITEM_TOP * scaleRatio), PADDING_ITEM_RIGHT, (int) (PADDING_ITEM_BOTTOM * scaleRatio));
        headerView.setId(ID_HEADER_VIEW);
        TnkStyle.AdWall.Dialog.Header.setStyle(headerView);

        // 1-1. 로고
        RelativeLayout.LayoutParams logoParams =
                new RelativeLayout.LayoutParams((int) (LOGO_IMAGE_WIDTH * scaleRatio),
                        (int) (LOGO_IMAGE_HEIGHT * scaleRatio));
        // The logo sits at the left, vertically centered; the title, company name and coin icon
        // are placed to its right.
        logoParams.addRule(ALIGN_PARENT_LEFT);
        logoParams.addRule(CENTER_VERTICAL);
        ImageView logoImg = new ImageView(context);
        logoImg.setLayoutParams(logoParams);
        logoImg.setId(ID_LOGO_IMAGE);
        headerView.addView(logoImg);

        // 1-2. 제목
        params = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The title is the top row of the text column next to the logo.
        params.addRule(RelativeLayout.RIGHT_OF, ID_LOGO_IMAGE);
        TextView title = new TextView(context);
        title.setLayoutParams(params);
        title.setId(ID_TITLE_TEXT);
        title.setPadding(PADDING_TEXT_LEFT, 0, 0, 0);
        TnkStyle.AdWall.Dialog.Header.Title.setStyle(title);
        headerView.addView(title);

        // 1-4. 기업명
        params = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // The company name forms the second row, under the title.
        params.addRule(BELOW, ID_TITLE_TEXT);
        params.addRule(RIGHT_OF, ID_LOGO_IMAGE);
        TextView corpText = new TextView(context);
        corpText.setLayoutParams(params);
        corpText.setId(ID_CORP_DESC_TEXT);
        corpText.setPadding(PADDING_TEXT_LEFT, 0, 0, PADDING_TEXT_BOTTOM);
        TnkStyle.AdWall.Dialog.Header.CorpText.setStyle(corpText);
        headerView.addView(corpText);

        // 1-5. 동전 이미지
        params = new RelativeLayout.LayoutParams((int) (COIN_IMAGE_WIDTH * scaleRatio),
                (int) (COIN_IMAGE_HEIGHT * scaleRatio));
        params.addRule(RelativeLayout.RIGHT_OF, ID_LOGO_IMAGE);
        // The coin icon starts the third row, under the company name.
        params.addRule(RelativeLayout.BELOW, ID_CORP_DESC_TEXT);
        params.leftMargin = PADDING_TEXT_LEFT;
        // The top margin is twice the scale factor, e.g. 3 pixels at scale 1.5.
        params.topMargin = (int) (scaleRatio + scaleRatio);
        ImageView coinImg = new ImageView(context);
        coinImg.setLayoutParams(params);
        coinImg.setId(ID_COIN_IMAGE);

        // A nonzero drawable resource id in the style takes priority; otherwise the default coin
        // drawable from TnkStyle is used.
        if (TnkStyle.AdWall.Dialog.Header.coinIconDrawable != 0) {
            coinImg.setImageResource(TnkStyle.AdWall.Dialog.Header.coinIconDrawable);
        } else {
            coinImg.setImageDrawable(TnkStyle.getCoinIconDrawable(context));
        }
        headerView.addView(coinImg);

        // 1-6. 최대 적립
        params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(BELOW, ID_CORP_DESC_TEXT);
        // The reward description follows the coin icon on the same row.
        params.addRule(RIGHT_OF, ID_COIN_IMAGE);
        TextView description = new TextView(context);
        description.setLayoutParams(params);
        description.setId(ID_DESC_TEXT);
        description.setPadding(PADDING_TEXT_LEFT, 0, PADDING_TEXT_LEFT, 0);
        TnkStyle.AdWall.Dialog.Header.Subtitle.setStyle(description);
        headerView.addView(description);

        // 1-7. 상태 태그
        params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, ID_CORP_DESC_TEXT);
        // The state tag follows the description, so the row reads coin, description, tag from left
        // to right.
        params.addRule(RelativeLayout.RIGHT_OF, ID_DESC_TEXT);
        TextView stateText = new TextView(context);
        stateText.setLayoutParams(params);
        stateText.setId(ID_STAT_TEXT);
        stateText.setGravity(Gravity.CENTER);
        // The minimum width is scaled, so short tag text still gets a fixed-width badge.
        stateText.setMinWidth((int) (STATE_TAG_MINWIDTH * scaleRatio));
        TnkStyle.AdWall.Item.Tag.setStyle(stateText);
        headerView.addView(stateText);

        // 2. 버튼 영역
        // 2-1. 확인 버튼
        // 2-2. 취소 버튼
        params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The button row is pinned to the bottom; the scroll view fills the space above it via
        // ID_BUTTON_LAYOUT.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setLayoutParams(params);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setPadding(PADDING_BUTTON_GROUP, PADDING_BUTTON_GROUP, PADDING_BUTTON_GROUP, PADDING_BUTTON_GROUP);
        buttonLayout.setId(ID_BUTTON_LAYOUT);
        TnkStyle.AdWall.Dialog.Body.setStyle(buttonLayout);

        // A width of 1 with weight 1 lets the row split its width equally between the two buttons.
        // Both buttons share this one params object, so changing it affects both.
        lparams = new LinearLayout.LayoutParams(1, TnkStyle.AdWall.Dialog.Button.height);
        lparams.weight = 1;
        lparams.leftMargin = 10;
        lparams.rightMargin = 10;

        // 2-1. 확인 버튼
        Button confirm = new Button(context);
        confirm.setLayoutParams(lparams);
        confirm.setId(ID_CONFIRM_BUTTON);
        TnkStyle.AdWall.Dialog.Button.setStyle(confirm);
        buttonLayout.addView(confirm);

        // 2-2. 취소 버튼
        Button cancel = new Button(context);
        cancel.setLayoutParams(lparams);
        cancel.setId(ID_CANCEL_BUTTON);
        TnkStyle.AdWall.Dialog.CancelButton.setStyle(cancel);
        buttonLayout.addView(cancel);

        // 3. 스크롤 영역
        // 3-1. 적립 설명
        // 3-2. 어플리케이션 설명
        // 3-3. 스크린샷 (리소스 있을 경우)
        params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, ID_HEADER_VIEW);
        // Anchoring between the header and the button row keeps the scrollable body from
        // overlapping either fixed area.
        params.addRule(RelativeLayout.ABOVE, ID_BUTTON_LAYOUT);
        ScrollView contentScrollView = new ScrollView(context);
        contentScrollView.setLayoutParams(params);
        TnkStyle.AdWall.Dialog.Body.setStyle(contentScrollView);

        // 3-1. 적립 설명
        int paddingTextLeft = (int) (PADDING_TEXT_LEFT * scaleRatio * 0.4);
        FrameLayout.LayoutParams contentParams =
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout contentLayout = new LinearLayout(context);
        // The ScrollView is a FrameLayout subclass, so its single child takes FrameLayout params.
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setPadding(paddingTextLeft, 0, paddingTextLeft, 0);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.TRANSPARENT);

        // 3-0. Featured 이미지: empty (no height) until setFeaturedImage sizes and fills it.
        lparams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ImageView featuredImg = new ImageView(context);
        featuredImg.setLayoutParams(lparams);
        featuredImg.setId(ID_FEATURED_IMAGE);
        contentLayout.addView(featuredImg);

        // 3-1-1. 적립 제목
        lparams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView pointTitle = new TextView(context);
        pointTitle.setLayoutParams(lparams);
        pointTitle.setId(ID_POINT_TITLE_TEXT);
        // Section titles get top padding to separate them from the section above; the detail texts
        // below them have none.
        pointTitle.setPadding(paddingTextLeft, paddingTextLeft, paddingTextLeft, 0);
        TnkStyle.AdWall.Dialog.Highlight.setStyle(pointTitle);
        contentLayout.addView(pointTitle);

        // 3-1-2. 적립 설명
        lparams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView pointText = new TextView(context);
        pointText.setLayoutParams(lparams);
        pointText.setId(ID_POINT_DESC_TEXT);
        pointText.setPadding(paddingTextLeft, 0, paddingTextLeft, 0);
        TnkStyle.AdWall.Dialog.Detail.setStyle(pointText);
        contentLayout.addView(pointText);

        // 3-2.  프로모션 설명 제목
        lparams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView appTitle = new TextView(context);
        appTitle.setLayoutParams(lparams);
        appTitle.setId(ID_APP_TITLE_TEXT);
        appTitle.setPadding(paddingTextLeft, paddingTextLeft, paddingTextLeft, 0);
        // The section title text is fixed here from Resources and is not changed by any setter in
        // this class.
        appTitle.setText(Resources.getResources().app_description);
        TnkStyle.AdWall.Dialog.Highlight.setStyle(appTitle);
        contentLayout.addView(appTitle);

        // 3-2_1. 프로모션 설명
        lparams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView appText = new TextView(context);
        appText.setLayoutParams(lparams);
        appText.setId(ID_APP_DESC_TEXT);
        appText.setPadding(paddingTextLeft, 0, paddingTextLeft, 0);
        TnkStyle.AdWall.Dialog.Detail.setStyle(appText);
        contentLayout.addView(appText);

        // 3-3-1. 스크린샷 제목
        lparams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView screenTitle = new TextView(context);
        screenTitle.setLayoutParams(lparams);
        screenTitle.setId(ID_SCREEN_SHOT_TEXT);
        screenTitle.setPadding(paddingTextLeft, paddingTextLeft,
                paddingTextLeft, paddingTextLeft);
        screenTitle.setText(Resources.getResources().screen_shot_title);
        // INVISIBLE keeps the title's space in the layout while it is hidden; setScreenImage makes
        // it visible once a bitmap arrives.
        screenTitle.setVisibility(View.INVISIBLE);
        TnkStyle.AdWall.Dialog.Highlight.setStyle(screenTitle);
        contentLayout.addView(screenTitle);

        // 3-3-2. 스크린샷 이미지
        lparams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ImageView screenImg = new ImageView(context);
        screenImg.setLayoutParams(lparams);
        screenImg.setId(ID_SCREEN_SHOT_IMAGE);
        // The black background fills any part of the view that the fit-centered bitmap does not
        // cover.
        screenImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        screenImg.setBackgroundColor(Color.BLACK);
        contentLayout.addView(screenImg);

        // Content - 3-1 ~ 3-3 을 스크롤 뷰에 추가함
        contentScrollView.addView(contentLayout);

        // Root - 1 ~ 3 을 최종적으로 추가함
        this.addView(headerView);
        // The header and button row are added before the scroll view, so the scroll view is drawn
        // last.
        this.addView(buttonLayout);
        this.addView(contentScrollView);
    }
}
