/*
 * Builds and fills a centered detail panel for one ad offer. It either builds a header, optional
 * image band, body and two-button footer in code, sized from the given width, height and display
 * density, or it inflates a supplied layout resource. Both constructors record the view IDs of the
 * icon, title, subtitle, tag, action text and buttons, so bind can find each part by ID whichever
 * way it was built. bind turns a ValueObject into an AppDTO, fills the texts, styles the point
 * tag, starts the image load and wires the click listeners. performAction reads the AppDTO that
 * bind stored, so bind must run first.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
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

public final class AdListDetailView extends AdViewBase {

	/**
	 * View IDs that bind looks up. They start at 0 and are set at the end of whichever constructor
	 * runs.
	 */
	private int iconId = 0;
	private int titleId = 0;
	private int subtitleId = 0;
	private int tagId = 0;
	private int actionId = 0;
	private int confirmId = 0;
	private int cancelId = 0;
	private int imageId = 0;
	/**
	 * Only the layout-based constructor sets this. After the code-built constructor it stays 0.
	 */
	private int appDescId = 0;
	
	/**
	 * Kept for bind and performAction, which need it after construction.
	 */
	Context context = null;
	/**
	 * Set through setListView. It is returned by parentLayout and refocused when the panel is
	 * removed.
	 */
	AdListView listView = null;
    /**
     * Assigned by bind; performAction reads appId from it.
     */
    AppDTO appDto = null;
    /**
     * Recycled and set back to null in removeFromParent.
     */
    Bitmap bitmap = null;
    
	AdListDetailView(Context context, int width, int height) {
		super(context);
		this.context = context;
		
		// Density scale that turns the fixed unit sizes below into pixels.
		final float ratio = AdManager.getInstance(context).getSettings().density; 
		
		this.setBackgroundColor(0x80909090);
		
		float dw, imgH, iw, ih, ibw, fh, bw, bh;
				
        // Only landscape gets an image band. For 1080x1920 (portrait), dw is 933.12 and imgH is 0.
        // For 1920x1080, dw is 960.12 and imgH is 960.12 × 0.554 ≈ 531.9.
        if (height > width)
        {
        	dw = height * 0.486f;
        	imgH = 0;
        }
        else
        {
        	dw = height * 0.889f;
        	imgH = dw * 0.554f;
        }
        
        // With a ratio of 2: fh is 120, ibw is 200, iw is 220, ih is 167.2, bh is 110 and bw is
        // 83.6. Note that bh comes from iw, and bw comes from ih.
        fh = 60f * ratio;
        ibw = 100f * ratio;
        iw = 110f * ratio;
        ih = iw * 0.76f;
        bh = iw * 0.5f;
        bw = ih * 0.5f;
        
        float tw = 70f * ratio;

        // Button size follows the footer height. With fh at 120, cw is 216 and ch is about 66.7.
        float cw = fh * 1.8f;
        float ch = fh * 0.556f;
                
        // Adding 0.5 before the int cast rounds these non-negative values to the nearest pixel, so
        // 531.9 becomes 532. Entries 4 and 5 are equal, which makes the icon square. Entries 7 and
        // 8 are also equal.
        final int[] sizes = new int[] {		
				(int)(dw + 0.5f), // detail width 0
				(int)(fh + 0.5f), // footer height 1
				(int)(ibw + 0.5f), // header icon box width 2
				(int)(iw + 0.5f), // header height 3
				(int)(ih + 0.5f), // icon width 4
				(int)(ih + 0.5f), // icon height 5
				(int)(bh + 0.5f), // title block height 6
				(int)(bw + 0.5f), // title text height 7
				(int)(bw + 0.5f), // subtitle text height 8
				(int)(tw + 0.5f), // body height 9
				(int)(cw + 0.5f), // button width 10
				(int)(ch + 0.5f), // button height 11
				(int)(imgH + 0.5f), // image height 12
		};

        RelativeLayout.LayoutParams detailParams, headerParams, headerIconParams, imageParams, titleParams, subtitleParams, tagParams, actionParams, footerParams, bodyParams, contentParams;
        RelativeLayout mainBody, header, headerIconBox, footer, bodyImage, bodyContent, bodyContainer, textBox, subtitleBox, leftBox, rightBox;
        LinearLayout footerBodyButtonBox;
        TextView titleText, subtitleText, tagText, actionText;
        Button confirmButton, cancelButton;
        ImageView iconImg;
        LinearLayout.LayoutParams leftParams, rightParams;
				
		// The panel width is fixed to sizes[0], and its height wraps the sections stacked inside
		// it. It is centered within this view.
		detailParams = new RelativeLayout.LayoutParams(sizes[0], LayoutParams.WRAP_CONTENT); 

		detailParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		mainBody = new RelativeLayout(context);		
		mainBody.setLayoutParams(detailParams);
		
			/* Header Part */
		
		headerParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, sizes[3]);
		headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        
		header = new RelativeLayout(context);
		header.setLayoutParams(headerParams);
		// These fixed IDs are what the RIGHT_OF and BELOW rules refer to. The image band and body
		// anchor below 1011 (the header).
		header.setId(1011);
        // applyBackground returns false when no style background is set, and the built-in drawable
        // is used instead.
        if(!TnkStyle.AdWall.Detail.Header.applyBackground(header))
        	header.setBackgroundDrawable(DrawableFactory.createHeaderBackground(ratio));

            // The icon column is sizes[2] wide and spans the full header height. The text blocks
            // sit to its right.
            headerIconParams = new RelativeLayout.LayoutParams(sizes[2], LayoutParams.MATCH_PARENT);
            headerIconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            headerIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            
            headerIconBox = new RelativeLayout(context);
            headerIconBox.setLayoutParams(headerIconParams);
            headerIconBox.setId(1012);

                imageParams = new RelativeLayout.LayoutParams(sizes[4], sizes[5]);
                imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                iconImg = new ImageView(context);
                iconImg.setLayoutParams(imageParams);
                iconImg.setId(1003);
                headerIconBox.addView(iconImg);

                // The title block is sizes[6] tall at the top of the header. The title text fills
                // only its bottom sizes[7] pixels.
                titleParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, sizes[6]);
                titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                titleParams.addRule(RelativeLayout.RIGHT_OF, 1012);

                textBox = new RelativeLayout(context);
                textBox.setLayoutParams(titleParams);
                textBox.setId(1013);
                
                    subtitleParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, sizes[7]);
                    subtitleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    
                    titleText = new TextView(context);
                    titleText.setLayoutParams(subtitleParams);
                    titleText.setLines(2);
                    titleText.setId(1001);
                    // The negative top padding shifts the two title lines up by 2 scaled units.
                    titleText.setPadding(0, (int)(ratio * -2), (int)(ratio * 5), 0);
                    titleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    TnkStyle.AdWall.Detail.Header.Title.applyTextStyle(titleText);
                    
                textBox.addView(titleText);

                // titleParams is reused for the subtitle block, which sits below the title block
                // (1013) and right of the icon column.
                titleParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, sizes[8]);
                titleParams.addRule(RelativeLayout.BELOW, 1013);
                titleParams.addRule(RelativeLayout.RIGHT_OF, 1012);
                
                subtitleBox = new RelativeLayout(context);
                subtitleBox.setLayoutParams(titleParams);

                    subtitleParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                    subtitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    
                    subtitleText = new TextView(context);
                    subtitleText.setLayoutParams(subtitleParams);
                    subtitleText.setId(1002);
                    subtitleText.setPadding(0, 0, (int)(ratio * 5), 0);
                    subtitleText.setMaxLines(3);
                    subtitleText.setGravity(Gravity.TOP | Gravity.LEFT);
                    TnkStyle.AdWall.Detail.Header.Subtitle.applyTextStyle(subtitleText);
                    
                subtitleBox.addView(subtitleText);

                // The anchors 1012 and 1013 are resolved at layout time among these siblings, so
                // all three are added to the same header.
                header.addView(headerIconBox);
                header.addView(textBox);
                header.addView(subtitleBox);
			mainBody.addView(header);

			// sizes[12] is nonzero only in landscape, so the image band exists only then.
			if(sizes[12] > 0) {
				bodyImage = new RelativeLayout(context);
				// imageParams is reassigned here. The earlier params object stays with the header
				// icon.
				bodyImage.setLayoutParams(imageParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, sizes[12]));
				imageParams.addRule(RelativeLayout.BELOW, 1011);
				bodyImage.setId(1014);
				 if(!TnkStyle.AdWall.Detail.Body.applyBackground(bodyImage))
					bodyImage.setBackgroundDrawable(DrawableFactory.createImageBackground(ratio));
				 
					imageParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				 	iconImg = new ImageView(context);
	                iconImg.setLayoutParams(imageParams);
	                iconImg.setId(1009);
	                iconImg.setScaleType(ImageView.ScaleType.FIT_XY);

				bodyImage.addView(iconImg);
				mainBody.addView(bodyImage);
				// This points getImageView at the band image. In portrait imageId stays 0.
				imageId = 1009;
			}
			
			
			/* Body Part */

            bodyContainer = new RelativeLayout(context);
            // The body is sizes[9] tall. It sits below the image band when that exists, otherwise
            // below the header. The footer anchors below this body (1015), which keeps the
            // vertical chain unbroken.
            bodyContainer.setLayoutParams(bodyParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, sizes[9]));
            if(sizes[12] > 0)
            	bodyParams.addRule(RelativeLayout.BELOW, 1014);
            else
            	bodyParams.addRule(RelativeLayout.BELOW, 1011);
            bodyContainer.setId(1015);
            if(!TnkStyle.AdWall.Detail.Body.applyBackground(bodyContainer))
            	bodyContainer.setBackgroundDrawable(DrawableFactory.createBodyBackground(ratio));

                bodyContent = new RelativeLayout(context);
                bodyContent.setLayoutParams(contentParams = new RelativeLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
                // Horizontal margins keep the tag and action text away from the body edges.
                contentParams.leftMargin = (int)(10*ratio);
                contentParams.rightMargin = (int)(10*ratio);

                    // The tag is a fixed 47-unit square on the right. The action text fills the
                    // width left of it (1005).
                    tagParams = new RelativeLayout.LayoutParams((int)(47*ratio), (int)(47*ratio));
                    tagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    tagParams.addRule(RelativeLayout.CENTER_VERTICAL);

                    tagText = new TextView(context);
                    tagText.setLayoutParams(tagParams);
                    tagText.setId(1005);
                    tagText.setLines(3);
                    tagText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    tagText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    
                    bodyContent.addView(tagText);

                    actionParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, sizes[9]);
                    actionParams.addRule(RelativeLayout.LEFT_OF, 1005);
                    actionParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    
                    actionText = new TextView(context);
                    actionText.setLayoutParams(actionParams);
                    actionText.setId(1006);
                    actionText.setPadding(0, 0, (int)(ratio * 2), 0);
                    actionText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    // The action text can scroll when it is longer than the fixed body height.
                    actionText.setMovementMethod(new ScrollingMovementMethod());
                	TnkStyle.AdWall.Detail.Body.applyTextStyle(actionText);
                bodyContent.addView(actionText);

            bodyContainer.addView(bodyContent);
            mainBody.addView(bodyContainer);

			/* Footer Part */
                
            footer = new RelativeLayout(context);
            footer.setId(1010);
            footer.setLayoutParams(footerParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, sizes[1]));
            footerParams.addRule(RelativeLayout.BELOW, 1015);
            if(!TnkStyle.AdWall.Detail.Footer.applyBackground(footer))
            	footer.setBackgroundDrawable(DrawableFactory.createFooterBackground(ratio));
                
                    // Two weight-1 boxes with equal base widths split the footer in half. Each box
                    // centers one button.
                    footerBodyButtonBox = new LinearLayout(context);
                    footerBodyButtonBox.setLayoutParams(footerParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
                    footerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    footerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    footerBodyButtonBox.setOrientation(LinearLayout.HORIZONTAL);
                footer.addView(footerBodyButtonBox);

                        // With the same base width and weight in both boxes, the leftover space is
                        // shared evenly.
                        leftParams = new LinearLayout.LayoutParams(10, LayoutParams.FILL_PARENT);
                        leftParams.weight = 1;
                        
                        leftBox = new RelativeLayout(context);
                        leftBox.setLayoutParams(leftParams);

                        footerBodyButtonBox.addView(leftBox);

                        rightParams = new LinearLayout.LayoutParams(10, LayoutParams.FILL_PARENT);
                        rightParams.weight = 1;
                        
                        rightBox = new RelativeLayout(context);
                        rightBox.setLayoutParams(rightParams);

                    footerBodyButtonBox.addView(rightBox);
                    
                        actionParams = new RelativeLayout.LayoutParams(sizes[10], sizes[11]);
                         actionParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        
                        confirmButton = new Button(context);
                        confirmButton.setLayoutParams(actionParams);
                        confirmButton.setPadding(0,0,0,0);
                        confirmButton.setId(1007);
                        confirmButton.setGravity(Gravity.CENTER);

                        TnkStyle.AdWall.Detail.Footer.ConfirmButton.applyTextStyle(confirmButton);

                        if(!TnkStyle.AdWall.Detail.Footer.ConfirmButton.applyBackground(confirmButton))
                        	confirmButton.setBackgroundDrawable(DrawableFactory.createButtonBackground(12,15));
                        
                    leftBox.addView(confirmButton);
                    
                        actionParams = new RelativeLayout.LayoutParams(sizes[10], sizes[11]);
                        actionParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        
                        cancelButton = new Button(context);
                        cancelButton.setLayoutParams(actionParams);
                        cancelButton.setPadding(0,0,0,0);
                        cancelButton.setId(1008);
                        cancelButton.setGravity(Gravity.CENTER);
                        // Only the cancel label is fixed here. The confirm label depends on the
                        // ad, so bind sets it.
                        cancelButton.setText(Strings.getInstance().cancelLabel);
                        TnkStyle.AdWall.Detail.Footer.CancelButton.applyTextStyle(cancelButton);
                        if(!TnkStyle.AdWall.Detail.Footer.CancelButton.applyBackground(cancelButton))
                        	cancelButton.setBackgroundDrawable(DrawableFactory.createButtonBackground(10,13));
                        
                    rightBox.addView(cancelButton);
                    
            mainBody.addView(footer);
            

        	this.addView(mainBody);

        // These record the IDs given above so that bind finds the same views.
        this.iconId = 1003;
        this.titleId = 1001 ;
        this.subtitleId = 1002;
        this.tagId = 1005;
        this.actionId = 1006;
        this.confirmId = 1007;
        this.cancelId = 1008;
}
	
	/**
	 * Uses the caller's layout resource and ID set in place of the built tree. The panel's size
	 * and position come from that layout.
	 */
	AdListDetailView(Context context, TnkLayout.DetailLayout detailLayout) {
		super(context);
		this.context = context;
		final String logTag = "AdListDetailView:init() ";
		
		Logger.d(logTag+"with TnkLayout");
		
		/* layout 적용 */
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The view is inflated with a null root, so it gets no layout params from a parent. That
		// is why params are set on the next line.
		View layoutView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(detailLayout.layout, null);
		layoutView.setLayoutParams(params);
		this.addView(layoutView);
		
		this.iconId = detailLayout.idIcon;
        this.titleId = detailLayout.idTitle;
        this.subtitleId = detailLayout.idSubtitle;
        this.tagId = detailLayout.idTag;
        this.actionId = detailLayout.idAction;
        this.confirmId = detailLayout.idConfirm;
        this.cancelId = detailLayout.idCancel;
        this.appDescId = detailLayout.idAppDesc;
        this.imageId = detailLayout.idImage;
	}	
	
	public final void setListView(AdListView listView) {
		this.listView = listView;
	}
	
	/**
	 * Returns null when no view has imageId, for example a portrait code-built panel where imageId
	 * is 0.
	 */
	public final ImageView getImageView() {
		return (ImageView) this.findViewById(imageId);
	}
		
	/**
	 * detailLayout selects the tag styling source, and vertical is passed through to the action
	 * text and action choice.
	 */
	public final void bind(ValueObject data, TnkLayout.DetailLayout detailLayout, boolean vertical) {
		
		appDto = new AppDTO(data);
		
		ImageView img = getImageView();
		if(img != null) {
			
			// With an image URL, a background thread loads it, passing the img_dt value. Without a
			// URL, the image and the band with ID 1014 are hidden. That band exists only in a
			// landscape code-built panel.
			if (appDto.fadUrl != null) {
				
				new ImageLoadThread(this, appDto.fadUrl, 
									data.getLong("img_dt"), 
									new ImageLoadListener(this)).start();
			}
			else {
				img.setVisibility(View.GONE);	
				View image = findViewById(1014);
				if(image != null) image.setVisibility(View.GONE);
			}
		}
		
        ImageView icon = (ImageView) findViewById(iconId);
        if (icon != null) {
            // The icon comes from the cache keyed by appId. bind itself does not fetch it.
            icon.setImageBitmap(IconCache.getInstance().getCached(appDto.appId));
        }
        
		TextView text = (TextView) findViewById(titleId);
		if (text != null) {
			text.setText(appDto.appName);
		}
				
		text = (TextView) findViewById(subtitleId);
		if (text != null) {
			// Turning spaces into non-breaking spaces stops the TextView from breaking lines at
			// those spaces.
			text.setText(appDto.corpDesc.replace(" ", "\u00A0"));
		}
		
		// tag style index: 2 for web apps, otherwise 0 or 1
		int buttonType;
		if ("W".equals(appDto.osType))
			buttonType = 2;
		else if (appDto.freeYn)
			buttonType = 0;
		else
			buttonType = 1;
		
		text = (TextView) findViewById(tagId);
		if (text != null) {
			
			// With a layout given, its tag definition supplies the color and background for
			// buttonType. A background resource of 0 means none was set, so a generated drawable
			// is used.
			if(detailLayout != null) {
				
				text.setTextColor(detailLayout.tag.getTextColor(buttonType));
				
				int bgRes = detailLayout.tag.getBackgroundResource(buttonType);
				if(bgRes == 0) text.setBackgroundDrawable(DrawableFactory.createTagBackground(buttonType));
				else text.setBackgroundResource(bgRes);
				
			}

			else {
				
				// Without a layout, the style for this buttonType is used. When no style exists,
				// factory colors and drawables are the fallback.
				TnkStyle style = TnkStyle.AdWall.Detail.Body.Tag.getStyle(buttonType);
	
				if(style != null) {
					style.applyTextStyle(text);
					if(!style.applyBackground(text)) text.setBackgroundDrawable(DrawableFactory.createTagBackground(buttonType));
	
				} else {
					text.setTextColor(DrawableFactory.getTagTextColor(buttonType));
					text.setBackgroundDrawable(DrawableFactory.createTagBackground(buttonType));
				}
			}
			
			String s = null;
			if (detailLayout != null) s = detailLayout.tag.pointLabelFormat;
			else s = TnkStyle.AdWall.Detail.Body.Tag.pointLabelFormat;
			
			// Default format: if formatPoint yields "500" and the unit is "P", the string becomes
			// "500<br><small>P</small>". Html.fromHtml then renders this as two lines, the unit in
			// smaller text.
			if(s == null) s = "{point}<br><small>{unit}</small>";
			
			s = s.replace("{point}", Strings.getInstance().formatPoint(appDto.pntAmt)).replace("{unit}", appDto.pntUnit);
			
			text.setText(Html.fromHtml(s));

		}
		text = (TextView) findViewById(actionId);
		if (text != null) {
			text.setText(Html.fromHtml(AdTextFormatter.getActionHtml(appDto, vertical)));
		}
				
		// The image and the confirm button share one listener, so both trigger the same action.
		String action = AdTextFormatter.getAction(appDto, vertical);
		
		View.OnClickListener listener = new ActionClickListener(this, action);
		
		Button button;
		if(img != null) img.setOnClickListener(listener);
		
		if ((button = (Button) findViewById(confirmId)) != null) {

			// Video ads show the video label. Otherwise the launch label appears only when the
			// package is installed and CachePrefs holds an entry for this appId. Every other case
			// shows the confirm label.
			if (appDto.vdoYn)
	            button.setText(Strings.getInstance().videoLabel);
			else {
		    	String file = CachePrefs.get(context, appDto.appId); 
		    	if(AdTextFormatter.isAppInstalled(context, appDto.appPkg) && file != null)
		    		button.setText(Strings.getInstance().launchLabel);
		    	else button.setText(Strings.getInstance().confirmLabel);
			}
            button.setOnClickListener(listener);
		}
		
        if ((button = (Button) findViewById(cancelId)) != null) {
                // Cancel closes the panel through its own listener instead of the action listener.
                button.setOnClickListener(new CloseClickListener(this));
        }
        
        
        // In a code-built panel appDescId is 0, so the description is only filled by the
        // layout-based constructor's views.
        if ((text = (TextView) findViewById(appDescId)) != null) {
        	text.setText(appDto.appDesc);
        }
	}
	
	public final boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the key-down of Back is handled, and it closes the panel. Returning true consumes
		// it; other keys return false and are left unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			removeFromParent();
			return true;
		}
		return false;
	}

	@Override
	public final AdViewBase parentLayout() {
		return this.listView;
	}
	
	@Override
	public final void removeFromParent() {
		// Focus returns to the list first, so it can take key events once the panel is gone.
		if (this.listView != null) this.listView.requestFocus();
		if (getParent() != null && getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) getParent();
			parent.removeView(this);
		}
		// The bitmap is recycled after the view is detached. Setting the field to null keeps a
		// second call from recycling it again.
		if (this.bitmap != null) {
	        this.bitmap.recycle();
	        this.bitmap = null;
		}
	}

	/**
	 * This depends on bind having set appDto. The same view is passed both as the panel and as a
	 * separate listener argument.
	 */
	static void performAction(AdListDetailView view) {
		AdManager.getInstance(view.context).getAdService().requestAction(view.context, view.appDto.appId,
				new ActionResultListener(view, view.context, view.appDto, view));
	}
}
