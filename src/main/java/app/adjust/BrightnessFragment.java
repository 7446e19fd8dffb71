/*
 * Fragment with two seek bars, brightness and contrast, each with a range of 0–80. The bars show
 * values taken from the bound ListItemView or from a StickerView. When the user lets go of a bar,
 * the fragment sends a filter object and that bar's progress back to the editor. The editor and
 * the pick callback must be set before the view is built, because findViewById reads the editor
 * and initView hands the contrast filter to the callback. refreshData resyncs both bars from a
 * RefreshStickerViewEvent delivered on the main thread.
 */
package app.adjust;

import android.widget.SeekBar;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.edit.editor.m.RefreshStickerViewEvent;
import cn.lanlavo.international.widget.seekbar.NumberThumbSeekbar;
import cn.lanlavo.international.widget.sticker.stickerview.StickerView;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;

import org.greenrobot.eventbus.Subscribe;

import mvp.base.BasePresenter;

import app.callback5.ItemPickCallback;
import app.callback5.ListItemView;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 调整亮度
 */
public class BrightnessFragment extends MvpFragment {

    /**
     * Created in initView; sent to editor.bindItem together with the brightness bar's progress.
     */
    private GPUImageBrightnessFilter brightnessState;// 亮度调整状态

    /**
     * Created in initView; sent with the contrast bar's progress and also handed to
     * callback.setPickListener.
     */
    private GPUImageContrastFilter contrastState;// 对比度调整状态

    private NumberThumbSeekbar brightnessBar;

    private NumberThumbSeekbar contrastBar;

    private ListItemView editor; // 元素编辑器

    private ItemPickCallback callback; // 拾取回调

    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // 结束调整，刷新数据
            GPUImageFilter filterState = null;
            // This runs only when a touch drag ends, so setProgress calls made in code never reach
            // bindItem. The bar's id picks the filter to send, and an id matching neither case
            // leaves filterState null.
            switch (seekBar.getId()){
                case R.id.skb_brightness:
                    filterState = brightnessState;
                    break;
                case R.id.skb_contrast:
                    filterState = contrastState;
                    break;
            }

            // 绑定图像编辑器
            editor.bindItem(filterState, seekBar.getProgress());
        }
    };

    // 创建实例
    public static BrightnessFragment newInstance(ListItemView editor,
                                                 ItemPickCallback callback) {
        // Both setters run before the fragment is returned, so editor and callback are in place
        // when findViewById and initView use them.
        BrightnessFragment fragment = new BrightnessFragment();
        fragment.setEditor(editor);
        fragment.setCallback(callback);
        return fragment;
    }

    // 设置拾取回调
    public void setCallback(ItemPickCallback callback) {
        this.callback = callback;
    }

    // 根据贴纸刷新进度条
    public void updateFromStickerView(StickerView stickerView) {
        // The listeners are detached while syncing so the bars are updated without going through
        // seekBarListener; they are reattached once both bars are set.
        brightnessBar.setOnSeekBarChangeListener(null);
        contrastBar.setOnSeekBarChangeListener(null);

        // StickerView -> UI
        int progress = stickerView.getBrightness();
        // Brightness is stored shifted, with progress = brightness + 40, so a brightness of -10
        // gives progress 30 on the 0–80 bar.
        brightnessBar.setProgress(progress + Math.abs(-40));// 亮度偏移40
        // Contrast × 2.5 × 16 equals contrast × 40, so a contrast of 1.0 gives progress 40, the
        // bar's midpoint.
        float ratio = (float) (stickerView.getContrast() * 2.5);
        contrastBar.setProgress((int) (ratio * 16f));// 对比度缩放16倍

        brightnessBar.setOnSeekBarChangeListener(seekBarListener);
        contrastBar.setOnSeekBarChangeListener(seekBarListener);
    }

    // 设置编辑器
    public void setEditor(ListItemView editor) {
        this.editor = editor;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        // 亮度调整
        brightnessBar = findViewById(R.id.skb_brightness);
        // This uses the same 0–80 range and +40 offset as updateFromStickerView, starting from
        // editor.getPosition().
        brightnessBar.setMax(80);
        int value = editor.getPosition();
        int progress = value + Math.abs(-40);
        brightnessBar.setProgress(progress);

        // 对比度调整
        contrastBar = findViewById(R.id.skb_contrast);
        contrastBar.setMax(80);
        // The starting contrast comes from editor.getScale() and follows the same × 40 rule; a
        // value of 2.0 gives 80, the top of the bar.
        float ratio = (float) (editor.getScale() * 2.5);
        contrastBar.setProgress((int) (ratio * 16f));// 对比度缩放16倍调整
    }

    @Override
    protected void finishUI() {
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_brightness;
    }

    @Override
    protected void initView() {
        // The filters are built here, and seekBarListener reads them, so it has nothing to send
        // before initView has run; callback must be non-null at this point.
        brightnessState = new GPUImageBrightnessFilter();
        contrastState = new GPUImageContrastFilter();

        // 滤镜更新回调
        callback.setPickListener(contrastState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(RefreshStickerViewEvent stickerViewEvent) {
        // A null event is ignored; otherwise both bars are resynced from the event's StickerView.
        if (stickerViewEvent == null) {
            return;
        }
        updateFromStickerView(stickerViewEvent.getStickerView());
    }


    @Override
    protected void setListener() {
        // brightnessBar and contrastBar must already have been assigned by findViewById before the
        // listeners are attached here.
        brightnessBar.setOnSeekBarChangeListener(seekBarListener);
        contrastBar.setOnSeekBarChangeListener(seekBarListener);
    }
}
