/*
 * Record holds a flag, one text value and a list of text values. The two-argument constructor
 * starts with an empty list, but the no-argument one leaves items null.
 */
package com.tnkfactory.ad.pub.request;

import java.util.ArrayList;
import java.util.List;

final class Records {
	public static final class Record {
		public boolean flag = false;
		public String text; 			// 단일 문자열 값
		public List<String> items;		// 다중 문자열 값
		
		public Record(String text, boolean flag) {
			this.text = text;
			this.flag = flag;
			this.items = new ArrayList<String>();
		}
		
		public Record() {
			this.text = "";
			this.flag = false;
			this.items = null;
		}
	}
}
