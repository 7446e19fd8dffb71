/*
 * Bottom-sheet dialog with two number wheels for choosing a page range from 1 to pageCount. Call
 * setPageCount before the dialog is shown, because onCreate runs initWheels, which builds both
 * number lists from it. Moving the left wheel rebuilds the right wheel so it starts at the left
 * value and resets it to its first item. Each wheel change reports both values through
 * onSelectionChanged. The done button passes them to onConfirm and dismisses the dialog.
 * setSelection depends on the wheels that onCreate creates.
 */
package dialog.pagepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.widget.wheel.WheelView;
import app.tabs2.NumberLabelView;

import java.util.ArrayList;

public class PageSelectDialog extends Dialog implements View.OnClickListener {
    private TextView doneView;
    private WheelView leftWheel, rightWheel;
    private int pageCount;
    /**
     * Both values start at 1 and keep that until a wheel moves.
     */
    private int leftValue = 1;
    private int rightValue = 1;
    private PageSelectListener listener;
    private View bgView;
    /**
     * Keeps the selection background from being resized more than once.
     */
    private boolean heightApplied = false;

    public PageSelectDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    private void refreshRightWheel(final ArrayList rightNumbersList, ArrayList leftNumbers, NumberLabelView rightAdapter,
                                   NumberLabelView leftAdapter, WheelView wheel, int oldValue, int newValue) {
        rightNumbersList.clear();
        // newValue is the left wheel's index, so the page is read from that index. With pageCount
        // 10 and the left wheel on index 3, startValue is 4 and the right list becomes 4..10.
        int startValue = (Integer) leftNumbers.get(newValue);
        for (int i = startValue; i <= pageCount; i++) {
            rightNumbersList.add(i);
        }
        rightAdapter.setNumbers(rightNumbersList);
        rightWheel.invalidateWheel(true);
        rightWheel.setViewAdapter(rightAdapter);
        // Resetting to index 0 makes the right value equal the left one, so the range never starts
        // above its end.
        rightWheel.setCurrentItem(0);
        rightWheel.setVisibleItems(7);

        // Both values are read back from the wheels' current items rather than from newValue,
        // keeping the pair consistent with what is displayed.
        int leftIndex = leftWheel.getCurrentItem();
        leftValue = (Integer) leftAdapter.getNumbers().get(leftIndex);
        int rightIndex = rightWheel.getCurrentItem();
        rightValue = (Integer) rightAdapter.getNumbers().get(rightIndex);
        if (listener != null) {
            listener.onSelectionChanged(leftValue, rightValue);
        }
    }

    private void notifySelection(NumberLabelView leftAdapter, NumberLabelView rightAdapter, WheelView wheel, int oldValue, int newValue) {
        int leftIndex = leftWheel.getCurrentItem();
        leftValue = (Integer) leftAdapter.getNumbers().get(leftIndex);
        int rightIndex = rightWheel.getCurrentItem();
        rightValue = (Integer) rightAdapter.getNumbers().get(rightIndex);
        if (listener != null) {
            listener.onSelectionChanged(leftValue, rightValue);
        }
    }

    public void setListener(PageSelectListener listener) {
        this.listener = listener;
    }

    public void initWheels() {
        int baseColor = getContext().getResources().getColor(com.libcore.R.color.white);
        // Shadow colours are white at three opacities, from nearly opaque at the top to fully
        // transparent.
        int topDarkColor = Color.argb(0xef, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
        int middleDarkColor = Color.argb(0xcf, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
        int lowerDarkColor = Color.argb(0x0, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));

        leftWheel = findViewById(R.id.wheel_left);
        NumberLabelView labelView = new NumberLabelView(getContext());
        final ArrayList<Integer> leftNumbers = new ArrayList<>();
        // With pageCount 0 or below the loop adds nothing and the wheel list stays empty.
        for (int i = 1; i <= pageCount; i++) {
            leftNumbers.add(i);
        }
        labelView.setNumbers(leftNumbers);

        // 设置可见条目数量
        leftWheel.setVisibleItems(7);
        leftWheel.setViewAdapter(labelView);
        leftWheel.setWheelBackground(R.color.transparent);
        leftWheel.setShadowColor(topDarkColor, middleDarkColor, lowerDarkColor);

        rightWheel = findViewById(R.id.wheel_right);
        NumberLabelView rightLabelView = new NumberLabelView(getContext());
        //rightNumbers 用于显示右边滚轮的数字
        final ArrayList<Integer> rightNumbers = new ArrayList<>();
        for (int i = 1; i <= pageCount; i++) {
            rightNumbers.add(i);
        }
        rightLabelView.setNumbers(rightNumbers);

        rightWheel.setVisibleItems(7);
        rightWheel.setViewAdapter(labelView);
        rightWheel.setWheelBackground(R.color.transparent);
        rightWheel.setShadowColor(topDarkColor, middleDarkColor, lowerDarkColor);

        // Clearing first stops a repeated initWheels call from stacking duplicate listeners.
        leftWheel.clearChangingListeners();
        leftWheel.addChangingListener((wheel, oldValue, newValue) -> refreshRightWheel(rightNumbers, leftNumbers, rightLabelView, labelView, wheel, oldValue, newValue));
        // The first reported item height sizes the selection background so it matches one row.
        leftWheel.setItemHeightListener(itemHeight -> {
            if (bgView != null && !heightApplied) {
                ViewGroup.LayoutParams layoutParams = bgView.getLayoutParams();
                layoutParams.height = itemHeight;
                bgView.setLayoutParams(layoutParams);
                heightApplied = true;
            }
        });
        rightWheel.clearChangingListeners();
        rightWheel.addChangingListener((wheel, oldValue, newValue) -> notifySelection(labelView, rightLabelView, wheel, oldValue, newValue));
        // Reports the starting pair, 1 and 1, before any wheel has moved.
        if (listener != null) {
            listener.onSelectionChanged(leftValue, rightValue);
        }
    }

    /**
     * Takes wheel indexes, not page numbers: index 0 is page 1 on the left.
     */
    public void setSelection(int leftIndex, int rightIndex) {
        leftWheel.selectItem(leftIndex, false);
        rightWheel.selectItem(rightIndex, false);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Without a listener the click neither confirms nor dismisses.
        if (id == com.libcore.R.id.tv_done) {
            if (listener != null) {
                listener.onConfirm(leftValue, rightValue);
                dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.office_dialog_page_select);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        if (window != null) {
            // The window is pinned to the bottom-left at full width, so the dialog acts as a
            // bottom sheet.
            window.setGravity(Gravity.BOTTOM | Gravity.START);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.x = 0;
            wl.y = 0;
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);
        }
        doneView = findViewById(com.libcore.R.id.tv_done);
        doneView.setOnClickListener(this);
        bgView = findViewById(R.id.v_select_bg);
        // Runs after setContentView and after bgView is found, because the wheels and the height
        // listener depend on those views.
        initWheels();
    }

    public interface PageSelectListener {
        void onSelectionChanged(int left, int right);

        void onConfirm(int left, int right);
    }
}
