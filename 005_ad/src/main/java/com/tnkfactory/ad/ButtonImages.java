/*
 * Four PNG byte arrays, in the order the class comment lists, are decoded from Base64 in the
 * static initializer, so the first access to any field decodes all of them.
 */
package com.tnkfactory.ad;

import android.util.Base64;

/**
 * Placeholder art (a plain solid PNG each; the original images are not to be had) for AdImageCache:
 * the tag backgrounds: free (green), paid (orange), web (blue), install check (grey).
 */
final class ButtonImages {

	/**
	 * A malformed string would throw IllegalArgumentException during class initialisation, and
	 * every field of this class would then be unusable.
	 */
	static final byte[] data0 = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAGQAAABkCAIAAAD/gAIDAAAAkklEQVR42u3QMQ0AAAgDsHlCOgZngY+nSRU02eFKgSxZsmTJQoEsWbJkyUKBLFmyZMlCgSxZsmTJQoEsWbJkyUKBLFmyZMlCgSxZsmTJQoEsWbJkyUKBLFmyZMlCgSxZsmTJQoEsWbJkyUKBLFmyZMlCgSxZsmTJQoEsWbJkyUKBLFmyZMlCgSxZsmTJQoEsWd8Kk/wabsp5oTgAAAAASUVORK5CYII=", Base64.DEFAULT);
	static final byte[] data1 = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAGQAAABkCAIAAAD/gAIDAAAAkklEQVR42u3QMQ0AAAgDsGlHN8cs8PE0qYJmJxwpkCVLlixZKJAlS5YsWSiQJUuWLFkokCVLlixZKJAlS5YsWSiQJUuWLFkokCVLlixZKJAlS5YsWSiQJUuWLFkokCVLlixZKJAlS5YsWSiQJUuWLFkokCVLlixZKJAlS5YsWSiQJUuWLFkokCVLlixZKJAl610BywpNR88fdvYAAAAASUVORK5CYII=", Base64.DEFAULT);
	static final byte[] data2 = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAGQAAABkCAIAAAD/gAIDAAAAoklEQVR42u3QMQ0AAAgDsFlAM3rxgAU+niZV0FQPR1EgS5YsWbJkKZAlS5YsWbIUyJIlS5YsWQpkyZIlS5YsBbJkyZIlS5YCWbJkyZIlS4EsWbJkyZKlQJYsWbJkyVIgS5YsWbJkKZAlS5YsWbIUyJIlS5YsWQpkyZIlS5YsBbJkyZIlS5YCWbJkyZIlS4EsWbJkyZKlQJYsWbJkyVIgS9a3Baz3wnekmpXQAAAAAElFTkSuQmCC", Base64.DEFAULT);
	/**
	 * The arrays are shared and mutable; writing into one changes it for every later reader.
	 */
	static final byte[] data3 = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAGQAAABkCAIAAAD/gAIDAAAAnUlEQVR42u3QMQEAAAwCIPOb2gr79kAEUs6iQJYsWbJkyVIgS5YsWbJkKZAlS5YsWbIUyJIlS5YsWQpkyZIlS5YsBbJkyZIlS5YCWbJkyZIlS4EsWbJkyZKlQJYsWbJkyVIgS5YsWbJkKZAlS5YsWbIUyJIlS5YsWQpkyZIlS5YsBbJkyZIlS5YCWbJkyZIlS4EsWbJkyZKlQJasbwN74S+SpRr3EQAAAABJRU5ErkJggg==", Base64.DEFAULT);
}
