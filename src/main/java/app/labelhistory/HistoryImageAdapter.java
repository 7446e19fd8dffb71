/*
 * Feeds history label images to an AdapterView, one row per model, and reuses inflated rows
 * through a view holder kept in the row's tag. getView sets the date text and the selection icon,
 * then hands the model to the holder. The icon is visible only while the hosting
 * LabelHistoryActivity is in edit mode. The holder loads either the model's raw image bytes or its
 * content path through Glide without disk caching, and sizes the image view to the bitmap's own
 * height/width ratio. The slot ratio computed in the constructor decides whether a loaded image is
 * centered or top-aligned in its row.
 */
package app.labelhistory;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DensityUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.history.m.HistoryImageModel;
import cn.lanlavo.international.modules.history.v.LabelHistoryActivity;
import cn.lanlavo.international.utils.StorageMigrator;
import cn.lanlavo.international.widget.RatioImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.List;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;

public class HistoryImageAdapter extends BaseAdapter {
    private List<HistoryImageModel> images;
    private Context context;

    private HashMap<HistoryImageModel, Integer> indexMap = new HashMap<>();
    private float ratio;

    /**
     * Keeps the given list reference, with no copy made here, and asks the AdapterView to redraw
     * its visible rows.
     */
    public void setImages(List<HistoryImageModel> images) {
        this.images = images;
        this.notifyDataSetChanged();
    }

    public HistoryImageAdapter(Context context, List<HistoryImageModel> imgs) {
        super();
        this.context = context;
        this.images = imgs;

        // The slot ratio is 210 dp of height over the screen width minus 20 dp. For example, on a
        // 1080 px wide screen at 3× density, width is 1080 − 60 = 1020 px and height is 630 px,
        // which gives a ratio of about 0.618.
        int width = DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 20);
        int height = DensityUtils.dpToPx(context, 210);
        ratio = height * 1.0f / width;

    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder;
        if (convertView == null) {
            holder = new HistoryViewHolder();
            // The row is inflated without a parent, so the inflater does not apply layout params
            // from the row XML's root.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_history_white, null);
            holder.dateText = convertView.findViewById(R.id.tv_datetime);
            holder.image = convertView.findViewById(R.id.iv_history_img);
            holder.chooseStatus = convertView.findViewById(R.id.iv_choose_status);
            holder.mask = convertView.findViewById(R.id.layout_image_mask);
            holder.setContentLayout(convertView.findViewById(R.id.ll_img_content_layout));

            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }

        // Edit mode is read from the activity on every bind, so switching it changes the icons
        // only after the list redraws.
        if (context instanceof LabelHistoryActivity && ((LabelHistoryActivity) context).editMode) {
            holder.chooseStatus.setVisibility(View.VISIBLE);
        } else {
            holder.chooseStatus.setVisibility(View.GONE);
        }

        HistoryImageModel model = images.get(position);

        if (model.isSelected()) {
            holder.chooseStatus.setImageResource(R.drawable.icon_radio_selected);
        } else {
            holder.chooseStatus.setImageResource(R.drawable.icon_radio_normal);
        }

        String datetime = model.getDateTimeStr();

        holder.dateText.setText(datetime);

        holder.bindImage(model, datetime);

        return convertView;
    }

    Context getContext() {
        return context;
    }

    float getRatio() {
        return ratio;
    }

    public class HistoryViewHolder {
        TextView dateText;
        RatioImageView image;
        ImageView chooseStatus;
        View mask;

        private LinearLayout contentLayout;
        private String content;

        void setContentLayout(LinearLayout contentLayout) {
            this.contentLayout = contentLayout;
        }

        private void bindImage(HistoryImageModel model, String datetime) {
            // The tag records the datetime string this view was last bound to. When the same
            // reference comes in again, the image is already loading or shown, so it is not
            // cleared and reloaded.
            if (image.getTag(R.id.iv_history_img) == datetime) {
                return;
            }
            image.setTag(R.id.iv_history_img, datetime);
            byte[] bitmap = model.getImageBytes();
            content = model.getContent();
            content = StorageMigrator.getInstance().replaceLegacyPath(content);

            // Blanks the image left over from the row's previous model, so a recycled view shows
            // nothing until the new bitmap arrives.
            image.setImageResource(R.color.transparent);

            // The content path is used only when there are no bytes. If both are missing, the byte
            // branch still runs, with a null model.
            if (bitmap == null && (!TextUtils.isEmpty(content))) {
                Glide.with(getContext()).load(content).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        // Loads finish asynchronously. If the row has been rebound to another
                        // datetime in the meantime, this stale bitmap is dropped so it cannot
                        // overwrite the newer one.
                        if (image.getTag(R.id.iv_history_img) != datetime) {
                            return;
                        }
                        fitBitmap(resource);
                    }
                });
            } else {
                Glide.with(getContext()).load(bitmap).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        if (image.getTag(R.id.iv_history_img) != datetime) {
                            return;
                        }
                        fitBitmap(resource);
                    }
                });
            }

        }

        private void fitBitmap(Bitmap resource) {
            // For example, a 400×800 bitmap gives 2.0, which is taller than a 0.618 slot, so it is
            // top-aligned. An 800×400 bitmap gives 0.5 and is centered.
            float imageRatio = resource.getHeight() * 1.0f / resource.getWidth();
            image.setRatio(imageRatio);
            image.setImageBitmap(resource);
            // images no taller than the list slot are centered, taller ones start at the top
            if (imageRatio <= getRatio()) {
                contentLayout.setGravity(Gravity.CENTER);
            } else {
                contentLayout.setGravity(Gravity.TOP);
            }
        }
    }
}
