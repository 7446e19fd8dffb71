/*
 * Serves as the base for screens that connect to a device of a given type. The type travels as an
 * int intent extra: createArguments writes it and initData reads it back, using 2 when the extra
 * is missing. Subclasses call showConnecting and hideConnecting around a connection attempt, then
 * call showPaperWidthDialog. The paper-width choice either ends the screen at once or first shows
 * a notice whose confirm button ends it. Both paths go through finishConnect, which subclasses may
 * override.
 */
package cn.lanlavo.international.modules.device.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.device.m.DeviceHistoryItem;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.device.dialog.ChoosePaperWidthDialog;
import cn.lanlavo.international.modules.device.dialog.DeviceOperateNotifyDialog;
import cn.lanlavo.international.modules.device.m.PaperWidthChooseModel;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import devices.ToastHelper;
import device.DeviceManager;
import mvp.base.BasePresenter;

/**
 * 作用：带类型的连接页面基类
 */
public abstract class BaseConnectDeviceTypeActivity<P extends BasePresenter> extends MvpActivity<P> {
    protected int connectDeviceType;

    /**
     * Pairs with initData: the key written here is the same one read back there, so the two must
     * stay in step.
     */
    public static Bundle createArguments(int deviceType) {
        Bundle arguments = new Bundle();
        arguments.putInt("connectDeviceType", deviceType);
        return arguments;
    }

    private ChoosePaperWidthDialog paperWidthDialog;
    private Dialog connectingDialog;
    /**
     * Shows the notice only for a real choice while the move-card preference is not set to never
     * show. Otherwise, including any non-real choice, the screen finishes at once; the chosen
     * model itself is not consulted.
     */
    private void onPaperWidthChosen(PaperWidthChooseModel model, boolean isRealChoose) {
        boolean neverShow = PreferenceUtils.isMoveCardNeverShow();
        if (isRealChoose && !neverShow)
            showNotifyDialog();
        else
            finishConnect();
    }

    /**
     * Runs whenever the connecting dialog closes, including through hideConnecting and onDestroy.
     * A failure toast therefore appears unless the device manager reports a device online at that
     * moment.
     */
    private void onConnectingDismissed(DialogInterface dialog) {
        if (!DeviceManager.getInstance().isDeviceOnline()) {
            ToastHelper.showFailToast(mContext);
        }
    }

    private void showNotifyDialog() {
        DeviceOperateNotifyDialog dialog = new DeviceOperateNotifyDialog(mContext);
        dialog.setOnAction(new DeviceOperateNotifyDialog.OnAction() {
            @Override
            public void onConfirmClick() {
                finishConnect();
            }
        });
        dialog.show();
    }

    protected void finishConnect() {
        finishUI();
    }

    public void showPaperWidthDialog(DeviceHistoryItem historyItem) {
        // The dialog is built and wired once, then reused. If it is already showing, a new call
        // changes nothing, not even the history item it holds.
        if (paperWidthDialog == null) {
            paperWidthDialog = new ChoosePaperWidthDialog(mContext);
            paperWidthDialog.setHistoryModel(historyItem);
            paperWidthDialog.setOnAction((model, isRealChoose) -> onPaperWidthChosen(model, isRealChoose));
            paperWidthDialog.show();
        } else if (!paperWidthDialog.isShowing()){
            paperWidthDialog.setHistoryModel(historyItem);
            paperWidthDialog.show();
        }
    }

    /**
     * 作用：显示正在连接提示框
     */
    public void showConnecting() {
        connectingDialog = DialogUtils.showConnectingDialog(null, mContext, mContext.getString(R.string.connecting_wait));
        connectingDialog.setOnDismissListener(di -> onConnectingDismissed(di));
    }

    @Override
    protected void initData() {
        connectDeviceType = getIntent().getIntExtra("connectDeviceType", 2);
    }

    @Override
    protected void onDestroy() {
        // Closes a still-open connecting dialog before the window goes away. Its dismiss listener
        // still fires and may show the failure toast.
        hideConnecting();
        super.onDestroy();
    }

    /**
     * 作用：隐藏正在连接
     */
    public void hideConnecting() {
        if (connectingDialog != null && connectingDialog.isShowing())
            connectingDialog.dismiss();
    }
}
