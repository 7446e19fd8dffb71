/*
 * Builds the six five-cell collage layouts as trees of TemplatePuzzleModel containers holding
 * TemplatePuzzleItemModel cells, chosen by getTemplate from a preview drawable id. Each builder
 * makes a vertical or horizontal outer container with setNextIsItem(false), adds two or three
 * child models, and fills every child directly through setItemModelList, so no layout here nests
 * sub-rows. Every layout has exactly five item models, and each call builds a fresh tree.
 */
package app.puzzle2;

import android.widget.LinearLayout;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.puzzle.m.TemplatePuzzleItemModel;
import cn.lanlavo.international.modules.puzzle.m.TemplatePuzzleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 布局：
 * 五宫格
 */
public class FiveTemplateFactory extends PuzzleTemplate {

    /** 左右两栏布局 - 左栏两格，右栏三格 */
    private TemplatePuzzleModel buildHorizontalPairTemplate() {
        TemplatePuzzleModel outer = new TemplatePuzzleModel();
        // The outer container is horizontal, so both children are columns built with third
        // argument 1, the value of LinearLayout.VERTICAL.
        outer.setOrientation(LinearLayout.HORIZONTAL);
        outer.setNextIsItem(false);

        List<TemplatePuzzleModel> columns = new ArrayList<>();
        TemplatePuzzleModel col1 = new TemplatePuzzleModel(1, true, 1);
        ArrayList<TemplatePuzzleItemModel> c1Items = new ArrayList<>();
        // The left cells use third argument 32 each (64 in total), while the right column's three
        // cells use 21 each (63), keeping the two column totals close.
        c1Items.add(new TemplatePuzzleItemModel(1, 24, 32));
        c1Items.add(new TemplatePuzzleItemModel(1, 24, 32));
        col1.setItemModelList(c1Items);
        columns.add(col1);

        TemplatePuzzleModel col2 = new TemplatePuzzleModel(1, true, 1);
        ArrayList<TemplatePuzzleItemModel> c2Items = new ArrayList<>();
        c2Items.add(new TemplatePuzzleItemModel(1, 24, 21));
        c2Items.add(new TemplatePuzzleItemModel(1, 24, 21));
        c2Items.add(new TemplatePuzzleItemModel(1, 24, 21));
        col2.setItemModelList(c2Items);
        columns.add(col2);

        outer.setModelList(columns);
        return outer;
    }

    /** 三行布局 - 上下两行各两格，中间一行一格 */
    private TemplatePuzzleModel buildVerticalTripleTemplate() {
        TemplatePuzzleModel outer = new TemplatePuzzleModel();
        // The outer container is vertical, so its children are rows built with third argument 0,
        // the value of LinearLayout.HORIZONTAL.
        outer.setOrientation(LinearLayout.VERTICAL);
        outer.setNextIsItem(false);

        List<TemplatePuzzleModel> rows = new ArrayList<>();
        TemplatePuzzleModel row1 = new TemplatePuzzleModel(1, true, 0);
        ArrayList<TemplatePuzzleItemModel> r1Items = new ArrayList<>();
        r1Items.add(new TemplatePuzzleItemModel(1, 24, 21));
        r1Items.add(new TemplatePuzzleItemModel(1, 24, 21));
        row1.setItemModelList(r1Items);
        rows.add(row1);

        TemplatePuzzleModel row2 = new TemplatePuzzleModel(1, true, 0);
        ArrayList<TemplatePuzzleItemModel> r2Items = new ArrayList<>();
        // A single cell with second argument 50 spans this row, where the other rows split 48 as
        // 24 + 24.
        r2Items.add(new TemplatePuzzleItemModel(1, 50, 21));
        row2.setItemModelList(r2Items);
        rows.add(row2);

        TemplatePuzzleModel row3 = new TemplatePuzzleModel(1, true, 0);
        ArrayList<TemplatePuzzleItemModel> r3Items = new ArrayList<>();
        // The bottom row's cells use 20 rather than 21, so the row heights total 21 + 21 + 20 =
        // 62.
        r3Items.add(new TemplatePuzzleItemModel(1, 24, 20));
        r3Items.add(new TemplatePuzzleItemModel(1, 24, 20));
        row3.setItemModelList(r3Items);
        rows.add(row3);

        outer.setModelList(rows);
        return outer;
    }

    /** 左右两栏布局 - 左栏三格，右栏两格 */
    private TemplatePuzzleModel buildHorizontalSplitTemplate() {
        TemplatePuzzleModel outer = new TemplatePuzzleModel();
        outer.setOrientation(LinearLayout.HORIZONTAL);
        outer.setNextIsItem(false);

        List<TemplatePuzzleModel> columns = new ArrayList<>();
        // This is the mirror of buildHorizontalPairTemplate: three cells on the left and two on
        // the right.
        TemplatePuzzleModel col1 = new TemplatePuzzleModel(1, true, 1);
        ArrayList<TemplatePuzzleItemModel> c1Items = new ArrayList<>();
        c1Items.add(new TemplatePuzzleItemModel(1, 24, 21));
        c1Items.add(new TemplatePuzzleItemModel(1, 24, 21));
        c1Items.add(new TemplatePuzzleItemModel(1, 24, 21));
        col1.setItemModelList(c1Items);
        columns.add(col1);

        TemplatePuzzleModel col2 = new TemplatePuzzleModel(1, true, 1);
        ArrayList<TemplatePuzzleItemModel> c2Items = new ArrayList<>();
        c2Items.add(new TemplatePuzzleItemModel(1, 24, 21));
        // The second right-hand cell takes 43, roughly two of the 21 cells, so the right column
        // totals 21 + 43 = 64 against 63 on the left.
        c2Items.add(new TemplatePuzzleItemModel(1, 24, 43));
        col2.setItemModelList(c2Items);
        columns.add(col2);

        outer.setModelList(columns);
        return outer;
    }

    /** 三行布局 - 首行一格，后两行各两格 */
    private TemplatePuzzleModel buildVerticalSplitTemplate() {
        TemplatePuzzleModel outer = new TemplatePuzzleModel();
        outer.setOrientation(LinearLayout.VERTICAL);
        outer.setNextIsItem(false);

        List<TemplatePuzzleModel> rows = new ArrayList<>();
        TemplatePuzzleModel row1 = new TemplatePuzzleModel(1, true, 0);
        ArrayList<TemplatePuzzleItemModel> r1Items = new ArrayList<>();
        // The top row holds one full-width cell of 50, followed by two rows of two 24-wide cells.
        r1Items.add(new TemplatePuzzleItemModel(1, 50, 21));
        row1.setItemModelList(r1Items);
        rows.add(row1);

        TemplatePuzzleModel row2 = new TemplatePuzzleModel(1, true, 0);
        ArrayList<TemplatePuzzleItemModel> r2Items = new ArrayList<>();
        r2Items.add(new TemplatePuzzleItemModel(1, 24, 21));
        r2Items.add(new TemplatePuzzleItemModel(1, 24, 21));
        row2.setItemModelList(r2Items);
        rows.add(row2);

        TemplatePuzzleModel row3 = new TemplatePuzzleModel(1, true, 0);
        ArrayList<TemplatePuzzleItemModel> r3Items = new ArrayList<>();
        r3Items.add(new TemplatePuzzleItemModel(1, 24, 20));
        r3Items.add(new TemplatePuzzleItemModel(1, 24, 20));
        row3.setItemModelList(r3Items);
        rows.add(row3);

        outer.setModelList(rows);
        return outer;
    }

    /** 左右两栏布局 - 左栏一格，右栏四格 */
    private TemplatePuzzleModel buildHorizontalQuadTemplate() {
        TemplatePuzzleModel outer = new TemplatePuzzleModel();
        outer.setOrientation(LinearLayout.HORIZONTAL);
        outer.setNextIsItem(false);

        List<TemplatePuzzleModel> columns = new ArrayList<>();
        TemplatePuzzleModel col1 = new TemplatePuzzleModel(1, true, 1);
        ArrayList<TemplatePuzzleItemModel> c1Items = new ArrayList<>();
        // The lone left cell uses third argument 65, against 4 × 15 = 60 for the four stacked
        // cells on the right.
        c1Items.add(new TemplatePuzzleItemModel(1, 24, 65));
        col1.setItemModelList(c1Items);
        columns.add(col1);

        TemplatePuzzleModel col2 = new TemplatePuzzleModel(1, true, 1);
        ArrayList<TemplatePuzzleItemModel> c2Items = new ArrayList<>();
        c2Items.add(new TemplatePuzzleItemModel(1, 24, 15));
        c2Items.add(new TemplatePuzzleItemModel(1, 24, 15));
        c2Items.add(new TemplatePuzzleItemModel(1, 24, 15));
        c2Items.add(new TemplatePuzzleItemModel(1, 24, 15));
        col2.setItemModelList(c2Items);
        columns.add(col2);

        outer.setModelList(columns);
        return outer;
    }

    /** 两行布局 - 上三下二纵向排列 */
    private TemplatePuzzleModel buildVerticalMixedTemplate() {
        TemplatePuzzleModel outer = new TemplatePuzzleModel();
        outer.setOrientation(LinearLayout.VERTICAL);
        outer.setNextIsItem(false);

        List<TemplatePuzzleModel> rows = new ArrayList<>();
        TemplatePuzzleModel row1 = new TemplatePuzzleModel(1, true, 0);
        ArrayList<TemplatePuzzleItemModel> r1Items = new ArrayList<>();
        // The top row's three cells use second arguments 15, 16, 16 (47 in total) with third
        // argument 31; the bottom row's two cells use 24 + 24 = 48 with 32.
        r1Items.add(new TemplatePuzzleItemModel(1, 15, 31));
        r1Items.add(new TemplatePuzzleItemModel(1, 16, 31));
        r1Items.add(new TemplatePuzzleItemModel(1, 16, 31));
        row1.setItemModelList(r1Items);
        rows.add(row1);

        TemplatePuzzleModel row2 = new TemplatePuzzleModel(1, true, 0);
        ArrayList<TemplatePuzzleItemModel> r2Items = new ArrayList<>();
        r2Items.add(new TemplatePuzzleItemModel(1, 24, 32));
        r2Items.add(new TemplatePuzzleItemModel(1, 24, 32));
        row2.setItemModelList(r2Items);
        rows.add(row2);

        outer.setModelList(rows);
        return outer;
    }

    /**
     * Maps a preview drawable id to a newly built layout; any id not listed returns null, so
     * callers must check the result.
     */
    @Override
    public TemplatePuzzleModel getTemplate(int id) {
        switch (id) {
            case R.drawable.picture_img_five_one:
                return buildHorizontalPairTemplate();
            case R.drawable.picture_img_five_two:
                return buildVerticalTripleTemplate();
            case R.drawable.picture_img_five_three:
                return buildHorizontalSplitTemplate();
            case R.drawable.picture_img_five_four:
                return buildVerticalSplitTemplate();
            case R.drawable.picture_img_five_five:
                return buildHorizontalQuadTemplate();
            case R.drawable.picture_img_five_six:
                return buildVerticalMixedTemplate();
            default:
                return null;
        }
    }
}
