/*
 * Base activity that registers itself in App.activityStack, runs a fixed setup sequence and wraps
 * runtime permission requests. onCreate calls setContentBefore, MasonViewUtils injection,
 * getExtraData and initUI in that order, so subclasses fill those hooks instead of overriding
 * onCreate. requestRunTimePermission stores one PermissionListener that onRequestPermissionsResult
 * reports to for request code 1, so a second request before the first is answered replaces the
 * listener. isFinished and isPause follow the lifecycle for subclasses.
 */
package com.galbeto.datinglibrary.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galbeto.datinglibrary.dialog.CustomProgressDialog;
import com.galbeto.datinglibrary.utils.ProgressDialogUtil;
import com.galbeto.datinglibrary.utils.ScreenUtils;
import com.galbeto.datinglibrary.utils.ToastUtils;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected static final String TAG = BaseActivity.class.getSimpleName();

    protected Context mContext;
    protected Activity mActivity;
    protected Resources mResources;
    protected CustomProgressDialog progressDialog;
    protected InputMethodManager imm;
    public PermissionListener mListener;

    protected Bundle mSavedInstanceState;
    /**
     * Set only in finish(); setStatusBar and openLoadingDialog read it to skip UI work once
     * closing.
     */
    private boolean isFinished = false;
    public boolean isOffline = false;


    /**
     * 设置contentView、初始化View、加载数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App appInstance = App.getInstance();
        if (appInstance != null) {
            // App.getInstance is null only before the Application's onCreate; the activity is then
            // not tracked.
            appInstance.addActivity(this);
        }
        mSavedInstanceState = savedInstanceState;
        mContext = this;
        mActivity = this;
        mResources = getResources();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentBefore();
        MasonViewUtils.getInstance(this).inject(this);
        getExtraData();
        initUI();
    }

    //------------------------------------------------------6.0以上操作权限 start----------------------------------------

    /**
     * 申请权限 默认6.0以上的弹窗,允许,或者拒绝
     *
     * @param permissions 申请的权限
     * @param listner     申请到权限或拒绝的回调
     */
    public void requestRunTimePermission(String[] permissions, PermissionListener listner) {
        requestRunTimePermission(permissions, listner, PermissionEnum.NONE);
    }

    /**
     * 申请权限
     *
     * @param permissions    申请的权限
     * @param listner        申请到权限或拒绝的回调
     */
    public void requestRunTimePermission(String[] permissions, PermissionListener listner, PermissionEnum permissionEnum) {
        // Stored before the version check and called without a null check below API 23, so the
        // listener must not be null there.
        mListener = listner;
        // Below API 23 there are no runtime permissions, so onLessTarget is reported instead of
        // onGranted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mListener.onLessTarget();
            return;
        }
        //用于存放为授权的权限
        List<String> permissionList = new ArrayList<>();
        //遍历每一个申请的权限，把没有通过的权限放在集合中
        for (String permission : permissions) {
            // Only permissions not yet held are requested; if all are held, onGranted() is called
            // at once with no dialog.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        //申请的权限存放在集合中了吗？？
        if (!permissionList.isEmpty()) {
            //申请权限
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            if (mListener != null)
                mListener.onGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case 1:
                // An empty result array, as when the request is interrupted, notifies nothing.
                if (grantResults.length > 0) {
                    List<String> deniedPermissions = new ArrayList<>();

                    List<String> grantedPermissions = new ArrayList<>();
                    // Splits answers by index. Example: requested [CAMERA, RECORD_AUDIO] with
                    // results [GRANTED, DENIED] gives onDenied([RECORD_AUDIO]) then
                    // onGranted([CAMERA]); permissions held before the request appear in neither
                    // list.
                    for (int i = 0; i < grantResults.length; i++) {
                        //申请权限失败
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            deniedPermissions.add(permissions[i]);
                        } else {
                            grantedPermissions.add(permissions[i]);
                        }
                    }
                    if (deniedPermissions.isEmpty()) {
                        //申请权限成功
                        if (mListener != null)
                            mListener.onGranted();
                    } else {
                        //申请权限失败
                        if (mListener != null) {
                            mListener.onDenied(deniedPermissions);
                            mListener.onGranted(grantedPermissions);
                        }

                    }
                }
                break;
            default:
                break;
        }
    }


    //------------------------------------------------------6.0以上操作权限 end----------------------------------------

    @Override
    public void startActivity(Intent intent) {
        // Drops the start silently before onCreate sets mContext or after onDestroy clears
        // mActivity.
        if (mContext == null || mActivity == null) {
            return;
        }
        super.startActivity(intent);
    }

    public boolean isFinished() {
        return isFinished;
    }

    @Override
    public void finish() {
        isFinished = true;
        isPause = true;
        super.finish();
    }


    /**
     * True after onStop or finish, false again after onStart and onResume; onPause leaves it
     * unchanged.
     */
    protected boolean isPause = false;

    @Override
    protected void onStart() {
        super.onStart();
        isPause = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onPause() {
        // Cancels any toast and hides the soft keyboard before the activity leaves the foreground.
        ToastUtils.cancelToast();
        ScreenUtils.hideSoftKeyboardIfShow(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        ScreenUtils.hideSoftKeyboardIfShow(this);
        ToastUtils.cancelToast();
        super.onStop();
        isPause = true;
    }


    /**
     * 设置contentView之前的初始化操作
     */
    protected void setContentBefore() {
    }


    /**
     * 获取Activity间传递的数据
     */
    protected void getExtraData() {
    }




    /**
     * 子类必须实现该方法，并在方法体中不能省略以下3个步骤：
     * <ul>
     * <li><code>设置contentView</code></li>
     * <li><code>初始化View</code></li>
     * <li><code>加载数据</code></li>
     * <ul/>
     */
    protected abstract void initUI();


    /**
     * 绑定视图控件
     */
    protected <T extends View> T bindViewById(int viewId) {
        return super.findViewById(viewId);
    }

    /**
     * 绑定监听
     */
    protected <T extends View> T bindViewById(int viewId, boolean needClick) {
        T view = super.findViewById(viewId);
        if (needClick) {
            // Clicks then arrive in this activity's onClick; a missing id yields null and this
            // call throws.
            view.setOnClickListener(this);
        }
        return view;
    }


    /**
     * 该方法供子类实现
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pops when this is the top entry, otherwise removes it from inside the stack, so any
        // destruction order keeps the stack consistent.
        if (App.getInstance().currentActivity()!=null&&App.getInstance().currentActivity() == this) {
            App.activityStack.pop();
        } else {
            App.activityStack.remove(this);
        }
        ToastUtils.cancelToast();
        mActivity = null;
        isPause = true;
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }




    //设置沉浸状态栏
    public void setStatusBar() {
        if (isFinished()|| App.getInstance()==null) {
            return;
        }
        UltimateBarX.with(this)
                .transparent()
                .light(false)
                .applyStatusBar();
    }


    protected void openLoadingDialog() {
        // Each call fetches a dialog from ProgressDialogUtil into the field; it is shown only
        // while not finishing and not already showing.
        progressDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        if (!isFinished() && !progressDialog.isShowing()) {
            progressDialog.show();
        }

    }

    protected void closeLoadingDialog() {
        // Only a showing dialog is cancelled and cleared; one already dismissed stays referenced.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }
}
