/*
 * Posted to the main thread by TemplateLoader for a form item; run builds a table of the given
 * rows and columns and styles it through applyTableStyle.
 */
package editor.canvas;

import cn.lanlavo.international.widget.sticker.tableview.TablePropertyModel;

class TableRunnable implements Runnable {
    final TablePropertyModel model;
    final int row;
    final int column;
    final TemplateLoader loader;
    TableRunnable(TemplateLoader loader, TablePropertyModel model, int row, int column) {
        this.loader=loader;
        this.model=model;
        this.row=row;
        this.column=column;
    }

    @Override
    public void run() {
        loader.editor.applyTableStyle(model, row, column);
    }
}
