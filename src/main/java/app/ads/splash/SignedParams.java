/*
 * Gathers request parameters in two forms at once. String values become "key=value" entries for a
 * sorted query string and are also stored in a JSON object, while nested objects and arrays go
 * into the JSON only. build joins the sorted entries with "&". buildParams returns the JSON as it
 * is when config.cached is 1; otherwise it first adds the device-info fields. The same JSON object
 * is changed in place and returned, so every caller shares it.
 */
package app.ads.splash;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignedParams implements ParamsBuilder {

    public List<String> params = new ArrayList<>();

    public JSONObject json = new JSONObject();

    @Override
    public ParamsBuilder put(String key, String value) {
        // Null or empty values are skipped entirely. A repeated key adds a second list entry but
        // overwrites the JSON value.
        if (TextUtils.isEmpty(value)) {
            return this;
        }
        params.add(key + "=" + value);

        try {
            json.put(key, value);
        } catch (JSONException e) {
        }
        return this;
    }

    @Override
    public ParamsBuilder put(String key, JSONObject object) {
        if (object == null) {
            return this;
        }

        try {
            json.put(key, object);
        } catch (JSONException e) {
        }

        return this;
    }

    @Override
    public ParamsBuilder put(String key, JSONArray array) {
        if (array == null) {
            return this;
        }

        try {
            json.put(key, array);
        } catch (JSONException e) {
        }

        return this;
    }

    @Override
    public String build(Context context) {
        // Sorts the list in place by the whole "key=value" string. "a1=1" comes before "a=2",
        // because '1' sorts before '='. For example, put("ts","5") then put("cc","ab") builds
        // "cc=ab&ts=5".
        Collections.sort(params);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            if (i != 0) {
                sb.append("&");
            }
            sb.append(params.get(i));
        }
        return sb.toString();
    }

    @Override
    public JSONObject buildParams(Context context, AdConfig config) {

        if (config.cached == 1) {
            return json;
        }

        return collectDeviceInfo(context);
    }

    @Override
    public JSONObject collectDeviceInfo(Context context) {
        // A JSONException stops the remaining puts, so fields listed after a failing one are left
        // out.
        try {
            json.put("di", DeviceInfoHelper.getInstance(context).getDeviceInfo(context));
            json.put("ai", DeviceInfoHelper.getInstance(context).getAdInfo(context));
            json.put("net", DeviceInfoHelper.getInstance(context).getNetworkInfo(context));
            json.put("se", DeviceInfoHelper.getInstance(context).getSystemInfo(context));
            json.put("spn", DeviceInfoHelper.getInstance(context).getSimOperator());
            json.put("spc", DeviceInfoHelper.getInstance(context).getSpecs());
        } catch (JSONException e) {
        }

        return json;
    }
}
