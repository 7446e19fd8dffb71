/*
 * Handles confirmation of a study group deletion. It keeps the adapter, the prepared request and
 * the row position, and sends the request to the server when the user taps yes.
 */
package app.study.adapter;

import android.app.Dialog;

import cn.lanlavo.international.modules.study.request.DeleteStudyUserGroupRequest;
import cn.lanlavo.international.utils.DialogUtils;

import api.service.StudyApi;
import app.http.ResponseSubscriber;

class DeleteClassDialogListener extends DialogUtils.DialogListener {
    final ClassSettingAdapter adapter;
    final DeleteStudyUserGroupRequest request;
    final int position;
    DeleteClassDialogListener(ClassSettingAdapter adapter, DeleteStudyUserGroupRequest request, int position){
        this.adapter = adapter;
        this.request = request;
        this.position = position;
    }
    @Override
    public void onYesBtnClick(Dialog dialog) {
        // Passes itself to the result callback, which reaches the adapter and the request's group
        // id through it.
        StudyApi.deleteStudyUserGroup(this.request, new ResponseSubscriber<>(new DeleteResultCallback(this)));
    }
}
