/*
 * Builds a modal interstitial ad view in code from a screen size and a packed flags word. create
 * gives the view full-screen layout params, id 99 and a click listener that swallows taps. The
 * constructor decodes flags, picks one of two size tables and calls buildLayout. buildLayout nests
 * RelativeLayouts for the dim backdrop, the ad box, a full-box image with id 4, a header image
 * with id 2, two buttons with ids 3 and 6 and an optional close text with id 7. setBitmap puts the
 * ad bitmap into view 4 and keeps it so release can clear that view and recycle the bitmap.
 */
package com.tnkfactory.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

//##########################################################################

@SuppressLint("ViewConstructor")
class InterstitialView extends BaseAdView {
//##########################################################################

	private Bitmap bitmap = null;

	//--------------------------------------------------------------------------

	public static InterstitialView create(Context context, int width, int height, int flags ) {

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT ,
			ViewGroup.LayoutParams.MATCH_PARENT ) ;
			
		InterstitialView view = new InterstitialView(context, height, width, flags, 99) ;
		view.setLayoutParams(layoutParams) ;
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// in its base,
				// 1) does nothing 
				// 2) consumes all touch event so that it will behave as a modal view.
			}
		} ) ;

		view.setScreenSize(width, height);

		return view ;
	}						

	//--------------------------------------------------------------------------
	
	InterstitialView( Context context, int height, int width, int flags, int id ) {
		super(context);
		
		// Packed fields: bits 0-1 are the message type, bits 2-3 the image type, bits 4-7 the
		// color scheme and bit 8 the placement mode. For flags 0x125 that gives msgType 1, imgType
		// 1, color 2 and mode 1.
		int msgType    = flags & 0x0003;
		int imgType    = (flags>>2) & 0x0003;
		int color      = (flags>>4) & 0x000f;
		int mode       = (flags>>8) & 0x0001;
		
		int[] sizes ;

		// Type 0 uses the table without close text, and types 1 and 2 reserve room for it. Type 3
		// returns at once, so the view gets no id, no children and no backPressClose setting.
		if ( msgType == 0 ) {
			sizes = computeSizes( width, height, mode ) ;
		}
		else if ( msgType == 1 || msgType == 2 ) {
			sizes = computeSizesWithPadding( width, height, imgType, mode ) ;
		}
		else {
			return ;
		}
		
		setId( id ) ;

		buildLayout( context, height, width, sizes, msgType, color, mode )  ;
		
		backPressClose = TnkStyle.AdInterstitial.enableBackPressClose ;
	}

	//--------------------------------------------------------------------------
	
	public void setBitmap(Bitmap bitmap) {
		// Child 4 is the image stretched over the whole box. Keeping the bitmap here makes this
		// view its owner, since release recycles it.
		ImageView imgFtr = (ImageView)findChild(4);
		if (imgFtr != null ) {
			imgFtr.setImageBitmap(bitmap) ;
		}
		this.bitmap = bitmap;
	}

	//--------------------------------------------------------------------------

	@Override
	protected void release() {
		// The image view is cleared before recycle so it never draws a recycled bitmap.
		super.release();

		ImageView imgFtr = (ImageView)findChild(4) ;
		if ( imgFtr != null ) {
			imgFtr.setImageBitmap( null ) ;
		}

		if (bitmap != null ) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	//--------------------------------------------------------------------------
		
	private void buildLayout( Context context, int height, int width, int[] sizes, int msgType, int color, int mode ) {
		// Black at alpha 0xd0 dims whatever lies behind the box.
		setBackgroundColor( 0xd0000000 ) ;
		
		// Both size methods share this slot order: image, bottom box, outer box, right button and
		// left button as width-height pairs, then close-text width, close-text height and button
		// bottom padding.
		int imgFtrWidth        = sizes[0] ;
		int imgFtrHeight       = sizes[1] ;
		int bottomBoxWidth     = sizes[2] ;
		int bottomBoxHeight    = sizes[3] ;
		int roundBoxWidth      = sizes[4] ;
		int roundBoxHeight     = sizes[5] ;
		int rightButtonWidth   = sizes[6] ;
		int rightButtonHeight  = sizes[7] ;
		int leftButtonWidth    = sizes[8] ;
		int leftButtonHeight   = sizes[9] ;
		
		int btnOffset1         = sizes[10];
		int btnOffset2         = sizes[11];
		int btnAreaOffset      = sizes[12] ;
		
		// Orientation comes from the image size, not the screen. Landscape tables make the image
		// 0.562 or 0.563 of its width tall, while portrait tables make it taller than wide.
		int orient = imgFtrWidth > imgFtrHeight ? 2 : 1 ; // 1 = portrait, 2 = landscape

		
		int fontColorNormal ;
		int fontColorPressed ;
		
		fontColorNormal = 0xffffffff ;
		fontColorPressed = 0xff808080 ;

		// Any color value other than 1 or 2, including 3 to 15, keeps white text that turns gray
		// when pressed.
		if ( color == 1 ) {
			fontColorNormal = 0xff000000 ;
			fontColorPressed = 0xffffffff ;
		}
		else if ( color == 2 ) {
			fontColorNormal = 0xff000000 ;
			fontColorPressed = 0xff808080 ;
		}
		
		int fontSize = 16 ;
		// Large screens get 24dp text whatever the orientation; otherwise landscape uses 15dp and
		// portrait 16dp.
		if ( ViewUtils.isLargeScreen( context ) )
			fontSize = 24 ;
		else
			fontSize = (orient==2 ? 15 : 16);


		String exitStr = Messages.getInstance().closeTitle ;
		if ( TnkStyle.AdInterstitial.closeTitleLabel != null )
			exitStr = TnkStyle.AdInterstitial.closeTitleLabel ;
		
		RelativeLayout.LayoutParams lp ;
		
		//// root /////////////////////////////////////////////////////////////////////////////

		RelativeLayout rootLayout = new RelativeLayout( context );
		{
			// The outer box has the computed size. Placement mode 1 pins it to the bottom center,
			// and any other mode centers it.
			lp = new RelativeLayout.LayoutParams( roundBoxWidth, roundBoxHeight );
			
			if ( mode == 1 ) {
				lp.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
				lp.addRule( RelativeLayout.CENTER_HORIZONTAL );
			}
			else {
				lp.addRule( RelativeLayout.CENTER_IN_PARENT );
			}			
			
			rootLayout.setLayoutParams( lp ) ;
			addView( rootLayout ) ;
		}

		//// middleLayout /////////////////////////////////////////////////////////////////////////////
		
		RelativeLayout middleLayout = new RelativeLayout( context );
		{
			// middleLayout and bottomLayout share one size and center. Children are drawn in add
			// order, so bottomLayout with its buttons and text lies above image 4, which lies
			// above the header image in middleLayout.
			lp = new RelativeLayout.LayoutParams( bottomBoxWidth, bottomBoxHeight );
			lp.addRule( RelativeLayout.CENTER_IN_PARENT );
			middleLayout.setLayoutParams( lp ) ;
			rootLayout.addView( middleLayout ) ;
		}
	
		//// background image ////////////////////////////////////////////////////////////////////////
		
		{
			lp = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT );
			lp.addRule( RelativeLayout.CENTER_IN_PARENT );
			ImageView imgFtr = ViewFactory.createImageView( context, lp, 4 ) ;
			// FIT_XY stretches the bitmap to the whole box without keeping its aspect.
			imgFtr.setScaleType( ImageView.ScaleType.FIT_XY );
			rootLayout.addView(imgFtr);
		}
	
		//// bottomLayout ////////////////////////////////////////////////////////////////////////
		
		RelativeLayout bottomLayout = new RelativeLayout( context );
		{
			lp = new RelativeLayout.LayoutParams( bottomBoxWidth, bottomBoxHeight );
			lp.addRule( RelativeLayout.CENTER_IN_PARENT );
			bottomLayout.setLayoutParams( lp ) ;
			rootLayout.addView( bottomLayout ) ;

			// The button bar, id 8, spans the bottom at the button height. The portrait type-2
			// close text is placed above it by that id.
			lp = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, rightButtonHeight );
			lp.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
			RelativeLayout btnLayout = ViewFactory.createRelativeLayout( context, lp, 8 ) ;
			btnLayout.setOnClickListener(new View.OnClickListener() {
				//左右ボタン以外を選択した場合何もしない。
				public void onClick(View v) {}
			});
			bottomLayout.addView(btnLayout);
			
			{
				// The right button, id 3, gets a transparent background and text colors that
				// change when pressed. Its label comes from the style override when set, else from
				// Messages.
				lp = new RelativeLayout.LayoutParams( rightButtonWidth, rightButtonHeight );
				lp.addRule( RelativeLayout.CENTER_VERTICAL );
				lp.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );

				Button button = ViewFactory.createButton( context, lp, 3 );
				button.setGravity( Gravity.CENTER ) ;
				button.setTextColor( createTextColors( fontColorNormal, fontColorPressed ) );
				button.setTextSize( TypedValue.COMPLEX_UNIT_DIP, fontSize );
				if ( TnkStyle.AdInterstitial.rightButtonLabel != null ) 
					button.setText( TnkStyle.AdInterstitial.rightButtonLabel );
				else	
					button.setText( Messages.getInstance().rightButtonText );
				// Bottom padding is sizes[12]. It is 0 in the plain table and non-zero only for
				// portrait layouts with imgType 2 in the padded table.
				button.setPadding(0,0,0,btnAreaOffset);

				Drawable normalDW = transparentDrawable() ;
				ViewUtils.setBackground( button, normalDW );
				
				{
					lp = new RelativeLayout.LayoutParams( leftButtonWidth, leftButtonHeight );
					lp.addRule( RelativeLayout.CENTER_VERTICAL );
					// In landscape the left button sits just left of the right button, id 3, so
					// both share the right side next to the close text. In portrait each takes one
					// edge.
					if ( orient == 2 )				
						lp.addRule( RelativeLayout.LEFT_OF, 3 );
					else				
						lp.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
					
					Button lbutton = ViewFactory.createButton( context, lp, 6 );
					lbutton.setGravity( Gravity.CENTER ) ;
					lbutton.setTextColor( createTextColors( fontColorNormal, fontColorPressed ) );
					lbutton.setTextSize( TypedValue.COMPLEX_UNIT_DIP, fontSize );

					if ( TnkStyle.AdInterstitial.leftButtonLabel != null ) 
						lbutton.setText( TnkStyle.AdInterstitial.leftButtonLabel );
					else
						lbutton.setText( Messages.getInstance().leftButtonText );
					
					lbutton.setPadding(0,0,0,btnAreaOffset);
					
					Drawable normalDW2 = transparentDrawable() ;
					ViewUtils.setBackground( lbutton, normalDW2 );

					// With closeButtonAlignRight, the right button closes with closeAction 0. The
					// left one either opens the ad through this view's own click handler, the same
					// one the header image uses, or closes with closeAction 2. Otherwise the two
					// roles swap sides.
					if ( TnkStyle.AdInterstitial.closeButtonAlignRight ) {
						button.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) { 
								closeAction = 0 ;
								removeFromParent(true); 
							}
						});
						
						if ( TnkStyle.AdInterstitial.exitButtonUseForLanding )
							lbutton.setOnClickListener(this);
						else
							lbutton.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) { 
									closeAction = 2 ; removeFromParent(true); 
								}
							});
					}
					else {
						if ( TnkStyle.AdInterstitial.exitButtonUseForLanding )
							button.setOnClickListener(this);
						else
							button.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) { 
									closeAction = 2 ; removeFromParent(true); 
								}
							});
						
						lbutton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) { 
								closeAction = 0 ; 
								removeFromParent(true); 
							}
						});
					}
					
					btnLayout.addView(button) ;
					btnLayout.addView(lbutton) ;
				}
			}

		}

		//// textView ////////////////////////////////////////////////////////////////////////
	
		{
			if ( orient == 1 ) {  //Portrait.
				if ( msgType == 1 ) { 
					// Portrait type 1 puts the close text across the top of bottomLayout. Because
					// middleLayout lines up with bottomLayout, the topMargin of the text height
					// keeps the header image below that text.
					lp = new RelativeLayout.LayoutParams( btnOffset1, btnOffset2 );
					lp.addRule( RelativeLayout.ALIGN_PARENT_TOP );
					TextView textView = ViewFactory.createTextView( context, lp, 7 );
					textView.setGravity( Gravity.CENTER ) ;
					textView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, fontSize );
					textView.setTextColor( fontColorNormal );
					textView.setText( exitStr );
					bottomLayout.addView( textView );
					
					lp = new RelativeLayout.LayoutParams( imgFtrWidth, imgFtrHeight );
					lp.topMargin = btnOffset2;
					lp.addRule( RelativeLayout.ALIGN_PARENT_TOP );
					ImageView imgHdr = ViewFactory.createImageView( context, lp, 2 );
					imgHdr.setScaleType( ImageView.ScaleType.CENTER_CROP );
					imgHdr.setOnClickListener(this);
					middleLayout.addView( imgHdr ) ;
				}
				else if ( msgType == 2 ) {
					// Portrait type 2 puts the header image at the top and the close text directly
					// above the button bar.
					lp = new RelativeLayout.LayoutParams( imgFtrWidth, imgFtrHeight );
					lp.addRule( RelativeLayout.ALIGN_PARENT_TOP );
					ImageView imgHdr = ViewFactory.createImageView( context, lp, 2 );
					imgHdr.setScaleType( ImageView.ScaleType.CENTER_CROP );
					imgHdr.setOnClickListener(this);
					middleLayout.addView( imgHdr ) ;

					lp = new RelativeLayout.LayoutParams( btnOffset1, btnOffset2 );
					lp.addRule( RelativeLayout.ABOVE, 8);
					TextView textView = ViewFactory.createTextView( context, lp, 7 );
					textView.setGravity( Gravity.CENTER ) ;
					textView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, fontSize );
					textView.setTextColor( fontColorNormal );
					textView.setText( exitStr );
					bottomLayout.addView( textView );
				}
				else { //msgType == 0
					lp = new RelativeLayout.LayoutParams( imgFtrWidth, imgFtrHeight );
					lp.addRule( RelativeLayout.ALIGN_PARENT_TOP );
					ImageView imgHdr = ViewFactory.createImageView( context, lp, 2 );
					imgHdr.setScaleType( ImageView.ScaleType.CENTER_CROP );
					imgHdr.setOnClickListener(this);
					middleLayout.addView( imgHdr ) ;
				}
			}
			else { //orient == 2  Landscape mode.
				// In landscape the header image is always added. For types 1 and 2 the close text
				// sits bottom-left in the button row, btnOffset1 wide, beside the buttons on the
				// right.
				lp = new RelativeLayout.LayoutParams( imgFtrWidth, imgFtrHeight );
				lp.addRule( RelativeLayout.ALIGN_PARENT_TOP );
				ImageView imgHdr = ViewFactory.createImageView( context, lp, 2 );
				imgHdr.setScaleType( ImageView.ScaleType.CENTER_CROP );
				imgHdr.setOnClickListener(this);
				middleLayout.addView(imgHdr) ;

				if ( msgType == 1 || msgType == 2 ) {
					lp = new RelativeLayout.LayoutParams( btnOffset1, btnOffset2 );
					lp.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM);
					lp.addRule( RelativeLayout.ALIGN_PARENT_LEFT);
					TextView textView = ViewFactory.createTextView( context, lp, 7 );
					textView.setGravity( Gravity.CENTER ) ;
					textView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, fontSize );
					textView.setTextColor( fontColorNormal );
					textView.setText( exitStr );
					bottomLayout.addView( textView );
				}
			}
		}
	}

	//--------------------------------------------------------------------------
	
	private int[] computeSizes( int width, int height, int mode ) {
		
		// Every branch fills all thirteen slots; the close-text sizes and bottom padding are
		// always 0 in this table.
		int[] sizes = new int[13] ;

		float imgFtrWidth        ; //IMAGE FOOTER WIDTH              
		float imgFtrHeight       ; //IMAGE FOOTER HEIGHT              
		float bottomBoxWidth     ; //BOTTOM BOX WIDTH                 
		float bottomBoxHeight    ; //BOTTOM BOX HEIGHT                
		float roundBoxWidth      ; //ROUNDBOX WIDTH                   
		float roundBoxHeight     ; //ROUNDBOX HEIGHT                  
		float rightButtonWidth   ; //RIGHT BUTTON WIDTH               
		float rightButtonHeight  ; //RIGHT BUTTON HEIGHT              
		float leftButtonWidth    ; //LEFT  BUTTON WIDTH               
		float leftButtonHeight   ; //LEFT  BUTTON HEIGHT              
		float btnOffset1         ; //CLOSE TEXT WIDTH
		float btnOffset2         ; //CLOSE TEXT HEIGHT
		float btnAreaOffset      ; //BUTTON BOTTOM PADDING
		
		if ( width > height ) { //Landscape Mode
			if ( mode == 1 ) {
				roundBoxWidth  = (float)width ;
				roundBoxHeight = (float)height ;
				
				// Landscape mode 1 uses the full screen but caps height at 0.6041667 of width:
				// 1280x800 has ratio 0.625, so the box becomes 1280x773.33.
				if ( roundBoxHeight / roundBoxWidth > 0.6041667f ) 
					roundBoxHeight = roundBoxWidth * 0.6041667f ;
				
				imgFtrWidth         = roundBoxWidth;
				imgFtrHeight        = imgFtrWidth * 0.562f;
				bottomBoxWidth      = roundBoxWidth;
				bottomBoxHeight     = roundBoxHeight;
				rightButtonWidth    = bottomBoxWidth * 0.43891403f * 0.5f;
				leftButtonWidth     = rightButtonWidth;
				rightButtonHeight   = roundBoxHeight * 0.074074075f;
				leftButtonHeight    = rightButtonHeight;
				btnOffset1          = 0;
				btnOffset2          = 0;
				btnAreaOffset       = 0;
			}
			else {
				// Landscape mode 0 keeps a 3:2 box as tall as the screen unless that is too wide.
				// 1920x1080 gives 1620x1080, inner boxes 1485.54 wide, a bottom box 968.57 and an
				// image 834.87 tall, and buttons 742.77 by 129.6.
				roundBoxHeight = (float)height;
				roundBoxWidth  = roundBoxHeight * 1.5f;
				if ( roundBoxWidth > width ) {
					roundBoxWidth = (float)width;
					roundBoxHeight = roundBoxWidth / 1.5f;
				}
				bottomBoxWidth      = roundBoxWidth * 0.917f;
				bottomBoxHeight     = bottomBoxWidth * 0.652f;
				imgFtrWidth         = roundBoxWidth * 0.917f;
				imgFtrHeight        = imgFtrWidth * 0.562f;
				rightButtonWidth    = bottomBoxWidth * 0.5f;
				leftButtonWidth     = bottomBoxWidth * 0.5f;
				rightButtonHeight   = roundBoxWidth * 0.08f;
				leftButtonHeight    = rightButtonHeight;
				btnOffset1          = 0; 
				btnOffset2          = 0;
				btnAreaOffset       = 0;
			}
		}
		else {//Portrait Mode
			if ( mode == 1 ) {
				roundBoxWidth = (float)width;
				roundBoxHeight = (float)height;
				
				// The check and the shrink use different factors. A width/height ratio up to
				// 0.6286837 keeps the full width, while anything wider drops to 0.6213592 of the
				// height, so 1200x1600 becomes 994.17 wide.
				if ( roundBoxWidth / roundBoxHeight > 0.6286837f ) 
					roundBoxWidth = roundBoxHeight * 0.6213592f;
				
				bottomBoxWidth    = roundBoxWidth;
				bottomBoxHeight     = roundBoxHeight;
				rightButtonWidth    = bottomBoxWidth * 0.5f;
				leftButtonWidth     = rightButtonWidth ;
				
				rightButtonHeight = bottomBoxHeight * 0.06876228f;
				
				leftButtonHeight  = rightButtonHeight ;

				imgFtrWidth = roundBoxWidth;
				// The image is at least 1.5 times the width but grows to fill the space above the
				// button row. On 1080x1920 the buttons are 132.02 tall, so the image becomes
				// 1787.98 rather than 1620.
				imgFtrHeight = roundBoxWidth * 1.5f;
				if ( imgFtrHeight < roundBoxHeight - rightButtonHeight )
					imgFtrHeight = roundBoxHeight - rightButtonHeight;

				btnOffset1        = 0 ;
				btnOffset2        = 0 ;
				btnAreaOffset     = 0 ;
			}
			else {
				roundBoxWidth = (float)width;
				// Portrait mode 0 keeps a box 1.5 times as tall as wide, shrinking the width when
				// the screen is too short. 1080x1920 gives 1080x1620, an image of 945x1418.45 and
				// a bottom box of 945x1552.64.
				roundBoxHeight = roundBoxWidth * 1.5f;
				if ( roundBoxHeight > height ) {
					roundBoxHeight = height;
					roundBoxWidth = roundBoxHeight * 0.6667f;
				}
				
				imgFtrWidth = roundBoxWidth * 0.875f;
				imgFtrHeight = imgFtrWidth * 1.501f;
				
				bottomBoxWidth = roundBoxWidth * 0.875f;
				bottomBoxHeight = bottomBoxWidth * 1.643f;
				rightButtonWidth = bottomBoxWidth * 0.5f;
				leftButtonWidth = rightButtonWidth;
				rightButtonHeight = roundBoxWidth * 0.12f;
				leftButtonHeight = rightButtonHeight;
				btnOffset1        = 0 ;
				btnOffset2        = 0 ;
				btnAreaOffset     = 0 ;
			}
		}
		
		// Adding 0.5 before the int cast rounds each non-negative size to the nearest pixel,
		// halves up, so 742.77 becomes 743.
		sizes[ 0] = (int)(imgFtrWidth+0.5f) ;
		sizes[ 1] = (int)(imgFtrHeight+0.5f) ;
		sizes[ 2] = (int)(bottomBoxWidth+0.5f) ;
		sizes[ 3] = (int)(bottomBoxHeight+0.5f) ;
		sizes[ 4] = (int)(roundBoxWidth+0.5f) ;
		sizes[ 5] = (int)(roundBoxHeight+0.5f) ;
		sizes[ 6] = (int)(rightButtonWidth+0.5f) ;
		sizes[ 7] = (int)(rightButtonHeight+0.5f) ;
		sizes[ 8] = (int)(leftButtonWidth+0.5f) ;
		sizes[ 9] = (int)(leftButtonHeight+0.5f) ;
		sizes[10] = (int)(btnOffset1+0.5f) ;
		sizes[11] = (int)(btnOffset2+0.5f) ;
		sizes[12] = (int)(btnAreaOffset+0.5f) ;
		
		return sizes ;
	}

	//--------------------------------------------------------------------------
	
	private int[] computeSizesWithPadding( int width, int height, int imgType, int mode ) {
		
		int[] sizes = new int[13] ;

		float imgFtrWidth        ; //IMAGE FOOTER WIDTH              
		float imgFtrHeight       ; //IMAGE FOOTER HEIGHT              
		float bottomBoxWidth     ; //BOTTOM BOX WIDTH                 
		float bottomBoxHeight    ; //BOTTOM BOX HEIGHT                
		float roundBoxWidth      ; //ROUNDBOX WIDTH                   
		float roundBoxHeight     ; //ROUNDBOX HEIGHT                  
		float rightButtonWidth   ; //RIGHT BUTTON WIDTH               
		float rightButtonHeight  ; //RIGHT BUTTON HEIGHT              
		float leftButtonWidth    ; //LEFT  BUTTON WIDTH               
		float leftButtonHeight   ; //LEFT  BUTTON HEIGHT              
		float btnOffset1         ; //CLOSE TEXT WIDTH
		float btnOffset2         ; //CLOSE TEXT HEIGHT
		
		float imgBottomOffset = 0; //BUTTON BOTTOM PADDING

		// Logs the incoming size under the tag tnkad on every call.
		Log.d("tnkad", "###### " + width + ", " + height) ;


		if ( width > height ) {//Landscape Mode
			if ( mode == 1 ) {
				roundBoxWidth = (float)width;
				roundBoxHeight = (float)height;
				if ( roundBoxHeight/roundBoxWidth > 0.6041667f ) {
					roundBoxHeight = roundBoxWidth * 0.6041667f;
				}

				imgFtrWidth        = roundBoxWidth;
				imgFtrHeight       = imgFtrWidth*0.562f;
				bottomBoxWidth     = roundBoxWidth;
				bottomBoxHeight    = roundBoxHeight;
				rightButtonWidth   = bottomBoxWidth * 0.43891403f * 0.5f;
				leftButtonWidth    = rightButtonWidth ;
				rightButtonHeight  = roundBoxHeight * 0.074074075f;
				leftButtonHeight   = rightButtonHeight ;
				// In landscape mode 1 the close text takes 0.5656109 of the bottom box width and
				// the two buttons share 0.43891403 of it, all one button-height tall.
				btnOffset1         = bottomBoxWidth * 0.5656109f ;
				btnOffset2         = rightButtonHeight ;
			}
			else {
				// Landscape mode 0 leaves a 4% margin: 1920x1080 gives a box 1036.8 tall and
				// 1555.2 wide.
				roundBoxHeight = (float)height * 0.96f;
				roundBoxWidth = roundBoxHeight * 1.5f;

				if ( roundBoxWidth > width) {
					roundBoxWidth = (float)width * 0.96f;
					roundBoxHeight = roundBoxWidth / 1.5f;
				}
				bottomBoxWidth    = roundBoxWidth * 0.917f;
				bottomBoxHeight   = bottomBoxWidth * 0.652f;
				imgFtrWidth       = roundBoxWidth * 0.917f;
				imgFtrHeight      = imgFtrWidth * 0.563f;
				rightButtonWidth  = bottomBoxWidth * 0.4321267f * 0.5f;
				leftButtonWidth   = rightButtonWidth;
				rightButtonHeight = roundBoxWidth * 0.083f;
				leftButtonHeight  = rightButtonHeight ;
				btnOffset1        = bottomBoxWidth * 0.5656109f;
				btnOffset2        = rightButtonHeight;
			}
		}
		else { //Portrait Mode
			if ( mode == 1 ) {
				roundBoxWidth = (float)width;
				roundBoxHeight = (float)height;

				if ( roundBoxWidth/roundBoxHeight > 0.6286837f ) {
					roundBoxWidth = roundBoxHeight * 0.58715594f;
				}

				bottomBoxWidth      = roundBoxWidth ;
				bottomBoxHeight     = roundBoxHeight ;
				rightButtonWidth    = bottomBoxWidth * 0.5f;
				leftButtonWidth     = rightButtonWidth;
				
				rightButtonHeight   = bottomBoxHeight * 0.06876228f;
				
				leftButtonHeight    = rightButtonHeight;
				btnOffset1          = bottomBoxWidth;
				// The close text is 0.058939096 of the box height less 2 pixels. On 1080x1920 that
				// is 111.16, and the image then fills 1920 - 132.02 - 111.16 = 1676.82 rather than
				// 1620.
				btnOffset2          = bottomBoxHeight * 0.058939096f - 2f;

				imgFtrWidth         = roundBoxWidth ;
				imgFtrHeight        = roundBoxWidth * 1.5f;
				
				if ( imgFtrHeight < bottomBoxHeight - rightButtonHeight - btnOffset2 ) {
					imgFtrHeight = bottomBoxHeight - rightButtonHeight - btnOffset2 ;
				}
				
				// Only imgType 2 adds bottom padding to the buttons, here 18% of their height.
				if ( imgType==2 ) {
					imgBottomOffset     = rightButtonHeight * 0.18f ;
				}
			}
			else {
				roundBoxWidth     = width * 1.0f;
				// Padded portrait mode 0 on 1080x1920 gives a 1080x1687.5 box, a 945x1426.95
				// image, a 945x1640.52 bottom box and 127.44-tall buttons. The close text is 945
				// by 85.05, and imgType 2 adds 28.04 of padding.
				roundBoxHeight    = roundBoxWidth * 1.5625f;

				if ( roundBoxHeight > height ) {
					roundBoxHeight    = height * 1.0f;
					roundBoxWidth     = roundBoxHeight*0.64f;
				}
				imgFtrWidth       = roundBoxWidth*0.875f;
				imgFtrHeight      = imgFtrWidth * 1.51f;
				
				bottomBoxWidth    = roundBoxWidth*0.875f;
				bottomBoxHeight   = bottomBoxWidth * 1.736f;
				rightButtonWidth  = bottomBoxWidth * 0.5f;
				leftButtonWidth   = rightButtonWidth;
				rightButtonHeight = roundBoxWidth * 0.118f;
				leftButtonHeight  = rightButtonHeight;
				btnOffset1        = bottomBoxWidth;
				btnOffset2        = bottomBoxWidth * 0.09f;
				if ( imgType==2 ) {
					imgBottomOffset   = rightButtonHeight * 0.22f ;
				}
			}
		}

		sizes[ 0] = (int)(imgFtrWidth+0.5f) ;
		sizes[ 1] = (int)(imgFtrHeight+0.5f) ;
		sizes[ 2] = (int)(bottomBoxWidth+0.5f) ;
		sizes[ 3] = (int)(bottomBoxHeight+0.5f) ;
		sizes[ 4] = (int)(roundBoxWidth+0.5f) ;
		sizes[ 5] = (int)(roundBoxHeight+0.5f) ;
		sizes[ 6] = (int)(rightButtonWidth+0.5f) ;
		sizes[ 7] = (int)(rightButtonHeight+0.5f) ;
		sizes[ 8] = (int)(leftButtonWidth+0.5f) ;
		sizes[ 9] = (int)(leftButtonHeight+0.5f) ;
		sizes[10] = (int)(btnOffset1+0.5f) ;
		sizes[11] = (int)(btnOffset2+0.5f) ;
		sizes[12] = (int)(imgBottomOffset+0.5f) ;

		return sizes ;
	}

	//--------------------------------------------------------------------------
	
    private Drawable transparentDrawable() {
        // The fill is fully transparent, so only the button text shows. Each call makes a new
        // Drawable, so the two buttons don't share one object.
        return new ColorDrawable( 0x00ffffff ) ;
    }

	//--------------------------------------------------------------------------
	
    private ColorStateList createTextColors( int fontColorNormal, int fontColorPressed ) {
        // State specs are matched in order and the empty spec matches every state, so the pressed
        // entry must come first or the pressed color would never apply.
        return
			new ColorStateList(
				new int[][]{
					new int[]{android.R.attr.state_pressed},
					new int[]{}
				},
				new int[]{
					fontColorPressed, fontColorNormal
				}
			);
    }
  
	//--------------------------------------------------------------------------

}

//##########################################################################
