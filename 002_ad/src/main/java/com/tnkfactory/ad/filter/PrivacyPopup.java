/*
 * Builds a full-screen, dimmed privacy-consent dialog with a title, a scrollable description and
 * refuse/agree buttons, and shows it as an application window through the activity's
 * WindowManager. The constructor calls buildLayout, which creates every view and sizes it from the
 * screen dimensions and orientation, so the buttons exist before any setter runs. Either button
 * stores the choice with ClickRecordStore, removes the popup from the window manager, then
 * notifies the listener set by setAgreePrivacyPopupListener. show must be called after
 * construction to attach the popup, and the button handlers expect it to have been added through
 * that same WindowManager.
 */
package com.tnkfactory.ad.filter;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tnkfactory.ad.AgreePrivacyPopupListener;
import com.tnkfactory.ad.TnkStyle;
import com.tnkfactory.ad.reward.ClickRecordStore;
import com.tnkfactory.ad.reward.Resources;
import com.tnkfactory.ad.reward.Utils;

public class PrivacyPopup extends RelativeLayout {
    /**
     * A width, height or orientation of zero means unset; buildLayout fills it from the screen
     * size and the current configuration.
     */
    private int width = 0;
    private int height = 0;
    private int orientation = 0;

    private Button cancelButton = null;
    private Button confirmButton = null;

    /**
     * The listener is read when a button is clicked, so it may be set at any time before the user
     * answers.
     */
    private AgreePrivacyPopupListener listener = null;

    public PrivacyPopup(Activity activity) {
        super(activity);
        buildLayout(activity);
    }

    /**
     * Explicit dimensions and orientation override the screen size and configuration. Pass 0 for
     * any of them to fall back.
     */
    public PrivacyPopup(Activity activity, int width, int height, int orientation) {
        super(activity);
        this.width = width;
        this.height = height;
        this.orientation = orientation;

        buildLayout(activity);
    }

    private void buildLayout(final Activity activity) {
        // With a finished activity the popup stays empty and unattached, with no buttons, so the
        // button setters below do nothing.
        if (ClickRecordStore.isActivityFinished(activity)) return;

        if ((width == 0) || (height == 0)) {
            int[] screenSize = Utils.getScreenSize(activity);
            width = screenSize[0];
            height = screenSize[1];
        }
        if (orientation == 0) {
            orientation = activity.getResources().getConfiguration().orientation;
        }
        int screenWidth = width;
        int screenHeight = height;
        boolean swap;
        // After the swap, portrait 1080x1920 gives screenWidth 1920 and screenHeight 1080, while
        // landscape 1920x1080 gives screenWidth 1080 and screenHeight 1920. Any orientation value
        // other than portrait or landscape always swaps.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            swap = screenWidth <= screenHeight;
        } else {
            swap = orientation != Configuration.ORIENTATION_LANDSCAPE || screenHeight <= screenWidth;
        }
        if (swap) {
            int temp = screenHeight;
            screenHeight = screenWidth;
            screenWidth = temp;
        }
        final WindowManager windowManager = (WindowManager)activity.getSystemService(Activity.WINDOW_SERVICE);
        final int MATCH_PARENT = LinearLayout.LayoutParams.MATCH_PARENT;
        final int WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;

        // 작은화면또는 태블릿 width  = 50%
        int parentWidth = (int)(screenWidth * 0.5f);
        // By default the popup is half of screenWidth, which is kept on tablets and whenever
        // screenHeight does not exceed screenWidth; other phones use half of screenHeight. Phone
        // landscape 1920x1080 gives parentWidth 960 and listHeight 594, while portrait 1080x1920
        // gives 960 and 1248.
        int listHeight = (int)(screenWidth * 0.65f);
        float titleTextSize = 17f;
        float descTextSize = 15f;
        float btnTextSize = 16f;
        if (Utils.isTablet(activity)) {
            titleTextSize = 25f;
            descTextSize = 23f;
            btnTextSize = 24f;
        } else if (screenHeight > screenWidth) {
            parentWidth = (int)(screenHeight * 0.5f);
            listHeight = (int)(screenWidth * 0.55f);
            titleTextSize = 16f;
            descTextSize = 14.5f;
            btnTextSize = 15.5f;
        }

        // padding = 5.5% of the popup width
        int padding = (int)(parentWidth * 0.055f);
        // padding1 = 90% of padding
        int padding1 = (int)(padding * 0.9f);
        // button margin = 19% of padding
        int padding2 = (int)(padding * 0.19f);
        // button height = 14.5% of the popup width
        final int btnHeight = (int)(parentWidth * 0.145f);

        // With parentWidth 960 the sizes above come to a padding of 52, padding1 of 46, a button
        // gap of 9 and a button row of 139 px, each truncated by the int casts.
        this.setLayoutParams(new LayoutParams(MATCH_PARENT, MATCH_PARENT));
        this.setBackgroundColor(0x80000000);
        // Passing null still makes this view clickable, so taps on the dimmed area are consumed
        // instead of reaching the activity.
        this.setOnClickListener(null);

        LayoutParams parentLayoutParams = new LayoutParams(parentWidth, WRAP_CONTENT);
        parentLayoutParams.addRule(CENTER_IN_PARENT);
        parentLayoutParams.leftMargin = 30;
        parentLayoutParams.rightMargin = 30;

        RelativeLayout parent = new RelativeLayout(activity);
        parent.setLayoutParams(parentLayoutParams);
        parent.setBackgroundColor(Color.WHITE);
        parent.setPadding(padding, padding, padding, padding);
        this.addView(parent);

        // The ids 200 to 204 exist so that RelativeLayout.BELOW rules can anchor the description
        // under the title and the button row under the description.
        final int titleId = 200;
        LayoutParams titleLayoutParams = new LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        titleLayoutParams.addRule(ALIGN_PARENT_TOP);
        titleLayoutParams.addRule(CENTER_HORIZONTAL);
        titleLayoutParams.bottomMargin = padding1;
        TextView titleText = ViewFinder.createTextView(activity, titleLayoutParams, titleId);
        titleText.setLines(1);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(Color.BLACK);
        titleText.setTypeface(titleText.getTypeface(), Typeface.BOLD);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleTextSize);
        titleText.setText(Resources.getResources().agree_privacy_title);
        parent.addView(titleText);

        final int descriptionId = 201;
        LayoutParams descLayoutParams = new LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        descLayoutParams.addRule(RelativeLayout.BELOW, titleId);
        descLayoutParams.addRule(CENTER_HORIZONTAL);
        TextView descText = ViewFinder.createTextView(activity, descLayoutParams, descriptionId);
        // Long text is capped at listHeight and scrolls inside the TextView through
        // ScrollingMovementMethod instead of stretching the dialog.
        descText.setMaxHeight(listHeight);
        descText.setVerticalScrollBarEnabled(true);
        descText.setMovementMethod(new ScrollingMovementMethod());
        descText.setGravity(Gravity.LEFT | Gravity.TOP);
        descText.setTextColor(0xFF7D7D7D);
        descText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, descTextSize);
        // The {device_id} placeholder is removed from the default text. TnkStyle.privacyExtraText
        // is appended on a new line unless Utils.isNull rejects it.
        String message = Resources.getResources().agree_privacy_desc_default.replace("{device_id}", "");
        if (!Utils.isNull(TnkStyle.privacyExtraText)) {
            message += "\n" + TnkStyle.privacyExtraText;
        }
        descText.setText(message);
        parent.addView(descText);

        final int buttonLayoutId = 202;
        LayoutParams buttonLayoutParams = new LayoutParams(MATCH_PARENT, btnHeight);
        buttonLayoutParams.addRule(RelativeLayout.BELOW, descriptionId);
        buttonLayoutParams.addRule(CENTER_HORIZONTAL);
        buttonLayoutParams.topMargin = padding1;
        LinearLayout linearLayout = ViewFinder.createLinearLayout(activity, buttonLayoutParams, buttonLayoutId);
        linearLayout.setGravity(Gravity.CENTER);
        // With weightSum 1 and each button weighted 0.5, the two buttons share the row's leftover
        // width evenly, less padding2 on their facing sides.
        linearLayout.setWeightSum(1f);
        parent.addView(linearLayout);

        final int offBtnId = 203;
        LinearLayout.LayoutParams offBtnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, MATCH_PARENT);
        offBtnParams.weight = 0.5f;
        offBtnParams.rightMargin = padding2;
        cancelButton = ViewFinder.createButton(activity, offBtnParams, offBtnId);
        cancelButton.setPadding(0, 0, 0, 0);
        cancelButton.setGravity(Gravity.CENTER);
        int basicTextColor = 0xFF808080;
        int pressedTextColor = 0xFFFFFFFF;
        cancelButton.setTextColor(Utils.getColorList(basicTextColor, pressedTextColor));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, btnTextSize);
        cancelButton.setText(Resources.getResources().agree_privacy_btn_refuse);
        GradientDrawable offGd = new GradientDrawable();
        offGd.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics()));
        offGd.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics()), Color.WHITE);
        // From Lollipop the background is a state color list that Utils.getColorList builds from
        // the normal and pressed colors, and clearing the state animator stops any press elevation
        // animation. Older versions get a single color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int disabledColor = 0xFFE5E5E5;
            int pressedColor = 0xFFACACAC;
            offGd.setColor(Utils.getColorList(disabledColor, pressedColor)); // btn color
            cancelButton.setStateListAnimator(null);
        } else {
            offGd.setColor(0xFFE5E5E5); // btn color
        }
        cancelButton.setBackground(offGd);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refusal is stored before the window is removed. If removeView throws, the
                // exception is printed and the listener is not called.
                ClickRecordStore.setPrivacyAgreed(activity, false);
                try {
                    windowManager.removeView(PrivacyPopup.this);
                    PrivacyPopup.this.removeAllViews();

                    if (listener != null) {
                        listener.onCancle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        final int onBtnId = 204;
        LinearLayout.LayoutParams onBtnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, MATCH_PARENT);
        onBtnParams.weight = 0.5f;
        onBtnParams.leftMargin = padding2;
        confirmButton = ViewFinder.createButton(activity, onBtnParams, onBtnId);
        confirmButton.setPadding(0, 0, 0, 0);
        confirmButton.setGravity(Gravity.CENTER);
        // A nonzero custom text color gets a pressed shade. The first channel above 30, in red,
        // green, blue order, is lowered by 30; if none is above 30, all three are raised by 70,
        // which keeps each within 0 to 255.
        if (TnkStyle.privacyAgreeBtnTextColor != 0) {
            int alpha = Color.alpha(TnkStyle.privacyAgreeBtnTextColor);
            int r = Color.red(TnkStyle.privacyAgreeBtnTextColor);
            int g = Color.green(TnkStyle.privacyAgreeBtnTextColor);
            int b = Color.blue(TnkStyle.privacyAgreeBtnTextColor);
            int pressedColor = 0;
            if (r > 30) {
                r -= 30;
            } else if (g > 30) {
                g -= 30;
            } else if (b > 30) {
                b -= 30;
            } else {
                r += 70;
                g += 70;
                b += 70;
            }
            pressedColor = Color.argb(alpha, r, g, b);
            confirmButton.setTextColor(Utils.getColorList(TnkStyle.privacyAgreeBtnTextColor, pressedColor));
        } else {
            int agreeTextColor = 0xFFFFFFFF;
            int agreePressedTextColor = 0xFF808080;
            confirmButton.setTextColor(Utils.getColorList(agreeTextColor, agreePressedTextColor));
        }
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, btnTextSize);
        confirmButton.setText(Resources.getResources().agree_privacy_btn_agree);
        GradientDrawable onGd = new GradientDrawable();
        onGd.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics()));
        onGd.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics()), Color.WHITE);
        int btnColor = 0xFF00AAE9;
        // Zero means no custom color, so the default agree color is used.
        if (TnkStyle.privacyAgreeBtnColor != 0) {
            btnColor = TnkStyle.privacyAgreeBtnColor;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int alpha = Color.alpha(btnColor);
            int r = Color.red(btnColor);
            int g = Color.green(btnColor);
            int b = Color.blue(btnColor);
            // The same pressed-shade rule applies here with 40 instead of 70. The default
            // 0xFF00AAE9 has red 0, so green drops from 170 to 140.
            if (r > 30) {
                r -= 30;
            } else if (g > 30) {
                g -= 30;
            } else if (b > 30) {
                b -= 30;
            } else {
                r += 40;
                g += 40;
                b += 40;
            }
            int pressedColor = Color.argb(alpha, r, g, b);
            onGd.setColor(Utils.getColorList(btnColor, pressedColor)); // btn color
            confirmButton.setStateListAnimator(null);
        } else {
            onGd.setColor(btnColor); // btn color
        }
        confirmButton.setBackground(onGd);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement is stored first, then the popup is detached and the listener's
                // onConfirm runs. An exception from removeView skips the callback.
                ClickRecordStore.setPrivacyAgreed(activity, true);
                try {
                    windowManager.removeView(PrivacyPopup.this);
                    PrivacyPopup.this.removeAllViews();

                    if (listener != null) {
                        listener.onConfirm();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        linearLayout.addView(cancelButton);
        linearLayout.addView(confirmButton);
    }

    /**
     * Replaces any earlier listener; passing null turns the callbacks off.
     */
    public void setAgreePrivacyPopupListener(AgreePrivacyPopupListener listener) {
        this.listener = listener;
    }
    /**
     * Attaches the popup as a full-screen application window and skips a finished activity. Call
     * it once, since WindowManager rejects a second addView of a view that is already attached.
     */
    public void show(Activity activity) {
        if (ClickRecordStore.isActivityFinished(activity)) return;

        WindowManager windowManager = (WindowManager)activity.getSystemService(Activity.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window pass to the windows behind it.
        // FLAG_ALT_FOCUSABLE_IM keeps this focusable window from interacting with the soft
        // keyboard.
        params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                ;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        windowManager.addView(this, params);
    }

    /**
     * Replaces the built-in refuse handler, so the stored refusal, the window removal and the
     * listener call no longer happen unless the new listener does them.
     */
    public void setCancelOnClickListener(View.OnClickListener onClickListener) {
        if (cancelButton != null) {
            cancelButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * Replaces the built-in agree handler in the same way, dropping its stored agreement, window
     * removal and onConfirm call.
     */
    public void setConfirmOnClickListener(View.OnClickListener onClickListener) {
        if (confirmButton != null) {
            confirmButton.setOnClickListener(onClickListener);
        }
    }

}
