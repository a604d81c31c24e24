/*
 * Shows the user's own profile details and lets each one be edited in place. A
 * UserProfileDetailBean handed in through setDetailBean before the view is built fills the labels,
 * the interest chips and a horizontal strip of moment photos in initView. Tapping a row opens a
 * choice dialog fed by a JSON option file through the shared DataBaseManager. A pick updates the
 * label, sends one profile field to the server through updateProfile and writes the same value
 * into detailBean. The fragment listens on the event bus from viewCreated until onDestroy, and an
 * UpdateProfileEvent replaces detailBean and stores it on the current user.
 */
package com.norvevio.blackdating.myprofile.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.ItemBean;
import com.norvevio.blackdating.bean.UserProfileDetailBean;
import com.norvevio.blackdating.dialog.DataChooseDialog;
import com.norvevio.blackdating.dialog.DateChooseDialog;
import com.norvevio.blackdating.event.UpdateProfileEvent;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.moment.activity.UserMomentActivity;
import com.norvevio.blackdating.myprofile.activity.EditAboutActivity;
import com.norvevio.blackdating.myprofile.adapter.InterestAdapter;
import com.norvevio.blackdating.userinfo.adapter.ProfileMomentAdapter;
import com.norvevio.blackdating.view.RecyclerViewNoBugLinearLayoutManager;
import com.norvevio.blackdating.view.datepicker.DateChooseView;
import com.galbeto.datinglibrary.app.BaseFragment;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.bean.DataBaseBean;
import com.galbeto.datinglibrary.bean.PhotoItemBean;
import com.galbeto.datinglibrary.location.DataBaseManager;
import com.galbeto.datinglibrary.utils.DateUtils;
import com.galbeto.datinglibrary.utils.EventUtils;
import com.galbeto.datinglibrary.utils.ToastUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Keeps one profile bean as the screen's working copy; every edit writes into it, and the
 * multiple-choice dialogs take their preselection from it, so they reopen with the choices saved
 * earlier in the same session.
 */
public class MyInfoFragment extends BaseFragment {

    @BindViewById
    private RecyclerView rvInterestList;
    @BindViewById
    private RecyclerView rvMomentList;
    @BindViewById
    private View lnlMoment;
    @BindViewById
    private TextView tvGender;
    @BindViewById
    private TextView tvAge;
    @BindViewById
    private TextView tvHeight;
    @BindViewById
    private TextView tvMartial;
    @BindViewById
    private TextView tvRelation;
    @BindViewById
    private TextView tvHaveKids;
    @BindViewById
    private TextView tvEducation;
    @BindViewById
    private TextView tvDrink;
    @BindViewById
    private TextView tvSmoke;
    @BindViewById
    private TextView tvAboutMe;
    @BindViewById
    private TextView tvEthnicity;
    /**
     * Set up in initView; the interest save handler calls notifyDataSetChanged on it after
     * refilling interestList.
     */
    private InterestAdapter interestAdapter;
    /**
     * The adapter holds this exact list instance, so it is always refilled in place with clear and
     * addAll and never replaced by a new list.
     */
    private List<ItemBean> interestList = new ArrayList<>();

    /**
     * Null until setDetailBean or refreshMoment runs; initView binds nothing while it is null, and
     * the click and dialog handlers read it assuming it has been set.
     */
    private UserProfileDetailBean detailBean;
    /**
     * Process-wide instance whose contents are whatever file the last init call loaded; every use
     * in this fragment calls init with the file it needs right before reading.
     */
    private DataBaseManager dataManager;
    private ProfileMomentAdapter momentAdapter;
    /**
     * Flat list of photo attachments from all moments; the moment adapter keeps this instance, so
     * it is cleared and refilled rather than replaced.
     */
    private List<PhotoItemBean> momentDataList = new ArrayList<>();


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_info, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Assigned before initView, which already needs it to turn the stored height key into a
        // label.
        dataManager = DataBaseManager.getInstance();
        initView();
        // Paired with unregisterEventBus in onDestroy; between the two, updateProfileEvent
        // receives bean updates.
        EventUtils.registerEventBus(this);
    }


    /**
     * Only stores the bean and rebinds nothing, so it takes effect on the labels only when called
     * before viewCreated runs initView.
     */
    public void setDetailBean(UserProfileDetailBean detailBean) {
        this.detailBean = detailBean;
    }

    /**
     * Swaps in a newer bean and rebuilds only the moment strip; every other label keeps what
     * initView set from the previous bean.
     */
    public void refreshMoment(UserProfileDetailBean detailBean){
        this.detailBean = detailBean;
        initMomentList();
    }

    private void initView() {
        if (detailBean == null)
            return;
        // Gender
        if(detailBean.getGender() != null && detailBean.getGender().getId()>0) {
            tvGender.setText(detailBean.getGender().getLabel());
        }

        // A birthday of three dash-separated parts, such as "1990-03-07", shows the bean's stored
        // age and seeds the picker with year 1990, month 3 and day 7; the month stays one-based
        // here and is reduced by one when the dialog is built.
        if(!TextUtils.isEmpty(detailBean.getBirthday()) && detailBean.getBirthday().split("-").length == 3){
            tvAge.setText(detailBean.getAge() + "");
            String[] birthdayParts = detailBean.getBirthday().split("-");
            init_year = Integer.parseInt(birthdayParts[0]);
            init_month = Integer.parseInt(birthdayParts[1]);
            init_day = Integer.parseInt(birthdayParts[2]);
        }else{
            // Without a usable birthday the picker starts one day (24*3600000 ms) before the time
            // DateUtils gives for age_picker_min_age years back; Calendar.MONTH is zero-based, so
            // adding 1 keeps init_month one-based like the parsed branch.
            Calendar currentCalendar = Calendar.getInstance();
            long minAgeMillis = DateUtils.getTimeMillisBeforeYear(getResources().getInteger(R.integer.age_picker_min_age)
            );
            currentCalendar.setTimeInMillis(minAgeMillis - (24*3600000));
            init_year = currentCalendar.get(Calendar.YEAR);
            init_month = currentCalendar.get(Calendar.MONTH) + 1;
            init_day = currentCalendar.get(Calendar.DAY_OF_MONTH);
        }

        // Martial
        if(detailBean.getMarital() != null && !TextUtils.isEmpty(detailBean.getMarital().getLabel())) {
            tvMartial.setText(detailBean.getMarital().getLabel());
        }



        // Relation type
        if(detailBean.getRelation() != null && detailBean.getRelation().size()>0) {
            // Labels are joined with ", " and the separator is left off after the last one, so
            // labels A and B show as "A, B" and a single label shows alone.
            String relationStr = "";
            for (int i = 0; i < detailBean.getRelation().size(); i++) {
                if(i != (detailBean.getRelation().size()-1)){
                    relationStr += detailBean.getRelation().get(i).getLabel() + ", ";
                }else{
                    relationStr += detailBean.getRelation().get(i).getLabel();
                }
            }
            tvRelation.setText(relationStr);
        }

        // Ethnicity
        if(detailBean.getEthnicity() != null && !TextUtils.isEmpty(detailBean.getEthnicity().getLabel())) {
            tvEthnicity.setText(detailBean.getEthnicity().getLabel());
        }

        // Have kids
        if(detailBean.getChildren() != null && !TextUtils.isEmpty(detailBean.getChildren().getLabel())) {
            tvHaveKids.setText(detailBean.getChildren().getLabel());
        }

        // 	Education
        if(detailBean.getEducation() != null && !TextUtils.isEmpty(detailBean.getEducation().getLabel())) {
            tvEducation.setText(detailBean.getEducation().getLabel());
        }

        // Smoke
        if(detailBean.getSmoke() != null && !TextUtils.isEmpty(detailBean.getSmoke().getLabel())) {
            tvSmoke.setText(detailBean.getSmoke().getLabel());
        }

        // Drink
        if(detailBean.getDrink() != null && !TextUtils.isEmpty(detailBean.getDrink().getLabel())) {
            tvDrink.setText(detailBean.getDrink().getLabel());
        }

        // About me
        if(!TextUtils.isEmpty(detailBean.getAbout())){
            tvAboutMe.setText(detailBean.getAbout());
        }

        // Height
        dataManager.init(mActivity,"height.json");
        if(detailBean.getHeight()>0){
            tvHeight.setText(dataManager.getValueByKey(detailBean.getHeight()));
        }

        // Interest
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(mActivity);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rvInterestList.setLayoutManager(layoutManager);
        // Interests refill the list that the adapter below shares, cleared first so that a new
        // view does not append them twice; the multiple-choice save later refills this same list.
        interestList.clear();
        if(detailBean.getInterest() != null){
            interestList.addAll(detailBean.getInterest());
        }

        interestAdapter = new InterestAdapter(mContext,interestList);
        rvInterestList.setAdapter(interestAdapter);

        // The moment strip is built last from the same bean.
        initMomentList();
    }

    /**
     * Flattens the attachments of every moment into one photo list, skipping moments that have
     * none; two moments with 3 and 2 attachments give 5 thumbnails. A fresh layout manager and
     * adapter are set on each call, so refreshMoment rebuilds the strip from scratch.
     */
    private void initMomentList(){

        momentDataList.clear();
        if(detailBean.getMoments() != null && detailBean.getMoments().size()>0){
            for (int i = 0; i < detailBean.getMoments().size(); i++) {
                List<PhotoItemBean> list = detailBean.getMoments().get(i).getAttachments();
                if(list != null && list.size() >0){
                    momentDataList.addAll(list);
                }

            }
        }

        LinearLayoutManager gridLayoutManager =
                new RecyclerViewNoBugLinearLayoutManager(mActivity);
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvMomentList.setLayoutManager(gridLayoutManager);

        momentAdapter = new ProfileMomentAdapter(mActivity,momentDataList);
        rvMomentList.setAdapter(momentAdapter);
    }

    /**
     * Single-choice rows all follow the same order: show the picked value, send its key to the
     * server, then write id and label into detailBean, creating the ItemBean first when the bean
     * has none yet.
     */
    @Override
    @OnClickEvent(ids = {"lnlGender", "lnlAge","lnlHeight","lnlEthnicity","lnlReligion","lnlMartial",
            "lnlRelation","lnlHaveKids","lnlEducation","lnlOccupation","lnlDrink","lnlSmoke",
            "tvAboutMe","lnlEthnicity","lnlInterest","ivMomentArrow"})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lnlGender:
                // Each case loads its own option file before reading the list, since an earlier
                // case may have left a different file in the shared manager.
                dataManager.init(mActivity,"gender.json");
                ArrayList<DataBaseBean> genderList = dataManager.getDataList();
                DataChooseDialog genderDialog = new DataChooseDialog(mActivity, genderList);
                genderDialog.setOnItemDataChooseListener(new DataChooseDialog.onItemDataChooseListener() {
                    @Override
                    public void onItemChoose(DataBaseBean dataBaseBean) {
                        tvGender.setText(dataBaseBean.getValue());
                        // The key goes to the server as text, while the label shown on screen
                        // comes from the option's value.
                        updateProfile("profile[gender]",dataBaseBean.getKey()+"");
                        if(detailBean.getGender() == null){
                            ItemBean itemBean = new ItemBean();
                            detailBean.setGender(itemBean);
                        }
                        detailBean.getGender().setId(dataBaseBean.getKey());
                        detailBean.getGender().setLabel(dataBaseBean.getValue());
                    }
                });
                genderDialog.setTitle(ViewUtils.getString(R.string.label_Gender));
                genderDialog.show();
                break;
            case R.id.lnlAge:
                showBirthdayDialog();
                break;
            case R.id.lnlHeight:
                dataManager.init(mActivity,"height.json");
                ArrayList<DataBaseBean> heightList = dataManager.getDataList();
                DataChooseDialog heightDialog = new DataChooseDialog(mActivity, heightList);
                heightDialog.setOnItemDataChooseListener(new DataChooseDialog.onItemDataChooseListener() {
                    @Override
                    public void onItemChoose(DataBaseBean dataBaseBean) {
                        tvHeight.setText(dataBaseBean.getValue());
                        updateProfile("profile[height]",dataBaseBean.getKey()+"");
                        // Height is stored as a bare key rather than an ItemBean, narrowed to int
                        // to fit the bean's field; initView later turns it back into a label
                        // through height.json.
                        detailBean.setHeight((int) dataBaseBean.getKey());
                    }
                });
                heightDialog.setTitle(ViewUtils.getString(R.string.label_Height));

                heightDialog.show();
                break;
            case R.id.lnlEthnicity:
                dataManager.init(mActivity,"ethnicity.json");
                ArrayList<DataBaseBean> ethnicityList = dataManager.getDataList();
                DataChooseDialog ethnicityDialog = new DataChooseDialog(mActivity, ethnicityList);
                ethnicityDialog.setOnItemDataChooseListener(new DataChooseDialog.onItemDataChooseListener() {
                    @Override
                    public void onItemChoose(DataBaseBean dataBaseBean) {
                        tvEthnicity.setText(dataBaseBean.getValue());
                        updateProfile("profile[ethnicity]",dataBaseBean.getKey()+"");

                        if(detailBean.getEthnicity() == null){
                            ItemBean itemBean = new ItemBean();
                            detailBean.setEthnicity(itemBean);
                        }
                        detailBean.getEthnicity().setId(dataBaseBean.getKey());
                        detailBean.getEthnicity().setLabel(dataBaseBean.getValue());
                    }
                });
                ethnicityDialog.setTitle(ViewUtils.getString(R.string.label_Ethnicity));
                ethnicityDialog.show();
                break;
            case R.id.lnlMartial:
                dataManager.init(mActivity,"marital.json");
                ArrayList<DataBaseBean> maritalList = dataManager.getDataList();
                DataChooseDialog maritalDialog = new DataChooseDialog(mActivity, maritalList);
                maritalDialog.setOnItemDataChooseListener(new DataChooseDialog.onItemDataChooseListener() {
                    @Override
                    public void onItemChoose(DataBaseBean dataBaseBean) {
                        tvMartial.setText(dataBaseBean.getValue());
                        updateProfile("profile[marital]",dataBaseBean.getKey()+"");

                        if(detailBean.getMarital() == null){
                            ItemBean itemBean = new ItemBean();
                            detailBean.setMarital(itemBean);
                        }
                        detailBean.getMarital().setId(dataBaseBean.getKey());
                        detailBean.getMarital().setLabel(dataBaseBean.getValue());

                    }
                });
                maritalDialog.setTitle(ViewUtils.getString(R.string.label_Martial_Status));
                maritalDialog.show();
                break;
            case R.id.lnlRelation:
                dataManager.init(mActivity,"relation.json");
                ArrayList<DataBaseBean> relationList = dataManager.getDataList();
                // Opened in multiple-choice mode with the bean's current relation list, so
                // previously saved choices start out selected.
                DataChooseDialog dataChooseDialog = new DataChooseDialog(mActivity,relationList,true,
                        detailBean.getRelation());
                dataChooseDialog.setOnMultipleSaveListener(new DataChooseDialog.onMultipleSaveListener() {
                    @Override
                    public void multipleSave(List<DataBaseBean> dataBeans) {
                        List<ItemBean> list = new ArrayList<>();
                        String nameStr = "";
                        int key = 0;
                        for (int index = 0; index < dataBeans.size(); index++) {
                            ItemBean bean = new ItemBean();
                            bean.setId(dataBeans.get(index).getKey());
                            bean.setLabel(dataBeans.get(index).getValue());
                            if(index != (dataBeans.size()-1)){
                                nameStr += dataBeans.get(index).getValue()+", ";
                            }else{
                                nameStr += dataBeans.get(index).getValue();
                            }
                            list.add(bean);
                            key += dataBeans.get(index).getKey();
                        }

                        updateProfile("profile[relation]",key+"");

                        tvRelation.setText(nameStr);
                        // Storing the new list on the bean makes the next opening of this dialog
                        // preselect these choices.
                        detailBean.setRelation(list);
                    }
                });
                dataChooseDialog.setTitle(ViewUtils.getString(R.string.label_Relationship_type));
                dataChooseDialog.show();

                break;
            case R.id.lnlHaveKids:
                dataManager.init(mActivity,"children.json");
                ArrayList<DataBaseBean> childrenList = dataManager.getDataList();
                DataChooseDialog childrenDialog = new DataChooseDialog(mActivity, childrenList);
                childrenDialog.setOnItemDataChooseListener(new DataChooseDialog.onItemDataChooseListener() {
                    @Override
                    public void onItemChoose(DataBaseBean dataBaseBean) {
                        tvHaveKids.setText(dataBaseBean.getValue());
                        updateProfile("profile[children]",dataBaseBean.getKey()+"");

                        if(detailBean.getChildren() == null){
                            ItemBean itemBean = new ItemBean();
                            detailBean.setChildren(itemBean);
                        }
                        detailBean.getChildren().setId(dataBaseBean.getKey());
                        detailBean.getChildren().setLabel(dataBaseBean.getValue());
                    }
                });
                childrenDialog.setTitle(ViewUtils.getString(R.string.label_Have_Kids));
                childrenDialog.show();

                break;
            case R.id.lnlEducation:
                dataManager.init(mActivity,"education.json");
                ArrayList<DataBaseBean> educationList = dataManager.getDataList();
                DataChooseDialog educationDialog = new DataChooseDialog(mActivity, educationList);
                educationDialog.setOnItemDataChooseListener(new DataChooseDialog.onItemDataChooseListener() {
                    @Override
                    public void onItemChoose(DataBaseBean dataBaseBean) {
                        tvEducation.setText(dataBaseBean.getValue());
                        updateProfile("profile[education]",dataBaseBean.getKey()+"");

                        if(detailBean.getEducation() == null){
                            ItemBean itemBean = new ItemBean();
                            detailBean.setEducation(itemBean);
                        }
                        detailBean.getEducation().setId(dataBaseBean.getKey());
                        detailBean.getEducation().setLabel(dataBaseBean.getValue());
                    }
                });
                educationDialog.setTitle(ViewUtils.getString(R.string.label_Education));
                educationDialog.show();

                break;

            case R.id.lnlDrink:
                dataManager.init(mActivity,"drink.json");
                ArrayList<DataBaseBean> drinkList = dataManager.getDataList();
                DataChooseDialog drinkDialog = new DataChooseDialog(mActivity, drinkList);
                drinkDialog.setOnItemDataChooseListener(new DataChooseDialog.onItemDataChooseListener() {
                    @Override
                    public void onItemChoose(DataBaseBean dataBaseBean) {
                        tvDrink.setText(dataBaseBean.getValue());
                        updateProfile("profile[drink]",dataBaseBean.getKey()+"");

                        if(detailBean.getDrink() == null){
                            ItemBean itemBean = new ItemBean();
                            detailBean.setDrink(itemBean);
                        }
                        detailBean.getDrink().setId(dataBaseBean.getKey());
                        detailBean.getDrink().setLabel(dataBaseBean.getValue());
                    }
                });
                drinkDialog.setTitle(ViewUtils.getString(R.string.label_drink));
                drinkDialog.show();

                break;

            case R.id.lnlSmoke:
                dataManager.init(mActivity,"smoke.json");
                ArrayList<DataBaseBean> smokeList = dataManager.getDataList();
                DataChooseDialog smokeDialog = new DataChooseDialog(mActivity, smokeList);
                smokeDialog.setOnItemDataChooseListener(new DataChooseDialog.onItemDataChooseListener() {
                    @Override
                    public void onItemChoose(DataBaseBean dataBaseBean) {
                        tvSmoke.setText(dataBaseBean.getValue());
                        updateProfile("profile[smoke]",dataBaseBean.getKey()+"");

                        if(detailBean.getSmoke() == null){
                            ItemBean itemBean = new ItemBean();
                            detailBean.setSmoke(itemBean);
                        }
                        detailBean.getSmoke().setId(dataBaseBean.getKey());
                        detailBean.getSmoke().setLabel(dataBaseBean.getValue());
                    }
                });
                smokeDialog.setTitle(ViewUtils.getString(R.string.label_Smoke));
                smokeDialog.show();

                break;
            case R.id.tvAboutMe:
                Intent intent = new Intent(mActivity, EditAboutActivity.class);
                // The whole bean goes along as an extra; on this screen the about text changes
                // only when updateProfileEvent delivers a bean.
                intent.putExtra("DetailProfileBean", detailBean);
                startActivity(intent);
                break;
            case R.id.lnlInterest:
                dataManager.init(mActivity,"interest.json");
                ArrayList<DataBaseBean> interestOptions = dataManager.getDataList();
                // Multiple-choice mode again, preselected from the bean's current interests.
                DataChooseDialog interestDialog = new DataChooseDialog(mActivity,interestOptions,true,
                        detailBean.getInterest());
                interestDialog.setOnMultipleSaveListener(new DataChooseDialog.onMultipleSaveListener() {
                    @Override
                    public void multipleSave(List<DataBaseBean> dataBeans) {
                        List<ItemBean> list = new ArrayList<>();
                        int key = 0;
                        for (int index = 0; index < dataBeans.size(); index++) {
                            ItemBean bean = new ItemBean();
                            bean.setId(dataBeans.get(index).getKey());
                            bean.setLabel(dataBeans.get(index).getValue());
                            list.add(bean);
                            key += dataBeans.get(index).getKey();
                        }
                        updateProfile("profile[interest]",key+"");

                        // Refilled in place so the adapter, which holds this list instance, sees
                        // the new interests when notified.
                        interestList.clear();
                        interestList.addAll(list);
                        interestAdapter.notifyDataSetChanged();
                        detailBean.setInterest(list);
                    }
                });
                interestDialog.setTitle(ViewUtils.getString(R.string.label_My_interests));
                interestDialog.show();

                break;

            case R.id.ivMomentArrow:
                Intent momentIntent = new Intent(mActivity, UserMomentActivity.class);
                // Only the user id is passed; the moment activity works from that id alone.
                momentIntent.putExtra("INTENT_USER_PROFILE_USER_ID",detailBean.getUserId());
                startActivity(momentIntent);
                break;
        }
    }


    /**
     * The request is fire-and-forget; an error shows the server's message. The label and
     * detailBean already hold the new value before the call, and they keep it whatever the server
     * answers.
     */
    private void updateProfile(String field,String value){

        // Each call sends one field, named like "profile[gender]", with its value as text.
        RestClient.updateProfile(field, value).enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {

            }

            @Override
            public void onError(BaseBean response) {
                ToastUtils.textToast(response.getMessage());
            }
        });
    }

    /**
     * Built on first use and then kept, so later openings show the date last picked in it and the
     * init values are read by the constructor only that first time.
     */
    private DateChooseDialog dateDialog;

    /**
     * One-based month after initView; they seed the picker once and afterwards hold whatever the
     * picker reports when it is dismissed.
     */
    private int init_year;
    private int init_month;
    private int init_day;

    private void showBirthdayDialog() {

        if (dateDialog == null) {
            // The dialog takes a zero-based month, hence init_month - 1; for "1990-03-07" it opens
            // on month index 2.
            dateDialog = new DateChooseDialog(mContext, R.style.DataChooseDialog,init_year,init_month-1,init_day);
            // Runs on every dismissal, not only after a date is set: it reads the picker back,
            // sends the birthday, and recomputes the bean's age from that same string.
            dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    init_year = dateDialog.getDatePicker().getYear();
                    init_month = dateDialog.getDatePicker().getMonth();
                    init_day = dateDialog.getDatePicker().getDayOfMonth();

                    // The parts are joined without zero padding, so a picked date can go out as
                    // "1990-3-7" rather than "1990-03-07". detailBean takes the same birthday and
                    // its age.
                    updateProfile("profile[birthday]",init_year+"-"+init_month+"-"+init_day);
                    detailBean.setBirthday(init_year+"-"+init_month+"-"+init_day);
                    detailBean.setAge(DateUtils.getAge(stringToDateLocal(detailBean.getBirthday())));
                }
            });
            // Updates only the age label while the user changes the date; nothing is sent to the
            // server from here.
            dateDialog.setCallBack(new DateChooseDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DateChooseView view, int year, int monthOfYear, int dayOfMonth) {
                    Date date =   stringToDateLocal(year+"-"+monthOfYear+"-"+dayOfMonth);
                    tvAge.setText(DateUtils.getAge(date)+"");
                }
            });
        }

        dateDialog.show();
    }

    /**
     * Parses "yyyy-MM-dd" in UTC; SimpleDateFormat is lenient by default, so single-digit parts
     * such as "1990-3-7" also parse. An empty or unparsable string falls back to the current time
     * instead of null.
     */
    public Date stringToDateLocal(String strTime) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            if(!TextUtils.isEmpty(strTime)){
                return formatter.parse(strTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date(System.currentTimeMillis());
    }

    @Subscribe
    public void updateProfileEvent(UpdateProfileEvent event){
        // Null events, events without a bean and events whose from is 1 are ignored.
        if(event == null || event.detailBean == null)
            return;
        if(event.from == 1)
            return;

        // The event's bean replaces the working copy, but only the about label is refreshed from
        // it; every other label keeps its current text.
        detailBean = event.detailBean;
        tvAboutMe.setText(detailBean.getAbout());

        // The same bean is stored on the current user before saveUser is called, so the app-wide
        // user matches this screen.
        TgerApp.getCurrentUser().setDetailBean(detailBean);
        TgerApp.saveUser();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in viewCreated so the bus stops delivering events to this
        // fragment.
        EventUtils.unregisterEventBus(this);
    }
}
