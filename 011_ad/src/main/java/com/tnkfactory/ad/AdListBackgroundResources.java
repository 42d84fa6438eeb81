/*
 * Holds the nine pieces of a popup frame as PNG byte arrays, named by their place in a
 * three-by-three grid. Each nested class decodes its Base64 text once, when that class is first
 * used, so an unused piece is never decoded. The eight edge and corner pieces carry the same text;
 * only the middle piece differs.
 */
package com.tnkfactory.ad;

import android.util.Base64;

/**
 * Frame pieces of the more-apps popup (PNG bytes): placeholders, one plain colour each round a
 * white middle.
 */
class AdListBackgroundResources {

	/**
	 * Base64.DEFAULT accepts the text as written; a malformed string would throw when this class
	 * initializes.
	 */
	static class TopLeft {
		static final byte[] data = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR42mM4efnuf2TMQLoAAFpNN4Eq4VNdAAAAAElFTkSuQmCC", Base64.DEFAULT);
	}

	static class TopMiddle {
		static final byte[] data = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR42mM4efnuf2TMQLoAAFpNN4Eq4VNdAAAAAElFTkSuQmCC", Base64.DEFAULT);
	}

	static class TopRight {
		static final byte[] data = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR42mM4efnuf2TMQLoAAFpNN4Eq4VNdAAAAAElFTkSuQmCC", Base64.DEFAULT);
	}

	static class MiddleLeft {
		static final byte[] data = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR42mM4efnuf2TMQLoAAFpNN4Eq4VNdAAAAAElFTkSuQmCC", Base64.DEFAULT);
	}

	/**
	 * Its text differs from the eight surrounding pieces, which must be edited together to keep
	 * the frame uniform.
	 */
	static class MiddleMiddle {
		static final byte[] data = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAD0lEQVR42mP4jwYYSBcAAHg8P8HhlZXvAAAAAElFTkSuQmCC", Base64.DEFAULT);
	}

	static class MiddleRight {
		static final byte[] data = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR42mM4efnuf2TMQLoAAFpNN4Eq4VNdAAAAAElFTkSuQmCC", Base64.DEFAULT);
	}

	static class BottomLeft {
		static final byte[] data = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR42mM4efnuf2TMQLoAAFpNN4Eq4VNdAAAAAElFTkSuQmCC", Base64.DEFAULT);
	}

	static class BottomMiddle {
		static final byte[] data = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR42mM4efnuf2TMQLoAAFpNN4Eq4VNdAAAAAElFTkSuQmCC", Base64.DEFAULT);
	}

	static class BottomRight {
		static final byte[] data = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR42mM4efnuf2TMQLoAAFpNN4Eq4VNdAAAAAElFTkSuQmCC", Base64.DEFAULT);
	}
}
