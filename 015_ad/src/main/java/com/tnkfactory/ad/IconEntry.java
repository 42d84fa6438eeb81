package com.tnkfactory.ad;

import java.lang.ref.SoftReference;

/**
 * Per-app load state for ImageLoader. The bitmap is held through a SoftReference so it can be
 * reclaimed under memory pressure.
 */
final class IconEntry {

	SoftReference bitmapRef;
	// 0: none, 1: loading, 2: loaded
	int state;
}
