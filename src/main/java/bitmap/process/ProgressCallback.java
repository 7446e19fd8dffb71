/*
 * Lets a worker show and hide a progress indicator around tasks.
 */
package bitmap.process;

public interface ProgressCallback {

    void showProgress();

    void hideProgress();

}
