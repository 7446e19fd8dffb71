/*
 * Serializable base whose class and constructor are package-private, so only this package can
 * extend it.
 */
package cn.lanlavo.international.adaptation.model;

import java.io.Serializable;

class BaseAdaptationModel implements Serializable {


    BaseAdaptationModel() {

    }

}
