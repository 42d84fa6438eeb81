/*
 * Builds and shows an AdGridDialog sized to the activity's screen, with the listener and title
 * attached. With the left-button flag set, both given button labels are used; otherwise only a
 * right button appears, labelled with the configured confirm text.
 */
package com.tnkfactory.ad;

import android.app.Activity;

final class ShowAlertTask implements Runnable {
    final Activity ctx;
    final boolean withLeftButton;
    final TnkAdListener listener;
    final String title;
    final String rightButtonText;
    final String leftButtonText;
    
    ShowAlertTask(Activity activity, boolean withLeftButton, TnkAdListener listener,
            String title, String rightButtonText, String leftButtonText)
    {
        this.ctx = activity;
        this.withLeftButton = withLeftButton;
        this.listener = listener;
        this.title = title;
        this.rightButtonText = rightButtonText;
        this.leftButtonText = leftButtonText;
    }

    public void run() {
        // getScreenSize gives width at index 0 and height at index 1; note that create receives
        // height first, then width.
        int [] size = AdUtils.getScreenSize(ctx);
        int width = size[0];
        int height = size[1];
        
        AdGridDialog alert = AdGridDialog.create( ctx, height, width, withLeftButton );
        alert.setListener( listener );
        alert.setTitle( title );
        if( withLeftButton ) {
            alert.setRightButtonText( rightButtonText );
            alert.setLeftButtonText( leftButtonText );
        } else {
            // rightButtonText and leftButtonText are ignored in this case.
            alert.setRightButtonText( AdConfig.getInstance().confirmButtonText );
        }

        alert.setAnimationType( 3, 3 );

        alert.show( ctx );
    }
}
