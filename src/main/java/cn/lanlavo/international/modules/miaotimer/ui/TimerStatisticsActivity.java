/*
 * Shows tomato statistics: a month calendar, the selected day's count, a running total and a line
 * chart of per-date counts. When the calendar reports a range change, the listener updates the
 * month label and right arrow and asks the presenter for that date's tomatoes. showDayTomatoes
 * stores the result and redraws through setDataToView. A ClockManager time callback keeps the
 * count whose date matches selectedDate in todayTomatoCount, which is added to the total shown,
 * and hands the whole list to the presenter to sync. findViewById must run first, because later
 * methods use its fields unchecked.
 */
package cn.lanlavo.international.modules.miaotimer.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.clock.ClockManager;
import app.datepicker.DateRangeListener;
import app.timer.presenter.TimerStatisticsPresenter;
import app.util.TimeFormat;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.miaotimer.m.GetDayTomatoesResult;
import cn.lanlavo.international.utils.DateTimeUtils;

import com.necer.ncalendar.calendar.NCalendar;
import com.lanlavo.sdk.printer.model.timer.tomato.Tomatoes;
import com.lanlavo.widget.linechart.LineChartView;

import callback.TimeCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;

public class TimerStatisticsActivity extends MvpActivity<TimerStatisticsPresenter> implements View.OnClickListener {

    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView dateText;
    private NCalendar calendar;
    private TextView dateButton;
    private TextView currentTomatoText;
    private TextView totalTomatoText;
    private LineChartView lineChart;
    /**
     * Set to today's date in initData. The time callback compares it as text with each Tomatoes
     * countDate.
     */
    private String selectedDate;
    private GetDayTomatoesResult dayTomatoesResult;
    /**
     * Added to the result's total in setDataToView. It stays 0 until the callback finds an entry
     * that matches selectedDate.
     */
    private int todayTomatoCount;

    /**
     * The right arrow is drawn disabled whenever calendar.isLastMonth() is true; the left arrow always stays
     * enabled.
     */
    private void updateArrows () {
        leftArrow.setImageResource(R.drawable.timer_arrow_left_normal);
        rightArrow.setImageResource(calendar.isLastMonth() ?
                R.drawable.timer_arrow_right_disabled :
                R.drawable.timer_arrow_right_normal);
    }

    /**
     * Refreshes the arrows directly after paging; the calendar listener also updates the right
     * arrow when the range changes.
     */
    public void showPreviousMonth() {
        calendar.toLastPager();
        updateArrows ();
    }

    public void showNextMonth() {
        calendar.toNextPager();
        updateArrows ();
    }

    @Override
    protected TimerStatisticsPresenter createPresenter() {
        return new TimerStatisticsPresenter(this);
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.iv_complete).setVisibility(View.GONE);
        leftArrow = (ImageView) findViewById(R.id.iv_left);
        rightArrow = (ImageView) findViewById(R.id.iv_right);
        dateText = (TextView) findViewById(R.id.tv_date);
        calendar = (NCalendar) findViewById(R.id.ncalendar);
        dateButton = (TextView) findViewById(R.id.btnDate);

        currentTomatoText = (TextView) findViewById(R.id.tv_current_tomato);
        totalTomatoText = (TextView) findViewById(R.id.tv_total_tomato);

        // The date button shows today's day of month without a leading zero
        String today = DateTimeUtils.formatDate(new Date(),"yyyy-MM-dd");
        String dayText = today.substring(today.lastIndexOf("-") + 1, today.length());
        // replace removes every '0', so it runs only for days 01–09, which hold a single zero.
        // Example: '07' becomes '7', while 10, 20 and 30 keep their zero.
        if (dayText.startsWith("0")) {
            dayText = dayText.replace("0", "");
        }
        dateButton.setText(dayText);
        // The full yyyy-MM-dd string is stored as a tag so a tap on the button can send the
        // calendar back to today.
        dateButton.setTag(R.id.object_model,today);
        // The calendar range ends at today, which is what isLastMonth relies on when it disables
        // the right arrow.
        calendar.setDateInterval("1970-01-01", today);

        lineChart = (LineChartView) findViewById(R.id.line_chartview);
        lineChart.setAxesColor(0xffe1e1e1);
        lineChart.setTextColor(0xff303030);
        lineChart.setLineColor(0xfffdbf3e);
        lineChart.setAxesWidth(2f);
        lineChart.setShadeColor(0x00fdbf3e);
        lineChart.setInterpolator(new DecelerateInterpolator());
    }

    @Override
    public void finishUI() {
        finish();
    }

    public void onDayTomatoesError(int code) {
    }

    /**
     * Replaces the stored result and redraws. A null result leaves the views as they were, because
     * setDataToView skips them.
     */
    public void showDayTomatoes(GetDayTomatoesResult r) {
        this.dayTomatoesResult = r;
        setDataToView();
    }

    @Override
    protected void initData() {
        setTitle(R.string.data_statistics);
        String curDate = TimeFormat.formatNow("yyyy-MM-dd");
        selectedDate = curDate;
        if (mvpPresenter != null) {
            mvpPresenter.loadDayTomatoes(curDate);
        }
        // Keeps the count of the entry whose date equals selectedDate; if several match, the last
        // one wins. This callback doesn't redraw, so a new count shows only on the next
        // setDataToView.
        ClockManager.getInstance().setTimeCallback(new TimeCallback() {
            @Override
            public void onTomatoesLoaded(List<Tomatoes> tomatoList) {
                for (int i = 0; i < tomatoList.size(); i++) {
                    if (TextUtils.equals(selectedDate,tomatoList.get(i).getCountDate())) {
                        todayTomatoCount = tomatoList.get(i).getCount();
                    }
                }
                mvpPresenter.syncTomatoes(tomatoList);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                showPreviousMonth();
                break;
            case R.id.iv_right:
                showNextMonth();
                break;
            case R.id.btnDate:
                // Jumps to today using the date stored as the button's tag in findViewById.
                calendar.setDate((String)dateButton.getTag(R.id.object_model));
                break;
        }
    }

    @Override
    protected void setDataToView() {
        // Nothing is drawn until a day result has arrived.
        if (dayTomatoesResult != null) {
            int currentTomatoCount = dayTomatoesResult.getSelectCount();
            int totalTomatoCount = dayTomatoesResult.getTotalCount();
            currentTomatoText.setText(String.valueOf(currentTomatoCount));
            // Example: a total of 12 with todayTomatoCount 3 shows 15.
            totalTomatoText.setText(String.valueOf(totalTomatoCount + todayTomatoCount));

            List<Tomatoes> tomatoes = dayTomatoesResult.getTomatoes();
            List<LineChartView.PointValue> pointValues = new ArrayList<>();
            pointValues.clear();
            // maxCount starts at 0, so an empty list, or one where every count is 0, gives an axis
            // from 0 to 0.
            int maxCount = 0;
            for (int i = 0; i < tomatoes.size(); i++) {
                int count = tomatoes.get(i).getCount();
                if (count > maxCount) {
                    maxCount = count;
                }
                LineChartView.PointValue p =
                        new LineChartView.PointValue(tomatoes.get(i).getCountDate(), tomatoes.get(i).getCount());
                pointValues.add(p);
            }
            // reset clears the previous series before the new range, values and the 2000 ms
            // animation are applied.
            lineChart.reset();
            lineChart.setAxisMinValue(0);
            lineChart.setAxisMaxValue(maxCount);
            lineChart.setValues(pointValues);
            lineChart.playAnimation(2000);
        }
    }

    @Override
    protected void setListener() {
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        dateButton.setOnClickListener(this);
        calendar.setOnCalendarChangedListener(new DateRangeListener() {
            @Override
            public void onRangeStart(LocalDate date) {
                rightArrow.setImageResource(calendar.isLastMonth() ?
                        R.drawable.timer_arrow_right_disabled :
                        R.drawable.timer_arrow_right_normal);
                dateText.setText(String.format(Locale.getDefault(), "%d - %s", date.getYear(), TimeFormat.twoDigits(date.getMonthOfYear())));
                if (mvpPresenter != null) {
                    mvpPresenter.loadDayTomatoes(date.toString());
                }
            }

            @Override
            public void onRangeEnd(LocalDate date) {
                rightArrow.setImageResource(calendar.isLastMonth() ?
                        R.drawable.timer_arrow_right_disabled :
                        R.drawable.timer_arrow_right_normal);
                dateText.setText(String.format(Locale.getDefault(), "%d - %s", date.getYear(), TimeFormat.twoDigits(date.getMonthOfYear())));
                if (mvpPresenter != null) {
                    mvpPresenter.loadDayTomatoes(date.toString());
                }
            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_miao_timer_statistics;
    }
}
