package com.tnkfactory.ad;

import android.content.Context;

/**
 * What 003's AdServiceClient waits on before its start report. Nothing
 * is waited for, so the listener is called at once.
 */
final class ReadyChecker {

	interface ReadyListener {
		void onReady(int index);
	}

	private ReadyChecker() {
	}

	static void whenReady(Context context, ReadyListener listener) {
		listener.onReady(0);
	}
}
