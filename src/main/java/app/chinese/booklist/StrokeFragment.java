/*
 * Animates a word's stroke order, then lays out per-character stroke snapshots in rows of five and
 * reports the resulting height to its parent fragment. The word travels in the arguments from
 * newInstance and is read back in initView; findViewById does nothing if it is still null. After a
 * short delay StrokesView replays the strokes and calls back per character with bitmaps; each
 * callback is posted to the view's queue and, for finished characters, adds a caption and rows of
 * images to strokeContainer. Height is reported when the animation finishes and again 300 ms after
 * the last character's rows are added.
 */
package app.chinese.booklist;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.widget.stroke.StrokesView;
import app.util.DensityUtils;
import cn.lanlavo.international.modules.learnword.chinese.m.ChineseWordModel;
import cn.lanlavo.international.modules.learnword.chinese.m.LearnWordModel;
import mvp.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔顺演示
 */
public class StrokeFragment extends MvpFragment {

    /**
     * Set only in initView from the arguments; null when none were given.
     */
    private ChineseWordModel word;
    private LinearLayout strokeContainer;

    public static StrokeFragment newInstance(ChineseWordModel word) {
        Bundle args = new Bundle();
        StrokeFragment fragment = new StrokeFragment();
        // Stored under the class's simple name, the same key initView reads.
        args.putSerializable(ChineseWordModel.class.getSimpleName(), word);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 高度被重新测量，需要通知刷新
     */
    public void reportHeight() {
        // Only the two listed parent types receive the container height through
        // setViewPagerHeight; any other parent, or none, is ignored.
        Fragment fragment = getParentFragment();
        if (fragment instanceof BookTermDetailFragment) {
            ((BookTermDetailFragment) fragment).setViewPagerHeight(strokeContainer.getHeight());
        } else if (fragment instanceof SingleWordFragment) {
            ((SingleWordFragment) fragment).setViewPagerHeight(strokeContainer.getHeight());
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        // Without a word no views are looked up, so strokeContainer stays unset.
        if (word == null) {
            return;
        }
        strokeContainer = findViewById(R.id.ll_container);
        // Children are measured by their own size rather than that of the largest child.
        strokeContainer.setMeasureWithLargestChildEnabled(false);
        StrokesView strokesView = findViewById(R.id.strokeView);
        strokesView.setFitsSystemWindows(true);
        // A 60 dp minimum in both directions, converted to pixels for the current density.
        strokesView.setMinimumHeight(DensityUtils.dp2px(mContext, 60.0F));
        strokesView.setMinimumWidth(DensityUtils.dp2px(mContext, 60.0F));
        // Delayed by 10 ms; like every posted block here it first checks isActivityInactivation so
        // no view is touched once the activity is no longer active.
        strokesView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) {
                    return;
                }
                ArrayList<LearnWordModel> strokes = word.getStrokes();
                // Replays from index 0 with the boolean flag off; the listener gets a finish
                // callback and per-character bitmaps.
                strokesView.showStrokes(strokes, 0, false, new StrokesView.StrokeListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {//笔画完成

                        reportHeight();
                    }

                    @Override
                    public void onStrokeBitmaps(LearnWordModel model, List<Bitmap> list) {
                        // Posted so the container is changed from the view's message queue rather
                        // than inside the callback.
                        strokesView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isActivityInactivation()) {
                                    return;
                                }
                                if (model.getStatus() == 1) {//字体笔画完成，配图
                                    View title = getLayoutInflater().inflate(R.layout.include_chinese_sub_title, strokeContainer, false);
                                    TextView textView = title.findViewById(R.id.tv_chinese_sub_title);
                                    strokeContainer.addView(title);
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) title.getLayoutParams();
                                    // Set after addView on the params the container assigned,
                                    // giving 20 dp below the caption.
                                    layoutParams.bottomMargin = DensityUtils.dp2px(mContext, 20.0F);
                                    if (list != null) {
                                        int size = list.size();
                                        if (size > 0) {
                                            // Caption formatted from the character and the number
                                            // of stroke bitmaps.
                                            textView.setText(getViewString(R.string.strokes_num, "" + model.getCharacter(), size));
                                            // Rows are the ceiling of size over 5. Example: 12
                                            // bitmaps give 12 / 5 = 2 plus one for the remainder
                                            // 2, so 3 rows; the last row shows indices 10 and 11
                                            // and leaves three cells invisible.
                                            int row = size / 5;
                                            if (size % 5 > 0) {
                                                row++;
                                            }
                                            for (int i = 0; i < row; i++) {
                                                int rowStart = i * 5;
                                                //用于展示每一个笔画
                                                View strokeItemView = getLayoutInflater().inflate(R.layout.include_chinese_word_item, strokeContainer, false);
                                                int ids[] = new int[]{R.id.iv_stroke_one, R.id.iv_stroke_two, R.id.iv_stroke_three, R.id.iv_stroke_four, R.id.iv_stroke_five};
                                                for (int cell = 0; cell < ids.length; cell++) {
                                                    ImageView imageView = strokeItemView.findViewById(ids[cell]);
                                                    // Unused cells stay INVISIBLE, not GONE, so a short
                                                    // last row keeps its five-column alignment.
                                                    imageView.setVisibility(View.INVISIBLE);
                                                    int index = rowStart + cell;
                                                    if (index <= size - 1) {
                                                        imageView.setVisibility(View.VISIBLE);
                                                        imageView.setImageBitmap(list.get(index));
                                                        // Every filled row gets 10 dp top padding; the row
                                                        // holding the last bitmap also gets 50 dp at the
                                                        // bottom.
                                                        strokeItemView.setPadding(0, DensityUtils.dp2px(mContext, 10.0F), 0, 0);
                                                        if (index == size - 1) {
                                                            strokeItemView.setPadding(0, DensityUtils.dp2px(mContext, 10.0F), 0, DensityUtils.dp2px(mContext, 50.0F));
                                                        }
                                                    }
                                                }
                                                strokeContainer.addView(strokeItemView);
                                                // Reference comparison with the last element of the
                                                // word's stroke list; the check sits inside the row
                                                // loop, so for the last character a delayed height
                                                // report is scheduled once per row.
                                                if (model == strokes.get(strokes.size() - 1)) {
                                                    //最后一个已完成
                                                    strokeContainer.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (isActivityInactivation()) {
                                                                return;
                                                            }
                                                            reportHeight();
                                                        }
                                                    }, 300L);

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }, 10L);
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_multi_word_stroke;
    }

    @Override
    protected void initView() {
        // Without arguments word stays null and findViewById builds nothing.
        if (getArguments() != null) {
            word = (ChineseWordModel) getArguments().getSerializable(ChineseWordModel.class.getSimpleName());
        }
    }

    @Override
    protected void setListener() {

    }
}
