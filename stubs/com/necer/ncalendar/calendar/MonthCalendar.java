// Stand-in for NCalendar's MonthCalendar (com.necer.ncalendar.calendar), written from its callers: a
// month grid (Sunday first) with one selected day. A tap or a page turn selects a date and reports it;
// the starting date (today) is reported once when the view comes up.
package com.necer.ncalendar.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.necer.ncalendar.listener.OnMonthCalendarChangedListener;

import org.joda.time.LocalDate;

/**
 * This stub is one drawn view with no swipe paging, so months change only through toLastPager and
 * toNextPager, unlike NCalendar, whose MonthCalendar is a ViewPager of month pages turned by
 * swiping.
 */
public class MonthCalendar extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ROWS = 7; // week names + up to 6 weeks

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LocalDate selected = new LocalDate();
    private boolean defaultSelect = true;
    private boolean userSelected;
    private OnMonthCalendarChangedListener listener;

    public MonthCalendar(Context context) {
        this(context, null);
    }

    public MonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * density);
    }

    /** Whether the starting date is drawn as selected before the user picks one. */
    public void setDefaultSelect(boolean defaultSelect) {
        this.defaultSelect = defaultSelect;
        invalidate();
    }

    public void setOnMonthCalendarChangedListener(OnMonthCalendarChangedListener listener) {
        this.listener = listener;
        if (listener != null) {
            post(() -> notifyChanged());
        }
    }

    public LocalDate getSelectDate() {
        return selected;
    }

    public void toLastPager() {
        select(selected.minusMonths(1));
    }

    public void toNextPager() {
        select(selected.plusMonths(1));
    }

    private void select(LocalDate date) {
        selected = date;
        userSelected = true;
        invalidate();
        notifyChanged();
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onMonthCalendarChanged(selected);
        }
    }

    private LocalDate firstOfMonth() {
        return selected.withDayOfMonth(1);
    }

    /** Column of the first day: Sunday is 0. */
    private int firstColumn() {
        return firstOfMonth().getDayOfWeek() % 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (ROWS * 40 * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / (float) ROWS;
        float textOffset = (paint.descent() + paint.ascent()) / 2;
        paint.setColor(Color.GRAY);
        for (int c = 0; c < 7; c++) {
            canvas.drawText(WEEK[c], cellW * c + cellW / 2, cellH / 2 - textOffset, paint);
        }
        int days = firstOfMonth().dayOfMonth().getMaximumValue();
        int first = firstColumn();
        for (int d = 1; d <= days; d++) {
            int cell = first + d - 1;
            float cx = cellW * (cell % 7) + cellW / 2;
            float cy = cellH * (cell / 7 + 1) + cellH / 2;
            boolean isSelected = d == selected.getDayOfMonth() && (defaultSelect || userSelected);
            if (isSelected) {
                paint.setColor(Color.rgb(0x3F, 0x8C, 0xFF));
                canvas.drawCircle(cx, cy, Math.min(cellW, cellH) / 2 - 2 * density, paint);
            }
            paint.setColor(isSelected ? Color.WHITE : Color.BLACK);
            canvas.drawText(String.valueOf(d), cx, cy - textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int col = (int) (event.getX() / (getWidth() / 7f));
            int row = (int) (event.getY() / (getHeight() / (float) ROWS)) - 1;
            int day = row * 7 + col - firstColumn() + 1;
            if (row >= 0 && col < 7 && day >= 1 && day <= firstOfMonth().dayOfMonth().getMaximumValue()) {
                select(selected.withDayOfMonth(day));
            }
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
