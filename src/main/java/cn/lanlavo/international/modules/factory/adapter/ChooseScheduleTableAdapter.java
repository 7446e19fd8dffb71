/*
 * Binds schedule template images into a list, sizing each image view to the screen width minus
 * margins while keeping the template's aspect ratio. The image URL is built from a prefixed bucket
 * name and a key derived from the item's image path. The image is then loaded with Glide.
 */
package cn.lanlavo.international.modules.factory.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.factory.m.GetScheduleTemplates;
import cn.lanlavo.international.utils.LogUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.download.OssUrlHelper;

import app.util.DensityUtils;

public class ChooseScheduleTableAdapter extends BaseQuickAdapter<GetScheduleTemplates, BaseViewHolder> {
    protected ChooseScheduleTableAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetScheduleTemplates item) {
        ImageView scheduleImage = helper.getView(R.id.iv_schedule_table);
        setImageSize(scheduleImage, item.getWidth(), item.getHeight());

        String ossbucket = OssUrlHelper.testPrefixed("mb-mm");
        String urlKey = OssUrlHelper.scheduleUrl(item.getImgView());

        // The bucket and key are combined into the full URL that Glide loads.
        String ossurl = OssUrlHelper.resolveOssUrlWithBucket(ossbucket,urlKey);

        LogUtils.d("ossurl"+ ossurl);
        Glide.with(mContext).load(ossurl).dontAnimate().into(scheduleImage);
    }
    
    private void setImageSize(ImageView scheduleImage,int width, int height) {
        ViewGroup.LayoutParams layoutParams = scheduleImage.getLayoutParams();
        //减边距18 * 2
        int realWidth = DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext,18) * 2;

        // Multiplying before dividing keeps integer precision. For example, a 972px width with a
        // 600x800 template gives 972*800/600 = 1296. A template width of 0 throws
        // ArithmeticException.
        int realHeight = realWidth * height /width;

        layoutParams.width = realWidth;
        layoutParams.height = realHeight;

        scheduleImage.setLayoutParams(layoutParams);

    }



}
