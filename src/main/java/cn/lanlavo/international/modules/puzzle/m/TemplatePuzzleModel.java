/*
 * Describes one node of a puzzle layout, with a weight, an orientation value, a nextIsItem flag, a
 * list of item models and a list of nested TemplatePuzzleModel children. Nodes can contain further
 * nodes through modelList, so a layout forms a tree. Neither list is created by either
 * constructor.
 */
package cn.lanlavo.international.modules.puzzle.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import java.util.List;

public class TemplatePuzzleModel extends BaseEntity {

    private List<TemplatePuzzleItemModel> itemModelList;
    private List<TemplatePuzzleModel> modelList;
    private boolean nextIsItem;
    private float weight;
    private int orientation;

    public TemplatePuzzleModel() {
    }

    /**
     * The argument order here (weight, nextIsItem, orientation) differs from the field order; both
     * lists stay null until their setters are called, so readers must handle null.
     */
    public TemplatePuzzleModel(float weight, boolean nextIsItem, int orientation) {
        this.weight = weight;
        this.orientation = orientation;
        this.nextIsItem = nextIsItem;
    }

    public List<TemplatePuzzleItemModel> getItemModelList() {
        return itemModelList;
    }

    public List<TemplatePuzzleModel> getModelList() {
        return modelList;
    }

    public int getOrientation() {
        return orientation;
    }

    public float getWeight() {
        return weight;
    }

    public boolean isNextIsItem() {
        return nextIsItem;
    }

    public void setItemModelList(List<TemplatePuzzleItemModel> itemModelList) {
        this.itemModelList = itemModelList;
    }

    public void setModelList(List<TemplatePuzzleModel> modelList) {
        this.modelList = modelList;
    }

    public void setNextIsItem(boolean nextIsItem) {
        this.nextIsItem = nextIsItem;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

}
