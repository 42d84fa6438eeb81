package com.tnkfactory.ad;

/** Turns a count into display text (ShortNumberFormatter, DotNumberFormatter, 007's count formatters). */
interface NumberFormatter {
	String format(long count);
}
