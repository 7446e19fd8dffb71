/*
 * Shows a list of materials passed in the intent as a swipeable full-screen image pager, with
 * rotate, insert-to-editor, collect, save and print actions on the page being viewed. initData
 * reads the list and the start index, and findViewById builds the pager around a PicPagerAdapter
 * that holds that same list, so orientation changes made by rotateImage are seen by the pages.
 * Each page downloads its file through Glide and shows it in a SubsamplingScaleImageView. A page
 * that decodes records its source in hashMap_src and sets isImageLoaded through OnLoadListener,
 * which save and print require first. mPosition follows the selected page through onPageSelected,
 * and every action reads it. Collecting checks login, may ask for a group, calls CommunityApi2 and
 * posts EventBus events; print and insert pass a rotated bitmap to the next screen through
 * AppConstants.previewBitmap.
 */
package cn.lanlavo.international.modules.material.v;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import analytics.Analytics;
import api.service.CommunityApi2;
import app.login2.LoginListener;
import callback.ResultCallback;
import app.config3.AppConstants;
import device.DeviceManager;
import ui.dialog.GroupSelectDialog;
import event.DeviceChangeEvent;
import app.http.ResponseSubscriber;
import login.manager.LoginManager2;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import app.session.UserManager;
import toast.ToastUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.eventbus.ChangeCollectEvent;
import cn.lanlavo.international.eventbus.RefreshMaterialEvent;
import cn.lanlavo.international.modules.base.BaseActivity;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.material.m.MaterialsBean;
import cn.lanlavo.international.modules.community.material.m.request.UpdateCollectionRequest;
import cn.lanlavo.international.modules.community.material.v.MaterialDetailActivity;
import cn.lanlavo.international.modules.edit.editor.v.NormalEditorActivity;
import cn.lanlavo.international.modules.imagepreview.drag.DragViewPager;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.DialogUtils;
import app.util.FileUtils2;
import cn.lanlavo.international.utils.LogUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class MaterialPicDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Page counter shown as "current/total", for example "1/5" for the first of five materials.
     */
    private TextView tv_num;

    private ImageView imgv_material, iv_detail_collect_top;
    private DragViewPager viewPager_materical;
    private PicPagerAdapter mPicPagerAdapter;
    /**
     * Index of the page now selected in the pager; onPageSelected keeps it up to date, and
     * collect, save, print and the collect icon all read it.
     */
    private int mPosition;
    /**
     * Read from the intent with -1 as the default, and only passed on unchanged in
     * RefreshMaterialEvent and the print preview arguments.
     */
    private int mMaterialPosition;
    private long groupId;
    private List<MaterialsBean> materials;
    /**
     * Set to true by the adapter's load listener once any page has decoded; save and print refuse
     * to run until then.
     */
    private boolean isImageLoaded = false;
    /**
     * Cooldown flags: set when an action starts and cleared by a 3.5 second timer, so repeated
     * taps within that window are ignored.
     */
    private boolean isSaveButtonBusy = false;
    private boolean isPrintButtonBusy = false;
    /**
     * Page index mapped to the source of a page whose image has decoded; getSourceAt falls back to
     * the bean for pages not yet in it.
     */
    private HashMap<Integer, String> hashMap_src = new HashMap<>();

    private DialogUtils.DialogBuilder permissionErrorDialog;

    /**
     * Returns false without any dialog while the window's decor view is hidden. It returns false
     * with the materials error dialog when the device check fails, and true otherwise; printImage
     * and device-change events use it.
     */
    private boolean checkCanOperate() {
        if (getWindow().getDecorView().getVisibility() != View.VISIBLE) {
            return false;
        }
        if (DeviceManager.getInstance().isCurrentF2s() && !DeviceManager.getInstance().isReady() && DeviceManager.getInstance().isRollTypeTwo()) {
            // The dialog is built the first time it is needed and then reused, and it is only
            // shown when it isn't already showing, so repeated checks don't stack dialogs.
            if (permissionErrorDialog == null) {
                permissionErrorDialog = DialogUtils.buildMaterialsErrorDialog(this);
            }
            if (!permissionErrorDialog.isShowing())
                permissionErrorDialog.show();
            return false;
        } else {
            return true;
        }
    }


    /**
     * Toggles the collected state of the current material on the server. A null loadingView uses
     * the activity's progress dialog; otherwise that view is shown while the request runs, and
     * each outcome hides whichever was shown.
     */
    private void updateCollection(final View loadingView, final long groupId) {
        if (loadingView == null) {
            progressShow("");
        }else {
            loadingView.setVisibility(View.VISIBLE);
        }

        UpdateCollectionRequest updateCollectionRequest = new UpdateCollectionRequest();
        updateCollectionRequest.setUserId(UserManager.getInstance().getLoginResult().userId);
        updateCollectionRequest.setGroupId(groupId);
        final List<Integer> materialIds = new ArrayList<>();
        materialIds.add(materials.get(mPosition).getMaterialId());

        updateCollectionRequest.setMaterialIds(materialIds);
        // Sends type 0 when the material is already collected and 1 when it isn't, so the same
        // call both adds and removes.
        updateCollectionRequest.setType(materials.get(mPosition).isCollected() ? 0 : 1);
        CommunityApi2.updateCollectionConfig(updateCollectionRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {

            @Override
            public void onNext(BaseResultEntity<Object> model) {
                // The response can arrive after the activity has gone; returning early avoids
                // toasts and view updates on a dead screen.
                if (isActivityInactivation()) {
                    return;
                }
                // mPosition is read again here, when the response arrives, not when the request
                // was built.
                if (materials.get(mPosition).isCollected()) {
                    ToastUtils.showMessage(mContext, getString(R.string.cancel_collect_success));
                    EventBus.getDefault().post(new RefreshMaterialEvent(2, false, 1, materialIds.size(), mMaterialPosition, MaterialPicDetailActivity.this.groupId, mPosition));
                }else {
                    ToastUtils.showMessage(mContext, getString(R.string.collect_success));
                    EventBus.getDefault().post(new RefreshMaterialEvent(2, true, 1, materialIds.size(), mMaterialPosition, MaterialPicDetailActivity.this.groupId, mPosition));

                }
                // The local flag is flipped only after the server succeeds, then the icon and
                // ChangeCollectEvent use the new value.
                materials.get(mPosition).setCollected(!materials.get(mPosition).isCollected());
                refreshCollectIcon();
                EventBus.getDefault().post(new ChangeCollectEvent(98, materials.get(mPosition).isCollected(), mPosition));

                // Marks the result OK so the caller knows collection state may have changed, even
                // if the user leaves by another path.
                setResult(Activity.RESULT_OK, new Intent());

                if (loadingView == null) {
                    progressHide();
                }else {
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int errCode, String errorMsg) {
                if (isActivityInactivation()) {
                    return;
                }
                // Error code -1 shows the "already collected" string instead of the server's
                // message.
                if (errCode == -1) {
                    ToastUtils.showMessage(mContext, getString(R.string.you_have_collect_this_material));
                } else {
                    ToastUtils.showMessage(mContext, errorMsg);
                }

                if (loadingView == null) {
                    progressHide();
                }else {
                    loadingView.setVisibility(View.GONE);
                }
            }

        }));
    }

    /**
     * Loads the current page's image as a bitmap, rotates it to the bean's orientation and opens
     * NormalEditorActivity with the insert action. The bitmap goes through the static
     * AppConstants.previewBitmap rather than the intent.
     */
    private void insertOcr() {
        int pos = viewPager_materical.getCurrentItem();
        String path = getSourceAt(pos);
        final MaterialsBean bean = materials.get(pos);
        Glide.with(mContext)
                .load(path)
                .asBitmap()
                .skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (isActivityInactivation()) {
                            return;
                        }
                        if (resource != null && !resource.isRecycled()){
                            // copy() makes a mutable ARGB_8888 bitmap separate from the one Glide
                            // owns before it is rotated and stored for the editor.
                            AppConstants.previewBitmap = BitmapUtils.rotateBitmap(resource.copy(Bitmap.Config.ARGB_8888, true), bean.getOrientation(), false);
                            Intent editorIntent = new Intent(MaterialPicDetailActivity.this, NormalEditorActivity.class);
                            editorIntent.putExtra("action", "ACTION_INSERT_OCR");
                            editorIntent.putExtra("type", 3);
                            startActivity(editorIntent);
                        }else {
                            ToastUtils.showMessage(MaterialPicDetailActivity.this, "local pic failed");
                        }
                    }
                });


    }

    /**
     * Adds 90 degrees modulo 360, so 270 becomes (270 + 90) % 360 = 0. notifyDataSetChanged then
     * rebuilds the pages because the adapter answers POSITION_NONE.
     */
    private void rotateImage() {
        int pos = viewPager_materical.getCurrentItem();
        MaterialsBean bean = materials.get(pos);
        int orientation = (bean.getOrientation() + 90) % 360;
        bean.setOrientation(orientation);
        mPicPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Prefers the source recorded when the page decoded; an empty or missing entry falls back to
     * the bean's own src.
     */
    private String getSourceAt(int index) {
        String src = hashMap_src.get(index);
        if (TextUtils.isEmpty(src)) {
            MaterialsBean bean = materials.get(index);
            return getSource(bean);
        }
        return src;
    }

    private static String getSource(MaterialsBean bean) {
        return bean.getSrc();
    }

    /**
     * Picks the filled or outline white icon from the current material's collected flag; called on
     * start, on page change and after a collect toggle.
     */
    private void refreshCollectIcon() {
        if (materials.get(mPosition).isCollected()) {
            iv_detail_collect_top.setImageResource(R.drawable.matter_collect_selected_white);
        }else {
            iv_detail_collect_top.setImageResource(R.drawable.matter_collect_normal_white);
        }
    }

    private String mSourceName;
    private String mSourceId;


    /**
     * Returns true, meaning "don't save now", while no image has loaded (with a toast) or while
     * the save cooldown is running.
     */
    private boolean isSaveButtonBusy() {
        if (!isImageLoaded) {
            ToastUtils.showMessage(BaseApplication.getInstance(), getString(R.string.picture_is_not_loaded_please_later));
            return true;
        }
        if (isSaveButtonBusy) {
            return true;
        }
        return false;
    }

    /**
     * Starts a 3.5 second cooldown, then downloads the image as a bitmap and saves it. The flag is
     * cleared either by the timer or by a finished load, whichever comes first.
     */
    private void saveImage(String source){
        if (isSaveButtonBusy()) {
            return;
        }

        if (source != null) {
            isSaveButtonBusy = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isSaveButtonBusy = false;
                }
            }, 3500L);

            Glide.with(mContext).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    AppUtils.saveBitmap(mContext, bitmap);
                    isSaveButtonBusy = false;
                    // Records the save against the material id of the page selected when the load
                    // finishes.
                    AppUtils.addSubRecord(materials.get(mPosition).getMaterialId(), 3);
                }
            });
        }else {
            ToastUtils.showResource(BaseApplication.getInstance(), R.string.client_data_error);
        }
    }




    /**
     * Lets the adapter ask the activity to close when a page image is tapped; set in setListener.
     */
    interface OnCloseListener {
        void onClose();
    }

    /**
     * Lets the adapter tell the activity that a page's image has decoded, which turns on
     * isImageLoaded.
     */
    interface OnLoadListener {
        void onLoaded();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(Object event) {

    }

    /**
     * Runs the device check again whenever the device changes, so the error dialog can appear
     * while this screen is open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChangeEvent(DeviceChangeEvent event) {
        checkCanOperate();
    }

    /**
     * Group id 0 is passed because this path is only used to remove an existing collection.
     */
    private void collectWithoutDialog() {
        updateCollection(null, 0);
    }

    @Override
    public void onClick(View v) {
        // The source is resolved once for the current page before the switch, even for buttons
        // that don't use it.
        String source = getSourceAt(mPosition);
        switch (v.getId()) {
            case R.id.tv_detail_rotate:
                rotateImage();
                break;
            case R.id.tv_detail_insert_top:
                insertOcr();
                break;
            case R.id.iv_detail_collect_top:
                // Runs the collect logic only after login succeeds. An already collected item is
                // removed directly; otherwise the user first picks a group and that group id is
                // sent.
                LoginManager2.getInstance().checkLogin(this, new LoginListener() {
                    @Override
                    public boolean needShowLoginDialogIfLogout() {
                        return true;
                    }

                    @Override
                    public void onLogin() {
                        if (materials.get(mPosition).isCollected()) {
                            collectWithoutDialog();
                        }else {
                            final GroupSelectDialog dialog = new GroupSelectDialog();
                            dialog.show(getSupportFragmentManager(), MaterialDetailActivity.class.getSimpleName());
                            dialog.setSelectListener(new GroupSelectDialog.OnGroupSelectedListener() {

                                @Override
                                public void onSelected(long id, String name) {
                                    updateCollection(null, id);
                                    dialog.dismiss();
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onLogout() {

                    }
                });
                break;
            case R.id.tv_detail_save:
                saveImage(source);
                break;
            case R.id.iv_detail_print:
                printImage(source);
                break;
            case R.id.imgV_material:
                break;
            case R.id.tv_puzzle:
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: device state, image loaded, source present, then a 3.5 second cooldown.
     * Only after all pass is the image downloaded without the memory cache, rotated and handed to
     * MaterialPicPrintPreviewActivity.
     */
    void printImage(String source) {
        if (!checkCanOperate()) {
            return;
        }
        if (!isImageLoaded) {
            ToastUtils.showMessage(BaseApplication.getInstance(), getString(R.string.picture_is_not_loaded_please_later));
            return;
        }
        if (source == null) {
            ToastUtils.showResource(BaseApplication.getInstance(), R.string.client_data_error);
            return;
        }

        if (!isPrintButtonBusy) {
            isPrintButtonBusy = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isPrintButtonBusy = false;
                }
            }, 3500L);
        }else {
            return;
        }



        // Orientation comes from the bean at the pager's current item, while the preview arguments
        // are built from materials.get(mPosition).
        final int pos = viewPager_materical.getCurrentItem();
        final MaterialsBean bean = materials.get(pos);
        LogUtils.debug("mPosition: " + mPosition);
        LogUtils.debug("mMaterialPosition: " + mMaterialPosition);
        LogUtils.debug("groupId: " + groupId);
        Glide.with(mContext).load(source).asBitmap().skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                AppConstants.previewBitmap = BitmapUtils.rotateBitmap(bitmap, bean.getOrientation(), false);
                startActivity(MaterialPicPrintPreviewActivity.class, MaterialPicPrintPreviewActivity.createArguments(materials.get(mPosition), mMaterialPosition, groupId, "MaterialPicDetailActivity"));
            }
        });
    }

    /**
     * Needs materials and mPosition already set, which initData does. The collect icon is only
     * shown for materials with a positive id.
     */
    @Override
    protected void findViewById() {
        tv_num = (TextView) findViewById(R.id.tv_num);
        imgv_material = (ImageView) findViewById(R.id.imgV_material);
        iv_detail_collect_top = (ImageView) findViewById(R.id.iv_detail_collect_top);
        if (materials.get(mPosition).getMaterialId() > 0) {
            iv_detail_collect_top.setVisibility(View.VISIBLE);
        }else {
            iv_detail_collect_top.setVisibility(View.GONE);
        }

        viewPager_materical = (DragViewPager) findViewById(R.id.viewPager_materical);
        // Keeps up to 18 pages on each side of the current one alive, so neighbouring images
        // aren't downloaded again when swiping back.
        viewPager_materical.setOffscreenPageLimit(18);
        // The adapter takes the list out of the WeakReference at once and keeps it, so it shares
        // the same MaterialsBean objects as the activity.
        mPicPagerAdapter = new PicPagerAdapter(new WeakReference<>(materials));
        viewPager_materical.setAdapter(mPicPagerAdapter);
        viewPager_materical.setCurrentItem(mPosition, true);
        // The counter is 1-based: mPosition 2 in a list of 7 shows "3/7".
        tv_num.setText((mPosition + 1) + "/" + materials.size());
    }
    /**
     * Closes with a zoom-out exit animation and doesn't set a result, unlike closeWithResult.
     */
    @Override
    public void finishUI() {
        finish();
        overridePendingTransition(0, R.anim.push_zoom_out);
    }

    @Override
    protected void initData() {
        // Start page defaults to 0. The list is taken from the serialized extra
        // "material_detail_list" and is expected to be present and non-empty, since mPosition is
        // read from it at once.
        mPosition = getIntent().getIntExtra("material_select_position", 0);
        mMaterialPosition = getIntent().getIntExtra(AppConstants.IntentKeys.materialPositionKey, -1);
        materials = (List<MaterialsBean>) getIntent().getSerializableExtra("material_detail_list");
        mSourceName = getIntent().getStringExtra(AppConstants.IntentKeys.groupNameKey);
        mSourceId = getIntent().getStringExtra(AppConstants.IntentKeys.nickNameKey);

        // Records a view (record type 1) for the opening material only when it has a positive id.
        if (materials.get(mPosition).getMaterialId() > 0) {
            AppUtils.addSubRecord(materials.get(mPosition).getMaterialId(), 1);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 returns a chosen group id; -1 means the extra was absent, and then nothing
        // is collected.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            long groupId = data.getLongExtra("groupId", -1);
            if (groupId != -1) {
                updateCollection(null, groupId);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeWithResult();
    }

    /**
     * Builds one page per material. Each page downloads its file, then shows it zoomable in a
     * SubsamplingScaleImageView, scaled to the page width for tall images.
     */
    public class PicPagerAdapter extends PagerAdapter {

        private List<MaterialsBean> items;
        private OnCloseListener closeListener;
        private View currentView;
        private OnLoadListener loadListener;

        void setCloseListener(OnCloseListener listener) {
            closeListener = listener;
        }

        void setLoadListener(OnLoadListener listener) {
            loadListener = listener;
        }

        PicPagerAdapter(@NonNull WeakReference<List<MaterialsBean>> items) {
            super();
            this.items = items.get();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes every page rebuild on notifyDataSetChanged, which
            // is how rotateImage's new orientation reaches the page being shown.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Remembers the page the pager treats as current, which getCurrentView returns.
         */
        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            currentView = (View) object;
        }

        public View getCurrentView() {
            return currentView;
        }

        /**
         * Inflates the page, shows its progress bar and makes a tap on the image close the screen.
         * It then starts a Glide file download whose result FileLoadTarget renders into this
         * page's views.
         */
        @Override
        public View instantiateItem(final ViewGroup container, final int position) {
            View root = LayoutInflater.from(container.getContext()).inflate(R.layout.item_vp_materical_details, null);
            final View pb = root.findViewById(R.id.pb_material);
            pb.setVisibility(View.VISIBLE);
            final SubsamplingScaleImageView imgMaterial = (SubsamplingScaleImageView) root.findViewById(R.id.imgV_detail_vp);
            imgMaterial.setMaxScale(10f);
            imgMaterial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeListener.onClose();
                }
            });
            // Positions past the end of the list still get an empty page with a spinning progress
            // bar, so the pager's page count stays consistent.
            if (items != null && items.size() > position) {
                final MaterialsBean bean = items.get(position);

                String url = bean.getSrc();

                Glide.with(container.getContext()).load(url)
                        .downloadOnly(new FileLoadTarget(this, pb, position, bean, imgMaterial, container));
            }

            container.addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return root;
        }

        /**
         * Holds the page views and bean needed once the download finishes. png and jpg files are
         * shown straight from the file, and other types are loaded again as a bitmap.
         */
        class FileLoadTarget extends SimpleTarget<File> {
            final PicPagerAdapter adapter;
            final View view;
            final int index;
            final MaterialsBean bean;
            final SubsamplingScaleImageView imageView;
            final ViewGroup group;
            FileLoadTarget(PicPagerAdapter adapter, View view, int index, MaterialsBean bean, SubsamplingScaleImageView imgMaterial, ViewGroup group) {
                this.adapter = adapter;
                this.view = view;
                this.index = index;
                this.bean = bean;
                this.imageView = imgMaterial;
                this.group = group;
            }

            /**
             * Fallback for files that aren't png or jpg: shows a decoded bitmap with the same
             * tall-image scaling, then applies the bean's orientation.
             */
            class BitmapLoadTarget extends SimpleTarget<Bitmap> {
                final FileLoadTarget fileTarget;
                BitmapLoadTarget(FileLoadTarget target) {
                    this.fileTarget = target;
                }

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    float scale = 1.0f;
                    // The page counts as loaded and its source is recorded only when a bitmap
                    // arrives.
                    if (resource != null) {
                        fileTarget.adapter.loadListener.onLoaded();
                        hashMap_src.put(fileTarget.index, fileTarget.bean.getSrc());
                    }

                    int imgMaterialWidth = imageView.getWidth();
                    int imgMaterialHeight = imageView.getHeight();

                    float imageRatio = (fileTarget.bean.getHeight() * 1.0f) / fileTarget.bean.getWidth();
                    LogUtils.info("ratio_img1: " + imageRatio);
                    float viewRatio = (imgMaterialHeight * 1.0f) / imgMaterialWidth;
                    LogUtils.info("ratio_img2: " + viewRatio);

                    // Tall image case: bean 1000x3000 in a 1080x1920 view gives ratio 3.0 >= 1.78
                    // and 3000 > 1920, so scale = 1080 / 1000 = 1.08. The image then fills the
                    // width, centred on source point (0, 0). The width check matters because
                    // dividing by a zero width gives an infinite or NaN float rather than an
                    // exception.
                    if (imageRatio >= viewRatio && fileTarget.bean.getHeight() > imgMaterialHeight && fileTarget.bean.getWidth() != 0) {
                        scale = (imgMaterialWidth * 1.0f) / fileTarget.bean.getWidth();
                        imageView.setImage(ImageSource.cachedBitmap(resource), new ImageViewState(scale, new PointF(0, 0), 0));
                    }else {
                        imageView.setImage(ImageSource.cachedBitmap(resource));
                    }
                    imageView.setOrientation(bean.getOrientation());
                }
            }

            /**
             * Hides the progress bar first, whatever follows, then picks the display path from the
             * downloaded file's extension.
             */
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                LogUtils.info("onResourceReady: " + resource.getAbsolutePath());
                view.setVisibility(View.GONE);
                String fileExtension = FileUtils2.getFileExtension(view.getContext(), resource.getPath());
                if ((fileExtension != null && fileExtension.equals("png")) || (fileExtension != null && fileExtension.equals("jpg"))) {
                    // The file is decoded once only to confirm it is a readable image before the
                    // page is marked loaded and its source recorded. Display still uses the file
                    // URI, which lets the view tile large images.
                    if ( BitmapFactory.decodeFile(resource.getPath()) != null) {
                        adapter.loadListener.onLoaded();
                        LogUtils.info("position:" + index + "url:" + bean.getSrc());
                        hashMap_src.put(index, bean.getSrc());
                    }

                    int imgMaterialWidth = imageView.getWidth();
                    int imgMaterialHeight = imageView.getHeight();

                    float imageRatio = (bean.getHeight() * 1.0f) / bean.getWidth();
                    float viewRatio = (imgMaterialHeight * 1.0f) / imgMaterialWidth;

                    int bitmapOrientation = bean.getOrientation();
                    float scale = 1f;
                    // The width-fit scale is only used for orientation 0 or 180. With 90 or 270
                    // the bean's width and height are swapped on screen, so those pages use the
                    // view's default fit and then setOrientation.
                    if (imageRatio >= viewRatio && bean.getHeight() > imgMaterialHeight && bean.getWidth() != 0
                            && (bitmapOrientation == 0 || bitmapOrientation == 180)) {

                        LogUtils.info("tag22_bean.getWidth(): " + bean.getWidth());
                        LogUtils.info("tag22_imgMaterial.getWidth(): " + imageView.getWidth());


                        scale = (imgMaterialWidth * 1.0f) / bean.getWidth();
                        imageView.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(scale, new PointF(0, 0), bitmapOrientation));
                    }else {
                        imageView.setImage(ImageSource.uri(Uri.fromFile(resource)));
                        imageView.setOrientation(bean.getOrientation());
                    }
                    LogUtils.info("tag22_scale: " + scale);
                }else {
                    // Not a png/jpg file: load it again as a bitmap
                    Glide.with(group.getContext()).load(bean.getSrc())
                            .asBitmap()
                            .dontAnimate()
                            .placeholder(R.mipmap.icon_friend_avatar)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(new BitmapLoadTarget(this));
                }
            }
        }
    }


    @Override
    protected int initLayout() {
        return R.layout.activity_material_pic_detail;
    }


    /**
     * groupId defaults to -1 when the intent has no group id. EventBus registration is guarded, so
     * a second register call never happens for this instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        groupId = getIntent().getLongExtra(AppConstants.IntentKeys.groupIdKey, -1);

        initUI();
        Analytics.logEvent("E1T_005");
    }

    /**
     * Unregisters from EventBus so events stop reaching a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Connects the adapter's close and load callbacks to the activity and keeps mPosition, the
     * counter and the collect icon in step with the selected page. Drag-to-dismiss also closes
     * with the current index as the result.
     */
    @Override
    protected void setListener() {
        mPicPagerAdapter.setCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                finishUI();
            }
        });
        mPicPagerAdapter.setLoadListener(new OnLoadListener() {
            @Override
            public void onLoaded() {
                isImageLoaded = true;
            }
        });
        viewPager_materical.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                tv_num.setText((mPosition + 1) + "/" + materials.size());
                refreshCollectIcon();
            }
        });
        viewPager_materical.setIAnimClose(new DragViewPager.DragCallback() {
            @Override
            public void onClose() {
                closeWithResult();
            }

            @Override
            public void onDragRelease(View view) {
                closeWithResult();
            }
        });

        findViewById(R.id.tv_detail_rotate).setOnClickListener(this);
        findViewById(R.id.tv_detail_insert_top).setOnClickListener(this);
        iv_detail_collect_top.setOnClickListener(this);
        findViewById(R.id.tv_detail_save).setOnClickListener(this);
        findViewById(R.id.iv_detail_print).setOnClickListener(this);
        findViewById(R.id.imgV_material).setOnClickListener(this);
        findViewById(R.id.tv_puzzle).setOnClickListener(this);
    }

    /**
     * Opening from the collection screen ("isFromCollect") always hides the collect icon,
     * overriding the visibility set from the material id.
     */
    @Override
    protected void setDataToView() {
        refreshCollectIcon();
        if (getIntent().getBooleanExtra("isFromCollect", false)) {
            iv_detail_collect_top.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are handed to MaterialDetailPermissions together with this activity.
        MaterialDetailPermissions.handlePermissionResult(this, requestCode, grantResults);
    }




    void showPermissionDenied() {
        DialogUtils.showPermissionDeniedDialog(this, getString(R.string.permission_denied_location_bluetooth_dialog_msg));
    }


    /**
     * Returns the pager's current index as "image_index" with RESULT_OK, so the caller can move to
     * the image the user ended on, then finishes with a fade-out.
     */
    public void closeWithResult() {
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("image_index", viewPager_materical.getCurrentItem());
        resultIntent.putExtras(bundle);
        setResult(RESULT_OK, resultIntent);
        finish();
        overridePendingTransition(-1, R.anim.fade_out);
    }
}
