/*
 * Lists stroke entries loaded from the server and, for each entry, plays its audio clip, opens its
 * example, or opens a single-stroke dialog; the toolbar opens a print preview of the whole list.
 * initData sends the request, and onNext replaces the adapter's data, which the click handlers and
 * the print button later read back. For audio, the file name is taken from the clip URL and looked
 * up in the pinyin cache directory. The clip is downloaded only when that file is missing, and
 * playSound then plays it through one shared SoundPool and a position-to-sample map.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.service.ChineseLearnApi;
import app.config3.AppConstants;
import app.util.DensityUtils;
import app.util.FileUtils2;
import app.session.UserManager;
import app.http.ResponseSubscriber;
import cn.lanlavo.international.R;
import cn.lanlavo.international.api.request.UserRequest;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.learnword.chinese.adapter.CommonStrokeAdapter;
import cn.lanlavo.international.modules.learnword.chinese.m.CommonStrokeModel;
import cn.lanlavo.international.utils.DownloadManager;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;
import callback.ResultCallback;
import mvp.base.BasePresenter;
import toast.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonStrokeActivity extends MvpActivity {

    private CommonStrokeAdapter adapter;

    private RecyclerView recyclerView;
    private List<CommonStrokeModel> strokeList;
    private SoundPool soundPool;
    /**
     * Maps an adapter position to its SoundPool sample id. Because a new map is created each time
     * an unknown position is played, it holds at most one entry: the position loaded most
     * recently.
     */
    private HashMap<Integer, Integer> soundIds;
    private ImageView printButton;

    @Override
    protected int initLayout() {
        return R.layout.activity_common_character;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.ch_knowledge_of_strokes);
        recyclerView = findViewById(R.id.rcy_character);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new CommonStrokeAdapter(strokeList);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, DensityUtils.dpToPx(mContext,10),true));

        printButton = findViewById(R.id.iv_complete);
        printButton.setVisibility(View.VISIBLE);
        printButton.setImageResource(R.drawable.nav_print);

        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast expects the adapter to return an ArrayList. With no data loaded yet,
                // the tap does nothing.
                ArrayList<CommonStrokeModel> models = (ArrayList<CommonStrokeModel>) adapter.getData();
                if (models == null || models.size()<1){
                    return;
                }else {
                    startActivity(CommonStrokePrintPreviewActivity.class, CommonStrokePrintPreviewActivity.buildArguments(models));
                }
            }
        });

    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void setListener() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()){
                    case R.id.iv_stroke_example:
                        // The example text opens BookDetailActivity with action 0; see
                        // openBookDetail.
                        String example = ((CommonStrokeModel)adapter.getData().get(position)).getExample();
                        openBookDetail(example);
                        break;
                    case R.id.iv_stroke_sound:
                        String url = ((CommonStrokeModel)adapter.getData().get(position)).getMp3();
                        // An entry with no clip URL makes the sound tap do nothing.
                        if (TextUtils.isEmpty(url)){
                            return;
                        }
                        // The name is the text after the last slash, so ".../audio/ma1.mp3" gives
                        // "ma1.mp3". A URL with no slash gives lastIndexOf -1, and the whole URL
                        // is used.
                        String fileName = url.substring(url.lastIndexOf("/")+1,url.length());
                        LogUtils.debug("fileName: "+fileName);
                        // This path is the cache key: its existence decides between downloading
                        // and playing at once.
                        File parentFile = FileUtils2.createFileAt(AppConstants.StoragePaths.rootDir,AppConstants.StoragePaths.pinyinCacheSubdir,fileName);
                        if (!parentFile.exists()){
                            // The clip is downloaded into the cache file's directory, and the path
                            // reported on success is played. A failed download is only logged, so
                            // no sound plays.
                            DownloadManager.getInstance().download(url, parentFile.getParent(), new DownloadManager.DownloadCallback() {
                                @Override
                                public void onDownloadSuccess(String filePath) {
                                    LogUtils.debug("onDownloadSuccess: "+filePath);
                                    playSound(position,filePath);
                                }

                                @Override
                                public void onDownloading(int progress) {

                                }

                                @Override
                                public void onDownloadFailed() {
                                    LogUtils.debug("onDownloadFailed");

                                }
                            });
                        }else {
                            // A cached clip skips the network and plays straight from disk.
                            LogUtils.debug("音频文件已经存在");
                            playSound(position,parentFile.getAbsolutePath());
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The whole model is passed under "stroke_data", the key
                // CommonStrokeDialogActivity reads back.
                CommonStrokeModel strokeModel = ((CommonStrokeModel)adapter.getData().get(position));
                Bundle bundle = new Bundle();
                bundle.putSerializable("stroke_data", strokeModel);
                startActivity(CommonStrokeDialogActivity.class, bundle, 0, 0);
            }
        });
    }

    @Override
    protected void initData() {
        if (strokeList == null){
            strokeList = new ArrayList<>();
        }

        UserRequest request = new UserRequest();
        // This expects a login result to be present; without one, reading userId throws.
        request.userId = UserManager.getInstance().getLoginResult().userId;
        ChineseLearnApi.getChineseStrokes(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<CommonStrokeModel>>>() {
            @Override
            public void onError(int code, String errorMsg) {
                // When isActivityInactivation reports true, the error is dropped and no toast is
                // shown.
                if (isActivityInactivation()) return;
                ToastUtils.showMessage(mContext,errorMsg);
            }

            @Override
            public void onNext(BaseResultEntity<List<CommonStrokeModel>> entity) {
                if (isActivityInactivation()) return;
                // This replaces the adapter's list. Later clicks and the print button read from
                // this list, not from strokeList.
                adapter.setNewData(entity.content);
            }
        }));

    }

    @Override
    protected void setDataToView() {

    }


    private void openBookDetail(String text){
        Bundle bundle = new Bundle();
        bundle.putInt("action", 0);
        bundle.putString(String.class.getSimpleName(), text);
        startActivity(BookDetailActivity.class, bundle);
    }



    private void playSound(final int position,String filePath){
        if (soundPool == null){
            // The pool is created on first play and reused afterwards; it allows up to 5 streams
            // at once on the music stream.
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC,100);
        }

        // A position whose sample is already loaded is replayed at once. Loading again would only
        // be needed for a position not in the map.
        if (soundIds!=null && soundIds.get(position)!=null){
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (am==null){
                return;
            }
            float audioMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float volumeCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Volume is the music stream's current level as a fraction of its maximum, so 6 of 15
            // gives 0.4 on both channels.
            final float volume = volumeCurrent / audioMaxVolume;
            soundPool.play(soundIds.get(position),volume,volume, 1, 0, 1.0f);
        }else {
            soundIds = new HashMap<>();
            // load returns the id at once, but decoding finishes later, so playback must wait for
            // the load-complete callback.
            final int id = soundPool.load(filePath, 1);
            soundIds.put(position, id);
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (am==null){
                return;
            }
            float audioMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float volumeCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            final float volume = volumeCurrent / audioMaxVolume;

            // Pauses the pool's active streams so an earlier clip does not overlap the new one.
            soundPool.autoPause();

            // the clip is not loaded yet, so play it once loading has finished
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    LogUtils.debug("onLoadComplete-> Status: "+status);
                    soundPool.play(soundIds.get(position),volume,volume, 1, 0, 1.0f);
                }
            });
        }



    }
}
