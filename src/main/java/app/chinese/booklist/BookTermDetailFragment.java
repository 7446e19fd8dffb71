/*
 * Shows one term's details: a four-column grid of character images, pinyin rows, and a two-page
 * pager of stroke and meaning fragments under a tab indicator. findViewById builds the title bar,
 * starts a ChineseWordSearchPresenter with onRefresh and sets up the grid and tabs; showWord later
 * fills them from a ChineseWordModel. The term's type comes from the arguments and its id from
 * setWordId, and getType and getWordText return them. The print button sends the last received
 * model to BookWordsPrintActivity.
 */
package app.chinese.booklist;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.config3.AppConstants;
import app.contract2.OnRefreshListener;
import app.ui.pager.FragmentListAdapter;
import app.util.DensityUtils;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.titles.ColorTitleView;
import learnword.chinese.presenter.ChineseWordSearchPresenter;
import mvp.base.BasePresenter;
import pager.ItemCallback;
import pager.PageListener;
import pager.TabPagerAdapter;
import toast.ToastUtils;
import com.lanlavo.lib.magicindicator.ViewPagerHelper;
import ui.UIUtil;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.learnword.chinese.adapter.BookTermWordAdapter;
import cn.lanlavo.international.modules.learnword.chinese.m.ChineseWordModel;
import cn.lanlavo.international.modules.learnword.chinese.m.SpellModel;
import cn.lanlavo.international.modules.learnword.chinese.v.BookDetailActivity;
import cn.lanlavo.international.modules.learnword.chinese.v.BookWordsPrintActivity;
import cn.lanlavo.international.utils.LogUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanlavo.lib.magicindicator.MagicIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BookTermDetailFragment extends MvpFragment implements View.OnClickListener, ChineseWordView {
    private ViewPager viewPager;
    private UiHandler handler;
    private BookTermWordAdapter termAdapter;
    ChineseWordModel wordModel;
    private String wordType;
    private String wordId;
    /**
     * Typed as OnRefreshListener; only onRefresh is called on it here.
     */
    private OnRefreshListener presenter;

    /**
     * The action string is stored under AppConstants.typeKey, and initView reads it into wordType.
     */
    public static BookTermDetailFragment newInstance(String action) {

        Bundle args = new Bundle();
        BookTermDetailFragment fragment = new BookTermDetailFragment();
        args.putString(AppConstants.typeKey, action);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Closing this detail closes the whole host activity; it is skipped when the fragment is
     * detached.
     */
    @Override
    protected void finishUI() {
        if (getActivity() != null){
            getActivity().finish();
        }
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.ch_term_detail);
        // Back and the print icon both route through onClick: back finishes the activity, and
        // print calls doPrint.
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        ImageView ivComplete = (ImageView) findViewById(R.id.iv_complete);
        ivComplete.setImageResource(R.drawable.nav_print);
        ivComplete.setOnClickListener(this);
        presenter = new ChineseWordSearchPresenter(this);
        // Loading is requested as soon as the views exist, before showWord has filled anything.
        presenter.onRefresh();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));

        // Starts with no data until showWord supplies the image list; pinyin under each image is
        // turned off.
        termAdapter = new BookTermWordAdapter(null);
        termAdapter.setShowPinyin(false);
        recyclerView.setAdapter(termAdapter);
        initIndicator();
    }

    /**
     * The tabs are fixed at two, and their order must match the stroke-then-meanings order of the
     * pages built in showWord, because a tab tap selects the page with the same index.
     */
    private void initIndicator() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        final List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.ch_title_stroke_of_a_chinese_character));
        titles.add(getString(R.string.ch_Interpretation));
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new TabPagerAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public PageListener createPageListener(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return linePagerIndicator;
            }

            @Override
            public ItemCallback createItemCallback(Context context, final int index) {
                ColorTitleView colorTitleView = new ColorTitleView(context);
                colorTitleView.setNormalColor(Color.GRAY);
                colorTitleView.setSelectedColor(Color.BLACK);
                colorTitleView.setTextSize(14);
                colorTitleView.setGravity(Gravity.CENTER);
                // 30 dp of horizontal padding, converted to pixels for the current screen density.
                int padding = UIUtil.dpToPx(context, 30D);
                colorTitleView.setPadding(padding, 0, padding, 0);
                colorTitleView.setText(titles.get(index));
                colorTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTitleView;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Binds the indicator to the pager's scrolling; the pager only gets its adapter later, in
        // showWord.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Sends the model from the last showWord call, which is null if none has arrived, together
     * with LAST_ACTIVITY_TYPE 1.
     */
    private void doPrint() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ChineseWordModel.class.getSimpleName(), wordModel);
        bundle.putInt("LAST_ACTIVITY_TYPE",1);
        startActivity(BookWordsPrintActivity.class,bundle);
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_book_term_detail;
    }

    @Override
    protected void initView() {
        if(getArguments() != null){
            wordType = getArguments().getString(AppConstants.typeKey);
        }
        // The handler holds only a weak reference to this fragment.
        handler = new UiHandler(this);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finishUI();
        } else if (id == R.id.iv_complete) {
            doPrint();
        }
    }

    /**
     * Stores the model before the null check, so a null model also replaces what doPrint will
     * send.
     */
    @Override
    public void showWord(final ChineseWordModel model) {
        wordModel = model;
        if (model == null) {
            return;
        }
        ArrayList<String> icon_l = model.getIcon_l();
        termAdapter.setNewData(icon_l);
        termAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String result = model.getResult();
                // A tap maps to a character only when result has exactly one character per grid
                // item. Example: result "你好，世界" with five items; position 2 is the full-width
                // comma and shows the not-Chinese toast, while position 0 opens BookDetailActivity
                // for "你" with action 0.
                if (!TextUtils.isEmpty(result) && (result.length()==adapter.getItemCount()) ){
                    char cn = result.charAt(position);
                    if (cn == '，'){
                        ToastUtils.showResource(mContext,R.string.is_not_chinese);
                    }else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("action",0);
                        bundle.putString(String.class.getSimpleName(),String.valueOf(cn));
                        startActivity(BookDetailActivity.class,bundle);
                    }
                }
            }
        });
        LinearLayout llContainer = (LinearLayout) findViewById(R.id.ll_container_pinyin);

        // One inflated row per pinyin reading, each with 10 dp of bottom padding; tapping a row
        // passes that reading's suggestion to onSuggestionSelected.
        for (final SpellModel spell : model.getPinyin()) {
            View view = getLayoutInflater().inflate(R.layout.include_pinyin_16sp, llContainer, false);
            view.setPadding(0, 0, 0, DensityUtils.dp2px(mContext,10));
            TextView tvPinyin = (TextView) view.findViewById(R.id.tvBasicMeanPinyin);
            tvPinyin.setText(getViewString(R.string.chines_book_list_item_title, spell.getPinyin()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSuggestionSelected(spell.getSug());
                }
            });
            llContainer.addView(view);
        }

        // Page 0 is the stroke fragment and page 1 the meanings fragment, matching the tab titles
        // in initIndicator.
        final ArrayList<Fragment> list = new ArrayList<>();
        list.add(StrokeFragment.newInstance(model));
        list.add(SingleWordMeansFragment.newInstance(model));
        FragmentListAdapter pagerAdapter = new FragmentListAdapter(getChildFragmentManager(), list);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            // The pager's height is set explicitly from outside, so on each page change the shown
            // child is asked to report or refresh its height.
            @Override
            public void onPageSelected(int position) {
                Fragment currFragment = list.get(position);
                switch (position){
                    case 0:
                        if (currFragment instanceof StrokeFragment){
                            ((StrokeFragment) currFragment).reportHeight();
                        }
                        break;
                    case 1:
                        if (currFragment instanceof SingleWordMeansFragment){
                            ((SingleWordMeansFragment) currFragment).refreshParentHeight();
                        }
                        break;
                }
            }
        });
    }

    private void onSuggestionSelected(String item) {

    }

    /**
     * Returns the type read from the arguments, or null when none were given.
     */
    @Override
    public String getType() {
        return wordType;
    }

    /**
     * Returns the id set through setWordId, or null until that is called.
     */
    @Override
    public String getWordText() {
        return wordId;
    }

    @Override
    public void progressShow() {
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    }

    @Override
    public void progressHide() {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    boolean expanded = true;

    /**
     * 设置父体的pageViewPager的高度
     */
    public void setViewPagerHeight(int measuredHeight) {
        LogUtils.log("measuredHeight:" + measuredHeight);
        //设置高度
        if (viewPager != null) {
            // Skipped before initIndicator has found the pager; the height is applied in pixels as
            // a layout parameter.
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            layoutParams.height = measuredHeight;
            viewPager.setLayoutParams(layoutParams);
        }
    }

    /**
     * 切换展开收缩
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    private void processMessage(Message msg) {

    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the fragment
     * reachable. Messages that arrive after the fragment is collected are dropped, and onDestroy
     * clears the queue.
     */
    private static class UiHandler extends Handler {
        WeakReference<BookTermDetailFragment> reference;

        public UiHandler(BookTermDetailFragment activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BookTermDetailFragment fragment = reference.get();
            if (fragment != null) {
                fragment.processMessage(msg);
            }
        }
    }

    public void setWordId(String id){
        this.wordId = id;
    }

}
