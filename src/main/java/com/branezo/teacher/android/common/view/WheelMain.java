/*
 * Wires three WheelViews found inside a given view into a year, month and day picker.
 * initDateTimePicker must run before getTime. screenheight only affects the text size if it is set
 * before that call. Year and month changes trigger updateDays, which replaces the day wheel's
 * adapter with one sized to the selected month.
 */
package com.branezo.teacher.android.common.view;

import android.view.View;

import com.branezo.teacher.android.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 年月日滚轮选择 (布局 student_timepicker)
 */
public class WheelMain {

	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	/** 屏幕高度, 用来定滚轮字号 */
	public int screenheight;

	public WheelMain(View view) {
		this.view = view;
	}

	/**
	 * 初始化并选中给定日期
	 * 
	 * @param month 从 0 开始 (Calendar.MONTH)
	 */
	public void initDateTimePicker(int year, int month, int day) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);

		wv_year.setAdapter(new NumericAdapter(START_YEAR, END_YEAR));
		wv_year.setCyclic(true);
		wv_year.setLabel("年");
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month.setAdapter(new NumericAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// month is zero-based, so index 0 shows "1", matching the zero-based month that
		// GregorianCalendar receives in updateDays.
		wv_month.setCurrentItem(month);

		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		// Must follow the year and month setup, because the day count depends on the selected year
		// and month.
		updateDays();
		wv_day.setCurrentItem(day - 1);

		// 年或月变化时, 天数随之变化
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}

			@Override
			public void onChangedSex(SexWheelView wheel, int oldValue, int newValue) {
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);

		// 字号随屏幕高度
		int textSize = screenheight / 100 * 3;
		// Integer math: a 1920-pixel screen gives 1920 / 100 * 3 = 57. When screenheight is left
		// at 0 the result is 0, and the wheels keep their default size.
		if (textSize > 0) {
			wv_year.setTextSize(textSize);
			wv_month.setTextSize(textSize);
			wv_day.setTextSize(textSize);
		}
	}

	private void updateDays() {
		Calendar calendar = new GregorianCalendar(wv_year.getCurrentItem() + START_YEAR,
				wv_month.getCurrentItem(), 1);
		// WheelView.setAdapter clamps the day without notifying listeners: day 31 (index 30)
		// becomes index 27, the 28th, when February 2023 is chosen.
		wv_day.setAdapter(new NumericAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	/** 选中的日期, 格式 yyyy-MM-dd */
	public String getTime() {
		// Indexes become calendar numbers again: year index 34, month index 2 and day index 0 give
		// "2024-03-01".
		return String.format(Locale.US, "%04d-%02d-%02d", wv_year.getCurrentItem() + START_YEAR,
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
	}

	/** min 到 max 的整数 */
	private static class NumericAdapter implements WheelAdapter {

		private int min;
		private int max;

		NumericAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public int getMaximumLength() {
			return Math.max(String.valueOf(min).length(), String.valueOf(max).length());
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			// Out-of-range indexes give null, which WheelView skips when drawing.
			return index >= 0 && index < getItemsCount() ? String.valueOf(min + index) : null;
		}
	}

}
