/*
 * Runs the Chinese word search screen: empty input shows a history fragment, and non-empty input
 * shows a suggestion fragment searched with the typed text. Typed characters matching the emoji
 * pattern are rejected as they are inserted. Both the text watcher and the keyboard search action
 * route through showSearchResult, while history callbacks put text back into the field, which
 * fires the watcher again. findViewById creates both fragments and starts on the history one.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.chinese.booklist.SearchHistoryFragment;
import app.chinese.booklist.SearchSugFragment;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import mvp.base.BasePresenter;
import toast.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchChineseActivity extends MvpActivity implements View.OnClickListener, SearchHistoryFragment.OnHistoryActionListener {

    private EditText searchEditText;
    private SearchHistoryFragment defaultFragment;
    private SearchSugFragment searchResultFragment;

    /**
     * Ignores null. Setting the text fires the TextWatcher, which switches to and runs the search,
     * and the caret is then moved to the end.
     */
    private void setSearchText(String text) {
        if (text == null) return;
        searchEditText.setText(text);
        searchEditText.setSelection(searchEditText.getText().length());
    }

    /**
     * Returns true when any character of source falls in one of the pattern's ranges. The pattern
     * is recompiled on every call.
     */
    private boolean containsEmoji(String source) {
        Pattern emoji = Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udc00-\ud83e\udfff]|[\u2100-\u32ff]|[0-\u007f][\u20d0-\u20ff]|[\u0080-\u00ff]");
        Matcher emojiMatcher = emoji.matcher(source);
        if (emojiMatcher.find()) {
            return true;
        }
        return false;
    }

    private void showSearchResult(String searchKey) {
        // Switches fragments only when needed, but runs the search in both branches.
        if (currentFragment != searchResultFragment) {
            replaceFragment(searchResultFragment, 0, 0);
            searchResultFragment.search(searchKey);
        } else {
            searchResultFragment.search(searchKey);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        searchEditText = (EditText) findViewById(R.id.etSearch);
        searchEditText.setHint(R.string.ch_please_input_search_chinese);

        final ImageView deleteIcon = (ImageView) findViewById(R.id.ivDeleteText);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only checks text when more characters were inserted than replaced. For example,
                // typing one character at position 5 gives start 5, before 0, count 1, so it
                // checks 5 to 6. Replacing 1 character with 3 checks only 6 to 8.
                if (count - before >= 1) {
                    int start1 = start + before, end = start + count;
                    CharSequence newText = s.subSequence(start1, end);
                    if (containsEmoji(newText.toString())) {
                        Toast.makeText(mContext, "不支持emoji表情", Toast.LENGTH_SHORT).show();
                        // Deleting here edits the same buffer and re-enters the watcher for the
                        // deletion, so afterTextChanged sees text without the rejected part.
                        SpannableStringBuilder etable = (SpannableStringBuilder) s;
                        etable.delete(start1, end);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text shows history and hides the clear icon. Any other text searches with
                // the raw, untrimmed content.
                if (TextUtils.isEmpty(editable)) {
                    deleteIcon.setVisibility(View.GONE);
                    replaceFragment(defaultFragment, 0, 0);
                } else {
                    deleteIcon.setVisibility(View.VISIBLE);
                    showSearchResult(editable.toString());
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the IME search action or an Enter key release. It returns true only
                // for an empty key, so other actions keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)) {
                    String key = searchEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(key)) {
                        ToastUtils.showMessage(mContext, getString(R.string.please_enter_word));
                        // Passes null to the result fragment before going back to history.
                        searchResultFragment.search(null);
                        replaceFragment(defaultFragment, 0, 0);
                        return true;
                    }
                    showSearchResult(key);
                }
                return false;
            }
        });
        deleteIcon.setOnClickListener(this);
        findViewById(R.id.tv_search_cancel).setOnClickListener(this);

        // Both fragments are created once here and reused by every replaceFragment call, and the
        // history fragment is shown first.
        searchResultFragment = SearchSugFragment.newInstance("");
        defaultFragment = SearchHistoryFragment.newInstance();
        replaceFragment(defaultFragment, 0, 0);
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_search_chinese;
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDeleteText:
                // Clearing the text fires afterTextChanged, which hides the icon and restores
                // history.
                searchEditText.setText("");
                break;
            case R.id.tv_search_cancel:
                finishUI();
                break;
        }
    }

    @Override
    public void onKeywordClick(String text) {
        setSearchText(text);
    }

    @Override
    public void onFallbackQuery(String text) {
        setSearchText(text);
    }
}
