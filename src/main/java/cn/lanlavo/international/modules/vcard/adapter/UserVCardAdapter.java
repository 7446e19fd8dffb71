/*
 * Shows the user's saved cards and adds a multi-select mode on top of BaseQuickAdapter.
 * selectMode, showDate and selectedCards are shared state. convert reads them to draw each row,
 * and the wrapped click listener edits selectedCards and toggles the tapped row's indicator in
 * place. selectAll, clearSelection and setSelectMode reset the selection and redraw every row.
 * Size changes go to a ViewStateListener as (selected count, item count), so setSelectionListener
 * is expected before selectAll or clearSelection.
 */
package cn.lanlavo.international.modules.vcard.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.vcard.m.UserCardListModel;
import note.resource.ViewStateListener;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UserVCardAdapter extends BaseQuickAdapter<UserCardListModel, UserVCardAdapter.ItemViewHolder> {
    private boolean selectMode = false;
    private boolean showDate = false;
    /**
     * Holds items taken from mData, and membership is tested with contains, so it follows the
     * model's equals.
     */
    private List<UserCardListModel> selectedCards = new ArrayList<>();
    private ViewStateListener selectionListener;
    /**
     * The caller's own listener, kept here because the adapter registers a wrapper with the base
     * class instead.
     */
    private OnItemClickListener itemClickListener;

    public UserVCardAdapter(@Nullable List<UserCardListModel> data) {
        this(data, false);
    }

    /**
     * showDate is fixed at construction, and the one-argument constructor hides the date row.
     */
    public UserVCardAdapter(@Nullable List<UserCardListModel> data, boolean showDate) {
        super(R.layout.item_mine_vcard, data);
        this.showDate = showDate;
    }

    @Override
    protected void convert(ItemViewHolder helper, UserCardListModel item) {
        Glide.with(mContext).load(item.getImg()).dontAnimate().into(helper.cardImage);
        if (selectMode) {
            helper.chooseStatusView.setVisibility(View.VISIBLE);
            // The indicator is redrawn from selectedCards on every bind, so a recycled row never
            // keeps another card's check mark.
            helper.chooseStatusView.setSelected(selectedCards.contains(item));
        } else {
            helper.chooseStatusView.setVisibility(View.GONE);
        }
        if (showDate) {
            helper.timeLayout.setVisibility(View.VISIBLE);
            String sysDate = item.getSysDate();
            // A null or empty sysDate shows as an empty label.
            String date = TextUtils.isEmpty(sysDate) ? "" : sysDate;
            helper.dateView.setText(date);
        } else {
            helper.timeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves the four row views once when the holder is built, so convert reads fields instead
     * of looking views up on each bind.
     */
    class ItemViewHolder extends BaseViewHolder {
        private ImageView cardImage;
        private ImageView chooseStatusView;
        private LinearLayout timeLayout;
        private TextView dateView;

        public ItemViewHolder(View view) {
            super(view);
            cardImage = getView(R.id.iv_visiting_card);
            chooseStatusView = getView(R.id.iv_choose_status);
            timeLayout = getView(R.id.ll_time_layout);
            dateView = getView(R.id.tv_date_time);
        }
    }

    /**
     * Removes from mData before clearing the argument, and swapping the two steps would remove
     * nothing. Passing getSelectedCards() therefore also empties the selection.
     */
    public void removeCards(List<UserCardListModel> cards) {
        mData.removeAll(cards);
        cards.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the field itself, so changes made through it change the adapter's selection.
     */
    public List<UserCardListModel> getSelectedCards() {
        return selectedCards;
    }

    /**
     * The selection is cleared before addAll, so cards that are already selected are not added
     * twice and the reported size never exceeds getItemCount.
     */
    public void selectAll() {
        selectedCards.clear();
        selectedCards.addAll(mData);
        notifyDataSetChanged();
        selectionListener.onSizeChanged(selectedCards.size(), getItemCount());
    }

    /**
     * Entering or leaving select mode always starts from an empty selection, and the selection
     * listener is not told of this reset.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        selectedCards.clear();
        notifyDataSetChanged();
    }

    public void setSelectionListener(ViewStateListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void clearSelection(){
        selectedCards.clear();
        notifyDataSetChanged();
        selectionListener.onSizeChanged(selectedCards.size(), getItemCount());
    }

    /**
     * A wrapper is installed in the base class even when listener is null, so taps still toggle
     * selection in select mode.
     */
    @Override
    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        itemClickListener = listener;
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (selectMode) {
                    UserCardListModel selectedItem = getItem(position);
                    if (selectedItem != null) {
                        View chooseStatusView = view.findViewById(R.id.iv_choose_status);
                        // Only the tapped row's indicator changes, without notifyDataSetChanged,
                        // so other rows are not rebound.
                        if (selectedCards.contains(selectedItem)) {
                            chooseStatusView.setSelected(false);
                            selectedCards.remove(selectedItem);
                        } else {
                            chooseStatusView.setSelected(true);
                            selectedCards.add(selectedItem);
                        }
                        if (selectionListener != null) {
                            selectionListener.onSizeChanged(selectedCards.size(), getItemCount());
                        }
                    }
                } else {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(adapter, view, position);
                    }
                }
            }
        });
    }
}
