/*
 * Builds the three-picture puzzle layouts and returns one for a drawable resource id, through a
 * switch over six R.drawable constants in getTemplate. Five builders make a root with a model list
 * of two children, one holding a single item and the other two items. One builder makes a root
 * that holds its three items directly, with no children. Each call builds a new tree and no state
 * is kept.
 */
package app.puzzle2;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.puzzle.m.TemplatePuzzleItemModel;
import cn.lanlavo.international.modules.puzzle.m.TemplatePuzzleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields, so calls share nothing and may come in any order.
 */
public class ThreeTemplateProvider extends PuzzleTemplate {

    /**
     * One child with a single (1, 50, 32) item and one with two (1, 25, 32) items, 1 + 2 = 3; the
     * lone item's 50 is the two others' 25 added together.
     */
    private TemplatePuzzleModel createThreeLayoutOne() {
        // 最大容器
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, false,1);
        List<TemplatePuzzleModel> models = new ArrayList<>();

        TemplatePuzzleModel model1 = new TemplatePuzzleModel(1, true,0);
        ArrayList<TemplatePuzzleItemModel> itemModelList1 = new ArrayList<>();
        itemModelList1.add(new TemplatePuzzleItemModel(1, 50, 32));
        model1.setItemModelList(itemModelList1);
        models.add(model1);

        TemplatePuzzleModel model2 = new TemplatePuzzleModel(1, true,0);
        ArrayList<TemplatePuzzleItemModel> itemModelList2 = new ArrayList<>();
        itemModelList2.add(new TemplatePuzzleItemModel(1, 25, 32));
        itemModelList2.add(new TemplatePuzzleItemModel(1, 25, 32));
        model2.setItemModelList(itemModelList2);
        models.add(model2);

        model.setModelList(models);
        return model;
    }

    /**
     * The only root here built with true and given an item list directly, with no model list set,
     * so code walking these trees must handle a root that has items but no children.
     */
    private TemplatePuzzleModel createThreeLayoutTwo() {
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, true,1);
        ArrayList<TemplatePuzzleItemModel> itemModelList = new ArrayList<>();
        itemModelList.add(new TemplatePuzzleItemModel(1, 50, 20));
        itemModelList.add(new TemplatePuzzleItemModel(1, 50, 20));
        itemModelList.add(new TemplatePuzzleItemModel(1, 50, 20));
        model.setItemModelList(itemModelList);
        return model;
    }

    /**
     * The reverse of layout one: the two-item child comes first, with items of 24, and the single
     * 50 item follows.
     */
    private TemplatePuzzleModel createThreeLayoutThree() {
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, false,1);
        List<TemplatePuzzleModel> models = new ArrayList<>();

        TemplatePuzzleModel model1 = new TemplatePuzzleModel(1, true,0);
        ArrayList<TemplatePuzzleItemModel> itemModelList1 = new ArrayList<>();
        itemModelList1.add(new TemplatePuzzleItemModel(1, 24, 32));
        itemModelList1.add(new TemplatePuzzleItemModel(1, 24, 32));
        model1.setItemModelList(itemModelList1);
        models.add(model1);

        TemplatePuzzleModel model2 = new TemplatePuzzleModel(1, true,0);
        ArrayList<TemplatePuzzleItemModel> itemModelList2 = new ArrayList<>();
        itemModelList2.add(new TemplatePuzzleItemModel(1, 50, 32));
        model2.setItemModelList(itemModelList2);
        models.add(model2);
        model.setModelList(models);
        return model;
    }

    /**
     * The root takes 0 and its two children take 0 and 1, so unlike the seven- and six-picture
     * layouts, children of one root need not share a third argument.
     */
    private TemplatePuzzleModel createThreeLayoutFour() {
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, false,0);
        List<TemplatePuzzleModel> models = new ArrayList<>();
        TemplatePuzzleModel model1 = new TemplatePuzzleModel(1, true,0);
        ArrayList<TemplatePuzzleItemModel> itemModelList1 = new ArrayList<>();
        // The single item carries 65 as its third value, against 32 for each item in the other
        // child.
        itemModelList1.add(new TemplatePuzzleItemModel(1, 24, 65));
        model1.setItemModelList(itemModelList1);
        models.add(model1);
        TemplatePuzzleModel model2 = new TemplatePuzzleModel(1, true,1);
        ArrayList<TemplatePuzzleItemModel> itemModelList2 = new ArrayList<>();
        itemModelList2.add(new TemplatePuzzleItemModel(1, 24, 32));
        itemModelList2.add(new TemplatePuzzleItemModel(1, 24, 32));
        model2.setItemModelList(itemModelList2);
        models.add(model2);
        model.setModelList(models);
        return model;
    }

    /**
     * Mirrors layout four: the two-item child, now with third argument 1, comes first and the 65
     * item second.
     */
    private TemplatePuzzleModel createThreeLayoutFive() {
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, false,0);
        List<TemplatePuzzleModel> models = new ArrayList<>();
        TemplatePuzzleModel model1 = new TemplatePuzzleModel(1, true,1);
        ArrayList<TemplatePuzzleItemModel> itemModelList1 = new ArrayList<>();
        itemModelList1.add(new TemplatePuzzleItemModel(1, 24, 32));
        itemModelList1.add(new TemplatePuzzleItemModel(1, 24, 32));
        model1.setItemModelList(itemModelList1);
        models.add(model1);
        TemplatePuzzleModel model2 = new TemplatePuzzleModel(1, true,0);
        ArrayList<TemplatePuzzleItemModel> itemModelList2 = new ArrayList<>();
        itemModelList2.add(new TemplatePuzzleItemModel(1, 24, 65));
        model2.setItemModelList(itemModelList2);
        models.add(model2);
        model.setModelList(models);
        return model;
    }

    /**
     * Like layout four in shape, but the single item narrows to 16 and the pair widens to 32 as
     * their second values.
     */
    private TemplatePuzzleModel createThreeLayoutSix() {
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, false,0);
        List<TemplatePuzzleModel> models = new ArrayList<>();
        TemplatePuzzleModel model1 = new TemplatePuzzleModel(1, true,0);
        ArrayList<TemplatePuzzleItemModel> itemModelList1 = new ArrayList<>();
        itemModelList1.add(new TemplatePuzzleItemModel(1, 16, 65));
        model1.setItemModelList(itemModelList1);
        models.add(model1);
        TemplatePuzzleModel model2 = new TemplatePuzzleModel(1, true,1);
        ArrayList<TemplatePuzzleItemModel> itemModelList2 = new ArrayList<>();
        itemModelList2.add(new TemplatePuzzleItemModel(1, 32, 32));
        itemModelList2.add(new TemplatePuzzleItemModel(1, 32, 32));
        model2.setItemModelList(itemModelList2);
        models.add(model2);
        model.setModelList(models);
        return model;
    }

    /**
     * Returns a new tree for the six R.drawable ids below and null for anything else; the int is
     * compared as a resource id, not used as an index into a list.
     */
    @Override
    public TemplatePuzzleModel getTemplate(int index) {
        TemplatePuzzleModel model;
        switch (index) {
            // The switch needs compile-time constant labels, so R.drawable fields must be final,
            // as in an application module's generated R class.
            case R.drawable.picture_img_three_one:
                model = createThreeLayoutOne();
                break;
            case R.drawable.picture_img_three_two:
                model = createThreeLayoutTwo();
                break;
            case R.drawable.picture_img_three_three:
                model = createThreeLayoutThree();
                break;
            case R.drawable.picture_img_three_four:
                model = createThreeLayoutFour();
                break;
            case R.drawable.picture_img_three_five:
                model = createThreeLayoutFive();
                break;
            case R.drawable.picture_img_three_six:
                model = createThreeLayoutSix();
                break;
            // Null rather than an exception marks an unknown id, so callers must check before
            // reading lists from the result.
            default:
                model = null;
                break;
        }
        return model;
    }

}
