/*
 * Builds a full-screen promotional ad view entirely in code. The static create method is the only
 * way in. The private constructor first picks theme and color indices from pubPromotionId. For
 * adStyle 3 it lays out an image-plus-info card, and for any other style an image framed by two
 * bands, sizing every part from the screen size, orientation and tablet check through the sz
 * array; both layouts end by adding two corner image buttons. Views carry fixed integer ids that
 * the public setters look up with findViewById after construction, so the icon, label and rating
 * setters only change anything on the card layout.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tnkfactory.ad.drawable.ClippedBitmapDrawable;

/**
 * 광고 구좌 레이아웃 클래스
 */
public final class PromoCardView extends AdBaseLayout {

   /**
    * Title text colors as packed ARGB ints, picked by themeIndex; each of the three tables has two
    * entries, matching the 0 or 1 produced by the constructor's modulo-2 indices.
    */
   private static final int[] textColors = {-13421773, -1};
   /**
    * Shadow color for the label text, picked by colorIndex.
    */
   private static final int[] shadowColors = {-2958, -6946923};
   /**
    * Accent color shared by the divider and the icon badge, picked by colorIndex.
    */
   private static final int[] djcolor = {-75509, -14821587};

   /**
    * Set from the tens digit of pubPromotionId and read again by setRating, so the star bitmaps
    * stay in the card's color set.
    */
   private int colorIndex = 0;
   /**
    * Selects the title color and the info-box background bitmap.
    */
   private int themeIndex = 0;

   /**
    * Fills the parent (-1 is MATCH_PARENT on both sides), and the dark background shows wherever
    * the centered content leaves margins.
    */
   public static PromoCardView create(Context context, int adStyle, int pubPromotionId) {
      ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -1);
      PromoCardView layout = new PromoCardView(context, adStyle, pubPromotionId);
      layout.setLayoutParams(lp);
      layout.setBackgroundColor(0xFF101010);
      return layout;
   }
   
   private PromoCardView(Context context, int adStyle, int pubPromotionId) {
      super(context);
      // Example: id 37 gives themeIndex 37 % 2 = 1 and colorIndex (37 / 10) % 2 = 3 % 2 = 1; id 12
      // gives 0 and 1.
      themeIndex = pubPromotionId % 2;
      colorIndex = (pubPromotionId / 10) % 2;
      
      // Style 3 builds the full card (image, divider, info box with icon, title, description,
      // label, flag image and five rating stars); every other style skips this block.
      if( adStyle == 3 ) {
         // Authorization state is read once here and only chooses which flag bitmap goes under the
         // label.
         boolean kauth = AdManager.getInstance(context).isAuthorized();
         float scale = AdManager.getInstance(context).getDisplayInfo().scale;
         int[] screen = AppLauncher.getScreenSize(context, false);
         float sw = screen[0];
         float sh = screen[1];
         float   baseW, baseH, imgW, imgH, icoSize, topH, logoW, logoH, flagW, flagH, padding2c, padding2h, padding4c, padding4h;
         int     layoutCase;
         
         // Landscape puts a square image on the left with the info box beside it. Example: a
         // 2560x1600 tablet gives baseH 1440, a 1440 square image, topH 806.4 and flagW (2560 -
         // 1440) * 0.84 = 940.8.
         if( sw > sh ) {
            baseW = sw;
            if( AdUtils.isTablet(this.context) ) {
               baseH = sw * 9.0f / 16.0f;
            } else {
               baseH = sh;
            }
            imgH  = baseH;
            imgW  = baseH;
            icoSize  = -1.0f;
            topH = baseH * 0.56f;
            logoW = logoH = imgH * 0.23f;
            flagW = (sw - imgW) * 0.84f;
            flagH = logoH * 0.7f;
            padding2c = padding2h = sw * 0.06f;
            padding4c = padding4h = padding2c * 0.6f;
            layoutCase = 2;
         }
         else {
            baseH = sh;
            if( AdUtils.isTablet(this.context) ) {
               baseW = baseH * 9.0f / 16.0f;
            } else {
               baseW = sw;
            }
            imgW  = baseW;
            imgH  = baseW;
            icoSize  = baseW;
            topH = (baseH - imgH) * 0.5f;
            logoW = logoH = baseW * 0.25f;
            flagW = baseW * 0.67f;
            flagH = logoH * 0.62f;
            padding2c = padding2h = sw * 0.12f;
            padding4c = padding4h = padding2c * 0.6f;
            layoutCase = 1;
         } 
         
         // 레이아웃 치수 (0: 전체 너비, 17: 전체 높이, 13~15: 글자 크기, 16: 레이아웃 타입)
         int[] sz = new int[20];
         // Adding 0.5 before the int cast rounds to nearest; sz[3] and sz[4] are cast without it,
         // so they truncate.
         sz[0] = (int)(baseW + 0.5f);
         sz[1] = (int)(imgW + 0.5f);
         sz[2] = (int)(imgH + 0.5f);
         sz[3] = (int) icoSize;
         sz[4] = (int) topH;
         sz[5] = (int)(logoW + 0.5f);
         sz[6] = (int)(logoH + 0.5f);
         sz[7] = (int)(flagW + 0.5f);
         sz[8] = (int)(flagH + 0.5f);
         sz[9] = (int)(padding2c + 0.5f);
         sz[10] = (int)(padding2h + 0.5f);
         sz[11] = (int)(padding4c + 0.5f);
         sz[12] = (int)(padding4h + 0.5f);
         sz[13] = 20;
         sz[14] = 22;
         sz[15] = 16;
         sz[16] = layoutCase;
         sz[17] = (int)(baseH + 0.5f);

         // Text sizes in sp: adHeight for the label, pdHeight for the title, atHeight for the
         // description.
         int adHeight = sz[13];
         int pdHeight = sz[14];
         int atHeight = sz[15];
         layoutCase = sz[16];
         
         RelativeLayout.LayoutParams lpRelative = new RelativeLayout.LayoutParams(
               sz[0], sz[17]);
         lpRelative.addRule(RelativeLayout.CENTER_IN_PARENT);
         
         RelativeLayout layout = new RelativeLayout(context);
         layout.setLayoutParams(lpRelative);
         addView(layout);
         
         lpRelative = new RelativeLayout.LayoutParams(sz[1], sz[2]);
         lpRelative.addRule(RelativeLayout.ALIGN_PARENT_TOP);
         lpRelative.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

         ImageView backView = new ImageView(context);
         // Id 6 is what getImageView looks up and the anchor the divider and portrait icon badge
         // are placed against.
         backView.setId(6);
         backView.setLayoutParams(lpRelative);
         backView.setScaleType(ImageView.ScaleType.FIT_XY);
         layout.addView(backView);

         // 구분선
         if( layoutCase == 1 ) {
            // Thickness is 1% of the image width, e.g. 10 px for a 1080-wide image; id 13 lets the
            // info box sit past it.
            lpRelative = new RelativeLayout.LayoutParams(
                  RelativeLayout.LayoutParams.FILL_PARENT, (int)(sz[1] * 0.01f));
            lpRelative.addRule(RelativeLayout.BELOW, 6);
            RelativeLayout divider = new RelativeLayout(context);
            divider.setLayoutParams(lpRelative);
            divider.setId(13);
            divider.setBackgroundColor(djcolor[colorIndex]);
            layout.addView(divider);
         } else {
            lpRelative = new RelativeLayout.LayoutParams((int)(sz[1] * 0.01f),
                  RelativeLayout.LayoutParams.FILL_PARENT);
            lpRelative.addRule(RelativeLayout.RIGHT_OF, 6);
            RelativeLayout divider = new RelativeLayout(context);
            divider.setLayoutParams(lpRelative);
            divider.setId(13);
            divider.setBackgroundColor(djcolor[colorIndex]);
            layout.addView(divider);
         }
         
         // 정보박스 뷰
         lpRelative = new RelativeLayout.LayoutParams(
               RelativeLayout.LayoutParams.FILL_PARENT,
               RelativeLayout.LayoutParams.FILL_PARENT);
         // The info box takes the space the image and divider leave: below them in portrait, to
         // their right in landscape.
         if (layoutCase==1) {
            lpRelative.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lpRelative.addRule(RelativeLayout.BELOW, 13);
         }
         else { 
            lpRelative.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lpRelative.addRule(RelativeLayout.RIGHT_OF, 13);
         }
         RelativeLayout layoutL = new RelativeLayout(context);
         layoutL.setId(12);
         layoutL.setLayoutParams(lpRelative);
         
         Bitmap mBitmap = AdImages.getKindBitmap(themeIndex);
         layoutL.setBackground(new BitmapDrawable(context.getResources(), mBitmap));
         layout.addView(layoutL);
   
         // 상단 영역
         lpRelative = new RelativeLayout.LayoutParams(
               RelativeLayout.LayoutParams.FILL_PARENT, sz[4]);
         lpRelative.addRule(RelativeLayout.ALIGN_PARENT_TOP);
         // Top band of topH height holds the title and description, and in landscape the icon
         // badge too.
         RelativeLayout barTop = new RelativeLayout(context);
         barTop.setLayoutParams(lpRelative);
         barTop.setId(14);
         layoutL.addView(barTop);
         
         // 하단 영역
         lpRelative = new RelativeLayout.LayoutParams(
               RelativeLayout.LayoutParams.FILL_PARENT, 
               RelativeLayout.LayoutParams.FILL_PARENT);
         lpRelative.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
         lpRelative.addRule(RelativeLayout.BELOW, 14);
         // Bottom band fills the rest of the info box and holds the label, flag image and stars.
         RelativeLayout barBtm = new RelativeLayout(context);
         barBtm.setLayoutParams(lpRelative);
         barBtm.setId(15);
         layoutL.addView(barBtm);

         // 아이콘 이미지
         int iconBgW = (int)(sz[5] * 1.07f);
         int iconBgH = (int)(sz[6] * 1.07f);
         RelativeLayout bglayout = new RelativeLayout(context);
         PaintDrawable shape = new PaintDrawable(djcolor[colorIndex]);
         shape.setCornerRadius(sz[5] * 0.22f);
         bglayout.setBackground(shape);
         bglayout.setId(18);
         // In portrait the badge goes into the root, added after the info box so it draws over
         // both. Aligned to the image's bottom with a negative margin of half topH, it straddles
         // the divider: with topH 420 and a 288 badge, its bottom lies 210 px below the image edge
         // and its top 78 px above it.
         if (layoutCase == 1) {
            RelativeLayout.LayoutParams lpRel2 = new RelativeLayout.LayoutParams(iconBgW, iconBgH);
            lpRel2.addRule(RelativeLayout.ALIGN_BOTTOM, 6);
            lpRel2.bottomMargin = -(int)(sz[4] * 0.5f);
            lpRel2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bglayout.setLayoutParams(lpRel2);
            layout.addView(bglayout);
         } else {
            RelativeLayout.LayoutParams lpRel2 = new RelativeLayout.LayoutParams(iconBgW, iconBgH);
            lpRel2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lpRel2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // In landscape the badge sits inside barTop, half a logo height below its top, so the
            // title can use it as a sibling anchor.
            lpRel2.topMargin = (int)(sz[6] * 0.5f);
            bglayout.setLayoutParams(lpRel2);
            barTop.addView(bglayout);
         }
         
         // The icon keeps the logo size and is centered in the badge; id 3 is the view
         // setBannerImage fills.
         lpRelative = new RelativeLayout.LayoutParams(sz[5], sz[6]);
         lpRelative.addRule(RelativeLayout.CENTER_IN_PARENT);
         ImageView iconImg = new ImageView(context);
         iconImg.setLayoutParams(lpRelative);
         iconImg.setId(3);
         bglayout.addView(iconImg);
         
         // 타이틀 문구
         TextView atTitle = new TextView(context);
         int titleH;
         // In portrait the badge is not a sibling in barTop, so the title cannot go BELOW it; it
         // is stacked from the bottom instead, its bottom margin of one titleH leaving room for
         // the description. With topH 420, titleH 105 puts the title at 210-315 and the
         // description at 315-420.
         if (layoutCase == 1) {
            titleH = (int)(sz[4] * 0.25f);
            lpRelative = new RelativeLayout.LayoutParams(
                  RelativeLayout.LayoutParams.FILL_PARENT, titleH);
            lpRelative.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lpRelative.bottomMargin = titleH;
            atTitle.setLayoutParams(lpRelative);
         }
         else {
            titleH = (int)(sz[4] * 0.18f);
            lpRelative = new RelativeLayout.LayoutParams(
                  RelativeLayout.LayoutParams.FILL_PARENT, titleH);
            lpRelative.addRule(RelativeLayout.BELOW, 18);
            atTitle.setLayoutParams(lpRelative);
         }
         atTitle.setLines(1);
         // Id 1 anchors the description in landscape.
         atTitle.setId(1);
         atTitle.setGravity(Gravity.CENTER);
         atTitle.setTextColor(textColors[themeIndex]);
         atTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, pdHeight);
         atTitle.setTypeface(Typeface.DEFAULT_BOLD);
         barTop.addView(atTitle);
   
         // 부가 설명
         lpRelative = new RelativeLayout.LayoutParams(
               RelativeLayout.LayoutParams.FILL_PARENT, titleH);
         // The description shares the title's height; in portrait it takes the bottom slot left
         // open by the title's margin.
         if (layoutCase == 1) {
            lpRelative.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
         }
         else {
            lpRelative.addRule(RelativeLayout.BELOW, 1);
         }
         TextView atDescription = new TextView(context);
         atDescription.setLayoutParams(lpRelative);
         atDescription.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
         atDescription.setId(2);
         atDescription.setMaxLines(1);
         atDescription.setTextColor(0xFF868686);
         atDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, atHeight);
         // This text is set only here; no method of this class changes it.
         atDescription.setText("Example Studio");
         barTop.addView(atDescription);
   
         // 하단 라벨 영역
         lpRelative = new RelativeLayout.LayoutParams(sz[7], sz[8]);
         lpRelative.addRule(RelativeLayout.CENTER_IN_PARENT);
   
         if (layoutCase == 2) {
            lpRelative.bottomMargin = (int)(sz[8] * 0.36f);
         }
         RelativeLayout flagL = new RelativeLayout(context);
         flagL.setLayoutParams(lpRelative);
         // Id 4 lets the flag image be placed below the label.
         flagL.setId(4);
         barBtm.addView(flagL);
         
         // 라벨 상단 배경
         lpRelative = new RelativeLayout.LayoutParams(
               RelativeLayout.LayoutParams.FILL_PARENT, sz[8] / 2);
         // The label background has two halves: the top is flagH / 2 in integer division and the
         // bottom fills what is left below id 30, so flagH 167 splits into 83 and 84.
         lpRelative.addRule(RelativeLayout.ALIGN_PARENT_TOP);
         View seperatorView = new View(context);
         seperatorView.setLayoutParams(lpRelative);
         seperatorView.setId(30);
         seperatorView.setBackground(AdImages.getTabDrawable(context, colorIndex));
         flagL.addView(seperatorView);
   
         // 라벨 하단 배경
         lpRelative = new RelativeLayout.LayoutParams(
               RelativeLayout.LayoutParams.FILL_PARENT,
               RelativeLayout.LayoutParams.FILL_PARENT);
         lpRelative.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
         lpRelative.addRule(RelativeLayout.BELOW, 30);
         View btmResultL = new View(context);
         btmResultL.setLayoutParams(lpRelative);
         btmResultL.setBackground(AdImages.getTabDrawableAlt(context, colorIndex));
         flagL.addView(btmResultL);
   
         // 라벨 텍스트와 아이콘
         lpRelative = new RelativeLayout.LayoutParams(
               RelativeLayout.LayoutParams.WRAP_CONTENT,
               RelativeLayout.LayoutParams.WRAP_CONTENT);
         lpRelative.addRule(RelativeLayout.CENTER_IN_PARENT);
         // Text and icon share a wrap-content row centered over both halves, so hiding the icon
         // re-centers the text.
         LinearLayout aralayout = new LinearLayout(context);
         aralayout.setLayoutParams(lpRelative);
         aralayout.setOrientation(LinearLayout.HORIZONTAL);
         aralayout.setGravity(Gravity.CENTER);
         flagL.addView(aralayout);
   
         LinearLayout.LayoutParams lpLinear = new LinearLayout.LayoutParams(
               LinearLayout.LayoutParams.WRAP_CONTENT,
               LinearLayout.LayoutParams.WRAP_CONTENT);
         TextView inststate = new TextView(context);
         inststate.setLayoutParams(lpLinear);
         inststate.setLines(1);
         // Id 11 is the text updateLabel sets; it starts empty.
         inststate.setId(11);
         inststate.setGravity(Gravity.CENTER);
         inststate.setTextColor(0xFF232323);
         inststate.setShadowLayer(2, 3f, 3f, shadowColors[colorIndex]);
         inststate.setTextSize(TypedValue.COMPLEX_UNIT_SP, adHeight);
         inststate.setTypeface(Typeface.DEFAULT_BOLD);
         aralayout.addView(inststate);
   
         // The side icon is square at 28% of flagH with a gap of half its size, e.g. flagH 167
         // gives 46 px and a 23 px gap; id 10 is what updateLabel shows or hides.
         int instateSize = (int)(sz[8]*0.28f);
         lpLinear = new LinearLayout.LayoutParams(instateSize, instateSize);
         lpLinear.leftMargin = instateSize / 2;
         ImageView initbtn = new ImageView(context);
         initbtn.setLayoutParams(lpLinear);
         initbtn.setId(10);
         initbtn.setImageBitmap(AdImages.getKindBitmapAlt(colorIndex));
         initbtn.setScaleType(ImageView.ScaleType.FIT_XY);
         aralayout.addView(initbtn);
         
         // 하단 이미지
         int starSize = (int)(sz[8]*0.2f);
         lpRelative = new RelativeLayout.LayoutParams(
               (int)(starSize*114f/24f), starSize);
         lpRelative.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
         lpRelative.addRule(RelativeLayout.BELOW, 4);
         lpRelative.addRule(RelativeLayout.CENTER_HORIZONTAL);
         lpRelative.addRule(RelativeLayout.CENTER_VERTICAL);
         ImageView starImg = new ImageView(context);
         starImg.setLayoutParams(lpRelative);
         mBitmap = AdImages.getFlagBitmap(kauth);
         starImg.setImageBitmap(mBitmap);
         barBtm.addView(starImg);
         
         // 평점 이미지
         int detailCount = 5;
         int starImgSize = 0;
         if (layoutCase == 1)
            starImgSize = (int) (sz[8]*0.3f);
         else
            starImgSize = (int) (sz[8]*0.34f);
         
         int offsetW = (int)(starImgSize*0.16f);
         lpRelative = new RelativeLayout.LayoutParams(
               RelativeLayout.LayoutParams.FILL_PARENT, starImgSize);
         lpRelative.addRule(RelativeLayout.ALIGN_PARENT_TOP);
         LinearLayout indicator = new LinearLayout(context);
         indicator.setLayoutParams(lpRelative);
         indicator.setId(19);
         indicator.setOrientation(LinearLayout.HORIZONTAL);
         indicator.setGravity(Gravity.CENTER);
         barBtm.addView(indicator);
   
         for (int i = 0; i < detailCount; i++) {
            lpLinear = new LinearLayout.LayoutParams(starImgSize, starImgSize);
            if (0 != detailCount - 1 && i < detailCount - 1) {
               lpLinear.rightMargin = offsetW;
            }
            ImageView pagingImg = new ImageView(context);
            pagingImg.setId(20 + i);
            pagingImg.setLayoutParams(lpLinear);
            // The bitmap index starts as the star's position, so the row shows bitmaps 0 to 4
            // until setRating replaces them.
            pagingImg.setImageBitmap(AdImages.getIndexedBitmap(colorIndex, i));
            indicator.addView(pagingImg);
         }
         // Buttons are added after the card so they draw above it; the return keeps the image-only
         // layout from being built as well.
         addNavButtons(sz);
         
         return;
      }

      // Image-only layout: a single image centered between two equal bands.
      float scale = AdManager.getInstance(context).getDisplayInfo().scale;
      int[] screen = AppLauncher.getScreenSize(context, false);
      float sw = screen[0];
      float sh = screen[1];
      float   baseW, baseH, imgW, imgH, icoSize, topH, logoW, logoH, flagW, flagH, padding2c, padding2h, padding4c, padding4h;
      int     layoutCase;

      if( sw > sh ) {
         baseW = sw;
         if( AdUtils.isTablet(this.context) ) {
            baseH = sw * 9.0f / 16.0f;
         } else {
            baseH = sh;
         }
         // Landscape uses a 16:9 image, full width where the height allows, centered, with bands of topH above
         // and below. A 1920x1080 screen gives imgH 1080 and topH 0.
         imgW = Math.min(sw, baseH * 16.0f / 9.0f);
         imgH = imgW * 9.0f / 16.0f;
         icoSize = imgW;
         topH = (baseH - imgH) * 0.5f;
         logoW = logoH = baseH * 0.24f;
         flagW = logoW * 1.4f;
         flagH = flagW * 0.7f;
         padding2c = padding2h = sw * 0.06f;
         padding4c = padding4h = padding2c * 0.6f;
         layoutCase = 2;
      }
      else {
         baseH = sh;
         if( AdUtils.isTablet(this.context) ) {
            // In portrait the image is always 2:3. Example: a 1080x1920 phone gives imgH 1620 and
            // topH (1920 - 1620) * 0.5 = 150, so logo 60, flagW 864 and flagH 172.8.
            baseW = sh * 2.0f / 3.0f;
         } else {
            baseW = sw;
         }
         imgW = baseW;
         imgH = baseW * 3.0f / 2.0f;
         icoSize = baseW;
         topH = (baseH - imgH) * 0.5f;
         logoW = logoH = topH * 0.4f;
         flagW = icoSize * 0.8f;
         flagH = flagW * 0.2f;
         padding2c = padding2h = sw * 0.12f;
         padding4c = padding4h = padding2c * 0.6f;
         layoutCase = 1;
      }

      // 레이아웃 치수 (0: 전체 너비, 17: 전체 높이, 13~15: 글자 크기, 16: 레이아웃 타입)
      int[] sz = new int[20];
      sz[0] = (int)(baseW + 0.5f);
      sz[1] = (int)(imgW + 0.5f);
      sz[2] = (int)(imgH + 0.5f);
      sz[3] = (int)(icoSize + 0.5f);
      sz[4] = (int)(topH + 0.5f);
      sz[5] = (int)(logoW + 0.5f);
      sz[6] = (int)(logoH + 0.5f);
      sz[7] = (int)(flagW + 0.5f);
      sz[8] = (int)(flagH + 0.5f);
      sz[9] = (int)(padding2c + 0.5f);
      sz[10] = (int)(padding2h + 0.5f);
      sz[11] = (int)(padding4c + 0.5f);
      sz[12] = (int)(padding4h + 0.5f);
      sz[13] = 20;
      sz[14] = 20;
      sz[15] = 15;
      sz[16] = layoutCase;
      sz[17] = (int)(baseH + 0.5f);

      RelativeLayout.LayoutParams lpRelative = new RelativeLayout.LayoutParams(sz[0], sz[17]);
      lpRelative.addRule(RelativeLayout.CENTER_IN_PARENT);
      RelativeLayout layout = new RelativeLayout(context);
      layout.setLayoutParams(lpRelative);
      
      this.addView(layout);

      // Bands of topH height, ids 16 and 17, frame the centered image at top and bottom; with topH
      // 0 they have no height.
      lpRelative = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT, sz[4]);
      lpRelative.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      RelativeLayout layoutU = new RelativeLayout(context);
      layoutU.setLayoutParams(lpRelative);
      layoutU.setId(16);
      layout.addView(layoutU);
      
      lpRelative = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT, sz[4]);
      lpRelative.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      RelativeLayout layoutD = new RelativeLayout(context);
      layoutD.setLayoutParams(lpRelative);
      layoutD.setId(17);
      layout.addView(layoutD);
      
      // The image keeps id 6 here too, so getImageView works for both styles.
      lpRelative = new RelativeLayout.LayoutParams(sz[1], sz[2]);
      lpRelative.addRule(RelativeLayout.CENTER_IN_PARENT);
      
      ImageView backView = new ImageView(context);
      backView.setId(6);
      backView.setLayoutParams(lpRelative); 
      backView.setScaleType(ImageView.ScaleType.FIT_XY);
      layout.addView(backView);

      addNavButtons(sz);
   }
	
	@Override
	public final AdBaseLayout parentLayout() {
		// Always null: this view reports no enclosing AdBaseLayout.
		return null;
	}
	
	/**
	 * 배너뷰를 부모 뷰에서 제거한다
	 */
	@Override
	public final void removeFromParent() {
		// Callers must call this only while the view is attached, since the cast and removeView
		// assume a ViewGroup parent.
		ViewGroup parent = (ViewGroup) getParent();
		parent.removeView(this);
	}

  	/**
   	 * 배경 이미지 뷰 (id 6)
   	 */
  	public final ImageView getImageView() {
  		// Id 6 is set in both layouts, so this returns the main image view whatever the style.
  		return (ImageView) this.findViewById(6);
  	}
  
  	/**
  	 * 아이콘 이미지 설정
  	 */
	public final void setBannerImage(Bitmap image) {
	    // A null bitmap leaves the current icon unchanged.
	    if (image == null)
	    	return;
	
	    ImageView imgView = null;
	    // Id 3 exists only in the style 3 card, so on the image-only layout the lookup is null and
	    // the call does nothing.
	    imgView = (ImageView) findViewById(3);
	
	    if (imgView == null)
	      return;
	
	  	ClippedBitmapDrawable rImage = new ClippedBitmapDrawable(context, image);
	    imgView.setImageDrawable(rImage);
	}
	
	/**
	 * 하단 라벨 상태 업데이트
	 * @param text 라벨 문구
	 * @param iconCh 아이콘 표시 여부
	 */
	public final void updateLabel(String text, boolean iconCh) {
		// Ids 10 and 11 exist only in the style 3 card, and the null checks make this a no-op
		// elsewhere; GONE removes the icon from the centered row so the text re-centers alone.
		View initbtn = findViewById(10);
		if( initbtn != null ) {
			if( iconCh ) 
				initbtn.setVisibility(View.VISIBLE);
			else
				initbtn.setVisibility(View.GONE);
		}
		
		TextView v = (TextView)findViewById(11);
		if (v != null)
			v.setText(text);
	}
	
	private void addNavButtons(int[] sz) {
		// Ids are handed out in order: the left button gets 7, the right 8.
		int navamt = 7;  // 아이디 시작 번호
		// Each button is sz[11] x sz[12], centered in a box of sz[9] x sz[10] in a top corner; a
		// 1080-wide portrait screen gives 130 px boxes holding 78 px buttons.
		int wi = sz[9];
	  	int he = sz[10];
		  
	  	RelativeLayout.LayoutParams lpRelative = new RelativeLayout.LayoutParams(wi, he);
	  	lpRelative.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    lpRelative.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    	
	  	RelativeLayout layoutL = new RelativeLayout(context);
	  	layoutL.setLayoutParams(lpRelative);
			
	    int bw = sz[11];
	    int bh = sz[12];
		    lpRelative = new RelativeLayout.LayoutParams(bw, bh);
		    lpRelative.addRule(RelativeLayout.CENTER_IN_PARENT);
		    
	  	ImageButton defaultCancel = new ImageButton(context);
	    defaultCancel.setLayoutParams(lpRelative);
	    // Transparent background and no padding let FIT_XY stretch the bitmap over the whole
	    // button.
	    defaultCancel.setBackgroundColor(0);
	    defaultCancel.setScaleType(ImageView.ScaleType.FIT_XY);
	    defaultCancel.setPadding(0, 0, 0, 0);
	    defaultCancel.setId(navamt++);
	    
	   	// Added to this view rather than the content box, so the buttons sit in the screen corners
	   	// even when the content is narrower.
	   	this.addView(layoutL);
	    layoutL.addView(defaultCancel);
		    
	  	lpRelative = new RelativeLayout.LayoutParams(wi, he);
		    
	    lpRelative.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    lpRelative.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		    
	  	RelativeLayout layoutR = new RelativeLayout(context);
	  	layoutR.setLayoutParams(lpRelative);
		    
		    lpRelative = new RelativeLayout.LayoutParams(bw, bh);
		    lpRelative.addRule(RelativeLayout.CENTER_IN_PARENT);
		    
	  	ImageButton checkConfirm = new ImageButton(context);
	    checkConfirm.setLayoutParams(lpRelative);
	    checkConfirm.setBackgroundColor(0);
	    checkConfirm.setScaleType(ImageView.ScaleType.FIT_XY);
	    checkConfirm.setPadding(0, 0, 0, 0);
	    checkConfirm.setId(navamt++);
	    
	  	this.addView(layoutR);
	    layoutR.addView(checkConfirm);
	  	
	  	// The right button shows the icon bitmap, the left one the logo bitmap.
	  	checkConfirm.setImageBitmap(AdImages.getIconBitmap());
	  	defaultCancel.setImageBitmap(AdImages.getLogoBitmap());
	}
	
	/**
	 * 별표 개수 수정
	 * @param rate 평점 (0~25)
	 */
	public final void setRating(int rate) {
		// Clamped to 0-25, five points per star.
		if (rate < 0)
			rate = 0;
		else if (rate > 25)
			rate = 25;
	
		// Example: 17 gives rateNum 3 and restRate 2, so stars 20-22 get the full bitmap (index
		// 5), star 23 bitmap 2 and star 24 the empty one (index 0).
		int rateNum = rate / 5;
		int restRate = rate % 5;
		ImageView pagingImg = null;
		Bitmap fcolor = AdImages.getIndexedBitmap(colorIndex, 5);
		Bitmap rcolor = AdImages.getIndexedBitmap(colorIndex, 0);
	
		for (int i = 0; i < rateNum; i++) {
			// Only the style 3 card has ids 20-24; elsewhere each lookup is null and nothing
			// changes.
			pagingImg = (ImageView) this.findViewById(20 + i);
			if (pagingImg != null)
				pagingImg.setImageBitmap(fcolor);
		}
		
		// At 25 every star is full, so no partial star is set and the last loop, starting at 6,
		// runs zero times; at 0, star 20 gets bitmap 0, the same as empty.
		if (rateNum < 5) {
			pagingImg = (ImageView) this.findViewById(20 + rateNum);
			if (pagingImg != null) {
				pagingImg.setImageBitmap(AdImages.getIndexedBitmap(colorIndex, restRate));
			}
		}
	
		// Stars past the partial one are reset, so lowering the rating clears them.
		for (int i = rateNum + 1; i < 5; i++) {
			pagingImg = (ImageView)this.findViewById(20+i);
			if (pagingImg != null)
				pagingImg.setImageBitmap(rcolor);
		}
	}
}
