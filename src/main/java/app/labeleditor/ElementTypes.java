/*
 * Builds the menu of label-editor element kinds. Each ElementItem pairs a numeric id with an icon
 * drawable and a name string.
 */
package app.labeleditor;

import cn.lanlavo.international.R;

import font.ElementItem;

import java.util.ArrayList;
import java.util.List;

public class ElementTypes {

    /**
     * Returns a new list on each call, with ids 1 to 8 in ascending order, so a caller can reorder
     * or trim it without affecting later calls.
     */
    public static List<ElementItem> getElementTypes() {
        List<ElementItem> list = new ArrayList<>();
        list.add(new ElementItem(1, R.drawable.label_editor_function_template, R.string.labeleditor_element_template));
        list.add(new ElementItem(2, R.drawable.label_editor_function_text , R.string.labeleditor_element_text));
        list.add(new ElementItem(3, R.drawable.label_editor_function_icon , R.string.labeleditor_element_icon));
        list.add(new ElementItem(4, R.drawable.label_editor_function_time , R.string.labeleditor_element_timer));
        list.add(new ElementItem(5, R.drawable.label_editor_function_frame, R.string.labeleditor_element_frame));
        list.add(new ElementItem(6, R.drawable.label_editor_function_picture, R.string.labeleditor_element_pic));
        list.add(new ElementItem(7, R.drawable.label_editor_function_barcode, R.string.labeleditor_element_barcode));
        list.add(new ElementItem(8, R.drawable.label_editor_function_graffiti, R.string.labeleditor_element_graffiti));
        return list;
    }

}
