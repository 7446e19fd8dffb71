/*
 * Shows six text settings (font, length, style, alignment, border, orientation) as items in a
 * paged grid, with a dot indicator and left/right arrows. Tapping an item opens the matching
 * dialog as a child fragment. The update methods rewrite one item's lower caption and refresh the
 * page holding it. The fragment keeps the last length and orientation so the dialogs open on the
 * current value. A static timestamp, shared by every instance, throttles taps.
 */
package cn.lanlavo.international.modules.tiaotiaoji.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.dialog2.AlignDialogFragment;
import app.dialog2.BorderDialogFragment;
import app.dialog2.FontSizeDialogFragment;
import app.dialog2.FontStyleDialogFragment;
import app.dialog2.OrientationDialog;
import app.dialog2.PaperLengthDialog;
import app.ui.pager.PagedGridAdapter;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.font.m.FontModel;
import cn.lanlavo.international.modules.tiaotiaoji.m.ResourceModel;
import cn.lanlavo.international.modules.tiaotiaoji.m.TextStyleModel;
import cn.lanlavo.international.modules.tiaotiaoji.v.TTJEditorActivity;
import cn.lanlavo.international.widget.pagerindicator.CirclePageIndicator;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Locale;

import mvp.base.BasePresenter;

import ui.ttj.TextStyleGridAdapter;

/**
 * 文字 长度 样式
 */
public class TextStylePagerFragment extends MvpFragment implements View.OnClickListener {

    private ViewPager viewPager;
    private TextStyleGridAdapter adapter;
    private ArrayList<TextStyleModel> models;
    /**
     * Last orientation passed to updateOrientationTitle; OrientationDialog opens with this value,
     * and isVertical reports it.
     */
    private boolean vertical;
    /**
     * Passed to BorderDialogFragment when the border item is tapped.
     */
    private int borderIndex;
    /**
     * Static, so a tap in one instance also throttles taps in any other instance.
     */
    private static long lastClickTime;
    /**
     * Zero or below means automatic length; PaperLengthDialog opens with this value.
     */
    private int lengthMm = 0;

    @Override
    protected int initLayout() {
        return R.layout.pop_text_style_pager;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void initView() {
        FragmentActivity context = getActivity();
        viewPager = mView.findViewById(R.id.viewpager);
        adapter = new TextStyleGridAdapter(context, 1, 3);

        models = new ArrayList<>();

        //文字，长度，样式，对齐，边框，方向
        String title[] = {getString(R.string.text),
                getString(R.string.length),
                getString(R.string.style),
                getString(R.string.align),
                getString(R.string.border),
                getString(R.string.orientation)};

        // Initial lower captions. They are indexed in step with title, icon and icon2, and the
        // loop below reads all four arrays by the length of title.
        String title2[] = {getString(R.string.def_font),
                getString(R.string.auto),
                getString(R.string.none),
                String.format(Locale.getDefault(), getString(R.string.set_align), getString(R.string.align_left)),
                "",
                getString(R.string.orientation_horizontal)};

        //彩图，灰图
        int icon[] = {R.drawable.tab_button_typeface,
                R.drawable.tab_button_length,
                R.drawable.tab_button_style,
                R.drawable.tab_button_alignment,
                R.drawable.tab_button_frame,
                R.drawable.tab_button_direction};
        // Gray icon set, one per item in the same order as the colored set.
        int icon2[] = {R.drawable.tab_button_typeface_gray,
                R.drawable.tab_button_length_gray,
                R.drawable.tab_button_style_gray,
                R.drawable.tab_button_alignment_gray,
                R.drawable.tab_button_frame_gary,
                R.drawable.tab_button_direction_gray,};


        // List position is the item's identity: later code reads models.get(0) to models.get(5)
        // and opens dialogs by position, so the order must not change.
        for (int i = 0; i < title.length; i++) {
            TextStyleModel model = new TextStyleModel(title[i], icon[i], title2[i], icon2[i]);
            models.add(model);
        }

        // Items are given to the adapter before it is attached, so the first layout already shows
        // all six.
        adapter.setItems(models);
        viewPager.setAdapter(adapter);

        CirclePageIndicator indicator = mView.findViewById(R.id.indicator);
        indicator.setFillColor(ContextCompat.getColor(context, R.color.pink));
        indicator.setDefaultColor(ContextCompat.getColor(context, R.color.hint_gray));
        indicator.setViewPager(viewPager);

        final ImageView ivLeft = mView.findViewById(R.id.ivLeft);
        final ImageView ivRight = mView.findViewById(R.id.ivRight);
        // The pager starts on its first page, so only the right arrow is shown at first.
        ivLeft.setVisibility(View.GONE);
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Hides the arrow that would lead past either end. A middle page shows both.
                if (position == 0) {
                    ivLeft.setVisibility(View.GONE);
                    ivRight.setVisibility(View.VISIBLE);
                } else if (position == adapter.getCount() - 1) {
                    ivLeft.setVisibility(View.VISIBLE);
                    ivRight.setVisibility(View.GONE);
                } else {
                    ivLeft.setVisibility(View.VISIBLE);
                    ivRight.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void finishUI() {

    }

    /**
     * Builds the caption as size, a comma, then the font name. For example, 12.0 and "Arial.ttf"
     * give "12.0,Arial". A null model or a name that is just ".ttf" falls back to the default-font
     * string.
     */
    public void updateFontTitle(float size, FontModel model) {
        TextStyleModel model1 = models.get(0);
        StringBuffer sb = new StringBuffer();
        sb.append(size);
        if (model != null) {
            String name = model.getFontName();
            name = ".ttf".equals(name) ? getString(R.string.def_font) : name.replaceAll(".ttf", "");
            sb.append(",");
            sb.append(name);
        } else {
            sb.append(",");
            sb.append(getString(R.string.def_font));
        }
        model1.setTitleBottom(sb.toString());
        // The font item is in the first three items, which are refreshed through page 0.
        adapter.notifyPageChanged(0);
    }

    /**
     * Example: 0 or -5 shows the "auto" string, while 40 shows "40mm". The raw value is kept in
     * lengthMm either way.
     */
    public void updateLengthTitle(int length) {
        lengthMm = length;

        TextStyleModel model1 = models.get(1);

        StringBuffer sb = new StringBuffer();
        if (length <= 0) {
            sb.append(getString(R.string.auto));
        } else {
            sb.append(length);
            sb.append("mm");
        }

        model1.setTitleBottom(sb.toString());
        adapter.notifyPageChanged(0);
    }

    public void updateStyleTitle(boolean[] arr) {
        // The three flags are read by index, so a null or shorter array leaves the caption
        // unchanged.
        if (arr == null || arr.length < 3) {
            return;
        }
        TextStyleModel model1 = models.get(2);

        // With no flag set, the caption reads "none" rather than an empty string.
        if (!arr[0] && !arr[1] && !arr[2]) {
            model1.setTitleBottom(getString(R.string.none));
            adapter.notifyPageChanged(0);
            return;
        }

        // Each flag adds a tagged letter and is joined with " / " only after an earlier one. For
        // example, [true, false, true] gives "<b>B</b> / <u>U</u>".
        StringBuffer sb = new StringBuffer();
        if (arr[0]) {
            sb.append("<b>B</b>");
        }
        if (arr[1]) {
            if (arr[0]) {
                sb.append(" / ");
            }
            sb.append("<i> I </i>");
        }
        if (arr[2]) {
            if (arr[0] || arr[1]) {
                sb.append(" / ");
            }
            sb.append("<u>U</u>");
        }
        model1.setTitleBottom(sb.toString());
        adapter.notifyPageChanged(0);
    }

    /**
     * 0, 1 and 2 map to left, center and right; any other value keeps the left default.
     */
    public void updateAlignTitle(int align) {
        TextStyleModel model1 = models.get(3);

        String alignTitle = getString(R.string.align_left);
        switch (align) {
            case 0:
                alignTitle = getString(R.string.align_left);
                break;
            case 1:
                alignTitle = getString(R.string.align_center);
                break;
            case 2:
                alignTitle = getString(R.string.align_right);
                break;
        }
        model1.setTitleBottom(String.format(Locale.getDefault(), getString(R.string.set_align), alignTitle));
        // Items 3 to 5 sit in the part refreshed through page 1.
        adapter.notifyPageChanged(1);
    }

    public void updateOrientationTitle(boolean vertical) {
        this.vertical = vertical;

        TextStyleModel model1 = models.get(5);

        String orientationTitle = getString(R.string.orientation_horizontal);
        if (vertical)
            orientationTitle = getString(R.string.orientation_vertical);
        model1.setTitleBottom(orientationTitle);
        adapter.notifyPageChanged(1);
    }

    public void updateBorderTitle(ResourceModel borderModel) {
        TextStyleModel model1 = models.get(4);
        // A null border clears the caption back to the empty string it starts with.
        if (borderModel == null) {
            model1.setTitleBottom("");
        } else {
            model1.setTitleBottom(borderModel.getGroupName());
        }
        adapter.notifyPageChanged(1);
    }

    /**
     * Refreshes one page index per child view the pager currently holds, not per adapter page.
     */
    public void refreshAllItems() {
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            adapter.notifyPageChanged(i);
        }
    }

    @Override
    protected void setListener() {
        adapter.setPageListener(new PagedGridAdapter.OnPageItemClickListener() {
            @Override
            public void onPageItemClick(Object model, int position) {
                // In an editor of type "template", every tap is ignored before the throttle check,
                // so it does not update lastClickTime either.
                if (getActivity() instanceof TTJEditorActivity && "template".equals( ((TTJEditorActivity) getActivity()).getType())) {
                    return;
                }
                // ignore taps less than one second apart
                long currentTime = System.currentTimeMillis();
                // Example: an accepted tap at 5000 ms blocks a tap at 5600 (gap 600). A tap at
                // 6100 is accepted because only accepted taps move lastClickTime.
                if (currentTime - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = currentTime;

                if (model instanceof TextStyleModel) {
                    if (position == 0) {
                        FontSizeDialogFragment.newInstance().show(getChildFragmentManager(), FontSizeDialogFragment.class.getSimpleName());
                    } else if (position == 1) {
                        // The dialog opens on the last length passed to updateLengthTitle, or 0 if
                        // none was.
                        PaperLengthDialog.newInstance(lengthMm).show(getChildFragmentManager(), PaperLengthDialog.class.getSimpleName());
                    } else if (position == 2) {
                        FontStyleDialogFragment.newInstance().show(getChildFragmentManager(), FontStyleDialogFragment.class.getSimpleName());
                    } else if (position == 3) {
                        AlignDialogFragment.newInstance().show(getChildFragmentManager(), AlignDialogFragment.class.getSimpleName());
                    } else if (position == 4) {
                        BorderDialogFragment.newInstance(borderIndex).show(getChildFragmentManager(), BorderDialogFragment.class.getSimpleName());
                    } else if (position == 5) {
                        //方向
                        OrientationDialog.newInstance(vertical).show(getChildFragmentManager(), OrientationDialog.class.getSimpleName());
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                int i = viewPager.getCurrentItem();
                // Stays on the first page instead of going to -1.
                if (i <= 0) {
                    i = 0;
                } else {
                    i--;
                }
                viewPager.setCurrentItem(i);
                break;
            case R.id.ivRight:
                int j = viewPager.getCurrentItem();
                // Stays on the last page instead of going past the adapter's count.
                if (j >= adapter.getCount() - 1) {
                    j = adapter.getCount() - 1;
                } else {
                    j++;
                }
                viewPager.setCurrentItem(j);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public boolean isVertical() {
        return vertical;
    }

}
