package com.tnkfactory.ad;

import android.util.Base64;

/**
 * Placeholder art (a plain solid PNG each; the original images are not to be had) for AdImageCache:
 * the two badges: red and blue.
 */
final class TagImages {

	static final byte[] data0 = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAGQAAABkCAIAAAD/gAIDAAAAoElEQVR42u3QMQ0AAAgDsEmcZKRhgY+nSRU003IUBbJkyZIlS5YCWbJkyZIlS4EsWbJkyZKlQJYsWbJkyVIgS5YsWbJkKZAlS5YsWbIUyJIlS5YsWQpkyZIlS5YsBbJkyZIlS5YCWbJkyZIlS4EsWbJkyZKlQJYsWbJkyVIgS5YsWbJkKZAlS5YsWbIUyJIlS5YsWQpkyZIlS5YsBbJkfVs4rLkcXhHzfwAAAABJRU5ErkJggg==", Base64.DEFAULT);
	static final byte[] data1 = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAGQAAABkCAIAAAD/gAIDAAAAoklEQVR42u3QMQ0AAAgDsElEEtKQhgU+niZV0FQPR1EgS5YsWbJkKZAlS5YsWbIUyJIlS5YsWQpkyZIlS5YsBbJkyZIlS5YCWbJkyZIlS4EsWbJkyZKlQJYsWbJkyVIgS5YsWbJkKZAlS5YsWbIUyJIlS5YsWQpkyZIlS5YsBbJkyZIlS5YCWbJkyZIlS4EsWbJkyZKlQJYsWbJkyVIgS9a3BcLgDJT67uKWAAAAAElFTkSuQmCC", Base64.DEFAULT);
}
