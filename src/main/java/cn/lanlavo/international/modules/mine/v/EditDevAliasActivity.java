/*
 * Lets the user edit one text value, a device alias or a name, and returns it to the caller with
 * RESULT_OK when the right button in the title bar is tapped. The mode is chosen only by comparing
 * the passed title with two string resources. The device-name title returns the MAC, alias and
 * type. The name title returns only the alias and limits input to 5 characters. Any other title
 * makes the button do nothing.
 */
package cn.lanlavo.international.modules.mine.v;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;

import mvp.base.BasePresenter;

/**
 * 修改设备别名
 */

public class EditDevAliasActivity extends MvpActivity {

    private String title;
    private String devMac;
    private String devAlias;
    private String devType;
    private EditText inputView;


    /**
     * Builds the extras that initData() reads. The keys in both places must stay in step,
     * including "DEV_MAC" in upper case.
     */
    public static Bundle createArguments(String title, String devMac,
                                  String devAlias, String devType) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("DEV_MAC", devMac);
        args.putString("devAlias", devAlias);
        args.putString("devType", devType);
        return args;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_edit_information;
    }

    @Override
    protected void setDataToView() {
        inputView.setText(devAlias);
        // Places the cursor after the prefilled text. devAlias defaults to an empty string when
        // extras are present but lack the key.
        inputView.setSelection(devAlias.length());

        if (TextUtils.equals(title, getString(R.string.name))) {
            // The 5-character limit applies only in name mode, which is chosen by the same title
            // comparison as in the save listener.
            InputFilter[] filters = {new InputFilter.LengthFilter(5)};
            inputView.setFilters(filters);
        }
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            devAlias = bundle.getString("devAlias", "");
            devMac = bundle.getString("DEV_MAC", "");
            devType = bundle.getString("devType", "");
        }

        // title stays null when no extras were passed, and then neither save branch matches.
        setTitle(title);
    }

    @Override
    protected void findViewById() {
        TextView rightView = (TextView) findViewById(R.id.title_right_txt);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(rightClickListener);

        inputView = (EditText) findViewById(R.id.edt_content);
    }

    private View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.title_right_txt) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // In device mode the MAC and type are returned unchanged alongside the edited
                // alias under the same keys used for input.
                if (TextUtils.equals(title, getString(R.string.modify_device_name))) {
                    bundle.putString("DEV_MAC", devMac);
                    bundle.putString("devAlias", inputView.getText().toString());
                    bundle.putString("devType", devType);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finishUI();
                } else if (TextUtils.equals(title, getString(R.string.name))) {
                    bundle.putString("devAlias", inputView.getText().toString());
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finishUI();
                }
            }
        }
    };

    @Override
    protected void setListener() {

    }

    @Override
    public void finishUI() {
        finish();
    }
}
