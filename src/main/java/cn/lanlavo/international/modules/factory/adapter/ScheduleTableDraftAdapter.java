/*
 * Shows a user's saved schedules as card images, with an optional selection marker and an optional
 * timestamp row. In edit mode, the wrapped click listener toggles an item in selectedItems, flips
 * its marker view directly, and reports the selected and total counts to selectionListener.
 * Outside edit mode, clicks go to the caller's listener. The same editable flag drives both the
 * marker visibility in convert and the click behaviour, so the two stay in step.
 */
package cn.lanlavo.international.modules.factory.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.factory.m.GetUserSchedulesResult;
import cn.lanlavo.international.utils.LogUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import note.resource.ViewStateListener;

import app.download.OssUrlHelper;

import app.util.TimeFormat;

public class ScheduleTableDraftAdapter  extends BaseQuickAdapter<GetUserSchedulesResult, ScheduleTableDraftAdapter.ItemViewHolder> {
    private boolean editable = false;
    /**
     * Items chosen in edit mode. Membership uses contains and remove, so it relies on the model's
     * equals.
     */
    private List<GetUserSchedulesResult> selectedItems;
    private BaseQuickAdapter.OnItemClickListener itemClickListener;
    private ViewStateListener selectionListener;
    /**
     * Controls whether convert shows the formatted timestamp row.
     */
    private boolean showTime = false;

    protected ScheduleTableDraftAdapter() {
        super(0);
    }

    @Override
    protected void convert(ItemViewHolder helper, GetUserSchedulesResult item) {
        String ossbucket = OssUrlHelper.testPrefixed("mb-mm");
        String urlKey = OssUrlHelper.cardUrl(item.getImgView());
        String ossurl = OssUrlHelper.resolveOssUrlWithBucket(ossbucket,urlKey);
        LogUtils.d("ossUrl: " + ossurl + ", key = " + OssUrlHelper.cardUrl(item.getImgView()));
        Glide.with(mContext).load(ossurl).dontAnimate().into(helper.cardImage);

        if(editable){
            helper.chooseStatusView.setVisibility(View.VISIBLE);
            // Redraws the marker from selectedItems, so a recycled row shows the state of its
            // current item.
            helper.chooseStatusView.setSelected(selectedItems.contains(item));
        }else {
            helper.chooseStatusView.setVisibility(View.GONE);
        }

        //时间显示
        if(showTime){
            helper.timeLayout.setVisibility(View.VISIBLE);
            // Formats the item's timestamp. A null or empty result becomes "" before it reaches
            // setText.
            String dateString = TimeFormat.formatDateSeconds(item.getTimeStamp(), "yyyy-MM-dd HH:mm:ss");
            dateString = TextUtils.isEmpty(dateString) ? "" : dateString;
            helper.dateTimeView.setText(dateString);
        }else {
            helper.timeLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void setOnItemClickListener(@Nullable final OnItemClickListener listener) {
        this.itemClickListener = listener;
        super.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(editable){
                    //调用更新界面数据的接口
                    GetUserSchedulesResult data = getItem(position);
                    if(data != null){
                        // Updates only the clicked row's marker instead of rebinding the whole
                        // list.
                        View chooseStatusView = view.findViewById(R.id.iv_choose_status);
                        if(selectedItems.contains(data)){
                            chooseStatusView.setSelected(false);
                            selectedItems.remove(data);
                        }else {
                            chooseStatusView.setSelected(true);
                            selectedItems.add(data);
                        }
                        if(selectionListener != null){
                            // Reports, for example, 2 of 5 after the second item out of five is
                            // picked.
                            selectionListener.onSizeChanged(selectedItems.size(), getItemCount());
                        }
                    }
                }else {
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(adapter, view, position);
                    }
                }
            }
        });
    }

    /**
     * Looks each row's views up once, so convert can reach them as fields.
     */
    class ItemViewHolder extends BaseViewHolder {
        //时间layout
        private LinearLayout timeLayout;
        //时间文本
        private TextView dateTimeView;
        private ImageView cardImage;
        //选中状态
        private ImageView chooseStatusView;

        public ItemViewHolder(View view) {
            super(view);
            cardImage = getView(R.id.iv_visiting_card);
            chooseStatusView = getView(R.id.iv_choose_status);
            timeLayout = getView(R.id.ll_time_layout);
            dateTimeView = getView(R.id.tv_date_time);
        }
    }
}
