/*
 * Lets the user choose which pages to print (all pages, the current page or a custom range) and
 * whether to add holes and dividers, and passes the result to a listener when the complete button
 * is tapped. BaseDialog calls bindViews while it is being constructed, and bindViews finds the
 * views, sets their defaults and creates the working settings. Every click then goes through one
 * ClickListener, which keeps the selected views and the working PageSettings in step. On
 * completion the working settings are copied into a saved snapshot. dismiss compares the two, and
 * when they differ the next show reapplies the snapshot's type, range and flags. A
 * PageSelectDialog, created on first use, supplies custom ranges.
 */
package dialog.pagepicker;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.dialog.BaseDialog;
import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.AppStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * The type codes used throughout are 1 for all pages, 2 for the current page and 3 for a custom
 * range, matching tv_all_page, tv_current_page and tv_customize.
 */
public class PrintDialog extends BaseDialog {
    private TextView currentPageText;
    private TextView allPageText;
    private TextView customizeText;
    private RelativeLayout selectPageLayout;
    private TextView selectPageText;
    private LinearLayout auxLayout;
    private TextView holeText;
    private TextView dividerText;
    private ImageView closeButton;
    /**
     * Created on the first tap of the range row and reused afterwards; it stays null until then,
     * which restoreSavedSelection checks before restoring a range.
     */
    private PageSelectDialog pageSelector;
    /**
     * Working settings, changed by clicks and setters; created in initSettings.
     */
    private PageSettings settings;
    private SettingCompleteListener listener;

    /**
     * Starts at 1 and is set as the print count on every show(). It is updated from the count only when
     * completion is confirmed.
     */
    private int rangeType = 1;

    /**
     * Snapshot of the last confirmed settings; dismiss compares it with settings, and show
     * reapplies it when they differ.
     */
    private PageSettings savedSettings;

    /**
     * These values are kept for bindViews and the page selector; totalPages is 0 until
     * setTotalPages is called.
     */
    private int totalPages;
    private int pageMode;
    private boolean holeChecked;
    private boolean dividerChecked;
    private boolean auxVisible = false;
    /**
     * Set by dismiss when settings differ from the snapshot, and cleared as soon as
     * restoreSavedSelection runs, so each restore happens at most once.
     */
    private boolean needsRestore = false;

    public PrintDialog(@NonNull Context context, SettingCompleteListener listener, int resId) {
        super(context, null, resId);
        this.listener = listener;
    }

    /**
     * Clicking the saved type's view runs the same ClickListener branch as a user tap, which does
     * nothing if that view is already selected. A type of -1, or any value other than 1 to 3,
     * matches no case and leaves the page choice unchanged.
     */
    private void restoreSavedSelection() {
        if (savedSettings == null || !needsRestore) {
            return;
        }
        needsRestore = false;
        switch (savedSettings.getType()) {
            case 1:
                allPageText.performClick();
                break;
            case 2:
                currentPageText.performClick();
                break;
            case 3:
                customizeText.performClick();
                break;
        }
        // A start or end of -1 means no range was stored, so the selector and the label are left
        // as they are.
        if (pageSelector != null && savedSettings.getStart() != -1 && savedSettings.getEnd() != -1) {
            pageSelector.setSelection(savedSettings.getStart(), savedSettings.getEnd());
            updateSelectText(savedSettings.getStart(), savedSettings.getEnd());
        }
        // The flags are set directly on the views and in settings, because a performClick on
        // tv_hole or tv_divider would toggle them rather than set them.
        dividerText.setSelected(savedSettings.isDivider());
        holeText.setSelected(savedSettings.isHole());
        settings.setDivider(savedSettings.isDivider());
        settings.setHole(savedSettings.isHole());
    }

    private void initSettings() {
        // BaseDialog binds the views from its constructor, before this class's constructor body
        // runs, so the settings are created here.
        settings = new PageSettings();
        // Defaults are the current page (type 2), a range of 1 to totalPages, and the stored hole
        // and divider flags. The snapshot starts as an exact copy, with both page lists null, so a
        // first dismiss without changes schedules no restore.
        savedSettings = new PageSettings();
        settings.setType(2);
        settings.setStart(1);
        settings.setEnd(totalPages);
        settings.setDivider(dividerChecked);
        settings.setHole(holeChecked);
        savedSettings.copyFrom(settings);
    }

    /**
     * Builds the range label. Equal ends show one number, so (5, 5) gives "5" and (3, 7) gives
     * "3-7". Integer.equals compares values, so boxed numbers outside the small-integer cache
     * still match.
     */
    private void updateSelectText(Integer start, Integer end) {
        String text;
        if (start.equals(end)) {
            text = String.valueOf(start);
        } else {
            text = String.valueOf(start).concat("-").concat(String.valueOf(end));
        }
        //设置所选区间字样
        selectPageText.setText(AppStrings.getFormattedString(R.string.office_print_set_more_page_num, text));
    }

    /**
     * 显示选择页面的dialog
     */
    private void showPageSelector() {
        // The selector is built only once, so it keeps whatever page count totalPages held at the
        // first tap.
        if (pageSelector == null) {
            pageSelector = new PageSelectDialog(getContext());
            pageSelector.setPageCount(totalPages);
            pageSelector.setListener(new PageSelectDialog.PageSelectListener() {
                @Override
                public void onSelectionChanged(int effectLeft, int effectRight) {
                    // Only a custom selection (type 3) takes the selector's live range; with all
                    // pages or the current page chosen, the range in settings is left alone.
                    if (settings.getType() == 3) {
                        settings.setStart(effectLeft);
                        settings.setEnd(effectRight);
                    }
                }

                @Override
                public void onConfirm(int effectLeft, int effectRight) {
                    // Confirming only refreshes the label; the range itself was already stored by
                    // onSelectionChanged.
                    updateSelectText(effectLeft, effectRight);
                }
            });
        }

        pageSelector.show();
    }

    /**
     * A class rather than a listener field: BaseDialog binds the views from its constructor, before
     * this class's field initializers run.
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Each page-type branch acts only when its view is not yet selected, so repeated taps
            // and restore clicks on the current choice do nothing. Only the custom choice shows
            // the range row.
            if (id == R.id.tv_current_page) {
                if (!currentPageText.isSelected()) {
                    selectPageLayout.setVisibility(View.GONE);
                    currentPageText.setSelected(true);
                    allPageText.setSelected(false);
                    customizeText.setSelected(false);
                    settings.setType(2);
                }

            } else if (id == R.id.tv_all_page) {
                if (!allPageText.isSelected()) {
                    selectPageLayout.setVisibility(View.GONE);
                    currentPageText.setSelected(false);
                    allPageText.setSelected(true);
                    customizeText.setSelected(false);
                    settings.setType(1);
                }

            } else if (id == R.id.tv_customize) {
                if (!customizeText.isSelected()) {
                    selectPageLayout.setVisibility(View.VISIBLE);
                    currentPageText.setSelected(false);
                    allPageText.setSelected(false);
                    customizeText.setSelected(true);
                    settings.setType(3);
                }

            } else if (id == R.id.rl_select_page) {
                showPageSelector();

            } else if (id == R.id.iv_complete) {
                // Without a listener nothing is recorded and the dialog just closes. Otherwise the
                // print count is kept in rangeType for the next show, the info lines are attached,
                // and the listener is called. The snapshot is updated only after that, and before
                // dismiss compares the two.
                if (listener != null) {
                    rangeType = getPrintCount();
                    settings.setPages(buildPrintInfoLines());
                    listener.settingComplete(settings);
                    savedSettings.copyFrom(settings);
                }
                PrintDialog.this.dismiss();

            } else if (id == R.id.tv_hole) {
                // Hole implies divider. Turning the hole on also turns the divider on, and turning
                // the divider off also turns the hole off. For example, with both off, tapping
                // hole turns both on, and then tapping divider turns both off.
                view.setSelected(!view.isSelected());
                if (holeText.isSelected()) {
                    dividerText.setSelected(true);
                }
                // The view flags are copied into settings only when a listener exists.
                if (listener != null) {
                    settings.setHole(holeText.isSelected());
                    settings.setDivider(dividerText.isSelected());
                }

            } else if (id == R.id.tv_divider) {
                view.setSelected(!view.isSelected());
                if (!dividerText.isSelected()) {
                    holeText.setSelected(false);
                }
                if (listener != null) {
                    settings.setHole(holeText.isSelected());
                    settings.setDivider(dividerText.isSelected());
                }

            } else if (id == R.id.iv_close_right) {
                // Closing without completing can leave settings edited; dismiss then marks them
                // for restore on the next show.
                PrintDialog.this.dismiss();
            }
        }
    }

    /**
     * 设置选中的页面
     */
    public void setSelectedPages(List<Integer> pages) {
        // Returns without changes if the views are not bound yet or pages is null.
        if (selectPageText == null || pages == null || currentPageText == null || allPageText == null || customizeText == null) {
            return;
        }
        allPageText.setSelected(false);
        currentPageText.setSelected(false);
        // Setting a page list always switches the dialog to custom mode.
        customizeText.setSelected(true);
        selectPageText.setVisibility(View.VISIBLE);
        selectPageLayout.setVisibility(View.VISIBLE);
        settings.setType(3);
        StringBuffer stringBuffer = new StringBuffer();
        // An empty list shows the whole range, for example "1-10" for 10 pages.
        if (pages.size() < 1) {
            stringBuffer.append(1);
            stringBuffer.append("-");
            stringBuffer.append(totalPages);

        } else {
            //先获取未选中的页面，再将连续页码进行合并
            List<Integer> dropPages = new ArrayList<>();
            // Collects each page from 1 to totalPages that is absent from the list; contains
            // compares by equals.
            for (Integer i = 1; i <= totalPages; i++) {
                if (!pages.contains(i)) {
                    dropPages.add(i);
                }
            }

            outter:        //连续的页码如果是到了最后一个则输出最后一个，否则重置外部循环i，并继续小循环输出
            for (int i = 0; i < dropPages.size(); i++) {
                int currentNumber = dropPages.get(i);
                int startNumber = currentNumber;
                stringBuffer.append(currentNumber);
                for (int j = i + 1; j < dropPages.size(); j++) {
                    int nextNumber = dropPages.get(j);
                    if (currentNumber + 1 == nextNumber) {
                        // A run that reaches the last element closes with "-" and that number,
                        // then ends both loops; [2,3] gives "2-3".
                        if (j == dropPages.size() - 1) {
                            stringBuffer.append("-");
                            stringBuffer.append(nextNumber);
                            break outter;
                        }
                        currentNumber = nextNumber;
                    } else {        //如果不是连续页码，则到这个页码为止
                        // Setting i to j - 1 makes the outer i++ resume at j, the first page after
                        // the gap. Because the comma is written here, another run always follows
                        // it.
                        i = j - 1;
                        if (currentNumber != startNumber) {
                            stringBuffer.append("-");
                            stringBuffer.append(currentNumber);
                        }
                        stringBuffer.append(",");
                        break;
                    }
                }

            }

        }
        // Shows the assembled page text inside the localized range message.
        selectPageText.setText(AppStrings.getFormattedString(R.string.office_print_set_more_page_num, stringBuffer.toString()));
    }

    /**
     * Stored for binding, and applied to the views and settings if they are already bound.
     */
    public void setHoleAndDivider(boolean hole, boolean divider) {
        holeChecked = hole;
        dividerChecked = divider;
        if (holeText != null && dividerText != null && settings != null) {
            holeText.setSelected(hole);
            dividerText.setSelected(divider);
            settings.setHole(hole);
            settings.setDivider(divider);
            // Writing the snapshot as well makes these flags count as confirmed, so a later
            // dismiss does not undo them.
            savedSettings.setHole(hole);
            savedSettings.setDivider(divider);
        }
    }

    /**
     * Stored for bindViews, and applied at once when the layout already exists.
     */
    public void setAuxVisible(boolean visible) {
        auxVisible = visible;
        if (auxLayout != null) {
            auxLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Must be set before the page selector is first created, since it reads it only once. The views
     * are bound in BaseDialog's constructor, before callers can set it, so the default whole range
     * and its label are set here again.
     */
    public void setTotalPages(int totalPages) {
        // settings is used without a null check, so this relies on bindViews having run during
        // construction. The start stays at 1 and only the end changes; for 8 pages the label reads
        // "1-8".
        this.totalPages = totalPages;
        settings.setEnd(totalPages);
        savedSettings.setEnd(totalPages);
        updateSelectText(1, totalPages);
    }

    public void setPageMode(int pageMode) {
        this.pageMode = pageMode;
        // Before the views are bound, this call only stores the mode.
        if (this.allPageText == null || this.currentPageText == null || this.customizeText == null || this.selectPageText == null) {
            return;
        }
        // Modes 1 to 3 match the type codes. Any other value, such as the default 0 that bindViews
        // passes, changes no view.
        switch (pageMode) {
            case 1:
                this.allPageText.setSelected(true);
                applyPageType(1);
                this.selectPageLayout.setVisibility(View.GONE);
                if (this.currentPageText != null) {
                    this.currentPageText.setSelected(false);
                }
                if (this.customizeText != null) {
                    this.customizeText.setSelected(false);
                }
                break;
            case 2:
                this.currentPageText.setSelected(true);
                applyPageType(2);
                this.selectPageLayout.setVisibility(View.GONE);
                if (this.customizeText != null) {
                    this.customizeText.setSelected(false);
                }
                if (this.allPageText != null) {
                    this.allPageText.setSelected(false);
                }
                break;
            case 3:
                this.customizeText.setSelected(true);
                applyPageType(3);
                this.selectPageLayout.setVisibility(View.VISIBLE);
                if (this.allPageText != null) {
                    this.allPageText.setSelected(false);
                }
                if (this.currentPageText != null) {
                    this.currentPageText.setSelected(false);
                }
                break;
        }
    }

    /**
     * Writes the working settings and the snapshot alike, so the mode counts as confirmed. During
     * bindViews settings is still null, so only the views change there.
     */
    private void applyPageType(int type) {
        if (settings != null) {
            settings.setType(type);
            savedSettings.setType(type);
        }
    }

    /**
     * Receives the dialog's own working PageSettings object when complete is tapped.
     */
    public interface SettingCompleteListener {
        void settingComplete(PageSettings settings);
    }

    /**
     * 返回对话框的布局
     */
    @Override
    protected int getLayoutId() {
        return R.layout.office_dialog_print;
    }

    @Override
    protected void bindViews() {
        currentPageText = (TextView) findViewById(R.id.tv_current_page);
        allPageText = (TextView) findViewById(R.id.tv_all_page);
        customizeText = (TextView) findViewById(R.id.tv_customize);
        selectPageLayout = (RelativeLayout) findViewById(R.id.rl_select_page);
        selectPageText = (TextView) findViewById(R.id.tv_select_page);
        auxLayout = (LinearLayout) findViewById(R.id.fl_auxiliary);
        holeText = (TextView) findViewById(R.id.tv_hole);
        dividerText = (TextView) findViewById(R.id.tv_divider);
        closeButton = (ImageView) findViewById(R.id.iv_close_right);

        // Default view state is the current page selected with the range row hidden. totalPages is
        // still 0 here, so the label text is "1-0" until setTotalPages is called.
        currentPageText.setSelected(true);
        allPageText.setSelected(false);
        customizeText.setSelected(false);
        selectPageLayout.setVisibility(View.GONE);
        updateSelectText(1, totalPages);

        View.OnClickListener clickListener = new ClickListener();
        currentPageText.setOnClickListener(clickListener);
        allPageText.setOnClickListener(clickListener);
        customizeText.setOnClickListener(clickListener);
        selectPageLayout.setOnClickListener(clickListener);
        holeText.setOnClickListener(clickListener);
        dividerText.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        findViewById(R.id.iv_complete).setOnClickListener(clickListener);

        // Applies the values stored by the setters. This runs before initSettings, so setPageMode
        // changes only the views here, and initSettings then sets type 2.
        auxLayout.setVisibility(auxVisible ? View.VISIBLE : View.GONE);
        setPageMode(pageMode);
        holeText.setSelected(holeChecked);
        dividerText.setSelected(dividerChecked);
        closeButton.setVisibility(View.VISIBLE);

        // Created last, from totalPages and the stored hole and divider flags.
        initSettings();
    }

    @Override
    protected List<String> buildPrintInfoLines() {
        // A single entry: the print count followed by the localized count word.
        List<String> pages = new ArrayList<>();
        pages.add(String.valueOf(getPrintCount()).concat(" ").concat(getContext().getString(R.string.info_print_count)));
        return pages;
    }

    @Override
    public void show() {
        // The restore runs after the count is set, so the saved selection is applied last.
        super.show();
        restoreSelection();
        // rangeType holds the count from the last completion, or 1 before any completion.
        setPrintCount(rangeType);
        restoreSavedSelection();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // When the working settings no longer match the snapshot, the next show restores the
        // snapshot.
        if (savedSettings != null && savedSettings.isSameAs(settings)) {
            needsRestore = false;
        } else {
            needsRestore = true;
        }
    }

    /**
     * Value object for a page choice. type uses the dialog's codes, and -1 in type, start or end
     * means not set. It is a non-static inner class, so each instance belongs to a PrintDialog.
     */
    public class PageSettings {
        private List<String> pages;
        private int type = -1;
        private int start = -1;
        private int end = -1;
        private boolean divider;
        private boolean hole;

        public List<String> getPages() {
            return pages;
        }

        public int getType() {
            return type;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        /**
         * Compares field by field and returns false at the first difference.
         */
        public boolean isSameAs(PageSettings settings) {

            if (pages != settings.getPages()) {
                return false;
            }

            if (pages != null && settings.getPages() != null) {
                for (String page : pages) {
                    boolean isSame = false;
                    for (String otherPage : settings.getPages()) {
                        if (otherPage.equals(page)) {
                            isSame = true;
                        }
                    }
                    if (!isSame) {
                        return false;
                    }
                }
            }

            // Type, range and both flags are compared by value.
            if (type != settings.getType()) {
                return false;
            }

            if (start != settings.getStart()) {
                return false;
            }

            if (end != settings.getEnd()) {
                return false;
            }

            if (divider != settings.isDivider()) {
                return false;
            }

            if (hole != settings.isHole()) {
                return false;
            }

            return true;
        }

        public boolean isDivider() {
            return divider;
        }

        public boolean isHole() {
            return hole;
        }

        /**
         * Copies into this object's own pages list, which is created on first use and cleared
         * before each refill. A null source list leaves the current list untouched.
         */
        public void copyFrom(PageSettings settings) {
            if (settings.getPages() != null) {
                if (pages == null) {
                    pages = new ArrayList<>();
                }
                pages.clear();
                pages.addAll(settings.getPages());
            }
            this.type = settings.getType();
            this.start = settings.getStart();
            this.end = settings.getEnd();
            this.hole = settings.isHole();
            this.divider = settings.isDivider();
        }

        public void setPages(List<String> pages) {
            this.pages = pages;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public void setDivider(boolean divider) {
            this.divider = divider;
        }

        public void setHole(boolean hole) {
            this.hole = hole;
        }
    }
}
