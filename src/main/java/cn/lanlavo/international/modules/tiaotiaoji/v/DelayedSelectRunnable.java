/*
 * Task that StyleClickListener posts with a delay; it opens the editor activity's text dialog for
 * the listener's text view.
 */
package cn.lanlavo.international.modules.tiaotiaoji.v;

class DelayedSelectRunnable implements Runnable {

    final StyleClickListener listener;

    DelayedSelectRunnable(StyleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        TTJEditorActivity activity = this.listener.activity;
        // The activity may have gone inactive during the delay, and then no dialog is shown.
        if (activity.isActivityInactivation()) {
            return;
        }
        TTJEditorActivity.showEditTextDialogFor(this.listener.activity, this.listener.textView);
    }
}
