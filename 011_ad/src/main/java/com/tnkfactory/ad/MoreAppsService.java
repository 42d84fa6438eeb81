package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;

/**
 * "More apps" (CPC) service: shows the grid popup of promoted apps over the activity.
 */
class MoreAppsService extends AbstractAdService {

	MoreAppsService(Context context, ServiceTask serviceTask, SessionInfo session) {
		super(context, serviceTask, session);
	}

	/**
	 * The close button (right) is always there; the exit button (left) only with withButtons. A
	 * null title or close text gets the default.
	 */
	void showAdList(Activity activity, String title, TnkAdListener listener, boolean withButtons, String closeText, String exitText) {
		Resources res = Resources.getResources();
		parentActivity = activity;
		userListener = listener;

		int[] popupSize = getPopupSize(activity, true);
		// inflate takes the screen height before the width.
		MoreAppsView view = MoreAppsView.inflate(activity, popupSize[3], popupSize[2], withButtons);
		MoreAppsAdapter adapter = new MoreAppsAdapter(activity);
		adapter.setIconLoader(new AdIconLoader(activity));
		view.setAdapter(adapter);
		view.setTitle(title != null ? title : res.cpc_default_title);
		view.setLeftButtonText(exitText);
		view.setRightButtonText(closeText != null ? closeText : res.close);
		view.setListener(internalListener);
		view.setAnimationType(3, 3);

		view.show(activity);
		// Focus lets the back key close the popup.
		view.setFocusableInTouchMode(true);
		view.setFocusable(true);
		view.requestFocus();
	}
}
