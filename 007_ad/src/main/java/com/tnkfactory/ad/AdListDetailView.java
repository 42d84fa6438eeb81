/*
 * Shows the detail panel for one ad from an ad list. The panel is either inflated from a
 * caller-supplied layout, with that layout's view ids, or built in code with fixed ids. Both
 * constructors store the ids of the icon, title, subtitle, tag, action text, confirm and cancel
 * buttons, image and description. bind() later finds each of those views by id and fills it from
 * an AppDTO made from a ValueObject, skipping any view that is absent. The back key detaches the
 * panel, gives focus back to the list view set through setListView, and recycles the bitmap held
 * in the bitmap field.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tnkfactory.framework.vo.ValueObject;

public final class AdListDetailView extends AdLayout {
    /**
     * The view ids bind() looks up; any id a constructor does not assign stays 0, and the matching
     * lookup is skipped when findViewById returns null.
     */
    private int actionId;
    private int appDescId;
    /**
     * Created by bind() and read by requestAppAction, which dereferences it, so bind() must run
     * before any app action is requested.
     */
    AppDTO appDto;
    /**
     * Recycled and set back to null in removeFromParent.
     */
    Bitmap bitmap;
    private int cancelId;
    private int confirmId;
    private int iconId;
    private int imageId;
    /**
     * Set through setListView and may stay null; parentLayout returns it, and removeFromParent
     * gives it focus.
     */
    AdListView listView;
    private int subtitleId;
    private int tagId;
    private int titleId;

    /**
     * Inflates the caller's layout to fill this view (-1 is MATCH_PARENT for both sides) and
     * copies every id from the layout descriptor, including the description id, which the coded
     * constructor never sets.
     */
    AdListDetailView(Context context, TnkLayout.DetailLayout layout) {
        super(context);
        this.listView = null;
        this.iconId = 0;
        this.titleId = 0;
        this.subtitleId = 0;
        this.tagId = 0;
        this.actionId = 0;
        this.confirmId = 0;
        this.cancelId = 0;
        this.imageId = 0;
        this.appDescId = 0;
        this.appDto = null;
        this.bitmap = null;
        Logger.d("AdListDetailView:init() with TnkLayout");
        RelativeLayout.LayoutParams viewParam = new RelativeLayout.LayoutParams(-1, -1);
        // Inflated with a null root, so the layout params set on the next line are the ones the
        // view is added with.
        View v = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(layout.layout, (ViewGroup) null);
        v.setLayoutParams(viewParam);
        addView(v);
        this.iconId = layout.idIcon;
        this.titleId = layout.idTitle;
        this.subtitleId = layout.idSubtitle;
        this.tagId = layout.idTag;
        this.actionId = layout.idAction;
        this.confirmId = layout.idConfirm;
        this.cancelId = layout.idCancel;
        this.appDescId = layout.idAppDesc;
        this.imageId = layout.idImage;
    }

    /**
     * Builds the panel in code as a centered column: a header with icon, title and subtitle, then
     * an image area on wide screens only, then a body with tag and action text, then a footer with
     * two buttons. Sizes come from dp values multiplied by the display density.
     */
    AdListDetailView(Context context, int deviceWidth, int deviceHeight) {
        super(context);
        this.listView = null;
        this.iconId = 0;
        this.titleId = 0;
        this.subtitleId = 0;
        this.tagId = 0;
        this.actionId = 0;
        this.confirmId = 0;
        this.cancelId = 0;
        this.imageId = 0;
        this.appDescId = 0;
        this.appDto = null;
        this.bitmap = null;
        float scale = AdEnvironment.getInstance(context).getDeviceInfo().density;
        // Integer.MIN_VALUE read as ARGB is 0x80000000, half-transparent black, which dims
        // whatever lies behind the centered panel.
        setBackgroundColor(Integer.MIN_VALUE);
        float layoutWidth;
        float imageHeight;
        // no image area when the second dimension is the larger one
        if ((float) deviceHeight > (float) deviceWidth) {
            layoutWidth = deviceHeight * 0.486f;
            imageHeight = 0.0f;
        } else {
            // On a 1280x800 screen the panel is 800*0.889 = 711.2 px wide and the image
            // 711.2*0.554 ≈ 394.0 px tall. On 800x1280 the panel is 1280*0.486 ≈ 622 px wide and
            // gets no image.
            layoutWidth = deviceHeight * 0.889f;
            imageHeight = layoutWidth * 0.554f;
        }
        // At density 2 the header is 220 px and the footer 120 px, the icon 167.2 px, the subtitle
        // area 83.6 px, the body 140 px, and each button 216 x 66.72 px.
        float footerHeight = 60.0f * scale;
        float iconLayoutWidth = 100.0f * scale;
        float headerHeight = 110.0f * scale;
        float iconSize = headerHeight * 0.76f;
        float titleContainerHeight = headerHeight * 0.5f;
        float subTitleContainerHeight = iconSize * 0.5f;
        float bodyTextHeight = 70.0f * scale;
        float buttonWidth = footerHeight * 1.8f;
        float buttonHeight = footerHeight * 0.556f;
        // Adding 0.5 before the int cast rounds each non-negative size to the nearest pixel, so
        // 83.6 becomes 84 and 66.72 becomes 67.
        int layoutWidthPx = (int) (layoutWidth + 0.5f);
        int footerHeightPx = (int) (footerHeight + 0.5f);
        int iconLayoutWidthPx = (int) (iconLayoutWidth + 0.5f);
        int headerHeightPx = (int) (headerHeight + 0.5f);
        int iconSizePx = (int) (iconSize + 0.5f);
        int titleContainerHeightPx = (int) (titleContainerHeight + 0.5f);
        int subTitleContainerHeightPx = (int) (subTitleContainerHeight + 0.5f);
        int bodyTextHeightPx = (int) (bodyTextHeight + 0.5f);
        int buttonWidthPx = (int) (buttonWidth + 0.5f);
        int buttonHeightPx = (int) (buttonHeight + 0.5f);
        int imageHeightPx = (int) (imageHeight + 0.5f);
        RelativeLayout.LayoutParams viewParam = new RelativeLayout.LayoutParams(layoutWidthPx, -2);
        // Rule 13 is CENTER_IN_PARENT; the panel has a fixed width and wraps its content in height
        // (-2).
        viewParam.addRule(13);
        RelativeLayout search = new RelativeLayout(context);
        search.setLayoutParams(viewParam);
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(-1, headerHeightPx);
        titleParam.addRule(10);
        RelativeLayout titleLayout = new RelativeLayout(context);
        titleLayout.setLayoutParams(titleParam);
        // The ids 1010 to 1015 mark the containers that sibling rules refer to. The header is
        // 1011, the icon column 1012, the title box 1013, the image area 1014, the body 1015 and
        // the footer 1010.
        titleLayout.setId(1011);
        // A style background is used when applyBackground returns true; otherwise the default
        // header drawable is set.
        if (!TnkStyle.AdWall.Detail.Header.applyBackground(titleLayout)) {
            ViewUtils.setBackground(titleLayout, AdDrawables.createHeaderBackground(getContext()));
        }
        RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(iconLayoutWidthPx, -1);
        iconParam.addRule(10);
        iconParam.addRule(9);
        RelativeLayout iconLayout = new RelativeLayout(context);
        iconLayout.setLayoutParams(iconParam);
        iconLayout.setId(1012);
        RelativeLayout.LayoutParams iconImageParam = new RelativeLayout.LayoutParams(iconSizePx, iconSizePx);
        iconImageParam.addRule(13);
        ImageView imageText = new ImageView(context);
        imageText.setLayoutParams(iconImageParam);
        imageText.setId(1003);
        iconLayout.addView(imageText);
        RelativeLayout.LayoutParams titleContainerParam = new RelativeLayout.LayoutParams(-1, titleContainerHeightPx);
        titleContainerParam.addRule(10);
        // Rule 10 (ALIGN_PARENT_TOP) with rule 1 (RIGHT_OF) pins the title box at the top, to the
        // right of the icon column.
        titleContainerParam.addRule(1, 1012);
        RelativeLayout titleContainer = new RelativeLayout(context);
        titleContainer.setLayoutParams(titleContainerParam);
        titleContainer.setId(1013);
        RelativeLayout.LayoutParams titleTextParam = new RelativeLayout.LayoutParams(-1, subTitleContainerHeightPx);
        titleTextParam.addRule(12);
        TextView title = new TextView(context);
        title.setLayoutParams(titleTextParam);
        title.setLines(2);
        title.setId(1001);
        // The negative top padding of 2 dp pulls the two-line title up; gravity 19 is
        // CENTER_VERTICAL|LEFT.
        title.setPadding(0, (int) (-2.0f * scale), (int) (5.0f * scale), 0);
        title.setGravity(19);
        TnkStyle.AdWall.Detail.Header.Title.applyTextStyle(title);
        titleContainer.addView(title);
        RelativeLayout.LayoutParams subTitleContainerParam = new RelativeLayout.LayoutParams(-1, subTitleContainerHeightPx);
        // Rule 3 (BELOW) puts the subtitle under the title box, also to the right of the icon
        // column; gravity 51 is TOP|LEFT.
        subTitleContainerParam.addRule(3, 1013);
        subTitleContainerParam.addRule(1, 1012);
        RelativeLayout subTitleContainer = new RelativeLayout(context);
        subTitleContainer.setLayoutParams(subTitleContainerParam);
        RelativeLayout.LayoutParams subTitleTextParam = new RelativeLayout.LayoutParams(-1, -1);
        subTitleTextParam.addRule(10);
        TextView subtitle = new TextView(context);
        subtitle.setLayoutParams(subTitleTextParam);
        subtitle.setId(1002);
        subtitle.setPadding(0, 0, (int) (5.0f * scale), 0);
        subtitle.setMaxLines(3);
        subtitle.setGravity(51);
        TnkStyle.AdWall.Detail.Header.Subtitle.applyTextStyle(subtitle);
        subTitleContainer.addView(subtitle);
        titleLayout.addView(iconLayout);
        titleLayout.addView(titleContainer);
        titleLayout.addView(subTitleContainer);
        search.addView(titleLayout);
        // The image area exists only when the wide-screen branch gave a height. Only then is
        // imageId set to 1009; otherwise it keeps 0, which no view built here carries.
        if (imageHeightPx > 0) {
            RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(-1, imageHeightPx);
            imageParam.addRule(3, 1011);
            RelativeLayout imageLayout = new RelativeLayout(context);
            imageLayout.setLayoutParams(imageParam);
            imageLayout.setId(1014);
            if (!TnkStyle.AdWall.Detail.Body.applyBackground(imageLayout)) {
                ViewUtils.setBackground(imageLayout, AdDrawables.createImageBackground(getContext()));
            }
            RelativeLayout.LayoutParams imageViewParam = new RelativeLayout.LayoutParams(-1, -1);
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(imageViewParam);
            imageView.setId(1009);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLayout.addView(imageView);
            search.addView(imageLayout);
            this.imageId = 1009;
        }
        RelativeLayout.LayoutParams bodyParam = new RelativeLayout.LayoutParams(-1, bodyTextHeightPx);
        // The body goes below the image area when there is one, and below the header otherwise, so
        // the column has no gap either way.
        if (imageHeightPx > 0) {
            bodyParam.addRule(3, 1014);
        } else {
            bodyParam.addRule(3, 1011);
        }
        RelativeLayout bodyContainer = new RelativeLayout(context);
        bodyContainer.setLayoutParams(bodyParam);
        bodyContainer.setId(1015);
        if (!TnkStyle.AdWall.Detail.Body.applyBackground(bodyContainer)) {
            ViewUtils.setBackground(bodyContainer, AdDrawables.createBodyBackground(getContext()));
        }
        RelativeLayout.LayoutParams bodyLayoutParam = new RelativeLayout.LayoutParams(-1, -1);
        bodyLayoutParam.leftMargin = (int) (scale * 10.0f);
        bodyLayoutParam.rightMargin = (int) (scale * 10.0f);
        RelativeLayout bodyLayout = new RelativeLayout(context);
        bodyLayout.setLayoutParams(bodyLayoutParam);
        // The tag is sized by the style's width and height in dp, scaled to pixels. Rules 11 and
        // 15 pin it to the right edge, centered vertically.
        RelativeLayout.LayoutParams tagParam = new RelativeLayout.LayoutParams((int) (TnkStyle.AdWall.Detail.Body.Tag.width * scale), (int) (TnkStyle.AdWall.Detail.Body.Tag.height * scale));
        tagParam.addRule(11);
        tagParam.addRule(15);
        TextView tag = new TextView(context);
        tag.setLayoutParams(tagParam);
        tag.setId(1005);
        tag.setLines(3);
        tag.setGravity(17);
        tag.setTextSize(1, 12.0f);
        bodyLayout.addView(tag);
        RelativeLayout.LayoutParams actionParam = new RelativeLayout.LayoutParams(-1, bodyTextHeightPx);
        // Rule 0 (LEFT_OF) fills the space left of the tag with the action text;
        // ScrollingMovementMethod lets longer text scroll within the fixed body height.
        actionParam.addRule(0, 1005);
        actionParam.addRule(15);
        TextView action = new TextView(context);
        action.setLayoutParams(actionParam);
        action.setId(1006);
        action.setPadding(0, 0, (int) (scale * 2.0f), 0);
        action.setGravity(19);
        action.setMovementMethod(new ScrollingMovementMethod());
        TnkStyle.AdWall.Detail.Body.applyTextStyle(action);
        bodyLayout.addView(action);
        bodyContainer.addView(bodyLayout);
        search.addView(bodyContainer);
        RelativeLayout.LayoutParams footerParam = new RelativeLayout.LayoutParams(-1, footerHeightPx);
        footerParam.addRule(3, 1015);
        RelativeLayout footerLayout = new RelativeLayout(context);
        footerLayout.setLayoutParams(footerParam);
        footerLayout.setId(1010);
        if (!TnkStyle.AdWall.Detail.Footer.applyBackground(footerLayout)) {
            ViewUtils.setBackground(footerLayout, AdDrawables.createFooterBackground(getContext()));
        }
        RelativeLayout.LayoutParams buttonContainerParam = new RelativeLayout.LayoutParams(-1, -1);
        buttonContainerParam.addRule(10);
        buttonContainerParam.addRule(14);
        // A horizontal row of two equal cells (weight 1 each, base width 10 px); each cell centers
        // one button, confirm on the left and cancel on the right.
        LinearLayout buttonContainer = new LinearLayout(context);
        buttonContainer.setLayoutParams(buttonContainerParam);
        buttonContainer.setOrientation(0);
        footerLayout.addView(buttonContainer);
        LinearLayout.LayoutParams spaceParam = new LinearLayout.LayoutParams(10, -1);
        spaceParam.weight = 1.0f;
        RelativeLayout space = new RelativeLayout(context);
        space.setLayoutParams(spaceParam);
        buttonContainer.addView(space);
        LinearLayout.LayoutParams spaceParam2 = new LinearLayout.LayoutParams(10, -1);
        spaceParam2.weight = 1.0f;
        RelativeLayout space2 = new RelativeLayout(context);
        space2.setLayoutParams(spaceParam2);
        buttonContainer.addView(space2);
        RelativeLayout.LayoutParams btnConfirmParam = new RelativeLayout.LayoutParams(buttonWidthPx, buttonHeightPx);
        btnConfirmParam.addRule(13);
        // The confirm button gets no text here; bind() chooses its label from the app's state.
        Button btnConfirm = new Button(context);
        btnConfirm.setLayoutParams(btnConfirmParam);
        btnConfirm.setPadding(0, 0, 0, 0);
        btnConfirm.setId(1007);
        btnConfirm.setGravity(17);
        TnkStyle.AdWall.Detail.Footer.ConfirmButton.applyTextStyle(btnConfirm);
        if (!TnkStyle.AdWall.Detail.Footer.ConfirmButton.applyBackground(btnConfirm)) {
            ViewUtils.setBackground(btnConfirm, AdDrawables.createButtonBackground(getContext(), 12, 15));
        }
        space.addView(btnConfirm);
        RelativeLayout.LayoutParams btnCancelParam = new RelativeLayout.LayoutParams(buttonWidthPx, buttonHeightPx);
        btnCancelParam.addRule(13);
        Button btnCancel = new Button(context);
        btnCancel.setLayoutParams(btnCancelParam);
        btnCancel.setPadding(0, 0, 0, 0);
        btnCancel.setId(1008);
        btnCancel.setGravity(17);
        btnCancel.setText(AdStrings.getInstance().cancelLabel);
        TnkStyle.AdWall.Detail.Footer.CancelButton.applyTextStyle(btnCancel);
        if (!TnkStyle.AdWall.Detail.Footer.CancelButton.applyBackground(btnCancel)) {
            ViewUtils.setBackground(btnCancel, AdDrawables.createButtonBackground(getContext(), 10, 13));
        }
        space2.addView(btnCancel);
        search.addView(footerLayout);
        addView(search);
        // Stores the fixed child ids last, so bind() finds the views just built; appDescId stays 0
        // because no description view is created.
        this.iconId = 1003;
        this.titleId = 1001;
        this.subtitleId = 1002;
        this.tagId = 1005;
        this.actionId = 1006;
        this.confirmId = 1007;
        this.cancelId = 1008;
    }

    public final void setListView(AdListView adListView) {
        this.listView = adListView;
    }

    /**
     * Returns null when the panel has no image view.
     */
    public final ImageView getImageView() {
        return (ImageView) findViewById(this.imageId);
    }

    /**
     * Fills every view that exists from the item. The image loads in the background when there is
     * a URL and is hidden with its container otherwise. useIcon is passed on to the helpers that
     * build the action text and the link URL.
     */
    public final void bind(ValueObject item, TnkLayout.DetailLayout layout, boolean useIcon) {
        this.appDto = new AppDTO(item);
        ImageView imageView2 = getImageView();
        if (imageView2 != null) {
            if (this.appDto.imageUrl != null) {
                // The load runs on its own thread with the item's img_dt value, and the
                // BitmapCallback receives the result for this view.
                new ImageLoadTask(this, this.appDto.imageUrl, item.getLong("img_dt"), new BitmapCallback(this)).start();
            } else {
                imageView2.setVisibility(8);
                // 1014 is the coded image container; it is hidden too so no empty band remains.
                View layContainer = findViewById(1014);
                if (layContainer != null) {
                    layContainer.setVisibility(8);
                }
            }
        }
        ImageView icon = (ImageView) findViewById(this.iconId);
        if (icon != null) {
            icon.setImageBitmap(BitmapCache.getInstance().getBitmap(this.appDto.appId));
        }
        TextView title = (TextView) findViewById(this.titleId);
        if (title != null) {
            title.setText(this.appDto.title);
        }
        TextView subtitle = (TextView) findViewById(this.subtitleId);
        if (subtitle != null) {
            // Replacing each space with a no-break space (U+00A0) keeps the TextView from breaking
            // lines at word gaps.
            subtitle.setText(this.appDto.subtitle.replace(" ", "\u00a0"));
        }
        // Tag index: 2 for type "W", checked first, 0 for featured ads, and 1 otherwise; it picks
        // the tag's colors and background.
        int tag = 1;
        if ("W".equals(this.appDto.type)) {
            tag = 2;
        } else if (this.appDto.featured) {
            tag = 0;
        }
        TextView pointText = (TextView) findViewById(this.tagId);
        if (pointText != null) {
            if (layout != null) {
                pointText.setTextColor(layout.tag.getTextColor(tag));
                int backgroundId = layout.tag.getBackgroundResource(tag);
                // A background resource of 0 means the layout gives none, so a generated tag
                // drawable is used instead.
                if (backgroundId == 0) {
                    ViewUtils.setBackground(pointText, AdDrawables.createTagBackground(getContext(), tag));
                } else {
                    pointText.setBackgroundResource(backgroundId);
                }
            } else {
                // With no layout, the tag style for this index is applied; when there is none, the
                // default tag color and drawable are used.
                TnkStyle style = TnkStyle.AdWall.Detail.Body.Tag.getStyle(tag);
                if (style != null) {
                    style.applyTextStyle(pointText);
                    if (!style.applyBackground(pointText)) {
                        ViewUtils.setBackground(pointText, AdDrawables.createTagBackground(getContext(), tag));
                    }
                } else {
                    pointText.setTextColor(AdDrawables.getTagTextColor(tag));
                    ViewUtils.setBackground(pointText, AdDrawables.createTagBackground(getContext(), tag));
                }
            }
            String pointLabel;
            if (layout != null) {
                pointLabel = layout.tag.pointLabelFormat;
            } else {
                pointLabel = TnkStyle.AdWall.Detail.Body.Tag.pointLabelFormat;
            }
            if (pointLabel == null) {
                // With the default format, a formatted point value X and unit U become
                // "X<br><small>U</small>", so the unit sits in smaller text on a second line.
                pointLabel = "{point}<br><small>{unit}</small>";
            }
            pointText.setText(Html.fromHtml(pointLabel.replace("{point}", AdStrings.getInstance().formatPoint(this.appDto.point)).replace("{unit}", this.appDto.pointUnit)));
        }
        TextView textContentToBody = (TextView) findViewById(this.actionId);
        if (textContentToBody != null) {
            textContentToBody.setText(Html.fromHtml(ViewUtils.getActionText(this.appDto, useIcon)));
        }
        final String linkUrl = ViewUtils.getLinkUrl(getContext(), this.appDto, useIcon);
        // One listener handles both the image and the confirm button, so either opens the same
        // link URL.
        DetailClickListener detailClickListener = new DetailClickListener(this, getContext(), linkUrl);
        Button btnConfirm = (Button) findViewById(this.confirmId);
        if (imageView2 != null) {
            imageView2.setOnClickListener(detailClickListener);
        }
        if (btnConfirm != null) {
            // Completed ads show the completed label. Otherwise the open label is shown only when
            // the package is installed and a launch URL exists, and the confirm label in every
            // other case.
            if (this.appDto.completed) {
                btnConfirm.setText(AdStrings.getInstance().completedLabel);
            } else {
                String launchUrl = AdUrlUtils.getLaunchUrl(getContext(), this.appDto.appId);
                if (ViewUtils.isPackageInstalled(getContext(), this.appDto.packageName) && launchUrl != null) {
                    btnConfirm.setText(AdStrings.getInstance().openLabel);
                } else {
                    btnConfirm.setText(AdStrings.getInstance().confirmLabel);
                }
            }
            btnConfirm.setOnClickListener(detailClickListener);
        }
        Button btnCancel = (Button) findViewById(this.cancelId);
        if (btnCancel != null) {
            // The cancel button gets its own close listener instead of the confirm one.
            btnCancel.setOnClickListener(new DetailCloseListener(this));
        }
        TextView appDescText = (TextView) findViewById(this.appDescId);
        if (appDescText != null) {
            appDescText.setText(this.appDto.appDescription);
        }
    }

    /**
     * Handles only the back key (4) on key down (action 0), detaching the panel and consuming the
     * event; every other key or action returns false, leaving it unconsumed.
     */
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != 4 || event.getAction() != 0) {
            return false;
        }
        removeFromParent();
        return true;
    }

    @Override
    public final AdLayout parentLayout() {
        return this.listView;
    }

    @Override
    public final void removeFromParent() {
        if (this.listView != null) {
            this.listView.requestFocus();
        }
        if (getParent() != null && (getParent() instanceof ViewGroup)) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    /**
     * Sends the bound app's id to the API client. The panel is passed to the callback both as the
     * view and as the last argument, along with its context and AppDTO.
     */
    static void requestAppAction(AdListDetailView view) {
        AdEnvironment.getInstance(view.getContext()).getApiClient().sendAppAction(view.getContext(), view.appDto.appId, new AppActionCallback(view, view.getContext(), view.appDto, view));
    }
}
