/*
 * All three values are set once by the constructor. Only the weight is readable; the designed
 * width and height have no getter in this class.
 */
package cn.lanlavo.international.modules.puzzle.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

/**
 * Leaf cell of a puzzle layout tree: its weight share in the parent row or column and the
 * width:height proportion it was designed for.
 */
public class TemplatePuzzleItemModel extends BaseEntity {

    private float weight;
    private int width;
    private int height;

    public TemplatePuzzleItemModel(float weight, int width, int height) {
        this.weight = weight;
        this.width = width;
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }
}
