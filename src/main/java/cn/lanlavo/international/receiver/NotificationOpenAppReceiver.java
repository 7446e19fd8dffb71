/*
 * Brings the app to the front when its notification is tapped, by looking up this package's
 * launcher intent and starting it in a new task.
 */
package cn.lanlavo.international.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.lanlavo.international.app.BaseApplication;

import app.util.AppInfo;

/**
 * Description: 通知栏点击启动app的事件receiver
 */
public class NotificationOpenAppReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(AppInfo.getPackageInfo(BaseApplication.getInstance()).packageName);
        // NEW_TASK is needed because a receiver's context has no activity task of its own to start
        // into.
        launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(launcher);
    }
}
