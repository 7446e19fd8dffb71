/*
 * Handles a tap on a notification by sending the incoming intent, with its extras, on to the
 * paper-choice screen. It does this only while MainActivity is still open in the app; otherwise
 * the tap is logged and nothing opens.
 */
package cn.lanlavo.international.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.edit.label.camera.PrinterPaperChooseActivity;
import cn.lanlavo.international.modules.main.v.MainActivity;
import cn.lanlavo.international.utils.LogUtils;

/**
 * Description: 通知栏toast 打印待选择机型信息 点击事件receiver
 */
public class NotificationMaterialChooseReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logEvent("NotificationMaterialChooseReceiver onReceive");
        if(BaseApplication.getInstance().hasActivity(MainActivity.class)) {
            // Reusing the received intent keeps whatever extras the notification packed into it;
            // only the target class is replaced.
            intent.setClass(context, PrinterPaperChooseActivity.class);
            context.startActivity(intent);
        }
    }
}
