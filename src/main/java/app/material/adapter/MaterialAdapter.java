/*
 * RecyclerView adapter that shows one small image per MaterialInfo, loaded with Glide from a URL
 * built by OssUrlHelper. Callers set the list with setMaterials, which sends no change
 * notification, so the list only appears once the RecyclerView rebinds, for example when the
 * adapter is set again, as SubscriptionGroupAdapter does after each setMaterials.
 */
package app.material.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.material.m.MaterialInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import app.download.OssUrlHelper;

public class MaterialAdapter extends RecyclerView.Adapter<MaterialAdapter.MaterialHolder> {

    public List<MaterialInfo> materials;
    Context context;

    public MaterialAdapter(Context context) {
        this.context = context;
    }

    /**
     * The URL comes from validating the item's small image path and resolving it against the
     * bucket name from testPrefixed. RESULT keeps the finished image in the disk cache, and the
     * memory cache stays on.
     */
    @Override
    public void onBindViewHolder(MaterialHolder holder, int position) {
        //设置logo图片
        Glide.with(context)
                .load(OssUrlHelper.resolveOssUrlWithBucket(OssUrlHelper.testPrefixed("mb-subscription"),OssUrlHelper.validateUrl(materials.get(position).getSmallImg())))
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .skipMemoryCache(false)
                .into(holder.icon);
    }

    @Override
    public MaterialAdapter.MaterialHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_meterical_classify, parent, false);
        return new MaterialHolder(itemView);
    }

    public void setMaterials(List<MaterialInfo> materials) {
        this.materials = materials;
    }

    @Override
    public int getItemCount() {
        // Before setMaterials is called the list is null, and the grid shows no items.
        if (materials != null) return materials.size();
        return 0;
    }

    public static class MaterialHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public MaterialHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon_img);
        }
    }
}
