/*
 * Binds TextPrintModel items to rows that show the update date, the title and short text on
 * separate lines, a category label chosen by edit mode, and a checkbox in select mode. The owner
 * sets the selectable flag, and each bind checks it to decide whether the checkbox shows and
 * whether it is ticked from the model. While the flag is off, binding also clears the model's
 * selected flag. showCategory is fixed at construction and read by each ViewHolder2 as it is
 * created.
 */
package app.textprint;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.edit.text.m.TextPrintModel;
import cn.lanlavo.international.utils.DateTimeUtils;

import app.study.adapter.BaseListAdapter;
import app.study.adapter.ClickableViewHolder;

import java.util.Calendar;
import java.util.Date;

public class TextPrintHistoryAdapter extends BaseListAdapter<TextPrintModel, TextPrintHistoryAdapter.ViewHolder2>{

    /**
     * Read on every bind, so a change shows only after the rows are rebound.
     */
    private boolean selectable;
    /**
     * Only the two-argument constructor sets it; when false, the category view keeps the layout's
     * own visibility.
     */
    private boolean showCategory = false;

    public TextPrintHistoryAdapter(Context context) {
        super(context);

    }

    public TextPrintHistoryAdapter(Context context, boolean showCategory) {
        super(context);
        this.showCategory = showCategory;

    }

    @Override
    public void onBindViewHolder(ViewHolder2 holder, int position) {
        // The listener is reattached on each bind, so a recycled holder always uses the adapter's
        // current one.
        holder.setClickListener(getItemClickListener());
        TextPrintModel textPrintModel = items.get(position);
        if(textPrintModel==null){
            return;
        }
        // The timestamp is multiplied by 1000L to build the Date in long arithmetic. A year string
        // equal to getCurrentYear() picks formatMonthDay; any other year picks formatDateMinute.
        if(DateTimeUtils.formatYear(new Date(textPrintModel.getUpdateTimeStamp()*1000L)).equals(getCurrentYear())){
            ViewHolder2.getTitleView(holder).setText(DateTimeUtils.formatMonthDay(new Date(textPrintModel.getUpdateTimeStamp()* 1000L)));
        }else{
            ViewHolder2.getTitleView(holder).setText(DateTimeUtils.formatDateMinute(new Date(textPrintModel.getUpdateTimeStamp()* 1000L)));
        }
        // The content view gets the title, a newline, then the short text.
        ViewHolder2.getContentView(holder).setText(textPrintModel.getTitle());
        ViewHolder2.getContentView(holder).append("\n");
        ViewHolder2.getContentView(holder).append(textPrintModel.getShortText());
        if (getSelectable()) {
            ViewHolder2.getCheckBox(holder).setVisibility(View.VISIBLE);
            if (textPrintModel.isSelected()) {
                ViewHolder2.getCheckBox(holder).setChecked(true);
            } else {
                ViewHolder2.getCheckBox(holder).setChecked(false);
            }
        } else {
            // Outside select mode the model's flag is reset, so selections are dropped as rows
            // rebind after select mode ends.
            textPrintModel.setSelected(false);
            ViewHolder2.getCheckBox(holder).setVisibility(View.GONE);
        }

        // 设置类型
        String textType;
        // The edit mode picks the category label; because equals is called on the literal, a null
        // or unmatched mode falls back to the normal label.
        if("small".equals(textPrintModel.getEditMode())){
             textType= context.getString(R.string.type_setting_name_small);
        }else if("banner".equals(textPrintModel.getEditMode())) {
            textType= context.getString(R.string.type_setting_name_banner);
        }else if("horizontalPage".equals(textPrintModel.getEditMode())) {
            textType= context.getString(R.string.type_setting_name_landscape);
        }else if("vertical".equals(textPrintModel.getEditMode())) {
            textType= context.getString(R.string.type_setting_name_vertical);
        }else {
            textType= context.getString(R.string.type_setting_name_normal);
        }
        ViewHolder2.getCategoryView(holder).setText(textType);


        super.onBindHolder(holder, position);
    }

    /**
     * Recomputed from the default Calendar on each call, as a decimal string, to compare with
     * formatYear output.
     */
    public static String getCurrentYear(){
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    @Override
    public ViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_grid_layout_text_print_history, parent, false);
        return new ViewHolder2(itemView);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean getSelectable() {
        return selectable;
    }

    /**
     * Non-static, so its constructor can read the adapter's showCategory.
     */
    class ViewHolder2 extends ClickableViewHolder  {

        private TextView contentView;
        private CheckBox checkBox;
        private TextView titleView;
        private final TextView categoryView;

        ViewHolder2(View v) {
            super(v);
            contentView = v.findViewById(R.id.tv_content_item_grid_layout_text_print_history);
            checkBox = v.findViewById(R.id.cb_choose_item_grid_layout_text_print_history);
            titleView = v.findViewById(R.id.tv_title_item_grid_layout_text_print_history);
            categoryView = v.findViewById(R.id.tvCategory);

            // Can only make the category visible; it is never hidden here.
            if(showCategory){
                categoryView.setVisibility(View.VISIBLE);
            }

        }

        static CheckBox getCheckBox(ViewHolder2 holder2) {
            return holder2.checkBox;
        }

        static TextView getTitleView(ViewHolder2 holder2) {
            return holder2.titleView;
        }

        static TextView getContentView(ViewHolder2 holder2) {
            return holder2.contentView;
        }

        static TextView getCategoryView(ViewHolder2 holder2) {
            return holder2.categoryView;
        }

    }
}
