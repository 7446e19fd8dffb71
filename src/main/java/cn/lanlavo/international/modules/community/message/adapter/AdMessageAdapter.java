/*
 * Binds each AdMessageModel to one adapter_ad_message row, showing its start date, title, content
 * and an image loaded with Glide. The image address combines a bucket derived from "mb-mm" with
 * the item's img value, both passed through OssUrlHelper.
 */
package cn.lanlavo.international.modules.community.message.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.community.message.m.AdMessageModel;
import cn.lanlavo.international.utils.LogUtils;
import app.download.OssUrlHelper;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AdMessageAdapter extends BaseQuickAdapter<AdMessageModel, BaseViewHolder> {
  public AdMessageAdapter(@Nullable List<AdMessageModel> data) {
    super(R.layout.adapter_ad_message, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, AdMessageModel item) {
    // The start date is shown exactly as the model stores it, with no formatting.
    helper.setText(R.id.tvDate, item.getStartDate());
    // The bucket and the image path are resolved separately and then joined into the URL Glide
    // loads.
    String uri = OssUrlHelper.resolveOssUrlWithBucket(OssUrlHelper.testPrefixed("mb-mm"), OssUrlHelper.imageUrl(item.getImg()));
    LogUtils.debug("devuser -->>>> "+uri);
    // dontAnimate stops Glide's transition, so a recycled row swaps its image without a fade.
    Glide.with(mContext).load(uri).dontAnimate().into((ImageView) helper.getView(R.id.ivImage));
    helper.setText(R.id.tvTitle, item.getTitle()).setText(R.id.tvContent, item.getContent());
  }
}
