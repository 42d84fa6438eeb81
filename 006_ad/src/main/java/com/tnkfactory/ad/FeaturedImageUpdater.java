/*
 * Runnable posted by FeaturedImageLoadThread that puts the loaded featured image into the end
 * card's image view, doing nothing if the end card or its view is null.
 */
package com.tnkfactory.ad;

import android.widget.ImageView;

final class FeaturedImageUpdater
  implements Runnable
{
	
	final FeaturedImageLoadThread task;
	
	FeaturedImageUpdater(FeaturedImageLoadThread task)
	{
		this.task = task;
	}
	
	@Override
	public final void run()
	{
		if (task.activity.endCardView != null)
		{
			ImageView iconView = task.activity.endCardView.getImageView();
			if (iconView != null)
			{
				iconView.setImageBitmap(task.activity.featureImage);
			}
		}
	}
}
