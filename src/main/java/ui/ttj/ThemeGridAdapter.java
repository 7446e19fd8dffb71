/*
 * Binds theme and border choices in a paged grid. A cell is marked as selected when it matches the
 * border held by TTJEditorActivity. Local groups (negative group id) take their picture from
 * drawable resources. Remote groups load imgView through Glide. setGroup must run before any bind,
 * because bindItem reads the group on every call without a null check.
 */
package ui.ttj;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.ui.pager.PagedGridAdapter;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.template.m.GetThemesResult;
import cn.lanlavo.international.modules.tiaotiaoji.m.GroupModel;
import cn.lanlavo.international.modules.tiaotiaoji.m.ResourceModel;
import cn.lanlavo.international.modules.tiaotiaoji.v.TTJEditorActivity;
import cn.lanlavo.international.utils.LogUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ThemeGridAdapter extends PagedGridAdapter<GetThemesResult> {

    public ThemeGridAdapter(Context context, int columns, int rows) {
        super(context, columns, rows);
    }

    @Override
    protected int getItemLayout() {
        return  R.layout.item_ttj_border_grid;
    }

    /**
     * Only stored here, and bindItem never reads it.
     */
    GetThemesResult theme;
    public void setTheme(GetThemesResult theme) {
        this.theme = theme;
    }

    @Override
    protected void bindItem(View convertView, GetThemesResult data, int index) {
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_image);
        View flContainer = convertView.findViewById(R.id.fl_container);
        // When no border is chosen, each cell keeps the selected state it already had.
        if (context instanceof TTJEditorActivity) {
            ResourceModel border = ((TTJEditorActivity)context).getBorder();
            if (border != null) {
                //设置选中状态
                if (border.getGroupId() < 0) {
                    // Local borders count only inside the same group. Their item names carry a
                    // "localtheme_" prefix: a border named "red" matches the item named
                    // "localtheme_red". In another group the cell is left unchanged.
                    if (group.getGroupId() == border.getGroupId()) {
                        if (("localtheme_" + border.getName()).equals(data.getName())) {
                            flContainer.setSelected(true);
                        } else {
                            flContainer.setSelected(false);
                        }
                    }
                } else {
                    // Remote borders compare names as they are, so a null border name would fail
                    // here.
                    if (border.getName().equals(data.getName())) {
                        flContainer.setSelected(true);
                    } else {
                        flContainer.setSelected(false);
                    }
                }
            }
        }

        // Group -2 keeps its drawable id as text in imgBg, and Integer.valueOf parses it, so text
        // that is not a number throws NumberFormatException. Other negative groups keep the
        // drawable id in themeId.
        if (group.getGroupId() < 0) {
            if (group.getGroupId() == -2) {
                imageView.setBackgroundResource(Integer.valueOf(data.getImgBg()));
            } else {
                imageView.setBackgroundResource(data.getThemeId());
            }
        } else {
            LogUtils.log(data.getImgView());
            // RESULT caches only the decoded, resized image on disk, not the downloaded source.
            Glide.with(context)
                    .load(data.getImgView())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.mipmap.logo)
                    .into(imageView);
        }
    }

    /**
     * Set by the caller before binding. It decides how every cell loads its picture and how local
     * selection is matched.
     */
    GroupModel group;
    public void setGroup(GroupModel group) {
        this.group = group;
    }
}
