// Stand-in for NCalendar's NCalendar (com.necer.ncalendar.calendar), written from its callers: a month
// calendar on top of whatever the layout puts inside it, with page turns and a date-changed listener.
package com.necer.ncalendar.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.necer.ncalendar.listener.OnCalendarChangedListener;

public class NCalendar extends LinearLayout {

    private final MonthCalendar monthCalendar;

    public NCalendar(Context context) {
        this(context, null);
    }

    public NCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        monthCalendar = new MonthCalendar(context);
        addView(monthCalendar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        monthCalendar.setOnMonthCalendarChangedListener(listener == null ? null : listener::onCalendarChanged);
    }

    public void toLastPager() {
        monthCalendar.toLastPager();
    }

    public void toNextPager() {
        monthCalendar.toNextPager();
    }
}
