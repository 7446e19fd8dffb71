/*
 * Shows a three-column grid of to-do list or sticky note styles and opens the chosen one. initData
 * adds the built-in styles for the requested type to models. setDataToView then appends server
 * styles when the application is not yet ready, or shows the built-ins alone when it is. Clicks on
 * built-in styles open their pages directly. Clicks on server styles map the adapter position to
 * an index in resourceList. List styles then download their images through FileLoadTask and
 * FileLoadCallback, and note styles go through handler message 2. The handler owns the count of
 * finished downloads and the shared path list.
 */
package cn.lanlavo.international.modules.jewelry.v;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.BaseActivity;
import cn.lanlavo.international.modules.base.model.BaseResultListModel;
import cn.lanlavo.international.modules.jewelry.ListBackgroudImageLocal;
import cn.lanlavo.international.modules.jewelry.m.GetBoxResourceRequest;
import cn.lanlavo.international.modules.jewelry.m.GetBoxResourceResult;
import cn.lanlavo.international.modules.jewelry.m.JewelryStyleModel;
import cn.lanlavo.international.modules.jewelry.v.sticky.StickyNoteActivity;
import cn.lanlavo.international.modules.jewelry.v.todo.ToDoList1Activity;
import cn.lanlavo.international.modules.jewelry.v.todo.ToDoList2Activity;
import cn.lanlavo.international.modules.jewelry.v.todo.ToDoListActivity;
import cn.lanlavo.international.modules.jewelry.v.todo.ToDoListLocalActivity;
import cn.lanlavo.international.utils.LogUtils;

import com.bumptech.glide.Glide;

import decoration.SpaceItemDecoration;

import api.service.BoxResourceApi;

import app.download.OssTransferTask;

import app.http2.TrackedRequest;

import app.session.UserManager;

import app.util.DensityUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import jewelry.adapter.JewelryStyleAdapter;

/**
 * Lists the to-do list and sticky note styles to choose from.
 */
public class JewelryStyleListActivity extends BaseActivity {

    /**
     * Read from the "type" extra with TYPE_NOTE as fallback; without any extras it keeps the int
     * default of 0 and no styles or title are set.
     */
    private int type;
    private JewelryStyleAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Built-in styles come first and server styles after them, so adapter positions index this
     * list and the click offsets depend on that order.
     */
    private List<JewelryStyleModel> models = new ArrayList<>();

    /**
     * Null until the server request succeeds; indexed by adapter position minus the built-in
     * count.
     */
    private List<GetBoxResourceResult> resourceList;
    /**
     * Filled by FileLoadTask on a worker thread and emptied by the handler once every queued file
     * has reported.
     */
    private List<String> filePaths = new ArrayList<>();
    /**
     * Counts message 1 since the last reset; compared with the size of filePaths.
     */
    private volatile int loadCount;
    private int pageIndex = 1;
    /**
     * True only when the "action" extra is -1, which adds three list or two note styles.
     */
    private boolean hasExtraStyles = false;

    /**
     * Receives callbacks from worker threads and from the download code on the main thread. what 0
     * shows progress, 1 marks one downloaded or failed file, 2 opens a sticky note, and 3 hides the
     * progress.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    LogUtils.log("onProgress");
                    progressShow(getString(R.string.loading));
                    break;
                case 1:
                    // Example: a style with head, left and bottom images queues three paths, and
                    // the third message makes the count 3, equal to the size, which opens the
                    // page.
                    loadCount++;
                    LogUtils.log("loadcount:" + loadCount);
                    // The to-do page opens only after every queued file has reported back, and
                    // only when none of them failed.
                    if (loadCount == filePaths.size()){
                        progressHide();
                        // Resets both counters so the next downloaded style starts from zero and
                        // FileLoadTask appends to an empty list.
                        loadCount = 0;
                        filePaths.clear();
                        // Every callback of one task writes into the same bundle, so a failure
                        // mark set by any file is visible on the last message.
                        if (((Bundle) msg.obj).getBoolean("failed")){
                            ToastUtils.showText(mContext, getString(R.string.pls_check_network));
                        } else {
                            startActivity(ToDoListActivity.class, (Bundle) msg.obj);
                        }
                    }
                    break;
                case 2:
                    LogUtils.log("note onSuccess");
                    progressHide();
                    //To sticky note page
                    startActivity(StickyNoteActivity.class, (Bundle) msg.obj);
                    break;
                case 3:
                    LogUtils.log("onCancel");
                    progressHide();
                    break;
            }
        }
    };

    /**
     * Position is the adapter position within models, built-ins included.
     */
    private JewelryStyleAdapter.OnStyleClickListener itemClickListener = new JewelryStyleAdapter.OnStyleClickListener() {
        @Override
        public void onStyleClick(int position, JewelryStyleModel model) {

            Bundle bundle = new Bundle();
            switch (type){
                case JewelryStyleModel.TYPE_LIST:
                    switch (position){
                        case 0:
                            // The first two list styles open their own pages without a bundle.
                            startActivity(ToDoList1Activity.class);
                            break;
                        case 1:
                            startActivity(ToDoList2Activity.class);
                            break;
                        case 2:
                        case 3:
                        case 4:
                            // Without the extra styles, positions 2 to 4 are server styles and
                            // fall through to the download branch.
                            if (hasExtraStyles){
                                // pickBackground returns null for any resource it does not know,
                                // and that null is passed straight to createBundle.
                                startActivity(ToDoListLocalActivity.class, ToDoListLocalActivity.createBundle(pickBackground(model.getStylePicResId())));
                                return;
                            }
                        // other styles download their background images first
                        default:
                            // Stores the adapter position; the resource index is passed separately
                            // to FileLoadTask.
                            bundle.putInt("position", position);
                            OssTransferTask task = new OssTransferTask();
                            // Subtracts the built-in to-do styles: two, or five with the extra
                            // styles, as added in initData.
                            loadFilesAsync(task, bundle, position - (hasExtraStyles ? 5 : 2));
                            break;
                    };
                    break;
                case JewelryStyleModel.TYPE_NOTE:
                    switch (position){
                        case 0://空白便签纸
                            // Built-in notes pass fixed text margins, a line limit and the
                            // drawable the note page shows, which differs from the preview
                            // drawable used in initData.
                            bundle.putInt("marginLeft", 10);
                            bundle.putInt("marginTop", 10);
                            bundle.putInt("marginRight", 10);
                            bundle.putInt("marginBottom", 10);
                            bundle.putInt("maxLine", 15);
                            bundle.putInt("resId", R.drawable.bg_sticky_note_blank);
                            startActivity(StickyNoteActivity.class, bundle);
                            break;
                        case 1:
                            bundle.putInt("marginLeft", 40);
                            bundle.putInt("marginTop", 82);
                            bundle.putInt("marginRight", 40);
                            bundle.putInt("marginBottom", 0);
                            bundle.putInt("maxLine", 10);
                            bundle.putInt("resId", R.drawable.sticky_note1);
                            startActivity(StickyNoteActivity.class, bundle);
                            break;
                        case 2:
                            bundle.putInt("marginLeft", 20);
                            bundle.putInt("marginTop", 185);
                            bundle.putInt("marginRight", 20);
                            bundle.putInt("marginBottom", 0);
                            bundle.putInt("maxLine", 9);
                            bundle.putInt("resId", R.drawable.sticky_note30);
                            startActivity(StickyNoteActivity.class, bundle);
                            break;
                        case 3:
                            bundle.putInt("marginLeft", 40);
                            bundle.putInt("marginTop", 220);
                            bundle.putInt("marginRight", 40);
                            bundle.putInt("marginBottom", 0);
                            bundle.putInt("maxLine", 16);
                            bundle.putInt("resId", R.drawable.sticky_note3);
                            startActivity(StickyNoteActivity.class, bundle);
                            break;
                        case 4:
                            if (hasExtraStyles){
                                // The extra note styles pass only the drawable, with no margins or
                                // line limit.
                                bundle.putInt("resId", R.drawable.sticky_note31);
                                startActivity(StickyNoteActivity.class, bundle);
                                return;
                            }
                        // Without the extra styles, case 4 falls through here and then to default,
                        // so positions 4 and 5 are server styles.
                        case 5:
                            if (hasExtraStyles){
                                bundle.putInt("resId", R.drawable.sticky_note33);
                                startActivity(StickyNoteActivity.class, bundle);
                                return;
                            }
                        default:
                            // Subtracts the built-in sticky styles: four, or six with the extra
                            // styles, as added in initData.
                            startStickyNote(position - (hasExtraStyles ? 6 : 4), model, bundle);
                        break;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    /**
     * Copies the text area and line limit of a server note style into the bundle and adds the
     * model's OSS image. It then opens the page through handler message 2 instead of directly, and
     * the handler hides the progress first. Needs resourceList loaded and position within it.
     */
    protected void startStickyNote(int position, JewelryStyleModel model, Bundle bundle){
        bundle.putInt("position", position);
        bundle.putInt("marginLeft", resourceList.get(position).getInputLeft());
        bundle.putInt("marginTop", resourceList.get(position).getInputTop());
        bundle.putInt("marginRight", resourceList.get(position).getInputRight());
        bundle.putInt("marginBottom", resourceList.get(position).getInputBottom());
        bundle.putInt("maxLine", resourceList.get(position).getMaxLine());
        bundle.putString("ossImage", model.getOssImage());

        Message msg = new Message();
        msg.what =  2;
        msg.obj = bundle;
        handler.sendMessage(msg);
    }

    /**
     * Runs the task on the application's executor so the resource lookup and the download calls
     * happen off the main thread.
     */
    private void loadFilesAsync(OssTransferTask task, Bundle bundle, int position){
        BaseApplication.getInstance().getExecutorService().submit(new FileLoadTask(this, position, task, bundle));
    }

    /**
     * Package-private accessors used by FileLoadTask and FileLoadCallback from their threads.
     */
    List<GetBoxResourceResult> getResourceList(){
        return resourceList;
    }

    List<String> getFilePaths(){
        return filePaths;
    }

    Handler getHandler(){
        return handler;
    }

    /**
     * Maps the three extra list preview drawables to local background sets; the position is not
     * used, so the order of the extra models does not matter here.
     */
    private ListBackgroudImageLocal pickBackground(int resId){
        switch (resId){
            case R.drawable.pic_list_3:
                return createBackgroundList3();
            case R.drawable.pic_list_4:
                return createBackgroundList4();
            case R.drawable.pic_list_5:
                return createBackgroundList5();
            default:
                return null;
        }
    }

    private ListBackgroudImageLocal createBackgroundList3(){
        ListBackgroudImageLocal listBackgroudImageLocal = new ListBackgroudImageLocal();
        listBackgroudImageLocal.setTopPicResId(R.drawable.bg_list3_head);
        listBackgroudImageLocal.setBottomePicResId(R.drawable.bg_list3_foot);
        listBackgroudImageLocal.setItemLablePicResId(R.drawable.icon_list3_heart);
        listBackgroudImageLocal.setItemLinePicResId(R.drawable.pic_list3_line);
        listBackgroudImageLocal.setLeftPicResId(R.drawable.bg_list3_left);
        listBackgroudImageLocal.setRightPicResId(R.drawable.bg_list3_right);
        return listBackgroudImageLocal;
    }

    private ListBackgroudImageLocal createBackgroundList4(){
        ListBackgroudImageLocal listBackgroudImageLocal = new ListBackgroudImageLocal();
        listBackgroudImageLocal.setTopPicResId(R.drawable.bg_list4_head);
        listBackgroudImageLocal.setBottomePicResId(R.drawable.bg_list4_foot);
        listBackgroudImageLocal.setItemLablePicResId(R.drawable.icon_list4_heart);
        listBackgroudImageLocal.setItemLinePicResId(R.drawable.pic_list4_line);
        // Unlike the other two sets, this one passes 0 for the left image.
        listBackgroudImageLocal.setLeftPicResId(0);
        listBackgroudImageLocal.setRightPicResId(R.drawable.bg_list4_right);
        return listBackgroudImageLocal;
    }

    private ListBackgroudImageLocal createBackgroundList5(){
        ListBackgroudImageLocal listBackgroudImageLocal = new ListBackgroudImageLocal();
        listBackgroudImageLocal.setTopPicResId(R.drawable.bg_list5_head);
        listBackgroudImageLocal.setBottomePicResId(R.drawable.bg_list5_foot);
        listBackgroudImageLocal.setItemLablePicResId(R.drawable.icon_list5_heart);
        listBackgroudImageLocal.setItemLinePicResId(R.drawable.pic_list5_line);
        listBackgroudImageLocal.setLeftPicResId(R.drawable.bg_list5_left);
        listBackgroudImageLocal.setRightPicResId(R.drawable.bg_list5_right);
        return listBackgroudImageLocal;
    }

    @Override
    protected void onStop() {
        // Requests are paused here, before super.onStop, while Glide still takes this activity (it
        // refuses a destroyed one); Glide resumes them when the screen starts again.
        Glide.with(this).pauseRequests();
        super.onStop();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_jewelry_style_list;
    }

    @Override
    protected void findViewById() {
        recyclerView = findViewById(R.id.rcv_jewelry_style);
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        // This screen has no complete action, so that button is hidden.
        findViewById(R.id.iv_complete).setVisibility(View.GONE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            type = bundle.getInt("type", JewelryStyleModel.TYPE_NOTE);
            // A missing "action" gives 0, which leaves the extra styles off.
            int action = bundle.getInt("action");
            //得到是否跳转至本地背景列表页的标志
            hasExtraStyles = action == -1;
        }
        String title = "";
        switch (type){
            case JewelryStyleModel.TYPE_LIST:
                title = getString(R.string.list_do);
                JewelryStyleModel m1 = new JewelryStyleModel(R.drawable.pic_list1);
                models.add(m1);
                JewelryStyleModel m2 = new JewelryStyleModel(R.drawable.pic_list2);
                models.add(m2);

                if (hasExtraStyles){
                    JewelryStyleModel m3 = new JewelryStyleModel(R.drawable.pic_list_4);
                    models.add(m3);
                    JewelryStyleModel m4 = new JewelryStyleModel(R.drawable.pic_list_5);
                    models.add(m4);
                    JewelryStyleModel m5 = new JewelryStyleModel(R.drawable.pic_list_3);
                    models.add(m5);
                }
                break;
            case JewelryStyleModel.TYPE_NOTE:
                title = getString(R.string.sticky_note);
                //无背景模板
                JewelryStyleModel note = new JewelryStyleModel(R.drawable.bg_sticky_note_blank);
                models.add(note);
                JewelryStyleModel note1 = new JewelryStyleModel(R.drawable.bg_sticky_note1);
                // Only the built-in notes after the blank one get a preview size.
                note1.setStyleWidth(576);
                note1.setStyleHeight(837);
                models.add(note1);
                JewelryStyleModel note2 = new JewelryStyleModel(R.drawable.bg_sticky_note30);
                note2.setStyleWidth(768);
                note2.setStyleHeight(802);
                models.add(note2);
                JewelryStyleModel note3 = new JewelryStyleModel(R.drawable.bg_sticky_note3);
                note3.setStyleWidth(576);
                note3.setStyleHeight(1151);
                models.add(note3);
                if (hasExtraStyles){
                    JewelryStyleModel note4 = new JewelryStyleModel(R.drawable.bg_sticky_note31);
                    note4.setStyleWidth(768);
                    note4.setStyleHeight(802);
                    models.add(note4);
                    JewelryStyleModel note5 = new JewelryStyleModel(R.drawable.bg_sticky_note33);
                    note5.setStyleWidth(768);
                    note5.setStyleHeight(1161);
                    models.add(note5);
                }
                break;
        }
        // Stays empty when type matches neither case.
        setTitle(title);
    }

    @Override
    protected void setDataToView() {
        // When the application is not ready, the server styles are fetched and the grid is built
        // only after they arrive; otherwise the grid shows the built-in styles straight away.
        if (BaseApplication.getInstance().ready == false){
            //先从服务器端获取 模板图片的地址, 再下载下来
            progressShow(getString(R.string.loading));
            GetBoxResourceRequest request = new GetBoxResourceRequest();
            // Uses the logged-in user's id, so a login result must exist here.
            request.setUserId(UserManager.getInstance().getLoginResult().userId);
            request.setSysType(1);
            request.setType(type);
            BoxResourceApi.getBoxResources(request, new TrackedRequest<BaseResultListModel<List<GetBoxResourceResult>>>(null){
                @Override
                public void onRequestSucceeded(BaseResultListModel<List<GetBoxResourceResult>> data, String description) {
                    // Skips all view and toast work once the activity is no longer active.
                    if (isActivityInactivation()){
                        return;
                    }
                    if (data != null) {
                        // A null list is treated as empty, which ends in the network toast below.
                        resourceList = data.getList() == null ? new ArrayList<>() : data.getList();
                        if (resourceList.size() > 0) {
                            progressHide();
                            for (int i = 0; i < resourceList.size(); i++) {
                                GetBoxResourceResult resource = resourceList.get(i);
                                // List styles preview the imgView image and note styles the
                                // imgPointNine image, each with the resource's aspect ratio.
                                if (JewelryStyleListActivity.this.type == JewelryStyleModel.TYPE_LIST) {
                                    models.add(new JewelryStyleModel(resource.getImgView(), resource.getAspectRatio()));
                                } else {
                                    models.add(new JewelryStyleModel(resource.getImgPointNine(), resource.getAspectRatio()));
                                }
                            }

                            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.recyclerview_item_space)));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            // Built after the server models are appended, so the grid shows
                            // built-in and server styles together.
                            adapter = new JewelryStyleAdapter(mContext, models, hasExtraStyles);
                            recyclerView.setAdapter(adapter);
                            adapter.setListener(itemClickListener);
                        } else {
                            progressHide();
                            ToastUtils.showText(mContext, getString(R.string.pls_check_network));
                        }
                    } else {
                        progressHide();
                        ToastUtils.showText(mContext, getString(R.string.pls_check_network));
                    }
                }

                @Override
                protected void onRequestFailed(int code, String message, String description) {
                    if (isActivityInactivation()){
                        return;
                    }
                    progressHide();
                    ToastUtils.showText(mContext, message);
                }
            });
        }else {
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.recyclerview_item_space)));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter = new JewelryStyleAdapter(mContext, models, hasExtraStyles);
            recyclerView.setAdapter(adapter);
            adapter.setListener(itemClickListener);
            int width = DensityUtils.getScreenWidth(this);
            // Column width is the screen width minus six item spaces and the grid's side padding,
            // split in three; for example 1080 px wide, 10 px spacing and no padding gives (1080 -
            // 60) / 3 = 340. Only this branch sets it.
            adapter.setContainerWidth((width - 6*getResources().getDimension(R.dimen.recyclerview_item_space) - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight()) /3);
        }
    }

}
