/*
 * Shows the study classes as a three-column grid. The cell size is computed once from the screen
 * width. Each cell is then aligned left, centre or right according to its column. The group id
 * picks how a cell looks: bundled images for the special negative and zero ids, and a Glide-loaded
 * image for user groups. A user group is drawn as active only when its own flag is set and it
 * matches selectedClass.
 */
package app.study.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.study.m.ClassModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.download.OssUrlHelper;
import app.util.DensityUtils;

public class ClassListAdapter extends BaseListAdapter<ClassModel, ClassListAdapter.ClassViewHolder> {
    private ClassModel selectedClass;
    int gridWidth = -1;
    int gridHeight = -1;

    public ClassListAdapter(Context context) {
        super(context);
    }

    public ClassModel getSelectedClass() {
        return selectedClass;
    }

    @Override
    public void onBindViewHolder(ClassViewHolder holder, int position) {
        super.onBindHolder(holder, position);
        // Computed on the first bind and cached in the fields, so later binds reuse it.
        if(gridWidth < 0){
           // Example: a 1080px screen at density 3 makes 16dp equal 48px. That gives (1080 - 4*48)
           // / 3 = 296px wide. The height is 296 / 0.8475, about 349.3, truncated to 349.
           gridWidth  = (DensityUtils.getScreenWidth(context)
                  -  4 * DensityUtils.dp2px(context, 16))/3;
           gridHeight = (int)((float) gridWidth / 0.84745762711864406779661016949153f);
        }

        // A width of 0 or less leaves the layout params untouched. The cast requires the
        // container's parent in the item layout to be a FrameLayout.
        if(gridWidth > 0){
            FrameLayout.LayoutParams layParamas = (FrameLayout.LayoutParams)holder.container.getLayoutParams();
            layParamas.width = gridWidth;
            layParamas.height = gridHeight;

            // Assumes three cells per row. Example: position 4 gives 4 % 3 = 1, the middle column,
            // centred.
            switch (position%3){
                case 0:
                    layParamas.gravity = Gravity.LEFT;
                    break;
                case 1:
                    layParamas.gravity = Gravity.CENTER_HORIZONTAL;
                    break;
                case 2:
                    layParamas.gravity = Gravity.RIGHT;
                    break;
            }

            holder.container.setLayoutParams(layParamas);
        }

        // The null check comes after sizing, so a null entry still gets its cell size but keeps
        // whatever content the recycled holder had.
        ClassModel classData = this.items.get(position);
        if(classData == null){
            return;
        }

        // The shared listener may be null, in which case taps do nothing.
        holder.setClickListener(itemClickListener);
        boolean selected = classData.isSelected();
        holder.nameView.setText(classData.getName());
        classData.getIconActive();
        // Visibilities are reset on every bind because holders are recycled and the -2 case hides
        // the count and the main name.
        holder.countView.setVisibility(View.VISIBLE);
        holder.countView.setText(context.getString(R.string.study_class_count, String.valueOf(classData.getStudyContentCount())));
        holder.name2View.setVisibility(View.GONE);
        holder.nameView.setVisibility(View.VISIBLE);
        // Only -2, -1 and 0 use bundled images. Any other id loads its remote icon.
        switch (classData.getGroupId()){
            case -2: //Mistakes
            {
                holder.icon.setImageResource(R.drawable.mistakes_icon_management);
                holder.name2View.setTextColor(context.getResources().getColor(R.color.c_666666));
                holder.name2View.setText(classData.getName());
                holder.countView.setVisibility(View.GONE);
                holder.name2View.setVisibility(View.VISIBLE);
                holder.nameView.setVisibility(View.GONE);
            }
            break;
            case -1: //ocr
                // A selected special group gets the red icon and red text, 0xfffa4541. Otherwise
                // it gets the grey variants.
                if(selected){
                    holder.icon.setImageResource(R.mipmap.study_icon_ocred_red);
                    holder.nameView.setTextColor(0xfffa4541);
                }
                else{
                    holder.icon.setImageResource(R.mipmap.study_icon_ocred);
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.c_666666));
                }
                break;
            case 0: //未分组
                if(selected){
                    holder.icon.setImageResource(R.mipmap.study_icon_ungrouped_red);
                    holder.nameView.setTextColor(0xfffa4541);
                }
                else{
                    holder.icon.setImageResource(R.mipmap.study_icon_ungrouped);
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.c_666666));
                }
                break;
            default:
            {
                // Both the model's own flag and a group-id match with selectedClass are required.
                // Example: a flagged model bound while selectedClass is null falls to the else
                // branch.
                if(selected && this.selectedClass != null && this.selectedClass.getGroupId() == classData.getGroupId()){
                    String iconUrl = classData.getIconActive();
                    // A relative path is resolved to a full URL and saved into the model, so the
                    // next bind skips resolution.
                    if(!TextUtils.isEmpty(iconUrl) && !iconUrl.startsWith("http")){
                        iconUrl = OssUrlHelper.resolveOssUrl(OssUrlHelper.studyPathOf(iconUrl));
                        classData.setIconActive(iconUrl);
                    }

                    Glide.with(context).load(classData.getIconActive()).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.settings_pic_p1).dontAnimate().into(holder.icon);
                    holder.nameView.setTextColor(0xfffa4541);
                }
                else{
                    // Binding clears the flag of any model that does not pass the check above, so
                    // stale selections are dropped as rows are shown.
                    classData.setSelected(false);
                    String iconUrl = classData.getIcon();
                    if(!TextUtils.isEmpty(iconUrl) && !iconUrl.startsWith("http")){
                        iconUrl = OssUrlHelper.resolveOssUrl(OssUrlHelper.studyPathOf(iconUrl));
                        classData.setIcon(iconUrl);
                    }
                    Glide.with(context).load(classData.getIcon()).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.settings_pic_p1).dontAnimate().into(holder.icon);
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.c_666666));
                }
            }
        }
    }

    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.adapter_study_class_item, parent, false);
        return new ClassViewHolder(itemView);
    }

    /**
     * No rebind happens here. Rows show the new selection only after the caller notifies the
     * adapter.
     */
    public void setSelectedClass(ClassModel selectedClass) {
        this.selectedClass = selectedClass;
    }

    class ClassViewHolder extends ClickableViewHolder {

        private final ImageView icon;
        private final TextView nameView;
        private final TextView countView;
        private final TextView name2View;
        private final LinearLayout container;
        public ClassViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv_class_icon);
            nameView = itemView.findViewById(R.id.tv_class_name);
            countView = itemView.findViewById(R.id.tv_number);
            name2View = itemView.findViewById(R.id.tv_class_name2);
            container = itemView.findViewById(R.id.ll_container);
        }
    }

}
