/*
 * Shows a three-column staggered grid of box styles fetched from BoxResourceApi and opens an
 * editor when one is tapped. initView reads the type and action mode from the arguments, and
 * findViewById either requests the box resources or shows the grid at once. The request callback
 * fills boxResources and styles in the same order, so one grid position indexes both. With type 1,
 * a tap downloads the box images through BoxImageLoader; otherwise it builds sticky-note
 * arguments. Both routes end in messages on the weak-reference handler, whose handleMessage starts
 * the next activity or hides the progress dialog.
 */
package app.jewelry;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.http2.TrackedRequest;
import api.service.BoxResourceApi;
import app.session.UserManager;
import app.util.DensityUtils;
import app.util.ToastUtils;

import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.base.model.BaseResultListModel;
import cn.lanlavo.international.modules.factory.v.TemplateFactoryActivity;
import cn.lanlavo.international.modules.jewelry.m.GetBoxResourceRequest;
import cn.lanlavo.international.modules.jewelry.m.GetBoxResourceResult;
import cn.lanlavo.international.modules.jewelry.m.JewelryStyleModel;
import cn.lanlavo.international.modules.jewelry.v.sticky.StickyNoteActivity;
import cn.lanlavo.international.modules.jewelry.v.todo.ToDoListActivity;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.handler.WeakReferenceHandler;
import mvp.base.BasePresenter;
import note.resource.StickerResourceMapper;

import com.bumptech.glide.Glide;
import com.libcore.R;

import decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jewelry.adapter.JewelryStyleAdapter;

public class JewelryStyleListFragment extends MvpFragment implements WeakReferenceHandler.MessageCallback<JewelryStyleListFragment> {
    private List<GetBoxResourceResult> boxResources;
    private JewelryStyleAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Built in the same order as boxResources, so index i in the adapter matches
     * boxResources.get(i).
     */
    private List<JewelryStyleModel> styles = new ArrayList();
    private BoxImageLoader.LoadCallback loadCallback;
    private BoxImageLoader imageLoader;

    private int type;
    private boolean isActionMode = false;
    /**
     * Subtracted from the tapped position before sticky-note lookups; it stays 0 within this
     * class, so the grid position indexes boxResources directly.
     */
    private int positionOffset = 0;


    /**
     * Delivers messages to handleMessage, which also receives the fragment. Codes 1 and 2 carry a
     * Bundle in obj, 3 reports a load failure and 0 shows progress.
     */
    private WeakReferenceHandler handler = new WeakReferenceHandler<>(this, this);

    private JewelryStyleAdapter.OnStyleClickListener itemClickListener = new JewelryStyleAdapter.OnStyleClickListener() {
        @Override
        public void onStyleClick(int position, JewelryStyleModel data) {
            // Inside TemplateFactoryActivity, a tap proceeds only when showDeviceTipIfNeeded
            // returns true; in any other activity it always proceeds.
            if (!canProceedFromActivity()) {
                return;
            }
            Bundle bundle = new Bundle();
            // Type 1 loads the box images first and type 2 opens a sticky note; any other type,
            // such as 0 when no arguments were given, ignores the tap.
            if (type == 1) {
                loadStyleImages(position, data, bundle);
            } else if (type == 2) {
                openStyleTemplate(position, data, bundle);
            }
        }

        private boolean canProceedFromActivity() {
            FragmentActivity activity = getActivity();
            return !(activity instanceof TemplateFactoryActivity) ||
                    ((TemplateFactoryActivity) activity).showDeviceTipIfNeeded();
        }

        private void loadStyleImages(int position, JewelryStyleModel data, Bundle bundle) {
            // Only one load is tracked at a time. The previous loader is cancelled so that its
            // tasks which check cancellation afterwards skip their work, and the tapped position
            // becomes the new request id.
            if (imageLoader != null) {
                imageLoader.setCancelled(true);
            }
            imageLoader = new BoxImageLoader(position, boxResources.get(position), getOrCreateLoadCallback());
            progressShow();
            imageLoader.startLoading();
        }

        private void openStyleTemplate(int position, JewelryStyleModel data, Bundle bundle) {
            // A negative sticker code opens StickyNoteActivity directly, with the normalized
            // resource id and that code as templateId; otherwise the box margins are looked up and
            // sent through the handler.
            long stickerId = StickerResourceMapper.stickerCodeOf(data.getStylePicResId());
            if (stickerId < 0) {
                bundle.putInt("resId", StickerResourceMapper.normalizeStickerResource(data.getStylePicResId()));
                bundle.putLong("templateId", stickerId);
                JewelryStyleListFragment.this.startActivity(StickyNoteActivity.class, bundle);
            } else if (bundle != null) {
                sendStickyNoteMessage(position - positionOffset, data, bundle);
            }
        }
    };

    @NonNull
    private TrackedRequest<BaseResultListModel<List<GetBoxResourceResult>>> createBoxResourceCallback() {
        return new TrackedRequest<BaseResultListModel<List<GetBoxResourceResult>>>(null) {
            @Override
            public void onRequestSucceeded(BaseResultListModel<List<GetBoxResourceResult>> resultModel, String reason) {
                if (!isActivityInactivation()) {
                    if (resultModel != null) {
                        if (resultModel.getList() == null) {
                            boxResources = new ArrayList();
                        } else {
                            boxResources = resultModel.getList();
                        }
                        // An empty list counts as a network problem: the progress is hidden and a
                        // toast asks the user to check the network, with no grid shown.
                        if (boxResources.size() > 0) {
                            progressHide();
                            for (int i = 0; i < boxResources.size(); i++) {
                                GetBoxResourceResult result = boxResources.get(i);
                                // Type 1 shows imgView and other types show imgPointNine as the
                                // cell image, each with the item's aspect ratio.
                                if (type == 1) {
                                    styles.add(new JewelryStyleModel(result.getImgView(), result.getAspectRatio()));
                                } else {
                                    styles.add(new JewelryStyleModel(result.getImgPointNine(), result.getAspectRatio()));
                                }
                            }

                            // Same grid setup as setUpRecyclerView, except that the container
                            // width is not computed here.
                            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, 1);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.recyclerview_item_space)));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            adapter = new JewelryStyleAdapter(mContext, styles, isActionMode);
                            recyclerView.setAdapter(adapter);
                            adapter.setListener(itemClickListener);
                            return;
                        }
                        progressHide();
                        ToastUtils.showText(mContext, getString(cn.lanlavo.international.R.string.pls_check_network));
                        return;
                    }
                    // A null model, like a failed request, still sets up the grid, which stays
                    // empty because styles has no items yet.
                    setUpRecyclerView();
                    progressHide();
                }
            }

            @Override
            protected void onRequestFailed(int errorCode, String msg, String reason) {
                if (!isActivityInactivation()) {
                    progressHide();
                    setUpRecyclerView();
                }
            }
        };
    }

    private BoxImageLoader.LoadCallback getOrCreateLoadCallback() {
        // Created once and reused by every loader, so each new BoxImageLoader reports through the
        // same handler.
        if (loadCallback == null) {
            loadCallback = new BoxImageLoader.LoadCallback() {
                @Override
                public void onImagesLoaded(int requestId, HashMap<String, byte[]> imageMap, GetBoxResourceResult result) {
                    // Runs on an executor thread, so the bytes are packed into a Bundle and posted
                    // to the handler for case 1. Each image path is its own key beside "position"
                    // and "key", and "key" holds the whole box resource.
                    Message msg = new Message();
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", requestId);
                    for (Map.Entry<String, byte[]> entry : imageMap.entrySet()) {
                        bundle.putByteArray(entry.getKey(), entry.getValue());
                    }
                    bundle.putSerializable("key", result);
                    msg.obj = bundle;
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure() {
                    handler.sendEmptyMessage(3);
                }
            };
        }
        return loadCallback;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        recyclerView = (RecyclerView) findViewById(cn.lanlavo.international.R.id.rcv_jewelry_style);
        // When the application is not ready, the box resources are requested with the current
        // type, which initView sets from the arguments; otherwise the grid is shown with no
        // styles.
        if (!BaseApplication.getInstance().ready) {
            progressShow(getString(cn.lanlavo.international.R.string.loading));
            GetBoxResourceRequest request = new GetBoxResourceRequest();
            request.setUserId(UserManager.getInstance().getLoginResult().userId);
            request.setSysType(1);
            request.setType(type);
            BoxResourceApi.getBoxResources(request, createBoxResourceCallback());
            return;
        }
        setUpRecyclerView();
    }

    @Override
    public void finishUI() {
    }

    @Override
    protected int initLayout() {
        return cn.lanlavo.international.R.layout.fragment_jewelry_style_list;
    }


    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing type defaults to 2, the sticky-note route; action mode is on only when
            // action is -1, since a missing action reads as 0.
            type = bundle.getInt("type", 2);
            isActionMode = bundle.getInt("action") == -1;
        }
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void handleMessage(JewelryStyleListFragment fragment, Message msg) {
        // Ignores messages once the fragment is no longer added, so no activity is started from a
        // detached fragment.
        if (fragment != null && fragment.isAdded()) {
            switch (msg.what) {
                case 0:
                    LogUtils.info("onProgress");
                    fragment.progressShow(getString(cn.lanlavo.international.R.string.loading));
                    return;
                case 1:
                    fragment.progressHide();
                    // Case 1 comes from the image loader and case 2 from sendStickyNoteMessage;
                    // both pass their Bundle to startActivity.
                    fragment.startActivity(ToDoListActivity.class, (Bundle) msg.obj);
                    return;
                case 2:
                    LogUtils.info("note onSuccess");
                    fragment.progressHide();
                    fragment.startActivity(StickyNoteActivity.class, (Bundle) msg.obj);
                    return;
                case 3:
                    LogUtils.info("onCancel");
                    fragment.progressHide();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onDestroy() {
        Handler handler = this.handler;
        if (handler != null) {
            // Drops queued messages; any sent later are still filtered by the isAdded check in
            // handleMessage.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void setUpRecyclerView() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.recyclerview_item_space)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new JewelryStyleAdapter(mContext, styles, isActionMode);
        recyclerView.setAdapter(adapter);
        adapter.setListener(itemClickListener);
        // Cell width is the screen width minus six item spaces and both paddings, split over three
        // columns. For example, a 1080 px screen with 10 px spacing and no padding gives (1080 -
        // 60) / 3 = 340 px.
        float width = (((((float) DensityUtils.getScreenWidth(mContext)) - (getResources().getDimension(R.dimen.recyclerview_item_space) * 6.0f)) - ((float) recyclerView.getPaddingLeft())) - ((float) recyclerView.getPaddingRight())) / 3.0f;
        adapter.setContainerWidth(width);
    }

    @Override
    public void onDestroyView() {
        // Frees Glide's in-memory image cache when the grid's views go away.
        Glide.get(mContext).clearMemory();
        super.onDestroyView();
    }

    protected void sendStickyNoteMessage(int position, JewelryStyleModel data, Bundle bundle) {
        // position must be a valid index into boxResources; the margins, line limit and template
        // id come from that item, and the image comes from the tapped model.
        bundle.putInt("position", position);
        GetBoxResourceResult boxResourceResult = boxResources.get(position);
        bundle.putInt("marginLeft", boxResourceResult.getInputLeft());
        bundle.putInt("marginTop", boxResourceResult.getInputTop());
        bundle.putInt("marginRight", boxResourceResult.getInputRight());
        bundle.putInt("marginBottom", boxResourceResult.getInputBottom());
        bundle.putInt("maxLine", boxResourceResult.getMaxLine());
        bundle.putString("ossImage", data.getOssImage());
        bundle.putLong("templateId", boxResourceResult.getId());
        Message msg = new Message();
        msg.what = 2;
        msg.obj = bundle;
        // Handled as case 2, which opens StickyNoteActivity with this bundle.
        handler.sendMessage(msg);
    }
}
