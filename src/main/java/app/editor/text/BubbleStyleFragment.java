/*
 * Shows a four-column grid of speech-bubble thumbnails and reports the picked style through a
 * BitmapView callback. initView fills two parallel lists of drawable ids. findViewById then builds
 * the grid from the thumbnail list and, on a tap, looks up the same position in the preview list.
 * The first entry stands for plain text and is reported with no bitmap; every other entry is
 * decoded from its preview drawable and handed over together with the tap position.
 */
package app.editor.text;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback5.BitmapView;
import app.util.DensityUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.BaseFragment;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BubbleStyleFragment extends BaseFragment {

    /**
     * Receives the chosen bubble; while it is null, taps in the grid are ignored.
     */
    private BitmapView callback;
    /**
     * Thumbnails shown in the grid, one per bubble style.
     */
    private List<Integer> bubbleIds;
    /**
     * Images delivered on a tap. This list must keep the same length and order as bubbleIds,
     * because a grid position taken from bubbleIds is used directly as an index here; index 0
     * repeats the plain-text icon in both lists.
     */
    private List<Integer> previewIds;

    /**
     * Builds the fragment and stores the callback that tap results go to.
     */
    public static BubbleStyleFragment newInstance(BitmapView callback) {
        BubbleStyleFragment fragment = new BubbleStyleFragment();
        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected void initView() {
        // Both lists must be filled before findViewById runs, since the adapter reads bubbleIds
        // and the click handler reads previewIds.
        bubbleIds = new ArrayList<>();
        bubbleIds.add(R.drawable.icon_bubble_text);
        bubbleIds.add(R.drawable.icon_bubble_1);
        bubbleIds.add(R.drawable.icon_bubble_2);
        bubbleIds.add(R.drawable.icon_bubble_3);
        bubbleIds.add(R.drawable.icon_bubble_4);
        bubbleIds.add(R.drawable.icon_bubble_5);
        bubbleIds.add(R.drawable.icon_bubble_6);
        bubbleIds.add(R.drawable.icon_bubble_7);

        previewIds = new ArrayList<>();
        previewIds.add(R.drawable.icon_bubble_text);
        previewIds.add(R.drawable.icon_bubble_1_preview);
        previewIds.add(R.drawable.icon_bubble_2_preview);
        previewIds.add(R.drawable.icon_bubble_3_preview);
        previewIds.add(R.drawable.icon_bubble_4_preview);
        previewIds.add(R.drawable.icon_bubble_5_preview);
        previewIds.add(R.drawable.icon_bubble_6_preview);
        previewIds.add(R.drawable.icon_bubble_7_preview);
    }

    public void setCallback(BitmapView callback) {
        this.callback = callback;
    }

    @Override
    protected void findViewById() {
        // Padding and gaps are given in dp and converted to pixels, so they keep the same physical
        // size across screen densities.
        int topBottomPadding = DensityUtils.dpToPx(getContext(), 18);
        int leftRightPadding = DensityUtils.dpToPx(getContext(), 15);
        RecyclerView rcvItems = findViewById(R.id.rcv_fragment_editor_text_bubble);
        rcvItems.setPadding(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding);
        rcvItems.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rcvItems.setHasFixedSize(true);
        rcvItems.addItemDecoration(new GridSpacingItemDecoration(4,
                DensityUtils.dpToPx(mContext, 13),
                DensityUtils.dpToPx(mContext, 12),
                false));
        BaseQuickAdapter adapter = new BubbleAdapter(bubbleIds);
        rcvItems.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                if (callback == null) {
                    return;
                }
                // the first item is plain text without a bubble image
                if (position == 0) {
                    // Sends type 1 with a null bitmap, so no drawable is decoded for the
                    // plain-text entry.
                    callback.showBitmap(null, 1, position);
                    return;
                }
                // The preview is decoded again on every tap. For example, tapping the third cell
                // (position 2) sends the decoded icon_bubble_2_preview with type 2 and position 2.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), previewIds.get(position));
                callback.showBitmap(bitmap, 2, position);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's own layout_ attributes are not applied; initUI
        // runs before the view is returned.
        mView = inflater.inflate(R.layout.fragment_editor_only_recycler_view, null);
        initUI();
        return mView;
    }

    @Override
    protected void setListener() {
    }

    private class BubbleAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

        BubbleAdapter(@Nullable List<Integer> data) {
            super(R.layout.layout_item_bundle, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            // Each cell only shows the drawable id it is bound to.
            helper.setImageResource(R.id.iv_image, item);
        }

    }

}
