/*
 * Lists draft template resources as date-stamped preview images, with a multi-select edit mode.
 * The selection lives in selectedItems. Taps in edit mode toggle an item and report the selected
 * and total counts to viewStateListener; outside edit mode, taps go to the caller's click
 * listener. setEditMode, selectAll and clearSelection reset or fill the selection and rebind every
 * row. removeItems deletes a batch from the data and empties the list it was given.
 */
package cn.lanlavo.international.modules.factory.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.factory.m.UserBoxResourcesModel;
import cn.lanlavo.international.widget.ratioview.RatioCornerImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import note.resource.ViewStateListener;

public class TemplateFactoryDraftAdpater extends BaseQuickAdapter<UserBoxResourcesModel, TemplateFactoryDraftAdpater.ItemViewHolder> {
    private boolean editMode = false;
    private List<UserBoxResourcesModel> selectedItems;
    private BaseQuickAdapter.OnItemClickListener clickListener;
    private ViewStateListener viewStateListener;

    public TemplateFactoryDraftAdpater() {
        // Starts with an empty backing list, so items are added later through the base adapter's
        // data methods.
        super(R.layout.layout_item_template_factory_draft, new ArrayList<UserBoxResourcesModel>());
        selectedItems = new ArrayList<>();
    }

    @Override
    protected void convert(ItemViewHolder helper, UserBoxResourcesModel item) {
        String dateStr = item.getSysDate();
        // A null or empty date is shown as "" so the row never shows stale text.
        dateStr = TextUtils.isEmpty(dateStr) ? "" : dateStr;
        helper.dateTextView.setText(dateStr);

        // The placeholder is set before loading, so a recycled row does not show the previous
        // item's image while the new one loads.
        helper.contentImage.setImageResource(R.drawable.img_default_small);
        String previewUrl = item.getSmallImgView();
        helper.contentImage.loadUrl(previewUrl);

        if(editMode){
            helper.chooseStatusImage.setVisibility(View.VISIBLE);
            helper.chooseStatusImage.setSelected(selectedItems.contains(item));
        }else {
            helper.chooseStatusImage.setVisibility(View.GONE);
        }
    }

    /**
     * Also clears the passed list. Passing getSelectedList() therefore removes the chosen items
     * and empties the selection in one call, without notifying viewStateListener.
     */
    public void removeItems(List<UserBoxResourcesModel> data) {
        mData.removeAll(data);
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public void setOnItemClickListener(@Nullable final OnItemClickListener listener) {
        this.clickListener = listener;
        // Wraps the caller's listener, so the edit-mode check happens on every tap.
        super.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(editMode){
                    //调用更新界面数据的接口
                    UserBoxResourcesModel data = getItem(position);
                    if(data != null){
                        // Updates only the tapped row's marker instead of rebinding the list.
                        View chooseStatusView = view.findViewById(R.id.iv_choose_status);
                        if(selectedItems.contains(data)){
                            chooseStatusView.setSelected(false);
                            selectedItems.remove(data);
                        }else {
                            chooseStatusView.setSelected(true);
                            selectedItems.add(data);
                        }
                        if(viewStateListener != null){
                            viewStateListener.onSizeChanged(selectedItems.size(), getItemCount());
                        }
                    }
                }else {
                    if(clickListener != null){
                        clickListener.onItemClick(adapter, view, position);
                    }
                }
            }
        });
    }

    /**
     * Entering or leaving edit mode always drops the current selection and rebinds every row's
     * marker.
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
     * Returns the live list rather than a copy, so changes by the caller affect the adapter's
     * selection.
     */
    public List<UserBoxResourcesModel> getSelectedList() {
        return selectedItems;
    }

    /**
     * Unlike the click handler, this does not null-check viewStateListener, so
     * setSelectionListener must be called first. With 4 items it reports 4 of 4.
     */
    public void selectAll() {
        selectedItems.clear();
        selectedItems.addAll(mData);
        notifyDataSetChanged();
        viewStateListener.onSizeChanged(selectedItems.size(), getItemCount());
    }

    /**
     * Also needs viewStateListener set. It reports 0 of the current item count.
     */
    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
        viewStateListener.onSizeChanged(selectedItems.size(), getItemCount());
    }

}
