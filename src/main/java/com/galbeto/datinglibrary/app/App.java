/*
 * Application subclass that holds process-wide state in static fields and sets up image loading at
 * startup. onCreate stores the instance and application context that the static getters return,
 * configures the Fresco disk and memory caches, and creates the Handler. The current user is
 * loaded lazily through UserInfoDao and stays cached in userInfo until saveUserInfo replaces or
 * writes it. BaseActivity adds each activity to activityStack in its onCreate and takes it off in
 * onDestroy, so currentActivity, removeActivitys and appExit act on live activities.
 */
package com.galbeto.datinglibrary.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.galbeto.datinglibrary.R;
import com.galbeto.datinglibrary.bean.NewNumberDataBean;
import com.galbeto.datinglibrary.bean.UserInfoBean;
import com.galbeto.datinglibrary.db.UserInfoDao;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class App extends MultiDexApplication {
    /**
     * 数据库的key
     */
    public static final String ACACHE_KEY_DB_INSTALLED = "db_installed";
    public static final String DB_NAME = "msgeonames.db";
    public static final int INITIAL_CAPACITY = 16;
    private static String TAG = App.class.getSimpleName();
    public static boolean IS_DEBUG = true;
    public static boolean IS_SUPPORT_CHANGE_ENV = false;
    /**
     * Created by initHandler at the end of onCreate; getHandler returns null before then.
     */
    private static Handler mHandler;
    //主页的附近脉搏等等 最新最热的数据
    public static NewNumberDataBean numberDataBean;

    private static String deviceUUID;

    private static Context mContext;
    private static App sInstance;
    /**
     * Kept in creation order, so the last element is the newest live BaseActivity, which
     * currentActivity returns or null when empty.
     */
    public static Stack<Activity> activityStack = new Stack<>();

    public static UserInfoBean userInfo;
    private static UserInfoDao userInfoDao;

    /**
     * 所有的的通知消息
     */
    public static ArrayList myNoticationList = new ArrayList();

    /**
     * Always returns a non-null bean: the cached one, else the row read through UserInfoDao, else
     * a new empty UserInfoBean. The result stays cached, so later database changes are not seen
     * until saveUserInfo(UserInfoBean) replaces it. The DAO is only built once getInstance is
     * non-null, that is after onCreate.
     */
    public static UserInfoBean getUserInfo() {
        if (userInfo == null) {
            if (userInfoDao == null&&App.getInstance()!=null) {
                userInfoDao = new UserInfoDao(App.getInstance());
            }
            if (userInfoDao!=null){
                userInfo = userInfoDao.queryUser();
            }
            if (userInfo == null) {
                userInfo = new UserInfoBean();
            }
        }

        return userInfo;
    }
    public static void saveUserInfo(UserInfoBean user){
        userInfo = user;
        saveUserInfo();
    }
    /**
     * Writes the cached userInfo with addUser, creating the DAO on first use from the Application
     * instance.
     */
    public static void saveUserInfo(){
       if (userInfoDao==null){
           userInfoDao = new UserInfoDao(App.getInstance());
       }
       userInfoDao.addUser(userInfo);
    }
    
    /**
     * When nothing was set, a new empty bean is returned on every call and not stored, so edits to
     * it are lost unless passed to setNumberDataBean.
     */
    public static NewNumberDataBean getNumberDataBean() {
        return numberDataBean == null ? new NewNumberDataBean() : numberDataBean;
    }

    private void initHandler() {
        mHandler = new Handler();
    }
    
    public static void setNumberDataBean(NewNumberDataBean bean) {
        numberDataBean = bean;
    }
    
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so classes in secondary dex files can load during startup.
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so the static getters, getUserInfo and the DAO work for everything that runs
        // later.
        sInstance = this;
        mContext = getApplicationContext();
        // Looks up a class by name and calls its static getInstance(Context) with this
        // application; where the class or method is missing the exception is swallowed and startup
        // continues.
        try {
            Class<?> clazz = Class.forName("android.sec.clipboard.ClipboardUIManager");
            Method function = clazz.getDeclaredMethod("getInstance", Context.class);
            function.invoke(null, this);
        } catch (Exception e) {

        }
        // Disk cache under getCacheDir()/app_name, capped at 100 MB, shrinking to 50 MB on low and
        // 35 MB on very low free space; the same config backs both the main and small-image
        // caches.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryPath(this.getCacheDir()) //缓存图片基路径
                .setBaseDirectoryName(getString(R.string.app_name)) //文件夹名
                .setMaxCacheSize(100 * ByteConstants.MB) //默认缓存的最大大小。
                .setMaxCacheSizeOnLowDiskSpace(50 * ByteConstants.MB)//缓存的最大大小,使用设备时低磁盘空间。
                .setMaxCacheSizeOnVeryLowDiskSpace(35 * ByteConstants.MB)//缓存的最大大小,当设备极低磁盘空间
                .build();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, and downsampling decodes
        // large images nearer view size, both cutting bitmap memory.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setBitmapMemoryCacheParamsSupplier(new MyBitmapMemoryCacheParamsSupplier(activityManager))
                .setMemoryTrimmableRegistry(new MyMemoryTrimmableRegistry())
                .setMainDiskCacheConfig(diskCacheConfig)
                .setSmallImageDiskCacheConfig(diskCacheConfig)
                .setDiskCacheEnabled(true)
                .setDownsampleEnabled(true)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .build();
        // Process-wide: later HttpURLConnection connections are not kept alive for reuse.
        System.setProperty("http.keepAlive", "false");
        try{
            Fresco.initialize(this, config);

        }catch (Exception e){

        }

        Log.d(TAG, "onCreate: APP ");
        initHandler();
    }

    public static Handler getHandler() {
        return mHandler;
    }

    public static App getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return mContext;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }


    public static void appExit() {
        appExit(true);
    }

    /**
     * Finishes every tracked activity first; with killSelf true the process then exits with code
     * 0.
     */
    public static void appExit(boolean killSelf) {
        removeActivitys();
        if (killSelf)
            System.exit(0);
    }

    /**
     * Finishes each activity in stack order, then empties the stack; an exception part way is
     * swallowed and leaves the stack uncleared.
     */
    public static void removeActivitys() {
        try {
            for (Activity activity : activityStack)
                activity.finish();

            activityStack.clear();
        } catch (Exception e) {
        }
    }

    /**
     * 返回应用程序是否在前台运行
     */
    public static boolean isAppOnForeground() {
        // True only if a running process named like the package reports IMPORTANCE_FOREGROUND; a
        // null list, a null mContext before onCreate or any other exception all give false.
        boolean isTop = false;
        try {
            ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            String packageName = mContext.getPackageName();

            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                    .getRunningAppProcesses();
            if (appProcesses == null)
                return false;

            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName)
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isTop = true;
                    break;
                }
            }


        } catch (Exception e) {
        }

        return isTop;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.w(TAG, "Low memory!");
        clearMemoryCaches();
    }

    /**
     * Reclaim memory by clearing bitmap cache and other memory-hogging stuff.
     */
    private static void clearMemoryCaches() {
        ImagePipelineFactory ipFactory = ImagePipelineFactory.getInstance();
        // clearCaches empties Fresco's memory and disk caches; onTrimMemory below only logs.
        if (ipFactory == null || ipFactory.getImagePipeline() == null) return;
        ipFactory.getImagePipeline().clearCaches();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.w(TAG, "Low memory! " + level);

    }

    public Activity currentActivity() {
        Activity activity = null;
        if (activityStack.size() > 0) {

            activity = activityStack.lastElement();
        }
        return activity;
    }

    @Override
    public Resources getResources() {
        // Each call resolves resources against a fresh Configuration reset by setToDefaults, so
        // its defaults, such as a font scale of 1, stand in for the device values; below API 17
        // the shared Resources object is updated in place instead.
        final Resources res = super.getResources();
        final Configuration config = new Configuration();
        config.setToDefaults();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return createConfigurationContext(config).getResources();
        } else {
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        try {
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setEnv(String env) {

    }
}
