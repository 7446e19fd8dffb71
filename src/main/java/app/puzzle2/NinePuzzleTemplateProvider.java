/*
 * Builds the nine-item puzzle layouts, following the same path as the four-item provider:
 * getTemplate switches on a drawable id, and one private builder returns a root that holds a child
 * list. Every root here passes 1 as its third argument and every child passes 0. So within a child
 * the items share one third value and their second values add up, while the children's third
 * values add to 60 or 63 across the root. Some children pass 2 as their first argument instead of
 * 1. Each of the five layouts contains nine items.
 */
package app.puzzle2;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.puzzle.m.TemplatePuzzleItemModel;
import cn.lanlavo.international.modules.puzzle.m.TemplatePuzzleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields and exposes only getTemplate. Its five builders each allocate new objects on
 * every call.
 */
public class NinePuzzleTemplateProvider extends PuzzleTemplate {
    /**
     * Three identical children, each holding three items of (15, 21). That gives 3 × 15 = 45
     * within a child, 3 × 21 = 63 down the root, and nine items in total.
     */
    private TemplatePuzzleModel createOneLayout() {
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, false, 1);
        List<TemplatePuzzleModel> modelList = new ArrayList<>();
        TemplatePuzzleModel temp = new TemplatePuzzleModel(1, true, 0);
        ArrayList<TemplatePuzzleItemModel> tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 15, 21));
        tempList.add(new TemplatePuzzleItemModel(1, 15, 21));
        tempList.add(new TemplatePuzzleItemModel(1, 15, 21));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        // The child and the list are allocated anew for each block; reusing the previous list
        // would make the children share items.
        temp = new TemplatePuzzleModel(1, true, 0);
        tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 15, 21));
        tempList.add(new TemplatePuzzleItemModel(1, 15, 21));
        tempList.add(new TemplatePuzzleItemModel(1, 15, 21));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        temp = new TemplatePuzzleModel(1, true, 0);
        tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 15, 21));
        tempList.add(new TemplatePuzzleItemModel(1, 15, 21));
        tempList.add(new TemplatePuzzleItemModel(1, 15, 21));
        temp.setItemModelList(tempList);
        modelList.add(temp);
        model.setModelList(modelList);
        return model;
    }

    /**
     * Items split 4 + 1 + 4. In the outer children, four items of second value 11 give 4 × 11 =
     * 44, with a shared third value of 15. The middle child holds one item (50, 30), so the third
     * values across the root give 15 + 30 + 15 = 60.
     */
    private TemplatePuzzleModel createTwoLayout() {
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, false, 1);
        List<TemplatePuzzleModel> modelList = new ArrayList<>();
        TemplatePuzzleModel temp = new TemplatePuzzleModel(1, true, 0);
        ArrayList<TemplatePuzzleItemModel> tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 11, 15));
        tempList.add(new TemplatePuzzleItemModel(1, 11, 15));
        tempList.add(new TemplatePuzzleItemModel(1, 11, 15));
        tempList.add(new TemplatePuzzleItemModel(1, 11, 15));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        // In this provider, first argument 2 appears only on children whose items carry third
        // value 30, twice the 15 of their neighbours.
        temp = new TemplatePuzzleModel(2, true, 0);
        tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 50, 30));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        temp = new TemplatePuzzleModel(1, true, 0);
        tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 11, 15));
        tempList.add(new TemplatePuzzleItemModel(1, 11, 15));
        tempList.add(new TemplatePuzzleItemModel(1, 11, 15));
        tempList.add(new TemplatePuzzleItemModel(1, 11, 15));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        model.setModelList(modelList);
        return model;
    }

    /**
     * Items split 3 + 2 + 4. The children give 3 × 15 = 45, then 2 × 24 = 48 under the child with
     * first argument 2, then 4 × 11 = 44. Third values add to 15 + 30 + 15 = 60.
     */
    private TemplatePuzzleModel createThreeLayout() {
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, false, 1);
        List<TemplatePuzzleModel> modelList = new ArrayList<>();
        TemplatePuzzleModel temp = new TemplatePuzzleModel(1, true, 0);
        ArrayList<TemplatePuzzleItemModel> tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 15, 15));
        tempList.add(new TemplatePuzzleItemModel(1, 15, 15));
        tempList.add(new TemplatePuzzleItemModel(1, 15, 15));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        temp = new TemplatePuzzleModel(2, true, 0);
        tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 24, 30));
        tempList.add(new TemplatePuzzleItemModel(1, 24, 30));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        temp = new TemplatePuzzleModel(1, true, 0);
        tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 11, 15));
        tempList.add(new TemplatePuzzleItemModel(1, 11, 15));
        tempList.add(new TemplatePuzzleItemModel(1, 11, 15));
        tempList.add(new TemplatePuzzleItemModel(1, 11, 15));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        model.setModelList(modelList);
        return model;
    }

    /**
     * The child with first argument 2 and its single (50, 30) item comes first, followed by two
     * four-item children of (11, 15). That gives 1 + 4 + 4 items and third values of 30 + 15 + 15
     * = 60.
     */
    private TemplatePuzzleModel createFourLayout() {
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, false, 1);
        List<TemplatePuzzleModel> modelList = new ArrayList<>();

        TemplatePuzzleModel temp = new TemplatePuzzleModel(2, true, 0);
        ArrayList<TemplatePuzzleItemModel> tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 50, 30));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        temp = new TemplatePuzzleModel(1, true, 0);
        tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 11, 15));
        tempList.add(new TemplatePuzzleItemModel(1, 11, 15));
        tempList.add(new TemplatePuzzleItemModel(1, 11, 15));
        tempList.add(new TemplatePuzzleItemModel(1, 11, 15));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        temp = new TemplatePuzzleModel(1, true, 0);
        tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 11, 15));
        tempList.add(new TemplatePuzzleItemModel(1, 11, 15));
        tempList.add(new TemplatePuzzleItemModel(1, 11, 15));
        tempList.add(new TemplatePuzzleItemModel(1, 11, 15));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        model.setModelList(modelList);
        return model;
    }

    /**
     * Each child holds one more item than the previous one: 2 × 24 = 48, 3 × 15 = 45 and 4 × 10 =
     * 40. All items share third value 20, so 3 × 20 = 60 across the root, and 2 + 3 + 4 = 9 items.
     */
    private TemplatePuzzleModel createFiveLayout() {
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, false, 1);
        List<TemplatePuzzleModel> modelList = new ArrayList<>();

        TemplatePuzzleModel temp = new TemplatePuzzleModel(1, true, 0);
        ArrayList<TemplatePuzzleItemModel> tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 24, 20));
        tempList.add(new TemplatePuzzleItemModel(1, 24, 20));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        temp = new TemplatePuzzleModel(1, true, 0);
        tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 15, 20));
        tempList.add(new TemplatePuzzleItemModel(1, 15, 20));
        tempList.add(new TemplatePuzzleItemModel(1, 15, 20));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        temp = new TemplatePuzzleModel(1, true, 0);
        tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 10, 20));
        tempList.add(new TemplatePuzzleItemModel(1, 10, 20));
        tempList.add(new TemplatePuzzleItemModel(1, 10, 20));
        tempList.add(new TemplatePuzzleItemModel(1, 10, 20));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        model.setModelList(modelList);
        return model;
    }

    // Maps a template thumbnail drawable to its layout; unknown ids give null
    @Override
    public TemplatePuzzleModel getTemplate(int resId) {
        // Only five ids are handled here, and any other id, including the four-item provider's
        // drawables, falls through to null.
        switch (resId){
            case R.drawable.picture_img_nine_one:
                return createOneLayout();
            case R.drawable.picture_img_nine_two:
                return createTwoLayout();
            case R.drawable.picture_img_nine_three:
                return createThreeLayout();
            case R.drawable.picture_img_nine_four:
                return createFourLayout();
            case R.drawable.picture_img_nine_five:
                return createFiveLayout();
            default:
                return null;
        }
    }
}
