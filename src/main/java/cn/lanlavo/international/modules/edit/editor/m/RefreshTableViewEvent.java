/*
 * Wraps a TableView together with an int type code so both travel as one object. The constructor
 * stores only the view, so type reads 0 until setType is called.
 */
package cn.lanlavo.international.modules.edit.editor.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;
import cn.lanlavo.international.widget.sticker.tableview.TableView;

public class RefreshTableViewEvent extends BaseEntity {
    private TableView tableView;
    /**
     * Its values are chosen by callers and not defined here.
     */
    private int type;

    public RefreshTableViewEvent(TableView tableView) {
        this.tableView = tableView;
    }

    public TableView getTableView() {
        return tableView;
    }

    public int getType() {
        return type;
    }

    public void setTableView(TableView tableView) {
        this.tableView = tableView;
    }

    public void setType(int type) {
        this.type = type;
    }
}
