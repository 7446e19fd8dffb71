/*
 * Font and text-size picker for the text editor. The font grid starts with a built-in default
 * entry and is filled either directly or through the presenter. Tapping an entry selects the
 * default, opens WebFontsActivity with the ids of fonts already on the device, or picks a stored
 * font, downloading it first when its typeface is not available. Download events and seek bar
 * moves are turned into Messages for FontMessageHandler, which either updates the progress dialog
 * or forwards the new size to the TextSizeView. The text size is baseTextSize plus the seek bar
 * progress, and EventBus events reload the fonts or resync the bar.
 */
package app.editor.text;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback5.TextSizeView;
import app.download.FontModelLoader;
import app.font.FontPresenter;
import app.font.select.DownloadCallback;
import app.font.select.FontSelectListener;
import app.font.view.FontPagerView;
import app.util.DensityUtils;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.eventbus.AddFreeFontSuccessEvent;
import cn.lanlavo.international.eventbus.PaySuccessEvent;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.edit.editor.adapter.EditorTextFontAdapter;
import cn.lanlavo.international.modules.edit.editor.m.RefreshBubbleViewEvent;
import cn.lanlavo.international.modules.edit.editor.m.RefreshCustomEditTextViewEvent;
import cn.lanlavo.international.modules.font.m.DownloadModel;
import cn.lanlavo.international.modules.font.m.FontModel;
import cn.lanlavo.international.modules.webview.v.WebFontsActivity;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.BringBackScrollView;
import cn.lanlavo.international.widget.CircleProgressBar;
import cn.lanlavo.international.widget.LongPressImageView;
import cn.lanlavo.international.widget.seekbar.NumberThumbSectionSeekBar;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

public class TextFontFragment extends MvpFragment<FontPresenter> implements FontPagerView, View.OnClickListener {
    /**
     * Public and not final. baseTextSize copies it when an instance is created, so changing it
     * later affects only fragments built afterwards.
     */
    public static int DEFAULT_TEXT_SIZE = 20;
    /**
     * Static, so it is shared by every instance. It is set on each progress change and cleared
     * when a drag ends.
     */
    public static boolean seekBarTracking;
    /**
     * Loader for the font most recently picked in chooseFont; downloadFont and cancelDownload act
     * on it.
     */
    private FontModelLoader modelLoader;
    /**
     * Download progress dialog. It is reused between downloads until a finished download sets it
     * to null.
     */
    private Dialog progressDialog;
    private FontMessageHandler messageHandler;
    private FontSelectListener fontListener;
    private EditorTextFontAdapter fontAdapter;
    private LongPressImageView minButton;
    private LongPressImageView maxButton;
    private NumberThumbSectionSeekBar textSizeSeekBar;
    private SeekBar.OnSeekBarChangeListener seekBarListener;
    private BringBackScrollView scrollView;
    /**
     * The text size in use is baseTextSize + seek bar progress; refreshSeekBar applies the
     * reverse.
     */
    private int baseTextSize = DEFAULT_TEXT_SIZE;
    private TextSizeView txtSizeListener;
    /**
     * When false, the font grid is hidden and fontAdapter is never created.
     */
    private boolean showFontList = true;

    private void loadFonts() {
        // Ids of fonts already on disk are marked as selected in the grid before the presenter's
        // downloadFonts is called with the same ids.
        List<Integer> downloadedFonts = FileUtils.getDownloadedFontIds();
        fontAdapter.setSelectedIds(downloadedFonts);
        mvpPresenter.downloadFonts(downloadedFonts);
    }

    @Nullable
    private FontModel addDefaultFont(List<FontModel> fontModels) {
        // A null list means the fonts stored in the LitePal database are used instead, or an empty
        // list if none come back.
        if (fontModels == null) {
            fontModels = DataSupport.findAll(FontModel.class);
            if (fontModels == null) {
                fontModels = new ArrayList<>();
            }
        }
        FontModel defFont = new FontModel();
        defFont.setFontName(BaseApplication.getInstance().getString(R.string.def_font));
        defFont.setFontId(-1);
        // The default entry (id -1) is inserted at index 0 of the given list itself, so the
        // caller's list is changed, and that list becomes the grid's data. For example, [Roboto]
        // becomes [Default, Roboto].
        fontModels.add(0, defFont);
        fontAdapter.setNewData(fontModels);
        return defFont;
    }

    /**
     * 刷新字体大小选择栏
     */
    private void refreshSeekBar() {
        if (txtSizeListener == null) {
            return;
        }
        // The listener is detached while the progress is set, so this programmatic change neither
        // posts a size message back to txtSizeListener nor sets seekBarTracking. It is attached
        // again right after.
        textSizeSeekBar.setOnSeekBarChangeListener(null);
        // Example: a current size of 26 with a base of 20 gives progress 6.
        textSizeSeekBar.setProgress(txtSizeListener.getCurrentTxtSize() - baseTextSize);
        textSizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    private void handleDownloadMessage(Message msg) {
        // Messages that arrive after the dialog was dropped, before initView has run, or once the
        // fragment is detached are ignored.
        if (progressDialog == null || messageHandler == null || !isAdded()) {
            return;
        }
        TextView tvProgress = progressDialog.findViewById(R.id.tv_progress);
        CircleProgressBar pbCircle = progressDialog.findViewById(R.id.pb_circle);
        switch (msg.what) {
            case 2: // download progress
                int progress = (int) msg.obj;
                // The bar and text are only repainted when the percentage changed, so repeated
                // reports of the same value are skipped.
                if (progress != pbCircle.getProgress()) {
                    tvProgress.setText(getViewString(R.string.download_percent,
                            String.valueOf(progress), "%"));
                    pbCircle.setProgress(progress);
                }
                break;
            case 3: // download finished
                tvProgress.setText(getViewString(R.string.download_percent, "100", "%"));
                pbCircle.setProgress(100);
                Object data = msg.obj;
                // Only a FontModel payload selects the font, marks its id in the grid and shows a
                // success message.
                if (data instanceof FontModel) {
                    FontModel fontModel = (FontModel) data;
                    if (fontListener != null && isAdded()) {
                        fontListener.onFontSelected(fontModel, 0);
                        fontAdapter.addSelectedId(fontModel.getFontId());
                        fontAdapter.notifyDataSetChanged();
                        mvpPresenter.showMessage(R.string.font_download_success);
                    }
                }
                // The dialog is closed 300 ms later, and only if the activity is still active and
                // the dialog is still showing. The field is then set to null, so the next
                // downloadFont builds a new dialog.
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isActivityInactivation()) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                    }
                }, 300);
                // Messages 3, 4 and 5 all end with cancelDownload on the current loader.
                cancelDownload();
                break;
            case 4: // download failed
                if (progressDialog != null) {
                    // Unlike the finished case, the dialog field is kept here, so downloadFont
                    // shows the same dialog again next time.
                    progressDialog.dismiss();
                }
                Object error = msg.obj;
                if (error instanceof String) {
                    String errorMsg = (String) error;
                    if (!TextUtils.isEmpty(errorMsg)) {
                        // A null, non-String or empty error payload shows no toast.
                        ToastUtils.showText(getActivity(), errorMsg);
                    }
                }
                cancelDownload();
                break;
            case 5: // download cancelled
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                cancelDownload();
                break;
        }
    }

    private void cancelDownload() {
        // Null until chooseFont has run for the first time.
        if (modelLoader != null) {
            modelLoader.cancel();
        }
    }

    private void downloadFont(final FontModel model) {
        // An existing dialog is shown again; in both cases its text is reset to 0% below.
        if (progressDialog == null) {
            progressDialog = DialogUtils.showDownloadDialog(mContext);
        } else {
            progressDialog.show();
        }
        final TextView tvProgress = progressDialog.findViewById(R.id.tv_progress);
        tvProgress.setText(getViewString(R.string.download_percent, "0", "%"));
        // Dismissing the dialog by any path, including the user closing it, cancels the current
        // loader. The handlers for messages 3, 4 and 5 also dismiss it and cancel, so cancel can
        // run more than once.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelDownload();
            }
        });
        // Requires modelLoader to be set, which chooseFont does just before. Each loader callback
        // becomes a Message to messageHandler, so the UI work runs on the looper that handler was
        // created on, whatever thread the loader reports from.
        modelLoader.load(new DownloadCallback<FontModel>() {
            @Override
            public void onProgress(int progress) {
                {
                    Message message = new Message();
                    message.what = 2;
                    message.obj = progress;
                    messageHandler.sendMessage(message);
                }
            }

            @Override
            public void onSuccess(FontModel fontModel) {
                LogUtils.error("onSuccess");
                // The dialog is dismissed here, before message 3 is handled, which also leads to
                // cancelDownload through the dismiss listener.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Message message = new Message();
                message.what = 3;
                message.obj = fontModel;
                messageHandler.sendMessage(message);
            }

            @Override
            public void onFailure(String msg) {
                Message message = new Message();
                message.what = 4;
                message.obj = msg;
                messageHandler.sendMessage(message);
            }

            @Override
            public void onCancel() {
                LogUtils.error("onCancel");
                Message message = new Message();
                message.what = 5;
                messageHandler.sendMessage(message);
            }
        });
    }

    private void chooseFont(final FontModel model) {
        if (model == null) {
            return;
        }
        // A new loader is created for each pick and replaces the previous one, so later cancels
        // only affect this font.
        modelLoader = new FontModelLoader(model);
        // A non-null typeface means the font is already usable, so it is selected at once with no
        // download or network check.
        if (modelLoader.getTypeface() != null) {
            if (fontListener != null && isAdded()) {
                fontListener.onFontSelected(model, 0);
                fontAdapter.notifyDataSetChanged();
            }
            return;
        }

        // 0: no network, 1: wifi, 2-4: mobile network
        int type = NetworkUtils.getNetworkType(mContext);
        if (type == 0) {
            Toast.makeText(getActivity(), getStringRes(R.string.without_network_please_check_setting),
                    Toast.LENGTH_SHORT).show();
        } else if (type == 1) {
            downloadFont(model);
        } else if (type == 2 || type == 3
                || type == 4) {
            // Mobile networks ask for confirmation first, and the download starts only from the
            // dialog's yes button. A type value outside 0 to 4 leads to no action at all.
            DialogUtils.showMessageDialog(mContext,
                    BaseApplication.getInstance().getString(R.string.currently_using_mobile_network),
                    new DialogUtils.DialogListener() {
                        @Override
                        public void onYesBtnClick(Dialog dialog) {
                            downloadFont(model);
                        }
                    });
        }
    }

    @NonNull
    private BaseQuickAdapter.OnItemClickListener createItemClickListener() {
        return new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final FontModel model = (FontModel) adapter.getItem(position);
                if (model == null) {
                    return;
                }

                // Id -1 is the default entry added by addDefaultFont, and it is selected directly.
                if (model.getFontId() == -1) {
                    if (fontListener != null && isAdded()) {
                        fontListener.onFontSelected(model, 0);
                        adapter.notifyDataSetChanged();
                    }
                } else if (model.getFontId() == -2) {
                    Bundle bundle = new Bundle();
                    List<FontModel> models = fontAdapter.getData();
                    StringBuilder downloadIds = new StringBuilder();
                    int size = models.size();
                    List<String> fileNames = FileUtils.getFontFileNames();
                    if (fileNames == null) {
                        fileNames = new ArrayList<>();
                    }
                    for (int i = 0; i < size; i++) {
                        FontModel fontModel = models.get(i);
                        // The two special ids are never sent.
                        if (fontModel.getFontId() == -1 || fontModel.getFontId() == -2) {
                            continue;
                        }
                        DownloadModel downloadModel = DownloadModel.getDownloadModel(fontModel.getFontName(), "font");
                        // A font counts as present if its download record is marked successful, or
                        // if its name appears in the list from FileUtils.getFontFileNames.
                        if ((downloadModel != null && downloadModel.isDownloadSuccess())
                                || fileNames.contains(fontModel.getFontName())) {
                            // 已经下载成功的字体
                            downloadIds.append(fontModel.getFontId());
                            // Example: the data [default, id 5, id 7] with both fonts present
                            // gives "5,7". A comma follows 5 because index 1 comes before the last
                            // index 2; none follows 7.
                            if (i < size - 1) {
                                downloadIds.append(",");
                            }
                        }
                    }
                    bundle.putString("download", downloadIds.toString());
                    LogUtils.error("download:" + downloadIds.toString());
                    startActivityForResult(WebFontsActivity.class, bundle, 1090,
                            R.anim.push_bottom_in, R.anim.push_bottom_out);
                } else {
                    // Any other id goes through chooseFont, which may download it.
                    chooseFont(model);
                }
            }
        };
    }

    private void initFontSizeView() {
        // Without a size listener the whole size row is hidden, since no one would receive the
        // sizes.
        if (txtSizeListener != null) {
            refreshSeekBar();
        } else {
            findViewById(R.id.llFontSize).setVisibility(View.GONE);
        }
    }

    /**
     * The listeners and the grid flag are set as plain fields on the new instance;
     * TextFontPrintFragment mirrors this with its own layout.
     */
    public static TextFontFragment newInstance(FontSelectListener fontListener,
                                               TextSizeView txtSizeListener,
                                               boolean showFontList) {
        TextFontFragment fragment = new TextFontFragment();
        fragment.setFontListener(fontListener);
        fragment.setOnTxtSizeSelectedListener(txtSizeListener);
        fragment.setShowFontList(showFontList);
        return fragment;
    }

    public void refreshAll() {
        // Needs the font grid to exist, because fontAdapter is only created when showFontList is
        // true.
        fontAdapter.notifyDataSetChanged();
        refreshSeekBar();
        // The scroll is queued on the UI thread so it runs after the current work. It is skipped
        // once the activity is inactive or when the view is already at the top.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (!isActivityInactivation()) {
                    if (scrollView.getScrollY() != 0) {
                        scrollView.fullScroll(View.FOCUS_UP);
                    }
                }
            }
        });
    }

    public void setShowFontList(boolean showFontList) {
        this.showFontList = showFontList;
    }

    @Override
    public String getStringRes(int wResId) {
        // Used for the no-network toast in chooseFont.
        return super.getViewString(wResId);
    }

    protected void addItemSpacing(RecyclerView rcvItems) {
        // Sets gaps of 39 dp and 14 dp for the four-column font grid. The method is protected, so
        // a subclass can change it.
        rcvItems.addItemDecoration(new GridSpacingItemDecoration(4,
                DensityUtils.dpToPx(mContext, 39),
                DensityUtils.dpToPx(mContext, 14),
                false));
    }

    @Override
    protected void findViewById() {
        minButton = findViewById(R.id.iv_text_min);
        maxButton = findViewById(R.id.iv_text_max);
        textSizeSeekBar = findViewById(R.id.sb_text_resize);
        scrollView = findViewById(R.id.scroll_view);
        RecyclerView rcvFonts = findViewById(R.id.rcv_fragment_editor_text_font);
        if (showFontList) {
            rcvFonts.setLayoutManager(new GridLayoutManager(getContext(), 4));
            rcvFonts.setHasFixedSize(true);
            addItemSpacing(rcvFonts);
            // The grid starts empty. Entries arrive through onFontsLoaded, which puts the default
            // entry first.
            fontAdapter = new EditorTextFontAdapter(new ArrayList<FontModel>(), new ArrayList<Integer>(), fontListener);
            rcvFonts.setAdapter(fontAdapter);
            fontAdapter.setOnItemClickListener(createItemClickListener());
            rcvFonts.setItemAnimator(null);
            // When the app is ready, only the default entry is shown (as in FontPagerFragment), with
            // no presenter request.
            if (BaseApplication.getInstance().ready) {
                onFontsLoaded(new ArrayList<FontModel>());
            } else {
                loadFonts();
            }
        } else {
            // fontAdapter stays null on this path.
            rcvFonts.setVisibility(View.GONE);
        }
        // Runs in both branches, so the size row is set up even when the grid is hidden.
        initFontSizeView();
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected FontPresenter createPresenter() {
        return new FontPresenter(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_editor_text_font;
    }

    @Override
    protected void initView() {
        // Must exist before any download starts or the seek bar moves, since every such event is
        // sent to it.
        messageHandler = new FontMessageHandler(this);
    }

    @Override
    public boolean checkFontPermission() {
        // True only when the fragment is attached to an activity and the device is connected.
        return getActivity() != null && NetworkUtils.isConnected(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaySuccessEvent event) {
        LogUtils.info("PaySuccessEvent");
        // After a purchase, the downloaded ids are read again and the fonts are requested again.
        loadFonts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(RefreshBubbleViewEvent event) {
        if (event == null) {
            return;
        }
        // Both refresh events only resync the bar with the listener's current size.
        refreshSeekBar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(RefreshCustomEditTextViewEvent event) {
        if (event == null) {
            return;
        }
        refreshSeekBar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddFreeFontSuccessEvent event) {
        LogUtils.info("AddFreeFontSuccessEvent");
        // The new id is marked in the grid before the full reload.
        fontAdapter.addSelectedId(event.getFontId());
        loadFonts();
    }

    public void setFontListener(FontSelectListener fontListener) {
        this.fontListener = fontListener;
    }

    @Override
    protected void setListener() {
        minButton.setClickListener(new LongPressImageView.ClickListener() {
            @Override
            public void onClick(int clickCount) {
                // A click steps the bar by one, and setProgress then fires onProgressChanged,
                // which sends the new size. At progress 0 the click does nothing.
                int progress = textSizeSeekBar.getProgress();
                if (progress > 0) {
                    textSizeSeekBar.setProgress(progress - 1);
                }
            }
        });
        minButton.setPresseLisener(new LongPressImageView.PressListener() {
        });

        maxButton.setClickListener(new LongPressImageView.ClickListener() {
            @Override
            public void onClick(int clickCount) {
                int progress = textSizeSeekBar.getProgress();
                // Stops at the bar's maximum.
                if (progress < textSizeSeekBar.getMax()) {
                    textSizeSeekBar.setProgress(progress + 1);
                }
            }
        });
        maxButton.setPresseLisener(new LongPressImageView.PressListener() {
        });
        seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtils.debug("onProgressChanged： " + progress);
                //发消息传递字体大小
                Message message = new Message();
                message.what = 16;
                // Example: progress 4 with a base of 20 sends 24. The message is sent for
                // programmatic changes too, since fromUser is not checked.
                message.arg1 = baseTextSize + progress;
                messageHandler.sendMessage(message);
                // The min button is disabled at progress 0 and the max button at the maximum.
                minButton.setEnabled(progress != 0);
                maxButton.setEnabled(progress != seekBar.getMax());
                seekBarTracking = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                textSizeSeekBar.setStepProgress(seekBar); //设置固定大小步值
                seekBarTracking = false;
            }
        };
        // refreshSeekBar puts this same listener back after detaching it.
        textSizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    public void setOnTxtSizeSelectedListener(TextSizeView listener) {
        this.txtSizeListener = listener;
    }

    @Override
    public void onFontsLoaded(List<FontModel> models) {
        // defFont is never null. Models gained the default at index 0, so an empty input now holds
        // one item; a null input is checked against the stored fonts the grid now shows.
        FontModel defFont = addDefaultFont(models);
        // Read again from the adapter, which now holds the list with the default entry at index 0.
        models = fontAdapter.getData();
        if (defFont != null) {
            if (models == null || models.isEmpty()) {
                FontModel changedFont = new FontModel();
                changedFont.setFontName(BaseApplication.getInstance().getString(R.string.def_font));
                changedFont.setFontId(-1);
                fontListener.onFontSelected(changedFont, 0);
                return;
            }
            // If the listener's current font name matches no entry (ignoring case), the default is
            // selected instead. Example: with [Default, Roboto], a current font "roboto" matches
            // at index 1 and the break comes before the last-index check, while "Lobster" switches
            // to Default when index 1 is reached.
            if (fontListener != null && fontListener.getFontModel() != null) {
                String curFontName = fontListener.getFontModel().getFontName();
                for (int i = 0; i < models.size(); i++) {
                    if (models.get(i).getFontName().equalsIgnoreCase(curFontName)) {
                        break;
                    }
                    if (i == models.size() - 1) {
                        FontModel changedFont = new FontModel();
                        changedFont.setFontName(BaseApplication.getInstance().getString(R.string.def_font));
                        changedFont.setFontId(-1);
                        fontListener.onFontSelected(changedFont, 0);
                    }
                }
            }
        }
    }

    /**
     * Static, and holds the fragment only through a WeakReference, so queued messages do not keep
     * a destroyed fragment reachable. Once the fragment has been collected, messages are dropped.
     */
    private static class FontMessageHandler extends Handler {
        WeakReference<TextFontFragment> fragmentRef;

        FontMessageHandler(TextFontFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            TextFontFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // 16: text size changed, everything else belongs to the font download
            if (msg.what == 16) {
                if (fragment.txtSizeListener != null) {
                    fragment.txtSizeListener.onTxtSizeSelected(msg.arg1);
                }
            } else {
                // Codes 2 to 5 are download states; any other code matches no case there.
                fragment.handleDownloadMessage(msg);
            }
            super.handleMessage(msg);
        }
    }
}
