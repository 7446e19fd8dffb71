/*
 * Holds the views of a community material card for every item type. The constructor looks up the
 * nested grid, the header and up to four images. Any view missing from the inflated layout stays
 * null, and the nested grid is set up only when its RecyclerView exists. MaterialClickHelper reads
 * the package-private fields directly when binding.
 */
package cn.lanlavo.international.modules.community.material.helper;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.community.material.adapter.MaterialContentAdapter;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;

import app.util.DensityUtils;

import com.chad.library.adapter.base.BaseViewHolder;

public class MaterialContentViewHolder extends BaseViewHolder {
    /**
     * Null unless the layout contains rsv_material_content.
     */
    MaterialContentAdapter contentAdapter;
    private RecyclerView contentList;
    private View cardView;

    ImageView headerImage;

    public MaterialContentViewHolder(View view) {
        super(view);
        contentList = getView(R.id.rsv_material_content);
        cardView = getView(R.id.card_view);
        if (contentList != null) {
            contentAdapter = new MaterialContentAdapter(view.getContext());
            // Three columns with vertical scrolling turned off, so the grid shows all its rows
            // inside the card and the outer list does the scrolling.
            contentList.setLayoutManager(new GridLayoutManager(view.getContext(), 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });

            contentList.setHasFixedSize(true);
            // 5dp of spacing between grid cells, converted to pixels for the current density.
            int space = DensityUtils.dp2px(view.getContext(),5);
            contentList.addItemDecoration(new GridSpacingItemDecoration(3, space, false));
            contentList.setAdapter(contentAdapter);

            // Lifting a finger on the nested grid forwards a click to the card view. Returning
            // false still lets the grid handle the touch itself, so its item clicks keep working.
            contentList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        cardView.performClick();
                    }
                    return false;
                }
            });
        }

        headerImage = getView(R.id.iv_community_header);
        oneImage = getView(R.id.iv_material_one);
        twoImage = getView(R.id.iv_material_two);
        threeImage = getView(R.id.iv_material_three);
        fourImage = getView(R.id.iv_material_four);
        // Taps on the card and the header go to the outer adapter's child click listener.
        addOnClickListener(R.id.card_view);
        addOnClickListener(R.id.iv_community_header);
    }

    ImageView oneImage, twoImage, threeImage, fourImage;

}
