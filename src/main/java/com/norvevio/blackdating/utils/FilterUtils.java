/*
 * Holds the current user's search filter in a lazily loaded singleton, backed by a JSON string
 * under the key "filter" in an ACache file named after the user id. init must run first so the
 * cache has a context. getFilterBean then returns the in-memory bean, loading it from the cache
 * or, if none is stored, building a default from the user's location. putFilterBean replaces both
 * the memory copy and the cached JSON, while clearFilterBean drops only the memory copy.
 * copyPropertysWithoutNull is a separate reflective helper that copies non-null field values from
 * one object to another.
 */
package com.norvevio.blackdating.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.FilterBean;
import com.norvevio.blackdating.bean.ProfileLocationBean;
import com.norvevio.blackdating.bean.UserInfoBean;
import com.galbeto.datinglibrary.utils.ACache;

import java.lang.reflect.Field;

public class FilterUtils {

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private volatile static FilterUtils mInstance;

    private Context mContext;

    private FilterBean filterBean;

    public static FilterUtils getInstance() {
        if (mInstance == null) {
            synchronized (FilterUtils.class) {
                if (mInstance == null) {
                    mInstance = new FilterUtils();
                }
            }
        }
        return mInstance;
    }


    public void init(Context context) {
        try {
            // The context kept is TgerApp.getInstance(), not the argument, and every ACache call
            // in this class uses it.
            mContext = TgerApp.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private FilterUtils() {


    }

    //获取过滤Bean
    public FilterBean getFilterBean(){
        // Loads only when nothing is in memory and a user id is known; otherwise the current value
        // is returned as is, which is null before any load or after clearFilterBean.
        if(filterBean == null && TgerApp.getCurrentUser() != null && TgerApp.getCurrentUser().getData() != null && !TextUtils.isEmpty(TgerApp.getCurrentUser().getData().getUserId())){
            ACache mAcache = ACache.get(mContext, TgerApp.getCurrentUser().getData().getUserId());
            if (mAcache != null) {
                filterBean = JSON.parseObject(mAcache.getAsString("filter"), FilterBean.class);
            }
            // If no filter is stored or it parsed to null, the default uses the user's own country
            // and state, and turns "location anywhere" off only when the user has a location.
            if(filterBean == null){
                filterBean = new FilterBean();
                //获取地址
                UserInfoBean.UserInfoDetailBean userInfoDetailBean = TgerApp.getCurrentUser().getData();

                if(userInfoDetailBean != null && userInfoDetailBean.getLocation() != null){
                    filterBean.setLocationAnyWhere(false);

                    ProfileLocationBean profileLocationBean = userInfoDetailBean.getLocation();
                    if(profileLocationBean.getCountry() != null){
                        filterBean.setCountryId((int)profileLocationBean.getCountry().getId());
                        filterBean.setCountryName(profileLocationBean.getCountry().getLabel());

                        if(profileLocationBean.getState() != null){
                            filterBean.setStateId((int)profileLocationBean.getState().getId());
                            filterBean.setStateName(profileLocationBean.getState().getLabel());
                        }
                    }

                }

            }

        }
        return filterBean;
    }

    public void putFilterBean(FilterBean filterBean){
        this.filterBean = filterBean;
        // Precondition: a current user with a user id; the write uses the same file and key that
        // getFilterBean reads.
        ACache.get(mContext, TgerApp.getCurrentUser().getData().getUserId()).put("filter", JSON.toJSONString(filterBean));
    }

    public void clearFilterBean(){
        // The cached JSON stays, so the next getFilterBean reloads it for whichever user is
        // current at that time.
        filterBean = null;
    }

    /**
     * 两个相同的对象类型，一个对象有值，一个对象为空，
     * 将有值的对象复制给空对象的方法。
     * 复制的是source里的值
     */
    public static void copyPropertysWithoutNull(Object target, Object source) throws Exception {
        Class<?> classTarget = target.getClass();
        // Only fields declared by the source class itself are copied, not inherited ones; the
        // target must declare a field with each name, or getDeclaredField throws
        // NoSuchFieldException.
        Field[] sourceFields = source.getClass().getDeclaredFields();
        for (Field sourceField : sourceFields) {
            if (!sourceField.getName().equals("serialVersionUID")){
                Field targetField = classTarget.getDeclaredField(sourceField.getName());
                sourceField.setAccessible(true);
                targetField.setAccessible(true);
                // Null values are skipped so the target keeps its own value; primitive fields box
                // to non-null values and so are always copied.
                if (sourceField.get(source) != null) {
                    targetField.set(target, sourceField.get(source));
                }
            }
        }
    }

}
