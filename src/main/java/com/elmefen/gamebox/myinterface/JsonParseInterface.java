/*
 * Contract for objects that build themselves into a JSONObject and fill themselves from one.
 */
package com.elmefen.gamebox.myinterface;

import android.content.Context;

import org.json.JSONObject;

public interface JsonParseInterface {
    String getShotName();

    JSONObject buildJson(Context context);

    void parseJson(JSONObject jsonObject);
}
