/*
 * Row holder for the string adapters. It sets the row's text, text size and optional background
 * bitmaps. After new text is set, it posts a width measurement: the two top background pieces are
 * hidden when the text fits on one line and shown otherwise. Clicks on the row are forwarded to
 * the adapter's listener with the current adapter position.
 */
package jewelry.adapter;

import android.graphics.Bitmap;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.LogUtils;

public class JewelryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * The paint is shared across holders. Its text size is overwritten before each measurement.
     */
    private TextPaint measurePaint;
    private ImageView iconImage;
    private TextView contentText;
    private ImageView bgLeft;
    private ImageView bgRight;
    private ImageView bgBottom;
    private ImageView bgLeftTop;
    private ImageView bgRightTop;
    protected JewelryBaseAdapter.OnItemClickListener clickListener;

    public JewelryViewHolder(View itemView, TextPaint measurePaint, JewelryBaseAdapter.OnItemClickListener clickListener) {
        super(itemView);
        this.measurePaint = measurePaint;
        this.clickListener = clickListener;
        // The holder itself handles row clicks.
        itemView.setOnClickListener(this);
        iconImage = itemView.findViewById(R.id.item_icon);
        contentText = itemView.findViewById(R.id.item_content);
        bgLeft = itemView.findViewById(R.id.bg_list_left);
        bgRight = itemView.findViewById(R.id.bg_list_right);
        bgBottom = itemView.findViewById(R.id.bg_label_bottom);
        bgLeftTop = itemView.findViewById(R.id.bg_list_left_top);
        bgRightTop = itemView.findViewById(R.id.bg_list_right_top);
        // The default size of 20 is in sp, the unit setTextSize(float) uses.
        contentText.setTextSize(20);
    }

    private void updateBackgroundVisibility(){
        // Posted so the check runs after layout has given contentText its width. Measured earlier,
        // the width could still be 0.
        contentText.post(new Runnable() {
            @Override
            public void run() {

                int contentWidth = contentText.getWidth();


                // The paint copies the view's current pixel text size, so the measurement matches
                // what is drawn.
                measurePaint.setTextSize(contentText.getTextSize());
                String text = contentText.getText().toString();
                float textWidth = measurePaint.measureText(text);

                LogUtils.log("contentWidth: " + contentWidth + " textWidth: " + textWidth);
                // For example, with a content width of 500, text measuring 320 with no newline
                // hides the top pieces. Text measuring 640, or containing a newline, shows them.
                // The top views may be absent in some layouts, hence the null checks.
                if(textWidth < contentWidth && !text.contains("\n")){
                    if(bgLeftTop != null ){
                        bgLeftTop.setVisibility(View.GONE);
                    }
                    if(bgRightTop != null) {
                        bgRightTop.setVisibility(View.GONE);
                    }
                }else{
                    if(bgLeftTop != null ){
                        bgLeftTop.setVisibility(View.VISIBLE);
                    }
                    if(bgRightTop != null) {
                        bgRightTop.setVisibility(View.VISIBLE);
                    }
                }
                // The layout is requested again so the row resizes after the visibility change.
                itemView.requestLayout();
            }
        });

    }

    /**
     * Each null argument leaves that image as it was. A left or right bitmap is applied to both
     * its side piece and its top piece.
     */
    void setImages(Bitmap bgLeftB, Bitmap bgRightB, Bitmap iconB, Bitmap bgBottomB){



        if(bgLeftB != null) {
            bgLeft.setImageBitmap(bgLeftB);
            bgLeftTop.setImageBitmap(bgLeftB);
        }
        if(bgRightB != null) {
            bgRight.setImageBitmap(bgRightB);
            bgRightTop.setImageBitmap(bgRightB);
        }
        if(iconB != null){
            iconImage.setImageBitmap(iconB);
        }
        if(bgBottomB != null){
            bgBottom.setImageBitmap(bgBottomB);


        }
    }

    public void setContent(String content){
        contentText.setText(content);
        // The background check follows every text change, since line count depends on the text.
        updateBackgroundVisibility();
    }

    //存在与构造方法中一样的重复代码..待改进
    public void setTextSize(int unit, float size){

        // A size of 0, which is the adapter's unset value, falls back to 20sp. Bold is faked on
        // the paint on every call.
        if(size == 0){
            unit = TypedValue.COMPLEX_UNIT_SP;
            size = 20;
        }
        contentText.setTextSize(unit, size);
        contentText.getPaint().setFakeBoldText(true);
    }

    @Override
    public void onClick(View view) {
        if(clickListener != null){
            // getAdapterPosition can be RecyclerView.NO_POSITION while the item is being removed.
            clickListener.onItemClick(getAdapterPosition());
        }
    }


}
