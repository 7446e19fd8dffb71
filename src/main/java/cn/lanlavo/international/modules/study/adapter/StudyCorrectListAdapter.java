/*
 * Lists study items as rotated thumbnails with right and wrong buttons, and keeps each item's mark
 * in a SparseBooleanArray keyed by the item's study content id. A missing key means unmarked, true
 * means right and false means wrong. Clicks on the two buttons go out through the base adapter's
 * child click listener. toggleCorrect and toggleWrong take a list index, update the map and redraw
 * that row.
 */
package cn.lanlavo.international.modules.study.adapter;

import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.study.m.StudyContentModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import bitmap.process.RotateTransformation;

import java.util.List;

import app.download.OssUrlHelper;

public class StudyCorrectListAdapter extends BaseQuickAdapter<StudyContentModel, BaseViewHolder> {
    public StudyCorrectListAdapter(@Nullable List<StudyContentModel> data) {
        super(R.layout.adapter_study_correct_list, data);
    }

    /**
     * Keyed by study content id rather than by row, so a mark stays with its item if rows move.
     */
    SparseBooleanArray checkedStates = new SparseBooleanArray();

    /**
     * Callers pass a study content id here; indexOfKey returns a negative value when the key is
     * absent.
     */
    private boolean hasMark(int position) {
        return checkedStates.indexOfKey(position) > -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, StudyContentModel item) {
        ImageView imageView = (ImageView) helper.getView(R.id.imageView);
        String imgUrl_small = item.getSmallImgSrc();
        // Without a thumbnail URL, the full image path is resolved to an OSS URL and loaded
        // instead.
        if (TextUtils.isEmpty(imgUrl_small)) {
            imgUrl_small = OssUrlHelper.resolveOssUrl(OssUrlHelper.studyPathOf(item.getImgSrc()));
        }
        float rotation = 0;
        // Directions 1, 2 and 3 map to 90, 180 and 270 degrees; any other value leaves the image
        // unrotated.
        switch (item.getDirection()) {
            case 1:
                rotation = 90;
                break;
            case 2:
                rotation = 180;
                break;
            case 3:
                rotation = 270;
                break;
        }
        Glide.with(mContext).load(imgUrl_small).diskCacheStrategy(DiskCacheStrategy.SOURCE).transform(new RotateTransformation(mContext, rotation)).placeholder(R.drawable.settings_pic_p1).into(imageView);
        int position = helper.getLayoutPosition();
        helper.setText(R.id.tv_number, mContext.getString(R.string.study_number, String.valueOf(position + 1)));
        TextView tvRight = helper.getView(R.id.tv_right);
        TextView tvWrong = helper.getView(R.id.tv_wrong);
        // Both buttons are cleared first, so a recycled row shows no stale mark when its item is
        // unmarked.
        tvRight.setSelected(false);
        tvWrong.setSelected(false);
        if (hasMark(item.getStudyContentId())) {
            if (checkedStates.get(item.getStudyContentId())) {//正确
                tvRight.setSelected(true);
                tvWrong.setSelected(false);
            } else {
                tvRight.setSelected(false);
                tvWrong.setSelected(true);
            }
        }
        helper.addOnClickListener(R.id.tv_right).addOnClickListener(R.id.tv_wrong);
    }

    public SparseBooleanArray getCheckedStates() {
        return checkedStates;
    }

    /**
     * Cycles unmarked to right, right to unmarked, and wrong to right. position indexes mData and
     * is also the row notified, so no header offset is applied.
     */
    public void toggleCorrect(int position) {
        StudyContentModel item = mData.get(position);
        if (!hasMark(item.getStudyContentId())) {//未选中-> 直接选中正确
            checkedStates.put(item.getStudyContentId(), true);
        } else {

            if (checkedStates.get(item.getStudyContentId())) {//选中正确-> 取消
                checkedStates.delete(item.getStudyContentId());
            } else {//选中错误 -> 正确
                checkedStates.put(item.getStudyContentId(), true);
            }
        }
        notifyItemChanged(position);
    }

    /**
     * Cycles unmarked to wrong, wrong to unmarked, and right to wrong.
     */
    public void toggleWrong(int position) {
        StudyContentModel item = mData.get(position);
        if (!hasMark(item.getStudyContentId())) {//未选中-> 直接选中错误
            checkedStates.put(item.getStudyContentId(), false);
        } else {//选中正确-> 错误 选中错误-> 取消
            if (!checkedStates.get(item.getStudyContentId())) {
                checkedStates.delete(item.getStudyContentId());
            } else {//选中正确 -> 错误
                checkedStates.put(item.getStudyContentId(), false);
            }
        }
        notifyItemChanged(position);
    }
}
