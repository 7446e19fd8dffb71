/*
 * Holds shared screen helpers: context and resource shortcuts, a main-thread handler and a
 * progress dialog built on first use. It also offers title bar, fragment, navigation and toast
 * helpers. These look up fixed view ids and do nothing where the layout lacks them. Every add or
 * replace updates currentFragment, and removing that fragment clears it. onDestroy hides the
 * dialog and drops work pending on mBaseAHandler, so delayed work posted there does not run after
 * the screen is gone.
 */
package cn.lanlavo.international.modules.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.utils.LogUtils;

import java.util.Locale;

/**
 * Base of every screen. onCreate sets the layout from initLayout() and puts the activity on the
 * application's stack; initUI() (run by MvpActivity once its presenter exists) then calls
 * initData, initView, findViewById, setDataToView and setListener in that order (listeners bind
 * to what setDataToView builds). The back key goes to finishUI(), which closes the screen unless
 * a subclass does more.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Class name of the first screen after start-up; gotoMain() opens it by name.
     */
    private static final String MAIN_ACTIVITY = "cn.lanlavo.international.modules.main.v.MainActivity";

    /**
     * Fragment transaction kinds for initFragment/replaceFragment/removeFragment: with
     * FLAG_BACK_STACK the transaction is added to the back stack.
     */
    public static final int FLAG_NONE = 0;
    public static final int FLAG_BACK_STACK = 1;

    /**
     * getClass() runs per instance, so this is the runtime subclass's simple name, not
     * BaseActivity.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * mContext and context are the same activity, both set in onCreate.
     */
    protected Context mContext;
    protected Context context;
    protected Resources mRes;
    /**
     * onCreate checks this for null before registering the screen with it.
     */
    protected BaseApplication mApplication;
    /**
     * Main-thread handler for delayed UI work; its messages are cleared in onDestroy.
     */
    protected Handler mBaseAHandler;
    protected Fragment currentFragment;
    protected ImageView ivComplete;
    protected TextView tvComplete;
    /**
     * The title bar, found by the first setTitle call.
     */
    protected View layoutTitle;

    /**
     * Built by the first progressShow, reused afterwards, and set back to null in onDestroy.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        context = this;
        mRes = getResources();
        mApplication = BaseApplication.getInstance();
        // Bound to the main looper, so postDelayed work such as the progress timeout runs on the
        // UI thread.
        mBaseAHandler = new Handler(Looper.getMainLooper());
        if (mApplication != null) {
            mApplication.addActivity(this);
        }
        LogUtils.log("Interface TAG = " + getClass().getSimpleName(), true);
        int layoutId = initLayout();
        // A layout id of 0 skips setContentView and the lookups below, so ivComplete and
        // tvComplete stay null.
        if (layoutId != 0) {
            setContentView(layoutId);
            // Each is null where the layout has no such id; setBtnSaveVisible looks tvComplete up
            // again.
            ivComplete = findViewById(R.id.iv_complete);
            tvComplete = findViewById(R.id.tv_complete);
        }
    }

    /**
     * 初始化界面
     */
    protected void initUI() {
        initData();
        initView();
        findViewById();
        setDataToView();
        setListener();
        // Screens fill themselves from their intent here (a saved note, a list to edit).
        refreshUI();
    }

    /**
     * 加载布局
     */
    protected abstract int initLayout();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化控件（可选）
     */
    protected void initView() {
    }

    /**
     * 初始化view
     */
    protected abstract void findViewById();

    /**
     * 设置监听
     */
    protected abstract void setListener();

    /**
     * 数据显示到界面
     */
    protected abstract void setDataToView();

    /**
     * 描述：返回（系统返回键与标题栏返回）
     */
    public void finishUI() {
        // The back arrows set by initTopBar and setBackListener also land here, so an override
        // covers every way back.
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. The default handling, including popping entries added
        // with FLAG_BACK_STACK, happens only if finishUI or a popBackStack call does it.
        finishUI();
    }

    /**
     * Hook for screens that follow the printer's connection; DevHistoryListActivity calls it when
     * a device connects or disconnects.
     */
    protected void onDeviceConnectChange() {
    }

    /**
     * True when the screen is finishing or destroyed; delayed callbacks use it to skip UI work.
     */
    public boolean isActivityInactivation() {
        return isFinishing() || isDestroyed();
    }

    public boolean isPageDestroyed() {
        // Alias of isActivityInactivation.
        return isActivityInactivation();
    }

    /**
     * 打开首页
     */
    protected void gotoMain() {
        Intent intent = new Intent();
        // Opens the main screen by class name, so this class needs no compile-time reference to
        // it; the current screen then finishes.
        intent.setClassName(this, MAIN_ACTIVITY);
        startActivity(intent);
        finish();
    }

    // ---------------------------------------------------------------- title bar

    private void showTitleLayout() {
        // Looked up on every call, so layoutTitle follows the current content view. A layout
        // without layout_title leaves it null and nothing is shown.
        layoutTitle = findViewById(R.id.layout_title);
        if (layoutTitle != null) {
            layoutTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(@StringRes int strId) {
        // Resolves the string and goes through setTitle(String), so a title given by id also shows
        // the title bar.
        setTitle(getString(strId));
    }

    public void setTitle(String title) {
        showTitleLayout();
        setTitleText(title);
    }

    public void setTitleText(String title) {
        // Does not show the title bar itself; setTitle does that before calling here.
        TextView tvTitle = findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    /**
     * Shows the icon beside the title.
     */
    public void showTitleIcon() {
        View ivTitle = findViewById(R.id.iv_title);
        if (ivTitle != null) {
            ivTitle.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleIcon(int resId) {
        ImageView ivTitle = findViewById(R.id.iv_title);
        if (ivTitle != null) {
            ivTitle.setImageResource(resId);
            ivTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The title text and its icon both report clicks to the listener.
     */
    public void setTitleClickListener(Context context, View.OnClickListener listener) {
        View tvTitle = findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setOnClickListener(listener);
        }
        View ivTitle = findViewById(R.id.iv_title);
        if (ivTitle != null) {
            ivTitle.setOnClickListener(listener);
        }
    }

    /**
     * Shows the title bar's back arrow; a click on it closes the given screen.
     */
    public void setBackListener(final Activity activity) {
        View back = findViewById(R.id.iv_back);
        if (back != null) {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the given activity is this one, the click goes through finishUI so
                    // subclass close logic runs; any other activity is simply finished.
                    if (activity == BaseActivity.this) {
                        finishUI();
                    } else {
                        activity.finish();
                    }
                }
            });
        }
    }

    /**
     * Shows the save text of the title bar in place of the complete icon.
     */
    public void setBtnSaveVisible(View.OnClickListener listener) {
        View complete = findViewById(R.id.iv_complete);
        if (complete != null) {
            complete.setVisibility(View.GONE);
        }
        // Fetched again rather than reusing the onCreate value, which stays null when initLayout
        // returned 0 and the content was set later.
        tvComplete = findViewById(R.id.tv_complete);
        if (tvComplete != null) {
            tvComplete.setVisibility(View.VISIBLE);
            tvComplete.setOnClickListener(listener);
        }
    }

    /**
     * Same as setBtnSaveVisible(listener), with the given text on the save button.
     */
    public void setBtnSaveVisible(int textId, View.OnClickListener listener) {
        setBtnSaveVisible(listener);
        // Checks tvComplete because setBtnSaveVisible leaves it null where the layout has no
        // tv_complete.
        if (tvComplete != null) {
            tvComplete.setText(textId);
        }
    }

    /**
     * Hides both the complete icon and the save text.
     */
    public void setCompleteDismiss() {
        View complete = findViewById(R.id.iv_complete);
        if (complete != null) {
            complete.setVisibility(View.GONE);
        }
        View save = findViewById(R.id.tv_complete);
        if (save != null) {
            save.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the title bar's complete icon with the given image; a tap on it goes to the fragments
     * on screen (setBtnClickToFragment).
     */
    public void setCompleteIcon(int resId) {
        ImageView complete = findViewById(R.id.iv_complete);
        if (complete != null) {
            complete.setImageResource(resId);
            complete.setVisibility(View.VISIBLE);
            complete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setBtnClickToFragment(v);
                }
            });
        }
    }

    public void setCompleteIconEnable(boolean enable) {
        View complete = findViewById(R.id.iv_complete);
        if (complete != null) {
            complete.setEnabled(enable);
        }
    }

    /**
     * Hands a tap on the title bar to every fragment now shown (BaseFragment.onClickFromActivity).
     */
    public void setBtnClickToFragment(View v) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Only attached, visible BaseFragment instances get the click, so a hidden fragment in
            // the same activity ignores it.
            if (fragment instanceof BaseFragment && fragment.isAdded() && !fragment.isHidden()) {
                ((BaseFragment) fragment).onClickFromActivity(v);
            }
        }
    }

    /**
     * 刷新界面
     */
    protected void refreshUI() {
    }

    public void setLineTopInvisible() {
        // INVISIBLE hides the header's bottom line but, unlike GONE, keeps its space in the
        // layout.
        View line = findViewById(R.id.includeHeadBottomLine);
        if (line != null) {
            line.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the title bar with its back arrow closing the screen through finishUI().
     */
    protected void initTopBar() {
        // Unlike setBackListener, this does not make the arrow visible; it only sets the click.
        showTitleLayout();
        View back = findViewById(R.id.iv_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishUI();
                }
            });
        }
    }

    // ---------------------------------------------------------------- fragments

    /**
     * The fragment last shown through initFragment or replaceFragment.
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    public void initFragment(Fragment fragment, int viewId, int flag) {
        // add keeps any fragment already in viewId and puts the new one on top, unlike
        // replaceFragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(viewId, fragment);
        if (flag == FLAG_BACK_STACK) {
            transaction.addToBackStack(null);
        }
        // commitAllowingStateLoss does not throw after onSaveInstanceState; in exchange, the
        // change can be lost if the state is restored.
        transaction.commitAllowingStateLoss();
        // Set right after an asynchronous commit, so currentFragment can be ahead of the fragment
        // manager for a moment.
        currentFragment = fragment;
    }

    public void replaceFragment(Fragment fragment) {
        replaceFragment(fragment, 0, FLAG_NONE);
    }

    /**
     * viewId 0 puts the fragment in the layout's layout_container, or in the window's content view
     * where the layout has none.
     */
    public void replaceFragment(Fragment fragment, int viewId, int flag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (viewId == 0) {
            viewId = findViewById(R.id.layout_container) != null ? R.id.layout_container : android.R.id.content;
        }
        transaction.replace(viewId, fragment);
        if (flag == FLAG_BACK_STACK) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    public void replaceFragment(Fragment fragment, int viewId, int enterAnim, int exitAnim) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Animations apply only to operations added after setCustomAnimations, hence before
        // replace. This overload never adds to the back stack.
        transaction.setCustomAnimations(enterAnim, exitAnim);
        transaction.replace(viewId, fragment);
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    public void removeFragment(Fragment fragment, int viewId, int flag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
        // Cleared only when the removed fragment is the current one, so removing any other
        // fragment keeps currentFragment.
        if (currentFragment == fragment) {
            currentFragment = null;
        }
    }

    public void showFragment(Fragment fragment) {
        // Replaces whatever fills android.R.id.content without touching currentFragment or the
        // back stack.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .commitAllowingStateLoss();
    }

    public void popBackStack() {
        // Asynchronous; pops the last FLAG_BACK_STACK transaction, or does nothing when the stack
        // is empty.
        getSupportFragmentManager().popBackStack();
    }

    // ---------------------------------------------------------------- navigation

    public void startActivity(Class<?> targetClass) {
        startActivity(targetClass, null);
    }

    public void startActivity(Class<?> targetClass, @Nullable Bundle options) {
        Intent intent = new Intent(this, targetClass);
        if (options != null) {
            // The options Bundle is copied into the intent's extras, so the target reads it from
            // its intent.
            intent.putExtras(options);
        }
        startActivity(intent);
        // Every start through this helper slides in. Overloads with their own animations call
        // overridePendingTransition again afterwards, and the later call replaces this one.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void startActivity(Class<?> targetClass, @Nullable Bundle options, int enterAnim, int exitAnim) {
        startActivity(targetClass, options);
        overridePendingTransition(enterAnim, exitAnim);
    }

    public void startActivityForResult(Class<?> targetClass, @Nullable Bundle options, int requestCode) {
        Intent intent = new Intent(this, targetClass);
        if (options != null) {
            intent.putExtras(options);
        }
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void startActivityForResult(Class<?> targetClass, int requestCode, int enterAnim, int exitAnim) {
        startActivityForResult(targetClass, null, requestCode);
        overridePendingTransition(enterAnim, exitAnim);
    }

    public void startActivityForResult(Class<?> targetClass, @Nullable Bundle options, int requestCode, int enterAnim, int exitAnim) {
        startActivityForResult(targetClass, options, requestCode);
        overridePendingTransition(enterAnim, exitAnim);
    }

    public void transitionToActivity(Class<?> targetClass, View view, String sharedName) {
        transitionToActivity(targetClass, null, view, sharedName);
    }

    public void transitionToActivity(Class<?> targetClass, @Nullable Bundle options, View view, String sharedName) {
        Intent intent = new Intent(this, targetClass);
        if (options != null) {
            intent.putExtras(options);
        }
        // The target's view with the same transition name takes part in the shared-element
        // animation; no slide animation is applied here.
        ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, sharedName);
        startActivity(intent, activityOptions.toBundle());
    }

    @SafeVarargs
    public final void transitionToActivity(Class<?> targetClass, @Nullable Bundle options, Pair<View, String>... sharedElements) {
        Intent intent = new Intent(this, targetClass);
        if (options != null) {
            intent.putExtras(options);
        }
        ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this, sharedElements);
        startActivity(intent, activityOptions.toBundle());
    }

    // ---------------------------------------------------------------- progress and messages

    public void progressShow() {
        progressShow("");
    }

    public void progressShow(String msg) {
        // Off the main thread, the call re-posts itself with runOnUiThread and returns, since
        // dialogs must be shown on the UI thread.
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            runOnUiThread(() -> progressShow(msg));
            return;
        }
        // A dialog cannot be shown on a finishing or destroyed screen, so the request is dropped.
        if (isActivityInactivation()) {
            return;
        }
        if (progressDialog == null) {
            // Not cancelable, so the back key cannot close it; only progressHide does.
            progressDialog = new Dialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setContentView(new android.widget.ProgressBar(this));
        }
        // progressShow() passes an empty title.
        progressDialog.setTitle(msg);
        progressDialog.show();
    }

    /**
     * Shows the progress dialog and hides it after timeoutMillis unless it was hidden before.
     */
    public void progressShow(long timeoutMillis) {
        progressShow();
        // Example: progressShow(3000) shows the dialog, and progressHide runs on the main handler
        // 3000 ms later; onDestroy removes that call if the screen closes first.
        mBaseAHandler.postDelayed(this::progressHide, timeoutMillis);
    }

    public void showProgressDialog(String msg) {
        progressShow(msg);
    }

    public void progressHide() {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            runOnUiThread(this::progressHide);
            return;
        }
        // Repeated calls do nothing once the dialog is hidden or if it was never built.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showLoading() {
        progressShow();
    }

    public void hideLoading() {
        progressHide();
    }

    public String getViewString(@StringRes int resId, @Nullable Object... formatArg) {
        // With null or no arguments the string is returned as is, so a literal % in it is not read
        // as a format specifier.
        String formatStr = getString(resId);
        if (formatArg == null || formatArg.length < 1) {
            return formatStr;
        }
        // Formats with the default locale. For example, "%d items" with 3 gives "3 items".
        return String.format(Locale.getDefault(), formatStr, formatArg);
    }

    public String getViewString(String formatStr, @Nullable Object... formatArg) {
        if (formatArg == null || formatArg.length < 1) {
            return formatStr;
        }
        return String.format(Locale.getDefault(), formatStr, formatArg);
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String message) {
        // Null or empty messages are skipped, so no blank toast appears.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A toast in the middle of the screen.
     */
    public void toastCenter(int resId) {
        Toast toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the window goes away, and drops the reference so the dialog
        // no longer holds the destroyed activity.
        progressHide();
        progressDialog = null;
        if (mBaseAHandler != null) {
            // A null token removes every pending callback and message, including a progressShow
            // timeout.
            mBaseAHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
