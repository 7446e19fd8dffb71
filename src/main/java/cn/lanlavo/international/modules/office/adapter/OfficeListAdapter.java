/*
 * Binds OfficeModel items to rows of the office document list. Each row gets an icon chosen by
 * type: 1 for PDF, 2 for Word and 3 for text. The file name is split into a base title and an
 * extension suffix, and the subtitle shows the modified date followed by the formatted size.
 * progressPosition decides which single row's progress bar visibility differs, and a non-empty
 * keyword highlights matches in the title in red. Clicks on the delete button and the content area
 * are registered for the adapter's child click listener.
 */
package cn.lanlavo.international.modules.office.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.office.model.OfficeModel;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.KeywordHighlighter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OfficeListAdapter extends BaseQuickAdapter<OfficeModel, OfficeListAdapter.OfficeListViewHolder> {
    /**
     * Formats model.getDate() milliseconds as year-month-day hour:minute in the device's default
     * time zone.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * -1 matches no adapter position, so by default no row is singled out.
     */
    private int progressPosition = -1;
    private String keyword;

    public OfficeListAdapter(@Nullable List<OfficeModel> data) {
        super(R.layout.office_adapter_office_list, data);
    }

    @Override
    protected void convert(@NonNull OfficeListViewHolder baseViewHolder, OfficeModel model) {
        if (model == null) return;
        int viewType = model.getType();
        baseViewHolder.setGone(R.id.progress_bar, progressPosition == baseViewHolder.getAdapterPosition());
        // Types other than 1, 2 or 3 leave the icon untouched, so a recycled row keeps the icon it
        // showed before.
        switch (viewType) {
            case 2:
                OfficeListViewHolder.getIcon(baseViewHolder).setImageResource(R.drawable.document_icon_word);
                break;
            case 3:
                OfficeListViewHolder.getIcon(baseViewHolder).setImageResource(R.drawable.document_icon_txt);
                break;
            case 1:
                OfficeListViewHolder.getIcon(baseViewHolder).setImageResource(R.drawable.document_pdf);
                break;
        }
        String name = model.getName();
        // A null name skips the title and suffix entirely, leaving whatever a recycled row last
        // displayed.
        if (name != null) {
            // For example, "report.final.pdf" gives index 12, suffix ".pdf" and title
            // "report.final". ".bashrc" gives index 0, which counts as having no extension.
            int index = name.lastIndexOf(".");
            if (index > 0) {
                OfficeListViewHolder.getSuffix(baseViewHolder).setText(name.substring(index));

                // The suffix is measured first so that its width can become the title's right
                // padding, which reserves room for the suffix beside the title text.
                OfficeListViewHolder.getSuffix(baseViewHolder).measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                OfficeListViewHolder.getTitle(baseViewHolder).setPadding(0, 0, OfficeListViewHolder.getSuffix(baseViewHolder).getMeasuredWidth(), 0);
                if (TextUtils.isEmpty(keyword)) {
                    OfficeListViewHolder.getTitle(baseViewHolder).setText(name.substring(0, index));
                } else {
                    OfficeListViewHolder.getTitle(baseViewHolder).setText(KeywordHighlighter.highlight(Color.RED, name.substring(0, index), keyword));
                }
            } else {
                OfficeListViewHolder.getSuffix(baseViewHolder).setText("");
                // Without a suffix, the padding set for an earlier item on this recycled view is
                // cleared.
                OfficeListViewHolder.getTitle(baseViewHolder).setPadding(0, 0, 0, 0);
                OfficeListViewHolder.getTitle(baseViewHolder).setText(name);
            }
        }
        // The subtitle is built in three steps: the date, a space, then FileUtils' formatted size.
        OfficeListViewHolder.getSubTitle(baseViewHolder).setText(dateFormat.format(new Date(model.getDate())));
        OfficeListViewHolder.getSubTitle(baseViewHolder).append(" ");
        OfficeListViewHolder.getSubTitle(baseViewHolder).append(FileUtils.formatFileSize(model.getSize()));

        baseViewHolder.addOnClickListener(R.id.btn_delete);
        baseViewHolder.addOnClickListener(R.id.rl_content);
    }

    /**
     * Caches the four row views once when the holder is created; the static getters let the
     * adapter read them per bind.
     */
    static class OfficeListViewHolder extends BaseViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView suffix;
        private TextView subTitle;

        public OfficeListViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_office);
            title = view.findViewById(R.id.tv_office_title);
            suffix = view.findViewById(R.id.tv_suffix);
            subTitle = view.findViewById(R.id.tv_office_sub_title);
        }

        static ImageView getIcon(OfficeListViewHolder holder) {
            return holder.icon;
        }

        static TextView getTitle(OfficeListViewHolder holder) {
            return holder.title;
        }

        static TextView getSubTitle(OfficeListViewHolder holder) {
            return holder.subTitle;
        }

        static TextView getSuffix(OfficeListViewHolder holder) {
            return holder.suffix;
        }
    }

}
