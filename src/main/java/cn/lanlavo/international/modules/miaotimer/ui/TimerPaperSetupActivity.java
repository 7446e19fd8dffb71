/*
 * Shows and edits the paper slip settings for two reminder kinds, tomato and alarm. Each switch
 * writes its auto-print flag straight to the ClockManager singleton, and setDataToView reads the
 * same flags back into the switches. The presenter is asked for both paper lists; the public show
 * methods take the results and put the selected paper's title, or the none string, into each
 * label. Tapping a row opens TimerPaperChooseActivity. The lists are requested again in onResume,
 * so the labels are current after returning from that screen. findViewById must run before
 * setListener and setDataToView, because they use the view fields without null checks.
 */
package cn.lanlavo.international.modules.miaotimer.ui;

import android.view.View;
import android.widget.TextView;

import app.clock.ClockManager;
import app.timer.presenter.TimerPaperSetupPresenter;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.miaotimer.m.GetRemindPapersResult;
import cn.lanlavo.international.widget.SwitchView;

import java.util.List;

public class TimerPaperSetupActivity extends MvpActivity<TimerPaperSetupPresenter> implements View.OnClickListener, SwitchView.OnToggleChangedListener {

    private SwitchView tomatoPaperSwitch;
    private SwitchView alarmPaperSwitch;
    /**
     * Tappable rows for the two paper kinds; onClick tells them apart by view id.
     */
    private View tomatoPaperLayout;
    private View alarmPaperLayout;
    private TextView tomatoPaperText;
    private TextView alarmPaperText;

    /**
     * Requests both paper lists and does nothing while there is no presenter. It is called from
     * initData and from onResume, so the labels are loaded on first display and again each time
     * the screen comes back.
     */
    private void loadPresenterData() {
        if (mvpPresenter != null) {
            mvpPresenter.loadPapersOfTypeTwo();
            mvpPresenter.loadPapersOfTypeOne();
        }
    }

    private void setAutoPrintAlarm(boolean enabled) {
        ClockManager.getInstance().setAlarmNote(enabled);
    }

    private void setAutoPrintTomato(boolean enabled) {
        ClockManager.getInstance().setTomatoNote(enabled);
    }

    @Override
    public void onToggleChanged(SwitchView view, boolean isOpened) {
        // One listener instance serves both switches, so the view id decides which ClockManager
        // flag is written; any other id is ignored.
        switch (view.getId()) {
            case cn.lanlavo.international.R.id.switch_auto_print_tomato:
                setAutoPrintTomato(isOpened);
                break;
            case cn.lanlavo.international.R.id.switch_auto_print_alarm:
                setAutoPrintAlarm(isOpened);
                break;
        }
    }

    @Override
    protected TimerPaperSetupPresenter createPresenter() {
        return new TimerPaperSetupPresenter(this);
    }

    public void showAlarmPaperNone(int totalCount) {
        // The null check lets this run safely even if it is called before findViewById has set the
        // label.
        if (alarmPaperText != null) {
            alarmPaperText.setText(getString(R.string.none));
        }
    }

    /**
     * Checks every entry and writes the title of each selected one, so when several are selected
     * the last one wins. With an empty list, or no selected entry, the label falls back to the
     * none string. Example: [A off, B on, C on] ends with C shown.
     */
    public void showAlarmPaper(List<GetRemindPapersResult> papers) {
        boolean selected = false;
        for (int i = 0; i < papers.size(); i++) {
            if (papers.get(i).isSelect()) {
                selected = true;
                if (alarmPaperText != null) {
                    alarmPaperText.setText(papers.get(i).getTitle());
                }
            }
        }
        if (!selected) {
            if (alarmPaperText != null) {
                alarmPaperText.setText(getString(R.string.none));
            }
        }
    }

    public void showTomatoPaperNone(int totalCount) {
        if (tomatoPaperText != null) {
            tomatoPaperText.setText(getString(R.string.none));
        }
    }

    /**
     * Same rule as showAlarmPaper, applied to the tomato label: the last selected title wins, and
     * the none string is shown otherwise.
     */
    public void showTomatoPaper(List<GetRemindPapersResult> papers) {
        boolean selected = false;
        for (int i = 0; i < papers.size(); i++) {
            if (papers.get(i).isSelect()) {
                selected = true;
                if (tomatoPaperText != null) {
                    tomatoPaperText.setText(papers.get(i).getTitle());
                }
            }
        }
        if (!selected) {
            if (tomatoPaperText != null) {
                tomatoPaperText.setText(getString(R.string.none));
            }
        }

    }

    @Override
    protected void findViewById() {
        // These lookups must happen first; setListener and setDataToView dereference the fields
        // without checks.
        tomatoPaperSwitch = (SwitchView) findViewById(cn.lanlavo.international.R.id.switch_auto_print_tomato);
        alarmPaperSwitch = (SwitchView) findViewById(cn.lanlavo.international.R.id.switch_auto_print_alarm);
        tomatoPaperLayout = findViewById(cn.lanlavo.international.R.id.layout_tomato_paper_slip);
        alarmPaperLayout = findViewById(cn.lanlavo.international.R.id.layout_alarm_paper_slip);
        tomatoPaperText = (TextView) findViewById(cn.lanlavo.international.R.id.txt_tomato_paper);
        alarmPaperText = (TextView) findViewById(cn.lanlavo.international.R.id.txt_alarm_paper);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        findViewById(cn.lanlavo.international.R.id.iv_complete).setVisibility(View.GONE);
        setTitle(R.string.paper_slip);
        loadPresenterData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case cn.lanlavo.international.R.id.layout_tomato_paper_slip:
                // The chooser gets argument 2 from the tomato row and 1 from the alarm row.
                startActivity(TimerPaperChooseActivity.class, TimerPaperChooseActivity.createArguments(2));
                break;
            case cn.lanlavo.international.R.id.layout_alarm_paper_slip:
                startActivity(TimerPaperChooseActivity.class, TimerPaperChooseActivity.createArguments(1));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPresenterData();
    }

    @Override
    protected void setDataToView() {
        // Switch positions come from the same ClockManager flags that onToggleChanged writes, so
        // the screen shows the stored state on entry.
        boolean isAutoPrintTomato = ClockManager.getInstance().isTomatoNoteOn();
        boolean isAutoPrintAlarm = ClockManager.getInstance().isAlarmNoteOn();
        tomatoPaperSwitch.setOpened(isAutoPrintTomato);
        alarmPaperSwitch.setOpened(isAutoPrintAlarm);
    }

    @Override
    protected void setListener() {
        tomatoPaperSwitch.setOnToggleChangedListener(this);
        alarmPaperSwitch.setOnToggleChangedListener(this);
        tomatoPaperLayout.setOnClickListener(this);
        alarmPaperLayout.setOnClickListener(this);
    }

    @Override
    protected int initLayout() {
        return cn.lanlavo.international.R.layout.activity_miao_timer_paper_setup;
    }
}
