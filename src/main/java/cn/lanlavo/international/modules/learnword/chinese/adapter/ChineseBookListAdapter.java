/*
 * Shows one row per BookItemModel: a formatted title above a five-column grid of that item's
 * words, each drawn with its first pinyin reading and first icon. MyViewHolder keeps the inner
 * adapter and layout manager, so rebinding a recycled row reuses them and only swaps the word
 * list.
 */
package cn.lanlavo.international.modules.learnword.chinese.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.learnword.chinese.m.BookItemModel;
import cn.lanlavo.international.modules.learnword.chinese.m.BookWordItemModel;
import cn.lanlavo.international.utils.glide.GlideImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Locale;

public class ChineseBookListAdapter extends BaseQuickAdapter<BookItemModel, ChineseBookListAdapter.MyViewHolder> {

    protected ChineseBookListAdapter() {
        super(0);
    }

    @Override
    protected void convert(final MyViewHolder helper, BookItemModel item) {
        helper.setText(R.id.tvTitle, String.format(Locale.getDefault(),mContext.getString(R.string.chines_book_list_item_title),item.getTitle()));
        // A layout manager serves one RecyclerView at a time, so each holder creates its own once
        // and keeps it with its own RecyclerView.
        if(helper.layoutManager ==null){
            helper.layoutManager=new GridLayoutManager(mContext,5);
        }
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(helper.layoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        // The first bind creates the inner adapter; later binds of the same holder replace its
        // words through setNewData.
        if(helper.wordAdapter ==null){
            helper.wordAdapter =new ChineseBookListAdapter.WordListAdapter(item.getItem());
        }else {
            helper.wordAdapter.setNewData(item.getItem());
        }

        recyclerView.setAdapter(helper.wordAdapter);

    }



    public static class MyViewHolder extends BaseViewHolder{

        ChineseBookListAdapter.WordListAdapter wordAdapter;
        GridLayoutManager layoutManager;
        public MyViewHolder(View view) {
            super(view);
        }
    }

    private static class WordListAdapter extends BaseQuickAdapter<BookWordItemModel, BaseViewHolder> {



        public WordListAdapter(List<BookWordItemModel> data) {
            super(R.layout.chinese_book_list_item_word,data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BookWordItemModel item) {
            // Only the text before the first comma of the first entry is shown, so "a,b" shows
            // "a". An empty list leaves the label as it was.
            final List<String> pinyinList = item.getPinyin();
            if(pinyinList.size()>0){
                String[] split = pinyinList.get(0).split(",");
                if(split.length>0){
                    helper.setText(R.id.tvPinyin,split[0]);
                }
            }

            ImageView imageView = helper.getView(R.id.ivWord);
            // Expects at least one icon URL, because get(0) is called without a size check.
            GlideImageLoader.loadImage(mContext,item.getIcon().get(0),imageView
                    ,R.drawable.bg_character_empty_small,R.drawable.bg_character_empty_small);

        }
    }
}
