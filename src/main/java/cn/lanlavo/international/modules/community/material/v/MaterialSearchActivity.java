/*
 * Shows the community search screen: a text box, a block of hot tags fetched from the server and a
 * list of past keywords kept in preferences. The screen behaves in one of three ways depending on
 * sourceType, which initData reads from the launching intent: trends, subscription or material
 * search. A typed search, a hot tag or a history tag each opens the matching result screen. Typed
 * searches and hot tags also move that keyword to the front of the stored history, and
 * showHistoryOrEmpty redraws the history block from the returned list.
 */
package cn.lanlavo.international.modules.community.material.v;

import android.content.Intent;
import android.os.BaseBundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import app.community.subscription.SubscriptionFragment;
import app.config3.AppConstants;
import app.session.UserManager;
import app.trends.TrendsFragment;
import api.service.CommunityApi2;
import app.http.ResponseSubscriber;
import androidx.core.content.ContextCompat;
import callback.ResultCallback;
import mvp.base.BasePresenter;
import toast.ToastUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.api.request.UserRequest;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.material.m.request.GetUserGroupNameRequest;
import cn.lanlavo.international.modules.community.subscription.m.SubscriptionCategoryModel;
import cn.lanlavo.international.modules.community.subscription.v.SubscriptionSearchActivity;
import cn.lanlavo.international.modules.community.trends.TrendsSearchActivity;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.widget.tagview.TagView;
import cn.lanlavo.international.widget.tagview.TagItem;

import com.libcore.widget.flowlayout.FlowLayout;
import com.libcore.widget.flowlayout.TagAdapter;
import com.libcore.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import tagcallback.TagSelectListener;

public class MaterialSearchActivity extends MvpActivity implements View.OnClickListener {

    private TagView hotTagView;
    private CardView hotCard;
    private EditText searchEdit;
    private ImageView deleteHistoryIcon;
    private ImageView deleteTextIcon;
    private TextView cancelView;
    private TagFlowLayout historyLayout;
    private TagAdapter<String> tagAdapter;
    private TextView emptyView;

    //simple class name of the screen that opened the search
    private String sourceType;
    /**
     * Resolved once in initHistoryAdapter and reused by every history tag view the adapter
     * inflates.
     */
    private int tagTextColor;

    @Override
    protected int initLayout() {
        return R.layout.activity_material_search;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is created; hot tags are fetched through CommunityApi2 callbacks directly.
        return null;
    }

    @Override
    protected void findViewById() {
        hotTagView = (TagView) findViewById(R.id.hot_tag);
        hotCard = (CardView) findViewById(R.id.cv_hot);
        searchEdit = (EditText) findViewById(R.id.etSearch);
        deleteHistoryIcon = (ImageView) findViewById(R.id.iv_delete_history);
        deleteTextIcon = (ImageView) findViewById(R.id.ivDeleteText);
        cancelView = (TextView) findViewById(R.id.tv_search_cancel);
        historyLayout = (TagFlowLayout) findViewById(R.id.tfl_hot_history);
        emptyView = (TextView) findViewById(R.id.tv_empty);

        // The trends layout hides the tag label, the hot tag card and the history block. This
        // branch reads sourceType, so it only takes effect when initData has already set it.
        if (TrendsFragment.class.getSimpleName().equals(sourceType)) {
            findViewById(R.id.tvTag).setVisibility(View.GONE);
            searchEdit.setHint(R.string.search_following_list);
            hotCard.setVisibility(View.GONE);
            findViewById(R.id.ll_history_search).setVisibility(View.GONE);
        } else if (SubscriptionFragment.class.getSimpleName().equals(sourceType)) {
            searchEdit.setHint(R.string.enter_search_subscription);
        } else {
            searchEdit.setHint(R.string.search_material_by_id_or_tag);
        }
        // The adapter starts with an empty list; setDataToView fills it from stored history.
        initHistoryAdapter();
    }

    @NonNull
    private TagFlowLayout.OnTagClickListener createTagClickListener() {
        return new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                final String keyword = tagAdapter.getItem(position);
                searchEdit.setText(keyword);
                //Set the cursor at the end of the input box
                searchEdit.setSelection(keyword.length());
                onSearchSubmitted(keyword);
                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        };
    }

    /**
     * Opens the result screen that matches the source. For a subscription source no screen is
     * opened here.
     */
    private void onSearchSubmitted(String keyword) {
        //trends
        if (TrendsFragment.class.getSimpleName().equals(sourceType)) {
            openTrendsSearch(keyword);
        }
        else if (SubscriptionFragment.class.getSimpleName().equals(sourceType)) {
            //nothing to open for subscriptions
        }
        else {
            openMaterialSearch(keyword);
        }
    }

    @Override
    protected void initData() {
        // The extras may be absent, in which case sourceType stays null and the screen acts as
        // material search.
        BaseBundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sourceType = bundle.getString(AppConstants.sourceKey);
        }
        //Trends  不用加载热点列表。
        if (TrendsFragment.class.getSimpleName().equals(sourceType)) {
            return;
        }
        // Hot tags come back asynchronously and are drawn in the callbacks inside loadHotTags.
        loadHotTags();
    }

    @Override
    protected void setDataToView() {
        // Draws the stored history, or the empty text when there is none.
        showHistoryOrEmpty(loadHistory());
    }

    /**
     * Set some listeners
     * when every componence changed，will update history data and ui
     */
    @Override
    protected void setListener() {
        cancelView.setOnClickListener(this);
        deleteHistoryIcon.setOnClickListener(this);
        deleteTextIcon.setOnClickListener(this);
        historyLayout.setOnTagClickListener(createTagClickListener());

        // Shows the clear-text icon only while the trimmed text is non-empty, so a box holding
        // only spaces hides it.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    deleteTextIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteTextIcon.setVisibility(View.GONE);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard's search action or on the release of the Enter key.
                // Checking ACTION_UP keeps one key press from firing on both down and up.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        event != null &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
                                event.getAction() == KeyEvent.ACTION_UP) {
                    //search text is not empty
                    if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                        //Trends
                        if (TrendsFragment.class.getSimpleName().equals(sourceType)) {
                            openTrendsSearch(searchEdit.getText().toString().trim());
                        } else if (SubscriptionFragment.class.getSimpleName().equals(sourceType)) {
                            // A typed subscription search passes category 0, so only the keyword
                            // narrows the result.
                            openSubscriptionSearch(searchEdit.getText().toString().trim(), 0);
                        } else {
                            openMaterialSearch(searchEdit.getText().toString().trim());
                        }
                    }
                    //update history and refresh layout
                    List<String> history = updateHistory(searchEdit.getText().toString().trim());
                    showHistoryOrEmpty(history);
                }
                // Returning false leaves the keyboard's default handling of the action in place.
                return false;
            }
        });
        // A hot tag opens the matching result screen. Subscription tags send their category id
        // with a null keyword, while the other two sources send the tag text.
        hotTagView.setOnTagClickListener(new TagSelectListener() {
            @Override
            public void onTagSelected(int position, TagItem tag) {
                if (TrendsFragment.class.getSimpleName().equals(sourceType)) {
                    openTrendsSearch(tag.text);
                }
                else if (SubscriptionFragment.class.getSimpleName().equals(sourceType)) {
                    openSubscriptionSearch(null, tag.id);
                }
                else {
                    openMaterialSearch(tag.text);
                }
                List<String> history = updateHistory(tag.text);
                showHistoryOrEmpty(history);
            }
        });
    }

    private void initHistoryAdapter() {
        // Resources.getColor without a theme is the pre-Marshmallow form; the result is a plain
        // ARGB int.
        tagTextColor = getResources().getColor(R.color.c_303030);
        tagAdapter = createTagAdapter();
        historyLayout.setAdapter(tagAdapter);
    }

    @NonNull
    private TagAdapter<String> createTagAdapter() {
        // Each item is inflated fresh from tag_search_chinese and coloured with tagTextColor.
        return new TagAdapter<String>(new ArrayList<String>()) {
            @Override
            public View getView(FlowLayout parent, int position, String item) {
                View view = getLayoutInflater().inflate(R.layout.tag_search_chinese, parent, false);
                TextView tag = (TextView) view.findViewById(R.id.tvTag);
                tag.setTextColor(tagTextColor);
                tag.setText(item);
                return view;
            }
        };
    }

    @Override
    public void finishUI() {
        // Finishes through finishAfterTransition so that any shared-element exit transition can
        // play.
        finishAfterTransition();
    }

    /**
     * Update history
     *
     * @param keywordSearched Each search keyword。
     * @return the history, newest first, at most 8 entries。
     */
    public List<String> updateHistory(String keywordSearched) {
        //Historical results
        List<String> history = loadHistory();
        if (TextUtils.isEmpty(keywordSearched)) {
            return history;
        }
        //Remove records repeated search records
        int index = history.indexOf(keywordSearched);
        // indexOf uses equals, so only an exact, case-sensitive match counts as a repeat.
        if (index >= 0) {
            history.remove(index);
        }
        history.add(0, keywordSearched);
        //Save up to 8 records
        if (history.size() > 8) {
            for (int i = 8; i < history.size(); i++) {
                history.remove(i);
            }
        }
        //Update records
        PreferenceUtils.setCommunitySearchHistory(history);
        return history;
    }

    /**
     * Never returns null: when no history is stored, it returns a new empty list that callers may
     * add to.
     */
    public List<String> loadHistory() {
        List<String> history = PreferenceUtils.getCommunitySearchHistory();
        if(history == null) {
            return new ArrayList<>();
        }else {
            return history;
        }
    }

    /**
     * Clears only the stored preferences; the caller redraws the screen itself.
     */
    public void clearHistory() {
        PreferenceUtils.clearCommunitySearchHistory();
    }

    /**
     * Subscription sources get category tags that carry ids. Every other source gets plain
     * group-name strings, requested as page 1 with up to 9 names and type 3. Both requests use the
     * logged-in user's id. Each callback returns early when isActivityInactivation() is true, so
     * no views or toasts are touched then. Otherwise errors show the server message, and results
     * replace all current hot tags.
     */
    public void loadHotTags() {
        if (SubscriptionFragment.class.getSimpleName().equals(sourceType)) {
            UserRequest request = new UserRequest();
            request.userId = UserManager.getInstance().getLoginResult().userId;
            CommunityApi2.fetchSubscriptionCategories(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<SubscriptionCategoryModel>>>() {
                @Override
                public void onError(int errorCode, String message) {
                    if (isActivityInactivation())
                        return;
                    ToastUtils.showMessage(mContext, message);
                }

                @Override
                public void onNext(BaseResultEntity<List<SubscriptionCategoryModel>> result) {
                    if (isActivityInactivation())
                        return;
                    hotTagView.removeAllTags();
                    hotTagView.addTags(toSubscriptionTags(result.content));
                }
            }));
        }
        else {
            GetUserGroupNameRequest request = new GetUserGroupNameRequest();
            request.setUserId(UserManager.getInstance().getLoginResult().userId);
            request.setPageIndex(1);
            request.setPageSize(9);
            request.setType(3);
            CommunityApi2.fetchUserGroupNames(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<String>>>() {
                @Override
                public void onError(int errorCode, String message) {
                    if (isActivityInactivation())
                        return;
                    ToastUtils.showMessage(mContext, message);
                }

                @Override
                public void onNext(BaseResultEntity<List<String>> result) {
                    if (isActivityInactivation())
                        return;
                    hotTagView.removeAllTags();
                    List<TagItem> tags = toTagModels(result.content);
                    hotTagView.addTags(tags);
                }
            }));
        }
    }

    /**
     * Builds a text-only TagItem per name, with no id. That is why this list serves only the
     * material and trends paths, which search by tag text.
     */
    public List<TagItem> toTagModels(List<String> content) {
        List<TagItem> tags = new ArrayList<>();
        for (int i = 0; i < content.size(); i++) {
            TagItem tag = new TagItem(content.get(i));
            tag.radius = 50;
            tag.borderColor = ContextCompat.getColor(mContext, R.color.bg_of_card);
            tag.borderWidth = 0.5f;
            tag.textColor = ContextCompat.getColor(mContext, R.color.black);
            tag.backgroundColor = ContextCompat.getColor(mContext, R.color.bg_of_card);
            tags.add(tag);
        }
        return tags;
    }

    /**
     * Keeps each category's id in the TagItem so that the hot tag listener can pass it to
     * openSubscriptionSearch as categoryId.
     */
    public List<TagItem> toSubscriptionTags(List<SubscriptionCategoryModel> categories) {
        List<TagItem> tags = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            TagItem tag = new TagItem(categories.get(i).getCategoryId(), categories.get(i).getName());
            tag.radius = 20f;
            tag.borderColor = ContextCompat.getColor(mContext, R.color.light_gray);
            tag.borderWidth = 0.5f;
            tag.textColor = ContextCompat.getColor(mContext, R.color.black);
            tag.backgroundColor = ContextCompat.getColor(mContext, R.color.white);
            tags.add(tag);
        }
        return tags;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search_cancel) {
            finishUI();
        }
        else if (v.getId() == R.id.iv_delete_history) {
            clearHistory();
            // Draws the empty state straight away instead of reloading from preferences.
            showHistoryOrEmpty(new ArrayList<>());
        }
        else if (v.getId() == R.id.ivDeleteText) {
            // Clearing the text also hides the clear-text icon through the TextWatcher.
            searchEdit.setText("");
        }
    }

    /**
     * Sends the list to the history adapter. When the list is empty, it hides the history block
     * and the delete icon and shows the empty text; otherwise it does the reverse.
     */
    private void showHistoryOrEmpty(List<String> history) {
        tagAdapter.setData(history);
        if (history.isEmpty()) {
            findViewById(R.id.ll_history_search).setVisibility(View.GONE);
            deleteHistoryIcon.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_history_search).setVisibility(View.VISIBLE);
            deleteHistoryIcon.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void openMaterialSearch(String keyword) {
        //Start search result page，passing keyword
        Intent intent = new Intent(mContext, MaterialSearchResultActivity.class);
        intent.putExtra(AppConstants.IntentKeys.keyWordKey, keyword);
        startActivity(intent);
    }

    private void openSubscriptionSearch(String keyword, int categoryId) {
        Intent intent = new Intent(mContext, SubscriptionSearchActivity.class);
        // The keyword may be null when a hot category tag is tapped; the category id is then the
        // only filter.
        intent.putExtra(AppConstants.IntentKeys.keyWordKey, keyword);
        intent.putExtra(AppConstants.IntentKeys.categoryIdKey, categoryId);
        startActivity(intent);
    }

    private void openTrendsSearch(String keyword) {
        //Start search result page，passing keyword
        Intent intent = new Intent(mContext, TrendsSearchActivity.class);
        intent.putExtra(AppConstants.IntentKeys.keyWordKey, keyword);
        startActivity(intent);
    }
}
