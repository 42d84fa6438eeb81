/*
 * Builds the ad detail panel and fills it from an AdItem. The panel is either laid out in code
 * from the list's size or inflated from a TnkAdDetailLayout. Both constructors record the ids of
 * the icon, title, subtitle, tag, action text, buttons, image and app description, and bindAdItem
 * later looks each view up by those ids, skipping any that are absent. bindAdItem also starts
 * feature-image loading and wires ActionClickListener to the image and confirm button and
 * DetailCloseListener to cancel. The view keeps the bound ad, the loaded bitmap and a
 * DetailHandler for use by those helpers, and removeFromParent detaches it and recycles the
 * bitmap.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 목록 탭하였을시 Target 이미지, Point 정보, 앱설명, 확인버튼, 
 * 닫기버튼을 보여주는 뷰
 */
public final class AdListDetailView extends AdLayout {

    // view ids of the default layout
    private static final int DETAIL_TITLE_ID = 1001;
    private static final int DETAIL_SUBTITLE_ID = 1002;
    private static final int DETAIL_ICON_ID = 1003;
    private static final int DETAIL_BODY_TAG_ID = 1005;
    private static final int DETAIL_BODY_ACTION_ID = 1006;
    private static final int DETAIL_CONFIRM_BUTTON_ID = 1007;
    private static final int DETAIL_CANCEL_BUTTON_ID = 1008;
    private static final int DETAIL_BODY_IMG_REAL_ID = 1009;
    private static final int DETAIL_FOOTER_ID = 1010;
    private static final int DETAIL_HEADER_ID = 1011;
    private static final int DETAIL_ICON_AREA_ID = 1012;
    private static final int DETAIL_TITLE_AREA_ID = 1013;
    private static final int DETAIL_BODY_IMG_ID = 1014;
    private static final int DETAIL_BODY_ID = 1015;
	
    /**
     * Ids used by bindAdItem's lookups; each is 0 until a constructor sets it, and the default
     * constructor leaves appDescId at 0 and sets imageId only when it builds a body image, so
     * those lookups then find no view among the ones it creates.
     */
    private int iconId = 0, titleId = 0, subtitleId = 0, tagId = 0;
    private int actionId = 0, confirmId = 0, cancelId = 0;
    private int imageId = 0, appDescId = 0;
    
    /**
     * Set through setAdListView; removeFromParent gives it focus back and returns it from
     * parentLayout, and tolerates it being null.
     */
    AdListView adListView = null;
    /**
     * Set first in bindAdItem; ActionClickListener and DetailHandler read it, so an ad must be
     * bound before any click is handled.
     */
    AdItem adItem = null;
    
    /**
     * Read by ImageHandler to fill the image view, and recycled and cleared by removeFromParent.
     */
    Bitmap featureBitmap = null;
    /**
     * Created in the field initializer, so it exists whichever constructor runs.
     */
    Handler handler = new DetailHandler(this);
    
    /**
     * default layout 을 이용한 detail view 생성
     */
    AdListDetailView(Context context, int summaryHeight, int summaryWidth) {
        super(context);

        // Fixed sizes below are dp values multiplied by this density, giving pixels.
        float density = ConfigManager.getInstance(context).getDeviceInfo().density;
        // Half-transparent black backdrop around the centered panel built below.
        setBackgroundColor(0x80000000);

        float layoutWidth;
        float bodyImageHeight;
        // Layout width and body image height depend on the list's shape: 1920 wide by 1080 high
        // gives 1920 * 0.486 = 933.12 wide and no body image; 1080 wide by 1920 high gives 960.12
        // wide and 960.12 * 0.554 = 531.9 for the image.
        if (summaryWidth > summaryHeight) {
            // 가로가 더 길면 body 이미지 없음
            layoutWidth = summaryWidth * 0.486f;
            bodyImageHeight = 0.0f;
        } else {
            layoutWidth = summaryWidth * 0.889f;
            bodyImageHeight = layoutWidth * 0.554f;
        }
        // With density 2 these become footer 120, icon area 200, header 220, icon 167.2, title
        // area 110, title text 83.6, body 140, button 216 by 66.72.
        float footerHeight = 60 * density;
        float iconAreaWidth = 100 * density;
        float headerHeight = 110 * density;
        float iconSize = headerHeight * 0.76f;
        float titleAreaHeight = headerHeight * 0.5f;
        float titleTextHeight = iconSize * 0.5f;
        float bodyHeight = 70 * density;
        float buttonWidth = footerHeight * 1.8f;
        float buttonHeight = footerHeight * 0.556f;
        
        // round to pixels
        int[] dpTopx = new int[20];
        
        // Adding 0.5 before the int cast rounds the non-negative sizes to the nearest pixel, for
        // example 83.6 to 84 and 66.72 to 67.
        int index = 0;
        dpTopx[index++] = (int)(layoutWidth + 0.5f);
        dpTopx[index++] = (int)(footerHeight + 0.5f);
        dpTopx[index++] = (int)(iconAreaWidth + 0.5f);
        dpTopx[index++] = (int)(headerHeight + 0.5f);
        dpTopx[index++] = (int)(iconSize + 0.5f);
        dpTopx[index++] = (int)(iconSize + 0.5f);
        dpTopx[index++] = (int)(titleAreaHeight + 0.5f);
        dpTopx[index++] = (int)(titleTextHeight + 0.5f);
        dpTopx[index++] = (int)(titleTextHeight + 0.5f);
        dpTopx[index++] = (int)(bodyHeight + 0.5f);
        dpTopx[index++] = (int)(buttonWidth + 0.5f);
        dpTopx[index++] = (int)(buttonHeight + 0.5f);
        dpTopx[index++] = (int)(bodyImageHeight + 0.5f);
            
        index = 0;
        int layoutWidth_px = dpTopx[index++];
        int footerHeight_px = dpTopx[index++];
        int iconAreaWidth_px = dpTopx[index++];
        int headerHeight_px = dpTopx[index++];
        int iconWidth_px = dpTopx[index++];
        int iconHeight_px = dpTopx[index++];
        int titleAreaHeight_px = dpTopx[index++];
        int titleTextHeight_px = dpTopx[index++];
        // The subtitle area takes the title text height entry, so both are the same number of
        // pixels.
        int subtitleAreaHeight_px = dpTopx[index++];
        int bodyHeight_px = dpTopx[index++];
        int buttonWidth_px = dpTopx[index++];
        int buttonHeight_px = dpTopx[index++];
        int bodyImgHeight_px = dpTopx[index++];
            
        // create root view.
        LayoutParams layoutParams = new LayoutParams(layoutWidth_px, LayoutParams.WRAP_CONTENT);
        // The panel is centered in this view at the computed width and grows to the height of its
        // header, optional image, body and footer.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout root = new RelativeLayout(context);
        root.setLayoutParams(layoutParams);
        
        // header view.
        LayoutParams parentLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, headerHeight_px);
        // The header sits at the top of the panel at the fixed header height.
        parentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        RelativeLayout header = new RelativeLayout(context);
        header.setLayoutParams(parentLayoutParams);
        header.setId(DETAIL_HEADER_ID);

        // A style that applies no background falls back to the built-in title bar drawable; the
        // same pattern recurs for body, footer and buttons.
        if (!TnkStyle.AdWall.Detail.Header.applyBackground(header))
            AdUtils.setBackground(header, DrawableFactory.createTitleBarBackground(getContext(), density));
        
        
        // Icon view
        parentLayoutParams = new LayoutParams(iconAreaWidth_px, LayoutParams.FILL_PARENT);
        // A fixed-width area on the left of the header holds the icon centered inside it.
        parentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        parentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout iconArea = new RelativeLayout(context);
        iconArea.setLayoutParams(parentLayoutParams);
        iconArea.setId(DETAIL_ICON_AREA_ID);
        
        LayoutParams iconLayout = new LayoutParams(iconWidth_px, iconHeight_px);
        iconLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView iconView = new ImageView(context);
        iconView.setLayoutParams(iconLayout);
        iconView.setId(DETAIL_ICON_ID);
        iconArea.addView(iconView);
        
        // Title(1. Description)
        parentLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, titleAreaHeight_px);
        // The title fills the upper half of the header to the right of the icon area and sits at
        // that half's bottom edge.
        parentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        parentLayoutParams.addRule(RelativeLayout.RIGHT_OF, DETAIL_ICON_AREA_ID);
        RelativeLayout titleArea= new RelativeLayout(context);
        titleArea.setLayoutParams(parentLayoutParams);
        titleArea.setId(DETAIL_TITLE_AREA_ID);
        
        LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, titleTextHeight_px);
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        TextView title = new TextView(context);
        title.setLayoutParams(titleLayoutParams);
        // Two fixed lines, with a slightly negative top padding that pulls the text upward.
        title.setLines(2);  
        title.setId(DETAIL_TITLE_ID);
        title.setPadding(0, (int)(-2*density), (int)(5*density), 0);
        title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        TnkStyle.AdWall.Detail.Header.Title.applyTextStyle(title);
        titleArea.addView(title);
        
        // Subtitle(2. Description)
        parentLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, subtitleAreaHeight_px);
        // The subtitle area lies under the title area, also right of the icon area, with up to
        // three lines of top-aligned text.
        parentLayoutParams.addRule(RelativeLayout.BELOW, DETAIL_TITLE_AREA_ID);
        parentLayoutParams.addRule(RelativeLayout.RIGHT_OF, DETAIL_ICON_AREA_ID);
        RelativeLayout subtitleArea= new RelativeLayout(context);
        subtitleArea.setLayoutParams(parentLayoutParams);
        
        LayoutParams subtitleLayout = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        subtitleLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        TextView subtitle = new TextView(context);
        subtitle.setLayoutParams(subtitleLayout);
        subtitle.setId(DETAIL_SUBTITLE_ID);
        subtitle.setPadding(0, 0, (int)(5*density), 0);
        subtitle.setMaxLines(3);
        subtitle.setGravity(Gravity.LEFT | Gravity.TOP);
        TnkStyle.AdWall.Detail.Header.Subtitle.applyTextStyle(subtitle);
        subtitleArea.addView(subtitle);
        
        // add header's views
        header.addView(iconArea);
        header.addView(titleArea);
        header.addView(subtitleArea);
        root.addView(header);
        
        // body image
        if (bodyImgHeight_px > 0) {
            // bodyImgParams 
            LayoutParams bodyImgParams = new LayoutParams(LayoutParams.FILL_PARENT, bodyImgHeight_px);
            // The body image block exists only when bodyImgHeight_px is positive, meaning in the
            // portrait case, and sits directly below the header.
            bodyImgParams.addRule(RelativeLayout.BELOW, DETAIL_HEADER_ID);
            RelativeLayout bodyImage = new RelativeLayout(context);
            bodyImage.setLayoutParams(bodyImgParams);
            bodyImage.setId(DETAIL_BODY_IMG_ID); 
            
            if (!TnkStyle.AdWall.Detail.Body.applyBackground(bodyImage)) {
                AdUtils.setBackground(bodyImage, DrawableFactory.createWebAreaBackground(getContext(), density));
            }
             
            LayoutParams imageLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);    
            ImageView image = new ImageView(context);
            image.setLayoutParams(imageLayoutParams);
            image.setId(DETAIL_BODY_IMG_REAL_ID);
            // FIT_XY stretches the loaded feature image to fill the block, ignoring its aspect
            // ratio.
            image.setScaleType(ScaleType.FIT_XY);
            
            
            bodyImage.addView(image);
            root.addView(bodyImage);
            
            // imageId is set only here, so in the landscape case getImageView finds no view among
            // those this constructor creates.
            this.imageId = DETAIL_BODY_IMG_REAL_ID; 
        }
        
        // bodyParams
        LayoutParams bodyParams = new LayoutParams(LayoutParams.FILL_PARENT, bodyHeight_px);
        // The body follows the image block when there is one, and the header otherwise, which
        // keeps the panel contiguous.
        if (bodyImgHeight_px > 0) {
            bodyParams.addRule(RelativeLayout.BELOW, DETAIL_BODY_IMG_ID);
        } else {
            bodyParams.addRule(RelativeLayout.BELOW, DETAIL_HEADER_ID);
        }
        RelativeLayout body = new RelativeLayout(context);
        body.setLayoutParams(bodyParams);
        body.setId(DETAIL_BODY_ID);
        
        if (!TnkStyle.AdWall.Detail.Body.applyBackground(body)) {
            AdUtils.setBackground(body, DrawableFactory.createWebAreaBackground(getContext(), density));
        }
        
        LayoutParams bodyLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // A 10 dp side inset separates the tag and the action text from the body's edges.
        bodyLayoutParams.leftMargin = (int)(10*density);
        bodyLayoutParams.rightMargin = (int)(10*density);
        RelativeLayout bodyLayout = new RelativeLayout(context);
        bodyLayout.setLayoutParams(bodyLayoutParams);
        
        // bodytag.
        LayoutParams bodyTagParams = new LayoutParams((int)(TnkStyle.AdWall.Detail.Body.Tag.width * density),
        											  (int)(TnkStyle.AdWall.Detail.Body.Tag.height * density));
        // The point tag is pinned right and vertically centered, with its size taken from the
        // style's width and height in dp.
        bodyTagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bodyTagParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView bodyTag = new TextView(context);
        bodyTag.setLayoutParams(bodyTagParams);
        bodyTag.setId(DETAIL_BODY_TAG_ID);
        bodyTag.setLines(3);
        bodyTag.setGravity(Gravity.CENTER);
        bodyTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
       
        bodyLayout.addView(bodyTag);
       
        // bodyActionDescription
        LayoutParams bodyActionParams = new LayoutParams(LayoutParams.FILL_PARENT, bodyHeight_px);
        // The action description fills the space left of the tag.
        bodyActionParams.addRule(RelativeLayout.LEFT_OF, DETAIL_BODY_TAG_ID);
        bodyActionParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView bodyDescription = new TextView(context);
        bodyDescription.setLayoutParams(bodyActionParams);
        bodyDescription.setId(DETAIL_BODY_ACTION_ID);
        bodyDescription.setPadding(0, 0, (int)(2 * density), 0);
        bodyDescription.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // ScrollingMovementMethod lets a description longer than the body's height be scrolled
        // inside it.
        bodyDescription.setMovementMethod(new ScrollingMovementMethod());
        TnkStyle.AdWall.Detail.Body.applyTextStyle(bodyDescription);

        bodyLayout.addView(bodyDescription);
        
        
        body.addView(bodyLayout);
        root.addView(body);
        
        // footerParams
        LayoutParams footerParams = new LayoutParams(LayoutParams.FILL_PARENT, footerHeight_px); 
        // The footer closes the panel below the body.
        footerParams.addRule(RelativeLayout.BELOW, DETAIL_BODY_ID);
        RelativeLayout footer = new RelativeLayout(context);
        footer.setLayoutParams(footerParams);
        footer.setId(DETAIL_FOOTER_ID);
        
        if (!TnkStyle.AdWall.Detail.Footer.applyBackground(footer)) {
            AdUtils.setBackground(footer, DrawableFactory.createFooterBackground(getContext(), density));
        }
        
        LayoutParams footerLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        footerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        footerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Use LinearLayout instead of RelativeLayout
        // RelativeLayout does not support weight
        LinearLayout footerLayout = new LinearLayout(context);
        footerLayout.setLayoutParams(footerLayoutParams);
        footerLayout.setOrientation(LinearLayout.HORIZONTAL);
        footer.addView(footerLayout);

        // Both footer halves get the same base width of 10 and weight 1, so the extra space is
        // split evenly and each button's area is half the footer.
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(10, LayoutParams.FILL_PARENT);
        confirmParams.weight = 1;
        
        RelativeLayout confirmArea = new RelativeLayout(context);
        confirmArea.setLayoutParams(confirmParams);
        footerLayout.addView(confirmArea);        

        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(10, LayoutParams.FILL_PARENT);
        cancelParams.weight = 1;

        RelativeLayout cancelArea = new RelativeLayout(context);
        cancelArea.setLayoutParams(cancelParams);
        footerLayout.addView(cancelArea);        
        
        // 확인 버튼 레이아웃 심기.                  
        LayoutParams confirmButtonParams = new LayoutParams(buttonWidth_px, buttonHeight_px);
        // The confirm button's text is not set here; bindAdItem chooses it from the ad.
        confirmButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        Button confirmButton = new Button(context);
        confirmButton.setLayoutParams(confirmButtonParams);
        confirmButton.setPadding(0, 0, 0, 0);
        confirmButton.setId(DETAIL_CONFIRM_BUTTON_ID);
        confirmButton.setGravity(Gravity.CENTER);
        TnkStyle.AdWall.Detail.Footer.ConfirmButton.applyTextStyle(confirmButton);
        
        if (!TnkStyle.AdWall.Detail.Footer.ConfirmButton.applyBackground(confirmButton))
            AdUtils.setBackground(confirmButton, DrawableFactory.buttonBackground(getContext(), 12, 15));        
                
        confirmArea.addView(confirmButton);          
        
        // 닫기 버튼 레이아웃 심기.
        LayoutParams cancelButtonParams = new LayoutParams(buttonWidth_px, buttonHeight_px);
        cancelButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);                
        Button cancelButton = new Button(context);
        cancelButton.setLayoutParams(cancelButtonParams);
        cancelButton.setPadding(0, 0, 0, 0);
        cancelButton.setId(DETAIL_CANCEL_BUTTON_ID);
        cancelButton.setGravity(Gravity.CENTER);
        // The cancel label is fixed at build time from AdConfig.
        cancelButton.setText(AdConfig.getInstance().cancelLabel);
        TnkStyle.AdWall.Detail.Footer.CancelButton.applyTextStyle(cancelButton); 
        
        if (!TnkStyle.AdWall.Detail.Footer.CancelButton.applyBackground(cancelButton))
            AdUtils.setBackground(cancelButton, DrawableFactory.buttonBackground(getContext(), 10, 13));   
            
        cancelArea.addView(cancelButton);       
        root.addView(footer);
        
        addView(root);

        // define ids 
        iconId = DETAIL_ICON_ID;
        titleId = DETAIL_TITLE_ID;
        subtitleId = DETAIL_SUBTITLE_ID;
        tagId = DETAIL_BODY_TAG_ID;
        actionId = DETAIL_BODY_ACTION_ID;
        confirmId = DETAIL_CONFIRM_BUTTON_ID;
        cancelId = DETAIL_CANCEL_BUTTON_ID;
    }
    
    /**
     * layout을 이용해서 detail view 생성
     */
    AdListDetailView(Context context, TnkAdDetailLayout layout) {
        super(context);
        
        Logger.d("AdListDetailView:init() with TnkLayout");
        // The inflated layout fills this view.
        RelativeLayout.LayoutParams target_params = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.FILL_PARENT,
        		RelativeLayout.LayoutParams.FILL_PARENT);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root does not apply the layout's root parameters, which is why
        // target_params is set afterwards.
        View target_view = inflater.inflate(layout.layout, null);
        target_view.setLayoutParams(target_params);                
        addView(target_view);
        
        // The custom layout supplies every view id, including the app description and image ids
        // that the default layout leaves at 0.
        iconId = layout.idIcon;
        titleId = layout.idTitle;
        subtitleId = layout.idSubtitle;
        tagId = layout.idTag;
        actionId = layout.idAction;
        confirmId = layout.idConfirm;
        cancelId = layout.idCancel;
        appDescId = layout.idAppDesc;
        imageId = layout.idImage;        
    }
    
    public void setAdListView(AdListView catList) {
        this.adListView = catList;
    }
    
    public ImageView getImageView() {
        // Returns null when no view carries imageId, and every caller checks for that.
        return ((ImageView)findViewById(imageId)); 
    }
    
    public void bindAdItem(AdItem ad, TnkAdDetailLayout layout) {
		Log.d("tnkad", "@@@@ adItem = " + ad);
	    // Stored before anything else because the loader, the click listeners and DetailHandler
	    // all read adItem from this view.
	    this.adItem = ad;
	    
	    ImageView imageView = getImageView();
	    if (imageView != null) { 
	        // With a feature image URL, loading runs through FeatureImageLoader and ImageHandler
	        // applies the result; without one, the image is hidden at once.
	        if (ad.getFeatureImageUrl() != null) {
	            FeatureImageLoader loader = new FeatureImageLoader(this, ad, new ImageHandler(this));
	            loader.start();
	        } else {
	            // visibility off
	            imageView.setVisibility(View.GONE);
	            
	            View bodyImage = findViewById(DETAIL_BODY_IMG_ID);
	            if (bodyImage != null) {
	                bodyImage.setVisibility(View.GONE);
	            }
	        }
	    }  
	    
	    ImageView icon = (ImageView)findViewById(iconId);
	    if (icon != null) {
	        // The icon comes from the shared icon cache, keyed by the ad's app id.
	        icon.setImageBitmap(AdIconCache.getInstance().getImage(ad.getAppId()));
	    }
	    
	    TextView title = (TextView)findViewById(titleId);
	    if (title != null) {
	        title.setText(ad.getTitle());
	    }
	    
	    TextView subtitle = (TextView)findViewById(subtitleId);
	    if (subtitle != null) {
	        // Replacing spaces with no-break spaces stops the subtitle from wrapping at those
	        // spaces.
	        subtitle.setText(ad.getSubtitle().replace(" ", "\u00a0"));  
	    }

        // 2: web contents, 0: free contents, 1: others
        int adType = 1;
        // The web check comes first, so an ad that is both web and free content gets type 2.
        if (ad.isWebContents()) {
            adType = 2;
        } else if (ad.isFreeContents()) {
            adType = 0;
        }

	    TextView tag = (TextView)findViewById(tagId);
	    if (tag != null) {
	    	// A custom layout supplies the tag color and background per ad type; otherwise the
	    	// style for that type is used, and with no style the factory's default color and
	    	// drawable.
	    	if (layout != null) {
	    		tag.setTextColor(layout.tag.getTextColor(adType));
	        	
	    		int tagBg = layout.tag.getBackgroundResource(adType);
	    		// A background resource of 0 means the layout gives none, so the factory drawable
	    		// for the ad type is used.
	    		if (tagBg == 0) {
	    			AdUtils.setBackground(tag, DrawableFactory.tagBackground(getContext(), adType));
	    		} else
	    			tag.setBackgroundResource(tagBg);
	    	} else {
	    		TnkStyle tagStyle = TnkStyle.AdWall.Detail.Body.Tag.getStyle(adType);
	    		if (tagStyle != null) {
	    			tagStyle.applyTextStyle(tag);
	    			
	    			if (!tagStyle.applyBackground(tag)) {
	    				AdUtils.setBackground(tag, DrawableFactory.tagBackground(getContext(), adType));
	    			}
	    		} else {
	    			tag.setTextColor(DrawableFactory.getTagColor(adType));
	                AdUtils.setBackground(tag, DrawableFactory.tagBackground(getContext(), adType));
	            }
	    	}
	    	
	    	// The point label template comes from the custom layout or the style, with a built-in
	    	// fallback that puts the unit in small text on a second line.
	    	String labelFormat = (layout != null) ? layout.tag.pointLabelFormat : TnkStyle.AdWall.Detail.Body.Tag.pointLabelFormat;
	    	if (labelFormat == null) labelFormat = "{point}<br><small>{unit}</small>";
	    	// If formatPoint returns 1,000 and the unit is P, the fallback template becomes
	    	// 1,000<br><small>P</small>.
	    	labelFormat = labelFormat.replace("{point}", AdConfig.getInstance().formatPoint(ad.getPointAmount()));
	    	labelFormat = labelFormat.replace("{unit}", ad.getPointUnit());
	                
	        // fromHtml turns the br and small tags into a line break and smaller text.
	        tag.setText(Html.fromHtml(labelFormat));
	    }
	    
	    // The same action text fills the description view and becomes the toast text in
	    // ActionClickListener.
	    String desc = ad.getActionText(getContext());
	    TextView description = (TextView)findViewById(actionId);
	    if (description != null) {
	        description.setText(Html.fromHtml(desc));
	    }
	    
	    // Click Handler
	    ActionClickListener actionClick = new ActionClickListener(this, getContext(), desc);
	    // The image and confirm button share one ActionClickListener, so tapping either behaves
	    // the same.
	    Button confirm = (Button)findViewById(confirmId);
	    if (imageView != null) {
	        imageView.setOnClickListener(actionClick);  
	    }
	    
	    if (confirm != null) {
	        // Action type 3 is the case DetailHandler treats as video, so it gets the video label.
	        if (ad.getActionType() == 3) {
	            confirm.setText(AdConfig.getInstance().videoButtonText);
	        } else {
	            String installRecord = AdPreferences.getJoinRecord(getContext(), ad.getAppId());    
	            // This is the same test ActionClickListener uses: without both an installed
	            // package and a join record, the OK label is shown and a click refreshes; with
	            // both, the launch label is shown and a click launches.
	            if (!Utils.isPackageInstalled(getContext(), ad.getAppPackage()) || installRecord == null) {
	                confirm.setText(AdConfig.getInstance().okLabel);
	            } else {
	                confirm.setText(AdConfig.getInstance().launchButtonText);
	            }                
	        }
	        confirm.setOnClickListener(actionClick);
	    }
	    
	    Button cancel = (Button)findViewById(cancelId);
	    if (cancel != null) {
	        // Cancel only closes the panel, through removeFromParent.
	        cancel.setOnClickListener(new DetailCloseListener(this));
	    }
	    
	    TextView detailDesc = (TextView) findViewById(appDescId);
	    if (detailDesc != null) {
	        // Only a custom layout can give appDescId a view, so the default layout never shows
	        // the app description.
	        detailDesc.setText(ad.getAppDescription());
	    }    
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    
	    // Only a back key down is consumed, closing the panel; every other key event returns false
	    // so it is not treated as handled here.
	    boolean handle = false;
	    
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        if (event.getAction() == KeyEvent.ACTION_DOWN) {
	            removeFromParent();
	            handle = true;
	        }
	    }
	    
	    return handle;
	}
	
	@Override
	public ViewGroup parentLayout() {
	    // Returns the list this panel belongs to, which is null until setAdListView is called.
	    return adListView;
	}

	@Override
	public void removeFromParent() {    
	    // Focus goes back to the list before the panel is detached.
	    if (adListView != null)
	        adListView.requestFocus();
	    
	    // Detaching is skipped when the panel has no ViewGroup parent, so a second call does
	    // nothing there.
	    if (getParent() != null && getParent() instanceof ViewGroup) {
	        ViewGroup parent = (ViewGroup)getParent();
	        parent.removeView(this);
	    }
	    
	    if (featureBitmap != null) {
	        // Recycling after detachment keeps the bitmap from being drawn again, and clearing the
	        // field prevents a second recycle and makes ImageHandler hide the image.
	        featureBitmap.recycle();
	        featureBitmap = null;
	    }
	}
}
