/*
 * Runs a network diagnosis against each entry of a host list in turn and streams the service's
 * text into a scrolling view. A single button handles three things: it starts a run, cancels while
 * the running flag is set, and copies the result once its label has changed to the copy text. Each
 * host gets its own LDNetDiagnoService. It is built with app, user, device and carrier details,
 * and this activity is its DiagnoseListener. onDiagnoseFinished chains to the next host or, after
 * the last one, shows the final report and switches the button to copy mode.
 */
package cn.lanlavo.international.modules.mine.v;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.utils.FileUtils;

import com.lanlavo.netdiagnose.LDNetDiagnoService.LDNetDiagnoService;

import java.util.ArrayList;
import java.util.List;

import netdiagnose.DiagnoseListener;
import app.session.UserManager;
import app.util.AppInfo;
import app.util.DeviceInfo2;
import mvp.base.BasePresenter;

/**
 * <p> Path:cn.lanlavo.international.modules.mine.v
 * <p> Description: 网络诊断
 */
public class NetworkDiagnoseActivity extends MvpActivity implements DiagnoseListener {

    private ScrollView scrollView;
    private Button diagnoseButton;
    private ProgressBar progressBar;
    private TextView resultText;
    private LDNetDiagnoService diagnoseService;

    /**
     * Filled in initData with one host; diagnosis walks it in order via currentHost.
     */
    private List<String> hosts;
    private String currentHost;
    /**
     * Accumulates every output chunk for the current run; it is cleared when a new run starts.
     */
    private String outputText = "";
    /**
     * Toggled at the end of each start or cancel click, and reset to false when the last host
     * finishes.
     */
    private boolean running = false;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void setListener() {
        diagnoseButton.setOnClickListener(this::onDiagnoseClick);
    }

    @Override
    protected void findViewById() {
        scrollView = findViewById(R.id.scroll_view);
        diagnoseButton = findViewById(R.id.btn);
        progressBar = findViewById(R.id.progress);
        progressBar.setVisibility(View.INVISIBLE);
        resultText = findViewById(R.id.text);
        setTitle(R.string.about_network_diagnose);
        findViewById(R.id.iv_complete).setVisibility(View.GONE);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void initData() {
        hosts = new ArrayList<>();
        hosts.add("printers.example");
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_network_diagnose;
    }

    private void onDiagnoseClick(View view) {
        if (hosts == null || hosts.size() == 0) {
            return;
        }
        // Copy mode is detected by comparing the button label with the copy_result string. That
        // label is set only in onDiagnoseFinished after the last host.
        if (TextUtils.equals(diagnoseButton.getText().toString(), getViewString(R.string.copy_result))) {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("label", resultText.getText());
            clipboardManager.setPrimaryClip(clipData);
            showToast(getString(R.string.copy_to_clipboard));
            return;
        }
        if (!running) {
            outputText = "";
            String domain = hosts.get(0);
            startDiagnose(domain);
        } else {
            progressBar.setVisibility(View.GONE);
            diagnoseButton.setText(R.string.diagnosis_start);
            // Cancels the running task and drops the reference, so onDestroy does not stop it
            // again.
            diagnoseService.cancel(true);
            diagnoseService = null;
            diagnoseButton.setEnabled(true);
        }
        // Flipped after either branch, so a start click leaves it true and a cancel click leaves
        // it false.
        running = !running;
    }

    private void startDiagnose(String host) {
        currentHost = host;

        String appName = AppInfo.getVersionName(this);
        String appCode = AppInfo.getChannelName(this);
        String userId = "unknown";
        if (UserManager.getInstance().isLoggedIn()) {
            UserManager manager = UserManager.getInstance();
            if (manager.getLoginResult() != null) {
                userId = String.valueOf(manager.getLoginResult().userId);
            }
        }
        // The device id is read or created under the config path from FileUtils, then passed to
        // the service with the user id. The user id stays "unknown" when no user is logged in or
        // no login result is cached.
        String uuid = DeviceInfo2.getOrCreateDeviceId(FileUtils.getPdivConfigPath(), getApplicationContext(), getPackageName());
        String opt = DeviceInfo2.getNetworkOperator(this);
        String mcc = "unknown";
        String mnc = "unknown";
        // Splits the operator code: the first three characters become mcc, and characters 3 to 5
        // become mnc. For example, "12345" gives "123" and "45"; "1234" gives mcc "123" and mnc
        // "unknown"; null or three characters leave both "unknown".
        if (opt != null && opt.length() > 3) {
            mcc = opt.substring(0, 3);
        }
        if (opt != null && opt.length() >= 5) {
            mnc = opt.substring(3, 5);
        }
        diagnoseService = new LDNetDiagnoService(
                getApplicationContext(), appName, appCode, userId, uuid, host, "", "",
                mcc, mnc, this);
        // Native trace is turned off, so the service runs its traceroute without native code, as
        // the placeholder text below announces.
        diagnoseService.setUseNativeTrace(false);
        diagnoseService.execute();
        progressBar.setVisibility(View.VISIBLE);
        resultText.setText("Traceroute with max 30 hops...");
        diagnoseButton.setText(R.string.diagnosing);
        // The button is disabled for the whole run and re-enabled only when the last host finishes
        // or on cancel.
        diagnoseButton.setEnabled(false);
    }

    @Override
    public void onDiagnoseOutput(String output) {
        // Appends rather than replaces, then scrolls to the bottom after 200 ms so the new text is
        // laid out first. The delayed scroll is skipped if the activity is no longer active.
        outputText += output;
        String text = outputText;
        resultText.setText(text);
        resultText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isActivityInactivation()){
                    return;
                }
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 200);
    }

    @Override
    public void onDiagnoseFinished(String text) {
        // Finds where the finished host sits in the list and starts the next one. With the single
        // host from initData, index 0 equals size-1, so the else branch runs at once.
        int currentIndex = hosts.indexOf(currentHost);
        if (currentIndex < hosts.size() - 1) {
            currentIndex += 1;
            String host = hosts.get(currentIndex);
            startDiagnose(host);
        } else {
            // Replaces the accumulated output with the final text supplied by the service.
            resultText.setText(text);
            progressBar.setVisibility(View.GONE);
            diagnoseButton.setText(R.string.copy_result);
            diagnoseButton.setEnabled(true);
            running = false;
            resultText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(isActivityInactivation()){
                        return;
                    }
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 200);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a service still referenced when the screen is destroyed, so it does not keep
        // reporting to a dead activity.
        if (diagnoseService != null) {
            diagnoseService.stop();
        }
    }
}
