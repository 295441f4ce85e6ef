/*
 * Shows a MonthCalendar in a dialog stretched to the full screen width, and passes each date the
 * calendar reports to a DateSelectListener as a string. The calendar field is set only in onCreate
 * after the layout is inflated, which is why the listener is bound there. The first callback after
 * creation only notifies the listener and leaves the dialog open; each later callback notifies and
 * then dismisses it.
 */
package com.fenvato.common.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.necer.ncalendar.calendar.MonthCalendar;
import com.fenvato.cmdc.R;

import org.joda.time.LocalDate;

/**
 * 日期选择对话框
 *
 * @see DateSelectListener
 */
public class DateSelectDialog extends Dialog {

    /**
     * 日历视图
     */
    private MonthCalendar calendar;

    /**
     * 监听器，响应日历选择事件
     */
    private DateSelectListener listener;

    /**
     * 是否为第一次回调
     */
    private boolean firstSelection = true;

    /**
     * 日期选择监听器接口
     */
    public interface DateSelectListener {
        void OnSelectDate(String date);
    }

    /**
     * The listener is called without a null check, so callers must pass a non-null one.
     */
    public DateSelectDialog(@NonNull Context context, int themeResId, DateSelectListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_date);
        calendar = findViewById(R.id.ncalendar);
        calendar.setDefaultSelect(false);
        this.setCancelable(true);
        // 适配宽
        setupWindow();

        bindCalendar();
    }

    private void setupWindow() {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽度
        // Sets the window width to the display width in pixels so the dialog spans the screen
        // horizontally.
        lp.width = d.getWidth();
        dialogWindow.setAttributes(lp);
    }

    /**
     * 绑定 calendar 与 selectListener
     */
    private void bindCalendar() {
        calendar.setOnMonthCalendarChangedListener(this::onDateSelected);
    }

    /**
     * 当日期被选中时 的 回调
     */
    private void onDateSelected(LocalDate date) {
        // firstSelection is never reset, so once the first callback has passed, every later
        // callback on this instance closes the dialog, even if it is shown again.
        if (firstSelection) {
            firstSelection = false;
            // 第一次回调只通知，不关闭对话框
            listener.OnSelectDate(date.toString());
        } else {
            listener.OnSelectDate(date.toString());
            dismiss();
        }
    }
}
