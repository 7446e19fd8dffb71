/*
 * Adapts the paper-length dialog's confirm callback to an ItemStateListener. It keeps the position
 * and listener given at construction and, on confirm, hands the dialog's copies count and graphic
 * flag onward.
 */
package tab.callback;

import print.dialog.PaperLengthDialog;

public class ItemStateForwarder implements PaperLengthDialog.PaperLengthListener {
    private int position;
    private ItemStateListener listener;

    public ItemStateForwarder(final int position, final ItemStateListener listener) {
        this.position = position;
        this.listener = listener;
    }

    // Passes the dialog's confirmed values on to the listener.
    @Override
    public void onConfirm(final PaperLengthDialog dialog) {
        listener.onStateChanged(
                dialog.getCopies(),
                dialog.isGraphicSelected()
        );
    }
}
