package com.lanlaLin.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Finds the local-time cut-offs of the weekly and daily score views. It is saved with the score
 * list through libGDX Json, so it keeps only a plain long; calendars are made per call.
 */
public class DateResolver {
	/**
	 * Milliseconds since the epoch, and the only field, so the Json save holds just this number.
	 */
	private long referenceTimeMs;

	public DateResolver() {
		referenceTimeMs = System.currentTimeMillis();
	}

	public void setReferenceTimeMs(long ms) {
		referenceTimeMs = ms;
	}

	/**
	 * Midnight of the latest given day of the week on or before the reference time, with the
	 * Calendar numbering (1 is Sunday), so 1 gives the start of the current week.
	 */
	public Date findDateOfLastDay(int day) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(referenceTimeMs);
		// Set to midnight first, so the result is the start of a day.
		toMidnight(cal);
		// Steps back (weekday - day + 7) % 7 days, always 0 to 6. A Wednesday (4) with day 1 goes
		// back 3 days, to Sunday.
		cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) - day + 7) % 7));
		return cal.getTime();
	}

	public Date findDateAtMidnight(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		toMidnight(cal);
		return cal.getTime();
	}

	/**
	 * Uses the default time zone, so the cut-offs are local midnights.
	 */
	private static void toMidnight(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}
}
