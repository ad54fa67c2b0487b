/*
 * Formats a number with the default locale's digit grouping, e.g. 1234567 becomes "1,234,567" in
 * an English locale.
 */
package jp.ixtefen.jsgv.util;

import java.text.NumberFormat;

public class NumberUtil {

	public static String putCm(long num){
		NumberFormat format = NumberFormat.getNumberInstance();
		return format.format(num);
	}
}
