/*
 * Shows an auto-scrolling banner carousel built from the banner models passed in the intent, with
 * a row of dots marking the current banner and buttons for tv_open and shipment creation.
 * findViewById builds the dot row, sizes the pager from the image ratios and starts a looping
 * handler. BannerHandler advances one page every 3 seconds, and BannerPageListener pauses that
 * loop while the user drags and moves the dot on each page change. The adapter reports
 * Integer.MAX_VALUE pages and maps each position back to a banner with position % banners.size().
 */
package cn.lanlavo.international.modules.kerryexpress.v;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.DensityUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.kerryexpress.m.KerryBannerImageModel;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.glide.GlideImageLoader;
import mvp.base.BasePresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class KerryExpressActivity extends KerryBaseActivity implements View.OnTouchListener, View.OnClickListener {
    private Button btnCreate;
    private ViewPager bannerPager;
    private LinearLayout pointLayout;

    /**
     * One ImageView per banner, used only for its count in the pager position arithmetic; the
     * pages themselves are fresh ImageViews built by the adapter.
     */
    private List<ImageView> imageViews;
    private BannerHandler handler;
    /**
     * Index of the enabled dot, kept in 0..banners.size()-1, so onPageSelected can switch it off
     * before enabling the new one.
     */
    private int currentPosition = 0;
    /**
     * Set while the user drags so that the following settle restarts the auto-scroll; settles
     * caused by the handler's own setCurrentItem leave it false.
     */
    private boolean userScrolling = false;
    private ArrayList<KerryBannerImageModel> banners;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_kerry_express;
    }

    @Override
    protected void findViewById() {
        // A missing or empty list shows a network error toast and finishes before any view or
        // handler is set up, which leaves btnCreate and handler null.
        banners = (ArrayList<KerryBannerImageModel>) getIntent().getSerializableExtra("list");
        if(banners == null || banners.size() < 1) {
            showToast(getString(R.string.network_error));
            finishUI();
            return;
        }
        handler = new BannerHandler(this);

        btnCreate = (Button) findViewById(R.id.btn_create);
        bannerPager = (ViewPager) findViewById(R.id.BannerViewPager);
        bannerPager.addOnPageChangeListener(new BannerPageListener());

        findViewById(R.id.tv_open).setOnClickListener(this);

        pointLayout = (LinearLayout) findViewById(R.id.BannerPointLayout);

        imageViews = new ArrayList<>();
        int screenWidth = DensityUtils.getScreenWidth(mContext);
        if(banners == null) return;
        for (int i = 0; i < banners.size(); i++) {
            KerryBannerImageModel model = banners.get(i);

            ImageView imageView = new ImageView(this);
            imageView.setAdjustViewBounds(true);
            imageViews.add(imageView);
            //根据图片大小，重置viewpage的大小，以此适应不同客户端尺寸
            float imageRatio = 1.0f * model.getWidth() / model.getHeight() * 1.0f;
            ViewGroup.LayoutParams lp = bannerPager.getLayoutParams();
            lp.width = screenWidth;
            lp.height = (int) (screenWidth / imageRatio);
            bannerPager.setLayoutParams(lp);

            ImageView pointImageView = new ImageView(this);
            pointImageView.setImageResource(R.drawable.selector_point);
            // Dots are 20x20 pixels; every dot after the first gets a 20-pixel left gap, and only
            // the first starts enabled to match the first banner.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(20, 20);
            if (i == 0) {
                pointImageView.setEnabled(true);
            } else {
                pointImageView.setEnabled(false);
                llp.leftMargin = 20;
            }
            pointImageView.setLayoutParams(llp);

            pointLayout.addView(pointImageView);
        }

        bannerPager.setAdapter(new BannerAdapter());
        // Starts near the middle of the page range at a multiple of the banner count, so position
        // % size is 0 and the first banner shows, with room left to swipe backwards: with 4
        // banners 1073741823 % 4 is 3 and the start page is 1073741820.
        bannerPager.setCurrentItem(1073741823 - 1073741823 % imageViews.size());
        // The first automatic advance comes after 2 seconds; later ones are chained every 3
        // seconds by BannerHandler.
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void setListener() {
        // findViewById may already have finished the activity for lack of banners, in which case
        // btnCreate was never found.
        if (isFinishing()) return;
        btnCreate.setOnClickListener(this);
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_open:
                LogUtils.log("open app");
                openApp();
                break;
            case R.id.btn_create:
                startActivity(new Intent(this, KerryExpressCreateActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touch down cancels every pending advance and lifting the finger schedules one after 4
        // seconds; returning false lets the touch go on to the view's normal handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                handler.sendEmptyMessageDelayed(0, 4000);
                break;
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacksAndMessages(null);
                break;
        }
        return false;
    }


    /**
     * Holds the activity only through a WeakReference so a queued message does not keep a
     * destroyed activity alive; each message moves the pager one page forward and queues the next
     * one.
     */
    private static class BannerHandler extends Handler {
        WeakReference<KerryExpressActivity> activityRef;
        BannerHandler(KerryExpressActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);   //这里每隔3s，切换一次图片
            KerryExpressActivity activity = activityRef.get();
            // Once the activity has been collected no further message is queued, so the loop ends.
            if (activity == null) return;
            int nextItem = activity.bannerPager.getCurrentItem() + 1;
            activity.bannerPager.setCurrentItem(nextItem);
            activity.handler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    class BannerPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            if (1 == state) { //1:正在滑动，2：滑动结束，0：什么都没做。
                userScrolling = true;
                handler.removeCallbacksAndMessages(null);   //页面在滑动的时候，不做转换
            } else if (0 == state) {

            } else if (2 == state && userScrolling) {
                // Only a settle that follows a user drag restarts the loop; clearing the queue
                // first keeps two chains of advances from running at once.
                userScrolling = false;
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(0, 3000);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Page numbers run far beyond the banner count, so the dot index is the position
            // modulo the size: with 3 banners, page 1073741824 selects dot 1.
            pointLayout.getChildAt(currentPosition)
                    .setEnabled(false);
            pointLayout.getChildAt(
                    position % banners.size())
                    .setEnabled(true);
            currentPosition = position % banners.size();
        }

    }


    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A practically endless page count lets the pager keep moving forward; instantiateItem
            // maps each position back onto the banner list.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if(banners == null || banners.size() < 1) return null;
            //避免越界
            final ImageView view = new ImageView(KerryExpressActivity.this);
            view.setAdjustViewBounds(true);
            // A new ImageView is made for every page and loaded by position % banners.size(), so
            // positions past the list repeat the banners in order; destroyItem removes it when the
            // pager drops the page.
            GlideImageLoader.load(mContext,banners.get(position % banners.size()).getImg(), view);

            if (position % imageViews.size() < 0) {
                position = position + imageViews.size();
            }
            ViewParent vp = view.getParent();
            if (vp != null){
                ViewGroup parent = (ViewGroup)vp;
                parent.removeView(view);
            }

            //添加view
            container.addView(view);

            // The view itself is the key object, which isViewFromObject matches by identity and
            // destroyItem removes from the container.
            return view;
        }

        /**
         * Removes the page view that instantiateItem created for this position.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


}
