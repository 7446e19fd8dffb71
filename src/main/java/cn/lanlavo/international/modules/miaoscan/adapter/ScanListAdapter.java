/*
 * Shows scanned documents with their newest image, title, image count and date. In choose mode
 * each row also gets a check button backed by a selection list. The selection methods change
 * selectedItems and then refresh rows, so convert redraws the checks from that list.
 */
package cn.lanlavo.international.modules.miaoscan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.miaoscan.m.ScanContentModel;
import cn.lanlavo.international.modules.miaoscan.m.ScanImgsModel;
import cn.lanlavo.international.utils.KeywordHighlighter;
import cn.lanlavo.international.utils.glide.GlideImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ScanListAdapter extends BaseQuickAdapter<ScanContentModel, BaseViewHolder> {

    /**
     * Holds the chosen models. Membership is tested with contains, so it depends on the model's
     * equals.
     */
    private List<ScanContentModel> selectedItems = new ArrayList<>();
    private boolean chooseMode = false;

    public ScanListAdapter(@Nullable List<ScanContentModel> data, boolean chooseMode) {
        super(R.layout.adapter_scan_list, data);
        this.chooseMode = chooseMode;

    }

    public List<ScanContentModel> getSelectedItems() {
        return selectedItems;
    }

    public void addSelectedItems(List<ScanContentModel> model) {
        this.selectedItems.addAll(model);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScanContentModel model) {
        ImageView imageView = helper.getView(R.id.ivPreview);
        List<ScanImgsModel> imgsModels = model.getImgList();
        if (imgsModels != null && imgsModels.size() > 0) {
            // The last image in the list serves as the preview. Documents with no images get a
            // placeholder.
            ScanImgsModel latestImage = imgsModels.get(imgsModels.size() - 1);
            GlideImageLoader.loadImage(mContext, latestImage.resultImg, imageView);
        } else {
            imageView.setImageResource(R.drawable.empty9);
        }
        String title;
        if (TextUtils.isEmpty(model.getTextData())) {
            title = mContext.getString(R.string.new_document);
        } else {
            title = model.getTextData();
        }
        // Titles of 27 or more characters are cut to 26 characters plus "...".
        if (title.length() >= 27) {
            title = title.substring(0, 26) + "...";
        }
        helper.setText(R.id.tvTitle, title)
                .setText(R.id.tvCount, formatString(mContext, R.string.scan_image_count, imgsModels == null ? 0 : imgsModels.size()))
                .setText(R.id.tvDate, model.getParseData());
        helper.getView(R.id.rb_choose).setVisibility(chooseMode ? View.VISIBLE : View.GONE);
        TextView textView = helper.getView(R.id.tvTitle);
        if (!chooseMode) {
            // Outside choose mode, the title text is replaced by a highlighted version with the
            // edit icon, overriding the plain text set above.
            textView.setText(KeywordHighlighter.highlight(mContext, title, R.drawable.icon_edit));
        }
        helper.setChecked(R.id.rb_choose, selectedItems.contains(model));
        helper.addOnClickListener(R.id.tvTitle);
    }

    public String formatString(Context context, @StringRes int resId, Object... formatArgs) {
        String format = context.getString(resId);
        // Arguments are formatted with the default locale. With no arguments the string is
        // returned unformatted.
        return (formatArgs != null && formatArgs.length >= 1) ? String.format(Locale.getDefault(), format, formatArgs) : format;
    }


    public boolean isAllSelected() {
        // True when the selection holds exactly one item fewer than getItemCount(). For example, 5
        // items reported means 4 must be selected.
        return selectedItems.size() == getItemCount() - 1;
    }

    public boolean hasSelection() {
        return selectedItems.size() > 0;
    }

    public boolean isChooseMode() {
        return chooseMode;
    }

    /**
     * Goes from all to none, and from some or none to all. The partial case clears first so no
     * item is added twice.
     */
    public void toggleSelectAll() {
        if (this.isAllSelected()) {
            selectedItems.clear();
        } else if (hasSelection()) {
            selectedItems.clear();
            selectedItems.addAll(getData());
        } else {
            selectedItems.addAll(getData());
        }
        notifyDataSetChanged();
    }

    public void toggleSelected(int position) {
        // Flips the row's membership and redraws only that row.
        ScanContentModel item = getItem(position);
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }
        notifyItemChanged(position);
    }

    public void clearSelection() {
        // Clears the selection without redrawing any rows.
        selectedItems.clear();
    }
}
