/*
 * Screen for a user's mail share settings: whether anonymous messages are accepted, and which
 * title is used. The title is either one of three preset titles picked by radio button or a
 * free-text title. initData reads the saved settings for the logged-in user from the local LitePal
 * table, and setDataToView pushes the two flags into the switches. refreshTitleViews swaps between
 * the preset layout and the free-text layout according to useDefaultTitle. Each switch tap sends
 * its flag to the presenter straight away, but the title is sent only when finishUI runs and
 * passes its empty check.
 */
package cn.lanlavo.international.modules.mailbox.v;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.mailbox.m.GetShareConfigResult;
import cn.lanlavo.international.widget.SwitchView;

import java.util.List;

import keyboard.KeyboardUtils;

import org.litepal.crud.DataSupport;

import mailbox.share.presenter.ShareConfigPresenter;
import app.session.UserManager;
import app.util.ToastUtils;
import app.mailbox.EmptyStateView;

public class MailBoxShareConfigActivity extends MvpActivity<ShareConfigPresenter> implements EmptyStateView, View.OnClickListener {

    private boolean anonymous;

    /**
     * Title sent by finishUI: either the chosen preset text or, in free-text mode, the text that
     * was typed.
     */
    private String defaultTitle;

    /**
     * When true, the free-text editor is shown; when false, the preset radio group is shown.
     */
    private boolean useDefaultTitle;

    private SwitchView acceptAnonymousSwitch;

    private SwitchView useDefaultTitleSwitch;

    private RadioGroup defaultTitleGroup;

    /**
     * Radio button ids in the same order as defaultTitles, so index i links a button to its title.
     */
    private final int[] titleRadioIds = new int[]{R.id.rb_title1, R.id.rb_title2, R.id.rb_title3};

    private String[] defaultTitles = null;

    private TextView defaultTitleText;

    private EditText customTitleEdit;

    private TextView wordCountText;

    private View.OnClickListener switchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            String key = null;
            boolean val = false;
            switch (view.getId()) {
                case R.id.switch_accept_anonymous:
                    key = "isAnonymous";
                    // The new value is computed from the field, not read from the switch, so the
                    // field must stay in step with the switch state set in setDataToView.
                    val = !anonymous;
                    anonymous = val;
                    break;
                case R.id.switch_use_default_title:
                    key = "isDefaultTitle";
                    val = !useDefaultTitle;
                    useDefaultTitle = val;
                    // Re-lays out the title area at once so that the editor or the radio group
                    // matches the new mode.
                    refreshTitleViews();
                    break;
            }
            mvpPresenter.updateConfigFlag(key, val);

        }
    };

    private RadioGroup.OnCheckedChangeListener radioCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            // Maps the checked id back to its index, then copies the matching preset into the
            // shared title view and into the field.
            for (int i = 0; i < titleRadioIds.length; i++) {
                int id = titleRadioIds[i];
                if (checkedId == id) {
                    defaultTitleGroup.check(titleRadioIds[i]);

                    defaultTitleText.setText(defaultTitles[i]);
                    defaultTitle = defaultTitleText.getText().toString();
                }
            }
        }
    };

    private void refreshTitleViews() {
        if (useDefaultTitle) {
            findViewById(R.id.layout_default_title).setVisibility(View.GONE);
            findViewById(R.id.layout_custom_title).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_word_count_left).setVisibility(View.VISIBLE);
            // Seeds the editor with the current title and moves the cursor to its end so that
            // typing continues after it.
            customTitleEdit.setText(defaultTitle);
            customTitleEdit.setSelection(customTitleEdit.getText().toString().length());
            defaultTitleText.setText(customTitleEdit.getText().toString());

            // The counter shows the typed length against 30; for example, a 12-character title
            // shows 12/30.
            wordCountText.setText(customTitleEdit.getText().toString().length() + "/30" );
        } else {
            KeyboardUtils.hideKeyboard(mContext, customTitleEdit);
            findViewById(R.id.layout_custom_title).setVisibility(View.GONE);
            findViewById(R.id.layout_word_count_left).setVisibility(View.GONE);
            findViewById(R.id.layout_default_title).setVisibility(View.VISIBLE);
            // Falls back to the first preset when the stored title matches none of them, such as a
            // title typed in free-text mode. That stored title is then overwritten by the first
            // preset.
            int index = 0;
            for (int i = 0; i < defaultTitles.length; i++) {
                // Assumes the group's first children are the radio buttons, in defaultTitles
                // order.
                RadioButton item = (RadioButton) defaultTitleGroup.getChildAt(i);
                item.setText(defaultTitles[i]);
                if (defaultTitles[i].equals(defaultTitle))
                    index = i;
            }
            defaultTitleGroup.check(titleRadioIds[index]);
            defaultTitleText.setText(defaultTitles[index]);
            defaultTitle = defaultTitles[index];

        }
    }

    @Override
    protected ShareConfigPresenter createPresenter() {
        return new ShareConfigPresenter(this);
    }

    @Override
    protected void findViewById() {
        acceptAnonymousSwitch = (SwitchView) findViewById(R.id.switch_accept_anonymous);
        useDefaultTitleSwitch = (SwitchView) findViewById(R.id.switch_use_default_title);
        defaultTitleGroup = (RadioGroup) findViewById(R.id.rg_default_title);
        defaultTitleText = (TextView) findViewById(R.id.tv_default_title);
        customTitleEdit = (EditText) findViewById(R.id.et_custom_title);
        wordCountText = (TextView) findViewById(R.id.tv_word_count_left);
        refreshTitleViews();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void finishUI(){
        if(defaultTitleText != null) {
            // Blocks saving with a toast when the title view is empty; in free-text mode this view
            // holds the typed text, mirrored by the watcher.
            if (TextUtils.isEmpty(defaultTitleText.getText().toString())) {
                ToastUtils.showText(mContext, getString(R.string.custom_prompt_cannot_be_empty));
                return;
            } else {
                // In free-text mode the typed text becomes the title; in preset mode the value set
                // by the radio listener is kept.
                defaultTitle = useDefaultTitle ? defaultTitleText.getText().toString() : defaultTitle;
            }
        }
        mvpPresenter.updateConfig("defaultTitle", defaultTitle);
    }

    @Override
    protected void initData() {
        defaultTitles = new String[]{getString(R.string.remember_the_paper_you_owe_me), getString(R.string.a_paper_between_you_and_me), getString(R.string.wind_and_kite_in_lingering) };
        findViewById(R.id.iv_complete).setVisibility(View.GONE);
        setTitle(getString(R.string.share_configration));

        // Looks up the saved settings row for the logged-in user's id, and only the first matching
        // row is used. With no row, the fields keep their defaults of false, false and null.
        List<GetShareConfigResult> configResults = DataSupport.where("userId = ?", String.valueOf(UserManager.getInstance().getLoginResult().userId)).find(GetShareConfigResult.class);
        if(configResults != null && configResults.size() > 0) {
            anonymous = configResults.get(0).isAnonymous();
            useDefaultTitle = configResults.get(0).isDefaultTitle();
            defaultTitle = configResults.get(0).getDefaultTitle();
        }
    }

    @Override
    public void showEmpty() {
        // Closes the screen when the empty state is reported.
        finish();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_mail_box_share_config;
    }

    @Override
    protected void setDataToView() {
        acceptAnonymousSwitch.setOpened(anonymous);
        useDefaultTitleSwitch.setOpened(useDefaultTitle);

        customTitleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Keeps the shared title view in step with the editor so that finishUI reads the
                // typed text from it.
                if(null != defaultTitleText)
                    defaultTitleText.setText(customTitleEdit.getText().toString());

                if (null != wordCountText)
                    wordCountText.setText(charSequence.length() + "/30");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    protected void setListener() {
        acceptAnonymousSwitch.setOnClickListener(switchClickListener);
        useDefaultTitleSwitch.setOnClickListener(switchClickListener);
        defaultTitleGroup.setOnCheckedChangeListener(radioCheckListener);
    }
}
