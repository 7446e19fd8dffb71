/*
 * Text button that cycles through four frame-thickness options on each click, showing the option's
 * label and a 31dp icon above the text. The options are built once in the constructor, and
 * currentIndex selects the one shown. getCurrentSize returns its thickness value: 0, 4, 10 or 14.
 * setOnClickListener wraps the given listener so that the index advances and the display updates
 * before that listener runs. The listener therefore reads the new size, and clicks cycle only
 * after setOnClickListener has been called.
 */
package cn.lanlavo.international.modules.puzzle.widget.template;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.model.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtils;

public class TemplateFrameView extends AppCompatTextView {
    private List<FrameModel> frameModels;
    /**
     * Starts at 0 ("none") and wraps back to 0 after the last option.
     */
    private int currentIndex = 0;
    private OnClickListener userClickListener;

    public TemplateFrameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFrames();
    }

    public TemplateFrameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFrames();
    }

    private List<FrameModel> createFrameModels(){
        ArrayList<FrameModel> list = new ArrayList<>();
        // List order is the click cycle order. The last argument is the thickness value that
        // getCurrentSize returns.
        list.add(new FrameModel(R.string.template_frame_thickness_none,R.drawable.picture_icon_border_none,0));
        list.add(new FrameModel(R.string.template_frame_thickness_small,R.drawable.picture_icon_border_small,4));
        list.add(new FrameModel(R.string.template_frame_thickness_mid,R.drawable.picture_icon_border_mid,10));
        list.add(new FrameModel(R.string.template_frame_thickness_big,R.drawable.picture_icon_border_big,14));
        return list;
    }


    private void initFrames() {
        frameModels = createFrameModels();
        updateDisplay();
    }

    /**
     * setCompoundDrawables draws using the drawable's own bounds, so they are set to a size x size
     * square first; the icon goes in the top slot.
     */
    private void updateDisplay(){
        FrameModel currentModel = frameModels.get(currentIndex);
        setText(FrameModel.getStringResId(currentModel));

        Drawable drawable = getResources().getDrawable(FrameModel.getDrawableResId(currentModel));
        int size = DensityUtils.dp2px(getContext(), 31);
        drawable.setBounds(0, 0, size, size);
        setCompoundDrawables(null, drawable, null, null);
    }

    public int getCurrentSize(){
        FrameModel frameModel = frameModels.get(currentIndex);
        if(frameModel == null){
            return 0;
        }else{
            return FrameModel.getSize(frameModel);
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Passing null still installs the wrapper, so clicks keep cycling with no user callback.
        this.userClickListener = l;
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps around, e.g. index 3 becomes (3 + 1) % 4 = 0, back to the "none" frame.
                currentIndex = (currentIndex + 1) % frameModels.size();
                updateDisplay();
                if(userClickListener != null){
                    userClickListener.onClick(v);
                }

            }
        });
    }

    /**
     * Holds one option's label resource, icon resource and thickness; values are fixed at
     * construction and read through static accessors.
     */
    private static class FrameModel extends BaseEntity{

        private int stringResId;
        private int drawableResId;
        private int size;

        public FrameModel(int stringResId, int drawableResId, int size) {
            this.stringResId = stringResId;
            this.drawableResId = drawableResId;
            this.size = size;
        }

        private static int getDrawableResId(FrameModel frameModel){
            return frameModel.drawableResId;
        }

        private static int getSize(FrameModel frameModel){
            return frameModel.size;
        }

        private static int getStringResId(FrameModel frameModel){
            return frameModel.stringResId;
        }
    }
}
