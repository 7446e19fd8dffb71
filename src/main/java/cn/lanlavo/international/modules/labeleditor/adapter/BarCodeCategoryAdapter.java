/*
 * Shows a fixed list of ZXing barcode formats as text rows. The constructor fills the list once,
 * and each row's label is the model's title.
 */
package cn.lanlavo.international.modules.labeleditor.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.labeleditor.m.BarCodeCategoryModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.List;

public class BarCodeCategoryAdapter extends BaseQuickAdapter<BarCodeCategoryModel, BarCodeCategoryAdapter.BarCodeCategoryViewHolder> {

    /**
     * Passes null to the base class, then replaces the data with the seven built-in formats, so
     * the list holds those seven entries from construction on.
     */
    public BarCodeCategoryAdapter() {
        super(R.layout.labeleditor_adapter_bar_code_category, null);
        setNewData(createCategories());
    }

    /**
     * The order of adds is the display order, so a row position maps to the format added at that
     * index; for example, position 1 is CODE_128.
     */
    private List<BarCodeCategoryModel> createCategories() {
        List<BarCodeCategoryModel> categories = new ArrayList<>();
        categories.add(new BarCodeCategoryModel(BarcodeFormat.CODE_39));
        categories.add(new BarCodeCategoryModel(BarcodeFormat.CODE_128));
        categories.add(new BarCodeCategoryModel(BarcodeFormat.ITF));
        categories.add(new BarCodeCategoryModel(BarcodeFormat.CODABAR));
        categories.add(new BarCodeCategoryModel(BarcodeFormat.UPC_A));
        categories.add(new BarCodeCategoryModel(BarcodeFormat.EAN_8));
        categories.add(new BarCodeCategoryModel(BarcodeFormat.EAN_13));
        return categories;
    }

    @Override
    protected void convert(@NonNull BarCodeCategoryViewHolder barCodeCategoryViewHolder, BarCodeCategoryModel barCodeCategoryModel) {
        barCodeCategoryViewHolder.getContentView().setText(barCodeCategoryModel.getTitle());
    }

    /**
     * Looks up the text view once, when the row is created, so convert only sets text on each
     * rebind.
     */
    class BarCodeCategoryViewHolder extends BaseViewHolder {

        private TextView contentView;

        public BarCodeCategoryViewHolder(View itemView) {
            super(itemView);
            contentView = getView(R.id.tv_content);
        }

        public TextView getContentView() {
            return contentView;
        }
    }

}
