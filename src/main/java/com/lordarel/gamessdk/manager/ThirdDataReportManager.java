/*
 * Starts and feeds a TeaAgent analytics session for the game SDK. init() builds a fresh
 * HttpRequestEntity to read the switch, app id and app name that it copies from the ad config, and
 * starts TeaAgent only when the switch is "1", the id parsed and the name is non-empty. The
 * lifecycle and user methods check only that switch, which stays "0" until init() reads it. The
 * class is a singleton holding the first Context it was given.
 */
package com.lordarel.gamessdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.lordarel.gamessdk.model.HttpRequestEntity;
import com.lordarel.gamessdk.utils.util.Logger;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;

public class ThirdDataReportManager {

    /**
     * Created by the first getInstance call; the Context passed then is the one kept for good.
     */
    private static ThirdDataReportManager instance;
    private Context context;
    /**
     * Stays -1 unless init() parses a numeric id; -1 makes init() stop before starting TeaAgent.
     */
    private int jrttAppid = -1;
    /**
     * Starts at "0", so every forwarding method does nothing until init() reads the switch; only
     * the exact string "1" turns reporting on.
     */
    private String isjrtt = "0";
    private String jrttAppName ;

    private ThirdDataReportManager(Context context){
        this.context = context;
    }

    /**
     * Contexts passed after the first call are ignored, because the instance is only created while
     * it is null.
     */
    public static ThirdDataReportManager getInstance(Context context){
        if(instance == null){
            instance = new ThirdDataReportManager(context);
        }
        return instance;
    }

    private boolean isReportData(){
        return "1".equals(isjrtt);
    }

    /**
     * 初始化数据上报
     */
    public void init(String referer){

        // An empty referer returns before anything is read, so the switch keeps its previous
        // value.
        if(TextUtils.isEmpty(referer)){
            Logger.e("referer为空，忽略今日头条数据上报");
            return;
        }

        // The no-arg constructor runs putBasicParams, which fills the three SDK_* values from the
        // ad config properties, using "" when a value is absent.
        HttpRequestEntity entity = new HttpRequestEntity();
        try {
            isjrtt = (String) entity.get(HttpRequestEntity.SDK_IS_JRTT);
            jrttAppName = (String) entity.get(HttpRequestEntity.SDK_JRTT_APPNAME);
            String _jrttappid = (String) entity.get(HttpRequestEntity.SDK_JRTT_APPID);
            // A non-numeric id such as "abc" leaves -1; "12345" becomes 12345; a parse failure
            // such as an overflowing value is caught below and also leaves -1.
            if(TextUtils.isDigitsOnly(_jrttappid)){
                jrttAppid = Integer.parseInt(_jrttappid);
            }
            Logger.i("今日头条appid："+jrttAppid+",jrttAppName:"+jrttAppName+",referer:"+referer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Checked in order: switch, then id, then name; the first one that fails logs its reason
        // and returns.
        if(!isReportData()){
            Logger.e("非JRTT，忽略数据上报");
            return;
        }else if(jrttAppid == -1) {
            Logger.e("jrttAppid 获取失败，忽略数据上报");
            return;
        }else if(TextUtils.isEmpty(jrttAppName)){
            Logger.e("jrttAppName 为空，忽略数据上报");
            return;
        }

        // The referer is passed as the channel, and the parsed id as the aid.
        TeaAgent.init(TeaConfigBuilder.create(context)
                .setAppName(jrttAppName)
                .setChannel(referer)
                .setAid(jrttAppid)
                .createTeaConfig());

        TeaAgent.setDebug(true);

    }

    public void onResume(){
        if(isReportData()) TeaAgent.onResume(context);
    }

    public void onPause(){
        if(isReportData()) TeaAgent.onPause(context);
    }

    public void setUniqueUid(String uid){
        Logger.i("jrtt UniqueUid:"+uid);
        if(isReportData()) {
            TeaAgent.setUserUniqueID(uid);
        }
    }

    public void setRegister(int accountType){
        Logger.i("jrtt Register:"+accountType);
        if(isReportData()) {
            // Account type 3 is registered as "mobile"; every other value is registered as
            // "account".
            if(accountType ==3){
                EventUtils.setRegister("mobile", true);
            }else{
                EventUtils.setRegister("account", true);
            }
        }
    }

}
