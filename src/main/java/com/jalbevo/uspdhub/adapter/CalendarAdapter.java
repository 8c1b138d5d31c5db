/*
 * Builds the list of day keys for a month grid and draws one cell per key. refreshDays fills the
 * static dayString from the caller's Calendar, and getView reads both dayString and that
 * Calendar's month to colour each cell. So after moving the Calendar, the caller must call
 * refreshDays and then notifyDataSetChanged. The event map is only looked up by key, so its keys
 * must use the same MM/dd/yyyy form.
 */
package com.jalbevo.uspdhub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.models.Event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The month grid of the events calendar: 7 columns from Sunday, with the days of the neighbouring
 * months that fill the first and last week. Days that have events are marked.
 */
public class CalendarAdapter extends BaseAdapter {

	/** One "MM/dd/yyyy" key per grid cell, index = grid position. */
	public static List<String> dayString = new ArrayList<String>();

	private final Context mContext;
	/** The caller's Calendar, which it moves to another month before calling refreshDays. */
	private final Calendar month;
	/** Events by "MM/dd/yyyy" day; may be null. */
	private Map<String, List<Event>> map;

	public CalendarAdapter(Context context, Calendar month, Map<String, List<Event>> map) {
		mContext = context;
		this.month = month;
		this.map = map;
		refreshDays();
	}

	public void setMap(Map<String, List<Event>> map) {
		this.map = map;
	}

	/**
	 * Rebuilds dayString for the month the Calendar now holds.
	 */
	public void refreshDays() {
		dayString.clear();
		// Cloned so that only the copy moves and the caller's Calendar keeps its day.
		Calendar day = (Calendar) month.clone();
		day.set(Calendar.DAY_OF_MONTH, 1);
		// Number of previous-month days before the 1st, e.g. 3 when the 1st is a Wednesday
		// (DAY_OF_WEEK 4 minus SUNDAY 1).
		int leading = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		// Rounds up to whole weeks: a 31-day month starting on Wednesday gives (3 + 31 + 6) / 7 *
		// 7 = 35 cells, and one starting on Saturday gives (6 + 31 + 6) / 7 * 7 = 42.
		int cells = (leading + day.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7 * 7;
		// Steps back to the Sunday that opens the first row; add rolls over into the previous
		// month or year.
		day.add(Calendar.DAY_OF_MONTH, -leading);
		// Locale.US keeps the digits and separators fixed, which the substring parsing in getView
		// depends on.
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
		for (int i = 0; i < cells; i++) {
			dayString.add(format.format(day.getTime()));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	@Override
	public int getCount() {
		return dayString.size();
	}

	@Override
	public Object getItem(int position) {
		return dayString.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.calendar_item, parent, false));
		String key = dayString.get(position);
		// key is "MM/dd/yyyy": the day is shown, and the month tells this month's days apart.
		cell.setText(String.valueOf(Integer.parseInt(key.substring(3, 5))));
		// Comparing only the month is enough, because the grid spans at most the previous and next
		// month, and their numbers always differ from this one.
		boolean inMonth = Integer.parseInt(key.substring(0, 2)) == month.get(Calendar.MONTH) + 1;
		cell.setTextColor(mContext.getResources().getColor(
				inMonth ? R.color.calendar_day_text : R.color.calendar_other_month_text));
		cell.setBackgroundResource(map != null && map.containsKey(key)
				? R.color.calendar_event_day : R.color.calendar_day_background);
		return cell;
	}
}
