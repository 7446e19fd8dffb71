/*
 * Lists saved history entries of one kind, chosen by the "type" argument (1 or 2), and reopens a
 * tapped entry in the matching editor. Loading and deleting go through navigator, and showImages
 * puts a loaded list on screen. A tap parses the row's stored JSON into an
 * AddUserBoxResourceRequest. A negative template id then opens a local editor directly, while
 * other ids go to mvpPresenter.loadBoxTemplate with the type and row position, and openStickyNote
 * and sendTemplateMessage take a loaded template plus that position to open an editor. Selection
 * is driven by the ViewStateListener given to setPresenter.
 */
package app.draft;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.history.ui.HistoryImageView;
import app.print.history.HistoryImagePresenter;
import app.userbox.SimpleBoxPresenter;
import app.util.ToastUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.RefreshEvent;
import cn.lanlavo.international.modules.factory.adapter.TemplateFactoryHistoryAdpater;
import cn.lanlavo.international.modules.factory.m.GetBoxResourceTemplateModel;
import cn.lanlavo.international.modules.factory.m.request.AddUserBoxResourceRequest;
import cn.lanlavo.international.modules.history.m.HistoryImageModel;
import cn.lanlavo.international.modules.jewelry.m.GetBoxResourceResult;
import cn.lanlavo.international.modules.jewelry.v.sticky.StickyNoteActivity;
import cn.lanlavo.international.modules.jewelry.v.todo.ToDoList1Activity;
import cn.lanlavo.international.modules.jewelry.v.todo.ToDoList2Activity;
import cn.lanlavo.international.modules.jewelry.v.todo.ToDoListActivity;
import cn.lanlavo.international.modules.jewelry.v.todo.ToDoListLocalActivity;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.handler.WeakReferenceHandler;

import com.chad.library.adapter.base.BaseQuickAdapter;

import androidx.core.content.ContextCompat;

import note.resource.BackgroundImageFactory;
import note.resource.StickerResourceMapper;
import note.resource.ViewStateListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemplateHistoryFragment extends DraftFragment<SimpleBoxPresenter> implements WeakReferenceHandler.MessageCallback<TemplateHistoryFragment>, TemplateHistoryView,
        SwipeRefreshLayout.OnRefreshListener, HistoryImageView {

    /**
     * Holds this fragment through a weak reference and routes messages back to handleMessage;
     * sendTemplateMessage uses it to start the to-do editor.
     */
    private WeakReferenceHandler handler = new WeakReferenceHandler<>(this, this);
    private View emptyView;
    private SwipeRefreshLayout refreshLayout;
    private TemplateFactoryHistoryAdpater adapter;
    /**
     * Loads and deletes the history rows; it is created in findViewById, so calls made before that
     * would find it null.
     */
    HistoryImagePresenter navigator;
    /**
     * Rows handed to the last deleteSelected call, kept so that showEmptyState removes exactly
     * those rows from the adapter.
     */
    List<HistoryImageModel> selectedItems;

    @Override
    public void onItemDeleted(int position) {

    }
    /**
     * Defaults to 1 when no argument is given; any value other than 1 or 2 makes refresh, refresh
     * events and taps all do nothing.
     */
    private int type =1;

    @Override
    public void showToastResId(int resId) {
        ToastUtils.show(getContext(), resId);
    }

    /**
     * Hands the adapter's selected rows to navigator for deletion, then tells historyPresenter
     * either that editing is disabled when no rows remain or the new selected and total counts; an
     * empty or null selection does nothing.
     */
    @Override
    public void deleteSelected() {
        selectedItems = adapter.getSelectedList();
        if (selectedItems == null || selectedItems.isEmpty()) {
            return;
        }

        for (HistoryImageModel imageModel : selectedItems) {
            imageModel.setSelected(true);
        }
        navigator.deleteSelectedImages(selectedItems);
        if (adapter.getItemCount() == 0) {
            historyPresenter.onEnabledChanged(false);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            historyPresenter.onSizeChanged(adapter.getSelectedList().size(), adapter.getItemCount());
        }
    }

    /**
     * Removes the rows saved by deleteSelected and confirms with a toast, so it depends on
     * selectedItems from that earlier call.
     */
    @Override
    public void showEmptyState() {
        adapter.removeItems(selectedItems);
        ToastUtils.show(getContext(), R.string.delete_success);
    }

    @Override
    public void onTemplateSaved(long deletedId, long originId, @Nullable GetBoxResourceTemplateModel model, String content) {
        //do nothing
    }

    @Override
    public int getSelectedCount() {
        return adapter.getSelectedList().size();
    }

    @Override
    public void selectAll() {
        adapter.selectAll();
    }

    @Override
    public void setSelectMode(boolean selectMode) {
        adapter.setEditMode(selectMode);
        // Pull-to-refresh is off while selecting, since a reload would replace the adapter's rows
        // through showImages.
        refreshLayout.setEnabled(!selectMode);
    }

    @Override
    public void clearSelection() {
        adapter.clearSelection();
    }

    /**
     * Builds the sticky-note editor's extras from the loaded template's input margins, line limit,
     * image and id; the row's saved text is added only when its stored JSON parses.
     */
    @Override
    public void openStickyNote(GetBoxResourceTemplateModel template, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("marginLeft", template.getInputLeft());
        bundle.putInt("marginTop", template.getInputTop());
        bundle.putInt("marginRight", template.getInputRight());
        bundle.putInt("marginBottom", template.getInputBottom());
        bundle.putInt("maxLine", template.getMaxLine());
        bundle.putString("ossImage", template.getImgPointNine());
        bundle.putLong("templateId", template.getId());

        AddUserBoxResourceRequest request = parseJson(adapter.getItem(position), AddUserBoxResourceRequest.class);
        if (request != null) {
            bundle.putString("data", request.getData());
        }
        startActivity(StickyNoteActivity.class, bundle);
    }

    @Override
    protected SimpleBoxPresenter createPresenter() {
        return new SimpleBoxPresenter(this);
    }

    @Override
    public void handleMessage(TemplateHistoryFragment activity, Message msg) {
        switch (msg.what) {
            case 1:
                activity.startActivity(ToDoListActivity.class, (Bundle) msg.obj);
                break;
        }
    }

    @Override
    protected void findViewById() {
        navigator = new HistoryImagePresenter(this);
        RecyclerView rvContent = (RecyclerView) findViewById(R.id.rv_content);
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TemplateFactoryHistoryAdpater();
        adapter.setSelectionListener(historyPresenter);
        rvContent.setAdapter(adapter);
        emptyView = findViewById(R.id.iEmpty);
        emptyView.setVisibility(View.GONE);
        ((ImageView) emptyView.findViewById(R.id.ivEmpty)).setImageResource(R.drawable.blank_history);
        ((TextView) emptyView.findViewById(R.id.tvEmpty)).setText(R.string.label_history_empty_notice_2);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_fragment_template_factory_draft_list);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.pink));
    }

    @Override
    protected void finishUI() {

    }

    @Override
    public void onTextEvent(String editableTemplate) {

    }

    /**
     * Clears the spinner only if it is showing; showImages calls it on every load result, empty or
     * not.
     */
    public void stopRefreshing() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    public static TemplateHistoryFragment newInstance(int type) {
        TemplateHistoryFragment fragment = new TemplateHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_template_factory_draft_list;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            type =getArguments().getInt("type",1);
        }
    }

    /**
     * Receives selection changes from the adapter and enable or size updates from deleteSelected;
     * it has to be set through setPresenter before findViewById runs for the adapter to get it.
     */
    private ViewStateListener historyPresenter;

    public void setPresenter(ViewStateListener presenter) {
        historyPresenter = presenter;
    }

    @Override
    public void sendTemplateMessage(GetBoxResourceTemplateModel template, HashMap<String, byte[]> resources, int position) {
        Bundle bundle = new Bundle();
        HistoryImageModel item = adapter.getItem(position);
        AddUserBoxResourceRequest request;
        if (item != null) {
            request = parseJson(item, AddUserBoxResourceRequest.class);
            if (request == null) {
                return;
            }
            bundle.putString("contentList", request.getData());
        }

        Iterator<String> iterator = resources.keySet().iterator();
        String key;
        while (iterator.hasNext()) {
            key = iterator.next();
            bundle.putByteArray(key, resources.get(key));
        }

        GetBoxResourceResult templateResult = new GetBoxResourceResult();
        templateResult.setAspectRatio(template.getAspectRatio());
        templateResult.setId(template.getId());
        templateResult.setImgBg(template.getImgBg());
        templateResult.setImgBottom(template.getImgBottom());
        templateResult.setImgHead(template.getImgHead());
        templateResult.setImgLabelBottom(template.getImgLableBottom());
        templateResult.setImgLabelIcon(template.getImgLableIcon());
        templateResult.setImgLeft(template.getImgLeft());
        templateResult.setImgRight(template.getImgRight());
        templateResult.setImgView(template.getImgView());
        templateResult.setInputRowHeight(template.getInputRowHeight());
        templateResult.setName(template.getName());
        templateResult.setPrintCount(template.getPrintCount());
        bundle.putSerializable("key", templateResult);

        // The activity starts when the handler delivers message 1 to handleMessage, not during
        // this call.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = bundle;
        handler.sendMessage(msg);
    }

    @Override
    public void showToast10(String content) {
        ToastUtils.showText(getContext(), content);
    }

    /**
     * Returns null for a missing row or empty stored JSON, otherwise the result of
     * JsonUtils.fromJson2, so callers check for null.
     */
    private <T> T parseJson(HistoryImageModel item, Class<T> clazz) {
        if (item != null) {
            String historyJson = item.getHistoryJson();
            if (!TextUtils.isEmpty(historyJson)) {
                return JsonUtils.fromJson2(historyJson, clazz);
            }
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        LogUtils.e("=====onRefreshEvent===History===GET===");
        switch (type){
            case 1:
                if (event.getRefreshType() == 3) {
                    onRefresh();
                }
                break;
            case 2:
                if (event.getRefreshType() == 4) {
                    onRefresh();
                }
                break;
        }

    }

    @Override
    public void onStop() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        super.onStop();
    }

    @Override
    protected void refreshUI() {
        onRefresh();
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(createItemClickListener());
        refreshLayout.setOnRefreshListener(this);
        refreshUI();
    }

    @NonNull
    private BaseQuickAdapter.OnItemClickListener createItemClickListener() {
        return new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the fragment's adapter field rather than the callback's parameter, so
                // the row comes back typed as a HistoryImageModel.
                HistoryImageModel item = TemplateHistoryFragment.this.adapter.getItem(position);
                if (item != null) {
                    // type 1 holds to-do lists, type 2 holds sticky notes
                    Object cacheObject = null;
                    switch (type) {
                        case 1:
                            cacheObject = parseJson(item, AddUserBoxResourceRequest.class);
                            break;
                        case 2:
                            cacheObject = parseJson(item, AddUserBoxResourceRequest.class);
                            break;
                    }
                    // A row whose JSON is empty or does not parse is ignored.
                    if (cacheObject != null) {
                        switch (type) {
                            case 1:
                                openTodoOrTemplate((AddUserBoxResourceRequest)cacheObject,position);
                                break;
                            case 2:
                                openStickyOrTemplate((AddUserBoxResourceRequest)cacheObject,position);
                                break;
                        }
                    }
                }
            }
        };
    }

    /**
     * A negative id opens the sticky-note editor at once with the resource StickerResourceMapper
     * maps it to and the saved text; zero or a positive id is loaded through mvpPresenter with the
     * type and row position.
     */
    private void openStickyOrTemplate(AddUserBoxResourceRequest content,int pos) {
        long templateId = content.getTemplateId();
        if (templateId < 0) {
            Bundle data = new Bundle();
            data.putInt("resId", StickerResourceMapper.stickerResourceOf(templateId));
            data.putString("data", content.getData());
            startActivity(StickyNoteActivity.class, data);
        } else {
            mvpPresenter.loadBoxTemplate(templateId,type,pos);
        }
    }

    private void openTodoOrTemplate(AddUserBoxResourceRequest content,int pos) {
        long templateId = content.getTemplateId();
        if (templateId < 0) {
            if (-1 == templateId) {
                Bundle data = new Bundle();
                data.putString("contentList", content.getData());
                startActivity(ToDoList1Activity.class, data);
            } else if (-2 == templateId) {
                Bundle data = new Bundle();
                data.putString("contentList", content.getData());
                startActivity(ToDoList2Activity.class, data);
            } else {
                Bundle data = ToDoListLocalActivity.createBundle(BackgroundImageFactory.backgroundFor(templateId));
                data.putString("contentList", content.getData());
                startActivity(ToDoListLocalActivity.class, data);
            }
        } else {
            mvpPresenter.loadBoxTemplate(templateId,type,pos);
        }
    }

    @Override
    public void showImages(List<HistoryImageModel> historyImages) {
        stopRefreshing();
        if (historyImages == null || historyImages.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        adapter.setNewData(historyImages);
    }

    @Override
    public void onRefresh() {
        switch (type) {
            case 1:
                navigator.loadHistoryImages(mContext, 103);
                break;
            case 2:
                navigator.loadHistoryImages(mContext, 104);
                break;
        }
    }

}
