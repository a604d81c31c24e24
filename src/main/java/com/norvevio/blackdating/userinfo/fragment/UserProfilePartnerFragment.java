/*
 * Fills the partner-preference part of a profile from a UserProfileDetailBean set through
 * setDetailBean before the view is created. If no bean was set, it does nothing. initView builds
 * one icon tag per set preference, in a fixed order, from ranges, lists and int keys. Each int key
 * is turned into text through DataBaseManager, which is given the matching json file just before
 * the lookup. The tag colour comes from the preferred-gender ids, and the about text is shown or
 * hidden together with its title.
 */
package com.norvevio.blackdating.userinfo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.bean.ItemBean;
import com.norvevio.blackdating.bean.UserProfileDetailBean;
import com.norvevio.blackdating.bean.UserProfileTagBean;
import com.norvevio.blackdating.userinfo.adapter.ProfileInfoTagAdapter;
import com.galbeto.datinglibrary.app.BaseFragment;
import com.galbeto.datinglibrary.location.DataBaseManager;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.List;

public class UserProfilePartnerFragment extends BaseFragment {

    private UserProfileDetailBean detailBean;

    @BindViewById
    private RecyclerView rvInfoList;

    @BindViewById
    private TextView tvAboutMe;

    @BindViewById
    private TextView tvAboutTitle;

    private DataBaseManager dataManager;

    /**
     * The same list instance is cleared at the start of each build and handed to the new adapter
     * created in that build.
     */
    private List<UserProfileTagBean> userInfoTags = new ArrayList<>();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_profile_partner, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        dataManager = DataBaseManager.getInstance();
        initView();
    }

    private void initView(){
        if(detailBean == null){
            return;
        }
        // The fragment can outlive its view, so a new view starts from an empty list.
        userInfoTags.clear();

        //gender
        if(detailBean.getMatchGender() != null && detailBean.getMatchGender().size() > 0){
            // Every preferred gender with a non-empty label adds its own tag, so a preference for
            // two genders gives two chips.
            for(int i = 0; i < detailBean.getMatchGender().size(); i++){
                if(!TextUtils.isEmpty(detailBean.getMatchGender().get(i).getLabel())){
                    UserProfileTagBean genderBean = new UserProfileTagBean(R.drawable.icon_user_profile_gender, detailBean.getMatchGender().get(i).getLabel());
                    userInfoTags.add(genderBean);
                }
            }
        }

        //age
        if(detailBean.getMatchAge() !=null && detailBean.getMatchAge().getMin() > 0){
            // A minimum of 0 or less counts as unset. Otherwise the range is shown as text, so min
            // 25 and max 35 give "25 - 35". The maximum is not checked.
            UserProfileTagBean ageBean = new UserProfileTagBean(R.drawable.icon_user_profile_age,
                    detailBean.getMatchAge().getMin() + " - " + detailBean.getMatchAge().getMax());
            userInfoTags.add(ageBean);
        }

        //height
        if(detailBean.getMatchHeight() != null && detailBean.getMatchHeight().getMin() > 0){
            // Both ends of the height range are keys looked up after init with height.json, and
            // the two texts are joined with " - ".
            dataManager.init(mActivity, "height.json");
            UserProfileTagBean bean = new UserProfileTagBean(R.drawable.icon_user_profile_height, dataManager.getValueByKey(detailBean.getMatchHeight().getMin())
                    + " - " + dataManager.getValueByKey(detailBean.getMatchHeight().getMax()));
            userInfoTags.add(bean);
        }

        //ethnicity
        if(detailBean.getMatchEthnicity() > 0){
            // From here on each preference is a single int key, and 0 or less means unset. init
            // names the json file for that field right before getValueByKey turns the key into
            // text.
            dataManager.init(mActivity, "ethnicity.json");
            UserProfileTagBean bean = new UserProfileTagBean(R.drawable.icon_user_ethnicity, dataManager.getValueByKey(detailBean.getMatchEthnicity()));
            userInfoTags.add(bean);
        }

        //marital
        if(detailBean.getMatchMarital() >0){
            dataManager.init(mActivity, "marital.json");
            UserProfileTagBean bean = new UserProfileTagBean(R.drawable.icon_user_profile_married, dataManager.getValueByKey(detailBean.getMatchMarital()));
            userInfoTags.add(bean);
        }

        //education
        if(detailBean.getMatchEducation() > 0){
            dataManager.init(mActivity, "education.json");
            UserProfileTagBean bean = new UserProfileTagBean(R.drawable.icon_user_profile_education, dataManager.getValueByKey(detailBean.getMatchEducation()));
            userInfoTags.add(bean);
        }

        //drink
        if(detailBean.getMatchDrink() > 0){
            dataManager.init(mActivity, "drink.json");
            UserProfileTagBean bean = new UserProfileTagBean(R.drawable.icon_user_profile_drink, dataManager.getValueByKey(detailBean.getMatchDrink()));
            userInfoTags.add(bean);
        }

        //smoke
        if(detailBean.getMatchSmoke() > 0){
            dataManager.init(mActivity, "smoke.json");
            UserProfileTagBean bean = new UserProfileTagBean(R.drawable.icon_user_profile_smoking, dataManager.getValueByKey(detailBean.getMatchSmoke()));
            userInfoTags.add(bean);
        }

        //children
        if(detailBean.getMatchChildren() > 0){
            dataManager.init(mActivity, "children.json");
            UserProfileTagBean bean = new UserProfileTagBean(R.drawable.icon_user_profile_child, dataManager.getValueByKey(detailBean.getMatchChildren()));
            userInfoTags.add(bean);
        }


            // Chips flow in rows from the start edge and wrap when a row is full.
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(mActivity);
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setJustifyContent(JustifyContent.FLEX_START);
            rvInfoList.setLayoutManager(layoutManager);

            // the tag colour follows the last preferred gender
            int gender = 0;

            // Each pass overwrites gender, so ids 1 then 2 give 2, which the adapter styles with
            // the non-1 pair. An empty or null list leaves 0. Entries with empty labels still
            // count here.
            if(detailBean.getMatchGender() != null){
                for(int i = 0; i< detailBean.getMatchGender().size(); i++){
                    gender = (int)detailBean.getMatchGender().get(i).getId();
                }
            }

        ProfileInfoTagAdapter infoTagAdapter = new ProfileInfoTagAdapter(mContext, userInfoTags, gender);
            rvInfoList.setAdapter(infoTagAdapter);

        //about me
        if(!TextUtils.isEmpty(detailBean.getMatchAbout())){
            // Null or empty match-about text hides both the text and its heading.
            tvAboutMe.setText(detailBean.getMatchAbout());
        }else{
            tvAboutMe.setVisibility(View.GONE);
            tvAboutTitle.setVisibility(View.GONE);
        }

    }

    /**
     * Call before the view is created; a bean set afterwards is not shown until the view is built
     * again.
     */
    public void setDetailBean(UserProfileDetailBean detailBean) {
        this.detailBean = detailBean;
    }
}
