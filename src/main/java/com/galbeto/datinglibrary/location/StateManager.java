/*
 * Holds the state list, parsed with Gson from an asset JSON file, and filters it by country id.
 * init loads it once through DataBaseManager.init into readConfig; later calls only run the
 * callback. getStateValueByCountryId records its matches in selectStateList, and getKeyByValue
 * searches only that selection, so the two must be called in that order.
 */
package com.galbeto.datinglibrary.location;

import android.content.Context;
import android.util.Log;

import com.galbeto.datinglibrary.bean.StateBean;
import com.galbeto.datinglibrary.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 国家类型管理器
 */
public class StateManager extends DataBaseManager {
    private ArrayList<StateBean> stateList = new ArrayList<>();
    private static volatile StateManager mInstance;
    /**
     * States matched by the last getStateValueByCountryId call, in file order.
     */
    private ArrayList<StateBean> selectStateList = new ArrayList<>();

    private StateManager() {
    }

    public static StateManager getInstance() {
        if (mInstance == null) {
            synchronized (StateManager.class) {
                if (mInstance == null) {
                    mInstance = new StateManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * The callback runs even when loading failed, since the base init catches and prints
     * exceptions.
     */
    public void init(Context context, String file, InitDataSuccessCallBack initDataSuccessCallBack) {
        if (stateList.size() > 0) {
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
     * 取得对应的配置信息列表
     */
    @Override
    public void readConfig(String configMessage) {
        Type type = new TypeToken<List<StateBean>>() {
        }.getType();
        stateList = GsonUtil.toBean(configMessage, type);
    }

    /**
     * 根据国家id获取国家类型列表
     */
    public ArrayList<String> getStateValueByCountryId(int countryId) {

        Log.d("stateCount", stateList.size() + "");
        // Cleared first so that names from a previously chosen country no longer resolve.
        selectStateList.clear();
        ArrayList<String> valueList = new ArrayList<>();
        for (int i = 0; i < stateList.size(); i++) {
            if (countryId == stateList.get(i).getCouId()) {
                selectStateList.add(stateList.get(i));
                valueList.add(stateList.get(i).getName());
            }
        }

        // Not sorted, so index i here matches index i in selectStateList and in
        // getStateListByCountryId's result for the same id.
        return valueList;
    }

    /**
     * 根据国家id获取国家类型列表
     */
    public ArrayList<StateBean> getStateListByCountryId(int countryId) {

        Log.d("stateCount", stateList.size() + "");
        // Leaves selectStateList untouched, so this call does not prepare getKeyByValue.
        ArrayList<StateBean> valueList = new ArrayList<>();
        for (int i = 0; i < stateList.size(); i++) {
            if (countryId == stateList.get(i).getCouId()) {
                valueList.add(stateList.get(i));
            }
        }

        return valueList;
    }



    @Override
    public long getKeyByValue(String value) {
        // Returns the first matching sttId, or 0 when nothing matches or no country was selected
        // yet.
        long id = 0;
        for (int i = 0; i < selectStateList.size(); i++) {
            if (value.equals(selectStateList.get(i).getName())) {
                return selectStateList.get(i).getSttId();
            }
        }
        return id;
    }

    public ArrayList<StateBean> getStateList() {
        return stateList;
    }
}
