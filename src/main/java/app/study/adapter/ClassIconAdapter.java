/*
 * Grid adapter of study icons the user can pick from. It is backed by its own icon list, set
 * through setIcons, rather than the base item list. Images load only when the context is a
 * StudyClassUpdateDialog. The icon that dialog reports as selected shows its active image and
 * every other icon shows its normal image. Relative paths are resolved to full URLs and written
 * back into the model. A tap stores the position, asks for a rebind and hands the tapped icon to
 * the dialog as its selection.
 */
package app.study.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.study.m.StudyIconModel;
import cn.lanlavo.international.modules.study.v.StudyClassUpdateDialog;
import cn.lanlavo.international.utils.LogUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import app.download.OssUrlHelper;

public class ClassIconAdapter extends BaseListAdapter<StudyIconModel, ClassIconAdapter.IconViewHolder> {
    private List<StudyIconModel> icons;
    private  int selectedPosition = -3;
    private int groupId = 0;
    private int updatedGroupId = -1;

    public ClassIconAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return icons == null ? 0 : icons.size();
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, int position) {
        super.onBindHolder(holder, position);
        StudyIconModel icon = this.icons.get(position);
        if(icon == null)
            return;
        holder.setClickListener(selectingClickListener);
        String iconUrl = icon.getIconActive();
        // With any other context no image request is made, so a recycled holder keeps the image it
        // last showed.
        if(context instanceof StudyClassUpdateDialog){
            StudyIconModel selectedIcon = ((StudyClassUpdateDialog) context).getSelectedIcon();
            // Matching is by icon id, so the highlight follows the dialog's choice even when the
            // model is another object or sits at a different position.
            if(selectedIcon != null && selectedIcon.getIconId() == icon.getIconId()){
                iconUrl = icon.getIconActive();
                // A non-empty value that does not start with http is taken as a relative path. It
                // is resolved once and stored back, so later binds load it directly.
                if(!TextUtils.isEmpty(iconUrl) && !iconUrl.startsWith("http")){
                    iconUrl = OssUrlHelper.resolveOssUrl(OssUrlHelper.studyPathOf(icon.getIconActive()));
                    icon.setIconActive(iconUrl);
                }
            }
            else{
                iconUrl = icon.getIcon();
                if(!TextUtils.isEmpty(iconUrl) && !iconUrl.startsWith("http")){
                    iconUrl= OssUrlHelper.resolveOssUrl(OssUrlHelper.studyPathOf(icon.getIcon()));
                    icon.setIcon(iconUrl);
                }
            }
            LogUtils.e(iconUrl);
            // Shows the placeholder while loading and the error image if loading fails.
            // thumbnail(0.5f) first shows a half-size preview.
            Glide.with(context).load(iconUrl).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.RESULT).error(R.mipmap.font_loading).placeholder(R.mipmap.edit_icon_bitmap).dontAnimate().into(holder.icon);
        }

    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.adapter_study_class_icon_item, parent, false);
        return new IconViewHolder(itemView);
    }

    ClickableViewHolder.OnItemClickListener selectingClickListener = new ClickableViewHolder.OnItemClickListener()
    {
        @Override
        public void onItemClick(View view, int pos) {
            // The rebind requested here runs on a later layout pass, after the dialog's selection
            // below has been updated, so the highlight reflects the new pick.
            ClassIconAdapter.this.selectedPosition = pos;
            ClassIconAdapter.this.notifyDataSetChanged();
            if(context instanceof StudyClassUpdateDialog){
                ((StudyClassUpdateDialog) context).setSelectedIcon(icons.get(pos));
            }
        }
    };

    class IconViewHolder extends ClickableViewHolder
    {
        private final ImageView icon;

        public IconViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_class_icon);
        }
    }

    /**
     * The group id is always recorded. The position changes and rows rebind only when the id
     * equals this adapter's own group id; an update for another group leaves this adapter
     * unchanged.
     */
    public void updateSelection(int groupId, int pos){
        this.updatedGroupId = groupId;
        if(groupId == this.groupId){
            this.selectedPosition = pos;
            this.notifyDataSetChanged();
        }
    }

    public void setIcons(List<StudyIconModel> icons) {
        this.icons = icons;
    }

    public void setGroupId(int groupId){
        this.groupId = groupId;
    }
}
