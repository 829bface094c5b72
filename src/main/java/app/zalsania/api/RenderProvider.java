/*
 * Declares the view-supplying side of rendering. A callback is prepared and released, and it is
 * used to build one AdItem or a list of AdData. A JADSlot is bound, or loaded together with an
 * EventTracker.
 */
package app.zalsania.api;

import androidx.annotation.NonNull;

import com.jd.ad.sdk.dl.model.JADSlot;

import java.util.List;

import app.ads.sdk.core.model.data.AdData;
import app.ads.sdk.core.model.item.AdItem;
import app.ad.sdk.core.AdResultCallbacks.ExposureListener.AdResultCallback;
import app.ads.sdk.core.result.exposure.EventTracker;

public interface RenderProvider {
    void prepare(AdResultCallback callback);

    void release(@NonNull AdResultCallback callback);

    AdItem buildView(@NonNull AdResultCallback callback);

    List<AdData> listViews(@NonNull AdResultCallback callback);

    /**
     * 绑定广告位
     */
    void bindSlot(@NonNull JADSlot slot);

    /**
     * 加载广告视图
     */
    void loadAd(@NonNull AdResultCallback callback,
                @NonNull JADSlot slot,
                @NonNull EventTracker listener);
}
