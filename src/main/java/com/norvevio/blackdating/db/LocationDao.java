package com.norvevio.blackdating.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galbeto.datinglibrary.bean.CityBean;
import com.galbeto.datinglibrary.bean.CountryBean;
import com.galbeto.datinglibrary.bean.StateBean;

import java.util.ArrayList;

public class LocationDao {

    private SQLiteDatabase db;
    private LocationHelper helper;
    private Context mContext;

    private String queryText;

    public LocationDao(Context context) {
        helper = new LocationHelper(context);
        this.mContext = context;
    }

    /**
     * 查询国家表中的所有国家信息
     */
    public ArrayList<CountryBean> queryAllCountry() {
        db = helper.getReadableDatabase();
        ArrayList<CountryBean> list = new ArrayList<>();

        try {
            if (db == null) {
                return list;
            }

            queryText = "select cou_id,cou_name from countries order by cou_id";
            Cursor cursor = db.rawQuery(queryText, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CountryBean bean = new CountryBean();
                    if (TextUtils.isEmpty(cursor.getString(1))) {
                        continue;
                    }
                    bean.setCouId(Integer.parseInt(cursor.getString(0)));
                    bean.setName(cursor.getString(1));
                    list.add(bean);
                }
                cursor.close();
            }
            db.close();
        } catch (Exception e) {

        }

        return list;
    }

    /**
     * 根据国家名称查询国家信息
     */
    public CountryBean queryCountryByName(String country) {
        db = helper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        CountryBean bean = null;
        Cursor cursor = db.rawQuery("select cou_id,cou_name from countries where cou_name= ?", new String[]{country});

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    bean = new CountryBean();
                    bean.setCouId(Integer.parseInt(cursor.getString(0)));
                    bean.setName(cursor.getString(1));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        } catch (Exception e) {

        }
        return bean;
    }

    /**
     * 根据国家id查询州信息
     */
    public ArrayList<StateBean> queryStateByCountryId(String countryId) {
        db = helper.getReadableDatabase();
        ArrayList<StateBean> list = new ArrayList<>();

        try {
            if (db == null) {
                return list;
            }

            queryText = "select stt_id,stt_name from states where cou_id= ? order by stt_id";
            Cursor cursor = db.rawQuery(queryText, new String[]{countryId});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    StateBean bean = new StateBean();
                    if (TextUtils.isEmpty(cursor.getString(1))) {
                        continue;
                    }
                    bean.setSttId(Integer.parseInt(cursor.getString(0)));
                    bean.setName(cursor.getString(1));
                    list.add(bean);
                }
                cursor.close();
            }
            db.close();
        } catch (Exception e) {

        }

        return list;
    }

    /**
     * 根据州名称和州对应的国家id查询州信息
     */
    public StateBean queryStateByNameAndCountryID(String state, String countryId) {
        db = helper.getReadableDatabase();
        if (db == null || TextUtils.isEmpty(state) || TextUtils.isEmpty(countryId)) {
            return null;
        }
        StateBean bean = null;
        Cursor cursor = db.rawQuery("select stt_id,stt_name from states where stt_name= ? and cou_id= ?", new String[]{state, countryId}, null);

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    bean = new StateBean();
                    bean.setSttId(Integer.parseInt(cursor.getString(0)));
                    bean.setName(cursor.getString(1));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        } catch (Exception e) {

        }
        return bean;
    }

    /**
     * 根据州id查询所有的市
     */
    public ArrayList<CityBean> queryCityByStateId(String stateId) {
        db = helper.getReadableDatabase();
        ArrayList<CityBean> list = new ArrayList<>();

        try {
            if (db == null) {
                return list;
            }

            queryText = "select cit_id,cit_name from cities where stt_id= ? order by cit_id";
            Cursor cursor = db.rawQuery(queryText, new String[]{stateId});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CityBean bean = new CityBean();
                    if (TextUtils.isEmpty(cursor.getString(1))) {
                        continue;
                    }
                    bean.setCitId(Integer.parseInt(cursor.getString(0)));
                    bean.setName(cursor.getString(1));
                    list.add(bean);
                }
                cursor.close();
            }
            db.close();
        } catch (Exception e) {

        }

        return list;
    }

    /**
     * 根据市名称和市对应的州id查询市信息
     */
    public CityBean queryCityByNameAndStateID(String city, String stateId) {
        db = helper.getReadableDatabase();
        if (db == null || TextUtils.isEmpty(city) || TextUtils.isEmpty(stateId)) {
            return null;
        }
        CityBean bean = null;
        Cursor cursor = db.rawQuery("select cit_id,cit_name from cities where cit_name= ? and stt_id= ?", new String[]{city, stateId}, null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    bean = new CityBean();
                    bean.setCitId(Integer.parseInt(cursor.getString(0)));
                    bean.setName(cursor.getString(1));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        } catch (Exception e) {

        }
        return bean;
    }

}
