/*
 * Tab wrapper that creates the print-record screen and keeps it, so refreshRecords can reset its
 * edit mode; before initFragment runs, refreshRecords does nothing.
 */
package labelrecord;

import cn.lanlavo.international.modules.main.fragment.AdvertiseTabFragment;

public class PrintRecordTab extends AdvertiseTabFragment<PrintRecordFragment> {
    private PrintRecordFragment fragment;

    @Override
    public PrintRecordFragment initFragment() {
        fragment = new PrintRecordFragment();
        return fragment;
    }

    @Override
    public void tabHide() {

    }

    @Override
    public void tabShow() {

    }

    public void refreshRecords() {
        if (fragment != null) {
            fragment.refreshAll();
        }
    }
}
