/*
 * Shows a vertical type-set preview of text handed over in the launching Intent, and prints it.
 * initData reads the TextPrintModel and size values from the extras. setDataToView then sizes the
 * preview, feeds the text to the VerticalTypeSettingView and applies its style ranges once
 * splitOverlappingAttrs has broken overlaps apart. The switch label flips isTextFromRight, which
 * drives the layout gravity, the direction label, the view's orientation and a scroll to the
 * matching end. Printing goes through VerticalPrintPermissionHelper, which calls back doPrint or
 * showLocationPermissionDenied.
 */
package cn.lanlavo.international.modules.vertical.v;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.callback4.PrintCallback;
import app.message.Message2;
import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.edit.text.m.TextAttrModel;
import cn.lanlavo.international.modules.edit.text.m.TextPrintModel;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.BitmapUtils2;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.ViewBitmapUtils;
import cn.lanlavo.international.widget.verticaltext.VerticalTypeSettingView;

import presenter.PrintPreviewPresenter;
import eventbus.EventBusHelper;
import app.print3.PrintManager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类描述：纵排打印预览界面
 */
public class VerticalPrintPreViewActivity extends MvpActivity<PrintPreviewPresenter> implements View.OnClickListener {
    private VerticalTypeSettingView typeSettingView;
    private TextView orientationText;
    private TextView switchText;
    private HorizontalScrollView scrollView;
    private LinearLayout contentLayout;
    /**
     * True when the text starts at the right edge. It starts true, only the switch label flips it,
     * and refreshUI and the post-switch scroll read it.
     */
    private boolean isTextFromRight = true;
    private TextPrintModel textPrintModel;
    /**
     * Base text size from the extras, 58 when absent; setDataToView scales it by 13/12 before use.
     */
    private float normalTextSize;
    private int leftDrawableResId;
    private int rightDrawableResId;
    private int bgColorResId;
    private int textColorResId;


    /**
     * 将有交叉样式的文本样式拆分成多个
     * @param textAttrList 文本样式
     * @return 拆分结果
     */
    private ArrayList<TextAttrModel> splitOverlappingAttrs(ArrayList<TextAttrModel> textAttrList) {
        // Works in place on the list and returns that same list. Each range i is compared with
        // every later range j, with start inclusive and end exclusive. Items inserted at j + 1
        // fall inside both loops' growing bounds, so they are compared in turn.
        for (int i = 0; i < textAttrList.size(); i++) {
            TextAttrModel attrModel = textAttrList.get(i);
            int attrStart = attrModel.getStart();
            int attrEnd = attrModel.getEnd();

            for (int j = i + 1; j < textAttrList.size(); j++) {
                TextAttrModel attrModel2 = textAttrList.get(j);
                int attrStart2 = attrModel2.getStart();
                int attrEnd2 = attrModel2.getEnd();

                // When j starts inside i, i is cut to end where j starts. Example: i [0,10) bold
                // and j [3,6) italic give i [0,3), j [3,6) and a new bold [6,10) after j, so the
                // part of i past j keeps i's style.
                if (attrStart2 >= attrStart && attrStart2 < attrEnd) {
                    //有交叉样式
                    attrModel.setStart(attrStart);
                    attrModel.setEnd(attrStart2);
                    textAttrList.set(i, attrModel);

                    if (attrEnd2 < attrEnd) {
                        TextAttrModel attrModel3 = new TextAttrModel();
                        attrModel3.setStart(attrEnd2);
                        attrModel3.setEnd(attrEnd);
                        attrModel3.setFontName(attrModel.getFontName());
                        attrModel3.setFontSize(attrModel.getFontSize());
                        attrModel3.setIsBold(attrModel.getIsBold());
                        attrModel3.setIsItalic(attrModel.getIsItalic());
                        attrModel3.setIsUnderline(attrModel.getIsUnderline());
                        textAttrList.add(j + 1, attrModel3);
                    } else if (attrEnd2 > attrEnd) {
                        TextAttrModel attrModel3 = new TextAttrModel();
                        attrModel3.setStart(attrStart2);
                        attrModel3.setEnd(attrEnd2);
                        attrModel3.setFontName(attrModel2.getFontName());
                        attrModel3.setFontSize(attrModel2.getFontSize());
                        attrModel3.setIsBold(attrModel2.getIsBold());
                        attrModel3.setIsItalic(attrModel2.getIsItalic());
                        attrModel3.setIsUnderline(attrModel2.getIsUnderline());
                        textAttrList.add(j + 1, attrModel3);

                        attrModel2.setStart(attrEnd2);
                        attrModel2.setStart(attrEnd);
                        textAttrList.set(j, attrModel2);
                    }
                } else if (attrEnd2 >= attrStart && attrEnd2 < attrEnd) {
                    attrModel.setStart(attrStart);
                    attrModel.setEnd(attrEnd2);
                    textAttrList.set(i, attrModel);

                    attrModel2.setStart(attrStart2);
                    attrModel2.setEnd(attrStart);
                    textAttrList.set(j, attrModel2);

                    TextAttrModel attrModel3 = new TextAttrModel();
                    attrModel3.setStart(attrEnd2);
                    attrModel3.setEnd(attrEnd);
                    attrModel3.setFontName(attrModel.getFontName());
                    attrModel3.setFontSize(attrModel.getFontSize());
                    attrModel3.setIsBold(attrModel.getIsBold());
                    attrModel3.setIsItalic(attrModel.getIsItalic());
                    attrModel3.setIsUnderline(attrModel.getIsUnderline());
                    textAttrList.add(j + 1, attrModel3);
                }

                // Re-reads i's bounds because a cut above may have shortened it, so the next j is
                // compared with what is left of i.
                attrStart = attrModel.getStart();
                attrEnd = attrModel.getEnd();
            }
        }

        LogUtils.e(JsonUtils.toJson(textAttrList));
        return textAttrList;
    }

    private int measureContentWidth() {
        // Sums the laid-out widths of the children of the scroll view's single child, plus that
        // child's horizontal padding. Widths are 0 until layout has run, which is why onClick
        // calls this from scrollView.post.
        LinearLayout linearLayout = (LinearLayout) scrollView.getChildAt(0);
        int childCount = linearLayout.getChildCount();
        int paddingLeft = linearLayout.getPaddingLeft();
        int paddingRight = linearLayout.getPaddingRight();
        int width = paddingLeft + paddingRight;
        for (int i = 0; i < childCount; i++) {
            width += linearLayout.getChildAt(i).getWidth();
        }

        return width;
    }

    /**
     * 更新排版方向提示
     *
     * @param isTextFromRight true: 顶格右对齐
     */
    private void updateOrientationLabel(boolean isTextFromRight) {
        String typeSetStr;
        // Picks the right-start or left-start phrase and inserts it into the
        // vertical_text_set_type template with String.format.
        if (isTextFromRight) {
            typeSetStr = this.getString(R.string.vertical_text_set_type_from_right);
        } else {
            typeSetStr = this.getString(R.string.vertical_text_set_type_from_left);
        }
        final String setType = String.format(this.getString(R.string.vertical_text_set_type),
                typeSetStr);
        orientationText.setText(setType);
    }


    @Override
    protected PrintPreviewPresenter createPresenter() {
        return null;
    }

    /**
     * Called by the permission helper when fine location is refused; shows the denial dialog with
     * the location and Bluetooth message.
     */
    void showLocationPermissionDenied() {
        DialogUtils.showPermissionDeniedDialog(this, this.getString(R.string.permission_denied_location_bluetooth_dialog_msg));
    }

    void doPrint() {
        // Captures the scroll view as a bitmap and rotates it by 90 degrees. Only rotatedBitmap
        // goes to the printer, and bitmap is recycled after rotate has read it.
        Bitmap bitmap = ViewBitmapUtils.viewToBitmap(scrollView);
        Bitmap rotatedBitmap = BitmapUtils2.rotate(bitmap, 90);
        if (bitmap != null) {
            bitmap.recycle();
        }
        PrintSingleConfigModel model = new PrintSingleConfigModel(rotatedBitmap, 1);
        model.setCallback(new PrintCallback() {
            @Override
            public void onPrintEnd() {
                // When printing ends, posts a Message2 with code 1 on the event bus before running
                // the base callback, so subscribers elsewhere learn the job is over.
                Message2 message = new Message2(1, null);
                EventBusHelper.getInstance().post(message);
                super.onPrintEnd();
            }
        });
        PrintManager.getInstance().print(mContext, model, false);
    }

    @Override
    protected void findViewById() {
        // The back and print icons in the title bar share onClick; iv_complete shows the print
        // icon here and starts printing.
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.drawable.icon_back);
        ivBack.setOnClickListener(this);
        ImageView ivPrint = (ImageView) findViewById(R.id.iv_complete);
        ivPrint.setImageResource(R.drawable.icon_title_print);
        ivPrint.setOnClickListener(this);

        View titleLayout = findViewById(R.id.layout_title);
        titleLayout.setVisibility(View.VISIBLE);
        setTitle(this.getViewString(R.string.text_vertical_print_preview));

        typeSettingView = (VerticalTypeSettingView) findViewById(R.id.vtsv_text_activity_vertical_print_preview);
        orientationText = (TextView) findViewById(R.id.tv_orientation_activity_vertical_print_preview);
        switchText = (TextView) findViewById(R.id.tv_switch_activity_vertical_print_preview);
        scrollView = (HorizontalScrollView) findViewById(R.id.hsv_activity_vertical_print_preview);
        contentLayout = (LinearLayout) findViewById(R.id.ll_activity_vertical_print_preview);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        Intent intent = this.getIntent();
        Serializable serializable = this.getIntent().getSerializableExtra("textPrintModel");
        // If the extra is missing or of the wrong type the screen closes, the lines below
        // still run and textPrintModel stays null, so the view setup skips the model.
        if (serializable != null && serializable instanceof TextPrintModel) {
            textPrintModel = (TextPrintModel) serializable;
        } else {
            finishUI();
        }

        // Missing extras fall back to 58 for the size and to 0 for the resource ids.
        normalTextSize = intent.getFloatExtra("normalTextSize", 58);
        leftDrawableResId = intent.getIntExtra("leftDrawableResId", 0);
        rightDrawableResId = intent.getIntExtra("rightDrawableResId", 0);
        bgColorResId = intent.getIntExtra("bgColorResId", 0);
        textColorResId = intent.getIntExtra("textColorResId", 0);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_complete) {
            // Printing waits for the fine-location permission; the helper prints at once if the
            // permission is already held.
            VerticalPrintPermissionHelper.startPrintWithPermission(this);
        } else if (id == R.id.tv_switch_activity_vertical_print_preview) {
            // original keeps the old value. A new isTextFromRight of true sets Gravity.START, and
            // false sets Gravity.END.
            final boolean original = isTextFromRight;
            isTextFromRight = !isTextFromRight;
            if (!original) {
                contentLayout.setGravity(Gravity.START);
            } else {
                contentLayout.setGravity(Gravity.END);
            }

            // refreshUI updates the label and the view's orientation before the scroll is queued.
            refreshUI();
            // Deferred with post so the width is measured after the gravity and orientation
            // changes rather than during this click. It scrolls by the full content width: left
            // when text starts at the right, right otherwise. HorizontalScrollView clamps this to
            // its scroll range, so it stops at that end.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    // Skips the scroll if the activity is no longer active when the runnable runs.
                    if (isActivityInactivation()) {
                        return;
                    }
                    if (VerticalPrintPreViewActivity.this.isTextFromRight) {
                        scrollView.smoothScrollBy(-VerticalPrintPreViewActivity.this.measureContentWidth(), 0);
                    } else {
                        scrollView.smoothScrollBy(VerticalPrintPreViewActivity.this.measureContentWidth(), 0);
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper ignores results for any request code other than its own.
        VerticalPrintPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void refreshUI() {
        // Label and view orientation both come from isTextFromRight, so they stay in step after
        // each switch.
        updateOrientationLabel(isTextFromRight);
        typeSettingView.setOrientaion(isTextFromRight);
    }

    @Override
    protected void setDataToView() {
        // Nothing is shown when initData found no usable model.
        if (textPrintModel == null) {
            return;
        }
        //设置预览区域的高度
        int pageWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
        layoutParams.height = pageWidth;
        scrollView.setLayoutParams(layoutParams);


        // Scales the base size by 13/12 and rounds up: the default 58 gives 62.83, so 63.
        typeSettingView.setTextSize((float) Math.ceil(normalTextSize / 12.0f * 13.0f));
        typeSettingView.setText(textPrintModel.getText());
        String textAttrsJson = textPrintModel.getTextAttrJson();
        LogUtils.e(textAttrsJson);
        ArrayList<TextAttrModel> textAttrList = JsonUtils.parseList(textAttrsJson, TextAttrModel.class);
        // A null parse result leaves the text unstyled. Otherwise overlaps are split first, so
        // each range reaches putStyle on its own.
        if (textAttrList != null) {
            ArrayList<TextAttrModel> splitOverlappingAttrs = splitOverlappingAttrs(textAttrList);
            for (TextAttrModel item : splitOverlappingAttrs) {
                Typeface typeface = null;
                String fontName = item.getFontName();
                // An empty or null font name leaves typeface null for that range; otherwise the
                // font is loaded by name through AppUtils.loadTypefaceOrDefault.
                if (!TextUtils.isEmpty(fontName)) {
                    typeface = AppUtils.loadTypefaceOrDefault(item.getFontName());
                }
                // Bold and italic are stored as ints where 1 means on. Underline is not passed to
                // the view.
                typeSettingView.putStyle(item.getStart(), item.getEnd(), item.getIsBold() == 1, item.getIsItalic() == 1, item.getFontSize(), typeface);
            }
        }
    }

    @Override
    protected void setListener() {
        // Only the switch label is wired here; findViewById already set the back and print
        // listeners.
        switchText.setOnClickListener(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_vertical_print_pre_view;
    }
}
