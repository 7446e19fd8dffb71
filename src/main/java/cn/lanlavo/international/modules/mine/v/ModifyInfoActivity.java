/*
 * Edits one profile field chosen by the "position" extra: 0 nickname, 1 user name, 2 sex, 4 and 5
 * personal signature, with 3 showing no input. initData reads the extras and builds the two-entry
 * sex list. findViewById then wires the single-line editor, the 30-character signature editor and
 * the sex list, and shows the layout for that mode. Tapping complete builds mode-specific request
 * params and sends them with UserApi.updateUserInfo. On success the cached LoginResult is updated,
 * saved through UserManager, and the screen finishes with RESULT_OK.
 */
package cn.lanlavo.international.modules.mine.v;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.modules.account.v.EditPwdActivity;
import cn.lanlavo.international.modules.base.BaseActivity;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.mine.adapter.SexAdapter;
import cn.lanlavo.international.modules.mine.m.SexModel;
import cn.lanlavo.international.widget.ClearEditText;
import cn.lanlavo.international.widget.CustomCursorEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import api.service.UserApi;
import params.ApiPath;
import app.http.ResponseSubscriber;
import callback.ResultCallback;
import app.session.UserManager;
import keyboard.KeyboardUtils;
import app.util.ToastUtils;

/**
 * 修改用户信息
 */
public class ModifyInfoActivity extends BaseActivity {
    /**
     * Field selector taken from the "position" extra; the switches in findViewById, the click
     * listener and onNext all branch on it.
     */
    private int editMode;
    private String title;
    private TextView tipText;//填写规则约束提示
    private ClearEditText inputEdit;//编辑框
    private CustomCursorEditText longTextEdit;//编辑框，最大长度30
    private ListView sexListView;
    private SexAdapter sexAdapter;
    /**
     * Holds the current value passed in as "devAlias". In sex mode it is replaced by the numeric
     * string that gets sent.
     */
    private String alias = "";
    private List<SexModel> sexList = new ArrayList<>();
    /**
     * Numeric sex written to LoginResult.sex on success. It is set either from the preselected
     * entry in initData or from the tapped row.
     */
    private int sexValue;
    private LoginResult loginResult;
    /**
     * Characters the user-name key listener accepts. getAcceptedChars reads this field on each
     * call, so the value set in initData is the one used.
     */
    private String allowedChars = "";//限制输入
    /**
     * Complete-button handler. It also ignores clicks from any view other than tv_complete,
     * because it is registered both through setBtnSaveVisible and setListener.
     */
    private View.OnClickListener completeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId()!=R.id.tv_complete){
                return;
            }

            KeyboardUtils.hideSoftKeyboard(mContext,v);

            // Stays null for mode 3 and for any signature mode with no editable, and then no
            // request is made.
            HashMap<String,String> params = null;
            String updateValue = "";
            progressShow();
            switch (editMode){
                case 0://昵称
                    updateValue = inputEdit.getText().toString();
                    params = ApiPath.nickNameParams(updateValue);
                    break;
                case 1://用户名
                    updateValue = inputEdit.getText().toString();
                    params = ApiPath.userNameParams(updateValue);
                    break;
                case 2://性别
                    // Sends the numeric alias, "1" or "0", set in initData or by
                    // sexItemClickListener, not the displayed label.
                    updateValue = alias;
                    params = ApiPath.sexParams(alias);
                    break;
                case 3://年龄
                    break;
                case 4://个性签名
                    Editable editable = longTextEdit.getText();
                    if(editable!=null){
                        updateValue = editable.toString();
                        params = ApiPath.signParams(updateValue);
                    }
                    break;
                case 5://个性签名
                    editable = longTextEdit.getText();
                    if(editable!=null){
                        updateValue = editable.toString();
                        params = ApiPath.signParams(updateValue);
                    }
                    break;
            }

            if(params!=null){
                // Copied into a final local so the callback stores exactly the value that was
                // sent.
                final String newValue = updateValue;
                UserApi.updateUserInfo(params, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
                    @Override
                    public void onError(int resultCode, String error) {
                        // Skips all UI work once isActivityInactivation() reports true, so a late
                        // response after the screen has closed touches no views.
                        if(isActivityInactivation()){
                            return;
                        }
                        progressHide();

                        //返回错误码 -2 用户已经存在
                        if(editMode!=1){//不是修改用户名就按默认
                            ToastUtils.showText(mContext,error);
                        }else{
                            if(resultCode==-1111){
                                ToastUtils.show(mContext,R.string.network_error);
                            }else if(resultCode==-2){
                                ToastUtils.show(mContext,R.string.miaomiao_num_has_exist);
                            }
                        }
                    }

                    @Override
                    public void onNext(BaseResultEntity<Object> otherResultEntityResultBaseEntity) {
                        if(isActivityInactivation()){
                            return;
                        }
                        progressHide();
                        // Writes the sent value into the cached LoginResult; sex uses sexValue
                        // rather than the "1"/"0" string. The object is then persisted so other
                        // screens see the change.
                        switch (editMode){
                            case 0://昵称
                                loginResult.nickName = newValue;
                                break;
                            case 1://用户名
                                loginResult.userName = newValue;

                                // After a user-name change, if the stored password is empty,
                                // EditPwdActivity is opened with update_psw=1. This activity still
                                // finishes right after.
                                String psw = UserManager.getInstance().getLoginResult().userPassWord;
                                if(TextUtils.isEmpty(psw)){//判断密码是否为空
                                    Intent intent = new Intent(mContext, EditPwdActivity.class);
                                    intent.putExtra("update_psw",1);
                                    startActivity(intent);
                                }

                                break;
                            case 2://性别
                                loginResult.sex = sexValue;
                                break;
                            case 3://年龄
                                loginResult.userAge = newValue;
                                break;
                            case 4://个性签名
                                loginResult.personalSign = newValue;
                                break;
                            case 5://个性签名
                                loginResult.personalSign = newValue;
                                break;
                            default:
                                break;
                        }
                        UserManager.getInstance().saveLoginResult(loginResult);

                        setResult(Activity.RESULT_OK);
                        finishUI();
                    }
                }));
            }

        }
    };

    /**
     * Prefills the editor with the incoming alias and puts the cursor at its end. Complete starts
     * enabled only when there is a non-empty value; a null or "" alias leaves it disabled.
     */
    private void fillEditText(EditText editText) {
        if (alias != null && !alias.equals("")) {
            enableComplete();
            editText.setText(alias);
            editText.setSelection(alias.length());
        } else {
            disableComplete();
        }
    }

    private void showEditLayout(int opThis) {
        fillEditText(inputEdit);
        findViewById(R.id.layout_edit_info).setVisibility(View.VISIBLE);
        tipText.setVisibility(View.VISIBLE);

    }

    private void showLongTextLayout() {
        fillEditText(longTextEdit);
        findViewById(R.id.layout_longtext_info).setVisibility(View.VISIBLE);
    }

    /**
     * tvComplete may be null when the title bar has no complete button, hence the guard in both
     * toggles.
     */
    private void disableComplete() {
        if(tvComplete!=null){
            tvComplete.setEnabled(false);
            tvComplete.setTextColor(mRes.getColor(R.color.app_text_disable));
        }
    }

    private void enableComplete() {
        if(tvComplete!=null) {
            tvComplete.setEnabled(true);
            tvComplete.setTextColor(mRes.getColor(R.color.app_text_enable));
        }
    }

    private void showSelectLayout() {
        findViewById(R.id.layout_select_info).setVisibility(View.VISIBLE);
        // Sex mode only recolours the button and leaves its enabled state as is, because a row is
        // always preselected or tapped before saving.
        tvComplete.setTextColor(mRes.getColor(R.color.app_text_enable));
    }

    @Override
    protected void findViewById() {
        inputEdit = findViewById(R.id.et_info_text);
        if(editMode == 1) {
            // For user names, keys are limited to letters, digits, '_' and '-'. The input type is
            // reported as a password variation, which turns off keyboard suggestions.
            inputEdit.setKeyListener(new DigitsKeyListener() {
                @Override
                protected char[] getAcceptedChars() {
                    return allowedChars.toCharArray();
                }
                @Override
                public int getInputType() {
                    return InputType.TYPE_TEXT_VARIATION_PASSWORD;
                }
            });
        }
        inputEdit.setOnTextChangeListener(new ClearEditText.OnTextChangeListener() {
            @Override
            public void onTextChangeStart() {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                //用户名限制
                if(editMode == 1) {
                    // Rejects a non-letter first character. For example, typing "5" into an empty
                    // field clears it, while "a5" is kept because the check runs only at length 1.
                    if(text.length() == 1) {
                        String regex = "^[a-zA-Z]$";
                        if(!Pattern.compile(regex).matcher(text).matches() ){
                            inputEdit.setText("");
                        }
                    }
                }

                // Reads the editor's own text rather than s, so the result after the clearing
                // above decides the complete button.
                if(inputEdit.getText().length() > 0){
                    enableComplete();
                }else{
                    disableComplete();
                }
            }
        });
        tipText = (TextView) findViewById(R.id.txt_content_tip);
        // Picks the tip and length cap by comparing the title with string resources: 20 characters
        // for user name, 16 for nickname. setFilters replaces any filters already on the field.
        if (TextUtils.equals(title, getString(R.string.username))) {
            tipText.setText(R.string.support_only_6_12_letters_numbers_or_underscore_a_minus_sign_with_a_letter_can_only_be_set_at_a_time);
            inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        } else if (TextUtils.equals(title, getString(R.string.nickname))) {
            tipText.setText(R.string.enter_a_maximum_of_16_characters);
            inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        }
        final TextView countLeftText = (TextView) findViewById(R.id.tv_count_left);
        longTextEdit = (CustomCursorEditText) findViewById(R.id.et_info_longtext);
        longTextEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Signature modes 4 and 5 keep complete enabled even for empty text, so a blank
                // signature can be saved. Other modes need at least one character.
                if(editMode!=4&&editMode!=5){
                    if(longTextEdit.getText().length() > 0){
                        enableComplete();
                    }else{
                        disableComplete();
                    }
                }else{
                    enableComplete();

                }

                String inputStr = longTextEdit.getText().toString();
                inputStr = UserManager.nullToEmpty(inputStr);
                // Rewrites the field only when nullToEmpty changes the text. Because the setText
                // re-enters this callback with equal text, the comparison stops the recursion.
                if(!inputStr.equals(longTextEdit.getText().toString())){
                    longTextEdit.setText(inputStr);
                }
                longTextEdit.setSelection(longTextEdit.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows remaining characters out of 30; for example, 12 typed characters display
                // "18".
                countLeftText.setText(String.valueOf(30 - s.length()));
            }
        });

        sexListView = (ListView) findViewById(R.id.lv_info_sex);
        sexAdapter = new SexAdapter(mContext, sexList);
        sexListView.setAdapter(sexAdapter);
        sexListView.setOnItemClickListener(sexItemClickListener);
        // Makes one layout visible per mode. Mode 3 and unknown values show none, so only the
        // title bar is shown.
        int clickPos = editMode;
        switch (clickPos) {
            case 0:
                showEditLayout(clickPos);
                break;
            case 1:
                showEditLayout(clickPos);
                break;
            case 2:
                showSelectLayout();
                break;
            case 3:

                break;
            case 4://个性签名
                showLongTextLayout();
                break;
            case 5://个性签名
                showLongTextLayout();
                break;
            default:
                break;
        }
    }

    /**
     * Single selection over the sex rows: all rows are cleared, the tapped one is marked, and the
     * adapter is refreshed.
     */
    private AdapterView.OnItemClickListener sexItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            for (int i = 0; i < sexList.size(); i++) {
                sexList.get(i).setSelected(false);
            }
            SexModel sexModel = sexList.get(position);
            sexModel.setSelected(true);
            alias = sexModel.getSex();
            sexValue = sexModel.getSexValue();
            sexAdapter.setSexes(sexList);
            // Overrides the label just read: position 0 (male) sends "1", and any other row sends
            // "0", matching the values given to the SexModels in initData.
            if(position==0){
                alias = "1";
            }else{
                alias = "0";
            }
        }
    };

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        // Set before the extras are read, and read lazily by the user-name key listener.
        allowedChars = "_-0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        setBtnSaveVisible(completeClickListener);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            editMode = bundle.getInt("position");
            // alias may become null if "devAlias" is missing; fillEditText and the equals call
            // below both accept null.
            alias = bundle.getString("devAlias");
        }
        setTitle(title);

        loginResult = UserManager.getInstance().getLoginResult();
        // List order matters: index 0 is male with value 1 and index 1 is female with value 0,
        // which sexItemClickListener relies on.
        sexList.add(new SexModel(getString(R.string.male), 1));
        sexList.add(new SexModel(getString(R.string.female), 0));
        for (SexModel sexModel : sexList) {
            // Preselects the entry whose label equals the incoming alias. In sex mode it converts
            // the alias to its number, so a male label yields sexValue 1 and alias "1".
            if (sexModel.getSex().equals(alias)) {
                sexModel.setSelected(true);
                if (editMode == 2) {
                    sexValue = sexModel.getSexValue();
                    alias = String.valueOf(sexValue);
                }
            }
        }

    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    @Override protected void setListener() {
        tvComplete.setOnClickListener(completeClickListener);

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_modify_info;
    }
}
