/*
 * Builds the six-picture puzzle layouts as nested TemplatePuzzleModel trees and returns one for a
 * drawable resource id. getTemplate switches over five R.drawable constants and calls the matching
 * private builder, which assembles a root constructed with (0, false, ...) holding child models
 * constructed with (1, true, ...), each carrying item models. Every layout holds exactly six
 * TemplatePuzzleItemModel entries across its children. No state is kept between calls; each lookup
 * builds a new tree.
 */
package app.puzzle2;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.puzzle.m.TemplatePuzzleItemModel;
import cn.lanlavo.international.modules.puzzle.m.TemplatePuzzleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so instances carry no state and calls can happen in any order.
 */
public class SixTemplateProvider extends PuzzleTemplate {

    /**
     * Two children each holding three identical (1, 24, 21) items, giving 3 + 3 = 6.
     */
    private TemplatePuzzleModel createSixLayoutOne() {
        // Root third argument 0 with children at 1, the same as layouts two and four; layouts
        // three and five reverse it, with root 1 and children 0.
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, false,0);
        List<TemplatePuzzleModel> models = new ArrayList<>();
        TemplatePuzzleModel model1 = new TemplatePuzzleModel(1, true,1);
        ArrayList<TemplatePuzzleItemModel> itemModelList1 = new ArrayList<>();
        itemModelList1.add(new TemplatePuzzleItemModel(1, 24, 21));
        itemModelList1.add(new TemplatePuzzleItemModel(1, 24, 21));
        itemModelList1.add(new TemplatePuzzleItemModel(1, 24, 21));
        model1.setItemModelList(itemModelList1);
        models.add(model1);
        TemplatePuzzleModel model2 = new TemplatePuzzleModel(1, true,1);
        ArrayList<TemplatePuzzleItemModel> itemModelList2 = new ArrayList<>();
        itemModelList2.add(new TemplatePuzzleItemModel(1, 24, 21));
        itemModelList2.add(new TemplatePuzzleItemModel(1, 24, 21));
        itemModelList2.add(new TemplatePuzzleItemModel(1, 24, 21));
        model2.setItemModelList(itemModelList2);
        models.add(model2);
        model.setModelList(models);
        return model;
    }

    /**
     * Each child mixes one (2, 24, 32) item with two (1, 24, 16) items, 3 + 3 = 6; with these
     * children's third argument at 1, the first argument 2 pairs with a doubled third value, 32
     * against 16, rather than a doubled second value.
     */
    private TemplatePuzzleModel createSixLayoutTwo() {
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, false,0);
        List<TemplatePuzzleModel> models = new ArrayList<>();
        TemplatePuzzleModel model1 = new TemplatePuzzleModel(1, true,1);
        ArrayList<TemplatePuzzleItemModel> itemModelList1 = new ArrayList<>();
        itemModelList1.add(new TemplatePuzzleItemModel(2, 24, 32));
        itemModelList1.add(new TemplatePuzzleItemModel(1, 24, 16));
        itemModelList1.add(new TemplatePuzzleItemModel(1, 24, 16));
        model1.setItemModelList(itemModelList1);
        models.add(model1);
        TemplatePuzzleModel model2 = new TemplatePuzzleModel(1, true,1);
        ArrayList<TemplatePuzzleItemModel> itemModelList2 = new ArrayList<>();
        itemModelList2.add(new TemplatePuzzleItemModel(1, 24, 16));
        itemModelList2.add(new TemplatePuzzleItemModel(1, 24, 16));
        // The doubled item comes last here but first in the child above, so the two children hold
        // the same items in mirrored order.
        itemModelList2.add(new TemplatePuzzleItemModel(2, 24, 32));
        model2.setItemModelList(itemModelList2);
        models.add(model2);
        model.setModelList(models);
        return model;
    }

    /**
     * Three children of two items each (2 + 2 + 2 = 6); with the root at 1 and children at 0, the
     * doubled value moves back to the second argument (32 against 16).
     */
    private TemplatePuzzleModel createSixLayoutThree() {
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, false,1);
        List<TemplatePuzzleModel> models = new ArrayList<>();
        TemplatePuzzleModel model1 = new TemplatePuzzleModel(1, true,0);
        ArrayList<TemplatePuzzleItemModel> itemModelList1 = new ArrayList<>();
        itemModelList1.add(new TemplatePuzzleItemModel(1, 16, 21));
        itemModelList1.add(new TemplatePuzzleItemModel(2, 32, 21));
        model1.setItemModelList(itemModelList1);
        models.add(model1);
        TemplatePuzzleModel model2 = new TemplatePuzzleModel(1, true,0);
        ArrayList<TemplatePuzzleItemModel> itemModelList2 = new ArrayList<>();
        // The middle child splits evenly, two items of 24, between the mirrored pairs around it.
        itemModelList2.add(new TemplatePuzzleItemModel(1, 24, 21));
        itemModelList2.add(new TemplatePuzzleItemModel(1, 24, 21));
        model2.setItemModelList(itemModelList2);
        models.add(model2);
        TemplatePuzzleModel model3 = new TemplatePuzzleModel(1, true,0);
        ArrayList<TemplatePuzzleItemModel> itemModelList3 = new ArrayList<>();
        // Mirrors the first child: the (2, 32, 21) item leads here and trails there.
        itemModelList3.add(new TemplatePuzzleItemModel(2, 32, 21));
        itemModelList3.add(new TemplatePuzzleItemModel(1, 16, 21));
        model3.setItemModelList(itemModelList3);
        models.add(model3);
        model.setModelList(models);
        return model;
    }

    /**
     * Four (1, 24, 15) items in one child and two (1, 24, 32) in the other give 4 + 2 = 6; the
     * fuller child again gets the smaller third value.
     */
    private TemplatePuzzleModel createSixLayoutFour() {
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, false,0);
        List<TemplatePuzzleModel> models = new ArrayList<>();
        TemplatePuzzleModel model1 = new TemplatePuzzleModel(1, true,1);
        ArrayList<TemplatePuzzleItemModel> itemModelList1 = new ArrayList<>();
        itemModelList1.add(new TemplatePuzzleItemModel(1, 24, 15));
        itemModelList1.add(new TemplatePuzzleItemModel(1, 24, 15));
        itemModelList1.add(new TemplatePuzzleItemModel(1, 24, 15));
        itemModelList1.add(new TemplatePuzzleItemModel(1, 24, 15));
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
     * Children shrink from three items to two to one (3 + 2 + 1 = 6), and the second value grows
     * as the count drops: 15, then 24, then 50.
     */
    private TemplatePuzzleModel createSixLayoutFive() {
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, false,1);
        List<TemplatePuzzleModel> models = new ArrayList<>();
        TemplatePuzzleModel model1 = new TemplatePuzzleModel(1, true,0);
        ArrayList<TemplatePuzzleItemModel> itemModelList1 = new ArrayList<>();
        itemModelList1.add(new TemplatePuzzleItemModel(1, 15, 21));
        itemModelList1.add(new TemplatePuzzleItemModel(1, 15, 21));
        itemModelList1.add(new TemplatePuzzleItemModel(1, 15, 21));
        model1.setItemModelList(itemModelList1);
        models.add(model1);
        TemplatePuzzleModel model2 = new TemplatePuzzleModel(1, true,0);
        ArrayList<TemplatePuzzleItemModel> itemModelList2 = new ArrayList<>();
        itemModelList2.add(new TemplatePuzzleItemModel(1, 24, 21));
        itemModelList2.add(new TemplatePuzzleItemModel(1, 24, 21));
        model2.setItemModelList(itemModelList2);
        models.add(model2);
        TemplatePuzzleModel model3 = new TemplatePuzzleModel(1, true,0);
        ArrayList<TemplatePuzzleItemModel> itemModelList3 = new ArrayList<>();
        // The only single-item child in this class, so it holds one picture on its own.
        itemModelList3.add(new TemplatePuzzleItemModel(1, 50, 21));
        model3.setItemModelList(itemModelList3);
        models.add(model3);
        model.setModelList(models);
        return model;
    }

    /**
     * Returns a new tree for any of the five R.drawable ids below and null for any other value;
     * the int is matched as a resource id, not used as a list position.
     */
    @Override
    public TemplatePuzzleModel getTemplate(int index) {
        TemplatePuzzleModel model;
        switch (index) {
            // Each case label must be a compile-time constant, which needs final R.drawable fields
            // such as those an application module generates.
            case R.drawable.picture_img_six_one:
                model = createSixLayoutOne();
                break;
            case R.drawable.picture_img_six_two:
                model = createSixLayoutTwo();
                break;
            case R.drawable.picture_img_six_three:
                model = createSixLayoutThree();
                break;
            case R.drawable.picture_img_six_four:
                model = createSixLayoutFour();
                break;
            case R.drawable.picture_img_six_five:
                model = createSixLayoutFive();
                break;
            // Unknown ids fall through to null instead of throwing, so callers need a null check
            // before using the result.
            default:
                model = null;
                break;
        }
        return model;
    }

}
