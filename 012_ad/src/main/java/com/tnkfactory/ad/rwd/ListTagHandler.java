/*
 * Builds bullet items for HTML parsed by Html.fromHtml. An opening li tag leaves an empty marker
 * span at the current end of the text. The matching close appends a blank line and swaps the
 * marker for a BulletSpan over the item's text.
 */
package com.tnkfactory.ad.rwd;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.BulletSpan;

import org.xml.sax.XMLReader;

/**
 * Android HTML 의 LI 태그를 사용하기위한 핸들러.
 */
public class ListTagHandler implements Html.TagHandler {
	
	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if ("li".equals(tag) && opening) {
			output.setSpan(new ListItemSpan(), output.length(), output.length(), Spanned.SPAN_MARK_MARK);
		}
		if ("li".equals(tag) && !opening) {
			output.append("\n\n");
			// The marker is removed on each close, so the last one returned is the innermost li
			// still open.
			ListItemSpan[] spans = output.getSpans(0, output.length(), ListItemSpan.class);
			int len = spans.length;
			if(len > 0){
				ListItemSpan lastSpan = spans[len-1];
				int start = output.getSpanStart(lastSpan);
				output.removeSpan(lastSpan);
				if (start != output.length()) {
					output.setSpan(new BulletSpan(), start, output.length(), Spanned.SPAN_MARK_MARK);
				}
			}
		}
	}
	
	/**
	 * Carries no data; it only marks where an open li began.
	 */
	class ListItemSpan {
		
	}
}
