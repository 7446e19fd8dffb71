/*
 * Builds a decorated to-do list from a local image set. The set is passed as a serialized extra
 * that createBundle prepares. createAdapter decodes the images from resource ids. It shows the
 * head and foot images straight away, stretches the side strips to fit the screen, and gives them
 * with the label images to the image adapter. The template id from the same extra becomes the list
 * id that the base class uses for preview and saves.
 */
package cn.lanlavo.international.modules.jewelry.v.todo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.jewelry.ListBackgroudImageLocal;
import cn.lanlavo.international.utils.LogUtils;
import app.util.DensityUtils;
import jewelry.adapter.JewelryBaseAdapter;
import jewelry.adapter.JewelryImageListAdapter;

public class ToDoListLocalActivity extends ToDoListBaseActivity {

    /**
     * Stays 0 when no image set was passed. It is set inside createAdapter, which the base class
     * calls once during setup.
     */
    private long templateId;

    private ImageView headImageView;
    private ImageView footImageView;

    @Override
    protected void findViewById() {
        headImageView = findViewById(R.id.iv_list_head);
        footImageView = findViewById(R.id.iv_list_foot_activity_todo_list_local);
        // The head and foot views must be found before super.findViewById, because that call runs
        // createAdapter, which writes images into them.
        super.findViewById();
    }

    @NonNull
    @Override
    protected JewelryBaseAdapter createAdapter() {
        // The key must match the one used by createBundle.
        ListBackgroudImageLocal backgroudImage = (ListBackgroudImageLocal) getIntent().getSerializableExtra("backgroudImage");
        Bitmap leftBitmap = null;
        Bitmap rightBitmap = null;
        Bitmap iconBitmap = null;
        Bitmap labelBottomBitmap = null;
        if(backgroudImage != null) {
            // Head and foot are decoded without a zero-id check. Left, right, label and line
            // images are skipped when their id is 0.
            Bitmap headBitmap = BitmapFactory.decodeResource(getResources(), backgroudImage.getTopPicResId());
            Bitmap footBitmap = BitmapFactory.decodeResource(getResources(), backgroudImage.getBottomePicResId());
            // The head and foot images are only displayed when decoding returned a bitmap.
            if(headBitmap != null) {
                headImageView.setImageBitmap(headBitmap);
            }
            if(footBitmap != null) {
                footImageView.setImageBitmap(footBitmap);
            }

            // Target width in px: screen width minus 50dp, the same space the side strips are
            // scaled against.
            float screenWidth = DensityUtils.getScreenWidth(this) - DensityUtils.dpToPx(this, 50.0F);
            if(backgroudImage.getLeftPicResId() != 0) {
                leftBitmap = BitmapFactory.decodeResource(getResources(), backgroudImage.getLeftPicResId());
                if(leftBitmap != null && headBitmap != null) {
                    // The factor reduces to target width / head width. For example, with a 930px
                    // target and a 310px head the factor is 3, so a 10px strip becomes 30px wide
                    // and keeps its height.
                    float scaleX = (float)leftBitmap.getWidth() *  screenWidth / headBitmap.getWidth() / leftBitmap.getWidth();
                    LogUtils.debug("scaleX:" + scaleX);
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleX,1);
                    leftBitmap = Bitmap.createBitmap(leftBitmap, 0 , 0 , leftBitmap.getWidth(), leftBitmap.getHeight(), matrix, false);
                }
            }
            if(backgroudImage.getRightPicResId() != 0) {
                rightBitmap = BitmapFactory.decodeResource(getResources(), backgroudImage.getRightPicResId());
                if(rightBitmap != null && headBitmap != null) {
                    float scaleX = (float)rightBitmap.getWidth() *  screenWidth / headBitmap.getWidth() / rightBitmap.getWidth();
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleX,1);
                    rightBitmap = Bitmap.createBitmap(rightBitmap, 0 , 0 , rightBitmap.getWidth(), rightBitmap.getHeight(), matrix, false);
                }
            }
            // The label icon and the line image are used at their decoded size, with no scaling.
            if(backgroudImage.getItemLablePicResId() != 0) {
                iconBitmap = BitmapFactory.decodeResource(getResources(), backgroudImage.getItemLablePicResId());
            }
            if(backgroudImage.getItemLinePicResId() != 0) {
                labelBottomBitmap = BitmapFactory.decodeResource(getResources(), backgroudImage.getItemLinePicResId());
            }
            templateId = backgroudImage.getTemplateId();
        }

        // Any image that was skipped or failed to decode is passed to the adapter as null.
        return new JewelryImageListAdapter(leftBitmap, rightBitmap, iconBitmap, labelBottomBitmap);
    }

    @Override
    protected long getListId() {
        return templateId;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_todo_list_local;
    }

    /**
     * Builds the launch extras under the same key that createAdapter reads.
     */
    public static Bundle createBundle(ListBackgroudImageLocal image) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("backgroudImage", image);
        return bundle;
    }

}
