/*
 * Draws one month of the school calendar by hand in onDraw: a strip of weekday names, then a fixed
 * 6 by 7 grid that starts on Sunday and fills the leading and trailing cells with days of the
 * neighbouring months. The shown month lives in showCalendar, which the month buttons shift by one
 * before redrawing. The event and holiday lists are reduced to day numbers of the shown month on
 * every draw, so changing month needs no new lists.
 */
package com.alnorix.school.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alnorix.school.app.R;
import com.alnorix.school.app.xml.model.CalendarModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 校曆月份格子：星期标题一行，下面六行日子；上下月的日子用浅色，
 * 今天、活动日、假期分别用不同底色标出。CalendarView 的上/下月按钮调用 clickLeftMonth/clickRightMonth。
 */
public class CalendarCell extends View {
	private static final String[] WEEK_NAMES = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int ROWS = 6;
	// 星期标题行的高度（相对日子行）
	private static final float HEAD_WEIGHT = 0.75f;

	private Calendar showCalendar;// 显示月份的第一天
	private List<CalendarModel> eventArray = new ArrayList<CalendarModel>();
	private List<CalendarModel> holidayArray = new ArrayList<CalendarModel>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CalendarCell(Context context) {
		super(context);
		initView();
	}

	public CalendarCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		showCalendar = Calendar.getInstance();
		// Pinning the day to 1 makes DAY_OF_WEEK the weekday the month starts on, and keeps month
		// steps from clamping a day such as 31.
		showCalendar.set(Calendar.DAY_OF_MONTH, 1);
	}

	/** 上一个月 */
	public void clickLeftMonth() {
		showCalendar.add(Calendar.MONTH, -1);
		invalidate();
	}

	/** 下一个月 */
	public void clickRightMonth() {
		showCalendar.add(Calendar.MONTH, 1);
		invalidate();
	}

	/** 本月的活动和假期（只标出日期在显示月份内的） */
	public void setEventAndHoliday(List<CalendarModel> eventArray, List<CalendarModel> holidayArray) {
		// Either list may be null; daysOfMonth then returns no marked days.
		this.eventArray = eventArray;
		this.holidayArray = holidayArray;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? getResources().getDisplayMetrics().widthPixels
				: MeasureSpec.getSize(widthMeasureSpec);
		// 日子格子宽高比 7:5
		int height = (int) ((ROWS + HEAD_WEIGHT) * width / 7 * 5 / 7);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellW = getWidth() / 7f;
		float rowH = getHeight() / (ROWS + HEAD_WEIGHT);
		float headH = rowH * HEAD_WEIGHT;

		canvas.drawColor(color(R.color.Calendar_DayBgColor));

		// 星期标题
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color(R.color.Calendar_WeekBgColor));
		canvas.drawRect(0, 0, getWidth(), headH, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(headH * 0.5f);
		paint.setColor(color(R.color.Calendar_WeekFontColor));
		for (int col = 0; col < 7; col++) {
			drawCenterText(canvas, WEEK_NAMES[col], col * cellW, 0, cellW, headH);
		}

		int year = showCalendar.get(Calendar.YEAR);
		int month = showCalendar.get(Calendar.MONTH);
		// Offset of day 1 from the Sunday column, 0 to 6, which is also the number of
		// previous-month cells in the first row.
		int firstWeekDay = showCalendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int monthDays = showCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Cloned so that stepping back to read the previous month's length leaves showCalendar
		// where it is.
		Calendar preCalendar = (Calendar) showCalendar.clone();
		preCalendar.add(Calendar.MONTH, -1);
		int preMonthDays = preCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		Calendar today = Calendar.getInstance();
		// -1 when the shown month is not the current month, so no cell counts as today.
		int todayDay = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month
				? today.get(Calendar.DAY_OF_MONTH) : -1;
		Set<Integer> eventDays = daysOfMonth(eventArray, year, month);
		Set<Integer> holidayDays = daysOfMonth(holidayArray, year, month);

		paint.setTextSize(rowH * 0.4f);
		for (int i = 0; i < ROWS * 7; i++) {
			int col = i % 7;
			float left = col * cellW;
			float top = headH + (i / 7) * rowH;
			int day;
			boolean isPresentMonth = false;
			if (i < firstWeekDay) {
				// A month starting on Wednesday (offset 3) after a 30-day month shows 28, 29 and
				// 30 in cells 0, 1 and 2.
				day = preMonthDays - firstWeekDay + 1 + i;
			} else if (i - firstWeekDay < monthDays) {
				day = i - firstWeekDay + 1;
				isPresentMonth = true;
			} else {
				// Trailing cells start again at 1 for the following month.
				day = i - firstWeekDay - monthDays + 1;
			}

			if (isPresentMonth) {
				// Only one background is filled: holiday wins over event, and event wins over
				// today.
				int bgColorId = -1;
				if (holidayDays.contains(day)) {
					bgColorId = R.color.isHoliday_BgColor;
				} else if (eventDays.contains(day)) {
					bgColorId = R.color.commonReminder;
				} else if (day == todayDay) {
					bgColorId = R.color.isToday_BgColor;
				}
				if (bgColorId != -1) {
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(color(bgColorId));
					canvas.drawRect(left, top, left + cellW, top + rowH, paint);
				}
				// 今天又是活动或假期：底色之外再加今天的框
				if (day == todayDay && (holidayDays.contains(day) || eventDays.contains(day))) {
					paint.setStyle(Paint.Style.STROKE);
					// The border scales with row height but is never thinner than 2 pixels.
					paint.setStrokeWidth(Math.max(2f, rowH / 12));
					paint.setColor(color(R.color.isToday_BgColor));
					canvas.drawRect(left, top, left + cellW, top + rowH, paint);
				}
			}

			paint.setStyle(Paint.Style.FILL);
			if (!isPresentMonth) {
				paint.setColor(color(R.color.unPresentMonth_FontColor));
			} else if (col == 0 || col == 6) {
				paint.setColor(color(R.color.sunday_saturday_color));
			} else {
				paint.setColor(color(R.color.isPresentMonth_FontColor));
			}
			drawCenterText(canvas, String.valueOf(day), left, top, cellW, rowH);
		}

		// 格子线
		paint.setColor(color(R.color.inner_grid_color));
		paint.setStrokeWidth(1);
		// Seven horizontal lines run from the bottom of the header to the bottom of the last row,
		// and six vertical lines divide the columns below the header.
		for (int row = 0; row <= ROWS; row++) {
			float y = headH + row * rowH;
			canvas.drawLine(0, y, getWidth(), y, paint);
		}
		for (int col = 1; col < 7; col++) {
			canvas.drawLine(col * cellW, headH, col * cellW, getHeight(), paint);
		}
	}

	private void drawCenterText(Canvas canvas, String text, float left, float top, float w, float h) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// fm.top is negative and fm.bottom is positive, so this baseline centres the text's full
		// height in the cell.
		float baseline = top + (h - fm.bottom - fm.top) / 2;
		canvas.drawText(text, left + w / 2, baseline, paint);
	}

	private int color(int resId) {
		return getResources().getColor(resId);
	}

	// 取出日期（yyyy-MM-dd）落在 year 年 month 月的日子
	private static Set<Integer> daysOfMonth(List<CalendarModel> array, int year, int month) {
		Set<Integer> days = new HashSet<Integer>();
		if (array == null) {
			return days;
		}
		for (CalendarModel model : array) {
			// Dates are split on '-', so single-digit parts such as 2023-9-1 also match. The month
			// is compared with month+1 because Calendar months start at 0.
			String[] ymd = model.getDate().trim().split("-");
			if (ymd.length != 3) {
				continue;
			}
			try {
				if (Integer.parseInt(ymd[0].trim()) == year
						&& Integer.parseInt(ymd[1].trim()) == month + 1) {
					days.add(Integer.parseInt(ymd[2].trim()));
				}
			} catch (NumberFormatException e) {
				// 不是日期的行不标
			}
		}
		return days;
	}
}
