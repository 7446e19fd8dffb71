/*
 * Passes the text confirmed in the add-tag dialog to the fragment's applyUserTag, together with
 * the model of the group whose add entry was tapped.
 */
package cn.lanlavo.international.modules.study.v;

class TagInputCallback implements StudyTagAddDialog.OnTagConfirmListener {
    final DelayedShowDialog delayedShowDialog;

    TagInputCallback(DelayedShowDialog delayedShowDialog) {
        this.delayedShowDialog = delayedShowDialog;
    }

    @Override
    public void onConfirm(String userInput) {
        TagAdapter tagAdapter = delayedShowDialog.clickListener.adapter;
        tagAdapter.fragment.applyUserTag(tagAdapter.model, userInput);
    }
}
