/*
 * A filter screen that edits the mingle search filter: age range, gender and location. The filter
 * comes from FilterUtils, and each control writes into it as soon as the user touches it. A copy
 * of the filter is made on entry, so the screen ends in one of two ways. Save stores the edited
 * bean, posts RefreshMingleEvent and closes. Back or ivBack stores the copy instead, putting back
 * the values from before the edits.
 */
package com.norvevio.blackdating.mingles;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.bean.FilterBean;
import com.norvevio.blackdating.dialog.ChooseLocationDialog;
import com.norvevio.blackdating.event.RefreshMingleEvent;
import com.norvevio.blackdating.utils.FilterUtils;
import com.galbeto.datinglibrary.app.BaseActivity;
import com.galbeto.datinglibrary.bean.LocationBean;
import com.galbeto.datinglibrary.utils.EventUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.view.rangebar.OnRangeChangedListener;
import com.galbeto.datinglibrary.view.rangebar.RangeSeekBar;
import com.galbeto.datinglibrary.viewinject.annotation.BindLayoutById;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.List;

@BindLayoutById(layoutId = "activity_filter")
public class FilterActivity extends BaseActivity {

    @BindViewById
    private RangeSeekBar ageSeekbar;
    @BindViewById
    private TextView tvAge, tvMale, tvFemale, tvOther, tvLocation, tvTitle, tvRight;

    /**
     * Index order matters: selectedGender uses 0 for tvMale, 1 for tvFemale and 2 for tvOther.
     */
    private List<TextView> genderViewList;
    private FilterBean filterBean;
    /**
     * The copy taken in initFilterBean, which onBackPressed stores so that the edits are thrown
     * away.
     */
    private FilterBean tempFilterBean;

    @Override
    protected void initUI() {
        tvTitle.setText(ViewUtils.getString(R.string.label_Screening));
        tvTitle.setVisibility(View.VISIBLE);
        tvRight.setText(ViewUtils.getString(R.string.label_Save));
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setTextSize(14);
        tvRight.setTextColor(ViewUtils.getColor(R.color.colorPrimary));
        genderViewList = new ArrayList<>();
        genderViewList.add(tvMale);
        genderViewList.add(tvFemale);
        genderViewList.add(tvOther);
        // The listener writes straight into filterBean, so any callback before initFilterBean has
        // run would meet a null bean.
        ageSeekbar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar seekBar, float min, float max, boolean isFromUser) {
                // The float values are cut to ints, not rounded, so a min of 18.7 is shown and
                // stored as 18.
                tvAge.setText((int) min + " - " + (int) max);
                filterBean.setMaxAge((int) max);
                filterBean.setMinAge((int) min);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
        // This must run before setProgress, because the listener above writes into filterBean.
        initFilterBean();
        ageSeekbar.setProgress(filterBean.getMinAge(), filterBean.getMaxAge());
        // The stored code and the view index differ: genders 2 selects tvMale (index 0), 1 selects
        // tvFemale (index 1), and any other value, 0 included, selects tvOther (index 2).
        if (1 == filterBean.getGenders()) {
            selectedGender(1);
        } else if (2 == filterBean.getGenders()) {
            selectedGender(0);
        } else {
            selectedGender(2);
        }
        tvLocation.setText(getLocationInfo(filterBean.getCountryName(), filterBean.getStateName(), filterBean.getCityName()));
    }

    /**
     * Starts tempFilterBean as a new FilterBean and fills it from the current filter with
     * FilterUtils.copyPropertysWithoutNull.
     */
    private void initFilterBean() {
        filterBean = FilterUtils.getInstance().getFilterBean();
        tempFilterBean = new FilterBean();
        try {
            // If the copy throws, the stack trace is only printed and tempFilterBean stays a new
            // FilterBean. Back would then store that new bean.
            FilterUtils.copyPropertysWithoutNull(tempFilterBean, filterBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @OnClickEvent(ids = {"tvMale", "tvFemale", "tvOther", "ivBack", "tvLocation", "tvRight"})
    public void onClick(View view) {
        // Each branch updates the highlight and the stored code together, using the same mapping
        // initUI reads: male 2, female 1, other 0.
        if (view.getId() == R.id.tvMale) {
            selectedGender(0);
            filterBean.setGenders(2);
        } else if (view.getId() == R.id.tvFemale) {
            selectedGender(1);
            filterBean.setGenders(1);
        } else if (view.getId() == R.id.tvOther) {
            selectedGender(2);
            filterBean.setGenders(0);
        } else if (view.getId() == R.id.ivBack) {
            // onBackPressed first stores tempFilterBean, so the back arrow discards the edits just
            // as the system back key does.
            onBackPressed();
            finish();
        } else if (view.getId() == R.id.tvLocation) {
            // Both the shown text and all six location fields are changed only inside the success
            // callback, so closing the dialog without a choice leaves the filter as it was.
            ChooseLocationDialog chooseLocationDialog = new ChooseLocationDialog(this, true);
            chooseLocationDialog.setChooseLocationSuccessListener(new ChooseLocationDialog.OnChooseLocationSuccessListener() {
                @Override
                public void chooseLocationSuccess(LocationBean locationBean) {
                    String locationInfo = getLocationInfo(locationBean.getCountryName(), locationBean.getStateName(), locationBean.getCityName());
                    tvLocation.setText(locationInfo);
                    filterBean.setCityId(locationBean.getCityId());
                    filterBean.setStateId(locationBean.getStateId());
                    filterBean.setCountryId(locationBean.getCountryId());
                    filterBean.setCountryName(locationBean.getCountryName());
                    filterBean.setStateName(locationBean.getStateName());
                    filterBean.setCityName(locationBean.getCityName());
                }
            });
            chooseLocationDialog.show();
        } else if (view.getId() == R.id.tvRight) {
            // Stores the edited bean and then posts the event, so anything that refreshes on
            // RefreshMingleEvent can read the new filter.
            FilterUtils.getInstance().putFilterBean(filterBean);
            EventUtils.post(new RefreshMingleEvent());
            finish();
        }
    }

    /**
     * Stores the copy from entry, so edits made on this screen are not kept.
     */
    @Override
    public void onBackPressed() {
        FilterUtils.getInstance().putFilterBean(tempFilterBean);
        super.onBackPressed();
    }

    /**
     * Joins the non-empty parts as city, state, country with ", " between them. For example, city
     * "Austin", state "" and country "US" give "Austin, US". If all three are empty, the result is
     * "".
     */
    private String getLocationInfo(String country, String state, String city) {
        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(city)) {
            stringBuffer.append(city);
        }
        if (!TextUtils.isEmpty(state)) {
            if (!TextUtils.isEmpty(stringBuffer.toString())) {
                stringBuffer.append(", ");
            }
            stringBuffer.append(state);
        }
        if (!TextUtils.isEmpty(country)) {
            if (!TextUtils.isEmpty(stringBuffer.toString())) {
                stringBuffer.append(", ");
            }
            stringBuffer.append(country);
        }
        return stringBuffer.toString();
    }

    /**
     * Selects the view at position and clears the others. A position outside 0 to 2 clears all
     * three.
     */
    private void selectedGender(int position) {
        for (int i = 0; i < genderViewList.size(); i++) {
            if (i == position) {
                genderViewList.get(i).setSelected(true);
            } else {
                genderViewList.get(i).setSelected(false);
            }
        }
    }
}
