/*
 * Builds the six eight-cell collage layouts as trees of TemplatePuzzleModel containers holding
 * TemplatePuzzleItemModel cells, chosen by getTemplate from a preview drawable id. Each builder
 * makes an outer container with a LinearLayout orientation and setNextIsItem(false), fills a list
 * of row or column models, and hands that list to setModelList. A child built with true as its
 * second constructor argument gets its cells through setItemModelList; the single child built with
 * false gets nested sub-rows through setModelList instead. Every layout ends up with exactly eight
 * item models, and each call builds a fresh tree, so callers may change the result without
 * affecting later calls.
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
 * 八宫格
 */
public class EightTemplateFactory extends PuzzleTemplate {

    /** 交替错位布局 - 每行左右宽度按2:1交替排列 */
    private TemplatePuzzleModel buildAlternatingTemplate() {
        // The outer container is vertical, so its children are rows; setNextIsItem(false) goes
        // with filling it through setModelList rather than with item cells.
        TemplatePuzzleModel outer = new TemplatePuzzleModel();
        outer.setOrientation(LinearLayout.VERTICAL);
        outer.setNextIsItem(false);

        List<TemplatePuzzleModel> rows = new ArrayList<>();
        // Every row here is built with third argument 0, the value of LinearLayout.HORIZONTAL,
        // opposite to the vertical outer container, and all four rows share first argument 1.
        TemplatePuzzleModel row1 = new TemplatePuzzleModel(1, true, 0);
        ArrayList<TemplatePuzzleItemModel> r1Items = new ArrayList<>();
        // Row one puts the larger cell (2, 32) before the smaller (1, 16); rows two and four swap
        // that order, which produces the alternation. The second arguments add to 48 in every row.
        r1Items.add(new TemplatePuzzleItemModel(2, 32, 15));
        r1Items.add(new TemplatePuzzleItemModel(1, 16, 15));
        row1.setItemModelList(r1Items);
        rows.add(row1);
        TemplatePuzzleModel row2 = new TemplatePuzzleModel(1, true, 0);
        ArrayList<TemplatePuzzleItemModel> r2Items = new ArrayList<>();
        r2Items.add(new TemplatePuzzleItemModel(1, 16, 15));
        r2Items.add(new TemplatePuzzleItemModel(2, 32, 15));
        row2.setItemModelList(r2Items);
        rows.add(row2);
        TemplatePuzzleModel row3 = new TemplatePuzzleModel(1, true, 0);
        ArrayList<TemplatePuzzleItemModel> r3Items = new ArrayList<>();
        r3Items.add(new TemplatePuzzleItemModel(2, 32, 15));
        r3Items.add(new TemplatePuzzleItemModel(1, 16, 15));
        row3.setItemModelList(r3Items);
        rows.add(row3);
        TemplatePuzzleModel row4 = new TemplatePuzzleModel(1, true, 0);
        ArrayList<TemplatePuzzleItemModel> r4Items = new ArrayList<>();
        r4Items.add(new TemplatePuzzleItemModel(1, 16, 15));
        r4Items.add(new TemplatePuzzleItemModel(2, 32, 15));
        row4.setItemModelList(r4Items);
        rows.add(row4);
        outer.setModelList(rows);

        return outer;
    }

    /** 均分布局 - 纵向四行，每行两格等宽 */
    private TemplatePuzzleModel buildUniformGridTemplate() {
        // Same outer skeleton as buildAlternatingTemplate; only the cell values differ.
        TemplatePuzzleModel outer = new TemplatePuzzleModel();
        outer.setOrientation(LinearLayout.VERTICAL);
        outer.setNextIsItem(false);

        List<TemplatePuzzleModel> rows = new ArrayList<>();
        TemplatePuzzleModel row1 = new TemplatePuzzleModel(1, true, 0);
        ArrayList<TemplatePuzzleItemModel> r1Items = new ArrayList<>();
        // Two equal cells of (1, 24, 15): 24 + 24 = 48, the same row total as the 32 + 16 pairs in
        // the alternating layout.
        r1Items.add(new TemplatePuzzleItemModel(1, 24, 15));
        r1Items.add(new TemplatePuzzleItemModel(1, 24, 15));
        row1.setItemModelList(r1Items);
        rows.add(row1);

        TemplatePuzzleModel row2 = new TemplatePuzzleModel(1, true, 0);
        ArrayList<TemplatePuzzleItemModel> r2Items = new ArrayList<>();
        r2Items.add(new TemplatePuzzleItemModel(1, 24, 15));
        r2Items.add(new TemplatePuzzleItemModel(1, 24, 15));
        row2.setItemModelList(r2Items);
        rows.add(row2);

        TemplatePuzzleModel row3 = new TemplatePuzzleModel(1, true, 0);
        ArrayList<TemplatePuzzleItemModel> r3Items = new ArrayList<>();
        r3Items.add(new TemplatePuzzleItemModel(1, 24, 15));
        r3Items.add(new TemplatePuzzleItemModel(1, 24, 15));
        row3.setItemModelList(r3Items);
        rows.add(row3);

        TemplatePuzzleModel row4 = new TemplatePuzzleModel(1, true, 0);
        ArrayList<TemplatePuzzleItemModel> r4Items = new ArrayList<>();
        r4Items.add(new TemplatePuzzleItemModel(1, 24, 15));
        r4Items.add(new TemplatePuzzleItemModel(1, 24, 15));
        row4.setItemModelList(r4Items);
        rows.add(row4);

        outer.setModelList(rows);
        return outer;
    }

    /** 三行布局 - 首行两格，后两行各三格按比例分割 */
    private TemplatePuzzleModel buildTripleRowTemplate() {
        TemplatePuzzleModel outer = new TemplatePuzzleModel();
        outer.setOrientation(LinearLayout.VERTICAL);
        outer.setNextIsItem(false);

        List<TemplatePuzzleModel> rows = new ArrayList<>();
        // Rows here use first arguments 21, 21 and 20 instead of 1, and each cell's third argument
        // repeats its row's value, so changing one row's number means changing its cells to match.
        TemplatePuzzleModel row1 = new TemplatePuzzleModel(21, true, 0);
        ArrayList<TemplatePuzzleItemModel> r1Items = new ArrayList<>();
        // Two cells of 24 add to 48, while the three-cell rows below add to 16 + 14 + 16 = 46.
        r1Items.add(new TemplatePuzzleItemModel(1, 24, 21));
        r1Items.add(new TemplatePuzzleItemModel(1, 24, 21));
        row1.setItemModelList(r1Items);
        rows.add(row1);

        TemplatePuzzleModel row2 = new TemplatePuzzleModel(21, true, 0);
        ArrayList<TemplatePuzzleItemModel> r2Items = new ArrayList<>();
        // First arguments 8, 7, 8 run alongside second arguments 16, 14, 16, giving the middle
        // cell the smaller share of both.
        r2Items.add(new TemplatePuzzleItemModel(8, 16, 21));
        r2Items.add(new TemplatePuzzleItemModel(7, 14, 21));
        r2Items.add(new TemplatePuzzleItemModel(8, 16, 21));
        row2.setItemModelList(r2Items);
        rows.add(row2);

        // The last row uses 20 rather than 21 in both the row and its cells, so the three rows
        // total 21 + 21 + 20 = 62.
        TemplatePuzzleModel row3 = new TemplatePuzzleModel(20, true, 0);
        ArrayList<TemplatePuzzleItemModel> r3Items = new ArrayList<>();
        r3Items.add(new TemplatePuzzleItemModel(8, 16, 20));
        r3Items.add(new TemplatePuzzleItemModel(7, 14, 20));
        r3Items.add(new TemplatePuzzleItemModel(8, 16, 20));
        row3.setItemModelList(r3Items);
        rows.add(row3);

        outer.setModelList(rows);
        return outer;
    }

    /** 三栏布局 - 左右两栏各三格，中间一栏两格 */
    private TemplatePuzzleModel buildHorizontalTripleTemplate() {
        TemplatePuzzleModel outer = new TemplatePuzzleModel();
        // The outer container is horizontal, so its children are columns, each built with third
        // argument 1, the value of LinearLayout.VERTICAL.
        outer.setOrientation(LinearLayout.HORIZONTAL);
        outer.setNextIsItem(false);

        List<TemplatePuzzleModel> columns = new ArrayList<>();
        // The side columns use first argument 16 and the middle column 14; col3 repeats col1
        // exactly, so the left and right sides mirror each other.
        TemplatePuzzleModel col1 = new TemplatePuzzleModel(16, true, 1);
        ArrayList<TemplatePuzzleItemModel> c1Items = new ArrayList<>();
        // Third arguments down a side column add to 21 + 21 + 20 = 62, against 32 + 32 = 64 for
        // the two cells of the middle column.
        c1Items.add(new TemplatePuzzleItemModel(21, 16, 21));
        c1Items.add(new TemplatePuzzleItemModel(21, 26, 21));
        c1Items.add(new TemplatePuzzleItemModel(20, 26, 20));
        col1.setItemModelList(c1Items);
        columns.add(col1);

        TemplatePuzzleModel col2 = new TemplatePuzzleModel(14, true, 1);
        ArrayList<TemplatePuzzleItemModel> c2Items = new ArrayList<>();
        // The middle column holds only two cells, which brings the total to 3 + 2 + 3 = 8.
        c2Items.add(new TemplatePuzzleItemModel(1, 14, 32));
        c2Items.add(new TemplatePuzzleItemModel(1, 14, 32));
        col2.setItemModelList(c2Items);
        columns.add(col2);

        TemplatePuzzleModel col3 = new TemplatePuzzleModel(16, true, 1);
        ArrayList<TemplatePuzzleItemModel> c3Items = new ArrayList<>();
        c3Items.add(new TemplatePuzzleItemModel(21, 16, 21));
        c3Items.add(new TemplatePuzzleItemModel(21, 26, 21));
        c3Items.add(new TemplatePuzzleItemModel(20, 26, 20));
        col3.setItemModelList(c3Items);
        columns.add(col3);

        outer.setModelList(columns);
        return outer;
    }

    /** 三行布局 - 上下两行各三格，中间一行两格 */
    private TemplatePuzzleModel buildStaggeredTemplate() {
        TemplatePuzzleModel outer = new TemplatePuzzleModel();
        outer.setOrientation(LinearLayout.VERTICAL);
        outer.setNextIsItem(false);

        List<TemplatePuzzleModel> rows = new ArrayList<>();
        // The top and bottom rows carry identical cells (first arguments 16, 14, 16), differing
        // only in the 21 or 20 height value they share with their row.
        TemplatePuzzleModel row1 = new TemplatePuzzleModel(21, true, 0);
        ArrayList<TemplatePuzzleItemModel> r1Items = new ArrayList<>();
        r1Items.add(new TemplatePuzzleItemModel(16, 16, 21));
        r1Items.add(new TemplatePuzzleItemModel(14, 24, 21));
        r1Items.add(new TemplatePuzzleItemModel(16, 26, 21));
        row1.setItemModelList(r1Items);
        rows.add(row1);

        TemplatePuzzleModel row2 = new TemplatePuzzleModel(21, true, 0);
        ArrayList<TemplatePuzzleItemModel> r2Items = new ArrayList<>();
        // The middle row has two equal cells of 24, so it holds 2 of the 3 + 2 + 3 = 8 cells.
        r2Items.add(new TemplatePuzzleItemModel(1, 24, 21));
        r2Items.add(new TemplatePuzzleItemModel(1, 24, 21));
        row2.setItemModelList(r2Items);
        rows.add(row2);

        TemplatePuzzleModel row3 = new TemplatePuzzleModel(20, true, 0);
        ArrayList<TemplatePuzzleItemModel> r3Items = new ArrayList<>();
        r3Items.add(new TemplatePuzzleItemModel(16, 16, 20));
        r3Items.add(new TemplatePuzzleItemModel(14, 24, 20));
        r3Items.add(new TemplatePuzzleItemModel(16, 26, 20));
        row3.setItemModelList(r3Items);
        rows.add(row3);

        outer.setModelList(rows);
        return outer;
    }

    /** 两栏嵌套布局 - 左侧两格 + 右侧三行两列 */
    private TemplatePuzzleModel buildNestedTemplate() {
        TemplatePuzzleModel outer = new TemplatePuzzleModel();
        // Horizontal outer with two columns: a plain left column of two cells and a nested right
        // column holding six.
        outer.setOrientation(LinearLayout.HORIZONTAL);
        outer.setNextIsItem(false);

        List<TemplatePuzzleModel> columns = new ArrayList<>();
        // The left column has first argument 1 against 2 for the right column.
        TemplatePuzzleModel col1 = new TemplatePuzzleModel(1, true, 1);
        ArrayList<TemplatePuzzleItemModel> c1Items = new ArrayList<>();
        c1Items.add(new TemplatePuzzleItemModel(1, 15, 32));
        c1Items.add(new TemplatePuzzleItemModel(1, 15, 32));
        col1.setItemModelList(c1Items);
        columns.add(col1);

        // Second argument false marks a column with no cells of its own; it is filled through
        // setModelList with three sub-rows of two cells each, so six of the eight cells live
        // inside it.
        TemplatePuzzleModel col2 = new TemplatePuzzleModel(2, false, 1);
        ArrayList<TemplatePuzzleModel> c2SubRows = new ArrayList<>();
        // Each sub-row is built like a top-level row elsewhere, (1, true, 0), and its cells' third
        // arguments add to 21 + 21 + 21 = 63 down the column, against 32 + 32 = 64 on the left.
        TemplatePuzzleModel subRow1 = new TemplatePuzzleModel(1, true, 0);
        ArrayList<TemplatePuzzleItemModel> sr1Items = new ArrayList<>();
        sr1Items.add(new TemplatePuzzleItemModel(1, 15, 21));
        sr1Items.add(new TemplatePuzzleItemModel(1, 15, 21));
        subRow1.setItemModelList(sr1Items);
        c2SubRows.add(subRow1);
        TemplatePuzzleModel subRow2 = new TemplatePuzzleModel(1, true, 0);
        ArrayList<TemplatePuzzleItemModel> sr2Items = new ArrayList<>();
        sr2Items.add(new TemplatePuzzleItemModel(1, 15, 21));
        sr2Items.add(new TemplatePuzzleItemModel(1, 15, 21));
        subRow2.setItemModelList(sr2Items);
        c2SubRows.add(subRow2);
        TemplatePuzzleModel subRow3 = new TemplatePuzzleModel(1, true, 0);
        ArrayList<TemplatePuzzleItemModel> sr3Items = new ArrayList<>();
        sr3Items.add(new TemplatePuzzleItemModel(1, 15, 21));
        sr3Items.add(new TemplatePuzzleItemModel(1, 15, 21));
        subRow3.setItemModelList(sr3Items);
        c2SubRows.add(subRow3);
        col2.setModelList(c2SubRows);
        columns.add(col2);

        outer.setModelList(columns);
        return outer;
    }

    /**
     * Maps a preview drawable id to a newly built layout; any id not listed returns null, so
     * callers must check the result.
     */
    @Override
    public TemplatePuzzleModel getTemplate(int id) {
        // Switch case labels must be compile-time constants, so this only compiles where the
        // R.drawable fields are final.
        switch (id) {
            case R.drawable.picture_img_eight_one:
                return buildAlternatingTemplate();
            case R.drawable.picture_img_eight_two:
                return buildUniformGridTemplate();
            case R.drawable.picture_img_eight_three:
                return buildTripleRowTemplate();
            case R.drawable.picture_img_eight_four:
                return buildHorizontalTripleTemplate();
            case R.drawable.picture_img_eight_five:
                return buildStaggeredTemplate();
            case R.drawable.picture_img_eight_six:
                return buildNestedTemplate();
            default:
                return null;
        }
    }
}
