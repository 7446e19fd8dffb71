/*
 * Grid adapter for managing study classes, with a view mode and an edit mode. Cells are sized and
 * aligned by column the same way as the class list, except that edit mode centres every cell. In
 * edit mode each user group shows a delete button. A tap on that button finds the row through a
 * keyed tag and opens a confirmation dialog. The delete request is sent only after the user
 * confirms, and the row is removed from items only when the server reports success.
 */
package app.study.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlavo.international.modules.study.m.ClassModel;
import cn.lanlavo.international.modules.study.request.DeleteStudyUserGroupRequest;
import cn.lanlavo.international.utils.DialogUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.libcore.R;

import app.download.OssUrlHelper;
import app.session.UserManager;
import app.util.DensityUtils;

public class ClassSettingAdapter extends BaseListAdapter<ClassModel, ClassSettingAdapter.SettingViewHolder> implements View.OnClickListener {
    boolean editMode = false;
    int gridWidth = -1;
    int gridHeight = -1;

    public ClassSettingAdapter(Context context) {
        super(context);
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void onBindViewHolder(SettingViewHolder holder, int position) {
        super.onBindHolder(holder, position);
        // Unlike the class list, a null entry returns before any sizing, so its cell keeps the
        // size it had.
        ClassModel classData = this.items.get(position);
        if (classData == null) {
            return;
        }

        // Example: a 1080px screen with 48px per 16dp gives 296px width and a height of 349px,
        // computed once and cached.
        if(gridWidth < 0){
            gridWidth  = (DensityUtils.getScreenWidth(context)
                    -  4 * DensityUtils.dp2px(context, 16))/3;
            gridHeight = (int)((float) gridWidth / 0.84745762711864406779661016949153f);
        }

        if(gridWidth > 0){
            FrameLayout.LayoutParams layParamas = (FrameLayout.LayoutParams)holder.container.getLayoutParams();
            layParamas.width = gridWidth;
            layParamas.height = gridHeight;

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

            // Edit mode overrides the column alignment set just above.
            if(editMode){
                layParamas.gravity = Gravity.CENTER_HORIZONTAL; //Edit mode
            }

            holder.container.setLayoutParams(layParamas);
        }

        holder.setClickListener(itemClickListener);
        classData.isSelected();
        holder.nameView.setText(classData.getName());
        holder.container.setVisibility(View.VISIBLE);
        // deleteClass reads this keyed tag. The plain tag set further down is a separate slot and
        // is not used for deletion.
        holder.checkBox.setTag(R.id.position, position);
        holder.checkBox.setOnClickListener(this);
        holder.countView.setVisibility(View.VISIBLE);
        holder.countView.setText(context.getString(cn.lanlavo.international.R.string.study_class_count, String.valueOf(classData.getStudyContentCount())));
        holder.nameView.setVisibility(View.VISIBLE);
        holder.name2View.setVisibility(View.GONE);

        // Only -2 has its own look. Every other id, including -1 and 0, goes through the
        // remote-icon path below.
        switch (classData.getGroupId()) {
            case -2: //Mistakes
                holder.icon.setImageResource(cn.lanlavo.international.R.drawable.mistakes_icon_increase);
                holder.countView.setVisibility(View.INVISIBLE);
                holder.nameView.setTextColor(Color.BLACK);
                // The mistakes entry never shows the delete button, so it cannot be deleted from
                // this screen.
                holder.checkBox.setVisibility(View.GONE);
                holder.editIcon.setVisibility(View.GONE);
                holder.name2View.setVisibility(View.VISIBLE);
                holder.name2View.setText(classData.getName());
                holder.nameView.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the cell's space, so the other cells do not
                // shift in the grid.
                if(editMode){
                    holder.container.setVisibility(View.INVISIBLE);
                }

                break;
            default: {
                holder.countView.setVisibility(View.VISIBLE);
                holder.editIcon.setVisibility(View.VISIBLE);
                String url = classData.getIcon();
                // A relative path is resolved once and written back into the model before loading.
                if(!TextUtils.isEmpty(url) && !url.startsWith("http")){
                    url = OssUrlHelper.resolveOssUrl(OssUrlHelper.studyPathOf(url));
                    classData.setIcon(url);
                }

                Glide.with(context).load(classData.getIcon()).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(cn.lanlavo.international.R.drawable.settings_pic_p1).dontAnimate().into(holder.icon);
                holder.nameView.setTextColor(Color.BLACK);
                holder.checkBox.setTag(position);
                if (editMode) {
                    holder.editIcon.setVisibility(View.VISIBLE);
                    if (classData.isSelected()) {
                        holder.checkBox.setImageResource(cn.lanlavo.international.R.drawable.pic_icon_close);
                    } else {
                        holder.checkBox.setImageResource(cn.lanlavo.international.R.drawable.pic_icon_close);
                    }

                    holder.checkBox.setVisibility(View.VISIBLE);
                }
                else{
                    holder.editIcon.setVisibility(View.GONE);
                    holder.checkBox.setVisibility(View.GONE);
                    // Leaving edit mode clears the model's flag, so no selection carries over to
                    // the next edit session.
                    classData.setSelected(false);
                }
            }
        }
    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(cn.lanlavo.international.R.layout.adapter_study_class_setting_item, parent, false);
        return new SettingViewHolder(itemView);
    }

    /**
     * Rebinds every row so visibilities and alignment switch at once.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        this.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the delete button registers this adapter as its click listener, so only its id is
        // handled.
        switch (v.getId()) {
            case cn.lanlavo.international.R.id.rb_choose:
                deleteClass(v);
                break;
        }
    }

    /**
     * The position comes from the bind-time tag. The request carries the group id, and the later
     * removal matches rows by that id rather than by this position.
     */
    private void deleteClass(View view) {
        Object tag = view.getTag(R.id.position);
        // With the tag missing or not an Integer, nothing happens.
        if (!(tag instanceof Integer)) {
            return;
        }

        int position = (int) tag;
        ClassModel classData = this.items.get(position);
        DeleteStudyUserGroupRequest request = new DeleteStudyUserGroupRequest();
        // The user id is taken from the current login result.
        request.userId = UserManager.getInstance().getLoginResult().userId;
        // Holds a single id as a decimal string. Example: group 12 gives "12".
        request.groupIds = String.valueOf(classData.getGroupId());
        // Nothing is sent until the user confirms. The listener carries this adapter, the request
        // and the position onward.
        DialogUtils.showCancelableMessageDialog(context, context.getString(cn.lanlavo.international.R.string.delete_study_class_dialog_notice), new DeleteClassDialogListener(this, request, position), true);
    }

    class SettingViewHolder extends ClickableViewHolder {
        private final TextView nameView;
        private final ImageView icon;
        private final ImageView checkBox;
        private final View container;
        private final TextView countView;
        private final View editIcon;
        private final TextView name2View;

        public SettingViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(cn.lanlavo.international.R.id.iv_class_icon);
            nameView = itemView.findViewById(cn.lanlavo.international.R.id.tv_class_name);
            checkBox = itemView.findViewById(cn.lanlavo.international.R.id.rb_choose);
            countView = itemView.findViewById(cn.lanlavo.international.R.id.tv_number);
            container = itemView.findViewById(cn.lanlavo.international.R.id.ll_container);
            editIcon = itemView.findViewById(cn.lanlavo.international.R.id.ivEdit);
            name2View = itemView.findViewById(cn.lanlavo.international.R.id.tv_class_name2);
        }
    }
}
