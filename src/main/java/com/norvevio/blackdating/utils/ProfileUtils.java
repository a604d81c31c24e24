/*
 * Copies a user's detail record into the list-item bean used by search lists, field by field. The
 * nested city, country and state objects become one flat LocationBean of labels and ids.
 */
package com.norvevio.blackdating.utils;

import com.norvevio.blackdating.bean.LocationBean;
import com.norvevio.blackdating.bean.MingleListBean;
import com.norvevio.blackdating.bean.ProfileLocationBean;
import com.norvevio.blackdating.bean.UserProfileDetailBean;

public class ProfileUtils {

    //将用户详细资料转化为搜索列表item的格式
    public static MingleListBean profileItemToSearchItem(UserProfileDetailBean bean) {

        MingleListBean item = new MingleListBean();
        // bean must be non-null; otherwise this first getter call throws a NullPointerException.
        item.setAbout(bean.getAbout());
        item.setAge(bean.getAge());
        item.setLikedMe(bean.getLikedMe());
        item.setAvatar(bean.getAvatar());
        item.setChildren(bean.getChildren());
        item.setEducation(bean.getEducation());
        item.setEthnicity(bean.getEthnicity());
        item.setGender(bean.getGender());
        item.setHeight(bean.getHeight());
        // The item always gets a LocationBean: when the location is null, or its city, country or
        // state is null, the matching label and id fields are simply left unset.
        LocationBean locationBean = new LocationBean();
        ProfileLocationBean location = bean.getLocation();
        if (location != null) {
            //对象加一层判空，防止崩溃
            if (location.getCity() != null) {
                locationBean.setCity(location.getCity().getLabel());
                // Ids are narrowed to int by the cast.
                locationBean.setCityId((int) location.getCity().getId());
            }
            if (location.getCountry() != null) {
                locationBean.setCountry(location.getCountry().getLabel());
                locationBean.setCountryId((int) location.getCountry().getId());
            }
            if (location.getState() != null) {
                locationBean.setState(location.getState().getLabel());
                locationBean.setStateId((int) location.getState().getId());
            }
        }
        item.setLocation(locationBean);
        item.setLiked(bean.getLiked());
        item.setMarital(bean.getMarital());
        item.setOccupation(bean.getOccupation());
        item.setOnline(bean.getOnline());
        item.setPhotos(bean.getPhotos());
        item.setReligion(bean.getReligion());
        // The detail's chatRoomId becomes the item's roomId.
        item.setRoomId(bean.getChatRoomId());
        item.setUserId(bean.getUserId());
        item.setUsername(bean.getUsername());
        item.setSmoke(bean.getSmoke());
        item.setDrink(bean.getDrink());
        item.setInterest(bean.getInterest());
        item.setRelation(bean.getRelation());

        return item;
    }
}
