/*
 * Shows the user's partner preferences and lets each one be edited in place. The profile bean must
 * be handed in through setDetailBean before the view is created, because initView reads it only
 * once, when the view is built. Stored preferences are numeric keys that a shared DataBaseManager
 * turns into labels by loading one JSON table at a time, so every lookup is preceded by an init
 * call for the right table. Tapping a row opens a chooser or a min/max picker; a pick updates the
 * label and the bean, and sends an asynchronous update to the server. Event-bus registration runs
 * from viewCreated to onDestroy, so UpdateProfileEvent can replace the bean meanwhile.
 */
package com.norvevio.blackdating.myprofile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.ItemBean;
import com.norvevio.blackdating.bean.UserProfileDetailBean;
import com.norvevio.blackdating.dialog.DataChooseDialog;
import com.norvevio.blackdating.dialog.MinMaxPickerDialog;
import com.norvevio.blackdating.event.UpdateProfileEvent;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.myprofile.activity.EditPartnerAboutActivity;
import com.galbeto.datinglibrary.app.BaseFragment;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.bean.DataBaseBean;
import com.galbeto.datinglibrary.location.DataBaseManager;
import com.galbeto.datinglibrary.utils.EventUtils;
import com.galbeto.datinglibrary.utils.ToastUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Every edit changes three things at once: the label on screen, the shared detailBean, and the
 * server copy. These are not rolled back when a request fails.
 */
public class MyPartnerFragment extends BaseFragment {
    @BindViewById
    private TextView tvGender, tvAge, tvMartial, tvEthnicity, tvHaveKids, tvHeight;
    @BindViewById
    private TextView tvEducation, tvDrink, tvSmoke, tvAboutMe;
    @BindViewById
    private RecyclerView rvInterestList;

    /**
     * Starts as null until setDetailBean or updateProfileEvent assigns it. Click handlers change
     * this object in place, so a later dialog opens with the most recent picks.
     */
    private UserProfileDetailBean detailBean;
    /**
     * Holds the table from whichever init call ran last, so getValueByKey and getDataList read
     * from that file only.
     */
    private DataBaseManager dataManager;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_partner, parent, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Must be assigned before initView runs, since initView calls init and getValueByKey on
        // it.
        dataManager = DataBaseManager.getInstance();
        initView();
        EventUtils.registerEventBus(this);
    }

    private void initView() {
        // Without a bean, every view keeps the text from its layout.
        if (detailBean == null) return;
        // An empty or absent gender list leaves tvGender as it is. Otherwise labels are joined
        // with ", ", so two items with labels A and B show as "A, B".
        if(detailBean.getMatchGender() != null && detailBean.getMatchGender().size() > 0){
            String s = "";
            for (int i = 0; i < detailBean.getMatchGender().size(); i++) {
                if (i == detailBean.getMatchGender().size() - 1) {
                    s += detailBean.getMatchGender().get(i).getLabel();
                } else
                    s += detailBean.getMatchGender().get(i).getLabel() + ", ";
            }
            tvGender.setText(s);
        }
        // A minimum of 0 or less counts as an unset range and is not shown. Min 25 and max 35 show
        // as "25 - 35".
        if(detailBean.getMatchAge() != null && detailBean.getMatchAge().getMin() > 0)
            tvAge.setText(detailBean.getMatchAge().getMin() + " - " + detailBean.getMatchAge().getMax());
        // Each init replaces the loaded table, so the lookup on the next line reads
        // marital_partner.json and not the file loaded before it.
        dataManager.init(mActivity, "marital_partner.json");
        tvMartial.setText(dataManager.getValueByKey(detailBean.getMatchMarital()));
        dataManager.init(mActivity, "ethnicity_partner.json");
        tvEthnicity.setText(dataManager.getValueByKey(detailBean.getMatchEthnicity()));
        dataManager.init(mActivity, "children_partner.json");
        tvHaveKids.setText(dataManager.getValueByKey(detailBean.getMatchChildren()));
        dataManager.init(mActivity, "education_partner.json");
        tvEducation.setText(dataManager.getValueByKey(detailBean.getMatchEducation()));
        dataManager.init(mActivity, "smoke_partner.json");
        tvSmoke.setText(dataManager.getValueByKey(detailBean.getMatchSmoke()));
        dataManager.init(mActivity, "drink_partner.json");
        tvDrink.setText(dataManager.getValueByKey(detailBean.getMatchDrink()));
        tvAboutMe.setText(detailBean.getMatchAbout());

        // The height range counts as set only when its max is positive. Min and max are keys into
        // height.json, and both are turned into labels before being joined with " - ".
        if(detailBean.getMatchHeight() != null && detailBean.getMatchHeight().getMax() > 0) {
            dataManager.init(mActivity, "height.json");
            tvHeight.setText(dataManager.getValueByKey(detailBean.getMatchHeight().getMin()) + " - "
                    + dataManager.getValueByKey(detailBean.getMatchHeight().getMax()));
        }

    }

    /**
     * This only stores the reference. Views show it only if it is set before viewCreated calls
     * initView.
     */
    public void setDetailBean(UserProfileDetailBean detailBean) {
        this.detailBean = detailBean;
    }

    @Override
    @OnClickEvent(ids = {"lnlGender", "lnlAge", "lnlHeight", "lnlEthnicity", "lnlReligion", "lnlMartial",
            "lnlHaveKids", "lnlEducation", "lnlOccupation", "lnlDrink", "lnlSmoke", "tvAboutMe", "lnlEthnicity"})
    public void onClick(View v) {
        // Every branch uses detailBean directly, so the bean must be set before any row is tapped.
        switch (v.getId()) {
            case R.id.lnlGender:
                dataManager.init(mActivity, "gender.json");
                // dataList is declared here and reassigned by later cases, because all cases of a
                // switch share one scope.
                ArrayList<DataBaseBean> dataList = dataManager.getDataList();
                // This is the only chooser built with extra arguments and given
                // setOnMultipleSaveListener. The current matchGender list goes in with it.
                DataChooseDialog chooseDialog = new DataChooseDialog(mActivity, dataList, true, detailBean.getMatchGender());
                chooseDialog.setOnMultipleSaveListener(new DataChooseDialog.onMultipleSaveListener() {
                    @Override
                    public void multipleSave(List<DataBaseBean> list) {
                        // The picks become ItemBeans, a ", "-joined label and a key sum. Keys 1
                        // and 2 give total 3 and the text "A, B". An empty pick gives total 0 and
                        // an empty label.
                        List<ItemBean> beans = new ArrayList<>();
                        int total = 0;
                        String s = "";
                        for (int i = 0; i < list.size(); i++) {
                            ItemBean bean = new ItemBean();
                            bean.setId(list.get(i).getKey());
                            bean.setLabel(list.get(i).getValue());
                            beans.add(bean);
                            total += list.get(i).getKey();
                            if (i != list.size() - 1)
                                s += list.get(i).getValue() + ", ";
                            else
                                s += list.get(i).getValue();
                        }
                        // The whole selection is sent as one number, the key sum. The label and
                        // the bean change at once, without waiting for the server's reply.
                        updateProfile("profile[matchGender]", total + "");
                        tvGender.setText(s);
                        detailBean.setMatchGender(beans);
                    }
                });
                chooseDialog.setTitle(ViewUtils.getString(R.string.label_Gender));
                chooseDialog.show();
                break;
            case R.id.lnlAge:
                // The list holds every age from the minimum to the maximum resource value,
                // inclusive. With bounds 18 and 20 it would be "18", "19", "20".
                int maxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
                int minAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
                // The stored range is turned into strings so that indexOf can find where each
                // picker wheel starts.
                int max = detailBean.getMatchAge().getMax();
                int min = detailBean.getMatchAge().getMin();
                ArrayList<String> ageList = new ArrayList<>();
                for (int i = minAge; i <= maxAge; i++) {
                    ageList.add(i + "");
                }
                // indexOf returns -1 when the current value is not in the list, such as an unset
                // age of 0. The dialog then starts that wheel at its first item.
                MinMaxPickerDialog agePickerDialog = new MinMaxPickerDialog(mActivity, ageList, ageList.indexOf(min + ""), ageList.indexOf(max + ""), ViewUtils.getString(R.string.label_age_range), new MinMaxPickerDialog.OnDataPickListener() {
                    @Override
                    public void onDataPick(int minIndex, int maxIndex) {
                        // Indexes outside the list change nothing. This check does not require min
                        // to be less than or equal to max.
                        if (minIndex >= 0 && minIndex < ageList.size() && maxIndex >= 0 && maxIndex < ageList.size()) {
                            tvAge.setText(ageList.get(minIndex) + " - " + ageList.get(maxIndex));
                            // The labels are numeric strings, so parseInt turns them back into the
                            // ages that are stored and sent.
                            detailBean.getMatchAge().setMax(Integer.parseInt(ageList.get(maxIndex)));
                            detailBean.getMatchAge().setMin(Integer.parseInt(ageList.get(minIndex)));
                            Map<String, Object> options = new HashMap<>();
                            // Min and max go out in one request, so the server gets both bounds
                            // together.
                            options.put("profile[matchAgeMin]", ageList.get(minIndex) + "");
                            options.put("profile[matchAgeMax]", ageList.get(maxIndex) + "");
                            updateProfile(options);
                        }
                    }
                });
                agePickerDialog.show();
                break;
            case R.id.lnlHeight:
                dataManager.init(mActivity, "height.json");
                // The stored keys become labels, and indexOf then finds their positions in
                // heightLabels to place the wheels. A label that is not found gives -1.
                String maxHeight = dataManager.getValueByKey(detailBean.getMatchHeight().getMax());
                String minHeight = dataManager.getValueByKey(detailBean.getMatchHeight().getMin());
                ArrayList<DataBaseBean> heightDataList = dataManager.getDataList();
                ArrayList<String> heightLabels = new ArrayList<>();
                // heightLabels keeps the order of height.json, so a picker index matches a
                // position in that table.
                for (int i = 0; i < heightDataList.size(); i++) {
                    heightLabels.add(heightDataList.get(i).getValue());
                }
                MinMaxPickerDialog heightPickerDialog = new MinMaxPickerDialog(mActivity, heightLabels, heightLabels.indexOf(minHeight), heightLabels.indexOf(maxHeight), ViewUtils.getString(R.string.label_Height), new MinMaxPickerDialog.OnDataPickListener() {
                    @Override
                    public void onDataPick(int minIndex, int maxIndex) {
                        if (minIndex >= 0 && minIndex < heightLabels.size() && maxIndex >= 0 && maxIndex < heightLabels.size()) {
                            tvHeight.setText(heightLabels.get(minIndex) + " - " + heightLabels.get(maxIndex));
                            // The stored key is the 1-based position in height.json. Picking the
                            // third entry (index 2) saves 3, and initView reads it back with
                            // getValueByKey(3).
                            detailBean.getMatchHeight().setMax(maxIndex + 1);
                            detailBean.getMatchHeight().setMin(minIndex + 1);
                            Map<String, Object> options = new HashMap<>();
                            options.put("profile[matchHeightMin]", minIndex + 1 + "");
                            options.put("profile[matchHeightMax]", maxIndex + 1 + "");
                            updateProfile(options);
                        }
                    }
                });
                heightPickerDialog.show();
                break;
            case R.id.lnlEthnicity:
                dataManager.init(mActivity, "ethnicity_partner.json");
                dataList = dataManager.getDataList();
                // The two-argument constructor and setOnItemDataChooseListener mark this as a
                // single-choice dialog. The chosen entry's key is what gets saved.
                DataChooseDialog ethnicityDialog = new DataChooseDialog(mActivity, dataList);
                ethnicityDialog.setOnItemDataChooseListener(new DataChooseDialog.onItemDataChooseListener() {
                    @Override
                    public void onItemChoose(DataBaseBean bean) {
                        tvEthnicity.setText(bean.getValue());
                        // The key goes to the server as a string, and the bean keeps it cast to
                        // int. The cases for marital status, kids, education, drink and smoke
                        // below follow the same steps with their own table and field.
                        updateProfile("profile[matchEthnicity]", bean.getKey() + "");
                        detailBean.setMatchEthnicity((int) bean.getKey());
                    }
                });
                ethnicityDialog.setTitle(ViewUtils.getString(R.string.label_Ethnicity));
                ethnicityDialog.show();
                break;
            case R.id.lnlMartial:
                dataManager.init(mActivity, "marital_partner.json");
                dataList = dataManager.getDataList();
                DataChooseDialog martialDialog = new DataChooseDialog(mActivity, dataList);
                martialDialog.setOnItemDataChooseListener(new DataChooseDialog.onItemDataChooseListener() {
                    @Override
                    public void onItemChoose(DataBaseBean bean) {
                        tvMartial.setText(bean.getValue());
                        updateProfile("profile[matchMarital]", bean.getKey() + "");
                        detailBean.setMatchMarital((int) bean.getKey());
                    }
                });
                martialDialog.setTitle(ViewUtils.getString(R.string.label_Martial_Status));
                martialDialog.show();
                break;
            case R.id.lnlHaveKids:
                dataManager.init(mActivity, "children_partner.json");
                dataList = dataManager.getDataList();
                DataChooseDialog kidsDialog = new DataChooseDialog(mActivity, dataList);
                kidsDialog.setOnItemDataChooseListener(new DataChooseDialog.onItemDataChooseListener() {
                    @Override
                    public void onItemChoose(DataBaseBean bean) {
                        tvHaveKids.setText(bean.getValue());
                        updateProfile("profile[matchChildren]", bean.getKey() + "");
                        detailBean.setMatchChildren((int) bean.getKey());
                    }
                });
                kidsDialog.setTitle(ViewUtils.getString(R.string.label_Have_Kids));
                kidsDialog.show();
                break;
            case R.id.lnlEducation:
                dataManager.init(mActivity, "education_partner.json");
                dataList = dataManager.getDataList();
                DataChooseDialog educationDialog = new DataChooseDialog(mActivity, dataList);
                educationDialog.setOnItemDataChooseListener(new DataChooseDialog.onItemDataChooseListener() {
                    @Override
                    public void onItemChoose(DataBaseBean bean) {
                        tvEducation.setText(bean.getValue());
                        updateProfile("profile[matchEducation]", bean.getKey() + "");
                        detailBean.setMatchEducation((int) bean.getKey());
                    }
                });
                educationDialog.setTitle(ViewUtils.getString(R.string.label_Education));
                educationDialog.show();
                break;
            case R.id.lnlDrink:
                dataManager.init(mActivity, "drink_partner.json");
                dataList = dataManager.getDataList();
                DataChooseDialog drinkDialog = new DataChooseDialog(mActivity, dataList);
                drinkDialog.setOnItemDataChooseListener(new DataChooseDialog.onItemDataChooseListener() {
                    @Override
                    public void onItemChoose(DataBaseBean bean) {
                        tvDrink.setText(bean.getValue());
                        updateProfile("profile[matchDrink]", bean.getKey() + "");
                        detailBean.setMatchDrink((int) bean.getKey());
                    }
                });
                drinkDialog.setTitle(ViewUtils.getString(R.string.label_drink));
                drinkDialog.show();
                break;
            case R.id.lnlSmoke:
                dataManager.init(mActivity, "smoke_partner.json");
                dataList = dataManager.getDataList();
                DataChooseDialog smokeDialog = new DataChooseDialog(mActivity, dataList);
                smokeDialog.setOnItemDataChooseListener(new DataChooseDialog.onItemDataChooseListener() {
                    @Override
                    public void onItemChoose(DataBaseBean bean) {
                        tvSmoke.setText(bean.getValue());
                        updateProfile("profile[matchSmoke]", bean.getKey() + "");
                        detailBean.setMatchSmoke((int) bean.getKey());
                    }
                });
                smokeDialog.setTitle(ViewUtils.getString(R.string.label_Smoke));
                smokeDialog.show();
                break;
            case R.id.tvAboutMe:
                // Nothing here sets tvAboutMe after the launch. That label changes only when
                // updateProfileEvent receives a new bean.
                Intent intent = new Intent(mActivity, EditPartnerAboutActivity.class);
                intent.putExtra("DetailProfileBean", detailBean);
                startActivity(intent);
                break;
        }
    }

    /**
     * This sends the request and forgets it. A server's error message is shown, and nothing is
     * retried.
     */
    private void updateProfile(String key, String value) {
        // Sends one field, named in the form profile[field], with its value as a string. enqueue
        // returns at once, and the callback runs later.
        Call<BaseBean> call = RestClient.updateProfile(key, value);
        call.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean result) {

            }

            @Override
            public void onError(BaseBean error) {
                ToastUtils.textToast(error.getMessage());
            }
        });
    }

    /**
     * Same as the single-field version, but all map entries go in one request, as the age and
     * height ranges need.
     */
    private void updateProfile(Map<String, Object> options) {
        Call<BaseBean> call = RestClient.updateProfile(options);
        call.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean result) {

            }

            @Override
            public void onError(BaseBean error) {
                // On failure, the local bean and labels keep the new value even though the server
                // rejected it.
                ToastUtils.textToast(error.getMessage());
            }
        });
    }

    @Subscribe
    public void updateProfileEvent(UpdateProfileEvent event){
        // Events without a bean are dropped, and detailBean stays as it was.
        if(event == null || event.detailBean == null) return;
        // Events whose from equals 1 are ignored. Only other values replace the bean here.
        if(event.from == 1) return;
        // The whole bean is swapped, but only tvAboutMe is redrawn. The other labels keep their
        // old text until initView runs again with a new view.
        detailBean = event.detailBean;
        tvAboutMe.setText(detailBean.getMatchAbout());
        // The new bean is copied onto the app's current user and saved, so other code that reads
        // that user sees the same preferences.
        TgerApp.getCurrentUser().setDetailBean(detailBean);
        TgerApp.saveUser();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with registerEventBus in viewCreated, so no events arrive after the fragment
        // is destroyed.
        EventUtils.unregisterEventBus(this);
    }
}
