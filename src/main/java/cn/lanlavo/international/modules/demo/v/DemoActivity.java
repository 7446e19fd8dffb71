/*
 * A test screen whose buttons call the subscription API and list the results. setListener routes
 * four buttons to onClick, which dispatches by view id. setDataToView creates the list view and
 * its adapter. requestAllMaterials stores the returned subscriptions in allSubscriptions and
 * pushes them to the adapter through refreshListAdapter, and tapping a row builds a material-group
 * request for that subscription. requestMySubscriptions stores its list in mySubscriptions and
 * then calls onMySubscriptionsLoaded. Both network callbacks do nothing once
 * isActivityInactivation() returns true.
 */
package cn.lanlavo.international.modules.demo.v;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import app.material.adapter.SubscriptionInfoAdapter;
import app.http.ResponseSubscriber;
import callback.ResultCallback;
import app.session.UserManager;
import app.view.LoadingView;
import api.service.MaterialSubscriptionApi;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.material.m.GetMaterialGroupsRequest;
import cn.lanlavo.international.modules.material.m.GetMaterialsRequest;
import cn.lanlavo.international.modules.subscription.m.GetSubscriptionsRequest;
import cn.lanlavo.international.modules.subscription.m.GetSubscriptionsResult;
import cn.lanlavo.international.modules.subscription.v.SubscriptionListActivity;

import java.util.List;

import mvp.base.BasePresenter;

public class DemoActivity extends MvpActivity implements LoadingView,View.OnClickListener {


    /**
     * This is null until requestAllMaterials gets a non-null response, and list item clicks index
     * into it by position.
     */
    private List<GetSubscriptionsResult> allSubscriptions;
    /**
     * requestMySubscriptions sets this just before it calls onMySubscriptionsLoaded.
     */
    private List<GetSubscriptionsResult> mySubscriptions;

    private EditText materialDetailView;
    private ListView listView;
    private SubscriptionInfoAdapter adapter;

    @Override
    protected int initLayout() {
        return R.layout.activity_demo;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        materialDetailView= (EditText) findViewById(R.id.txtMaterialDetail);
    }

    @Override
    public void finishUI() {
        this. finish();
    }

    @Override
    protected void setListener() {

        // Every id here gets this activity as its click listener, so each one needs a matching
        // case in onClick.
        int[] buttonIds=new int[]{R.id.getAllSubscriptions,R.id.getMySubscriptions,R.id.getAllMaterial,R.id.getMaterialDetail};
        for(int buttonId:buttonIds){
            findViewById(buttonId).setOnClickListener(this);
        }
    }

    @Override
    protected void setDataToView() {
        // initListView runs last, and only after it do listView and adapter exist for
        // refreshListAdapter.
        setUpData();
        setUpViews();

        initListView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.getAllSubscriptions:
                openSubscriptionList();
                break;
            case R.id.getMySubscriptions:
                requestMySubscriptions();
                break;
            case R.id.getAllMaterial:
                requestAllMaterials();
                break;
            case R.id.getMaterialDetail:
                requestMaterials();
                break;
        }
    }

    /**
     * Despite the name, this requests subscriptions with the "all" flags and fills
     * allSubscriptions, which the list then shows.
     */
    private void requestAllMaterials() {
        final GetSubscriptionsRequest request=new GetSubscriptionsRequest();
        request.type=2;//2-全部；1-我的
        request.isAll=1;//0-我的；1-全部
        // A login result must exist, because userId is read from it without a check.
        request.userId= UserManager.getInstance().getLoginResult().userId;

        Log.i("FFFF","getAllMaterial >> "+request.toString());

        MaterialSubscriptionApi.getSubscriptions(request,new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<GetSubscriptionsResult>>>() {
            @Override
            public void onError(int code, String ex) {
                // A response that arrives after the screen is inactive is dropped, so no field or
                // view is touched.
                if(isActivityInactivation()){
                    return;
                }
                Log.i("FFFF"," getAllMaterial onError "+ex);
            }

            @Override
            public void onNext(BaseResultEntity<List<GetSubscriptionsResult>> result) {
                if(isActivityInactivation()){
                    return;
                }

                // A null result keeps the previous list, but the adapter is still refreshed with
                // it.
                if(result!=null){
                    allSubscriptions=result.content;
                }
                refreshListAdapter();
            }
        }));

    }

    private void requestMaterials() {
        GetMaterialsRequest request=new GetMaterialsRequest();
        request.groupId=1;
        request.subscriptionId=3;
        request.userId=UserManager.getInstance().getLoginResult().userId;

    }

    private void openSubscriptionList() {
        startActivity(new Intent(this,SubscriptionListActivity.class));
    }

    private void requestMaterialGroups(GetSubscriptionsResult subscriptionsResult) {

        GetMaterialGroupsRequest request=new GetMaterialGroupsRequest();
        request.subscriptionId=subscriptionsResult.subscriptionId;
        request.userId=UserManager.getInstance().getLoginResult().userId;
    }

    private void requestMySubscriptions() {
        GetSubscriptionsRequest request=new GetSubscriptionsRequest();
        request.type=1;//2-全部；1-我的
        request.isAll=0;//0-我的；1-全部
        request.userId= UserManager.getInstance().getLoginResult().userId;

        Log.i("FFFF","getMySubscriptions >> "+request.toString());

        // This uses the same endpoint as requestAllMaterials, and only the type and isAll flags
        // differ.
        MaterialSubscriptionApi.getSubscriptions(request,new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<GetSubscriptionsResult>>>() {
            @Override
            public void onError(int code, String ex) {
                if(isActivityInactivation()){
                    return;
                }
                Log.i("FFFF"," getSubscriptions onError "+ex);
            }

            @Override
            public void onNext(BaseResultEntity<List<GetSubscriptionsResult>> result) {
                if(isActivityInactivation()){
                    return;
                }
                // Unlike the all-subscriptions call, this does not refresh the list, because the
                // adapter shows only allSubscriptions.
                if(result!=null){
                    mySubscriptions=result.content;
                }
                onMySubscriptionsLoaded();
            }
        }));
    }

    private void initListView() {

        listView= (ListView) findViewById(R.id.list_all_material);
        adapter=new SubscriptionInfoAdapter(DemoActivity.this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid only while allSubscriptions is the list last given to the
                // adapter, which refreshListAdapter keeps in step.
                requestMaterialGroups(allSubscriptions.get(position));
            }
        });
    }

    private void onMySubscriptionsLoaded() {


    }

    /**
     * Both checks cover responses that arrive before initListView has created the view and
     * adapter.
     */
    private void refreshListAdapter() {
        if(listView!=null){
            if(adapter!=null){
                adapter.setSubscriptions(allSubscriptions);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void setUpData() {

    }

    private void setUpViews() {

    }

}
