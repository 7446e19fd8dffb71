/*
 * A dialog with a text field. When its type is 1, it creates a collection group for the logged-in
 * user, named by the trimmed input, and notifies a listener when the server accepts it. The caller
 * must set the type and the callback before showing it, because findViewById reads dialogType for
 * the title and the confirm click reads both. Cancel dismisses the dialog. Confirm ignores empty
 * or whitespace-only input; otherwise it starts the request and dismisses at once, without waiting
 * for the reply.
 */
package ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import api.service.CommunityApi2;

import app.dialog2.BaseDialogFragment;
import app.http.ResponseSubscriber;
import app.session.UserManager;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.material.m.request.AddGroupRequest;
import cn.lanlavo.international.modules.community.material.m.CollectionGroup;

import com.lanlavo.widget.textview.InputCountEditText;

import callback.ResultCallback;

import toast.ToastUtils;

public class AddGroupDialog extends BaseDialogFragment {

    private InputCountEditText editText;
    /**
     * Only the value 1 is checked. It sets the new-group title and makes confirm send a create
     * request; any other value just dismisses on valid input.
     */
    private int dialogType;

    public OnGroupAddedListener callback;

    public interface OnGroupAddedListener{
        void onAdded();
    }

    public void setCallback(OnGroupAddedListener callback) {
        this.callback = callback;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    @Override
    protected int initLayout() {
        return R.layout.dialog_add_group;
    }

    @Override
    protected void initData() {
        setDimAmount(0.6f);
    }

    @Override
    protected void findViewById() {
        ImageView iv_no = (ImageView) findViewById(R.id.iv_no);
        ImageView iv_yes = (ImageView) findViewById(R.id.iv_yes);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        editText = (InputCountEditText) findViewById(R.id.icet_edit_text);
        editText.getEditText().setHint(R.string.please_input);
        // Makes the field focusable by touch so the user can tap into it and type.
        editText.getEditText().setFocusableInTouchMode(true);
        if (dialogType == 1){
            tv_title.setText(getString(R.string.new_group));
        }
        iv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        iv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Editable editable = editText.getText();
                // Returns early on blank input such as "   ", leaving the dialog open so the user
                // can type a name.
                if (editable == null || TextUtils.isEmpty(editable.toString().trim()))  return;
                if (dialogType == 1){
                    createGroup();
                }
                // Runs right after the request starts, so the reply handlers always run after the
                // dialog has closed.
                dismiss();
            }
        });
    }

    private void createGroup() {
        AddGroupRequest request = new AddGroupRequest();
        // Reads the userId from the current login result, so a user must be logged in.
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        Editable editable = editText.getText();
        // Sets the name only when there is editable text; the confirm click has already rejected
        // blank input.
        if (editable != null){
            String groupName = editable.toString().trim();
            request.setGroupName(groupName);
        }

        // Read now, while the fragment is still attached, because getContext can return null once
        // dismiss has detached it.
        final Context appContext = getContext().getApplicationContext();
        CommunityApi2.addCollectionGroup(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<CollectionGroup>>() {
            @Override
            public void onError(int code, String message) {
                // Runs after dismiss, so the application context captured earlier is used.
                ToastUtils.showMessage(appContext,message);
            }

            @Override
            public void onNext(BaseResultEntity<CollectionGroup> response) {
                // Runs only on a successful reply and ignores the returned group. There is no null
                // check, so the callback must be set before the reply arrives; GroupSelectDialog
                // uses it to fetch the groups again.
                callback.onAdded();
            }
        }));
    }
}
