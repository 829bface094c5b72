/*
 * Callback for ad interactions that also receives countdown values.
 */
package app.ad.splash;

/**
 * 倒计时结果回调接口
 */
public interface CountdownListener extends InteractionListener {
    void onCountdown(int cd);
}
