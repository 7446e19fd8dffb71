/*
 * Shows scan images one per row at four fifths of the screen width, each scaled to keep its aspect
 * ratio. Each row has a "position/total" counter whose visibility depends on the mode.
 */
package cn.lanlavo.international.modules.miaoscan.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.glide.GlideImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.util.DensityUtils;

public class ScanMultiPrintAdapter extends BaseQuickAdapter<StudyImageDBModel, BaseViewHolder> {

    int targetWidth = -1;
    private boolean showCount = true;
    private int mode;

    public ScanMultiPrintAdapter(List<StudyImageDBModel> data) {
        super(R.layout.adapter_scan_multi_print, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudyImageDBModel item) {
        ImageView photoView = helper.getView(R.id.scaleImageView);
        if (targetWidth < 0) {
            // Integer division runs first, e.g. 1080 / 5 * 4 = 864px.
            targetWidth = DensityUtils.screenWidth(mContext) / 5 * 4;
        }
        int width = item.getWidth();
        int height = item.getHeight();
        // The height keeps the image ratio. For example, a 1000x1414 image at 864px wide gets
        // (int)(864 / 1000 * 1414) = 1221px.
        int targetHeight = (int) (targetWidth * 1f / width * height);
        ViewGroup.LayoutParams params = photoView.getLayoutParams();
        params.width = targetWidth;
        params.height = targetHeight;
        photoView.setLayoutParams(params);

        LogUtils.log("targetWidth:" + targetWidth);


        GlideImageLoader.loadImage(mContext, item.getImageDataProcessPath(), photoView);
        // The counter is one-based, so the third of ten rows reads "3/10".
        helper
                .setText(R.id.tvCount, helper.getAdapterPosition() + 1 + "/" + getItemCount());
        {
            // 3 hides the counter and line, 2 follows showCount
            switch (mode) {
                case 3:
                    helper.setVisible(R.id.tvCount, false)
                            .setVisible(R.id.line, false);
                    break;
                case 2:
                    helper.setVisible(R.id.tvCount, showCount)
                            .setVisible(R.id.line, showCount);
                    break;
                // Any other mode shows the counter and leaves the line as the layout has it.
                default: {
                    helper.setVisible(R.id.tvCount, true);
                    break;
                }
            }

        }
    }


    public boolean isShowCount() {
        return showCount;
    }

    /**
     * The new mode applies on the next bind. Unlike setShowCount, it requests no redraw.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setShowCount(boolean showCount) {
        this.showCount = showCount;
        notifyDataSetChanged();
    }
}
