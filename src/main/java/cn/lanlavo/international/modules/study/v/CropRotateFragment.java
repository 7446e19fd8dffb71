/*
 * Shows a crop-and-rotate toolbar whose close, rotate, confirm, undo and redo buttons pass their
 * taps to the hosting activity through CropRotateListener, which is picked up in onAttach. The
 * bottom btnOK view is shown either when setForceConfirm forces it or when the host reports
 * isConfirmEnabled, and this is decided once while the views are looked up. An OrientationSensor
 * is created in onCreate. It is started and wired to rotationListener on resume and stopped on
 * pause, and it turns three of the buttons between 0 and 90 degrees.
 */
package cn.lanlavo.international.modules.study.v;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.utils.OrientationSensor;

import bitmap.process.ProgressCallback;
import mvp.base.BasePresenter;

public class CropRotateFragment extends MvpFragment implements View.OnClickListener {

    private ImageView rotateView;
    private ImageView closeView;
    private ImageView okView;

    /**
     * Stays null when the host activity does not implement CropRotateListener; then every tap is
     * ignored and btnOK is hidden unless forced.
     */
    CropRotateListener listener;
    /**
     * Read only in findViewById, so setForceConfirm must be called before the views are looked up
     * to have any effect.
     */
    private boolean forceConfirm = false;

    public static CropRotateFragment newInstance() {
        Bundle args = new Bundle();
        CropRotateFragment fragment = new CropRotateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setForceConfirm(boolean forceConfirm) {
        this.forceConfirm = forceConfirm;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_crop_rotate;
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void findViewById() {
        closeView = findViewById(R.id.iv_close);
        closeView.setOnClickListener(this);
        rotateView = findViewById(R.id.iv_rotate);
        rotateView.setOnClickListener(this);
        okView = findViewById(R.id.iv_ok);
        okView.setOnClickListener(this);

        // Undo and redo keep no field because only their clicks matter; they are not turned with
        // the orientation.
        findViewById(R.id.iv_undo).setOnClickListener(this);
        findViewById(R.id.iv_redo).setOnClickListener(this);

        View view = findViewById(R.id.btnOK);
        // A forced confirm wins over the host; otherwise a missing listener or isConfirmEnabled()
        // returning false gives GONE, so the view takes no layout space.
        if (forceConfirm){
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(listener != null && listener.isConfirmEnabled()? View.VISIBLE: View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof CropRotateListener){
            listener = (CropRotateListener) activity;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps on any view whose id is not one of the five cases do nothing.
        if(listener != null) {
            switch (v.getId()) {
                case R.id.iv_close:
                    listener.onClose();
                    break;
                case R.id.iv_rotate:
                    listener.onRotate();
                    break;
                case R.id.iv_ok:
                    listener.onConfirm();
                    break;
                case R.id.iv_undo:
                    listener.onUndo();
                    break;
                case R.id.iv_redo:
                    listener.onRedo();
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sensor is built here, and onResume and onPause both assume onCreate has already run.
        orientationSensor = new OrientationSensor(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private OrientationSensor orientationSensor;

    // turns the buttons along with the device orientation
    ProgressCallback rotationListener = new ProgressCallback() {
        @Override
        public void hideProgress() {
            // hideProgress puts the close, OK and rotate buttons back to 0 degrees and
            // showProgress turns them to 90; undo and redo are never turned.
            rotateView(closeView, 0);
            rotateView(okView, 0);
            rotateView(rotateView, 0);
        }

        @Override
        public void showProgress() {
            rotateView(closeView, 90);
            rotateView(okView, 90);
            rotateView(rotateView, 90);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        orientationSensor.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The callback is set after start on every resume; the stop in onPause pairs with this
        // start.
        orientationSensor.start();
        orientationSensor.setCallback(rotationListener);
    }

    public interface CropRotateListener{
        void onRotate();
        void onRedo();
        void onUndo();
        void onConfirm();

        /**
         * Consulted only once, while the views are looked up, so a later change does not show or
         * hide btnOK.
         */
        boolean isConfirmEnabled();

        void onClose();
    }
}
