/*
 * Shows one image per row, loaded by Glide from the row's string, with a progress view that fades
 * out once the bitmap arrives. An optional pinyin label sits under each image. The pinyin comes
 * from a separate array and is matched to rows by position.
 */
package cn.lanlavo.international.modules.learnword.chinese.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;

public class BookTermWordAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private boolean showPinyin=true;
    String[] pinyins;

    public BookTermWordAdapter(@Nullable List<String> data) {
        super(R.layout.adapter_book_term_word,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Holders are kept out of reuse because the Glide target writes straight into this
        // holder's ImageView when the load ends; a reused holder could receive a bitmap meant for
        // another item.
        helper.setIsRecyclable(false);
        final ImageView imageView = helper.getView(R.id.imageView);
        final View progress = helper.getView(R.id.progressBar);
        progress.setVisibility(View.VISIBLE);
        Glide.with(mContext)
                .load(item)
                .asBitmap()
                .placeholder(R.drawable.bg_character_empty_small)
                .error(R.drawable.bg_character_empty_small)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        imageView.setImageBitmap(resource);
                        progress.animate().alpha(0f).setDuration(300).start();
                        imageView.animate().alpha(0.3f).alpha(1f).setDuration(300).start();
                    }
                });

        // With 4 rows and a 4-entry array, row 2 shows pinyins[2]; with a 3-entry array, every row
        // hides its label. A full-width comma entry is shown as an empty label.
        if(showPinyin && pinyins!=null && pinyins.length == getItemCount()){
            String py=pinyins[helper.getLayoutPosition()];
            py="，".equals(py)?"":py;
            helper.setText(R.id.tvPinyin,py);
            helper.getView(R.id.tvPinyin).setVisibility(View.VISIBLE);
        }else {
            // Hidden here; shown again when the row is bound with matching pinyin.
            helper.getView(R.id.tvPinyin).setVisibility(View.GONE);
        }

    }

    /**
     * Neither setter rebinds rows, so a new value takes effect only the next time rows are bound.
     */
    public void setShowPinyin(boolean showPinyin) {
        this.showPinyin = showPinyin;
    }

    public void setPinyins(String[] pinyins) {
        this.pinyins = pinyins;
    }
}
