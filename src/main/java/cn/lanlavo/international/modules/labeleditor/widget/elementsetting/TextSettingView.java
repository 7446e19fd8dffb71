/*
 * Shows a text element's settings across three tabs and keeps one of the edit field, style view
 * and align view visible, with the matching title selected. The host callback supplies the current
 * TextStyle, which fills all three views on the fallback show path, and a lock flag that disables
 * editing and stops the field from taking focus. onInput and onFallbackShown detach the watcher
 * around their setText calls. Choosing the style or align tab, or hiding the panel, closes the
 * soft keyboard. Choosing input shows the panel if needed and asks for the keyboard.
 */
package cn.lanlavo.international.modules.labeleditor.widget.elementsetting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback3.StringInputListener;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.labeleditor.widget.setting.SettingAlignView;
import cn.lanlavo.international.modules.labeleditor.widget.setting.SettingStyleView;
import cn.lanlavo.international.modules.labeleditor.widget.setting.SettingTitleView;

import font.TextStyle;

import keyboard.KeyboardUtils;

/**
 * Text settings with input, style and align tabs. Edits in contentEdit are pushed to textCallback on
 * every change, except when the text is set programmatically.
 */
public class TextSettingView extends BaseElementSettingView implements StringInputListener {

    private SettingTitleView inputTab;
    private SettingTitleView styleTab;
    private SettingTitleView alignTab;
    private EditText contentEdit;
    private SettingStyleView styleView;
    private SettingAlignView alignView;

    /**
     * Tracks the highlighted title so that selectTab can clear it; it is the input tab after
     * initListeners ends.
     */
    private SettingTitleView selectedTab;

    private TextSettingCallback textCallback;

    /**
     * Kept as a field so it can be removed and added again around setText calls made in code.
     */
    private TextWatcher textWatcher;

    public TextSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.labeleditor_widget_text_setting;
    }

    @Override
    protected void initViews() {
        inputTab = findViewById(R.id.stv_input);
        styleTab = findViewById(R.id.stv_style);
        alignTab = findViewById(R.id.stv_align);
        contentEdit = findViewById(R.id.edt_content);
        styleView = findViewById(R.id.ssv_style);
        alignView = findViewById(R.id.sav_align);
    }

    @Override
    protected void initListeners() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the current tab is ignored, so tapping the input tab while it is
                // open does not refocus the field or reopen the keyboard.
                if (v.isSelected()) {
                    return;
                }
                onTabSelected(v.getId());
            }
        };

        inputTab.setOnClickListener(listener);
        styleTab.setOnClickListener(listener);
        alignTab.setOnClickListener(listener);

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before setDialogCallback are not reported.
                if (textCallback == null) return;
                textCallback.onContentChanged(s.toString());
            }
        };
        contentEdit.addTextChangedListener(textWatcher);

        // The input tab is the starting state once the listeners exist.
        showInputTab();
    }

    @SuppressLint("NonConstantResourceId")
    private synchronized void onTabSelected(int tabId) {
        switch (tabId) {
            case R.id.stv_input:
                openInput();
                break;
            case R.id.stv_style:
                selectTab(styleTab);
                // The keyboard is closed when leaving the input tab, as showAlignTab also does.
                KeyboardUtils.hideKeyboard(getContext(), contentEdit);
                contentEdit.setVisibility(GONE);
                alignView.setVisibility(GONE);
                styleView.setVisibility(VISIBLE);
                break;
            case R.id.stv_align:
                showAlignTab();
                break;
        }
    }

    @Override
    public void hide() {
        // Closes the keyboard tied to contentEdit, then hides the panel through the base class.
        KeyboardUtils.hideKeyboard(getContext(), contentEdit);
        super.hide();
    }

    @Override
    protected void onFallbackShown() {
        // Assumes setDialogCallback has already been called, since textCallback is dereferenced here
        // without a null check. The style itself may be null, in which case the field is cleared.
        TextStyle style = textCallback.getCurrentStyle();
        styleView.applyTextStyle(style);
        alignView.setAlignParams(style);

        // The watcher is detached here and added again only after setText.
        contentEdit.removeTextChangedListener(textWatcher);

        if (style == null) {
            contentEdit.setText("");
        } else {
            contentEdit.setText(style.getContent());
        }
        contentEdit.addTextChangedListener(textWatcher);
        // Places the cursor at the end; for content of length 5 the caret sits at index 5.
        // refreshEditState then applies the lock state to the newly loaded field.
        contentEdit.setSelection(contentEdit.length());
        refreshEditState();
        showAlignTab();
    }

    @Override
    protected void onCallbackShown() {
        showAlignTab();
    }

    private void showAlignTab() {
        selectTab(alignTab);
        KeyboardUtils.hideKeyboard(getContext(), contentEdit);
        contentEdit.setVisibility(GONE);
        styleView.setVisibility(GONE);
        alignView.setVisibility(VISIBLE);
    }

    private void showInputTab() {
        selectTab(inputTab);
        styleView.setVisibility(GONE);
        alignView.setVisibility(GONE);
        contentEdit.setVisibility(VISIBLE);
    }

    public void openInput() {
        // show() runs only when the panel is not already visible; an open panel keeps its state
        // apart from the tab switch.
        if(!isVisible()){
            show();
        }

        showInputTab();
        focusContentEdit();
    }

    private void focusContentEdit() {
        // A locked element gets neither focus nor keyboard; with no callback set, focusing goes
        // ahead.
        if (textCallback != null && textCallback.isLocked()) {
            return;
        }

        contentEdit.requestFocus();

        // The keyboard is requested on a later pass of the message loop, and skipped if this panel
        // is no longer VISIBLE by then, for example when hide() ran in between.
        contentEdit.post(new Runnable() {
            @Override
            public void run() {
                if (getVisibility() != VISIBLE) {
                    return;
                }
                KeyboardUtils.showKeyboard(getContext(), contentEdit);
            }
        });
    }

    private void selectTab(SettingTitleView tab) {
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }
        selectedTab = tab;
        selectedTab.setSelected(true);
    }

    public void refreshEditState() {
        // Editing is enabled when no callback is set or the element is not locked; in the same
        // call the style view re-evaluates its size control.
        contentEdit.setEnabled(textCallback == null || !textCallback.isLocked());
        styleView.updateSizeSeekBarEnabled();
    }

    public SettingAlignView getAlignView() {
        return alignView;
    }

    public SettingStyleView getStyleView() {
        return styleView;
    }

    @Override
    public void onInput(final String text) {
      // The watcher is detached before setText and the cursor is moved to the end before the
      // watcher is added again.
      contentEdit.removeTextChangedListener(textWatcher);
      contentEdit.setText(text);
      contentEdit.setSelection(contentEdit.length());
      contentEdit.addTextChangedListener(textWatcher);
    }

    /**
     * Must be called before the panel is shown, because onFallbackShown reads textCallback without a
     * null check.
     */
    public void setDialogCallback(TextSettingCallback callback) {
        this.textCallback = callback;
        // The same object feeds the style and align views, so one host handles content, style and
        // alignment events.
        styleView.setCallback(callback);
        alignView.setViewCallback(callback);
    }

    public void setJumpCallback(SettingStyleView.JumpCallback jumpCallback) {
        styleView.setJumpCallback(jumpCallback);
    }

    /**
     * getCurrentStyle is restated from a parent interface; onFallbackShown reads it, while
     * onContentChanged receives each user edit from contentEdit.
     */
    public interface TextSettingCallback extends SettingStyleView.StyleCallback, SettingAlignView.AlignCallback {

        @Override
        TextStyle getCurrentStyle();

        void onContentChanged(String content);
    }

}
