/*
 * View holder base that sends taps on the whole item view to a replaceable OnItemClickListener,
 * together with the holder's adapter position.
 */
package app.study.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ClickableViewHolder extends RecyclerView.ViewHolder{

    private OnItemClickListener clickListener;
    public ClickableViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new ItemClickHandler());
        // The long-press handler returns false, so the long press is reported as not consumed.
        itemView.setOnLongClickListener(new ItemLongClickHandler());
    }

    public void setClickListener(OnItemClickListener listener){
        clickListener = listener;
    }

    public interface OnItemClickListener
    {
        public void onItemClick(View view, int pos);
    }

    public interface OnItemLongClickListener
    {

    }

    private class ItemClickHandler implements View.OnClickListener
    {

        @Override
        public void onClick(View v) {
            if(clickListener != null){
                // pos can be RecyclerView.NO_POSITION (-1) while the row is being removed or is
                // awaiting layout. It is passed on unchanged. With no listener set, a tap does
                // nothing.
                clickListener.onItemClick(v, ClickableViewHolder.this.getAdapterPosition());
            }
        }
    }

    private class ItemLongClickHandler implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

}
