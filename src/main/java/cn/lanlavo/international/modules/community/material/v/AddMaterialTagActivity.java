/*
 * Lets the user pick a tag and hands the chosen text back to the calling screen as a RESULT_OK
 * result under AppConstants.IntentKeys.tagKey. The presenter's view callbacks supply the data:
 * showList fills the history chips and the allTags pool, and appendItems fills the recommended
 * chips. Typing switches from the tag layout to a search list. That list is rebuilt in
 * matchedTags, which is shared with historyAdapter, and its first entry offers to create a tag
 * from the typed text. Clicking a search row, a history chip or a recommended chip sets the result
 * and then calls finishUI.
 */
package cn.lanlavo.international.modules.community.material.v;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.community.material.adapter.HistoryTagAdapter;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.widget.tagview.TagItem;
import cn.lanlavo.international.widget.tagview.TagView;

import androidx.core.content.ContextCompat;
import app.config3.AppConstants;
import keyboard.KeyboardUtils;
import app.community.material.GroupNamePresenter;
import app.community.view.MaterialListView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import tagcallback.TagSelectListener;
import toast.ToastUtils;

public class AddMaterialTagActivity extends MvpActivity<GroupNamePresenter> implements MaterialListView, View.OnClickListener {

    private CardView historyCard;
    private TagView historyTagView;
    private TagView recommendTagView;
    private EditText searchEdit;
    private ImageView searchButton;
    private ImageView clearTextButton;
    private TextView cancelSearchText;

    private View searchLayout;
    private View tagLayout;

    private RecyclerView historyRecycler;
    /**
     * Search results shown by historyAdapter. They are cleared and refilled in place, so the
     * adapter keeps seeing this same list object.
     */
    private List<String> matchedTags;
    /**
     * Tags delivered by showList, used as the pool that typed text is matched against.
     */
    private List<String> allTags;

    private HistoryTagAdapter historyAdapter;
    private ImageView deleteButton;

    @Override
    protected int initLayout() {
        return R.layout.activity_add_material_tag;
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showMessage(mContext, message);
    }

    /**
     * Only hides the progress indicator; the data itself arrives through showList and appendItems.
     */
    @Override
    public void onLoadFinished() {
        progressHide();
    }

    /**
     * Replaces allTags and the history chips with the delivered list, which must not be null. On
     * an empty list the card is hidden and allTags ends empty, so searching then offers only the
     * create entry.
     */
    @Override
    public void showList(List list) {
        if (allTags == null) {
            allTags = new ArrayList<>();
        } else {
            allTags.clear();
        }
        if (list.size() == 0) {
            historyCard.setVisibility(View.GONE);
        } else {
            allTags.addAll(list);
            historyTagView.clearTags();
            historyTagView.addTags(createTagViews(list));
        }
    }

    @Override
    public void showError(String error) {
        ToastUtils.showMessage(mContext, error);
    }

    @Override
    protected void setListener() {
        cancelSearchText.setOnClickListener(this);
        clearTextButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The keyword is set from the raw, untrimmed text before the list is rebuilt; the
                // position 0 click reads it back through getKeyword.
                historyAdapter.setKeyword(editable.toString());
                matchedTags.clear();
                // Whitespace-only input counts as empty: it restores the tag layout and leaves the
                // result list empty.
                if (!TextUtils.isEmpty(editable.toString().trim())) {
                    // the first entry offers creating a new tag from the typed text
                    matchedTags.add(getViewString(R.string.build_tag, editable.toString().trim()));
                    searchLayout.setVisibility(View.VISIBLE);
                    clearTextButton.setVisibility(View.VISIBLE);
                    tagLayout.setVisibility(View.GONE);
                    // Matching is a case-sensitive contains test on the untrimmed text. With
                    // allTags [Cat, cats] and input "cat", only "cats" is added, at position 1
                    // after the create entry.
                    for (int i = 0; i < allTags.size(); i++) {
                        if (allTags.get(i).contains(editable.toString())) {
                            matchedTags.add(allTags.get(i));
                        }
                    }
                } else {
                    searchLayout.setVisibility(View.GONE);
                    clearTextButton.setVisibility(View.GONE);
                    tagLayout.setVisibility(View.VISIBLE);
                }
                // Required after every edit because matchedTags is changed in place, not handed to
                // the adapter again.
                historyAdapter.notifyDataSetChanged();
            }
        });
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // Whenever results exist, position 0 is the create entry, so it returns the
                // adapter's keyword rather than the build_tag display string. Other positions
                // return the matched tag itself.
                if (position == 0) {
                    intent.putExtra(AppConstants.IntentKeys.tagKey, historyAdapter.getKeyword());
                } else {
                    intent.putExtra(AppConstants.IntentKeys.tagKey, historyAdapter.getData().get(position));
                }
                // The caller receives the tag with RESULT_OK; finishUI then hides the keyboard and
                // closes the screen.
                setResult(RESULT_OK, intent);
                finishUI();
            }
        });
        historyTagView.setOnTagClickListener(new TagSelectListener() {
            @Override
            public void onTagSelected(int position, TagItem tag) {
                Intent intent = new Intent();
                intent.putExtra(AppConstants.IntentKeys.tagKey, tag.text);
                setResult(RESULT_OK, intent);
                finishUI();
            }
        });
        recommendTagView.setOnTagClickListener(new TagSelectListener() {
            @Override
            public void onTagSelected(int position, TagItem tag) {
                Intent intent = new Intent();
                intent.putExtra(AppConstants.IntentKeys.tagKey, tag.text);
                setResult(RESULT_OK, intent);
                finishUI();
            }
        });
    }

    @Override
    protected void findViewById() {
        historyCard = findViewById(R.id.cv_history);
        historyTagView = findViewById(R.id.history_tag);
        recommendTagView = findViewById(R.id.recommend_tag);
        searchEdit = findViewById(R.id.etSearch);
        searchButton = findViewById(R.id.btnSearch);
        clearTextButton = findViewById(R.id.ivDeleteText);
        cancelSearchText = findViewById(R.id.tv_search_cancel);

        searchLayout = findViewById(R.id.layout_search);
        tagLayout = findViewById(R.id.layout_tag);

        historyRecycler = findViewById(R.id.rcy_history_tag);
        historyRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is handed matchedTags itself, which the text watcher later clears and
        // refills.
        historyAdapter = new HistoryTagAdapter(matchedTags);
        historyRecycler.setAdapter(historyAdapter);

        // Hidden at start, so the tag layout shows until the user types something.
        searchLayout.setVisibility(View.GONE);

        deleteButton = findViewById(R.id.iv_delete);
        deleteButton.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        mvpPresenter.loadGroupNames(1);
        // Null checks here and in showList mean whichever runs first creates allTags, and neither
        // replaces a list already in use.
        if (allTags == null) {
            allTags = new ArrayList<>();
        }
        if (matchedTags == null) {
            matchedTags = new ArrayList<>();
        }
    }

    @Override
    protected GroupNamePresenter createPresenter() {
        return new GroupNamePresenter(this);
    }

    @Override
    protected void setDataToView() {
        searchEdit.setHint(R.string.edit_material_tag);
        mvpPresenter.loadLocalGroupNames();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivDeleteText:
                searchEdit.setText("");
                break;
            // Closes without calling setResult, so the caller gets Android's default
            // RESULT_CANCELED and no tag.
            case R.id.tv_search_cancel:
                finishUI();
                break;
            case R.id.iv_delete:
                // Clears the stored history through PreferenceUtils as well as the chips on
                // screen, then hides the card.
                PreferenceUtils.clearCommunityAddTagHistory();
                historyTagView.clearTags();
                historyCard.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void finishUI() {
        // Both tag picks and cancel exit through here, so the keyboard is dismissed before the
        // activity finishes.
        KeyboardUtils.hideKeyboard(mContext, searchEdit);
        finish();
    }

    /**
     * Builds one styled chip per string, in input order, and an empty list yields an empty result.
     * Border and background both use bg_of_card, with radius 50 and a 0.5 border width.
     */
    public List<TagItem> createTagViews(List<String> tags) {
        List<TagItem> items = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            TagItem tag = new TagItem(tags.get(i));
            tag.radius = 50;
            tag.borderColor = ContextCompat.getColor(mContext, R.color.bg_of_card);
            tag.borderWidth = 0.5f;
            tag.textColor = ContextCompat.getColor(mContext, R.color.black);
            tag.backgroundColor = ContextCompat.getColor(mContext, R.color.bg_of_card);
            items.add(tag);
        }
        return items;
    }

    @Override
    public void appendItems(List items) {
        // Clears the existing recommended chips first, so each call replaces them with the given
        // items.
        recommendTagView.clearTags();
        recommendTagView.addTags(createTagViews(items));
    }
}
