/*
 * Shows one tab of the user's saved drafts in a pull-to-refresh list, with the tab picked by the
 * type argument, and opens a tapped draft in its editor. Loads and deletes are requested from
 * UserBoxResourcePresenter. showDraftList and onDeleteResult apply load and delete results to the
 * adapter and the empty notice. Selection state lives in the adapter, and changes are reported to
 * the ViewStateListener given through setCallback. Server templates for to-do drafts are packed in
 * sendTemplateMessage and launched later by handleMessage.
 */
package app.draft;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.RefreshEvent;
import cn.lanlavo.international.modules.factory.adapter.TemplateFactoryDraftAdpater;
import cn.lanlavo.international.modules.factory.m.GetBoxResourceTemplateModel;
import cn.lanlavo.international.modules.factory.m.UserBoxResourcesModel;
import cn.lanlavo.international.modules.factory.m.request.GetUserBoxResourcesRequest;
import cn.lanlavo.international.modules.jewelry.m.GetBoxResourceResult;
import cn.lanlavo.international.modules.jewelry.v.sticky.StickyNoteActivity;
import cn.lanlavo.international.modules.jewelry.v.todo.ToDoList1Activity;
import cn.lanlavo.international.modules.jewelry.v.todo.ToDoList2Activity;
import cn.lanlavo.international.modules.jewelry.v.todo.ToDoListActivity;
import cn.lanlavo.international.modules.jewelry.v.todo.ToDoListLocalActivity;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.handler.WeakReferenceHandler;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import note.resource.BackgroundImageFactory;
import note.resource.StickerResourceMapper;
import note.resource.ViewStateListener;
import app.userbox.UserBoxResourcePresenter;
import app.session.UserManager;
import app.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DraftListFragment extends DraftFragment<UserBoxResourcePresenter> implements TemplateHistoryView, SwipeRefreshLayout.OnRefreshListener, WeakReferenceHandler.MessageCallback<DraftListFragment> {

    /**
     * Listener from the tab container. It is handed to the adapter in findViewById and told about
     * delete results in onDeleteResult, so it must be set before the views are built for the
     * adapter to receive it.
     */
    private ViewStateListener callback;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Decides which draft list this page shows and how taps are routed: 1 opens to-do list screens
     * and 2 opens sticky-note screens. initView reads it from the arguments and falls back to 1.
     */
    private int type = 1;

    private TemplateFactoryDraftAdpater adapter;
    private View emptyView;
    /**
     * Carries the message posted by sendTemplateMessage back to handleMessage, which receives this
     * fragment as its first argument.
     */
    private WeakReferenceHandler<DraftListFragment> handler = new WeakReferenceHandler<>(this, this);

    /**
     * Stores type under the "type" key that initView reads back.
     */
    public static DraftListFragment newInstance(int type) {
        DraftListFragment draftListFragment = new DraftListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        draftListFragment.setArguments(bundle);
        return draftListFragment;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_template_factory_draft_list;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            type = getArguments().getInt("type", 1);
        }
    }

    public void stopRefreshing() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void startRefreshing() {
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
    }

    public void setCallback(ViewStateListener callback) {
        this.callback = callback;
    }

    @Override
    public void showToastResId(int res) {
        ToastUtils.show(getContext(), res);
    }

    @Override
    public void showToast10(String message) {
        ToastUtils.showText(getContext(), message);
    }

    /**
     * Hands the adapter's current selection and this page's type to the presenter; the list itself
     * only shrinks in onDeleteResult.
     */
    @Override
    public void deleteSelected() {
        mvpPresenter.deleteUserBoxResources(adapter.getSelectedList(), type);
    }

    @Override
    public int getSelectedCount() {
        return adapter.getSelectedList().size();
    }

    @Override
    public void selectAll() {
        adapter.selectAll();
    }

    /**
     * Pull-to-refresh is turned off while selecting, so a reload cannot replace the list under the
     * selection; leaving select mode turns it back on.
     */
    @Override
    public void setSelectMode(boolean enabled) {
        adapter.setEditMode(enabled);
        refreshLayout.setEnabled(!enabled);
    }

    @Override
    public void clearSelection() {
        adapter.clearSelection();
    }

    /**
     * Opens the sticky-note editor for a server template, passing the template's input insets,
     * line limit, nine-patch image and id.
     */
    @Override
    public void openStickyNote(GetBoxResourceTemplateModel param, int position) {
        Bundle bundle = new Bundle();

        bundle.putInt("position", position);

        bundle.putInt("marginLeft", param.getInputLeft());
        bundle.putInt("marginTop", param.getInputTop());
        bundle.putInt("marginRight", param.getInputRight());
        bundle.putInt("marginBottom", param.getInputBottom());
        bundle.putInt("maxLine", param.getMaxLine());
        bundle.putString("ossImage", param.getImgPointNine());
        bundle.putLong("templateId", param.getId());

        // When the adapter has no item at this position, the editor opens without saved text.
        UserBoxResourcesModel draft = adapter.getItem(position);
        if (draft != null) {
            bundle.putString("data", draft.getData());
            bundle.putLong("textId", draft.getTextId());
        }

        startActivity(cn.lanlavo.international.modules.jewelry.v.sticky.StickyNoteActivity.class, bundle);
    }

    @Override
    protected UserBoxResourcePresenter createPresenter() {
        return new UserBoxResourcePresenter(this);
    }

    /**
     * Negative ids are built-in stickers: the background comes from StickerResourceMapper, and no
     * template model is needed. Non-negative ids need the model for their layout values. For
     * example, id -3 opens at once with the resource for -3, while id 12 with a null model returns
     * without opening anything.
     */
    @Override
    public void onTemplateSaved(long id, long textId, @Nullable GetBoxResourceTemplateModel model, String contentList) {
        if (id < 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("resId", StickerResourceMapper.stickerResourceOf(id));
            bundle.putString("data", contentList);
            bundle.putLong("textId", textId);
            bundle.putLong("templateId", id);
            startActivity(cn.lanlavo.international.modules.jewelry.v.sticky.StickyNoteActivity.class, bundle);
            return;
        }

        if (model == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("marginLeft", model.getInputLeft());
        bundle.putInt("marginTop", model.getInputTop());
        bundle.putInt("marginRight", model.getInputRight());
        bundle.putInt("marginBottom", model.getInputBottom());
        bundle.putInt("maxLine", model.getMaxLine());
        bundle.putString("ossImage", model.getImgPointNine());
        bundle.putLong("templateId", model.getId());
        bundle.putString("data", contentList);
        bundle.putLong("textId", textId);
        startActivity(StickyNoteActivity.class, bundle);
    }

    /**
     * Stops the spinner and replaces the whole list. If zero items remain, it shows the empty
     * notice, so an empty response shows the blank-drafts image.
     */
    public void showDraftList(List<UserBoxResourcesModel> userBoxResourcesModels) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        adapter.setNewData(userBoxResourcesModels);
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Packs everything the to-do editor needs into one bundle: each image byte array under its own
     * map key, the template's display fields as a GetBoxResourceResult under "key", and the tapped
     * draft's text id and content. The activity itself starts later, when the handler delivers
     * message 1 to handleMessage.
     */
    @Override
    public void sendTemplateMessage(GetBoxResourceTemplateModel template, HashMap<String, byte[]> images, int position) {

        Bundle bundle = new Bundle();
        Set<String> sets = images.keySet();
        for (String key : sets) {
            bundle.putByteArray(key, images.get(key));
        }
        GetBoxResourceResult result = new GetBoxResourceResult();
        result.setAspectRatio(template.getAspectRatio());
        result.setId(template.getId());
        result.setImgBg(template.getImgBg());
        result.setImgBottom(template.getImgBottom());
        result.setImgHead(template.getImgHead());
        result.setImgLabelBottom(template.getImgLableBottom());
        result.setImgLabelIcon(template.getImgLableIcon());
        result.setImgLeft(template.getImgLeft());
        result.setImgRight(template.getImgRight());
        result.setImgView(template.getImgView());
        result.setInputRowHeight(template.getInputRowHeight());
        result.setName(template.getName());
        result.setPrintCount(template.getPrintCount());
        bundle.putSerializable("key", result);

        UserBoxResourcesModel userBoxResourcesModel = adapter.getItem(position);
        if (userBoxResourcesModel != null) {
            bundle.putLong("textId", userBoxResourcesModel.getTextId());
            bundle.putString("contentList", userBoxResourcesModel.getData());
        }

        Message message = new Message();
        message.what = 1;
        message.obj = bundle;
        handler.sendMessage(message);
    }

    /**
     * Removes the deleted items from the adapter and informs the tab container. If the list is now
     * empty, it reports onEnabledChanged(false) and shows the empty notice; otherwise it reports
     * the current selected and total counts through onSizeChanged.
     */
    public void onDeleteResult(List<UserBoxResourcesModel> userBoxResourcesModels) {
        adapter.removeItems(userBoxResourcesModels);
        ToastUtils.show(getContext(), R.string.delete_success);
        if (adapter.getItemCount() == 0) {
            callback.onEnabledChanged(false);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            callback.onSizeChanged(adapter.getSelectedList().size(), adapter.getItemCount());
        }
    }

    @Override
    public void onTextEvent(String text) {
        ToastUtils.showText(getContext(), text);
    }

    @Override
    public void handleMessage(DraftListFragment cardFragment, Message msg) {
        switch (msg.what) {
            case 1:
                cardFragment.startActivity(ToDoListActivity.class, (Bundle) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the list, the empty notice and the refresh view. The adapter gets callback here, so
     * setCallback has to run first for selection changes to reach the tab container.
     */
    @Override
    protected void findViewById() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TemplateFactoryDraftAdpater();
        adapter.setSelectionListener(callback);
        recyclerView.setAdapter(adapter);
        emptyView = findViewById(R.id.iEmpty);
        // Stays hidden until a load or delete result leaves zero items.
        emptyView.setVisibility(View.GONE);
        ImageView iv = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        iv.setImageResource(R.drawable.blank_drafts);
        TextView tv = (TextView) emptyView.findViewById(R.id.tvEmpty);
        tv.setText(R.string.label_draft_empty_notice_2);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_fragment_template_factory_draft_list);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.pink));
    }

    /**
     * Registers listeners, then triggers the first load straight away, so the list fills as soon
     * as the page's views exist.
     */
    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(createItemClickListener());
        refreshLayout.setOnRefreshListener(this);
        onRefresh();
    }

    @Override
    protected void finishUI() {

    }

    /**
     * Requests the draft list of the logged-in user for this page's type. Both a manual pull and
     * onRefreshEvent land here.
     */
    @Override
    public void onRefresh() {
        GetUserBoxResourcesRequest request = new GetUserBoxResourcesRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;
        request.setPageIndex(0);
        request.setPageSize(0);
        request.setType(type);
        mvpPresenter.loadUserBoxResources(request);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    private BaseQuickAdapter.OnItemClickListener createItemClickListener() {
        return new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserBoxResourcesModel model = DraftListFragment.this.adapter.getItem(position);
                if (model == null) {
                    return;
                }

                // Types other than 1 and 2 ignore taps.
                switch (type) {
                    case 1:
                        openDraft(model, position);
                        break;
                    case 2:
                        openStickyNoteDraft(model, position);
                        break;
                }
            }
        };
    }

    /**
     * Sticky-note drafts always go through the presenter with both the template id and the text
     * id, even when the template id is negative.
     */
    private void openStickyNoteDraft(UserBoxResourcesModel model, int position) {
        mvpPresenter.loadUserBoxResource(model.getTemplateId(), model.getTextId());
    }

    /**
     * Negative template ids are local templates opened without a server call. -1 and -2 each have
     * their own to-do screen; any other negative id opens the local screen with a background that
     * BackgroundImageFactory picks for that id. Every local branch passes the draft's text id and
     * content as "textId" and "contentList". Non-negative ids ask the presenter for the server
     * template, with this page's type and the tapped position.
     */
    private void openDraft(UserBoxResourcesModel model, int position) {
        long id = model.getTemplateId();
        if (id < 0) {
            if (id == -1) {
                Bundle params = new Bundle();
                params.putLong("textId", model.getTextId());
                params.putString("contentList", model.getData());
                startActivity(ToDoList1Activity.class, params);
            } else if (id == -2) {
                Bundle params = new Bundle();
                params.putLong("textId", model.getTextId());
                params.putString("contentList", model.getData());
                startActivity(ToDoList2Activity.class, params);
            } else {
                Bundle bundle = ToDoListLocalActivity.createBundle(BackgroundImageFactory.backgroundFor(id));
                bundle.putLong("textId", model.getTextId());
                bundle.putString("contentList", model.getData());
                startActivity(ToDoListLocalActivity.class, bundle);
            }
        } else {
            mvpPresenter.loadBoxTemplate(id, type, position);
        }
    }


    /**
     * Clears a spinner left running, so it is not still showing when the page comes back.
     */
    @Override
    public void onStop() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        super.onStop();
    }

    /**
     * Refresh events carry a type, and a page reloads only for its own type; a type-2 event leaves
     * the to-do page untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        LogUtils.e("=====onRefreshEvent===Draft===GET===");
        switch (type) {
            case 1:
                if (event.getRefreshType() == 1) {
                    onRefresh();
                }
                break;
            case 2:
                if (event.getRefreshType() == 2) {
                    onRefresh();
                }
                break;
            default:
                break;

        }
    }

}
