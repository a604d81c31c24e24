/*
 * Holds the city list, parsed with Gson from an asset JSON file, and answers lookups by state id
 * and by city name. init loads it once through DataBaseManager.init, which calls the overridden
 * readConfig; later init calls find a non-empty list and only run the callback.
 * getValueByCountryIdAndStateId must run before getKeyByValue, because it fills selectCityList,
 * the only list that name lookup searches. The inherited dataList is never filled here, so base
 * lookups such as getValueByKey find nothing.
 */
package com.galbeto.datinglibrary.location;

import android.content.Context;
import android.util.Log;

import com.galbeto.datinglibrary.bean.CityBean;
import com.galbeto.datinglibrary.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 城市管理器
 */
public class CityManager extends DataBaseManager {
    private ArrayList<CityBean> cityList = new ArrayList<>();
    private static volatile CityManager mInstance;
    /**
     * Cities matched by the last getValueByCountryIdAndStateId call; getKeyByValue searches only
     * these.
     */
    private ArrayList<CityBean> selectCityList = new ArrayList<>();

    private CityManager() {
    }

    public static CityManager getInstance() {
        if (mInstance == null) {
            synchronized (CityManager.class) {
                if (mInstance == null) {
                    mInstance = new CityManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * 取得对应的配置信息列表
     */
    @Override
    public void readConfig(String configMessage) {
        Type type = new TypeToken<List<CityBean>>() {
        }.getType();
        cityList = GsonUtil.toBean(configMessage, type);
    }

    /**
     * The callback runs on both paths, and also when loading failed, because DataBaseManager.init
     * catches and prints any exception instead of passing it on.
     */
    public void init(Context context, String file, InitDataSuccessCallBack initDataSuccessCallBack) {
        if (cityList.size() > 0) {
            if (initDataSuccessCallBack != null) {
                initDataSuccessCallBack.initSuccess();
            }
            return;
        }
        super.init(context, file);
        if (initDataSuccessCallBack != null) {
            initDataSuccessCallBack.initSuccess();
        }

    }

    /**
     * 根据州id获取城市名称列表
     */
    public ArrayList<String> getValueByCountryIdAndStateId(int stateId) {
        Log.d("cityCount", cityList.size() + "");
        Log.d("stateId", stateId + "");
        // Cleared first so that names from an earlier state cannot resolve.
        selectCityList.clear();
        ArrayList<String> valueList = new ArrayList<>();
        for (int i = 0; i < cityList.size(); i++) {
            if (stateId == cityList.get(i).getSttId()) {
                selectCityList.add(cityList.get(i));
                valueList.add(cityList.get(i).getName());
            }
        }
        // Only the names are sorted alphabetically, while selectCityList keeps file order, so an
        // index into the returned list does not match selectCityList and lookups must go by name.
        Collections.sort(valueList);
        Log.d("valueList", valueList.size() + "");
        return valueList;
    }

    /**
     * 根据州id获取城市列表
     */
    public ArrayList<CityBean> getCityListByCountryIdAndStateId(int stateId) {
        Log.d("cityCount", cityList.size() + "");
        Log.d("stateId", stateId + "");
        ArrayList<CityBean> valueList = new ArrayList<>();
        for (int i = 0; i < cityList.size(); i++) {
            if (stateId == cityList.get(i).getSttId()) {
                valueList.add(cityList.get(i));
            }
        }
        // Orders by CityBean's own compareTo and leaves selectCityList unchanged.
        Collections.sort(valueList);
        Log.d("valueList", valueList.size() + "");
        return valueList;
    }

    @Override
    public long getKeyByValue(String value) {
        // Returns the first matching city id, or 0 when no name matches or no state was selected
        // yet; a null value throws NullPointerException.
        long id = 0;
        for (int i = 0; i < selectCityList.size(); i++) {
            if (value.equals(selectCityList.get(i).getName())) {
                return selectCityList.get(i).getCitId();
            }
        }
        return id;
    }

    public ArrayList<CityBean> getCityList() {
        return cityList;
    }
}
