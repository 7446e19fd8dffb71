/*
 * Lists the paper types available to a printer, marks the one already in use and stores the user's
 * pick. Callers build the start Bundle with createArguments, or with createArgumentsWithCallback
 * to also get a direct callback; initData reads it, findViewById builds the RecyclerView, and
 * loadPaperTypes fills it from PrintPaperApi. Tapping a row goes, by paper type, to selectPaper,
 * to a disclaimer dialog first, or to the camera permission flow for scanning. selectPaper saves
 * the choice per MAC address or sets it on PrintManager, fires the callback, and finishes with the
 * paper in the result Intent, while a scan result in onActivityResult updates the matching row.
 */
package cn.lanlavo.international.modules.edit.label.camera;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.service.PrintPaperApi;
import callback.ResultCallback;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.SwipeBackBaseActivity;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.edit.label.adapter.PaperMaterialListAdapter;
import cn.lanlavo.international.modules.edit.label.m.AddPrintPaperResultModel;
import cn.lanlavo.international.modules.edit.label.m.PaperTypesRequest;
import cn.lanlavo.international.modules.edit.label.m.PaperTypesResult;
import cn.lanlavo.international.modules.webview.v.WebViewActivity;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.zxing.v.CaptureActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import androidx.recyclerview.widget.DividerItemDecoration;
import device.DeviceManager;
import app.http.ResponseSubscriber;
import listener.ClickListener;
import mvp.base.BasePresenter;
import app.callback3.ValuePickListener;
import app.print3.PrintManager;
import app.session.UserManager;

import java.util.ArrayList;
import java.util.List;

public class PrinterPaperChooseActivity extends SwipeBackBaseActivity implements ValuePickListener {

    private RecyclerView recyclerView;
    private PaperMaterialListAdapter adapter;
    /**
     * The adapter holds this same list; loadPaperTypes appends into it, so it must never be
     * replaced by a new list.
     */
    private List<PaperTypesResult> paperList = new ArrayList<>();
    /**
     * "isCanClear" and "isLabel" are not written by createArguments, so those fields keep their
     * defaults unless the caller adds the keys.
     */
    private boolean canClear = true;

    private boolean isLabel;
    private String deviceType;
    private String deviceSn;

    /**
     * When non-empty, selectPaper saves the choice for this device rather than setting it on
     * PrintManager.
     */
    private String macAddress;

    /**
     * 当前已选中的纸张，用于在列表中标记选中状态
     */
    private PaperTypesResult currentPaper;

    /**
     * Keys must match those read in initData, including the "deviceSN" spelling; a null paper
     * leaves out "currentPaper", so no row is marked selected.
     */
    public static Bundle createArguments(PaperTypesResult paper, String deviceType, String deviceSn, String macAddress) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceType", deviceType);
        bundle.putString("deviceSN", deviceSn);
        bundle.putString("macAddress", macAddress);

        if (paper != null) {
            bundle.putSerializable("currentPaper", paper);
        }
        return bundle;
    }

    /**
     * The callback is kept in a static field until a paper is chosen, and is replaced by the
     * next call to this method.
     */
    public static Bundle createArgumentsWithCallback(PaperTypesResult paper, String deviceType, String deviceSn, String macAddress, PaperChooseCallback paperChooseCallback) {
        callback = paperChooseCallback;
        return createArguments(paper, deviceType, deviceSn, macAddress);
    }


    public interface PaperChooseCallback {
        void onPaperChoose(PaperTypesResult result);
    }

    /**
     * Shared by all instances: if the screen closes without a choice, the callback stays set until
     * selectPaper or the next createArgumentsWithCallback.
     */
    private static PaperChooseCallback callback;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_choose_printer_paper;
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            canClear = bundle.getBoolean("isCanClear", true);
            isLabel = bundle.getBoolean("isLabel", false);
            deviceType = bundle.getString("deviceType");
            deviceSn = bundle.getString("deviceSN");
            macAddress = bundle.getString("macAddress");
            currentPaper = (PaperTypesResult) bundle.getSerializable("currentPaper");

        }

        // A missing or empty type falls back to the current device's type; the adapter, the
        // type-name check and the paper request all read deviceType.
        if(TextUtils.isEmpty(deviceType)){
            deviceType = DeviceManager.getInstance().getDevType();
        }

        ImageView back = findViewById(R.id.iv_back);
        back.setImageResource(R.drawable.nav_back_down);

        findViewById(R.id.rl_root_layout_top).setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        setTitle(getString(R.string.material_choose));
        ImageView iv_complete = findViewById(R.id.iv_complete);
        iv_complete.setVisibility(View.GONE);

        ImageView back = findViewById(R.id.iv_back);
        back.setImageResource(R.drawable.nav_back_down);

        recyclerView = findViewById(R.id.rv_material_choose);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // 1 is the vertical orientation, giving a line between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        adapter = new PaperMaterialListAdapter(paperList);
        adapter.setDeviceType(deviceType);
        recyclerView.setAdapter(adapter);

        // Both branches load paper types; supported types also wire the toolbar icon to the scan
        // flow, while the icon stays hidden.
        if (PrintManager.getInstance().isSupportedPaperTypeName(deviceType)) {
            iv_complete.setVisibility(View.GONE);
            iv_complete.setImageResource(R.drawable.ttj_item_supplies_icon_scan);
            iv_complete.setOnClickListener(toolbarClickListener);
            loadPaperTypes();
        } else {
            loadPaperTypes();
        }
    }

    @Override
    protected void setDataToView() {
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the adapter's data, which is the paperList field.
                final PaperTypesResult paper = (PaperTypesResult) adapter.getData().get(position);

                // For supported types: a negative typeId is the scan entry; type -1 only logs;
                // types 1 to 4 select at once; types above 10000 need the disclaimer confirmed;
                // e.g. type 5 matches no branch and nothing happens, though in the other branch it
                // would be selected.
                if (PrintManager.getInstance().isSupportedPaperTypeName(deviceType)) {
                    if (paper.getTypeId() < 0) {
                        CameraPermission.requestCameraPermission(PrinterPaperChooseActivity.this);
                        return;
                    }

                    if (paper.getType() == -1) {
                        Log.i("TAG-TAG", "选择了PAPER_TYPE_MARKET");
                    } else if (paper.getType() == 3) {
                        Log.i("TAG-TAG", "选择了标签纸");

                        selectPaper(paper);

                    } else if (paper.getType() == 1 ||
                            paper.getType() == 2) {
                        Log.i("TAG-TAG", "选择了PAPER_TYPE_PAPER_NORMAL/PAPER_TYPE_PAPER_CUSTOM");

                        selectPaper(paper);
                    } else if (paper.getType() == 4) {
                        Log.i("TAG-TAG", "选择了PAPER_TYPE_PAPER_GLASS");

                        selectPaper(paper);
                    } else if (paper.getType() > 10000) {
                        Log.i("TAG-TAG", "选择了PAPER_TYPE_PAPER_UNOFFICIAL");

                        // paper is final so the dialog's listener can select it after
                        // confirmation.
                        DialogUtils.showConfirmDialog(
                                mContext,
                                getString(R.string.disclaimer),
                                getString(R.string.disclaimer_msg),
                                "", null,
                                new DialogUtils.OnYesClickListener() {
                                    @Override
                                    public void onYesBtnClick(Dialog dialog) {
                                        selectPaper(paper);
                                    }
                                }, true);
                    }
                } else {
                    // Here only type -1 is ignored; every other row is selected.
                    if (paper.getType() == -1) {
                        return;
                    }
                    selectPaper(paper);
                }

            }
        });
    }


    protected void selectPaper(PaperTypesResult paper) {
        // With a MAC address the paper is stored as JSON under a key derived from it and saved in
        // PrintManager for that device; without one it is only set as PrintManager's paper type.
        if (!TextUtils.isEmpty(macAddress)) {
            String json = JsonUtils.toJson(paper);
            PreferenceUtils.putCommonValue(AppUtils.getPaperKey(macAddress), json);
            PrintManager.getInstance().savePaperType(paper, macAddress);
        } else {
            PrintManager.getInstance().setPaperType(paper);
        }

        Intent intent = new Intent();

        intent.putExtra("paper", paper);

        if (callback != null) {
            // The field is cleared before the call, so the callback fires at most once and a
            // callback that registers a new one through createArgumentsWithCallback is not wiped
            // out.
            PaperChooseCallback chooseCallback = callback;
            callback = null;
            chooseCallback.onPaperChoose(paper);
        }

        // The paper goes back in the result under "paper" whether or not a callback was set.
        setResult(RESULT_OK, intent);
        finishUI();
    }


    @Override
    public void onValueSelected(String type, String value) {
        // Only "mileage-en" is handled; other types are ignored.
        switch (type) {
            case "mileage-en":
                openWebView(value);
                break;
        }
    }

    @Override
    public void finishUI() {
        finish();
        // Leaves with the push_bottom_out animation.
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    private void openWebView(String url) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.my_mileage));
        bundle.putString("url", url);
        intent.putExtras(bundle);
        intent.setClass(mContext, WebViewActivity.class);
        startActivity(intent);
    }

    private ClickListener toolbarClickListener = new ClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.iv_complete:
                // Both the toolbar icon and the scan button take the camera permission path.
                case R.id.btnScan://扫一扫
                    CameraPermission.requestCameraPermission(PrinterPaperChooseActivity.this);
                    break;
                default:
            }
        }
    };

    /**
     * 跳转到相机扫码页面
     */
    public void openScanner() {
        // onActivityResult does not check this request code; it accepts any OK result carrying an
        // AddPrintPaperResultModel.
        startActivityForResult(CaptureActivity.class, CaptureActivity.createDeviceBundle(deviceType), 0x2b);
    }

    /**
     * 加载可用纸张种类
     */
    private void loadPaperTypes() {
        PaperTypesRequest paperTypesRequest = new PaperTypesRequest();
        // Asks for the user's paper types for this device type and serial, with type 0.
        paperTypesRequest.setType(0);
        paperTypesRequest.setDeviceType(deviceType);
        paperTypesRequest.setDeviceGuid(deviceSn);
        paperTypesRequest.setUserId(UserManager.getInstance().getLoginResult().userId);

        PrintPaperApi.getUserPrintPaperTypes(paperTypesRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<ArrayList<PaperTypesResult>>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                if (isActivityInactivation()) {
                    return;
                }

                showToast(errorMessage);
            }

            @Override
            public void onNext(BaseResultEntity<ArrayList<PaperTypesResult>> result) {
                if (isActivityInactivation()) {
                    return;
                }

                // This local list hides the field of the same name; the loop marks every row whose
                // typeId equals currentPaper's, e.g. current typeId 12 marks each row with typeId
                // 12.
                List<PaperTypesResult> paperList = result.content;

                for (int i = 0; i < paperList.size(); i++) {
                    if (currentPaper != null && currentPaper.getTypeId() == paperList.get(i).getTypeId()) {
                        paperList.get(i).setSelected(true);
                    }
                }

                // Rows are appended to whatever the list already holds, then the adapter redraws.
                PrinterPaperChooseActivity.this.paperList.addAll(paperList);

                adapter.notifyDataSetChanged();
            }
        }));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        CameraPermission.handleCameraPermissionResult(this, requestCode, grantResults);
    }

    void showCameraDeniedDialog() {
        DialogUtils.showPermissionDeniedDialog(this, getString(R.string.permission_denied_camera_dialog_msg));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            // The extra is looked up under the model's simple class name; without it nothing
            // changes.
            AddPrintPaperResultModel result = (AddPrintPaperResultModel) data.getSerializableExtra(AddPrintPaperResultModel.class.getSimpleName());
            if (result == null) {
                return;
            }

            List<PaperTypesResult> paperList = adapter.getData();
            // The first row with the scanned typeId gets the new length and number values; with no
            // match the list is just redrawn.
            for (int i = 0; i < paperList.size(); i++) {
                PaperTypesResult paperTypesResult = paperList.get(i);

                if (paperTypesResult.getTypeId() == result.getTypeId()) {
                    paperTypesResult.setLengthValue(result.getLengthValue());
                    paperTypesResult.setNumberValue(result.getNumberValue());

                    break;
                }
            }
            adapter.notifyDataSetChanged();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
