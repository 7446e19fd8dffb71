/*
 * Shows a pickable list of countries read from a local database, groups it by initial letter, and
 * offers a search mode that filters by Chinese or English name. setDataToView starts a worker
 * thread that fills countries and allCountries through loadCountries, then sends message 1001 to
 * the handler made in initData. That handler calls handleLoadResult, which builds sort keys and
 * gives the list to the adapter. A letter side bar and a floating letter label follow the scroll
 * position. Tapping a row returns the country through setResult and closes the screen; callers
 * pass the preselected country and flag option in the Bundle from createArguments.
 */
package cn.lanlavo.international.modules.login.v;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.SwipeBackBaseActivity;
import cn.lanlavo.international.modules.login.adapter.LocationListAdapter;
import cn.lanlavo.international.modules.login.m.CountryModel;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.CountryDbHelper;
import cn.lanlavo.international.utils.ListSorter;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.indexrecyclerview.widget.SideBar;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import keyboard.KeyboardListener;
import keyboard.KeyboardUtils;
import mvp.base.BasePresenter;

public class LocationSelectorActivity extends SwipeBackBaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EditText searchEditText;
    private LinearLayout titleSearchLayout;
    private LinearLayout titleTopLayout;
    private SideBar sideBar;
    private TextView letterShowTextView;
    private ProgressBar progressBar;
    private LocationListAdapter adapter;
    /**
     * Written by the worker thread in loadCountries and read on the handler side only after
     * message 1001 arrives.
     */
    private List<CountryModel> countries;
    /**
     * Set when a row is tapped, so finishUI does not replace that row's result with a bare
     * RESULT_OK.
     */
    private boolean itemSelected;
    private CountryModel selectedCountry;
    /**
     * Defaults to true, and keeps that value when the "withFlag" extra is absent.
     */
    private boolean showFlag = true;
    private WeakHandler handler;
    /**
     * Reused buffer for search matches; it is cleared on each non-empty text change.
     */
    private List<CountryModel> filteredCountries;
    /**
     * Full sorted list used to restore the adapter when the search text becomes empty, because the
     * adapter's own data list is changed in place.
     */
    private List<CountryModel> allCountries;

    /**
     * Holds the activity only weakly, so a queued message does not keep a closed activity in
     * memory; if the activity is gone, the message is dropped.
     */
    private static class WeakHandler extends Handler {
        WeakReference<LocationSelectorActivity> activityRef;
        WeakHandler(LocationSelectorActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            LocationSelectorActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleLoadResult(msg);
            }
            super.handleMessage(msg);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_location_selector;
    }

    @Override
    protected void findViewById() {
        titleSearchLayout = findViewById(R.id.ll_title_search);
        titleTopLayout = findViewById(R.id.ll_title_top);
        searchEditText = findViewById(R.id.et_search);
        sideBar = findViewById(R.id.country_sidebar);
        letterShowTextView = findViewById(R.id.tv_letter_show_top);
        recyclerView = findViewById(R.id.rv_selector);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The list given here is swapped for the loaded one later by setNewData in
        // handleLoadResult.
        adapter = new LocationListAdapter(mContext, countries, selectedCountry);
        adapter.setShowCategory(true);
        adapter.setShowIcon(showFlag);
        recyclerView.setAdapter(adapter);
        progressBar = findViewById(R.id.progressbar);
        // Stays hidden until setDataToView calls progressShow.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void finishUI() {
        // The top title is hidden only in search mode, so closing first leaves search mode and a
        // second close exits.
        if (titleTopLayout.getVisibility() == View.VISIBLE) {
            if (!itemSelected) {
                // Closing without a tap still reports RESULT_OK, but with no data intent.
                setResult(RESULT_OK);
            }
            finish();
            super.finishUI();
        } else {
            setSearchMode(false);
        }
    }

    @Override
    protected void initData() {
        // Must exist before setDataToView starts the thread that posts to it.
        handler = new WeakHandler(LocationSelectorActivity.this);
        filteredCountries = new ArrayList<>();
        allCountries = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // These keys must match the ones written by createArguments.
            selectedCountry = (CountryModel) bundle.getSerializable("countryModel");
            showFlag = bundle.getBoolean("withFlag", true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_to_search:
                setSearchMode(true);
                break;
            case R.id.tv_cancel:
                setSearchMode(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops a pending 1001 message so handleLoadResult cannot run after destroy; a running
            // worker thread is not stopped.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void progressHide() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void progressShow() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setDataToView() {
        // The side bar shows the letter being touched in this view, separate from the
        // scroll-driven label below.
        sideBar.setTextView(findViewById(R.id.tv_letter_show));
        letterShowTextView.setVisibility(View.GONE);
        progressShow();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If the activity is already inactive, no load happens and no message is sent.
                if (isActivityInactivation()) {
                    return;
                }
                // The database query and sort run off the UI thread; only the handler touches
                // views.
                loadCountries();
                // 1001: country list loaded
                handler.sendEmptyMessage(1001);
            }
        }).start();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_to_search).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        adapter.setOnItemClickListener(createItemClickListener());
        searchEditText.addTextChangedListener(createSearchWatcher());
        getWindow().getDecorView()
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(new KeyboardListener(this) {
                    @Override
                    public void onKeyboardVisibilityChanged(boolean isActive, @Nullable KeyboardInfo keyboardInfo) {
                        // Hiding the keyboard with an empty search box leaves search mode; with
                        // text typed, the filtered list stays.
                        if (!isActive && searchEditText.length() == 0) {
                            setSearchMode(false);
                        }
                    }
                });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onLetterChanged(String s) {
                // A result of -1 means no group starts with that letter, so the list does not
                // scroll.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    recyclerView.scrollToPosition(position);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // scrollY adds up every dy since the listener was attached. headerHeight stays -1
            // until a header layout exists, and becomes 0 if that layout has no child.
            private int scrollY = 0, headerHeight = -1;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                scrollY += dy;
                if (headerHeight < 0) {
                    ViewGroup layout = adapter.getHeaderLayout();
                    if (layout != null) {
                        View header = layout.getChildAt(0);
                        if (header != null) {
                            headerHeight = header.getHeight();
                        } else {
                            headerHeight = 0;
                        }
                    }
                }
                LogUtils.d("scrollY:" + scrollY + ",headerHeight:" + headerHeight);
                // Example: with a 120 px header and scrollY at 150, the label appears and shows
                // the first character of the first visible item's sort key.
                if (Math.abs(scrollY) > headerHeight) {
                    letterShowTextView.setVisibility(View.VISIBLE);
                    int firstPosition = layoutManager.findFirstVisibleItemPosition();
                    CountryModel model = adapter.getItem(firstPosition);
                    // Stays empty when there is no item or its sort key is empty.
                    String sortKey = "";
                    if (model != null) {
                        String sk = adapter.getSortKey(model);
                        if (!TextUtils.isEmpty(sk)) {
                            sortKey = String.valueOf(sk.charAt(0));
                        }
                    }
                    letterShowTextView.setText(sortKey);
                } else {
                    letterShowTextView.setVisibility(View.GONE);
                }
            }
        });
    }

    @NonNull
    private TextWatcher createSearchWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text, including the setText("") in setSearchMode, restores the full
                // list.
                if (TextUtils.isEmpty(s.toString())) {
                    adapter.getData().clear();
                    adapter.getData().addAll(allCountries);
                    adapter.notifyDataSetChanged();
                } else {
                    filteredCountries.clear();
                    for (CountryModel model : allCountries) {
                        // Chinese names match case-sensitively; English names match ignoring case,
                        // so "ch" finds "China".
                        if (model.getChineseName().contains(s.toString()) || model.getEnglishName().toLowerCase().contains(s.toString().toLowerCase())) {
                            filteredCountries.add(model);
                        }
                    }
                    // The adapter's own list is replaced in place and then redrawn, instead of
                    // handing the adapter a new list.
                    adapter.getData().clear();
                    adapter.getData().addAll(filteredCountries);
                    adapter.notifyDataSetChanged();
                }
            }
        };
    }

    @NonNull
    private BaseQuickAdapter.OnItemClickListener createItemClickListener() {
        return new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                itemSelected = true;
                Intent intent = new Intent();
                // Position indexes the adapter's current data, which is the filtered list while
                // searching.
                CountryModel model = (CountryModel) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("id", model.getId());
                intent.putExtras(bundle);
                // Only the entry whose Chinese name equals the localized China string returns its
                // Chinese name as "country"; every other entry returns its English name.
                if (model.getChineseName().equals(mContext.getString(R.string.china))) {
                    intent.putExtra("country", model.getChineseName());
                } else {
                    intent.putExtra("country", model.getEnglishName());
                }
                intent.putExtra("countryId", model.getCountryId());
                // The whole model is returned alongside the id, name and countryId extras.
                intent.putExtra("countryModel", model);
                setResult(RESULT_OK, intent);
                KeyboardUtils.hideKeyboard(mContext, searchEditText);
                finish();
            }
        };
    }

    private void handleLoadResult(Message msg) {
        switch (msg.what) {
            case 1001:
                // Runs before setNewData so each model has its keys set before the adapter
                // receives the list.
                preparePinyin();
                progressHide();
                adapter.setNewData(countries);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private void preparePinyin() {
        // In a simplified Chinese locale the key is the computed pinyin; otherwise it is the
        // case-ignoring English name.
        boolean isZh = AppUtils.isSimplifiedChineseLocale(this);
        String sortKey;
        for (CountryModel model : countries) {
            if (isZh) {
                model.setPinyin();
                sortKey = model.getPinyin();
            } else {
                sortKey = model.getEnglishNameIgnoreCase();
            }
            // Entries without a letter initial get a "}" prefix so they group apart from the letters
            if (!TextUtils.isEmpty(sortKey)) {
                char first = sortKey.charAt(0);
                if (!AppUtils.isUpperAsciiLetter(first)) {
                    model.setPinyinSpecial("}" + sortKey);
                }
            } else {
                // Example: an empty key becomes "}", and a key "1abc" becomes "}1abc".
                model.setPinyinSpecial("}");
            }
        }
        // Only the first country is checked; if its pinyin is empty, the side bar is hidden.
        if (isZh && TextUtils.isEmpty(countries.get(0).getPinyin())) {
            sideBar.setVisibility(View.GONE);
        }
    }

    private void loadCountries() {
        // The rows are then sorted in place by the value of the getter named for the current
        // locale.
        countries = CountryDbHelper.getInstance().queryCountriesWith(null, null, null);
        ListSorter<CountryModel> sorter = new ListSorter<>();
        String method = AppUtils.isSimplifiedChineseLocale(this) ?
                "getChineseName" : "getEnglishNameIgnoreCase";
        sorter.sortByMethod(countries, method, false);
        // addAll appends, so allCountries assumes a single load per activity.
        allCountries.addAll(countries);
    }

    /**
     * Swaps the title bar for the search bar and shows the keyboard. Leaving search mode hides the
     * keyboard, clears and unfocuses the box, and clearing the text restores the full list through
     * the watcher.
     */
    private void setSearchMode(boolean isToSearchMode) {
        if (isToSearchMode) {
            titleTopLayout.setVisibility(View.GONE);
            titleSearchLayout.setVisibility(View.VISIBLE);
            searchEditText.requestFocus();
            searchEditText.setCursorVisible(true);
            KeyboardUtils.showKeyboard(mContext, searchEditText);
        } else {
            KeyboardUtils.hideKeyboard(mContext, searchEditText);
            titleTopLayout.setVisibility(View.VISIBLE);
            titleSearchLayout.setVisibility(View.GONE);
            searchEditText.setText("");
            searchEditText.clearFocus();
            searchEditText.setCursorVisible(false);
        }
    }

    /**
     * Builds the extras that initData reads; withFlag controls whether the adapter shows icons.
     */
    public static Bundle createArguments(CountryModel countryModel, boolean withFlag) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("countryModel", countryModel);
        bundle.putBoolean("withFlag", withFlag);
        return bundle;
    }
}
