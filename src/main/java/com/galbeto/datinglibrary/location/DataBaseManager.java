/*
 * Base loader for key-value reference data stored as JSON in the app assets. init reads the file
 * through readFileFromAssets and passes the text to readConfig, which subclasses override to parse
 * their own bean type; this class parses DataBaseBean entries into dataList. Lookups then scan
 * dataList in order, by value, by exact key, or by bit flags through isContains.
 */
package com.galbeto.datinglibrary.location;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.galbeto.datinglibrary.bean.DataBaseBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库管理器基类
 */
public class DataBaseManager {
    protected static volatile DataBaseManager mInstance;
    private Context mContext;
    protected ArrayList<DataBaseBean> dataList = new ArrayList<DataBaseBean>();

    public static DataBaseManager getInstance() {
        if (mInstance == null) {
            synchronized (DataBaseManager.class) {
                if (mInstance == null) {
                    mInstance = new DataBaseManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化
     */
    public void init(Context context, String file) {
        try {
            // Any Exception here, such as a null context or JSON that will not parse, is caught
            // and printed rather than passed to the caller.
            mContext = context.getApplicationContext();
            String configMessage = readFileFromAssets(mContext, file);
            Log.d("DataBaseManager",configMessage);
            readConfig(configMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从asset取得文件数据
     */
    public String readFileFromAssets(Context context, String fileName) {
        StringBuilder returnString = new StringBuilder();
        InputStream fIn = null;
        BufferedReader input = null;
        try {
            fIn = context.getAssets().open(fileName);
            input = new BufferedReader(new InputStreamReader(fIn));
            String line = null;

            // Lines are joined without separators, so lines "a" and "b" give "ab"; after an
            // IOException the text read so far, possibly empty, is returned.
            while ((line = input.readLine()) != null) {
                returnString.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the asset stream under it.
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return returnString.toString();
    }

    /**
     * 取得对应的配置信息列表
     */
    public void readConfig(String configMessage) {
        dataList.clear();
        dataList = new ArrayList<DataBaseBean>(JSONArray.parseArray(configMessage, DataBaseBean.class));
    }

    public ArrayList<String> getDataValueList() {
        ArrayList<String> valueList = new ArrayList<String>();
        for (int i = 0; i < dataList.size(); i++) {
            valueList.add(dataList.get(i).getValue());
        }
        return valueList;
    }

    /**
     * 根据key获取对应的列表
     */
    public List<DataBaseBean> getMultiValueByKey(int inKey) {
        List<DataBaseBean> valueList = new ArrayList<DataBaseBean>();

        for (int i = 0; i < dataList.size(); i++) {
            // The key is cast to int before the bit test; with inKey 6 (binary 110), keys 2, 4 and
            // 6 match and key 1 does not.
            if (isContains(inKey, (int) dataList.get(i).getKey())) {
                valueList.add(dataList.get(i));
            }
        }
        return valueList;
    }

    public long getKeyByValue(String value) {
        // Returns the first matching entry's key, or 0 when no value matches.
        long id = 0;
        for (int i = 0; i < dataList.size(); i++) {
            if (value.equals(dataList.get(i).getValue())) {
                return dataList.get(i).getKey();
            }
        }
        return id;
    }

    public String getValueByKey(int key) {
        for (int i = 0; i < dataList.size(); i++) {
            if (key == dataList.get(i).getKey()) {
                return dataList.get(i).getValue();
            }
        }
        return "";
    }

    /**
     * Returns the live list, so changes made by the caller affect later lookups.
     */
    public ArrayList<DataBaseBean> getDataList() {
        return dataList;
    }

    /**
     * 是否包含某一个值
     */
    public boolean isContains(int source, int key) {
        // True when the two share at least one set bit: 5 & 4 = 4 gives true, and 5 & 2 = 0 gives
        // false.
        return (source & key) > 0;
    }

}
