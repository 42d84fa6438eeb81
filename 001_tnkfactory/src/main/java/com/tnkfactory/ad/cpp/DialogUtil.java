/*
 * Builds and shows styled modal dialogs for text input, messages, images and yes/no choices. Each
 * public method gets a fresh window from getCustomDialog, inflates one layout, fills its views,
 * and wires every button so a tap first dismisses the dialog and then calls the caller's listener
 * if one was given. Content is attached and the dialog shown last, inside a try, so a failure to
 * show reaches the caller only as a missing dialog. The shorter showInformDialog overloads forward
 * to the five-argument one with defaults.
 */
package com.tnkfactory.ad.cpp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tnkfactory.tnksoft.R;

public class DialogUtil {
	private static final String TAG = "###" + DialogUtil.class.getSimpleName() + "###";

	/**
	 * Shows a one-field text prompt; the typed text reaches the caller through the confirm
	 * button's tag, so inConfirmListener reads it with v.getTag() as a String rather than holding
	 * the EditText.
	 */
	public static void showInputDialog(final Context context, String msg, int drawResId, String hintTxt, String btnTxt, 
			boolean cancelable, final int inputType, final View.OnClickListener inConfirmListener) {
		final Dialog dialog = getCustomDialog(context, cancelable);
		
		LinearLayout linear = (LinearLayout)View.inflate(context, R.layout.com_tnk_cpp_input_dialog_layout, null);
		TextView msgTxt = (TextView)linear.findViewById(R.id.input_dialog_title_text);
		ImageView textInputImg = (ImageView)linear.findViewById(R.id.input_dialog_input_some_edit_image);
		final EditText textInput = (EditText)linear.findViewById(R.id.input_dialog_input_some_edit);
		Button confirmBtn = (Button)linear.findViewById(R.id.input_dialog_btns_confirm_btn);

		msgTxt.setText(msg);
		textInputImg.setImageResource(drawResId);
		textInput.setHint(hintTxt);
		confirmBtn.setText(btnTxt);
		// TYPE_CLASS_TEXT is always OR-ed in, so the caller passes only a variation:
		// TYPE_TEXT_VARIATION_PASSWORD (128) yields 129, a masked text field, while 0 yields plain
		// text.
		textInput.setInputType(InputType.TYPE_CLASS_TEXT | inputType);
		
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before reading is harmless because the EditText keeps its content
				// after the window closes.
				dialog.dismiss();
				if(inConfirmListener != null) {
					// Trimming happens only when inputType equals the password variation exactly;
					// any other value, including that variation combined with extra flags, hands
					// over the text with its surrounding spaces.
					if (InputType.TYPE_TEXT_VARIATION_PASSWORD == inputType) {
						v.setTag(textInput.getText().toString().trim());
					} else {
						v.setTag(textInput.getText().toString());
					}
					inConfirmListener.onClick(v);
				}
			}
		});
		
		try {
			// Showing can throw, for example when the Context's window is already gone; the empty
			// catch means the caller then gets neither a dialog nor a callback.
			dialog.setContentView(linear);
			dialog.show();
		} catch(Exception e) {}
	}
	
	/**
	 * Back-key cancelable, with no confirm callback.
	 */
	public static void showInformDialog(Context context, String msg, String btnTxt) {
		showInformDialog(context, msg, btnTxt, true, null);
	}
	
	/**
	 * Caller chooses cancelability; still no confirm callback.
	 */
	public static void showInformDialog(Context context, String msg, String btnTxt, boolean cancelable) {
		showInformDialog(context, msg, btnTxt, cancelable, null);
	}
	
	/**
	 * One message and one button; a null or empty btnTxt falls back to a built-in default label.
	 * Unlike the other methods, a failure to show is printed as a stack trace.
	 */
	public static void showInformDialog(Context context, String msg, String btnTxt, boolean cancelable, final View.OnClickListener inConfirmListener) {
		final Dialog dialog = getCustomDialog(context, cancelable);
		
		LinearLayout linear = (LinearLayout)View.inflate(context, R.layout.com_tnk_cpp_inform_dialog_layout, null);
		TextView msgTxt = (TextView)linear.findViewById(R.id.inform_dialog_message);
		Button confirmBtn = (Button)linear.findViewById(R.id.inform_dialog_btns_confirm_btn);
		msgTxt.setText(msg);
		confirmBtn.setText( TextUtils.isEmpty(btnTxt) ? "확인" : btnTxt );
		
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(inConfirmListener != null) {
					inConfirmListener.onClick(v);
				}
			}
		});
		
		try {
			dialog.setContentView(linear);
			dialog.show();
				
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds a tap handler on the message text; tapping the message does not dismiss the dialog, so
	 * it stays open unless the confirm button is used.
	 */
	public static void showInformDialog(Context context, String msg, String btnTxt, boolean cancelable, final View.OnClickListener msgClickListener, final View.OnClickListener inConfirmListener) {
		final Dialog dialog = getCustomDialog(context, cancelable);
		
		LinearLayout linear = (LinearLayout)View.inflate(context, R.layout.com_tnk_cpp_inform_dialog_layout, null);
		TextView msgTxt = (TextView)linear.findViewById(R.id.inform_dialog_message);
		Button confirmBtn = (Button)linear.findViewById(R.id.inform_dialog_btns_confirm_btn);
		msgTxt.setText(msg);
		confirmBtn.setText( TextUtils.isEmpty(btnTxt) ? "확인" : btnTxt );

		msgTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(msgClickListener!=null) {
					msgClickListener.onClick(v);
				}
			}
		});
		
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(inConfirmListener != null) {
					inConfirmListener.onClick(v);
				}
			}
		});
		
		try {
			dialog.setContentView(linear);
			dialog.show();
				
		} catch(Exception e) {}
	}
	
	/**
	 * Image above a message, with the same tap rules as the message-listener showInformDialog; the
	 * bitmap is only displayed here and is not recycled on close.
	 */
	public static void showInformImgDialog(Context context, final Bitmap bitmap,
                                           String msg, String btnTxt, boolean cancelable, final View.OnClickListener msgClickListener, final View.OnClickListener inConfirmListener) {
		final Dialog dialog = getCustomDialog(context, cancelable);
		
		LinearLayout linear = (LinearLayout)View.inflate(context, R.layout.com_tnk_cpp_inform_dialog_with_image_layout, null);
		final ImageView imageView = (ImageView)linear.findViewById(R.id.inform_dialog_image);
		TextView msgTxt = (TextView)linear.findViewById(R.id.inform_dialog_message);
		Button confirmBtn = (Button)linear.findViewById(R.id.inform_dialog_btns_confirm_btn);

		imageView.setImageBitmap(bitmap);
		msgTxt.setText(msg);
		confirmBtn.setText( TextUtils.isEmpty(btnTxt) ? "확인" : btnTxt );
		
		msgTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(msgClickListener!=null) {
					msgClickListener.onClick(v);
				}
			}
		});
		
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(inConfirmListener != null) {
					inConfirmListener.onClick(v);
				}
			}
		});
		
		try {
			dialog.setContentView(linear);
			dialog.show();
		} catch(Exception e) {}
	}
	
	/**
	 * Image-only dialog that takes over the passed bitmap and recycles it when the dialog closes.
	 */
	public static void showInformImgDialog(Context context, final Bitmap bitmap,
                                           String btnTxt, boolean cancelable, final View.OnClickListener inConfirmListener) {
		final Dialog dialog = getCustomDialog(context, cancelable);
		
		LinearLayout linear = (LinearLayout)View.inflate(context, R.layout.com_tnk_cpp_inform_dialog_only_image_layout, null);
		final ImageView imageView = (ImageView)linear.findViewById(R.id.inform_dialog_image);
		Button confirmBtn = (Button)linear.findViewById(R.id.inform_dialog_btns_confirm_btn);
		imageView.setImageBitmap(bitmap);
		confirmBtn.setText( TextUtils.isEmpty(btnTxt) ? "확인" : btnTxt );

		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(inConfirmListener != null) {
					inConfirmListener.onClick(v);
				}
			}
		});
		// The dismiss listener also fires after a back-key cancel, so cleanup runs however the
		// dialog closes. The view is emptied before recycling so it never draws a recycled bitmap;
		// callers must not use bitmap afterwards.
		dialog.setOnDismissListener(new Dialog.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(imageView != null) {
					imageView.setImageDrawable(null);
				}
				if( (bitmap != null) && !bitmap.isRecycled() ) {
					bitmap.recycle();
				}
			}
		});
		
		try {
			dialog.setContentView(linear);
			dialog.show();
		} catch(Exception e) {}
	}
	
	/**
	 * Same image-only layout loaded from a drawable resource id; on close the view is only cleared
	 * and nothing is recycled.
	 */
	public static void showInformImgDialog(Context context, final int resId,
			String btnTxt, boolean cancelable, final View.OnClickListener inConfirmListener) {
		final Dialog dialog = getCustomDialog(context, cancelable);
		
		LinearLayout linear = (LinearLayout)View.inflate(context, R.layout.com_tnk_cpp_inform_dialog_only_image_layout, null);
		final ImageView imageView = (ImageView)linear.findViewById(R.id.inform_dialog_image);
		Button confirmBtn = (Button)linear.findViewById(R.id.inform_dialog_btns_confirm_btn);
		imageView.setImageResource(resId);
		confirmBtn.setText( TextUtils.isEmpty(btnTxt) ? "확인" : btnTxt );

		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(inConfirmListener != null) {
					inConfirmListener.onClick(v);
				}
			}
		});
		dialog.setOnDismissListener(new Dialog.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(imageView != null) {
					imageView.setImageDrawable(null);
				}
			}
		});
		
		try {
			dialog.setContentView(linear);
			dialog.show();
		} catch(Exception e) {}
	}
	
	/**
	 * Each button dismisses and runs only its own listener; a back-key cancel, allowed when
	 * cancelable is true, runs neither. Empty labels fall back to built-in defaults.
	 */
	public static void showConfirmDialog(Context context, String msg, String confirmBtnTxt, String cancelBtnTxt,
			boolean cancelable, final View.OnClickListener inConfirmListener, final View.OnClickListener inCancelListener) {
		final Dialog dialog = getCustomDialog(context, cancelable);
		
		LinearLayout linear = (LinearLayout)View.inflate(context, R.layout.com_tnk_cpp_confirm_dialog_layout, null);
		TextView msgTxt = (TextView)linear.findViewById(R.id.confirm_dialog_message);
		Button confirmBtn = (Button)linear.findViewById(R.id.confirm_dialog_btns_confirm_btn);
		Button cancelBtn = (Button)linear.findViewById(R.id.confirm_dialog_btns_cancel_btn);
		msgTxt.setText(msg);
		confirmBtn.setText( TextUtils.isEmpty(confirmBtnTxt) ? "확인" : confirmBtnTxt );
		cancelBtn.setText( TextUtils.isEmpty(cancelBtnTxt) ? "취소" : cancelBtnTxt);
		
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(inConfirmListener != null) {
					inConfirmListener.onClick(v);
				}
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(inCancelListener != null) {
					inCancelListener.onClick(v);
				}
			}
		});
		
		try {
			dialog.setContentView(linear);
			dialog.show();
		} catch(Exception e) {}
	}
	
	/**
	 * No title bar and a transparent background so the inflated layout's own shape is what shows;
	 * outside touches never close it, so cancelable governs only the back key.
	 * requestWindowFeature runs here, before any setContentView, because the platform rejects it
	 * afterwards.
	 */
	private static Dialog getCustomDialog(Context context, boolean cancelable) {
		Dialog dialog = null;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		
		return dialog;
	}
}
