/*
 * Base for report events. The constructor parses up to three optional JSON strings. buildReportUrl
 * writes the config fields, the report type, a millisecond timestamp and the parsed JSON into a
 * SignedParams builder, then turns the built params into a URL against the config's baseUrl.
 * buildExtras returns config-based params, or only device info when there is no config.
 */
package app.ads.splash;

import android.content.Context;
import android.text.TextUtils;

import app.ads.sdk.app.AdViewCreator;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AdReportBase {
    public JSONObject extraParams;
    public AdConfig adInfo;
    //埋点
    public ParamsBuilder params;
    public String reportType;
    public JSONArray trackingParams;
    public JSONArray errorRecords;

    public AdReportBase(String type, AdConfig config, String trackingJson, String extrasJson, String errorsJson) {
        reportType = type;
        adInfo = config;
        // Parsing runs in the order tracking, extras, errors, and a failure is swallowed. A
        // malformed trackingJson therefore leaves all three fields null, and empty strings also
        // leave their field null.
        try {
            if (!TextUtils.isEmpty(trackingJson)) {
                trackingParams = new JSONArray(trackingJson);
            }
            if (!TextUtils.isEmpty(extrasJson)) {
                extraParams = new JSONObject(extrasJson);
            }
            if (!TextUtils.isEmpty(errorsJson)) {
                errorRecords = new JSONArray(errorsJson);
            }
        } catch(Throwable e){}
        params = new SignedParams();
    }

    public JSONObject buildExtras(Context context) {
        if (adInfo != null) {
            return params.buildParams(context, adInfo);
        }
        return params.collectDeviceInfo(context);
    }

    /**
     * Unlike buildExtras, this has no fallback for a null adInfo. Each call stamps the current
     * time, so two calls give different URLs.
     */
    public String buildReportUrl(Context context) {
        //埋点
        params.put("ab", String.valueOf(adInfo.adType));
        params.put("an", AdViewCreator.sdkName);
        params.put("pd", adInfo.placementId);
        params.put("rd", adInfo.reportData);
        params.put("sc", String.valueOf(adInfo.scene));
        params.put("sd", adInfo.sourceData);
        params.put("tpd", adInfo.templateData);
        params.put("tp", reportType);
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        params.put("am", extraParams);
        params.put("tpds", trackingParams);
        params.put("ers", errorRecords);
        // build runs only after every put, so all fields must be set before it.
        return UrlBuilder.build(context, params.build(context), adInfo.baseUrl);
    }
}
