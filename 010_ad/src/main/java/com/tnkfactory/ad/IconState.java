/*
 * Per-logo load state shared by AdIconLoader and IconLoaderThread: idle, queued or fetched, with a
 * soft reference to the bitmap. It also holds the two message codes used by the loader's handler.
 */
package com.tnkfactory.ad;

import java.lang.ref.SoftReference;

final class IconState
{
	static final int STATE_IDLE      = 0;
	static final int STATE_QUEUED    = 1;
	static final int STATE_FETCHED   = 2;

	static final int MSG_LOAD_SCHEDULE   = 1;
	static final int MSG_ICON_LOADED     = 2;

	int state;
	SoftReference bitmapRef;

	IconState() {}
}
