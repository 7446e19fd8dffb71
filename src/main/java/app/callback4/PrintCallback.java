/*
 * Adapter over ProgressView that maps the generic progress calls onto print start and end hooks.
 * It tracks loading in a flag.
 */
package app.callback4;

/**
 * A print job's callback: a ProgressView whose parts do nothing unless overridden. The print task
 * calls onRetry as it starts sending, which runs onPrintStart, and onFinish once the data is
 * handed to the printer, which runs onPrintEnd.
 */
public abstract class PrintCallback implements ProgressView {
    /**
     * Set by showLoading and cleared by hideLoading, and reported by isLoading. An override of
     * either that does not call super leaves the flag unchanged.
     */
    private boolean loading;

    public void onPrintStart() {
    }

    public void onPrintEnd() {
    }

    @Override
    public void showLoading() {
        loading = true;
    }

    @Override
    public void hideLoading() {
        loading = false;
    }

    @Override
    public void onFinish() {
        onPrintEnd();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onRetry() {
        onPrintStart();
    }

    @Override
    public void onError(String msg) {
    }
}
