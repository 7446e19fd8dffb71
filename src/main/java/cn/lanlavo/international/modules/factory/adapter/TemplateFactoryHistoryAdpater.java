/*
 * Lists locally stored history images with their dates, using the same row layout and edit-mode
 * selection flow as the draft adapter. Each row decodes the item's stored bytes into a Bitmap and
 * hands it to the ratio image view for cropping. In edit mode, taps toggle items in selectedItems
 * and report the counts to viewStateListener; otherwise, taps go to the caller's click listener.
 * setEditMode, selectAll and clearSelection reset or fill the selection and rebind every row.
 */
package cn.lanlavo.international.modules.factory.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.history.m.HistoryImageModel;
import cn.lanlavo.international.widget.ratioview.RatioCornerImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import note.resource.ViewStateListener;

public class TemplateFactoryHistoryAdpater extends BaseQuickAdapter<HistoryImageModel, TemplateFactoryHistoryAdpater.ItemViewHolder> {
    private boolean editMode = false;
    private List<HistoryImageModel> selectedItems;
    private BaseQuickAdapter.OnItemClickListener clickListener;
    private ViewStateListener viewStateListener;

    public TemplateFactoryHistoryAdpater() {
        // Reuses the draft item layout, so the holder looks up the same view ids.
        super(R.layout.layout_item_template_factory_draft, new ArrayList<HistoryImageModel>());
        selectedItems = new ArrayList<>();
    }

    @Override
    protected void convert(ItemViewHolder helper, HistoryImageModel item) {
        String dateStr = item.getDateTimeStr();
        // A null or empty date string becomes "" before setText.
        dateStr = TextUtils.isEmpty(dateStr) ? "" : dateStr;
        helper.dateTextView.setText(dateStr);
        // The placeholder shows when an item has no bytes, and replaces a recycled row's old
        // image.
        helper.contentImage.setImageResource(R.drawable.img_default_small);
        byte[] imageBytes = item.getImageBytes();
        if (imageBytes != null) {
            // Decodes on every bind. BitmapFactory returns null for bytes it cannot decode, and
            // that value is passed on to cropToRatio.
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            helper.contentImage.cropToRatio(bitmap);
        }
        if (editMode) {
            helper.chooseStatusImage.setVisibility(View.VISIBLE);
            // Redraws the marker from selectedItems, which is compared with equals.
            helper.chooseStatusImage.setSelected(selectedItems.contains(item));
        } else {
            helper.chooseStatusImage.setVisibility(View.GONE);
        }
    }

    /**
     * Also clears the passed list, so passing getSelectedList() empties the selection without
     * notifying viewStateListener.
     */
    public void removeItems(List<HistoryImageModel> data) {
        mData.removeAll(data);
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public void setOnItemClickListener(@Nullable final OnItemClickListener listener) {
        this.clickListener = listener;
        // Replaces the caller's listener with a wrapper that toggles the selection in edit mode
        // and forwards the tap otherwise.
        super.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (editMode) {
                    //调用更新界面数据的接口
                    HistoryImageModel data = getItem(position);
                    if (data != null) {
                        // Updates only the tapped row's marker instead of rebinding the list.
                        View chooseStatusView = view.findViewById(R.id.iv_choose_status);
                        if (selectedItems.contains(data)) {
                            chooseStatusView.setSelected(false);
                            selectedItems.remove(data);
                        } else {
                            chooseStatusView.setSelected(true);
                            selectedItems.add(data);
                        }
                        if (viewStateListener != null) {
                            // Reports, for example, 1 of 3 after picking one of three images.
                            viewStateListener.onSizeChanged(selectedItems.size(), getItemCount());
                        }
                    }
                } else {
                    if (clickListener != null) {
                        clickListener.onItemClick(adapter, view, position);
                    }
                }
            }
        });
    }

    /**
     * Both entering and leaving edit mode clear the selection and rebind every row.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public void setSelectionListener(ViewStateListener listener) {
        viewStateListener = listener;
    }

    class ItemViewHolder extends BaseViewHolder {
        //日期
        private TextView dateTextView;
        //内容显示图像
        private RatioCornerImageView contentImage;
        //选中状态
        private ImageView chooseStatusImage;

        public ItemViewHolder(View view) {
            super(view);
            dateTextView = getView(R.id.tv_date_time);
            contentImage = getView(R.id.riv_content);
            chooseStatusImage = getView(R.id.iv_choose_status);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<HistoryImageModel> getSelectedList() {
        return selectedItems;
    }

    /**
     * Calls viewStateListener without a null check, so it must be set first. With 6 items it
     * reports 6 of 6.
     */
    public void selectAll() {
        selectedItems.clear();
        selectedItems.addAll(mData);
        notifyDataSetChanged();
        viewStateListener.onSizeChanged(selectedItems.size(), getItemCount());
    }

    /**
     * Needs viewStateListener set. It reports 0 of the current item count.
     */
    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
        viewStateListener.onSizeChanged(selectedItems.size(), getItemCount());
    }
}
