package app.zalsania.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jd.ad.sdk.bl.dynamicrender.DynamicRenderView;
import com.jd.ad.sdk.dl.model.JADSlot;

import app.ad.sdk.core.AdResultCallbacks.ExposureListener.AdResultCallback;

/**
 * DynamicRenderView 的创建与绑定
 */
public interface DynamicRenderFactory {
    /**
     * 创建动态渲染视图
     */
    DynamicRenderView createRenderView(
            Context context,
            @NonNull AdResultCallback callback,
            @NonNull JADSlot slot,
            DynamicRenderView.u9b1au9b1au9dd9u8c9cu7c72 listener);

    /**
     * 绑定动态渲染视图
     */
    void bindRenderView(Context context,
                        DynamicRenderView view,
                        DynamicRenderView.u8836u9c45u9f15 listener);
}
