/*
 * Shows one scanned page for editing and offers crop, OCR, filter effects, share, print and save
 * on it. The page comes from the intent either as a single model or as a list plus a position;
 * list mode hides the save and back icons and hands the edited model back through setResult when
 * leaving. In mode 1 the image is taken from the shared AppConstants.thumbnailBitmap, and in mode
 * 2 it is read from the model's processed file; every later reload uses the file. The filter
 * fragment callback writes its parameters into imageModel and then rebuilds the processed file in
 * the background. Saving goes through ScanSavePresenter, whose callbacks use finishAfterSave to
 * decide whether to leave.
 */
package cn.lanlavo.international.modules.miaoscan.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.miaoscan.ScanMainActivity;
import cn.lanlavo.international.modules.miaoscan.m.ScanContentModel;
import cn.lanlavo.international.modules.miaoscan.m.ScanListRefreshEvent;
import cn.lanlavo.international.modules.miaoscan.ui.print.ScanPrintPreviewActivity;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.glide.GlideImageLoader;
import task.AsyncTaskRunner;
import app.scan.ScanSavePresenter;
import app.scan.StudyOcrPresenter;
import app.scan.view.ScanContentView;
import app.scan.view.StudyImageView;
import app.config3.AppConstants;
import eventbus.EventBusHelper;
import device.DeviceManager;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/**
 * As StudyImageView it answers the OCR presenter (getImages, clearImages, onImageRenamed), and as
 * ScanContentView it receives the save results (showContent, showSavedContent, showNotice).
 */
public class ScanEditActivity extends MvpActivity<StudyOcrPresenter> implements StudyImageView, View.OnClickListener,ScanContentView {

    private RelativeLayout contentView;
    private SubsamplingScaleImageView imageView;
    /**
     * 1 loads from the shared thumbnail bitmap and 2 from the processed file; with any other value
     * loadInitialImage shows nothing.
     */
    private int action = -1;
    private int mode = 1;
    /**
     * Passed to both save calls; showContent overwrites it with the id the save returned, so a
     * second save in the same session uses that id.
     */
    private long contentId = -1;
    /**
     * Set only by the text back button; both save callbacks read it to close the screen after a
     * successful save.
     */
    private boolean finishAfterSave = false;
    private ScrollView scrollView;
    private TextView backText;
    private TextView paperInfoText;
    private Bitmap bitmap;
    private int groupId;
    /**
     * Non-null means list mode. It changes the toolbar, how saving works and how finishUI leaves.
     */
    private ArrayList<StudyImageDBModel> modelList;
    /**
     * The page on screen. In list mode it is the element at pos, so edits made through it are also
     * seen by saveScanContents when the whole list is saved.
     */
    private StudyImageDBModel imageModel;
    private ScanFilterFragment menuFragment;

    @Override
    protected void setDataToView() {
    }

    @Override
    protected void setListener() {

    }


    @Override
    protected int initLayout() {
        return R.layout.activity_scan_edit;
    }

    @Override
    protected void findViewById() {
        setTitle(getString(R.string.scan_edit));
        backText = findViewById(R.id.tvBack);
        imageView = findViewById(R.id.scaleImageView);
        scrollView = findViewById(R.id.SpringBackScrollView);
        contentView = findViewById(R.id.content_view);
        paperInfoText = findViewById(R.id.tv_paper_info);
        // Shows the paper width with a height of 0 until an image is loaded.
        updatePaperInfo(0);
        // Loading is deferred until after the view is laid out. The inactivation check skips it if
        // the activity has already gone away in the meantime.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                if(isActivityInactivation())
                    return;
                loadInitialImage();
            }
        });

        findViewById(R.id.iv_right1).setOnClickListener(this);
        ImageView rightRight = findViewById(R.id.iv_right2);
        rightRight.setImageResource(R.drawable.nav_save_normal);
        rightRight.setOnClickListener(this);

        findViewById(R.id.rl_crop).setOnClickListener(this);
        findViewById(R.id.rl_ocr).setOnClickListener(this);
        findViewById(R.id.rl_effect).setOnClickListener(this);
        findViewById(R.id.rl_share).setOnClickListener(this);

        // In list mode the save icon and back icon are replaced by a text back button, which saves
        // first and then returns the result.
        if (modelList != null) {
            rightRight.setVisibility(View.GONE);
            findViewById(R.id.iv_back).setVisibility(View.GONE);
            backText.setVisibility(View.VISIBLE);
            backText.setOnClickListener(this);
        }
    }


    @Override 
    protected void initData() {
        this.action = getIntent().getIntExtra("action", -1);
        this.contentId = getIntent().getLongExtra("contentId", -1);
        this.imageModel = (StudyImageDBModel) getIntent().getSerializableExtra(StudyImageDBModel.class.getSimpleName());
        this.modelList = (ArrayList<StudyImageDBModel>) getIntent().getSerializableExtra("list");
        this.groupId = getIntent().getIntExtra("groupId",0);
        // pos indexes the list; when a non-empty list is given, its element replaces any single
        // model sent under the class-name key.
        int pos = getIntent().getIntExtra("pos", 0);
        if (modelList != null && !modelList.isEmpty())
            this.imageModel = modelList.get(pos);

        // Without a page there is nothing to edit. In single mode finishUI opens ScanMainActivity
        // instead of finishing.
        if (imageModel == null)
            finishUI();
    }

    /**
     * Single-page mode. Action 2 makes the screen read the already processed file rather than the
     * shared thumbnail.
     */
    public static Bundle buildEditBundle(long contentId,int groupId,final StudyImageDBModel model){
        Bundle arguments = new Bundle();
        arguments.putInt("action", 2);
        arguments.putInt("groupId", groupId);
        arguments.putLong("contentId",contentId);
        arguments.putSerializable(StudyImageDBModel.class.getSimpleName(), model);
        return arguments;
    }

    /**
     * List mode: pos selects the page shown, and the whole list is saved and returned.
     */
    public static Bundle buildListBundle(long contentId, int pos, ArrayList<StudyImageDBModel> ocrList,int groupId){
        Bundle args = new Bundle();
        args.putInt("action",2);
        args.putLong("contentId",contentId);
        args.putInt("pos",pos);
        args.putSerializable("list",ocrList);
        args.putInt("groupId",groupId);
        return args;
    }

    private void openCropActivity() {
        // Request code 102 is matched in onActivityResult, which takes the cropped model back and
        // reloads the image.
        Bundle args = ScanImgEditActivity.createArguments(contentId,imageModel);
        startActivityForResult(ScanImgEditActivity.class, args, 102);
    }

    private void showEffectMenu() {
        View containerView = findViewById(R.id.layout_menu);
        containerView.setVisibility(View.VISIBLE);

        // The fragment and its callback are built once and reused. Each getter reads the field
        // imageModel at call time, so a model replaced after cropping is still the one seen.
        if (menuFragment == null) {
            menuFragment = ScanFilterFragment.newInstance().setCallback(new ScanFilterFragment.FilterHost() {

                @Override
                public String getFilterName() {
                    return imageModel.getScanFilterName();
                }

                @Override
                public int getBrightness() {
                    return (int) imageModel.getBright();
                }

                @Override
                public int getContrast() {
                    return (int) imageModel.getContract();
                }

                @Override
                public void close() {
                    findViewById(R.id.layout_menu).setVisibility(View.GONE);
                }

                @Override
                public String getImageSource() {
                    return imageModel.getImageDataOriginPath();
                }

                @Override
                public Point[] getPoints() {
                    return imageModel.getCropPoint();
                }

                @Override
                public void applyParams(final String filterName, final int brightness,
                                        final int contrast, int id) {
                    // The progress shown here is hidden only in showResult's onSuccess, so
                    // applyParams is expected to be followed by showResult.
                    progressShow();
                    imageModel.setScanFilterName(filterName);
                    imageModel.setBright(brightness);
                    imageModel.setContract(contrast);
                    imageModel.setDetail(id);
                }

                @Override
                public void showResult(final Bitmap source) {
                    // Off the UI thread this rotates the filtered bitmap, lays the eraser layer
                    // over it, processes it and writes it through doUpdateScanProcessed. It also
                    // marks the page as not uploaded, so the changed image counts as new.
                    AsyncTaskRunner.execute(new AsyncTaskRunner.AsyncTask2<Boolean>() {
                        @Override
                        public Boolean doInBackground() {
                            Bitmap page = BitmapUtils.rotateBitmap(source,imageModel.getRotation(),true);
                            Bitmap eraserBitmap = null;
                            // If the eraser layer fails to load, eraserBitmap stays null and the
                            // page is processed without it.
                            try {
                                eraserBitmap = GlideImageLoader.loadBitmap(imageModel.getImageDataEraserPath());
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // 将橡皮擦图层叠加到图片上
                            if (eraserBitmap != null) {
                                // The eraser layer is stretched to the rotated page size so it
                                // lines up; for example a 1000x1400 layer on a 2000x2800 page is
                                // doubled on both axes.
                                Bitmap scaledEraser = Bitmap.createScaledBitmap(eraserBitmap, page.getWidth(), page.getHeight(), true);
                                Canvas canvas = new Canvas(page);
                                canvas.drawBitmap(scaledEraser, 0, 0, null);
                                eraserBitmap.recycle();
                                scaledEraser.recycle();
                            }

                            page = BitmapUtils.processBitmap(page,true);
                            imageModel.setUploaded(false);
                            imageModel.doUpdateScanProcessed(page);
                            return Boolean.TRUE;
                        }

                        @Override
                        public void onSuccess(final Boolean aBoolean) {
                            progressHide();
                            // The image fades to 0.1 over 200 ms; after 200 ms the new file is
                            // loaded and faded from 0.5 back to 1 after a further 200 ms delay.
                            ObjectAnimator.ofFloat(imageView, "alpha", 1.0f, 0.1f).setDuration(200).start();
                            imageView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(isActivityInactivation())
                                        return;
                                    showProcessedImage();
                                    ObjectAnimator set = ObjectAnimator.ofFloat(imageView, "alpha", 0.5f, 1f).setDuration(200);
                                    set.setStartDelay(200);
                                    set.start();
                                }
                            }, 200);
                        }
                    });
                }

                @Override
                public int getId() {
                    return (int) imageModel.getDetail();
                }
            });
        }

        replaceFragment(menuFragment, R.id.layout_menu, R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    private void startOcr() {
        progressShow();
        // Progress is hidden in clearImages, which opens the OCR results.
        mvpPresenter.recognizeImages();
    }

    private void saveImage() {
        if (imageModel == null)
            return;
        progressShow();
        ScanSavePresenter scanSavePresenter = new ScanSavePresenter(this);
        // In list mode every page is saved through saveScanContents, otherwise only imageModel.
        // The outcome arrives in showContent, showSavedContent or showNotice.
        if (modelList != null && modelList.size() > 0) {
            scanSavePresenter.saveScanContents(mContext,groupId,contentId,modelList);
        } else {
            scanSavePresenter.saveScanContent(mContext,groupId,contentId,imageModel);
        }
    }

    private void shareImage() {
        if (imageModel == null)
            return;
        File file = new File(imageModel.getImageDataProcessPath());
        Uri uri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            uri = FileProvider.getUriForFile(mContext, "cn.lanlavo.international.provider",file);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    private void doPrint() {
        Bundle args = ScanPrintPreviewActivity.createSingleImageBundle(imageModel);
        startActivity(ScanPrintPreviewActivity.class,args);
    }

    private void loadInitialImage() {
        switch (action) {
            case 1:
                // The bitmap is copied as mutable ARGB_8888 and the shared one is recycled.
                // Loading again then finds it recycled and closes the screen with a toast.
                Bitmap scanBitmap = AppConstants.thumbnailBitmap;
                if (scanBitmap != null && !scanBitmap.isRecycled()) {
                    this.bitmap = scanBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    scanBitmap.recycle();
                    imageView.setImage(ImageSource.bitmap(bitmap));
                    // Only the height in centimetres from px2CM is shown; the width comes from the
                    // paper setting in updatePaperInfo.
                    updatePaperInfo(StudyImageDBModel.px2CM(bitmap.getHeight(),bitmap.getWidth()));
                } else {
                    showToast(getString(R.string.image_no_exist));
                    finishUI();
                }
                break;
            case 2:
                showProcessedImage();
                break;
        }
    }

    private void showProcessedImage() {
        if (imageModel == null)
            return;
        // The processed file is always reloaded from disk, so crop and filter results show up once
        // their file has been rewritten.
        imageView.setImage(ImageSource.uri(Uri.fromFile(new File(imageModel.getImageDataProcessPath()))));
        updatePaperInfo(StudyImageDBModel.px2CM(imageModel.getHeight(),imageModel.getWidth()));
    }

    private void updatePaperInfo(float heightCM) {
        // The print paper width is divided by 10, so 80 becomes 8.0. The format string receives
        // that width followed by the page height.
        float paperLengthCM = DeviceManager.getInstance().getPrintPaperWidth() / 10f;
        String infoStr = String.format(Locale.getDefault(), getResources().getString(R.string.print_info_note), paperLengthCM, heightCM);
        paperInfoText.setText(infoStr);
    }

    @Override
    public void onImageRenamed(String result) {
        progressHide();
        showToast(result);
    }

    @Override
    protected StudyOcrPresenter createPresenter() {
        return new StudyOcrPresenter(this);
    }

    @Override
    public List<StudyImageDBModel> getImages() {
        // Only the current page is handed to OCR, even in list mode.
        List<StudyImageDBModel> modelList = new ArrayList<>();
        modelList.add(imageModel);
        return modelList;
    }

    @Override
    public void clearImages() {
        progressHide();
        // Called when OCR finishes; the same single-page list is passed to the results screen.
        Bundle arguments = ScanOcrResultActivity.newArguments((ArrayList<StudyImageDBModel>) getImages());
        startActivity(ScanOcrResultActivity.class, arguments);
    }

    @Override
    public void finishUI() {
        // List mode returns the possibly edited model to the caller and finishes. Single mode only
        // starts ScanMainActivity and does not call finish here.
        if (modelList != null) {
            Intent intent = new Intent();
            intent.putExtra(StudyImageDBModel.class.getSimpleName(),imageModel);
            setResult(RESULT_OK,intent);
            finish();
        }else{
            startActivity(ScanMainActivity.class);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for request codes 101 and 102 reload the page.
        if (resultCode != RESULT_OK || (requestCode != 101 && requestCode != 102))
            return;

        StudyImageDBModel returnedModel = (StudyImageDBModel) data.getSerializableExtra(StudyImageDBModel.class.getSimpleName());
        if (modelList != null) {
            // The old page is found through indexOf and replaced by the returned one; for example
            // at pos 2, modelList[2] becomes the returned model. If it is not found, both the list
            // and imageModel keep the old page.
            int pos = modelList.indexOf(imageModel);
            if (pos >= 0) {
                modelList.set(pos,returnedModel);
                imageModel = modelList.get(pos);
            }
        }else
            imageModel = returnedModel;
        showProcessedImage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                // Marks the save as an exit, so showContent or showSavedContent closes the screen
                // after the save succeeds.
                finishAfterSave = true;
                saveImage();
                break;
            case R.id.rl_crop:
                StatisticsReporter.report("165");
                this.openCropActivity();
                break;
            case R.id.iv_right1:
                StatisticsReporter.report("169");
                this.doPrint();
                break;
            case R.id.iv_right2:
                saveImage();
                break;
            case R.id.rl_share:
                StatisticsReporter.report("168");
                this.shareImage();
                break;
            case R.id.rl_ocr:
                StatisticsReporter.report("166");
                this.startOcr();
                break;
            case R.id.rl_effect:
                StatisticsReporter.report("167");
                this.showEffectMenu();
                break;
        }
    }

    @Override
    public void showContent(ScanContentModel result) {
        progressHide();
        // A new record was created, so its id is kept for later saves and stored on the page;
        // refresh event 0 tells the list to reload.
        contentId = result.getContentId();
        imageModel.setStudyContentId(result.getContentId());
        showToast(getString(R.string.add_success));
        EventBusHelper.getDefault().post(new ScanListRefreshEvent(0));
        if(finishAfterSave){
            finishUI();
        }
    }

    @Override
    public void showSavedContent(ScanContentModel result) {
        progressHide();
        showToast(getString(R.string.modify_success));
        // An existing record was updated; refresh event 1 carries the result to the list.
        EventBusHelper.getDefault().post(new ScanListRefreshEvent(1,result));
        if(finishAfterSave){
            finishUI();
        }
    }

    @Override
    public void showNotice(final String notice) {
        // Posting to the view puts the toast and progress hide on the UI thread, and the
        // inactivation check skips them once the activity is gone.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if(isActivityInactivation())
                    return;
                progressHide();
                showToast(notice);
            }
        });
    }
}
