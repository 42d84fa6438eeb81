/*
 * Builds Drawables from bitmaps decoded out of built-in byte arrays. Each decoded Bitmap is kept
 * in a static map keyed by an integer image index, so later calls reuse it. loadBitmap maps
 * indices 0 to 16 to their arrays. The scale-taking getters check the same map for indices 4 to 9
 * and decode their array themselves, so both routes share one entry per index. Nine-patch getters
 * pass fixed bounds and a padding Rect scaled by the caller's factor to NinePatchUtils.create, and
 * state getters pair a pressed and a default drawable in a StateListDrawable.
 */
package com.tnkfactory.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Drawable 객체 생성 관리
 * <p/>
 * bitmap 을 cache 하여 재사용한다.
 */
public final class AdDrawables {
    /**
     * image cache
     */
    private static Map bitmapCache = new ConcurrentHashMap();

    /**
     * image byte array를 비트맵으로 변환
     *
     * @param bitmapArray 이미지 byte array
     * @return BitmapDrawable
     */
    public static Drawable fromBytes(final byte[] bitmapArray) {
        // Decodes on every call with no caching; decodeByteArray yields null for bytes that are
        // not a decodable image.
        final Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        return new BitmapDrawable(bitmap);
    }

    /**
     * image index로 image url 을 return
     *
     * @return image url, or null for an unknown index
     */
    public static String getImageUrl(int paramKey) {
        // Indices 0 to 3 read the matching URL field from the AdConfig singleton at call time; any
        // other index falls through to null.
        switch (paramKey) {
            case 0:
                return AdConfig.getInstance().greenImageUrl;
            case 1:
                return AdConfig.getInstance().orangeImageUrl;
            case 2:
                return AdConfig.getInstance().blueImageUrl;
            case 3:
                return AdConfig.getInstance().grayImageUrl;
        }
        return null;
    }

    public static Drawable createButtonBackground() {
        final StateListDrawable d = new StateListDrawable();
        // The pressed entry must come first: a StateListDrawable uses the first state set that
        // matches, and the empty set added next matches every state.
        d.addState(new int[]{android.R.attr.state_pressed}, fromBytes(ButtonState.pressed));
        d.addState(new int[]{}, fromBytes(ButtonState.normal));
        return d;
    }

    /**
     * button color
     *
     * @param type type (0=green, 1=orange, 2=blue, 3=gray)
     * @return correspoding color, 0 for an unknown type
     */
    public static int getColor(int type) {
        // Types 0 to 3 return fixed packed color ints; any other type leaves ret at 0.
        int ret = 0;
        switch (type) {
            case 0:
                ret = -16731341;
                break;
            case 1:
                ret = -228864;
                break;
            case 2:
                ret = -15629331;
                break;
            case 3:
                ret = -7697782;
                break;
        }
        return ret;
    }

    // ////////////////////////////////////////////////////////////////////////
    // regular image drawable

    /**
     * create Drawable from bitmap
     *
     * @param paramKey image index
     * @return image drawable
     */
    public static Drawable getDrawable(int paramKey) {
        // Returns null when loadBitmap has no array for the index, e.g. index 17.
        final Bitmap bitmap = loadBitmap(paramKey);
        if (bitmap != null) {
            return new BitmapDrawable(bitmap);
        }
        return null;
    }

    // ////////////////////////////////////////////////////////////////////////
    // NinePatch drawable

    /**
     * create nine-patch Drawable from bitmap
     *
     * @param paramKey image index
     * @return Drawable
     */
    public static Drawable getNinePatchDrawable(int paramKey) {
        // Fixed bounds are used for every index, and an empty Rect takes the place of the scaled
        // padding the other getters pass.
        int l = 9;
        int t = 9;
        int r = 45;
        int b = 91;

        final Bitmap bitmap = loadBitmap(paramKey);
        if (bitmap != null) {
            return NinePatchUtils.create(bitmap, l, t, r, b, new Rect());
        }
        return null;
    }

    /**
     * nine-patch drawable, padding scaled by scale
     *
     * @param scale
     * @return Drawable
     */
    public static Drawable getCloseIcon(float scale) {
        int l = 23;
        int t = 21;
        int r = 25;
        int b = 23;

        // Uses cache slot 7, the same slot and bytes loadBitmap uses for index 7, so either route
        // fills the entry for the other.
        Bitmap bitmap = (Bitmap) bitmapCache.get(7);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeByteArray(CornerImages.data, 0, CornerImages.data.length);
            bitmapCache.put(7, bitmap);
        }

        if (bitmap != null) {
            // Each padding side is a fixed factor times scale, truncated by the int cast. For
            // scale 1.5, left is 31 (21 × 1.5 = 31.5), top 21, right 31 and bottom 1.
            return NinePatchUtils.create(bitmap, l, t, r, b, new Rect((int) (21 * scale), (int) (14 * scale), (int) (21 * scale), (int) scale));
        }
        return null;
    }

    /**
     * nine-patch drawable, padding scaled by scale
     *
     * @param scale
     * @return Drawable
     */
    public static Drawable getSmallIcon(float scale) {
        int l = 1;
        int t = 21;
        int r = 3;
        int b = 23;

        // Shares slot 8 and its bytes with loadBitmap index 8.
        Bitmap bitmap = (Bitmap) bitmapCache.get(8);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeByteArray(IconImages.data, 0, IconImages.data.length);
            bitmapCache.put(8, bitmap);
        }

        if (bitmap != null) {
            // Only left and right are padded. For scale 2 the padding is (26, 0, 26, 0); for scale
            // 0.75, 13 × 0.75 = 9.75 truncates to 9.
            return NinePatchUtils.create(bitmap, l, t, r, b, new Rect((int) (13 * scale), 0, (int) (13 * scale), 0));
        }
        return null;
    }

    /**
     * shadow nine-patch
     *
     * @param scale
     * @return Drawable shadow drawable
     */
    public static Drawable getShadowDrawable(float scale) {
        int l = 1;
        int t = 21;
        int r = 5;
        int b = 23;

        // Shares slot 9 and its bytes with loadBitmap index 9.
        Bitmap bitmap = (Bitmap) bitmapCache.get(9);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeByteArray(ShadowImages.data, 0, ShadowImages.data.length);
            bitmapCache.put(9, bitmap);
        }

        if (bitmap != null) {
            // For scale 1.5 the padding is (33, 1, 33, 36).
            return NinePatchUtils.create(bitmap, l, t, r, b, new Rect((int) (22 * scale), (int) (scale), (int) (22 * scale),
                    (int) (24 * scale)));
        }
        return null;
    }

    /**
     * Spinner list nine-patch
     *
     * @param scale
     * @return Drawable spinner drawable
     */
    public static Drawable getSpinnerDrawable(float scale) {
        int l = 12;
        int t = 18;
        int r = 15;
        int b = 22;

        // Shares slot 4 and its bytes with loadBitmap index 4.
        Bitmap bitmap = (Bitmap) bitmapCache.get(4);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeByteArray(NinePatchImages.spinner, 0, NinePatchImages.spinner.length);
            bitmapCache.put(4, bitmap);
        }

        if (bitmap != null) {
            // For scale 2 the padding is (36, 2, 36, 2).
            return NinePatchUtils.create(bitmap, l, t, r, b, new Rect((int) (18 * scale), (int) (scale), (int) (18 * scale),
                    (int) (scale)));
        }
        return null;
    }

    /**
     * Spinner arrow nine-patch
     *
     * @param scale
     * @return arrow drawable
     */
    public static Drawable getArrowDrawable(float scale) {
        int l = 1;
        int t = 18;
        int r = 3;
        int b = 22;

        // Shares slot 5 and its bytes with loadBitmap index 5.
        Bitmap bitmap = (Bitmap) bitmapCache.get(5);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeByteArray(NinePatchImages.arrow, 0, NinePatchImages.arrow.length);
            bitmapCache.put(5, bitmap);
        }

        if (bitmap != null) {
            // Same padding as the spinner drawable, e.g. (36, 2, 36, 2) for scale 2.
            return NinePatchUtils.create(bitmap, l, t, r, b, new Rect((int) (18 * scale), (int) (scale), (int) (18 * scale),
                    (int) (scale)));
        }
        return null;
    }

    /**
     * 코너
     *
     * @param scale
     * @return Drawable
     */
    public static Drawable getCornerDrawable(float scale) {
        int l = 1;
        int t = 18;
        int r = 7;
        int b = 22;

        // Shares slot 6 and its bytes with loadBitmap index 6.
        Bitmap bitmap = (Bitmap) bitmapCache.get(6);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeByteArray(NinePatchImages.corner, 0, NinePatchImages.corner.length);
            bitmapCache.put(6, bitmap);
        }

        if (bitmap != null) {
            // For scale 2 the padding is (36, 2, 36, 22).
            return NinePatchUtils.create(bitmap, l, t, r, b, new Rect((int) (18 * scale), (int) (scale), (int) (18 * scale),
                    (int) (11 * scale)));
        }
        return null;
    }

    /**
     * 로고
     *
     * @return Drawable Logo Drawable
     */
    public static Drawable getLogoDrawable() {
        // Index 16 comes through loadBitmap, then gets fixed bounds and no padding.
        final Bitmap bitmap = loadBitmap(16);
        if (bitmap != null) {
            return NinePatchUtils.create(bitmap, 1, 1, 3, 3, new Rect());
        }
        return null;
    }

    /**
     * create StateListDrawable
     *
     * @param paramKey       image index to use as normal state
     * @param paramKeyActive image index to use as pressed state
     * @return StateListDrawable
     */
    public static Drawable createStateDrawable(int paramKey, int paramKeyActive) {
        final StateListDrawable d = new StateListDrawable();
        // Pressed first for the same first-match reason as the button background. Each getDrawable
        // call wraps the shared cached Bitmap in a new BitmapDrawable.
        d.addState(new int[]{android.R.attr.state_pressed}, getDrawable(paramKeyActive));
        d.addState(new int[]{}, getDrawable(paramKey));
        return d;
    }

    /**
     * load bitmap for corresponding image index. if bitmap does not exist in
     * cache, load and create and put in cache
     *
     * @param paramKey image index
     * @return Bitmap
     */
    private static Bitmap loadBitmap(int paramKey) {
        // The map lookup is keyed by the boxed index. The check and the put are separate steps, so
        // two threads missing at once may both decode, and the later put wins.
        Bitmap bitmap = (Bitmap) bitmapCache.get(paramKey);
        if (bitmap == null) {
            byte[] array = null;
            switch (paramKey) {
                case 0:
                    array = CloseImages.green;
                    break;
                case 1:
                    array = CloseImages.orange;
                    break;
                case 2:
                    array = CloseImages.blue;
                    break;
                case 3:
                    array = CloseImages.gray;
                    break;
                case 7:
                    array = CornerImages.data;
                    break;
                case 4:
                    array = NinePatchImages.spinner;
                    break;
                case 5:
                    array = NinePatchImages.arrow;
                    break;
                case 6:
                    array = NinePatchImages.corner;
                    break;
                case 8:
                    array = IconImages.data;
                    break;
                case 9:
                    array = ShadowImages.data;
                    break;
                case 10:
                    array = ButtonImages.on;
                    break;
                case 13:
                    array = ButtonImages.off;
                    break;
                case 11:
                    array = ArrowImages.on;
                    break;
                case 14:
                    array = ArrowImages.off;
                    break;
                case 12:
                    array = SpinnerImages.on;
                    break;
                case 15:
                    array = SpinnerImages.off;
                    break;
                case 16:
                    array = LogoImages.data;
                    break;
            }
            // An index with no array caches nothing and returns null, so each call for it runs the
            // switch again.
            if (array != null) {
                bitmap = BitmapFactory.decodeByteArray(array, 0, array.length);
                bitmapCache.put(paramKey, bitmap);
            }
        }
        return bitmap;
    }
}
