/*
 * Toolbar for editing label elements. It has delete, copy, rotate, lock, back, ahead and
 * multi-choice buttons, a multiple text and an optional length icon. Clicks go to an
 * ElementToolsCallback, while enabled, selected and text states are pushed in from outside through
 * the public setters and the CombinedListener methods. Lock and multi-choice keep their on/off
 * state only in each view's selected flag, which both the click handlers and setState/setChecked
 * write. setDataToView sets the starting state: action buttons disabled, multi-choice off and the
 * multiple text at 1.
 */
package cn.lanlavo.international.modules.labeleditor.widget.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.widget.base.BaseLinearLayout;

import print.control.CombinedListener;

import java.util.Locale;

import listener.ClickListener;

public class ElementNormalToolsView extends BaseLinearLayout implements CombinedListener {
    private ImageView deleteButton;
    private ImageView copyButton;
    private ImageView rotateButton;
    private ImageView lockButton;
    private ImageView backButton;
    private ImageView aheadButton;
    private ImageView multiChoiceButton;
    private TextView multipleText;
    private ImageView lengthIcon;
    private View spaceLengthView;
    /**
     * While this is null every click handler returns early, so lock and multi-choice do not toggle
     * either.
     */
    private ElementToolsCallback callback;

    public ElementNormalToolsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.labeleditor_widget_element_normal_tools;
    }

    @Override
    protected void initViews() {
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        copyButton = (ImageView) findViewById(R.id.iv_copy);
        rotateButton = (ImageView) findViewById(R.id.iv_rotate);
        lockButton = (ImageView) findViewById(R.id.iv_lock);
        backButton = (ImageView) findViewById(R.id.iv_do_back);
        aheadButton = (ImageView) findViewById(R.id.iv_do_ahead);
        multiChoiceButton = (ImageView) findViewById(R.id.iv_multi_choice);
        multipleText = (TextView) findViewById(R.id.tv_multiple);
        lengthIcon = (ImageView) findViewById(R.id.iv_length);
        spaceLengthView = findViewById(R.id.view_space_length);
    }

    @Override
    protected void initListeners() {
        deleteButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                if (callback == null) {
                    return;
                }
                callback.onDeleteClick();
            }
        });

        copyButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                if (callback == null) {
                    return;
                }
                callback.onCopyClick();
            }
        });

        rotateButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                if (callback == null) {
                    return;
                }

                callback.onRotateClick();
            }
        });

        lockButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                if (callback == null) {
                    return;
                }

                // The flag is flipped before the callback runs, so onLockChanged receives the new
                // state: an unselected lock becomes selected and true is passed.
                lockButton.setSelected(!lockButton.isSelected());
                callback.onLockChanged(lockButton.isSelected());
            }
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback == null) {
                    return;
                }

                callback.onBackClick();
            }
        });

        aheadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback == null) {
                    return;
                }

                callback.onAheadClick();
            }
        });

        multiChoiceButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                if (callback == null) {
                    return;
                }
                // Reads the current state through isMultiChoiceSelected, flips it, then reports
                // the new value.
                multiChoiceButton.setSelected(!isMultiChoiceSelected());
                callback.onMultiChoiceChanged(multiChoiceButton.isSelected());
            }
        });

        multipleText.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                if (callback == null) {
                    return;
                }

                callback.onMultipleClick();
                // The text is reset to 1 after the callback returns. Any multiple set through
                // setMultipleText or setProgress during onMultipleClick is overwritten.
                setMultipleText(1);
            }
        });

        lengthIcon.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                if (callback == null) {
                    return;
                }

                callback.onLengthClick();
            }
        });
    }

    /**
     * The selected flag of the view is the only place this state is kept.
     */
    public boolean isMultiChoiceSelected() {
        return multiChoiceButton.isSelected();
    }

    public void setAheadEnabled(boolean isEnabled) {
        aheadButton.setEnabled(isEnabled);
    }

    public void setBackEnabled(boolean isEnabled) {
        backButton.setEnabled(isEnabled);
    }

    /**
     * Formats mul with the labeleditor_default_multiple string resource in the default locale, so
     * the decimal separator follows the device locale. The resource must hold a conversion that
     * accepts a float, or String.format throws.
     */
    public void setMultipleText(float mul) {
        multipleText.setText(String.format(Locale.getDefault(), getContext().getString(R.string.labeleditor_default_multiple), mul));
    }

    /**
     * The spacer is hidden together with the icon so no empty gap is left. GONE also removes both
     * from layout.
     */
    public void setLengthVisible(boolean isVisible) {
        if (isVisible) {
            lengthIcon.setVisibility(VISIBLE);
            spaceLengthView.setVisibility(VISIBLE);
        } else {
            lengthIcon.setVisibility(GONE);
            spaceLengthView.setVisibility(GONE);
        }
    }

    @Override
    protected void setDataToView(AttributeSet attrs) {
        // Every action starts disabled until the setters below enable it. Back and ahead are
        // included.
        deleteButton.setEnabled(false);
        copyButton.setEnabled(false);
        rotateButton.setEnabled(false);
        lockButton.setEnabled(false);
        backButton.setEnabled(false);
        aheadButton.setEnabled(false);
        multiChoiceButton.setSelected(false);
        setMultipleText(1);
    }

    public ElementNormalToolsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The first flag sets whether the lock button can be pressed, and the second sets its selected
     * (locked) look.
     */
    @Override
    public void setState(boolean isLocked, boolean isState_bit) {
        lockButton.setEnabled(isLocked);
        lockButton.setSelected(isState_bit);
    }

    @Override
    public void setDeleteEnabled(boolean isEnable) {
        deleteButton.setEnabled(isEnable);
    }

    /**
     * Whatever the parameter is named, it only sets the enabled state. The same holds for
     * setRotateEnabled.
     */
    @Override
    public void setCopyEnabled(boolean isSelected) {
        copyButton.setEnabled(isSelected);
    }

    @Override
    public void setRotateEnabled(boolean isVisible) {
        rotateButton.setEnabled(isVisible);
    }

    @Override
    public void setChecked(boolean isChecked) {
        multiChoiceButton.setSelected(isChecked);
    }

    /**
     * A progress value is shown as the multiple text: setProgress(1.5f) gives the same text as
     * setMultipleText(1.5f).
     */
    @Override
    public void setProgress(float progress) {
        setMultipleText(progress);
    }

    public void setCallback(ElementToolsCallback callback) {
        this.callback = callback;
    }

    /**
     * onLockChanged and onMultiChoiceChanged receive the toggled state; the other methods are
     * plain click notifications.
     */
    public interface ElementToolsCallback {
        void onDeleteClick();

        void onCopyClick();

        void onRotateClick();

        void onLockChanged(boolean isLock);

        void onBackClick();

        void onAheadClick();

        void onMultiChoiceChanged(boolean isMultiChoice);

        void onMultipleClick();

        void onLengthClick();
    }
}
