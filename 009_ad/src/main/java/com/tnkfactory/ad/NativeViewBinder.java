package com.tnkfactory.ad;

import com.tnkfactory.ad.pub.view.NativeViewBinding;

/**
 * 네이티브용 View 바인딩 클래스
 */
public class NativeViewBinder extends NativeViewBinding {
    /**
     * 바인더를 생성하고 전달한 id를 광고 이미지 view id로 설정합니다.
     * @param layoutId 광고 이미지 view id
     */
    public NativeViewBinder(int layoutId) {
        // The constructor and contentId both write slot 4, so a later contentId call overwrites
        // the id given here.
        setViewId(4, layoutId);
    }

    /**
     * 광고의 title view id를 설정합니다.
     * @param titleId 레이아웃의 title id
     * @return 이 바인더
     */
    public NativeViewBinder titleId(int titleId){
        // Each setter stores one id under a fixed slot number, and that number is what ties the id
        // to a field. Two setters that share a number target the same field.
        setViewId(1, titleId);
        return this;
    }

    /**
     * 광고의 기본 메시지 view id를 설정합니다
     * @param textId 레이아웃의 기본메시지 id
     * @return 이 바인더
     */
    public NativeViewBinder textId(int textId){
        setViewId(2, textId);
        return this;
    }

    /**
     * 광고의 icon image view id를 설정합니다
     * @param iconId 레이아웃의 아이콘 id
     * @return 이 바인더
     */
    public NativeViewBinder iconId(int iconId) {
        setViewId(3, iconId);
        return this;
    }

    /**
     * 광고의 다운로드 수 view id를 설정합니다
     * @param downloadCountId 레이아웃의 다운로드 수 id
     * @return 이 바인더
     */
    public NativeViewBinder downloadCountId(int downloadCountId) {
        setViewId(9, downloadCountId);
        return this;
    }


    /**
     * 광고의 action view id를 설정합니다
     * @param callToActionId 레이아웃의 action id
     * @return 이 바인더
     */
    public NativeViewBinder callToActionId(int callToActionId){
        setViewId(7, callToActionId);
        return this;
    }

    /**
     * 광고주 이름 view id를 설정합니다
     * @param advertiserNameId 레이아웃의 광고주 이름 id
     * @return 이 바인더
     */
    public NativeViewBinder advertiserNameId(int advertiserNameId){
        setViewId(5, advertiserNameId);
        return this;
    }

    /**
     * 광고주 로고 view id를 설정합니다
     * @param advertiserLogoId 레이아웃의 광고주 로고 id
     * @return 이 바인더
     */
    public NativeViewBinder advertiserLogoId(int advertiserLogoId){
        setViewId(6, advertiserLogoId);
        return this;
    }

    /**
     * 광고마크 view id를 설정합니다
     * @param watermarkIconId 레이아웃의 광고마크 id
     * @return 이 바인더
     */
    public NativeViewBinder watermarkIconId(int watermarkIconId){
        setViewId(8, watermarkIconId);
        return this;
    }

    /**
     * 광고 이미지 view id를 설정합니다
     * @param contentId 레이아웃의 광고 이미지 id
     * @return 이 바인더
     */
    public NativeViewBinder contentId(int contentId){
        setViewId(4, contentId);
        return this;
    }

    /**
     * 별점 view id를 설정합니다
     * @param starRatingId 레이아웃의 별점 id
     * @return 이 바인더
     */
    public NativeViewBinder starRatingId(int starRatingId){
        setViewId(10, starRatingId);
        return this;
    }

    /**
     * 숫자 평점 view id를 설정합니다
     * @param numberRatingId 레이아웃의 숫자 평점 id
     * @return 이 바인더
     */
    public NativeViewBinder numberRatingId(int numberRatingId){
        setViewId(11, numberRatingId);
        return this;
    }

    /**
     * 사용자가 클릭할 view id를 설정한다.
     * @param clickEventContainerId 클릭 대상 view id
     * @return 이 바인더
     */
    public NativeViewBinder addClickView(int clickEventContainerId){
        // Click targets use slot 100, which sits outside the 1 to 11 range used by the content
        // fields.
        setViewId(100, clickEventContainerId);
        return this;
    }

    /**
     * 별점의 style을 설정합니다.
     * @param ratingStyle 별점의 style을 정합니다.
     * @param starWidth 별점의 width크기를 정합니다.
     * @param starHeight 별점의 height크기를 정합니다.
     * @param selectedColor 선택된 별점의 색깔을 정합니다.
     * @param partSelectedColor 부분 선택된 별점의 색깔을 정합니다.
     * @param normalColor 선택되지 않은 별점의 색깔을 정합니다.
     * @return 이 바인더
     */
    public NativeViewBinder starRatingProperties(int ratingStyle, float starWidth, float starHeight, int selectedColor, int partSelectedColor, int normalColor) {
        // Sets style, size and colors in one call, the same as the three-argument form followed by
        // starRatingColors.
        this.ratingStyle = ratingStyle;
        this.starWidth = starWidth;
        this.starHeight = starHeight;
        this.selectedColor = selectedColor;
        this.partSelectedColor = partSelectedColor;
        this.normalColor = normalColor;
        return this;
    }
    /**
     * The colors keep whatever values they held before.
     */
    public NativeViewBinder starRatingProperties(int ratingStyle, float starWidth, float starHeight) {
        this.ratingStyle = ratingStyle;
        this.starWidth = starWidth;
        this.starHeight = starHeight;
        return this;
    }
    /**
     * Style and size are left untouched, so this can be chained with the three-argument form in
     * either order.
     */
    public NativeViewBinder starRatingColors(int selectedColor, int partSelectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.partSelectedColor = partSelectedColor;
        this.normalColor = normalColor;
        return this;
    }

}
