/*
 * Screen for either creating a scan group or renaming an existing one. A GroupModel passed in the
 * launching intent switches the screen to rename mode, which changes the title and button label,
 * pre-fills the name and makes submission call updateGroup instead of createGroup. The presenter
 * controls the progress bar through progressShow and progressHide, then calls showGroup. showGroup
 * returns the resulting group to the caller and closes the screen.
 */
package cn.lanlavo.international.modules.miaoscan.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.scan.GroupCreatePresenter;
import app.scan.view.GroupScanView;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.miaoscan.m.GroupModel;

public class ScanAddGroupActivity extends MvpActivity<GroupCreatePresenter>
        implements GroupScanView, View.OnClickListener {
    private TextView tvComplete;

    private EditText etGroup;
    private GroupModel groupModel;

    @Override
    protected GroupCreatePresenter createPresenter() {
        return new GroupCreatePresenter(this);
    }

    @Override
    protected void findViewById() {
        // The extra key is the class's simple name, so callers must use that same key to open the
        // screen in rename mode.
        groupModel = (GroupModel) getIntent().getSerializableExtra(GroupModel.class.getSimpleName());
        String title;
        if (groupModel != null) {
            title = getString(R.string.update_group_name);
        } else {
            title = getViewString(R.string.add_group);
        }
        setTitle(title);


        // The complete icon is hidden in favour of the text button, which handles taps through
        // onClick.
        View hideImg = findViewById(R.id.iv_complete);
        hideImg.setVisibility(View.GONE);
        tvComplete = findViewById(R.id.tv_complete);
        tvComplete.setVisibility(View.VISIBLE);
        tvComplete.setOnClickListener(this);

        etGroup = findViewById(R.id.etGroup);

        if (groupModel != null) {
            tvComplete.setText(getString(R.string.update));
            etGroup.setText(groupModel.getGroupName());
        } else {
            tvComplete.setText(getString(R.string.scan_create));
        }
    }

    @Override
    public void finishUI() {
        finish();
    }


    @Override
    public void progressHide() {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @Override
    public void progressShow() {
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

    }

    @Override
    protected void initData() {
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_scan_add_group;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    protected void setDataToView() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_complete:
                submitGroup();
                break;
            default:
                break;
        }
    }

    private void submitGroup() {
        String groupName = etGroup.getText().toString();
        // Only an empty name is rejected; a name made only of spaces still has length and passes
        // this check.
        if (TextUtils.isEmpty(groupName)) {
            showToast(getViewString(R.string.please_input_group_name));
            return;
        }
        if (groupModel == null) {
            mvpPresenter.createGroup(groupName);
        } else {
            // In rename mode the existing model object is updated with the new name and passed to
            // the presenter, so its other fields are kept.
            groupModel.setGroupName(groupName);
            mvpPresenter.updateGroup(groupModel);
        }
    }

    @Override
    public void showGroup(GroupModel groupModel) {
        // The group is returned under the same simple-name key that is used for input, with
        // RESULT_OK, so the caller can read it back with that key.
        Intent intent = new Intent();
        intent.putExtra(GroupModel.class.getSimpleName(), groupModel);
        setResult(RESULT_OK, intent);
        finishUI();
    }
}
