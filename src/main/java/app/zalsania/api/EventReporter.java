/*
 * Declares the analytics calls the ad renderer makes for each stage of an ad: impression, click,
 * render, load, error, playback start and completion, and free-form tracking events. Every method
 * returns void, so a caller gets no confirmation back. All calls except reportTrack are keyed by a
 * channel string, and most also carry an ad id and ad position. RenderSdk.getEventReporter
 * supplies the shared implementation.
 */
package app.zalsania.api;

import androidx.annotation.NonNull;

/**
 * Only reportTrack takes its extra data as a JSON string. The other methods pass long runs of
 * positional numbers, so argument order must match the implementation exactly.
 */
public interface EventReporter {

    /**
     * 曝光（Impression）
     */
    void reportImpression(
        @NonNull String channel,
        @NonNull String adId,
        int adPosition,
        int width,
        int height,
        int duration,
        long startTime
    );

    /**
     * 点击（Click）
     */
    void reportClick(
        @NonNull String channel,
        int action,
        @NonNull String position,
        int value
    );

    /**
     * 渲染
     */
    void reportRender(
        @NonNull String channel,
        @NonNull String adId,
        int adPosition,
        int width,
        int height,
        int duration,
        long startTime,
        long endTime
    );

    /**
     * 加载
     */
    void reportLoad(
        String channel,
        String adId,
        int adPosition,
        int method,
        int position,
        int value,
        int start,
        long timeout,
        long response,
        long duration,
        int bodySize,
        int status
    );

    /**
     * 错误
     */
    void reportError(@NonNull String channel, int method, @NonNull String subtype);

    /**
     * 播放开始
     */
    void reportPlay(
        String channel,
        String adId,
        int adPosition,
        int width,
        int height,
        int duration,
        int startTime,
        long endTime,
        long style,
        int soundEnabled,
        int currentTime,
        int count,
        String event
    );

    /**
     * 播放完成
     */
    void reportComplete(
        String channel,
        String adId,
        int adPosition,
        int width,
        int height,
        int duration,
        int method,
        long parentPosition,
        long currentPosition,
        long loopCount,
        int children,
        int screenWidth,
        int screenHeight,
        int duration2
    );


    /**
     * 自定义埋点
     */
    void reportTrack(
        @NonNull String eventName,
        int eventIndex,
        @NonNull String parameterJson
    );
}
