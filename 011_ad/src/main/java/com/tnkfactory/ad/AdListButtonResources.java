/*
 * Holds the popup's button images as PNG byte arrays, grouped by button in three nested classes.
 * Each group's arrays are decoded from Base64 together when that group's class is first used, so
 * reading an exit image does not decode the tag images.
 */
package com.tnkfactory.ad;

import android.util.Base64;

/**
 * Button images of the more-apps popup (PNG bytes): placeholders, one plain shape each, a normal
 * and a darker pressed state.
 */
class AdListButtonResources {

	/**
	 * Four tag images, one per offer state named by its field; the four strings all differ.
	 */
	static class TagButton {
		static final byte[] free = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR42mO4+/nxf2TMQLoAANg9OyERNQAgAAAAAElFTkSuQmCC", Base64.DEFAULT);
		static final byte[] paid = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR42mP4++LKf2TMQLoAAOgdO4HzC+2HAAAAAElFTkSuQmCC", Base64.DEFAULT);
		static final byte[] web = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR42mO48/LXf2TMQLoAAPCdO+EVM8esAAAAAElFTkSuQmCC", Base64.DEFAULT);
		static final byte[] installed = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR42mN48+bNf2TMQLoAAP1FPDG7vH39AAAAAElFTkSuQmCC", Base64.DEFAULT);
	}

	/**
	 * Normal and pressed images are separate arrays, and both are decoded even if only one is
	 * shown.
	 */
	static class ExitButton {
		static final byte[] normal = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR42mPYYKX3HxkzkC4AAGpYIXGgaBJXAAAAAElFTkSuQmCC", Base64.DEFAULT);
		static final byte[] pressed = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR42mOoUpP7j4wZSBcAAKXZG9Fy9fILAAAAAElFTkSuQmCC", Base64.DEFAULT);
	}

	static class CloseButton {
		static final byte[] normal = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR42mN49OjRf2TMQLoAALyVOlGYTLdGAAAAAElFTkSuQmCC", Base64.DEFAULT);
		static final byte[] pressed = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR42mPYunXrf2TMQLoAAJluMeF/m0++AAAAAElFTkSuQmCC", Base64.DEFAULT);
	}
}
