/*
 * Shows one stroke's name and image from the "stroke_data" extra as a dialog-style screen, and
 * lets the user save or print a snapshot of its content view. initData reads the extra,
 * setDataToView fills the views, and a tap on the root view closes the screen with a zoom-out
 * animation. saveBitmap and doPrint share one bitmap, captured lazily from the content layout.
 * Printing starts through CommonStrokeDialogPermissionHelper.doPrintWithPermissionCheck, and
 * doPrint is package-private so that it can be reached from the same package.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.learnword.chinese.m.CommonStrokeModel;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.ViewBitmapUtils;
import mvp.base.BasePresenter;
import app.print3.PrintManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class CommonStrokeDialogActivity extends MvpActivity implements View.OnClickListener{

    private ImageView strokeImage;
    private TextView nameText;

    private CommonStrokeModel stroke;
    /**
     * This is captured on the first save or print and reused afterwards, so both actions output
     * the same image.
     */
    private Bitmap bitmap;
    private View contentLayout;

    @Override
    protected int initLayout() {
        return R.layout.activity_dialog_common_stroke;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        contentLayout=findViewById(R.id.layout_content);
        strokeImage=findViewById(R.id.iv_stroke);
        nameText=findViewById(R.id.tv_stroke_name);
    }

    @Override
    public void finishUI() {
        finish();
        overridePendingTransition(0, R.anim.push_zoom_out);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            stroke = (CommonStrokeModel) bundle.getSerializable("stroke_data");
        }
    }

    @Override
    protected void setDataToView() {
        // Without the extra, stroke is null and the views keep their layout defaults.
        if (stroke!=null){
            nameText.setText(stroke.getName());
            // If the image cannot be loaded, the empty-character placeholder is shown instead.
            Glide.with(mContext).load(stroke.getStrokeImg())
                    .error(R.drawable.bg_character_empty_small)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(strokeImage);

        }

    }

    @Override
    protected void setListener() {
        // The save button, the print button and the surrounding root view all route to onClick.
        int[] l = new int[]{R.id.iv_detail_save,R.id.iv_detail_print,R.id.root_view};
        for (int i : l){
            findViewById(i).setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.root_view:
                finishUI();
                break;
            case R.id.iv_detail_save:
                saveBitmap();
                break;
            case R.id.iv_detail_print:
                CommonStrokeDialogPermissionHelper.doPrintWithPermissionCheck(this);
                break;
        }

    }




    private void saveBitmap(){
        if (bitmap == null){
            bitmap = ViewBitmapUtils.captureView(contentLayout);
        }

        AppUtils.saveBitmapToAlbum(mContext,bitmap,true);
        // Saving also closes the screen, while printing leaves it open.
        finishUI();
    }

    void doPrint(){
        if (bitmap == null){
            bitmap = ViewBitmapUtils.captureView(contentLayout);
        }
        // The captured snapshot is sent to the print manager as a single print job of 1 copy.
        PrintSingleConfigModel print = new PrintSingleConfigModel(bitmap, 1);
        PrintManager.getInstance().print(mContext, print, false);
    }


}
