/*
 * Binds each study image model into a print preview row: it sizes a SubsamplingScaleImageView from
 * the image's pixel size, the set row width and the print settings, then shows or hides the title,
 * extra-answer and second title containers. The caller supplies a StudyPrintConfig through
 * setPrintConfig, and until one is set convert binds nothing. setViewWidth does not refresh rows,
 * so it must be called before setPrintConfig or setScaleInView, which both call
 * notifyDataSetChanged. A non-negative scaleInView turns on fitting, which keeps each
 * non-extra-answer row within that height.
 */
package cn.lanlavo.international.modules.study;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;
import cn.lanlavo.international.modules.study.utils.StudyPrintConfig;
import cn.lanlavo.international.utils.LogUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.List;

import app.util.DensityUtils;

public class StudyPrintPreviewAdapter extends BaseQuickAdapter<StudyImageDBModel, BaseViewHolder> {
    /**
     * Target image width in pixels; each sizing branch of convert scales the image to this width
     * before any fitting.
     */
    private float viewWidth = 100;
    /**
     * Height limit for fitting, in pixels; a negative value, the default, turns fitting off.
     */
    private float scaleInView = -1;//缩放
    private StudyPrintConfig printConfig;

    public StudyPrintPreviewAdapter(@Nullable List<StudyImageDBModel> data) {
        super(R.layout.adapter_study_print_preview, data);
        // The 40dp value replaces the field's initial 100, because field initializers run before
        // this constructor body.
        extraHeight = DensityUtils.dpToPx(BaseApplication.getInstance(),40);
    }

    /**
     * Pixels added below each scaled image height for the label area.
     */
    private int extraHeight = 100;
    @Override
    protected void convert(BaseViewHolder helper, StudyImageDBModel item) {
        // Without a config the row stays unbound and keeps whatever its recycled view last showed.
        if (printConfig == null || item == null) {
            return;
        }
        TextView tvCount = helper.getView(R.id.tvCount);
        TextView tvQuestionNumber = helper.getView(R.id.tvTitle);
        View tvQuestionNumberContainer = helper.getView(R.id.include_study_print_item_title);
        View tvMoreAnswerContainer = helper.getView(R.id.include_study_print_item2);
        tvMoreAnswerContainer.setVisibility(View.GONE);
        View tvQuestionNumberContainer2 = helper.getView(R.id.include_study_print_item3);
        boolean isShowNum = printConfig.isShowNum;
        int choose = printConfig.chooseMode;
        int printMode = printConfig.printMode;
        // The print copy wins over the processed copy when its path is non-empty, and its own
        // width and height are used so the aspect ratio matches the file shown.
        String imgPathPrint = item.getImageDataProcessPath();
        int width = item.getWidth();
        int height = item.getHeight();
        if ( !TextUtils.isEmpty(item.getImageDataPrintPath())) {
            imgPathPrint = item.getImageDataPrintPath();
            width = item.getPrintWidth();
            height = item.getPrintHeight();
        }
        View flContent = helper.getView(R.id.ll_container);
        ViewGroup.LayoutParams parentParams = flContent.getLayoutParams();
        SubsamplingScaleImageView img = helper.getView(R.id.scaleImageView);
        ViewGroup.LayoutParams lp = img.getLayoutParams();
        // Reset on every bind because the row view is recycled, and an earlier bind may have set
        // it to scaleInView or to 1 pixel.
        parentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Only rotate types 1 and 2 resize the image; any other value leaves the layout params as
        // the recycled view had them.
        switch (printConfig.rotateType) {
            case 2: {
                img.setOrientation(SubsamplingScaleImageView.ORIENTATION_0);
                tvCount.setTextSize(14);
                tvQuestionNumber.setTextSize(14);
                lp.width = (int) viewWidth;
                // Example: viewWidth 300 and a 1000x1500 image give scale 0.3 and a height of 450
                // plus extraHeight.
                float scale = viewWidth / (float) width;
                lp.height = (int) (height * scale)+ extraHeight;
                LogUtils.log("scale:" + scale);
                if (item.getImageType() != StudyImageDBModel.IMAGE_TYPE_MORE_ANSWER
                        && !(scaleInView < 0)) {
                    // If the row is taller than the limit, width and height shrink by the same
                    // factor: a height of 550 against a limit of 400 gives 400/550≈0.727, so
                    // 300x550 becomes 218x400. Otherwise the image keeps its size and the
                    // container takes the limit height.
                    if (scaleInView < lp.height) {
                        float scaleFit = scaleInView / (float) lp.height;
                        LogUtils.log("scaleInView:" + scaleFit);
                        lp.width = (int) (lp.width * scaleFit);
                        lp.height = (int) (lp.height * scaleFit);
                    } else {
                        parentParams.height = (int) scaleInView;
                    }
                }
                break;
            }
            case 1:
                tvCount.setTextSize(8);
                tvQuestionNumber.setTextSize(8);
                ViewGroup.LayoutParams tvQuestionNumberContainerParams = tvQuestionNumberContainer.getLayoutParams();
                tvQuestionNumberContainerParams.height = DensityUtils.dpToPx(mContext,20);
                tvQuestionNumberContainer.setLayoutParams(tvQuestionNumberContainerParams);
                if (printMode == StudyPrintConfig.PRINT_MODE_SINGLE) {
                    lp.width = (int) viewWidth;
                    float scale = viewWidth / (float) width;
                    lp.height = (int) (height * scale)+ extraHeight;
                    if (printConfig.typesetting == StudyPrintConfig.TYPESETTING_VERTICAL){
                        // Turned 270 degrees, the image's width becomes its height on screen, so
                        // the height is width times viewWidth/height; a 1000x1500 image at
                        // viewWidth 300 gives 200 plus extraHeight.
                        lp.height = (int) (width * (viewWidth/height))+ extraHeight;
                        img.setOrientation(SubsamplingScaleImageView.ORIENTATION_270);
                    }else{
                        img.setOrientation(SubsamplingScaleImageView.ORIENTATION_0);
                    }
                } else if (printMode == StudyPrintConfig.PRINT_MODE_STUDY_ANSWER) {
                    lp.width = (int) viewWidth;
                    float scale = viewWidth / (float) width;
                    lp.height = (int) (height * scale)+ extraHeight;
                } else {
                    lp.width = (int) viewWidth;
                    float scale = viewWidth / (float) width;
                    lp.height = (int) (height * scale) + extraHeight;
                    // The config picks the rotation from the image size and typesetting; a 90 or
                    // 270 result swaps the sides as in the vertical single-page case.
                    int orientation = printConfig.getRotation(width, height, printConfig.typesetting);
                    img.setOrientation(orientation);
                    if (orientation == 90 || orientation == 270) {
                        lp.height = (int) (width * (viewWidth/height))+ extraHeight;
                    }
                }
                // Same fit as rotate type 2; extra-answer images are never shrunk and never set
                // the container height.
                if (item.getImageType() != StudyImageDBModel.IMAGE_TYPE_MORE_ANSWER
                        && !(scaleInView < 0)) {
                    if (scaleInView < lp.height) {
                        float scale = scaleInView / (float) lp.height;
                        LogUtils.log("scaleInView:" + scale);
                        lp.width = (int) (lp.width * scale);
                        lp.height = (int) (lp.height * scale);
                    } else {
                        parentParams.height = (int) scaleInView;
                    }
                }
                break;
        }
        TextView tvMoreAnswer = helper.getView(R.id.tvMoreAnswer);
        // Every container is made visible first, then each mode hides what it does not use, so no
        // visibility carries over from a recycled row.
        tvQuestionNumberContainer.setVisibility(View.VISIBLE);
        tvMoreAnswerContainer.setVisibility(View.VISIBLE);
        tvQuestionNumberContainer2.setVisibility(View.VISIBLE);
        flContent.setVisibility(View.VISIBLE);
        if (printMode == StudyPrintConfig.PRINT_MODE_SINGLE){
            tvQuestionNumberContainer.setVisibility(View.GONE);
            tvMoreAnswerContainer.setVisibility(View.GONE);
            tvQuestionNumberContainer2.setVisibility(View.GONE);
        } else if (printMode == StudyPrintConfig.PRINT_MODE_STUDY_ANSWER){
            tvMoreAnswerContainer.setVisibility(View.GONE);
            tvQuestionNumberContainer2.setVisibility(View.GONE);
        } else if (printMode == StudyPrintConfig.PRINT_MODE_MULTI_NET || printMode == StudyPrintConfig.PRINT_MODE_STUDY_ITEM){
            if (item.getImageType() == StudyImageDBModel.IMAGE_TYPE_MORE_ANSWER) {
                tvQuestionNumberContainer.setVisibility(View.GONE);
                tvQuestionNumberContainer2.setVisibility(View.GONE);
                // Extra-answer rows show the 1-based secondary index (secondary index 0 shows 1)
                // and pad the image bottom by extraHeight.
                tvMoreAnswer.setText(mContext.getString(R.string.study_msg_more_answer, String.valueOf(item.getImageSecondIndex() + 1)));
                tvCount.setText(String.valueOf(item.getImageSecondIndex() + 1));
                img.setPadding(0,0,0,extraHeight);
                // When only topics are chosen, extra-answer rows collapse to an invisible
                // container 1 pixel high instead of leaving the list.
                if (choose == StudyPrintConfig.CHOOSE_TOPIC) {
                    parentParams.height = 1;
                    flContent.setVisibility(View.INVISIBLE);
                    tvQuestionNumberContainer.setVisibility(View.GONE);
                    tvMoreAnswerContainer.setVisibility(View.GONE);
                    tvQuestionNumberContainer2.setVisibility(View.GONE);
                }
            } else {
                tvQuestionNumberContainer.setVisibility(View.VISIBLE);
                img.setPadding(0,0,0,0);
                tvMoreAnswerContainer.setVisibility(View.GONE);
                tvQuestionNumberContainer2.setVisibility(View.GONE);
                // The mirror case: when only extra answers are chosen, topic rows collapse the
                // same way.
                if (choose == StudyPrintConfig.CHOOSE_MORE_ANSWER) {
                    parentParams.height = 1;
                    flContent.setVisibility(View.INVISIBLE);
                    tvQuestionNumberContainer.setVisibility(View.GONE);
                    tvMoreAnswerContainer.setVisibility(View.GONE);
                    tvQuestionNumberContainer2.setVisibility(View.GONE);
                }
            }
            // In these modes the number comes from the model's own index, so extra-answer rows and
            // collapsed rows do not shift it.
            int number = item.getImageIndex() + 1;
            tvQuestionNumber.setText(mContext.getString(R.string.study_number, String.valueOf(number)));
        }else{
            tvMoreAnswerContainer.setVisibility(View.GONE);
            tvQuestionNumberContainer2.setVisibility(View.GONE);
            // Other modes number rows by adapter position instead.
            int number = helper.getAdapterPosition() + 1;
            tvQuestionNumber.setText(mContext.getString(R.string.study_number, String.valueOf(number)));
        }

        // isShowNum overrides every branch above, for the title container only.
        if (!isShowNum){
            tvQuestionNumberContainer.setVisibility(View.GONE);
        }
        img.setLayoutParams(lp);
        flContent.setLayoutParams(parentParams);
        // recycle clears the reused view's previous image and state before the new path loads;
        // zoom, quick scale and touch are then turned off so the preview stays static.
        img.recycle();
        img.setEnabled(false);
        img.setQuickScaleEnabled(false);
        img.setImage(ImageSource.uri(imgPathPrint));
        img.setZoomEnabled(false);
        img.setOnTouchListener(null);

    }

    /**
     * Rebinds every row, because the fit affects every non-extra-answer row.
     */
    public void setScaleInView(float scaleInView) {
        this.scaleInView = scaleInView;
        notifyDataSetChanged();
    }

    /**
     * Does not rebind; the new width applies on the next bind, such as after setPrintConfig or
     * setScaleInView.
     */
    public void setViewWidth(float viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void setPrintConfig(StudyPrintConfig printConfig) {
        this.printConfig = printConfig;
        notifyDataSetChanged();
    }
}
