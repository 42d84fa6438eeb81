package com.tnkfactory.ad.reward;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;

public class InstallReferrerHelper {

	/**
	* Listen from the Google Play services Install Referrer API.
	*/
	public interface ReferrerCallback {
	  void onResult(int responseCode);
	}
	
	/**
	* Sets a listener for the Google Play services Install Referrer API.
	*/
	public static void requestReferrer(final Context context, final ReferrerCallback callback) {
		// Sends -2 when the referrer library is missing, before the error is rethrown. A
		// SecurityException sends no result at all.
		try{
			InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();

			ReferrerStateListener referrerStateListener = new ReferrerStateListener(referrerClient, context, callback);
			referrerClient.startConnection(referrerStateListener);
			
		}catch(NoClassDefFoundError e){
			callback.onResult(-2);
			throw new NoClassDefFoundError("Add the dependencies of the Google Play Install Referrer API.");
		}catch(SecurityException e){
			
		}
	}

}
