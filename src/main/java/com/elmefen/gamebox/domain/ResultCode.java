/*
 * Fills public String fields from org.json objects, with one method for each reply layout; the
 * layouts use short keys such as z, b and c. Each parse method sets only its own fields, writing
 * "" when a key is missing or JSON null, and leaves every other field as it was. If one instance
 * is reused, its fields can therefore hold values from different replies. parseJson, buildJson and
 * getShotName from the interface do nothing or return null.
 */
package com.elmefen.gamebox.domain;

import android.content.Context;

import com.elmefen.gamebox.myinterface.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultCode implements JsonParseInterface {
	public String code;
	public String username;
	public String password;
	public String msg;
	public String url;
	public String data;
	public String orderid;
	//登陆的
	public String uid;
    public String nickname;

	@Override
	public void parseJson(JSONObject json) {
	}

	public void regJson(JSONObject json) {
		try {
			code = json.isNull("z") ? "" : json.getString("z");
			username = json.isNull("b") ? "" : json.getString("b");
			password = json.isNull("c") ? "" : json.getString("c");
			msg = json.isNull("d") ? "" : json.getString("d");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void parseTTBJson(JSONObject json) {
		try {
			orderid = json.isNull("b") ? "" : json.getString("b");
			msg = json.isNull("c") ? "" : json.getString("c");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void parseWXJson(JSONObject json) {
		try {
			code = json.isNull("code") ? "" : json.getString("code");
			data = json.isNull("data") ? "" : json.getString("data");
			msg = json.isNull("msg") ? "" : json.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void parseAlipayJson(JSONObject json) {
		try {
			code = json.isNull("z") ? "" : json.getString("z");
			msg = json.isNull("b") ? "" : json.getString("b");
			data = json.isNull("c") ? "" : json.getString("c");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void parseGetMallJson(JSONObject json) {
		try {
			code = json.isNull("a") ? "" : json.getString("a");
			msg = json.isNull("b") ? "" : json.getString("b");
			data = json.isNull("c") ? "" : json.getString("c");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void parseOrderidJson(JSONObject json) {
		try {
			msg = json.isNull("b") ? "" : json.getString("b");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This is the only method that defaults code to "0" instead of "" when z is missing. After it
	 * runs, code is empty only if the server sends an empty string.
	 */
	public void parseLoginJson(JSONObject json) {
		try{
			code = json.isNull("z") ? "0" : json.getString("z");

			username = json.isNull("b") ? "" : json.getString("b");
			password = json.isNull("c") ? "" : json.getString("c");
			msg = json.isNull("x") ? "" : json.getString("x");
			uid = json.isNull("uu") ? "" : json.getString("uu");
            nickname = json.isNull("r") ? "" : json.getString("r");
		}catch (JSONException e){
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject buildJson(Context context) {
		return null;
	}

	@Override
	public String getShotName() {
		return null;
	}

}
