/*
 * Shows reminder papers in a list, each row with an image loaded by Glide, a title, an optional
 * notice and an in-use icon. setPapers stores the list and sorts it by getPaperId before a full
 * refresh, while the constructor keeps the caller's order. Row clicks go through the holder to the
 * adapter's listener as an adapter position.
 */
package app.timer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.miaotimer.m.GetRemindPapersResult;
import cn.lanlavo.international.utils.ListSorter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class PaperChooseAdapter extends RecyclerView.Adapter<PaperChooseAdapter.PaperViewHolder> {
    private Context context;
    private List<GetRemindPapersResult> papers;
    private OnPaperClickListener listener;


    public PaperChooseAdapter(Context context, List<GetRemindPapersResult> papers) {
        this.context = context;
        this.papers = papers;
    }

    @Override
    public void onBindViewHolder(@NonNull PaperViewHolder holder, int position) {
        GetRemindPapersResult paper = papers.get(position);
        // DiskCacheStrategy.SOURCE makes Glide keep the original downloaded data in its disk
        // cache.
        Glide.with(context).load(paper.getPaperImg()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.getImageView());
        holder.getTitleView().setText(paper.getTitle());
        boolean isDefault = papers.get(position).isDefault();
        boolean select = papers.get(position).isSelect();
        // Default papers hide the notice, and other papers show it filled with their content. The
        // in-use icon follows isSelect regardless of isDefault.
        holder.getNoticeView().setVisibility(isDefault ? View.GONE : View.VISIBLE);
        if (!isDefault) {
            holder.getNoticeView().setText(paper.getContent());
        }
        holder.getUsingIcon().setVisibility(select ? View.VISIBLE : View.GONE);
    }

    @NonNull
    @Override
    public PaperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View realContentView = LayoutInflater.from(context).inflate(R.layout.item_rcv_timer_paper_choose, null);
        return new PaperViewHolder(realContentView);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return papers != null ? papers.size() : 0;
    }

    public void setPapers(List<GetRemindPapersResult> papers) {
        this.papers = papers;
        // Sorting happens after the list is stored, and this works because both refer to the same
        // object. The refresh then draws the sorted order.
        new ListSorter<GetRemindPapersResult>().sortByMethod(papers, "getPaperId", false);
        notifyDataSetChanged();
    }

    class PaperViewHolder extends RecyclerView.ViewHolder {
        PaperViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_timer_paper_title);
            imageView = itemView.findViewById(R.id.iv_timer_paper);
            noticeView = itemView.findViewById(R.id.tv_timer_paper_notice);
            usingIcon = itemView.findViewById(R.id.iv_timer_paper_using);
            // The handler reads the listener at click time, so a listener set after binding still
            // receives clicks.
            itemView.setOnClickListener(this::onItemClicked);
        }

        private final TextView noticeView;
        private final ImageView imageView;
        private final ImageView usingIcon;
        private final TextView titleView;

        public TextView getNoticeView() {
            return noticeView;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public ImageView getUsingIcon() {
            return usingIcon;
        }

        public TextView getTitleView() {
            return titleView;
        }

        private void onItemClicked(View view) {
            // With no listener the click is ignored. The position may be RecyclerView.NO_POSITION
            // (-1) if the row's data has an update pending.
            if (listener != null) {
                listener.onItemClick(getAdapterPosition());
            }
        }

    }

    public void setListener(OnPaperClickListener listener) {
        this.listener = listener;
    }

    public interface OnPaperClickListener {
        void onItemClick(int adapterPosition);

    }
}
