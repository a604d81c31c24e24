/*
 * Resolves the device's position once per request into a LocationBean and hands it to a single
 * stored callback. A request stores the callback and the GPS-only flag, arms a five-second timeout
 * and asks the location library for one fix. The library listener then either returns bare
 * coordinates or passes the fix on for reverse geocoding. Geocoding first tries the platform
 * Geocoder on a worker thread and falls back to an HTTP lookup through RestClient, whose JSON
 * reply is parsed for country, state and city. Both paths map those names to ids through
 * LocationDao, and result code 0 with a null bean means no usable address.
 */
package com.norvevio.blackdating.utils;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.norvevio.blackdating.bean.LocationBean;
import com.norvevio.blackdating.db.LocationDao;
import com.norvevio.blackdating.http.RestClient;
import com.galbeto.datinglibrary.app.App;
import com.galbeto.datinglibrary.bean.CityBean;
import com.galbeto.datinglibrary.bean.CountryBean;
import com.galbeto.datinglibrary.bean.StateBean;
import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration;
import com.yayandroid.locationmanager.configuration.GooglePlayServicesConfiguration;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取位置管理器自定义
 */
public class LocationCustomManager {

    /**
     * The library manager and its listener are created together in init. Both are set to null once
     * a fix or failure has been handled, so the listener's guards on yayLocationManager ignore any
     * later library events.
     */
    private com.yayandroid.locationmanager.LocationManager yayLocationManager;
    private com.yayandroid.locationmanager.listener.LocationListener yayLocationListener;

    /**
     * Five seconds, in milliseconds, before the timeout task reports failure code 1 if the library
     * has not answered.
     */
    private static final int OVERTIME = 5 * 1000;
    private TimerTask timerTask;
    private Timer timer;

    /**
     * Schedules the single timeout task; it does nothing unless init has created both the timer
     * and the task.
     */
    private void startTimer() {
        if (timer != null && timerTask != null) {
            timer.schedule(timerTask, OVERTIME);
        }
    }

    /**
     * Cancels both the Timer thread and the task, so a timeout that has not fired yet is dropped
     * when a fix or failure arrives first.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    /**
     * Builds the timeout task, the DAO, the platform LocationManager, the library listener and the
     * library manager, in that order. The listener must exist before the manager is built, because
     * the builder registers it through notify.
     */
    private void init() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so the failure is handed to
                // App.getHandler() rather than delivered from that thread.
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (yayLocationListener != null) {
                            // A timeout reuses the library failure path with code 1. The caller
                            // therefore sees it as result code 1, and the manager is cancelled and
                            // released there.
                            yayLocationListener.onLocationFailed(1);
                        }
                    }
                });

            }
        };
        locationDao = new LocationDao(App.getInstance());
        locationManager = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);
        yayLocationListener = new com.yayandroid.locationmanager.listener.LocationListener() {

            @Override
            public void onProcessTypeChanged(int i) {

            }

            @Override
            public void onLocationChanged(Location location) {
                // Stopping the timer first keeps a late timeout from reporting a failure after a
                // fix has already been delivered.
                cancelTimer();
                // Both checks must pass. A cleared callback or an already released manager turns
                // this call into a no-op, so at most one result reaches the caller per manager.
                if (tempCallback != null && yayLocationManager != null) {
                    // A null fix still yields result code 0, with a null bean.
                    if (location == null) {
                        tempCallback.onLocationCustomManagerCallBack(0, null);
                    } else if (justNeedGPS == true) {
                        // GPS-only mode skips geocoding and returns just the coordinates as
                        // strings; for example, a longitude of -73.98 becomes "-73.98".
                        LocationBean locationBean = new LocationBean();
                        locationBean.setGps_longitude("" + location.getLongitude());
                        locationBean.setGps_latitude("" + location.getLatitude());
                        tempCallback.onLocationCustomManagerCallBack(0, locationBean);
                    } else {
                        // The address lookup is asynchronous, so the callback fires later from
                        // updateToLocationFromGeo or its HTTP fallback, after the manager below
                        // has already been released.
                        updateToLocationFromGeo(location, tempCallback);
                    }
                    // Releasing the library manager and listener after the first outcome makes
                    // later library events fail the guard above.
                    if (yayLocationManager != null) {
                        yayLocationManager.cancel();
                        yayLocationManager = null;
                    }
                    yayLocationListener = null;
                }
            }

            @Override
            public void onLocationFailed(int i) {
                // Reached both on a library failure and from the timeout task with code 1. The
                // code is passed to the caller unchanged, with a null bean.
                cancelTimer();
                if (tempCallback != null && yayLocationManager != null) {
                    tempCallback.onLocationCustomManagerCallBack(i, null);
                    if (yayLocationManager != null) {
                        yayLocationManager.cancel();
                        yayLocationManager = null;
                    }
                    yayLocationListener = null;
                }
            }

            @Override
            public void onPermissionGranted(boolean b) {

            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };
        // Sets up a one-shot request that tries Google Play Services first, with a 2 s wait and
        // the last known location ignored, then falls back to the platform providers. The platform
        // providers accept a fix with accuracy 5.0f no older than 2 s, and two wait periods of 3 s
        // are set by provider type.
        LocationConfiguration locationConfiguration = new LocationConfiguration.Builder()
                .keepTracking(false) // 不持续追踪
                .useGooglePlayServices(new GooglePlayServicesConfiguration.Builder()
                        .fallbackToDefault(true)
                        .askForGooglePlayServices(true)
                        .askForSettingsApi(true)
                        .failOnConnectionSuspended(true)
                        .failOnSettingsApiSuspended(true)
                        .ignoreLastKnowLocation(true)
                        .setWaitPeriod(2 * 1000)
                        .build())
                .useDefaultProviders(new DefaultProviderConfiguration.Builder()
                        .requiredTimeInterval(2 * 1000)
                        .requiredDistanceInterval(0)
                        .acceptableAccuracy(5.0f)
                        .acceptableTimePeriod(2 * 1000)
                        .setWaitPeriod(2, 3 * 1000)
                        .setWaitPeriod(3, 3 * 1000)
                        .build())
                .build();

        yayLocationManager = new com.yayandroid.locationmanager.LocationManager.Builder(App.getInstance().getApplicationContext())
                .configuration(locationConfiguration)
                .notify(yayLocationListener)
                .build();
    }

    /**
     * Everything is set up eagerly, so constructing the manager already creates the Timer thread
     * and the library manager.
     */
    public LocationCustomManager() {
        init();
    }

    /**
     * resultCode is 0 for delivered results, including null-bean ones, or otherwise the library
     * failure code, with 1 used for the timeout. locationBean is null whenever no address or
     * coordinates could be produced.
     */
    public interface onLocationCustomManagerInterface {
        void onLocationCustomManagerCallBack(int resultCode, LocationBean locationBean);
    }

    /**
     * Only the latest callback is kept, so a second request before the first finishes replaces it.
     * The listener reports to whichever callback is stored when the fix arrives.
     */
    private onLocationCustomManagerInterface tempCallback;

    /**
     * 获取地址信息
     * @param callback
     */
    public void updateLocation(onLocationCustomManagerInterface callback) {
        // Callback and mode are set before the timer and the library request, so the listener
        // reads the right values when the fix arrives.
        tempCallback = callback;
        justNeedGPS = false;
        startTimer();
        yayLocationManager.get();
    }

    /**
     * Nulling the callback makes the library listener drop its result. A geocoding lookup already
     * under way keeps the callback it captured and still reports to it.
     */
    public void clearCallback() {
        tempCallback = null;
    }


    /**
     * 只用获取GPS
     * @param callback
     */
    public void getGPS(onLocationCustomManagerInterface callback) {
        // Same sequence as updateLocation, except that the flag makes the listener return raw
        // coordinates without geocoding.
        tempCallback = callback;
        justNeedGPS = true;
        startTimer();
        yayLocationManager.get();
    }


    /**
     * 是否仅仅获取GPS
     */
    private boolean justNeedGPS = false;

    /**
     * Platform location service, obtained in init and used by the provider helpers below.
     */
    LocationManager locationManager;

    /**
     * Receives the platform provider updates requested in obtainLocation; its callbacks are empty,
     * so those updates are taken and ignored.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * 使用本地GPS获取最后一次的位置
     *
     * @return
     */
    private Location obtainLocation() {
        // Coarse accuracy, cost allowed and high power widen the choice of provider.
        // getBestProvider with true considers only enabled providers, and an empty result ends the
        // lookup with null.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE); //设置粗略精度
        criteria.setSpeedRequired(false);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);    //设置高耗电
        // 获取最佳服务对象
        String provider = locationManager.getBestProvider(criteria, true);

        if (TextUtils.isEmpty(provider)) {
            return null;
        }
        // The last known fix is returned at once. The update requests that follow, with 0 ms
        // minimum time and 1 m minimum distance, only keep the gps and network providers active
        // through the ignoring listener and do not change the return value.
        Location location = locationManager.getLastKnownLocation(provider);
        // 用于请求位置更新
        if (checkLocation("gps"))
            locationManager.requestLocationUpdates("gps", 0, 1, locationListener, Looper.getMainLooper()); // 更新当前位置
        if (checkLocation("network"))
            locationManager.requestLocationUpdates("network", 0, 1, locationListener, Looper.getMainLooper()); // 更新当前位置
        return location;
    }

    /**
     * Checks the name against all providers, enabled or not, printing each one it visits, and
     * returns false if the name is absent.
     */
    private boolean checkLocation(String locationProvider) {
        List<String> providerList = locationManager.getAllProviders(); //获取所有的位置提供器
        for (String provider : providerList) {
            System.out.println("LocationManager provider:" + provider);
            if (provider.equals(locationProvider)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 使用本地GPS获取最后一次的位置
     *
     * @return
     */
    private Location getLastKnownLocation() {
        // Only enabled providers are asked, and of their last known fixes the one with the
        // smallest accuracy radius wins, so 12 m beats 40 m. The result is null when no provider
        // had a fix.
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    /**
     * Called from the geocoding worker thread and from the OkHttp callback thread to map place
     * names to ids.
     */
    private LocationDao locationDao;

    /**
     * 使用Geocoder进行更新地址
     *
     * @param location
     */
    private void updateToLocationFromGeo(final Location location, final onLocationCustomManagerInterface mCallback) {
        // Geocoder.getFromLocation blocks on I/O, so the lookup runs on a new thread. Each outcome
        // is handed to App.getHandler() or to the HTTP fallback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Locale.US requests country, state and city names in English before they are
                // matched by name in LocationDao.
                Geocoder gc = new Geocoder(App.getInstance(), Locale.US);
                try {
                    // Up to 10 candidate addresses are requested.
                    List<Address> addresses = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 10);
                    final LocationBean finalLocationBean = new LocationBean();
                    // When there is no address, the HTTP lookup is started on the handler thread
                    // instead.
                    if (addresses == null || addresses.size() <= 0) {
                        // 调用新的http进行数据获取
                        App.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                updateToNewLocation(location, mCallback);
                            }
                        });
                        return;
                    } else {
                        // Merges all candidates. The first non-empty country wins, while each
                        // later non-empty admin area and locality overwrites earlier ones; for
                        // example, addresses A(country X, city P) and B(city Q) give country X and
                        // city Q.
                        for (Address address : addresses) {
                            if (TextUtils.isEmpty(finalLocationBean.getCountry()) && !TextUtils.isEmpty(address.getCountryName()))
                                finalLocationBean.setCountry(address.getCountryName());
                            if (!TextUtils.isEmpty(finalLocationBean.getCountry())) {
                                CountryBean countryBean = locationDao.queryCountryByName(finalLocationBean.getCountry());
                                if (countryBean != null)
                                    finalLocationBean.setCountryId(countryBean.getCouId());
                            }
                            if (!TextUtils.isEmpty(address.getAdminArea()))
                                finalLocationBean.setState(address.getAdminArea());
                            if (!TextUtils.isEmpty(address.getLocality()))
                                finalLocationBean.setCity(address.getLocality());
                        }
                        // Ids are resolved in a chain: a state id only under a country id above 0,
                        // and a city id only under a state id above 0. So an unresolved country
                        // leaves all three ids unset.
                        if (finalLocationBean.getCountryId() > 0) {
                            StateBean stateBean = locationDao.queryStateByNameAndCountryID(finalLocationBean.getState(), "" + finalLocationBean.getCountryId());
                            if (stateBean != null)
                                finalLocationBean.setStateId(stateBean.getSttId());
                        }
                        if (finalLocationBean.getStateId() > 0) {
                            CityBean cityBean = locationDao.queryCityByNameAndStateID(finalLocationBean.getCity(), "" + finalLocationBean.getStateId());
                            if (cityBean != null) {
                                finalLocationBean.setCityId(cityBean.getCitId());
                            }
                        }
                        // Without a country name the result is not delivered, and the HTTP lookup
                        // is tried instead. This call runs on the worker thread, but it only
                        // enqueues the request, and its callback posts the result.
                        if (TextUtils.isEmpty(finalLocationBean.getCountry())) {
                            // 仍然使用新的进行获取信息
                            updateToNewLocation(location, mCallback);
                        } else {
                            // The fix's own coordinates, as the GPS-only result carries them.
                            finalLocationBean.setGps_longitude("" + location.getLongitude());
                            finalLocationBean.setGps_latitude("" + location.getLatitude());
                            App.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    mCallback.onLocationCustomManagerCallBack(0, finalLocationBean);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the geocoder, including an IOException from the blocking
                    // lookup, switches to the HTTP lookup on the handler thread.
                    e.printStackTrace();
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            updateToNewLocation(location, mCallback);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Only the latest HTTP request is kept, so clearUpdates can cancel just that one.
     */
    private Call call;

    /**
     * Reverse geocodes through RestClient and parses a JSON reply with status, results,
     * address_components and geometry.location. A null location returns with no callback at all;
     * the handled outcomes below each end in one callback with code 0.
     */
    private void updateToNewLocation(Location location, final onLocationCustomManagerInterface mCallback) {
        if (location == null)
            return;
        call = RestClient.updateNewLocation(location.getLatitude(), location.getLongitude());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure, or a cancellation through clearUpdates, reports code 0 with a
                // null bean.
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onLocationCustomManagerCallBack(0, null);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read once as a string. A JSONException falls through to the
                    // null-bean callback after the catch.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // Only status OK is parsed; any other status skips to the null-bean callback
                    // at the end.
                    if ("OK".equals(jsonObject.getString("status"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        JSONArray addressCollection = null;
                        if (jsonArray != null) {
                            // Picks the first result whose types text contains "locality". Because
                            // types is read as a string, this is a substring test, so a list such
                            // as ["sublocality"] also matches.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (jsonArray == null)
                                    break;
                                JSONObject jo = jsonArray.getJSONObject(i);
                                if (jo.getString("types").contains("locality")) {
                                    addressCollection = jo.getJSONArray("address_components");
                                    break;
                                }
                            }
                        }
                        // When no result matched, an empty array is used, so the loop below sets
                        // nothing and the bean ends up without a country.
                        if (addressCollection == null) {
                            addressCollection = new JSONArray();
                        }

                        final LocationBean locationBean = new LocationBean();

                        // Each component sets at most one field, tested in the order country,
                        // first-level admin area, locality. The country id is looked up as soon as
                        // the country is seen.
                        for (int i = 0; i < addressCollection.length(); i++) {
                            JSONObject jo = addressCollection.getJSONObject(i);
                            if (jo.getString("types").contains("country")) {
                                locationBean.setCountry(jo.getString("long_name"));
                                CountryBean countryBean = locationDao.queryCountryByName(locationBean.getCountry());
                                if (countryBean != null)
                                    locationBean.setCountryId(countryBean.getCouId());
                            } else if (jo.getString("types").contains("administrative_area_level_1")) {
                                locationBean.setState(jo.getString("long_name"));
                            } else if (jo.getString("types").contains("locality")) {
                                locationBean.setCity(jo.getString("long_name"));
                            }
                        }

                        // Same country, then state, then city id chain as the Geocoder path.
                        if (locationBean.getCountryId() > 0) {
                            StateBean stateBean = locationDao.queryStateByNameAndCountryID(locationBean.getState(), "" + locationBean.getCountryId());
                            if (stateBean != null)
                                locationBean.setStateId(stateBean.getSttId());
                        }
                        if (locationBean.getStateId() > 0) {
                            CityBean cityBean = locationDao.queryCityByNameAndStateID(locationBean.getCity(), "" + locationBean.getStateId());
                            if (cityBean != null) {
                                locationBean.setCityId(cityBean.getCitId());
                            }
                        }

                        // Coordinates come from the first result's geometry, even when the address
                        // fields came from a later locality result; lat and lng are stored as
                        // strings.
                        JSONObject jo = jsonObject.getJSONArray("results").getJSONObject(0).getJSONObject("geometry").getJSONObject("location");

                        locationBean.setGps_latitude(jo.getString("lat"));
                        locationBean.setGps_longitude(jo.getString("lng"));
                        // A bean without a country is replaced by null, so the caller gets code 0
                        // with null, as in the failure cases.
                        final LocationBean finalLocationBean = (TextUtils.isEmpty(locationBean.getCountry()) ? null : locationBean);
                        App.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                mCallback.onLocationCustomManagerCallBack(0, finalLocationBean);
                            }
                        });
                        // Returning here keeps the trailing null-bean callback from also firing.
                        return;
                    } else {
                        if (!TextUtils.isEmpty(jsonObject.getString("error_message"))) {
                        } else {
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached for a non-OK status and for JSON errors, and reports code 0 with a null
                // bean.
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onLocationCustomManagerCallBack(0, null);
                    }
                });
            }
        });
    }


    /**
     * Cancels the most recent HTTP lookup, if one was made. The Geocoder thread and the library
     * request are not stopped here.
     */
    public void clearUpdates() {
        if (call != null)
            call.cancel();
    }

}
