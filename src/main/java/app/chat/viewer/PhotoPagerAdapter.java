/*
 * Pager adapter that shows one zoomable PhotoView per image URL, loads each image with Glide, and
 * closes the hosting ChatImgPagerActivity when a photo is tapped.
 */
package app.chat.viewer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import cn.lanlavo.international.modules.imchat.v.ChatImgPagerActivity;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private Context context;

    private List<String> imageUrls;

    public PhotoPagerAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
        this.imageUrls = imageUrls != null ? imageUrls : new ArrayList<>();
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        Glide.with(container.getContext()).load(imageUrls.get(position)).into(photoView);
        // The tap handler casts context, so the adapter must be built with a ChatImgPagerActivity.
        photoView.setOnPhotoTapListener((view, x, y) -> exitOnTap(view, x, y));
        // Passing -1 for width and height means MATCH_PARENT, so each photo fills its page. The
        // view itself is returned as the page key, which is why isViewFromObject compares by
        // identity.
        container.addView(photoView, -1, -1);
        return photoView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 移除页面视图
        container.removeView((View) object);
    }

    // 单击退出
    private void exitOnTap(ImageView view, float x, float y) {
        ((ChatImgPagerActivity) context).onBackPressed();
    }
}
