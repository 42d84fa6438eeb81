/*
 * Shows an AdGridDialog sized from the activity's screen, writes the message into its title view
 * (id 1), labels its footer buttons and shows it over the activity.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

final class AdDialog extends AdScreenBase {

	AdDialog(
		AdApiClient api,
		AdRequestInfo requestInfo
	) {
		super(api, requestInfo);
	}

	public static void showDialog(final Activity activity, final String message, final TnkAdListener listener, boolean isApp, final String positiveText, final String negativeText) {

		final int[] sizes = getScreenSizes(activity, true);
		int panelWidth = sizes[2];
		final AdGridDialog dialog = AdGridDialog.create( activity, sizes[3], panelWidth, isApp );
		dialog.setListener( listener );

		final TextView message_tv = ( TextView ) dialog.findViewById( 1 );
		message_tv.setText( message );

		// Only an app dialog has the negative button (id 7), so only then is it labeled; otherwise
		// the positive button gets the server's default text.
		if( isApp ) {
			dialog.setButtonText( positiveText );

			final Button buttonNeg = ( Button ) dialog.findViewById( 7 );
			if( buttonNeg != null ) {
				buttonNeg.setText( negativeText );
			}
		} else {
			dialog.setButtonText(ServerConfig.getInstance().defaultButtonText);
		}

		dialog.setAnimationType( 3, 3 );

		dialog.show( activity );
	}

}
