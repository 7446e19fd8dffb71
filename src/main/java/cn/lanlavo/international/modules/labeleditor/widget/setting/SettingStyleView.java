/*
 * Builds the text-style panel of the label editor and keeps it in sync with the edited text in
 * both directions. User taps and seek-bar drags pass a lock check and then go out through
 * StyleCallback. The editor pushes state back through applyTextStyle, the SettingChangeListener
 * hooks and setCurTextSize, which detaches the seek-bar listener so those pushes are not sent back
 * out. Fonts go through FontDownloadPresenter: the view asks it to load or download fonts, and it
 * answers through the LabelEditorView methods here, which fill the grid, show errors and drive a
 * download progress dialog. setFontsData and showEditorPage read the callback without a null
 * check, so setCallback has to run before fonts arrive.
 */
package cn.lanlavo.international.modules.labeleditor.widget.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.hybrid.activity.CommonRequestUrlPhpActivity;
import cn.lanlavo.international.modules.hybrid.event.AddFontSuccessEvent;
import cn.lanlavo.international.modules.labeleditor.adapter.FontStyleAdapter;
import cn.lanlavo.international.modules.labeleditor.m.FontLocalModel;
import cn.lanlavo.international.modules.login.event.RefreshUserAccountEvent;
import cn.lanlavo.international.modules.permission.listener.DefaultPermissionCallback;
import cn.lanlavo.international.modules.permission.m.RequestPermissionModel;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.CircleProgressBar;
import cn.lanlavo.international.widget.base.BaseLinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.labeleditor.view.LabelEditorView;
import labeleditor.presenter.FontDownloadPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.DensityUtils;
import app.util.ToastUtils;

import callback3.SettingChangeListener;

import app.permission.PermissionChecker;

import login.manager.LoginManager2;

import app.session.UserManager;

import font.FontItem;
import font.NetFontItem;
import font.TextStyle;


/**
 * Style tab of the label editor: syncs the size, bold/italic/underline, alignment and font
 * controls with the text being edited, and forwards user changes through StyleCallback. Registers
 * itself on EventBus in initViews and on attach, and unregisters on detach, so it receives
 * font-added and account-refresh events while it is attached.
 */
public class SettingStyleView extends BaseLinearLayout implements LabelEditorView, SettingChangeListener {

    private ImageView addButton;
    private ImageView alignCenterButton;
    private ImageView alignLeftButton;
    private ImageView alignRightButton;
    private ImageView boldButton;
    /**
     * Receiver of every style change. When it is null, style taps and size changes are not
     * forwarded, and isCallbackLocked treats the panel as unlocked.
     */
    private StyleCallback callback;
    private FontStyleAdapter fontAdapter;
    private TextView errorNetView;
    private ImageView italicButton;
    private TextView loginNoteView;
    /**
     * Used only to open the detail page of a font that cannot be used yet, with request code 77.
     */
    private JumpCallback jumpCallback;
    private ImageView reduceButton;
    /**
     * Stepped seek bar whose current progress is passed on as the text size itself, not as an
     * index.
     */
    private LabelEditorSizeStepSeekBar sizeSeekBar;
    /**
     * Created in setDataToView. It loads the font list and downloads fonts, and reports back
     * through this view's LabelEditorView methods.
     */
    private FontDownloadPresenter presenter;
    /**
     * Created on the first showEditorLoading and reused after that. progressBar and progressText
     * are its child views, looked up again each time it is shown.
     */
    private Dialog progressDialog;
    private CircleProgressBar progressBar;
    private TextView progressText;
    private ImageView underlineButton;
    /**
     * Kept in a field so setCurTextSize can detach it and reattach it around programmatic updates.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener;

    public SettingStyleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingStyleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Implemented by the editor host. isLocked gates every user edit in this panel, and
     * getCurrentStyle picks the selected font after the font list loads.
     */
    public interface StyleCallback {

        boolean isLocked();

        /**
         * 获取文字样式
         */
        TextStyle getCurrentStyle();

        void setBold(boolean bold);

        void setItalic(boolean italic);

        void setUnderline(boolean underline);

        void setTextSize(int size);

        /**
         * Called once when the finger lifts, with the size at touch start and the size at release,
         * for example 20 and 28. setTextSize, in contrast, fires on every step of the drag.
         */
        void onTextSizeChangeFinished(int startSize, int endSize);

        /**
         * 设置对齐方式
         */
        void setGravity(int gravity);

        void setFont(String fontId, String fontName, Typeface typeface);

    }

    /**
     * Lets the host open a screen for a result, which this view has no way to do itself.
     */
    public interface JumpCallback {

        void startActivityForResult(Class<?> clazz, Bundle bundle, int requestCode);

    }

    @Override
    protected void initViews() {
        sizeSeekBar = findViewById(R.id.less_text_size);
        reduceButton = findViewById(R.id.iv_reduce);
        addButton = findViewById(R.id.iv_add);
        boldButton = findViewById(R.id.iv_bold);
        underlineButton = findViewById(R.id.iv_underline);
        italicButton = findViewById(R.id.iv_italic);
        alignLeftButton = findViewById(R.id.iv_align_left);
        alignCenterButton = findViewById(R.id.iv_align_center);
        alignRightButton = findViewById(R.id.iv_align_right);
        errorNetView = findViewById(R.id.tv_error_net);
        loginNoteView = findViewById(R.id.tv_login_note);
        RecyclerView fontRecyclerView = findViewById(R.id.rv_font);
        // Five-column font grid. The spacing decoration takes its dp sizes converted to pixels.
        fontRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        fontRecyclerView.addItemDecoration(new GridSpacingItemDecoration(5, DensityUtils.dp2px(getContext(), 35.0F), DensityUtils.dp2px(getContext(), 24.0F), false));
        // No item animator, so selection changes in the grid redraw without change animations.
        fontRecyclerView.setItemAnimator(null);
        fontRecyclerView.setAdapter(fontAdapter = new FontStyleAdapter());

        // Guarded because onAttachedToWindow registers as well, and EventBus throws if the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.labeleditor_widget_setting_style;
    }

    @Override
    protected void initListeners() {

        // The size buttons only step the seek bar. Afterwards updateSizeButtons disables each
        // button once the bar cannot move further in that direction.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            @SuppressLint("NonConstantResourceId")
            public synchronized void onClick(View v) {
                if (isCallbackLocked()) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.iv_add:
                        sizeSeekBar.increaseProgress();
                        break;
                    case R.id.iv_reduce:
                        sizeSeekBar.decreaseProgress();
                        break;
                }
                updateSizeButtons();
            }
        };
        reduceButton.setOnClickListener(onClickListener);
        addButton.setOnClickListener(onClickListener);

        OnClickListener onTextStyleClickListener = new OnClickListener() {
            @Override
            @SuppressLint("NonConstantResourceId")
            public synchronized void onClick(View v) {
                // The null check comes before the lock check, so with no callback a tap does
                // nothing and shows no lock toast.
                if (callback == null) {
                    return;
                }
                if (isCallbackLocked()) {
                    return;
                }
                // The new state is the inverse of the tapped button's selection. Only bold,
                // underline and italic use it. An alignment button always selects itself, so
                // tapping the active alignment keeps that alignment and sends it again.
                boolean isSelected = !v.isSelected();
                switch (v.getId()) {
                    case R.id.iv_align_left:
                        selectLeftAlign();
                        callback.setGravity(Gravity.LEFT);
                        break;
                    case R.id.iv_align_right:
                        selectRightAlign();
                        callback.setGravity(Gravity.RIGHT);
                        break;
                    case R.id.iv_align_center:
                        selectCenterAlign();
                        callback.setGravity(Gravity.CENTER);
                        break;
                    case R.id.iv_bold:
                        v.setSelected(isSelected);
                        callback.setBold(isSelected);
                        break;
                    case R.id.iv_underline:
                        v.setSelected(isSelected);
                        callback.setUnderline(isSelected);
                        break;
                    case R.id.iv_italic:
                        v.setSelected(isSelected);
                        callback.setItalic(isSelected);
                        break;
                }
            }
        };
        boldButton.setOnClickListener(onTextStyleClickListener);
        underlineButton.setOnClickListener(onTextStyleClickListener);
        italicButton.setOnClickListener(onTextStyleClickListener);
        alignLeftButton.setOnClickListener(onTextStyleClickListener);
        alignCenterButton.setOnClickListener(onTextStyleClickListener);
        alignRightButton.setOnClickListener(onTextStyleClickListener);

        seekBarListener = new SeekBar.OnSeekBarChangeListener() {

            // Size at the moment the finger touched the bar, paired with the final size in
            // onStopTrackingTouch.
            int startProgress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so every change this listener receives is forwarded as a
                // size, whether it came from a drag or from code.
                updateSizeButtons();
                if (callback == null) {
                    return;
                }
                int currentProgress = sizeSeekBar.getCurrentProgress();
                LogUtils.e("style---change--->" + currentProgress);
                callback.setTextSize(currentProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startProgress = sizeSeekBar.getCurrentProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtils.e("style---stop--->" + sizeSeekBar.getCurrentProgress());
                if (callback == null) {
                    return;
                }
                callback.onTextSizeChangeFinished(startProgress, sizeSeekBar.getCurrentProgress());
            }

        };
        sizeSeekBar.setOnSeekBarChangeListener(seekBarListener);

        // Font tap flow: the tap is ignored when the panel is locked or the font is already
        // selected, and guests get the login dialog. A usable default font is applied at once. A
        // usable network font needs storage permission first, then is applied or downloaded. An
        // unusable font opens its detail page.
        fontAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                if (isCallbackLocked()) {
                    return;
                }
                if (fontAdapter.isSelected(position)) {
                    return;
                }
                if (!UserManager.getInstance().isLoggedIn()) {
                    LoginManager2.getInstance().showLoginDialog(true);
                    return;
                }
                final FontItem item = fontAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                if (item.canUse()) {
                    if (item.isDefaultText()) {
                        showEditorPage(position);
                    } else {
                        PermissionChecker.requestPermissions(getContext(), new DefaultPermissionCallback() {
                            @Override
                            public void onGetPermissionSuccess() {
                                // The permission result can arrive after the screen is gone, so a
                                // dead context stops the flow here.
                                if (isActivityInactivation()) {
                                    return;
                                }
                                Typeface typeface = item.getTypeface();
                                // Downloads when the item is not marked as downloaded or yields no
                                // typeface; otherwise the font is applied at once.
                                if (!item.isDownload() || typeface == null) {
                                    presenter.downloadFont(getContext(), item, position);
                                } else {
                                    showEditorPage(position);
                                }
                            }
                        }, new RequestPermissionModel("READ_AND_WRITE"));
                    }
                } else {
                    if (jumpCallback != null) {
                        jumpCallback.startActivityForResult(CommonRequestUrlPhpActivity.class, CommonRequestUrlPhpActivity.createFontDetailArgs(item.getFontId()), 77);
                    }
                }
            }
        });

        // Tapping the network-error line reloads the font list.
        errorNetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshPresenter();
            }
        });

        loginNoteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager2.getInstance().showLoginDialog(true);
            }
        });
    }

    /**
     * Returns true and shows the lock toast when the host reports the text as locked. With no
     * callback it returns false.
     */
    private boolean isCallbackLocked() {
        if (callback != null && callback.isLocked()) {
            ToastUtils.show(this.getContext(), R.string.labeleditor_note_of_lock);
            return true;
        }
        return false;
    }

    private void refreshPresenter() {
        presenter.loadFonts();
    }

    /**
     * Builds the error line from an HTML format string that holds the error text and the retry
     * text, then creates the presenter. Fonts are not loaded here but later, for example by
     * setVisibility when the grid is empty.
     */
    @Override
    protected void setDataToView(AttributeSet attrs) {
        String errorNet = getViewString(R.string.labeleditor_network_error);
        String errorRetry = getViewString(R.string.labeleditor_tap_to_retry);
        errorNetView.setText(Html.fromHtml(getViewString(R.string.labeleditor_error_net_format, errorNet, errorRetry)));
        presenter = new FontDownloadPresenter(this);
        updateSizeButtons();
    }


    /**
     * Editor-driven updates: they change only the panel's controls and send nothing back through
     * the callback.
     */
    @Override
    public void onCountChanged(int curCount) {
        setCurTextSize(curCount);
    }

    @Override
    public void onIndexChanged(int curGravity) {
        setCurGravity(curGravity);
    }

    /**
     * A null style resets the panel: no bold, italic or underline, size 25, centre alignment and
     * position 0, the local default font. Otherwise each control mirrors the style. The size goes
     * through setCurTextSize, so it is not echoed back through setTextSize.
     */
    public void applyTextStyle(TextStyle textStyle) {
        if (textStyle == null) {
            italicButton.setSelected(false);
            boldButton.setSelected(false);
            underlineButton.setSelected(false);
            setCurTextSize(25);
            selectCenterAlign();
            fontAdapter.setSelectedPosition(0);
        } else {
            italicButton.setSelected(textStyle.isItalic());
            boldButton.setSelected(textStyle.isBold());
            underlineButton.setSelected(textStyle.isEditable());
            int textSize = textStyle.getTextSize();
            LogUtils.e("style---textSize--->" + textSize);
            setCurTextSize(textSize);
            setCurGravity(textStyle.getTextGravity());
            selectFontById(textStyle.getFontId());
        }
    }

    /**
     * Reloads only when the grid already has items. An empty grid is loaded by setVisibility
     * instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRefreshUserAccountEvent(RefreshUserAccountEvent event) {
        if (isActivityInactivation() || fontAdapter.getItemCount() == 0) {
            return;
        }
        //用户信息发生变化的时候，重新给接口请求
        refreshPresenter();
    }

    /**
     * Linear search of the grid for the font id. An empty id or no match selects position 0.
     * Example: the id of the third item selects 2, while an unknown id falls back to 0.
     */
    private void selectFontById(String fontId) {
        int position = 0;
        if (TextUtils.isEmpty(fontId)) {
            position = 0;
        } else {
            List<FontItem> data = fontAdapter.getData();
            for (int i = 0; i < data.size(); i++) {
                if (TextUtils.equals(fontId, data.get(i).getFontId())) {
                    position = i;
                    break;
                }
            }
        }
        fontAdapter.setSelectedPosition(position);
    }

    @Override
    public void onBoldChanged(boolean bold) {
        boldButton.setSelected(bold);
    }

    @Override
    public void onUnderlineChanged(boolean underline) {
        underlineButton.setSelected(underline);
    }

    @Override
    public void onItalicChanged(boolean italic) {
        italicButton.setSelected(italic);
    }

    @Override
    public void onTextOption(String fontId) {
        selectFontById(fontId);
    }

    /**
     * The format arguments go straight to Context.getString.
     */
    @Override
    public String getViewString(int idRes, Object... objects) {
        return getContext().getString(idRes, objects);
    }

    /**
     * The grid always holds the local default font at position 0, followed by any network fonts,
     * which makes position 0 the fallback selection everywhere. The method hides the error line,
     * shows the login note only for guests and reselects the font of the current style.
     */
    @Override
    public void setFontsData(ArrayList<NetFontItem> fontTypeface) {
        ArrayList<FontItem> fontItems = new ArrayList<>();
        //默认的一个，本地默认字体
        fontItems.add(new FontLocalModel());
        if (fontTypeface != null && !fontTypeface.isEmpty()) {
            fontItems.addAll(fontTypeface);//网络的
        }
        fontAdapter.setNewData(fontItems);

        errorNetView.setVisibility(GONE);

        if(UserManager.getInstance().isLoggedIn()){
            loginNoteView.setVisibility(GONE);
        }else{
            loginNoteView.setVisibility(VISIBLE);
        }

        TextStyle style = callback.getCurrentStyle();
        if (style == null) {
            fontAdapter.setSelectedPosition(0);
        } else {
            selectFontById(style.getFontId());
        }
    }

    /**
     * On failure the grid still gets the local default font, so it is not empty. That stops
     * setVisibility from reloading, which leaves reloading to the error line and the two events.
     */
    @Override
    public void showFontError(String msg) {
        if (isActivityInactivation()) {
            return;
        }
        ToastUtils.showText(getContext(), msg);

        ArrayList<FontItem> fontItems = new ArrayList<>();
        //默认的一个，本地默认字体
        fontItems.add(new FontLocalModel());
        fontAdapter.setNewData(fontItems);

        loginNoteView.setVisibility(GONE);

        errorNetView.setVisibility(VISIBLE);
    }

    /**
     * current is shown as a percent text and set on the circle bar. total is not used here.
     */
    @Override
    public void showEditorSize(int current, int total) {
        if (progressText != null) {
            progressText.setText(getViewString(R.string.download_percent,
                    String.valueOf(current), "%"));
        }
        if (progressBar != null) {
            progressBar.setProgress(current);
        }
    }

    /**
     * Each call re-reads the dialog's views and resets the text to 0%.
     */
    @Override
    public void showEditorLoading() {
        if (progressDialog == null) {
            progressDialog = DialogUtils.showDownloadDialog(getContext());
        } else {
            progressDialog.show();
        }
        progressText = progressDialog.findViewById(R.id.tv_progress);
        progressBar = progressDialog.findViewById(R.id.pb_circle);
        progressText.setText(getViewString(R.string.download_percent, "0", "%"));
    }

    /**
     * Hides the download dialog. The instance is kept for the next showEditorLoading.
     */
    @Override
    public void resetEditor() {
        if (progressDialog == null) {
            return;
        }
        progressDialog.dismiss();
    }

    /**
     * True when the host context is no longer alive. The code uses it to ignore late permission
     * results, errors and events.
     */
    @Override
    public boolean isActivityInactivation() {
        return !AppUtils.isContextAlive(getContext());
    }

    /**
     * Applies the font at the given position: clears the grid highlight, selects the position and
     * passes the id, the name and a typeface loaded by font name (or a default typeface) to the
     * callback.
     */
    @Override
    public void showEditorPage(int position) {
        fontAdapter.clearHighlight();

        fontAdapter.setSelectedPosition(position);
        FontItem item = fontAdapter.getItem(position);
        if (item != null) {
            Typeface typeface = AppUtils.loadTypefaceOrDefault(item.getFontName());
            callback.setFont(item.getFontId(), item.getFontName(), typeface);
        }
    }

    /**
     * Ends a download without applying a font. It clears the highlight and shows msg if it is not
     * empty; line is not used here.
     */
    @Override
    public void showEditorText(String msg, int line) {
        fontAdapter.clearHighlight();

        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showText(getContext(), msg);
        }
    }

    /**
     * Reloads the font list after a font is added, but only if the list has been filled before.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddFontSuccessEvent event){
        if (isActivityInactivation() || fontAdapter.getItemCount() == 0) {
            return;
        }
        presenter.loadFonts();
    }

    public void setCallback(StyleCallback callback) {
        this.callback = callback;
    }

    /**
     * Any value other than exactly Gravity.LEFT or Gravity.RIGHT shows centre, including combined
     * gravity flags.
     */
    public void setCurGravity(int gravity) {
        if (gravity == Gravity.LEFT) {
            selectLeftAlign();
        } else if (gravity == Gravity.RIGHT) {
            selectRightAlign();
        } else {
            selectCenterAlign();
        }
    }

    /**
     * Sets the bar with its listener removed, so a size driven by the editor is not sent back
     * through setTextSize or onTextSizeChangeFinished. The buttons are refreshed here because the
     * listener, which would normally do that, was off.
     */
    public void setCurTextSize(int width) {
        sizeSeekBar.setOnSeekBarChangeListener(null);
        sizeSeekBar.setCurProgress(width);
        sizeSeekBar.setOnSeekBarChangeListener(seekBarListener);

        updateSizeButtons();
    }

    public void setJumpCallback(JumpCallback jumpCallback) {
        this.jumpCallback = jumpCallback;
    }

    /**
     * Registration follows window attachment, so a view that is attached again after a detach
     * receives events again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Showing the panel while the grid is empty starts a font load. Once a list or an error has
     * filled the grid, showing the panel no longer reloads.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE && fontAdapter.getItemCount() == 0) {//界面可视化的时候，刷新一下是否加载成功
            refreshPresenter();
        }
    }

    /**
     * Disables dragging while the host reports a lock. Nothing in this class calls it, so the host
     * must call it whenever the lock changes.
     */
    public void updateSizeSeekBarEnabled() {
        sizeSeekBar.setEnabled(callback == null || !callback.isLocked());
    }

    private void updateSizeButtons() {
        reduceButton.setEnabled(sizeSeekBar.canDecrease());
        addButton.setEnabled(sizeSeekBar.canIncrease());
    }

    /**
     * Each select method clears the other two buttons, so exactly one alignment button stays
     * selected.
     */
    private void selectCenterAlign() {
        alignLeftButton.setSelected(false);
        alignRightButton.setSelected(false);
        alignCenterButton.setSelected(true);
    }

    private void selectLeftAlign() {
        alignCenterButton.setSelected(false);
        alignRightButton.setSelected(false);
        alignLeftButton.setSelected(true);
    }

    private void selectRightAlign() {
        alignCenterButton.setSelected(false);
        alignLeftButton.setSelected(false);
        alignRightButton.setSelected(true);
    }

}
