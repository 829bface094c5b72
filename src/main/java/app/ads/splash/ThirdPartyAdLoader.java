package app.ads.splash;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class ThirdPartyAdLoader implements AdLoadable {


    public Context context;
    public String appKey;
    public String placementId;
    public int pageSize;

    public int mode;
    public int adCount;
    public int maxAds;
    public int adSlot;
    public int loading;
    public List<AdConfig> ads = new ArrayList<>();

    public AdItemsListener listener;
    public String response;

    public ThirdPartyAdLoader(
            Context context,
            String appKey, String placementId, int pageSize,
            AdItemsListener listener) {
        this.appKey = appKey;
        this.placementId = placementId;
        this.pageSize = pageSize;
        this.context = context;
        this.listener = listener;
    }


    @Override
    public void load() {
        // loading is 1 while a load is in flight, and a second call returns at once without
        // rereading the asset. notifySuccess, notifyError and an empty asset set it back to 0.
        if (loading == 1) {
            return;
        }
        loading = 1;
        AdLog.info(placementId + "数据加载----> time===>" + System.currentTimeMillis());
        PrefsHelper.setFirstStart(context, "0");
        response = AppUtils2.readAssetText(context, "lxkp2");
        // An exception from building the JSON is reported as error 5001, like a parse failure. An
        // empty asset ends the load without a callback.
        try {
            if (!TextUtils.isEmpty(response)) {
                AdLog.debug("assets", response);
                // tag the bundled ad data with the placement id and a random UUID
                JSONObject jsonObject = new JSONObject(response);
                jsonObject.put("p", placementId);
                // A fresh UUID is written on every call, so two loads never pass identical text to
                // parseResponse.
                jsonObject.put("n", String.valueOf(UUID.randomUUID()));
                AdLog.debug("assets new", jsonObject.toString());
                AdLog.info(placementId + "数据加载成功--> time ==>" + System.currentTimeMillis());
                parseResponse(jsonObject.toString());
            } else {
                loading = 0;
            }

        } catch (Exception e) {
            notifyError(new AdError(5001, "服务端数据错误: " + e.getMessage()));
        }
    }

    public void onStart() {

    }

    /**
     * A null or empty response returns without notifying. An empty or null parse result, or any
     * Throwable from parsing, reports error 5001.
     */
    public final void parseResponse(String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                AdRequest2 adRequest = new AdRequest2("token", mode, adCount, pageSize, appKey, adSlot, maxAds);
                List<AdConfig> adConfigs = adRequest.parse(context, response);
                if (adConfigs != null && adConfigs.size() > 0) {
                    notifySuccess(adConfigs);
                } else {
                    notifyError(new AdError(5001,
                            "服务端数据错误: code:1 message:no ad"));
                }
            }

        } catch (Throwable e) {
            notifyError(new AdError(5001, "服务端数据错误: " + e.getMessage()));
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void notifySuccess(List<AdConfig> adItems) {
        ads.addAll(adItems);
        if (listener != null) {
            listener.onSuccess(adItems);
        }
        loading = 0;
    }

    public void notifyError(AdError error) {
        if (listener != null) {
            listener.onError(error);
        }
        loading = 0;
    }
}
