package com.norvevio.blackdating.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galbeto.datinglibrary.bean.CityBean;
import com.galbeto.datinglibrary.bean.CountryBean;
import com.galbeto.datinglibrary.bean.DataBaseBean;
import com.galbeto.datinglibrary.bean.StateBean;
import com.galbeto.datinglibrary.location.CityManager;
import com.galbeto.datinglibrary.location.DataBaseManager;
import com.galbeto.datinglibrary.utils.DateUtils;
import com.galbeto.datinglibrary.utils.TimeUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;
import com.norvevio.blackdating.R;
import com.norvevio.blackdating.db.LocationDao;
import com.norvevio.blackdating.db.LocationHelper;
import com.norvevio.blackdating.sign.activity.ResetPasswordActivity;
import com.norvevio.blackdating.testing.AppTestCase;
import com.norvevio.blackdating.view.input.VerifyEditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What the screens stand on in the base library: view injection, time and age rules, and the
 * shipped choice lists and location database.
 */
public class LibraryTest extends AppTestCase {

    /**
     * Bound by ResetPasswordActivity's view names: the injection, the code field's completion
     * and the Continue check that reads it.
     */
    @Test
    public void injectionBindsByNameAndTheCodeFieldCompletesAtTheSixthDigit() {
        ResetPasswordActivity activity = start(ResetPasswordActivity.class);
        VerifyEditText code = activity.findViewById(R.id.etVerifyCode);
        String required = ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_code));
        for (char digit : "12345".toCharArray()) {
            code.append(String.valueOf(digit));
        }
        activity.findViewById(R.id.tvContinue).performClick();
        assertEquals(required, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.lnlPassword).getVisibility());

        code.append("6");
        code.append("7");
        assertEquals("123456", code.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnlPassword).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lnlCode).getVisibility());

        // A view of another layout, or no view at all, leaves its field null; private methods
        // receive clicks.
        Probe probe = new Probe();
        MasonViewUtils.getInstance(activity).inject(probe, activity.getWindow().getDecorView());
        assertSame(activity.findViewById(R.id.etNewPassword), probe.etNewPassword);
        assertNotEquals(0, activity.getResources().getIdentifier("tvSave", "id", activity.getPackageName()));
        assertNull(probe.tvSave);
        assertNull(probe.noSuchView);
        activity.findViewById(R.id.ivBack).performClick();
        assertSame(activity.findViewById(R.id.ivBack), probe.clicked);
    }

    @Test
    public void timesShowByDayAndYearAndAgesCountFromTheBirthday() {
        Calendar now = Calendar.getInstance();
        Calendar otherDay = (Calendar) now.clone();
        otherDay.add(Calendar.DAY_OF_YEAR, now.get(Calendar.DAY_OF_YEAR) > 1 ? -1 : 1);
        otherDay.set(Calendar.HOUR_OF_DAY, 9);
        otherDay.set(Calendar.MINUTE, 5);
        assertTrue(TimeUtils.transformTimeInside(now.getTime()).matches("\\d\\d:\\d\\d"));
        assertEquals(String.format("%02d-%02d 09:05", otherDay.get(Calendar.MONTH) + 1, otherDay.get(Calendar.DAY_OF_MONTH)),
                TimeUtils.transformTimeInside(otherDay.getTime()));
        otherDay.set(2019, Calendar.MARCH, 7);
        assertEquals("2019-03-07", TimeUtils.transformTimeInside(otherDay.getTime()));
        assertEquals("1700000000", TimeUtils.getTimeStamp(1700000000999L));

        Calendar birthday = Calendar.getInstance();
        birthday.setTimeInMillis(DateUtils.getTimeMillisBeforeYear(30));
        assertEquals(30, DateUtils.getAge(birthday.getTime()));
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(29, DateUtils.getAge(birthday.getTime()));
    }

    /**
     * The choice lists: single ones are stored and shown by key, the height by its position + 1,
     * the multiple ones (relation, interest, the partner's gender) as a sum of distinct bits.
     */
    @Test
    public void shippedChoiceListsResolveBothWays() {
        DataBaseManager manager = DataBaseManager.getInstance();
        for (String name : new String[]{"gender", "height", "ethnicity", "marital", "relation", "education", "drink",
                "smoke", "children", "interest", "ethnicity_partner", "marital_partner", "children_partner",
                "education_partner", "smoke_partner", "drink_partner"}) {
            manager.init(RuntimeEnvironment.getApplication(), name + ".json");
            List<DataBaseBean> list = manager.getDataList();
            assertTrue(name, list.size() > 1);
            Set<Long> keys = new HashSet<>();
            for (int i = 0; i < list.size(); i++) {
                DataBaseBean bean = list.get(i);
                assertTrue(name, keys.add(bean.getKey()));
                assertEquals(name, bean.getKey(), manager.getKeyByValue(bean.getValue()));
                assertEquals(name, bean.getValue(), manager.getValueByKey((int) bean.getKey()));
                if (name.equals("height")) {
                    assertEquals(i + 1, bean.getKey());
                } else if (name.matches("gender|relation|interest")) {
                    assertEquals(name, 1, Long.bitCount(bean.getKey()));
                }
            }
        }
        manager.init(RuntimeEnvironment.getApplication(), "relation.json");
        long two = manager.getDataList().get(1).getKey() + manager.getDataList().get(3).getKey();
        List<String> chosen = new ArrayList<>();
        for (DataBaseBean bean : manager.getMultiValueByKey((int) two)) {
            chosen.add(bean.getValue());
        }
        assertEquals(List.of(manager.getDataList().get(1).getValue(), manager.getDataList().get(3).getValue()), chosen);
    }

    /**
     * The location database as the location dialog lists it and as a device fix is matched by name.
     */
    @Test
    public void locationDatabaseListsAndFindsCountriesStatesAndCities() {
        LocationDao dao = new LocationDao(RuntimeEnvironment.getApplication());
        List<String> countries = new ArrayList<>();
        for (CountryBean country : dao.queryAllCountry()) {
            countries.add(country.getName());
        }
        assertTrue(countries.toString(), countries.contains("United States"));
        CountryBean us = dao.queryCountryByName("United States");
        List<StateBean> states = dao.queryStateByCountryId(String.valueOf(us.getCouId()));
        assertTrue(states.size() > 1);
        StateBean state = dao.queryStateByNameAndCountryID(states.get(1).getName(), String.valueOf(us.getCouId()));
        assertEquals(states.get(1).getSttId(), state.getSttId());
        List<CityBean> cities = dao.queryCityByStateId(String.valueOf(state.getSttId()));
        assertTrue(cities.size() > 0);
        CityBean city = dao.queryCityByNameAndStateID(cities.get(0).getName(), String.valueOf(state.getSttId()));
        assertEquals(cities.get(0).getCitId(), city.getCitId());
        assertNull(dao.queryCountryByName("Atlantis"));

        // A load still reading keeps the database open while another load ends and closes it.
        LocationHelper helper = field(dao, "helper");
        SQLiteDatabase reading = helper.getReadableDatabase();
        dao.queryAllCountry();
        assertTrue(reading.isOpen());
        reading.close();
    }

    /**
     * The app's own resources keep the default font scale whatever the system's is.
     */
    @Test
    public void appResourcesIgnoreTheSystemFontScale() {
        RuntimeEnvironment.setFontScale(1.3f);
        assertEquals(1f, RuntimeEnvironment.getApplication().getResources().getConfiguration().fontScale, 0f);
    }

    /**
     * A city name found in two states resolves to the city of the state listed last.
     */
    @Test
    public void cityNamesResolveInTheStateListedLast() {
        CityManager cities = CityManager.getInstance();
        cities.readConfig("[{\"citId\":1,\"sttId\":10,\"name\":\"Springfield\"},"
                + "{\"citId\":2,\"sttId\":20,\"name\":\"Springfield\"}]");
        try {
            assertEquals(List.of("Springfield"), cities.getValueByCountryIdAndStateId(10));
            assertEquals(List.of("Springfield"), cities.getValueByCountryIdAndStateId(20));
            assertEquals(2, cities.getKeyByValue("Springfield"));
        } finally {
            // The location dialog loads its cities itself while the manager holds none.
            cities.readConfig("[]");
        }
    }

    /**
     * A target that names a view of this layout, one of another layout and one that no layout has.
     */
    static class Probe {
        @BindViewById
        private EditText etNewPassword;
        @BindViewById
        private TextView tvSave;
        @BindViewById
        private View noSuchView;
        private View clicked;

        @OnClickEvent(ids = {"ivBack", "noSuchView"})
        private void onClick(View view) {
            clicked = view;
        }
    }
}
