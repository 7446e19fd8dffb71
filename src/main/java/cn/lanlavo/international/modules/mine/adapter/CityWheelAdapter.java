/*
 * Supplies city names to a wheel picker from a list handed in through setCities, reading both the
 * item count and each label from that list at the moment the wheel asks for them.
 */
package cn.lanlavo.international.modules.mine.adapter;

import android.content.Context;
import android.text.TextUtils;

import cn.lanlavo.international.modules.mine.m.CityModel;

import java.util.ArrayList;

import wheeladapters.WheelAdapter;

public class CityWheelAdapter extends WheelAdapter {

    private ArrayList<CityModel> cities;

    public CityWheelAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
         // With no list set yet, the wheel sees zero items instead of failing on a null list.
         if (cities == null) return 0;
            return cities.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Any out-of-range index, null entry or empty name yields the literal "NULL" label. So a
        // wheel with no list, or a city whose name is "", still draws something at every position.
        if (index >= 0 && index < getItemCount()) {
            CityModel city = cities.get(index);
            if (city == null) return "NULL";
            if (TextUtils.isEmpty(city.getCityName())) return "NULL";
            return city.getCityName();
        }
        return "NULL";
    }

    public void setCities(ArrayList<CityModel> cities) {
        this.cities = cities;
    }
}
