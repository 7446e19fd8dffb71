/*
 * Inflates a panel of six file-type tabs over a transparent backdrop and reports choices to a
 * SelectorListener. Every tab click clears all tab highlights, marks the clicked tab and maps it
 * to a numeric type. The listener's onSelected is called only when that type differs from the last
 * one reported. A click on the backdrop asks the listener to dismiss instead, and leaves the
 * selection unchanged.
 */
package cn.lanlavo.international.modules.a4office.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.lanlavo.international.R;

public class TypeSelectorView extends ConstraintLayout implements View.OnClickListener {
    private TextView allTab;
    private TextView pdfTab;
    private TextView pptTab;
    private TextView wordTab;
    private TextView txtTab;
    private TextView excelTab;
    /**
     * The type argument carries the numeric code chosen in onClick, and the name carries the tab's
     * visible text.
     */
    public interface SelectorListener {
        void onSelected(int type, String name);

        void dismiss();
    }

    /**
     * Starts at 6, which no tab maps to. As a result, the first click on any tab is reported,
     * including "all", even though "all" begins highlighted.
     */
    private int selectedType = 6;
    private SelectorListener selectorListener;

    public TypeSelectorView(@NonNull Context context) {
        this(context, null);
    }

    public TypeSelectorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypeSelectorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTabs(context);
    }

    private void initTabs(Context context){
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated without a parent and then added with addView, so the root's layout attributes
        // from the XML are not applied.
        View contentView = layoutInflater.inflate(R.layout.a4office_popup_office_type_selecter, null, false);
        allTab = contentView.findViewById(R.id.tv_all);
        pdfTab = contentView.findViewById(R.id.tv_pdf);
        pptTab = contentView.findViewById(R.id.tv_ppt);
        wordTab = contentView.findViewById(R.id.tv_word);
        txtTab = contentView.findViewById(R.id.tv_txt);
        excelTab = contentView.findViewById(R.id.tv_excel);
        contentView.findViewById(R.id.transparent).setOnClickListener(this);
        allTab.setOnClickListener(this);
        pdfTab.setOnClickListener(this);
        pptTab.setOnClickListener(this);
        wordTab.setOnClickListener(this);
        txtTab.setOnClickListener(this);
        excelTab.setOnClickListener(this);
        allTab.setSelected(true);
        addView(contentView);
    }

    @Override
    public void onClick(View view) {
        // A backdrop click only calls dismiss; the tab highlights and selectedType stay as they
        // were.
        if (view.getId() == R.id.transparent) {
            if (selectorListener != null) {
                selectorListener.dismiss();
            }
        } else {
            allTab.setSelected(false);
            pdfTab.setSelected(false);
            pptTab.setSelected(false);
            wordTab.setSelected(false);
            txtTab.setSelected(false);
            excelTab.setSelected(false);
            String name;
            int type;
            // Type codes assigned here: all 7, PDF 1, Word 2, TXT 3, PPT 4, Excel 5.
            if (view.getId() == R.id.tv_all) {
                allTab.setSelected(true);
                name = allTab.getText().toString();
                type = 7;
            } else if (view.getId() == R.id.tv_pdf) {
                pdfTab.setSelected(true);
                name = pdfTab.getText().toString();
                type = 1;
            } else if (view.getId() == R.id.tv_ppt) {
                pptTab.setSelected(true);
                name = pptTab.getText().toString();
                type = 4;
            } else if (view.getId() == R.id.tv_word) {
                wordTab.setSelected(true);
                name = wordTab.getText().toString();
                type = 2;
            } else if (view.getId() == R.id.tv_txt) {
                txtTab.setSelected(true);
                name = txtTab.getText().toString();
                type = 3;
            } else if (view.getId() == R.id.tv_excel) {
                excelTab.setSelected(true);
                name = excelTab.getText().toString();
                type = 5;
            } else {
                return;
            }
            // Clicking the current tab again re-marks it but sends nothing.
            if (selectedType != type) {
                selectedType = type;
                if (selectorListener != null) {
                    selectorListener.onSelected(type, name);
                }
            }
        }
    }

    /**
     * Without a listener, clicks still move the highlight and update selectedType.
     */
    public void setSelectorListener(SelectorListener selectorListener) {
        this.selectorListener = selectorListener;
    }
}
