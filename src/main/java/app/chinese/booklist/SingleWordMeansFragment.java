/*
 * Shows a word's meanings. Each basic meaning becomes one inflated row with its pinyin and its
 * definitions, and the first detailed meaning is drawn as HTML in a WebView. The model comes from
 * the arguments in initView, and findViewById builds the rows only when it is present. The page
 * can sit inside either BookTermDetailFragment or SingleWordFragment, and refreshParentHeight
 * gives its content height to whichever of the two hosts it.
 */
package app.chinese.booklist;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.learnword.chinese.m.BasicMeansModel;
import cn.lanlavo.international.modules.learnword.chinese.m.ChineseWordModel;

import java.util.ArrayList;

import mvp.base.BasePresenter;

/*
 * 释义（位于SingleWordFragment或BookTermDetailFragment内）
 */
public class SingleWordMeansFragment extends MvpFragment {
    /**
     * Parent of the basic-meaning rows; findViewById appends one row per meaning.
     */
    private LinearLayout containerLayout;
    private ChineseWordModel wordModel;

    public SingleWordMeansFragment() {
        // Required empty public constructor
    }

    public static SingleWordMeansFragment newInstance(ChineseWordModel chineseWordModel) {
        Bundle args = new Bundle();
        SingleWordMeansFragment fragment = new SingleWordMeansFragment();
        args.putSerializable(ChineseWordModel.class.getSimpleName(), chineseWordModel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Measures ll_container_view and passes its pixel height to the host's setViewPagerHeight. It
     * gives 0 before layout, and does nothing under any other parent.
     */
    public void refreshParentHeight() {
        LinearLayout ll = findViewById(R.id.ll_container_view);
        if (getParentFragment() instanceof BookTermDetailFragment) {
            BookTermDetailFragment parent = (BookTermDetailFragment) getParentFragment();
            int h = ll.getHeight();
            parent.setViewPagerHeight(h);
        } else if (getParentFragment() instanceof SingleWordFragment) {
            SingleWordFragment parent = (SingleWordFragment) getParentFragment();
            int h = ll.getHeight();
            parent.setViewPagerHeight(h);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        if (wordModel != null) {
            WebView wvDetailMeans = findViewById(R.id.tvDetailMeans);
            TextView tvDetailMeansPinyin = findViewById(R.id.tvDetailMeansPinyin);
            containerLayout = findViewById(R.id.ll_container);
            for (BasicMeansModel basicMean : wordModel.getBasic_means()) {
                View convertView = getLayoutInflater().inflate(R.layout.include_basic_means, containerLayout, false);
                TextView pinyinView = convertView.findViewById(R.id.tvBasicMeanPinyin);
                // Pinyin goes through a format string resource.
                pinyinView.setText(getViewString(R.string.chines_book_list_item_title, basicMean.getPinyin()));
                TextView meansView = convertView.findViewById(R.id.tvBasicMeans);
                meansView.setText("");
                // Each definition is followed by a newline, so ["a", "b"] shows as "a\nb\n".
                for (String def : basicMean.getDefinition()) {
                    meansView.append(def);
                    meansView.append("\n");
                }
                containerLayout.addView(convertView);
            }
            ArrayList<String> details = wordModel.getDetail_means();
            // Only the first detailed entry is shown, loaded as HTML with an empty base URL. Needs
            // getDetail_means to be non-null.
            if (details.size() > 0) {
                wvDetailMeans.loadDataWithBaseURL("", details.get(0), "text/html", "utf-8", null);
            }
        }
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_single_word_mena;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            wordModel = (ChineseWordModel) getArguments().getSerializable(ChineseWordModel.class.getSimpleName());
        }
    }
}
