/*
 * Runs the shared to-do list editor. An EditText feeds lines into an in-memory list that a
 * swipe-to-delete RecyclerView displays through the adapter each subclass supplies. Tapping a row
 * loads it back into the field for editing, and the insert button then replaces that row instead
 * of appending. The whole content view is captured as a bitmap for several purposes: print
 * preview, saving to the gallery, saving through the presenter after a login check, and printing.
 * A list id from the subclass travels with every preview, save and history call. The editing flag
 * and selectedIndex are shared between the row-click, insert and delete handlers.
 */
package cn.lanlavo.international.modules.jewelry.v.todo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.lanlavo.international.R;
import cn.lanlavo.international.adaptation.model.ToDoListModel;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.eventbus.RefreshEvent;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.community.subscription.widget.EditorDataItemModel;
import cn.lanlavo.international.modules.jewelry.v.ToDoListPrintPreviewActivity;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.ViewBitmapUtils;
import cn.lanlavo.international.widget.NestedRcyScrollView;

import app.callback4.PrintCallback;
import app.draft.TemplateHistoryMarker;
import app.login2.LoginListenerAdapter;
import app.userbox.ToDoListPresenter;
import app.util.ToastUtils;
import app.config3.AppConstants;
import config.TodoConfigHelper;
import eventbus.EventBusHelper;
import analytics.Analytics;
import app.print3.PrintManager;
import login.manager.LoginManager2;
import textlimit.TextCounterWatcher;
import jewelry.adapter.JewelryBaseAdapter;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

public abstract class ToDoListBaseActivity extends MvpActivity<ToDoListPresenter> implements TemplateHistoryMarker {

    private static final int REQUEST_CODE_PREVIEW = 100;
    private NestedRcyScrollView scrollView;
    private EditText editText;
    private ImageView insertButton;
    private ImageView rightButton;
    private View contentView;
    /**
     * The lines being edited, in display order. The same list is handed to the adapter and to
     * every save, preview and history call.
     */
    private ArrayList<String> contentItems = new ArrayList<>();
    /**
     * Row being edited. It is only meaningful while editing is true.
     */
    private int selectedIndex;
    /**
     * True between a row tap and the next insert or delete. While true, insert replaces the row at
     * selectedIndex instead of appending.
     */
    private boolean editing;
    /**
     * Id of the saved note. A value of 0 or less means a save adds a new note, and any positive
     * value means it updates that note.
     */
    private long textId = 0;

    /**
     * Called once from findViewById. Subclasses may read Intent extras or decode images here.
     */
    protected abstract JewelryBaseAdapter createAdapter();

    /**
     * Id sent with the preview bundle and every presenter save or history call.
     */
    protected abstract long getListId();

    private JewelryBaseAdapter adapter;

    private TextCounterWatcher textWatcher;
    private TextView counterView;
    private int maxLength;
    /**
     * Stays null unless the history button is set up in findViewById, which is why every use
     * checks for null.
     */
    private ImageView historyButton;

    @Override
    protected void findViewById() {
        setTitle(getString(R.string.edit_list));
        Analytics.trackEvent("E1L_002");

        ImageView completeView = (ImageView) findViewById(R.id.iv_complete);
        completeView.setImageResource(R.drawable.nav_print);
        completeView.setOnClickListener(clickListener);

        // The history/save button only appears when the application's ready flag is false. It
        // starts disabled because the list is empty.
        if (!BaseApplication.getInstance().ready) {
            historyButton = (ImageView) findViewById(R.id.iv_history);
            historyButton.setVisibility(View.VISIBLE);
            historyButton.setImageResource(R.drawable.selector_note_icon_save);
            historyButton.setOnClickListener(clickListener);
            historyButton.setEnabled(false);
        }

        rightButton = (ImageView) findViewById(R.id.iv_right1);
        rightButton.setImageResource(R.drawable.nav_download);
        rightButton.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_right1).setOnClickListener(clickListener);

        scrollView = (NestedRcyScrollView) findViewById(R.id.sv_content);
        contentView = findViewById(R.id.layout_content);
        editText = (EditText) findViewById(R.id.et_content);
        insertButton = (ImageView) findViewById(R.id.iv_insert);
        counterView = (TextView) findViewById(R.id.tv_max_num);

        // The field has no text yet, so this clear step does nothing on first setup because
        // editing is still false.
        resetEditText();
        SwipeMenuRecyclerView rcv = (SwipeMenuRecyclerView) findViewById(R.id.rcv_jewelry_list);
        rcv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rcv.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        rcv.setHasFixedSize(true);
        rcv.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画。

        rcv.setSwipeMenuCreator(swipeMenuCreator);
        // The adapter must exist before setupTextLimit, which sets its text size.
        adapter = createAdapter();

        setupTextLimit();

        rcv.setSwipeMenuItemClickListener(swipeItemClickListener);
        adapter.setItemClickListener(itemClickListener);
        adapter.setItems(contentItems);
        rcv.setAdapter(adapter);
    }

    /**
     * Allows saving only when the adapter reports at least one row.
     */
    private void updateHistoryEnabled() {
        if (historyButton != null) {
            historyButton.setEnabled(adapter.getItemCount() > 0);
        }
    }

    @Override
    protected void initData() {
        // Defaults to 0 when no "textId" extra is present, which makes the first save an add
        // rather than an update.
        textId = getIntent().getLongExtra("textId", 0);     // 修改记事模式进入
    }

    /**
     * Can run more than once, since it is also called after the preview returns OK.
     */
    private void setupTextLimit() {
        // Removes the previous watcher so that repeated calls do not stack counters on the same
        // field.
        if (textWatcher != null) {
            editText.removeTextChangedListener(textWatcher);
        }
        maxLength = TodoConfigHelper.getMaxTextLength();
        textWatcher = new TextCounterWatcher(editText, counterView, maxLength);
        editText.addTextChangedListener(textWatcher);
        // The length filter and the counter both use the same configured maximum, which is read
        // fresh on each call.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        ToDoListModel configModel = TodoConfigHelper.getConfigModel(this);
        // Row text size follows the same config, so changes made during preview show up in the
        // list after it returns.
        adapter.setTextSize(configModel.getTextUnit(), configModel.getTextSize());
    }

    @Override
    protected ToDoListPresenter createPresenter() {
        return new ToDoListPresenter(this);
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful return from print preview reloads the text limit and text size, which may
        // have changed there.
        if ((requestCode == REQUEST_CODE_PREVIEW) && (resultCode == Activity.RESULT_OK)) {
            setupTextLimit();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ToDoPrintPermission.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void setListener() {
        insertButton.setOnClickListener(clickListener);
    }

    public void showToastMessage(String msg) {
        ToastUtils.showText(this, msg);
    }

    @Override
    public void finishUI() {
        finish();
    }

    /**
     * Remembering the new id makes the next save an update of the same note instead of a second
     * add.
     */
    public void onSaveSuccess(long id) {
        textId = id;
        ToastUtils.show(this, R.string.save_success);
        EventBusHelper.getInstance().post(new RefreshEvent(1));
    }

    public void onModifySuccess() {
        ToastUtils.show(this, R.string.modify_success);
        EventBusHelper.getInstance().post(new RefreshEvent(1));
    }

    /**
     * Fills the list from a JSON "contentList" extra. When that extra is missing or empty, the
     * list is left untouched.
     */
    @Override
    protected void refreshUI() {
        String list = getIntent().getStringExtra("contentList");
        if (TextUtils.isEmpty(list)) {
            return;
        }
        List<EditorDataItemModel> editorDataItemModels = JsonUtils.fromJsonList(list, EditorDataItemModel.class);
        if (editorDataItemModels != null && !editorDataItemModels.isEmpty()) {
            for (int i = 0; i < editorDataItemModels.size(); i++) {
                EditorDataItemModel dataItemModel = editorDataItemModels.get(i);
                // Only entries of type 1 with non-empty content become rows. Null entries and all
                // other types are skipped.
                if (dataItemModel != null && dataItemModel.getType() == 1) {
                    String value = dataItemModel.getContent();
                    if (!TextUtils.isEmpty(value)) {
                        contentItems.add(value);
                    }
                }
            }
        }
        // One full refresh after the loop covers all rows added.
        adapter.notifyDataSetChanged();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 完成编辑，进入打印预览
                case R.id.iv_complete:
                    // Before layout the view has no size, so the capture step would have nothing
                    // to draw. The tap is ignored until layout has run.
                    if (contentView.getWidth() == 0 || contentView.getMeasuredHeight() == 0) {
                        return;
                    }
                    // A null capture is treated as content too long to print.
                    Bitmap bitmap = ViewBitmapUtils.captureView(contentView);// 截屏;
                    if (bitmap == null) {
                        ToastUtils.showText(mContext, getString(R.string.too_long_to_print));
                        return;
                    }
                    // The encoded screenshot goes through a static field, and the preview screen
                    // receives only the lines and the list id in its bundle.
                    AppConstants.previewBitmap = TodoConfigHelper.encodeBitmap(bitmap);
                    // Uses REQUEST_CODE_PREVIEW so onActivityResult can reload the text limits
                    // when preview returns OK.
                    startActivityForResult(ToDoListPrintPreviewActivity.class,
                            ToDoListPrintPreviewActivity.createBundle(contentItems, getListId()),
                            REQUEST_CODE_PREVIEW);
                    break;
                case R.id.iv_history: {
                    // The save runs only after login succeeds. The screen is captured inside
                    // onLogin so the image matches the list as it is at that moment.
                    LoginManager2.getInstance().checkLogin(ToDoListBaseActivity.this, new LoginListenerAdapter() {
                        @Override
                        public void onLogin() {
                            Bitmap bitmap = ViewBitmapUtils.captureView(contentView);// 截屏;
                            // The choice depends on textId: 0 (new note) calls addToDoList, and
                            // after onSaveSuccess stores an id, later saves call updateToDoList.
                            if (textId > 0) {
                                mvpPresenter.updateToDoList(textId, contentItems, bitmap, getListId());
                            } else {
                                mvpPresenter.addToDoList(contentItems, bitmap, getListId());
                            }
                        }

                        @Override
                        public boolean needShowLoginDialogIfLogout() {
                            return true;
                        }
                    });
                    break;
                }
                // 插入记事项
                case R.id.iv_insert:
                    // Over-length text is rejected before any change, and the field keeps its
                    // text.
                    if (editText.length() > maxLength) {
                        ToastUtils.show(ToDoListBaseActivity.this, R.string.over_text_num_limit);
                        return;
                    }
                    // In append mode, empty text adds no row, but the field is still cleared and
                    // the view scrolls to the bottom.
                    if (!editing) {
                        String content = editText.getText().toString();
                        if (!TextUtils.isEmpty(content)) {
                            contentItems.add(content);
                        }
                        scrollView.smoothScrollTo(0, contentView.getBottom());
                        adapter.notifyDataSetChanged();
                    } else {
                        // In edit mode, the tapped row is overwritten with the field's text, even
                        // if that text is empty. Editing is switched off first so resetEditText
                        // below can clear the field.
                        editing = false;
                        contentItems.set(selectedIndex, editText.getText().toString());
                        adapter.notifyItemChanged(selectedIndex);
                    }
                    resetEditText();
                    updateHistoryEnabled();
                    break;
                case R.id.ll_right1:
                    // Saves a screenshot of the list to the gallery, with no size check and no
                    // null check.
                    bitmap = ViewBitmapUtils.captureView(contentView);// 截屏;
                    AppUtils.saveImageBitmap(mContext, bitmap, true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Clears the field only when no row is being edited. While a row is edited, its text stays in
     * the field.
     */
    private void resetEditText() {
        if (!editing) {
            editText.setText("");
        }
    }

    /**
     * 菜单创建器，在Item要创建菜单的时候调用。
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Every row gets the same right-side menu, holding a single red delete item, so
            // menuPosition 0 is always delete.
            int width = getResources().getDimensionPixelSize(R.dimen.item_friend_new_del_width);

            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                    .setBackgroundColor(Color.RED) // 背景颜色
                    .setText(getString(R.string.delete)) // 文字。
                    .setTextColor(Color.WHITE) // 文字颜色。
                    .setWidth(width) // 宽度。
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private SwipeMenuItemClickListener swipeItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            // The menu is closed first, before the row it belongs to is removed.
            closeable.smoothCloseMenu();
            if (menuPosition == 0) {
                // adapterPosition indexes straight into contentItems, which works because the
                // adapter shows that list in the same order.
                contentItems.remove(adapterPosition);
                adapter.notifyDataSetChanged();
                // Edit mode is dropped because removing a row can shift the row that selectedIndex
                // pointed at. The field is cleared too.
                editing = false;
                resetEditText();
                updateHistoryEnabled();

            }
        }
    };

    /**
     * Package-private, so other classes in this package can call it, as they can
     * showPermissionDenied below.
     */
    void doPrint() {
        Bitmap bitmap = ViewBitmapUtils.captureView(contentView);// 截屏;
        if (bitmap == null) {
            ToastUtils.showText(mContext, getString(R.string.too_long_to_print));
            return;
        }
        // The print uses the capture taken before printing. The callback captures again to save
        // history.
        PrintSingleConfigModel printModel = new PrintSingleConfigModel(bitmap, new PrintCallback() {
            @Override
            public void onPrintEnd() {
                super.onPrintEnd();
                // History is saved only when the ready flag is false, the same condition that
                // shows the history button.
                if (!BaseApplication.getInstance().ready) {
                    Bitmap bitmap = ViewBitmapUtils.captureView(contentView);// 截屏;
                    mvpPresenter.saveHistory(contentItems, bitmap, getListId());
                    EventBusHelper.getInstance().post(new RefreshEvent(3));
                }
            }
        });
        printModel.setCanPrintTTJ(false);
        PrintManager.getInstance().print(mContext, printModel, false);
    }

    void showPermissionDenied() {
        DialogUtils.showPermissionDeniedDialog(this, getString(R.string.permission_denied_location_bluetooth_dialog_msg));
    }

    /**
     * A row tap enters edit mode and loads that row into the field, with the cursor placed at its
     * end.
     */
    private JewelryBaseAdapter.OnItemClickListener itemClickListener = new JewelryBaseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            selectedIndex = position;
            editing = true;
            String s = contentItems.get(selectedIndex);
            if (editText != null) {
                editText.setText(s);
                editText.setSelection(s.length());
            }
            // Editing is already true here, so this call leaves the loaded text in place.
            resetEditText();
        }
    };

}
