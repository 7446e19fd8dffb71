// Stand-in for NCalendar (com.necer.ncalendar): a month calendar placed above the views the layout
// puts inside it. It shows the month of the selected day; a tap picks a day, toLastPager and
// toNextPager move a month back or on (same day of month where it exists), all kept within the
// interval set by setDateInterval. Each change of the selected day is reported to the listener.
package com.necer.ncalendar.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.datepicker.DateRangeListener;

import org.joda.time.LocalDate;

public class NCalendar extends LinearLayout {

    private LocalDate startDate = new LocalDate(1901, 1, 1);
    private LocalDate endDate = new LocalDate(2099, 12, 31);
    private LocalDate selectedDate = new LocalDate();
    private DateRangeListener listener;

    public NCalendar(Context context) {
        this(context, null);
    }

    public NCalendar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only a month grid, stacked above the layout's other children in a vertical LinearLayout;
        // the real NCalendar also folds to a week view as its content scrolls, which never happens
        // here.
        setOrientation(VERTICAL);
        addView(new MonthView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnCalendarChangedListener(DateRangeListener listener) {
        this.listener = listener;
    }

    /** Limits the days that can be picked; dates are "yyyy-MM-dd". */
    public void setDateInterval(String startFormatDate, String endFormatDate) {
        startDate = LocalDate.parse(startFormatDate);
        endDate = LocalDate.parse(endFormatDate);
        select(clamp(selectedDate), false);
    }

    /** Picks the given "yyyy-MM-dd" day. */
    public void setDate(String formatDate) {
        select(clamp(LocalDate.parse(formatDate)), true);
    }

    public void toLastPager() {
        select(clamp(selectedDate.minusMonths(1)), true);
    }

    public void toNextPager() {
        select(clamp(selectedDate.plusMonths(1)), true);
    }

    /** True when the month shown is the last one the interval allows. */
    public boolean isLastMonth() {
        return selectedDate.getYear() == endDate.getYear()
                && selectedDate.getMonthOfYear() == endDate.getMonthOfYear();
    }

    private LocalDate clamp(LocalDate date) {
        if (date.isBefore(startDate)) {
            return startDate;
        }
        if (date.isAfter(endDate)) {
            return endDate;
        }
        return date;
    }

    private void select(LocalDate date, boolean notify) {
        boolean changed = !date.equals(selectedDate);
        selectedDate = date;
        getChildAt(0).requestLayout();
        getChildAt(0).invalidate();
        if (notify && changed && listener != null) {
            listener.onRangeStart(date);
        }
    }

    /** The month grid: a row of weekday initials, then the weeks (Sunday first). */
    private class MonthView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String[] weekdays = {"S", "M", "T", "W", "T", "F", "S"};

        MonthView(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        private LocalDate firstCell() {
            LocalDate first = selectedDate.withDayOfMonth(1);
            return first.minusDays(first.getDayOfWeek() % 7);
        }

        private int weeks() {
            LocalDate first = selectedDate.withDayOfMonth(1);
            int cells = first.getDayOfWeek() % 7 + first.dayOfMonth().getMaximumValue();
            return (cells + 6) / 7;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int cell = width / 7;
            setMeasuredDimension(width, cell * (weeks() + 1));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cell = getWidth() / 7f;
            paint.setTextSize(cell * 0.35f);
            paint.setColor(Color.GRAY);
            for (int i = 0; i < 7; i++) {
                canvas.drawText(weekdays[i], cell * i + cell / 2, cell * 0.6f, paint);
            }
            LocalDate day = firstCell();
            for (int week = 0; week < weeks(); week++) {
                for (int i = 0; i < 7; i++) {
                    float cx = cell * i + cell / 2;
                    float cy = cell * (week + 1) + cell / 2;
                    boolean inMonth = day.getMonthOfYear() == selectedDate.getMonthOfYear();
                    boolean allowed = !day.isBefore(startDate) && !day.isAfter(endDate);
                    if (day.equals(selectedDate)) {
                        paint.setColor(0xFFFDBF3E);
                        canvas.drawCircle(cx, cy, cell * 0.4f, paint);
                        paint.setColor(Color.WHITE);
                    } else {
                        paint.setColor(inMonth && allowed ? Color.BLACK : Color.LTGRAY);
                    }
                    canvas.drawText(String.valueOf(day.getDayOfMonth()), cx, cy + paint.getTextSize() / 3, paint);
                    day = day.plusDays(1);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                float cell = getWidth() / 7f;
                int row = (int) (event.getY() / cell) - 1;
                int column = (int) (event.getX() / cell);
                if (row >= 0 && row < weeks() && column >= 0 && column < 7) {
                    LocalDate day = firstCell().plusDays(row * 7 + column);
                    if (!day.isBefore(startDate) && !day.isAfter(endDate)) {
                        select(day, true);
                    }
                }
                performClick();
            }
            return true;
        }
    }
}
