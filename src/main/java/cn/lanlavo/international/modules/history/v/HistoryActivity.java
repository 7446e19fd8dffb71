/*
 * Screen that lists the current user's saved print-history images of one type, with a select mode
 * for bulk deletion and a tap-through to a full preview. Each load first moves any rows from the
 * older historyImage table into LitePal, then queries LitePal by user id and the type passed in
 * the intent, and hands that list to the adapter. Selection is tracked in two places: each model's
 * selected flag drives the list, and selectedDates holds timestamps that decide the select-all and
 * delete-icon state. The preview screen's result either returns the record's editor JSON to the
 * caller and closes, or deletes that record.
 */
package cn.lanlavo.international.modules.history.v;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.labelhistory.HistoryImageAdapter;
import app.config3.AppConstants;
import app.database.DatabaseManager;
import app.session.UserManager;
import app.compat.ColorUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.BaseActivity;
import cn.lanlavo.international.modules.history.m.HistoryImageModel;
import cn.lanlavo.international.modules.image.view.MsgPaperDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

/**
 * 历史打印记录界面
 */

public class HistoryActivity extends BaseActivity {


    private TextView backToEditText;
    private TextView selectButton;
    private ListView historyList;
    /**
     * Replaced by a new list on every load, so any code that holds the old reference must read it
     * again after loadHistoryRecords completes.
     */
    private List<HistoryImageModel> images = new ArrayList<>();
    /**
     * Timestamps of the selected records, matched by string equality, so records that share a
     * timestamp look the same here.
     */
    private List<String> selectedDates = new ArrayList<>();
    private HistoryImageAdapter adapter;
    /**
     * True once every record is selected; it decides whether the select-all control selects or
     * clears.
     */
    private boolean allSelected;
    private TextView selectAllText;
    private ImageView deleteIcon;
    public boolean selectMode;
    /**
     * History type from the intent extras; 0 when the extra or the bundle is absent.
     */
    private int historyType;
    private ImageView arrowView;

    @Override
    protected int initLayout() {
        return R.layout.activity_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    @Override
    protected void findViewById() {
        backToEditText = (TextView) findViewById(R.id.tv_back_to_edit);
        arrowView = (ImageView) findViewById(R.id.iv_arrow_down);
        // The arrow's drawable must be an AnimationDrawable for this cast to succeed; the
        // animation starts as soon as the view is bound.
        AnimationDrawable ad = (AnimationDrawable) arrowView.getDrawable();
        ad.start();
        findViewById(R.id.layout_back_to_edit).setOnClickListener(clickListener);
        historyList = (ListView) findViewById(R.id.lv_history_img);
        // The adapter starts on the empty list; loadHistoryRecords later passes it the queried
        // list through setImages.
        adapter = new HistoryImageAdapter(mContext, images);
        historyList.setAdapter(adapter);
        historyList.setSelection(130);
        selectButton = (TextView) findViewById(R.id.tv_select);
        deleteIcon = (ImageView) findViewById(R.id.iv_delete);
        selectAllText = (TextView) findViewById(R.id.tv_select_all);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            historyType = bundle.getInt("historyType");
        }
    }

    @Override
    protected void setListener() {
        historyList.setOnItemClickListener(itemClickListener);
        selectButton.setOnClickListener(clickListener);
        deleteIcon.setOnClickListener(clickListener);
    }

    @Override
    protected void setDataToView() {
        // historyType is set in initData and stays 0 until then; only the old-editor type gets the
        // back-to-edit text, and every other type gets the label-edit one.
        if (historyType == HistoryImageModel.TYPE_EDITOR_OLD) {
            backToEditText.setText(getString(R.string.back_to_edit));
        } else {
            backToEditText.setText(R.string.back_label_edit);
        }
        loadHistoryRecords();
    }

    @Override
    public void finishUI() {
        finish();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //返回编辑
                case R.id.layout_back_to_edit:
                    finishUI();
                    break;
                //进入选择模式
                case R.id.tv_select:
                    if (!selectMode) {
                        enterSelectMode();
                    } else {
                        exitSelectMode();
                    }
                    break;
                case R.id.iv_delete:
                    deleteSelectedRecords();
                    break;
                default:
                    break;
            }
        }
    };

    private void loadHistoryRecords() {
        //加载本地历史记录
        List<HistoryImageModel> imageModelList = new ArrayList<>();
        // Reads the logged-in user's rows from the older table; each becomes a model tagged
        // TYPE_EDITOR_OLD so it can be saved into LitePal.
        Cursor offLineRecords = DatabaseManager.getInstance().queryWhereEquals("historyImage", "userId", String.valueOf(UserManager.getInstance().getLoginResult().userId));
        if (offLineRecords != null) {
            while (offLineRecords.moveToNext()) {
                // The user id column is read with getInt and widened to long.
                long id = offLineRecords.getInt(offLineRecords.getColumnIndex("userId"));
                String dateTime = offLineRecords.getString(offLineRecords.getColumnIndex("dateTime"));
                byte[] data = offLineRecords.getBlob(offLineRecords.getColumnIndex("imageBytes"));
                HistoryImageModel imageModel = new HistoryImageModel(id, dateTime, data);
                imageModel.setType(HistoryImageModel.TYPE_EDITOR_OLD);
                imageModelList.add(imageModel);
            }
            offLineRecords.close();
        }
        // Migration path: all collected rows are saved asynchronously, and LitePal is queried only
        // in the callback, so the list includes the rows just saved.
        if (imageModelList.size() > 0) {
            DataSupport.saveAllAsync(imageModelList).listen(new SaveCallback() {
                @Override
                public void onFinish(boolean success) {
                    /*
                    历史记录保存到litepal后，删除掉旧的记录
                     */
                    if (success) {
                        // Old rows are removed only after a successful save; after a failed save
                        // they are read and migrated again on the next load.
                        DatabaseManager.getInstance().deleteWhere("historyImage", "userId", String.valueOf(UserManager.getInstance().getLoginResult().userId));
                    }
                    // The query matches the intent's type, so migrated TYPE_EDITOR_OLD rows appear
                    // only when that type was requested.
                    images = DataSupport.where("userId = ? and type = ?", String.valueOf(UserManager.getInstance().getLoginResult().userId),
                            String.valueOf(historyType)).find(HistoryImageModel.class);
                    adapter.setImages(images);
                }
            });
        } else {
            // With no rows to migrate, the query runs at once and the adapter is updated in the
            // same call.
            images = DataSupport.where("userId = ? and type = ?", String.valueOf(UserManager.getInstance().getLoginResult().userId),
                    String.valueOf(historyType)).find(HistoryImageModel.class);
            adapter.setImages(images);
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In select mode a tap toggles selection, decided by whether the record's timestamp is
            // already in selectedDates rather than by the model's flag.
            if (selectMode) {
                String dateTimeStr = images.get(position).getDateTimeStr();
                if (selectedDates.contains(dateTimeStr)) {
                    deselectHistoryItem(position);
                } else {
                    selectHistoryItem(position);
                }
            } else {
                Bundle bundle = new Bundle();
                byte[] tmp = images.get(position).getImageBytes();
                // Decodes the stored bytes for the preview; the bitmap goes through the static
                // AppConstants.previewBitmap, while the bundle carries only the position and a
                // type.
                Bitmap bitmap = BitmapFactory.decodeByteArray(tmp, 0, tmp.length);
                bundle.putInt("position", position);
                // A record without editor JSON is sent with type 0, which onActivityResult does
                // not return to the editor and instead sends to deletion.
                if (TextUtils.isEmpty(images.get(position).getHistoryJson())) {
                    bundle.putInt("historyType", 0);
                } else {
                    bundle.putInt("historyType", historyType);
                }
                AppConstants.previewBitmap = bitmap;
                // Request code 39 is matched again in onActivityResult.
                startActivityForResult(MsgPaperDetailActivity.class, bundle, 39);
                overridePendingTransition(0, 0);
            }
        }
    };

    /**
     * 取消选中一项
     */
    private void deselectHistoryItem(int position) {
        // Removes one occurrence of the timestamp; the delete icon dims when none remain, and the
        // select-all control resets as soon as the selected count differs from the record count.
        selectedDates.remove(images.get(position).getDateTimeStr());
        images.get(position).setSelected(false);
        adapter.setImages(images);
        if (selectedDates.size() < 1) {
            deleteIcon.setImageResource(R.drawable.icon_delete_white);
        }
        if (selectedDates.size() != images.size()) {
            selectAllText.setText(getString(R.string.select_all));
            selectAllText.setTextColor(ColorUtils.getColor(mContext, R.color.black));
            allSelected = false;
        }
    }

    private void selectHistoryItem(int position) {
        // Example with three records: selecting them one at a time grows selectedDates to 1, 2 and
        // 3; at 3 it equals images.size(), so the control switches to unselect-all in pink and
        // allSelected becomes true.
        selectedDates.add(images.get(position).getDateTimeStr());
        images.get(position).setSelected(true);
        adapter.setImages(images);
        if (selectedDates.size() > 0) {
            deleteIcon.setImageResource(R.drawable.icon_delete_pink);
        }
        if (selectedDates.size() == images.size()) {
            selectAllText.setText(getString(R.string.unselect_all));
            selectAllText.setTextColor(ColorUtils.getColor(mContext, R.color.pink));
            allSelected = true;
        }
    }

    private void enterSelectMode() {
        selectButton.setText(R.string.cancel);
        selectMode = true;
        selectAllText.setVisibility(View.VISIBLE);
        deleteIcon.setVisibility(View.VISIBLE);
        // A new listener replaces the previous one each time select mode is entered.
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空原数据
                selectedDates.clear();
                // The list was just cleared, so the select loop adds each timestamp exactly once
                // even when some records were already selected, and the deselect loop is left only
                // with flags to clear and ends with allSelected false.
                if (allSelected) {
                    for (int i = 0; i < images.size(); i++) {
                        deselectHistoryItem(i);
                    }
                } else {
                    for (int i = 0; i < images.size(); i++) {
                        selectHistoryItem(i);
                    }
                }
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void exitSelectMode() {
        selectButton.setText(R.string.choose);
        selectMode = false;
        selectAllText.setVisibility(View.INVISIBLE);
        deleteIcon.setVisibility(View.INVISIBLE);
        // Leaving select mode drops every selection, both the timestamp list and each model's
        // flag, and resets the select-all control and the delete icon.
        selectedDates.clear();
        for (int i = 0; i < images.size(); i++) {
            images.get(i).setSelected(false);
        }
        adapter.setImages(images);
        deleteIcon.setImageResource(R.drawable.icon_delete_white);
        selectAllText.setText(getString(R.string.select_all));
        selectAllText.setTextColor(ColorUtils.getColor(mContext, R.color.black));
        allSelected = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * Deletes each selected record synchronously through LitePal, then empties both lists and
     * reloads from the database; select mode stays on afterwards.
     */
    private void deleteSelectedRecords() {
        if (images == null || images.isEmpty()) {
            return;
        }
        long userId = images.get(0).getUserId();
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).isSelected()) {
                String dateTimeStr = images.get(i).getDateTimeStr();
                // Deletes the model's own row, unlike deleteHistoryItem, which matches on user id
                // and timestamp.
                images.get(i).delete();
            }
        }
        selectedDates.clear();
        images.clear();
        loadHistoryRecords();
        deleteIcon.setImageResource(R.drawable.icon_delete_white);
        selectAllText.setTextColor(ColorUtils.getColor(mContext, R.color.black));
    }

    /**
     * Asynchronously deletes every row of that user with the same timestamp, whatever its type,
     * then reloads in the callback; position must be a valid index into images.
     */
    private void deleteHistoryItem(final int position) {
        if (images.size() <= 0) {
            return;
        }
        long userId = images.get(position).getUserId();
        int type = images.get(position).getType();
        String dateTimeStr = images.get(position).getDateTimeStr();
        DataSupport.deleteAllAsync(HistoryImageModel.class, "userId = ? and dateTimeStr = ?", String.valueOf(userId), dateTimeStr).listen(
                new UpdateOrDeleteCallback() {
                    @Override
                    public void onFinish(int rowsAffected) {
                        loadHistoryRecords();
                        deleteIcon.setImageResource(R.drawable.icon_delete_white);
                    }
                }
        );
    }

    /*
     * 从预览界面接收到
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the preview's result under request 39 is handled; any result that is not RESULT_OK
        // leaves the list as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 39:
                    if (data == null) {
                        return;
                    }
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        int position = bundle.getInt("position");
                        int from = bundle.getInt("historyType");
                        // By operator precedence this holds exactly when the preview reports
                        // TYPE_EDITOR or TYPE_EDITOR_OLD; then the record's editor JSON is
                        // returned under TagJson and the screen closes, and any other type,
                        // including 0, deletes the record.
                        if (from != 0 && from == HistoryImageModel.TYPE_EDITOR || from == HistoryImageModel.TYPE_EDITOR_OLD) {
                            Intent intent = new Intent();
                            intent.putExtra("TagJson", images.get(position).getHistoryJson());
                            setResult(RESULT_OK, intent);
                            finishUI();
                        } else {
                            deleteHistoryItem(position);
                        }
                    }
                    break;
            }
        }
    }
}
