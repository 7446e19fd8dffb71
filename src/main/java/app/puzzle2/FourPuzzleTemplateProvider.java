/*
 * Builds the four-item puzzle layouts that are picked by template thumbnail. getTemplate switches
 * on a drawable resource id and calls one private builder. That builder creates a root
 * TemplatePuzzleModel, fills a list of child models, gives each child its own item list, and then
 * hands the child list to the root with setModelList. No state is kept between calls, so every
 * call constructs new model and list objects. Each of the six layouts holds four item models in
 * total, split as 2+2, 1+3, 1+2+1, 3+1, 2+1+1 or 1+1+2.
 */
package app.puzzle2;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.puzzle.m.TemplatePuzzleItemModel;
import cn.lanlavo.international.modules.puzzle.m.TemplatePuzzleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields and overrides only getTemplate from PuzzleTemplate, so the six builders can
 * be reached only through that switch.
 */
public class FourPuzzleTemplateProvider extends PuzzleTemplate {
    /**
     * Two children of two items each. In every layout shown, a child's third constructor argument
     * decides which item value is shared. With 0, as here, the items share their third value (32)
     * and their second values add up, 24 + 24 = 48. Across the root, the two children's third
     * values give 32 + 32 = 64.
     */
    private TemplatePuzzleModel createOneLayout() {
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, false, 1);
        List<TemplatePuzzleModel> modelList = new ArrayList<>();
        // In this provider each child passes the opposite of the root's third argument: here 0
        // under a root of 1.
        TemplatePuzzleModel temp = new TemplatePuzzleModel(1, true, 0);
        ArrayList<TemplatePuzzleItemModel> tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 24, 32));
        tempList.add(new TemplatePuzzleItemModel(1, 24, 32));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        // A new model and a new ArrayList are needed for the second child; reusing tempList would
        // leave both children holding, and appending to, one shared item list.
        temp = new TemplatePuzzleModel(1, true, 0);
        tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 24, 32));
        tempList.add(new TemplatePuzzleItemModel(1, 24, 32));
        temp.setItemModelList(tempList);
        modelList.add(temp);
        // Children keep the order in which they were added, so swapping the two blocks above
        // reorders the child list.
        model.setModelList(modelList);
        return model;
    }

    /**
     * The root passes 0 and the children pass 1, so the sharing flips. Items in a child share
     * second value 24, and their third values add up: one item of 65 against three of 21 (3 × 21 =
     * 63). The item count is 1 + 3 = 4.
     */
    private TemplatePuzzleModel createTwoLayout() {
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, false, 0);
        List<TemplatePuzzleModel> modelList = new ArrayList<>();
        TemplatePuzzleModel temp = new TemplatePuzzleModel(1, true, 1);
        ArrayList<TemplatePuzzleItemModel> tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 24, 65));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        temp = new TemplatePuzzleModel(1, true, 1);
        tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 24, 21));
        tempList.add(new TemplatePuzzleItemModel(1, 24, 21));
        tempList.add(new TemplatePuzzleItemModel(1, 24, 21));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        model.setModelList(modelList);
        return model;
    }

    /**
     * Three children, each with third value 21, so 3 × 21 = 63 across the root. The middle child
     * splits into two items of 24 (24 + 24 = 48), while the outer children hold one item of 50
     * each.
     */
    private TemplatePuzzleModel createThreeLayout() {
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, false, 1);
        List<TemplatePuzzleModel> modelList = new ArrayList<>();
        TemplatePuzzleModel temp = new TemplatePuzzleModel(1, true, 0);
        ArrayList<TemplatePuzzleItemModel> tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 50, 21));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        temp = new TemplatePuzzleModel(1, true, 0);
        tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 24, 21));
        tempList.add(new TemplatePuzzleItemModel(1, 24, 21));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        temp = new TemplatePuzzleModel(1, true, 0);
        tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 50, 21));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        model.setModelList(modelList);
        return model;
    }

    /**
     * Holds the same children as createTwoLayout in reverse order: the three 21-valued items come
     * first and the single 65-valued item comes second.
     */
    private TemplatePuzzleModel createFourLayout() {
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, false, 0);
        List<TemplatePuzzleModel> modelList = new ArrayList<>();

        TemplatePuzzleModel temp = new TemplatePuzzleModel(1, true, 1);
        ArrayList<TemplatePuzzleItemModel> tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 24, 21));
        tempList.add(new TemplatePuzzleItemModel(1, 24, 21));
        tempList.add(new TemplatePuzzleItemModel(1, 24, 21));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        temp = new TemplatePuzzleModel(1, true, 1);
        tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 24, 65));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        model.setModelList(modelList);
        return model;
    }

    /**
     * The pair of 24-valued items comes first, followed by two single-item children of 50. Each
     * child's third value is 21, and the count stays at four (2 + 1 + 1).
     */
    private TemplatePuzzleModel createFiveLayout() {
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, false, 1);
        List<TemplatePuzzleModel> modelList = new ArrayList<>();
        TemplatePuzzleModel temp = new TemplatePuzzleModel(1, true, 0);
        ArrayList<TemplatePuzzleItemModel> tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 24, 21));
        tempList.add(new TemplatePuzzleItemModel(1, 24, 21));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        temp = new TemplatePuzzleModel(1, true, 0);
        tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 50, 21));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        temp = new TemplatePuzzleModel(1, true, 0);
        tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 50, 21));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        model.setModelList(modelList);
        return model;
    }

    /**
     * Holds the same three children as createFiveLayout in reverse order: the two single-item
     * children of 50 come first, then the pair of 24.
     */
    private TemplatePuzzleModel createSixLayout() {
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, false, 1);
        List<TemplatePuzzleModel> modelList = new ArrayList<>();

        TemplatePuzzleModel temp = new TemplatePuzzleModel(1, true, 0);
        ArrayList<TemplatePuzzleItemModel> tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 50, 21));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        temp = new TemplatePuzzleModel(1, true, 0);
        tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 50, 21));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        temp = new TemplatePuzzleModel(1, true, 0);
        tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 24, 21));
        tempList.add(new TemplatePuzzleItemModel(1, 24, 21));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        model.setModelList(modelList);
        return model;
    }

    // Maps a template thumbnail drawable to its layout; unknown ids give null
    @Override
    public TemplatePuzzleModel getTemplate(int resId) {
        // Only these six drawable ids match, so callers have to check for null. Each match builds
        // a new graph, so changes to a returned model do not reach a later call with the same id.
        switch (resId){
            case R.drawable.picture_img_four_one:
                return createOneLayout();
            case R.drawable.picture_img_four_two:
                return createTwoLayout();
            case R.drawable.picture_img_four_three:
                return createThreeLayout();
            case R.drawable.picture_img_four_four:
                return createFourLayout();
            case R.drawable.picture_img_four_five:
                return createFiveLayout();
            case R.drawable.picture_img_four_six:
                return createSixLayout();
            default:
                return null;
        }
    }
}
