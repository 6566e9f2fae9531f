/*
 * Reports app-start, purchase, add-to-cart and register events to the GDTAction SDK. init reads
 * USER_ACTION_SET_ID and APP_SECRET_KEY from the config_sdk.properties asset and sets the static
 * isGDTInit flag. Every report method checks that flag and does nothing while it is false.
 * reportAppStart must be called with an Activity: it creates the PermissionManager and stores the
 * application context that reportGDTPayNumData reads. On API 23 and above, START_APP is logged
 * only if READ_PHONE_STATE is already granted; otherwise the permission is requested.
 */
package com.game.usdk.platform.third;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.game.usdk.model.GameUParams;
import com.game.usdk.platform.TencentConfig;
import com.game.usdk.xutils.SDKTools;
import com.lordarel.gamessdk.manager.PermissionManager;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.qq.gdt.action.GDTAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广点通渠道的数据上报
 */
public class GDTReportManager {
    /**
     * Created lazily on the first getInstance call and then reused.
     */
    private static GDTReportManager instance;
    /**
     * Set by reportAppStart; while it is null, checkAndRequestPermission returns without logging
     * or requesting anything.
     */
    private PermissionManager permissionManager;
    private static Context mContext;
    /**
     * Public static gate read by every report method; init sets it to true only when both
     * configuration values are non-empty.
     */
    public static boolean isGDTInit = false;


    private GDTReportManager() {
    }

    public static GDTReportManager getInstance() {
        if (instance == null)
            instance = new GDTReportManager();
        return instance;
    }

    /**
     * Adds the "[GDTData]" prefix so these lines can be filtered in the SDK log.
     */
    public void writeLog(String msg) {
        LoggerU.i("[GDTData] " + msg);
    }

    /**
     * 广点通初始化方法
     *
     * @param context
     */
    public void init(Application context) {
        writeLog(" GDT init");
        try {
            // The properties file is read from the app's assets, and GameUParams gives keyed
            // access to its values.
            Map<String, String> configs = SDKTools.getAssetPropConfig(context, "config_sdk.properties");
            GameUParams gms = new GameUParams(configs);
            String actionID = gms.getString("USER_ACTION_SET_ID");
            String key = gms.getString("APP_SECRET_KEY");
            // If either value is missing, GDTAction.init is never called and the flag is forced to
            // false, so every later report becomes a no-op.
            if (TextUtils.isEmpty(actionID) || TextUtils.isEmpty(key)) {
                LoggerU.e("Tencent ActionID not config, GDT be ignore ! ");
                isGDTInit = false;
                return;
            }
            // The values are copied into TencentConfig's static fields and then passed from there
            // to GDTAction.init.
            TencentConfig.USER_ACTION_SET_ID = actionID;
            TencentConfig.APP_SECRET_KEY = key;
            isGDTInit = true;
            GDTAction.init(context, TencentConfig.USER_ACTION_SET_ID, TencentConfig.APP_SECRET_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 广点通启动上报数据
     *
     * @param context
     */
    public void reportAppStart(Context context) {
        writeLog("reportAppStart：" + isGDTInit);
        // The cast makes an Activity a precondition: any other Context throws ClassCastException
        // here, outside any try block.
        permissionManager = PermissionManager.getInstance((Activity) context);
        // Kept in a static field for reportGDTPayNumData, which therefore needs this method to
        // have run first. The application context is kept, so the Activity is not held.
        mContext = context.getApplicationContext();
        if (isGDTInit) {
            // Runtime permissions apply from API 23 (M). Below that, permissions are granted at
            // install, so START_APP is logged straight away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Exceptions from the permission check or request are swallowed without being
                // logged.
                try {
                    checkAndRequestPermission();
                } catch (Exception e) {
                }
            } else {
                try {
                    GDTAction.logAction("START_APP");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /***********
     * * 广点通充值数据上报：
     * * price 为 0, name 为空
     * ***********
     */
    public void reportGDTPayData() {
        writeLog("reportGDTPayData:" + isGDTInit);
        if (isGDTInit) {
            try {
                JSONObject content = new JSONObject();
                content.put("price", 0);
                content.put("name", "");
                GDTAction.logAction("PURCHASE", content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void reportGDTPayNumData() {
        writeLog("reportGDTPayData:" + isGDTInit);
        if (isGDTInit) {
            try {
                JSONObject content = new JSONObject();
                // The event is keyed by the union device id derived from mContext.
                content.put("outer_action_id", CommonUtils.getUnionDeviceId(mContext));
                GDTAction.logAction("ADD_TO_CART", content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***********
     * 广点通注册数据上报
     * yybData 为包含 openId 的JSON字符串
     **************/
    public void reportGDTRegisterData(String yybData) {
        writeLog("reportGDTRegisterData:" + isGDTInit);
        // A null or empty yybData returns before the init flag is even checked.
        if (TextUtils.isEmpty(yybData)) {
            writeLog("yybData is null, reportGDTRegisterData ignore!!!");
            return;
        }
        if (isGDTInit) {
            try {
                JSONObject yybObj = new JSONObject(yybData);
                // optString returns "" when openId is absent, so REGISTER is still sent with an
                // empty id. Invalid JSON throws and ends in the catch below.
                String openid = yybObj.optString("openId");
                writeLog("reportGDTRegisterData,openid:" + openid);
                JSONObject content = new JSONObject();
                content.put("outer_action_id", openid);
                GDTAction.logAction("REGISTER", content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only READ_PHONE_STATE is checked. START_APP is logged here only when nothing is lacking; on
     * the request path it is not logged by this method.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<>();

        if (null == permissionManager)
            return;
        if (permissionManager.lacksPermission(Manifest.permission.READ_PHONE_STATE)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            GDTAction.logAction("START_APP");
        } else {
            // 请求所缺少的权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // 1024 is the request code that identifies this request in the permission result.
            permissionManager.requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * Returns false at the first DENIED entry; an empty array yields true.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
