/*
 * Fills the "about the user" part of a profile from a UserProfileDetailBean, which the caller must
 * supply through setDetailBean before the view is created. If the bean is still null, viewCreated
 * leaves every view untouched. Otherwise initView turns the bean's fields into icon tags for a
 * flex-wrapped tag list. It shows the interest list and the about text, or hides each one together
 * with its title. It also flattens the attachments of all moments into one horizontal photo strip.
 * Tag styling comes from the gender id, and an arrow tap opens the user's moments screen with the
 * user id.
 */
package com.norvevio.blackdating.userinfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.bean.ItemBean;
import com.norvevio.blackdating.bean.MomentBean;
import com.norvevio.blackdating.bean.UserProfileDetailBean;
import com.norvevio.blackdating.bean.UserProfileTagBean;
import com.norvevio.blackdating.moment.activity.UserMomentActivity;
import com.norvevio.blackdating.userinfo.adapter.ProfileInfoTagAdapter;
import com.norvevio.blackdating.userinfo.adapter.ProfileInterestAdapter;
import com.norvevio.blackdating.userinfo.adapter.ProfileMomentAdapter;
import com.norvevio.blackdating.view.RecyclerViewNoBugLinearLayoutManager;
import com.galbeto.datinglibrary.app.BaseFragment;
import com.galbeto.datinglibrary.bean.PhotoItemBean;
import com.galbeto.datinglibrary.location.DataBaseManager;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.List;

public class UserProfileInfoFragment extends BaseFragment {

    /**
     * Set from outside and read only when the view is built and when the moment arrow is tapped.
     * Changing it later does not refresh the views already shown.
     */
    private UserProfileDetailBean detailBean;

    @BindViewById
    private RecyclerView rvInfoList;

    @BindViewById
    private RecyclerView rvInterestList;

    @BindViewById
    private TextView tvInterestTitle;

    @BindViewById
    private TextView tvAboutMe;

    @BindViewById
    private TextView tvAboutTitle;

    @BindViewById
    private LinearLayout lnlMoment;

    @BindViewById
    private RecyclerView rvMomentList;

    private ProfileMomentAdapter momentAdapter;

    private DataBaseManager dataManager;

    private List<UserProfileTagBean> userInfoTags = new ArrayList<>();
    /**
     * Owned by the fragment and shared with the moment adapter and, through it, the photo dialog,
     * so it is cleared and refilled in place.
     */
    private List<PhotoItemBean> momentDataList = new ArrayList<>();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_profile_info, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {

        // Must be assigned before initView, which uses it for the height lookup.
        dataManager = DataBaseManager.getInstance();
        initView();
    }

    private void initView(){
        if(detailBean == null){
            return;
        }
        // The fragment can outlive its view, so a new view starts from empty lists.
        userInfoTags.clear();

        //gender
        if(detailBean.getGender() !=null && !TextUtils.isEmpty(detailBean.getGender().getLabel())){
            UserProfileTagBean genderBean = new UserProfileTagBean(R.drawable.icon_user_profile_gender, detailBean.getGender().getLabel());
            userInfoTags.add(genderBean);
        }

        //age
        if(detailBean.getAge() > 0){
            // An age of 0 or less is treated as unset. Otherwise the number is turned into text,
            // so 27 becomes "27".
            UserProfileTagBean ageBean = new UserProfileTagBean(R.drawable.icon_user_profile_age, detailBean.getAge() + "");
            userInfoTags.add(ageBean);
        }

        //height
        if(detailBean.getHeight() > 0){
            // Height is stored as a key. init with height.json comes right before the lookup, and
            // the tag shows the text getValueByKey returns for the stored height.
            dataManager.init(mActivity, "height.json");
            UserProfileTagBean bean = new UserProfileTagBean(R.drawable.icon_user_profile_height, dataManager.getValueByKey(detailBean.getHeight()));
            userInfoTags.add(bean);
        }

        //ethnicity
        if(detailBean.getEthnicity() != null && !TextUtils.isEmpty(detailBean.getEthnicity().getLabel())){
            UserProfileTagBean bean = new UserProfileTagBean(R.drawable.icon_user_ethnicity, detailBean.getEthnicity().getLabel());
            userInfoTags.add(bean);
        }

        //marital
        if(detailBean.getMarital() !=null && !TextUtils.isEmpty(detailBean.getMarital().getLabel())){
            UserProfileTagBean bean = new UserProfileTagBean(R.drawable.icon_user_profile_married, detailBean.getMarital().getLabel());
            userInfoTags.add(bean);
        }

        //relation
        if(detailBean.getRelation()!=null && detailBean.getRelation().size() > 0){

            // Relation is multi-valued: every entry with a non-empty label adds its own tag. Two
            // relations therefore give two chips, in list order.
            for(int i = 0; i < detailBean.getRelation().size(); i++){
                if(!TextUtils.isEmpty(detailBean.getRelation().get(i).getLabel())){
                    UserProfileTagBean bean = new UserProfileTagBean(R.drawable.icon_user_profile_relation, detailBean.getRelation().get(i).getLabel());
                    userInfoTags.add(bean);
                }
            }

        }

        //education
        if(detailBean.getEducation()!=null && !TextUtils.isEmpty(detailBean.getEducation().getLabel())){
            UserProfileTagBean bean = new UserProfileTagBean(R.drawable.icon_user_profile_education, detailBean.getEducation().getLabel());
            userInfoTags.add(bean);
        }

        //drink
        if(detailBean.getDrink() !=null && !TextUtils.isEmpty(detailBean.getDrink().getLabel())){
            UserProfileTagBean bean = new UserProfileTagBean(R.drawable.icon_user_profile_drink, detailBean.getDrink().getLabel());
            userInfoTags.add(bean);
        }

        //smoke
        if(detailBean.getSmoke() != null && !TextUtils.isEmpty(detailBean.getSmoke().getLabel())){
            UserProfileTagBean bean = new UserProfileTagBean(R.drawable.icon_user_profile_smoking, detailBean.getSmoke().getLabel());
            userInfoTags.add(bean);
        }

        //children
        if(detailBean.getChildren()!= null && !TextUtils.isEmpty(detailBean.getChildren().getLabel())){
            UserProfileTagBean bean = new UserProfileTagBean(R.drawable.icon_user_profile_child, detailBean.getChildren().getLabel());
            userInfoTags.add(bean);
        }


            // Chips flow in rows from the start edge, so chips of different widths wrap onto new
            // lines.
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(mActivity);
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setJustifyContent(JustifyContent.FLEX_START);
            rvInfoList.setLayoutManager(layoutManager);

            // The gender id is narrowed to int for the adapter. A missing gender gives 0, which
            // the adapter styles the same as every value other than 1.
            int gender = detailBean.getGender() != null ? (int)detailBean.getGender().getId() : 0;
            ProfileInfoTagAdapter infoTagAdapter = new ProfileInfoTagAdapter(mContext, userInfoTags, gender);
            rvInfoList.setAdapter(infoTagAdapter);

        List<ItemBean> interestDataList = new ArrayList<>();

        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(mActivity);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rvInterestList.setLayoutManager(flexboxLayoutManager);
        // Only the first interest's label is checked. A non-empty first label shows the whole
        // list, including later entries with empty labels. An empty first label hides the list and
        // its title.
        if(detailBean.getInterest() != null && detailBean.getInterest().size() > 0
                && !TextUtils.isEmpty(detailBean.getInterest().get(0).getLabel())){

            // Copied into a new list, so the adapter does not hold the bean's own list.
            interestDataList.addAll(detailBean.getInterest());

            ProfileInterestAdapter adapter = new ProfileInterestAdapter(mContext, interestDataList);
            rvInterestList.setAdapter(adapter);
        }else{
            rvInterestList.setVisibility(View.GONE);
            tvInterestTitle.setVisibility(View.GONE);
        }


        //about me
        if(!TextUtils.isEmpty(detailBean.getAbout())){
            // Null or empty about text hides both the text and its heading instead of leaving a
            // blank section.
            tvAboutMe.setText(detailBean.getAbout());
        }else{
            tvAboutMe.setVisibility(View.GONE);
            tvAboutTitle.setVisibility(View.GONE);
        }


        if(detailBean.getMoments() != null && detailBean.getMoments().size() > 0){

            LinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(mActivity);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvMomentList.setLayoutManager(manager);

            // Cleared before refilling because the field outlives the view; otherwise a rebuilt
            // view would repeat photos.
            momentDataList.clear();
            // Attachments of all moments are joined in order, and null or empty ones are skipped.
            // Moments with 2, no and 3 photos give a strip of 5. If no moment has photos, the
            // strip section is still made visible, with an empty list.
            for(int i = 0; i < detailBean.getMoments().size(); i++){
                List<PhotoItemBean> photoBeans = detailBean.getMoments().get(i).getAttachments();
                if(photoBeans != null && photoBeans.size() > 0){
                    momentDataList.addAll(photoBeans);
                }
            }

            momentAdapter = new ProfileMomentAdapter(mActivity, momentDataList);
            rvMomentList.setAdapter(momentAdapter);
            lnlMoment.setVisibility(View.VISIBLE);
        }else{
            lnlMoment.setVisibility(View.GONE);
        }

    }

    /**
     * Call before the view is created; viewCreated is the only place the bean is turned into
     * views.
     */
    public void setDetailBean(UserProfileDetailBean detailBean) {
        this.detailBean = detailBean;
    }

    @Override
    @OnClickEvent(ids = {"ivMomentArrow"})
    public void onClick(View v){
        if(v.getId() == R.id.ivMomentArrow){
            Intent intent = new Intent(mActivity, UserMomentActivity.class);
            // Sends the profile's user id as an extra to the moments screen.
            intent.putExtra("INTENT_USER_PROFILE_USER_ID", detailBean.getUserId());
            startActivity(intent);
        }

    }
}
