package com.tnkfactory.ad.rwd;

/** Sizes of the wall's list, its header and rows, as last measured (px; shared by the wall's views). */
final class LayoutMetrics {
	static int listWidth, listHeight, dividerHeight, footerCount, viewWidth, viewHeight, displayWidth;
	static int rowHeight, rowOverlap, headerHeight, totalHeight, extraRowCount, extraRowHeight;

	private LayoutMetrics() {
	}
}
