/*
 * Home screen fragment that shows a grid of print functions chosen for the current device, plus an
 * advertising banner. initView builds the banner and requests its data, and initFuncList picks the
 * function list, spacing and column count from the stored device record. Grid clicks go through
 * funcType: 0 opens the TTJ editor or template screens, and 1 goes through openFuncModel into
 * handleFuncClick, which dispatches on the localized function name. devHistory, labelMode and the
 * label size (set by choosePaper) and funcModels are shared across these paths. EventBus handlers
 * react to alias edits and device history changes.
 */
package home.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback3.ValuePickListener;
import listener.ClickListener;
import app.firmware.HomeAutoConnectPresenter;
import app.http.ResponseSubscriber;
import app.login2.LoginListenerAdapter;
import app.url.AppUrlPresenter;
import app.printer4.PrinterServiceProxy;
import app.session.UserManager;
import api.service.AppUrlApi;
import api.service.DeviceApi;
import api.service.GeneralApi;
import api.service.TtjDraftApi;
import cn.bingoogolapple.bgabanner.BGABanner;
import cn.lanlavo.international.R;
import cn.lanlavo.international.api.request.BannerRequest;
import cn.lanlavo.international.api.request.GetAppUrlRequest;
import cn.lanlavo.international.api.request.TTJUserRequest;
import cn.lanlavo.international.api.result.BannerResult;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.eventbus.BtUnbindSuccessEvent;
import cn.lanlavo.international.lib_printer.device.event.ModifyDeviceAliasEvent;
import cn.lanlavo.international.lib_printer.device.m.BluetoothDevHistory;
import cn.lanlavo.international.lib_printer.device.m.DeviceHistoryItem;
import cn.lanlavo.international.modules.a4office.A4OfficeListActivity;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.device.dialog.ChoosePaperWidthDialog;
import cn.lanlavo.international.modules.device.dialog.DeviceOperateNotifyDialog;
import cn.lanlavo.international.modules.device.m.PaperWidthChooseModel;
import cn.lanlavo.international.modules.edit.editor.v.LabelEditorActivity;
import cn.lanlavo.international.modules.edit.editor.v.NormalEditorActivity;
import cn.lanlavo.international.modules.edit.label.m.PaperTypesResult;
import cn.lanlavo.international.modules.edit.text.TextPrintActivity;
import cn.lanlavo.international.modules.factory.v.TemplateFactoryActivity;
import cn.lanlavo.international.modules.jewelry.v.JewelryStyleListActivity;
import cn.lanlavo.international.modules.jewelry.view.banner.BannerTxtActivity;
import cn.lanlavo.international.modules.jewelry.v.printpic.PrintPicTransparentActivity;
import cn.lanlavo.international.modules.jewelry.v.smalltxt.SmallTxtSizeActivity;
import cn.lanlavo.international.modules.kerryexpress.m.KerryBannerImageModel;
import cn.lanlavo.international.modules.kerryexpress.v.KerryExpressActivity;
import cn.lanlavo.international.modules.learnword.chinese.LearnChineseMainActivity;
import cn.lanlavo.international.modules.mailbox.v.MailBoxActivity;
import cn.lanlavo.international.modules.main.adapter.DevFuncAdapter;
import cn.lanlavo.international.modules.main.m.DevFuncModel;
import cn.lanlavo.international.modules.main.v.MainBaseFragment;
import cn.lanlavo.international.modules.main.widget.DeviceScanShowView;
import cn.lanlavo.international.modules.miaoscan.ScanMainActivity;
import cn.lanlavo.international.modules.miaotimer.ui.MiaoTimerActivity;
import cn.lanlavo.international.modules.office.activity.OfficeListActivity;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.modules.study.v.StudyMainActivity;
import cn.lanlavo.international.modules.textprint.TextEditActivity;
import cn.lanlavo.international.modules.tiaotiaoji.v.TTJEditorActivity;
import cn.lanlavo.international.modules.tiaotiaoji.v.TTJTemplateListActivity;
import cn.lanlavo.international.modules.vcard.v.NameCardActivity;
import cn.lanlavo.international.modules.vertical.v.VerticalPrintEditActivity;
import cn.lanlavo.international.modules.webview.v.WebPrintActivity;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import callback.ResultCallback;
import analytics.Analytics;
import org.greenrobot.eventbus.Subscribe;
import decoration.GridSpaceDecoration;
import app.util.DensityUtils;
import org.greenrobot.eventbus.ThreadMode;
import device.DeviceManager;
import event.DeviceHistoryChangedEvent;
import login.manager.LoginManager2;
import devices.DevFuncListProvider;
import firmware.FirmwareUpdateView;
import app.util.ToastUtils;

/**
 * Also serves as the view for HomeAutoConnectPresenter: setListener starts autoConnect, and the
 * presenter reports back through showConnected. As a ValuePickListener, it opens any picked value
 * as a web-print URL.
 */
public class HomeDeviceFragment extends MainBaseFragment<HomeAutoConnectPresenter> implements ValuePickListener, FirmwareUpdateView {


    /**
     * Selects how grid item clicks are handled: 0 sends the item to the TTJ screens by position, 1
     * sends it through openFuncModel. initFuncList and the material-change dialog's confirm
     * handler set it.
     */
    private int funcType;
    private RecyclerView contentRecyclerView;
    private LinearLayout notesLayout, imageSlicerLayout;
    private NestedScrollView contentScrollView;
    private DeviceScanShowView scanShowView;
    private View barView;
    /**
     * Kept so initFuncList can dismiss it after a normal rebuild, and so showMaterialChangedDialog
     * can return early while one is already showing.
     */
    private DialogUtils.DialogBuilder materialChangeDialog;

    /**
     * 设备系列
     */
    private int devSeries;
    /**
     * Device record that drives the function list. initFuncList fills it from PrinterServiceProxy
     * only when it is null, then replaces it with DeviceManager's history whenever that is
     * non-null.
     */
    private BluetoothDevHistory devHistory;
    /** 标签的类型 */
    private boolean labelMode;
    /**
     * Label size from the last choosePaper call, passed to LabelEditorActivity when labelMode is
     * set.
     */
    private int labelWidth ;
    private int labelHeight ;
    private DevFuncAdapter devFuncAdapter;
    /**
     * Home entries from getHomeFuncList: the notes tile opens element 0 and the image-slicer tile
     * opens element 1.
     */
    List<DevFuncModel> funcModels = new ArrayList<>();
    // 广告Banner，加载网络数据的
    private BGABanner homeBanner;
    /**
     * Latest banner data. It stays empty until requestBanners succeeds, and while it is empty the
     * banner stays hidden and banner clicks are ignored.
     */
    private List<BannerResult.Data> bannerList = new ArrayList<>();

    /**
     * Created on first use and then reused for every later show.
     */
    ChoosePaperWidthDialog paperWidthDialog;
    DeviceOperateNotifyDialog operateNotifyDialog;


    /**
     * Three layouts are possible. Type "T1" gets a 2-column grid with 11dp spacing plus
     * server-fetched TTJ entries (funcType 0). A type matching F<digit>S with paper width 210 gets
     * a single-column large-icon list. Anything else keeps the notes tile and a 2-column grid.
     * getDevType is called right away, so one of the two lookups above must yield a record.
     */
    @Override
    public void initFuncList(){
        //根据设备类型选择功能列表和布局
        if(devHistory == null) {
            devHistory = PrinterServiceProxy.getInstance().getBluetoothHistory();
        }
        if(DeviceManager.getInstance().getDevHistory()!=null){
            devHistory = DeviceManager.getInstance().getDevHistory();
        }
        String type = devHistory.getDevType();
        contentRecyclerView.setVisibility(View.VISIBLE);
        List<DevFuncModel> dataList = null;
        boolean largeIcon = false;
        int spanCount = 2;
        if(!TextUtils.isEmpty(type) && TextUtils.equals(type,"T1")) {
            dataList = loadFuncList();
            imageSlicerLayout.setVisibility(View.GONE);
            notesLayout.setVisibility(View.GONE);
            // 移除之前所有的默认的分割样式
            for(int i = contentRecyclerView.getItemDecorationCount()-1; i>=0; i --){
                contentRecyclerView.removeItemDecorationAt(i);
            }
            contentRecyclerView.addItemDecoration(new GridSpaceDecoration(DensityUtils.dpToPx(mContext, 11),DensityUtils.dpToPx(mContext, 11)));
            funcType = 0;
            // The list shown below appears first. When the response arrives, fetchTtjFuncs
            // replaces it with the device list followed by the server entries.
            fetchTtjFuncs();
        } else if(type.matches("F\\dS") && devHistory.getDevPaperWidth() == 210){
            // A4型功能列表中含有模板打印，提示更新
            if(DeviceManager.getInstance().isCurrentF2s()&& DeviceManager.getInstance().isRollTypeTwo()&&hasTemplateFunc()){
               showMaterialChangedDialog();
               return;
            }
            dataList = loadFuncList();
            imageSlicerLayout.setVisibility(View.GONE);
            notesLayout.setVisibility(View.GONE);
            // 移除之前所有的默认的分割样式
            for(int i = contentRecyclerView.getItemDecorationCount()-1; i>=0; i --){
                contentRecyclerView.removeItemDecorationAt(i);
            }
            // Horizontal spacing is 0 because a single column has no side-by-side neighbours;
            // vertical spacing stays at 11dp.
            contentRecyclerView.addItemDecoration(new GridSpaceDecoration(0,DensityUtils.dpToPx(mContext, 11)));
            largeIcon = true;
            funcType = 1;
            spanCount = 1;

        } else {
            notesLayout.setVisibility(View.VISIBLE);
            // 移除之前所有的默认的分割样式
            for(int i = contentRecyclerView.getItemDecorationCount()-1; i>=0; i --){
                contentRecyclerView.removeItemDecorationAt(i);
            }
            contentRecyclerView.addItemDecoration(new GridSpaceDecoration(DensityUtils.dpToPx(mContext, 11),DensityUtils.dpToPx(mContext, 11)));
            funcType = 1;
            // With label paper (type 3 via choosePaper) on a device whose type is not F<digit>S,
            // the grid and image-slicer tile are hidden and only the notes tile remains visible.
            if(labelMode && !type.matches("F\\dS")){ //只展示笔记功能
                dataList = DevFuncListProvider.getNoteOnlyFuncList(mContext);
                imageSlicerLayout.setVisibility(View.GONE);
                contentRecyclerView.setVisibility(View.GONE);
            }else {
                dataList = loadFuncList();
                imageSlicerLayout.setVisibility(View.VISIBLE);

            }
        }
        if (homeBanner != null) {
            // Posted to the banner's queue so the visibility update runs after the current UI
            // work. The banner hides for F-series devices or when no banner data has arrived.
            homeBanner.post(this::refreshBannerVisibility);
        }
        // Reloaded on every pass that reaches this point, so the notes and image-slicer tiles open
        // entries that match the current device.
        this.funcModels = DevFuncListProvider.getHomeFuncList(mContext);
        // The branch's span count of 2 or 1 replaces the 3-column manager set in findViewById.
        GridLayoutManager manager = new GridLayoutManager(mContext,spanCount);
        contentRecyclerView.setLayoutManager(manager);
        // a4Layout is true only in the width-210 branch.
        devFuncAdapter.a4Layout = largeIcon;
        refreshFuncAdapter(dataList, true);

        // Reaching this point means the grid was rebuilt normally, so any material-change dialog
        // left from an earlier pass is closed.
        dismissMaterialDialog();

    }

    /**
     * Checks the items the adapter currently shows, not the list about to be loaded. It returns
     * false before the adapter exists.
     */
    private boolean hasTemplateFunc() {
       if(devFuncAdapter!=null){
           for (DevFuncModel datum : devFuncAdapter.getData()) {
               if(datum.getId()==14){
                   return true;
               }
           }
       }
        return false;
    }

    private void dismissMaterialDialog() {
       if (materialChangeDialog!=null){
           materialChangeDialog.dismiss();
       }
    }

    /**
     * Used by every branch and by both network callbacks. It builds the list from the series, type
     * and taste flag of whatever devHistory holds at call time.
     */
    private List<DevFuncModel> loadFuncList() {
        return DevFuncListProvider.getFuncList(mContext, devHistory.getDevSeries(), devHistory.devType, devHistory.isTasteDevice());
    }

    /**
     * Requests the logged-in user's TTJ function entries with icon version 4. It reads userId from
     * the login result, so a user must be logged in.
     */
    private void fetchTtjFuncs() {
        TTJUserRequest request = new TTJUserRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;
        request.setIconVersion(4);
        TtjDraftApi.getTemplateGroupTtjs(request,
                new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<ArrayList<DevFuncModel>>>() {
                    @Override
                    public void onError(int code, String msg) {
                        // Both callbacks return early once the host activity is inactive, so no
                        // adapter or toast is touched after the screen goes away.
                        if(isActivityInactivation()) return;
                        // On failure, the grid falls back to the device's built-in list alone and
                        // the server message is shown.
                        List list = loadFuncList();
                        refreshFuncAdapter(list, true);
                        showToast(msg);
                    }

                    @Override
                    public void onNext(BaseResultEntity<ArrayList<DevFuncModel>> ttjFuncResult) {
                        if(isActivityInactivation()) return;
                        if(ttjFuncResult != null) {
                            // A fresh built-in list is extended, so server entries always come
                            // after the device's own functions.
                            List list = loadFuncList();
                            list.addAll(ttjFuncResult.content);
                            refreshFuncAdapter(list,true);
                        }
                    }
                }));
    }

    /**
     * Handles the notes and image-slicer tiles, each opening its funcModels entry after an
     * analytics event. root_view also gets this listener but falls through to the empty default
     * branch.
     */
    private ClickListener funcClickListener = new ClickListener() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onViewClick(View v) {
            switch (v.getId()){
                case R.id.cl_notes:
                    Analytics.event("E1I_001");
                    if (funcModels == null || funcModels.size() == 0) {
                        return;
                    }
                    openFuncModel(funcModels.get(0));
                    break;
                case R.id.cl_image_slicer:
                    Analytics.event("E1K_001");
                    if (funcModels == null || funcModels.size() == 0) {
                        return;
                    }
                    openFuncModel(funcModels.get(1));
                    break;
                default:

            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBtUnbindSuccess(BtUnbindSuccessEvent event) {
    }

    /**
     * Updates the displayed name only when both the device type and the MAC address in the event
     * match devHistory, so alias edits for other devices are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDeviceAlias(ModifyDeviceAliasEvent event) {
        if(devHistory!=null){
            if(TextUtils.equals(event.getDevType(),devHistory.getDevType())
                    && TextUtils.equals(event.getDeviceMac(),devHistory.getDevMacAddress())){
                scanShowView.setDeviceName(devHistory.getShowName());
            }
        }
    }
    /**
     * devSeries keeps its previous value when there is no current device or the current one is a
     * taste device. Id 0 is the editor entry: in label mode it opens LabelEditorActivity with the
     * label size, otherwise NormalEditorActivity, and for series 85 it opens nothing. Every other
     * id goes to handleFuncClick with the same bundle, which carries DevSeries.
     */
    private void openFuncModel(DevFuncModel model) {
        // 1 首先判断是什么类型的设备
        DeviceHistoryItem currentDevice = DeviceManager.getInstance().getCurrentDevice();
        if(currentDevice != null && !currentDevice.isTasteDevice()) {
            devSeries = currentDevice.getDevSeries();
        }
        // 2 self-fill bundle
        Bundle bundle = new Bundle();
        // 设备系列
        bundle.putInt("DevSeries", devSeries);
        if (model.getId() == 0) {
            if(devSeries != 85) {
                if (labelMode) {
                    bundle.putInt("labelWidth", labelWidth);
                    bundle.putInt("labelHeight", labelHeight);
                    startActivity(LabelEditorActivity.class, bundle);
                } else {
                    StatisticsReporter.report("74");
                    startActivity(NormalEditorActivity.class, bundle);
                }
            }
            return;
        }
        handleFuncClick(model, bundle);
    }

    /**
     * The login-gated openers ask LoginManager2 to show the login dialog when logged out. They act
     * only from onLogin, so nothing opens unless login succeeds.
     */
    private void openScanMain() {
        LoginManager2.getInstance().checkLogin(getActivity(), new LoginListenerAdapter() {
            @Override
            public boolean needShowLoginDialogIfLogout() {
                return true;
            }

            @Override
            public void onLogin() {
                super.onLogin();
                startActivity(ScanMainActivity.class);
            }
        });
    }

    private void openWebPrint() {
        StatisticsReporter.report("83");
        LoginManager2.getInstance().checkLogin(getActivity(), new LoginListenerAdapter() {
            @Override
            public boolean needShowLoginDialogIfLogout() {
                return true;
            }

            @Override
            public void onLogin() {
                super.onLogin();
                new AppUrlPresenter(HomeDeviceFragment.this).onStop();
            }
        });
    }

    private void openNameCard(Bundle bundle) {
       LoginManager2.getInstance().checkLogin(getActivity(), new LoginListenerAdapter() {
           @Override
           public boolean needShowLoginDialogIfLogout() {
               return true;
           }

           @Override
           public void onLogin() {
               super.onLogin();
               startActivity(NameCardActivity.class, bundle);
           }
       });
    }

    private void openStudyMain(Bundle bundle) {
        startActivity(StudyMainActivity.class, bundle);
    }

    /**
     * Dispatches by comparing the model's display name with localized string resources, so the
     * branch depends on the names DevFuncListProvider puts in the models. A name that matches none
     * of them does nothing. Many branches log a statistics id, then start an activity with the
     * shared bundle.
     */
    private void handleFuncClick(DevFuncModel model, Bundle bundle) {
        String funcName = model.getFuncName();
        if (funcName.equals(getString(R.string.kerry_express))) {
            StatisticsReporter.report("190");
            fetchKerryBanners(bundle);
        } else if (funcName.equals(getString(R.string.miaomiao_study_note))) {
            StatisticsReporter.report("75");
            openStudyMain(bundle);
        } else if (funcName.equals(getString(R.string.cutting_pic))) {
            StatisticsReporter.report("76");
            startActivity(PrintPicTransparentActivity.class, bundle);
            Activity activity = getActivity();
            if (activity != null) {
                // Replaces the default transition so the cut-picture screen slides in from the
                // bottom. It has to come right after startActivity to apply to that launch.
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out_with_alpha);
            }
        } else if (funcName.equals(getString(R.string.miaomiao_learn_word))) {
            StatisticsReporter.report("79");
            startActivity(LearnChineseMainActivity.class);

        } else if (funcName.equals(getString(R.string.miaomiao_learn_foreign))) {
            StatisticsReporter.report("78");
        } else if (funcName.equals(getString(R.string.to_do_list))) {
            // To-do list and sticky note share JewelryStyleListActivity and are told apart by the
            // "type" extra, 1 or 2.
            bundle.putInt("type",1);
            startActivity(JewelryStyleListActivity.class, bundle);
        } else if (funcName.equals(getString(R.string.sticky_note))) {
            bundle.putInt("type", 2);
            startActivity(JewelryStyleListActivity.class, bundle);
        } else if (funcName.equals(getString(R.string.print_vcard))) {
            openNameCard(bundle);
        }else if (funcName.equals(getString(R.string.a_small_print))) {
            StatisticsReporter.report("137");
            startActivity(SmallTxtSizeActivity.class, bundle);
        } else if(funcName.equals(getString(R.string.banner))){
            StatisticsReporter.report("136");
            startActivity(BannerTxtActivity.class, bundle);
        } else if (funcName.equals(getString(R.string.print_plain_text))) {
            StatisticsReporter.report("80");
            startActivity(TextPrintActivity.class, bundle);
        } else if (funcName.equals(getString(R.string.web_print))) {
            StatisticsReporter.report("83");
            openWebPrint();
        }  else if (funcName.equals(getString(R.string.share_miaomiaoji))) {
            // Started for result with request code 83. onActivityResult acts only on 134, so this
            // result is not used here.
            startActivityForResult(MailBoxActivity.class, bundle, 83);
        } else if (funcName.equals(getString(R.string.text_vertical_print))) {
            // The new-mark preference is keyed by the same localized name used for matching.
            PreferenceUtils.markFunctionNewMark(getString(R.string.text_vertical_print));
            startActivity(VerticalPrintEditActivity.class, bundle);
        } else if (funcName.equals(getString(R.string.document_print))) {
            StatisticsReporter.report("81");
            PreferenceUtils.markFunctionNewMark(getString(R.string.document_print));
            // Re-resolves devHistory only when it is null. It then repeats initFuncList's
            // F<digit>S and width-210 test to choose between the A4 office list and the regular
            // one.
            if(devHistory==null){
                devHistory = PrinterServiceProxy.getInstance().getBluetoothHistory();
            }

            if (devHistory.getDevType().matches("F\\dS") && devHistory.getDevPaperWidth() == 210) {
                startActivity(A4OfficeListActivity.class, bundle);
            } else {
                startActivity(OfficeListActivity.class, bundle);
            }
        } else if (funcName.equals(getString(R.string.template_factory))) {
            StatisticsReporter.report("82");
            startActivity(TemplateFactoryActivity.class, bundle);
        } else if (TextUtils.equals(funcName, getString(R.string.scan_king))) {
            StatisticsReporter.report("77");
            Analytics.event("E1J_002");
            PreferenceUtils.markFunctionNewMark(getString(R.string.scan_king));
            openScanMain();
        } else if (TextUtils.equals(funcName, getString(R.string.miao_timer))) {
            PreferenceUtils.markFunctionNewMark(getString(R.string.miao_timer));
            startActivity(MiaoTimerActivity.class, bundle);
        } else if(TextUtils.equals(funcName, getString(R.string.text_editing))){
            startActivity(TextEditActivity.class, bundle);
        } else if (TextUtils.equals(funcName, getString(R.string.text_editing))) {
            startActivity(TextEditActivity.class, bundle);
        }
    }

    /**
     * Shows progress, fetches the Kerry banner images, and hands the list to KerryExpressActivity
     * under the key "list" in the same bundle that already carries DevSeries.
     */
    private void fetchKerryBanners(Bundle bundle) {
        progressShow();
        GeneralApi.getKerryAdv(new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<ArrayList<KerryBannerImageModel>>>() {
            @Override
            public void onError(int code, String msg) {
                if (isActivityInactivation()) return;
                progressHide();
                // On error, only the server message is shown and nothing opens.
                showToast(msg);
            }

            @Override
            public void onNext(BaseResultEntity<ArrayList<KerryBannerImageModel>> resultEntity) {
                if (isActivityInactivation()) return;
                progressHide();
                bundle.putSerializable("list", resultEntity.content);
                startActivity(KerryExpressActivity.class, bundle);
            }
        }));
    }


    @Override
    protected int initLayout() {
        return R.layout.fragment_device;
    }

    /**
     * The banner is set up before its data is requested, so the response finds the adapter and
     * placeholder already in place.
     */
    @Override
    protected void initView() {
        initBanner();
        requestBanners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK for request code 134 rebuilds the function list from the current device
        // record.
        if (resultCode == Activity.RESULT_OK && requestCode == 134) {
            initFuncList();
        }
    }

    /**
     * Asks for ad type 2 sized 375 by 812, with isPop 0.
     */
    private void requestBanners() {
        BannerRequest request = new BannerRequest();
        request.setAdvType(2);
        request.setHeight(812);
        request.setIsPop(0);
        request.setWidth(375);
        DeviceApi.getBanners(request,
                new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<BannerResult>>() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.i("TAG-TAG","error-sd"+msg);
                        // On failure, the banner is hidden rather than left showing its
                        // placeholder.
                        homeBanner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(BaseResultEntity<BannerResult> resultEntity) {
                        // Only code 1 with a non-null list is treated as success. Any other
                        // response leaves bannerList and the banner unchanged.
                        if (resultEntity.code == 1 && resultEntity.content != null && resultEntity.content.getList() != null) {
                            bannerList = resultEntity.content.getList();
                            showBanners(bannerList);
                        }
                    }
                }));
    }


    @Override
    protected void findViewById() {
        super.findViewById();
        setTitle("LANLAVO");
        contentRecyclerView = (RecyclerView) findViewById(R.id.rv_main_content);
        notesLayout = (LinearLayout) findViewById(R.id.cl_notes);
        imageSlicerLayout = (LinearLayout) findViewById(R.id.cl_image_slicer);
        contentScrollView = (NestedScrollView) findViewById(R.id.nsv_content);
        scanShowView = (DeviceScanShowView) findViewById(R.id.dssv_scan_view);
        barView = findViewById(R.id.v_bar);

        // The adapter starts empty in a 3-column grid. initFuncList later fills it and switches to
        // a 2- or 1-column manager.
        devFuncAdapter = new DevFuncAdapter(new ArrayList<>());
        GridLayoutManager manager = new GridLayoutManager(mContext,3);
        contentRecyclerView.setLayoutManager(manager);
        contentRecyclerView.setAdapter(devFuncAdapter);
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected void setListener() {
        super.setListener();
        notesLayout.setOnClickListener(funcClickListener);
        imageSlicerLayout.setOnClickListener(funcClickListener);
        findViewById(R.id.root_view).setOnClickListener(funcClickListener);
        // Works as a one-shot flag: it is cleared before autoConnect, so a later setListener call
        // does not connect again.
        if(BaseApplication.getInstance().trackingEnabled) {
            BaseApplication.getInstance().trackingEnabled = false;
            mvpPresenter.autoConnect(mContext);
        }

        devFuncAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DevFuncModel model = (DevFuncModel) adapter.getItem(position);
                if(model != null){
                    // For funcType 0, position 0 opens the TTJ editor in "normal" mode and every
                    // other position opens the template list. Both receive the model and the scan
                    // view's paper types.
                    int type = funcType;
                    if(type == 0) {
                        // 新版模板
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(DevFuncModel.class.getSimpleName(), model);
                        if(position != 0) {
                            bundle.putString("type", "template");
                            bundle.putSerializable(PaperTypesResult.class.getSimpleName(),scanShowView.getPaperTypesResult());
                            startActivity(TTJTemplateListActivity.class, bundle);
                        } else {
                            bundle.putString("type", "normal");
                            bundle.putSerializable(PaperTypesResult.class.getSimpleName(),scanShowView.getPaperTypesResult());
                            startActivity(TTJEditorActivity.class, bundle);
                        }
                    } else if(type == 1) {
                        openFuncModel(model);
                    }
                }

            }
        });

        contentScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Log.i("TAG-TAG","sc=> sx:"+scrollX+", sy:"+scrollY+",oldX:"+oldScrollX+",oldY:"+oldScrollY);
                // Moves the bar up by the scroll offset, so it scrolls with the content. For
                // example, scrollY 120 puts it at y = -120.
                barView.setY(-scrollY);
                barView.requestLayout();
            }
        });
    }

    private void refreshBannerVisibility() {
        // Hidden for F-series devices or when bannerList is null or empty. This is the same rule
        // as setBannerVisibility, applied to the stored list.
        homeBanner.setVisibility(DeviceManager.getInstance().isFSeries() || (bannerList == null || bannerList.isEmpty()) ? View.GONE : View.VISIBLE);
    }

    private void initBanner() {
        homeBanner = (BGABanner) findViewById(R.id.bn_home);
        // Each page loads its URL through loadBannerImage. The initial data is a single
        // placeholder entry, so the banner has something to show before requestBanners returns.
        homeBanner.setAdapter((BGABanner.Adapter<ImageView, String>) this::loadBannerImage);
        homeBanner.setIsNeedShowIndicatorOnOnlyOnePage(false);
        homeBanner.setAutoPlayAble(true);
        // Pages change every 3000 ms. showBanners turns auto-play off when there is exactly one
        // banner.
        homeBanner.setAutoPlayInterval(3000);
        homeBanner.setData(Collections.singletonList("pic1"), Collections.singletonList(""));

        homeBanner.setDelegate(this::onBannerClick);
        // Runs after layout, when getWidth is known, to give the banner a 343:133 ratio. For
        // example, width 686 px gives height 686 × 133 / 343 = 266 px. The cast requires a
        // LinearLayout parent.
        homeBanner.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) homeBanner.getLayoutParams();
                layoutParams.height = (int) (homeBanner.getWidth() * 1f * 133 / 343);
                homeBanner.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * The home_ad_banner image shows while loading. Images are center-cropped, shown without
     * animation, and cached on disk in their transformed form.
     */
    private void loadBannerImage(BGABanner banner, ImageView bannerImg, String url, int position) {
        Glide.with(mContext).load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.mipmap.home_ad_banner)
                .centerCrop().dontAnimate()
                .into(bannerImg);
    }


    /**
     * A click on any page, whatever pos is, requests the same help URL, and BannerUrlCallback
     * opens it. Clicks are ignored while no banner data exists.
     */
    private void onBannerClick(BGABanner banner, View itemView, Object model, int pos) {
        if (bannerList != null && bannerList.size() > 0) {
            AppUrlApi.getHelpUrl(new GetAppUrlRequest(), new BannerUrlCallback(this));
        }
    }

    public void showBanners(List<BannerResult.Data> list) {
        // Builds parallel lists, one image URL and one empty tip per banner, because setData takes
        // matching lists.
        List imgs = new ArrayList();
        List<String> tips = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            imgs.add(list.get(i).getImg());
            tips.add("");
        }
        homeBanner.setAutoPlayAble(list.size() != 1);
        homeBanner.setData(imgs, tips);
        // Posted so the visibility change runs after setData.
        homeBanner.post(() -> setBannerVisibility(list));
    }

    private void setBannerVisibility(List<BannerResult.Data> list) {
        // Hidden for F-series devices or an empty list.
        boolean isShowBanner = !DeviceManager.getInstance().isFSeries() && !list.isEmpty();
        homeBanner.setVisibility(isShowBanner ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showConnected() {
        // The presenter calls this after connecting. It toasts success, refreshes the scan view,
        // and may offer the paper-width choice.
        ToastUtils.show(mContext,R.string.con_success);
        scanShowView.refreshDeviceStatus();
        if(shouldShowPaperWidthDialog()){
            showPaperWidthDialog();
        }
    }

    /**
     * True only for an F-series device that is not roll type two and has no saved A4 paper choice
     * for its MAC address. It reads devHistory, so a device record must exist.
     */
    private boolean shouldShowPaperWidthDialog() {
        return DeviceManager.getInstance().isFSeries()&&
                !PreferenceUtils.isF1sA4PaperChoose(devHistory.getDevMacAddress())&&
                !DeviceManager.getInstance().isRollTypeTwo();
    }

    @Override
    protected HomeAutoConnectPresenter createPresenter() {
        return new HomeAutoConnectPresenter(this);
    }

    /**
     * Returns quietly when the adapter has not been created yet, which happens for calls made
     * before findViewById.
     */
    private synchronized void refreshFuncAdapter(List<DevFuncModel> dataList,boolean largeIcon) {
        if(devFuncAdapter == null) return;
        devFuncAdapter.setLargeIcon(largeIcon);
        devFuncAdapter.setNewData(dataList);
    }

    /**
     * The picked value becomes the URL for WebPrintActivity; the id is not used.
     */
    @Override
    public void onValueSelected(String id, String result) {
        Bundle b_result = new Bundle();
        b_result.putString("url", result);
        startActivity(WebPrintActivity.class, b_result);
    }

    @Override
    public void choosePaper(@NonNull PaperTypesResult resultEntity) {
        super.choosePaper(resultEntity);
        // Paper type 3 turns on label mode, which initFuncList and openFuncModel read. Width and
        // height are kept for the label editor.
        labelMode = resultEntity.getType() == 3;
        labelWidth = resultEntity.getWidth();
        labelHeight = resultEntity.getHeight();
    }


    /**
     * Any device history change opens the paper-width dialog, without the checks showConnected
     * applies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showChoosePaperWidthEvent(DeviceHistoryChangedEvent event){
        showPaperWidthDialog();
    }

    private void showPaperWidthDialog() {
        // Skips when detached. Before each show, the dialog is given the current device.
        if(getActivity()==null)return;
        if(paperWidthDialog==null){
            paperWidthDialog = new ChoosePaperWidthDialog(getActivity());
            paperWidthDialog.setOnAction((chooseModel, isConfirm) ->onPaperWidthChosen(chooseModel,isConfirm));
        }
        paperWidthDialog.setHistoryModel(DeviceManager.getInstance().getCurrentDevice());
        paperWidthDialog.show();
    }

    /**
     * A null model ends here. A confirmed choice shows the operation notice unless
     * isMoveCardNeverShow returns true.
     */
    private void onPaperWidthChosen(PaperWidthChooseModel model, boolean isConfirm) {
        if(model==null)return;
        boolean neverShow = PreferenceUtils.isMoveCardNeverShow();
        if(isConfirm&&!neverShow){
           showOperateNotifyDialog();
        }
    }

    private void showOperateNotifyDialog() {
        operateNotifyDialog = new DeviceOperateNotifyDialog(mContext);
        operateNotifyDialog.setOnAction(new DeviceOperateNotifyDialog.OnAction() {
            @Override
            public void onConfirmClick() {

            }
        });
        operateNotifyDialog.show();
    }

    private void showMaterialChangedDialog() {
        if(materialChangeDialog == null) {
            materialChangeDialog = new DialogUtils.DialogBuilder(getContext());
        }
        // Returns if a dialog is already showing; otherwise a fresh builder is shown.
        if(materialChangeDialog.isShowing()) return;
        materialChangeDialog = new DialogUtils.DialogBuilder(getContext());
        materialChangeDialog.setTitleRes(R.string.f2s_materials_changed)
                .setContentRes(R.string.f2s_materials_auto_change_A4)
                .setOkTextRes(R.string.i_know)
                .setListener(new DialogUtils.DialogListener() {
                    @Override
                    public void onYesBtnClick(Dialog dialog) {
                        // Confirming applies the single-column layout of initFuncList's width-210
                        // branch, which initFuncList skipped when it returned early to show this
                        // dialog.
                        dialog.dismiss();
                        // 设备类型切换了，同时得把相应的布局给设置上吧
                        imageSlicerLayout.setVisibility(View.GONE);
                        notesLayout.setVisibility(View.GONE);
                        for (int i = contentRecyclerView.getItemDecorationCount()-1; i >=0; i--) {
                            contentRecyclerView.removeItemDecorationAt(i);
                        }
                        contentRecyclerView.addItemDecoration(new GridSpaceDecoration(0,DensityUtils.dpToPx(mContext, 11)));
                        funcType = 1;
                        // Uses the devHistory that initFuncList resolved before showing the
                        // dialog.
                        List dataList = DevFuncListProvider.getFuncList(mContext, devHistory.getDevSeries(), devHistory.devType,devHistory.isTasteDevice());

                       funcModels = DevFuncListProvider.getHomeFuncList(mContext);
                        GridLayoutManager manager = new GridLayoutManager(mContext,1);
                        contentRecyclerView.setLayoutManager(manager);
                        devFuncAdapter.a4Layout  = true ;
                        refreshFuncAdapter(dataList, true);
                    }
                }).show();

    }
}
