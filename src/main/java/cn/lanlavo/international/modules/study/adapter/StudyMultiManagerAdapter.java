/*
 * Shows study images as a grid of fixed-size, rounded thumbnails and switches each cell's overlay
 * by mode: normal, delete, upload or select. Adapter positions sit one above mData indices because
 * of a header row. deleteItem and toggleSelect therefore take a data index and notify index+1,
 * while moveItem takes adapter positions and subtracts one. In select mode, selectedPaths holds
 * the chosen processed-image paths in selection order, and each selected cell shows its 1-based
 * place in that list.
 */
package cn.lanlavo.international.modules.study.adapter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.glide.RoundedCornersTransformation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtils;

import com.bumptech.glide.load.Transformation;

public class StudyMultiManagerAdapter extends BaseQuickAdapter<StudyImageDBModel, BaseViewHolder> {

    private int itemWidth = -1;
    private int itemHeight = -1;
    private int mode = 0;//0 - 普通模式 1 - 删除模式 2- 上传云端模式 3-选择模式
    private Transformation[] glideTransforms;
    private final Handler handler = new Handler();

    public StudyMultiManagerAdapter(@Nullable List<StudyImageDBModel> data) {
        super(R.layout.adapter_study_multi_manager, data);
    }

    /**
     * Processed-image paths in the order chosen; the count labels and getSelectedPaths both read
     * this live list.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();

    @Override
    protected void convert(BaseViewHolder helper, StudyImageDBModel item) {
        // The Glide transforms are built once, on the first bind, and reused for every cell.
        if (glideTransforms == null) {
            glideTransforms = new Transformation[2];
            glideTransforms[0] = new CenterCrop(mContext);
            glideTransforms[1] =
                    new RoundedCornersTransformation(mContext, DensityUtils.dpToPx(mContext, 3),
                            0, RoundedCornersTransformation.CornerType.ALL);
        }
        // Cell width is computed once: the screen width minus four 16dp gaps, split into three
        // columns, with the height found by dividing by 0.7761194. Example: a 1080px screen at 3x
        // density gives (1080-192)/3 = 296 wide and 381 high.
        if (itemWidth < 0) {
            itemWidth = (DensityUtils.getScreenWidth(mContext) - DensityUtils.dpToPx(mContext
                    , 16) * 4) / 3;
            itemHeight = (int) (itemWidth / 0.7761194f);
        }
        ImageView imageView = helper.getView(R.id.btnImage);
        if (itemWidth > 0) {
            FrameLayout parent = helper.getView(R.id.flContainer);
            ViewGroup.LayoutParams params = parent.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            parent.setLayoutParams(params);
        }
        // Shows the original image while the processed path is empty.
        String path = TextUtils.isEmpty(item.getImageDataProcessPath()) ? item.getImageDataOriginPath()
                : item.getImageDataProcessPath();
        Glide.with(mContext).load(path).bitmapTransform(glideTransforms).diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
        helper.addOnClickListener(R.id.btnImage).addOnClickListener(R.id.btnDelete);
        helper.addOnLongClickListener(R.id.btnImage);
        View viewProgress = helper.getView(R.id.progressView);
        ImageView btnDelete = helper.getView(R.id.btnDelete);
        // Overlays are hidden first so each mode shows only its own, whatever the recycled cell
        // showed before.
        viewProgress.setVisibility(View.GONE);
        btnDelete.setVisibility(View.GONE);
        TextView tvCount = helper.getView(R.id.tv_count);
        tvCount.setVisibility(View.GONE);
        switch (mode) {
            case 1: {//删除模式
                btnDelete.setVisibility(View.VISIBLE);
                btnDelete.setImageResource(R.drawable.pic_icon_close);
            }
            break;
            case 2: {// 上传模式
                if (!item.isUploaded()) {
                    viewProgress.setVisibility(View.VISIBLE);
                }
            }
            break;
            case 3: {// 选择模式
                btnDelete.setVisibility(View.VISIBLE);
                btnDelete.setImageResource(R.drawable.select_item_select_status_with_count);
                btnDelete.setSelected(item.isSelected());
                if (item.isSelected()) {
                    tvCount.setVisibility(View.VISIBLE);
                    // indexOf gives the selection order, so the first item chosen shows 1; a path
                    // missing from the list would show 0.
                    tvCount.setText(String.valueOf(selectedPaths.indexOf(item.getImageDataProcessPath()) + 1));
                }
            }
        }
        // An empty processed path shows progress in every mode, not only in upload mode.
        if (TextUtils.isEmpty(item.getImageDataProcessPath())) {
            viewProgress.setVisibility(View.VISIBLE);
        }
    }

    public void deleteItem(int position) {
        LogUtils.log(String.valueOf(position));
        // After the row is removed from the view, doDelete runs on the model taken out of mData.
        notifyItemRemoved(position + 1);//添加一个头
        mData.remove(position).doDelete();
    }

    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    public boolean isDeleteMode() {
        return mode == 1;
    }

    public boolean isSelectMode() {
        return mode == 3;
    }

    public boolean isNormalMode() {
        return mode == 0;
    }

    public boolean isAllSelected() {
        int count = 0;
        for (StudyImageDBModel item : mData) {
            if (item.isSelected()) {
                count++;
            }
        }
        // getItemCount includes the header row, so one is subtracted to compare against data items
        // only.
        return count == getItemCount() - 1;
    }

    public boolean isUploadMode() {
        return mode == 2;
    }

    /**
     * Null items are skipped; selecting adds no duplicate paths and appends in list order, so
     * numbering follows the grid.
     */
    public void selectAll(boolean selected) {
        for (StudyImageDBModel item : mData) {
            if (item == null) {
                continue;
            }
            item.setSelected(selected);
            if (selected) {
                if (!selectedPaths.contains(item.getImageDataProcessPath())) {
                    selectedPaths.add(item.getImageDataProcessPath());
                }
            } else {
                selectedPaths.remove(item.getImageDataProcessPath());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Turning a mode off always returns to normal mode, not to the mode used before.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.mode = deleteMode ? 1 : 0;
        notifyDataSetChanged();
    }

    public void setUploadMode(boolean uploadMode) {
        this.mode = uploadMode ? 2 : 0;
        notifyDataSetChanged();
    }

    public void moveItem(int start, int end) {
        // Positions are adapter positions: 0 or below is the header and is ignored, and the data
        // move subtracts one from each.
        if (start <= 0 || end <= 0) {
            return;
        }
        notifyItemMoved(start, end);
        mData.add(end - 1, mData.remove(start - 1));
    }

    public void setSelectMode() {
        this.mode = 3;
        notifyDataSetChanged();
    }

    public void toggleSelect(int position) {
        StudyImageDBModel item = mData.get(position);
        boolean selected = item.isSelected();
        item.setSelected(!selected);
        // Deselecting removes a path from the middle of selectedPaths, so every still-selected
        // cell is redrawn to update its number.
        if (!selected) {
            selectedPaths.add(item.getImageDataProcessPath());
            notifyItemChanged(position+1);
        } else {
            selectedPaths.remove(item.getImageDataProcessPath());
            notifyItemChanged(position+1);
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).isSelected()) {
                    notifyItemChanged(i+1);
                }
            }
        }
    }

    /**
     * Leaves select mode for normal mode and clears both the path list and every item's selected
     * flag.
     */
    public void exitSelectMode() {
        setDeleteMode(false);
        selectedPaths.clear();
        for (StudyImageDBModel item : mData) {
            item.setSelected(false);
        }
    }
}
