/*
 * Display callbacks for translation choices: the TranslateTypeModel list, source and target
 * language text, and an error message.
 */
package app.scan.view;

import cn.lanlavo.international.modules.miaoscan.m.TranslateTypeModel;

import java.util.List;

public interface TranslateTypeView {

    void showTranslateTypes(List<TranslateTypeModel> typeModels);

    void showSourceLang(String string);

    void showTargetLang(String string);

    void showTranslateError(String message);
}
