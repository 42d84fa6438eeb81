/*
 * Shows a modal detail panel for one ad item over a half-transparent backdrop. The panel is either
 * built in code, sized from the screen dimensions, or inflated from a caller-supplied layout whose
 * view ids it records. create picks the constructor and then calls populate, which fills the icon,
 * title, subtitle, point tags and action texts for each campaign, the notice and a shortened
 * description. The id fields are the state shared by populate, the getters and
 * onWindowVisibilityChanged, which labels the confirm button and wires the launch listener
 * whenever the window becomes visible. removeFromParent detaches the panel, sets removed and
 * recycles any held bitmap; the static methods run the confirm action, a worker with progress, or
 * the full description.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class AdDetailView extends AdBaseLayout {

    /**
     * View ids the constructors assign so populate and the getters can look up views the same way
     * in either tree; they stay 0 until assigned, and in the code-built tree tagPointId and
     * tagLabelId are never assigned.
     */
    private int iconId = 0;

    private int titleId = 0;

    private int subtitleId = 0;

    private int tagId = 0;

    private int tagPointId = 0;

    private int tagLabelId = 0;
    
    private int actionId = 0;

    private int noticeId = 0;

    private int confirmId = 0;

    private int cancelId = 0;

    private int imageId = 0;

    private int appDescId = 0;

    private int descButtonId = 0;

    private int dividerId = 0;

    /**
     * Pixels per dp; both constructors overwrite this with the value from the AdManager settings
     * before any size is computed.
     */
    private float density = 2.f;

    /**
     * One row view per campaign of the item, so each row's tag and action views are found inside
     * that row. It is null only in the inflated layout without an action item layout, and then
     * populate looks up one tag and one action view in the whole panel.
     */
    private View[] actionViews = null;

    AdListView listView = null;

    AdItem adItem = null;

    private TnkAdDetailLayout detailLayout = null;

    /**
     * Feature bitmap held by this panel; removeFromParent recycles it and sets removed, so a load
     * that finishes later must check removed instead of keeping its bitmap.
     */
    Bitmap bitmap = null;
    boolean removed = false;

    Handler updateHandler = new UpdateHandler(this);

    private Handler actionHandler = new ActionHandler(this);

    private Handler finishHandler = new FinishHandler(this);

    
    public static AdDetailView create(Context context, AdItem adItem, int displayWidth, int displayHeight, TnkAdDetailLayout layout) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        // The inflated path is taken only when a layout object is given and its layout resource is
        // nonzero; otherwise the panel is built in code from the display size.
        final AdDetailView v = (layout != null && layout.layout != 0) ?
                new AdDetailView(context, adItem, layout) : new AdDetailView(context, adItem, displayHeight, displayWidth);
        v.setLayoutParams(lp);
        // Setting a click listener makes the full-screen view clickable, so taps on the backdrop
        // stop here instead of reaching the views behind the panel.
        v.setOnClickListener(new NoOpClickListener());
        // populate runs after construction because it depends on the ids and actionViews that
        // whichever constructor ran has set.
        v.populate(context);

        return v;
    }

    private AdDetailView(Context context, AdItem adItem, int displayHeight, int displayWidth) {
        super(context);

        this.adItem = adItem;
        this.density = AdManager.getInstance(context).getSettings().density;

        boolean layoutFullscreen = AdManager.getInstance(context).getSettings().layoutFullscreen;
        
        // One row per campaign; the loop further down builds exactly this many rows.
        this.actionViews = new View[adItem.getCampaignCount()];

        // Semi-transparent black fill of the whole view, behind the centred dialog.
        this.setBackgroundColor(0x80000000);

        float width, height, imageHeight;
        float iconLayoutWidth, headerHeight, actionHeight;

        // the dialog takes a share of the screen that depends on orientation and layout mode
        if (displayWidth > displayHeight) {
            // Example, portrait and not fullscreen on a 1080x1920 screen: width 0.842*1080 =
            // 909.36, height 0.76*1920 = 1459.2 and imageHeight 909.36*0.554 = 503.8, which round
            // to 909, 1459 and 504 px. Landscape without fullscreen sets imageHeight to 0, so no
            // feature image view is created.
            if (layoutFullscreen) {
                width = displayWidth * 0.386f;
                height = displayHeight * 0.820f;
                imageHeight = width * 0.554f;
            }else {
                width = displayWidth * 0.586f;
                height = displayHeight * 0.920f;
                imageHeight = 0;
            }
            iconLayoutWidth = 70 * density;
            headerHeight = 77 * density;
            actionHeight = 54 * density;
        }else {
            if (layoutFullscreen) {
                width = displayWidth * 0.589f;
                height = displayHeight * 0.760f;
            }else {
                width = displayWidth * 0.842f;
                height = displayHeight * 0.760f;
            }
            imageHeight = width * 0.554f;
            iconLayoutWidth = 90 * density;
            headerHeight = 99 * density;
            actionHeight = 70 * density;
        }

        // Header parts are scaled from headerHeight: with density 3 in portrait, the header is 297
        // px and the icon is 297*0.76 = 225.72, rounded to 226 px square.
        float footerHeight = 60 * density;
        float iconWidth = headerHeight * 0.76f;
        float iconHeight = headerHeight * 0.76f;
        float titleHeight = headerHeight * 0.5f;
        float titleTextHeight = iconWidth * 0.5f;
        float subtitleHeight = iconHeight * 0.5f;
        float buttonWidth = footerHeight * 1.8f;
        float buttonHeight = footerHeight * 0.556f;

        // round the sizes to whole pixels
        int widthPx = (int) (width + 0.5f);
        int footerHeightPx = (int) (footerHeight + 0.5f);
        int iconLayoutWidthPx = (int) (iconLayoutWidth + 0.5f);
        int headerHeightPx = (int) (headerHeight + 0.5f);
        int iconWidthPx = (int) (iconWidth + 0.5f);
        int iconHeightPx = (int) (iconHeight + 0.5f);
        int titleHeightPx = (int) (titleHeight + 0.5f);
        int titleTextHeightPx = (int) (titleTextHeight + 0.5f);
        int subtitleHeightPx = (int) (subtitleHeight + 0.5f);
        int actionHeightPx = (int) (actionHeight + 0.5f);
        int buttonWidthPx = (int) (buttonWidth + 0.5f);
        int buttonHeightPx = (int) (buttonHeight + 0.5f);
        int imageHeightPx = (int) (imageHeight + 0.5f);
        int heightPx = (int) (height + 0.5f);

        // The dialog is centred in this full-screen view with the computed pixel size.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(widthPx, heightPx);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);

        final RelativeLayout mainLayout = new RelativeLayout(context);
        mainLayout.setLayoutParams(rlp);

        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, headerHeightPx);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        final RelativeLayout titleLayout = new RelativeLayout(context);
        titleLayout.setLayoutParams(rlp);
        // The ids 1014, 1015 and 1016 are the anchors used by the RIGHT_OF, BELOW and ABOVE rules
        // below, so they must stay unique within mainLayout.
        titleLayout.setId(1014);
        // The style hook is tried first; the drawn header background is applied only when it
        // returns false. The footer, body and buttons follow the same pattern.
        if (!TnkStyle.AdWall.Detail.Header.applyBackground(titleLayout)) {
            AdUtils.setBackground(titleLayout, AdImages.headerBackground(getContext()));
        }

        rlp = new RelativeLayout.LayoutParams(iconLayoutWidthPx, ViewGroup.LayoutParams.FILL_PARENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        final RelativeLayout imageLayout = new RelativeLayout(context);
        imageLayout.setId(1015);
        imageLayout.setLayoutParams(rlp);

        rlp = new RelativeLayout.LayoutParams(iconWidthPx, iconHeightPx);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);

        final ImageView icon = new ImageView(context);
        icon.setLayoutParams(rlp);
        icon.setId(1003);
        imageLayout.addView(icon);

        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, titleHeightPx);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlp.addRule(RelativeLayout.RIGHT_OF, 1015);

        final RelativeLayout titleMiddleLayout = new RelativeLayout(context);
        titleMiddleLayout.setLayoutParams(rlp);
        titleMiddleLayout.setId(1016);


        final TextView titleText = new TextView(context);

        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, titleTextHeightPx);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleText.setLayoutParams(rlp);
        titleText.setLines(2);
        titleText.setId(1001);
        // The negative top padding pulls the two title lines up slightly; the right padding keeps
        // the text off the dialog edge.
        titleText.setPadding(0, (int) (-2 * density), (int) (5 * density), 0);
        titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        TnkStyle.AdWall.Detail.Header.Title.applyTextStyle(titleText);
        titleMiddleLayout.addView(titleText);

        final RelativeLayout subtitleContainer = new RelativeLayout(context);
        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, subtitleHeightPx);
        // The subtitle sits under the title box and to the right of the icon column, sharing the
        // header's right part with the title.
        rlp.addRule(RelativeLayout.BELOW, 1016);
        rlp.addRule(RelativeLayout.RIGHT_OF, 1015);
        subtitleContainer.setLayoutParams(rlp);
        
        final TextView subtitleText = new TextView(context);
        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        subtitleText.setLayoutParams(rlp);
        subtitleText.setId(1002);
        subtitleText.setPadding(0, 0, (int) (5 * density), 0);
        subtitleText.setMaxLines(3);
        subtitleText.setGravity(Gravity.LEFT | Gravity.TOP);
        TnkStyle.AdWall.Detail.Header.Subtitle.applyTextStyle(subtitleText);
        subtitleContainer.addView(subtitleText);


        titleLayout.addView(imageLayout);
        titleLayout.addView(titleMiddleLayout);
        titleLayout.addView(subtitleContainer);
        mainLayout.addView(titleLayout);
        
        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, footerHeightPx);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        final RelativeLayout footerLayout = new RelativeLayout(context);
        footerLayout.setLayoutParams(rlp);
        footerLayout.setId(1013);
        if (!TnkStyle.AdWall.Detail.Footer.applyBackground(footerLayout)) {
            AdUtils.setBackground(footerLayout, AdImages.footerBackground(getContext()));
        }

        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        final LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setLayoutParams(rlp);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

        footerLayout.addView(buttonLayout);

        LinearLayout.LayoutParams llp;
        // Both cells start at 10 px and carry equal weight 1, so the leftover width is split
        // evenly and each footer half centres one button.
        llp = new LinearLayout.LayoutParams(10, ViewGroup.LayoutParams.FILL_PARENT);
        llp.weight = 1.f;

        RelativeLayout b1Layout = new RelativeLayout(context);
        b1Layout.setLayoutParams(llp);
        buttonLayout.addView(b1Layout);

        llp = new LinearLayout.LayoutParams(10, ViewGroup.LayoutParams.FILL_PARENT);
        llp.weight = 1.f;

        RelativeLayout b2Layout = new RelativeLayout(context);
        b2Layout.setLayoutParams(llp);
        buttonLayout.addView(b2Layout);


        rlp = new RelativeLayout.LayoutParams(buttonWidthPx, buttonHeightPx);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);

        final Button btnOk = new Button(context);
        btnOk.setLayoutParams(rlp);
        btnOk.setPadding(0, 0, 0, 0);
        btnOk.setId(1010);
        btnOk.setGravity(Gravity.CENTER);
        TnkStyle.AdWall.Detail.Footer.ConfirmButton.applyTextStyle(btnOk);
        if (!TnkStyle.AdWall.Detail.Footer.ConfirmButton.applyBackground((View) btnOk)) {
            AdUtils.setBackground(btnOk, AdImages.buttonBackground(getContext(), 12, 15));
        }
        b1Layout.addView(btnOk);

        rlp = new RelativeLayout.LayoutParams(buttonWidthPx, buttonHeightPx);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);

        final Button btnCancel = new Button(context);
        btnCancel.setLayoutParams(rlp);
        btnCancel.setPadding(0, 0, 0, 0);
        btnCancel.setId(1011);
        btnCancel.setGravity(Gravity.CENTER);
        // Only the cancel label is set here; the confirm label depends on install state and is set
        // in onWindowVisibilityChanged.
        btnCancel.setText(AdStrings.getInstance().cancel);

        TnkStyle.AdWall.Detail.Footer.CancelButton.applyTextStyle(btnCancel);
        boolean applied = TnkStyle.AdWall.Detail.Footer.CancelButton.applyBackground((View) btnCancel);
        if (!applied) {
            AdUtils.setBackground(btnCancel, AdImages.buttonBackground(getContext(), 10, 13));
        }
        
        b2Layout.addView(btnCancel);

        mainLayout.addView(footerLayout);

        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // Anchored below the header (1014) and above the footer (1013), the scroll view takes
        // exactly the space between them, so the body scrolls while header and footer stay fixed.
        rlp.addRule(RelativeLayout.BELOW, 1014);
        rlp.addRule(RelativeLayout.ABOVE, 1013);
        rlp.leftMargin = 0;
        rlp.rightMargin = 0;
        rlp.topMargin = 0;
        rlp.bottomMargin = 0;
        

        final ScrollView bodyScrollView = new ScrollView(context);
        bodyScrollView.setLayoutParams(rlp);
        bodyScrollView.setPadding(0, 0, 0, 0);
        bodyScrollView.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_OVERLAY);
        if (!TnkStyle.AdWall.Detail.Body.applyBackground(bodyScrollView)) {
            AdUtils.setBackground(bodyScrollView, AdImages.bodyBackground(getContext()));
        }
        

        final FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.leftMargin = 0;
        flp.rightMargin = 0;
        flp.topMargin = 0;
        flp.bottomMargin = 0;
        

        final LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(flp);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(0, 0, 0, 0);



        // The image view exists only when imageHeightPx is positive; without it imageId stays 0.
        if (imageHeightPx > 0) {
            llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, imageHeightPx);

            final ImageView txtImage = new ImageView(context);
            txtImage.setLayoutParams(llp);
            txtImage.setId(1012);
            txtImage.setScaleType(ImageView.ScaleType.FIT_XY);
            contentLayout.addView(txtImage);
            imageId = 1012;
        }
        // Each campaign row gets a fixed-size tag on the right and an action text to its left,
        // followed by a 1 px grey divider. Ids 1005 and 1006 repeat in every row, which is why
        // populate searches inside actionViews[idx] and not the whole panel.
        for (int idx=0; idx<actionViews.length; ++idx) {
            
            llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            llp.leftMargin = (int) (10 * density);
            llp.rightMargin = (int) (10 * density);
            
            final RelativeLayout infoLayout = new RelativeLayout(context);
            infoLayout.setLayoutParams(llp);
            
            contentLayout.addView(infoLayout);
            
            actionViews[idx] = infoLayout;
            
            final View dividerView2 = new View(context);
            llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1);
            dividerView2.setLayoutParams(llp);
            dividerView2.setBackgroundColor(0xffc0c0c0);
            contentLayout.addView(dividerView2);
                
            // Tag size comes from the style in dp and is multiplied by density to get pixels.
            rlp = new RelativeLayout.LayoutParams((int) (TnkStyle.AdWall.Detail.Body.Tag.width * density),
                    (int) (TnkStyle.AdWall.Detail.Body.Tag.height * density));
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlp.addRule(RelativeLayout.CENTER_VERTICAL);

            final TextView txtTag = new TextView(context);
            txtTag.setLayoutParams(rlp);
            txtTag.setId(1005);
            txtTag.setLines(3);
            txtTag.setGravity(Gravity.CENTER);
            txtTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            infoLayout.addView(txtTag);
            
            rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, actionHeightPx);
            rlp.addRule(RelativeLayout.LEFT_OF, 1005);
            rlp.addRule(RelativeLayout.CENTER_VERTICAL);

            final TextView txtAction = new TextView(context);
            txtAction.setLayoutParams(rlp);
            txtAction.setId(1006);
            txtAction.setPadding(0, 0, (int) (2 * density), 0);
            txtAction.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // The action text has a fixed height of actionHeightPx; the scrolling movement method
            // lets longer text scroll inside it.
            txtAction.setMovementMethod(new ScrollingMovementMethod());
            TnkStyle.AdWall.Detail.Body.applyTextStyle(txtAction);
            infoLayout.addView(txtAction);
        }

        llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.leftMargin = (int) (15.f * density);
        llp.rightMargin = (int) (15.f * density);
        llp.topMargin = (int) (10.f * density);
        
        final TextView txtDesc = new TextView(context);
        txtDesc.setId(1007);
        txtDesc.setLayoutParams(llp);
        TnkStyle.AdWall.Detail.Body.Desc.applyTextStyle(txtDesc);
        
        contentLayout.addView(txtDesc);

        llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER;

        final Button descButton = new Button(context);
        descButton.setId(1008);
        descButton.setBackgroundColor(0x00000000);
        descButton.setText(AdStrings.getInstance().moreDescription);
        descButton.setTextColor(TnkStyle.AdWall.Detail.Body.Tag.Free.textColor);
        descButton.setTextSize(12);
        // In this code-built tree the more-description button gets its listener here; the inflated
        // constructor sets its own listener after inflation.
        descButton.setOnClickListener(new HidePanelClickListener(this));
        
        contentLayout.addView(descButton);

        final View dividerView3 = new View(context);
        llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1);
        llp.leftMargin = (int) (15.f * density);
        llp.rightMargin = (int) (15.f * density);
        // Stored as dividerId so populate can hide this divider together with an empty
        // description.
        dividerView3.setId(1018);
        dividerView3.setLayoutParams(llp);
        dividerView3.setBackgroundColor(0xffc0c0c0);
        contentLayout.addView(dividerView3);
        
        
        llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.leftMargin = (int) (15.f * density);
        llp.rightMargin = (int) (15.f * density);
        llp.topMargin = (int) (10.f * density);
        llp.bottomMargin = (int) (10.f * density);

        final TextView txtNotice = new TextView(context);
        txtNotice.setId(1009);
        txtNotice.setLayoutParams(llp);
        TnkStyle.AdWall.Detail.Header.Subtitle.applyTextStyle(txtNotice);

        contentLayout.addView(txtNotice);

        bodyScrollView.addView(contentLayout);
        mainLayout.addView(bodyScrollView);
        
        this.addView(mainLayout);


        // These ids match the views created above; storing them lets populate treat this tree like
        // an inflated layout.
        this.iconId = 1003;
        this.titleId = 1001;
        this.subtitleId = 1002;
        this.tagId = 1005;
        this.actionId = 1006;
        this.appDescId = 1007;
        this.descButtonId = 1008;
        this.dividerId = 1018;
        this.noticeId = 1009;
        this.confirmId = 1010;
        this.cancelId = 1011;
    }


    private AdDetailView(Context context, AdItem adItem, TnkAdDetailLayout layout) {
        super(context);

        this.adItem = adItem;
        this.detailLayout = layout;
        this.density = AdManager.getInstance(context).getSettings().density;
        
        Logger.d("AdListDetailView:init() with TnkLayout");

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a root, so the layout params are set explicitly before the view is
        // added.
        final View vg = inflater.inflate(layout.layout, null);
        vg.setLayoutParams(rlp);
        
        // With an action item layout, one copy is inflated per campaign into the container named
        // by idActionList, and the tag, point, label and action ids refer to views inside each
        // copy. Without it, actionViews stays null and the tag and action ids point into the main
        // layout.
        if (layout.actionItem.layout != 0) {
            actionViews = new View[adItem.getCampaignCount()];
            for (int i=0; i<actionViews.length; ++i) {
                final View v = inflater.inflate(layout.actionItem.layout, null);
                ViewGroup actionContainer = (ViewGroup) vg.findViewById(layout.idActionList);
                actionContainer.addView(v);
                actionViews[i] = v;
            }
            tagId = layout.actionItem.idTag;
            tagPointId = layout.actionItem.idTagPoint;
            tagLabelId = layout.actionItem.idTagLabel;
            actionId = layout.actionItem.idAction;
        }else {
            actionViews = null;
            tagId = layout.idTag;
            actionId = layout.idAction;
        }

        this.addView(vg);

        this.iconId = layout.idIcon;
        this.titleId = layout.idTitle;
        this.subtitleId = layout.idSubtitle;
        this.appDescId = layout.idAppDesc;
        this.noticeId = layout.idNotice;
        this.descButtonId = layout.idDescButton;
        this.confirmId = layout.idConfirm;
        this.cancelId = layout.idCancel;
        this.imageId = layout.idImage;

        // The button is looked up only after vg is added, because findViewById searches this
        // view's children.
        Button descButton = getDescButton();
        if (descButton != null) {
            descButton.setOnClickListener(new HideBannerClickListener(this));
        }
    }


    public void setListView(AdListView adListView) {
        this.listView = adListView;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Runs each time the window becomes visible, so the confirm label reflects the current
        // install state; the same listener serves the image and the confirm button.
        if (visibility == View.VISIBLE) {
            Button confirmButton = (Button) findViewById(confirmId);
            ImageView imageView = getImageView();

            LaunchAppClickListener clickListener = new LaunchAppClickListener(this, getContext());
            if (imageView != null) {
                imageView.setOnClickListener(clickListener);
            }
            if (confirmButton != null) {
                // Label choice: action type 3 shows watch video; otherwise an installed package
                // with a stored join record shows run app; otherwise web content shows open web,
                // and anything else shows download. An installed app with no join record still
                // shows download or open web.
                if (adItem.getActionType() == 3) {
                    confirmButton.setText(AdStrings.getInstance().watchVideo);
                }else {
                    String impId = AdPreferences.getJoinRecord(getContext(), adItem.getAppId());
    
                    if (AdUtils.isInstalled(getContext(), adItem.getAppPackage()) && impId != null) {
                        confirmButton.setText(AdStrings.getInstance().runApp);
                    }else {
                        if (adItem.isWebContents()) {
                            confirmButton.setText(AdStrings.getInstance().openWeb);
                        }else {
                            confirmButton.setText(AdStrings.getInstance().download);
                        }
                    }
                }
                confirmButton.setOnClickListener(clickListener);
            }
        }
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key, on key down only, closes the panel and is consumed; every other key
        // returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.removeFromParent();
            return true;
        }
        return false;
    }

    
    final TextView getAppDescView() {
        return (TextView) findViewById(appDescId);
    }

    private Button getDescButton() {
        return (Button) findViewById(descButtonId);
    }

    final ImageView getImageView() {
        return (ImageView) findViewById(imageId);
    }

    @Override
    public AdBaseLayout parentLayout() {
        return listView;
    }

    @Override
    public void removeFromParent() {
        // Focus goes back to the list before this view leaves the hierarchy.
        if (listView != null) {
            listView.requestFocus();
        }

        ViewParent parent = getParent();
        if (parent != null) {
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this);
            }
        }
        // A bitmap that loads after this is recycled by FeaturedImageHandler.
        removed = true;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    private void populate(Context context) {
        // The feature image loads in the background only when the item has a URL; otherwise the
        // image view and any view with id 1017 in the inflated layout are hidden.
        final ImageView txtImage = getImageView();
        if (txtImage != null) {
            if (adItem.getFeatureImageUrl() != null) {
                final AdDetailView thiz = this;
                FeaturedImageLoader loader = new FeaturedImageLoader(thiz, adItem, new FeaturedImageHandler(thiz));
                loader.start();
            } else {
                txtImage.setVisibility(View.GONE);
                View divider = findViewById(1017);
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
            }
        }
            
        final ImageView imgV = (ImageView) findViewById(iconId);
        if (imgV != null) {
            // The icon comes from the cache keyed by app id and update time, so a changed update
            // time selects a different cache entry.
            Bitmap bmp = AdCacheManager.getInstance().getIcon(context, adItem.getAppId(), adItem.getUpdateMillis());
            imgV.setImageBitmap(bmp);
        }

        final TextView ttv = (TextView) findViewById(titleId);
        if (ttv != null) {
            ttv.setText(adItem.getTitle());
        }

        final TextView subTitle = (TextView) findViewById(subtitleId);
        if (subTitle != null) {
            // Spaces become no-break spaces, so the subtitle wraps only at other break points, not
            // between words.
            String subtitle = adItem.getSubtitle().replace(" ", "\u00A0");
            subTitle.setText(subtitle);
        }
        
        // tag type: 0 free, 1 app, 2 web
        int actionType;
        // Web content is checked before free content, so an item that is both gets the web tag
        // type 2.
        if (adItem.isWebContents()) {
            actionType = 2;
        }else if (adItem.isFreeContents()) {
            actionType = 0;
        }else {
            actionType = 1;
        }
        
        // Without row views only campaign 0 is shown, with the single tag and action view of the
        // main layout.
        int size = 1;
        if (actionViews != null) {
            size = actionViews.length;
        }

        for (int idx=0; idx<size; ++idx) {
            String tagstr = AdStrings.getInstance().formatPoint(adItem.getCampaignItem(idx).point);

            TextView textTag = null;
            if (actionViews == null) {
                textTag = (TextView) findViewById(this.tagId);
            }else {
                textTag = (TextView) actionViews[idx].findViewById(this.tagId);
            }
            if (textTag != null) {
                // With a layout object, its tag colour is used along with its background resource;
                // a resource of 0 falls back to the drawn tag background. Without one, the style
                // for the type is applied, with drawn fallbacks when no style exists or its
                // background is not applied.
                if (detailLayout != null) {
                    textTag.setTextColor(detailLayout.tag.getTextColor(actionType));
    
                    final int b = detailLayout.tag.getBackgroundResource(actionType);
                    if (b == 0) {
                        AdUtils.setBackground(textTag, AdImages.tagBackground(getContext(), actionType));
                    }else {
                        textTag.setBackgroundResource(b);
                    }
                }else {
                    TnkStyle style = TnkStyle.AdWall.Detail.Body.Tag.forType(actionType); 
                    if (style != null) {
                        style.applyTextStyle(textTag);
                        
                        boolean appliedBg = style.applyBackground((View) textTag);
                        if (!appliedBg) {
                            AdUtils.setBackground(textTag, AdImages.tagBackground(getContext(), actionType));
                        }
                    }else {
                        textTag.setTextColor(AdImages.tagTextColor(actionType));
                        AdUtils.setBackground(textTag, AdImages.tagBackground(getContext(), actionType));
                    }
                }
    
                String pointFormat;
                if (detailLayout != null) {
                    pointFormat = detailLayout.tag.pointLabelFormat;
                }else {
                    pointFormat = TnkStyle.AdWall.Detail.Body.Tag.pointLabelFormat;
                }
                // Default tag markup: if formatPoint gave "500" and the unit is "P", the HTML
                // becomes 500<br><small>P</small>, a point line over a smaller unit line.
                if (pointFormat == null) {
                    pointFormat = "{point}<br><small>{unit}</small>";
                }
                
                TextView textTagPoint = null;
                if (actionViews == null) {
                    textTagPoint = null;
                }else {
                    textTagPoint = (TextView) actionViews[idx].findViewById(this.tagPointId);
                }

                TextView textTagLabel = null;
                if (actionViews == null) {
                    textTagLabel = null;
                }else {
                    textTagLabel = (TextView) actionViews[idx].findViewById(this.tagLabelId);
                }
                
                // When the row has a separate point view, the point and unit go there and the
                // combined tag text is cleared. Otherwise the label is hidden and the tag shows
                // the formatted HTML. Without row views both lookups are null, so the HTML path is
                // always taken.
                if (textTagPoint != null) {
                    textTagPoint.setText(tagstr);
                    
                    if (textTagLabel != null) {
                        textTagLabel.setText(adItem.getPointUnit());
                    }
                    if (textTag != null) {
                        textTag.setText("");
                    }
                } else {
                    if (textTag != null) {
                        if (textTagLabel != null) {
                            textTagLabel.setVisibility(View.INVISIBLE);
                        }
                        textTag.setText(Html.fromHtml(pointFormat.replace("{point}", tagstr).replace("{unit}", adItem.getPointUnit())));
                    }
                }
            }
            TextView textAction = null;
            // Action labels are HTML and are rendered with Html.fromHtml, as the tag markup is.
            String actionLabel = adItem.getCampaignItem(idx).getActionText(getContext());
            if (actionViews == null) {
                textAction = (TextView) findViewById(this.actionId);
            }else {
                textAction = (TextView) actionViews[idx].findViewById(this.actionId);
            }
            if (textAction != null) {
                textAction.setText(Html.fromHtml(actionLabel));
            }
        }
        final TextView textNotice = (TextView) findViewById(this.noticeId);
        if (textNotice != null) {
            String desc = adItem.getExtraDescription();
            // With no extra description, the default notice depends on the tag type: the web
            // notice for type 2 and the app notice for anything else.
            if (desc == null) {
                if (actionType == 2) {
                    desc = AdStrings.getInstance().webNotice;
                }else {
                    desc = AdStrings.getInstance().appNotice;
                }
            }
            // Each newline-separated line of the notice becomes an indented line, 10 dp converted
            // to pixels.
            CharSequence ssb = AdUtils.buildIndentedLines((int) (10 * density), desc.split("\n"));
            textNotice.setText(ssb);
        }

        final Button btnCancel = (Button) findViewById(cancelId);
        if (btnCancel != null) {
            btnCancel.setOnClickListener(new CloseClickListener(this));
        }
        
        final TextView textApp = getAppDescView();
        final Button moreDescButton = getDescButton();
        if (textApp != null) {
            String desc = adItem.getAppDescription();
            if (desc != null && desc.length() > 0) {
                // show at most three lines or about 100 characters until expanded
                final String[] lines = desc.split("\n");
                StringBuilder desc2 = new StringBuilder();
                boolean hasMore = false;
                for (int i=0; i<lines.length; ++i) {
                    desc2.append(lines[i]);
                    
                    if (i >= 2) {
                        hasMore = i < lines.length - 1;
                        break;
                    }else if (desc2.length() > 100) {
                        hasMore = i < lines.length - 1;
                        break;
                    }else {
                        desc2.append("\n");
                    }
                }
                textApp.setText(desc2.toString());
                
                if (!hasMore) {
                    if (moreDescButton != null) {
                        moreDescButton.setVisibility(View.GONE);
                    }
                }
            }else {
                // An empty or missing description hides the text, the more button and its divider.
                textApp.setVisibility(View.GONE);
                if (moreDescButton != null) {
                    moreDescButton.setVisibility(View.GONE);
                }
                View divider = this.findViewById(dividerId);
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
            }
        }
    }

    static void startAction(AdDetailView view) {
        // An item with an error message only shows the message; no action starts.
        String errorMessage = view.adItem.getErrorMessage();
        if (errorMessage != null) {
            AdUtils.showMessage(view.context, errorMessage);
            return;
        }
        // Video items open the media activity with the item as an extra and the callback set
        // first. A failed launch is only logged, and in both cases the panel is removed.
        if (view.adItem.getActionType() == 3) {
            try {
                AdMediaActivity.setListener(new VideoCallback(view));
                Intent intent = new Intent(view.context, AdMediaActivity.class);
                intent.putExtra("extra_aditem", view.adItem);
                view.context.startActivity(intent);
            } catch (Exception e) {
                Logger.e("failed to start video.");
            }
            view.removeFromParent();
            return;
        }
        // Other items go to the market flow, which receives the view and a callback bound to it.
        view.adItem.gotoMarket(view.context, view, new MarketCallback(view));
    }

    static void startWorker(AdDetailView view) {
        // Progress is shown before the worker thread starts, so it is visible while the work runs.
        view.showProgress(view.context);
        new WorkerThread(view).start();
    }

    static void showFullDescription(AdDetailView view) {
        TextView textApp = view.getAppDescView();
        if (textApp != null) {
            // Replaces the shortened text with the full description plus a trailing newline; the
            // more button's visibility is not changed here.
            textApp.setText(view.adItem.getAppDescription() + "\n");
        }
    }
}
