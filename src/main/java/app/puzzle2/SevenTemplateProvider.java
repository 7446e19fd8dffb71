/*
 * Builds the seven-picture puzzle layouts as nested TemplatePuzzleModel trees and hands one back
 * for a drawable resource id. getTemplate matches the id against five R.drawable constants and
 * calls the matching private builder. Each builder makes a root constructed with (0, false, ...)
 * and holding a model list, whose children are constructed with (1, true, ...) and each hold an
 * item list. In every layout the children's lists hold exactly seven TemplatePuzzleItemModel
 * entries in total, one per picture. Nothing is cached, so each lookup builds and returns a new
 * tree.
 */
package app.puzzle2;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.puzzle.m.TemplatePuzzleItemModel;
import cn.lanlavo.international.modules.puzzle.m.TemplatePuzzleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The class has no fields, so one instance can serve any number of getTemplate calls in any order
 * without one call affecting another.
 */
public class SevenTemplateProvider extends PuzzleTemplate {

    /**
     * Three children holding one, three and three items (1 + 3 + 3 = 7); the lone item in the
     * first child carries 50 as its second value, where the six others carry 16.
     */
    private TemplatePuzzleModel createSevenLayoutOne() {
        // The root takes 1 as its third constructor argument here and in the next two builders,
        // while their children take 0; layouts four and five reverse this, with root 0 and
        // children 1.
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, false,1);
        List<TemplatePuzzleModel> models = new ArrayList<>();
        // Children are built with (1, true, ...) and given item lists, while the root is built
        // with (0, false, ...) and given a model list; every builder in this class keeps that
        // pairing.
        TemplatePuzzleModel model1 = new TemplatePuzzleModel(1, true,0);
        ArrayList<TemplatePuzzleItemModel> itemModelList1 = new ArrayList<>();
        itemModelList1.add(new TemplatePuzzleItemModel(1, 50, 21));
        model1.setItemModelList(itemModelList1);
        models.add(model1);
        TemplatePuzzleModel model2 = new TemplatePuzzleModel(1, true,0);
        ArrayList<TemplatePuzzleItemModel> itemModelList2 = new ArrayList<>();
        itemModelList2.add(new TemplatePuzzleItemModel(1, 16, 21));
        itemModelList2.add(new TemplatePuzzleItemModel(1, 16, 21));
        itemModelList2.add(new TemplatePuzzleItemModel(1, 16, 21));
        model2.setItemModelList(itemModelList2);
        models.add(model2);
        TemplatePuzzleModel model3 = new TemplatePuzzleModel(1, true,0);
        ArrayList<TemplatePuzzleItemModel> itemModelList3 = new ArrayList<>();
        itemModelList3.add(new TemplatePuzzleItemModel(1, 16, 21));
        itemModelList3.add(new TemplatePuzzleItemModel(1, 16, 21));
        itemModelList3.add(new TemplatePuzzleItemModel(1, 16, 21));
        model3.setItemModelList(itemModelList3);
        models.add(model3);
        // The list is attached only after all three children are filled and added; returning
        // without this call would leave the root without the children built above.
        model.setModelList(models);
        return model;
    }

    /**
     * Children of two, two and three items (2 + 2 + 3 = 7); an item whose first argument is 2
     * carries 32 as its second value, twice the 16 of its first-argument-1 neighbour.
     */
    private TemplatePuzzleModel createSevenLayoutTwo() {
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, false,1);
        List<TemplatePuzzleModel> models = new ArrayList<>();
        TemplatePuzzleModel model1 = new TemplatePuzzleModel(1, true,0);
        ArrayList<TemplatePuzzleItemModel> itemModelList1 = new ArrayList<>();
        // The wider item comes first in this child and in the next, so both two-item children
        // share one arrangement above the three-item child.
        itemModelList1.add(new TemplatePuzzleItemModel(2, 32, 21));
        itemModelList1.add(new TemplatePuzzleItemModel(1, 16, 21));
        model1.setItemModelList(itemModelList1);
        models.add(model1);
        TemplatePuzzleModel model2 = new TemplatePuzzleModel(1, true,0);
        ArrayList<TemplatePuzzleItemModel> itemModelList2 = new ArrayList<>();
        itemModelList2.add(new TemplatePuzzleItemModel(2, 32, 21));
        itemModelList2.add(new TemplatePuzzleItemModel(1, 16, 21));
        model2.setItemModelList(itemModelList2);
        models.add(model2);
        TemplatePuzzleModel model3 = new TemplatePuzzleModel(1, true,0);
        ArrayList<TemplatePuzzleItemModel> itemModelList3 = new ArrayList<>();
        itemModelList3.add(new TemplatePuzzleItemModel(1, 16, 21));
        itemModelList3.add(new TemplatePuzzleItemModel(1, 16, 21));
        itemModelList3.add(new TemplatePuzzleItemModel(1, 16, 21));
        model3.setItemModelList(itemModelList3);
        models.add(model3);
        model.setModelList(models);
        return model;
    }

    /**
     * The same pieces as layout two in another order, two, three, then two items (2 + 3 + 2 = 7),
     * so the three-item child sits between the two-item children.
     */
    private TemplatePuzzleModel createSevenLayoutThree() {
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, false,1);
        List<TemplatePuzzleModel> models = new ArrayList<>();
        TemplatePuzzleModel model1 = new TemplatePuzzleModel(1, true,0);
        ArrayList<TemplatePuzzleItemModel> itemModelList1 = new ArrayList<>();
        itemModelList1.add(new TemplatePuzzleItemModel(2, 32, 21));
        itemModelList1.add(new TemplatePuzzleItemModel(1, 16, 21));
        model1.setItemModelList(itemModelList1);
        models.add(model1);
        TemplatePuzzleModel model2 = new TemplatePuzzleModel(1, true,0);
        ArrayList<TemplatePuzzleItemModel> itemModelList2 = new ArrayList<>();
        itemModelList2.add(new TemplatePuzzleItemModel(1, 16, 21));
        itemModelList2.add(new TemplatePuzzleItemModel(1, 16, 21));
        itemModelList2.add(new TemplatePuzzleItemModel(1, 16, 21));
        model2.setItemModelList(itemModelList2);
        models.add(model2);
        TemplatePuzzleModel model3 = new TemplatePuzzleModel(1, true,0);
        ArrayList<TemplatePuzzleItemModel> itemModelList3 = new ArrayList<>();
        itemModelList3.add(new TemplatePuzzleItemModel(2, 32, 21));
        itemModelList3.add(new TemplatePuzzleItemModel(1, 16, 21));
        model3.setItemModelList(itemModelList3);
        models.add(model3);
        model.setModelList(models);
        return model;
    }

    private TemplatePuzzleModel createSevenLayoutFour() {
        // The root takes 0 as its third argument and both children take 1, the reverse of layouts
        // one to three.
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, false,0);
        List<TemplatePuzzleModel> models = new ArrayList<>();
        TemplatePuzzleModel model1 = new TemplatePuzzleModel(1, true,1);
        ArrayList<TemplatePuzzleItemModel> itemModelList1 = new ArrayList<>();
        // Four items of (1, 24, 15) here and three of (1, 24, 21) below give 4 + 3 = 7; the child
        // with more items gets the smaller third value.
        itemModelList1.add(new TemplatePuzzleItemModel(1, 24, 15));
        itemModelList1.add(new TemplatePuzzleItemModel(1, 24, 15));
        itemModelList1.add(new TemplatePuzzleItemModel(1, 24, 15));
        itemModelList1.add(new TemplatePuzzleItemModel(1, 24, 15));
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
     * Children of three, two and two items (3 + 2 + 2 = 7); the two-item children use (1, 14, 32),
     * against (1, 16, 21) in the three-item child.
     */
    private TemplatePuzzleModel createSevenLayoutFive() {
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, false,0);
        List<TemplatePuzzleModel> models = new ArrayList<>();
        TemplatePuzzleModel model1 = new TemplatePuzzleModel(1, true,1);
        ArrayList<TemplatePuzzleItemModel> itemModelList1 = new ArrayList<>();
        itemModelList1.add(new TemplatePuzzleItemModel(1, 16, 21));
        itemModelList1.add(new TemplatePuzzleItemModel(1, 16, 21));
        itemModelList1.add(new TemplatePuzzleItemModel(1, 16, 21));
        model1.setItemModelList(itemModelList1);
        models.add(model1);
        TemplatePuzzleModel model2 = new TemplatePuzzleModel(1, true,1);
        ArrayList<TemplatePuzzleItemModel> itemModelList2 = new ArrayList<>();
        itemModelList2.add(new TemplatePuzzleItemModel(1, 14, 32));
        itemModelList2.add(new TemplatePuzzleItemModel(1, 14, 32));
        model2.setItemModelList(itemModelList2);
        models.add(model2);
        TemplatePuzzleModel model3 = new TemplatePuzzleModel(1, true,1);
        ArrayList<TemplatePuzzleItemModel> itemModelList3 = new ArrayList<>();
        itemModelList3.add(new TemplatePuzzleItemModel(1, 14, 32));
        itemModelList3.add(new TemplatePuzzleItemModel(1, 14, 32));
        model3.setItemModelList(itemModelList3);
        models.add(model3);
        model.setModelList(models);
        return model;
    }

    /**
     * Compares the parameter with resource ids rather than using it as a position; any of the five
     * ids below gives a new tree, and any other value gives null.
     */
    @Override
    public TemplatePuzzleModel getTemplate(int index) {
        TemplatePuzzleModel model;
        switch (index) {
            // Case labels must be compile-time constants, so this switch builds only where the
            // R.drawable fields are final, as in an application module's generated R class.
            case R.drawable.picture_img_seven_one:
                model = createSevenLayoutOne();
                break;
            case R.drawable.picture_img_seven_two:
                model = createSevenLayoutTwo();
                break;
            case R.drawable.picture_img_seven_three:
                model = createSevenLayoutThree();
                break;
            case R.drawable.picture_img_seven_four:
                model = createSevenLayoutFour();
                break;
            case R.drawable.picture_img_seven_five:
                model = createSevenLayoutFive();
                break;
            // An unknown id yields null rather than an exception, so callers must check the result
            // before reading its model or item lists.
            default:
                model = null;
                break;
        }
        return model;
    }

}
