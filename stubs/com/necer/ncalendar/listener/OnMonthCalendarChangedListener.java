// Stand-in for NCalendar's OnMonthCalendarChangedListener (com.necer.ncalendar.listener).
package com.necer.ncalendar.listener;

import org.joda.time.LocalDate;

public interface OnMonthCalendarChangedListener {
    void onMonthCalendarChanged(LocalDate date);
}
