/*
 * Shows a bottom-anchored dialog where the user picks a country, then a state, then optionally a
 * city, with one RecyclerView per level and only the active level's list visible. Each pick stores
 * its id and name, moves chooseStatus forward and loads the next level on a background thread from
 * LocationDao, or, for cities, from CityManager's in-memory list when that list has entries.
 * Results come back through the Handler, which sorts them, sets first letters and notifies the
 * adapter. Tapping a header row steps back and clears the lower picks. Save checks the required
 * picks, passes a LocationBean to the listener and dismisses.
 */
package com.norvevio.blackdating.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.db.LocationDao;
import com.norvevio.blackdating.dialog.adapter.ChooseCityAdapter;
import com.norvevio.blackdating.dialog.adapter.ChooseCountryAdapter;
import com.norvevio.blackdating.dialog.adapter.ChooseStateAdapter;
import com.norvevio.blackdating.view.RecyclerViewNoBugLinearLayoutManager;
import com.galbeto.datinglibrary.bean.CityBean;
import com.galbeto.datinglibrary.bean.CountryBean;
import com.galbeto.datinglibrary.bean.LocationBean;
import com.galbeto.datinglibrary.bean.StateBean;
import com.galbeto.datinglibrary.location.CityManager;
import com.galbeto.datinglibrary.location.CountryManager;
import com.galbeto.datinglibrary.location.StateManager;
import com.galbeto.datinglibrary.utils.PinyinUtils;
import com.galbeto.datinglibrary.utils.ScreenUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.view.ThemeImageView;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;

import java.util.ArrayList;
import java.util.Collections;

public class ChooseLocationDialog extends Dialog {
    private ChooseCountryAdapter countryAdapter;
    private ChooseStateAdapter stateAdapter;
    /**
     * When true, Save needs only a country and the city list gets a leading "no preference" row.
     * When false, a state is also required.
     */
    private boolean canSelectOne;
    private OnChooseLocationSuccessListener chooseLocationSuccessListener;
    private ChooseCityAdapter cityAdapter;
    /**
     * Set together with mToPosition when a letter jump targets a row below the visible range. The
     * list's idle scroll callback then makes a second pass to that position.
     */
    private boolean mShouldScroll;
    private int mToPosition;
    private Context context;
    private StateManager stateManager;
    private LocationDao locationDao;
    private ArrayList<CityBean> cityValueList;
    private ArrayList<StateBean> stateValueList;
    private ArrayList<CountryBean> countryValueList;
    /**
     * Index of the row whose selected flag is on, or -1 for none. It lets a new pick clear the old
     * flag without walking the list.
     */
    private int preChooseCountryPosition = -1;
    private int preChooseStatePosition = -1;
    private int preChooseCityPosition = -1;
    /**
     * True right after a letter-driven move, so the next idle scroll keeps currentLetter instead
     * of taking it from the top visible row. Every idle callback clears it.
     */
    private boolean isClickLetter;
    @BindViewById
    private RecyclerView rvCounty, rvState, rvCity;
    @BindViewById
    private View tvSave;
    @BindViewById
    private TextView tvErrorTip;
    @BindViewById
    private TextView tvCountry, tvState, tvCity;
    @BindViewById
    private View divideCountry, stateDivider, cityDivider, lnlCountry, lnlState, lnlCity;
    @BindViewById
    private ThemeImageView iv_loading;
    /**
     * Either the letter last tapped or the first letter of the top visible row after a user
     * scroll. It is reset to "A" each time a new level is entered.
     */
    private String currentLetter;
    /**
     * This list, dividerList and contentList are indexed by the CHOOSE_STATUS values 0, 1 and 2,
     * so their add order must stay country, state, city.
     */
    private ArrayList<RecyclerView> mRecyclerViewList;
    private CountryManager countryManager;
    /**
     * Filled by item clicks. For state and city, -1 and "" mean unset after a header tap or a "no
     * preference" pick. Before any reset they hold Java's default of 0 and null.
     */
    private int currentCountryId;
    private String currentCountryStr;
    private int currentStateId;
    private String currentStateStr;
    private int currentCityId;
    private String currentCityStr;
    /**
     * Holds one of the three CHOOSE_STATUS values. showViewByState reads it to decide which
     * headers and which list are visible.
     */
    private int chooseStatus;
    private final int CHOOSE_STATUS_COUNTRY = 0;//选择国家
    private final int CHOOSE_STATUS_STATE = 1;//选择州
    private final int CHOOSE_STATUS_CITY = 2;//选择城市
    private ArrayList<View> dividerList;
    private ArrayList<View> contentList;
    Animation progressRotateAnimation;
    private CityManager cityManager;
    /**
     * The Handler is bound to the thread that builds the dialog, so the loader threads post here
     * and the adapters are only notified on that thread. Message 0 is for countries, 1 for states
     * and 2 for cities. A state or city message carries the list its load filled, and is dropped
     * when a later pick has already replaced that list.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The list is matched by reference, so only a message carrying the exact object now in
            // the field is handled.
            if (msg.what == 1 && msg.obj == stateValueList) {
                resetStateList();
                Collections.sort(stateValueList);
                initFirstStateSpell(stateValueList);
                // An empty result skips the notify, but the spinner is still hidden below.
                if (stateValueList.size() > 0) {
                    stateAdapter.notifyDataSetChanged();
                }
                endLoading();
            } else if (msg.what == 2 && msg.obj == cityValueList) {
                resetCityList();
                Collections.sort(cityValueList);

                initFirstCitySpell(cityValueList);

                // The "no preference" row is added after sorting so it always stays at index 0.
                // Picking it leaves the city unset. Its first letter is never set, so a letter tap
                // never lands on it.
                if (canSelectOne) {
                    CityBean cityBean = new CityBean();
                    cityBean.setCitId(-1);
                    cityBean.setName(ViewUtils.getString(R.string.label_no_preference));
                    cityValueList.add(0, cityBean);
                }

                if (cityValueList.size() > 0) {
                    cityAdapter.notifyDataSetChanged();
                }
                endLoading();
            } else if (msg.what == 0) {
                resetCountryList();
                Collections.sort(countryValueList);
                initFirstCountrySpell(countryValueList);
                // Each insert at index 0 pushes the earlier ones down, so the final order is
                // United States, United Kingdom, Canada, Australia, then the sorted list. Row
                // indices used by clicks and letter jumps count these four rows.
                countryValueList.add(0, new CountryBean("Australia", "AU", 14, "A"));
                countryValueList.add(0, new CountryBean("Canada", "CA", 42, "A"));
                countryValueList.add(0, new CountryBean("United Kingdom", "GB", 236, "A"));
                countryValueList.add(0, new CountryBean("United States", "US", 237, "A"));
                if (countryValueList.size() > 0) {
                    countryAdapter.notifyDataSetChanged();
                }
                endLoading();
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // on a plain Handler.
            return false;
        }
    });

    // Scrolls the current list to the first item whose first letter matches the tapped letter
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped view's tag must be a String letter, or this cast throws.
            currentLetter = (String) v.getTag();
            setChecked(v, true);
            // In the country step the method returns whether or not a row matches. The state and
            // city steps also accept a list that is still null.
            if (chooseStatus == CHOOSE_STATUS_COUNTRY) {
                for (int i = 0; i < countryValueList.size(); i++) {
                    if (currentLetter.equals(countryValueList.get(i).getFirstSpell())) {
                        smoothMoveToPosition(rvCounty, i);
                        return;
                    }
                }
                return;
            }
            if (chooseStatus == CHOOSE_STATUS_STATE) {
                if (stateValueList != null && stateValueList.size() > 0) {
                    for (int i = 0; i < stateValueList.size(); i++) {
                        if (currentLetter.equals(stateValueList.get(i).getFirstSpell())) {
                            smoothMoveToPosition(rvState, i);
                            return;
                        }
                    }
                }
            } else if (chooseStatus == CHOOSE_STATUS_CITY && cityValueList != null && cityValueList.size() > 0) {
                for (int i = 0; i < cityValueList.size(); i++) {
                    if (currentLetter.equals(cityValueList.get(i).getFirstSpell())) {
                        smoothMoveToPosition(rvCity, i);
                        return;
                    }
                }
            }
        }
    };

    public void setChooseLocationSuccessListener(OnChooseLocationSuccessListener chooseLocationSuccessListener) {
        this.chooseLocationSuccessListener = chooseLocationSuccessListener;
    }

    /**
     * Defaults to the DataChooseDialog theme and requires a state on Save.
     */
    public ChooseLocationDialog(Context context) {
        this(context, false);
    }


    public ChooseLocationDialog(Context context, boolean canSelectOne) {
        this(context, R.style.DataChooseDialog, canSelectOne);
    }


    public ChooseLocationDialog(Context context, int theme, boolean canSelectOne) {
        super(context, theme);
        this.context = context;
        this.canSelectOne = canSelectOne;
        // initView runs in the constructor, so the country load starts when the dialog is created,
        // before show().
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_choose_location, null);
        setContentView(contentView);
        // Injection must come before anything below, because the view lists and listeners read the
        // @BindViewById fields.
        MasonViewUtils.getInstance(context).inject(this, contentView);

        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DataChooseDialog_Anim);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Multiplying before dividing keeps integer math from truncating 5/6 to 0. For example, a
        // 1920-pixel screen gives 1920 * 5 / 6 = 1600.
        lp.height = ScreenUtils.getScreenHeight() * 5 / 6;
        window.setAttributes(lp);

        currentLetter = "A";
        setCanceledOnTouchOutside(true);

        mRecyclerViewList = new ArrayList<>();
        mRecyclerViewList.add(rvCounty);
        mRecyclerViewList.add(rvState);
        mRecyclerViewList.add(rvCity);

        dividerList = new ArrayList<>();
        dividerList.add(divideCountry);
        dividerList.add(stateDivider);
        dividerList.add(cityDivider);

        contentList = new ArrayList<>();
        contentList.add(lnlCountry);
        contentList.add(lnlState);
        contentList.add(lnlCity);

        chooseStatus = CHOOSE_STATUS_COUNTRY;

        // With status 0, only the country header and rvCounty are visible.
        showViewByState();

        locationDao = new LocationDao(context);
        progressRotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_forever);
        // This runs after locationDao and the animation are set, since the load thread and
        // startLoading use them.
        initCountryList();

        // Returns to the country step and clears the state and city picks and their selected
        // flags. The country pick stays until another country is tapped.
        lnlCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseStatus = CHOOSE_STATUS_COUNTRY;
                showViewByState();
                currentStateId = -1;
                currentStateStr = "";

                currentCityId = -1;
                currentCityStr = "";

                preChooseStatePosition = -1;
                preChooseCityPosition = -1;
                resetStateList();
                resetCityList();

                tvState.setText("");
                tvCity.setText("");
            }
        });


        // Returns to the state step and clears only the city pick. The chosen state and its flag
        // stay as they are.
        lnlState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chooseStatus = CHOOSE_STATUS_STATE;
                showViewByState();

                currentCityId = -1;
                currentCityStr = "";

                preChooseCityPosition = -1;
                resetCityList();
                tvCity.setText("");
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A city is never required. The checks test the name strings only, so an id
                // without a name still fails.
                if (canSelectOne) {
                    if (TextUtils.isEmpty(currentCountryStr)) {
                        showErrorTip(ViewUtils.getString(R.string.label_choose_country_tip));
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(currentCountryStr)) {
                        showErrorTip(ViewUtils.getString(R.string.label_choose_country_tip));
                        return;
                    }
                    if (TextUtils.isEmpty(currentStateStr)) {
                        showErrorTip(ViewUtils.getString(R.string.label_choose_state_tip));
                        return;
                    }
                }

                // With no listener set, the dialog still dismisses without reporting. An unset
                // city arrives as -1 and "".
                if (chooseLocationSuccessListener != null) {
                    LocationBean locationBean = new LocationBean();
                    locationBean.setCountryId(currentCountryId);
                    locationBean.setCountryName(currentCountryStr);
                    locationBean.setStateId(currentStateId);
                    locationBean.setStateName(currentStateStr);
                    locationBean.setCityId(currentCityId);
                    locationBean.setCityName(currentCityStr);
                    chooseLocationSuccessListener.chooseLocationSuccess(locationBean);
                }
                dismiss();
            }
        });
    }

    private void showErrorTip(String tip) {
        tvErrorTip.setVisibility(View.VISIBLE);
        tvErrorTip.setText(tip);
    }

    private void resetCityList() {
        if (cityValueList != null) {
            for (int i = 0; i < cityValueList.size(); i++) {
                cityValueList.get(i).setSelected(false);
            }
        }
    }

    private void resetStateList() {
        if (stateValueList != null) {
            for (int i = 0; i < stateValueList.size(); i++) {
                stateValueList.get(i).setSelected(false);
            }
        }
    }

    private void resetCountryList() {
        if (countryValueList != null) {
            for (int i = 0; i < countryValueList.size(); i++) {
                countryValueList.get(i).setSelected(false);
            }
        }
    }

    /**
     * Headers and dividers are shown for every level up to the current one, while only the current
     * level's list is shown. For example, status 1 shows the country and state headers, hides the
     * city header, and shows only rvState.
     */
    private void showViewByState() {
        for (int i = 0; i < dividerList.size(); i++) {
            if (i <= chooseStatus) {
                dividerList.get(i).setVisibility(View.VISIBLE);
                contentList.get(i).setVisibility(View.VISIBLE);
            } else {
                dividerList.get(i).setVisibility(View.GONE);
                contentList.get(i).setVisibility(View.GONE);
            }

            if (i == chooseStatus) {
                mRecyclerViewList.get(i).setVisibility(View.VISIBLE);
            } else {
                mRecyclerViewList.get(i).setVisibility(View.GONE);
            }
        }
    }

    private void initCountryList() {
        if (countryValueList != null) {
            countryValueList.clear();
        }
        // The old list is emptied before the field is replaced, so anything still holding the old
        // object sees no rows.
        countryValueList = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvCounty.setLayoutManager(linearLayoutManager);
        Log.d("ChooseLocationDialog", "" + countryValueList.size());
        countryAdapter = new ChooseCountryAdapter(context, countryValueList);
        countryAdapter.setOnClickItemListener(new ChooseCountryAdapter.OnClickItemListener() {
            @Override
            public void itemClick(int position) {

                // Only the previous and new rows' flags change. A full notify then redraws both.
                if (preChooseCountryPosition != -1) {
                    countryValueList.get(preChooseCountryPosition).setSelected(false);
                }
                countryValueList.get(position).setSelected(true);
                preChooseCountryPosition = position;
                countryAdapter.notifyDataSetChanged();

                tvCountry.setText(countryValueList.get(position).getName());
                currentCountryId = countryValueList.get(position).getCouId();
                currentCountryStr = countryValueList.get(position).getName();
                // The country id is stored before initStateList, because the state thread reads
                // currentCountryId when it runs.
                chooseStatus = CHOOSE_STATUS_STATE;
                showViewByState();
                currentLetter = "A";
                initStateList();
            }
        });
        rvCounty.setAdapter(countryAdapter);
        rvCounty.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Log.d("ChooseLocationDialog", "" + newState);
                super.onScrollStateChanged(recyclerView, newState);
                // On idle, a pending second pass of a letter jump runs first. After a user scroll,
                // the top visible row's first letter becomes currentLetter.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mShouldScroll) {
                        mShouldScroll = false;
                        smoothMoveToPosition(rvCounty, mToPosition);
                    }

                    if (!isClickLetter) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                        CountryBean countryInfo = countryValueList.get(firstItemPosition);
                        currentLetter = countryInfo.getFirstSpell();
                    }
                    isClickLetter = false;
                }
            }
        });

        startLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The rows are added from the background thread, and the sort, first letters and
                // notify happen afterwards in the Handler on the dialog's thread.
                countryValueList.addAll(locationDao.queryAllCountry());
                handler.sendEmptyMessage(0);
            }
        }).start();
    }


    private void initStateList() {
        // The old list is emptied first, so the previous adapter shows nothing even before the new
        // adapter is attached.
        if (stateValueList != null) {
            stateValueList.clear();
        }
        stateValueList = new ArrayList<>();

        // A fresh layout manager and adapter each time this step is entered start the list at the
        // top over the new list object.
        LinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvState.setLayoutManager(linearLayoutManager);
        stateAdapter = new ChooseStateAdapter(context, stateValueList);
        stateAdapter.setOnClickItemListener(new ChooseCountryAdapter.OnClickItemListener() {
            @Override
            public void itemClick(int position) {
                if (preChooseStatePosition != -1) {
                    stateValueList.get(preChooseStatePosition).setSelected(false);
                }

                stateValueList.get(position).setSelected(true);
                preChooseStatePosition = position;
                stateAdapter.notifyDataSetChanged();

                tvState.setText(stateValueList.get(position).getName());
                currentStateId = stateValueList.get(position).getSttId();
                currentStateStr = stateValueList.get(position).getName();
                // The state id is stored before initCityList, because the city load reads
                // currentStateId.
                chooseStatus = CHOOSE_STATUS_CITY;
                showViewByState();
                currentLetter = "A";
                initCityList();
            }
        });
        rvState.setAdapter(stateAdapter);
        rvState.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Log.d("ChooseLocationDialog", "" + newState);
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With no visible row, findFirstVisibleItemPosition gives -1 and the get
                    // throws. The catch lets such errors pass silently.
                    try {
                        if (mShouldScroll) {
                            mShouldScroll = false;
                            smoothMoveToPosition(rvState, mToPosition);
                        }

                        if (!isClickLetter) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                            StateBean stateInfo = stateValueList.get(firstItemPosition);
                            currentLetter = stateInfo.getFirstSpell();
                        }
                        isClickLetter = false;
                    }catch (Exception e){

                    }
                }
            }
        });

        startLoading();
        // The thread fills this load's own list, even when a later pick has replaced the field.
        final ArrayList<StateBean> stateList = stateValueList;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The id is read when the thread runs and is passed to the query as a string.
                stateList.addAll(locationDao.queryStateByCountryId(currentCountryId + ""));

                handler.obtainMessage(1, stateList).sendToTarget();
            }
        }).start();
    }


    private void initCityList() {
        if (cityValueList != null) {
            cityValueList.clear();
        }
        cityValueList = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvCity.setLayoutManager(linearLayoutManager);
        cityAdapter = new ChooseCityAdapter(context, cityValueList);
        cityAdapter.setOnClickItemListener(new ChooseCountryAdapter.OnClickItemListener() {
            @Override
            public void itemClick(int position) {
                // A city pick does not change chooseStatus, because city is the last level.
                if (preChooseCityPosition != -1) {
                    cityValueList.get(preChooseCityPosition).setSelected(false);
                }
                cityValueList.get(position).setSelected(true);
                preChooseCityPosition = position;
                cityAdapter.notifyDataSetChanged();

                tvCity.setText(cityValueList.get(position).getName());
                // "No preference" is recognised by its display name rather than its -1 id, so any
                // row whose name equals that label also leaves the city unset.
                if (!ViewUtils.getString(R.string.label_no_preference).equals(cityValueList.get(position).getName())) {
                    currentCityId = cityValueList.get(position).getCitId();
                    currentCityStr = cityValueList.get(position).getName();
                } else {
                    currentCityId = -1;
                    currentCityStr = "";
                }
            }
        });
        rvCity.setAdapter(cityAdapter);
        rvCity.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Log.d("ChooseLocationDialog", "" + newState);
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mShouldScroll) {
                        mShouldScroll = false;
                        smoothMoveToPosition(rvCity, mToPosition);
                    }

                    if (!isClickLetter) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                        // Without this bounds check, an empty list would give -1 here.
                        // isClickLetter is cleared before the early return, as on the normal path.
                        if(firstItemPosition < 0 || firstItemPosition >= cityValueList.size()){
                            isClickLetter = false;
                            return;
                        }
                        CityBean cityInfo = cityValueList.get(firstItemPosition);
                        currentLetter = cityInfo.getFirstSpell();
                    }
                    isClickLetter = false;
                }
            }
        });

        startLoading();
        // The thread fills this load's own list, even when a later pick has replaced the field.
        final ArrayList<CityBean> cityList = cityValueList;
        // When CityManager already holds cities, this load filters them on the current thread. The
        // message still goes through the Handler, so sorting and the "no preference" row happen
        // after this method returns, the same as for a database load.
        cityManager = CityManager.getInstance();
        if (cityManager.getCityList().size() > 0) {
            cityList.addAll(cityManager.getCityListByCountryIdAndStateId(currentStateId));
            handler.obtainMessage(2, cityList).sendToTarget();
        } else {
            // Otherwise the cities come from the database on a background thread, keyed by the
            // state id read at run time.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    cityList.addAll(locationDao.queryCityByStateId(currentStateId + ""));
                    handler.obtainMessage(2, cityList).sendToTarget();
                }
            }).start();
        }
    }


    /**
     * One spinner is shared by all loads, and whichever load replies first hides it.
     */
    private void startLoading() {
        iv_loading.startAnimation(progressRotateAnimation);
        iv_loading.setVisibility(View.VISIBLE);
    }

    private void endLoading() {
        iv_loading.setVisibility(View.GONE);
        if (iv_loading.getAnimation() != null) {
            iv_loading.clearAnimation();
        }
    }

    private void initFirstCountrySpell(ArrayList<CountryBean> countryList) {
        for (int i = 0; i < countryList.size(); i++) {
            CountryBean country = countryList.get(i);
            // Only the name's first character is passed to PinyinUtils. An empty name makes
            // substring throw StringIndexOutOfBoundsException. The sort runs before this, so the
            // order comes from the beans' own compareTo, not from these letters.
            String pinyin = PinyinUtils.getFirstSpell(country.getName().substring(0, 1));
            country.setFirstSpell(pinyin);
        }
    }

    private void initFirstStateSpell(ArrayList<StateBean> stateList) {
        for (int i = 0; i < stateList.size(); i++) {
            StateBean state = stateList.get(i);
            String pinyin = PinyinUtils.getFirstSpell(state.getName().substring(0, 1));
            state.setFirstSpell(pinyin);
        }
    }

    private void initFirstCitySpell(ArrayList<CityBean> cityList) {
        for (int i = 0; i < cityList.size(); i++) {
            CityBean city = cityList.get(i);
            String pinyin = PinyinUtils.getFirstSpell(city.getName().substring(0, 1));
            city.setFirstSpell(pinyin);
        }
    }

    /**
     * Only the tapped view is highlighted here, with the color_cfe3ff background. Passing false
     * restores white.
     */
    private void setChecked(View view, boolean checked) {
        if (checked) {
            view.setBackgroundColor(ViewUtils.getColor(R.color.color_cfe3ff));
        } else {
            view.setBackgroundColor(ViewUtils.getColor(R.color.white));
        }
    }

    //定位RecyclerView到某个位置
    private void smoothMoveToPosition(RecyclerView recyclerView, final int position) {

        // 第一个可见位置
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            int movePosition = position - firstItem;
            // movePosition indexes the attached children, not the adapter. Scrolling by that
            // child's top moves it to the top edge. For example, with rows 10 to 15 visible and a
            // target of 13, child 3 is used.
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(movePosition).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            recyclerView.smoothScrollToPosition(position);
            // smoothScrollToPosition only brings the target just into view at the bottom. Once
            // scrolling stops, the idle listener calls this method again, the target now falls in
            // the second case, and it is lifted to the top.
            mToPosition = position;
            // 这里这个变量是用在RecyclerView滚动监听里面的
            mShouldScroll = true;
        }
        // This marks the move as letter-driven, so the next idle callback keeps the tapped letter.
        isClickLetter = true;

    }

    /**
     * Called once on a successful Save, just before the dialog dismisses.
     */
    public interface OnChooseLocationSuccessListener {
        void chooseLocationSuccess(LocationBean location);
    }
}
