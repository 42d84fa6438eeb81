package com.tnkfactory.ad;

import android.util.Base64;

/**
 * Placeholder art (a plain solid PNG each; the original images are not to be had) for AdImageCache:
 * the close button of the web overlay: pressed (dark red), normal (red).
 */
final class ButtonStateImages {

	static final byte[] data0 = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAGQAAABkCAIAAAD/gAIDAAAAoElEQVR42u3QMQ0AAAgDsAmZYlRjgY+nSRU003IUBbJkyZIlS5YCWbJkyZIlS4EsWbJkyZKlQJYsWbJkyVIgS5YsWbJkKZAlS5YsWbIUyJIlS5YsWQpkyZIlS5YsBbJkyZIlS5YCWbJkyZIlS4EsWbJkyZKlQJYsWbJkyVIgS5YsWbJkKZAlS5YsWbIUyJIlS5YsWQpkyZIlS5YsBbJkfVsa1pvUcHtjIQAAAABJRU5ErkJggg==", 0);
	static final byte[] data1 = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAGQAAABkCAIAAAD/gAIDAAAAoUlEQVR42u3QMQ0AAAgDsAmb/xtJWODjaVIFzbQcRYEsWbJkyZKlQJYsWbJkyVIgS5YsWbJkKZAlS5YsWbIUyJIlS5YsWQpkyZIlS5YsBbJkyZIlS5YCWbJkyZIlS4EsWbJkyZKlQJYsWbJkyVIgS5YsWbJkKZAlS5YsWbIUyJIlS5YsWQpkyZIlS5YsBbJkyZIlS5YCWbJkyZIlS4EsWd8WWh4Pbyx8dYsAAAAASUVORK5CYII=", 0);
}
