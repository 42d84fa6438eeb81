/*
 * Shows an ad's offer as a dialog: the static show checks the server reply for errors, wraps it in
 * a Builder and shows it. Builder.show refuses an ad that is already fully paid, recording it and
 * alerting instead. Otherwise it installs an ActionHandler as the positive listener and builds the
 * view through create. create fills an AdOfferView from the AppDTO, wires the cancel and action
 * buttons, and asks the service task for the screenshot, which ScreenImageHandler sets on the view
 * when it is returned. setData must run before create or show, since both read appDTO.
 */
package com.tnkfactory.ad;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tnkfactory.framework.vo.ValueObject;

import java.text.MessageFormat;

/**
 * 광고 offer dialog가 뜨도록 한다.
 */
class AdOfferDialog extends Dialog {
	
	public static void show(Context context, ValueObject appVO) {
		// Stops when checkErrorAndAlert returns true; no dialog is built then.
		if (Utils.checkErrorAndAlert(context, appVO)) return;
		AdOfferDialog.Builder builder = new AdOfferDialog.Builder(context);
		builder.setData(appVO);
		builder.show();
	}
	
	public AdOfferDialog(Context ctx, int style) {
		super(ctx, style);
	}

	public AdOfferDialog(Context ctx) {
		super(ctx);
	}
	
	private static class ActionHandler extends ActionServiceCallback implements DialogInterface.OnClickListener {
		public ActionHandler(Context context, AppDTO appDTO) {
			super(context, appDTO);
		}

		/**
		 * The which argument is ignored; when a short payment condition exists it is shown first
		 * as a long toast, then the action is requested either way.
		 */
		public void onClick(DialogInterface dialog, int which) {
			String description = Utils.getSimpleDescriptionText(appDTO);
			if (description != null) {
				Toast.makeText(context, Resources.getResources().pay_condition_title + "\n\n" + description, Toast.LENGTH_LONG).show();
				gotoAction();
			} else {
				gotoAction();
			}
		}
		
		/**
		 * Passes this handler as the callback, so the reply is handled by ActionServiceCallback.
		 */
		private void gotoAction() {
			ServiceTask serviceTask = TnkCore.getInstance(context).serviceTask();
			serviceTask.requestAction(context, appDTO.appId, this);
		}
	}	
	
	/** 광고 offer dialog window를 쉽게 사용할 수 있게 해주는 Class */
	public static class Builder {
		/** dialog를 띄울 Context */
		Context context = null;
		/** 광고 정보를 담고 있는 AppDTO */
		AppDTO appDTO = null;
		/**
		 * Theme_Dialog unless setStyle changes it before create.
		 */
		private int style = android.R.style.Theme_Dialog;
		/** 확인 버튼을 눌렀을 때 호출되는 listener */
		OnClickListener confirmListener = null;
		
		public Builder(Context context) {
			this.context = context;
		}
		
		/** 광고창(dialog)의 스타일 */
		public Builder setStyle(int st) {
			style = st;
			return this;
		}
		
		/** 광고창(dialog)에 표시될 내용 */
		public Builder setData(ValueObject vo) {
			appDTO = new AppDTO(vo);
			return this;
		}
		
		public ActionHandler getActionHandler() {
			return new ActionHandler(context, appDTO);
		}
		
		/** 확인 버튼을 눌렀을 때 호출될 callback */
		public Builder setPositiveButton(OnClickListener listener) {
			confirmListener = listener;
			return this;
		}
		
		public AdOfferDialog create() {
			Resources res = Resources.getResources();
			
			final AdOfferView view = AdOfferView.inflate(context);
			view.setLogoImage(AdIconCache.getInstance().getImage(appDTO.appId));
			view.setTitle(appDTO.appName);
			view.setCorpDesc(appDTO.corpDesc);
			// MessageFormat fills the point description with the total amount and the point unit,
			// in that order.
			String descStr = MessageFormat.format(res.point_desc, appDTO.totalAmount, appDTO.pointUnit);
			view.setDescription(descStr);
			//setting up a tag text.
			TextView textView = (TextView)view.findViewById(14);
			if (appDTO.isFree) {
				textView.setText(Resources.getResources().os_app_free);
				TnkStyle.AdWall.Item.Tag.Free.setStyle(textView);
			} else {
				textView.setText(Resources.getResources().os_app_paid);
				TnkStyle.AdWall.Item.Tag.Paid.setStyle(textView);
			}
			
			view.setPointTitle(MessageFormat.format(res.detail_text1, appDTO.pointUnit));
			//setting up a detail text.
			String descText = Utils.getDescriptionText(appDTO, false);
			view.setDetailText(Html.fromHtml(descText));
			//setting up an application detail.
			view.setApplicationDetail(appDTO.appDesc);
			
			final AdOfferDialog dialog = new AdOfferDialog(context, style);
			// requestFeature must run before setContentView, or Android rejects it.
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(view);
			
			// The tag, cancel and action views are looked up by numeric id in the inflated view:
			// 14 tag, 13 cancel, 12 action.
			Button button = (Button)view.findViewById(13);
			button.setText(res.cancel);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			Button actionButton = (Button)view.findViewById(12);
			if (appDTO.hasVideo) {
				actionButton.setText(res.video);
			} else {
				String marketInfo = Settings.getUserJoinedAppMarketInfo(context, appDTO.appId);
				boolean isInstalled = Utils.isPackageInstalled(context, appDTO.appPackage);
				// The label reads launch only when the package is installed and a joined-market
				// record exists, and go otherwise; a video ad always shows the video label.
				if (!isInstalled || marketInfo == null) {
					actionButton.setText(res.go);
				} else {
					actionButton.setText(res.launch);
				}
			}
			actionButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Install state is checked again at click time, since it can change while the
					// dialog is open.
					String marketInfo = Settings.getUserJoinedAppMarketInfo(context, appDTO.appId);
					boolean isInstalled = Utils.isPackageInstalled(context, appDTO.appPackage);
					if (isInstalled && marketInfo != null) {
						//이미 설치된 앱이면 앱을 실행시킨다.
						try {
							Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(appDTO.appPackage);
							context.startActivity(launchIntent);
							// Dismissal follows startActivity, so on any exception the dialog
							// stays open and a toast reports the failure.
							dialog.dismiss();
						} catch (Exception ex) {
							Logger.e("app launch error : " + ex.toString());
							Resources res = Resources.getResources();
							Toast t = Toast.makeText(context, res.error_app_launch_failed, Toast.LENGTH_LONG);
							t.show();
						}
					} else {
						// Otherwise the dialog closes first and then the positive listener runs,
						// which after show is the ActionHandler.
						dialog.dismiss();
						if (confirmListener != null) {
							confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					}
				}
			});
			
			ServiceTask serviceTask = TnkCore.getInstance(context).serviceTask();
			//setting up a screen-shot image.
			if (appDTO.hasScreen) {
				// The handler keeps the view so it can set the screenshot when getScreenImage
				// returns it.
				serviceTask.getScreenImage(context, appDTO.appId, appDTO.imageUrl, new ScreenImageHandler(view));
			}
			
			return dialog;
		}
		
		/** 광고창(dialog)를 화면에 보여준다. */
		public AdOfferDialog show() {
			// An ad whose rewards are all paid is recorded in Settings with type 0 and the install
			// marker, an alert is shown, and null is returned, so callers must not assume a
			// dialog.
			if (appDTO.isAllPayed) {
				Settings.addPayedApp(context, String.valueOf(appDTO.appId), 
									0, "__tnk_install_", appDTO.appPackage);
				Utils.showAlert(context, Resources.getResources().error_already_paid);
				
				return null;
			}
			
			// Any listener set earlier is replaced by a fresh ActionHandler for this ad.
			setPositiveButton(getActionHandler());
			AdOfferDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
	
	private static class ScreenImageHandler extends ServiceCallback {
		/** 광고의 offer dialog의 광고를 보여주는 View, 갱신을 위해 가지고 있는다. */
		private AdOfferView view = null;
		public ScreenImageHandler(AdOfferView view) {
			this.view = view;
		}
		
		/**
		 * retobj is cast to Bitmap and handed to the view this handler was built with.
		 */
		public void onReturn(android.content.Context context, java.lang.Object retobj) {
			view.setScreenImage((Bitmap)retobj);
		}
	}

}
