/*
 * Holds one public SolutionId field, with no accessors.
 */
package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;

public class StudySolutionImageResult implements Serializable {
    public int SolutionId;
}
