/*
 * Builds one row of the reward ad list from a TnkAdItemLayout. The static create method sizes the
 * row to full width and wrapped height and enables click and long click. The constructor runs
 * buildLayout, which inflates the configured layout, passes it to AdViewFactory.applyLayout with
 * 10 and sizes a landscape image. The getters then look up the row's child views by the ids the
 * layout object supplies, and setBackgroundResourceById styles the view found under id 10.
 */
package com.tnkfactory.ad.rwd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tnkfactory.ad.TnkLayout;

/**
 * 보상형 광고 목록 화면에 사용되는 아이템 레이아웃
 *
 */
@SuppressLint("ViewConstructor")
class RewardItemLayout extends RelativeLayout {

    /**
     * 리스트에서 보여지는 아이템
     */
    private final TnkAdItemLayout itemLayout;

    public static RewardItemLayout create(Context context, TnkAdItemLayout lt, int maxHorizontal) {
        RewardItemLayout resultView = new RewardItemLayout(context, lt, maxHorizontal);
        resultView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        resultView.setClickable(true);
        resultView.setLongClickable(true);
        return resultView;
    }

    public RewardItemLayout(Context context, TnkAdItemLayout itemLayout, int maxHorizontal) {
        super(context);

        this.itemLayout = itemLayout;
        buildLayout(context, maxHorizontal);
    }

    private void buildLayout(Context context, int maxHorizontal) {
        float fontScale = AdSdkContext.getInstance(context).getInfo().layoutScale;

        // A positive configured height is multiplied by the SDK layout scale and truncated. Zero
        // or negative values, such as the MATCH_PARENT or WRAP_CONTENT constants, pass through
        // unchanged. For example, 80 with scale 1.5 becomes 120.
        int height = itemLayout.height;
        if (height > 0) {
            height = (int)(height * fontScale);
        }

        // create root
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(itemLayout.layout, null);
        AdViewFactory.applyLayout(root, lp, 10);
        addView(root);
        if (getImageView() != null) {
            // A landscape image gets a height of 585 × displayWidth / maxHorizontal / 1040, so
            // maxHorizontal must be positive. For example, a 1080-wide display with maxHorizontal
            // 2 gives a scale of about 0.519 and a height of 303.
            if (itemLayout.imgType == TnkLayout.IMAGE_LANDSCAPE) {
                float scale = (float) LayoutMetrics.displayWidth / maxHorizontal / 1040;
                getImageView().getLayoutParams().height = (int) (585 * scale);
            }
        }
    }

    // ////////////////////////////////////////
    // API methods
    public ImageView getIconView() {
        return findViewById(itemLayout.idIcon);
    }

    public TextView getTitleView() {
        return findViewById(itemLayout.idTitle);
    }

    public TextView getSubtitleView() {
        return findViewById(itemLayout.idSubtitle);
    }

    public TextView getTagView() {
        return findViewById(itemLayout.idTag);
    }

    public TextView getTagPointView() {
        return findViewById(itemLayout.idTagPoint);
    }

    public TextView getTagUnitView() {
        return findViewById(itemLayout.idTagUnit);
    }

    public TextView getCampnTypeView() {
        return findViewById(itemLayout.idCampnType);
    }

    public ImageView getImageView() {
        return findViewById(itemLayout.idImage);
    }

    /**
     * Does nothing when no view with id 10 exists.
     */
    public void setBackgroundResourceById(int res) {
        View v = findViewById(10);
        if (v != null) v.setBackgroundResource(res);
    }
}
