/*
 * Turns durations into text: milliseconds into whole seconds, and seconds into a
 * minutes-and-seconds label.
 */
package com.branezo.teacher.android.common.utils;

/**
 * 时长格式化
 */
public class TimeUtils {

	/**
	 * 毫秒转整秒，返回纯数字串，如 12500 -> "12"
	 */
	public static String formatDuring(long millis) {
		// Integer division truncates, so 999 gives "0" and 1999 gives "1".
		return String.valueOf(millis / 1000);
	}

	/**
	 * 秒数转显示用的时长，如 75 -> 1'15"，5 -> 5"
	 */
	public static String formatDuringDisplay(long seconds) {
		long minutes = seconds / 60;
		long rest = seconds % 60;
		if (minutes > 0) {
			// With minutes present, the seconds are padded to two digits, so 605 gives 10'05".
			return minutes + "'" + (rest < 10 ? "0" : "") + rest + "\"";
		}
		return rest + "\"";
	}
}
