package com.tnkfactory.ad.reward;

/** Sizes of the list on screen (pixels), taken at layout, used to size feed images and the end spacer. */
final class ListMetrics {

	static int listWidth, listHeight;
	static int surfaceWidth, surfaceHeight;
	static int dividerHeight, footerCount;
	static int rowHeight;
	/** Offsets above the list and per row, and the height of a footer row: 0 unless a layout sets them. */
	static int topOffset, rowOffset, extraRowHeight;

	private ListMetrics() {
	}
}
