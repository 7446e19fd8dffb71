package app.study.adapter;

import android.content.Context;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.study.m.ClassModel;
import cn.lanlavo.international.modules.study.v.StudyClassSettingActivity;

import callback.ResultCallback;

/**
 * Removes the deleted row once the server confirms; errors are ignored and the list is left
 * unchanged.
 */
class DeleteResultCallback extends ResultCallback<BaseResultEntity<Object>> {
    final DeleteClassDialogListener dialogListener;
    DeleteResultCallback(DeleteClassDialogListener dialogListener){
        this.dialogListener = dialogListener;
    }
    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onNext(BaseResultEntity<Object> objectBaseResultEntity) {
        // Removes the row of the group the request deleted, found by its id, so changes to the
        // list since the dialog opened do not shift which row is removed.
        for (ClassModel model : this.dialogListener.adapter.items) {
            if (String.valueOf(model.getGroupId()).equals(this.dialogListener.request.groupIds)) {
                this.dialogListener.adapter.items.remove(model);
                break;
            }
        }
        this.dialogListener.adapter.notifyDataSetChanged();
        Context context = this.dialogListener.adapter.context;
        // Marks the settings screen as changed so it can report it on exit.
        if(context instanceof StudyClassSettingActivity){
            ((StudyClassSettingActivity) context).setChanged(true);
        }
    }
}
