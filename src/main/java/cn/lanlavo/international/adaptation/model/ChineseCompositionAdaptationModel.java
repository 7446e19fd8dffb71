/*
 * Adaptation model with no fields of its own; it only inherits serializability from its base.
 */
package cn.lanlavo.international.adaptation.model;

public class ChineseCompositionAdaptationModel extends BaseAdaptationModel {

    public ChineseCompositionAdaptationModel() {

    }
}
