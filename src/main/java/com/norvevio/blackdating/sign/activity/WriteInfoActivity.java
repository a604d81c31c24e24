/*
 * Collects ten profile answers and a photo during sign-up, then moves on to the main screen. Each
 * row click loads a list from a named JSON file through the shared DataBaseManager and shows a
 * DataChooseDialog; age uses a date dialog instead. On a pick, the row shows the label, sends the
 * key to the server with updateProfile, and calls callNextClick to open the next unanswered row.
 * Progress is kept twice: the isXxxOk flags are read by the Continue check and itemOkList by
 * callNextClick. Once all ten are set, Continue opens a single-image gallery picker whose result
 * reaches uploadPhoto through a Handler; on success it clears the app's activity stack and starts
 * MainActivity.
 */
package com.norvevio.blackdating.sign.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norvevio.blackdating.MainActivity;
import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.ItemBean;
import com.norvevio.blackdating.dialog.DataChooseDialog;
import com.norvevio.blackdating.dialog.DateChooseDialog;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.utils.GlideEngine;
import com.norvevio.blackdating.utils.ImageFileCompressEngine;
import com.norvevio.blackdating.view.datepicker.DateChooseView;
import com.galbeto.datinglibrary.app.BaseActivity;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.bean.DataBaseBean;
import com.galbeto.datinglibrary.bean.UploadPhotoDataBean;
import com.galbeto.datinglibrary.location.DataBaseManager;
import com.galbeto.datinglibrary.utils.DateUtils;
import com.galbeto.datinglibrary.utils.ToastUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindLayoutById;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_write_info")
public class WriteInfoActivity extends BaseActivity {

    @BindViewById
    private View lnlGender;
    @BindViewById
    private View lnlAge;
    @BindViewById
    private View lnlHeight;
    @BindViewById
    private View lnlEthnicity;
    @BindViewById
    private View lnlMartial;
    @BindViewById
    private View lnlRelation;
    @BindViewById
    private View lnlEducation;
    @BindViewById
    private View lnlDrink;
    @BindViewById
    private View lnlSmoke;
    @BindViewById
    private View lnlHaveKids;

    @BindViewById
    private TextView tvGender;
    @BindViewById
    private TextView tvAge;
    @BindViewById
    private TextView tvHeight;
    @BindViewById
    private TextView tvEthnicity;
    @BindViewById
    private TextView tvMartial;
    @BindViewById
    private TextView tvRelation;
    @BindViewById
    private TextView tvEducation;
    @BindViewById
    private TextView tvDrink;
    @BindViewById
    private TextView tvSmoke;
    @BindViewById
    private TextView tvHaveKids;

    /**
     * This is a shared instance, so each branch calls init with its own file right before
     * getDataList reads the list.
     */
    private DataBaseManager dataManager;
    /**
     * This is built on the first age click and then kept, so later clicks show the same dialog
     * object again.
     */
    private DateChooseDialog dateDialog;

    /**
     * This runs parallel to itemViewList: index i records whether the row at index i has been
     * answered, which is what callNextClick reads. Both lists must keep the same length and order.
     */
    private ArrayList<Boolean> itemOkList = new ArrayList<>();
    /**
     * The rows in the fixed order gender, age, height, ethnicity, marital, relation, education,
     * drink, smoke, kids. This order decides which row callNextClick opens next.
     */
    private ArrayList<View> itemViewList = new ArrayList<>();

    /**
     * The Continue check reads these flags, while callNextClick uses itemOkList. Each pick sets
     * both, except for age, where onDateSet sets isAgeOk and the dismissal marks itemOkList.
     */
    private boolean isGenderOk;
    private boolean isAgeOk;
    private boolean isHeightOk;
    private boolean isEthnicityOk;
    private boolean isMartialOk;
    private boolean isRelationOk;
    private boolean isEducationOk;
    private boolean isDrinkOk;
    private boolean isSmokeOk;
    private boolean isHaveKidsOk;

    /**
     * These hold the start date for the birthday dialog, with the month stored 1-based here.
     * onDismiss later overwrites them with the picked date.
     */
    private int init_year;
    private int init_month;
    private int init_day;
    /**
     * This holds the picked photo. It is set in onResult before the Handler message is sent, so
     * uploadPhoto always finds it set.
     */
    private LocalMedia image;
    /**
     * Only the upload call is kept, so onDestroy can cancel it.
     */
    private Call uploadPhotoCall;


    @Override
    protected void initUI() {
        UltimateBarX.with(this)
                .transparent()
                .light(false)
                .applyStatusBar();

        dataManager = DataBaseManager.getInstance();
        Calendar calendar = Calendar.getInstance();
        // This starts from the millis DateUtils returns for the minimum-age integer and subtracts
        // 24*60*60*1000 = 86,400,000 ms, one more day back. The default birthday therefore sits a
        // day past that age.
        calendar.setTimeInMillis(DateUtils.getTimeMillisBeforeYear(getResources().getInteger(R.integer.age_picker_min_age))-24*60*60*1000);
        init_year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March gives 2 and is stored as 3. showBirthdayDialog
        // subtracts 1 again before passing it to the dialog.
        init_month = calendar.get(Calendar.MONTH)+1;
        init_day = calendar.get(Calendar.DAY_OF_MONTH);

        initItemData();
    }

    private void initItemData() {
        itemViewList.add(lnlGender);
        itemViewList.add(lnlAge);
        itemViewList.add(lnlHeight);
        itemViewList.add(lnlEthnicity);
        itemViewList.add(lnlMartial);
        itemViewList.add(lnlRelation);
        itemViewList.add(lnlEducation);
        itemViewList.add(lnlDrink);
        itemViewList.add(lnlSmoke);
        itemViewList.add(lnlHaveKids);

        // This adds one false entry per row, ten in all. It must run after the ten rows are added,
        // or itemOkList would be shorter than itemViewList and callNextClick would index past its
        // end.
        for (int i=0;i<itemViewList.size();i++){
            itemOkList.add(false);
        }

    }

    /**
     * One handler serves every row and the Continue button. Each single-choice row follows the
     * same pattern: load its file, show the dialog, and in the pick callback set the text, send
     * "profile[...]" with the key, set the flag and advance. The callback can fire again on a
     * reopened row, which resends the field.
     */
    @Override
    @OnClickEvent(ids = {"lnlGender","lnlAge","lnlHeight","lnlEthnicity","lnlMartial"
    ,"lnlRelation","lnlEducation","lnlDrink","lnlSmoke","lnlHaveKids","tvContinue"})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.lnlGender) {
            dataManager.init(mActivity,"gender.json");
            ArrayList<DataBaseBean> gender = dataManager.getDataList();
            DataChooseDialog genderDialog = new DataChooseDialog(mActivity,gender);
            genderDialog.setOnItemDataChooseListener(new DataChooseDialog.onItemDataChooseListener() {
                @Override
                public void onItemChoose(DataBaseBean item) {
                    // The row shows the label from getValue, while the server gets the numeric
                    // key, turned into a String by the +"" on the next lines.
                    tvGender.setText(item.getValue());
                    Map<String, Object> updateBody = new HashMap<>();
                    updateBody.put("profile[gender]", item.getKey()+"");
                    updateProfile(updateBody);
                    isGenderOk = true;
                    // This must come after the flag is set. It marks this row in itemOkList and
                    // may open another dialog straight away.
                    callNextClick(lnlGender);
                }
            });
            genderDialog.setTitle(ViewUtils.getString(R.string.label_Gender));
            genderDialog.show();

        } else if (id == R.id.lnlAge) {
            showBirthdayDialog();

        } else if (id == R.id.lnlHeight) {
            dataManager.init(mActivity,"height.json");
            ArrayList<DataBaseBean> heightList = dataManager.getDataList();
            DataChooseDialog heightDialog = new DataChooseDialog(mActivity,heightList);
            heightDialog.setOnItemDataChooseListener(new DataChooseDialog.onItemDataChooseListener() {
                @Override
                public void onItemChoose(DataBaseBean item) {
                    tvHeight.setText(item.getValue());
                    Map<String, Object> updateBody = new HashMap<>();
                    updateBody.put("profile[height]", item.getKey()+"");
                    updateProfile(updateBody);
                    isHeightOk = true;
                    callNextClick(lnlHeight);
                }
            });
            heightDialog.setTitle(ViewUtils.getString(R.string.label_Height));
            heightDialog.show();


        } else if (id == R.id.lnlEthnicity) {
            dataManager.init(mActivity,"ethnicity.json");
            ArrayList<DataBaseBean> ethnicityList = dataManager.getDataList();
            DataChooseDialog ethnicityDialog = new DataChooseDialog(mActivity,ethnicityList);
            ethnicityDialog.setOnItemDataChooseListener(new DataChooseDialog.onItemDataChooseListener() {
                @Override
                public void onItemChoose(DataBaseBean item) {
                    tvEthnicity.setText(item.getValue());
                    Map<String, Object> updateBody = new HashMap<>();
                    updateBody.put("profile[ethnicity]", item.getKey()+"");
                    updateProfile(updateBody);
                    isEthnicityOk = true;
                    callNextClick(lnlEthnicity);
                }
            });
            ethnicityDialog.setTitle(ViewUtils.getString(R.string.label_Ethnicity));
            ethnicityDialog.show();


        } else if (id == R.id.lnlMartial) {
            dataManager.init(mActivity,"marital.json");
            ArrayList<DataBaseBean> maritalList = dataManager.getDataList();
            DataChooseDialog maritalDialog = new DataChooseDialog(mActivity,maritalList);
            maritalDialog.setOnItemDataChooseListener(new DataChooseDialog.onItemDataChooseListener() {
                @Override
                public void onItemChoose(DataBaseBean item) {
                    tvMartial.setText(item.getValue());
                    Map<String, Object> updateBody = new HashMap<>();
                    updateBody.put("profile[marital]", item.getKey()+"");
                    updateProfile(updateBody);
                    isMartialOk = true;
                    callNextClick(lnlMartial);
                }
            });
            maritalDialog.setTitle(ViewUtils.getString(R.string.label_Martial_Status));
            maritalDialog.show();


        } else if (id == R.id.lnlRelation) {
            dataManager.init(mActivity,"relation.json");
            ArrayList<DataBaseBean> relationList = dataManager.getDataList();
            // This is the multiple-save form of the dialog. It is given a new empty list on every
            // click, and its result arrives through multipleSave instead of onItemChoose.
            DataChooseDialog relationDialog = new DataChooseDialog(mActivity,relationList,true,new ArrayList<>());
            relationDialog.setOnMultipleSaveListener(new DataChooseDialog.onMultipleSaveListener() {
                @Override
                public void multipleSave(List<DataBaseBean> result) {
                    List<ItemBean> data = new ArrayList<>();
                    String resultStrs = "";
                    // the selected keys are summed into a single value
                    int value = 0;
                    // The labels are joined with ", " and no trailing separator; for example,
                    // three picks give "A, B, C". With an empty result the sum stays 0, the text
                    // becomes empty, and the row still counts as answered.
                    for (int i=0;i<result.size();i++){
                        ItemBean item = new ItemBean();
                        item.setId(result.get(i).getKey());
                        item.setLabel(result.get(i).getValue());
                        if (i!=result.size()-1){
                            resultStrs+= result.get(i).getValue()+", ";
                        }else {
                            resultStrs+= result.get(i).getValue();
                        }
                        data.add(item);
                        // For example, picks with keys 1, 2 and 8 send "11". The server gets only
                        // this total, not the separate keys.
                        value += result.get(i).getKey();
                    }

                    Map<String, Object> updateBody = new HashMap<>();
                    updateBody.put("profile[relation]", value+"");
                    updateProfile(updateBody);
                    tvRelation.setText(resultStrs);
                    isRelationOk = true;
                    callNextClick(lnlRelation);
                }
            });
            relationDialog.setTitle(ViewUtils.getString(R.string.label_Relationship_type));
            relationDialog.show();

        } else if (id == R.id.lnlEducation) {
            dataManager.init(mActivity,"education.json");
            ArrayList<DataBaseBean> educationList = dataManager.getDataList();
            DataChooseDialog educationDialog = new DataChooseDialog(mActivity,educationList);
            educationDialog.setOnItemDataChooseListener(new DataChooseDialog.onItemDataChooseListener() {
                @Override
                public void onItemChoose(DataBaseBean item) {
                    tvEducation.setText(item.getValue());
                    Map<String, Object> updateBody = new HashMap<>();
                    updateBody.put("profile[education]", item.getKey()+"");
                    updateProfile(updateBody);
                    isEducationOk = true;
                    callNextClick(lnlEducation);
                }
            });
            educationDialog.setTitle(ViewUtils.getString(R.string.label_Education));
            educationDialog.show();

        } else if (id == R.id.lnlDrink) {
            dataManager.init(mActivity,"drink.json");
            ArrayList<DataBaseBean> drinkList = dataManager.getDataList();
            DataChooseDialog drinkDialog = new DataChooseDialog(mActivity,drinkList);
            drinkDialog.setOnItemDataChooseListener(new DataChooseDialog.onItemDataChooseListener() {
                @Override
                public void onItemChoose(DataBaseBean item) {
                    tvDrink.setText(item.getValue());
                    Map<String, Object> updateBody = new HashMap<>();
                    updateBody.put("profile[drink]", item.getKey()+"");
                    updateProfile(updateBody);
                    isDrinkOk = true;
                    callNextClick(lnlDrink);
                }
            });
            drinkDialog.setTitle(ViewUtils.getString(R.string.label_drink));
            drinkDialog.show();

        } else if (id == R.id.lnlSmoke) {
            dataManager.init(mActivity,"smoke.json");
            ArrayList<DataBaseBean> smokeList = dataManager.getDataList();
            DataChooseDialog smokeDialog = new DataChooseDialog(mActivity,smokeList);
            smokeDialog.setOnItemDataChooseListener(new DataChooseDialog.onItemDataChooseListener() {
                @Override
                public void onItemChoose(DataBaseBean item) {
                    tvSmoke.setText(item.getValue());
                    Map<String, Object> updateBody = new HashMap<>();
                    updateBody.put("profile[smoke]", item.getKey()+"");
                    updateProfile(updateBody);
                    isSmokeOk = true;
                    callNextClick(lnlSmoke);
                }
            });
            smokeDialog.setTitle(ViewUtils.getString(R.string.label_Smoke));
            smokeDialog.show();

        } else if (id == R.id.lnlHaveKids) {
            dataManager.init(mActivity,"children.json");
            ArrayList<DataBaseBean> haveKidList = dataManager.getDataList();
            DataChooseDialog haveKidsDialog = new DataChooseDialog(mActivity,haveKidList);
            haveKidsDialog.setOnItemDataChooseListener(new DataChooseDialog.onItemDataChooseListener() {
                @Override
                public void onItemChoose(DataBaseBean item) {
                    tvHaveKids.setText(item.getValue());
                    Map<String, Object> updateBody = new HashMap<>();
                    updateBody.put("profile[children]", item.getKey()+"");
                    updateProfile(updateBody);
                    isHaveKidsOk = true;
                    callNextClick(lnlHaveKids);
                }
            });
            haveKidsDialog.setTitle(ViewUtils.getString(R.string.label_Have_Kids));
            haveKidsDialog.show();


        } else if (id == R.id.tvContinue) {
            // The checks run in the same order as itemViewList. The first missing answer shows a
            // toast with its lowercased label filled into the "please choose" string, opens that
            // row's dialog and returns, so only one row is prompted per tap.
            if (!isGenderOk){
                ToastUtils.textToast(ViewUtils.getString(R.string.label_please_choose,ViewUtils.getString(R.string.label_Gender).toLowerCase()));
                lnlGender.callOnClick();
                return;
            }
            if (!isAgeOk){
                ToastUtils.textToast(ViewUtils.getString(R.string.label_please_choose,ViewUtils.getString(R.string.label_Age).toLowerCase()));
                lnlAge.callOnClick();
                return;
            }
            if (!isHeightOk){
                ToastUtils.textToast(ViewUtils.getString(R.string.label_please_choose,ViewUtils.getString(R.string.label_Height).toLowerCase()));
                lnlHeight.callOnClick();
                return;
            }
            if (!isEthnicityOk){
                ToastUtils.textToast(ViewUtils.getString(R.string.label_please_choose,ViewUtils.getString(R.string.label_Ethnicity).toLowerCase()));
                lnlEthnicity.callOnClick();
                return;
            }
            if (!isMartialOk){
                ToastUtils.textToast(ViewUtils.getString(R.string.label_please_choose,ViewUtils.getString(R.string.label_Martial_Status).toLowerCase()));
                lnlMartial.callOnClick();
                return;
            }
            if (!isRelationOk){
                ToastUtils.textToast(ViewUtils.getString(R.string.label_please_choose,ViewUtils.getString(R.string.label_Relationship_type).toLowerCase()));
                lnlRelation.callOnClick();
                return;
            }
            if (!isEducationOk){
                ToastUtils.textToast(ViewUtils.getString(R.string.label_please_choose,ViewUtils.getString(R.string.label_Education).toLowerCase()));
                lnlEducation.callOnClick();
                return;
            }
            if (!isDrinkOk){
                ToastUtils.textToast(ViewUtils.getString(R.string.label_please_choose,ViewUtils.getString(R.string.label_drink).toLowerCase()));
                lnlDrink.callOnClick();
                return;
            }
            if (!isSmokeOk){
                ToastUtils.textToast(ViewUtils.getString(R.string.label_please_choose,ViewUtils.getString(R.string.label_Smoke).toLowerCase()));
                lnlSmoke.callOnClick();
                return;
            }
            if (!isHaveKidsOk){
                ToastUtils.textToast(ViewUtils.getString(R.string.label_please_choose,ViewUtils.getString(R.string.label_Have_Kids).toLowerCase()));
                lnlHaveKids.callOnClick();
                return;
            }

            // This is reached only when all ten flags are true. It allows a single image and
            // returns it directly. Any exception while opening the picker is only printed, so the
            // tap then does nothing visible.
            try {
                PictureSelector.create(mActivity)
                        .openGallery(SelectMimeType.ofImage())
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .isDirectReturnSingle(true)
                        .setCompressEngine(new ImageFileCompressEngine())
                        .forResult(onResultCallbackListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    // opens the next unfilled item after the given one, then wraps around to the start
    private void callNextClick(View view) {
        // The view must be one of the ten rows; any other view gives index -1, and set(-1) would
        // throw.
        int index = itemViewList.indexOf(view);
        itemOkList.set(index,true);
        boolean clicked = false;
        // This searches forward from the row just answered. For example, with rows 0 and 1 done,
        // answering row 5 opens row 6; if rows 6 to 9 are also done, the loop below wraps around
        // and opens row 2.
        for (int i=index+1;i<itemOkList.size();i++){
            if (!itemOkList.get(i)){
                // callOnClick re-enters onClick for that row, so the next dialog opens without a
                // user tap.
                itemViewList.get(i).callOnClick();
                clicked = true;
                break;
            }
        }
        // If no row is left unanswered on either side, nothing opens, and the user continues with
        // the Continue button.
        if (!clicked){
            for (int i=0;i<index;i++){
                if (!itemOkList.get(i)){
                    itemViewList.get(i).callOnClick();
                    break;
                }
            }
        }
    }

    private void showBirthdayDialog() {
        if (dateDialog == null) {
            // The three date values are used only here, when the dialog is first built; the later
            // writes to init_year, init_month and init_day do not rebuild it.
            dateDialog = new DateChooseDialog(mContext, R.style.DataChooseDialog, init_year,init_month - 1, init_day);
            // Runs on every dismissal. The birthday is posted and the next item opened only once
            // onDateSet has set isAgeOk; a dialog closed before any date is set changes nothing.
            dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!isAgeOk) {
                        return;
                    }
                    // The date is read back from the picker instead of from the onDateSet
                    // arguments, and it is also stored in the init fields.
                    init_year = dateDialog.getDatePicker().getYear();
                    init_month = dateDialog.getDatePicker().getMonth();
                    init_day = dateDialog.getDatePicker().getDayOfMonth();
                    Map<String, Object> updateBody = new HashMap<String, Object>();
                    // The fields are joined without zero padding, so year 2000, month value 3 and
                    // day 7 become "2000-3-7". The same text is shown in tvAge.
                    updateBody.put("profile[birthday]", ""+init_year+"-"+init_month+"-"+ init_day);
                    updateProfile(updateBody);
                    tvAge.setText(""+init_year+"-"+init_month+"-"+ init_day);
                    callNextClick(lnlAge);
                }
            });
            dateDialog.setCallBack(new DateChooseDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DateChooseView view, int year, int monthOfYear, int dayOfMonth) {
                    // The arguments are ignored. Once this flag is true it stays true, so every
                    // later dismissal posts the birthday again and calls callNextClick, even when
                    // no new date was set.
                    isAgeOk = true;
                }
            });
        }

        dateDialog.show();
    }


    /**
     * This no-argument Handler binds to the looper of the thread that builds the activity.
     * uploadPhoto therefore runs from that queue and not inside the picker callback; msg.what is
     * not checked.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            uploadPhoto();
            return false;
        }
    });
    private OnResultCallbackListener onResultCallbackListener = new OnResultCallbackListener<LocalMedia>() {
        @Override
        public void onResult(ArrayList<LocalMedia> result) {
            // Only the first selected item is used. A null or empty result, like onCancel, leaves
            // the screen as it is.
            if (result != null && result.size() > 0) {
                image = result.get(0);
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onCancel() {
        }
    };

    private void uploadPhoto() {
        openLoadingDialog();
        // The compressed file is preferred. TextUtils.isEmpty also treats a null compress path as
        // empty, and in that case the real path is sent instead.
        uploadPhotoCall = RestClient.uploadPhoto(TextUtils.isEmpty(image.getCompressPath()) ? image.getRealPath() : image.getCompressPath());
        uploadPhotoCall.enqueue(new CustomCallBack<UploadPhotoDataBean>() {
            @Override
            public void onSuccess(Call call, UploadPhotoDataBean response) {
                // Each of the three outcomes closes the loading dialog opened above. Only
                // onFailure shows a message; onError just closes the dialog.
                closeLoadingDialog();
                // The app's activity stack is cleared first, and MainActivity is started only if
                // this activity's reference is still non-null.
                TgerApp.removeActivitys();
                if (mActivity != null) {
                    Intent intent = new Intent(mActivity, MainActivity.class);
                    startActivity(intent);
                }

            }

            @Override
            public void onError(BaseBean dataBaseError) {
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                closeLoadingDialog();
                ToastUtils.textToast(ViewUtils.getString(R.string.label_upload_photo_failed_tip));
            }
        });
    }

    /**
     * Sends one profile field per call. An error shows the server's message, and the call is not
     * kept, so onDestroy cannot cancel it.
     */
    private void updateProfile(Map<String, Object> body) {
        Call<BaseBean> updateProfile = RestClient.updateProfile(body);
        updateProfile.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
            }

            @Override
            public void onError(BaseBean baseError) {
                // Success needs no handling, because the caller sets its flag and advances before
                // any reply arrives. A field the server rejects still counts as answered for the
                // Continue check.
                ToastUtils.textToast(baseError.getMessage());
            }
        });
    }


    @Override
    public void onDestroy() {
        // The upload call is null until a photo has been picked, hence the check. The profile
        // updates started by updateProfile are not tracked and keep running.
        if (uploadPhotoCall!=null){
            uploadPhotoCall.cancel();
        }
        super.onDestroy();
    }
}
