/*
 * Shows printed-label records in a list, with a screen-wide switch between browse mode and select
 * mode. convert fills each row from a LabelRecordModel: image, paper name, print time and choose
 * state. setSelectMode flips the shared selectMode flag and rebinds every row. The checkbox is
 * registered as a clickable child view, so the adapter's item-child click listener must handle
 * taps and update the model's choose flag.
 */
package cn.lanlavo.international.modules.tablabelstudy.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.tablabelstudy.m.record.LabelRecordModel;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.glide.GlideImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RecordAdapter extends BaseQuickAdapter<LabelRecordModel, BaseViewHolder> {
    /**
     * Shared by all rows and read only in convert, so a change takes effect only after a rebind.
     */
    private boolean selectMode;

    public RecordAdapter(@Nullable List<LabelRecordModel> data) {
        super(R.layout.tablabelstudy_adapter_label_record, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, LabelRecordModel item) {
        CheckBox checkBox = helper.getView(R.id.cb_check);
        checkBox.setChecked(item.isChoose());
        // Select mode shows the checkbox and hides the print icon, and browse mode does the
        // reverse, so exactly one of the two is visible per row.
        checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        helper.getView(R.id.iv_print).setVisibility(selectMode ? View.GONE : View.VISIBLE);
        // Tapping the checkbox is forwarded to the adapter's child-click listener. Nothing here
        // writes isChoose back, so the listener must do that.
        helper.addOnClickListener(R.id.cb_check);

        ImageView image = helper.getView(R.id.iv_content);
        LogUtils.e("ImgPath---->" + item.getImgPath());
        // The same white color resource is passed for both trailing arguments.
        GlideImageLoader.loadImage(mContext, item.getImgPath(), image, R.color.white, R.color.white);

        helper.setText(R.id.tv_paper_type, item.getPaperName());
        helper.setText(R.id.tv_print_time, item.getPrintTime());
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // A full notifyDataSetChanged is needed because the flag affects every row, not one
        // position.
        notifyDataSetChanged();
    }
}
