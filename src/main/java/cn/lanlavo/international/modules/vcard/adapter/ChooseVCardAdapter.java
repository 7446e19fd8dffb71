/*
 * Binds a list of card templates to rows that each hold one image sized to the screen width. An
 * item is either a drawable resource id, shown directly, or a CardTplListModel whose imgView
 * string is loaded with Glide, so one list can mix bundled and fetched templates.
 */
package cn.lanlavo.international.modules.vcard.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.util.DensityUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.vcard.m.CardTplListModel;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChooseVCardAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    private String ossBaseUrl;

    public ChooseVCardAdapter(@Nullable List<Object> data) {
        super(R.layout.item_choose_vcard, data);
    }

    // Fill the screen width minus side margins, keeping the card's 527:325 ratio
    private void adjustImageSize(ImageView imageView){
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Example: a 1080 px wide screen at density 3 turns 18 dp into 54 px, so width = 1080 -
        // 108 = 972 and height = (int)(972 * 325 / 527) = 599.
        int width = DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 18f) * 2;
        layoutParams.width = width;
        layoutParams.height = (int) (width * 325f / 527f);
        imageView.setLayoutParams(layoutParams);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The image is resized before its source is chosen, so every row keeps the same box
        // whichever item type it holds.
        ImageView imageView = helper.getView(R.id.iv_visiting_card);
        adjustImageSize(imageView);
        // The two instanceof checks are independent, and an item of any other type leaves the
        // image as it was.
        if( item instanceof Integer ){
            imageView.setImageResource((int)item);
        }
        if( item instanceof CardTplListModel ){
            CardTplListModel cardTplListModel = (CardTplListModel) item;
            if(TextUtils.isEmpty(ossBaseUrl)){
                ossBaseUrl = PreferenceUtils.getAppLanguageLimited(mContext);
            }
            LogUtils.log("ossUrl: " + cardTplListModel.getImgView());
            Glide.with(mContext).load(cardTplListModel.getImgView()).dontAnimate().into(imageView);
        }
    }
}
