/*
 * Helpers for building and signing HTTP requests, plus a few network checks. makeHead copies the
 * request from an OkHttp interceptor chain and adds headers for app version, device type, user
 * agent and, when one exists, the Firebase device token. getCredentials builds a time-based user
 * name and a hashed password from the app id and secret. makeParamsStr collects a request's
 * parameters as key=value strings sorted by key, and makeParamsRandom turns such a list into a
 * sorted, URL-encoded query string. isVpnConnected inspects the network interfaces, and getBitmap
 * downloads and decodes an image.
 */
package com.norvevio.blackdating.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.norvevio.blackdating.http.HttpConstant;
import com.galbeto.datinglibrary.app.App;
import com.galbeto.datinglibrary.utils.Md5Utils;
import com.galbeto.datinglibrary.utils.PackageUtils;
import com.galbeto.datinglibrary.utils.TimeUtils;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

/**
 * ================================================
 * 请求参数获取工具类
 * ================================================
 */
public class HttpUtils {

    /**
     * Header name that makeHead pairs with HEADER_PLATFORM_ANDROID, so the device type is sent as
     * "2".
     */
    public static final String HTTP_PARAM_APP_TYPE = "devicetype";
    public static final String HEADER_PLATFORM_ANDROID = "2";
    public static final String HEADER_PLATFORM = "platform";
    public static final String HTTP_PARAM_APP_VERSION = "app_version";
    public static final String HTTP_PARAM_DEVICE_ID = "devicetoken";
    public static final String HTTP_PARAM_APP_BUNDLE_ID = "app_bundleid";
    private static final String HEADER_USER_AGENT = "User-Agent";
    private static final String HEADER_R_VERSION = "appversion";
    private static final String HEADER_BUILD = "app-build";
    private static final String HEADER_USER = "user";
    private static final String HEADER_TOKEN = "TOKEN";

    private static final String HEADER_RANDOM_STR = "randomstr";
    private static final String EQUAL_CHAR = "=";


    /**
     * Returns a builder rather than a Request, so the interceptor can add more headers before it
     * calls build and proceeds.
     */
    public static Request.Builder makeHead(Interceptor.Chain chain){
        // 添加头部
        Request original = chain.request();
        Request.Builder requestBuilder = original.newBuilder();
        // header replaces any value the request already had for these names; the user agent is set
        // to an empty string.
        requestBuilder.header(HEADER_R_VERSION, PackageUtils.getVersionName(App.getInstance()))
                .header(HTTP_PARAM_APP_TYPE, HEADER_PLATFORM_ANDROID)
                .header(HEADER_USER_AGENT, "");
        // getToken can return null before Firebase has issued a token; in that case the header is
        // left out rather than sent empty.
        String token = FirebaseInstanceId.getInstance().getToken();
        if(!TextUtils.isEmpty(token)){
            requestBuilder.addHeader(HTTP_PARAM_DEVICE_ID,token);
        }
        return requestBuilder;
    }

    public static String getCredentials() {
        // The same timestamp goes into both halves: the user name carries it in plain text, and
        // the password is the MD5 of it followed by the secret, so the hash can be recomputed from
        // the user name plus the secret. The result looks like APP_ID-date:md5hex.
        String date = TimeUtils.getTimeStamp(System.currentTimeMillis());
        Log.d("result_time", date);
        String userName = HttpConstant.APP_ID + "-" + date;
        Log.d("result_username", userName);
        String password = Md5Utils.md5(date + HttpConstant.APP_SECRET, "utf8");
        return userName + ":" + password;
    }

    private static String makeParamsRandom(List<String> signParams) {
        String randomParamStr = "";
        if (signParams != null && !signParams.isEmpty()) {
            // Sorting whole strings orders the list mostly by key; for entries with the same key,
            // the values decide the order.
            Collections.sort(signParams);
            for (String param : signParams) {
                // The value is everything after the first '=', so a value that itself contains '='
                // is kept whole, and the key is the text before the first '='. Example: ["b=x y",
                // "a=1"] becomes "a=1&b=x%20y".
                String value = param.substring(param.indexOf(EQUAL_CHAR) + 1);
                value = Uri.encode(value);
                String[] pamData = param.split("=");
                String key = pamData[0];
                String realParam = key + EQUAL_CHAR + value;
                randomParamStr = randomParamStr + realParam + "&";
            }
        }
        // Drops the separator added after the last pair; an empty or null list yields "".
        if (randomParamStr.endsWith("&")) {
            randomParamStr = randomParamStr.substring(0, randomParamStr.length() - 1);
        }
        return randomParamStr;
    }

    /**
     * POST请求 和 GET请求参数获取
     */
    private static List<String> makeParamsStr(Request request,boolean isDebug) {
        List<String> params = new ArrayList<>();
        String method = request.method();
        // Only GET and POST produce parameters; any other method returns an empty list.
        if ("GET".equals(method)) {
            HttpUrl httpUrl = request.url();
            // HttpUrl.query() returns the decoded query, so the values here are unencoded;
            // Arrays.asList gives a fixed-size list, which the sort below can still reorder.
            if (httpUrl != null && !TextUtils.isEmpty(httpUrl.query())) {
                String queryParam = httpUrl.query();
                String[] values = queryParam.split("&");
                params = Arrays.asList(values);
            }
        } else if ("POST".equals(method)) {
            RequestBody body = request.body();
            if (body instanceof FormBody) {
                FormBody formBody = (FormBody) body;
                if (formBody != null
                        && formBody.size() > 0) {
                    for (int i = 0, size = formBody.size(); i < size; i++) {
                        // FormBody name and value are the decoded forms, which matches the GET
                        // case.
                        params.add(formBody.name(i) + "=" + formBody.value(i));
                    }
                }
            } else if (body instanceof MultipartBody) {
                if(!isDebug){
                    return params;
                }
                MultipartBody multipartBody = (MultipartBody) body;
                if (multipartBody != null
                        && multipartBody.size() > 0
                        && multipartBody.parts() != null
                        && !multipartBody.parts().isEmpty() ) {
                    for (int i = 0, size = multipartBody.parts().size(); i < size; i++) {
                        MultipartBody.Part part = multipartBody.parts().get(i);
                        if(part!=null&&part.headers()!=null){
                            String headString = part.headers().toString();
                            if (!TextUtils.isEmpty(headString) && headString.indexOf("name")>0 ) {
                                String PATTERN = "name=\"(.*?)\"";
                                Pattern compile = Pattern.compile(PATTERN);
                                Matcher matcher = compile.matcher(headString);
                                String name = "";
                                while (matcher.find()) {
                                    name = matcher.group(1);
                                }
                                if(isDebug) {
                                    Log.i("HePJ Test", "============name: " + name);
                                }
                                RequestBody partBody = part.body();
                                if (partBody != null) {
                                    Buffer buffer = new Buffer();
                                    try {
                                        partBody.writeTo(buffer);
                                        byte[] bytes = buffer.readByteArray();
                                        if(isDebug) {
                                            Log.i("HePJ Test", "============str: " + bytes);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Compares only the keys, the text before the first '='; Collections.sort is stable, so
        // pairs with equal keys keep their original order.
        Collections.sort(params, new Comparator<String>() {
            public int compare(String o1, String o2) {
                String[] param1 = o1.split("=");
                String[] param2 = o2.split("=");
                return param1[0].compareTo(param2[0]);
            }
        });
        return params;
    }
    
    public static boolean isVpnConnected() {
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if(niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {

                    // Interfaces that are down or have no addresses are skipped, so an idle tunnel
                    // device does not count.
                    if(!intf.isUp() || intf.getInterfaceAddresses().size() == 0) continue;

                    // A VPN counts as connected when an active interface is named tun0 or ppp0; no
                    // other names are checked.
                    if("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
                        return true;
                    }
                }
            }

        } catch (Throwable e) {
            // Any error while reading the interfaces is logged, and the method falls back to
            // false.
            e.printStackTrace();
        }
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 使用URL获取Bitmap对象
    ///////////////////////////////////////////////////////////////////////////
    public static Bitmap getBitmap(String url) {
        // Stays null when the URL is malformed, the connection or read fails, or BitmapFactory
        // cannot decode the bytes. This is a blocking network call, so on Android it must run off
        // the main thread.
        Bitmap bm = null;
        try {
            URL aURL = new URL(url);
            URLConnection conn = aURL.openConnection();
            // The buffer size comes from Content-Length. A response without that header (-1),
            // such as a chunked one, or an empty one gets the default buffer size, which
            // BufferedInputStream needs above 0. A URL that is not HTTP fails the cast and
            // returns null.
            int cl = ((HttpURLConnection) conn).getContentLength();
            conn.connect();
            InputStream inputStream = conn.getInputStream();
            BufferedInputStream bis = cl > 0 ? new BufferedInputStream(inputStream, cl) : new BufferedInputStream(inputStream);
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }
}
