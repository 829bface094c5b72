/*
 * Declares SDK start-up: init takes a context, an app id and an image callback, isReady reports
 * whether initialisation is done, and getApplication may return null.
 */
package app.zalsania.api;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ads.sdk.core.app.callback.AdImageCallback;

public interface SdkInitializer {
    /**
     * 初始化
     */
    void init(@NonNull Context context, @NonNull String appId, @NonNull AdImageCallback callback);

    /**
     * Application 实例
     */
    @Nullable
    Application getApplication();

    /**
     * 是否已初始化
     */
    boolean isReady();
}
