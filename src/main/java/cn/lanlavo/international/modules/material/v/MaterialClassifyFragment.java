/*
 * Shows a paged list of subscription categories with a keyword search box, and hands all loading
 * and searching to SubscriptionsPresenter. The first page is requested as soon as the views are
 * bound. When the list reaches the bottom and goes idle, the presenter is asked for the next page,
 * and a search action or an emptied box asks it to search. The public restoreState pulls the
 * presenter's keyword and current items back into the views, appending items after page one and
 * replacing them otherwise.
 */
package cn.lanlavo.international.modules.material.v;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.subscription.m.GetSubscriptionsResult;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.LogUtils;

import app.material.adapter.SubscriptionGroupAdapter;
import keyboard.KeyboardUtils;
import app.material.presenter.SubscriptionsPresenter;
import app.session.UserManager;
import toast.ToastUtils;
import app.view.LoadingView;

import com.bumptech.glide.Glide;

public class MaterialClassifyFragment extends MvpFragment<SubscriptionsPresenter> implements LoadingView {

    private ListView categoryListView;

    protected EditText searchEditText;

    private ImageView clearSearchButton;

    private View footerView;
    private SubscriptionGroupAdapter categoryAdapter;
    private TextView footerText;
    private View footerProgress;


    @Override
    protected SubscriptionsPresenter createPresenter() {
        AppUtils.setSubRecordUserAndType(UserManager.getInstance().getLoginResult().userId, 2);
        return new SubscriptionsPresenter(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_material_classify;
    }

    @Override
    protected void initView() {}

    @Override
    protected void findViewById() {
        categoryListView = (ListView) findViewById(R.id.listview_material_cate);
        categoryListView.requestFocus();
        searchEditText = (EditText) findViewById(R.id.etSearch);
        searchEditText.setHint(R.string.search);
        clearSearchButton = (ImageView) findViewById(R.id.ivDeleteText);
        // initAdapter sets the adapter on categoryListView, so it must run after the list is
        // looked up.
        initAdapter();
        // The footer is inflated against the list but not attached (false), so it gets the list's
        // layout params and joins the list only through addFooterView.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.foot_add_more, categoryListView, false);
        footerProgress = footerView.findViewById(R.id.pbLoading);
        footerText = (TextView) footerView.findViewById(R.id.tvLoading);
        categoryListView.addFooterView(footerView);
        if (mvpPresenter != null) {
            mvpPresenter.loadSubscriptions();
        }
        categoryListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int end = 0;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // end is the index just past the last visible row. Example: with 20 adapter items
                // plus the footer, a first visible row of 14 and 6 visible rows give end 20, which
                // meets getCount() of 20 and triggers a load on idle. The footer row is not
                // counted in the raw adapter's getCount(), so showing the last item is enough.
                end = firstVisibleItem + visibleItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LogUtils.log(end + "  onScrollStateChanged---" + scrollState);
                // Image loading resumes and the page check runs only on idle, so a fling past the
                // end asks for one page when it settles.
                if (scrollState == SCROLL_STATE_IDLE) {
                    Glide.with(getActivity()).resumeRequests();
                    // Reaching the end of the list loads the next page.
                    if (end >= categoryAdapter.getCount()) {
                        LogUtils.log("selectMaterialClassifyList---");
                        mvpPresenter.loadSubscriptions();
                    }
                } else if (scrollState == SCROLL_STATE_FLING) {
                    Glide.with(getActivity()).pauseRequests();
                } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    Glide.with(getActivity()).pauseRequests();
                }
            }
        });
    }

    @Override
    protected void setListener() {
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing only toggles the clear button. A search runs from here only when the box
                // becomes empty, and it asks the presenter to search with an empty keyword. Other
                // text is searched through the editor action below.
                if (s.length() == 0) {
                    clearSearchButton.setVisibility(View.INVISIBLE);
                    KeyboardUtils.hideKeyboard(mContext, searchEditText);
                    if (mvpPresenter != null) {
                        mvpPresenter.searchByKeyword(searchEditText.getText().toString().trim());
                    }
                } else {
                    clearSearchButton.setVisibility(View.VISIBLE);
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's search action or a hardware Enter key on release. event
                // is null for plain IME actions, so it is checked before use.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)) {
                    KeyboardUtils.hideKeyboard(mContext, searchEditText);
                    if (mvpPresenter != null) {
                        mvpPresenter.searchByKeyword(searchEditText.getText().toString().trim());
                    }
                    // Returning true consumes the action. Any other action returns false and keeps
                    // its default handling.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void finishUI() {

    }

    /**
     * In this state the footer shows the spinner with a loading label, while showNoMoreData hides
     * the spinner and shows the end-of-data label. Both need the footer inflated in findViewById.
     */
    public void showFooterLoading() {
        footerProgress.setVisibility(View.VISIBLE);
        footerText.setText(getViewString(R.string.loading));
    }

    public void showNoMoreData() {
        footerProgress.setVisibility(View.GONE);
        footerText.setText(getViewString(R.string.has_no_more_data));
    }

    private void initAdapter() {
        categoryAdapter = new SubscriptionGroupAdapter(mContext);
        categoryAdapter.setListener(new SubscriptionGroupAdapter.SubscriptionClickListener() {
            @Override
            public void onSubscriptionClick(GetSubscriptionsResult subscription) {
                // A null item shows an error toast instead of opening the group list. Otherwise
                // the whole subscription travels in the Intent under "material_cate", so its type
                // must be Serializable or Parcelable.
                if (subscription == null) {
                    ToastUtils.showResource(BaseApplication.getInstance(), R.string.client_data_error);
                } else {
                    Intent intent = new Intent(mContext, MaterialGroupListActivity.class);
                    intent.putExtra("material_cate", subscription);
                    mContext.startActivity(intent);
                }
            }
        });
        categoryListView.setAdapter(categoryAdapter);
    }

    private void restoreSearchText() {
        if (searchEditText != null && mvpPresenter != null && mvpPresenter.getKeyword() != null) {
            searchEditText.setText(mvpPresenter.getKeyword());
            searchEditText.setSelection(searchEditText.getText().toString().trim().length());
        }
    }

    private void refreshList() {
        if (categoryAdapter == null || categoryListView == null || mvpPresenter == null) {
            return;
        }
        // Past page 1, the presenter's items are appended to what the adapter holds. At page 1 or
        // below, they replace it and the list scrolls back to the top.
        if (mvpPresenter.getPageModel().getPageIndex() > 1) {
            categoryAdapter.addItems(mvpPresenter.getSubscriptions());
            categoryAdapter.notifyDataSetChanged();
        } else {
            categoryAdapter.setItems(mvpPresenter.getSubscriptions());
            categoryAdapter.notifyDataSetChanged();
            categoryListView.setSelection(0);
        }
    }

    /**
     * The keyword is set before the list refresh. Setting text runs the TextWatcher, so a restored
     * empty keyword also calls searchByKeyword.
     */
    public void restoreState() {
        restoreSearchText();
        refreshList();
    }

}
