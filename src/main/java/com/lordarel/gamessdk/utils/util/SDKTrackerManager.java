/*
 * Marks whether the app is starting for the first time and when it first launched, keeps both in
 * preferences and copies them into the UserInformation singleton, then starts a single background
 * activation report. onCreate must run before startGMTracker because it creates requestFlag. The
 * background task sends a request whose result is only logged, then calls DataReportManager
 * reporting. The third-party report manager is initialised on the calling thread right after the
 * task is submitted.
 */
package com.lordarel.gamessdk.utils.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.lordarel.gamessdk.callback.DataCallback;
import com.lordarel.gamessdk.manager.DataReportManager;
import com.lordarel.gamessdk.manager.ThirdDataReportManager;
import com.lordarel.gamessdk.model.HttpRequestEntity;
import com.lordarel.gamessdk.model.RequestModel;
import com.lordarel.gamessdk.model.UserInformation;
import com.lordarel.gamessdk.net.DoRequestUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class SDKTrackerManager {

	private Activity mActivity;
	/**
	 * Created in onCreate; it is never set back to false in this class, so only the first
	 * startGMTracker call after onCreate submits work.
	 */
	private AtomicBoolean requestFlag;

	public SDKTrackerManager(Activity activity) {
		mActivity = activity;
	}

	public void onCreate() {
		requestFlag = new AtomicBoolean();
		// The flag defaults to true when absent, so a fresh install takes the first branch once
		// and then stores false along with the launch time in milliseconds.
		boolean isFirst = ApplicationPrefUtils.getBoolean(mActivity, "IsFirst", true);
		if(isFirst){
			UserInformation.getInstance().setData_is_first("1");
			ApplicationPrefUtils.setBoolean(mActivity, "IsFirst", false);
			ApplicationPrefUtils.setString(mActivity, "first_launch_time", System.currentTimeMillis()+"");
		}else{
			UserInformation.getInstance().setData_is_first("0");
		}
		// Read back from preferences, so every launch reports the first launch's timestamp as
		// text, or "" if it was never written.
		UserInformation.getInstance().setData_activation_time(ApplicationPrefUtils.getString(mActivity, "first_launch_time",""));
		startGMTracker(1);
	}
	
	private void startGMTracker(final int requestCount) {
		// Counts above 3 stop before anything is sent; onCreate passes 1.
		if (requestCount > 3) {
			return;
		}
		if (!requestFlag.compareAndSet(false, true)) {
			return;
		}
		
		// A new cached pool per call; the runnable runs off the calling thread, so the network
		// request does not block onCreate.
		ExecutorService service = Executors.newCachedThreadPool();
		service.execute(new Runnable() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void run() {
				Bundle params = new Bundle();
	            params.putString("ajax", "1");
	            params.putString("callback", "1");
	            
	    		DataCallback<JSONObject> callback = new DataCallback<JSONObject>() {
	    			@Override
	    			public void callbackSuccess(JSONObject result) {
	    				Logger.e("activereport :" + result);
	    			}
	    			
	    			@Override
	    			public void callbackError(String error) {
	    				Logger.e("active error:" + error);
	    			}
	    		};
	    		
                HttpRequestEntity httpRequestEntity = new HttpRequestEntity(params, true);
                
                DoRequestUtils.doRequest(mActivity, callback, new RequestModel("https://collect.sdk.example/controller/pt.php", mActivity, httpRequestEntity, false));
				
                DataReportManager.getInstance().reportTuiaInfo(mActivity, "2");
                DataReportManager.getInstance().getFrequencyOnline(mActivity);
			}});
		
		// This runs immediately after submission and does not wait for the request above to
		// finish.
		String referer = UserInformation.getInstance().getData_publish_platform();
		ThirdDataReportManager.getInstance(mActivity).init(referer);
	}

}
