/*
 * A full-screen ad wall activity that reads the title, app id, layout and list types from its
 * intent and shows either a single list or a tabbed wall. One type gives a plain AdListView whose
 * close button finishes the activity. Several types give tabs, which are shown only after the
 * privacy agreement.
 */
package com.tnkfactory.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tnkfactory.ad.reward.RewardApi2;
import com.tnkfactory.ad.reward.RwdAdWallLayout;
import com.tnkfactory.ad.reward.Utils;

/** 002's reward offerwall activity (RewardApi2.openAdWall/openAdWallWithTypes); TnkSession.showAdList opens 011's AdWallActivity. */
public class RwdAdWallActivity extends Activity {
	private TnkLayout layout = null;
	private AdListView listView = null;

	private void showAdList(String title, long appId, AdListType[] adListTypes) {
		// Only the first type is used; the id is non-zero, so inflate keeps it instead of
		// substituting AdListView.ID.
		listView = AdListView.inflate(this, layout, false, adListTypes[0], 900000000);
		if (!Utils.isNull(title) && listView != null) {
			listView.setTitle(title);
		}

		Button button = listView.getFilterButton();
		if (button != null) {
			// The filter button is hidden for purchase-type lists and shown for all others.
			if (listView.getAdListType() == AdListType.CPS) {
				button.setVisibility(View.INVISIBLE);
			} else {
				button.setVisibility(View.VISIBLE);
			}
		}

		button = listView.getCloseButton();
		if (button != null) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		}

		setContentView(listView);

		if (appId > 0 && listView != null) {
			listView.setPopupAppId(appId);
		}
	}

	/**
	 * Attach the AdListTabView Widget to this Activity Window
	 */
	private void showAdListTab(String title, long appId, AdListType[] adListTypes) {
		RwdAdWallLayout adWallLayout = AdListTabView.inflate(this, title, layout, adListTypes);
		setContentView(adWallLayout);

		if (appId > 0 && adWallLayout != null) {
			adWallLayout.setPopupAppId(appId);
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom enter animation applies only when both resource ids are positive.
		if (TnkStyle.showAdListAnim_Enter > 0 && TnkStyle.showAdListAnim_Exit > 0) {
			this.overridePendingTransition(TnkStyle.showAdListAnim_Enter, TnkStyle.showAdListAnim_Exit);
		}

		if (savedInstanceState != null) {
			layout = savedInstanceState.getParcelable("layout_saved_state");
		}

		Intent intent = getIntent();

		int id = TnkStyle.activityThemeId;
		// A positive custom theme wins; otherwise a Holo Light theme without an action bar is used
		// below Android M, and from M on no theme is set here.
		if (id > 0) {
			setTheme(id);
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
		}

		// Any layout restored from saved state is replaced here by the intent's layout or, if that
		// is absent, by the default blue style.
		layout = intent.getParcelableExtra("extra_adlist_layout");
		if (layout != null) {
			this.layout = layout;
		} else {
			this.layout = TemplateLayoutUtils.getBlueStyle_01();
		}

		final String title = intent.getStringExtra("extra_adwall_title");
		final long appId = intent.getLongExtra("app_id", 0L);

		final AdListType[] adListTypes;
		int[] adListTypeIds = intent.getIntArrayExtra("extra_adlist_type");
		// Unknown ids become ALL through find; with no id array, the wall shows a single ALL list.
		if (adListTypeIds != null) {
			adListTypes = new AdListType[adListTypeIds.length];
			for (int i = 0; i < adListTypeIds.length; i++) {
				adListTypes[i] = AdListType.find(adListTypeIds[i]);
			}
		} else {
			adListTypes = new AdListType[1];
			adListTypes[0] = AdListType.ALL;
		}

		if (adListTypes.length == 1) {
			showAdList(title, appId, adListTypes);
		} else {
			if (RewardApi2.isPrivacyAgreed(this)) {
				showAdListTab(title, appId, adListTypes);
			} else {
				// Cancelling the privacy popup closes the wall without showing it.
				RewardApi2.showPrivacyPopup(this, new AgreePrivacyPopupListener() {
					@Override
					public void onConfirm() {
						showAdListTab(title, appId, adListTypes);
					}
					@Override
					public void onCancle() {
						finish();
					}
				});
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The exit animation is applied only when the activity is finishing, not on an ordinary
		// pause.
		if (isFinishing()) {
			if (TnkStyle.finishAdListAnim_Enter > 0 && TnkStyle.finishAdListAnim_Exit > 0) {
				this.overridePendingTransition(TnkStyle.finishAdListAnim_Enter, TnkStyle.finishAdListAnim_Exit);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (layout != null) {
			outState.putParcelable("layout_saved_state", layout);
		}
	}
}
