/*
 * Builds an upload screen where the user collects up to 18 images in a draggable three-column
 * grid, chooses one tag from a horizontal history row or from a separate tag picker, and writes an
 * introduction of at most 60 characters. While fewer than 18 images are held, the image list ends
 * with a sentinel add tile, and the picker limits, button checks and draft saving all count
 * entries with that tile in mind. Sending hands the list, the tag and the text to the presenter,
 * whose callbacks lock or unlock the form, show progress and close the screen. Leaving with images
 * offers to save a JSON draft in preferences, and that draft is offered back the next time the
 * screen sets up its listeners.
 */
package cn.lanlavo.international.modules.community.material.v;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.RefreshMaterialEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.community.material.adapter.HistoryTagHorizontalAdapter;
import cn.lanlavo.international.modules.community.material.adapter.UploadMaterialRcyAdapter;
import cn.lanlavo.international.modules.community.material.m.UploadMaterialModel;
import cn.lanlavo.international.modules.community.material.m.request.AddMaterialsRequest;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.IntentUtils;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;
import cn.lanlavo.international.widget.TagSpacingDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.community.material.UploadMaterialPresenter;
import app.community.view.MaterialPageView;
import app.config3.AppConstants;
import app.util.DensityUtils;
import app.session.UserManager;
import eventbus.EventBusHelper;
import toast.ToastUtils;

/**
 * Presenter callbacks arrive through the MaterialPageView methods below, and their names do not
 * match what they do here, so each one is described by its effect.
 */
public class UploadMaterialActivity extends MvpActivity<UploadMaterialPresenter> implements MaterialPageView, View.OnClickListener {


    private RecyclerView materialRecycler;
    private TextView tvContentLength;
    private TextView tvAddTag;
    private EditText edtIntroduction;
    /**
     * Grid data: the picked images, followed by addModel while there is room, so in most states
     * its size is the image count plus one.
     */
    private List<UploadMaterialModel> materials;
    private UploadMaterialRcyAdapter materialAdapter;
    private String selectedTag;
    private ItemTouchHelper dragHelper;

    /**
     * Sentinel entry with a null path that is shown as the add tile; it is found, moved and
     * removed with contains, indexOf, remove and equals.
     */
    private UploadMaterialModel addModel;
    private HistoryTagHorizontalAdapter tagAdapter;
    private RecyclerView tagRecycler;
    /**
     * showPageData clears and refills this list in place before it notifies tagAdapter.
     */
    private List<String> historyTags;
    private TagSpacingDecoration tagSpacing;
    private RelativeLayout rlMore;
    private ImageView ivMore;
    /**
     * Group that is sent and saved with the draft; it is set equal to selectedTag whenever a tag
     * is chosen, and whether it is empty decides if the tag row opens the picker or clears the
     * choice.
     */
    private String groupName;
    private ArrayList<String> historyChose = new ArrayList<>();

    @Override
    protected int initLayout() {
        return R.layout.activity_upload_material;
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.upload_material);
        ivMore = findViewById(R.id.iv_more);
        rlMore = findViewById(R.id.rl_more);
        // Ten dp gap between history tags; the same ten dp separates grid cells and sets the drag
        // enlargement.
        tagSpacing = new TagSpacingDecoration(DensityUtils.dp2px(mContext, 10));
        tagRecycler = findViewById(R.id.rv_myself_tag);
        tagRecycler.addItemDecoration(tagSpacing);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagRecycler.setLayoutManager(manager);
        tagAdapter = new HistoryTagHorizontalAdapter(historyTags);
        tagRecycler.setAdapter(tagAdapter);
        ivComplete = findViewById(R.id.iv_complete);
        // The send icon starts with the disabled drawable; updateSendButtonState, enableSendButton
        // and hidePageLoading change it later.
        ivComplete.setImageResource(R.drawable.nav_send_disabled);
        ivComplete.setOnClickListener(this);
        materialRecycler = findViewById(R.id.rcy_material);
        materialRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
        materialAdapter = new UploadMaterialRcyAdapter(materials);
        // Drag support: the callback reorders the adapter data, which is also what the add-tile
        // checks look at, so a drag can move the add tile until onItemDragEnd puts it back at the
        // end.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(materialAdapter);
        dragHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        dragHelper.attachToRecyclerView(materialRecycler);
        materialAdapter.enableDragItem(dragHelper);
        materialRecycler.setAdapter(materialAdapter);
        materialRecycler.setHasFixedSize(true);
        materialRecycler.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtils.dp2px(mContext, 10), true));
        tvContentLength = findViewById(R.id.tv_content_length);
        tvAddTag = findViewById(R.id.tv_add_tag);
        edtIntroduction = findViewById(R.id.edt_material_introduction);
    }

    @Override
    public void finishUI() {
        // More than one entry means at least one image besides the add tile, or a full grid, so
        // only then is the user asked about saving a draft.
        if (materials.size() > 1) {
            confirmSaveDraft();
        } else {
            finish();
        }
    }

    @Override
    protected void initData() {
        // The list is built only once, starting with the add tile alone, so a fresh screen shows a
        // single add cell.
        if (materials == null) {
            materials = new ArrayList<>();
            if (materials.size() < 18) {
                addModel = new UploadMaterialModel();
                addModel.setPath(null);
                materials.add(addModel);
            }
        }
        if (historyTags == null) {
            historyTags = new ArrayList<>();
        }
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    public void hideEmptyPage() {
        // Shows the progress dialog with an empty message; showRetry, showPageError and
        // onPageFinished hide it again.
        progressShow("");
    }

    /**
     * Locks the form: the send icon, the introduction and the tag field are all disabled until
     * hidePageLoading runs.
     */
    @Override
    public void showEmptyPage() {
        ivComplete.setImageResource(R.drawable.nav_send_disabled);
        ivComplete.setEnabled(false);
        edtIntroduction.setEnabled(false);
        tvAddTag.setEnabled(false);
    }

    @Override
    public void hidePageLoading() {
        // Reverses showEmptyPage and switches the send icon to its active drawable.
        ivComplete.setImageResource(R.drawable.nav_send_normal);
        ivComplete.setEnabled(true);
        edtIntroduction.setEnabled(true);
        tvAddTag.setEnabled(true);
    }

    @Override
    public void showPageNumber(int position) {
        if (materialAdapter != null) {
            // Redraws only the cell at that position, and does nothing if the grid adapter is not
            // built yet.
            materialAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void showPageLoading() {
        // Takes the add tile out of the grid; showNetworkError puts it back.
        removeAddButton();
    }

    @Override
    public void showPageData(List list) {
        // Replaces the history tags with the list from the presenter, clearing the existing list
        // in place so the adapter's reference stays valid.
        if (historyTags == null) {
            historyTags = new ArrayList<>();
        } else {
            historyTags.clear();
        }
        historyTags.addAll(list);
        tagAdapter.notifyDataSetChanged();
    }

    @Override
    public void showRetry() {
        progressHide();
    }

    @Override
    public void onPageFinished() {
        // On success the chosen group is added to the saved tag history before the screen closes,
        // and a refresh event for all material lists is posted after finish.
        saveHistoryTag();
        progressHide();
        ToastUtils.showMessage(mContext, getString(R.string.upload_success));
        finish();
        EventBusHelper.getDefault().post(new RefreshMaterialEvent(RefreshMaterialEvent.REFRESH_TYPE_ALL));
    }

    @Override
    public void showPageError(String errorMsg) {
        progressHide();
        ToastUtils.showMessage(mContext, errorMsg);
    }

    @Override
    protected UploadMaterialPresenter createPresenter() {
        return new UploadMaterialPresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from cancelled pickers are ignored; 32 is the request code used by openPicker
        // and 112 is the one used by openTagPicker.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 32:
                handleImageResult(data);
                break;
            case 112:
                handleTagResult(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_complete:
                // Needs at least one image besides the add tile and a chosen tag; the whole list,
                // add tile included if present, goes to the presenter with the introduction text.
                if (materials.size() <= 1) {
                    ToastUtils.showMessage(mContext, getString(R.string.please_add_material));
                } else if (TextUtils.isEmpty(selectedTag)) {
                    ToastUtils.showMessage(mContext, getString(R.string.please_add_tag));
                } else {
                    if (mvpPresenter != null) {
                        mvpPresenter.prepareImages(this,materials, selectedTag, edtIntroduction.getText().toString());
                    }
                }
                break;

            case R.id.rl_more:
                // With no group chosen the row opens the tag picker; with one chosen it acts as a
                // clear button that resets the label, the tag and the group and shows the history
                // row again.
                if (TextUtils.isEmpty(groupName)) {
                    openTagPicker();
                    break;
                }
                tvAddTag.setText(getString(R.string.add_tag));
                selectedTag = "";
                groupName = "";
                tagRecycler.setVisibility(View.VISIBLE);
                ivMore.setImageResource(R.drawable.icon_forward_black);
                break;
        }
    }

    private void openTagPicker() {
        Intent intent = new Intent(mContext, AddMaterialTagActivity.class);
        startActivityForResult(intent, 112);
    }

    /**
     * max is the number of images still allowed; callers pass 18 minus the entries other than the
     * add tile, so 5 images plus the tile give 18 - 5 = 13.
     */
    private void openPicker(int max) {
        Intent intent = IntentUtils.createPickerIntent(max);
        startActivityForResult(intent, 32);
    }

    private void handleTagResult(Intent data) {
        if (data != null) {
            // The returned tag becomes both the tag and the group, the history row is hidden, and
            // the arrow becomes a close icon so the next tap on the row clears the choice.
            selectedTag = data.getStringExtra(AppConstants.IntentKeys.tagKey);
            tvAddTag.setText(selectedTag);
            groupName = selectedTag;
            ivMore.setImageResource(R.drawable.icon_closes);
            tagRecycler.setVisibility(View.GONE);
            updateSendButtonState();
        }
    }

    /**
     * The progress dialog is shown before the result is read and is hidden again once the result
     * has been handled.
     */
    private void handleImageResult(Intent intent) {
        if (intent == null) {
            return;
        }
        progressShow();
        ArrayList<Uri> pickedUris = IntentUtils.getPickedUris(intent);
        // Images picked from the gallery come back as a Uri list and are appended to the grid.
        if (!pickedUris.isEmpty()) {
            addImages(pickedUris);
        } else {
            // A result carrying a "data" extra adds nothing, and the dialog must be hidden here
            // because of the early return.
            if (intent.hasExtra("data")) {
                progressHide();
                return;
            }
            // a photo taken with the camera comes back as a file path
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String path = extras.getString("IMAGE_TAKE_PHOTO_PATH");
                if (!TextUtils.isEmpty(path)) {
                    ArrayList<Uri> uris = new ArrayList<>();
                    uris.add(Uri.fromFile(new File(path)));
                    addImages(uris);
                }
            }
        }
        progressHide();
    }

    @Override
    protected void onResume() {
        // Runs each time the screen comes back to the front, including after either picker closes,
        // so the group names are reloaded each time.
        super.onResume();
        // 加载分组名字
        mvpPresenter.loadGroupNames();
    }

    @Override
    public void showNetworkError() {
        // Puts back the add tile that showPageLoading removed, so the user can keep editing.
        appendAddButton();
    }

    private void appendAddButton() {
        // The contains check keeps at most one add tile, and a tile added here always goes at the
        // end.
        if (!materials.contains(addModel)) {
            materials.add(addModel);
            materialAdapter.notifyItemInserted(materials.size() - 1);
            materialRecycler.requestLayout();
        }
    }

    private void updateSendButtonState() {
        // Changes only the drawable, not the enabled state; the size test counts the add tile too.
        if (materials.size() > 0 && !TextUtils.isEmpty(selectedTag)) {
            ivComplete.setImageResource(R.drawable.nav_send_normal);
        } else {
            ivComplete.setImageResource(R.drawable.nav_send_disabled);
        }
    }

    /**
     * Saves a draft rather than uploading: the form is turned into an AddMaterialsRequest,
     * serialised to JSON and stored in preferences, replacing any earlier draft. Nothing is saved
     * when the introduction and the group are empty and no image is held.
     */
    private void submitMaterialsRequest() {
        String intro = edtIntroduction.getText().toString();
        if (TextUtils.isEmpty(intro) && TextUtils.isEmpty(groupName) && materials.size() <= 1) {
            return;
        }

        AddMaterialsRequest request = new AddMaterialsRequest();
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        request.setGroupName(groupName);
        request.setRemark(intro);


        List<AddMaterialsRequest.ImgListBean> imgList = new ArrayList<>();
        // The add tile is removed from the list itself so it is not saved; the only caller closes
        // the screen right after.
        materials.remove(addModel);
        for (int i = 0; i < materials.size(); i++) {
            AddMaterialsRequest.ImgListBean imgListBean = new AddMaterialsRequest.ImgListBean();
            // An entry without a path still adds an empty image bean, so the saved list keeps one
            // bean per entry.
            if (materials != null && materials.get(i) != null && materials.get(i).getPath() != null) {
                // A file is saved as its path, a picture of another app as its Uri.
                Uri path = materials.get(i).getPath();
                imgListBean.setImg("file".equals(path.getScheme()) ? path.getPath() : path.toString());
            }

            imgList.add(imgListBean);
        }
        request.setImgList(imgList);

        String json = JsonUtils.toJson2(request);
        // An empty result from the serializer leaves any earlier draft untouched.
        if (!TextUtils.isEmpty(json)) {
            PreferenceUtils.setCommunityMaterialDraft(json);
        }
    }

    @Override
    protected void setListener() {
        tagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Choosing a history tag has the same effect as a tag picker result: the same tag
                // and group, the close icon and the hidden history row.
                selectedTag = historyTags.get(position);
                tvAddTag.setText(selectedTag);

                groupName = selectedTag;

                ivMore.setImageResource(R.drawable.icon_closes);
                tagRecycler.setVisibility(View.GONE);
                updateSendButtonState();
            }
        });
        rlMore.setOnClickListener(this);

        materialAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the add tile opens the picker; taps on images do nothing.
                if (adapter.getData().get(position).equals(addModel)) {
                    openPicker(18 - (materials.size() - 1));
                }
            }
        });
        materialAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_item_material_reduce:
                        // Removing an image always frees a slot, so the add tile is appended again
                        // if the grid was full at 18 images.
                        adapter.getData().remove(position);
                        adapter.notifyItemRemoved(position);
                        materialRecycler.requestLayout();
                        if (!adapter.getData().contains(addModel)) {
                            adapter.getData().add(addModel);
                            adapter.notifyItemInserted(adapter.getData().size() - 1);
                        }
                        updateSendButtonState();
                        break;
                }
            }
        });
        edtIntroduction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cuts the text to its first 60 characters; setText fires this watcher again with
                // 60 characters, which then takes the else branch. Pasting so that the text
                // reaches 65 characters leaves 60 and shows 60/60.
                if (s.toString().length() > 60) {
                    String subString = edtIntroduction.getText().toString().substring(0, 60);
                    edtIntroduction.setText(subString);
                    edtIntroduction.setSelection(subString.length());
                    tvContentLength.setText("60/60");
                } else {
                    tvContentLength.setText(s.toString().length() + "/" + "60");
                }


            }
        });

        materialAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                LogUtils.debug("onItemDragStart: " + pos);
                BaseViewHolder holder = (BaseViewHolder) viewHolder;
                // 获取Item的最外层布局
                View view = holder.getView(R.id.item_root);
                // Enlarges the dragged cell by ten dp of width; a 300 px cell with ten dp at 30 px
                // is scaled by 330 / 300 = 1.1 in both directions.
                float scale = (view.getWidth() + DensityUtils.dp2px(mContext, 10)) * 1.0F / view.getWidth();
                view.setScaleX(scale);
                view.setScaleY(scale);
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
                LogUtils.debug("onItemDragMoving:from " + from + "to: " + to);
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                LogUtils.debug("onItemDragEnd: " + pos);
                BaseViewHolder holder = (BaseViewHolder) viewHolder;
                // 获取Item的最外层布局
                View view = holder.getView(R.id.item_root);
                view.setScaleX(1);
                view.setScaleY(1);
                // A drag can move the add tile away from the end; when it has moved, it is taken
                // out and appended again so the tile stays last.
                if (materials.contains(addModel)) {
                    int index = materials.indexOf(addModel);
                    if (index != materials.size() - 1) {
                        materials.remove(addModel);
                        materialAdapter.notifyItemRemoved(index);
                        materials.add(addModel);
                        materialAdapter.notifyItemInserted(materials.size() - 1);
                    }
                }
            }

        });

        // The draft check runs last, after all listeners are in place, and either restores a draft
        // or opens the image picker.
        checkLocalDraft(this);
    }


    public void checkLocalDraft(Context context) {
        // An empty or unreadable draft leads straight to the picker. Cancelling the dialog deletes
        // the draft and opens the picker, while continuing fills the form and then deletes the
        // draft, so a draft is offered only once.
        String json = PreferenceUtils.getCommunityMaterialDraft();
        if (TextUtils.isEmpty(json)) {
            openPicker(18 - (materials.size() - 1));

        } else {
            final AddMaterialsRequest request = JsonUtils.fromJson2(json, AddMaterialsRequest.class);
            if (request == null) {
                openPicker(18 - (materials.size() - 1));
            } else {
                DialogUtils.showTitledMessageDialog(context, context.getString(R.string.msg_dialog_find_local_text_draft),
                        getString(R.string.cancel), getString(R.string.continue_editing), new DialogUtils.DialogListener() {
                            @Override
                            public void onNoBtnClick(Dialog dialog) {
                                super.onNoBtnClick(dialog);
                                PreferenceUtils.setCommunityMaterialDraft("");
                                openPicker(18 - (materials.size() - 1));
                            }

                            @Override
                            public void onYesBtnClick(Dialog dialog) {
                                fillFromDraft(request);
                                PreferenceUtils.setCommunityMaterialDraft("");
                            }
                        }, false);
            }
        }
    }


    /**
     * Adds groupName to the history and saves the whole list only when the name is not already
     * there. With ["a","b"] and "c", there is no match by index 1, so "c" is appended; the loop
     * then reaches the new "c" at index 2 and stops.
     */
    private void saveHistoryTag() {
        if (historyTags.size() == 0) {
            historyTags.add(groupName);
            PreferenceUtils.setCommunityAddTagHistory(historyTags);
        } else {
            for (int i = 0; i < historyTags.size(); i++) {
                if (historyTags.get(i).equals(groupName)) {
                    break;
                }

                if (i == historyTags.size() - 1) {
                    historyTags.add(groupName);
                    PreferenceUtils.setCommunityAddTagHistory(historyTags);
                }
            }
        }
    }

    /**
     * Unlike updateSendButtonState, this also enables the icon.
     */
    public void enableSendButton() {
        ivComplete.setImageResource(R.drawable.nav_send_normal);
        ivComplete.setEnabled(true);
    }

    private void confirmSaveDraft() {
        // Choosing save stores a draft through submitMaterialsRequest; both choices close the
        // screen.
        DialogUtils.showTitledMessageDialog(mContext, getString(R.string.save_this_edit), getString(R.string.no), getString(R.string.save), new DialogUtils.DialogListener() {
            @Override
            public void onNoBtnClick(Dialog dialog) {
                finish();
            }

            @Override
            public void onYesBtnClick(Dialog dialog) {
                submitMaterialsRequest();
                finish();
            }
        }, true);
    }

    private void addImages(ArrayList<Uri> uris) {
        // The tile is taken out so that new images follow the existing ones, and it is put back at
        // the end only while there are fewer than 18 entries. For example, 5 images plus the tile
        // and 13 new images give 18 images and no tile.
        materials.remove(addModel);
        for (int i = 0; i < uris.size(); i++) {
            UploadMaterialModel tempModel = new UploadMaterialModel();
            tempModel.setPath(uris.get(i));
            materials.add(tempModel);
            // When the list reaches 18, the last cell is reported as changed rather than inserted,
            // since no add tile follows it.
            if (materials.size() == 18) {
                materialAdapter.notifyItemChanged(materials.size() - 1);
            } else {
                materialAdapter.notifyItemInserted(materials.size() - 1);
            }
        }
        if (materials.size() < 18) {
            materials.add(addModel);
        }
        materialRecycler.requestLayout();
        updateSendButtonState();
    }

    private void removeAddButton() {
        if (materials.contains(addModel)) {
            // The index is read before removal so the adapter is told which cell disappeared.
            int indexLastImage = materials.indexOf(addModel);
            materials.remove(addModel);
            materialAdapter.notifyItemRemoved(indexLastImage);
            materialRecycler.requestLayout();
        }
    }

    /**
     * Restores the introduction, the group and the images from a saved draft. A stored path is
     * turned back into a file Uri, and a stored Uri is parsed back.
     */
    private void fillFromDraft(AddMaterialsRequest request) {
        edtIntroduction.setText(request.getRemark());
        // This local groupName hides the field; the field and selectedTag are set only when the
        // draft has a group.
        String groupName = request.getGroupName();
        List<AddMaterialsRequest.ImgListBean> imgList = request.getImgList();

        if (!TextUtils.isEmpty(groupName)) {
            tvAddTag.setText(groupName);
            this.groupName = groupName;
            selectedTag = groupName;
            // The send button is enabled only when the draft has both a group and images.
            if (imgList != null && imgList.size() > 0 && !TextUtils.isEmpty(this.groupName)) {
                enableSendButton();
            }
        }

        if (imgList == null || imgList.isEmpty()) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (AddMaterialsRequest.ImgListBean imgListBean : imgList) {
            String img = imgListBean.getImg();
            // Paths starting with "/" were saved from file Uris and become file Uris again;
            // anything else is parsed as a Uri string.
            uris.add(img.startsWith("/") ? Uri.fromFile(new File(img)) : Uri.parse(img));
        }
        addImages(uris);
    }

}
