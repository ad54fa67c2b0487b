/*
 * Formats epoch milliseconds as year/month/day 24-hour time, default time zone.
 */
package jp.ixtefen.jsgv.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static String getDateString(long time) {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(time));
	}
}
