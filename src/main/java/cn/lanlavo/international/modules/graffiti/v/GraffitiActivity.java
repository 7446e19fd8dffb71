/*
 * Drawing screen built around a GraffitiView, with pen and eraser modes, a pop-up list of brush
 * widths, and undo and redo buttons. The selected flags of brushLayer and eraserLayer record which
 * tool is active. The click handlers use those flags to ignore taps on the tool that is already
 * chosen. The width list and brushSizeView take turns being visible, and updateBrushSizeLayer
 * collapses the list after touches, mode changes and button taps. Completing hands the drawn
 * bitmap back through AppConstants.previewBitmap with RESULT_OK. Leaving asks for confirmation
 * whenever getImage returns a bitmap.
 */
package cn.lanlavo.international.modules.graffiti.v;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config3.AppConstants;
import app.util.DensityUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.GraffitiView;
import cn.lanlavo.international.widget.combination.BrushSizeListView;
import cn.lanlavo.international.widget.combination.BrushSizeModel;
import cn.lanlavo.international.widget.combination.BrushSizeView;
import mvp.base.BasePresenter;

import java.util.ArrayList;

public class GraffitiActivity extends MvpActivity {

    /**
     * Drawing surface; whether its getImage returns null decides if completion proceeds and if
     * closing needs a confirmation dialog.
     */
    private GraffitiView graffitiView;
    private ImageView undoButton;
    private ImageView redoButton;
    /**
     * Its selected flag, together with eraserLayer's, marks the active tool; selecting one always
     * clears the other.
     */
    private LinearLayout brushLayer;
    private LinearLayout eraserLayer;
    /**
     * Shows the current width; it is hidden while the width list is open, and brushSizeListClose
     * is shown in its place.
     */
    private BrushSizeView brushSizeView;
    private BrushSizeListView brushSizeListView;
    private ImageView brushSizeListClose;
    private ImageView brushButton;
    private ImageView eraserButton;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_graffiti;
    }

    @Override
    protected void findViewById() {
        graffitiView = findViewById(R.id.graffiti_view);
        undoButton = findViewById(R.id.iv_undo_activity_graffiti);
        redoButton = findViewById(R.id.iv_redo_activity_graffiti);
        brushLayer = findViewById(R.id.ll_brush_activity_graffiti);
        eraserLayer = findViewById(R.id.ll_eraser_activity_graffiti);
        TextView title = findViewById(R.id.tv_title);
        title.setText(R.string.graffiti);
        View titleRoot = findViewById(R.id.layout_title);
        titleRoot.setVisibility(View.VISIBLE);
        ImageView back = findViewById(R.id.iv_back);
        back.setImageResource(R.drawable.nav_close);
        ImageView complete = findViewById(R.id.iv_complete);
        complete.setImageResource(R.drawable.nav_ok);

        brushSizeListView = findViewById(R.id.bsl_brush_size_list);
        brushSizeView = findViewById(R.id.bsv_select_size);
        brushSizeListClose = findViewById(R.id.iv_brush_size_list_close);
        brushButton = findViewById(R.id.iv_brush);
        eraserButton = findViewById(R.id.iv_eraser);
    }

    /**
     * Brush widths offered in the list, from smallest to largest; setDataToView pairs each with a
     * second number for its BrushSizeModel.
     */
    private int sizeTiny = 15;
    private int sizeSmall = 20;
    private int sizeMedium = 28;
    private int sizeMediumLarge = 36;
    private int sizeLarge = 44;
    private int sizeExtraLarge = 54;
    private int sizeHuge = 70;


    @Override
    public void finishUI() {
        // With no view or no image there is nothing to lose, so the screen closes at once;
        // otherwise the user is asked first.
        if (graffitiView == null || graffitiView.getImage() == null) {
            finish();
            overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
        } else {
            confirmQuit();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        undoButton.setOnClickListener(clickListener);
        redoButton.setOnClickListener(clickListener);
        brushLayer.setOnClickListener(clickListener);
        eraserLayer.setOnClickListener(clickListener);
        brushSizeListClose.setOnClickListener(clickListener);
        brushSizeView.setOnClickListener(clickListener);
        findViewById(R.id.iv_complete).setOnClickListener(clickListener);
        // Any touch on the canvas, or any mode switch it reports, collapses an open width list.
        graffitiView.setGraffitiViewListener(new GraffitiView.GraffitiListener() {
            @Override
            public void onTouchPoint(boolean isPenVisible, MotionEvent ev) {
                LogUtils.e("===isEraser===" + isPenVisible + "====" + ev.toString());
                updateBrushSizeLayer();
            }

            @Override
            public void onRedoCountChanged(int redoCount) {
                // Redo is enabled only while the view reports a nonzero redo count; undo is
                // handled the same way below.
                redoButton.setEnabled(redoCount != 0);
            }

            @Override
            public void onUndoCountChanged(int undoCount) {
                undoButton.setEnabled(undoCount != 0);
            }

            @Override
            public void onModeChanged(boolean isPenVisible) {
                updateBrushSizeLayer();
            }
        });
        brushSizeListView.setBrushSizeItemSelectListener(new BrushSizeListView.BrushSizeItemSelectListener() {
            @Override
            public void onBrushSizeSelected(BrushSizeModel model) {
                // One chosen width is applied to both the pen and the eraser, so the two tools
                // always share a size after a pick.
                int size = model.getBrushSize();
                graffitiView.setPenSize(size);
                graffitiView.setEraserSize(size);
                brushSizeView.setBrushSizeModel(model);
                brushSizeListClose.setVisibility(View.GONE);
                brushSizeView.setVisibility(View.VISIBLE);
                brushSizeListView.hide();
            }
        });

        // Start with the eraser icon raised, then restore it and select the brush
        eraserButton.scrollBy(0, - DensityUtils.dp2px(this, 23.0F));
        // After 1000 ms, unless the activity is no longer active, the eraser icon is scrolled back
        // by the same 23 dp. brushLayer's selected flag is cleared so that performClick gets past
        // selectBrushLayer's early return. That call then really selects the brush and lowers the
        // eraser icon.
        eraserButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) {
                    return;
                }
                eraserButton.scrollBy(0, DensityUtils.dp2px(getBaseContext(), 23.0F));
                brushLayer.setSelected(false);
                brushLayer.performClick();
            }
        }, 1000);
    }


    @Override
    protected void setDataToView() {
        // Both stay disabled until GraffitiView reports a nonzero undo or redo count.
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);

        ArrayList<BrushSizeModel> sizeList = new ArrayList<>();
        sizeList.add(new BrushSizeModel(sizeTiny, 16));
        sizeList.add(new BrushSizeModel(sizeSmall, 14));
        sizeList.add(new BrushSizeModel(sizeMedium, 13));
        sizeList.add(new BrushSizeModel(sizeMediumLarge, 11));
        sizeList.add(new BrushSizeModel(sizeLarge, 9));
        sizeList.add(new BrushSizeModel(sizeExtraLarge, 7));
        sizeList.add(new BrushSizeModel(sizeHuge, 4));

        brushSizeListView.setModel(sizeList);
        brushSizeView.setSelected(true);
        // Index 3 is sizeMediumLarge, so the pen and the eraser both start at width 36.
        int defaultSelectedIndex = 3;
        BrushSizeModel model = sizeList.get(defaultSelectedIndex);
        brushSizeView.setBrushSizeModel(model);
        brushSizeListView.setSelect(defaultSelectedIndex);

        graffitiView.setPenSize(model.getBrushSize());
        graffitiView.setEraserSize(model.getBrushSize());
        // Starts in pen mode, matching the brush selection made by the delayed click in
        // setListener.
        graffitiView.disableEraser();
    }

    /**
     * Does nothing when the width list is not visible. Otherwise it hides the list, hides the
     * close icon and shows the current-width view again.
     */
    private void updateBrushSizeLayer() {

        boolean visible = brushSizeListView.getVisibility() == View.VISIBLE;
        LogUtils.e("=============llBrushSizeLayer====================" + visible);
        if (visible) {
            brushSizeListView.hide();
            brushSizeListClose.setVisibility(View.GONE);
            brushSizeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the top to 23 dp in pixels and pushes the bottom down by the same amount. On a 3x
     * screen that gives a top of 69 px and a bottom 69 px lower. The position lasts until the
     * parent lays its children out again.
     */
    private void shiftViewDown(ImageView imageView){
        int height = DensityUtils.dp2px(this, 23.0F);
        imageView.layout(imageView.getLeft(), height, imageView.getRight(), imageView.getBottom() + height);
        LogUtils.e("============" + imageView.getLeft() + "=======" + height + "===" + imageView.getRight() + "===" + (imageView.getBottom() + height));
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_complete:
                    // A null image leaves the screen open and sets no result.
                    Bitmap bitmap = graffitiView.getImage();
                    if (bitmap == null) {
                        break;
                    }
                    // The result intent carries no data; the bitmap is handed over only through
                    // this static field.
                    AppConstants.previewBitmap = bitmap;
                    setResult(RESULT_OK);
                    GraffitiActivity.this.finish();
                    overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
                    break;
                case R.id.iv_undo_activity_graffiti:
                    graffitiView.resetMask();
                    updateBrushSizeLayer();
                    break;
                case R.id.iv_redo_activity_graffiti:
                    graffitiView.undo();
                    updateBrushSizeLayer();
                    break;

                case R.id.ll_brush_activity_graffiti:
                    selectBrushLayer();
                    break;

                case R.id.ll_eraser_activity_graffiti:
                    // Tapping the eraser when it is already active does nothing. Otherwise the
                    // selection is swapped, the brush icon is lowered, the eraser icon is raised,
                    // and the view switches to erasing.
                    if (eraserLayer.isSelected()) {
                        break;
                    }
                    brushLayer.setSelected(false);
                    eraserLayer.setSelected(true);
                    shiftViewDown(brushButton);
                    resetViewPosition(eraserButton);
                    graffitiView.enableEraser();
                    updateBrushSizeLayer();
                    break;
                case R.id.bsv_select_size:
                    // Opens the width list; a size pick or updateBrushSizeLayer reverses these
                    // visibility changes.
                    brushSizeListView.show();
                    brushSizeView.setVisibility(View.GONE);
                    brushSizeListClose.setVisibility(View.VISIBLE);
                    break;
                case R.id.iv_brush_size_list_close:
                    updateBrushSizeLayer();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Mirror of the eraser case: a repeated tap returns early. Otherwise the brush becomes
     * selected, the eraser icon is lowered, the brush icon is raised and erasing is turned off.
     */
    private void selectBrushLayer() {
        LogUtils.e("========llBrush.isSelected()=======" + brushLayer.isSelected());
        if (brushLayer.isSelected()) {
            return;
        }
        brushLayer.setSelected(true);
        eraserLayer.setSelected(false);
        shiftViewDown(eraserButton);
        resetViewPosition(brushButton);
        graffitiView.disableEraser();
        updateBrushSizeLayer();
    }

    /**
     * Only the Yes button closes the screen; no other callback is given, so any other way of
     * dismissing the dialog keeps the drawing open.
     */
    private void confirmQuit() {
        DialogUtils.showMessageDialog(mContext, getString(R.string.whether_to_quit_graffiti_board)
                , new DialogUtils.DialogListener() {
                    @Override
                    public void onYesBtnClick(Dialog dialog) {
                        GraffitiActivity.this.finish();
                        overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
                    }
                });
    }

    /**
     * Puts the top back at 0 and keeps the current height, undoing the offset shiftViewDown
     * applied.
     */
    private void resetViewPosition(ImageView imageView){
        imageView.layout(imageView.getLeft(), 0, imageView.getRight(), imageView.getHeight());
    }
}
