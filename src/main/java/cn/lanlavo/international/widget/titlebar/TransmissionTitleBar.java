/*
 * Title bar for a transfer job. setTransmitting switches between the normal title and a right-hand
 * status area, which holds a state text, a progress bar ranging 0 to 100 and a check control. It
 * can also hide the right icon while a transfer runs. setPrintTaskId and setTransFail then change
 * the state text, and setCheckClickEnable enables or greys out the check control.
 */
package cn.lanlavo.international.widget.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;


public class TransmissionTitleBar extends BaseTitleBar {

    private View rightLayout;
    private TextView checkView;
    private ProgressBar progressBar;
    private TextView stateView;
    private String taskId;

    /**
     * Read on every setTransmitting call, so set it before a transfer starts. Its initializer runs
     * after the base constructor, which has already called setTransmitting with the default false.
     */
    private boolean hidePrintBtn = false;

    public TransmissionTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TransmissionTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.titlebar_view_custom_title_bar;
    }

    @Override
    protected void initViews() {
        stateView = findViewById(R.id.tv_state);
        rightLayout = findViewById(R.id.ll_right_layout);
        progressBar = findViewById(R.id.pb_transmission);
        checkView = (TextView) findViewById(R.id.tv_check);

        // Runs while the bar is built, so a new bar starts idle with the status area invisible and
        // the check greyed out. This happens before the progress maximum is set to 100.
        setTransmitting(false);

        initExtras();

        progressBar.setMax(100);

    }

    private void initExtras() {

    }

    @Override
    protected void applyCustomAttributes(AttributeSet attrs) {
    }

    @Override
    protected void setupDefaults() {

    }

    /**
     * 设置标题栏的传输状态，正在传输为true
     *
     * @param isTransmitting 正在传输
     */
    public void setTransmitting(boolean isTransmitting) {
        if (rightLayout == null) {
            return;
        }

        if (isTransmitting) {
            stateView.setTextColor(getContext().getResources().getColor(R.color.black));
            stateView.setText(R.string.in_transmission);
            rightLayout.setVisibility(View.VISIBLE);
            setTitleVisible(false);
            if (hidePrintBtn) {
                setRightIconVisible(false);
            }
        } else {
            // INVISIBLE rather than GONE, so the status area keeps its space in the layout.
            rightLayout.setVisibility(View.INVISIBLE);
            setTitleVisible(true);
            if (hidePrintBtn) {
                setRightIconVisible(true);
            }
        }

        // Each switch, on or off, restarts progress at 0 and disables the check. The state text
        // color is reset only when a transfer starts, so a failure color stays after stopping.
        progressBar.setProgress(0);
        setCheckClickEnable(false);
    }

    /**
     * 获取全选控件
     *
     * @return 全选
     */
    public TextView getCheck() {
        return checkView;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setCallback(TitleBarClickListener action) {
        setAllOnClickListener(action);
    }

    /**
     * 描述：全选控件置灰
     *
     * @param isEnable 全选控件是是否可以点击
     */
    public void setCheckClickEnable(boolean isEnable) {
        if (checkView != null) {
            if (isEnable) {
                checkView.setTextColor(getContext().getResources().getColor(R.color.black));
            } else {
                checkView.setTextColor(getContext().getResources().getColor(R.color.gray_out));
            }
            checkView.setEnabled(isEnable);
        }
    }

    public void setHidePrintBtn(boolean hidePrintBtn) {
        this.hidePrintBtn = hidePrintBtn;
    }

    public void setPrintTaskId(String taskId) {
        this.taskId = taskId;
        // Changes the state text but not its color, so a color set by setTransFail remains.
        stateView.setText(R.string.in_printing);
    }

    public void setTransFail(String errMsg) {
        stateView.setTextColor(getContext().getResources().getColor(R.color.red_fb523f));
        stateView.setText(errMsg);
    }
}
