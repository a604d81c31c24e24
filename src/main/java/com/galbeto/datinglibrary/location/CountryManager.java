/*
 * Loads the country list from an asset JSON file with fastjson and maps country names to ids.
 * Unlike the city and state managers, name lookup searches every country, so no selection call is
 * needed first.
 */
package com.galbeto.datinglibrary.location;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.galbeto.datinglibrary.bean.CountryBean;

import java.util.ArrayList;

/**
 * 国家管理器
 */
public class CountryManager extends DataBaseManager {
    private ArrayList<CountryBean> countryList = new ArrayList<>();
    private static volatile CountryManager mInstance;

    private CountryManager() {
    }

    public static CountryManager getInstance() {
        if (mInstance == null) {
            synchronized (CountryManager.class) {
                if (mInstance == null) {
                    mInstance = new CountryManager();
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
        countryList = new ArrayList<>(JSONArray.parseArray(configMessage, CountryBean.class));
    }

    /**
     * Builds a new list holding the same CountryBean objects, so callers can reorder it without
     * changing countryList.
     */
    public ArrayList<CountryBean> getCountryList() {
        ArrayList<CountryBean> list = new ArrayList<>();
        for (int i = 0; i < countryList.size(); i++) {
            list.add(countryList.get(i));
        }
        return list;
    }

    /**
     * Names keep countryList order, so index i here matches index i in getCountryList.
     */
    public ArrayList<String> getCountryValue() {
        ArrayList<String> valueList = new ArrayList<>();
        for (int i = 0; i < countryList.size(); i++) {
            valueList.add(countryList.get(i).getName());
        }
        return valueList;
    }

    @Override
    public void init(Context context, String file) {
        if (countryList.size() > 0) {

            return;
        }
        super.init(context, file);

    }

    @Override
    public long getKeyByValue(String value) {
        // Returns the first matching couId, or 0 when no name matches.
        long id = 0;
        for (int i = 0; i < countryList.size(); i++) {
            if (value.equals(countryList.get(i).getName())) {
                return countryList.get(i).getCouId();
            }
        }
        return id;
    }

}
