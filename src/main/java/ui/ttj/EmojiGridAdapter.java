/*
 * Binds one emoji per cell of a paged grid and marks the cell whose emotion id matches the emoji
 * the hosting TTJEditorActivity holds. Local emojis load from their emotion id with no disk cache.
 * Remote ones load from an OSS URL built from their src and are cached on disk.
 */
package ui.ttj;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.download.OssUrlHelper;
import app.ui.pager.PagedGridAdapter;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.tiaotiaoji.m.EmojiModel;
import cn.lanlavo.international.modules.tiaotiaoji.v.TTJEditorActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class EmojiGridAdapter extends PagedGridAdapter<EmojiModel> {

    public EmojiGridAdapter(Context context, int columns, int rows) {
        super(context, columns, rows);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_ttj_icon_grid;
    }

    @Override
    protected void bindItem(View convertView, EmojiModel data, int index) {
        ImageView roundedImageView = (ImageView) convertView.findViewById(R.id.iv_image);
        // Selection is only shown when the grid sits in the editor. When the editor holds no
        // emoji, the selected state is left as it was.
        if (context instanceof TTJEditorActivity) {
            EmojiModel model = ((TTJEditorActivity)context).getEmojiModel();
            if (model != null) {
                if (data.getEmotionId() == model.getEmotionId()) {
                    roundedImageView.setSelected(true);
                } else {
                    roundedImageView.setSelected(false);
                }
            }
        }
        // An empty name or a name starting with "localEmoji" marks a bundled emoji, so the emotion
        // id itself is handed to Glide instead of a URL. The logo covers both loading and failure.
        if (TextUtils.isEmpty(data.getName()) || data.getName().startsWith("localEmoji")) {
            Glide.with(context)
                    .load(data.getEmotionId())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.mipmap.logo)
                    .placeholder(R.mipmap.logo)
                    .into(roundedImageView);
        } else {
            // Remote emojis: src becomes an image URL, which OssUrlHelper then resolves. ALL
            // caches both the source and the resized result on disk.
            String s = OssUrlHelper.resolveOssUrl(OssUrlHelper.imageUrl(data.getSrc()));
            Glide.with(context)
                    .load(s)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.logo)
                    .placeholder(R.mipmap.logo)
                    .into(roundedImageView);
        }

    }

    private int selectedId;
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }
}
