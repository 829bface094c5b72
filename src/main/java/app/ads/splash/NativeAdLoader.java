/*
 * Loads ad configs from a JSON string cached in preferences under adKey; the code here makes no
 * network request. load() reads the cache and hands it to parseAds, which uses AdRequest2 to turn
 * it into AdConfig objects and then calls the callback's onItemsLoaded or onItemsFailed. The
 * loading flag drops overlapping load calls and is reset to 0 when a load ends. adType, adCount,
 * pageSize and timeout should be set before load, because parseAds passes them straight to
 * AdRequest2.
 */
package app.ads.splash;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader implements AdLoadable {
    /**
     * 缓存广告数据的键
     */
    public String  adKey;

    /**
     * 广告位Id
     */
    public String  posId;
    public int     channel;
    public Context context;
    /**
     * 加载回调
     */
    public AdItemsListener callback;
    /**
     * 标记数据加载状态
     */
    public int              loading;
    /**
     * 已缓存的数据
     */
    public List<AdConfig>   ads = new ArrayList<AdConfig>();
    
    /**
     * Passed to AdRequest2 together with adType, adCount, channel, posId and pageSize.
     */
    public int             timeout;
    /**
     * 缓存数据
     */
    public String             cachedJson;
    /**
     * Set through setAdType and read only when parseAds builds the request.
     */
    public int adType;
    public int adCount;
    public int pageSize;

    public NativeAdLoader(Context context, String posId, String adKey, int channel, AdItemsListener callback) {
        this.posId = posId;
        this.adKey = adKey;
        this.channel = channel;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void load() {
        // A second call while a load is still running returns at once, with no callback for that
        // call.
        if (loading == 1) {
            return;
        }
        loading = 1;
        AdLog.log(adKey + "数据加载----> time==>" + System.currentTimeMillis());
        //检查缓存
        cachedJson = PrefsHelper.getSCache(context, adKey);
        // Nothing is parsed unless the cached value is non-empty; an empty cache ends the load
        // without a callback.
        if (!TextUtils.isEmpty(cachedJson)) {
            AdLog.logKv("sp", cachedJson);
            //加载缓存
            AdLog.log(adKey + "数据加载成功--> time ==>" + System.currentTimeMillis());
            parseAds(cachedJson);
        } else {
            loading = 0;
        }
    }

    /**
     * 空实现
     */
    public void reset(){

    }

    /**
     * 解析缓存数据
     */
    public final void parseAds(String cachedJson) {
        try {
            if (!TextUtils.isEmpty(cachedJson)) {
                // AdRequest2 builds the config list from the cached JSON rather than a live
                // response.
                List<AdConfig> data = new AdRequest2("token", adType, adCount, channel, posId, pageSize, timeout).request(context, cachedJson);
                    // A null or empty list counts as a server "no ad" result and is reported as
                    // error 5001.
                    if (data != null && data.size() > 0) {
                        onAdsLoaded(data);
                    } else {
                    notifyError(new AdError(5001, "服务端数据错误: code:1 message:no ad"));
                    }
            }
        } catch (Throwable e) {
            // Throwable also catches errors thrown from the callback inside onAdsLoaded, so a
            // failing onItemsLoaded is followed by onItemsFailed.
            notifyError(new AdError(5001, "服务端数据错误: "+e.getMessage()));
        }
    }

    public void setAdType(int adType){
        this.adType = adType;
    }

    public void onAdsLoaded(List<AdConfig> data) {
        // New configs are appended, never replaced, so ads grows with each successful load.
        ads.addAll(data);
        if (callback != null) {
            callback.onItemsLoaded(data);
        }
        loading = 0;
    }
    
    public void notifyError(AdError error) {
        if (callback != null) {
            callback.onItemsFailed(error);
        }
        loading = 0;
    }

}
