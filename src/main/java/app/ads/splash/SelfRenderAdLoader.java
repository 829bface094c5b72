/*
 * Loads self-rendered ads in two stages. load asks AdSource for a list of AdConfig entries and
 * queues them. loadNextTask then tries the queued configs one at a time through AdLoader, and each
 * result comes back to onResponse. A non-empty ad list is wrapped as AdItem objects for the
 * LoadListener. An empty or failed result moves on to the next config, and when the queue runs out
 * the listener gets onError. loadState blocks overlapping loads and is reset on success or on
 * final failure.
 */
package app.ads.splash;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SelfRenderAdLoader extends BaseAd implements CrashListener {
    public int loadState = 0;// 0.未加载,1.加载中
    public List<AdConfig> queue = new ArrayList<>();
    public LoadListener listener;
    public List<AdEventInfo> ads = new ArrayList<>();
    public AdLoadable currentTask;
    public int loadIndex;
    public Context context;
    public String adId;
    public int maxCount;
    public int timeoutMs;
    public AdSource requester;

    public SelfRenderAdLoader(Context context, LoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onResponse(AdEvent event) {
        // Code 70 is read as a result carrying event.ads and 71 as one carrying an error in
        // event.payload. That error reaches the listener only if no config remains, and any other
        // code is ignored.
        switch (event.what) {
            case 70:
                // An empty ad list counts as a failure of this config, so the next queued
                // config is tried instead of reporting success.
                if (event == null || event.ads.isEmpty()) {
                    loadNextTask(new AdError(5004, "广告返回为空！"));
                } else {
                    prepareAds(event.ads);
                }
                break;
            case 71:
                loadNextTask(event.payload);
                break;
        }
    }

    @Override
    public void onCancel(CrashListener item) {
    }

    public void notifyFailure(AdError error) {
        loadState = 0;
        AdLog.d("自渲染广告返回====>" + System.currentTimeMillis() + " " + "size-> " + "null");
        report(context, this.adId);
        if (this.listener != null) {
            this.listener.onError(error);
        }
    }

    public void prepareAds(List<AdEventInfo> entries) {
        // The ads field collects every entry received across loads, and nothing here clears it.
        ads.addAll(entries);
        loadState = 0;
        if (entries != null && !entries.isEmpty()) {
            List<AdItem> ads = new ArrayList<>();
            for (AdEventInfo e : entries) {
                ads.add(new AdItem(e));
            }
            AdLog.d("自渲染广告返回====>" + System.currentTimeMillis() + " " + "size-> " + ads.size());
            if (this.listener != null) {
                this.listener.onSuccess(ads);
            }
        } else {
            notifyFailure(new AdError(5004, "广告返回为空！"));
        }
    }

    /**
     * A null config entry ends the chain even if more configs are queued. The error passed in
     * reaches the listener only when no task starts; the first call passes null, which is reported
     * as error 5004.
     */
    public final void loadNextTask(AdError error) {
        // Reset first so that, when the queue is empty or the next entry is null, an earlier task
        // is not loaded again.
        currentTask = null;
        if (queue.size() > 0) {
            AdConfig c = queue.remove(0);
            if (c != null) {
                currentTask = new AdLoader(context, c, this);
            }
        }
        if (currentTask != null) {
            currentTask.load();
        } else {
            notifyFailure(error != null ? error : new AdError(5004, "广告返回为空！"));
        }
        // Counts every call, including the final one that reports failure. With two configs that
        // both fail, the initial call, the call after the first failure and the call after the
        // second failure leave it at 3.
        loadIndex += 1;
    }

    public void load(String posId, int cnt) {
        // A load requested while one is running is dropped without calling the listener.
        if (loadState == 1) {
            return;
        }
        this.loadState = 1;
        this.adId = posId;
        AdLog.i("自渲染广告加载====>" + System.currentTimeMillis());
        requester = new AdSource(context, "2", posId, cnt, new AdItemsListener() {
            @Override
            public void onSuccess(List<AdConfig> entries) {
                // The queue is replaced rather than appended to, and the counter restarts, so
                // configs from an earlier load are never mixed in.
                queue.clear();
                loadIndex = 0;
                queue.addAll(entries);
                continueLoad(SelfRenderAdLoader.this, null);
            }

            @Override
            public void onFailure(AdError error) {
                queue.clear();
                loadIndex = 0;
                notifyFailure(error);
            }
        });
        requester.setMaxCount(maxCount);
        requester.setTimeout(timeoutMs);
        requester.load();
        // Issued right after requester.load() with the same placement id and type "2", and its
        // outcome is not fed into the queue.
        AdFactory.create().load(context, posId, "2");
    }

    public static void continueLoad(SelfRenderAdLoader loader, AdError error) {
        loader.loadNextTask(error);
    }


    public interface LoadListener {
        void onSuccess(List<AdItem> list);

        void onError(AdError error);
    }
}
