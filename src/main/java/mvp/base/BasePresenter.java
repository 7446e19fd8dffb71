/*
 * Keeps one nullable view reference. attachView replaces it and detachView clears it, so later
 * presenter code must test it before use, as SearchHistoryPresenter does.
 */
package mvp.base;

/**
 * Base of every presenter: holds the view it was created for until the screen detaches it.
 * Results can arrive after the screen has gone, so callbacks check isViewNull() first.
 */
public class BasePresenter<V> {

    /**
     * The field is public, so subclasses and callbacks read it directly. It is null after
     * detachView.
     */
    public V mvpView;

    public BasePresenter(V mvpView) {
        this.mvpView = mvpView;
    }

    /**
     * Points the presenter at a (new) view, e.g. a screen that was recreated.
     */
    public void attachView(V mvpView) {
        this.mvpView = mvpView;
    }

    /**
     * Called by MvpActivity/MvpFragment when the screen is destroyed.
     */
    public void detachView() {
        this.mvpView = null;
    }

    public boolean isViewNull() {
        return mvpView == null;
    }
}
