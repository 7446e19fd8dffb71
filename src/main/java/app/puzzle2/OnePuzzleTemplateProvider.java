/*
 * Builds layouts for the single-item template set, which mixes two shapes. Four builders pass true
 * as the root's second argument and set the items directly on the root with setItemModelList.
 * createFourLayout and createNineLayout pass false and give the root a child list instead. Item
 * counts are 1, 2, 2, 3, 4 and 9, and every getTemplate hit builds new objects.
 */
package app.puzzle2;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.puzzle.m.TemplatePuzzleItemModel;
import cn.lanlavo.international.modules.puzzle.m.TemplatePuzzleModel;

import java.util.ArrayList;
import java.util.List;

public class OnePuzzleTemplateProvider extends PuzzleTemplate {
    /**
     * The root itself carries a single item (50, 65) and has no child list.
     */
    private TemplatePuzzleModel createOneLayout() {
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, true, 1);
        ArrayList<TemplatePuzzleItemModel> list = new ArrayList<>();
        list.add(new TemplatePuzzleItemModel(1, 50, 65));
        model.setItemModelList(list);
        return model;
    }

    /**
     * With third argument 1, the two items share second value 50 and their third values add up: 32
     * + 32 = 64, close to the 65 of the single-item layout.
     */
    private TemplatePuzzleModel createTwoLayout() {
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, true, 1);
        ArrayList<TemplatePuzzleItemModel> list = new ArrayList<>();
        list.add(new TemplatePuzzleItemModel(1, 50, 32));
        list.add(new TemplatePuzzleItemModel(1, 50, 32));
        model.setItemModelList(list);
        return model;
    }

    /**
     * Third argument 0 flips the sharing: both items keep third value 65 and their second values
     * add up, 24 + 24 = 48.
     */
    private TemplatePuzzleModel createTwoBlockLayout() {
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, true, 0);
        ArrayList<TemplatePuzzleItemModel> list = new ArrayList<>();
        list.add(new TemplatePuzzleItemModel(1, 24, 65));
        list.add(new TemplatePuzzleItemModel(1, 24, 65));
        model.setItemModelList(list);
        return model;
    }

    /**
     * Three items of 16 give 3 × 16 = 48, the same sum as the two items of 24 in
     * createTwoBlockLayout.
     */
    private TemplatePuzzleModel createThreeBlockLayout() {
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, true, 0);
        ArrayList<TemplatePuzzleItemModel> list = new ArrayList<>();
        list.add(new TemplatePuzzleItemModel(1, 16, 65));
        list.add(new TemplatePuzzleItemModel(1, 16, 65));
        list.add(new TemplatePuzzleItemModel(1, 16, 65));
        model.setItemModelList(list);
        return model;
    }

    /**
     * Builds the same children, with the same numbers, as createOneLayout in the four-item
     * provider.
     */
    private TemplatePuzzleModel createFourLayout() {
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, false, 1);
        List<TemplatePuzzleModel> modelList = new ArrayList<>();
        TemplatePuzzleModel temp = new TemplatePuzzleModel(1, true, 0);
        ArrayList<TemplatePuzzleItemModel> tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 24, 32));
        tempList.add(new TemplatePuzzleItemModel(1, 24, 32));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        temp = new TemplatePuzzleModel(1, true, 0);
        tempList = new ArrayList<>();
        tempList.add(new TemplatePuzzleItemModel(1, 24, 32));
        tempList.add(new TemplatePuzzleItemModel(1, 24, 32));
        temp.setItemModelList(tempList);
        modelList.add(temp);

        model.setModelList(modelList);
        return model;
    }

    /**
     * Builds the same three children of three (15, 21) items as createOneLayout in the nine-item
     * provider, nine items in total.
     */
    private TemplatePuzzleModel createNineLayout() {
        TemplatePuzzleModel model = new TemplatePuzzleModel(0, false, 1);
        List<TemplatePuzzleModel> modelList = new ArrayList<>();
        TemplatePuzzleModel temp = new TemplatePuzzleModel(1, true, 0);
        ArrayList<TemplatePuzzleItemModel> tempList = new ArrayList<>();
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

    // Maps a template thumbnail drawable to its layout; unknown ids give null
    @Override
    public TemplatePuzzleModel getTemplate(int resId) {
        // picture_img_one_two and picture_img_one_twos are distinct ids that reach different
        // two-item builders: one shares the second value, the other shares the third.
        switch (resId){
            case R.drawable.picture_img_one_one:
                return createOneLayout();
            case R.drawable.picture_img_one_two:
                return createTwoLayout();
            case R.drawable.picture_img_one_twos:
                return createTwoBlockLayout();
            case R.drawable.picture_img_one_three:
                return createThreeBlockLayout();
            case R.drawable.picture_img_one_four:
                return createFourLayout();
            case R.drawable.picture_img_one_nine:
                return createNineLayout();
            default:
                return null;
        }
    }
}
