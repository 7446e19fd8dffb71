/*
 * Handles the case where the signed-in account has been logged in on another device. The session
 * is ended, and then the user is sent to the login screen if the app is in the foreground, or is
 * shown a system notification if it is not; in both cases all open activities are finished. A
 * lazily created singleton holds the application context, while the last saved account name and
 * login type sit in public static fields shared by all callers. It can also post an IntHolder
 * event with value 0 on the app's event bus to report a logout or an account change.
 */
package app.login3;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.message.IntHolder;
import app.util.AppInfo;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.login.v.LoginActivity;
import cn.lanlavo.international.receiver.NotificationOpenAppReceiver;
import cn.lanlavo.international.utils.LogUtils;

import login.LoginSessionManager;

import eventbus.EventBusHelper;

/**
 * 处理账号在其他设备登录的提醒
 */
public class ImClient {
	private Context appContext;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ImClient instance = null;
    /**
     * Written by saveAccount and readable from anywhere; being static, these values outlive any
     * instance.
     */
    public static String accountName = "";
    public static int accountType = 0;

    private ImClient() {
        appContext = BaseApplication.getInstance().getApplicationContext();
    }

    public static ImClient getInstance() {
        if (instance == null) {
            synchronized (ImClient.class) {
                if (instance == null) {
                    instance = new ImClient();
                }
            }
        }
        return instance;
    }

    private void showOtherLoginNotification() {
        NotificationManager manager= (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(BaseApplication.getInstance());
        // From Android 8.0 a notification needs a channel to be shown, so the channel is created
        // here and its id set on the builder; creating it again with the same id does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("other_device_login",
                    BaseApplication.getInstance().getString(R.string.your_account_has_been_landed_on_ther_terminals),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("other_device_login");
        }
        builder.setSmallIcon(R.mipmap.logo)
                .setContentTitle(BaseApplication.getInstance().getString(R.string.your_account_has_been_landed_on_ther_terminals))
                .setOngoing(false)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);

        //设置通知的默认参数
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        // Tapping the notification sends a broadcast to NotificationOpenAppReceiver rather than
        // opening an activity directly.
        Intent intent = new Intent(BaseApplication.getInstance(), NotificationOpenAppReceiver.class);
        PendingIntent pendingIntent;
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_MUTABLE is passed
        // there; older versions use FLAG_UPDATE_CURRENT, which refreshes the extras of an existing
        // intent with request code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(BaseApplication.getInstance(), 0, intent,
                    PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(BaseApplication.getInstance(), 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        builder.setContentIntent(pendingIntent);
        Notification notification = builder.getNotification();
        notification.iconLevel = R.mipmap.logo;
        // The id is fixed at 0, so a repeated event replaces the earlier notification instead of
        // stacking a new one.
        manager.notify(0, notification);

        BaseApplication.getInstance().finishAllActivities();
    }


    public void saveAccount(String accountName, int loginType) {
        ImClient.accountName = accountName;
        ImClient.accountType = loginType;
    }

	/**
	 * 发送退出/帐号变更事件
	 */
	public void postLogoutEvent() {
        IntHolder entity = new IntHolder();
        entity.setValue(0);
		EventBusHelper.getDefault().post(entity);
	}

    /**
     * 其他设备登录
     */
    public void handleOtherDeviceLogin() {
        LogUtils.log("serRes: otherDeviceLogin");
        // The session is ended before either branch, so it is cleared whether or not any UI is
        // shown.
        LoginSessionManager.logout();
        if (AppInfo.isAppInForeground(BaseApplication.getInstance())) {
            // Runs the activity work on the main thread, whatever thread this method is called
            // from.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    // NEW_TASK is required because the activity is started from the application
                    // context, not from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(BaseApplication.getInstance(), LoginActivity.class);
                    // The launch is marked with login_action set to other_device_login, for the
                    // login screen to read.
                    intent.putExtra("login_action", "other_device_login");
                    BaseApplication.getInstance().startActivity(intent);
                    BaseApplication.getInstance().finishAllActivities();
                }
            });
        } else {
            showOtherLoginNotification();
        }
    }

    public void resetState() {

    }
}
