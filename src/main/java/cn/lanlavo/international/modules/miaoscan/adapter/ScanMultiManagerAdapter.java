/*
 * Shows scan images in a grid whose cells are sized from the screen width. Depending on the mode,
 * each cell gets a delete button, an upload progress view or a numbered selection badge overlaid.
 * Model flags mark which items are selected, while selectedPaths keeps their processed paths in
 * the order they were selected; the badge numbers come from that order. Adapter positions are
 * taken as data index plus one, so deleteItem, toggleSelected and moveItem shift by one between
 * the two.
 */
package cn.lanlavo.international.modules.miaoscan.adapter;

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
import java.util.Iterator;
import java.util.List;

import app.util.DensityUtils;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class ScanMultiManagerAdapter extends BaseQuickAdapter<StudyImageDBModel, BaseViewHolder> {

    /**
     * Computed on the first bind and then kept; -1 means not yet computed.
     */
    private int itemWidth = -1;
    private int itemHeight = -1;
    // 0: normal, 1: delete, 2: upload, 3: multi-select
    private int mode = 0;
    private final Handler handler = new Handler();
    /**
     * A path's index plus one is the number shown on its badge.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Built once on the first bind because it needs mContext: a center crop followed by 3dp
     * rounded corners.
     */
    private BitmapTransformation[] transformations;

    public ScanMultiManagerAdapter(@Nullable List<StudyImageDBModel> data) {
        super(R.layout.adapter_scan_multi_manager, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudyImageDBModel item) {
        if (transformations == null) {
            transformations = new BitmapTransformation[2];
            transformations[0] = new CenterCrop(mContext);
            transformations[1] = new RoundedCornersTransformation(mContext, DensityUtils.dpToPx(mContext, 3.0F), 0, RoundedCornersTransformation.CornerType.ALL);
        }
        if (itemWidth < 0) {
            // Three cells across after subtracting 16dp four times. If 16dp is 48px, a 1080px
            // screen gives (1080 - 192) / 3 = 296px wide and 296 / 0.7761194 ≈ 381px high.
            itemWidth = (DensityUtils.screenWidth(mContext) - DensityUtils.dpToPx(mContext, 16) * 4) / 3;
            itemHeight = (int) (itemWidth / 0.7761194F);
        }
        ImageView imageView = helper.getView(R.id.btnImage);
        // A width of zero or less leaves the layout size alone.
        if (itemWidth > 0) {
            FrameLayout frameLayout = helper.getView(R.id.flContainer);
            ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            frameLayout.setLayoutParams(params);
        }

        // The processed image is shown when its path is set, otherwise the original.
        String imgPath = TextUtils.isEmpty(item.getImageDataProcessPath()) ? item.getImageDataOriginPath() : item.getImageDataProcessPath();

        Glide
                .with(mContext)
                .load(imgPath)
                .transform(transformations)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
        helper.addOnClickListener(R.id.btnImage)
                .addOnClickListener(R.id.btnDelete);
        helper.addOnLongClickListener(R.id.btnImage);
        View progressView = helper.getView(R.id.progressView);
        ImageView ivDelete = helper.getView(R.id.btnDelete);
        // Overlays are hidden first on every bind so a reused cell does not keep another mode's
        // state. The switch then turns on what the current mode needs.
        progressView.setVisibility(View.GONE);
        ivDelete.setVisibility(View.GONE);

        TextView tv_count = helper.getView(R.id.tv_count);
        tv_count.setVisibility(View.GONE);
        switch (mode) {
            case 0: {

                break;
            }
            case 1: {
                ivDelete.setVisibility(View.VISIBLE);
                ivDelete.setImageResource(R.drawable.pic_icon_close);
                break;
            }

            case 2: {
                if (!item.isUploaded()) {
                    progressView.setVisibility(View.VISIBLE);
                }
                break;
            }

            case 3: {
                ivDelete.setVisibility(View.VISIBLE);
                ivDelete.setImageResource(R.drawable.select_item_select_status_with_count);
                ivDelete.setSelected(item.isSelected());
                if (item.isSelected()) {
                    tv_count.setVisibility(View.VISIBLE);
                    // The badge number is the item's place in selectedPaths. For example, the
                    // third path selected shows 3.
                    tv_count.setText(String.valueOf(selectedPaths.indexOf(item.getImageDataProcessPath()) + 1));
                }
                break;
            }
        }


        // Items with no processed path yet show the progress view in every mode.
        if (TextUtils.isEmpty(item.getImageDataProcessPath())) {
            progressView.setVisibility(View.VISIBLE);
        }
    }


    public void deleteItem(int position) {
        LogUtils.log(String.valueOf(position));
        // The removal is announced at position + 1 while the data index is position. The removed
        // model's doDelete is then called.
        notifyItemRemoved(position + 1);
        mData.remove(position).doDelete();
    }

    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    public boolean isDeleteMode() {
        return mode == 1;
    }

    public boolean isMultiSelectMode() {
        return mode == 3;
    }

    public boolean isNormalMode() {
        return mode == 0;
    }

    public boolean isAllSelected() {
        int selectCount = 0;
        boolean allSelect = false;
        Iterator<StudyImageDBModel> iterator = mData.iterator();
        while (iterator.hasNext()) {
            StudyImageDBModel model = iterator.next();
            if (model.isSelected()) {
                selectCount++;
            }
        }
        // All are counted as selected when the flagged count equals getItemCount() - 1.
        if (selectCount == getItemCount() - 1) {
            allSelect = true;
        }
        return allSelect;
    }

    public boolean isUploadMode() {
        return mode == 2;
    }

    /**
     * Sets each non-null model's flag, adds or removes its processed path, and then redraws all
     * rows.
     */
    public void selectAll(boolean selectAll) {
        Iterator<StudyImageDBModel> iterator = mData.iterator();
        while (iterator.hasNext()) {
            StudyImageDBModel model = iterator.next();
            if (model == null) continue;
            model.setSelected(selectAll);
            if (selectAll) {
                // Paths that are already selected are not added a second time.
                if (!selectedPaths.contains(model.getImageDataProcessPath())) {
                    selectedPaths.add(model.getImageDataProcessPath());
                }
            } else {
                selectedPaths.remove(model.getImageDataProcessPath());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only normal (0) or delete (1) can be set here; resetSelection uses it to return to normal.
     */
    public void setMode(boolean deleteMode) {
        mode = deleteMode ? 1 : 0;
        notifyDataSetChanged();
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Position 0 is never moved to or from. Data indices are one less than positions; for
        // example, moving 3 to 1 moves data index 2 to 0.
        if (fromPosition <= 0 || toPosition <= 0) return;
        notifyItemMoved(fromPosition, toPosition);
        mData.add(toPosition - 1, mData.remove(fromPosition - 1));
    }


    public void toggleSelected(int position) {
        // Here position is a data index, while the row refreshes use position + 1.
        StudyImageDBModel model = mData.get(position);
        boolean status = model.isSelected();
        model.setSelected(!status);
        // Deselecting redraws every still-selected row because their badge numbers shift down.
        // Selecting only appends to the end, so the other numbers stay the same.
        if (status) {
            selectedPaths.remove(model.getImageDataProcessPath());
            notifyItemChanged(position + 1);
            for (int i = 0; i < mData.size(); i++) {
                StudyImageDBModel rowModel = mData.get(i);
                if (rowModel.isSelected()) {
                    notifyItemChanged(i + 1);
                }
            }
        } else {
            selectedPaths.add(model.getImageDataProcessPath());
            notifyItemChanged(position + 1);
        }
    }

    public void resetSelection() {
        setMode(false);
        // Returns to normal mode, empties the paths and clears each model's flag.
        selectedPaths.clear();
        for (StudyImageDBModel studyImageDBModel : mData) {
            studyImageDBModel.setSelected(false);
        }
    }

}
