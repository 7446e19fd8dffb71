/*
 * immersionBarEnabled gates each call; initImmersionBar applies the status bar setup.
 */
package immersion;

/**
 * A fragment whose status bar SimpleImmersionProxy sets up when the fragment becomes visible.
 */
public interface ImmersionProxyOwner {

    boolean immersionBarEnabled();

    void initImmersionBar();
}
