/*
 * Shows a four-step activation progress, where each step is revealed by a delayed message on a
 * weak-reference handler. A caller drives it with nextStep, which counts calls and posts message 1
 * to 4 after a delay of 0 or 1 second. handleMessage shows that step's icon, darkens its label and
 * reports the step to the listener. Step 4 has no listener call of its own; instead it posts
 * message 5 after 500 ms, which reports onActivated. Calls past the fourth post message 1 again.
 */
package cn.lanlavo.international.modules.device.dialog;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.handler.WeakReferenceHandler;
import cn.lanlavo.international.widget.dialog.BaseDialog;

public class DeviceActivatingDialog extends BaseDialog implements WeakReferenceHandler.MessageCallback<DeviceActivatingDialog> {

    public DeviceActivatingDialog(@NonNull Context context) {
        super(context);
        // The handler field is already set at this point, because field initializers run after
        // super returns and before this line.
        handler.setCallback(this);
    }

    private ImageView deviceIcon, serverIcon, authIcon, activateIcon;
    private TextView deviceText, serverText, authText, activateText;

    @Override
    protected void findViewById() {
        deviceIcon = findViewById(R.id.iv_conn_device);
        deviceText = findViewById(R.id.tv_conn_device);
        serverIcon = findViewById(R.id.iv_conn_server);
        serverText = findViewById(R.id.tv_conn_server);
        authIcon = findViewById(R.id.iv_obtain_authorization);
        authText = findViewById(R.id.tv_obtain_authorization);
        activateIcon = findViewById(R.id.iv_activate_device);
        activateText = findViewById(R.id.tv_activate_device);
    }

    @Override
    protected void setViewData() {

    }

    @Override
    protected void setViewListener() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_dev_activating;
    }

    private WeakReferenceHandler<DeviceActivatingDialog> handler = new WeakReferenceHandler<>(this);
    /**
     * Number of nextStep calls so far. It is never reset, so it keeps growing past 4.
     */
    private int step = 0;

    @Override
    public void handleMessage(DeviceActivatingDialog dialogActivating, Message msg) {
        // The dialogActivating argument is not used; views and the listener are read from this
        // instance.
        switch (msg.what) {
            case 1:
                deviceIcon.setVisibility(View.VISIBLE);
                deviceText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                if (listener != null) {
                    listener.onDeviceConnected(this);
                }
                break;
            case 2:
                serverIcon.setVisibility(View.VISIBLE);
                serverText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                if (listener != null) {
                    listener.onServerConnected(this);
                }
                break;
            case 3:
                authIcon.setVisibility(View.VISIBLE);
                authText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                if (listener != null) {
                    listener.onAuthObtained(this);
                }
                break;
            case 4:
                activateIcon.setVisibility(View.VISIBLE);
                activateText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                // The activated report does not happen here; it comes 500 ms later through message
                // 5.
                handler.sendEmptyMessageDelayed(5, 500);
                break;
            case 5:
                if (listener != null) {
                    listener.onActivated(this);
                }
                break;
        }
    }

    public void setListener(ActivateStepListener listener) {
        this.listener = listener;
    }

    private ActivateStepListener listener;

    public interface ActivateStepListener {
        void onAuthObtained(DeviceActivatingDialog dialogActivating);

        void onActivated(DeviceActivatingDialog dialogActivating);

        void onServerConnected(DeviceActivatingDialog dialogActivating);

        void onDeviceConnected(DeviceActivatingDialog dialogActivating);
    }

    public void nextStep() {
        step++;
        LogUtils.e("step-->" + step);
        // whole seconds: the random value is truncated before scaling
        long delay = (long) (Math.random() * 1.2 + 0.8);
        int key;
        // Steps 1 to 4 post the message with the same number, and any later step falls back to 1.
        // For example, a fifth call re-runs the device-connected step.
        switch (step) {
            case 1:
                key = 1;
                break;
            case 2:
                key = 2;
                break;
            case 3:
                key = 3;
                break;
            case 4:
                key = 4;
                break;
            default:
                key = 1;
                break;
        }
        // Worked delays: a random value of 0.1 gives 0.92, which truncates to 0, so the message
        // posts at once. A value of 0.5 gives 1.4, which truncates to 1, so the message waits 1000
        // ms.
        handler.sendEmptyMessageDelayed(key, delay * 1000L);
    }
}
