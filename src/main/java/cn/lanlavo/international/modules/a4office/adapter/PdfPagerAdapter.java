/*
 * Feeds a ViewPager one zoomable image view per PDF page. instantiateItem looks up a bitmap in the
 * shared BitmapCache under the key prefix plus the position. On a miss, it renders the page
 * through PdfHelper at the fixed width and caches the result. The view itself serves as the page
 * object, so isViewFromObject and destroyItem match views by identity.
 */
package cn.lanlavo.international.modules.a4office.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.office.util.PdfHelper;
import cn.lanlavo.international.utils.BitmapCache;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class PdfPagerAdapter extends PagerAdapter {

    private PdfHelper pdfHelper;
    /**
     * Prefix for cache keys. The fragment passes the file name, so page 3 of report.pdf is cached
     * under "report.pdf3".
     */
    private String path;
    private int width;

    public PdfPagerAdapter(PdfHelper pdfHelper, String path, int width) {
        this.pdfHelper = pdfHelper;
        this.path = path;
        this.width = width;
    }

    /**
     * Returns null for a missing helper or an out-of-range index; instantiateItem then shows the
     * placeholder only.
     */
    private Bitmap renderPage(int index) {
        if (pdfHelper != null && index >= 0 && index < pdfHelper.getPageCount()) {
            return pdfHelper.openPdfBitmapWithHoleAndLine(index, width, false, false);
        }
        return null;
    }

    @Override
    public int getCount() {
        return pdfHelper.getPageCount();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup viewContainer, int position, @NonNull Object object) {
        // Searches the container's children instead of removing the view directly, so an object
        // that is no longer attached is simply ignored.
        int size = viewContainer.getChildCount();
        for (int i = 0; i < size; i++) {
            View view = viewContainer.getChildAt(i);
            if (view == object) {
                viewContainer.removeView(view);
                break;
            }
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(container.getContext());
        // The placeholder background stays if rendering yields null; it is cleared only once an
        // image has been set.
        imageView.setBackgroundResource(R.drawable.common_print_placeholder);
        container.addView(imageView);
        String cacheKey = path + position;
        // Cache hits skip rendering entirely, so pages seen before are rebuilt from the cache.
        Bitmap bitmap = BitmapCache.getInstance().get(cacheKey);
        if (bitmap == null) {
            bitmap = renderPage(position);
            if (bitmap != null){
                bitmap = Bitmap.createBitmap(bitmap);
                BitmapCache.getInstance().put(cacheKey, bitmap);
            }
        }

        if (bitmap != null) {
            imageView.setImage(ImageSource.bitmap(bitmap));
            imageView.setBackgroundColor(Color.TRANSPARENT);
        }
        return imageView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
