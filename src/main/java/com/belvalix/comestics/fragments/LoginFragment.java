/*
 * Wires three buttons to a platform login, then trades the platform account for the app's own user
 * record. login asks ShareSDK to authorize. When that completes, it posts the platform's user id
 * and name to the server. The JSON reply goes to onLoggedIn, which stores the user in shared
 * preferences and decides where to go next. Platform errors are only logged, and a cancel does
 * nothing.
 */
package com.belvalix.comestics.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belvalix.comestics.BootActivity;
import com.belvalix.comestics.R;
import com.belvalix.comestics.StartActivity;
import com.belvalix.comestics.entity.CosmeticsApplication;
import com.belvalix.comestics.entity.ServerEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * First step of StartActivity: log in through Weibo (type 1), QQ (2) or WeChat (3), or go on
 * without (the skip button calls StartActivity.onLogin). The platform account becomes the app's
 * user through the server's login servlet. A login asked for by a gated action ("relogin" = 1)
 * returns RESULT_FIRST_USER to it; otherwise the setup goes on.
 */
public class LoginFragment extends Fragment {
	/**
	 * The order sets the type number, read at index type - 1: type 1 is Weibo, 2 is QQ and 3 is
	 * WeChat.
	 */
	private static final String[] PLATFORMS = { SinaWeibo.NAME, QQ.NAME, Wechat.NAME };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_login, container, false);
		int[] buttons = { R.id.weibo_button, R.id.qq_button, R.id.wechat_button };
		for (int i = 0; i < buttons.length; i++) {
			// Button i gets type i + 1, copied into a final local so the listener can use it.
			final int type = i + 1;
			Button button = (Button) v.findViewById(buttons[i]);
			button.setTypeface(CosmeticsApplication.sTypeface);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					login(type);
				}
			});
		}
		((Button) v.findViewById(R.id.skip_button)).setTypeface(CosmeticsApplication.sTypeface);
		return v;
	}

	private void login(final int type) {
		// The type also selects the platform here, so buttons, types and PLATFORMS must stay in
		// the same order.
		Platform platform = ShareSDK.getPlatform(getActivity(), PLATFORMS[type - 1]);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(final Platform p, int action, HashMap<String, Object> res) {
				RequestParams param = new RequestParams();
				param.put("type", "" + type);
				// The platform's stored user id and name identify the account to the server.
				param.put("account", p.getDb().getUserId());
				param.put("name", p.getDb().getUserName());
				new AsyncHttpClient().post(ServerEntity.IP + "/cosmeticsandroid/servlet/login", param,
						new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							// The reply must be a JSON object with string fields id, icon and
							// credit. Bad JSON or a missing field is only printed, and the user
							// stays on this screen.
							JSONObject user = new JSONObject(new String(responseBody, "UTF-8"));
							onLoggedIn(type, p.getDb().getUserName(), user);
						} catch (UnsupportedEncodingException | JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void onError(Platform p, int action, Throwable t) {
				Log.e("login", "login failed", t);
			}

			@Override
			public void onCancel(Platform p, int action) {
			}
		});
		// Starts the platform's authorization; the listener above receives its outcome.
		platform.authorize();
	}

	private void onLoggedIn(int type, String name, JSONObject user) throws JSONException {
		// The reply can arrive after the fragment is detached; in that case nothing is stored.
		if (getActivity() == null) {
			return;
		}
		SharedPreferences pref = getActivity().getSharedPreferences(
				BootActivity.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		// The type is saved twice under two keys, once as an int and once as a string. commit
		// writes everything before the navigation below.
		pref.edit().putString(BootActivity.SYSTEM_ID_COPY, user.getString("id"))
				.putInt(BootActivity.INTERFACE_CODE, type)
				.putString(BootActivity.BOOT_INTERFACE_TYPE, "" + type)
				.putString(BootActivity.USER_NAME, name)
				.putString(BootActivity.USER_ICON, user.getString("icon"))
				.putString(BootActivity.BOOT_CREDIT, user.getString("credit"))
				.commit();
		// The flag is removed before returning, so a later ordinary login does not end early. When
		// the flag is absent, the host must be StartActivity, because the cast below requires it.
		if (pref.getInt(BootActivity.RELOGIN, 0) == 1) {
			pref.edit().remove(BootActivity.RELOGIN).commit();
			getActivity().setResult(Activity.RESULT_FIRST_USER);
			getActivity().finish();
		} else {
			((StartActivity) getActivity()).onLogin(getView());
		}
	}
}
