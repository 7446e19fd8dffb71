package app.study.adapter;

import android.content.Context;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;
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
        // Removes by the position captured when the dialog opened; if the list changed meanwhile,
        // a different row may be removed.
        this.dialogListener.adapter.items.remove(this.dialogListener.position);
        this.dialogListener.adapter.notifyDataSetChanged();
        Context context = this.dialogListener.adapter.context;
        // Marks the settings screen as changed so it can report it on exit.
        if(context instanceof StudyClassSettingActivity){
            ((StudyClassSettingActivity) context).setChanged(true);
        }
    }
}
