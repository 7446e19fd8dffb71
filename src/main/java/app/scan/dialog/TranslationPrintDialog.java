/*
 * Print settings dialog for translation printing that adds original and translation checkboxes to
 * what BaseDialog provides. Listeners keep at least one box checked, and the stored choice is
 * restored from preferences and saved back as a code of 0, 1 or 2. The info lines report the copy
 * count and, when the device supports several paper widths, the paper size. The translation box is
 * shown and considered only when translationAvailable is true.
 */
package app.scan.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.PreferenceUtils;
import device.DeviceManager;
import app.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class TranslationPrintDialog extends BaseDialog {

    private CheckBox originalCheckBox;
    private CheckBox translationCheckBox;

    /**
     * Decides whether the translation box is visible and whether the restore and listener logic
     * take it into account.
     */
    private boolean translationAvailable;

    /**
     * Builds one line: the copy count, with a separator and the paper size appended when more than
     * one paper width is supported.
     */
    @Override
    protected List<String> buildPrintInfoLines() {
        List<String> printInfoLines = new ArrayList<>();
        List<Integer> paperWidthList = DeviceManager.getInstance().getSupportPaperWidths();
        if (paperWidthList != null && paperWidthList.size() > 1) {
            String info = String.valueOf(getPrintCount())
                    .concat(getContext().getString(R.string.info_print_count))
                    .concat("、")
                    .concat(getPaperSizeText());
            printInfoLines.add(info);
        } else {
            String info = String.valueOf(getPrintCount()).concat(getContext().getString(R.string.info_print_count));
            printInfoLines.add(info);
        }
        return printInfoLines;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_scan_translation_print;
    }

    @Override
    protected void bindViews() {
        originalCheckBox = (CheckBox) findViewById(R.id.cb_original_content);
        translationCheckBox = (CheckBox) findViewById(R.id.cb_translation_content);
        // The original box starts checked; the translation box starts checked and visible only
        // when a translation is available, otherwise unchecked and gone.
        originalCheckBox.setChecked(true);
        if(translationAvailable){
            translationCheckBox.setChecked(true);
            translationCheckBox.setVisibility(View.VISIBLE);
        }else {
            translationCheckBox.setChecked(false);
            translationCheckBox.setVisibility(View.GONE);
        }

        // Undoes an uncheck of the original when nothing else would stay selected; the re-check
        // fires this listener again with isChecked true, which does nothing, so it cannot loop.
        originalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked){
                    if(!translationAvailable || !translationCheckBox.isChecked()){
                        originalCheckBox.setChecked(true);
                    }
                }
            }
        });
        // The same rule applies to the translation box: it cannot be cleared while the original is
        // unchecked.
        translationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked){
                    if(!originalCheckBox.isChecked()){
                        translationCheckBox.setChecked(true);
                    }
                }
            }
        });
    }

    @Override
    protected void restoreSelection() {
        super.restoreSelection();
        int previousSelection = PreferenceUtils.getPrintPoetryContentSetting();
        // 0：仅原文，1：仅译文，2：原文和译文
        switch (previousSelection) {
            case 0:
                originalCheckBox.setChecked(true);
                if(translationAvailable){
                    translationCheckBox.setChecked(false);
                }
                break;
            case 1:
                if(translationAvailable){
                    translationCheckBox.setChecked(true);
                    translationCheckBox.setChecked(false);
                }else {
                    // With no translation available, a stored translation-only choice falls back
                    // to the original.
                    originalCheckBox.setChecked(true);
                }
                break;
            case 2:
                originalCheckBox.setChecked(true);
                if(translationAvailable){
                    translationCheckBox.setChecked(true);
                }
                break;
        }
    }

    @Override
    protected void saveSelection() {
        super.saveSelection();
        // Stores the code from getPrintMode after the base class has saved its own settings.
        int printVerse = getPrintMode();
        PreferenceUtils.setPrintPoetryContent(printVerse);
    }

    /**
     * Maps the boxes to the stored code: both checked gives 2, original only 0 and translation
     * only 1, and neither also falls back to 2, matching the cases restoreSelection reads.
     */
    public int getPrintMode() {
        boolean selectTranslation = translationCheckBox.isChecked();
        boolean selectOriginal = originalCheckBox.isChecked();
        if(selectTranslation && selectOriginal){
            return 2;
        }
        if(selectOriginal){
            return 0;
        }
        if(selectTranslation){
            return 1;
        }
        return 2;
    }

    public TranslationPrintDialog(@NonNull Context context, PrintInfoCallback printInfoCallback, int moduleId) {
        super(context, printInfoCallback, moduleId);
    }
}
