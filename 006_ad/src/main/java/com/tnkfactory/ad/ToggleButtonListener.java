/*
 * Click listener that flips an ImageButton's Integer tag between 1 and 0, swapping its bitmap and
 * switching the activity's video view off or on to match; a null video view is skipped.
 */
package com.tnkfactory.ad;

import android.view.View;
import android.widget.ImageButton;

final class ToggleButtonListener
	implements View.OnClickListener
{
	
	final AdMediaActivity activity;
	
	ToggleButtonListener(AdMediaActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(View paramView)
	{
		ImageButton localImageButton = (ImageButton)paramView;

		// The tag must already be an Integer; tag 1 becomes 0 with the banner bitmap and
		// toggleOff, and any other value becomes 1 with the splash bitmap and toggleOn.
		if (((Integer)localImageButton.getTag()).intValue() == 1)
		{
			localImageButton.setTag(Integer.valueOf(0));
			localImageButton.setImageBitmap(AdImages.getBannerBitmap());

			if (this.activity.videoView != null) {
				this.activity.videoView.toggleOff();
			}

			return;
		}

		localImageButton.setTag(Integer.valueOf(1));
		localImageButton.setImageBitmap(AdImages.getSplashBitmap());
		if (activity.videoView != null) {
	 		activity.videoView.toggleOn();
		}

	}
}
