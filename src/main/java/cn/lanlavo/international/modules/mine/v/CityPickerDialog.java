/*
 * Runs a bottom-panel picker with up to three cascading wheels for province, city and district,
 * and returns the chosen name and id as the activity result. setDataToView finds the wheels, wires
 * the cancel, back and confirm buttons, and calls loadCityList. A cached JSON list from
 * preferences is bound at once and then version-checked, and an absent or empty cache triggers a
 * download that refreshes the cache and binds. onChanged keeps the lower wheels in step with the
 * upper ones, confirmSelection walks the visible levels, and finishUI plays the exit animation
 * once.
 */
package cn.lanlavo.international.modules.mine.v;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import cn.lanlavo.international.R;
import cn.lanlavo.international.api.request.LanguageRequest;
import cn.lanlavo.international.entity.AppConfigModel;
import cn.lanlavo.international.entity.AppConfigResultModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.mine.adapter.CityWheelAdapter;
import cn.lanlavo.international.modules.mine.m.CityModel;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.widget.wheel.WheelView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import api.service.UserApi;
import callback.ResultCallback;
import app.http.ResponseSubscriber;
import mvp.base.BasePresenter;
import wheellistener.OnWheelChangedListener;

public class CityPickerDialog extends MvpActivity implements OnWheelChangedListener {

    /**
     * Wheels found in setDataToView. The city and district wheels are hidden whenever their
     * current parent has no children.
     */
    private WheelView wheelProvince, wheelCity, wheelDistrict;
    /**
     * Top-level entries, where each CityModel's getChilds holds the next level down. Null means
     * nothing is loaded yet, and the handlers return early in that case.
     */
    private ArrayList<CityModel> cities;
    /**
     * Stays null until a province with cities is bound, then is reused as provinces change.
     * onChanged creates it if the first province had none.
     */
    private CityWheelAdapter cityAdapter;
    private CityWheelAdapter districtAdapter;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Binds the province wheel and fills the city and district wheels from the first province and
     * its first city, which matches the wheels' starting positions. A level without children hides
     * its wheel and every wheel below it, and the method returns before creating that level's
     * adapter. An empty list closes the picker with a toast.
     */
    private void bindCityWheels(){
        if (cities == null){
            return;
        }
        if (cities == null || cities.size() < 1){
            finishUI();
            Toast.makeText(mContext, "no city found", Toast.LENGTH_SHORT).show();
            return;
        }
        CityWheelAdapter provinceAdapter = new CityWheelAdapter(this);
        provinceAdapter.setCities(cities);
        provinceAdapter.setTextColor(Color.BLACK);
        wheelProvince.setVisibility(View.VISIBLE);
        wheelProvince.setViewAdapter(provinceAdapter);
        wheelProvince.addChangingListener(this);
        ArrayList<CityModel> cityList = cities.get(0).getChilds();
        if (cityList == null || cityList.size() < 1){
            wheelCity.setVisibility(View.GONE);
            wheelDistrict.setVisibility(View.GONE);
            return;
        }

        wheelCity.setVisibility(View.VISIBLE);
        cityAdapter = new CityWheelAdapter(this);
        cityAdapter.setCities(cityList);
        wheelCity.setViewAdapter(cityAdapter);
        wheelCity.addChangingListener(this);

        ArrayList<CityModel> districts = cityList.get(0).getChilds();
        if (districts == null || districts.size() < 1){
            wheelDistrict.setVisibility(View.GONE);
            return;
        }

        wheelDistrict.setVisibility(View.VISIBLE);
        districtAdapter = new CityWheelAdapter(this);
        districtAdapter.setCities(districts);
        wheelDistrict.setViewAdapter(districtAdapter);

    }

    /**
     * Builds the result from the wheel positions, adding one name per visible level and keeping
     * the id of the deepest level reached. For example, wheels on A, B and C give the name "A B C"
     * with C's id; if the district wheel is hidden, the result is "A B" with B's id.
     */
    private void confirmSelection(){
        if (cities == null) return;
        StringBuffer stringBuffer = new StringBuffer();
        int provinceIndex = wheelProvince.getCurrentItem();
        Intent intent = new Intent();
        CityModel province = cities.get(provinceIndex);
        stringBuffer.append(province.getCityName());
        String cityCode = province.getCityId();
        ArrayList<CityModel> cityList = province.getChilds();
        // A hidden city wheel means the current province has no cities, so only the province is
        // returned.
        if (wheelCity.getVisibility() != View.VISIBLE || cities == null || cities.size() < 1){
            finishWithResult(intent, stringBuffer.toString(), cityCode);
            return;
        }
        CityModel city = cityList.get(wheelCity.getCurrentItem());
        if (city == null){
            finishWithResult(intent, stringBuffer.toString(), cityCode);
            return;
        }
        stringBuffer.append(" ").append(city.getCityName());
        String districtCode = city.getCityId();
        ArrayList<CityModel> districtList = city.getChilds();

        if (wheelDistrict.getVisibility() != View.VISIBLE || districtList == null || districtList.size() < 1){
            finishWithResult(intent, stringBuffer.toString(), districtCode);
            return;
        }
        CityModel district = districtList.get(wheelDistrict.getCurrentItem());
        if (district == null){
            finishWithResult(intent, stringBuffer.toString(), districtCode);
            return;
        }
        stringBuffer.append(" ").append(district.getCityName());
        String distId = district.getCityId();
        finishWithResult(intent, stringBuffer.toString(), distId);
    }

    /**
     * The code extra is added only when non-empty, while the name is always set, so receivers must
     * handle a missing city_code_result.
     */
    private void finishWithResult(Intent intent, String name, String cityNumber){
        if (!TextUtils.isEmpty(cityNumber)) intent.putExtra("city_code_result", cityNumber);
        intent.putExtra("city_name_result", name);
        setResult(Activity.RESULT_OK, intent);
        finishUI();
    }

    /**
     * Compares the city-list version in the cached app config with the version stored on the first
     * cached province. A missing config or version entry forces a download. A different version
     * also triggers one, and the new value is written onto the in-memory first province.
     */
    private void checkCityVersion(){
        AppConfigResultModel appConfigResultModel = PreferenceUtils.getAppConfig();
        if (appConfigResultModel == null) {
            downloadCityList();
            return;
        }
        AppConfigModel appConfigModel = appConfigResultModel.getCityListVersion();
        if (appConfigModel == null) {
            downloadCityList();
            return;
        }
        String currentVersion = appConfigModel.getValue();
        if (!TextUtils.isEmpty(currentVersion)){
            // cities is non-empty here, because loadCityList calls this only after binding a
            // non-empty list.
            CityModel province = cities.get(0);
            if (province != null && !currentVersion.equals(province.getVersion())){
                downloadCityList();
                province.setVersion(currentVersion);
            }
        }
    }

    /**
     * Fetches the list through UserApi while a loading dialog shows. On error it only hides the
     * dialog and toasts, so any wheels already bound from the cache stay in place.
     */
    private void downloadCityList(){
        progressShow(getString(R.string.loading));

        LanguageRequest languageRequest = new LanguageRequest();
        UserApi.getCities(languageRequest, new ResponseSubscriber<BaseResultEntity<ArrayList<CityModel>>>(new ResultCallback<BaseResultEntity<ArrayList<CityModel>>>() {
            @Override
            public void onError(int code, String error) {
                progressHide();
                Toast.makeText(mContext, getString(R.string.city_list_download_fail), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onNext(BaseResultEntity<ArrayList<CityModel>> data) {
                progressHide();
                if (data == null) return;
                // Null content closes the picker. An empty list falls through to bindCityWheels,
                // which closes the picker with the no-city toast.
                cities = data.content;
                if (cities == null){
                    finishUI();
                    return;
                }
                AppConfigResultModel appConfigResultModel = PreferenceUtils.getAppConfig();
                if (appConfigResultModel != null && appConfigResultModel.getCityListVersion() != null && !cities.isEmpty()){
                    // Tags the first province with the current config version, so checkCityVersion
                    // can later tell whether this cached copy is out of date.
                    cities.get(0).setVersion(appConfigResultModel.getCityListVersion().getValue());
                }

                String json = JsonUtils.toJson2(cities);
                LogUtils.logDebug("json" + json);
                // The fresh list is cached as JSON before binding, so the next opening reads it
                // from preferences without a request.
                PreferenceUtils.setCityListCache(json);
                bindCityWheels();
                Toast.makeText(mContext, getString(R.string.city_list_download_complete), Toast.LENGTH_SHORT).show();
            }

        }));

    }

    /**
     * Clears cities first so the handlers ignore the wheels until a list is ready. The cached JSON
     * is parsed with Gson type information for ArrayList<CityModel>. A cache that is empty or
     * parses to null or an empty list falls back to a download; otherwise the list is shown at
     * once and then version-checked.
     */
    private void loadCityList(){
        cities = null;
        String cityJson = PreferenceUtils.getCityListCache();
        LogUtils.logDebug("cityJson:" + cityJson);
        if (TextUtils.isEmpty(cityJson)){
            downloadCityList();
            return;
        }
        Type type = new TypeToken<ArrayList<CityModel>>(){
        }.getType();
        cities = JsonUtils.fromJsonType(cityJson, type);
        if (cities == null || cities.size() < 1){
            downloadCityList();
            return;
        }

        bindCityWheels();
        checkCityVersion();
    }

    @Override
    protected int initLayout() {
        // Fades the picker in when it opens; leaving slides the bottom panel out in finishUI
        // instead.
        overridePendingTransition(android.R.anim.fade_in, 0);
        return R.layout.activity_city_picker;
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setDataToView() {
        // Views are looked up here rather than in findViewById, so loadCityList below and every
        // handler after it can use the wheels.
        wheelProvince = findViewById(R.id.wvProvince);
        wheelCity = findViewById(R.id.wvCity);
        wheelDistrict = findViewById(R.id.wvDistrict);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishUI();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
        findViewById(R.id.vBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishUI();
            }
        });

        loadCityList();
    }

    @Override
    protected void setListener() {

    }

    /**
     * Cascades wheel changes: a province change refills the city wheel, and a city change refills
     * the district wheel for the current province.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

        if (cities == null) return;
        if (wheel == wheelProvince){
            // A province change resets the city wheel to its first item and refills the district
            // wheel from that city.
            ArrayList<CityModel> cityList = cities.get(newValue).getChilds();
            if (cityList == null || cityList.size() < 1){
                wheelCity.setVisibility(View.GONE);
                wheelDistrict.setVisibility(View.GONE);
                return;
            }
            // cityAdapter is null when the first province had no cities, since bindCityWheels
            // returned before creating it, so it is created here.
            if (cityAdapter == null){
                cityAdapter = new CityWheelAdapter(this);
                wheelCity.addChangingListener(this);
            }
            cityAdapter.setCities(cityList);
            wheelCity.setVisibility(View.VISIBLE);
            wheelCity.setCurrentItem(0);
            wheelCity.setViewAdapter(cityAdapter);
            // Called directly so the district wheel follows the city wheel's reset to position 0.
            onChanged(wheelCity, 0, 0);
        } else if (wheel == wheelCity) {
            int provinceIndex = wheelProvince.getCurrentItem();
            // The province index is read from its wheel, because the city wheel only reports its
            // own position.
            ArrayList<CityModel> districts = cities.get(provinceIndex).getChilds().get(newValue).getChilds();
            if (districts == null || districts.size() < 1){
                wheelDistrict.setVisibility(View.GONE);
                return;
            }

            wheelDistrict.setVisibility(View.VISIBLE);
            // districtAdapter is null when the first city had no districts, since bindCityWheels
            // returned before creating it, so it is created here.
            if (districtAdapter == null) districtAdapter = new CityWheelAdapter(this);
            districtAdapter.setCities(districts);
            // Resets to the first district so the position cannot point past the end of a shorter
            // list.
            wheelDistrict.setCurrentItem(0);
            wheelDistrict.setViewAdapter(districtAdapter);
        }
    }

    /**
     * Set by the first finishUI call, so cancel, back, confirm or an empty list cannot start the
     * exit animation twice.
     */
    boolean finishing = false;

    @Override
    public void finishUI() {
        if (finishing) return;
        finishing = true;
        // finish() waits for the slide-out to end; overridePendingTransition(0, 0) then drops the
        // default window animation, so only the slide is seen.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        findViewById(R.id.flBottom).startAnimation(animation);
    }
}
