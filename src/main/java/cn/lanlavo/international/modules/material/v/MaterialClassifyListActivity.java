/*
 * Screen with two ViewPager pages: an all-materials list and a collected-materials web page. The
 * title tabs and the page-change listener keep the tab selection in step with the visible page.
 * The star button appears only on the collection page, and only after the collection fragment has
 * reported content through setCollectionVisible; it opens a web page for managing collections. The
 * activity registers with EventBus on creation, so that a ChangeCollectEvent reloads the
 * collection page, and it unregisters on destroy. Pressing back first clears a non-empty search in
 * the all tab, before the screen is left.
 */
package cn.lanlavo.international.modules.material.v;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.chat.ChatRepository;
import app.session.UserManager;
import app.util.DensityUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.api.request.LanguageRequest;
import cn.lanlavo.international.api.request.UserRequest;
import cn.lanlavo.international.entity.AppConfigModel;
import cn.lanlavo.international.entity.AppConfigResultModel;
import cn.lanlavo.international.eventbus.ChangeCollectEvent;
import cn.lanlavo.international.modules.base.BaseActivity;
import cn.lanlavo.international.modules.webview.v.WebMaterialActivity;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.utils.RequestSigner;
import eventbus.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;
import toast.ToastUtils;

import org.greenrobot.eventbus.ThreadMode;

public class MaterialClassifyListActivity extends BaseActivity implements View.OnClickListener, MaterialGroupsFragment.OnCollectionVisibilityListener {
    private ViewPager viewPager;
    private TextView leftTabView;
    private TextView rightTabView;
    private ImageView starButton;

    private MaterialClassifyFragment allFragment;//全部tab fragment
    private MaterialGroupsFragment collectionFragment;//集合tab fragment
    /**
     * Holds the last value the collection fragment reported. It is read again whenever page 1
     * becomes current, so the star button state survives switching between pages.
     */
    private boolean collectionVisible;

    @Override
    protected int initLayout() {
        return R.layout.activity_material_classify;
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void initData() {

    }

    /**
     * 为 “集合”配置 应该去的目标
     */
    private void putWebArguments(Fragment fragment) {
        // Only a MaterialGroupsFragment receives arguments, under the keys "url" and "params"; any
        // other fragment is left as it is.
        if (fragment instanceof MaterialGroupsFragment) {
            Bundle bundle = new Bundle();
            LanguageRequest userRequest = new LanguageRequest();
            userRequest.userId = UserManager.getInstance().getLoginResult().userId;
            userRequest.language = AppUtils.getCountryFromResources(getResources());
            // The request carries the logged-in user id and the language taken from the resources,
            // and the signer's element at index 1 is used as the parameter string.
            String params = RequestSigner.buildSignedParams(userRequest)[1];

            // This built URL is the default. It is replaced only when the stored app config holds
            // a non-empty MaterialCollectionGallery value.
            String url = AppUtils.buildAppUrl("/MaterialCollectionGallery");

            //重设url
            AppConfigResultModel appConfigResultModel = PreferenceUtils.getAppConfig();
            // A missing stored config is swapped for a new model, so that the getter below is
            // never called on null.
            if (appConfigResultModel == null) appConfigResultModel = new AppConfigResultModel();
            AppConfigModel materialCollectionGallery = appConfigResultModel.getMaterialCollectionGallery();
            if (materialCollectionGallery != null && !TextUtils.isEmpty(materialCollectionGallery.getValue())) {
                url = materialCollectionGallery.getValue();
            }

            // The signed string becomes a query of the form ?msg={"parameter":"<signed>"} for the
            // web page.
            params = "?msg={\"parameter\":\"" + params + "\"}";

            bundle.putString("url", url);
            bundle.putString("params", params);
            fragment.setArguments(bundle);
        }
    }

    @Override
    public void setCollectionVisible(boolean visible) {
        collectionVisible = visible;
        //如果当前是 集合页，且 有东西
        if (viewPager.getCurrentItem() == 1) {
            if (collectionVisible) {
                starButton.setVisibility(View.VISIBLE);
            } else {
                starButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void findViewById() {
        leftTabView = findViewById(R.id.tv_title_tab_left);
        rightTabView = findViewById(R.id.tv_title_tab_right);

        leftTabView.setText(getString(R.string.all));
        rightTabView.setText(getString(R.string.collected));

        // The left tab starts selected, to match the pager's initial page 0.
        leftTabView.setSelected(true);

        starButton = findViewById(R.id.title_right_btn);
        starButton.setPadding(DensityUtils.dp2px(this, 10.0F), DensityUtils.dp2px(this, 10.0F), DensityUtils.dp2px(this, 10.0F), DensityUtils.dp2px(this, 10.0F));
        starButton.setImageResource(R.drawable.icon_title_star);

        viewPager = findViewById(R.id.viewpager);
        // With only two pages, a limit of 2 keeps both fragments alive, so both references stay
        // set while the pager is attached.
        viewPager.setOffscreenPageLimit(2);

        // FragmentPagerAdapter calls getItem only when the fragment manager has no fragment for
        // that position yet. Restored fragments skip getItem, which is why instantiateItem below
        // captures the references again. Restored fragments also keep the arguments they were
        // saved with, rather than running putWebArguments.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    allFragment = new MaterialClassifyFragment();
                    return allFragment;
                } else if (position == 1) {
                    collectionFragment = new MaterialGroupsFragment();
                    putWebArguments(collectionFragment);
                    return collectionFragment;
                } else {
                    // This branch is not reached while getCount returns 2.
                    return null;
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                if (position == 0) {
                    allFragment = (MaterialClassifyFragment) item;
                } else if (position == 1) {
                    collectionFragment = (MaterialGroupsFragment) item;
                }
                return item;
            }
        });
    }

    @Override
    protected void setListener() {
        // Only the back button is registered here, with this activity as its listener.
        for (int id : new int[]{R.id.iv_back}) {
            findViewById(id).setOnClickListener(this);
        }

        // The tab clicks set the selection and then change the page. onPageSelected applies the
        // same selection again, and it also updates the star for page 1.
        leftTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftTabView.setSelected(true);
                rightTabView.setSelected(false);
                viewPager.setCurrentItem(0);
            }
        });

        rightTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftTabView.setSelected(false);
                rightTabView.setSelected(true);
                viewPager.setCurrentItem(1);
            }
        });

        starButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user id is set on this request, so the language stays at its default
                // before signing.
                UserRequest userRequest = new LanguageRequest();
                userRequest.userId = UserManager.getInstance().getLoginResult().userId;
                String params = RequestSigner.buildSignedParams(userRequest)[1];

                String url = AppUtils.buildAppUrl("/MaterialCollectionGalleryOperation");
                AppConfigResultModel appConfigResultModel = PreferenceUtils.getAppConfig();
                if (appConfigResultModel == null) appConfigResultModel = new AppConfigResultModel();
                AppConfigModel ctfKeyModel = appConfigResultModel.getMaterialCollectionGalleryOperation();
                // Unlike the collection gallery URL, a missing config entry for the operation page
                // stops here with an error toast, and the web page is not opened.
                if (ctfKeyModel == null) {
                    ToastUtils.showMessage(MaterialClassifyListActivity.this, "java.lang.ServerDataErrorException:Expected an variable but was invalid value at config");
                    return;
                }
                // A non-empty config value replaces the built default URL; an empty value keeps
                // the default.
                if (!TextUtils.isEmpty(ctfKeyModel.getValue())) {
                    url = ctfKeyModel.getValue();
                }

                params = "?msg={\"parameter\":\"" + params + "\"}";
                Log.e(TAG, "url: " + url);
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                bundle.putString("title", getString(R.string.collection_manager));
                bundle.putString("url", url);
                bundle.putString("params", params);
                intent.putExtras(bundle);
                // WebMaterialActivity receives the title, url and params extras from the bundle.
                intent.setClass(mContext, WebMaterialActivity.class);
                startActivity(intent);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 always hides the star. Page 1 shows it only when the collection fragment
                // has reported content.
                switch (position) {
                    case 0:
                        leftTabView.setSelected(true);
                        rightTabView.setSelected(false);
                        starButton.setVisibility(View.GONE);
                        break;
                    case 1:
                        leftTabView.setSelected(false);
                        rightTabView.setSelected(true);
                        if (collectionVisible) {
                            starButton.setVisibility(View.VISIBLE);
                        } else{
                            starButton.setVisibility(View.GONE);

                        }
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered checks guard against registering twice here and against unregistering
        // an object that is not registered in onDestroy.
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this);
        }
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().unregister(this);
        }
    }

    @Override
    public void finishUI() {
        if (allFragment != null){
            // While the all tab's search box has text, back only clears that text and stays on the
            // screen; the next press leaves.
            String allFragmentSearchKeyText = allFragment.searchEditText.getText().toString();
            if (!TextUtils.isEmpty(allFragmentSearchKeyText)){
                allFragment.searchEditText.setText("");
                return;
            }
        }
        // The subscription sync and the exit animation are set up before the activity finishes.
        new ChatRepository().syncSubscription(-100);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishUI();
                break;
        }
    }

    /**
     * Delivered on the main thread, so reloadUI runs where the views can be touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWebView(ChangeCollectEvent event) {
        LogUtils.log("" + event.isCollect());
        // Relies on the pager having created or restored page 1. Once the adapter is attached, the
        // offscreen limit keeps collectionFragment set.
        collectionFragment.reloadUI();
    }


}
