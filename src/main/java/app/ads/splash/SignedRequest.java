/*
 * sign adds the app code and the current millisecond timestamp, sorts the parameters into a query
 * string and returns UrlBuilder's result for it. collect returns the device-info JSON.
 */
package app.ads.splash;

import android.content.Context;

import org.json.JSONObject;

public class SignedRequest {

    public ParamsBuilder params;

    public String appCode = "";

    public SignedRequest(String appCode) {

        this.appCode = appCode;

        params = new SignedParams();
    }

    public String sign(Context context) {
        params.put("cc", appCode);
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        return UrlBuilder.build(context, params.build(context));
    }

    public JSONObject collect(Context context) {
        return params.collectDeviceInfo(context);
    }
}
