package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;

/**
 * Where a recognised piece of text sits in the image, as the OCR result gives it.
 */
public class OcrWordLocationModel implements Serializable {
}
