/*
 * Gives app fragments shared setup: it stores the host context on attach, creates a
 * weak-referenced main-thread handler in onViewCreated, and runs initUI's fixed setup order once a
 * subclass has assigned mView. It starts activities with set transitions. It shows a running
 * dialog that a 20-second Timer closes by posting TIME_DELAY through the handler. It forwards
 * account-refresh events to a hook. onDestroyView and onDestroy release the dialog, the timer and
 * any queued messages.
 */
package cn.lanlavo.international.modules.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.image.view.MsgPaperDetailActivity;
import cn.lanlavo.international.modules.login.event.RefreshUserAccountEvent;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import strings.ErrorStrings;

import app.util.ToastUtils;

/**
 * 功能描述   Fragment基类
 */

public abstract class BaseFragment extends Fragment {

    /**
     * Message code that the timeout task posts and WeakFragmentHandler matches to close the
     * running dialog.
     */
    public static final int TIME_DELAY = 899991;

    /**
     * Set in onAttach only when the context is an Activity; while null, isActivityInactivation
     * reports the host as inactive.
     */
    protected Activity mActivity;
    protected BaseFragment currentFragment;
    /**
     * Root view that subclasses assign before initUI; findViewById(int) reads it, so it must be
     * set first.
     */
    protected View mView;
    protected ImageView ivComplete;
    protected BaseApplication mApplication;
    protected Resources mRes;
    /**
     * Created in onViewCreated on the main thread, so messages posted from the Timer thread are
     * handled on the main thread.
     */
    protected Handler mBaseHandler;
    /**
     * At most one timeout timer exists at a time, because getOutTimeTimer cancels the old one
     * before creating a new one.
     */
    private Timer outTimeTimer;
    /**
     * Kept after progressHide so the same dialog can be handed to DialogUtils on the next
     * progressShow; it is cleared in onDestroyView.
     */
    private Dialog catRunningGifDialog;
    private View layoutTitle;
    private ArrayList<TimerTask> mTimerTaskList;

    public Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        // Runs after mContext and mActivity are set, so an override can read both.
        onAttachView(context);
    }

    /**
     * True when there is no host activity or it is finishing or destroyed; the timeout task checks
     * this before posting.
     */
    public boolean isActivityInactivation() {
        if (mActivity == null) {
            return true;
        }
        return mActivity.isFinishing() || mActivity.isDestroyed();
    }

    protected void onAttachView(Context context) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These fields are set here, after onCreateView, so code that runs from onCreateView sees
        // them unset on the first creation.
        mApplication = BaseApplication.getInstance();
        LogUtils.log("Interface TAG = " + this.getClass().getSimpleName(), true);
        mBaseHandler = new WeakFragmentHandler(this);
        mRes = getResources();
        onViewCreated();
    }

    protected void onViewCreated() {

    }

    /**
     * The iv_complete lookup runs first, then initView, findViewById() and setListener, so
     * listeners can use views found in earlier steps; mView must already hold the inflated layout.
     */
    protected void initUI() {
        setCompleteListener(mActivity);
        initView();
        findViewById();
        setListener();
    }

    protected <T extends View> T findViewById(@IdRes int id) {
        return mView.findViewById(id);
    }

    /**
     * 描述：加标题
     *
     * @return void
     */
    protected void setTitle(@StringRes int strId) {
        // Each view is optional: if the layout has no layout_title or tv_title, that step is
        // skipped instead of failing.
        layoutTitle = findViewById(R.id.layout_title);
        if (layoutTitle != null) {
            layoutTitle.setVisibility(View.VISIBLE);
        }

        TextView mTvTitle = (TextView) findViewById(R.id.tv_title);
        if (mTvTitle != null) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(strId);
        }
    }

    protected void setTitle(String title) {
        layoutTitle = findViewById(R.id.layout_title);
        if (layoutTitle != null) {
            layoutTitle.setVisibility(View.VISIBLE);
        }
        TextView mTvTitle = (TextView) findViewById(R.id.tv_title);
        if (mTvTitle != null) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(title);
        }
    }

    /**
     * 描述：设置完成按钮的监听事件
     *
     * @return void
     */
    protected void setCompleteListener(final Activity mActivity) {

        // 完成
        ImageView mIvComplete = (ImageView) findViewById(R.id.iv_complete);
        if (mIvComplete != null) {
            // ivComplete keeps its previous value when the layout has no iv_complete view.
            ivComplete = mIvComplete;
        }
    }

    protected int getTitleBarViewId() {
        // Defaults to 0 for subclasses that do not supply a title bar view.
        return 0;
    }

    /**
     * 初始化控件
     */
    protected abstract void initView();


    /**
     * 初始化view
     */
    protected abstract void findViewById();

    /**
     * 设置监听
     */
    protected void setListener() {
    }

    /**
     * 描述：startActivity方法
     *
     * @return void
     */
    public void startActivity(Class<?> targetClass) {
        startActivity(targetClass, null);
    }

    /**
     * 描述：startActivity方法
     *
     * @return void
     */
    public void startActivity(Class<?> targetClass, @Nullable Bundle options) {
        // Builds an explicit intent from mContext, copies any extras, starts it, and then applies
        // the slide-left transition on the host activity.
        Intent intent = new Intent();
        intent.setClass(mContext, targetClass);
        if (options != null) {
            intent.putExtras(options);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 描述：startActivityForResult方法
     *
     * @return void
     */
    public void startActivityForResult(Class<?> targetClass, @Nullable Bundle options, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(mContext, targetClass);
        if (options != null) {
            intent.putExtras(options);
        }
        startActivityForResult(intent, requestCode);
        // Targets are compared by simple class name: MsgPaperDetailActivity opens with no
        // animation (0, 0), and every other target slides left.
        if (targetClass.getSimpleName().equals(MsgPaperDetailActivity.class.getSimpleName())) {
            getActivity().overridePendingTransition(0, 0);
        } else {
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * 描述：startActivityForResult方法
     */
    public void startActivityForResult(Class<?> targetClass, int requestCode, int enterAnim, int exitAnim) {
        startActivityForResult(targetClass, null, requestCode);
        // The inner call has already set a transition; this later call replaces it with the given
        // enter and exit animations.
        getActivity().overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * 描述：startActivityForResult方法
     */
    public void startActivityForResult(Class<?> targetClass, @Nullable Bundle options, int requestCode, int enterAnim, int exitAnim) {
        startActivityForResult(targetClass, options, requestCode);
        getActivity().overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * 描述：调用共享元素动画开启activity
     */
    public void transitionToActivity(Class<?> targetClass, View view, String sharedName) {
        transitionToActivity(targetClass, null, view, sharedName);
    }

    /**
     * 描述：调用共享元素动画开启activity
     */
    public void transitionToActivity(Class<?> targetClass, @Nullable Bundle options, View view, String sharedName) {
        Intent intent = new Intent(mContext, targetClass);
        if (options != null) {
            intent.putExtras(options);
        }
        // mContext must be an Activity here, because the scene transition options are built from
        // it; the activity is then started from mContext, not from the fragment.
        ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) mContext, view, sharedName);
        mContext.startActivity(intent, activityOptions.toBundle());
    }

    /**
     * 描述：调用共享元素动画开启activity
     */
    public void transitionToActivity(Class<?> targetClass, @Nullable Bundle options, Pair<View, String>... sharedElements) {
        Intent intent = new Intent(mContext, targetClass);
        if (options != null) {
            intent.putExtras(options);
        }
        ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) mContext, sharedElements);
        mContext.startActivity(intent, activityOptions.toBundle());
    }

    /**
     * 描述：系统导航条返回键点击
     *
     * @return void
     */
    protected void finishUI() {

    }

    /**
     * 描述：Dialog运行状态
     *
     * @return void
     */
    public void progressShow() {
        progressShow("");
    }

    /**
     * 描述：Dialog运行状态
     *
     * @return void
     */
    public void progressShow(String msg) {
        // Nothing is shown once the host is finishing. Each call restarts the 20-second countdown:
        // a call at 0 s followed by another at 15 s cancels the first timer, so the timeout fires
        // at 35 s.
        if(!((Activity)mContext).isFinishing()){
            try {
                catRunningGifDialog = DialogUtils.showRunningDialog(catRunningGifDialog, getActivity(), msg);
                outTimeTimer = getOutTimeTimer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (isActivityInactivation()) {
                            return;
                        }
                        // The TimerTask runs on the Timer's own thread, so it closes the dialog by
                        // posting TIME_DELAY to the main-thread handler.
                        mBaseHandler.sendMessage(mBaseHandler.obtainMessage(TIME_DELAY, null));
                    }
                };
                // The delay is in milliseconds: 20 * 1000 is 20 seconds.
                outTimeTimer.schedule(timerTask, 20 * 1000);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取过期时间定时器
     */
    protected Timer getOutTimeTimer() {
        if (outTimeTimer != null) {
            // Timer.cancel discards any task still scheduled on it, so an earlier timeout no
            // longer fires.
            outTimeTimer.cancel();
            outTimeTimer = null;
        }
        return outTimeTimer = new Timer();
    }

    /**
     * 收起进度条
     */
    public void progressHide() {
        if (catRunningGifDialog != null) {
            // The dialog is only dismissed, not cleared; the timeout timer keeps running, and its
            // later TIME_DELAY calls this method again.
            catRunningGifDialog.dismiss();
        }
    }

    /**
     * 初始化子类
     */
    protected void initFragment(BaseFragment fragment, int viewId, int flag) {
        ((BaseActivity) mActivity).initFragment(fragment, viewId, flag);
    }

    /**
     * 替换fragment
     */
    protected void replaceFragment(BaseFragment fragment, int viewId, int flag) {
        ((BaseActivity) mActivity).replaceFragment(fragment, viewId, flag);
    }

    /**
     * 带动画替换fragment
     */
    protected void replaceFragment(BaseFragment fragment, int viewId, int enterAnim, int exitAnim) {
        FragmentTransaction transaction = ((AppCompatActivity) mActivity).getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(enterAnim, exitAnim);
        transaction.replace(viewId, fragment);
        transaction.commit();
    }

    /**
     * 移除fragment
     */
    protected void removeFragment(BaseFragment fragment, int viewId, int flag) {
        ((BaseActivity) mActivity).removeFragment(fragment, viewId, flag);
    }

    public String getViewString(@StringRes int resId, @Nullable Object... formatArg) {
        // Returns an empty string when detached, because getString needs an attached host. With no
        // arguments the raw string is returned; otherwise it is formatted in the default locale,
        // so "%d items" with 3 gives "3 items".
        if (getActivity() == null) {
            return "";
        }
        String formatStr = getString(resId);
        if (formatArg.length < 1) {
            return formatStr;
        }
        return String.format(Locale.getDefault(), formatStr, formatArg);
    }

    public String getViewString(String formatStr, @Nullable Object... formatArg) {
        if (getActivity() == null) {
            return "";
        }
        // Follows the same rules as the resource-ID version, but takes the format string directly.
        if (formatArg.length < 1) {
            return formatStr;
        }

        return String.format(Locale.getDefault(), formatStr, formatArg);
    }

    public void showToast(int resId) {
        showToast(this.mContext.getResources().getString(resId));
    }

    public void showToast(String errorMessage) {
        // A null or empty message falls back to ErrorStrings.unknownError, so a toast is always
        // shown.
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtils.showText(mContext, errorMessage);
        } else {
            ToastUtils.showText(mContext, ErrorStrings.unknownError);
        }
    }

    protected List<TimerTask> getTimerTaskList() {
        // The list is created on first use; the null check is repeated inside a lock on
        // BaseFragment.class.
        if (mTimerTaskList == null) {
            synchronized (BaseFragment.class) {
                if (mTimerTaskList == null) {
                    mTimerTaskList = new ArrayList<TimerTask>();
                }
            }
        }
        return mTimerTaskList;
    }

    @Override
    public void onDestroyView() {
        if (catRunningGifDialog != null) {
            // The dialog is dropped along with the view, so a later progressShow finds this field
            // null.
            catRunningGifDialog.dismiss();
            catRunningGifDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The timeout timer is cancelled, and then all queued messages, including any pending
        // TIME_DELAY, are removed.
        cancelTimer();
        if (mBaseHandler != null) {
            mBaseHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    protected void cancelTimer() {
        if (outTimeTimer != null) {
            outTimeTimer.cancel();
            outTimeTimer = null;
        }
    }

    /**
     * This class is static and holds only a weak reference, so queued messages do not keep the
     * fragment reachable; messages for a collected fragment are ignored.
     */
    private static class WeakFragmentHandler extends Handler {
        WeakReference<BaseFragment> fragmentRef;

        public WeakFragmentHandler(BaseFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Only TIME_DELAY is handled: it stops the timeout timer and closes the running
            // dialog.
            switch (msg.what) {
                case TIME_DELAY:
                    fragment.cancelTimer();
                    fragment.progressHide();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 收到RefreshUserAccountEvent通知
     */
    protected void onRefreshUserAccount() {
    }

    /**
     * Delivered on the main thread, only while a subclass has registered this fragment with
     * EventBus, and passed on to onRefreshUserAccount.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRefreshUserAccountEvent(RefreshUserAccountEvent event) {
        onRefreshUserAccount();
    }

    /**
     * 刷新界面
     */
    protected void refreshUI() {

    }

    /**
     * 在Activity中点击
     *
     * @param v 点击view
     */
    protected void onClickFromActivity(View v) {
    }

    protected void alphaView(View view, float alpha) {
        if (view == null) {
            return;
        }
        // clearAnimation stops any legacy Animation on the view, and the fade then runs for 300 ms
        // to the absolute alpha given.
        view.clearAnimation();
        view.animate().alpha(alpha).setDuration(300).start();
    }

    protected void rotateView(View view, float rotate) {
        if (view == null) {
            return;
        }
        // Rotation is absolute, so rotating to 180 twice turns the view only once.
        view.clearAnimation();
        view.animate().rotation(rotate).setDuration(300).start();
    }
}
