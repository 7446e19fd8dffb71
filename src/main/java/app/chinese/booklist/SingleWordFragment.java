/*
 * Builds the detail screen for one Chinese character: an animated stroke order, a pinyin list
 * whose items play audio, and a tabbed pager of child pages. findViewById finds the views, creates
 * the presenter and builds the tab strip. lazyLoadData then calls onUpdate on that presenter.
 * showWord, declared by WordDetailView, takes a ChineseWordModel, fills the pinyin list, starts
 * the stroke animation after a delay and adds two to four child pages with matching tab titles.
 * When a page is selected it reports its content height back through setViewPagerHeight, so the
 * pager fits that page. Sound samples live in a SoundPool keyed by list position, and
 * onDestroyView releases the pool.
 */
package app.chinese.booklist;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanlavo.lib.magicindicator.buildins.commonnavigator.CommonNavigator;
import app.config3.AppConstants.StoragePaths;
import app.contract2.OnUpdateListener;
import app.ui.pager.FragmentListAdapter;
import app.util.DensityUtils;
import app.util.FileUtils2;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.LazyLoadMvpFragment;
import cn.lanlavo.international.modules.learnword.chinese.adapter.PinyinAdapter;
import cn.lanlavo.international.modules.learnword.chinese.m.ChineseWordModel;
import cn.lanlavo.international.modules.learnword.chinese.m.LearnWordModel;
import cn.lanlavo.international.modules.learnword.chinese.m.SpellModel;
import cn.lanlavo.international.modules.learnword.chinese.v.BookWordsPrintActivity;
import cn.lanlavo.international.utils.DownloadManager;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.stroke.StrokesView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanlavo.lib.magicindicator.MagicIndicator;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import learnword.chinese.presenter.ChineseWordPresenter;
import mvp.base.BasePresenter;
import pager.ItemCallback;
import pager.PageListener;
import pager.TabPagerAdapter;
import handler.TaskHandler;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.titles.ColorTitleView;
import com.lanlavo.lib.magicindicator.ViewPagerHelper;
import ui.UIUtil;

/**
 * 单个词汇的笔顺显示界面
 */
public class SingleWordFragment extends LazyLoadMvpFragment implements WordDetailView, View.OnClickListener {
    /**
     * Tab titles that the navigator adapter reads. initIndicator puts the stroke and meaning
     * titles at indices 0 and 1, and showWord appends the term and idiom titles, so each index
     * matches the page at the same index in fragments.
     */
    private ArrayList<String> titles;
    /**
     * Kept as a field so showWord can call notifyDataSetChanged after it appends titles.
     */
    private CommonNavigator indicatorNavigator;
    /**
     * Child pages of the pager, in tab order. initView creates the list once and onDestroyView
     * clears it.
     */
    private ArrayList<Fragment> fragments;
    private View strokeLayout;
    private RecyclerView pinyinRecycler;
    private TextView strokeNumText;
    private ViewPager viewPager;
    private PinyinAdapter pinyinAdapter;
    private SoundPool soundPool;
    private StrokesView strokeView;
    private StrokesView strokeBmpView;
    private TaskHandler handler;
    /**
     * Maps a pinyin list position to the sample id that SoundPool.load returned, so a later tap on
     * that position plays without loading again.
     */
    private HashMap<Integer, Integer> soundIds;
    /**
     * Typed as OnUpdateListener; this class only ever calls onUpdate on it.
     */
    private OnUpdateListener wordPresenter;
    private boolean initialized;//是否已经初始化过所有的控件
    private View emptyView;
    private View contentView;
    /**
     * Set from outside through setFileTag and returned unchanged by getWordText.
     */
    private String fileTag;
    /**
     * Before showWord runs this may come from the arguments or from saved state. showWord replaces
     * it with the first entry of the model's strokes.
     */
    private LearnWordModel wordModel;
    private ChineseWordModel chineseWordModel;

    /**
     * Must run after viewPager is found, because ViewPagerHelper.bind and each tab's click
     * listener use it.
     */
    private void initIndicator() {
        //标题栏
        titles = new ArrayList<>();
        titles.add(getString(R.string.ch_title_stroke_of_a_chinese_character));//笔顺
        titles.add(getString(R.string.ch_Interpretation));//释义
        MagicIndicator indicator = findViewById(R.id.magic_indicator);
        indicatorNavigator = new CommonNavigator(getActivity());
        // Each tab gets a quarter of the screen width less 40dp, so four tabs fill the strip. For
        // example, on a 1080px screen where 40dp is 120px, w = (1080 − 120) / 4 = 240px.
        final int w = (DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 40)) / 4;
        indicatorNavigator.setAdapter(new TabPagerAdapter() {
            @Override
            public int getCount() {
                // Reads the live titles list, so titles that showWord appends appear once
                // notifyDataSetChanged is called.
                return titles.size();
            }

            @Override
            public PageListener createPageListener(Context mContext) {
                // Underline under the selected tab, in wrap-content mode.
                LinePagerIndicator indicator = new LinePagerIndicator(mContext);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }

            @Override
            public ItemCallback createItemCallback(Context mContext, final int index) {
                ColorTitleView simplePagerTitleView = new ColorTitleView(mContext);
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(Color.BLACK);
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setGravity(Gravity.CENTER);
                simplePagerTitleView.setWidth(w);
                // 20dp of padding on each side, inside the fixed width w.
                final int padding = UIUtil.dpToPx(mContext, 20);
                simplePagerTitleView.setPadding(padding, 0, padding, 0);

                simplePagerTitleView.setText(titles.get(index));
                // A tap moves the pager to the same index, so the order of titles must match the
                // order of fragments.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }
        });
        indicator.setNavigator(indicatorNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * Stores the model under "stroke_data", the key that initView and onCreateHook read and
     * onSaveInstanceState writes.
     */
    public static SingleWordFragment newInstance(LearnWordModel wordModel) {
        Bundle args = new Bundle();
        args.putSerializable("stroke_data", wordModel);
        SingleWordFragment fragment = new SingleWordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns early until showWord has set the word, because chineseWordModel is what the print
     * screen gets.
     */
    private void doPrint() {
        if (wordModel == null || chineseWordModel == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putSerializable(ChineseWordModel.class.getSimpleName(), chineseWordModel);
        bundle.putInt("LAST_ACTIVITY_TYPE", 0);
        startActivity(BookWordsPrintActivity.class, bundle);
    }

    /**
     * Plays the audio file at path for the pinyin item at index. The pool is made on first use
     * with room for 5 streams. If index already has a sample id, the sound plays at once.
     * Otherwise the file is loaded, its id stored, and playback waits for the load to finish.
     * Volume is the music stream's current level divided by its maximum; for example, 9 of 15
     * gives 0.6 for both channels.
     */
    private void loadAndPlaySound(final int index, String path) {
        if (soundPool == null)
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 100);
        if (soundIds != null && soundIds.get(index) != null) {
            AudioManager mgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (mgr != null) {
                float currentVolume = (float) mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                float maxVolume = (float) mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                float volume = currentVolume / maxVolume;
                // Priority 1, loop 0 so it plays once, normal rate 1.0.
                soundPool.play(soundIds.get(index), volume, volume, 1, 0, 1.0F);
            }
        } else {
            soundIds = new HashMap<>();
            int soundId = soundPool.load(path, 1);
            soundIds.put(index, soundId);
            AudioManager mgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (mgr != null) {
                float currentVolume = (float) mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                float maxVolume = (float) mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                final float volume = currentVolume / maxVolume;
                // SoundPool.load is asynchronous, so playback happens in the completion listener.
                // If no AudioManager is returned, the sample is still loaded and stored but is not
                // played until a later tap.
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        LogUtils.log("onLoadComplete-> Status: " + status);
                        soundPool.play(soundIds.get(index), volume, volume, 1, 0, 1.0F);
                    }
                });
            }
        }
    }

    /**
     * Needs model.getStrokes() to hold at least one entry, because get(0) is read. The spell list
     * fills the pinyin list. Status 1 shows the content and any other status shows the empty view.
     * Two delayed tasks follow: the stroke animation after 500ms and hiding the progress bar after
     * 2500ms. Then the child pages are built.
     */
    @Override
    public void showWord(ChineseWordModel model) {
        chineseWordModel = model;
        wordModel = (LearnWordModel) model.getStrokes().get(0);
        if (wordModel != null) {
            pinyinAdapter.setNewData(wordModel.getSpell());
            if (wordModel != null && wordModel.getStatus() == 1) {
                contentView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            LogUtils.log("created: lazyLoad");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Both delayed tasks return early once the host is inactive, so they never
                    // touch views that have been torn down.
                    if (isActivityInactivation()) {
                        return;
                    }
                    strokeView.loadStrokes(
                            wordModel.getStrokes(),
                            wordModel.getPaths(),
                            new StrokesView.StrokeLoadListener() {
                                @Override
                                public void onComplete() {
                                    if (isActivityInactivation()) {
                                        return;
                                    }
                                    // The animation starts only after loadStrokes reports that the
                                    // strokes are loaded.
                                    strokeView.start();
                                }
                            });
                }
            }, 500);
            // The progress bar hides on a fixed timer, not when stroke loading finishes.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActivityInactivation()) {
                        return;
                    }
                    progressHide();
                }
            }, 2500);
            // The stroke and meaning pages always take positions 0 and 1, matching the two titles
            // from initIndicator.
            fragments.add(StrokeFragment.newInstance(model));
            fragments.add(SingleWordMeansFragment.newInstance(model));
            //相关词汇
            ArrayList<String> related_terms = model.getRelated_terms();
            // Each optional page is added together with its title, so titles and fragments stay
            // the same length. With both terms and idioms there are four pages; with neither there
            // are two.
            if (related_terms != null && related_terms.size() > 0) {
                titles.add(getString(R.string.ch_search_chinese_words));
                indicatorNavigator.notifyDataSetChanged();
                fragments.add(SingleWordTermFragment.newInstance(model));
            }
            //相关成语
            ArrayList<String> related_idioms = model.getRelated_idioms();
            if (related_idioms != null && related_idioms.size() > 0) {
                titles.add(getString(R.string.ch_idiom));
                indicatorNavigator.notifyDataSetChanged();
                fragments.add(SingleWordIdiomFragment.newInstance(model));
            }
            FragmentListAdapter adapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            // The offscreen limit equals the page count, so every child page stays alive while the
            // user swipes.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Cases go by position and each checks the type. If there are idioms but no
                    // terms, the idiom page sits at position 2, so that case also accepts it.
                    Fragment fragment = fragments.get(position);
                    switch (position) {
                        case 0:
                            if (fragment instanceof StrokeFragment) {
                                StrokeFragment f = (StrokeFragment) fragment;
                                f.reportHeight();
                            }
                            break;
                        case 1:
                            if (fragment instanceof SingleWordMeansFragment) {
                                SingleWordMeansFragment f = (SingleWordMeansFragment) fragment;
                                f.refreshParentHeight();
                            }
                            break;
                        case 2:
                            if (fragment instanceof SingleWordTermFragment) {
                                SingleWordTermFragment f = (SingleWordTermFragment) fragment;
                                f.refreshParentHeight();
                            } else if (fragment instanceof SingleWordIdiomFragment) {
                                ((SingleWordIdiomFragment) fragment).refreshParentHeight();
                            }
                            break;
                        case 3:
                            if (fragment instanceof SingleWordIdiomFragment) {
                                SingleWordIdiomFragment f = (SingleWordIdiomFragment) fragment;
                                f.refreshParentHeight();
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }

    @Override
    public String getWordText() {
        return fileTag;
    }

    /**
     * Restores wordModel from saved state only while it is still null, using the key that
     * onSaveInstanceState writes.
     */
    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        if (savedInstanceState != null && wordModel == null) {
            LogUtils.log("created: savedInstanceState");
            wordModel = (LearnWordModel) savedInstanceState.getSerializable("stroke_data");
        }
    }

    @Override
    protected void lazyLoadData() {
        // Data is requested only on lazy load. wordPresenter is created in findViewById, which
        // must run first.
        wordPresenter.onUpdate();
    }

    /**
     * Returns no presenter to the base class. The data presenter is created in findViewById
     * instead.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Child pages call this with their content height in pixels, so the pager's height follows the
     * selected page.
     */
    public void setViewPagerHeight(int height) {
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        layoutParams.height = height;
        viewPager.setLayoutParams(layoutParams);
    }

    /**
     * Wires the back and print buttons, creates the presenter, sets up a one-column pinyin grid
     * and builds the tab strip last, once viewPager is found.
     */
    @Override
    protected void findViewById() {
        setTitle(R.string.ch_sing_word_detail);
        ImageView iv = findViewById(R.id.iv_back);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(this);
        iv = findViewById(R.id.iv_complete);
        // The right-hand button shows a print icon; onClick sends its taps to doPrint.
        iv.setImageResource(R.drawable.nav_print);
        iv.setOnClickListener(this);
        wordPresenter = new ChineseWordPresenter(this);
        contentView = findViewById(com.libcore.R.id.content);
        strokeLayout = findViewById(R.id.layout_stroke);
        emptyView = findViewById(R.id.empty);
        pinyinRecycler = findViewById(R.id.vp_pinyin);
        strokeBmpView = findViewById(R.id.view_stroke_bmp);
        strokeNumText = findViewById(R.id.tv_stroke_num);
        viewPager = findViewById(R.id.vp_stroke);
        pinyinRecycler.setHasFixedSize(true);
        pinyinRecycler.setLayoutManager(new GridLayoutManager(mContext, 1));
        // The spacing decoration is added only on the first run of this method, because
        // initialized becomes true at its end.
        if (!initialized)
            pinyinRecycler.addItemDecoration(new GridSpacingItemDecoration(1, DensityUtils.dp2px(mContext, 10), DensityUtils.dp2px(mContext, 5), true));
        // Starts with no data; showWord supplies the spell list.
        pinyinAdapter = new PinyinAdapter(null);
        pinyinRecycler.setAdapter(pinyinAdapter);
        strokeView = findViewById(R.id.view_stroke);
        handler = new TaskHandler();
        initIndicator();
        initialized = true;
    }

    /**
     * Closes the host activity, and does nothing when the fragment has none.
     */
    @Override
    protected void finishUI() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    protected void setListener() {
        strokeView.setOnClickListener(this);
        // Tapping a pinyin item plays its audio, downloading the file first when no cached copy
        // exists.
        pinyinAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                final SpellModel model = (SpellModel) adapter.getData().get(position);

                //判断下载和播放
                String remoteAudioUrl = model.getFile();
                if (!TextUtils.isEmpty(remoteAudioUrl)) {
                    // Takes the text after the last '/', so "a/b/ma3.mp3" gives "ma3.mp3". A
                    // string with no '/' gives itself, because lastIndexOf returns −1.
                    String fileName = remoteAudioUrl.substring(remoteAudioUrl.lastIndexOf("/") + 1, remoteAudioUrl.length());
                    LogUtils.log("fileName: " + fileName);
                    // 本地音频文件
                    File localAudio = FileUtils2.createFileAt(StoragePaths.rootDir, StoragePaths.pinyinCacheSubdir, fileName);
                    if (!localAudio.exists()) {
                        // The loading flag is set and the row redrawn for the length of the
                        // download. Both the success and failure callbacks clear the flag again.
                        model.setLoading(true);
                        pinyinAdapter.notifyItemChanged(position);
                        DownloadManager.getInstance().download(remoteAudioUrl, localAudio.getParent(), new DownloadManager.DownloadCallback() {
                            @Override
                            public void onDownloadSuccess(String filePath) {
                                LogUtils.log("onDownloadSuccess: " + filePath);
                                // position is the adapter position captured at the tap, and it is
                                // also the key in soundIds.
                                loadAndPlaySound(position, filePath);
                                model.setLoading(false);
                                pinyinAdapter.notifyItemChanged(position);
                            }

                            @Override
                            public void onDownloadFailed() {
                                LogUtils.log("onDownloadFailed");
                                model.setLoading(false);
                                pinyinAdapter.notifyItemChanged(position);
                            }

                            @Override
                            public void onDownloading(int progress) {

                            }
                        });
                    } else {
                        LogUtils.log("音频文件已经存在");
                        // A cached file plays at once, without downloading.
                        loadAndPlaySound(position, localAudio.getAbsolutePath());
                    }
                }
            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_sing_word_detail;
    }

    /**
     * Reads the word from the arguments unless onCreateHook has already restored it. The fragments
     * list is created only once.
     */
    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (bundle != null && wordModel == null) {
            wordModel = (LearnWordModel) bundle.getSerializable("stroke_data");
        }
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
    }

    public void setFileTag(String fileTag) {
        this.fileTag = fileTag;
    }

    /**
     * Restarts the animation only if it is not already running. Does nothing before findViewById
     * sets strokeView.
     */
    public void resumeStrokes() {
        if (strokeView != null && !strokeView.isAnimating()) {
            strokeView.start();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finishUI();
        } else if (id == R.id.iv_complete) {
            doPrint();
        }
    }

    /**
     * Clears the child pages and detaches the pager adapter. It releases the pool and drops the
     * sample ids, so the next tap builds a new pool and loads the sound again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fragments.clear();
        viewPager.setAdapter(null);
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
            soundIds = null;
        }
        if (strokeView != null) {
            strokeView.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeStrokes();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current word under the key that onCreateHook reads back.
        outState.putSerializable("stroke_data", wordModel);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses the animation while stopped; onResume resumes it through resumeStrokes.
        pauseStrokes();
    }

    public void pauseStrokes() {
        if (strokeView != null && strokeView.isAnimating()) {
            strokeView.pause();
        }
    }

    @Override
    public void progressHide() {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @Override
    public void progressShow() {
        SmoothProgressBar progressBar = findViewById(R.id.progressBar);
        // Resets progress to 0 each time before showing the bar.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
    }
}
