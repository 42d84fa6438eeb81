/*
 * Builds one grid cell, 79dp high with 10dp padding. A filler cell is plain white. A real cell has
 * an icon at the left with a badge over its top-left corner and a price label at the right.
 * Between them are a two-line name above a description, and the cell has a pressed-state
 * background. Child ids 1 to 5 are the ones ItemAdapter looks up.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ItemView extends RelativeLayout {

	public static ItemView create(Context ctx, boolean isFake) {
		ItemView view = new ItemView(ctx, isFake);
		float dp = SdkContext.getInstance(ctx).getConfig().density;
		// Pixel sizes truncate: at density 1.5 the height is 79*1.5 = 118.5, cast to 118.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int) (dp * 79)));
		int inset = (int) (dp * 10);
		view.setPadding(inset, inset, inset, inset);
		return view;
	}

	private ItemView(Context ctx, boolean isFake) {
		super(ctx);

		if( isFake ) {
			setBackgroundDrawable(new ColorDrawable(0xffffffff));
		} else {
			float dp = SdkContext.getInstance(ctx).getConfig().density;

			LayoutParams layoutParams = null;

			layoutParams = new LayoutParams(( int ) (dp * 60), ( int ) (dp * 66));
			layoutParams.addRule(ALIGN_PARENT_LEFT);
			layoutParams.addRule(CENTER_VERTICAL);
			ImageView ivIcon = new ImageView(ctx);
			ivIcon.setLayoutParams(layoutParams);
			ivIcon.setId( 3 );

			layoutParams = new LayoutParams(( int ) (dp * 20), ( int ) (dp * 20));
			// The badge aligns to the icon's left and top edges, and because it is added after the
			// icon it is drawn on top of it.
			layoutParams.addRule(ALIGN_LEFT, 3);
			layoutParams.addRule(ALIGN_TOP, 3);
			ImageView ivBadge = new ImageView(ctx);
			ivBadge.setLayoutParams(layoutParams);
			ivBadge.setId( 4 );

			layoutParams = new LayoutParams(( int ) (dp * 46), ( int ) (dp * 24));
			layoutParams.addRule(ALIGN_PARENT_RIGHT);
			layoutParams.addRule(CENTER_VERTICAL);
			TextView tvPrice = new TextView(ctx);
			tvPrice.setLayoutParams(layoutParams);
			tvPrice.setId( 5 );
			tvPrice.setLines( 1 );
			tvPrice.setGravity( Gravity.CENTER );
			tvPrice.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 10 );


			// 광고명, 설명
			layoutParams = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// Name and description sit between the icon (id 3) and the price (id 5), so both must
			// be children of this layout for these rules to resolve.
			layoutParams.addRule(RelativeLayout.RIGHT_OF, 3);
			layoutParams.addRule(RelativeLayout.LEFT_OF, 5);

			TextView tvName = new TextView(ctx);
			tvName.setLayoutParams(layoutParams);
			tvName.setLines( 2 );
			tvName.setId( 1 );
			tvName.setPadding( 15, (int) (-2*dp), (int) (2*dp), 0 );
			tvName.setGravity( Gravity.CENTER_VERTICAL );
			tvName.setTextColor( 0xff010101 );
			tvName.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 14 );

			layoutParams = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			layoutParams.addRule(RelativeLayout.BELOW, 1);
			layoutParams.addRule(RelativeLayout.RIGHT_OF, 3);
			layoutParams.addRule(RelativeLayout.LEFT_OF, 5);

			TextView tvDesc = new TextView(ctx);
			tvDesc.setLayoutParams(layoutParams);
			tvDesc.setGravity( Gravity.CENTER_VERTICAL );
			tvDesc.setId( 2 );
			tvDesc.setPadding( 15, 0, (int)(2*dp), 0 );
			tvDesc.setMaxLines( 2 );
			// This TOP gravity replaces the CENTER_VERTICAL set above, so the description starts
			// right under the name.
			tvDesc.setGravity( Gravity.TOP );
			tvDesc.setTextColor( 0xff868686 );
			tvDesc.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 10 );

			addView( ivIcon );
			addView( ivBadge );
			addView( tvPrice );
			addView( tvName );
			addView( tvDesc );


			StateListDrawable sld = new StateListDrawable();
			// State sets are matched in order and the empty set matches every state, so the
			// pressed entry must come first.
			sld.addState(new int[] {
				android.R.attr.state_pressed
			}, new ColorDrawable( 0xffe0e0ef ));
			sld.addState(new int[] {
			}, new ColorDrawable( 0xffffffff ));
			setBackgroundDrawable(sld);
		}
	}

}
