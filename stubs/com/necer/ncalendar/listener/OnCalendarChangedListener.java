// Stand-in for NCalendar's OnCalendarChangedListener (com.necer.ncalendar.listener).
package com.necer.ncalendar.listener;

import org.joda.time.LocalDate;

public interface OnCalendarChangedListener {
    void onCalendarChanged(LocalDate date);
}
