package com.tnkfactory.ad;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Makes a nine-patch drawable of a plain bitmap: the region between (left, top) and (right,
 * bottom) stretches, padding is the content inset.
 */
final class NinePatchUtil {

	static NinePatchDrawable createNinePatch(Bitmap bitmap, int left, int top, int right, int bottom, Rect padding) {
		// The serialized nine-patch chunk: 2 x and 2 y divisions, 9 regions of no fixed colour.
		ByteBuffer chunk = ByteBuffer.allocate(84).order(ByteOrder.nativeOrder());
		chunk.put((byte) 1).put((byte) 2).put((byte) 2).put((byte) 9);
		chunk.putInt(0).putInt(0);
		chunk.putInt(padding.left).putInt(padding.right).putInt(padding.top).putInt(padding.bottom);
		chunk.putInt(0);
		chunk.putInt(left).putInt(right).putInt(top).putInt(bottom);
		for (int i = 0; i < 9; i++) {
			chunk.putInt(1);
		}
		return new NinePatchDrawable(null, bitmap, chunk.array(), padding, null);
	}
}
