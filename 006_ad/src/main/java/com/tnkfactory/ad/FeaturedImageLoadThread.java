/*
 * Loads an ad's featured image into the media activity on a background thread and, when an image
 * came back, extracts the top and bottom bar colors from it. It then posts FeaturedImageUpdater to
 * the activity's handler so the image is shown there.
 */
package com.tnkfactory.ad;

final class FeaturedImageLoadThread
  extends Thread
{

	final AdMediaActivity activity;

	private AdItem item = null;

	public FeaturedImageLoadThread(AdMediaActivity paramAdMediaActivity, AdItem paramAdItem)
	{
		super();

		activity = paramAdMediaActivity;
		item = paramAdItem;
	}

	@Override
	public final void run()
	{
		// 광고의 대표 이미지를 가져온다.
		activity.featureImage = item.loadFeaturedImage(activity);

		// 이미지의 분석된 색을 뽑아둔다.
		if (activity.featureImage != null) {
			activity.topBarColor = AdUtils.extractColor(activity.featureImage, 0);
			activity.bottomBarColor = AdUtils.extractColor(activity.featureImage, 1);
		}

		activity.handler.post(new FeaturedImageUpdater(this));
	}

}
