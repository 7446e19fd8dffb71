package cn.lanlavo.international.hybrid.m;

import java.io.Serializable;

/**
 * Parameters of the study-upgrade page a page asks to open.
 */
public class PromoteParamsModel implements Serializable {
}
