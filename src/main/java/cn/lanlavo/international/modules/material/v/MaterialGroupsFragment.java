/*
 * Reacts to messages from the embedded web page and keeps a local copy of the material groups the
 * page sends. A "materialArray" message is parsed from JSON, every item's materialId is set to -1
 * off the main thread, and the result replaces materialGroups on the main thread. Later
 * "materialIndex" messages open MaterialPicDetailActivity on that list, and "isNull" messages
 * toggle the host activity's collection control through OnCollectionVisibilityListener.
 */
package cn.lanlavo.international.modules.material.v;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import cn.lanlavo.international.modules.material.m.MaterialGroupsInfo;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import web.BaseWebFragment;

public class MaterialGroupsFragment extends BaseWebFragment {

    public final static String TAG = "d";

    protected interface OnCollectionVisibilityListener {
        void setCollectionVisible(boolean visibility);
    }

    public List<MaterialGroupsInfo> materialGroups = new ArrayList<>();


    @Override
    protected void handleMessage(String type, String message) {
        Log.e(TAG, "type: " + type + " ,msg:" + message);
        // The three type checks are independent contains tests, so a type string holding several
        // keywords runs each matching branch. For isNull, any message other than exactly "true"
        // makes the collection visible.
        if (type.contains("isNull")) {
            if (collectionVisibilityListener == null) {
                throw new NullPointerException("onCollectionVisibility must not be null");
            }
            collectionVisibilityListener.setCollectionVisible(!message.equals("true"));
        }
        // A materialIndex message is ignored until a materialArray has been loaded. The message
        // must be a decimal integer, or Integer.valueOf throws. The whole list is passed along
        // with the selected position.
        if (type.contains("materialIndex") && materialGroups.size() > 0) {
            Intent intentMaterialDetail = new Intent(mContext, MaterialPicDetailActivity.class);
            intentMaterialDetail.putExtra("material_select_position", Integer.valueOf(message));
            intentMaterialDetail.putExtra("material_detail_list", (Serializable) materialGroups);
            mContext.startActivity(intentMaterialDetail);
            getActivity().overridePendingTransition(0, 0);
        }
        if (type.contains("materialArray")) {
            loadMaterialGroups(JsonUtils.fromJsonList(message, MaterialGroupsInfo.class));
        }
    }


    private void loadMaterialGroups(final ArrayList<MaterialGroupsInfo> infoList) {
        Observable.create(new Observable.OnSubscribe<List<MaterialGroupsInfo>>() {
            @Override
            public void call(Subscriber<? super List<MaterialGroupsInfo>> subscriber) {
                for (MaterialGroupsInfo infoI : infoList
                        ) {
                    infoI.materialId = -1;
                }
                subscriber.onNext(infoList);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<MaterialGroupsInfo>>() {
                    @Override
                    public void call(List<MaterialGroupsInfo> infoList) {
                        if (materialGroups != null) {
                            materialGroups.clear();
                            materialGroups.addAll(infoList);
                            LogUtils.dump("infoList:" + infoList.toString());
                        }
                    }
                });
    }

    public OnCollectionVisibilityListener collectionVisibilityListener;

    public void reloadUI() {
        refreshUI();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnCollectionVisibilityListener, or this cast throws
        // ClassCastException when the fragment attaches.
        collectionVisibilityListener = (OnCollectionVisibilityListener) activity;
    }

}
