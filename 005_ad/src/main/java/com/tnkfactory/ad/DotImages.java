package com.tnkfactory.ad;

import android.util.Base64;

/**
 * Placeholder art (a plain solid PNG each; the original images are not to be had) for AdImageCache:
 * the medium nine-patch, behind footers (light amber).
 */
final class DotImages {

	static final byte[] data0 = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAGQAAABkAQMAAABKLAcXAAAAA1BMVEX/4LJi8yh7AAAAFElEQVR42mNgGAWjYBSMglFATwAABXgAAdgporgAAAAASUVORK5CYII=", Base64.DEFAULT);
}
