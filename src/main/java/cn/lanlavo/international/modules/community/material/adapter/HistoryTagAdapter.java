/*
 * Shows search-history strings, drawing the first row in black and the rest in the hint color.
 * When a keyword is set, every occurrence of it in a row is colored pink. setKeyword does not
 * redraw by itself; the caller must notify the adapter for new highlighting to show.
 */
package cn.lanlavo.international.modules.community.material.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import cn.lanlavo.international.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HistoryTagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private String keyword;

    public HistoryTagAdapter(List<String> data) {
        super(R.layout.item_search_history_tag, data);
    }

    /**
     * Pattern.quote makes the keyword match literally, so characters such as '.' or '+' are not
     * treated as regex. Matches do not overlap: the keyword "ab" in "abcab" gives spans 0–2 and
     * 3–5, while "aa" in "aaa" colors only 0–2. A null or empty keyword sets the plain text.
     */
    private void highlightText(BaseViewHolder helper, String item) {
        if (!TextUtils.isEmpty(keyword)) {
            SpannableString spannableTitle = new SpannableString(item);
            Matcher matcher = Pattern.compile(Pattern.quote(keyword)).matcher(spannableTitle);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.pink));
                spannableTitle.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            helper.setText(R.id.tv_history_tag, spannableTitle);
        } else {
            helper.setText(R.id.tv_history_tag, item);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Uses the layout position, so a header view added to this adapter would take position 0
        // and move the black row.
        if (helper.getLayoutPosition() == 0) {
            helper.setTextColor(R.id.tv_history_tag, ContextCompat.getColor(mContext, R.color.black));
        } else {
            helper.setTextColor(R.id.tv_history_tag, ContextCompat.getColor(mContext, R.color.text_hint));
        }
        highlightText(helper, item);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
