/*
 * Shows the picked images as a horizontally scrolling row of thumbnails, each with a delete
 * button. It keeps a Uri list in the same order as the children of the content layout. addPic
 * inflates an item, appends it, loads the image with Glide, records its Uri and tags both image
 * views with that Uri. onClick reads the tag back to find the index, then removes the child view
 * and the list entry at that same index before notifying the delete listener.
 */
package cn.lanlavo.international.modules.puzzle.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.image.m.PathModel;

import com.bumptech.glide.Glide;

import app.util.DensityUtils;

import java.util.ArrayList;

public class ShowSelectPicView extends LinearLayout implements View.OnClickListener{

    private HorizontalScrollView scrollView;
    private LinearLayout contentLayout;

    private View.OnClickListener deleteListener;

    /**
     * Holds each thumbnail's Uri in the same order as contentLayout's children; onClick uses a
     * Uri's list index as the child position, so both must always change together.
     */
    private ArrayList<Uri> selectedUris;

    public ShowSelectPicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        selectedUris = new ArrayList<>();
        initView(context);
    }

    public ShowSelectPicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectedUris = new ArrayList<>();
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Passing this as root attaches the inflated layout directly to this view, so the finds
        // below search its children.
        View view = layoutInflater.inflate(R.layout.layout_show_select_pic_view,this);
        scrollView = view.findViewById(R.id.scroll_view);
        contentLayout = view.findViewById(R.id.ll_content_layout);
    }

    /**
     * Returns the field itself, so a caller that edits this list changes the indexes onClick looks
     * up.
     */
    public ArrayList<Uri> getPathModelSelectList(){
        return selectedUris;
    }

    public void addPic(PathModel pathModel){
        //创建条目View
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_select_pic_item,null);
        //关联控件
        ImageView ivPicContent = view.findViewById(R.id.iv_select_content);
        // Clicks on the picture also reach onClick, but only the delete id is acted on there.
        ivPicContent.setOnClickListener(this);
        ImageView ivDelete = view.findViewById(R.id.iv_select_delete);
        ivDelete.setOnClickListener(this);
        //添加上布局
        contentLayout.addView(view);

        //只要不是第一个View都需要设置一下左侧间距
        if(contentLayout.getChildCount() > 1){
            // The cast holds because addView into a LinearLayout gives the child
            // LinearLayout.LayoutParams.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            // With two items, only the second gets the 12dp start margin; the first stays flush.
            layoutParams.setMarginStart(DensityUtils.dp2px(getContext(),12));
            view.setLayoutParams(layoutParams);
        }

        //视图自动跟随选择内容移动
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the scroll runs after the new child is laid out; scrolling at once
                // would stop short of it.
                scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
        //设置默认图片
        Glide.with(getContext()).load(pathModel.getUri()).error(R.drawable.img_default_small).placeholder(R.drawable.img_default_small).into(ivPicContent);

        //添加Path
        selectedUris.add(pathModel.getUri());
        //设置tag为path
        ivPicContent.setTag(pathModel.getUri());
        // Tagging both views with the Uri is what lets onClick map a click back to its item.
        ivDelete.setTag(pathModel.getUri());


    }

    public int getPicCount(){
        return contentLayout.getChildCount();
    }

    @Override
    public void onClick(View view) {
        Uri path = (Uri) view.getTag();
        // With three items, deleting the second gives index 1, which removes child 1 and Uri 1.
        int index = selectedUris.indexOf(path);
        if(view.getId() == R.id.iv_select_delete){
            //移除View
            contentLayout.removeViewAt(index);
            //移除数据
            selectedUris.remove(index);
            //如果删除了第一个View，需要再次调整左margin
            if(index == 0 && contentLayout.getChildCount() != 0){
                View childView = contentLayout.getChildAt(0);
                LinearLayout.LayoutParams layoutParams =  (LinearLayout.LayoutParams) childView.getLayoutParams();
                layoutParams.setMarginStart(0);
                childView.setLayoutParams(layoutParams);
            }

            // 删除时回调
            if(deleteListener != null)
                deleteListener.onClick(view);
        }
    }

    /**
     * 设置删除监听
     * @param deleteListener 删除监听回调
     */
    public void setDeleteOnClickListener(OnClickListener deleteListener){
        this.deleteListener = deleteListener;
    }

}
