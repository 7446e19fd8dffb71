/*
 * Builds a printable preview of common stroke cards from a list passed in the launching intent. It
 * inflates one card per entry into a canvas layout, in rows of two when the display type is 2 and
 * as a single column otherwise. Each card starts two Glide image loads, and every finished load
 * bumps a shared counter. Once every load has reported, the canvas is snapshotted to a temporary
 * JPEG and shown in the zoomable image view. Printing snapshots the canvas again and sends it to
 * the print manager. A paper-width change event makes the screen restart itself on the next
 * resume.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.device.event.PrintPaperWidthChangeEvent;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.learnword.chinese.m.CommonStrokeModel;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.PaperSizeUtils;
import cn.lanlavo.international.utils.ViewBitmapUtils;
import cn.lanlavo.international.widget.combination.PrintSettingInfoView;
import config.DisplayConfig;
import device.DeviceManager;
import app.dialog.BaseDialog;
import app.dialog.PrintSettingDialog;
import mvp.base.BasePresenter;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import app.print3.PrintManager;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 预览界面
 */
public class CommonStrokePrintPreviewActivity extends MvpActivity {

    private TextView paperInfoView;
    private LinearLayout canvasLayout;
    private SubsamplingScaleImageView photoView;
    private PrintSettingInfoView printSettingInfoView;

    /**
     * Last canvas snapshot; it is recycled before a newer snapshot replaces it, so renders never
     * stack up bitmaps.
     */
    private Bitmap previewBitmap;
    private String bitmapPath;

    private PrintSettingDialog printDialog;
    /**
     * Copy count shown in the summary line built by setDataToView.
     */
    private int copies = 1;

    /**
     * Set by the paper-width event and consumed in onResume, which rebuilds the screen.
     */
    private boolean paperWidthChanged = false;
    /**
     * Counts finished image loads, failures included; two loads per card are expected before the
     * canvas is rendered.
     */
    private int loadedCount = 0;
    private ArrayList<CommonStrokeModel> strokeList;

    /**
     * Called after every load callback; it acts only on the last one, when the counter reaches its
     * target.
     */
    private void renderCanvasIfReady() {
        if (isAllImagesLoaded()) {
            loadPreviewImage();
            progressHide();
        }
    }
    private void loadPreviewImage() {
        // Posting with no delay defers the snapshot to a later message, after the image views
        // given new bitmaps have had a chance to lay out.
        canvasLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may have closed between posting and running, so nothing is touched
                // then.
                if (isActivityInactivation()) {
                    return;
                }
                Bitmap bitmap = ViewBitmapUtils.getViewBitmap(canvasLayout);
                if (previewBitmap != null && !previewBitmap.isRecycled()) {
                    previewBitmap.recycle();
                    previewBitmap = null;
                }
                previewBitmap = bitmap;
                // The snapshot is written to disk and the image view loads it back by URI, not
                // from the bitmap in memory.
                bitmapPath = FileUtils.saveTempJpeg(previewBitmap, "commonStrokeBitmap", false);
                photoView.setImage(ImageSource.uri(bitmapPath));
                updatePaperInfoText();
            }
        }, 0);
    }

    /**
     * The "list" key must match the one read by getSerializableExtra in findViewById.
     */
    public static Bundle buildArguments(ArrayList<CommonStrokeModel> list)
    {
            Bundle bundle = new Bundle();
        bundle.putSerializable("list",list);
        return bundle;
    }
    /**
     * Called by the settings dialog; it refreshes the summary shown on screen and recalculates the
     * paper text.
     */
    private BaseDialog.PrintInfoCallback createPrintInfoCallback() {
        return new BaseDialog.PrintInfoCallback() {
            @Override
            public void onPrintInfoChanged(List<String> info) {
                printSettingInfoView.setPrintInfoContent(info);
                updatePaperInfoText();
            }
        };
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    /**
     * Snapshots the live canvas rather than reusing previewBitmap; the copy count falls back to 1
     * if the settings dialog was never opened.
     */
    protected void doPrint() {
        Bitmap bitmap = ViewBitmapUtils.getViewBitmap(canvasLayout);
        int printCount = printDialog == null ? 1 : printDialog.getPrintCount();
        PrintSingleConfigModel configModel = new PrintSingleConfigModel(bitmap, printCount, null);
        // 10022 is the same value passed when the settings dialog is created.
        configModel.setPrintRecord(10022L, printSettingInfoView.getPaperLength());
        PrintManager.getInstance().print(mContext, configModel, false);
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.ch_preview);
        paperInfoView = (TextView) findViewById(R.id.tv_paper_info);
        canvasLayout = (LinearLayout) findViewById(R.id.ll_canvas);
        photoView = (SubsamplingScaleImageView) findViewById(R.id.photo_view);
        findViewById(R.id.iv_complete).setVisibility(View.GONE);
        printSettingInfoView = (PrintSettingInfoView) findViewById(R.id.view_print_setting_info);

        printSettingInfoView.setShowLanguageType(1);
        printSettingInfoView.updateLanguageTexts();
        // A null or empty list closes the screen with a toast and returns before any card or image
        // load starts.
        strokeList = (ArrayList<CommonStrokeModel>) getIntent().getSerializableExtra("list");
        if (strokeList!=null&&strokeList.size()>=1){

        }else {
            finishUI();
            showToast("Server Error");
            return;
        }
        // Resets the counter and clears old cards so the count target matches only the cards built
        // now.
        loadedCount = 0;
        canvasLayout.removeAllViews();
        if (DisplayConfig.getDisplayType().intValue() == 2) {
            //c1 两列
            LinearLayout container=null;
            LinearLayout.LayoutParams defParams=null;
            for(int i=0;i<strokeList.size();i++){
                View cardView=getLayoutInflater().inflate(R.layout.item_common_stock_c1,canvasLayout,false);
                View llContainer = cardView.findViewById(R.id.ll_container);
                TextView tvName =cardView.findViewById(R.id.tv_name);
                TextView tvPinyin =cardView.findViewById(R.id.tvPinyin);
                ImageView ivStroke =cardView.findViewById(R.id.iv_stroke);
                ImageView ivStrokeExample = cardView.findViewById(R.id.iv_stroke_example);
                ImageView ivStrokeSound =cardView.findViewById(R.id.iv_stroke_sound);
                CommonStrokeModel model=strokeList.get(i);
                tvName.setText(model.getName());
                tvPinyin.setText(Html.fromHtml(String.format(mContext.getString(R.string.text_pin_yin),model.getPinyin())));
                loadStrokeImage(mContext,model.getStrokeImg(),ivStroke);
                loadStrokeImage(mContext,model.getExampleImg(),ivStrokeExample);
                ivStrokeSound.setVisibility(View.GONE);

                // A new row starts when there is none or the current one holds two cards; both
                // cards and any filler in that row share one weight-1 params object, so they split
                // the width equally.
                if (container==null || container.getChildCount()==2){
                    container=new LinearLayout(mContext);
                    container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                    container.setOrientation(LinearLayout.HORIZONTAL);

                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.weight=1f;
                    params.setMargins(5,5,5,5);
                    defParams=params;
                }
                llContainer.setLayoutParams(defParams);
                container.addView(cardView);
                if (i==strokeList.size()-1&&strokeList.size()%2!=0){
                    //添加一个空白的填充
                    LinearLayout noItem=new LinearLayout(mContext);
                    noItem.setLayoutParams(defParams);
                    container.addView(noItem);
                    canvasLayout.addView(container);
                    break;
                }
                // A row is attached to the canvas only once it is full; the odd final row is
                // attached above.
                if (container.getChildCount()==2){
                    canvasLayout.addView(container);
                }
            }
        } else {
            for(int i=0;i<strokeList.size();i++){
                View cardView=getLayoutInflater().inflate(R.layout.item_common_stroke,canvasLayout,false);
                View llContainer = cardView.findViewById(R.id.ll_container);
                llContainer.setBackgroundResource(R.drawable.shape_common_preview_radius_5);
                TextView tvName =cardView.findViewById(R.id.tv_name);
                TextView tvPinyin =cardView.findViewById(R.id.tvPinyin);
                ImageView ivStroke =cardView.findViewById(R.id.iv_stroke);
                ImageView ivStrokeExample = cardView.findViewById(R.id.iv_stroke_example);
                ImageView ivStrokeSound =cardView.findViewById(R.id.iv_stroke_sound);
                CommonStrokeModel model=strokeList.get(i);
                tvName.setText(model.getName());
                tvPinyin.setText(Html.fromHtml(String.format(mContext.getString(R.string.text_pin_yin),model.getPinyin())));
                loadStrokeImage(mContext,model.getStrokeImg(),ivStroke);
                loadStrokeImage(mContext,model.getExampleImg(),ivStrokeExample);

                // Single-column cards take full width with a 5px margin and get padding and a
                // rounded background in code instead of the row params.
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(5,5,5,5);
                llContainer.setPadding(20,15,20,15);
                llContainer.setLayoutParams(params);
                ivStrokeSound.setVisibility(View.GONE);
                canvasLayout.addView(cardView);
            }
        }

        // Runs before the images finish, so the text first reflects the image view's size before
        // the snapshot is set.
        updatePaperInfoText();
    }
    private boolean isAllImagesLoaded() {
        // With no list there is nothing to wait for, so it counts as loaded.
        if(strokeList==null){
            return true;
        }
        // Example: 3 cards need 6 callbacks, one per image.
        return loadedCount == strokeList.size()*2;
    }
    private void loadStrokeImage(Context context, String url, ImageView ivStroke) {
        // A failed load still bumps the counter, so one bad URL cannot block the preview; that
        // image view just stays unset.
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                loadedCount++;
                renderCanvasIfReady();
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                ivStroke.setImageBitmap(resource);

                loadedCount++;
                renderCanvasIfReady();
            }
        });
    }


    @Override
    public void finishUI() {
        finish();
    }
    /**
     * Only sets a flag; the restart waits until the screen is resumed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevConnectionChanged(PrintPaperWidthChangeEvent event) {
        paperWidthChanged = true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Restarts with the same intent so the cards are rebuilt and re-snapshotted for the new
        // paper width; the flag is cleared afterwards.
        if (paperWidthChanged) {
            finishUI();
            startActivity(getIntent());
            paperWidthChanged = false;
        }
    }

    private void updatePaperInfoText() {
        // The 500 ms delay gives the image view time to take on the snapshot and report a real
        // width and height for the calculation.
        photoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) {
                    return;
                }
                String paperInfo = printSettingInfoView.calculatePrintInfo(photoView.getWidth(), photoView.getHeight());
                paperInfoView.setText(paperInfo);
            }
        }, 500);
    }



    @Override
    protected int initLayout() {
        return R.layout.activity_common_stroke_print_preview;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setDataToView() {
        List<String> contents = new ArrayList<>();
        List<Integer> paperWidths = DeviceManager.getInstance().getSupportPaperWidths();

        // The copies and current paper-size text appear only when the device supports more than
        // one paper width; otherwise a fixed string is used.
        if (paperWidths != null && paperWidths.size() > 1) {
            contents.add(String.format(getString(R.string.poetry_original_info_4), "" + copies, PaperSizeUtils.getPaperSizeText(mContext, DeviceManager.getInstance().getPrintPaperWidth())));
        } else {
            contents.add(getString(R.string.poetry_original_info_1));
        }
        printSettingInfoView.setPrintInfoContent(contents);
    }

    @Override
    protected void setListener() {
        printSettingInfoView.setCallback(new PrintSettingInfoView.PrintCallback() {
            @Override
            public void doPrint() {
                StatisticsReporter.report("129");
                CommonStrokePrintPreviewPermissionHelper.doPrintWithPermissionCheck(CommonStrokePrintPreviewActivity.this);
            }

            @Override
            public int getPrintCount() {
                // Same fallback of 1 copy as doPrint when the dialog has not been opened.
                if (printDialog != null) {
                    return printDialog.getPrintCount();
                }
                return 1;
            }

            @Override
            public void showPrintSettingDialog() {
                // The dialog is created once and reused, so the copy count chosen earlier is kept
                // between openings.
                if (printDialog == null) {
                    printDialog = new PrintSettingDialog(CommonStrokePrintPreviewActivity.this, createPrintInfoCallback(), 10022, 1);
                }
                printDialog.show();
            }
        });
    }
}
