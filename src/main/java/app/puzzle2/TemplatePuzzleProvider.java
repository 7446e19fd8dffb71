/*
 * Builds the layout template for a two-picture puzzle from the drawable id of its preview icon.
 * getTemplate maps each of six icon ids to a private factory. Each factory returns a new
 * TemplatePuzzleModel holding two TemplatePuzzleItemModel entries, so callers never share one
 * instance.
 */
package app.puzzle2;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.puzzle.m.TemplatePuzzleItemModel;
import cn.lanlavo.international.modules.puzzle.m.TemplatePuzzleModel;

import java.util.ArrayList;

public class TemplatePuzzleProvider extends PuzzleTemplate{
    /**
     * 创建一个不均等排版模板（1:2）
     */
    private TemplatePuzzleModel createUnevenPairTemplate() {
        // The first item arguments, 1 and 2, match the 1:2 ratio named in this method's comment.
        TemplatePuzzleModel t1 = new TemplatePuzzleModel(0,true, 1);
        ArrayList<TemplatePuzzleItemModel> itemLists = new ArrayList<>();
        itemLists.add(new TemplatePuzzleItemModel(1,50, 21));
        itemLists.add(new TemplatePuzzleItemModel(2, 50, 42));
        t1.setItemModelList(itemLists);
        return t1;
    }

    /**
     * 创建一个均等排版模板（1:1）
     */
    private TemplatePuzzleModel createEqualPairTemplate() {
        // Both items are built with the same arguments (1, 50, 32).
        TemplatePuzzleModel t2 = new TemplatePuzzleModel(0,true, 1);
        ArrayList<TemplatePuzzleItemModel> itemLists = new ArrayList<>();
        itemLists.add(new TemplatePuzzleItemModel(1,50, 32));
        itemLists.add(new TemplatePuzzleItemModel(1,50, 32));
        t2.setItemModelList(itemLists);
        return t2;
    }

    /**
     * 创建一个窄栏均排版模板（1:1）
     */
    private TemplatePuzzleModel createNarrowPairTemplate() {
        // Same shape as the equal template, but the last model argument is 0 and the items use 24
        // and 65.
        TemplatePuzzleModel t3 = new TemplatePuzzleModel(0,true, 0);
        ArrayList<TemplatePuzzleItemModel> itemLists = new ArrayList<>();
        itemLists.add(new TemplatePuzzleItemModel(1,24, 65));
        itemLists.add(new TemplatePuzzleItemModel(1,24, 65));
        t3.setItemModelList(itemLists);
        return t3;
    }

    /**
     *创建一个窄栏堆排版模板（1:2）
     */
    private TemplatePuzzleModel createNarrowStackTemplate(){
        // The first item arguments, 1 and 2, match the 1:2 ratio in the comment; the middle values
        // double too, 16 to 32.
        TemplatePuzzleModel t4 = new TemplatePuzzleModel(0,true, 0);
        ArrayList<TemplatePuzzleItemModel> itemLists = new ArrayList<>();
        itemLists.add(new TemplatePuzzleItemModel(1,16, 65));
        itemLists.add(new TemplatePuzzleItemModel(2,32, 65));
        t4.setItemModelList(itemLists);
        return t4;
    }

    /**
     * 创建一个不均等排版模板（4:3）
     */
    private TemplatePuzzleModel createFourThreeTemplate(){
        // The first item arguments, 4 and 3, match the 4:3 ratio in the comment.
        TemplatePuzzleModel t5 = new TemplatePuzzleModel(0,true, 1);
        ArrayList<TemplatePuzzleItemModel> itemLists = new ArrayList<>();
        itemLists.add(new TemplatePuzzleItemModel(4,52,36));
        itemLists.add(new TemplatePuzzleItemModel(3,52,27));
        t5.setItemModelList(itemLists);
        return t5;
    }

    /**
     * 创建一个不均等排版模板（7:3）
     */
    private TemplatePuzzleModel createSevenThreeTemplate(){
        // The first item arguments, 7 and 3, match the 7:3 ratio in the comment; both items share
        // 65 as their last value.
        TemplatePuzzleModel t6 = new TemplatePuzzleModel(0,true, 0);
        ArrayList<TemplatePuzzleItemModel> itemLists = new ArrayList<>();
        itemLists.add(new TemplatePuzzleItemModel(7,35,65));
        itemLists.add(new TemplatePuzzleItemModel(3,15,65));
        t6.setItemModelList(itemLists);
        return t6;
    }
    @Override
    public TemplatePuzzleModel getTemplate(int resIcon) {
        // An icon id outside the six cases leaves t null, so callers must handle a null template.
        TemplatePuzzleModel t=null;
        // Each case calls its factory, so every call returns a new model.
        switch (resIcon){
            case R.drawable.picture_img_two_one:
                t=createUnevenPairTemplate();
                break;
            case R.drawable.picture_img_two_two:
                t=createEqualPairTemplate();
                break;
            case R.drawable.picture_img_two_three:
                t=createNarrowPairTemplate();
                break;
            case R.drawable.picture_img_two_four:
                t=createNarrowStackTemplate();
                break;
            case R.drawable.picture_img_two_five:
                t=createFourThreeTemplate();
                break;
            case R.drawable.picture_img_two_six:
                t=createSevenThreeTemplate();
                break;
        }
        return t;
    }
}
