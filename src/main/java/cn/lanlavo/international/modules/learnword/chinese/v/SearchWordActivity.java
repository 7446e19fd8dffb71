/*
 * Lets the user type up to five characters that pass AppUtils.isCjkOrPunctuation, sends them to
 * ChineseLearnApi.recognizeStroke, and opens WordDetailsActivity with the returned models under
 * "stroke_data". Past lookups are stored with LitePal and shown as a four-column grid of the
 * newest 16 words, and tapping one reopens its details. The history is reloaded on every onResume,
 * and a clear button deletes it. Both search and history taps finish any open WordDetailsActivity
 * first and start the new one with request code 117. A RESULT_OK reply that carries data closes
 * this screen too.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.learnword.chinese.adapter.LearnWordHistoryAdapter;
import cn.lanlavo.international.modules.learnword.chinese.m.LearnWordModel;
import cn.lanlavo.international.modules.learnword.chinese.m.SpellModel;
import cn.lanlavo.international.modules.learnword.chinese.m.request.GetStrokeRequest;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

import api.service.ChineseLearnApi;
import app.http.ResultSubscriber;
import app.session.UserManager;
import app.util.DensityUtils;
import handler.TaskHandler;
import mvp.base.BasePresenter;
import callback.ResultCallback;
import toast.ToastUtils;
import keyboard.KeyboardUtils;

/**
 * 汉字搜索Activity
 */

public class SearchWordActivity extends MvpActivity implements View.OnClickListener {

    private EditText searchEditText;
    private TextView cancelTextView;
    private ImageView deleteTextImage;
    private RecyclerView historyRecyclerView;
    private ImageView clearHistoryImage;

    /**
     * Backing list for historyAdapter, filled asynchronously by loadHistory one word at a time as
     * each word's spellings arrive.
     */
    private List<LearnWordModel> historyList;
    private LearnWordHistoryAdapter historyAdapter;

    /**
     * No presenter is used, and this screen calls LitePal and ChineseLearnApi directly.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_search_word;
    }

    @Override
    protected void findViewById() {
        clearHistoryImage = findViewById(R.id.iv_clear_history);

        searchEditText = findViewById(R.id.etSearch);
        searchEditText.setHint(getString(R.string.please_enter_word));
        //过滤非汉字输入
        InputFilter filter = new InputFilter () {
            public CharSequence filter (CharSequence source, int start, int end,
                                        Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!AppUtils.isCjkOrPunctuation(source.charAt(i)))
                        return "";
                }
                return null;
            }
        };
        // Filters run in array order, so LengthFilter first trims anything beyond five characters
        // and the character filter then checks what is left.
        searchEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5), filter});
        deleteTextImage = findViewById(R.id.ivDeleteText);
        cancelTextView = findViewById(R.id.tv_search_cancel);

        historyRecyclerView = findViewById(R.id.rcy_history_tag);
        // The four columns here must match the span count of 4 given to GridSpacingItemDecoration
        // below, or the spacing will not line up with the columns.
        historyRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        // loadHistory clears the adapter's data but appends to historyList, so both must be the
        // same list object, which needs initData to have created historyList before this point.
        historyAdapter = new LearnWordHistoryAdapter(historyList);
        historyRecyclerView.setAdapter(historyAdapter);
        historyRecyclerView.setHasFixedSize(true);
        //Item 之间的间隔
        historyRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtils.dpToPx(mContext, 25.f), DensityUtils.dpToPx(mContext, 15.f), true));
    }

    @Override
    protected void setListener() {
        clearHistoryImage.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
        deleteTextImage.setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher () {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged (Editable s) {
                // The text is trimmed, so whitespace alone keeps the clear button hidden.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    deleteTextImage.setVisibility(View.VISIBLE);
                } else {
                    deleteTextImage.setVisibility(View.GONE);
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard's search action or on the release of a hardware Enter key,
                // so the key-down half of Enter is ignored and does not search twice.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)) {
                    String searchWord = searchEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(searchWord)) {
                        ToastUtils.showMessage(mContext, getString(R.string.please_enter_word));
                        // Empty input is reported as handled, so nothing else reacts to the action
                        // and only the toast appears.
                        return true;
                    } else {
                        //执行搜索
                        searchWord(searchWord);
                        // After a search starts, the action is reported as unhandled, which leaves
                        // the editor's default handling in place.
                        return false;
                    }
                }
                return false;
            }
        });
        historyAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick (com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // Only one details screen is kept: any open WordDetailsActivity is finished before
                // a new one starts with the tapped word.
                Activity activity = BaseApplication.getInstance().getActivity(WordDetailsActivity.class);
                if (activity != null && activity instanceof WordDetailsActivity) {
                    activity.finish();
                }
                // The item is wrapped in a one-element ArrayList because WordDetailsActivity reads
                // "stroke_data" as an ArrayList of LearnWordModel.
                LearnWordModel item = (LearnWordModel) adapter.getData().get(position);
                ArrayList<LearnWordModel> learnWordModels = new ArrayList<>();
                learnWordModels.add(item);
                Bundle bundle = new Bundle();
                bundle.putSerializable("stroke_data", learnWordModels);
                startActivityForResult(WordDetailsActivity.class, bundle, 117);
            }
        });
    }

    @Override
    public void finishUI () {
        // The keyboard is hidden before the exit transition so it is not left open over the next
        // screen.
        KeyboardUtils.hideSoftInput(mContext, searchEditText);
        finishAfterTransition();
    }

    @Override
    protected void setDataToView () {
        // Shows the keyboard 500 ms after setDataToView, and only if the activity is still active
        // by then.
        new TaskHandler().postDelayed(new Runnable() {
            @Override
            public void run () {
                if (isActivityInactivation())
                    return;
                KeyboardUtils.showSoftInput(mContext, searchEditText);
            }
        }, 500);
    }

    @Override
    protected void initData () {
        // The list is created only once, so the object shared with the adapter stays the same on
        // later calls.
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
    }

    @Override
    public void onClick (View v) {
        switch (v.getId()) {
            case R.id.tv_search_cancel:
                finishUI();
                break;
            case R.id.ivDeleteText:
                searchEditText.setText("");
                break;
            case R.id.iv_clear_history:
                progressShow();
                // Spellings are deleted first and the words second, and the list and the clear
                // button change only after both async deletes finish. rowsAffected is not checked,
                // so the UI clears even when nothing was stored.
                DataSupport.deleteAllAsync(SpellModel.class).listen(new UpdateOrDeleteCallback() {
                    @Override
                    public void onFinish (int rowsAffected) {
                        DataSupport.deleteAllAsync(LearnWordModel.class).listen(new UpdateOrDeleteCallback() {
                            @Override
                            public void onFinish (int rowsAffected) {
                                progressHide();
                                clearHistoryImage.setVisibility(View.INVISIBLE);
                                historyAdapter.getData().clear();
                                historyAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
                break;
        }
    }

    @Override
    protected void onResume () {
        // Reloading on each resume brings in words that a search saved while the details screen
        // was open.
        loadHistory();
        super.onResume();
    }

    /**
     * 获取历史搜索记录
     */
    private void loadHistory () {
        // The list is cleared first so a reload does not duplicate entries, and it stays empty
        // until the query returns.
        historyAdapter.getData().clear();
        // Fetches the 16 newest words by timeStamp, then runs a second async query per word for
        // its SpellModel rows. A word is added only when its own query returns, so grid order
        // follows the order in which those queries finish.
        DataSupport.limit(16).order("timeStamp desc").findAsync(LearnWordModel.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish (List<T> t) {
                // The clear button is visible only when at least one stored word is found.
                if (t.isEmpty()) {
                    clearHistoryImage.setVisibility(View.INVISIBLE);
                } else {
                    clearHistoryImage.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < t.size(); i++) {
                    final LearnWordModel model = (LearnWordModel) t.get(i);
                    DataSupport.where("learnwordmodel_id = ?", String.valueOf(model.getId())).findAsync(SpellModel.class).listen(new FindMultiCallback() {
                        @Override
                        public <T> void onFinish (List<T> spellList) {
                            model.setSpell((List<SpellModel>) spellList);
                            historyList.add(model);
                            historyAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    private void searchWord (String character) {
        progressShow();
        // Each char of the trimmed input becomes one entry, so a three-character query sends a
        // list of three Characters.
        final List<Character> characterList = new ArrayList<>();
        char[] chars = character.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            characterList.add(chars[i]);
        }
        GetStrokeRequest request = new GetStrokeRequest();
        // The userId is read from the current login result, so the search needs a logged-in user.
        request.userId = UserManager.getInstance().getLoginResult().userId;
        request.characters = characterList;
        ChineseLearnApi.recognizeStroke(request, new ResultSubscriber<BaseResultEntity<List<LearnWordModel>>>(new ResultCallback<BaseResultEntity<List<LearnWordModel>>>() {
            @Override
            public void onError (int code, String errorMessage) {
                // A reply that arrives after the screen is no longer active is dropped, and the
                // progress indicator is left as it is.
                if (isActivityInactivation())
                    return;
                progressHide();
                ToastUtils.showMessage(mContext, errorMessage);
            }
            @Override
            public void onNext (BaseResultEntity<List<LearnWordModel>> result) {
                if (isActivityInactivation())
                    return;
                progressHide();
                // Same single-details-screen rule as the history tap: any open WordDetailsActivity
                // is finished before the new one starts.
                Activity activity = BaseApplication.getInstance().getActivity(WordDetailsActivity.class);
                if (activity != null && activity instanceof WordDetailsActivity) {
                    activity.finish();
                }
                //跳转笔顺详情界面
                Bundle bundle = new Bundle();
                List<LearnWordModel> learnWordModels = result.content;
                // The cast requires content to be an ArrayList at runtime. If content is null,
                // WordDetailsActivity opens without characters and shows neither indicators nor
                // strokes.
                bundle.putSerializable("stroke_data", (ArrayList<LearnWordModel>) learnWordModels);
                startActivityForResult(WordDetailsActivity.class, bundle, 117);
                //保存历史记录
                if (learnWordModels != null) {
                    for (int i = 0; i < learnWordModels.size(); i++) {
                        LearnWordModel wordModel = learnWordModels.get(i);
                        // Only models with status 1 are saved, which is the same status that
                        // enables printing in WordDetailsActivity, so unrecognised characters
                        // never enter history.
                        if (wordModel.getStatus() == 1) {
                            wordModel.doSave();
                        }
                    }
                }
            }
        }));
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        // This screen closes only for request 117 with RESULT_OK and a non-null Intent, and any
        // other reply keeps it open.
        if (resultCode == RESULT_OK && requestCode == 117){
            if (data != null) {
                finish();
            }
        }
    }

}
