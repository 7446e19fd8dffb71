/*
 * Shows one Chinese character's stroke-order animation, a paged list of its strokes, and its
 * pinyin readings with tap-to-play audio. The character arrives as a serialized LearnWordModel
 * from the arguments or the saved state. findViewById chooses between the content and the empty
 * view and sets the views up once. lazyLoadData then loads the strokes, builds one
 * StrokeListFragment per page, and feeds each page once the stroke bitmaps are ready. The page
 * list, the SoundPool and its sound-id map are shared across these callbacks, and onDestroyView
 * resets them for a rebuilt view.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.compat.ColorUtils;
import app.config3.AppConstants;
import app.learnword.view.StrokeListFragment;
import handler.TaskHandler;
import app.ui.pager.FragmentListAdapter;
import app.util.DensityUtils;
import app.util.FileUtils2;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.LazyLoadMvpFragment;
import cn.lanlavo.international.modules.learnword.chinese.adapter.PinyinAdapter;
import cn.lanlavo.international.modules.learnword.chinese.m.LearnWordModel;
import cn.lanlavo.international.modules.learnword.chinese.m.SpellModel;
import cn.lanlavo.international.utils.DownloadManager;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.pagerindicator.CirclePageIndicator;
import cn.lanlavo.international.widget.stroke.StrokesView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import mvp.base.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class StrokeFragment extends LazyLoadMvpFragment implements View.OnClickListener {
    private SwipeRefreshLayout refreshLayout;
    private View contentView;
    private View strokeLayout;
    private View emptyView;
    private RecyclerView pinyinList;
    private TextView strokeNumText;
    private StrokesView strokeView;
    private StrokesView strokeBmpView;

    private ViewPager strokePager;
    private CirclePageIndicator pageIndicator;
    private PinyinAdapter pinyinAdapter;

    private LearnWordModel model;
    private TaskHandler taskHandler;
    private SoundPool soundPool;
    private HashMap<Integer, Integer> soundIds;

    /**
     * Number of strokes per page, passed to StrokesView.getPageCount to decide how many list pages
     * to create.
     */
    private int pageSize = 10;
    /**
     * Set once findViewById has run at least once, so a second pass does not add another item
     * decoration to the pinyin list.
     */
    private boolean viewsReady;

    /**
     * Pages of the stroke pager, filled in lazyLoadData and cleared in onDestroyView; findViewById
     * skips its setup while this list is non-empty.
     */
    private ArrayList<Fragment> fragments;


    public StrokeFragment() {
    }


    public static StrokeFragment newInstance(LearnWordModel model) {
        Bundle args = new Bundle();
        // The same key is used by onSaveInstanceState and onCreateHook, so a restored fragment
        // reads the model back from either source.
        args.putSerializable("stroke_data", model);
        StrokeFragment fragment = new StrokeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Plays the pinyin audio for a list position, keyed by that position in soundIds; the pool is
     * created lazily and dropped in onDestroyView.
     */
    private void playSound(int index, String filePath) {
        if (soundPool == null) {
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 100); //创建SoundPool对象
        }
        // If a sound id is already stored for this position, replay it at once instead of loading
        // the file again.
        if (soundIds != null && soundIds.get(index) != null) {
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                float audioMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);   //返回当前AudioManager对象的最大音乐音量
                float volumeCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC); //返回当前AudioManager对象的音乐音量
                // Volume is the music stream's current level as a fraction of its maximum; for
                // example, 6 of 15 gives 0.4 for both channels.
                final float volume = volumeCurrent / audioMaxVolume;
                soundPool.play(soundIds.get(index), volume, volume, 1, 0, 1); //播放该资源，并且指定左右音量，优先级，是否循环以及播放速率
            }
            return;
        }
        // On a miss the map is replaced by a new one holding only this position, so at most one
        // loaded id is kept at a time.
        soundIds = new HashMap<>();
        final int soundId = soundPool.load(filePath, 1); //加载音频文件，返回声音id
        soundIds.put(index, soundId);
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            float audioMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);   //返回当前AudioManager对象的最大音乐音量
            float volumeCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC); //返回当前AudioManager对象的音乐音量
            final float volume = volumeCurrent / audioMaxVolume;
            // Loading is asynchronous, so playback waits for the load-complete callback and then
            // looks the id up by position.
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    LogUtils.debug("onLoadComplete-> Status: " + status);
                    soundPool.play(soundIds.get(index), volume, volume, 1, 0, 1); //播放该资源，并且指定左右音量，优先级，是否循环以及播放速率
                }
            });

        }
    }

    private void layoutPager() {
        // Available width is the screen width minus 20dp, six 10dp gaps and 6dp; at density 3 on a
        // 1080px screen that is 1080 - 60 - 180 - 18 = 822px, giving a pager height of 493px.
        int width = DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 20) - DensityUtils.dp2px(mContext, 10) * 6 - DensityUtils.dp2px(mContext, 6);
        ViewGroup.LayoutParams layoutParams = strokePager.getLayoutParams();
        layoutParams.height = (int) (width * 3f / 5f);
        strokePager.setLayoutParams(layoutParams);

        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        pageIndicator.setFillColor(ColorUtils.getColor(mContext, R.color.black));
        pageIndicator.setDefaultColor(ColorUtils.getColor(mContext, R.color.hint_gray));
        pageIndicator.setViewPager(strokePager);
        // The dot indicator is only shown when there is more than one page to switch between.
        if (fragments.size() > 1) {
            pageIndicator.setVisibility(View.VISIBLE);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreateHook(@Nullable Bundle savedInstanceState) {
        // Only restores from saved state if the model was not already set, so a model taken from
        // the arguments wins.
        if (savedInstanceState != null && model == null) {
            LogUtils.debug("created: savedInstanceState");
            model = (LearnWordModel) savedInstanceState.getSerializable("stroke_data");
        }
    }

    @Override
    protected void lazyLoadData() {
        // The spinner stays on until strokeView reports that its strokes are loaded.
        refreshLayout.setRefreshing(true);
        if (model != null) {
            LogUtils.debug("created: lazyLoad");
            taskHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each asynchronous step first checks whether the activity is still active,
                    // because the fragment's views may be gone by the time the callback runs.
                    if (isActivityInactivation()) {
                        return;
                    }
                    strokeView.loadStrokes(model.getStrokes(), model.getPaths(), new StrokesView.StrokeLoadListener() {
                        @Override
                        public void onComplete() {
                            if (isActivityInactivation()) {
                                return;
                            }
                            refreshLayout.setRefreshing(false);
                            strokeView.start();
                            strokeNumText.setText(getViewString(R.string.strokes_num, model.getCharacter(), strokeView.getStrokeNum()));
                            //添加竖向每屏显示条数
                            for (int index = 0; index < strokeView.getPageCount(pageSize); index++) {
                                StrokeListFragment strokeListFragment = StrokeListFragment.newInstance(model.getCharacter(), index);
                                fragments.add(strokeListFragment);
                            }
                            FragmentListAdapter adapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
                            strokePager.setAdapter(adapter);
                            // An offscreen limit equal to the page count keeps every page retained
                            // rather than destroyed when the user swipes away.
                            strokePager.setOffscreenPageLimit(fragments.size());
                            // Once the per-stroke bitmaps are ready, every page is told the
                            // character, its own index and the total stroke count, so it can draw
                            // its slice.
                            strokeBmpView.loadStrokeBitmaps(model, new StrokesView.OnCompleteListener() {
                                @Override
                                public void onComplete() {
                                    if (isActivityInactivation()) {
                                        return;
                                    }
                                    LogUtils.debug("onComplete");
                                    for (int index = 0; index < fragments.size(); index++) {
                                        StrokeListFragment fragment = (StrokeListFragment) fragments.get(index);
                                        fragment.loadStrokes(model.getCharacter(), index, strokeView.getStrokeNum());
                                    }
                                }
                            });
                            // Runs after the adapter and the pages exist, so the indicator is
                            // bound to a populated pager and can see the real page count.
                            layoutPager();
                        }
                    });
                }
            }, 500L);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_stroke);
        refreshLayout.setColorSchemeColors(ColorUtils.getColor(mContext, R.color.pink));
        refreshLayout.setEnabled(false); //禁止下拉刷新
        contentView = findViewById(R.id.content);
        strokeLayout = findViewById(R.id.layout_stroke);
        emptyView = findViewById(R.id.empty);
        // A status of 1 is the only case that shows the content; a null model or any other status
        // shows the empty view.
        if (model != null && model.getStatus() == 1) {
            contentView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        pinyinList = (RecyclerView) findViewById(R.id.vp_pinyin);
        strokeBmpView = (StrokesView) findViewById(R.id.view_stroke_bmp);
        strokeNumText = (TextView) findViewById(R.id.tv_stroke_num);
        strokePager = (ViewPager) findViewById(R.id.vp_stroke);

        // With no model there is nothing to bind, and with existing pages the view is being
        // rebuilt, so the pinyin list, strokeView and taskHandler are not set up again.
        if (model == null || !fragments.isEmpty()) {
            viewsReady = true;
            return;
        }
        pinyinList.setHasFixedSize(true);
        pinyinList.setLayoutManager(new GridLayoutManager(mContext, 1)); //一行几个元素
        if (!viewsReady) {
            pinyinList.addItemDecoration(new GridSpacingItemDecoration(1, DensityUtils.dp2px(mContext, 10), DensityUtils.dp2px(mContext, 15), true));
        }
        pinyinAdapter = new PinyinAdapter(model.getSpell());
        pinyinList.setAdapter(pinyinAdapter);

        strokeView = (StrokesView) findViewById(R.id.view_stroke);
        ViewGroup.LayoutParams layoutParams = strokeView.getLayoutParams();
        int size = DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 20);
        // The animation view is a square sized to 0.5714286 of the width minus 20dp; for example,
        // (1080 - 60) * 0.5714286 is about 582px.
        layoutParams.width = layoutParams.height = (int) (size * 0.5714286F);
        strokeView.setLayoutParams(layoutParams);
        taskHandler = new TaskHandler();
        viewsReady = true;
    }

    /**
     * Redraws the stroke bitmaps from the current model and reports to the caller's listener when
     * done.
     */
    protected void animateStrokes(StrokesView.OnCompleteListener listener) {
        strokeBmpView.redrawStrokeBitmaps(model, listener);
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        if (args != null) {
            // Arguments are only used if the model was not already restored by onCreateHook.
            if (model == null)
                model = (LearnWordModel) args.getSerializable("stroke_data");
        }
        // findViewById and lazyLoadData read this list, so it must exist before they run.
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_stroke;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the list and detaching the adapter let the next findViewById and lazyLoadData
        // build fresh pages for the new view.
        fragments.clear();
        strokePager.setAdapter(null);
        // The released pool is dropped, so playSound creates a new one for the rebuilt view.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
            soundIds = null;
        }
        if (strokeView != null)
            strokeView.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeStrokes();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the model so that onCreateHook can restore it after the fragment is recreated.
        outState.putSerializable("stroke_data", model);
    }

    @Override
    public void onStop() {
        super.onStop();
        pauseStrokes();
    }

    /**
     * 开始笔画动画
     */
    public void resumeStrokes() {
        // The null check covers calls made before findViewById has assigned strokeView, and the
        // animation check avoids starting it twice.
        if (strokeView != null && !strokeView.isAnimating()) {
            strokeView.start();
        }
    }

    /**
     * 停止笔画动画
     */
    public void pauseStrokes() {
        // Pauses only a running animation, and is called from onStop.
        if (strokeView != null && strokeView.isAnimating()) {
            strokeView.pause();
        }
    }

    @Override
    protected void setListener() {
        strokeView.setOnClickListener(this);
        // Tapping a pinyin row plays its audio, downloading it into the pinyin cache on first use.
        pinyinAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                SpellModel spellModel = (SpellModel) adapter.getData().get(position);
                String url = spellModel.getFile();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // The cached file name is the text after the last '/'; for example, a URL ending
                // in "/a1.mp3" gives "a1.mp3", and a URL with no slash is used whole.
                int lastIndex = url.lastIndexOf("/");
                String fileName = url.substring(lastIndex + 1, url.length());
                LogUtils.debug("fileName: " + fileName);
                final File file = FileUtils2.createFileAt(AppConstants.StoragePaths.rootDir, AppConstants.StoragePaths.pinyinCacheSubdir, fileName);
                if (!file.exists()) {
                    // Marks the row as loading and refreshes only that row, so it can show
                    // progress while the download runs.
                    spellModel.setLoading(true);
                    pinyinAdapter.notifyItemChanged(position);
                    // The download goes into the cache file's parent directory, and playback uses
                    // the path the callback reports.
                    DownloadManager.getInstance().download(url, file.getParent(), new DownloadManager.DownloadCallback() {
                        @Override
                        public void onDownloading(int progress) {
                        }

                        @Override
                        public void onDownloadSuccess(String path) {
                            LogUtils.debug("onDownloadSuccess: " + path);
                            playSound(position, path);
                            spellModel.setLoading(false);
                            pinyinAdapter.notifyItemChanged(position);
                        }

                        @Override
                        public void onDownloadFailed() {
                            LogUtils.debug("onDownloadFailed");
                            // A failed download only clears the loading state, and nothing is
                            // played.
                            spellModel.setLoading(false);
                            pinyinAdapter.notifyItemChanged(position);
                        }
                    });
                } else {
                    LogUtils.debug("音频文件已经存在");
                    playSound(position, file.getAbsolutePath());
                }
            }
        });
    }

    @Override
    protected void finishUI() {
    }
}
