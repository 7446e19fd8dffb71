/*
 * Binds paper-type rows into a RecyclerView list item through BaseQuickAdapter, which calls
 * convert once for each visible row. Rows with a negative typeId become a grey entry with a scan
 * icon. Other rows show a name, a count, an arrow or confirm mark, and an icon loaded with Glide.
 * On device types that PrintManager accepts, rows also show how much paper is left. Call
 * setDeviceType before rows are bound, because convert reads that field on every bind and setting
 * it does not refresh rows already drawn.
 */
package cn.lanlavo.international.modules.edit.label.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.edit.label.m.PaperTypesResult;
import cn.lanlavo.international.utils.AppUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;
import java.util.List;

import app.print3.PrintManager;

public class PaperMaterialListAdapter extends BaseQuickAdapter<PaperTypesResult, BaseViewHolder> {

    private final DecimalFormat decimalFormat = new DecimalFormat("#.0");

    /**
     * Holds the device type passed to PrintManager.isSupportedPaperTypeName on every bind. It
     * stays null until setDeviceType is called.
     */
    private String deviceType;

    public PaperMaterialListAdapter(List<PaperTypesResult> data) {
        super(R.layout.item_paper_type_list, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PaperTypesResult paperTypesResult) {
        // Hide the length view first because holders are reused. Only the type 1, 2 and 3 branches
        // show it again, so a reused row never keeps a stale length.
        TextView tvPaperLength = (TextView) baseViewHolder.getView(R.id.tv_paper_length);
        tvPaperLength.setVisibility(View.GONE);
        // A negative typeId marks the scan entry rather than a real paper. Its count text is
        // cleared and hidden, and its name is drawn in the hint colour.
        if (paperTypesResult.getTypeId() < 0) {
            baseViewHolder.setText(R.id.tv_paper_name, paperTypesResult.getName()).setText(R.id.tv_paper_num, "");
            baseViewHolder.getView(R.id.tv_paper_num).setVisibility(View.GONE);
            baseViewHolder.setTextColor(R.id.tv_paper_name, ContextCompat.getColor(mContext, R.color.text_hint));
            ImageView imageView = (ImageView) baseViewHolder.getView(R.id.iv_paper_logo);
            imageView.setImageResource(R.drawable.ttj_item_supplies_icon_scan);
        } else {
            // Reset the colour and visibility here, because a reused holder may come from a
            // scan-entry row that greyed the name and hid the count.
            baseViewHolder.setTextColor(R.id.tv_paper_name, ContextCompat.getColor(mContext, R.color.black));
            baseViewHolder.getView(R.id.tv_paper_num).setVisibility(View.VISIBLE);
            baseViewHolder.setText(R.id.tv_paper_name, paperTypesResult.getName()).setText(R.id.tv_paper_num, paperTypesResult.getNumber());
            // The selected row shows a confirm mark in place of the right arrow.
            baseViewHolder.setImageResource(R.id.iv_arrow, paperTypesResult.isSelected() ? R.drawable.icon_confirm : R.drawable.icon_arrow_right);
            // Rows of type -1 skip icon loading and the remaining-amount display entirely.
            if (paperTypesResult.getType() != -1) {
                ImageView imageView = (ImageView) baseViewHolder.getView(R.id.iv_paper_logo);
                // The same local drawable serves as the placeholder while loading and as the
                // fallback when the icon fails to load.
                Glide.with(mContext)
                        .load(paperTypesResult.getIcon())
                        .error(R.drawable.icon_material_paper)
                        .placeholder(R.drawable.icon_material_paper)
                        .into(imageView);
                // Only supported devices reach the remaining-amount logic, which shows the length
                // view for types 1, 2 and 3.
                if (PrintManager.getInstance().isSupportedPaperTypeName(deviceType)) {
                    // Type 3 counts sheets, so the raw numberValue is shown. A value of 0 shows
                    // "0" in pink, while 5 shows "5" in black.
                    if (paperTypesResult.getType() == 3) {
                        tvPaperLength.setText(String.valueOf(paperTypesResult.getNumberValue()));
                        tvPaperLength.append("");
                        tvPaperLength.setVisibility(View.VISIBLE);
                        if (paperTypesResult.getNumberValue() <= 0) {
                            tvPaperLength.setTextColor(mContext.getResources().getColor(R.color.pink));
                        } else {
                            tvPaperLength.setTextColor(mContext.getResources().getColor(R.color.black));
                        }
                    } else if (paperTypesResult.getType() == 1 || paperTypesResult.getType() == 2) {
                        // Types 1 and 2 measure length. The (int) cast drops any fraction before
                        // AppUtils.formatMeters runs, but the pink test below uses the uncast
                        // value.
                        tvPaperLength.setText(AppUtils.formatMeters((int) paperTypesResult.getLengthValue()));
                        tvPaperLength.setVisibility(View.VISIBLE);
                        if (paperTypesResult.getLengthValue() <= 0) {
                            tvPaperLength.setTextColor(mContext.getResources().getColor(R.color.pink));
                        } else {
                            tvPaperLength.setTextColor(mContext.getResources().getColor(R.color.black));
                        }
                    } else if (paperTypesResult.getType() > 10000) {
                        baseViewHolder.getView(R.id.tv_paper_num).setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    /**
     * Only stores the value and does not call notifyDataSetChanged. Rows already bound keep their
     * old remaining-amount display until they are bound again.
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
