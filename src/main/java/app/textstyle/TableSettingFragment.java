/*
 * Lets the user set up a table before inserting it and adjust it afterwards. The buttons keep the
 * row and column counts between 1 and 8. Each of the inside and outside lines gets a line type and
 * one of three colors. Clicks and the line-type popup update the preview widgets and the fields
 * setinside, setoutside, in and out, and most of them pass the change at once to the
 * LayoutAdjustView given through setPresenter. Starting values come from the fragment arguments,
 * which initView reads and findViewById applies. A RefreshTableViewEvent resyncs every control
 * from an existing TableView. Throughout, code 3 addresses the inside lines and code 4 the outside
 * ones.
 */
package app.textstyle;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.callback5.LayoutAdjustView;
import app.util.DensityUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.edit.editor.m.RefreshTableViewEvent;
import cn.lanlavo.international.widget.LinePickerView;
import cn.lanlavo.international.widget.sticker.tableview.TableView;
import cn.lanlavo.international.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import mvp.base.BasePresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import androidx.core.content.ContextCompat;

import wheeladapters.LinePickerAdapter;

/**
 * 表格设置模块
 */
public class TableSettingFragment extends MvpFragment implements View.OnClickListener {

    /**
     * The row and column counts are held only as the text of these two views and are parsed back
     * with Integer.valueOf whenever a handler needs them.
     */
    private TextView tv_rows;
    private TextView tv_columns;
    /**
     * These icons only change their image through changeDrApIcon; the clicks are taken by the
     * matching layouts below.
     */
    private ImageView iv_add_row;
    private ImageView iv_reduce_row;
    private ImageView iv_add_column;
    private ImageView iv_reduce_column;
    private LinearLayout layout_add_row;
    private LinearLayout layout_reduce_row;
    private LinearLayout layout_add_column;
    private LinearLayout layout_reduce_column;
    private LinearLayout layout_add_table_horizontal;
    private LinearLayout layout_add_table_vertical;

    private LinearLayout layout_inline_color_black;
    private LinearLayout layout_inline_color_dark_gray;
    private LinearLayout layout_inline_color_gray;

    private LinearLayout layout_outline_color_black;
    private LinearLayout layout_outline_color_dark_gray;
    private LinearLayout layout_outline_color_gray;

    private LinearLayout layout_inside_line_type;
    private LinearLayout layout_outside_line_type;

    private LinePickerView pv_inside_line_type;
    private LinePickerView pv_out_line_type;

    /**
     * List position is the color index stored in in and out and sent to setTableLineStyle: 0
     * black, 1 dark gray, 2 the view selectIn picks for Color.TRANSPARENT.
     */
    private List<ImageView> list_in, list_out;
    /**
     * Every click handler and addTable call this without a null check, so setPresenter must run
     * before the user can interact.
     */
    private LayoutAdjustView presenter;

    private int initialRow;
    private int initialColumn;
    /**
     * Line types 0 to 3 for the outside and inside lines; the defaults 1 and 0 match the preview
     * pickers set in findViewById.
     */
    private int setoutside = 1;
    private int setinside;
    /**
     * Color indexes 0 to 2 into list_in and list_out.
     */
    private int in, out;

    public void setPresenter(LayoutAdjustView presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_table;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No base presenter is created; table changes go through the LayoutAdjustView set by
        // setPresenter.
        return null;
    }

    @Override
    protected void findViewById() {
        tv_rows = findViewById(R.id.tv_rows);
        tv_columns = findViewById(R.id.tv_columns);

        iv_reduce_row = findViewById(R.id.iv_reduce_row);
        iv_reduce_column = findViewById(R.id.iv_reduce_column);
        iv_add_column = findViewById(R.id.iv_add_column);
        iv_add_row = findViewById(R.id.iv_add_row);

        layout_reduce_row = findViewById(R.id.layout_reduce_row);
        layout_add_row = findViewById(R.id.layout_add_row);
        layout_reduce_column = findViewById(R.id.layout_reduce_column);
        layout_add_column = findViewById(R.id.layout_add_column);

        layout_add_table_horizontal = findViewById(R.id.layout_add_table_horizontal);
        layout_add_table_vertical = findViewById(R.id.layout_add_table_vertical);


        layout_inside_line_type = findViewById(R.id.layout_inside_line_type);
        layout_outside_line_type = findViewById(R.id.layout_outside_line_type);
        pv_inside_line_type = findViewById(R.id.pv_inside_line);
        pv_out_line_type = findViewById(R.id.pv_out_line);

        ImageView iv_inline_color_black = findViewById(R.id.iv_inline_color_black);
        ImageView iv_inline_color_dark_gray = findViewById(R.id.iv_inline_color_dark_gray);
        ImageView iv_inline_color_gray = findViewById(R.id.iv_inline_color_gray);
        list_in = new ArrayList<>();
        list_in.add(iv_inline_color_black);
        list_in.add(iv_inline_color_dark_gray);
        list_in.add(iv_inline_color_gray);

        ImageView iv_outline_color_black = findViewById(R.id.iv_outline_color_black);
        ImageView iv_outline_color_dark_gray = findViewById(R.id.iv_outline_color_dark_gray);
        ImageView iv_outline_color_gray = findViewById(R.id.iv_outline_color_gray);
        list_out = new ArrayList<>();
        list_out.add(iv_outline_color_black);
        list_out.add(iv_outline_color_dark_gray);
        list_out.add(iv_outline_color_gray);

        layout_inline_color_black = findViewById(R.id.layout_inline_color_black);
        layout_inline_color_dark_gray = findViewById(R.id.layout_inline_color_dark_gray);
        layout_inline_color_gray = findViewById(R.id.layout_inline_color_gray);

        layout_outline_color_black = findViewById(R.id.layout_outline_color_black);
        layout_outline_color_dark_gray = findViewById(R.id.layout_outline_color_dark_gray);
        layout_outline_color_gray = findViewById(R.id.layout_outline_color_gray);

        // Defaults used when the fragment has no arguments: 3 rows, 4 columns, inside type 0,
        // outside type 1, black highlighted for both.
        tv_rows.setText(String.valueOf(3));
        tv_columns.setText(String.valueOf(4));
        pv_inside_line_type.setLineType(0);
        pv_out_line_type.setLineType(1);

        selectIn(Color.BLACK);
        selectOut(Color.BLACK);

        // These argument values overwrite the defaults set above. They are the bundle values only
        // if initView has already filled the fields. Without arguments, setoutside stays at its
        // initial 1 and is later passed to setTableLineStyle by addTable.
        if (getArguments() != null) {
            tv_rows.setText(String.valueOf(initialRow));
            tv_columns.setText(String.valueOf(initialColumn));
            pv_out_line_type.setLineType(setoutside);
            pv_inside_line_type.setLineType(setinside);
            setIn(in);
            setOut(out);
            // Icon states are derived from the text just set, so a bundle with rows 1 shows a
            // disabled reduce icon for rows.
            changeDrApIcon(iv_reduce_row, iv_add_row, Integer.valueOf(tv_rows.getText().toString()));
            changeDrApIcon(iv_reduce_column, iv_add_column, Integer.valueOf(tv_columns.getText().toString()));
        }

    }

    /**
     * 确认添加表格
     */
    private void addTable(boolean isVertical) {
        // Counts are read from the text views, then the stored inside style (code 3) and outside
        // style (code 4) are sent, each with its line type and color index.
        presenter.addTable(Integer.valueOf(tv_rows.getText().toString()), Integer.valueOf(tv_columns.getText().toString()), isVertical);
        presenter.setTableLineStyle(3, setinside, in);
        presenter.setTableLineStyle(4, setoutside, out);
    }

    /**
     * 预览高亮
     *
     * @param color 线条颜色：黑、深灰 (0xFF898989) 或透明
     */
    private void selectIn(int color) {
        // Maps an ARGB color to a list index, for example 0xFF898989 gives highlightIn(1); any
        // other color has no case and leaves the current highlight unchanged.
        switch (color) {
            case Color.BLACK:
                highlightIn(0);
                break;
            case 0xFF898989:
                highlightIn(1);
                break;
            case Color.TRANSPARENT:
                highlightIn(2);
                break;
        }
    }

    private void selectOut(int color) {
        switch (color) {
            case Color.BLACK:
                highlightOut(0);
                break;
            case 0xFF898989:
                highlightOut(1);
                break;
            case Color.TRANSPARENT:
                highlightOut(2);
                break;
        }
    }

    /**
     * The index is stored even outside 0 to 2, but only 0, 1 and 2 change the highlight.
     */
    private void setIn(int which) {
        in = which;
        switch (which) {
            case 0:
                highlightIn(0);
                break;
            case 1:
                highlightIn(1);
                break;
            case 2:
                highlightIn(2);
                break;
        }
    }

    /**
     * Same as setIn for the outside color row and the out field.
     */
    private void setOut(int which) {
        out = which;
        switch (which) {
            case 0:
                highlightOut(0);
                break;
            case 1:
                highlightOut(1);
                break;
            case 2:
                highlightOut(2);
                break;
        }
    }

    /**
     * Shows the reduce icon disabled at exactly 1 and the add icon disabled at 8 or more,
     * mirroring the limits enforced in onClick; for count 5 both icons are normal.
     */
    private void changeDrApIcon(ImageView reduce_iv, ImageView add_iv, int count) {
        if (count == 1) {
            reduce_iv.setImageResource(R.drawable.icon_drop_disabled);
        } else {
            reduce_iv.setImageResource(R.drawable.icon_drop_normal);
        }

        if (count >= 8) {
            add_iv.setImageResource(R.drawable.icon_itre_disabled);
        } else {
            add_iv.setImageResource(R.drawable.icon_itre_normal);
        }
    }

    @Override
    protected void finishUI() {

    }

    /**
     * Selects exactly the view at index res and clears the others, for example res 1 gives
     * unselected, selected, unselected; an index outside the list clears all three.
     */
    private void highlightIn(int res) {
        for (int i = 0; i < list_in.size(); i++) {
            if (i == res) {
                list_in.get(i).setSelected(true);
            } else {
                list_in.get(i).setSelected(false);
            }
        }
    }

    private void highlightOut(int res) {
        for (int i = 0; i < list_out.size(); i++) {
            if (i == res) {
                list_out.get(i).setSelected(true);
            } else {
                list_out.get(i).setSelected(false);
            }
        }
    }

    @Override
    protected void initView() {

        // Bundle.getInt returns 0 for a missing key, so arguments without outsideLine set
        // setoutside to 0 instead of its default 1.
        Bundle bundle = getArguments();
        if (bundle != null) {
            initialRow = bundle.getInt("rows");
            initialColumn = bundle.getInt("columns");
            setinside = bundle.getInt("insideLine");
            setoutside = bundle.getInt("outsideLine");
            in = bundle.getInt("insideColorType");
            out = bundle.getInt("outsideColorType");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_reduce_row:
                // The first argument of changeTableLineCount is 1 for rows and 2 for columns, the
                // second is the step.
                int row = Integer.valueOf(tv_rows.getText().toString());
                // At 1 the click is ignored, so the count never goes below 1 and changeTableLineCount
                // is not called.
                if (row <= 1) {
                    return;
                }
                tv_rows.setText(String.valueOf(row - 1));
                presenter.changeTableLineCount(1, -1);
                changeDrApIcon(iv_reduce_row, iv_add_row, row - 1);
                break;

            case R.id.layout_add_row:
                int addRow = Integer.valueOf(tv_rows.getText().toString());
                // At 8 the click is ignored. From 7 the text becomes 8, the presenter gets
                // changeTableLineCount(1, 1) and the add icon turns disabled.
                if (addRow >= 8) {
                    return;
                }
                tv_rows.setText(String.valueOf(addRow + 1));
                presenter.changeTableLineCount(1, 1);
                changeDrApIcon(iv_reduce_row, iv_add_row, addRow + 1);
                break;

            case R.id.layout_reduce_column:
                int column = Integer.valueOf(tv_columns.getText().toString());
                // Same floor of 1 as for rows.
                if (column <= 1) {
                    return;
                }
                tv_columns.setText(String.valueOf(column - 1));
                presenter.changeTableLineCount(2, -1);
                changeDrApIcon(iv_reduce_column, iv_add_column, column - 1);
                break;

            case R.id.layout_add_column:
                int addColumn = Integer.valueOf(tv_columns.getText().toString());
                // Same ceiling of 8 as for rows.
                if (addColumn >= 8) {
                    return;
                }
                tv_columns.setText(String.valueOf(addColumn + 1));
                presenter.changeTableLineCount(2, 1);
                changeDrApIcon(iv_reduce_column, iv_add_column, addColumn + 1);
                break;
            case R.id.layout_add_table_horizontal:
                addTable(false);
                break;
            case R.id.layout_add_table_vertical:
                addTable(true);
                break;
            // Each color click sends the current inside line type setinside with the new color
            // index, so only the color changes.
            case R.id.layout_inline_color_black:
                highlightIn(0);
                in = 0;
                presenter.setTableLineStyle(3, setinside, 0);
                break;
            case R.id.layout_inline_color_dark_gray:
                highlightIn(1);
                in = 1;
                presenter.setTableLineStyle(3, setinside, 1);
                break;
            case R.id.layout_inline_color_gray:
                highlightIn(2);
                in = 2;
                presenter.setTableLineStyle(3, setinside, 2);
                break;
            // Outside colors work the same way with code 4 and the current setoutside type.
            case R.id.layout_outline_color_black:
                highlightOut(0);
                out = 0;
                presenter.setTableLineStyle(4, setoutside, 0);
                break;
            case R.id.layout_outline_color_dark_gray:
                highlightOut(1);
                out = 1;
                presenter.setTableLineStyle(4, setoutside, 1);
                break;
            case R.id.layout_outline_color_gray:
                highlightOut(2);
                out = 2;
                presenter.setTableLineStyle(4, setoutside, 2);
                break;
            // The current color index is passed on so the style call made when the popup is
            // confirmed keeps that color.
            case R.id.layout_outside_line_type:
                showLineTypePopup(4, out);
                break;
            case R.id.layout_inside_line_type:
                showLineTypePopup(3, in);
                break;
        }
    }

    /**
     * 画线类型弹框
     */
    private void showLineTypePopup(final int v_id, final int color) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_set_effect_line, null);
        // The true argument makes the popup focusable, and the interceptor returns false so
        // touches reach the popup's own views.
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setTouchable(true);
        window.setAnimationStyle(R.style.AnimBottom);
        window.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        window.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        window.showAtLocation(mView.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The activity window is dimmed to half alpha while the popup is shown; the dismiss
        // listener restores full alpha.
        DensityUtils.setBackgroundAlpha((Activity) mContext, 0.5f);
        ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DensityUtils.setBackgroundAlpha((Activity) mContext, 1.0f);
                ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });
        final WheelView wheel = view.findViewById(R.id.wheel_time);
        final LinePickerView type0Picker = new LinePickerView(mContext);
        type0Picker.setLineType(0);
        final LinePickerView type1Picker = new LinePickerView(mContext);
        type1Picker.setLineType(1);
        final LinePickerView type3Picker = new LinePickerView(mContext);
        type3Picker.setLineType(3);
        final LinePickerView type2Picker = new LinePickerView(mContext);
        type2Picker.setLineType(2);
        // The array order makes each wheel index equal its line type, even though type3Picker is
        // built before type2Picker.
        final LinePickerView[] pvs = {type0Picker, type1Picker, type2Picker, type3Picker};
        wheel.setViewAdapter(new LinePickerAdapter<LinePickerView>(mContext, pvs));
        wheel.setVisibleItems(4);
        // The wheel starts at the line type currently shown in the matching preview picker.
        int type = 0;
        if (v_id == 3) {
            type = getLineTypeIndex(pv_inside_line_type.getLineType());
        } else {
            type = getLineTypeIndex(pv_out_line_type.getLineType());
        }
        wheel.setCurrentItem(type);
        wheel.setLineColor(ContextCompat.getColor(mContext, R.color.c_9b9b9b));
        wheel.setWheelBackground(R.color.transparent);
        wheel.setWheelForeground(R.color.transparent);
        wheel.setShadowsDrawOutOfLine(true);
        wheel.setShadowColor(0xEFE5E5E5, 0xCFE5E5E5, 0x3FE5E5E5);
        view.findViewById(R.id.iv_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                int type = 0;
                // The switch copies the wheel index 0 to 3 unchanged, and any other index falls
                // back to type 0.
                switch (wheel.getCurrentItem()) {
                    case 0:
                        type = 0;
                        break;
                    case 1:
                        type = 1;
                        break;
                    case 2:
                        type = 2;
                        break;
                    case 3:
                        type = 3;
                        break;
                }
                // The color is the index captured when the popup was opened. The preview picker
                // and the stored type are updated so later color clicks and addTable use the new
                // line type.
                presenter.setTableLineStyle(v_id, type, color);
                if (v_id == 3) {
                    pv_inside_line_type.setLineType(type);
                    setinside = type;
                } else {
                    pv_out_line_type.setLineType(type);
                    setoutside = type;
                }
            }
        });
    }

    /**
     * Returns the type itself for 0 to 3 and 0 for any other value, which keeps the wheel's
     * starting item within its four entries.
     */
    private int getLineTypeIndex(int type) {
        int index = 0;
        switch (type) {
            case 0:
                index = 0;
                break;
            case 1:
                index = 1;
                break;
            case 2:
                index = 2;
                break;
            case 3:
                index = 3;
                break;
        }
        return index;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(RefreshTableViewEvent event) {
        // A null event is ignored and no control changes.
        if (event == null) {
            return;
        }
        // Counts, line types and colors are all copied from the event's TableView, so the fragment
        // mirrors that table after the event.
        TableView tableView = event.getTableView();
        tv_rows.setText(String.valueOf(tableView.getRowCount()));
        tv_columns.setText(String.valueOf(tableView.getColumnCount()));
        pv_out_line_type.setLineType(tableView.getOutsideLineType());
        pv_inside_line_type.setLineType(tableView.getInsideLineType());
        setoutside = tableView.getOutsideLineType();
        setinside = tableView.getInsideLineType();
        // The table stores real colors, while this fragment stores indexes, so the colors are
        // first turned into a highlight and the index is then read back from the list.
        selectIn(tableView.getInsideLineColor());
        selectOut(tableView.getOutsideLineColor());
        // If the color matched none of the three cases, the previous highlight stays, and so does
        // the index taken from it.
        for (int i = 0; i < list_in.size(); i++) {
            if (list_in.get(i).isSelected()) in = i;
        }
        for (int i = 0; i < list_out.size(); i++) {
            if (list_out.get(i).isSelected()) out = i;
        }
        // Icon states follow the table's counts; a count above 8 also shows the add icon disabled.
        changeDrApIcon(iv_reduce_row, iv_add_row, tableView.getRowCount());
        changeDrApIcon(iv_reduce_column, iv_add_column, tableView.getColumnCount());
    }

    @Override
    protected void setListener() {
        // Only the layouts receive clicks; onClick tells them apart by view id.
        layout_reduce_row.setOnClickListener(this);
        layout_add_row.setOnClickListener(this);
        layout_reduce_column.setOnClickListener(this);
        layout_add_column.setOnClickListener(this);

        layout_add_table_horizontal.setOnClickListener(this);
        layout_add_table_vertical.setOnClickListener(this);

        layout_inline_color_black.setOnClickListener(this);
        layout_inline_color_dark_gray.setOnClickListener(this);
        layout_inline_color_gray.setOnClickListener(this);

        layout_outline_color_black.setOnClickListener(this);
        layout_outline_color_dark_gray.setOnClickListener(this);
        layout_outline_color_gray.setOnClickListener(this);

        layout_inside_line_type.setOnClickListener(this);
        layout_outside_line_type.setOnClickListener(this);
    }
}
