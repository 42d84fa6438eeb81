package com.tnkfactory.ad;

import android.util.Base64;

/**
 * Placeholder art (a plain PNG each, with its word; the original images are not to be had) for
 * AdImageCache: the close button of the web overlay, "Close": pressed (dark red), normal (red).
 */
final class ButtonStateImages {

	static final byte[] data0 = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAACAAAAAgAQMAAABJtOi3AAAABlBMVEV/AAD///9frSDJAAAAL0lEQVR42mNgoAQYADH7BiDBAyIkjPsKGCTMbtwAEvd+MPBsO3aAgX3znApKbAAAO0ULJfVz/+IAAAAASUVORK5CYII=", Base64.DEFAULT);
	static final byte[] data1 = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAACAAAAAgAQMAAABJtOi3AAAABlBMVEXTLy////+Ks/bhAAAAL0lEQVR42mNgoAQYADH7BiDBAyIkjPsKGCTMbtwAEvd+MPBsO3aAgX3znApKbAAAO0ULJfVz/+IAAAAASUVORK5CYII=", Base64.DEFAULT);
}
