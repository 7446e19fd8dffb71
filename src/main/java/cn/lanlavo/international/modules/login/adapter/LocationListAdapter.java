/*
 * Binds country rows that show a localized name, a dialing number, an optional icon and a check
 * mark on the selected entry, with optional letter headers for an alphabetic index. When the
 * context locale is simplified Chinese, names and sort keys come from Chinese names and pinyin;
 * otherwise they come from English names. getSortKey supplies the key that both convert and
 * getPositionForSection use, so the headers and the index jumps agree. A key starting with '}' is
 * shown and looked up as '#'.
 */
package cn.lanlavo.international.modules.login.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.login.m.CountryModel;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.AppUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LocationListAdapter extends BaseQuickAdapter<CountryModel, BaseViewHolder> {
    private boolean useChineseName = false; // 是否使用中文名
    private String selectedCountryNumber; // 当前选中的地区编号
    private String selectedCountryId; // 当前选中的国际编码
    private boolean showCategory;
    private boolean showIcon = true;

    /**
     * Missing selection values become empty strings, so the equals calls in convert are never made
     * on null.
     */
    public LocationListAdapter(Context context, List<CountryModel> dataList, CountryModel selected) {
        super(R.layout.item_location, dataList);
        this.useChineseName = AppUtils.isSimplifiedChineseLocale(context);
        if (selected != null) {
            this.selectedCountryNumber = selected.getCountryNumber();
            this.selectedCountryId = selected.getCountryId();
        }
        if (TextUtils.isEmpty(this.selectedCountryId)) {
            this.selectedCountryId = "";
        }
        if (TextUtils.isEmpty(this.selectedCountryNumber)) {
            this.selectedCountryNumber = "";
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, CountryModel countryModel) {
        int position = holder.getAdapterPosition();
        String lastSortStr = "";
        // The previous row's data index is the adapter position minus one and minus the header
        // count, so the first data row asks for index -1. The null check covers the case where no
        // previous item is returned.
        CountryModel lastCountryModel = getItem(position - 1 - getHeaderLayoutCount());
        if (useChineseName) {
            holder.setText(R.id.tv_item_location, countryModel.getChineseName());
            if (lastCountryModel != null) {
                lastSortStr = lastCountryModel.getPinyin();
            }
        } else {
            holder.setText(R.id.tv_item_location, countryModel.getEnglishName());
            if (lastCountryModel != null) {
                lastSortStr = lastCountryModel.getEnglishNameIgnoreCase();
            }
        }
        holder.setText(R.id.tv_item_country_num, countryModel.getCountryNumber());
        if (showIcon) {
            Glide.with(mContext)
                    .load(countryModel.getIcon())
                    .error(R.drawable.shape_rect_f4f4f4)
                    .placeholder(R.drawable.shape_rect_f4f4f4)
                    .into((ImageView) holder.getView(R.id.iv_location_icon));
        } else {
            // In this library's holder, setGone with false hides the view and true shows it; the
            // same applies to the check mark and header below.
            holder.setGone(R.id.iv_location_icon, false);
        }
        // A row counts as selected when either its country id or its country number matches.
        boolean isSelected = selectedCountryId.equals(countryModel.getCountryId())
                || selectedCountryNumber.equals(countryModel.getCountryNumber());
        holder.setGone(R.id.iv_select, isSelected);

        if (!showCategory) {
            return;
        }
        LogUtils.log("=====lastCountryModel=======" + (position - 1) + "====lastSortStr==" + lastSortStr + "======" + (lastCountryModel != null ? lastCountryModel.getChineseName() : "null"));

        String sortStr = getSortKey(countryModel);
        if (!TextUtils.isEmpty(sortStr)) {
            sortStr = String.valueOf(sortStr.charAt(0));
        } else {
            holder.setGone(R.id.tv_cate_name, false);
            return;
        }
        // 首字母相同时，不显示category
        if (holder.getAdapterPosition() != getHeaderLayoutCount() && (TextUtils.isEmpty(lastSortStr) || TextUtils.equals(sortStr, lastSortStr.charAt(0) + ""))) {
            sortStr = null;
        }
        if (TextUtils.isEmpty(sortStr)) {
            holder.setGone(R.id.tv_cate_name, false);
        } else {
            holder.setGone(R.id.tv_cate_name, true);
            if (sortStr.equals("}")) {
                holder.setText(R.id.tv_cate_name, "#");
            } else {
                holder.setText(R.id.tv_cate_name, sortStr);
            }
        }

    }

    /**
     * Returns the data index of the first row whose sort key starts with sortChar, not the adapter
     * position, since headers are not added. It returns -1 when nothing matches, and '#' matches
     * keys that start with '}'.
     */
    public int getPositionForSection(char sortChar) {
        for (int i = 0; i < getData().size(); i++) {
            String sortStr = getSortKey(getData().get(i));
            if (!TextUtils.isEmpty(sortStr)) {
                char firstChar = sortStr.charAt(0);
                if (firstChar == sortChar || (sortChar == "#".charAt(0) && firstChar == "}".charAt(0))) {
                    return i;
                }
            }
        }
        return -1;
    }

    public String getSortKey(CountryModel countryModel) {
        if (useChineseName) {
            return countryModel.getPinyin();
        } else {
            return countryModel.getEnglishNameIgnoreCase();
        }
    }

    public void setShowCategory(boolean showCategory) {
        this.showCategory = showCategory;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }
}
