/*
 * Shows a two-column grid of two colour themes: black background with white text, and white
 * background with dark text. Each theme is a set of colour, string and drawable resource ids.
 * onCreateView inflates the shared text-with-recycler-view layout and calls initUI. findViewById
 * then sets the title, configures the grid and installs a ThemeAdapter over buildThemes. Item
 * clicks are received but do nothing, and setDataSource stores nothing, so newInstance gives the
 * same fragment whatever source it is passed.
 */
package app.textformat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.BaseFragment;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;

import app.callback5.ContentSource;
import app.util.DensityUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BackgroundColorFragment extends BaseFragment {
    /**
     * Collects the black theme's resource ids, taking white from the com.libcore resources and the
     * rest from the app's own R.
     */
    private ColorTheme createBlackTheme() {
        ColorTheme theme = new ColorTheme();
        theme.setBgColor(R.color.bg_black);
        theme.setTextColor(com.libcore.R.color.white);
        theme.setNameRes(R.string.backgroud_color_bg_black_text_white);
        theme.setUpImage(R.drawable.img_bg_up_black);
        theme.setDownImage(R.drawable.img_bg_down_black);
        theme.setLeftImage(R.drawable.img_bg_left_black);
        theme.setRightImage(R.drawable.img_bg_right_black);
        return theme;
    }

    private ColorTheme createWhiteTheme() {
        ColorTheme theme = new ColorTheme();
        theme.setBgColor(com.libcore.R.color.white);
        theme.setTextColor(R.color.c_303030);
        theme.setNameRes(R.string.backgroud_color_bg_white_text_black);
        theme.setUpImage(R.drawable.bg_sawtooth_top);
        theme.setDownImage(R.drawable.bg_sawtooth_bottom);
        theme.setLeftImage(R.drawable.img_bg_left_white);
        theme.setRightImage(R.drawable.img_bg_right_white);
        return theme;
    }

    @NonNull
    private ArrayList<ColorTheme> buildThemes() {
        ArrayList<ColorTheme> themes = new ArrayList<>();
        themes.add(createBlackTheme());
        themes.add(createWhiteTheme());
        return themes;
    }

    @Override
    protected void findViewById() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_name_fragment_text_with_recyclerview);
        tvTitle.setText(R.string.backgroud_color);
        RecyclerView rcv = (RecyclerView) findViewById(R.id.rcv_fragment_text_with_recyclerview);
        // A span count of 2 matches the 2 given to GridSpacingItemDecoration. The two dp values
        // are converted to pixels for the device's density.
        rcv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rcv.setHasFixedSize(true);
        rcv.addItemDecoration(new GridSpacingItemDecoration(2 ,  DensityUtils.dpToPx(mContext, 38), DensityUtils.dpToPx(mContext, 19), false));
        adapter = new ThemeAdapter(buildThemes());
        rcv.setAdapter(adapter);
        // The click listener is attached after the adapter, and its handler is empty.
        adapter.setOnItemClickListener(createItemClickListener());
    }

    private BaseQuickAdapter.OnItemClickListener createItemClickListener() {
        return new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicking a theme triggers no action.
            }
        };
    }

    private ThemeAdapter adapter;

    /**
     * Binds each ColorTheme's name string into layout_item_only_text and highlights the selected
     * entry.
     */
    private class ThemeAdapter extends BaseQuickAdapter<ColorTheme, BaseViewHolder> {

        private boolean isThemeSelected(int nameRes) {
            // Name resource ids are compared with the item at position 1. With the list from
            // buildThemes, the white theme always shows as selected and the black one never does.
            return nameRes == getThemeItem(1).getNameRes();
        }

        @Override
        protected void convert(BaseViewHolder helper, ColorTheme item) {
            // tv_font_name is looked up directly on the row view instead of through the holder's
            // cached getView.
            TextView tvThemeType = (TextView) helper.itemView.findViewById(R.id.tv_font_name);
            tvThemeType.setText(item.getNameRes());
            tvThemeType.setSelected(isThemeSelected(item.getNameRes()));
        }

        ColorTheme getThemeItem(int position) {
            ColorTheme result = getItem(position);
            // If getItem gives null, for example for a position past the end of the list, the
            // first item is returned instead.
            if (result == null) return getItem(0);
            return result;
        }

        private ThemeAdapter(List<ColorTheme> data) {
            super(R.layout.layout_item_only_text, data);
        }

        /**
         * Only calls the superclass, so replacing the data behaves exactly as in BaseQuickAdapter.
         */
        @Override
        public void setNewData(@Nullable List<ColorTheme> data) {
            super.setNewData(data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_ attributes are not applied from
        // the container. mView is assigned before initUI, which runs the base-class setup on it.
        mView = inflater.inflate(R.layout.fragment_text_with_recyclerview, null);
        initUI();
        return mView;
    }

    @Override
    protected void finishUI() {

    }

    /**
     * The source is passed to setDataSource, whose body is empty, so nothing from it is kept.
     */
    public static BackgroundColorFragment newInstance(ContentSource source) {
        BackgroundColorFragment backgroundColorFragment = new BackgroundColorFragment();
        backgroundColorFragment.setDataSource(source);
        return backgroundColorFragment;
    }

    public void setDataSource(ContentSource dataSource) {

    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing fragment. Only nameRes has
     * a getter, so the colour and image ids are written here but not read in this file.
     */
    public class ColorTheme {

        private int bgColor;
        private int textColor;
        private int nameRes;

        public int getNameRes() {
            return nameRes;
        }

        private int upImage;
        private int downImage;
        private int leftImage;
        private int rightImage;


        public void setBgColor(int bgColor) {
            this.bgColor = bgColor;
        }

        public void setDownImage(int downImage) {
            this.downImage = downImage;
        }

        public void setLeftImage(int leftImage) {
            this.leftImage = leftImage;
        }

        public void setRightImage(int rightImage) {
            this.rightImage = rightImage;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public void setNameRes(int name) {
            this.nameRes = name;
        }


        public void setUpImage(int upImage) {
            this.upImage = upImage;
        }
    }


    @Override
    protected void setListener() {

    }


    @Override
    protected void initView() {

    }
}
