/*
 * Captures the editor as a bitmap and passes the edit box to PrintDataUtils.submitTextData with a
 * DraftSaveCallback holding that bitmap and the element list. It then sets the edit box height
 * back to -1, the MATCH_PARENT value.
 */
package cn.lanlavo.international.modules.edit.editor.v;

import android.graphics.Bitmap;

import cn.lanlavo.international.utils.PrintDataUtils;

import java.util.List;

class SaveRunnable implements Runnable
{
    SaveRunnable(final SaveCallback2 saveCallback, final List list) {
        this.saveCallback = saveCallback;
        this.list = list;
    }

    public void run() {
        final Bitmap editorBitmap = this.saveCallback.activity.editorWidget.captureEditor();
        PrintDataUtils.submitTextData(this.saveCallback.activity.editorWidget.getEditTextView(), new DraftSaveCallback(this,editorBitmap ));
        NormalEditorActivity.setEditorHeightStatic(this.saveCallback.activity, -1);
    }

    final SaveCallback2 saveCallback;
    final List list;
}
