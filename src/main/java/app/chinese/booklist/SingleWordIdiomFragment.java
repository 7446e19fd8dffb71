/*
 * Shows the word's related idioms as single-select tags on one page of SingleWordFragment's pager;
 * tapping a tag opens BookDetailActivity for that idiom. initView takes the model from the
 * arguments, and findViewById builds the tags from it, doing nothing while the model is null.
 * refreshParentHeight lets the parent size its pager to this page.
 */
package app.chinese.booklist;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.learnword.chinese.m.ChineseWordModel;
import cn.lanlavo.international.modules.learnword.chinese.v.BookDetailActivity;

import com.libcore.widget.flowlayout.FlowLayout;
import com.libcore.widget.flowlayout.TagAdapter;
import com.libcore.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;

import mvp.base.BasePresenter;

/*
 * 成语（位于SingleWordFragment内）
 */
public class SingleWordIdiomFragment extends MvpFragment {
    /**
     * Word passed in through newInstance, under ChineseWordModel's simple class name as the key.
     */
    private ChineseWordModel wordModel;
    public SingleWordIdiomFragment() {
        // Required empty public constructor
    }

    public static SingleWordIdiomFragment newInstance(ChineseWordModel chineseWordModel) {
        Bundle args = new Bundle();
        SingleWordIdiomFragment fragment = new SingleWordIdiomFragment();
        args.putSerializable(ChineseWordModel.class.getSimpleName(), chineseWordModel);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Measures ll_container_view and gives its pixel height to the parent pager. It gives 0 if
     * called before layout, and does nothing under any parent other than SingleWordFragment.
     */
    public void refreshParentHeight(){
        LinearLayout ll = findViewById(R.id.ll_container_view);
        if(getParentFragment() instanceof SingleWordFragment){
            SingleWordFragment parent=(SingleWordFragment)getParentFragment();
            int h=ll.getHeight();
            parent.setViewPagerHeight(h);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        if (wordModel == null) {
            return;
        }
        final TagFlowLayout tagFlowLayout = findViewById(R.id.tagFlowLayout);
        final ArrayList<String> idioms = wordModel.getRelated_idioms();
        // At most one tag can be selected at a time.
        tagFlowLayout.setMaxSelectCount(1);
        tagFlowLayout.setAdapter(new TagAdapter<String>(idioms) {
            @Override
            public View getView(FlowLayout parent, int position, String idiom) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.tag_single_word_term,
                        tagFlowLayout, false);
                tv.setText(idiom);
                return tv;
            }
        });
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Bundle bundle = new Bundle();
                // Sends the tapped idiom under String's simple class name as the key, with action
                // 2, to BookDetailActivity.
                bundle.putString(String.class.getSimpleName(), idioms.get(position));
                bundle.putInt("action", 2);
                startActivity(BookDetailActivity.class, bundle);
                return false;
            }
        });
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_single_word_idiom;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            wordModel = (ChineseWordModel) getArguments().getSerializable(ChineseWordModel.class.getSimpleName());
        }
    }
}
