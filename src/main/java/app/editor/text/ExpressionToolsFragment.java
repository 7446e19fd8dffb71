/*
 * Shows a tabbed picker of expression images. Four built-in tabs each load a fixed list of
 * drawable ids into one shared grid adapter, and a fifth collection tab appears only when the
 * presenter reports saved groups. The adapter records which built-in tab is active, and a tap on a
 * grid cell uses that type to choose which listener method to call and with what arguments. After
 * the listeners are wired, a posted task selects the first tab and asks the presenter to load
 * collection groups. The listener comes from newInstance and may be null, so each place that calls
 * it checks for null first.
 */
package app.editor.text;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback5.CollectionGroupView;
import app.material.CollectionView;
import app.util.DensityUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.community.material.m.CollectionGroup;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import community.material.presenter.CollectionGroupPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements CollectionView so the presenter built in createPresenter, which receives this
 * fragment, has the two callbacks showCollectionGroups and showMessage to report back through.
 */
public class ExpressionToolsFragment extends MvpFragment<CollectionGroupPresenter> implements View.OnClickListener, CollectionView {

    /**
     * Receives the user's picks; stays null if newInstance was given null, and then taps and the
     * collection tab do nothing.
     */
    private CollectionGroupView expressionListener;

    private View miaoTab, miaobaoTab, timeTab, weatherTab, collectionTab;

    private ExpressionAdapter expressionAdapter;
    private LinearLayout rootLayout;
    private ScrollView scrollView;
    /**
     * The built-in tab currently highlighted; null until the first click. The collection tab is
     * never stored here, so clicking it leaves the previous tab highlighted.
     */
    private View selectedTab;
    /**
     * The four id lists are built lazily by their getters on the first click of their tab and
     * reused after that.
     */
    private List<Integer> mmGraphIds;
    private List<Integer> mbGraphIds;
    private List<Integer> timeImageIds;
    private List<Integer> weatherImageIds;
    /**
     * Last list passed to showCollectionGroups, possibly null or empty; handed to the listener
     * unchanged when the collection tab is clicked.
     */
    private List<CollectionGroup> collectionGroups;

    /**
     * Builds the nine ids once and returns the same fixed-size list on later calls, so repeated
     * tab switches do not allocate new lists.
     */
    private List<Integer> getMbGraphIds() {
        if (mbGraphIds == null) {
            mbGraphIds = Arrays.asList(
                    R.drawable.mb_graph_1,
                    R.drawable.mb_graph_2,
                    R.drawable.mb_graph_3,
                    R.drawable.mb_graph_4,
                    R.drawable.mb_graph_5,
                    R.drawable.mb_graph_6,
                    R.drawable.mb_graph_7,
                    R.drawable.mb_graph_8,
                    R.drawable.mb_graph_10);
        }
        return mbGraphIds;
    }


    /**
     * Same lazy pattern for the eight ids of the first tab.
     */
    private List<Integer> getMmGraphIds() {
        if (mmGraphIds == null) {
            mmGraphIds = Arrays.asList(
                    R.drawable.mm_graph_1,
                    R.drawable.mm_graph_2,
                    R.drawable.mm_graph_3,
                    R.drawable.mm_graph_4,
                    R.drawable.mm_graph_5,
                    R.drawable.mm_graph_6,
                    R.drawable.mm_graph_7,
                    R.drawable.mm_graph_8);
        }
        return mmGraphIds;
    }


    /**
     * Same lazy pattern for the eight time image ids.
     */
    private List<Integer> getTimeImageIds() {
        if (timeImageIds == null) {
            timeImageIds = Arrays.asList(
                    R.drawable.time_image_1,
                    R.drawable.time_image_2,
                    R.drawable.time_image_3,
                    R.drawable.time_image_4,
                    R.drawable.time_image_5,
                    R.drawable.time_image_6,
                    R.drawable.time_image_7,
                    R.drawable.time_image_8);
        }
        return timeImageIds;
    }

    /**
     * Same lazy pattern for the fifteen weather image ids.
     */
    private List<Integer> getWeatherImageIds() {
        if (weatherImageIds == null) {
            weatherImageIds = Arrays.asList(
                    R.drawable.weather_image_1,
                    R.drawable.weather_image_2,
                    R.drawable.weather_image_3,
                    R.drawable.weather_image_4,
                    R.drawable.weather_image_5,
                    R.drawable.weather_image_6,
                    R.drawable.weather_image_7,
                    R.drawable.weather_image_8,
                    R.drawable.weather_image_9,
                    R.drawable.weather_image_10,
                    R.drawable.weather_image_11,
                    R.drawable.weather_image_12,
                    R.drawable.weather_image_13,
                    R.drawable.weather_image_14,
                    R.drawable.weather_image_15);
        }
        return weatherImageIds;
    }


    /**
     * The only place the listener is set apart from the public setter; the fragment has no other
     * constructor arguments.
     */
    public static ExpressionToolsFragment newInstance(CollectionGroupView expressionListener) {
        ExpressionToolsFragment fragment = new ExpressionToolsFragment();
        fragment.setExpressionListener(expressionListener);
        return fragment;
    }

    @Override
    protected CollectionGroupPresenter createPresenter() {
        // Passes this fragment as the CollectionView the presenter reports to.
        return new CollectionGroupPresenter(this);
    }

    @Override
    public void showCollectionGroups(List<CollectionGroup> data) {
        this.collectionGroups = data;
        if (data != null && data.size() != 0) {
            collectionTab.setVisibility(View.VISIBLE);
        } else {
            collectionTab.setVisibility(View.GONE);
        }
    }


    @Override
    public void showMessage(String error) {
        collectionTab.setVisibility(View.GONE);
    }


    public void setExpressionListener(CollectionGroupView expressionListener) {
        this.expressionListener = expressionListener;
    }

    @Override
    protected void findViewById() {
        miaoTab = this.findViewById(R.id.ll_miao_fragment_editor_tools_expression_label);
        miaobaoTab = this.findViewById(R.id.ll_miaobao_fragment_editor_tools_expression_label);
        timeTab = this.findViewById(R.id.ll_time_fragment_editor_tools_expression_label);
        weatherTab = this.findViewById(R.id.ll_weather_fragment_editor_tools_expression_label);
        collectionTab = this.findViewById(R.id.ll_collection_fragment_editor_tools_expression_label);
        rootLayout = (LinearLayout) this.findViewById(R.id.ll_root_fragment_editor_tools_expression_label);
        scrollView = (ScrollView) this.findViewById(R.id.sv_fragment_editor_tools_expression_label);
        // Starts INVISIBLE so the tab keeps its space until one of the two presenter callbacks
        // turns it VISIBLE or GONE.
        collectionTab.setVisibility(View.INVISIBLE);
        RecyclerView container = (RecyclerView) this.findViewById(R.id.rcv_container_fragment_editor_tools_expression_label);
        // Converted once and used as the spacing of the grid decoration below.
        int spaceMargin = DensityUtils.dp2px(mContext, 12);
        // Four columns; the decoration is given the same span count of 4 so its spacing lines up
        // with the columns.
        GridLayoutManager layout = new GridLayoutManager(getContext(), 4);
        container.setLayoutManager(layout);
        container.setHasFixedSize(true);
        container.addItemDecoration(new GridSpacingItemDecoration(4, spaceMargin, false));
        // The adapter is created and stored in the field in one step, because onClick and the tap
        // handler both need it later.
        container.setAdapter(expressionAdapter = new ExpressionAdapter());
        expressionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Routing depends on the tab type, not the cell: the two graph tabs pass the
                // tapped drawable id with 1, the time tab passes only the position, and the
                // weather tab passes the drawable id with 4. For example, tapping the third cell
                // on the weather tab gives position 2 and calls setGroupRange with
                // R.drawable.weather_image_3 and 4. A type of 0, before any tab was chosen,
                // matches no case and does nothing.
                switch (expressionAdapter.getSelectedType()) {
                    case ExpressionAdapter.MIAOBAO_TYPE:
                    case ExpressionAdapter.MIAO_TYPE:
                        if (expressionListener != null) {
                            expressionListener.setGroupRange(expressionAdapter.getData().get(position), 1);
                        }
                        break;
                    case ExpressionAdapter.TIME_TYPE:
                        if (expressionListener != null) {
                            expressionListener.setSelectedGroup(position);
                        }
                        break;
                    case ExpressionAdapter.WEATHER_TYPE:
                        if (expressionListener != null) {
                            expressionListener.setGroupRange(expressionAdapter.getData().get(position), 4);
                        }
                        break;
                }

            }
        });
    }

    @Override
    protected void finishUI() {
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_editor_tools_expression_label;
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onClick(View v) {
        // A second click on the highlighted tab returns early, so the adapter is not reloaded and
        // the scroll position is kept.
        if (selectedTab != null && selectedTab.getId() == v.getId()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_miao_fragment_editor_tools_expression_label:
                // Each built-in case clears the old highlight, records the new tab, and swaps the
                // adapter's data and type together so taps match the images on screen.
                if (selectedTab != null) {
                    selectedTab.setSelected(false);
                }
                selectedTab = miaoTab;
                selectedTab.setSelected(true);
                // The first tab does not scroll the ScrollView; the other three built-in tabs do.
                expressionAdapter.setGraphDataAndType(getMmGraphIds(), ExpressionAdapter.MIAO_TYPE);
                break;
            case R.id.ll_miaobao_fragment_editor_tools_expression_label:
                if (selectedTab != null) {
                    selectedTab.setSelected(false);
                }
                selectedTab = miaobaoTab;
                selectedTab.setSelected(true);
                expressionAdapter.setGraphDataAndType(getMbGraphIds(), ExpressionAdapter.MIAOBAO_TYPE);
                // Scrolls the ScrollView to its top.
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                break;
            case R.id.ll_time_fragment_editor_tools_expression_label:
                if (selectedTab != null) {
                    selectedTab.setSelected(false);
                }
                selectedTab = timeTab;
                selectedTab.setSelected(true);
                expressionAdapter.setGraphDataAndType(getTimeImageIds(), ExpressionAdapter.TIME_TYPE);
                // Scrolls the ScrollView to its bottom, as the weather case does too.
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                break;
            case R.id.ll_weather_fragment_editor_tools_expression_label:
                if (selectedTab != null) {
                    selectedTab.setSelected(false);
                }
                selectedTab = weatherTab;
                selectedTab.setSelected(true);
                expressionAdapter.setGraphDataAndType(getWeatherImageIds(), ExpressionAdapter.WEATHER_TYPE);
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                break;
            case R.id.ll_collection_fragment_editor_tools_expression_label:
                // Hands the stored groups to the listener without changing the highlight or the
                // grid, so this runs on every click of the collection tab.
                if (expressionListener != null) {
                    expressionListener.showGroups(collectionGroups);
                }
                break;
        }
    }


    @Override
    protected void setListener() {
        miaoTab.setOnClickListener(this);
        miaobaoTab.setOnClickListener(this);
        timeTab.setOnClickListener(this);
        weatherTab.setOnClickListener(this);
        collectionTab.setOnClickListener(this);
        // Posted so the task runs later on the UI thread rather than during setListener; it
        // returns early when isActivityInactivation() reports true, which keeps it from touching
        // views or the presenter then.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) {
                    return;
                }
                // selectedTab is still null here, so the early-return guard in onClick passes and
                // the first tab loads its images.
                miaoTab.performClick();
                // Started after the first tab is shown; until a callback arrives the collection
                // tab stays INVISIBLE.
                mvpPresenter.loadCollectionGroups();
            }
        });
    }

    /**
     * One adapter serves all four built-in tabs; setGraphDataAndType keeps the tab type and the
     * shown ids in step.
     */
    private class ExpressionAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

        /**
         * Holds the active tab type (1 to 4); the click handler reads it to pick the action.
         */
        private int selectedType;
        /**
         * The values the tap handler's switch tests; 0, the field's default, means no tab has been
         * chosen yet.
         */
        private static final int MIAO_TYPE = 1;
        private static final int MIAOBAO_TYPE = 2;
        private static final int TIME_TYPE = 3;
        private static final int WEATHER_TYPE = 4;

        ExpressionAdapter() {
            // Starts with an empty list, so the grid is blank until the first tab click calls
            // setGraphDataAndType.
            super(R.layout.item_rcy_expression, new ArrayList<Integer>());
        }

        public int getSelectedType() {
            return selectedType;
        }

        private void setGraphDataAndType(List<Integer> data, int type) {
            // Sets the type before the data, so by the time the new images are shown a tap reads
            // the matching type.
            selectedType = type;
            setNewData(data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            ImageView imageView = helper.getView(R.id.iv_image);
            // Each item is a drawable resource id loaded through Glide; the app logo is shown
            // while it loads and if loading fails.
            Glide.with(mContext).load(item).error(R.mipmap.logo).placeholder(R.mipmap.logo).into(imageView);

        }
    }
}
