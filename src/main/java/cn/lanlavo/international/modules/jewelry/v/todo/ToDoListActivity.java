/*
 * Builds a decorated to-do list from a server-provided image set carried in the launch Intent. The
 * images arrive as byte arrays in the extras Bundle, keyed by the names stored in the serialized
 * result object. The head and foot images are shown above and below the list. The side images are
 * stretched horizontally and, with the label images, given to the image adapter. The result's id
 * becomes the list id that the base class sends to the preview and presenter.
 */
package cn.lanlavo.international.modules.jewelry.v.todo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.jewelry.m.GetBoxResourceResult;
import cn.lanlavo.international.utils.LogUtils;
import app.util.DensityUtils;
import jewelry.adapter.JewelryBaseAdapter;
import jewelry.adapter.JewelryImageListAdapter;

public class ToDoListActivity extends ToDoListBaseActivity {

    /**
     * Decoded images. A field stays null when its bytes are absent or cannot be decoded, and every
     * later use checks for null first.
     */
    private Bitmap headBitmap;
    private Bitmap footBitmap;
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;
    private Bitmap iconBitmap;
    private Bitmap labelBottomBitmap;
    /**
     * Holds 0 until initData reads an id from the result object.
     */
    private long listId;

    private ImageView headImageView;
    private ImageView footImageView;

    @Override
    protected void findViewById() {
        headImageView = findViewById(R.id.iv_list_head);
        footImageView = findViewById(R.id.iv_list_foot);
        // The image views are looked up before the base setup runs, so they exist by the time the
        // base class builds and binds the list.
        super.findViewById();
    }

    @Override
    protected void initData() {
        // Keeps the base behaviour that reads the edited note's textId before this class reads the
        // image extras.
        super.initData();

        Bundle bundle = getIntent().getExtras();
        // With no extras or no result object, every bitmap stays null and the list id stays 0, so
        // the list shows without decoration.
        if( bundle == null ) {
            return;
        }

        // The result object only carries image names. The image bytes are stored in the same
        // Bundle under those names.
        GetBoxResourceResult result = (GetBoxResourceResult) bundle.getSerializable("key");
        if (result == null) {
            return;
        }

        byte[] headBytes = bundle.getByteArray(result.getImgHead());
        if(headBytes != null) {
            headBitmap = BitmapFactory.decodeByteArray(headBytes, 0, headBytes.length);
        }

        byte[] footBytes = bundle.getByteArray(result.getImgBottom());
        if(footBytes != null) {
            footBitmap = BitmapFactory.decodeByteArray(footBytes, 0, footBytes.length);
        }
        byte[] leftBytes = bundle.getByteArray(result.getImgLeft());
        if(leftBytes != null) {
            leftBitmap = BitmapFactory.decodeByteArray(leftBytes, 0, leftBytes.length);
            // Scaling needs the head width as a reference, so without a head image the side image
            // keeps its decoded size.
            if(leftBitmap != null && headBitmap != null) {
                // The two side widths cancel out, leaving (screen width − 50dp in px) / head
                // width. For example, a 1080px screen at density 3 gives 1080 − 150 = 930; with a
                // 465px head that is a factor of 2, so a 20px side strip becomes 40px wide.
                float scaleX = (float)leftBitmap.getWidth() * (DensityUtils.getScreenWidth(this) - DensityUtils.dpToPx(this, 50.0F)) / headBitmap.getWidth() / leftBitmap.getWidth();
                LogUtils.debug("scaleX:" + scaleX);
                Matrix matrix = new Matrix();
                // Only the width is scaled. A y factor of 1 keeps the side strip's height.
                matrix.postScale(scaleX,1);
                leftBitmap = Bitmap.createBitmap(leftBitmap, 0 , 0 , leftBitmap.getWidth(), leftBitmap.getHeight(), matrix, false);
            }
        }
        byte[] rightBytes = bundle.getByteArray(result.getImgRight());
        if(rightBytes != null) {
            rightBitmap = BitmapFactory.decodeByteArray(rightBytes, 0, rightBytes.length);
            if(rightBitmap != null && headBitmap != null) {
                float scaleX = (float)rightBitmap.getWidth() * (DensityUtils.getScreenWidth(this) - DensityUtils.dpToPx(this, 50.0F)) / headBitmap.getWidth() / rightBitmap.getWidth();
                Matrix matrix = new Matrix();
                matrix.postScale(scaleX,1);
                rightBitmap = Bitmap.createBitmap(rightBitmap, 0 , 0 , rightBitmap.getWidth(), rightBitmap.getHeight(), matrix, false);
            }
        }
        byte[] iconBytes = bundle.getByteArray(result.getImgLabelIcon());
        if(iconBytes != null) {
            iconBitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
        }
        byte[] labelBytes = bundle.getByteArray(result.getImgLabelBottom());
        if(labelBytes != null) {
            labelBottomBitmap = BitmapFactory.decodeByteArray(labelBytes, 0, labelBytes.length);
        }
        // Stored only after every image step, so an early return above leaves the id at 0.
        listId = result.getId();
    }


    /**
     * Reads the bitmap fields as they are at the moment of the call. Any side or label image not
     * yet decoded reaches the adapter as null.
     */
    @NonNull
    @Override
    protected JewelryBaseAdapter createAdapter() {
        return new JewelryImageListAdapter(leftBitmap, rightBitmap, iconBitmap, labelBottomBitmap);
    }

    @Override
    protected long getListId() {
        return listId;
    }

    @Override
    protected void setDataToView() {
        super.setDataToView();
        // The base setDataToView does nothing, and each image is set only if it decoded.
        if(headBitmap != null) {
            headImageView.setImageBitmap(headBitmap);
        }
        if(footBitmap != null) {
            footImageView.setImageBitmap(footBitmap);
        }

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_todo_list;
    }
}
