/*
 * Decodes image byte arrays held in static fields into Bitmaps on demand, and keeps each result in
 * a static map of soft references keyed by an integer id. The three public getters pass fixed ids
 * (17, 22, 23) to loadBitmap. loadBitmap checks the cache first; on a miss it fetches bytes
 * through loadImageBytes, decodes them and stores the result. Soft references let the garbage
 * collector clear bitmaps under memory pressure, and the next request then decodes the bytes
 * again.
 */
package com.tnkfactory.ad.rwd;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class EmbeddedImageCache {
	/**
	 * The concurrent map lets the getters be called from several threads without extra locking;
	 * each id has at most one entry, and a later put replaces it.
	 */
	private static Map<Integer, SoftReference<Bitmap>> cache = new ConcurrentHashMap<Integer, SoftReference<Bitmap>>();
	
	public static Bitmap getCloseImage() {
		return loadBitmap(17);
	}
	public static Bitmap getSoundOnImage() {
		return loadBitmap(22);
	}
	public static Bitmap getMutedImage() {
		return loadBitmap(23);
	}

	private static Bitmap loadBitmap(int id) {
		Bitmap b = null;
		SoftReference<Bitmap> sr = cache.get(id);

		// An entry whose bitmap has been collected counts as a miss, so the bytes are decoded
		// again and the entry is replaced.
		if (sr != null && sr.get() != null) {
			b = sr.get();
		}

		else {
			byte[] bt = loadImageBytes(id);
			// With no bytes, nothing is cached and null is returned. If decodeByteArray cannot
			// decode the bytes it returns null, and that empty reference is later treated as a
			// miss.
			if (bt != null) {
				b = BitmapFactory.decodeByteArray(bt, 0, bt.length);
				sr = new SoftReference(b);
				cache.put(id, sr);
			}
		}
		return b;
	}

	// Maps an image id to its embedded image bytes; unknown ids yield null.
	private static byte[] loadImageBytes(int id) {
		byte[] bt = null;
		// Ids 25 and 40 both return ImageArchive.SixthSet.first.
		switch (id) {
		case 0:
			bt = ImageBank.FourthSet.first;
			break;
		case 1:
			bt = ImageBank.FourthSet.second;
			break;
		case 4:
			bt = ImageVault.FirstSet.first;
			break;
		case 5:
			bt = ImageVault.FirstSet.second;
			break;
		case 6:
			bt = ImageVault.FirstSet.third;
			break;
		case 7:
			bt = ImageStore.FourthSet.first;
			break;
		case 8:
			bt = ImageStore.ThirdSet.first;
			break;
		case 9:
			bt = ImageStore.FirstSet.first;
			break;
		case 10:
			bt = ImageBank.FirstSet.first;
			break;
		case 11:
			bt = ImageBank.SecondSet.first;
			break;
		case 12:
			bt = ImageBank.ThirdSet.first;
			break;
		case 13:
			bt = ImageBank.FirstSet.second;
			break;
		case 14:
			bt = ImageBank.SecondSet.second;
			break;
		case 15:
			bt = ImageBank.ThirdSet.second;
			break;
		case 16:
			bt = ImageStore.SecondSet.first;
			break;
		case 17:
			bt = ImageLibrary.FirstSet.first;
			break;
		case 18:
			bt = ImageLibrary.ThirdSet.first;
			break;
		case 22:
			bt = ImageLibrary.FifthSet.first;
			break;
		case 23:
			bt = ImageLibrary.FourthSet.first;
			break;
		case 25:
			bt = ImageArchive.SixthSet.first;
			break;
		case 26:
			bt = ImageArchive.SixthSet.second;
			break;
		case 27:
			bt = ImageArchive.SixthSet.third;
			break;
		case 28:
			bt = ImageArchive.SeventhSet.first;
			break;
		case 29:
			bt = ImageArchive.SeventhSet.second;
			break;
		case 30:
			bt = ImageArchive.SeventhSet.third;
			break;
		case 31:
			bt = ImageArchive.EighthSet.second;
			break;
		case 32:
			bt = ImageArchive.EighthSet.first;
			break;
		case 33:
			bt = ImageArchive.NinthSet.first;
			break;
		case 34:
			bt = ImageArchive.FifthSet.first;
			break;
		case 35:
			bt = ImageArchive.data;
			break;
		case 40:
			bt = ImageArchive.SixthSet.first;
			break;
		case 41:
			bt = ImageArchive.FirstSet.first;
			break;
		case 42:
			bt = ImageArchive.FirstSet.second;
			break;
		case 43:
			bt = ImageArchive.SecondSet.first;
			break;
		case 44:
			bt = ImageArchive.SecondSet.second;
			break;
		case 45:
			bt = ImageArchive.SecondSet.third;
			break;
		case 46:
			bt = ImageArchive.FourthSet.first;
			break;
		case 47:
			bt = ImageArchive.ThirdSet.second;
			break;
		case 48:
			bt = ImageArchive.ThirdSet.first;
			break;
		case 50:
			bt = ImageLibrary.SecondSet.first;
			break;
		}
		return bt;
	}
}
