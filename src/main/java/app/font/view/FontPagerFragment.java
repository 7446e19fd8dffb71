/*
 * Hosts a ViewPager that splits the font list into pages of ten, each page being a fragment that
 * shows one slice. Fonts come from the local database and from the presenter, and each path ends
 * in setupPager, which prepends a default-font entry and rebuilds the pages, adapter, indicator
 * and page listener from scratch. Selection queries and callbacks from the pages are forwarded to
 * a host, taken from the attaching activity or from setHost. Two static flags let other screens
 * request a database reload or a presenter reload, which onResume performs once and then clears.
 */
package app.font.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.eventbus.AddFreeFontSuccessEvent;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.font.m.FontModel;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

import androidx.core.content.ContextCompat;
import app.font.FontPresenter;
import app.font.select.FontSelectListener;
import app.ui.pager.FragmentReplacingPagerAdapter;
import app.util.NetworkUtils;

public class FontPagerFragment extends MvpFragment<FontPresenter> implements FontPagerView, FontSelectListener {

    private List<FontModel> fonts;
    private FontSelectListener host;
    private int pageCount = 0;
    private ViewPager viewPager;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private ViewPager.OnPageChangeListener pageListener;
    /**
     * Shared by all instances; when it is set, the next onResume rereads the fonts from the
     * database.
     */
    public static boolean fontsChanged = false;
    /**
     * Shared by all instances; when it is set, the next onResume asks the presenter to load the
     * fonts again.
     */
    public static boolean presenterStale = false;

    /**
     * Reads every stored font and rebuilds the pager from them.
     */
    private void loadFontsFromDb() {
            List<FontModel> fonts = DataSupport.findAll(FontModel.class);
            setupPager(fonts);
    }

    @Override
    protected FontPresenter createPresenter() {
        return new FontPresenter(this);
    }

    public List<FontModel> getFonts() {
        return fonts;
    }

    @SuppressLint("WrongConstant")
    public void setupPager(List<FontModel> models) {
        // Null input leaves the current pages unchanged.
        if(models==null)
            return;
        fonts = models;
        FontModel f = new FontModel();
        f.setFontName(getString(R.string.def_font));
        f.setFontId(-1);
        // The default font, with id -1, is inserted into the caller's own list, so the list that
        // was passed in grows by one.
        fonts.add(0, f);
        boolean ready = BaseApplication.getInstance().ready;

        int size = fonts.size();
        // This is ceiling division by the page size: 23 fonts give 23 / 10 = 2, plus one for the
        // remainder of 3, so there are 3 pages covering 0-10, 10-20 and 20-23.
        int pageCount = size / 10;
        if (size % 10 > 0) pageCount += 1;
        this.pageCount = pageCount;
        final int pageSize = 10;
        ArrayList<Fragment> list = new ArrayList<Fragment>();
        for (int p = 0; p < pageCount; p++) {
            int s = p * pageSize;
            int e = s + pageSize;
            // Clamps the end of the last page to the list size.
            if (e >= size) e = size;
            // subList returns a view backed by fonts, not a copy, so every page reads from the
            // shared list.
            final List<FontModel> subList = fonts.subList(s, e);
            app.font.select.FontPagerFragment pageFragment = new app.font.select.FontPagerFragment();
            pageFragment.setFontListener(this);
            pageFragment.setFontList(subList);
            pageFragment.onPageSelected(pageCount);
            pageFragment.setCurrentPageIndex(p);
            list.add(pageFragment);
        }
        // A new adapter replaces the old one on each rebuild.
        final FragmentReplacingPagerAdapter  adapter = new FragmentReplacingPagerAdapter(getChildFragmentManager(),list);
        viewPager.setAdapter(adapter);
        final CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setFillColor(ContextCompat.getColor(getActivity(), R.color.pink));
        indicator.setDefaultColor(ContextCompat.getColor(getActivity(), R.color.hint_gray));
        indicator.setViewPager(viewPager);
        // A single page needs no indicator.
        if (pageCount <= 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
        // Reopens the page that the host reports as current.
        if (host != null) {
            int index = host.getPageIndex();
            viewPager.setCurrentItem(index);
        }
        // The old listener is removed first because setupPager runs on every reload; without this,
        // listeners would pile up across rebuilds.
        if (pageListener != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {

                // Ignores positions beyond the current page list.
                if(position<=list.size()-1) {
                    final Fragment f = list.get(position);
                    adapter.setCurrentPosition(position);//同步当前的Fragment
                    if (f instanceof app.font.select.FontPagerFragment) {
                        app.font.select.FontPagerFragment ff = (app.font.select.FontPagerFragment) f;
                        // Rebinds the newly shown page so its highlight matches the current
                        // selection.
                        ff.notifyAdapterChanged();
                    }
                }

            }
        };
        viewPager.addOnPageChangeListener(pageListener);
    }

    public void setHost(FontSelectListener host) {
        this.host = host;
    }

    @Override
    public String getStringRes(int id) {
        return super.getViewString(id);
    }

    @Override
    protected void findViewById() {
        viewPager = (ViewPager) findViewById(R.id.vpFont);
        leftArrow = (ImageView) findViewById(R.id.ivLeft);
        rightArrow = (ImageView) findViewById(R.id.ivRight);
        rightArrow.setVisibility(View.GONE);
        leftArrow.setVisibility(View.GONE);
        BaseApplication app = BaseApplication.getInstance();
        // When the application is ready, the pager starts with only the default entry; otherwise
        // the stored fonts are shown first and the presenter is asked to load, and onFontsLoaded
        // rebuilds the pager with whatever it delivers.
        if (app.ready) {
            fonts = new ArrayList<FontModel>();
            setupPager(fonts);
        } else {
            loadFontsFromDb();
            mvpPresenter.loadFonts();
        }
    }

    @Override
    protected void finishUI() {

    }

    @Override
    public FontModel getFontModel() {
        // Delegates to the host, so the host must be set before any page binds.
        return host.getFontModel();
    }

    @Override
    public int getPageIndex() {
        return host.getPageIndex();
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_font_pager;
    }

    @Override
    protected void initView() {

    }

    @Override
    public boolean checkFontPermission() {
        // Returns true only when a network is available.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) return;
        // After an OK result for request 1090, the flag is cleared before the reload, so the
        // following onResume does not read the database a second time.
        if (requestCode == 1090) {
            fontsChanged = false;
            loadFontsFromDb();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Takes the activity as host only when it implements FontSelectListener; otherwise setHost
        // has to supply one.
        if (activity instanceof FontSelectListener) {
            this.host = (FontSelectListener) activity;
        }
    }

    @Override
    public void onDestroyView() {
        LogUtils.log("onDestroyView");
        super.onDestroyView();
    }

    /**
     * Runs on the main thread because it rebuilds views; a newly added free font triggers both a
     * database reload and a presenter reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddFreeFontSuccessEvent event){
        LogUtils.log("AddFreeFontSuccessEvent");
        loadFontsFromDb();
        mvpPresenter.loadFonts();
    }

    @Override
    public void onFontSelected(FontModel m, int pageIndex) {
        host.onFontSelected(m, pageIndex);
    }

    @Override
    public void onResume() {
        // Each flag is cleared before its action, so each request leads to only one reload.
        if (fontsChanged) {
            fontsChanged = false;
            loadFontsFromDb();
        }
        if (presenterStale) {
            presenterStale = false;
            mvpPresenter.loadFonts();
        }
        super.onResume();
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void showToast(String hint) {
        // Null or empty hints show nothing; the toast uses the application context rather than
        // this fragment.
        if (TextUtils.isEmpty(hint)) return;
        Toast.makeText(BaseApplication.getInstance(), hint, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFontsLoaded(List<FontModel> fonts) {
       // Every presenter result fully rebuilds the pager.
       setupPager(fonts);
    }
}
