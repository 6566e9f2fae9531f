/*
 * Reads and writes one private SharedPreferences file for the SDK, including a saved-account list
 * stored as a JSON array string. Writes use apply(), so new values are visible in memory at once
 * while the disk write happens in the background.
 */
package com.lordarel.gamessdk.utils.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordarel.gamessdk.model.Account;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 的本地存储（SharedPreferences）
 */
public class ApplicationPrefUtils {
	private static final String PREF_NAME = "gamessdk_pref";
	private static final String KEY_ACCOUNTS = "accounts";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void setString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void setInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static void remove(Context context, String key) {
		prefs(context).edit().remove(key).apply();
	}

	/**
	 * 保存登录过的帐号，最近登录的在最前，同名帐号只留一个
	 */
	public static void addAccount(Context context, Account account) {
		// The list is rebuilt from scratch: the new entry goes first, followed by each older entry
		// with a different name. Example: saved a, b, c plus adding b gives b, a, c, with b's new
		// password.
		JSONArray saved = new JSONArray();
		try {
			saved.put(new JSONObject().put("account", account.getAccount()).put("pwd", account.getPwd()));
			for (Account old : getAccounts(context)) {
				if (!old.getAccount().equals(account.getAccount())) {
					saved.put(new JSONObject().put("account", old.getAccount()).put("pwd", old.getPwd()));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setString(context, KEY_ACCOUNTS, saved.toString());
	}

	public static List<Account> getAccounts(Context context) {
		List<Account> accounts = new ArrayList<>();
		try {
			// A missing key reads as an empty array and gives an empty list.
			JSONArray saved = new JSONArray(getString(context, KEY_ACCOUNTS, "[]"));
			for (int i = 0; i < saved.length(); i++) {
				JSONObject item = saved.getJSONObject(i);
				// optString gives "" for a missing field, so no Account holds null.
				accounts.add(new Account(item.optString("account"), item.optString("pwd")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return accounts;
	}
}
