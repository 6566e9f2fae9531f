/*
 * Reports role data, channel events and online heartbeats to a collection server; each request's
 * result is only logged. Every role and heartbeat request carries uid, passport and a session GUID
 * from userParams. The heartbeat starts only once getFrequencyOnline gets an accepted interval. It
 * then reschedules itself on the main looper until paused or stopped, with pause, resume and stop
 * sharing the volatile flags and the single pingTask.
 */
package com.lordarel.gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lordarel.gamessdk.GamesSDK;
import com.lordarel.gamessdk.callback.DataCallback;
import com.lordarel.gamessdk.model.HttpRequestEntity;
import com.lordarel.gamessdk.model.RequestModel;
import com.lordarel.gamessdk.model.UserInformation;
import com.lordarel.gamessdk.net.DoRequestUtils;
import com.lordarel.gamessdk.utils.util.ApplicationPrefUtils;
import com.lordarel.gamessdk.utils.util.Logger;

import org.json.JSONObject;

import java.util.UUID;

/**
 * 数据上报：角色数据（选服/创角、进入游戏）、投放渠道启动/注册、在线心跳
 */
public class DataReportManager {
	private static final String ROLE_URL = "https://collect.sdk.example/controller/role.php";
	private static final String TUIA_URL = "https://collect.sdk.example/controller/tuia.php";
	private static final String ONLINE_URL = "https://collect.sdk.example/controller/online.php";

	/**
	 * Role fields copied from the game's Bundle; absent keys become empty strings, so the server
	 * always receives all seven.
	 */
	private static final String[] ROLE_KEYS = {GamesSDK.SERVERID, GamesSDK.SERVERNAME, GamesSDK.ROLEID,
			GamesSDK.ROLENAME, GamesSDK.ROLELEVEL, GamesSDK.VIPLEVEL, GamesSDK.BALANCE};

	private static DataReportManager instance;

	/** 本次登录的上报标识，logout 时清空，下次上报时重新生成 */
	public String GUID = "";

	/**
	 * Bound to the main looper, so pingTask runs on the main thread whichever thread scheduled it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Context pingContext;
	private volatile long pingInterval;	//心跳间隔（毫秒），0 为未知
	private volatile boolean paused;
	private volatile boolean stopped;

	private final Runnable pingTask = new Runnable() {
		@Override
		public void run() {
			// ping() sends first, and schedulePing() then queues the next run, so heartbeats
			// repeat every pingInterval until a flag or a zero interval breaks the chain.
			ping();
			schedulePing();
		}
	};

	private DataReportManager() {
	}

	public static synchronized DataReportManager getInstance() {
		if (instance == null) {
			instance = new DataReportManager();
		}
		return instance;
	}

	/**
	 * 选服、创角上报（1001/1002）
	 */
	public void reportEnterGameServerData(Activity activity, Bundle data, int dataType) {
		reportRole(activity, data, dataType, "server");
	}

	/**
	 * 进入游戏上报（1000/1003）
	 */
	public void reportEnterGameData(Activity activity, Bundle data, int dataType) {
		reportRole(activity, data, dataType, "enter");
	}

	private void reportRole(Activity activity, Bundle data, int dataType, String report) {
		Bundle params = userParams(activity);
		for (String key : ROLE_KEYS) {
			Object value = data == null ? null : data.get(key);
			// Values of any type are stringified, e.g. an int ROLELEVEL of 30 becomes "30"; a null
			// data Bundle sends every field empty.
			params.putString(key, value == null ? "" : String.valueOf(value));
		}
		params.putString(GamesSDK.DATATYPE, String.valueOf(dataType));
		params.putString("report", report);
		post(activity, ROLE_URL, params, "role " + report + " " + dataType);
	}

	/**
	 * 投放渠道上报：type 2 启动，3 注册
	 */
	public void reportTuiaInfo(Activity activity, String type) {
		// 渠道的 REFERER、REFERER_PARAM、AD_PARAM、BID 由 HttpRequestEntity 的基础字段带上
		Bundle params = new Bundle();
		params.putString("type", type);
		post(activity, TUIA_URL, params, "tuia " + type);
	}

	/**
	 * 查询在线心跳间隔，成功后按间隔发送心跳（code != 1 或请求失败时不发）
	 */
	public void getFrequencyOnline(final Activity activity) {
		// Clears stopped so a new frequency query after stopPushPing can restart the heartbeat.
		stopped = false;
		DataCallback<JSONObject> callback = new DataCallback<JSONObject>() {
			@Override
			public void callbackSuccess(JSONObject result) {
				JSONObject data = result.optJSONObject("data");
				int seconds = data == null ? 0 : data.optInt("frequency");
				// e.g. {"code":1,"data":{"frequency":60}} gives a 60 s interval, while code 0, a
				// missing data object or frequency 0 leaves the heartbeat off.
				if (result.optInt("code") != 1 || seconds <= 0) {
					Logger.e("online frequency refused: " + result);
					return;
				}
				Logger.i("online frequency: " + seconds + "s");
				// Keeps the application context rather than the Activity, since ping() uses it
				// long after this call.
				pingContext = activity.getApplicationContext();
				// Multiplying by 1000L does the math in long, so 60 becomes 60000 ms.
				pingInterval = seconds * 1000L;
				schedulePing();
			}

			@Override
			public void callbackError(String msg) {
				Logger.e("online frequency error: " + msg);
			}
		};
		DoRequestUtils.doRequest(activity, callback, new RequestModel(ONLINE_URL + "?a=frequency", activity,
				new HttpRequestEntity(userParams(activity)), false));
	}

	/**
	 * 游戏暂停时停止心跳，恢复时重新开始
	 */
	public void setGamePause(boolean pause) {
		paused = pause;
		if (pause) {
			handler.removeCallbacks(pingTask);
		} else {
			// Resuming before any interval is known does nothing, because schedulePing needs
			// pingInterval above zero.
			schedulePing();
		}
	}

	/**
	 * 结束心跳（游戏销毁）
	 */
	public void stopPushPing() {
		stopped = true;
		handler.removeCallbacks(pingTask);
	}

	private void schedulePing() {
		// Removing first keeps at most one pending pingTask, so repeated resumes or a second
		// frequency reply do not stack heartbeats.
		handler.removeCallbacks(pingTask);
		if (pingInterval > 0 && !paused && !stopped) {
			handler.postDelayed(pingTask, pingInterval);
		}
	}

	private void ping() {
		post(pingContext, ONLINE_URL + "?a=ping", userParams(pingContext), "online ping");
	}

	/**
	 * uid、passport 和 GUID（为空时生成）
	 */
	private Bundle userParams(Context context) {
		synchronized (this) {
			// Locked on this instance so two threads that both see an empty GUID do not each
			// generate a different one.
			if (GUID == null || GUID.isEmpty()) {
				GUID = UUID.randomUUID().toString();
			}
		}
		Bundle params = new Bundle();
		params.putString("uid", UserInformation.getInstance().getmUser().getUid());
		params.putString("passport", ApplicationPrefUtils.getString(context, "app_pst", ""));
		params.putString("GUID", GUID);
		return params;
	}

	private void post(Context context, final String url, Bundle params, final String name) {
		// Success and error are only logged; this code does not resend a failed report.
		DoRequestUtils.doRequest(context, new DataCallback<JSONObject>() {
			@Override
			public void callbackSuccess(JSONObject result) {
				Logger.i(name + " report: " + result);
			}

			@Override
			public void callbackError(String msg) {
				Logger.e(name + " report error: " + msg);
			}
		}, new RequestModel(url, context, new HttpRequestEntity(params), false));
	}
}
