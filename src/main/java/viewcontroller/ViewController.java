package viewcontroller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binds one View to a controller that can create, attach, detach and expose it.
 */
public interface ViewController {
    /**
     * 创建View
     * @param inflater LayoutInflater
     * @param parent ViewGroup
     * @return View
     */
    View createView(LayoutInflater inflater, ViewGroup parent);

    /**
     * 将View 设置到ViewController
     * @param view View
     */
    void attachView(View view);

    /**
     * 从ViewController 取消View
     */
    void detachView(View view);

    /**
     * 获取ViewController 的 view
     * @return the View of ViewController
     */
    View getView();

    /**
     * Records the controller's position, for example within a list.
     */
    void setPosition(int position);


    void setOnKeyListener(View.OnKeyListener mKeyListener);
}
