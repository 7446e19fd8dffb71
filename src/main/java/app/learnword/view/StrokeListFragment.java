/*
 * Shows one page of a character's strokes in a five-column grid, read from the LitePal database.
 * newInstance stores the character and page index as arguments, and initView reads them and fills
 * ten blank models. findViewById binds the grid to that list. loadStrokes queries one page
 * asynchronously, pads a short page with a shared placeholder stroke, then rebuilds the adapter
 * and the stroke-count label.
 */
package app.learnword.view;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.learnword.chinese.adapter.SingleStrokeAdapter;
import cn.lanlavo.international.modules.learnword.chinese.m.CharacterStrokeModel;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import mvp.base.BasePresenter;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;

public class StrokeListFragment extends MvpFragment {
    private RecyclerView strokeRecycler;
    private SingleStrokeAdapter strokeAdapter;
    /**
     * Page size. It defaults to ten to match the blank models from initView, and each loadStrokes
     * call replaces it.
     */
    private int strokeCount = 10;
    private TextView strokeCountView;
    private List<CharacterStrokeModel> strokeModels;
    /**
     * Set after the first findViewById, so later calls, which rebuild the adapter, skip adding the
     * spacing decoration again.
     */
    private boolean viewInitialized;


    private int strokeIndex;
    private String character;

    public static StrokeListFragment newInstance(String character, int strokeIndex) {
        StrokeListFragment fragment = new StrokeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("stroke_character", character);
        bundle.putInt("stroke_index", strokeIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected void findViewById() {
        strokeRecycler = (RecyclerView) findViewById(R.id.rcy_single_stroke);
        strokeRecycler.setLayoutManager(new GridLayoutManager(mContext, 5));
        strokeAdapter = new SingleStrokeAdapter(strokeModels);
        strokeRecycler.setAdapter(strokeAdapter);
        strokeRecycler.setHasFixedSize(true);
        if (!viewInitialized) {
            strokeRecycler.addItemDecoration(new GridSpacingItemDecoration(5, DensityUtils.dp2px(mContext, 10), DensityUtils.dp2px(mContext, 15), true));
        }
        strokeCountView = (TextView) findViewById(R.id.tv_stroke_num);
        viewInitialized = true;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_single_stroke;
    }

    @Override
    protected void initView() {
        if (strokeModels == null) {
            strokeModels = new ArrayList<>();
            // Ten blank models, so the grid shows a full default page before any load.
            for (int i = 0; i < 10; i++) {
                strokeModels.add(new CharacterStrokeModel());
            }
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            character = bundle.getString("stroke_character");
            strokeIndex = bundle.getInt("stroke_index");
        }
    }

    @Override
    protected void setListener() {
    }

    public void loadStrokes(String character, int strokePageIndex, int strokeNumber) {
        // Stored in the field because the callback's padding check reads it from there.
        this.strokeCount = strokeNumber;

        String where = "character = ? and strokeIndex >= ? and strokeIndex < ? and colorType = ? and sizeType = ?";
        // Page bounds: with strokeNumber 10 and strokePageIndex 2, the query matches strokeIndex
        // 20 to 29. Only rows with colorType 0 and sizeType 0 are read.
        DataSupport.where(where, character, String.valueOf(strokeNumber * strokePageIndex), String.valueOf(strokeNumber * (strokePageIndex + 1)), String.valueOf(0), String.valueOf(0))
                .findAsync(CharacterStrokeModel.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> t) {
                // Placeholder stroke used to fill up the page
                CharacterStrokeModel stroke = DataSupport.where("character = ? and strokeIndex = ? and sizeType = ?",
                        "matt", String.valueOf(-1), String.valueOf(0))
                        .findFirst(CharacterStrokeModel.class);
                // Padding example: 7 rows on a page of 10 adds 3 entries, all the same placeholder
                // object.
                int size = t.size();
                if (size < strokeCount) {
                    for (int i = 0; i < strokeCount - size; i++) {
                        t.add((T) stroke);
                    }
                }
                // Skipped when initView has not created the list yet.
                if (strokeModels != null) {
                    strokeModels.clear();
                    strokeModels.addAll((List) t);
                    // Each load builds a new adapter rather than notifying the existing one.
                    strokeAdapter = new SingleStrokeAdapter(strokeModels);
                    strokeRecycler.setAdapter(strokeAdapter);
                    // character and strokeNumber here are the method's parameters, not the fields
                    // read from the arguments.
                    strokeCountView.setText(getViewString(R.string.strokes_num, character, strokeNumber));
                }
            }
        });
    }
}
