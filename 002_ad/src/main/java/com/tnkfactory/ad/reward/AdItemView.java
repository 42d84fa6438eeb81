/*
 * Builds one ad cell by inflating the item layout named in a TnkAdItemLayout, scaling its height
 * by the app's scale option and resizing its image area from the column width. Getters look up
 * child views by the ids in that layout and return null when the layout lacks them, so callers
 * check each result. inflateBanner swaps the content for a fixed-height banner layout, whose image
 * getBannerImageView then finds.
 */
package com.tnkfactory.ad.reward;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tnkfactory.ad.R;
import com.tnkfactory.ad.TnkLayout;
import com.tnkfactory.ad.filter.ViewFinder;

@SuppressLint("ViewConstructor")
class AdItemView extends RelativeLayout {

    /**
     * Supplies the layout resource, child ids, height and image sizing flags; it is set once in
     * the constructor and read by every getter.
     */
    private final TnkAdItemLayout layout;

    /**
     * Each cell fills the parent's width and wraps its content height, and is made clickable and
     * long-clickable so the adapter's listeners can fire.
     */
    public static AdItemView create(Context context, TnkAdItemLayout layout, int columnCount) {
        AdItemView view = new AdItemView(context, layout, columnCount);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        view.setClickable(true);
        view.setLongClickable(true);    // 롱클릭 가능하도록 설정추가
        return view;
    }

    public AdItemView(Context context, TnkAdItemLayout layout, int columnCount) {
        super(context);

        this.layout = layout;

        setupLayout(context, columnCount);
    }

    private void setupLayout(Context context, int columnCount) {

        float scale = AppSettings.getInstance(context).getOptions().scale;

        // Positive heights are multiplied by the scale, e.g. 100 at scale 1.5 gives 150; zero or
        // negative values such as the LayoutParams size constants pass through unscaled.
        int itemHeight = this.layout.height;
        if (itemHeight > 0) {
            itemHeight = (int)(itemHeight*scale);
        }
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = inflater.inflate(this.layout.layout, null);
        ViewFinder.applyLayout(layoutView, param, ALIGN_PARENT_TOP);
        this.addView(layoutView);

        // 이미지 높이를 1200:627 비율로 보정
        if (getImageView() != null && this.layout.isForceHeight == 1) {
            // Column width less the image margin, scaled so a width of 1200 maps to a height of
            // 627; e.g. listWidth 1080, 2 columns and a 40 px margin give (540 - 40) / 1200 * 627
            // = 261.
            float ratio = (ListMetrics.listWidth/(float)columnCount - Utils.dip(this.layout.imageViewMargin))/1200;
            int height = (int)(ratio*627);
            getImageView().getLayoutParams().height = height;

        } else if (getImageView() != null && this.layout.imgType == TnkLayout.IMAGE_LANDSCAPE) {

            // Same proportion without the margin, e.g. 1080 px in one column gives 1080 / 1200 *
            // 627 = 564.
            float ratio = (ListMetrics.listWidth/(float)columnCount)/1200;
            int height = (int)(ratio*627);
            getImageView().getLayoutParams().height = height;

        }
    }

    public ImageView getIconView() {
        return (ImageView)findViewById(this.layout.idIcon);
    }

    public TextView getTitleView() {
        return (TextView)findViewById(this.layout.idTitle);
    }

    public TextView getSubtitleView() {
        return (TextView)findViewById(this.layout.idSubtitle);
    }

    public TextView getTagView() {
        return (TextView)findViewById(this.layout.idTag);
    }

    public TextView getTagPointView() {
        return (TextView)findViewById(this.layout.idTagPoint);
    }
    public TextView getTagUnitView() {
        return (TextView)findViewById(this.layout.idTagUnit);
    }

    public TextView getCampnTypeView() {
        return (TextView)findViewById(this.layout.idCampnType);
    }

    public ImageView getImageView() {
        return (ImageView)findViewById(this.layout.idImage);
    }

    public ImageView getBannerImageView() {
        return (ImageView)findViewById(R.id.com_tnk_offerwall_item_banner_img);
    }

    public void setBackgroundRes(int resId) {
        // Applies the background to the child with id 10 if the inflated layout has one; otherwise
        // nothing changes.
        View main = findViewById(10);
        if (main != null) {
            main.setBackgroundResource(resId);
        }
    }


    public void inflateBanner(Context context) {

        // Drops the item layout first, so only the banner remains and the id getters then search
        // the banner layout alone.
        this.removeAllViews();

        LayoutParams param;
        // The context must be an Activity because of this cast; both orientations use a 90 dip
        // height.
        int[] activitySize = Utils.getActivitySize((Activity) context);
        if (activitySize[2] == Configuration.ORIENTATION_PORTRAIT) {
            param = new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip(90));
        } else {
            param = new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip(90));
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = inflater.inflate(R.layout.com_tnk_offerwall_item_banner, null);
        ViewFinder.applyLayout(layoutView, param, ALIGN_PARENT_TOP);
        this.addView(layoutView);

    }

}
