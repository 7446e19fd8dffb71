/*
 * Handles taps on history rows for HistoryFragment. In select mode a tap toggles the row's
 * selection, depending on whether its date-time key is already selected. Otherwise the row's image
 * is placed in AppConstants.previewBitmap, either decoded from stored bytes or loaded through
 * Glide and ImageLoadTarget. openDetailActivity then starts the detail screen with request code
 * 39, and the fragment handles the result.
 */
package app.history.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.util.ToastUtils;
import app.config3.AppConstants;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.history.m.HistoryImageModel;
import cn.lanlavo.international.modules.history.v.LabelHistoryActivity;
import cn.lanlavo.international.modules.image.view.MsgPaperDetailActivity;
import cn.lanlavo.international.utils.StorageMigrator;

import com.bumptech.glide.Glide;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final HistoryFragment fragment;

    ItemClickListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HistoryImageModel imageModel = fragment.getImageModels().get(position);
        if (fragment.selectMode) {
            String dateTimeStr = imageModel.getDateTimeStr();
            if (!fragment.getSelectedKeys().contains(dateTimeStr)) {
                fragment.selectItem(position);
            } else {
                fragment.deselectItem(position);
            }
        } else {
            byte[] imageBytes = imageModel.getImageBytes();
            // A row with neither stored bytes nor a content path cannot be shown, so it only
            // produces an error toast.
            if (imageBytes == null && TextUtils.isEmpty(imageModel.getContent())) {
                ToastUtils.show(fragment.getContext(), R.string.error_data);
                return;
            }
            // Without bytes the content path is loaded asynchronously, and ImageLoadTarget opens
            // the detail screen when the bitmap arrives.
            if (imageBytes == null) {
                loadRemoteImage(position, imageModel);
                return;
            }
            AppConstants.previewBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            openDetailActivity(position);
        }
    }

    void openDetailActivity(int position) {
        // Returns when the fragment has no activity, which covers a remote load that finishes
        // after the screen has closed.
        if (fragment.getActivity() == null) {
            return;
        }
        HistoryImageModel imageModel = fragment.getImageModels().get(position);
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), MsgPaperDetailActivity.class);
        Bundle bundle = new Bundle();
        // Position and history type are sent so that onActivityResult can find the chosen entry
        // when the result comes back.
        bundle.putInt("position", position);
        bundle.putInt("historyType", fragment.getHistoryType());
        intent.putExtra("TagJson", imageModel.getHistoryJson());
        intent.putExtra("isHistory", true);
        if (fragment.getActivity() instanceof LabelHistoryActivity) {
            bundle.putBoolean("isCanvasEmpty", ((LabelHistoryActivity) fragment.getActivity()).canvasEmpty);
        }
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, 39);
        fragment.getActivity().overridePendingTransition(0, 0);
    }

    private void loadRemoteImage(int position, HistoryImageModel imageModel) {
        fragment.progressShow();
        // Legacy storage paths are rewritten before Glide loads them.
        final String copyPath = StorageMigrator.getInstance().replaceLegacyPath(imageModel.getContent());
        Glide.with(fragment.getContext())
                .load(copyPath)
                .asBitmap()
                .into(new ImageLoadTarget(this, position));
    }
}
