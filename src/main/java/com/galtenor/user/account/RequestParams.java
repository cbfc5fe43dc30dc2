/*
 * Builds a JSON request body on top of the router's common parameters: the constructor fetches the
 * base object, the put methods add fields and return this for chaining, and toJson serializes the
 * result. putShareInfo adds four fields recovered from an encrypted preference.
 */
package com.galtenor.user.account;

import android.content.Context;
import android.text.TextUtils;

import com.galtenor.kxqp.gs.net.CryptoUtils;
import com.mibelor.common.PrefsHelper;
import com.galtenor.user.account.router.registry.RouterRegistry;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams {

	/**
	 * Shared by every put method; the object getCommonParams returns is written into directly.
	 */
	JSONObject json;

	public RequestParams(Context context) {
		json = createBaseJson(context);
	}


	private JSONObject createBaseJson(Context context) {
		return RouterRegistry.router.getCommonParams(context);
	}
	
	public RequestParams putPhoneNum(String phoneNum) {
		try {
			// A JSONException is only logged and the builder still returns this, so the field is
			// just left out; a null value removes the key instead of storing it.
			json.put("phoneNum", phoneNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	
	public RequestParams putUserName(String userName) {
		try {
			json.put("userName", userName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	
	public RequestParams putPwd(String pwd) {
		try {
			json.put("pwd", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	
	public RequestParams putVerifyCode(String verifyCode) {
		try {
			json.put("verifyCode", verifyCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	
	public RequestParams putType(int type) {
		try {
			// Stored as a number; a later putShareInfo overwrites this key with a string, so the
			// last call wins.
			json.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	
	public RequestParams putCode(String code) {
		try {
			json.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public RequestParams putMobile(String mobile) {
		try {
			json.put("mobile", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public RequestParams putOpenId(String openId) {
		try {
			json.put("open_id", openId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public RequestParams putWxNickname(String nickname) {
		try {
			json.put("wx_nickname", nickname);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public RequestParams putShareInfo(Context context) {
		String sharedJsonInfo = PrefsHelper.open(context, "sharePackageInfo").getString("sharedJsonInfo", "");
		// An absent or empty preference adds nothing.
		if(!TextUtils.isEmpty(sharedJsonInfo)){
			String decryptInfo = CryptoUtils.decrypt(sharedJsonInfo, "SHARE_INFO_KEY_PLACEHOLDER", "utf-8");
			try {
				// optString turns a missing key into an empty string, and all four parses run
				// before any put, so a parse failure adds none of the keys.
				String rid1 = new JSONObject(decryptInfo).optString("rid");
				//判断json内层是否包含所需要的键，不包含默认返回空串
				String fromuqid = new JSONObject(decryptInfo).optString("fromuqid");
				String type = new JSONObject(decryptInfo).optString("type");
				String fromaid = new JSONObject(decryptInfo).optString("fromaid");
				json.put("rid", rid1);
				json.put("fromuqid", fromuqid);
				json.put("type", type);
				json.put("fromaid", fromaid);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return this;
	}

	public String toJson() {
		return json.toString();
	}
}
