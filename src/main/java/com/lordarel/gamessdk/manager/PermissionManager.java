/*
 * Checks and requests the storage-write and phone-state permissions for the activity it currently
 * holds. A single shared instance is kept, and each getInstance call swaps in the activity passed,
 * so later checks and requests use the most recent one. Results come back to that activity's
 * onRequestPermissionsResult with the request code given, where hasAllPermissionsGranted can judge
 * the grant array.
 */
package com.lordarel.gamessdk.manager;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.lordarel.gamessdk.utils.util.CommonUtils;

public class PermissionManager {

    /**
     * 需要进行检测的权限数组
     */
    public static String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//储存设备
            Manifest.permission.READ_PHONE_STATE//手机服务

    };

    private Activity activity;
    private static PermissionManager instance;
    public static final int PERMISSION_REQUEST_CODE = 0;

    private PermissionManager(Activity act) {
        this.activity = act;
    }

    /**
     * The activity argument replaces the stored one even when the instance already exists;
     * creation is not guarded by a lock.
     */
    public static PermissionManager getInstance(Activity act) {
        if (instance == null) {
            instance = new PermissionManager(act);
        }
        instance.activity = act;
        return instance;
    }

    /**
     * 检查权限并请求
     */
    public void requestPermissions() {
        // The toast only appears when something is missing, but the request below is sent in every
        // case, with request code 0.
        Log.i("63SDK", "requestPermissions:" + PERMISSIONS);
        //缺少权限时提示
        if (lacksPermissions(PERMISSIONS)) {
            CommonUtils.showToast(activity, "请开启文件相关权限");
        }
        ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSION_REQUEST_CODE);
    }

    /**
     * 检查每个权限是否通过,若都通过在可继续
     *
     * @param grantResults
     * @return
     */
    public boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty grant array yields true, because no entry is denied.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查是否缺少某一组权限中的任一权限
     *
     * @param permissions
     * @return
     */
    public boolean lacksPermissions(String... permissions) {
        // Stops at the first permission not granted; an empty list returns false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查是否缺少某一权限
     *
     * @param permission
     * @return
     */
    public boolean lacksPermission(String permission) {
        //判断权限
        int result = ContextCompat.checkSelfPermission(activity, permission);
        return result != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求指定的权限，结果带 requestCode 回到 Activity
     */
    public void requestPermissions(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public void initPermissions() {
        requestPermissions();
    }


}
