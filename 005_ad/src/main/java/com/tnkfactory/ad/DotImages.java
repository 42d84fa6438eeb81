package com.tnkfactory.ad;

import android.util.Base64;

/**
 * Placeholder art (a plain solid PNG each; the original images are not to be had) for AdImageCache:
 * the medium nine-patch (light grey).
 */
final class DotImages {

	static final byte[] data0 = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAGQAAABkCAIAAAD/gAIDAAAAnklEQVR42u3QMQEAAAwCIPuHNYMV9u2BCKScRYEsWbJkyZKlQJYsWbJkyVIgS5YsWbJkKZAlS5YsWbIUyJIlS5YsWQpkyZIlS5YsBbJkyZIlS5YCWbJkyZIlS4EsWbJkyZKlQJYsWbJkyVIgS5YsWbJkKZAlS5YsWbIUyJIlS5YsWQpkyZIlS5YsBbJkyZIlS5YCWbJkyZIlS4EsWd8Gh9349Zwf3wMAAAAASUVORK5CYII=", 0);
}
