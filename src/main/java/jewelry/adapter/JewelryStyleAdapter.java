/*
 * Shows style thumbnails in a RecyclerView. Each row's size comes from the model's aspect ratio
 * applied to a fixed width dimension. The picture is loaded with Glide from the model's URL, or
 * from a resource id when there is no URL. In the resource case, sizeFromStyle can also stretch
 * the image view to containerWidth using the style's pixel size. A click reports the bound
 * position and model to the listener.
 */
package jewelry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.modules.jewelry.m.JewelryStyleModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.libcore.R;

import java.util.List;

public class JewelryStyleAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<JewelryStyleModel> styleModels;
    private OnStyleClickListener listener;
    private float containerWidth;
    private boolean sizeFromStyle;

    public JewelryStyleAdapter(Context context, List<JewelryStyleModel> styleModels,
            boolean sizeFromStyle) {
        this.context = context;
        this.styleModels = styleModels;
        this.sizeFromStyle = sizeFromStyle;
    }

    /**
     * onBindViewHolder takes its position from here, the holder's layout position, rather than
     * from its own position argument.
     */
    public int getPosition(RecyclerView.ViewHolder item ){
        return item.getLayoutPosition();
    }

    /**
     * Used only when sizeFromStyle is true and the model has no URL. A value of 0 disables that
     * sizing.
     */
    public void setContainerWidth(float containerWidth) {
        this.containerWidth = containerWidth;
    }

    @Override
    public int getItemCount() {
        return styleModels.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(cn.lanlavo.international.R.layout.item_lv_jewelry_style,parent,false);

        // Creates the nested holder class, referenced by its fully qualified name.
        return new jewelry.adapter.JewelryStyleAdapter.StyleViewHolder(view);
    }

    private class StyleViewHolder extends RecyclerView.ViewHolder{
        private ImageView styleImage;

        public StyleViewHolder(View itemView) {
            super(itemView);
            styleImage = itemView.findViewById(cn.lanlavo.international.R.id.iv_style);
        }
    }

    /**
     * Every item reports id 0.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    public interface OnStyleClickListener{
        void onStyleClick(int position, JewelryStyleModel model);
    }

    public void setListener(OnStyleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This position is captured for the click handler, so a click reports the position seen at
        // bind time.
        final int currentPosition = getPosition(holder);
        final JewelryStyleModel styleModel = styleModels.get(currentPosition);
        if(holder instanceof StyleViewHolder){
            StyleViewHolder styleViewHolder = (StyleViewHolder) holder;
            ImageView imageView = styleViewHolder.styleImage;
            View styleItemView = styleViewHolder.itemView;
            // This dimension comes from com.libcore.R, the R imported here. Layouts and ids use
            // the app's R through fully qualified names.
            int width = context.getResources().getDimensionPixelOffset(R.dimen.recycler_view_item_width);
            float aspectRatio = styleModel.getAspectRatio();
            ViewGroup.LayoutParams layoutParams = styleItemView.getLayoutParams();
            // For a positive ratio the row is width wide and width/ratio tall. For example, width
            // 300 and ratio 1.5 give a height of 200. A ratio of 0 or below makes both sides wrap
            // content.
            if(aspectRatio > 0){

                layoutParams.width = width;
                layoutParams.height = (int) (1f * width / aspectRatio);
                styleItemView.setLayoutParams(layoutParams);
            }else{

                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                styleItemView.setLayoutParams(layoutParams);
            }

            // Copies the picture URL onto the model, which changes the shared list item on every
            // bind.
            styleModel.setOssImage(styleModel.getStylePicUrl());
            if(styleModel.getStylePicUrl() != null){


                // Uses Glide's asBitmap-then-options chain. RESULT caches the transformed image,
                // and override asks for a square of width by width pixels.
                Glide.with(context)
                        .load(styleModel.getStylePicUrl())
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .override(width, width)
                        .into(imageView);
            }else{
                int socWidth = styleModel.getStyleWidth();
                int socHeight = styleModel.getStyleHeight();
                if(sizeFromStyle){
                    // All three values must be non-zero, so no division by zero happens. For
                    // example, a style of 400x600 with a container of 200 gives an image view of
                    // 200x300.
                    if(socWidth != 0 && socHeight != 0 && containerWidth != 0) {
                        ViewGroup.LayoutParams imageViewLayoutParams = imageView.getLayoutParams();
                        imageViewLayoutParams.width = (int) containerWidth;
                        imageViewLayoutParams.height = (int) (socHeight * (containerWidth / socWidth));
                        imageView.setLayoutParams(imageViewLayoutParams);
                    }
                }
                // Resource images are requested at the same square size, without a disk cache
                // setting.
                Glide.with(context)
                        .load(styleModel.getStylePicResId())
                        .asBitmap()
                        .override(width, width)
                        .into(imageView);
            }



            // The listener is read at bind time, so it must be set before rows are bound.
            // Otherwise those rows get no click handler until they are rebound.
            if(listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onStyleClick(currentPosition, styleModel);
                    }
                });
            }
        }
    }
}
