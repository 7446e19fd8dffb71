/*
 * Loads the font list for any view implementing FontsView. While FontListCache is not expired, it
 * serves the list from the cache; otherwise it fetches the free font list for the logged-in user.
 * The server entries are wrapped as NetFontItem, stored in the cache and pushed to the view
 * through setFontsData.
 */
package labeleditor.presenter;

import android.widget.Toast;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib.http.base.BasePhpResultListEntity;
import cn.lanlavo.international.lib.http.module.labeleditor.request.FreeFontListRequest;
import cn.lanlavo.international.lib.http.module.labeleditor.response.FontNetModel;

import app.fontcache.FontListCache;
import app.http2.TrackedRequest;
import app.labeleditor.view.FontsView;
import app.session.UserManager;
import app.util.NetworkUtils;
import api.labeleditor.LabelEditorApi;
import font.NetFontItem;
import mvp.base.BasePresenter;

import java.util.ArrayList;

public class FontListPresenter<V extends FontsView> extends RecordingPresenter<V> {
    public FontListPresenter(V view) {
        super(view);
    }

    public void loadFonts() {
        // Order matters: a fresh cache answers even with no network, and only an expired cache
        // reaches the connectivity check and then the request.
        if (!FontListCache.getInstance().isExpired()) {
            mvpView.setFontsData(FontListCache.getInstance().getFonts());
            return;
        }

        if (!NetworkUtils.isNetworkConnected(BaseApplication.getInstance())) {
            mvpView.showFontError(mvpView.getViewString(R.string.without_network_please_check_setting));
            return;
        }

        FreeFontListRequest request = new FreeFontListRequest(UserManager.getInstance().getLoginResult().userId);
        request.setAll();
        LabelEditorApi.getFreeFontList(request, new TrackedRequest<BasePhpResultListEntity<ArrayList<FontNetModel>>>(this) {
            @Override
            protected void onRequestFailed(int actionId, String error, String data) {
                mvpView.showFontError(error);
            }

            @Override
            protected void onRequestSucceeded(BasePhpResultListEntity<ArrayList<FontNetModel>> response, String message) {
                if (response == null) {
                    // A null response shows a toast and leaves the view with neither data nor an
                    // error.
                    Toast.makeText(BaseApplication.getInstance(), "response is null", Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<FontNetModel> netFonts = response.list;
                    ArrayList<NetFontItem> fonts = new ArrayList<>();
                    // The cache is written only for a non-empty list; a null or empty list still
                    // sends an empty list to the view but leaves the cache as it was. Null entries
                    // are skipped, so three entries with one null yield two fonts.
                    if (netFonts != null && !netFonts.isEmpty()) {
                        for (int i = 0; i < netFonts.size(); i++) {
                            FontNetModel net = netFonts.get(i);
                            if (net == null) {
                                continue;
                            }
                            fonts.add(new NetFontItem(net));
                        }
                        FontListCache.getInstance().setFonts(fonts);
                    }
                    mvpView.setFontsData(fonts);
                }
            }
        });
    }


}
