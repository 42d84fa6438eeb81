/*
 * Wraps dialog-building work as a Runnable; every value is captured at construction and used only
 * in run.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

/**
 * Builds an AdGridDialog sized from the screen of the given activity and shows it there with this
 * title, text and listener.
 */
final class AdDialogRunnable
  implements Runnable
{
  private final Activity activity;
  private final boolean withButton;
  private final TnkAdListener listener;
  private final String title;
  private final String message;
  private final String buttonLabel;

  AdDialogRunnable(Activity activity, boolean withButton, TnkAdListener listener, String title, String message, String buttonLabel)
  {
    this.activity = activity;
    this.withButton = withButton;
    this.listener = listener;
    this.title = title;
    this.message = message;
    this.buttonLabel = buttonLabel;
  }

  public final void run()
  {
    // getScreenSize yields width, then height; they are passed to create as height, then width.
    int[] size = AdUtils.getScreenSize(this.activity);
    int width = size[0];
    int height = size[1];
    AdGridDialog view = AdGridDialog.create(this.activity, height, width, this.withButton);
    view.setListener(this.listener);
    TextView tv = (TextView)view.findViewById(1);
    tv.setText(this.title);
    // With a button, message becomes the dialog's button text and the extra button with id 7, if
    // present, shows buttonLabel; without one, the default text from AdConfig is used.
    if (this.withButton)
    {
      view.setButtonText(this.message);
      Button btn = (Button)view.findViewById(7);
      if (btn != null)
        btn.setText(this.buttonLabel);
    }
    else
    {
      view.setButtonText(AdConfig.getInstance().defaultButtonText);
    }
    view.setAnimationType(3, 3);
    view.show(this.activity);
  }
}
