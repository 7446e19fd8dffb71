/*
 * Fetches the free font list from the general API, sending the ids of fonts already downloaded. It
 * replaces the locally stored FontModel table with the response before giving the list to the
 * view. loadFonts reads the downloaded ids and passes them to downloadFonts. Once a request has
 * been made, every outcome ends in onFontsLoaded with either a list or null.
 */
package app.font;

import android.widget.Toast;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.model.BaseResultListModel;
import cn.lanlavo.international.modules.font.m.FontModel;
import cn.lanlavo.international.modules.font.m.FontRequest;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import api.service.GeneralApi;
import app.font.view.FontPagerView;
import app.http2.TrackedRequest;

public class FontPresenter extends FontBasePresenter<FontPagerView> {

    public FontPresenter(FontPagerView mvpView) {
        super(mvpView);
    }

    /**
     * detachView is overridden with an empty body, so the superclass version is not run.
     */
    @Override
    public void detachView() {
    }

    public void loadFonts() {
        List<Integer> fonts = FileUtils.getDownloadedFontIds();
        downloadFonts(fonts);
    }

    public void downloadFonts(List<Integer> downloadFonts) {
        LogUtils.debug("downLoadList:" + JsonUtils.toJson2(downloadFonts));
        // When checkFontPermission returns false, a no-network toast appears and no request is
        // sent, and onFontsLoaded is not called.
        if (!mvpView.checkFontPermission()) {
            Toast.makeText(BaseApplication.getInstance(),mvpView.getStringRes(R.string.without_network_please_check_setting),Toast.LENGTH_SHORT).show();
            return;
        }
        FontRequest fontRequest = new FontRequest();
        fontRequest.setDownLoad(downloadFonts);
        // The tracked request is built with null as its constructor argument.
        GeneralApi.getFreeFonts(fontRequest, new TrackedRequest<BaseResultListModel<ArrayList<FontModel>>>(null) {

            @Override
            public void onRequestSucceeded(BaseResultListModel<ArrayList<FontModel>> value, String traceId) {
                // A response that arrives after the view is gone is dropped without touching the
                // database.
                if(mvpView == null) return;
                if (value == null) {
                    Toast.makeText(BaseApplication.getInstance(),"response is null",Toast.LENGTH_SHORT).show();
                    mvpView.onFontsLoaded(null);
                    return;
                }
                ArrayList<FontModel> fonts = value.getList();
                //更新字体列表
                DataSupport.deleteAll(FontModel.class);
                if (fonts != null) {
                    DataSupport.saveAll(fonts);
                }
                mvpView.onFontsLoaded(fonts);
            }

            @Override
            protected void onRequestFailed(int code, String msg, String err) {
                if(mvpView == null) return;
                mvpView.onFontsLoaded(null);
                LogUtils.error("get font failed:" + msg);
            }
        });
    }

}
